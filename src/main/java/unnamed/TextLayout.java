/*
 * Measures and draws single-line strings, either through a Graphics text style and color (mode 0)
 * or from a bitmap font whose glyphs are cells of one image strip (mode 2) or separate images
 * (mode 1). The bitmap path keeps chars sorted and permutes advances and offsets with it, so
 * indexOf can binary-search a character and use the same position in the other arrays. drawString
 * and drawAligned turn a box and alignment bits into a reference point. drawText then picks
 * drawSpaced or the Graphics call according to isActive. A static Hashtable caches widths measured
 * with Theme.font until clearCache empties it, and drawWithAlignment uses that cache without
 * needing an instance.
 */
package unnamed;

import java.util.Hashtable;

public class TextLayout {
    public static int ANCHOR_BOTTOM;
    public static int ANCHOR_TOP;
    public static int ANCHOR_BASELINE;
    /**
     * Maps each string measured by measureWidth to its width as an Integer; only clearCache
     * removes entries, so it grows by one per distinct string.
     */
    private static Hashtable widthCache;
    /**
     * Counts insertions into widthCache since the last clearCache; a string found in the cache is
     * not counted again.
     */
    private static int cacheCount;
    private static final int[] crcTable;
    private static final byte[] stepTable;
    /**
     * Extra pixels after every glyph and space in bitmap mode; measureSpaced subtracts one so no
     * spacing trails the last character.
     */
    private int spacing;
    /**
     * Advance used for ' ' and, in mode 1, for characters without a glyph; initialize sets it to
     * half the strip height.
     */
    private int spaceWidth;
    /**
     * Bitmap font characters in ascending order, as the binary search in indexOf requires;
     * position i also indexes advances, offsets and glyphs.
     */
    private char[] chars;
    private Image[] glyphs;
    private Image texture;
    private int[] advances;
    /**
     * X position of each character's cell within texture, parallel to chars.
     */
    private int[] offsets;
    private int color;
    private TextStyle style;
    private int ascent;
    private int lineHeight;
    private int descent;
    /**
     * 0 draws with style and color, 1 with the glyphs array, 2 with cells of texture.
     */
    private int mode;

    
    static {
        TextLayout.ANCHOR_BOTTOM = 8;
        TextLayout.ANCHOR_TOP = 0;
        TextLayout.ANCHOR_BASELINE = 16;
        TextLayout.widthCache = new Hashtable(ImageLib.hashtableCapacity);
        TextLayout.cacheCount = 0;
        crcTable = new int[256];
        
        // CRC-32 lookup table (reflected polynomial)
        for (int i = 0; i < 256; ++i) {
            int crc = i;
            
            for (int j = 8; --j >= 0;) {
                if ((crc & 0x1) != 0x0) {
                    crc = (crc >>> 1 ^ 0xEDB88320);
                }
                else {
                    crc >>>= 1;
                }
            }
            
            TextLayout.crcTable[i] = crc;
        }
        
        stepTable = new byte[256];
        
        for (int i = 0; i < 256; ++i) {
            // Entry i holds (i mod 16) * 16, e.g. index 37 gives 5 * 16 = 80; from 128 up the cast
            // wraps, so index 8 stores -128.
            TextLayout.stepTable[i] = (byte)(i % 16 * 16);
        }
    }
    
    /**
     * Creates a layout in mode 0, so drawing goes through style and color while chars, advances
     * and texture stay null.
     */
    public TextLayout(final int color, final int ascent, final int lineHeight, final int descent) {
        this.color = color;
        this.style = TextStyle.fromStyle(ascent, descent, lineHeight);
        this.ascent = ascent;
        this.lineHeight = lineHeight;
        this.descent = descent;
        this.mode = 0;
    }
    
