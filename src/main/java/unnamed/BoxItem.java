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

    /**
     * True when the text is not empty and holds digits only, as the numeric input mode asks.
     */
    public boolean isValid() {
        String text = getText();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return text.length() > 0;
    }
}
