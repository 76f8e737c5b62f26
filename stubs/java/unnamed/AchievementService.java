// Stand-in for the social SDK's service for achievements (PlayPhone MultiNet, not on Maven Central).
// The program only creates and closes it.
package unnamed;

/**
 * Holds its session until closed; it offers nothing else.
 */
public class AchievementService {
    private Notification session;

    public AchievementService(Notification session) {
        this.session = session;
    }

    /** Drops the session. */
    public void close() {
        session = null;
    }
}
