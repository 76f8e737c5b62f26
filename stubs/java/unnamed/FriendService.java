// Stand-in for the social SDK's service for friend lists (PlayPhone MultiNet, not on Maven Central).
// The program only creates and closes it.
package unnamed;

/**
 * Holds its session until closed; it offers nothing else.
 */
public class FriendService {
    private Notification session;

    public FriendService(Notification session) {
        this.session = session;
    }

    /** Drops the session. */
    public void close() {
        session = null;
    }
}
