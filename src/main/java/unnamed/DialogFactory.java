/*
 * Builds the windows and draws the pieces that other windows reuse. create and buildPrompt return
 * a Window wired to the caller's FocusListener through AlertButton ids, and leave opening and
 * closing it to the caller. Each prompt call replaces inputField or countInput, so the listener
 * must read the field before another prompt of the same kind is built. show publishes a report box
 * that paint draws on the paint thread until it expires. The drawing helpers rest on two cores:
 * drawTiled, which keeps the caller's clip, and drawSlot, sized by ListBox cells.
 */
package unnamed;

import java.util.Vector;

/**
 * Static helpers shared by the windows: popup menus and number prompts, the error report box
 * that GameControl paints, string and number parsing, and small drawing routines for slots,
 * shades, markers and wrapped text.
 */
public class DialogFactory {
    /**
     * Id of the AlertButton that the back key of a menu sends to the menu's listener.
     */
    private static final int MENU_CANCEL_ID = 53;

    /**
     * Id of the AlertButton that the right soft key of a prompt sends to the prompt's listener.
     */
    private static final int PROMPT_CANCEL_ID = 51;

    /**
     * Digits a prompt accepts, so the typed number always fits an int.
     */
    private static final int PROMPT_MAX_LENGTH = 9;

    /**
     * How long the error report box stays on screen.
     */
    private static final long REPORT_MILLIS = 5000L;

    /**
     * Every plain slot uses this pair: drawSlot(g, cx, cy) passes it on, and so do drawFrame,
     * drawSlotFrame, drawSlotBack, drawCentered and drawIconBackground through it.
     */
    private static final int SLOT_FRAME_COLOR = 0xAC9E91;
    private static final int SLOT_FILL_COLOR = 0x504333;

    /**
     * Field of the last createNumberDialog. The listener reads its text after the confirm button.
     */
    public static TextInputField countInput;

    /**
     * Field of the last createPrompt or create(int, ...). The listener reads its text after the
     * confirm button.
     */
    public static TextInputField inputField;

    /**
     * show writes this last and paint reads it once per call. Because it is volatile, a paint
     * thread that sees a new box also sees the position, size and time that show stored before it.
     * Null means no report is shown.
     */
    private static volatile TextBox reportBox;
    /**
     * Top-left of the box. reportX is always 10, half of the 20 px that show takes from the view
     * width.
     */
    private static int reportX;
    private static int reportY;
    /**
     * Display size taken at show time. paint clips to this, not to the size when it paints.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * System.currentTimeMillis at show time; paint measures REPORT_MILLIS from it.
     */
    private static long reportTime;

    /**
     * Only static members; no instances.
     */
    private DialogFactory() {
    }

    /**
     * Builds a centred popup menu: a numbered grid SelectionList of items, the window's only child,
     * whose listener gets onFocus(list) when an entry is chosen. id is stored as the list's width
     * field so the listener can tell its menus apart. With cancelable the back key (-7) sends
     * AlertButton 53 to the listener. The menu does not close itself; the listener detaches it.
     */
    public static Window create(String[] items, int id, FocusListener listener, boolean cancelable) {
        SelectionList list = new SelectionList(0, id, items);
        list.setListener(listener);
        list.setNumbered(true);
        // A 7 px margin on every side, the window centred on the display.
        list.setX(7);
        list.setY(7);
        // For example, a list 100 by 60 gives a 114 by 74 window.
        int width = list.getWidth() + 14;
        int height = list.getHeight() + 14;
        WindowCanvas display = Window.getDisplay();
        // Centring halves the spare room: a 240 px display and a 114 px window give x = 63. A menu
        // wider or taller than the display gets a negative coordinate.
        Window menu = new Window((display.getWidth() - width) >> 1, (display.getHeight() - height) >> 1, width, height);
        menu.typeName = "Menu";
        menu.addChild(list);
        if (cancelable) {
            menu.bindKey(-7, new AlertButton("", listener, MENU_CANCEL_ID));
        }
        menu.setActive(list);
        return menu;
    }

    /**
     * Same menu as create(String[], int, FocusListener, boolean).
     */
    public static Window createChoice(String[] items, int id, FocusListener listener, boolean cancelable) {
        return create(items, id, listener, cancelable);
    }

    /**
     * Same menu as create(String[], int, FocusListener, boolean).
     */
    public static Window createChoiceDialog(String[] items, int id, FocusListener listener, boolean cancelable) {
        return create(items, id, listener, cancelable);
    }

