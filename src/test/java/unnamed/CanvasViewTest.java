/*
 * Checks that CanvasView turns Android key and touch events into the host's J2ME-style calls. Keys
 * reach onKeyDown and onKeyUp as J2ME codes, and gameKey with getOffset give the game action; a
 * key the view does not map is left unhandled and unrecorded. Touch down, move and up become
 * pointer calls with the same coordinates, and laying the view out calls onResize.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.CanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidletRunner.class)
public class CanvasViewTest {

    /** Records what the view hands the host. */
    static class RecordingHost extends GameScreenHost {
        /**
         * Each call is kept as text, in the order it came, for one list comparison.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPointerDown(int x, int y) {
            calls.add("press " + x + "," + y);
        }

        @Override
        public void onPointerMove(int x, int y) {
            calls.add("drag " + x + "," + y);
        }

        @Override
        public void onPointerUp(int x, int y) {
            calls.add("release " + x + "," + y);
        }

        @Override
        public void onResize(int width, int height) {
            calls.add("size " + width + "x" + height);
        }

        @Override
        public void onKeyDown(int keyCode) {
            calls.add("down " + keyCode);
        }

        @Override
        public void onKeyUp(int keyCode) {
            calls.add("up " + keyCode);
        }
    }

    private RecordingHost host;
    private CanvasView view;

    @Before
    public void setUp() {
        // The host MIDlet Activity is created before the host, whose view is taken from getView.
        Robolectric.buildActivity(FileRecordStoreTest.Host.class).create().get();
        host = new RecordingHost();
        view = (CanvasView) host.getView();
    }

    private void key(int code) {
        // Both events must be handled, or the helper fails the test at once.
        assertTrue(view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        assertTrue(view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code)));
    }

    @Test
    public void keysReachTheHostAsJ2meCodesAndGameActions() {
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(-1, host.gameKey);
        // DPAD_UP arrives as -1, and getOffset maps -1 to action 1; the centre key maps to 8.
        assertEquals(1, host.getOffset(host.gameKey));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(8, host.getOffset(host.gameKey));
        key(KeyEvent.KEYCODE_MENU);
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_5);
        key(KeyEvent.KEYCODE_DEL);
        // Traced: up -1, centre -5, menu -6, back -7, digit 5 as its character 53, DEL -8; each
        // down is followed by its up.
        assertEquals(List.of("down -1", "up -1", "down -5", "up -5", "down -6", "up -6", "down -7", "up -7",
                "down 53", "up 53", "down -8", "up -8"), host.calls);
        // The digit '5' maps to action 0.
        assertEquals(0, host.getOffset('5'));

        host.calls.clear();
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The volume key is refused, so gameKey keeps -8 from the DEL key and no call is recorded.
        assertEquals(-8, host.gameKey);
        assertTrue(host.calls.isEmpty());
    }

    @Test
    public void touchesAndSizeChangesReachTheHost() {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 15, 25, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 40, 0));
        // Laying the view out to 320 by 480 produces the size call after the three touches.
        view.layout(0, 0, 320, 480);
        assertEquals(List.of("press 10,20", "drag 15,25", "release 30,40", "size 320x480"), host.calls);
    }
}
