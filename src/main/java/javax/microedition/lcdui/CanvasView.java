/*
 * Connects an Android View to a GameScreenHost. onDraw points one reused Graphics at the platform
 * Canvas and lets the host paint. Touch down, move and up and size changes go straight to the host
 * with whole-pixel coordinates. Keys pass through the host's onKeyEvent filter first, and
 * dispatchKeyDown/Up then reads host.gameKey as it stands after that call, so the filter must run
 * first.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

import unnamed.GameScreenHost;
import unnamed.Graphics;

/**
 * The view a GameScreenHost paints on. It hands the host its input under the host's own names:
 * touch down to onPointerDown, move to onPointerMove, up to onPointerUp, a size change to
 * onResize, and keys, mapped by onKeyEvent to J2ME codes, to dispatchKeyDown/Up.
 */
public class CanvasView extends View {

    private final GameScreenHost host;

    /**
     * One Graphics serves every frame; onDraw only swaps the Canvas it targets.
     */
    private final Graphics graphics = new Graphics();

    public CanvasView(GameScreenHost host) {
        // The context is the running MIDlet, which getInstance returns only after MIDlet.onCreate
        // has run, so the view must be built after that.
        super(MIDlet.getInstance());
        this.host = host;
        // Focusable in both modes so key events keep reaching onKeyDown/onKeyUp after touch input.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        graphics.setCanvas(canvas);
        host.onPaint(graphics);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast truncates toward zero, so 12.9 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.onPointerDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                host.onPointerMove(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                host.onPointerUp(x, y);
                return true;
            default:
                // Any other action, such as cancel, keeps the default View handling and is not
                // reported to the host.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        host.onResize(width, height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!host.onKeyEvent(keyCode, event))
            return super.onKeyDown(keyCode, event);
        // This runs only when onKeyEvent claimed the key, which also consumes the event.
        host.dispatchKeyDown(host.gameKey);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!host.onKeyEvent(keyCode, event))
            return super.onKeyUp(keyCode, event);
        host.dispatchKeyUp(host.gameKey);
        return true;
    }
}
