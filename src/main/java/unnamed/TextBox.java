/*
 * Lays out and paints a character buffer as a wrapped, scrollable text box that can contain inline
 * color changes and images. Text comes in two ways: setText stores a plain buffer, which
 * layoutText later scans for [color=...] and [/color] tags, while setRichText builds the same
 * command bytes from a TokenStream. Both paths write layoutCommands and a line count, and
 * setLineCount then refreshes the page count used for scrolling. paint and drawRange replay the
 * commands and advance a read index into the buffer by each command's low five bits, so the
 * commands and the buffer must describe the same text. needsLayout lets setText and setWidth put
 * off re-wrapping until the next paint.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class TextBox extends Widget {

    /**
     * Size of the white box drawn in place of a missing image; both values are read from Theme
     * once, when this class is first loaded.
     */
    private static int placeholderWidth = Theme.itemHeight;
    private static int placeholderHeight = Theme.rowHeight;

    /**
     * Number of chars in use; the buffer itself can be longer.
     */
    private int textLength;
    /**
     * Set by setText and setWidth; while it is true, paint runs layoutText before drawing.
     */
    private boolean needsLayout;

    /**
     * Images named by image commands, whose low five bits index this array; an entry may be null,
     * and a null entry is drawn as a placeholder.
     */
    private Image[] images;
    // Each byte: top three bits select the command (0 text run, 1 set color, 2 reset color,
    // 3 line break, 4 image), low five bits hold the run length, skipped chars or image index.
    private byte[] layoutCommands;

    /**
     * Pages needed at the current height, counted by updatePageCount with the same steps that
     * scrollPage takes.
     */
    private int pageCount;
    private int currentPage;
    protected int lineHeight;
    protected int lineCount;
    /**
     * Vertical pixel shift of the text, zero or negative; each page forward subtracts the text
     * height minus one line.
     */
    protected int scrollOffset;
    /**
     * Pointer Y at the press, or at the last drag that scrolled; handleDrag measures movement from
     * it.
     */
    int lastTouchY;

    /**
     * Starts at 1024 chars; setText reallocates only when a longer text arrives, and appendChars
     * grows it with spare room.
     */
    private char[] text;
    private boolean centered;
    private boolean showBorder;
    public boolean focused;

    private int textColor;

    public boolean focusable;
    /**
     * Set once a drag has scrolled, so each press scrolls at most once until the next press clears
     * it.
     */
    boolean dragged;

    public TextBox(int width, int height) {
        this(width, height, "", 0);
    }

    /**
     * The buffer and flags are set before setText so that the layoutText call at the end wraps the
     * new text at this width straight away.
     */
    public TextBox(int width, int height, String text, int color) {
        super(0, 0, width, height);
        this.showBorder = false;
        this.focused = false;
        this.text = new char[1024];
        this.lineHeight = Theme.fontHeight + 1;
        this.layoutCommands = new byte[0];
        this.currentPage = 1;
        this.focusable = false;
        this.dragged = false;
        setText(text);
        setTextColor(color);
        layoutText();
    }

    /**
     * Starts at a height of 100 only so it can lay out. It then resizes to the laid-out lines plus
     * 4 pixels of padding, 2 above and 2 below, which matches getTextHeight.
     */
    public TextBox(TokenStream tokens, int width, boolean centered) {
        this(width, 100, "", 0);
        this.centered = centered;
        setRichText(tokens);
        setHeight(getTotalHeight() + 4);
    }

    /**
     * Simulates scrollPage from the top: each pass moves one page minus one line, until the
     * remaining text fits. With a text height of 100, a line height of 20 and a total of 200,
     * consumed goes 0, -80, -160; 200 and 120 exceed 100 but 40 does not, so pages = 3. When the
     * page is no taller than one line, a step would not shrink the remaining text, so the count
     * stays 1.
     */
    private void updatePageCount() {
        int pageHeight = getTextHeight();
        int totalHeight = getTotalHeight();
        int pages = 1;
        if (pageHeight > lineHeight) {
            pages = 1;
            int consumed = 0;
            while (totalHeight + consumed > pageHeight) {
                consumed -= pageHeight - lineHeight;
                pages++;
            }
        }
        pageCount = pages;
    }

    /**
     * Returns the pixel width of the widest line, splitting lines at '\n' and measuring chars with
     * the given style. An indexed image adds its width, or placeholderWidth when the image manager
     * has none. The stream is rewound first, so it can be measured and then consumed again
     * elsewhere. Other token kinds add nothing.
     */
    public static int measureText(TokenStream tokens, TextStyle style) {
        tokens.rewind();
        int max = 0;
        int current = 0;
        while (true) {
            int kind = tokens.nextKind();
            // Kind 7 ends the stream; the last line has no trailing '\n', so it is compared here.
            if (kind == 7) {
                // end of tokens
                if (current > max) {
                    max = current;
                }
                return max;
            }
            switch (kind) {
                case 1: {
                    // text
                    char[] chars = tokens.getString().toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        char ch = chars[i];
                        if (ch == '\n') {
                            if (current > max) {
                                max = current;
                            }
                            current = 0;
                        } else {
                            current += style.measureChar(ch);
                        }
                    }
                    break;
                }
                case 2: {
                    // indexed image
                    int imageId = Integer.parseInt(tokens.getString());
                    Image image = ImageManager.instance.getIndexedImage(imageId);
                    if (image == null) {
                        current += placeholderWidth;
                    } else {
                        current += image.getWidth();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Linear search of chars[offset, limit) for ch; returns the index or -1.
     */
    private static int indexOfChar(char[] chars, int ch, int offset, int limit) {
        for (int i = offset; i < limit; i++) {
            if (chars[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Grows the buffer to the needed size plus 100 spare chars, copying only the textLength chars
     * in use, then appends.
     */
    private void appendChars(char[] chars) {
        if (textLength + chars.length > text.length) {
            char[] newBuffer = new char[textLength + chars.length + 100];
            if (textLength > 0) {
                System.arraycopy(text, 0, newBuffer, 0, textLength);
            }
            text = newBuffer;
        }
        System.arraycopy(chars, 0, text, textLength, chars.length);
        textLength += chars.length;
    }

    /**
     * Turns a tag body, the text between '[' and ']', into a color command, flushing any pending
     * text run first. It returns false for anything that is not "/color" or "color=value", and the
     * caller then treats '[' as ordinary text. The command's low bits hold the tag length plus the
     * two brackets, so drawing skips the whole tag in the buffer: "[/color]" gives 6 + 2 = 8,
     * written as 0x48.
     */
    private static boolean parseColorTag(String tag, int state, ByteArrayOutputStream out) {
        if (tag.length() < 1) {
            return false;
        }
        int command = tag.length() + 2;
        char prefix = tag.charAt(0);
        if (prefix == '/') {
            String suffix = tag.substring(1);
            if (suffix.equals("color")) {
                if (state > 0) {
                    out.write(0 | state);
                }
                out.write(0x40 | command);
                return true;
            }
            return false;
        }
        int eq = tag.indexOf('=');
        if (eq <= 0) {
            return false;
        }
        String head = tag.substring(0, eq);
        if (head.equals("color")) {
            String value = tag.substring(eq + 1);
            try {
                int color;
                // A '#' prefix reads hex and anything else reads decimal. A bad number returns
                // false before anything is written, so out is left unchanged.
                if (value.charAt(0) == '#') {
                    color = Integer.parseInt(value.substring(1), 16);
                } else {
                    color = Integer.parseInt(value);
                }
                if (state > 0) {
                    out.write(0 | state);
                }
                // Set-color is followed by three bytes, red, green and blue, because write keeps
                // only the low eight bits of each shift. For "[color=#FF8000]" the body has 13
                // chars, so this writes 0x2F (0x20 | 15), then 0xFF, 0x80, 0x00.
                out.write(0x20 | command);
                out.write(color >>> 16);
                out.write(color >>> 8);
                out.write(color);
                return true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Height of all laid-out lines in pixels, not counting the 2-pixel padding.
     */
    public int getTotalHeight() {
        return lineHeight * lineCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Copies the chars without parsing them; tags and wrapping are handled later by layoutText,
     * which paint calls while needsLayout is set.
     */
    public void setText(String value) {
        char[] chars = value.toCharArray();
        if (this.text.length < chars.length) {
            this.text = new char[chars.length];
        }
        System.arraycopy(chars, 0, this.text, 0, chars.length);
        this.textLength = chars.length;
        this.needsLayout = true;
    }

    /**
     * Builds the layout from tokens instead of parsing tags. The token text replaces the
     * buffer contents, and images are collected in the order of their commands.
     */
    public void setRichText(TokenStream tokens) {
        if (tokens == null) {
            return;
        }
        // Rewinding lets the same stream be laid out again, and resetting textLength makes the
        // token text replace the old buffer contents.
        tokens.rewind();
        textLength = 0;
        Vector images = new Vector(Defaults.defaultCapacity);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int maxWidth = getTextWidth();
        // state counts the chars of the current text run not yet written, as in layoutText; a run
        // is flushed at 31 chars, the most five bits hold.
        int state = 0;
        int lineWidth = 0;
        int lines = 1;
        while (true) {
            int kind = tokens.nextKind();
            if (kind == 7) {
                // end of tokens
                break;
            }
            switch (kind) {
                case 1: {
                    // text
                    char[] chars = tokens.getString().toCharArray();
                    appendChars(chars);
                    for (int i = 0; i < chars.length; i++) {
                        char ch = chars[i];
                        // The '\n' is appended to the buffer too, so the break command 97 (0x60 |
                        // 1) skips that one char when drawing.
                        if (ch == '\n') {
                            if (state > 0) {
                                out.write(0 | state);
                            }
                            out.write(97);
                            lineWidth = 0;
                            state = 0;
                            lines++;
                        } else {
                            int charWidth = Theme.font.measureChar(ch);
                            // Wrapping flushes the run, writes a break that skips no chars (96),
                            // and starts the new line and run with this char.
                            if (lineWidth + charWidth > maxWidth) {
                                if (state > 0) {
                                    out.write(0 | state);
                                }
                                out.write(96);
                                lines++;
                                state = 1;
                                lineWidth = charWidth;
                            } else if (state >= 31) {
                                lineWidth += charWidth;
                                out.write(0 | state);
                                state = 1;
                            } else {
                                lineWidth += charWidth;
                                state++;
                            }
                        }
                    }
                    // Each text token ends its run here, so a following image or color command
                    // comes after all of this token's chars.
                    if (state > 0) {
                        out.write(0 | state);
                        state = 0;
                    }
                    break;
                }
                case 2:
                case 8: {
                    // indexed image or face
                    Image image = null;
                    int width;
                    // Kind 2 looks up an image by number in the image manager; kind 8 maps a face
                    // index through ImageLib.faceIds. A missing image still takes a null slot with
                    // a fallback width, so command indexes stay in line with the array.
                    if (kind == 2) {
                        int id = Integer.parseInt(tokens.getString());
                        image = ImageManager.instance.getIndexedImage(id);
                        width = image != null ? image.getWidth() : placeholderWidth;
                    } else {
                        int faceIndex = Integer.parseInt(tokens.getString());
                        image = ImageLib.getImageById(ImageLib.faceIds[faceIndex]);
                        width = image != null ? image.getWidth() : 13;
                    }
                    // No run is pending at this point, so a wrap before an image writes only the
                    // break.
                    if (lineWidth + width > maxWidth) {
                        out.write(96);
                        lines++;
                        lineWidth = width;
                        state = 0;
                    } else {
                        lineWidth += width;
                    }
                    // An image command carries the image's position in the list; drawing uses it
                    // to index images and advances no chars.
                    out.write(0x80 | images.size());
                    images.addElement(image);
                    break;
                }
                // Token colors write set-color and reset commands with a skip count of zero, since
                // the buffer holds no tag text for them.
                case 5: {
                    // color
                    out.write(32);
                    int color = tokens.getInt();
                    out.write(color >>> 16);
                    out.write(color >>> 8);
                    out.write(color);
                    break;
                }
                case 6: {
                    // color end
                    out.write(64);
                    break;
                }
            }
        }
        layoutCommands = out.toByteArray();
        this.images = new Image[images.size()];
        images.copyInto(this.images);
        setLineCount(lines);
        // Cleared so that paint keeps this token-built layout instead of rescanning the plain
        // buffer with layoutText.
        this.needsLayout = false;
        // Shrinks the buffer when more than 100 chars would sit unused.
        if (text.length > textLength + 100) {
            char[] trimmed = new char[textLength];
            System.arraycopy(text, 0, trimmed, 0, textLength);
            text = trimmed;
        }
    }

    public void draw(Graphics graphics) {
        paint(graphics, null);
    }

    /**
     * Replays the commands at (x, y) on the graphics without translating it. It draws only lines
     * that start less than endY below y and that meet the clip. Unlike paint, a reset command
     * leaves the color unchanged, and a throwable simply ends the drawing.
     */
    public void drawRange(Graphics g, int x, int y, int startY, int endY) {
        try {
            int clipTop = g.getClipY();
            int clipBottom = clipTop + g.getClipHeight();
            int state = 0;
            int textIndex = 0;
            int drawY = y;
            int drawX = x;
            while (layoutCommands != null && state < layoutCommands.length) {
                // The top three bits pick the command and the low five bits give its argument, as
                // described at layoutCommands.
                int packed = layoutCommands[state] & 0xFF;
                int length = layoutCommands[state] & 0x1F;
                switch (packed >>> 5) {
                    case 4: {
                        if (drawY - y < endY && drawY + lineHeight > clipTop
                                && drawY < clipBottom) {
                            Image image = images == null ? null : images[length];
                            if (image == null) {
                                int prevColor = g.getColor();
                                g.setColor(0xFFFFFF);
                                g.fillRect(drawX, drawY, placeholderWidth, placeholderHeight);
                                g.setColor(prevColor);
                                drawX += placeholderWidth;
                            } else {
                                g.drawImageAligned(image, drawX, drawY + (lineHeight - image.getHeight()) / 2, 20);
                                drawX += image.getWidth();
                            }
                        }
                        // Image commands skip no chars, so the length is cleared before textIndex
                        // += length below.
                        length = 0;
                        break;
                    }
                    case 0: {
                        if (drawY - y < endY && drawY + lineHeight > clipTop
                                && drawY < clipBottom) {
                            g.drawChars(text, textIndex, length, drawX, drawY, 20);
                            drawX += Theme.font.measureChars(text, textIndex, length);
                        }
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 1: {
                        // The three color bytes follow the command byte; state steps past them
                        // here, and past the command itself at the bottom of the loop.
                        g.setColorRgb(layoutCommands[state + 1] & 0xFF, layoutCommands[state + 2] & 0xFF, layoutCommands[state + 3] & 0xFF);
                        state += 3;
                        break;
                    }
                    case 3: {
                        drawY += lineHeight;
                        drawX = x;
                        break;
                    }
                }
                state++;
                // Every command advances the buffer index by its low bits: a run by its chars, a
                // color tag by its bracketed length, and a line break by 0, 1 or 2.
                textIndex += length;
            }
        } catch (Throwable ex) {
        }
    }

    @Override
    protected void paint(Graphics g, Window window) {
        int step = 0;
        try {
            if (needsLayout) {
                layoutText();
            }
            step = 1;
            drawBorder(g, window);
            step = 2;
            g.setColor(textColor);
            int offsetX = 2;
            int offsetY = 2 + scrollOffset;
            g.translate(offsetX, offsetY);
            int clipTop = g.getClipY();
            int clipHeight = g.getClipHeight();
            step = 3;
            int drawX = 0;
            int state = 0;
            int drawY = 0;
            int textIndex = 0;
            // A single centered line starts at half the spare width: with a width of 200 and text
            // 120 pixels wide, drawX = 40.
            if (lineCount == 1 && centered) {
                int width = getWidth();
                int lineWidth = Theme.font.measureChars(text, 0, textLength);
                drawX = (width - lineWidth) / 2;
            }
            step = 4;
            while (layoutCommands != null && state < layoutCommands.length
                    && drawY + scrollOffset + lineHeight <= getTextHeight()) {
                int packed = layoutCommands[state] & 0xFF;
                int length = layoutCommands[state] & 0x1F;
                switch (packed >>> 5) {
                    case 4: {
                        if (drawY + scrollOffset >= 0 && drawY + lineHeight > clipTop && drawY < clipTop + clipHeight) {
                            Image image = images == null ? null : images[length];
                            if (image == null) {
                                int prevColor = g.getColor();
                                g.setColor(0xFFFFFF);
                                g.fillRect(drawX, drawY, placeholderWidth, placeholderHeight);
                                g.setColor(prevColor);
                                drawX += placeholderWidth;
                            } else {
                                g.drawImageAligned(image, drawX, drawY + (lineHeight - image.getHeight()) / 2, 20);
                                drawX += image.getWidth();
                            }
                        }
                        length = 0;
                        break;
                    }
                    case 0: {
                        // A text run is drawn only when the bottom of its line falls within the
                        // clip, and it is placed 2 pixels below the line top.
                        if (drawY + scrollOffset >= 0 && drawY + lineHeight >= clipTop && drawY + lineHeight <= clipTop + clipHeight) {
                            g.drawChars(text, textIndex, length, drawX, drawY + 2, 20);
                            drawX += Theme.font.measureChars(text, textIndex, length);
                        }
                        break;
                    }
                    case 2: {
                        // Reset goes back to the box's own color from setTextColor.
                        g.setColor(textColor);
                        break;
                    }
                    case 1: {
                        g.setColorRgb(layoutCommands[state + 1] & 0xFF, layoutCommands[state + 2] & 0xFF, layoutCommands[state + 3] & 0xFF);
                        state += 3;
                        break;
                    }
                    case 3: {
                        drawY += lineHeight;
                        drawX = 0;
                        break;
                    }
                }
                state++;
                textIndex += length;
            }
            step = 5;
            // Undoes the translate so the caller's origin is restored.
            g.translate(-offsetX, -offsetY);
        } catch (Throwable ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("TextBox paint:").append(step);
            if (window != null) {
                sb.append(window.getPath());
            }
            StreamUtil.logException(ex, sb.toString());
        }
    }

    @Override
    public boolean handlePress(int x, int y) {
        // Records the press point and clears dragged, so the next drag can scroll once.
        lastTouchY = y;
        dragged = false;
        return true;
    }

    @Override
    public boolean handleDrag(int x, int y, int dx, int dy) {
        // Only a box with more than one page scrolls, and only once per press; a move of at least
        // one font height from the press point decides the direction. The result depends on
        // isClickable: a downward drag scrolls up when clickable and forward a page otherwise, and
        // an upward drag does the reverse.
        if (!dragged && getPageCount() > 1) {
            int delta = y - lastTouchY;
            if (delta >= Theme.fontHeight) {
                dragged = true;
                lastTouchY = y;
                if (isClickable()) {
                    scrollUp();
                } else {
                    scrollPage(false);
                }
            } else if (delta <= -Theme.fontHeight) {
                dragged = true;
                lastTouchY = y;
                if (!isClickable()) {
                    scrollUp();
                } else {
                    scrollPage(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean handleKey(int keyCode, int repeat, boolean pressed) {
        lastTouchY = repeat;
        return true;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // The height sets the page size, so pages are recounted while the line count stays the
        // same.
        updatePageCount();
    }

    public void resetScroll() {
        scrollOffset = 0;
        currentPage = 0;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Wrapping depends on width, so the layout is rebuilt at the next paint.
        needsLayout = true;
    }

    /**
     * Moves forward one page, overlapping one line. With a text height of 100 and a line height of
     * 20, scrollOffset goes from 0 to -80, and the old last line becomes the new first line. On
     * the last page it does nothing, or it returns to page 1 when wrap is true.
     */
    public void scrollPage(boolean wrap) {
        int pageHeight = getTextHeight();
        int totalHeight = getTotalHeight();
        if (totalHeight + scrollOffset > pageHeight) {
            scrollOffset -= pageHeight - lineHeight;
            currentPage++;
        } else if (wrap) {
            scrollOffset = 0;
            currentPage = 1;
        }
    }

    /**
     * With showBorder set, fills the whole box and outlines it one pixel inside. The focus frame
     * is drawn only when the window's focus is this box and focused is set. The window depth
     * indexes Theme's six state FrameSets, so it must be 0 to 5.
     */
    protected void drawBorder(Graphics g, Window window) {
        if (showBorder) {
            g.setColor(0x504333);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xAC9E91);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        if (window != null && window.getFocus() == this && focused) {
            TileFrame frame = Theme.getInstance().getSkinPart(window.getDepth(), 1, 0);
            frame.drawTileAt(0, 0, getWidth(), getHeight(), g);
        }
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    /**
     * The page count depends on the line count, so every layout path sets lines through here.
     */
    protected void setLineCount(int count) {
        this.lineCount = count;
        updatePageCount();
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Undoes one scrollPage step by adding back the text height minus one line. On page 1 or below
     * it snaps to the top; on a later page with a zero offset it changes nothing.
     */
    public void scrollUp() {
        int pageHeight = getTextHeight();
        if (currentPage > 1) {
            if (scrollOffset < 0) {
                scrollOffset = pageHeight - lineHeight + scrollOffset;
                currentPage--;
            }
        } else {
            scrollOffset = 0;
            currentPage = 1;
        }
    }

    public String getText() {
        if (textLength < 1) {
            return "";
        }
        return new String(text, 0, textLength);
    }

    /**
     * Empties the text, commands and images and returns to page 1.
     */
    public void clear() {
        textLength = 0;
        layoutCommands = new byte[0];
        images = null;
        scrollOffset = 0;
        currentPage = 1;
    }

    /**
     * Wraps the plain buffer into commands. \r, \n or \r\n end a line, a "[...]" tag that
     * parseColorTag accepts becomes a color command and is skipped, and every other char joins the
     * current run. A run is cut at 31 chars, or when the next char would pass getTextWidth. Each
     * line break records how many chars it skips: 98 for \r\n, 97 for a single char, 96 for a
     * wrap. On an exception a message is printed and the previous commands stay.
     */
    public void layoutText() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int maxWidth = getTextWidth();
            int lineWidth = 0;
            int lines = 1;
            int state = 0;
            int textIndex = 0;
            while (textIndex < textLength) {
                char ch = text[textIndex];
                if (ch == '\r' || ch == '\n') {
                    if (state > 0) {
                        out.write(0 | state);
                    }
                    state = 0;
                    lineWidth = 0;
                    lines++;
                    if (ch == '\r' && textIndex + 1 < textLength && text[textIndex + 1] == '\n') {
                        textIndex++;
                        out.write(98);
                    } else {
                        out.write(97);
                    }
                } else {
                    if (ch == '[') {
                        // A tag needs a matching ']' later in the buffer; without one, '[' is
                        // measured and drawn as text.
                        int close = indexOfChar(text, ']', textIndex, textLength);
                        if (close > 0) {
                            String tag = new String(text, textIndex + 1, close - textIndex - 1);
                            if (tag != null && tag.length() > 0) {
                                if (parseColorTag(tag, state, out)) {
                                    state = 0;
                                    textIndex = close + 1;
                                    // continue skips the textIndex++ below, because textIndex
                                    // already points past ']'.
                                    continue;
                                }
                            }
                        }
                    }
                    int charWidth = Theme.font.measureChar(ch);
                    // On a wrap the run is written even when empty, as a zero-length run.
                    if (lineWidth + charWidth > maxWidth) {
                        out.write(0 | state);
                        out.write(96);
                        lines++;
                        state = 1;
                        lineWidth = charWidth;
                    } else if (state >= 31) {
                        lineWidth += charWidth;
                        out.write(0 | state);
                        state = 1;
                    } else {
                        lineWidth += charWidth;
                        state++;
                    }
                }
                textIndex++;
            }
            // The last run has no break after it, so it is written here.
            if (state > 0) {
                out.write(0 | state);
            }
            layoutCommands = out.toByteArray();
            setLineCount(lines);
            needsLayout = false;
        } catch (Exception ex) {
            System.out.println("TextBox\u89e3\u6790\u6587\u672c\u51fa\u9519)" + ex.toString());
        }
    }

    /**
     * Inner width after 2 pixels of padding on each side; paint translates by the same 2.
     */
    public int getTextWidth() {
        return getWidth() - 2 - 2;
    }

    public int getTextHeight() {
        return getHeight() - 2 - 2;
    }
}
