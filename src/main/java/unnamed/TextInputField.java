package unnamed;

/**
 * A text input field that opens a text entry form with OK/Cancel buttons.
 */
public class TextInputField extends Widget implements ButtonListener {
    private static int textPadding = 3;  // Padding around text
    private int cursorBlink;             // Counter for cursor blink animation
    private String text;                 // The current text value
    private int fillColor = 0xff442304;    // Background fill color
    private int highlightColor = 0xff8d735c; // Highlight border color
    private int borderColor = 0xffdac7b6;  // Outer border color
    private ScreenManager focusHandler = null;  // Screen manager for navigation
    private ButtonMenu menu = null;      // The containing menu
    private boolean masked = false;      // Whether to show as password (asterisks)
    /**
     * This is the cursor index, from 0 to text.length(), not a fixed length.
     */
    private int textLength = 0;        // Current cursor position in text
    /**
     * This is the cursor's x in pixels from the start of the text.
     */
    private int textWidth = 0;         // Width of text up to cursor
    private EditField inputField;       // The actual text input field
    private ButtonEntry okButton;         // OK button
    private ButtonEntry cancelButton;     // Cancel button

    /**
     * Creates a new TextInputField with the specified settings.
     * @param title the initial text
     * @param maxLength maximum text length
     * @param width the field width
     * @param host the game view providing screen context
     */
    public TextInputField(String title, int maxLength, int width, GameView host) {
        this.focusHandler = host.getHandle();

        // Create the button menu
        menu = new ButtonMenu(Strings.inputMenuTitle);

        // Create OK and Cancel buttons (4=OK command, 2=Cancel command)
        okButton = new ButtonEntry(Strings.okButtonLabel, 4, 1);
        cancelButton = new ButtonEntry(Strings.backButtonLabel, 2, 1);
        // Create the text input field with max length constraint
        inputField = new EditField(Strings.inputTextLabel, title, maxLength, 0);

        // Add components to the menu
        menu.addButton(okButton);
        menu.addButton(cancelButton);
        menu.addView(inputField);
        // Set this as the listener for button events
        menu.setListener(this);

        // title must not be null, because setText reads its length. The cursor starts at the end
        // of the text.
        setText(title);
        setWidth(width);
        int size = Theme.minWidth;
        this.setHeight(size);
    }

    public String getText() {
        return text;
    }

    public void onFocusChange(int priority) {}

    public void setText(String t) {
        this.text = t;
        // Every setText puts the cursor at the end. When masked, the width is the width of "*"
        // times the count; for example, 5 characters at 6 px give 30 px.
        textLength = this.text.length();
        if (masked) {
            textWidth = Theme.font.measureWidth("*") * textLength;
        } else {
            textWidth = Theme.font.measureWidth(this.text);
        }
    }

    @Override
    public void onButtonClick(ButtonEntry b, Screen s) {
        if (b == okButton) {
            // Only OK copies the edited text back, trimmed. Cancel leaves the text as it was.
            setText(inputField.getText().trim());
        }
        ScreenManager screenManager = this.focusHandler;
        screenManager.setCurrent(GameControl.instance);
    }

    @Override
    protected void paint(Graphics g, Window context) {
        int c = g.getColor();
        g.setColor(fillColor);
        g.fillRect(0, 0, getWidth() - 1 - 0, getHeight() - 1);
        g.setColor(highlightColor);
        g.drawRect(0 + 1, 0 + 1, getWidth() - 1 - 0 - 2, getHeight() - 1 - 2);
        g.setColor(borderColor);
        g.drawRect(0, 0, getWidth() - 1 - 0, getHeight() - 1);
        String m;
        // Masked text is shown as the same number of '*' characters.
        if ((text.length() > 0) && masked) {
            char[] xs = new char[text.length()];
            for (int i = 0; i < text.length(); ++i) {
                xs[i] = '*';
            }
            if (text.length() > 0) {
                m = new String(xs);
            } else {
                m = "";
            }
        } else {
            m = text;
        }
        int textY = (getHeight() - Theme.fontHeight) >> 1;
        if (context.getFocus() == this) {
            // The counter advances only on paints while focused. Testing the low 4 bits against 8
            // shows the cursor for 8 paints and hides it for 8.
            cursorBlink++;
            g.drawString(m, textPadding + 1, textY, Graphics.LEFT | Graphics.TOP);
            if ((cursorBlink & 0xf) < 8) {
                g.fillRect(textPadding + 1 + textWidth, textY, 1, Theme.fontHeight);
            }
        } else {
            g.drawString(m, textPadding + 1, textY, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(c);

    }

    public void applyFlags(int[] flags) {

        int fs = 0;
        for (int j = 0; j < flags.length; ++j) {

            switch (flags[j]) {
                // Flags 0 and 1 add nothing, 2 sets bit 2, and other values are ignored. The
                // result replaces the edit field's input type.
                case 0:case 1:

                    fs |= 0;
                    break;
                case 2:
                    fs |= 2;
                    break;
            }
        }

        inputField.setInputType(fs);
    }

    @Override
    public boolean handleKey(int x, int y, boolean pressed) {

        // Any pointer event is treated as the center key and opens the editor.
        handleTimer(0, 8);
        return true;
    }

    @Override
    protected boolean handleTimer(long rawKeyCode, int timer) {

        boolean processed = true;
        int keyEvent = (int) rawKeyCode;
        boolean repeatFlag = (rawKeyCode >>> 32) > 0;
        switch (timer) {
            case 1:case 2:case 5:case 6:

                // On the first press the cursor moves by one. With a repeat count above 1 it jumps
                // to the end of the text in that direction, and a count of exactly 1 leaves it in
                // place.
                if (timer == 2) {
                    if (textLength > 0) {
                        if (!repeatFlag) {
                            --textLength;
                        } else if ((int) (rawKeyCode >>> 32) > 1) {
                            textLength = 0;
                        }
                    }
                    textWidth = Theme.font.measureWidth(text.substring(0, textLength));
                } else if (timer == 5) {
                    if (textLength < text.length()) {
                        if (!repeatFlag) {
                            ++textLength;
                        } else if ((int) (rawKeyCode >>> 32) > 1) {
                            textLength = text.length();
                        }
                    }
                    textWidth = Theme.font.measureWidth(text.substring(0, textLength));
                } else {
                    // Keys 1 and 6 are reported unhandled so they can move focus.
                    processed = false;
                }
                break;
            case 8:
                inputField.setText(text);
                ScreenManager screenManager = this.focusHandler;
                screenManager.setCurrent(menu);
                break;
            default:
                // Any other key opens the editor on its first press. Repeats are unhandled.
                if (!repeatFlag) {
                    inputField.setText(text);
                    screenManager = this.focusHandler;
                    screenManager.setCurrent(menu);
                    break;
                } else {
                    processed = false;
                }
        }
        return processed;
    }

    /**
     * The width is recomputed for the new mode; the cursor index is kept.
     */
    public void setMasked(boolean isMasked) {
        this.masked = isMasked;
        if (masked) {
            textWidth = Theme.font.measureWidth("*") * textLength;
        } else {
            textWidth = Theme.font.measureWidth(text);
        }
    }

    @Override
    public boolean isFocusable() {
        return true;
    }
}
