/*
 * Holds the interface images as static fields that load fills once from /ui/lib through
 * ImageManager.loadImage, and keeps id tables that getImage and getImageById resolve against
 * ImageManager.instance's indexed images. load also assembles the button and frame skins for
 * Theme.init and installs a table of coloured TextLayout styles on Theme's instance, then raises
 * its two ready flags last. getFaceLabel turns a face id into the chat token built from its
 * faceIds index. The drawing helpers frame ListBox cells and so depend on ListBox.cellWidth and
 * cellHeight being set before they are called.
 */
package unnamed;

/**
 * Shared interface images, the id tables that point into ImageManager's indexed images, and a
 * few drawing helpers. The images and the window skins are set up by load; until then every
 * image field is null.
 */
public class ImageLib {
    /**
     * Capacity TextLayout gives its width cache. Read when TextLayout loads, so it is set here and
     * not in load.
     */
    public static int hashtableCapacity = 100;

    /**
     * Image ids of the chat faces. A face is written in chat as its index in this table, so there
     * are at most 100 (two-digit codes). Long because chat parsing takes the table as long[].
     */
    public static long[] faceIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};

    /**
     * Image ids of the small heads, indexed [faction 0..4][role 0..1] like the career templates.
     */
    public static int[][] headIds = {{20, 21}, {22, 23}, {24, 25}, {26, 27}, {28, 29}};

    /**
     * Image ids of the target heads: three head sets of three level variants, index set * 3 +
     * variant.
     */
    public static int[] targetHeads = {30, 31, 32, 33, 34, 35, 36, 37, 38};

    /**
     * Image ids of the placeholder icons of the nine empty equipment cells, by cell index.
     */
    public static int[] slotIcons = {39, 40, 41, 42, 43, 44, 45, 46, 47};

    /** Set by load once the window skins and colours are ready. */
    public static boolean numberFontsReady;

    /** Set by load after every image has been loaded. */
    public static boolean allImagesLoaded;

    /** Left and right soft-key buttons, 40 by 24. */
    public static Image[] softKeyImages;

    /** Loading-screen tiles, 16 by 16: 0 to 3 are ornament rows, 4 is the filler. */
    public static Image[] numberImages;

    /** Cloud sprites drawn over the world map. */
    public static Image[] cloudImages;

    /** Quest status marks 1 to 6 in row 1 (index status - 1); row 0 is not used and empty. */
    public static Image[][] itemIcons;

    /** Mini-map badges 1 to 6 in row 1 (index - 1); row 0 is not used and empty. */
    public static Image[][] skillIcons;

    /** Status marks over heads: two animation frames, each with statuses 1 to 6. */
    public static Image[][] statusIcons;

    /** Small mark left of an hp gauge, as tall as the gauge. */
    public static Image hpIcon;

    /** Money icon. */
    public static Image moneyImage;

    /** Experience icon. */
    public static Image blankImageZ;

    /** End cap of a gauge; its height is the spacing of stacked gauges. */
    public static Image gaugeCap;

    /** Gauge strip: four bar styles stacked, each a quarter of the height. */
    public static Image gaugeStrip;

    /** Background of a team member's row, with room for the level. */
    public static Image avatarFrame;

    /** Frame of the hero's portrait. */
    public static Image portraitFrame;

    /** Mark drawn instead of the level when hp is 0. */
    public static Image deadIcon;

    /** Team leader mark. */
    public static Image leaderIcon;

    /** Status effect mark, two frames side by side. */
    public static Image statusFrames;

    /** VIP mark, two frames side by side. */
    public static Image vipFrames;

    /** Aura over the portrait, four frames side by side. */
    public static Image auraFrames;

    /** Hint sheet of 4 by 4 cells. */
    public static Image hintSheet;

    /** Small hint sheet of 6 by 2 cells. */
    public static Image smallHintSheet;

    /** Frame cut in quarters that cycles around the hint sheet. */
    public static Image hintFrame;

    /** End piece of the bottom skill bar, 24 high like the bar. */
    public static Image barEdge;

    /** End cap of the hp and mp bar, 5 by 10. */
    public static Image statBarCap;

    /** Page cell of the skill bar on page 0. */
    public static Image pageIconFirst;

    /** Page cell of the skill bar on the other page. */
    public static Image pageIconSecond;

    /** Digits 0 to 9 in 7 by 10 cells. */
    public static Image digitFont;

    /** Mini-map arrow to an exit at the left edge. */
    public static Image pointArrowSide;

    /** Mini-map arrow to an exit at the top edge. */
    public static Image pointArrowTop;

    /** Mini-map arrow to an exit at the top-right corner. */
    public static Image pointArrowCorner;

    /** Mini-map arrow to a team member at the left edge. */
    public static Image teamArrowSide;

    /** Mini-map arrow to a team member at the top edge. */
    public static Image teamArrowTop;

    /** Mini-map arrow to a team member at the top-right corner. */
    public static Image teamArrowCorner;

    /** Translucent dark tile used to shade areas. */
    public static Image shadeImage;

    /** Translucent dark tile behind tooltip text and loaded cells. */
    public static Image translucenceBImage;

    /** Translucent red tile over valid cells. */
    public static Image translucenceRImage;

    /** Translucent tile behind the selected list item. */
    public static Image translucenceSelectImage;

    /** Translucent tile behind the other list items. */
    public static Image translucenceUnselectImage;

    /** Translucent tile over locked icons. */
    public static Image lockOverlay;

    /** Translucent tile over item icons. */
    public static Image itemFrame;

    /** Left arrow; flipped for the right one. */
    public static Image teamLrImage;

    /** Up arrow; rotated for the down one. Same size as teamLrImage. */
    public static Image teamUdImage;

    /** Tooltip pointer. */
    public static Image triangleImage;

    /** Page mark before a tooltip's page number. */
    public static Image pageIcon;

    /** Check box, checked and unchecked frames side by side, each 14 by 14. */
    public static Image autoImage;

    /** Row background holding a head and a marker. */
    public static Image puding0Image;

    /** Marker bobbing over the selected target. */
    public static Image targetMarker;

    /** Icon before an active buff's text. */
    public static Image buffIcon;

    /** Shadow under an entity. */
    public static Image shadow;

    /** Team member on the area map. */
    public static Image mapTeamImage;

    /** Arrow drawn whole or rotated by a transform. */
    public static Image arrows;

    /**
     * Loads every image from /ui/lib, builds the window skins with Theme.init, gives Theme its
     * colour table, then sets numberFontsReady and allImagesLoaded.
     */
    public static void load() {
        // Every file lives under this one directory; a single image is read from a file named
        // after its field, e.g. hpIcon from /ui/lib/hpIcon.png.
        String dir = "/ui/lib/";
        hpIcon = ImageManager.loadImage(dir + "hpIcon.png");
        moneyImage = ImageManager.loadImage(dir + "moneyImage.png");
        blankImageZ = ImageManager.loadImage(dir + "blankImageZ.png");
        gaugeCap = ImageManager.loadImage(dir + "gaugeCap.png");
        gaugeStrip = ImageManager.loadImage(dir + "gaugeStrip.png");
        avatarFrame = ImageManager.loadImage(dir + "avatarFrame.png");
        portraitFrame = ImageManager.loadImage(dir + "portraitFrame.png");
        deadIcon = ImageManager.loadImage(dir + "deadIcon.png");
        leaderIcon = ImageManager.loadImage(dir + "leaderIcon.png");
        statusFrames = ImageManager.loadImage(dir + "statusFrames.png");
        vipFrames = ImageManager.loadImage(dir + "vipFrames.png");
        auraFrames = ImageManager.loadImage(dir + "auraFrames.png");
        hintSheet = ImageManager.loadImage(dir + "hintSheet.png");
        smallHintSheet = ImageManager.loadImage(dir + "smallHintSheet.png");
        hintFrame = ImageManager.loadImage(dir + "hintFrame.png");
        barEdge = ImageManager.loadImage(dir + "barEdge.png");
        statBarCap = ImageManager.loadImage(dir + "statBarCap.png");
        pageIconFirst = ImageManager.loadImage(dir + "pageIconFirst.png");
        pageIconSecond = ImageManager.loadImage(dir + "pageIconSecond.png");
        digitFont = ImageManager.loadImage(dir + "digitFont.png");
        pointArrowSide = ImageManager.loadImage(dir + "pointArrowSide.png");
        pointArrowTop = ImageManager.loadImage(dir + "pointArrowTop.png");
        pointArrowCorner = ImageManager.loadImage(dir + "pointArrowCorner.png");
        teamArrowSide = ImageManager.loadImage(dir + "teamArrowSide.png");
        teamArrowTop = ImageManager.loadImage(dir + "teamArrowTop.png");
        teamArrowCorner = ImageManager.loadImage(dir + "teamArrowCorner.png");
        shadeImage = ImageManager.loadImage(dir + "shadeImage.png");
        translucenceBImage = ImageManager.loadImage(dir + "translucenceBImage.png");
        translucenceRImage = ImageManager.loadImage(dir + "translucenceRImage.png");
        translucenceSelectImage = ImageManager.loadImage(dir + "translucenceSelectImage.png");
        translucenceUnselectImage = ImageManager.loadImage(dir + "translucenceUnselectImage.png");
        lockOverlay = ImageManager.loadImage(dir + "lockOverlay.png");
        itemFrame = ImageManager.loadImage(dir + "itemFrame.png");
        teamLrImage = ImageManager.loadImage(dir + "teamLrImage.png");
        teamUdImage = ImageManager.loadImage(dir + "teamUdImage.png");
        triangleImage = ImageManager.loadImage(dir + "triangleImage.png");
        pageIcon = ImageManager.loadImage(dir + "pageIcon.png");
        autoImage = ImageManager.loadImage(dir + "autoImage.png");
        puding0Image = ImageManager.loadImage(dir + "puding0Image.png");
        targetMarker = ImageManager.loadImage(dir + "targetMarker.png");
        buffIcon = ImageManager.loadImage(dir + "buffIcon.png");
        shadow = ImageManager.loadImage(dir + "shadow.png");
        mapTeamImage = ImageManager.loadImage(dir + "mapTeamImage.png");
        arrows = ImageManager.loadImage(dir + "arrows.png");

        // Numbered sets append the index to a stem: softKey0.png is the left button and
        // softKey1.png the right, matching the two slots.
        softKeyImages = new Image[2];
        for (int i = 0; i < softKeyImages.length; i++) {
            softKeyImages[i] = ImageManager.loadImage(dir + "softKey" + i + ".png");
        }
        // number0.png to number3.png fill the four ornament rows and number4.png the filler, by
        // array index.
        numberImages = new Image[5];
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = ImageManager.loadImage(dir + "number" + i + ".png");
        }
        // cloud0.png to cloud2.png fill the three cloud slots in order.
        cloudImages = new Image[3];
        for (int i = 0; i < cloudImages.length; i++) {
            cloudImages[i] = ImageManager.loadImage(dir + "cloud" + i + ".png");
        }
        // Row 0 is an empty array, so only row 1 is indexed, by status minus one: status 3 reads
        // itemIcons[1][2], loaded from itemIcon2.png, and skillIcons the same way from
        // skillIcon2.png. Reading row 0 at any index throws.
        itemIcons = new Image[][]{new Image[0], new Image[6]};
        skillIcons = new Image[][]{new Image[0], new Image[6]};
        // One loop fills both row-1 arrays, so item and skill icons share index i.
        for (int i = 0; i < 6; i++) {
            itemIcons[1][i] = ImageManager.loadImage(dir + "itemIcon" + i + ".png");
            skillIcons[1][i] = ImageManager.loadImage(dir + "skillIcon" + i + ".png");
        }
        // Files are named by frame, then status index: frame 1, status 4 is statusIcons[1][3] from
        // statusIcon1_3.png.
        statusIcons = new Image[2][6];
        for (int f = 0; f < statusIcons.length; f++) {
            for (int i = 0; i < statusIcons[f].length; i++) {
                statusIcons[f][i] = ImageManager.loadImage(dir + "statusIcon" + f + "_" + i + ".png");
            }
        }

        // Skins for the five button states: a top edge (0) and a top-right corner (1); TileFrame
        // turns them for the other edges and corners and fills the middle with the state colour.
        // Styles 1 and 2 (states 2 and 3) read 11 entries and need the side piece 9.
        Image[][] pressed = new Image[5][11];
        // Every state loads its own edge and corner, skinEdge0.png and skinCorner0.png through
        // skinEdge4.png and skinCorner4.png; slots 2 to 8 and 10 are left null in all rows, and
        // slot 9 in rows 0, 1 and 4.
        for (int i = 0; i < pressed.length; i++) {
            pressed[i][0] = ImageManager.loadImage(dir + "skinEdge" + i + ".png");
            pressed[i][1] = ImageManager.loadImage(dir + "skinCorner" + i + ".png");
        }
        pressed[2][9] = ImageManager.loadImage(dir + "skinKnob.png");
        // State 3 reuses the very Image object of state 2 rather than loading skinKnob.png twice.
        pressed[3][9] = pressed[2][9];
        // The frame skin is an outline only: no middle tile and no colours.
        Image[][] normal = new Image[1][9];
        // Only the edge and corner are loaded; slots 2 to 8 of the frame skin stay null.
        normal[0][0] = ImageManager.loadImage(dir + "frameEdge.png");
        normal[0][1] = ImageManager.loadImage(dir + "frameCorner.png");
        // Both skin arrays are complete before they are handed over, and this call comes before
        // the getInstance call below.
        Theme.init(pressed, normal);

        // 0 tooltip page text, 1 counters, 3 item counts, 4 to 10 floating buff texts by kind,
        // 11 hotbar slot numbers.
        int[] colors = {0xFFFFFF, 0xF7E7A0, 0xDAC7B6, 0xFFFF80, 0x40FF40, 0xFF4040, 0xFF9900,
                0x40E0FF, 0xFFFFFF, 0xFFD700, 0xFF40FF, 0xE0E0E0};
        // One style per colour at the same index, all anchored at the bottom with zero for the
        // other two arguments; e.g. table[3] writes item counts in 0xFFFF80.
        TextLayout[] table = new TextLayout[colors.length];
        for (int i = 0; i < table.length; i++) {
            table[i] = new TextLayout(colors[i], 0, TextLayout.ANCHOR_BOTTOM, 0);
        }
        // Installed through getInstance once all twelve styles exist.
        Theme.getInstance().setColorTable(table);

        // Both flags are raised only after every assignment above has run, so while either is
        // false some image fields may still be null.
        numberFontsReady = true;
        allImagesLoaded = true;
    }

    /**
     * Returns the indexed image with this id, or null when it is out of range or not loaded.
     */
    public static Image getImage(int id) {
        // Asks the shared ImageManager.instance, so ImageManager must be set up before the first
        // lookup.
        return ImageManager.instance.getIndexedImage(id);
    }

    /**
     * Same as getImage, for ids held as long such as faceIds entries.
     */
    public static Image getImageById(long id) {
        // The cast keeps the low 32 bits of the id, which the values in faceIds fit whole.
        return ImageManager.instance.getIndexedImage((int) id);
    }

    /**
     * Returns the rich-text token that shows this face, "[imgface]" + its index in faceIds +
     * "[/imgface]", e.g. "[imgface]3[/imgface]" for faceIds[3]. An id not in the table is used
     * as the index.
     */
    public static String getFaceLabel(long faceId) {
        // The id itself is the fallback index. With the current table every id 0 to 19 sits at its
        // own index, so faceId 7 gives "[imgface]7[/imgface]" either way, and faceId 25, not in
        // the table, gives "[imgface]25[/imgface]".
        long index = faceId;
        for (int i = 0; i < faceIds.length; i++) {
            // The first match wins and ends the search, so a duplicate id later in the table is
            // never reached.
            if (faceIds[i] == faceId) {
                index = i;
                break;
            }
        }
        return "[imgface]" + index + "[/imgface]";
    }

    /**
     * Outlines the cell at (x, y), w by h, with a two-pixel yellow frame inside its edges.
     */
    public static void drawSelection(Graphics g, int x, int y, int w, int h) {
        // Sets the colour on g, which stays yellow for whatever the caller draws next.
        g.setColor(0xFFFF00);
        // The outer outline is drawn with size w - 1 by h - 1 from (x, y), and the inner one
        // starts one step in with size w - 3 by h - 3, so it sits right inside the outer one on
        // every side; e.g. w 20 gives sizes 19 and 17.
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * Draws the focus cursor, a two-pixel orange frame around a ListBox cell centred on (x, y).
     */
    public static void drawCursor(Graphics g, int x, int y) {
        // Halving converts the centre to the top-left corner; an odd size rounds down, e.g.
        // cellWidth 25 at x 100 gives left 88.
        int left = x - ListBox.cellWidth / 2;
        int top = y - ListBox.cellHeight / 2;
        // Leaves g set to this orange afterwards.
        g.setColor(0xFF7200);
        g.drawRect(left, top, ListBox.cellWidth - 1, ListBox.cellHeight - 1);
        g.drawRect(left + 1, top + 1, ListBox.cellWidth - 3, ListBox.cellHeight - 3);
    }

    /**
     * Draws the drawSelection frame around a ListBox cell centred on (x, y), the selected cell.
     */
    public static void drawCentered(Graphics g, int x, int y) {
        // Same centring as drawCursor, handing the full cell size to drawSelection, so the two
        // frames cover the same cell in different colours.
        drawSelection(g, x - ListBox.cellWidth / 2, y - ListBox.cellHeight / 2, ListBox.cellWidth,
                ListBox.cellHeight);
    }
}