    /**
     * Takes its metrics from an existing style; lineHeight receives the style's text size, while
     * getLineHeight in mode 0 asks the style for its line height instead.
     */
    public TextLayout(final int c, final TextStyle style) {
        this.color = c;
        this.style = style;
        this.ascent = this.style.getAscent();
        this.lineHeight = this.style.getTextSize();
        this.descent = this.style.getDescent();
        this.mode = 0;
    }
    
    /**
     * Splits the strip into equal cells, one per character, by integer division: a 105-pixel image
     * with 10 chars gives 10-pixel cells and leaves the last 5 pixels unused. An empty chars array
     * makes the division throw ArithmeticException. Spacing is fixed at 1.
     */
    public TextLayout(final Image image, final char[] chars) {
        final int w = image.getWidth() / chars.length;
        final int[] advances = new int[chars.length];
        
        for (int i = 0; i < advances.length; ++i) {
            advances[i] = w;
        }
        
        this.initialize(image, advances, chars, 1);
    }
    
    /**
     * Binary search keeping chars[minimum] < ch <= chars[maximum], with -1 and length as
     * sentinels, so it finds the first slot not below ch and returns it only on an exact match.
     * For chars "ABD" and 'C', at=1 moves minimum to 1, at=2 moves maximum to 2, and 'D' != 'C'
     * gives -1. With duplicates the lowest index wins. Needs chars sorted and non-null, so only
     * bitmap mode may call it.
     */
    private final int indexOf(final char ch) {
        int minimum = -1;
        int maximum = this.chars.length;
        
        while (maximum - minimum > 1) {
            final int at = (maximum + minimum) / 2;
            
            if (this.chars[at] < ch) {
                minimum = at;
            }
            else {
                maximum = at;
            }
        }
        
        return (maximum == this.chars.length || this.chars[maximum] != ch) ? -1 : maximum;
    }
    
    /**
     * Returns the cached width or measures with Theme.font and stores the result. Hashtable
     * rejects null keys, so a null string throws NullPointerException.
     */
    public static int measureWidth(final String s) {
        final Object w = TextLayout.widthCache.get(s);
        int result;
        
        if (w == null) {
            result = Theme.font.measureWidth(s);
            TextLayout.widthCache.put(s, new Integer(result));
            ++TextLayout.cacheCount;
        }
        else {
            result = ((Integer)w);
        }
        
        return result;
    }
    
    /**
     * Copies the arrays element by element, so later changes by the caller don't reach this
     * layout, takes the line height from the image height and switches to mode 2.
     */
    private final void initialize(final Image glyphs, final int[] advances, final char[] chars, final int spacing) {
        this.texture = glyphs;
        this.lineHeight = glyphs.getHeight();
        this.advances = new int[advances.length];
        
        for (int i = 0; i < advances.length; ++i) {
            this.advances[i] = advances[i];
        }
        
        this.chars = new char[chars.length];
        
        for (int i = 0; i < chars.length; ++i) {
            this.chars[i] = chars[i];
        }
        
        this.spaceWidth = this.lineHeight / 2;
        this.spacing = spacing;
        this.offsets = new int[advances.length];
        
        // Offsets are prefix sums of the widths in the given order, which is the order of cells in
        // the image: widths {5,7,6} give offsets {0,5,12}. They must be computed before sorting.
        for (int i = 1; i < advances.length; ++i) {
            this.offsets[i] = this.offsets[i - 1] + advances[i - 1];
        }
        
        this.mode = 2;
        
        // Exchange sort by character that swaps advances and offsets with each char, so every
        // triple still describes the same cell; O(n²), but it runs once.
        for (int i = 0; i < this.chars.length; ++i) {
            for (int j = i + 1; j < this.chars.length; ++j) {
                if (this.chars[j] < this.chars[i]) {
                    final char tmp = this.chars[i];
                    this.chars[i] = this.chars[j];
                    this.chars[j] = tmp;
                    int tmp2 = this.advances[i];
                    this.advances[i] = this.advances[j];
                    this.advances[j] = tmp2;
                    tmp2 = this.offsets[i];
                    this.offsets[i] = this.offsets[j];
                    this.offsets[j] = tmp2;
                }
            }
        }
    }
    
