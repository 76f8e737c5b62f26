/*
 * Connects the Android view and key events to a J2ME-style screen. onKeyEvent translates Android
 * key codes into J2ME key codes kept in gameKey, and getOffset turns those codes into game action
 * numbers. Screen size defaults to 240x320 and is re-read from the default display by
 * refreshDisplaySize. getView creates the CanvasView lazily, and repaint posts redraws to it. Most
 * pointer, key, paint and resize hooks are empty here.
 */
package unnamed;

import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import javax.microedition.lcdui.CanvasView;
import javax.microedition.midlet.MIDlet;

public class GameScreenHost implements ScreenHandler {
    /**
     * Points to the most recently constructed host.
     */
    public static GameScreenHost instance;
    private View canvasView;
    /**
     * These defaults stay in place until refreshDisplaySize reads the real display.
     */
    int screenWidth = 240;
    int screenHeight = 320;
    /**
     * Holds the last translated J2ME key code. It starts at 0 and this class never clears it.
     */
    public int gameKey = 0;

    public GameScreenHost() {
        instance = this;
    }

    // Maps J2ME key codes to game actions.
    public int getOffset(int keyCode) {
        // For example, -3 (from the left d-pad key) gives 2 and -5 (select) gives 8. Digit
        // characters and every other code give 0.
        int action;
        switch (keyCode) {
            case -5:
                action = 8;
                break;
            case -4:
                action = 5;
                break;
            case -3:
                action = 2;
                break;
            case -2:
                action = 6;
                break;
            case -1:
                action = 1;
                break;
            default:
                action = 0;
                break;
        }
        return action;
    }

    public void onPointerDown(int x, int y) {
    }

    public void onPaint(Graphics graphics) {
    }

    public void setFullscreen(boolean fullscreen) {
        // Size is re-read after the change, so getWidth and getHeight report the display as it is
        // now.
        MIDlet.getInstance().setFullScreen(fullscreen);
        refreshDisplaySize();
    }

    // Maps Android key codes to J2ME key codes.
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Several Android keys share a code: menu, soft-left and button Y all give -6. Digits are
        // stored as character codes, so KEYCODE_5 gives '5' (53). Unmapped keys return false and
        // leave gameKey unchanged.
        boolean handled;

        switch (keyCode) {
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                gameKey = -6;
                handled = true;
                break;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_C:
                gameKey = -7;
                handled = true;
                break;
            case KeyEvent.KEYCODE_0:
                gameKey = '0';
                handled = true;
                break;
            case KeyEvent.KEYCODE_1:
                gameKey = '1';
                handled = true;
                break;
            case KeyEvent.KEYCODE_2:
                gameKey = '2';
                handled = true;
                break;
            case KeyEvent.KEYCODE_3:
                gameKey = '3';
                handled = true;
                break;
            case KeyEvent.KEYCODE_4:
                gameKey = '4';
                handled = true;
                break;
            case KeyEvent.KEYCODE_5:
                gameKey = '5';
                handled = true;
                break;
            case KeyEvent.KEYCODE_6:
                gameKey = '6';
                handled = true;
                break;
            case KeyEvent.KEYCODE_7:
                gameKey = '7';
                handled = true;
                break;
            case KeyEvent.KEYCODE_8:
                gameKey = '8';
                handled = true;
                break;
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_BUTTON_X:
                gameKey = '9';
                handled = true;
                break;
            case KeyEvent.KEYCODE_STAR:
                gameKey = '*';
                handled = true;
                break;
            case KeyEvent.KEYCODE_POUND:
                gameKey = '#';
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                gameKey = -1;
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                gameKey = -2;
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                gameKey = -3;
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                gameKey = -4;
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_B:
                gameKey = -5;
                handled = true;
                break;
            case KeyEvent.KEYCODE_CLEAR:
            case KeyEvent.KEYCODE_DEL:
                gameKey = -8;
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        return false;
    }

    public int getWidth() {
        return screenWidth;
    }

    public void onPointerUp(int x, int y) {
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        // Delegates to onCreateMenu, so it also returns false and no options menu is shown.
        return onCreateMenu(menu);
    }

    public int getHeight() {
        return screenHeight;
    }

    public void onKeyDown(int keyCode) {

    }

    public void onPointerMove(int x, int y) {
    }

    public void onKeyUp(int keyCode) {

    }

    public void onResize(int width, int height) {
    }

    /**
     * Forwards to onKeyDown, which is an empty hook here. dispatchKeyUp does the same with
     * onKeyUp.
     */
    public void dispatchKeyDown(int keyCode) {
        onKeyDown(keyCode);
    }

    public void dispatchKeyUp(int keyCode) {
        onKeyUp(keyCode);
    }

    public boolean isShown() {
        // Returns false until getView has created the view.
        return canvasView == null ? false : canvasView.isShown();
    }

    /**
     * Also passes the new size to onResize, which does nothing in this class.
     */
    public void refreshDisplaySize() {
        Display display = MIDlet.getInstance().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        onResize(getWidth(), getHeight());
    }

    public void repaint() {
        // postInvalidate may be called from any thread. Before getView runs, the call does
        // nothing.
        if (canvasView != null && canvasView instanceof CanvasView) {
            canvasView.postInvalidate();
        }
    }

    @Override
    public View getView() {
        // Creates the view once and returns the same instance on every later call.
        if (canvasView == null) {
            canvasView = new CanvasView(this);
        }
        return canvasView;
    }

    public void onPause2() {
    }
}
