/*
 * Adds setters named after the battlefield reply's fields. Each writes straight into an inherited
 * LoginInfo field, so there is no separate storage and LoginInfo's getters return these values.
 */
package unnamed;

/**
 * One battlefield of the battlefield list (reply 0x8000AF20). The wire fields land in the
 * LoginInfo fields the battlefield window reads: name is the account (sent back when applying),
 * title the token (the row text), description the nickname, id the login type (the queue state)
 * and status text the server (the detail text).
 */
public class ChatEntry extends LoginInfo {

    public void setName(String name) {
        setAccount(name);
    }

    public void setTitle(String title) {
        setToken(title);
    }

    public void setDescription(String description) {
        setNickname(description);
    }

    public void setId(int id) {
        setLoginType(id);
    }

    public void setStatusText(String statusText) {
        setServer(statusText);
    }
}
