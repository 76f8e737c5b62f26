/*
 * Holds one shared theme: static font metrics and widget sizes, plus TileFrame skins and
 * TextLayout colors grouped into six FrameSets, one for each widget state. Static initialization
 * creates instance first, so its constructor's reloadTheme sets the static metrics, and the field
 * initializers below then assign the same values again; a changed default must go in both places.
 * The constructor creates the colors through reloadTheme. init must then be called with the image
 * grids to build the skins, which also reads those colors. Widgets read skins and colors by state,
 * row and column through the getters.
 */
package unnamed;

public class Theme {
    /**
     * Created before the static fields below are initialized, so its constructor runs against
     * their default values.
     */
    private static Theme instance = new Theme();
    public static TextStyle font = TextStyle.fromStyle(0, 0, TextLayout.ANCHOR_BOTTOM);
    public static int fontHeight = Theme.font.getLineHeight();
    /**
     * Width of the string Strings.mouth in the theme font.
     */
    public static int charWidth = Theme.font.measureWidth(Strings.mouth);
    public static int tabHeight = 40;
    /**
     * One fifth of tabHeight, which is 8 pixels at the default of 40.
     */
    public static int tabSpacing = Theme.tabHeight / 5;
    public static int itemHeight = 28;
    public static int smallHeight = 18;
    public static int buttonHeight = 34;
    public static int rowHeight = Theme.itemHeight;
    /**
     * Set in the static block and again in reloadTheme.
     */
    public static int minWidth;
    public static int minHeight;
    /** Size of a buff or skill icon cell. */
    public static int iconWidth = 20;
    public static int iconHeight = 20;
    /** Width of an item icon in the HUD's row of items. */
    public static int itemSize = 20;
    /** How far a pointer may move and still count as a tap. */
    public static int touchSlop = 10;
    /** Width of a small hotbar slot; its height is rowHeight. */
    public static int slotWidthSmall = Theme.itemHeight;
    /**
     * Built by buildSkins: the first six skins use rows 0 to 4 of the pressed images, frameSkin
     * uses row 0 of the normal images, and the rest are built from a single color value.
     */
    private TileFrame transparentSkin;
    private TileFrame frameSkin;
    private TileFrame greySkin;
    private TileFrame iconSkin;
    private TileFrame plainSkinA;
    private TileFrame plainSkinB;
    private TileFrame normalSkin;
    private TileFrame hoverSkin;
    private TileFrame checkSkin;
    private TileFrame pressedSkin;
    private TileFrame disabledSkin;
    private TileFrame focusSkin;
    /**
     * Created by reloadTheme and placed into each FrameSet's slots and slotGrid.
     */
    private TextLayout fillColor;
    private TextLayout borderColor;
    private TextLayout blackColor;
    private TextLayout pressedColor;
    private TextLayout whiteColor;
    private TextLayout greenColor;
    private TextLayout yellowColor;
    /**
     * Stays null until setColorTable is called.
     */
    private TextLayout[] colorTable;
    /**
     * Indexed by widget state, 0 to 5; each entry stays null until init runs buildSkins.
     */
    public FrameSet[] states;
    /**
     * Held only during init, then set back to null.
     */
    private Image[][] pressedImages;
    private Image[][] normalImages;
    private TextLayout cursorColor;
    private TextLayout focusColor;
    public TextLayout currentColor;

    static {
        // With a buttonHeight of 34 and a font line height below 34, minWidth is 36.
        minWidth = Math.max(buttonHeight, fontHeight) + 2;
        minHeight = smallHeight;
    }

    /**
     * states is created before reloadTheme so that its states != null check passes and the colors
     * get made. currentColor is set here while fillColor is still null, and reloadTheme then
     * reassigns it.
     */
    private Theme() {
        this.states = new FrameSet[6];
        this.pressedImages = null;
        this.normalImages = null;
        this.cursorColor = new TextLayout(0xFEFFFF, 0, TextLayout.ANCHOR_BOTTOM, 0);
        this.focusColor = new TextLayout(0xE0935F, 0, TextLayout.ANCHOR_BOTTOM, 0);
        this.currentColor = fillColor;
        reloadTheme();
    }

    /**
     * Must run once, after the constructor. The image grids are kept only while buildSkins reads
     * them; pressed needs at least five rows and normal at least one.
     */
    public static void init(Image[][] pressed, Image[][] normal) {
        instance.pressedImages = pressed;
        instance.normalImages = normal;
        instance.buildSkins();
        instance.pressedImages = null;
        instance.normalImages = null;
    }

    public static Theme getInstance() {
        return instance;
    }

