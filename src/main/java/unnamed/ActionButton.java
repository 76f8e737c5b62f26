package unnamed;

/**
 * A button that displays text in a bordered box and notifies a listener.
 */
public class ActionButton extends BoxItem {
    private FocusListener listener;    // Listener to notify

    /**
     * Creates a new ActionButton with the specified properties.
     *
     * @param text     The label text to display
     * @param x        X position
     * @param y        Y position
     * @param g        Reference to the game view
     * @param listener Listener to notify
     */
    public ActionButton(String text, int x, int y, GameView g, FocusListener listener) {
        super(text, x, y, g);
        this.listener = listener;
    }

    @Override
    protected void onHide() {        listener.onFocus(this);
    }
}
