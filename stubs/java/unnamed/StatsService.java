// Stand-in for the social SDK's service for game statistics (PlayPhone MultiNet, not on Maven Central).
// The program only creates and closes it.
package unnamed;

/**
 * Holds its session until closed; it offers nothing else.
 */
public class StatsService {
    private Notification session;

    public StatsService(Notification session) {
        this.session = session;
    }

    /** Drops the session. */
    public void close() {
        session = null;
    }
}