    /**
     * Width of one character before spacing. Space always uses spaceWidth; a missing glyph counts
     * as spaceWidth in mode 1 but 0 in mode 2. It calls indexOf, so it is reached only in bitmap
     * mode.
     */
    private final int charAdvance(final char ch) {
        if (ch == ' ') {
            return this.spaceWidth;
        }
        final int idx = this.indexOf(ch);
        int result = 0;
        switch (this.mode) {
            case 1: {
                if (idx < 0 | this.glyphs == null || idx >= this.glyphs.length) {
                    result = this.spaceWidth;
                    break;
                }
                result = this.glyphs[idx].getWidth();
                break;
            }
            case 2: {
                if (idx >= 0 && idx < this.advances.length) {
                    result = this.advances[idx];
                    break;
                }
                break;
            }
        }
        return result;
    }
    
    /**
     * Static counterpart of drawString that measures through the width cache, takes vertical
     * metrics from the Graphics' current text style and passes the adjusted anchor to
     * Graphics.drawString. Returns the horizontal shift applied.
     */
    public static int drawWithAlignment(final Graphics graphics, final String string, final int x, final int y, final int w, final int h, int anchor, final int indent) {
        int dx = 0;
        final int sw = measureWidth(string);
        
        // Text wider than the box is shifted by indent - 4; once that moves it entirely left of x
        // it restarts at dx = w. Example: sw 80, w 50, indent -100 gives dx -104, and 80 - 104 =
        // -24 < 0, so dx becomes 50.
        if (sw > w) {
            dx = indent - 4;
            
            if (sw + dx < 0) {
                dx = w;
            }
        }
        
        int X = x + dx;
        int Y = y;
        
        // Bit 0x1 moves the reference point to the box centre and 0x8 to its right edge; 0x1 wins
        // if both are set.
        if ((anchor & 0x1) != 0x0) {
            X += w / 2;
        }
        else if ((anchor & 0x8) != 0x0) {
            X += w;
        }
        
        // After Y is moved, bits 0x2 and 0x20 are replaced by 0x10, because masking with 0xD keeps
        // only 0x1, 0x4 and 0x8. With h 30 and a line height of 12, centring adds 9.
        if ((anchor & 0x2) != 0x0) {
            Y += (h - graphics.getTextStyle().getLineHeight()) / 2;
            anchor = ((anchor & 0xD) | 0x10);
        }
        else if ((anchor & 0x20) != 0x0) {
            Y += h - graphics.getTextStyle().getLineHeight();
            anchor = ((anchor & 0xD) | 0x10);
        }
        
        graphics.drawString(string, X, Y, anchor);
        
        return dx;
    }
    
