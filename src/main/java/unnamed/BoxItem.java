package unnamed;

public class BoxItem extends TextInputField {

    public BoxItem(String text, int height, int maxChars, GameView view) {
        super(text, height, maxChars, view);
    }

    /**
     * Uses a default limit of 135 characters.
     */
    public BoxItem(String text, int height, GameView view) {
        this(text, height, 135, view);
    }
}
