/*
 * Startup Activity. After the base has set the instance, it prepares the record store and marks
 * the launch task pending. It then makes a GameControl current with a SplashScreen as its host and
 * runs the game on its own thread. The thread starts last, after setup is complete.
 */
package module;

import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

import unnamed.FileRecordStore;
import unnamed.GameControl;
import unnamed.ScreenManager;
import unnamed.SplashScreen;

/**
 * The launcher Activity: builds the game, shows the splash on its canvas and starts the game
 * thread.
 */
public class RPGMIDlet extends MIDlet {

    /**
     * True until the main menu has run its one launch task.
     */
    public static boolean launchPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileRecordStore.init(this);
        launchPending = true;
        GameControl game = new GameControl(this);
        game.setHost(new SplashScreen(this, game));
        ScreenManager.setCurrent(game);
        new Thread(game).start();
    }
}