    /**
     * Draws each character from its glyph image or texture cell at row y; spaces only advance by
     * spaceWidth plus spacing.
     */
    private final void drawSpaced(final Graphics graphics, final String string, final int x, final int y, final int alignment) {
        int X = x;
        
        // Right alignment walks the string backwards from x and subtracts each width before
        // drawing, so the last glyph ends at x. Here a character without a glyph still costs one
        // spacing, unlike in the other branches.
        if ((alignment & 0x8) != 0x0) {
            for (int i = string.length() - 1; i >= 0; --i) {
                if (string.charAt(i) == ' ') {
                    X -= this.spaceWidth + this.spacing;
                }
                else {
                    final int idx = this.indexOf(string.charAt(i));
                    
                    if (this.mode == 1) {
                        if (this.glyphs != null && idx >= 0 && idx < this.glyphs.length) {
                            final Image glyph = this.glyphs[idx];
                            X -= glyph.getWidth();
                            graphics.drawImageAligned(glyph, X, y, 0);
                        }
                    }
                    else if (this.advances != null && idx >= 0 && idx < this.advances.length) {
                        X -= this.advances[idx];
                        ImageManager.drawImageClipped(this.texture, graphics, this.offsets[idx], 0, this.advances[idx], this.lineHeight, X, y);
                    }
                    
                    X -= this.spacing;
                }
            }
        }
        else if ((alignment & 0x1) != 0x0) {
            // Centring draws left to right and shifts every glyph left by half of getStringWidth;
            // a 13-pixel string drawn at x 100 starts at 94.
            final int dx = this.getStringWidth(string) / 2;
            
            for (int j = 0; j < string.length(); ++j) {
                if (string.charAt(j) == ' ') {
                    X += this.spaceWidth + this.spacing;
                }
                else {
                    final int idx = this.indexOf(string.charAt(j));
                    
                    // A character without a glyph draws nothing and does not move X.
                    if (this.mode == 1) {
                        if (this.glyphs == null || idx < 0 || idx >= this.glyphs.length) {
                            continue;
                        }
                        final Image glyph = this.glyphs[idx];
                        graphics.drawImageAligned(glyph, X - dx, y, 0);
                        X += glyph.getWidth() + this.spacing;
                    }
                    else if (this.advances != null && idx >= 0 && idx < this.advances.length) {
                        ImageManager.drawImageClipped(this.texture, graphics, this.offsets[idx], 0, this.advances[idx], this.lineHeight, X - dx, y);
                        X += this.advances[idx] + this.spacing;
                    }
                }
            }
        }
        else {
            // Only 0, 0x10 alone or a value with 0x4 set is accepted as left alignment.
            if ((alignment & 0x4) == 0x0 && (alignment & ~0x10) != 0) {
                throw new IllegalArgumentException();
            }
            for (int j = 0; j < string.length(); ++j) {
                if (string.charAt(j) == ' ') {
                    X += this.spaceWidth + this.spacing;
                }
                else {
                    final int idx = this.indexOf(string.charAt(j));
                    
                    if (this.mode == 1) {
                        if (this.glyphs == null || idx < 0 || idx >= this.glyphs.length) {
                            continue;
                        }
                        final Image glyph = this.glyphs[idx];
                        graphics.drawImageAligned(glyph, X, y, 0);
                        X += glyph.getWidth() + this.spacing;
                    }
                    else if (this.advances != null && idx >= 0 && idx < this.advances.length) {
                        ImageManager.drawImageClipped(this.texture, graphics, this.offsets[idx], 0, this.advances[idx], this.lineHeight, X, y);
                        X += this.advances[idx] + this.spacing;
                    }
                }
            }
        }
    }
    
    /**
     * Sums each character's advance plus spacing, then drops the final spacing: "AB" with advances
     * 5 and 7 and spacing 1 gives 6 + 8 - 1 = 13. An empty string gives 0.
     */
    private final int measureSpaced(final String s) {
        int result = 0;
        
        if (s.length() == 0) {
            result = 0;
        }
        else {
            for (int i = 0; i < s.length(); ++i) {
                result += this.charAdvance(s.charAt(i)) + this.spacing;
            }
            
            if (s.length() > 0) {
                result -= this.spacing;
            }
        }
        
        return result;
    }
    
    /**
     * Empties the shared width cache and resets its counter, so later measureWidth calls measure
     * again.
     */
    public static void clearCache() {
        TextLayout.widthCache.clear();
        TextLayout.cacheCount = 0;
    }
    
    /**
     * Draws the string into the box through drawAligned, first shifting it by the same overflow
     * rule as drawWithAlignment, and returns that shift.
     */
    public int drawString(final Graphics graphics, final String string, final int x, final int y, final int w, final int h, final int alignment, final int indent) {
        int dx = 0;
        final int sw = this.getStringWidth(string);
        
        if (sw > w) {
            dx = indent - 4;
            
            if (sw + dx < 0) {
                dx = w;
            }
        }
        
        this.drawAligned(graphics, string, x + dx, y, w, h, alignment);
        
        return dx;
    }
    
