// Stand-in for the social SDK's session core (PlayPhone MultiNet, not on Maven Central). It has
// no SDK server: nobody is logged in and nothing goes online unless a test sets a player.
package unnamed;

import android.util.Log;

import com.playphone.multinet.core.MNUserProfileView;

import java.util.ArrayList;

/**
 * Holds the game id, the platform, the event handlers and the current player. Plugin messages and
 * web-command answers have no server or page to go to and are only logged.
 */
public class Notification {
    private static final String TAG = "Notification";

    private final int gameId;
    private final String secret;
    private final Platform platform;
    private final DataLoader dataLoader = new DataLoader();
    private final AppHostCommands appHost = new AppHostCommands();
    private final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
    private BridgeListener bridge;
    private Parameters player;

    public Notification(int gameId, String secret, Platform platform) {
        this.gameId = gameId;
        this.secret = secret;
        this.platform = platform;
    }

    /** Keeps the bridge that receives the session's events. */
    public void setEventBridge(BridgeListener listener) {
        bridge = listener;
    }

    /** Closes the SDK's own dialogs; this stand-in opens none, so there is nothing to close. */
    public void dismissAll() {
    }

    /** The logged-in player, null when nobody is logged in. */
    public synchronized Parameters getCurrentPlayer() {
        return player;
    }

    /**
     * Test hook, called by nothing in the program: makes the player the logged-in one (null logs
     * out) and tells every handler the new user id; a player also gets onPlayerReady.
     */
    public void setCurrentPlayer(Parameters player) {
        EventHandler[] list;
        synchronized (this) {
            this.player = player;
            list = handlers.toArray(new EventHandler[handlers.size()]);
        }
        for (EventHandler handler : list) {
            handler.onUserIdChanged(player == null ? 0L : player.playerId);
            if (player != null)
                handler.onPlayerReady(new LoginEvent());
        }
    }

    /** The loader of the game's item and pack data; always the same object. */
    public DataLoader getDataLoader() {
        return dataLoader;
    }

    /** True while a player is logged in: only then is there a session. */
    public boolean isOnline() {
        return isLoggedIn();
    }

    public synchronized boolean isLoggedIn() {
        return player != null;
    }

    /** Logs the message: there is no SDK server to carry it. */
    public void sendPluginMessage(String plugin, String message) {
        Log.d(TAG, "plugin message to " + plugin + " not sent (no SDK server): " + message);
    }

    /** Null: this stand-in knows no SDK web server. */
    public String getWebServerUrl() {
        return null;
    }

    public int getGameId() {
        return gameId;
    }

    /** The logged-in player's id, 0 when nobody is logged in. */
    public synchronized long getUserId() {
        return player == null ? 0L : player.playerId;
    }

    public synchronized void addEventHandler(EventHandler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public synchronized void removeEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** Logs the answer: there is no SDK page to run it in. */
    public void sendWebCommandResponse(String command, String value, String callbackId) {
        Log.d(TAG, "web command answer " + command + "(" + value + ", " + callbackId + ") not delivered (no SDK page)");
    }

    /** Same as {@link #getWebServerUrl()}. */
    public String r() {
        return getWebServerUrl();
    }

    /** Same as {@link #getGameId()}. */
    public int i() {
        return getGameId();
    }

    /** The platform given to the constructor. */
    public Platform J() {
        return platform;
    }

    /** The app-host commands that pages call. */
    public AppHostCommands H() {
        return appHost;
    }

    /** Runs an app-host command with arguments; null, as this stand-in knows no such command. */
    public String a(MNUserProfileView view, String[] args) {
        return null;
    }
}
