// Stand-in for the social SDK core's event-handler adapter (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * Receives the core's events; every method does nothing until a subclass overrides it.
 */
public class EventHandler {

    /** The logged-in player is ready. */
    public void onPlayerReady(LoginEvent event) {
    }

    /** The logged-in user changed; 0 means nobody is logged in. */
    public void onUserIdChanged(long userId) {
    }

    /** A plugin message arrived; sender is null for one from the server. */
    public void onPluginMessageReceived(String plugin, String message, Parameters sender) {
    }

    /** A page sent a web command; params are URL-encoded, the answer goes to callbackId. */
    public void onWebCommandReceived(String command, String params, String callbackId) {
    }

    /** The session status changed. */
    public void onStatusChanged(int newStatus, int oldStatus) {
    }
}