    /**
     * Same menu as create(String[], int, FocusListener, boolean).
     */
    public static Window createMenu(String[] items, int id, FocusListener listener, boolean cancelable) {
        return create(items, id, listener, cancelable);
    }

    /**
     * Walks from start down its chain of open dialogs and returns the first window whose name is
     * name, or null when none matches or start is null.
     */
    public static Window create(Window start, String name) {
        // name is the receiver of equals, so it must not be null. A window whose own name is null
        // simply does not match.
        for (Window window = start; window != null; window = window.getDialog()) {
            if (name.equals(window.name)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Opens a number prompt titled prompt whose field becomes inputField. The left soft key sends
     * AlertButton id to the listener, which reads inputField; the right one sends 51.
     */
    public static Window createPrompt(int id, FocusListener listener, String prompt, GameView view) {
        // The field is 16 px narrower than the window, leaving the 8 px margin that buildPrompt's
        // setX(8) puts on each side. Each call replaces the previous inputField.
        inputField = new TextInputField("", PROMPT_MAX_LENGTH, promptWidth() - 16, view);
        return buildPrompt(inputField, id, listener, prompt);
    }

    /**
     * Same prompt as createPrompt; the typed text is read from inputField.
     */
    public static Window create(int id, FocusListener listener, String prompt, GameView view) {
        return createPrompt(id, listener, prompt, view);
    }

    /**
     * Same prompt as createPrompt, but its field becomes countInput.
     */
    public static Window createNumberDialog(int id, FocusListener listener, String prompt, GameView view) {
        countInput = new TextInputField("", PROMPT_MAX_LENGTH, promptWidth() - 16, view);
        return buildPrompt(countInput, id, listener, prompt);
    }

    /**
     * Width of a prompt window: the display width, at most 360 px.
     */
    private static int promptWidth() {
        // A 240 px display gives 240; a 480 px one gives 360.
        return Math.min(Window.getDisplay().getWidth(), 360);
    }

    /**
     * Lays the numeric field under the title strip of a centred prompt window, binds the soft keys
     * and focuses the field, so the centre key opens the editor.
     */
    private static Window buildPrompt(TextInputField field, int id, FocusListener listener, String prompt) {
        WindowCanvas display = Window.getDisplay();
        int width = promptWidth();
        field.applyFlags(new int[]{2});
        field.setX(8);
        field.setY(TitledWindow.bottomBarHeight + 4);
        // Stacks the title strip, a 4 px gap, the field, an 8 px gap, the button row and an 8 px
        // bottom margin. With a 20 px strip, a 24 px field and 18 px buttons, the prompt is 20 + 4
        // + 24 + 8 + 18 + 8 = 82 px tall.
        int height = TitledWindow.bottomBarHeight + 4 + field.getHeight() + 8 + TitledWindow.buttonHeight + 8;
        // Centred the same way as create's menu.
        TitledWindow window = new TitledWindow((display.getWidth() - width) >> 1, (display.getHeight() - height) >> 1, width, height);
        window.typeName = "Prompt";
        window.setTitle(prompt);
        window.addChild(field);
        window.bindKey(-6, new AlertButton("", listener, id));
        window.bindKey(-7, new AlertButton("", listener, PROMPT_CANCEL_ID));
        window.setActive(field);
        return window;
    }

    /**
     * Shows the drained exception log in the report box, followed by the platform, system and
     * client version. A null log (nothing logged) shows nothing.
     */
    public static void show(String log, WindowCanvas view, String platform, String system, String version) {
        // Returning early leaves any report already on screen, and its timer, untouched.
        if (log == null) {
            return;
        }
        StringBuffer text = new StringBuffer(log);
        // The environment line always starts on a line of its own. A log that already ends in a
        // newline gets no blank line.
        if (!log.endsWith("\n")) {
            text.append('\n');
        }
        text.append(platform).append(' ').append(system).append(' ').append(version);
        // The box is built whole before it is published, since paint runs on another thread.
        int width = view.getWidth() - 20;
        // The box is 20 px narrower than the view, so with reportX at 10 it has 10 px on each
        // side.
        TextBox box = new TextBox(width, view.getHeight() - 20, text.toString(), 0xFFFFFF);
        box.setShowBorder(true);
        // Shrinks to the text plus 4 px, capped at the view height less 20. On a 320 px view, 60
        // px of text gives 64 and 400 px of text gives 300.
        box.setHeight(Math.min(box.getTotalHeight() + 4, view.getHeight() - 20));
        screenWidth = view.getWidth();
        screenHeight = view.getHeight();
        reportX = 10;
        // Centred vertically: a 64 px box on a 320 px screen sits at 128.
        reportY = (screenHeight - box.getHeight()) >> 1;
        // A new report restarts the five seconds, and its box replaces the old one, which is never
        // painted again.
        reportTime = System.currentTimeMillis();
        // Published last, after every field that paint reads.
        reportBox = box;
    }

    /**
     * Shows one error line, such as a failed URL and its error, in the report box.
     */
    public static void showError(String error, WindowCanvas view, String platform, String system, String version) {
        show(error, view, platform, system, version);
    }

    /**
     * Shows one "class@@message@@where" entry in the report box.
     */
    public static void reportError(String entry, WindowCanvas view, String platform, String system, String version) {
        show(entry, view, platform, system, version);
    }

    /**
     * Paints the report box for REPORT_MILLIS after it was shown, then drops it. Paints nothing
     * when no report is shown.
     */
    public static void paint(Graphics g) {
        // One read of the volatile, so a show during painting cannot swap the box between the test
        // and the draw.
        TextBox box = reportBox;
        if (box == null) {
            return;
        }
        // Expiry is checked only here. A box shown at t is drawn up to t + 5000 ms and dropped at
        // the first paint after that.
        if (System.currentTimeMillis() - reportTime > REPORT_MILLIS) {
            reportBox = null;
            return;
        }
        // The clip is widened to the screen size saved by show, so the box draws over whatever
        // clip the caller left. The clip is not restored afterwards.
        g.setClip(0, 0, screenWidth, screenHeight);
        // The translation lets the box draw at its own origin; the second translate undoes it for
        // later painting.
        g.translate(reportX, reportY);
        box.draw(g);
        g.translate(-reportX, -reportY);
    }

    /**
     * Splits text at every occurrence of the literal separator. Empty pieces are kept, so "a,,b"
     * gives "a", "", "b" and a text without the separator gives one piece.
     */
    public static String[] split(String text, String separator) {
        // Defaults.defaultCapacity is only the starting size; the Vector grows as needed.
        Vector pieces = new Vector(Defaults.defaultCapacity);
        int start = 0;
        int index;
        // Trace for "a,,b" with ",": a match at 1 gives "a" and start 2, a match at 2 gives "" and
        // start 3, then the loop ends.
        while ((index = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        // The tail is always added. That trace ends with "b", and "a," gives "a" and a final "".
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * Parses a decimal int; text that is not a number, such as an empty field, gives 0.
     */
    public static int parseInt(String text) {
        try {
            // Integer.parseInt takes an optional sign and throws NumberFormatException on null,
            // empty, non-digit or out-of-range text, so all of these give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same as parseInt: text that is not a number gives 0.
     */
    public static int parseNumber(String text) {
        return parseInt(text);
    }

    /**
     * Returns a random int from 0 to bound - 1.
     */
    public static int random(int bound) {
        // Draws from the shared StreamUtil.random, so each call here advances that generator for
        // its other users too.
        return StreamUtil.random.nextInt(bound);
    }

    /**
     * Number of lines text takes when wrapped to width in Theme.font: a line breaks at '\n' and
     * before the character that would overflow it. lineHeight is the pitch the caller lays the
     * lines at; the count does not depend on it.
     */
    public static int countLines(String text, int width, int lineHeight) {
        // Empty text gives 0 lines, while "\n" alone gives one empty line.
        return wrap(text, width).size();
    }

    /**
     * Draws text wrapped as countLines wraps it, left-aligned from (x, y), the lines spread evenly
     * over h. Each line gets a one-pixel shadow in shadowColor, right and down, under the text.
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int w, int h, int color, int shadowColor) {
        Vector lines = wrap(text, w);
        // Empty text draws nothing, which also keeps the division below from dividing by zero.
        if (lines.isEmpty()) {
            return;
        }
        // The pitch is an integer: h 40 over 3 lines gives 13 px steps, with lines at y, y + 13
        // and y + 26 and the spare pixel unused.
        int pitch = h / lines.size();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineY = y + i * pitch;
            // The shadow goes first so the text drawn at (x, y) covers the part where they
            // overlap.
            g.setColor(shadowColor);
            g.drawString(line, x + 1, lineY + 1, 20);
            g.setColor(color);
            g.drawString(line, x, lineY, 20);
        }
    }

    /**
     * Greedy wrap by character width, so text without spaces wraps too. A line always takes at
     * least one character; a trailing '\n' adds no empty line.
     */
    private static Vector wrap(String text, int width) {
        Vector lines = new Vector(Defaults.defaultCapacity);
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // A newline ends the line without adding its width, and the next line starts after it.
            if (ch == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int charWidth = Theme.font.measureChar(ch);
            // i > start keeps at least one character on each line, so a character wider than width
            // sits on a line alone rather than producing empty lines. With 4 px characters and
            // width 10, "abcd" fits a and b (8 px); c would make 12, so "ab" ends and c starts the
            // next line, which then also takes d.
            if (lineWidth + charWidth > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        // Adds the unfinished last line. After a trailing '\n', start equals the length, so no
        // empty line follows.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        return lines;
    }

    /**
     * Tiles image over the rectangle, clipped to it and to the current clip, which is restored
     * afterwards. Used with the translucent tiles to shade or tint an area.
     */
    public static void drawTiled(Graphics g, Image image, int x, int y, int w, int h) {
        // The caller's clip is saved so it can be put back at the end, whether or not anything is
        // drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Tiles are drawn only when ImageManager.intersectClip returns true for the rectangle and
        // the saved clip.
        if (ImageManager.intersectClip(g, x, y, w, h, clipX, clipY, clipWidth, clipHeight)) {
            int tileWidth = image.getWidth();
            int tileHeight = image.getHeight();
            // Tiles start at (x, y) and step by the image size; the last row and column may stick
            // out and are cut by the clip. A 50 px width with 16 px tiles draws columns at x, x +
            // 16, x + 32 and x + 48.
            for (int tileY = y; tileY < y + h; tileY += tileHeight) {
                for (int tileX = x; tileX < x + w; tileX += tileWidth) {
                    g.drawImage(image, tileX, tileY);
                }
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Shades the rectangle with the translucent image, as drawTiled.
     */
    public static void shade(Graphics g, Image image, int x, int y, int w, int h) {
        drawTiled(g, image, x, y, w, h);
    }

    /**
     * Shades the rectangle with ImageLib.shadeImage.
     */
    public static void shadeRect(Graphics g, int x, int y, int w, int h) {
        drawTiled(g, ImageLib.shadeImage, x, y, w, h);
    }

    /**
     * Covers a cell with the translucent image, as drawTiled.
     */
    public static void drawImageRect(Graphics g, Image image, int x, int y, int w, int h) {
        drawTiled(g, image, x, y, w, h);
    }

    /**
     * Lays an overlay such as ImageLib.lockOverlay over an icon, as drawTiled.
     */
    public static void drawOverlay(Graphics g, Image image, int x, int y, int w, int h) {
        drawTiled(g, image, x, y, w, h);
    }

    /**
     * Shades the top of the cell at (x, y), w by h, in proportion to the cooldown time left
     * between start and end (System.currentTimeMillis values): all of it before start, none from
     * end on.
     */
    public static void drawCooldown(Graphics g, int x, int y, int w, int h, long start, long end) {
        long now = System.currentTimeMillis();
        if (now >= end) {
            return;
        }
        // The shaded height is the share of time left, measured from the top of the cell: start
        // 1000, end 3000, now 2000 and h 40 give (1000 * 40) / 2000 = 20 px. The product is in
        // long so long cooldowns do not overflow. When start equals end, now < end forces the
        // first branch, so the division never sees zero.
        int shaded = now < start ? h : (int) ((end - now) * h / (end - start));
        // Rounding down can give 0 near the end: 10 ms left of 2000 with h 40 gives 0, and nothing
        // is drawn.
        if (shaded > 0) {
            drawTiled(g, ImageLib.shadeImage, x, y, w, shaded);
        }
    }

    /**
     * Same cooldown shade as drawCooldown.
     */
    public static void drawCellIcon(Graphics g, int x, int y, int w, int h, long start, long end) {
        drawCooldown(g, x, y, w, h, start, end);
    }

    /**
     * Draws an item slot, a ListBox cell filled with fillColor and framed in frameColor, centred on
     * (cx, cy).
     */
    public static void drawSlot(Graphics g, int cx, int cy, int frameColor, int fillColor) {
        // Integer halving: a 25 px cell centred on 100 covers 88 to 112, while an even 24 px cell
        // covers 88 to 111, one pixel more on the left of the centre.
        int left = cx - ListBox.cellWidth / 2;
        int top = cy - ListBox.cellHeight / 2;
        g.setColor(fillColor);
        g.fillRect(left, top, ListBox.cellWidth, ListBox.cellHeight);
        g.setColor(frameColor);
        g.drawRect(left, top, ListBox.cellWidth - 1, ListBox.cellHeight - 1);
    }

    /**
     * Draws the plain item slot centred on (cx, cy).
     */
    public static void drawSlot(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy, SLOT_FRAME_COLOR, SLOT_FILL_COLOR);
    }

    /**
     * Draws a slot framed in the given colour, such as an item's quality colour, as drawSlot.
     */
    public static void drawColoredSlot(Graphics g, int cx, int cy, int frameColor, int fillColor) {
        drawSlot(g, cx, cy, frameColor, fillColor);
    }

    /**
     * Draws the plain slot behind a hotbar entry centred on (cx, cy).
     */
    public static void drawFrame(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy);
    }

    /**
     * Draws the plain slot behind a toolbar entry centred on (cx, cy).
     */
    public static void drawSlotFrame(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy);
    }

    /**
     * Draws the plain slot behind a keypad icon centred on (cx, cy).
     */
    public static void drawSlotBack(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy);
    }

    /**
     * Draws the plain slot behind an item icon centred on (cx, cy).
     */
    public static void drawCentered(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy);
    }

    /**
     * Draws the plain slot behind a list row icon centred on (cx, cy).
     */
    public static void drawIconBackground(Graphics g, int cx, int cy) {
        drawSlot(g, cx, cy);
    }

    /**
     * Draws level with the 7 by 10 digits of ImageLib.digitFont, left to right from (x, y).
     */
    public static void drawLevel(Graphics g, int level, int x, int y) {
        // A negative level keeps its '-' in the string. The sign is skipped below but still takes
        // a 7 px place, so -5 draws its 5 at x + 7.
        String digits = Integer.toString(level);
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (digit >= 0 && digit <= 9) {
                // The digit picks a 7 px column of the strip: 3 is cut from x 21 to 27.
                ImageManager.drawImageClipped(ImageLib.digitFont, g, digit * 7, 0, 7, 10, x + i * 7, y);
            }
        }
    }

    /**
     * Fills a diamond size pixels across, centred on (cx, cy), in the current colour.
     */
    public static void drawMarker(Graphics g, int size, int cx, int cy) {
        // Each row is 2 * span + 1 wide and shrinks by 2 px per row away from the middle: size 5
        // gives half 2 and rows 1, 3, 5, 3, 1 px wide. An even size rounds up, since 4 also gives
        // half 2 and the same 5 px diamond.
        int half = size / 2;
        for (int dy = -half; dy <= half; dy++) {
            int span = half - Math.abs(dy);
            g.fillRect(cx - span, cy + dy, span * 2 + 1, 1);
        }
    }

    /**
     * Outlines a square size pixels across, centred on (cx, cy), with a dot in its middle, in the
     * current colour.
     */
    public static void drawTargetMark(Graphics g, int size, int cx, int cy) {
        int half = size / 2;
        g.drawRect(cx - half, cy - half, size - 1, size - 1);
        g.fillRect(cx, cy, 1, 1);
    }

    /**
     * Draws the head portrait of ship with its top-left at (x, y): ImageLib.portraitFrame, then
     * the small head for its faction (tertiary) and role (primary) 10 px in and 3 px down.
     */
    public static void drawHead(Graphics g, int x, int y, Ship ship) {
        // A frame that is not loaded yet is skipped, but the head is still drawn.
        if (ImageLib.portraitFrame != null) {
            g.drawImageAligned(ImageLib.portraitFrame, x, y, 20);
        }
        drawSmallHead(g, x, y, ship);
    }

    /**
     * Draws a list row's role icon with its top-left at (x, y): ImageLib.puding0Image with the
     * small head of ship 10 px in and 3 px down, as the rank table lays it out.
     */
    public static void drawRoleIcon(Graphics g, int x, int y, Ship ship) {
        g.drawImageAligned(ImageLib.puding0Image, x, y, 20);
        drawSmallHead(g, x, y, ship);
    }

    /**
     * Draws the ImageLib.headIds head of ship (its sect, then its gender) at (x + 10, y + 3) once the image is loaded.
     */
    private static void drawSmallHead(Graphics g, int x, int y, Ship ship) {
        // The row comes from getPrimary and the column from getTertiary. Values outside headIds
        // throw ArrayIndexOutOfBoundsException.
        Image head = ImageLib.getImage(ImageLib.headIds[ship.getPrimary()][ship.getTertiary()]);
        if (head != null) {
            g.drawImageAligned(head, x + 10, y + 3, 20);
        }
    }
}
