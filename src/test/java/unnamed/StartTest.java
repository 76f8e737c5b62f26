/*
 * Launches RPGMIDlet as an Android activity and checks that its content view is a CanvasView
 * showing the splash screen first. It then polls until the main menu replaces the splash and
 * checks that a down key press changes the menu's selected item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.lcdui.CanvasView;

import module.RPGMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidletRunner.class)
public class StartTest {

    @Test
    public void theLauncherShowsTheSplashThenTheMainMenu() throws Exception {
        RPGMIDlet midlet = Robolectric.buildActivity(RPGMIDlet.class).setup().get();
        // Runs the main-looper tasks queued during setup before the current screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(GameControl.instance, ScreenManager.getCurrent());
        View view = ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof CanvasView);
        assertTrue(GameControl.instance.getItemHost() instanceof SplashScreen);
        try {
            // The 10 second deadline makes a splash that never leaves fail the assertion below
            // rather than hang the test.
            long end = System.currentTimeMillis() + 10000;
            while (!(GameControl.instance.getItemHost() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Each pass drains the looper, draws one frame into a throwaway 320x480 bitmap and
                // sleeps 50 ms, so the wait allows about 200 passes.
                view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)));
                Thread.sleep(50);
            }
            assertTrue(GameControl.instance.getItemHost() instanceof MainMenuScreen);
            assertEquals(1, MainMenuScreen.selectedItem);
            // A full press and release is sent, and the selection goes from 1 to 0.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            assertEquals(0, MainMenuScreen.selectedItem);
        } finally {
            // This runs even when an assertion fails.
            GameControl.instance.setFlag(false);
        }
    }
}
