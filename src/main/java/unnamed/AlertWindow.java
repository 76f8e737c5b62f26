/*
 * Builds its contents in the constructors and recomputes all geometry in layout. addButton,
 * setText and setButtonAlign call layout again, so size and position follow the screen and the
 * message. Buttons live in an array sized by the count given at construction. The timeout is
 * checked only in paint, so the box closes at the first repaint after it has expired.
 */
package unnamed;

/**
 * A modal message box, shown with attachDialog or replaceDialog. It is a framed box centred on the
 * screen with the wrapped message on top and a row of buttons under it. The arrow keys move the
 * focus between the buttons and fire or a tap presses one. Unless its timeout is -2, the box closes
 * itself with dismissTop once the timeout has passed since it was created.
 */
public class AlertWindow extends Window {
    /**
     * The timeout of the message constructors, in milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 2000;

    /**
     * Set once in the constructor, so a later setTimeout still counts from creation:
     * setTimeout(5000) made 3 s after creation leaves 2 s.
     */
    protected long createdTime;
    /**
     * Milliseconds from createdTime until the box closes itself; -2 keeps it open.
     */
    protected int timeoutMillis;
    private TextBox textBox;
    /**
     * Its length is fixed at construction and buttonTotal counts the filled slots, so at most that
     * many buttons may be added.
     */
    private AlertButton[] buttons;
    private int buttonTotal;
    private int buttonAlign = 1;
    /**
     * Set only by the closable constructor; otherwise null, and onFocus never matches it.
     */
    private AlertButton closeButton;

    /**
     * A message with no buttons that closes itself after 2 seconds.
     */
    public AlertWindow(String text) {
        this(text, 0);
        // Replaces the -2 the chained constructor set, so these boxes expire.
        timeoutMillis = DEFAULT_TIMEOUT;
    }

    /**
     * A message with no buttons that closes itself after 2 seconds. When closable, the -7 key, and
     * so also a tap outside the box, closes it sooner.
     */
    public AlertWindow(String text, boolean closable) {
        this(text);
        if (closable) {
            // Bound to a key only and not added as a child, so it is never drawn; onFocus matches
            // it by identity, not by its id.
            closeButton = new AlertButton("", this, 0);
            bindKey(-7, closeButton);
        }
    }

    /**
     * A box for buttonCount buttons, added with addButton, that stays open until it is closed.
     * The button row is cut into buttonCount cells of equal width, one per button.
     */
    public AlertWindow(String text, int buttonCount) {
        typeName = "AlertWindow";
        // The window skin TitledWindow uses; a caller sets depth 0 for the light one.
        depth = 2;
        createdTime = System.currentTimeMillis();
        timeoutMillis = -2;
        buttons = new AlertButton[buttonCount];
        // Created at the origin; layout sets its real position and size.
        textBox = new TextBox(0, 0, text, 0);
        addChild(textBox);
        // Laid out now so the box has a size before any button is added.
        layout();
    }

    /**
     * Buttons go into the row in the order they are added, and the first one that is enabled gets
     * the focus.
     */
    public void addButton(AlertButton button) {
        buttons[buttonTotal++] = button;
        addChild(button);
        layout();
        dispatchDefault();
    }

    /**
     * Replaces the message; the box is sized again to fit it.
     */
    public void setText(String text) {
        textBox.setText(text);
        layout();
    }

    /**
     * Sets how long the box stays open, in milliseconds from its creation; -2 keeps it open.
     */
    public void setTimeout(int millis) {
        timeoutMillis = millis;
    }

    /**
     * The same as setTimeout.
     */
    public void findKeySlot(int millis) {
        setTimeout(millis);
    }

    /**
     * Sets where each button sits in its cell, with the anchor bits TextLayout uses: 1 centres it
     * (the default), 8 puts it at the right, and a value with neither bit at the left.
     */
    public void setButtonAlign(int align) {
        buttonAlign = align;
        layout();
    }

