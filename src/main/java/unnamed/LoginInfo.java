/*
 * Holds a login's account, token, nickname, login type and server as plain fields with getters and
 * setters, and checks nothing that is stored.
 */
package unnamed;

public class LoginInfo {
	public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public int getLoginType() {
        return loginType;
    }
    public void setServer(String server) {
        this.server = server;
    }
    public String getServer() {
        return server;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getToken() {
        return token;
    }
    /**
     * Fields start as empty strings and type 0, so the getters return non-null text until a setter
     * stores null.
     */
    private String account = "";
	private String token = "";
	private String nickname = "";
	private int loginType = 0;
	private String server = "";
}
