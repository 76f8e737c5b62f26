/*
 * A TextItem used as a button. Every input route ends in press, which calls the listener's onFocus
 * with this button, so one listener can serve many buttons by switching on getId. A window can
 * bind it to a key without placing it in a panel, and owner then supplies its root window.
 */
package unnamed;

/**
 * A labelled, focusable text cell with an id. Pressing it, by a tap, by the fire key while it has
 * focus or by the key a window bound it to, tells its listener through onFocus; the listener reads
 * the id to know which button it was.
 */
public class AlertButton extends TextItem {
    /**
     * The window that bound this button to a key. Window.bindKey sets it only while it is null.
     */
    public Window owner;
    private FocusListener listener;
    private int id;

    /**
     * The cell is as tall as a TextItem and 10 px wider than the label, which is centred in it.
     * The focus highlight is on.
     */
    public AlertButton(String label, FocusListener listener, int id) {
        super(label);
        this.listener = listener;
        this.id = id;
        focusable = true;
        highlighted = true;
        alignment = 3;
        // The 10 px is added to the width the super constructor measured from the label.
        setWidth(getWidth() + 10);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The same text as getText.
     */
    public String getLabel() {
        return getText();
    }

    /**
     * Tells the listener that this button was pressed.
     */
    public void press() {
        // The listener is called without a null check, so a button must be built with one before
        // it is pressed.
        listener.onFocus(this);
    }

    /**
     * A pointer release on the button presses it.
     */
    @Override
    public boolean handleKey(int x, int y, boolean isKeyEvent) {
        // x and y are not used; the whole widget acts as one target.
        press();
        return true;
    }

    /**
     * The fire action (8) is always consumed, and presses the button when the key goes up, that is
     * when the high 32 bits of key are zero.
     */
    @Override
    protected boolean handleTimer(long key, int action) {
        if (action == 8) {
            // A key value with non-zero high bits, such as 0x100000000, is consumed without
            // pressing.
            if (key >> 32 == 0) {
                press();
            }
            return true;
        }
        return false;
    }

    /**
     * A button placed in a panel belongs to that panel's window. A button that is only bound to a
     * key has no parent, so it belongs to its owner, or to none (null).
     */
    @Override
    public Window getRootFrame() {
        return parent == null ? owner : parent.getRootFrame();
    }
}