    /**
     * Gives every state the same default frameGrid, slots and slotGrid, then applies overrides per
     * state. States 0 and 1 recolor their slots and the first slotGrid row, states 2 to 5 swap
     * frameGrid[1][0] to iconSkin, and states 4 and 5 change some slots. The color overrides must
     * match the switch in reloadTheme, which rebuilds slots and slotGrid without touching frames.
     */
    private void buildSkins() {
        this.normalSkin = new TileFrame(this.pressedImages[0], new int[]{0xF7D781}, 0);
        this.hoverSkin = new TileFrame(this.pressedImages[1], new int[]{0xAA9D8F}, 0);
        this.disabledSkin = new TileFrame(this.pressedImages[3], new int[]{0x240902}, 0);
        this.checkSkin = new TileFrame(this.pressedImages[2], new int[]{0}, 1);
        this.pressedSkin = new TileFrame(this.pressedImages[3], new int[]{0x240902}, 2);
        this.focusSkin = new TileFrame(this.pressedImages[4], new int[]{0x240902}, 3);
        this.transparentSkin = new TileFrame(null, null, 0);
        this.frameSkin = new TileFrame(this.normalImages[0], null, 0);
        this.greySkin = new TileFrame(new int[]{0x54616F});
        this.iconSkin = new TileFrame(new int[]{0xA96210});
        this.plainSkinA = new TileFrame(new int[]{0});
        this.plainSkinB = new TileFrame(new int[]{0});
        // Each state gets fresh arrays, so the per-state overrides below do not leak into other
        // states, although the TileFrame and TextLayout objects in them are shared.
        for (int i = 0; i < this.states.length; ++i) {
            this.states[i] = new FrameSet();
            this.states[i].frames = new TileFrame[2];
            this.states[i].frameGrid = new TileFrame[2][4];
            this.states[i].frameGrid[0][0] = this.transparentSkin;
            this.states[i].frameGrid[0][1] = this.frameSkin;
            this.states[i].frameGrid[0][2] = this.frameSkin;
            this.states[i].frameGrid[0][3] = this.transparentSkin;
            this.states[i].frameGrid[1][0] = this.greySkin;
            this.states[i].frameGrid[1][1] = this.iconSkin;
            this.states[i].frameGrid[1][2] = this.plainSkinA;
            this.states[i].frameGrid[1][3] = this.plainSkinB;
            // slots is three rows of two colors and slotGrid is two rows of four, both filled from
            // the colors made in the constructor's reloadTheme call.
            this.states[i].slots = new TextLayout[][]{{this.fillColor, this.borderColor}, {this.pressedColor, this.whiteColor}, {this.blackColor, this.greenColor}};
            this.states[i].slotGrid = new TextLayout[][]{{this.focusColor, this.cursorColor, this.cursorColor, this.focusColor}, {this.focusColor, this.cursorColor, this.cursorColor, this.focusColor}};
            switch (i) {
                case 0: {
                    this.states[i].frames[0] = this.normalSkin;
                    this.states[i].frames[1] = this.normalSkin;
                    this.states[i].slots[0][0] = this.blackColor;
                    this.states[i].slots[0][1] = this.blackColor;
                    this.states[i].slotGrid[0][0] = this.blackColor;
                    this.states[i].slotGrid[0][1] = this.blackColor;
                    this.states[i].slotGrid[0][2] = this.blackColor;
                    this.states[i].slotGrid[0][3] = this.blackColor;
                    break;
                }
                case 1: {
                    this.states[i].frames[0] = this.hoverSkin;
                    this.states[i].frames[1] = this.hoverSkin;
                    this.states[i].slots[1][0] = this.blackColor;
                    this.states[i].slots[1][1] = this.whiteColor;
                    this.states[i].slots[2][0] = this.greenColor;
                    this.states[i].slotGrid[0][0] = this.blackColor;
                    this.states[i].slotGrid[0][1] = this.whiteColor;
                    this.states[i].slotGrid[0][2] = this.whiteColor;
                    this.states[i].slotGrid[0][3] = this.whiteColor;
                    break;
                }
                case 2: {
                    this.states[i].frames[0] = this.checkSkin;
                    this.states[i].frames[1] = this.checkSkin;
                    this.states[i].frameGrid[1][0] = this.iconSkin;
                    break;
                }
                case 3: {
                    this.states[i].frames[0] = this.pressedSkin;
                    this.states[i].frames[1] = this.pressedSkin;
                    this.states[i].frameGrid[1][0] = this.iconSkin;
                    break;
                }
                case 4: {
                    this.states[i].frames[0] = this.disabledSkin;
                    this.states[i].frames[1] = this.disabledSkin;
                    this.states[i].frameGrid[1][0] = this.iconSkin;
                    this.states[i].slots[2][0] = this.greenColor;
                    break;
                }
                case 5: {
                    this.states[i].frames[0] = this.focusSkin;
                    this.states[i].frames[1] = this.focusSkin;
                    this.states[i].frameGrid[1][0] = this.iconSkin;
                    this.states[i].slots[2][0] = this.pressedColor;
                    this.states[i].slots[1][0] = this.whiteColor;
                    this.states[i].slots[1][1] = this.yellowColor;
                    break;
                }
            }
        }
    }