    /**
     * Ignored in bitmap mode, whose drawing never applies color; color is used only on the
     * Graphics path of drawText and drawChar.
     */
    public final void setColor(final int c) {
        if (!this.isActive()) {
            this.color = c;
        }
    }
    
    /**
     * Copies every metric and array field except style into layout; the arrays are assigned, so
     * both layouts share the same glyph data.
     */
    protected void copyTo(final TextLayout layout) {
        layout.color = this.color;
        layout.ascent = this.ascent;
        layout.lineHeight = this.lineHeight;
        layout.descent = this.descent;
        layout.glyphs = this.glyphs;
        layout.chars = this.chars;
        layout.spacing = this.spacing;
        layout.spaceWidth = this.spaceWidth;
        layout.texture = this.texture;
        layout.advances = this.advances;
        layout.offsets = this.offsets;
        layout.mode = this.mode;
    }
    
    /**
     * Always draws through style and color, even when a bitmap font is active.
     */
    public final void drawChar(final Graphics graphics, final char ch, final int x, final int y, final int alignment) {
        graphics.setTextStyle(this.style);
        graphics.setColor(this.color);
        graphics.drawChar(ch, x, y, alignment);
    }
    
    /**
     * Bitmap layouts draw glyph by glyph; the others set style and color on graphics before
     * delegating the call.
     */
    protected void drawText(final Graphics graphics, final String string, final int x, final int y, final int alignment) {
        if (this.isActive()) {
            this.drawSpaced(graphics, string, x, y, alignment);
        }
        else {
            graphics.setTextStyle(this.style);
            graphics.setColor(this.color);
            graphics.drawString(string, x, y, alignment);
        }
    }
    
    /**
     * Turns the box into a reference point from the alignment bits, as drawWithAlignment does, but
     * uses this layout's line height. Vertical centring or bottom alignment is rewritten to 0x10
     * before drawText, and drawSpaced accepts 0x10 as left alignment.
     */
    public final void drawAligned(final Graphics graphics, final String string, final int x, final int y, final int w, final int h, final int alignment) {
        int dx = 0;
        int dy = 0;
        
        if ((alignment & 0x1) != 0x0) {
            dx += w / 2;
        }
        else if ((alignment & 0x8) != 0x0) {
            dx += w;
        }
        
        if ((alignment & 0x2) != 0x0) {
            dy += (h - this.getLineHeight()) / 2;
            this.drawText(graphics, string, x + dx, y + dy, (alignment & 0xD) | 0x10);
        }
        else if ((alignment & 0x20) != 0x0) {
            dy += h - this.getLineHeight();
            this.drawText(graphics, string, x + dx, y + dy, (alignment & 0xD) | 0x10);
        }
        else {
            this.drawText(graphics, string, x + dx, y + dy, alignment);
        }
    }
    
    /**
     * True whenever mode is not 0, which selects bitmap drawing.
     */
    public final boolean isActive() {
        return this.mode != 0;
    }
    
    public final int getColor() {
        return this.color;
    }
    
    /**
     * Bitmap layouts measure glyph by glyph; the others use the static cache, which measures with
     * Theme.font whatever this layout's style is.
     */
    public int getStringWidth(final String s) {
        return this.isActive() ? this.measureSpaced(s) : measureWidth(s);
    }
    
    /**
     * In bitmap mode this is the strip height; otherwise it is the style's line height, not the
     * lineHeight field set by the constructors.
     */
    public int getLineHeight() {
        return this.isActive() ? this.lineHeight : this.style.getLineHeight();
    }
    
    @Override
    public Object clone() {
        // copyTo leaves style untouched, so it is shared here explicitly.
        final TextLayout result = new TextLayout(0, 0, 0, 0);
        // copyTo overwrites every field the zeroed constructor set except style, which the next
        // line replaces.
        this.copyTo(result);
        result.style = this.style;
        return result;
    }
}