    /**
     * The same as setButtonAlign.
     */
    public void setStyle(int align) {
        setButtonAlign(align);
    }

    /**
     * The box is the screen width less 8 px on each side, at most 360 px. The message gets 8 px
     * of padding and all its lines, unless the box would then be taller than the screen less 8 px
     * above and below; the message is then cut to fit and pages by dragging. The button row comes
     * 8 px below the message and is as tall as the tallest button.
     */
    @Override
    public void layout() {
        int screenWidth = Window.getDisplay().getWidth();
        int screenHeight = Window.getDisplay().getHeight();
        // A 480 px wide screen gives 360; a 320 px wide one gives 304.
        int width = Math.min(screenWidth - 16, 360);

        textBox.setX(8);
        textBox.setY(8);
        // The message area is the box width less 8 px of padding on each side.
        textBox.setWidth(width - 16);
        textBox.layoutText();

        int rowHeight = 0;
        for (int i = 0; i < buttonTotal; i++) {
            rowHeight = Math.max(rowHeight, buttons[i].getHeight());
        }
        // The 8 px gap under the message is counted only when there is at least one button.
        int rowSpace = (rowHeight > 0) ? rowHeight + 8 : 0;

        // The 4 is the TextBox inset, 2 px at the top and 2 at the bottom.
        int textHeight = textBox.getTotalHeight() + 4;
        int height = 8 + textHeight + rowSpace + 8;
        if (height > screenHeight - 16) {
            // Only the message shrinks, by the overshoot; the button row keeps its space. With a
            // screen 300 px high and a 400 px text with no buttons, height is 420 against 284, so
            // textHeight drops from 404 to 268.
            textHeight -= height - (screenHeight - 16);
            height = screenHeight - 16;
        }
        textBox.setHeight(textHeight);

        setWidth(width);
        setHeight(height);
        // Centred with a shift that rounds down, so an odd leftover pixel falls to the right or
        // bottom.
        setX((screenWidth - width) >> 1);
        setY((screenHeight - height) >> 1);

        // Cells use the array length, not buttonTotal, so with 3 slots and 1 button added, the
        // button sits in the left third.
        if (buttons.length > 0) {
            // A 304 px box with 2 slots gives 144 px cells starting at x 8 and 152.
            int cellWidth = (width - 16) / buttons.length;
            int rowY = 8 + textHeight + 8;
            for (int i = 0; i < buttonTotal; i++) {
                AlertButton button = buttons[i];
                int cellX = 8 + i * cellWidth;
                // Bit 1 is tested first, so a value with both bits set centres.
                if ((buttonAlign & 1) != 0) {
                    button.setX(cellX + ((cellWidth - button.getWidth()) >> 1));
                }
                else if ((buttonAlign & 8) != 0) {
                    button.setX(cellX + cellWidth - button.getWidth());
                }
                else {
                    button.setX(cellX);
                }
                // A button shorter than the tallest one is centred vertically in the row.
                button.setY(rowY + ((rowHeight - button.getHeight()) >> 1));
            }
        }

        super.layout();
    }

    /**
     * Closes the box with dismissTop once its timeout has passed, and then draws nothing.
     * Otherwise the message takes the text color of the theme for this depth.
     */
    @Override
    protected void paint(Graphics graphics, Window window) {
        // -2 never expires; any other value, including 0 or negatives, closes the box at the first
        // paint on or after createdTime + timeoutMillis.
        if (timeoutMillis != -2 && System.currentTimeMillis() - createdTime >= timeoutMillis) {
            dismissTop();
            return;
        }
        // The colour is read on every paint, so it follows a depth set after construction.
        textBox.setTextColor(Theme.getInstance().getBorderColor(depth, 0, 0).getColor());
        super.paint(graphics, window);
    }

    /**
     * Only the close key's button acts here: it closes the box. Any other widget reported here
     * changes nothing.
     */
    @Override
    public void onFocus(Widget widget) {
        if (widget == closeButton) {
            dismissTop();
        }
    }
}