    /**
     * Needs setColorTable first, and idx must lie within the table given there.
     */
    public TextLayout getColor(int idx) {
        return this.colorTable[idx];
    }

    public TileFrame getSkin(int state, int which) {
        return this.states[state].frames[which];
    }

    /**
     * TextBox draws its focus frame from row 1, column 0 of the state chosen by the window depth.
     */
    public TileFrame getSkinPart(int state, int row, int col) {
        return this.states[state].frameGrid[row][col];
    }

    public void setColorTable(TextLayout[] table) {
        this.colorTable = table;
    }

    public TextLayout getBorderColor(int state, int row, int col) {
        return this.states[state].slots[row][col];
    }

    public TileFrame getFrameSkin() {
        return this.frameSkin;
    }

    public TextLayout getCursorColor() {
        return this.cursorColor;
    }

    public TextLayout getStateColor(int state, int row, int col) {
        return this.states[state].slotGrid[row][col];
    }

    /**
     * Resets every metric to its default. Once states exists, it also creates new colors, resets
     * currentColor, and rebuilds slots and slotGrid for each built state; frames and frameGrid
     * keep their TileFrames. States 2 and 3 get the plain defaults, as they do in buildSkins.
     */
    public void reloadTheme() {
        font = TextStyle.fromStyle(0, 0, TextLayout.ANCHOR_BOTTOM);
        fontHeight = font.getLineHeight();
        charWidth = font.measureWidth(Strings.mouth);
        tabHeight = 40;
        tabSpacing = Theme.tabHeight / 5;
        itemHeight = 28;
        smallHeight = 18;
        buttonHeight = 34;
        rowHeight = itemHeight;
        minWidth = Math.max(buttonHeight, fontHeight) + 2;
        minHeight = smallHeight;
        if (states != null) {
            fillColor = new TextLayout(0xDAC7B6, 0, TextLayout.ANCHOR_BOTTOM, 0);
            borderColor = new TextLayout(0x888888, 0, TextLayout.ANCHOR_BOTTOM, 0);
            blackColor = new TextLayout(0, 0, TextLayout.ANCHOR_BOTTOM, 0);
            pressedColor = new TextLayout(0xDE9D89, 0, TextLayout.ANCHOR_BOTTOM, 0);
            whiteColor = new TextLayout(0xffffff, 0, TextLayout.ANCHOR_BOTTOM, 0);
            greenColor = new TextLayout(0x960000, 0, TextLayout.ANCHOR_BOTTOM, 0);
            yellowColor = new TextLayout(0xffff00, 0, TextLayout.ANCHOR_BOTTOM, 0);
            cursorColor = new TextLayout(0xFEFFFF, 0, TextLayout.ANCHOR_BOTTOM, 0);
            focusColor = new TextLayout(0xE0935F, 0, TextLayout.ANCHOR_BOTTOM, 0);
            currentColor = fillColor;
            for (int i = 0; i < states.length; ++i) {
                // States are null until init, so a call before init only makes the colors.
                if (states[i] != null) {
                    states[i].slots = new TextLayout[][]{{fillColor, borderColor}, {pressedColor, whiteColor}, {blackColor, greenColor}};
                    states[i].slotGrid = new TextLayout[][]{{focusColor, cursorColor, cursorColor, focusColor}, {focusColor, cursorColor, cursorColor, focusColor}};
                    switch (i) {
                        case 0: {
                            states[i].slots[0][0] = blackColor;
                            states[i].slots[0][1] = blackColor;
                            states[i].slotGrid[0][0] = blackColor;
                            states[i].slotGrid[0][1] = blackColor;
                            states[i].slotGrid[0][2] = blackColor;
                            states[i].slotGrid[0][3] = blackColor;
                            break;
                        }
                        case 1: {
                            states[i].slots[1][0] = blackColor;
                            states[i].slots[1][1] = whiteColor;
                            states[i].slots[2][0] = greenColor;
                            states[i].slotGrid[0][0] = blackColor;
                            states[i].slotGrid[0][1] = whiteColor;
                            states[i].slotGrid[0][2] = whiteColor;
                            states[i].slotGrid[0][3] = whiteColor;
                            break;
                        }
                        case 4: {
                            states[i].slots[2][0] = greenColor;
                            break;
                        }
                        case 5: {
                            states[i].slots[2][0] = pressedColor;
                            states[i].slots[1][0] = whiteColor;
                            states[i].slots[1][1] = yellowColor;
                            break;
                        }
                    }
                }
            }
        }
    }
}
