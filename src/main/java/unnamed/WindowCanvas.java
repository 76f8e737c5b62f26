/*
 * The contract for a window host. It reports its size and ScreenManager, takes bounds, closes its
 * window, clears pending input, and, as a UiListener, receives UI events.
 */
package unnamed;

public interface WindowCanvas extends UiListener {
    public abstract int getOffset(int param1);

    public abstract ScreenManager getHandle();

    /**
     * Argument order and meaning are left to each implementation.
     */
    public abstract void setBounds(int param1, int param2, int param3, int param4);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void closeWindow();

    /**
     * Forgets the input in progress, before another screen takes the keys.
     */
    public abstract void reset();
}
