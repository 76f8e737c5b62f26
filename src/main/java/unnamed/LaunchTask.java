/*
 * run is the entry point: it reads the SDK settings from the running MIDlet, picks an Activity,
 * and hands both with a new LaunchTask to ServiceLocator.initialize. The SDK then calls back on
 * this object; only onNotify acts, tying the SDK's login to the game, and the other callbacks
 * return at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the social SDK when the main menu is first drawn, and is the SDK's event callback. The
 * SDK's game id and secret are the application properties "sdkGameId" and "sdkSecret"
 * (MIDlet.getAppProperty); without them the id is 0 and the secret empty.
 */
public class LaunchTask implements Callback {

    /**
     * Initializes ServiceLocator for the context's Activity (the running MIDlet when the context
     * is not one), with a new LaunchTask as its callback.
     */
    public static void run(Context context) {
        MIDlet midlet = MIDlet.getInstance();
        // If context is not an Activity and no MIDlet is running, activity is null when passed on.
        Activity activity = context instanceof Activity ? (Activity) context : midlet;
        String gameId = midlet == null ? null : midlet.getAppProperty("sdkGameId");
        String secret = midlet == null ? null : midlet.getAppProperty("sdkSecret");
        int id = 0;
        try {
            if (gameId != null) {
                // trim lets padded values parse, e.g. " 42 " gives 42; text that is not a number
                // prints a message and leaves id at 0.
                id = Integer.parseInt(gameId.trim());
            }
        } catch (NumberFormatException e) {
            System.out.println("sdkGameId is not a number: " + gameId);
        }
        ServiceLocator.initialize(id, secret == null ? "" : secret, new LaunchTask(), activity);
    }

    /**
     * Registers a LoginListener on the new core, so that a player who logs in through the SDK is
     * logged in to the game server too.
     */
    @Override
    public void onNotify(Notification notification) {
        // Each notification adds a new listener bound to GameControl.instance; nothing here
        // removes earlier ones.
        notification.addEventHandler(new LoginListener(GameControl.instance));
    }

    /** The game does nothing when the SDK opens. */
    @Override
    public void onStart() {
    }

    /** The game does nothing with the SDK's progress. */
    @Override
    public void onStep(int id) {
    }

    /** The game does nothing with the SDK's updates. */
    @Override
    public void onUpdate(Update update) {
    }

    /** The game does nothing with the SDK's session actions. */
    @Override
    public void onAction(Action action) {
    }

    /** The game does nothing with the SDK's named results. */
    @Override
    public void onMessage(String s, Parameters parameters) {
    }

    /** The game does nothing when the SDK closes. */
    @Override
    public void onStop() {
    }

    /** The game does nothing when the SDK resets. */
    @Override
    public void onReset() {
    }
}
