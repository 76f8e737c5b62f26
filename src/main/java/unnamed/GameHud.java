/*
 * Draws the in-game heads-up display and turns touches on it into key events for the PlayingModule
 * controller. The four-argument paint draws the hero and target frames, buffs, party rows, radar,
 * side chat, the control panel, tickers, items, cast bars and the experience strip. The
 * two-argument paint draws the scrolling banners and hint animations. The static mode picks the
 * controls: 1 is a direction pad with a right-hand hotbar column, 2 an on-screen 5×4 keypad, and
 * any other value a bottom hotbar. Pointer handlers hit-test against layout values stored during
 * painting, so painting must run before touches are handled.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public class GameHud {

    /**
     * Set by clickCell when a touch lands on cell index 9 of the right-hand grid. clearPending
     * then releases key -5 and clears the flag.
     */
    static boolean escapePressed = false;
    public static int mapSize;
    public static int mapX;
    /**
     * Static but assigned in the constructor, so the static clickCell and clearPending send keys
     * to the controller passed to the most recently built instance.
     */
    static PlayingModule controller;
    /**
     * Loaded lazily by drawPanel from "/p/0.png" to "/p/9.png" and shared by all instances. Index
     * 6 is the idle direction pad, 7 the pressed pad and 8 the page indicator. The other indexes
     * are faces for the function buttons, picked through slotOrder.
     */
    public static Image[] icons;
    /**
     * Top-left corner of the direction pad as last drawn in mode 1. hitPanel and getMenuBounds
     * measure touches against it.
     */
    static int panelX;
    static int panelY;
    /**
     * Right edge used by paintChatLines to anchor the target text. drawPanel sets it to the left
     * edge of the function-button column in mode 1 and to the view width in the other modes.
     */
    static int textX;
    /**
     * Width of the pad image, set when the pad is drawn. hitPanel uses it together with the height
     * of icons[6].
     */
    static int panelWidth;
    /**
     * Layout selector: 1 is the direction pad plus hotbar column, 2 the on-screen keypad, and any
     * other value the bottom hotbar bar.
     */
    public static int mode = 0;
    /**
     * Column count of the mode 1 hotbar grid. drawPanel and onPointerDown divide by it, so mode 1
     * needs a value above zero.
     */
    public static int columns = 0;
    public static int slotSize = 34;
    /**
     * Number of hotbar cells in the mode 1 grid. Grid indexes from slotCount upward belong to the
     * function buttons listed in slotOrder.
     */
    public static int slotCount = 0;
    public static int lineHeight = 24;
    /**
     * Left edge of the nine-cell hotbar row. paintSlots, drawPanel and onPointerDown recompute it
     * as (screen width − 9 × (cellWidth + 1)) / 2.
     */
    static int panelLeft = TitledWindow.iconWidth + 5;
    static int panelTop = TitledWindow.iconWidth + 5;

    // 右侧功能按钮对应的图标序号
    public static int[] slotOrder = {4, 0, 2, 3};
    /**
     * Transform argument used when drawing the pad image. hitPanel sets it to match the held
     * direction, and it returns to 0 on release.
     */
    private static int edgeCode = 0;
    /**
     * Direction code held through the pad: -1 up, -2 down, -3 left, -4 right, or 0 when none is
     * held. sendPending re-sends it as a hold on every call.
     */
    private static int pendingKey = 0;

    /**
     * Vertical extent of the hotbar touch area as last painted. In mode 1, slotsBottom also covers
     * the function buttons under the hotbar cells.
     */
    static int slotsTop = 0;
    static int slotsBottom = 0;
    public static boolean showIcons = true;
    /**
     * Whether the mode 2 keypad is on screen. setKeypadSize reads it to place keypadTop, and
     * setExpanded flips it.
     */
    public static boolean keypadVisible = true;
    public static int keyWidth = 60;
    public static int keyHeight = 40;
    /**
     * Top of the keypad. When the keypad is hidden it equals the view height, so the bars, hotbar
     * row and inventory anchored to it drop to the bottom.
     */
    static int keypadTop = 0;
    public static boolean debugFlag = false;
    /**
     * Position of the last pointer-down. The drag checks in onPointerMove and onPointerClick
     * compare against it.
     */
    int lastX;
    int lastY;
    /**
     * True from a mode 1 pointer-down until a click or drag clears it. sendPending uses it to
     * choose between a single tap and a repeating hold.
     */
    boolean pressed;

    /**
     * X position of the muted first message in paintRecentMessages while that line is too wide for
     * the screen and scrolls.
     */
    private int scrollOffset;

    // 工具栏按钮区域
    private int buttonX, buttonY, buttonW, buttonH;
    /**
     * Position of the optional snap image, set in paintSmallMap. A pointer-down inside it sets
     * snapClicked, and onPointerClick consumes that flag.
     */
    private int snapX, snapY;
    /**
     * Set when a mode 2 pointer-down lands on the keypad toggle button drawn under the radar. The
     * following click flips the keypad and clears it.
     */
    private boolean toggleClicked;
    private boolean snapClicked;
    Image[] keyIcons;

    // 状态条颜色
    private int[] bgColors = {787456, 7956815, 2823936, 3757919, 4285292,
            5142659, 4351342, 2823936, 7956815, 787456,};
    /**
     * Each colour array supplies the ten one-pixel rows of the stat bar in drawStatBars, top to
     * bottom. bgColors fills the whole track, this array the HP part and mpColors the MP part.
     */
    private int[] hpColors = {787456, 7956815, 2823936, 16744706, 16760833,
            16768769, 16744706, 2823936, 7956815, 787456,};
    private int[] mpColors = {787456, 7956815, 2823936, 16715521, 16723232,
            16725543, 16715522, 2823936, 7956815, 787456,};

    /**
     * One hint animation for each drawHint type, 0 to 2.
     */
    final int layerCount = 3;
    /**
     * Per-hint frame counters. drawHint draws only while a counter is below 20, and paint stops
     * incrementing at 1000. Starting at 1000 keeps every hint hidden until resetCounter sets one
     * to 0.
     */
    int[] counters = {1000, 1000, 1000};

    private Image snapImage = null;
    private int snapW = -1;
    private int snapH = -1;

    /**
     * Hotbar cell under the finger, or -1. Drawn with a selection frame, and fired by flushPending
     * or by a mode 2 click.
     */
    int selectedSlot = -1;
    /**
     * Index into slotOrder of the function button pressed in mode 1, or -1.
     */
    int selectedKey = -1;
    /**
     * Size of the soft-key hit areas in the bottom corners. drawPanel overwrites both with the
     * size of the image it actually draws.
     */
    int buttonWidth = TitledWindow.iconWidth;
    int buttonHeight = TitledWindow.buttonHeight;
    /**
     * Bottom edge of the soft-key row. onEdgeTouch accepts only pointerY strictly between menuY -
     * buttonHeight and menuY.
     */
    int menuY = 0;
    private final int maxDistance = 1 * 100000;

    /**
     * Key codes of the 20 keypad cells in row-major order, five per row, parallel to keyLabels. A
     * touch at row r and column c selects index r × 5 + c, so row 1, column 2 gives index 7, the
     * UP code -1.
     */
    final int[] keyCodes = {
            -6, // L
            42, // *
            48, // 0
            35, // #
            -7, // R
            49, // 1
            50, // 2
            -1, // UP
            51, // 3
            52, // 4
            53, // 5
            -3, // LEFT
            -5, // OK
            -4, // RIGHT
            54, // 6
            55, // 7
            56, // 8
            -2, // DOWN
            57, // 9
            maxDistance
    };

    /**
     * Text drawn on keypad cells whose code has no icon, in the same order as keyCodes.
     */
    final String[] keyLabels = {
            "L", "*", "0", "#",
            "R", "1", "2", "UP",
            "3", "4", "5", "LEFT",
            "OK", "RIGHT", "6", "7",
            "8", "DOWN", "9", ""
    };

    /**
     * Keypad cell under the finger in mode 2, or -1. The row and column arithmetic can reach past
     * the 20 entries, which hasSelection rejects.
     */
    int hoverKey = -1;

    /**
     * Shortcut code of a touched ToolbarItem. sendPending fires it once or as a repeating hold,
     * and flushPending taps it on release.
     */
    int pendingAction = 0;
    /**
     * Server time of the touch that set pendingAction. sendPending waits until 500 units have
     * passed before acting.
     */
    long pressTime = 0;
    /**
     * Zero until the first hold event is sent, then the server time of the latest hold repeat.
     */
    long repeatTime = 0;

    private Ship hero; //英雄
    private TargetLock targetLock; //目标锁定
    GameView view;

    private int chatScroll; //聊天滚动
    private int mapScroll;

    /**
     * Both stay 0. paint draws the hero's block at this point, and paintEntity compares its
     * position against them to recognise the hero's block for the cheat-mode numbers.
     */
    private final int highlightX;
    private final int highlightY;

    public GameHud(Ship hero, TargetLock targetLock, GameView view, PlayingModule controller) {
        this.controller = controller;
        this.hero = hero;
        this.targetLock = targetLock;
        this.view = view;

        // Both banners start 50 px past the right edge, so the first message slides in from off
        // screen.
        chatScroll = Window.getDisplay().getWidth() + 50;
        mapScroll = Window.getDisplay().getWidth() + 50;
        highlightX = 0;
        highlightY = 0;
        // Sizes the keypad from the view now. setExpanded recomputes it when the keypad is
        // toggled.
        setKeypadSize(view.getWidth(), view.getHeight());

        snapImage = ImageManager.loadImageOrEmpty("/p/snap.png");
        snapW = snapImage.getWidth();
        snapH = snapImage.getHeight();
        // A 1×1 result from the loader counts as no image. With snapW at -1, the test x >= snapX
        // && x <= snapX - 1 can never pass, so no snap click is registered.
        if (snapW == 1 && snapH == 1) {
            snapImage = null;
            snapW = -1;
            snapH = -1;
        }
    }

    /**
     * 设置键盘尺寸
     *
     * @param viewW 视图宽度
     * @param viewH 视图高度
     */
    public static void setKeypadSize(int viewW, int viewH) {
        // Five equal columns. Rows are 40 px tall in portrait and 30 px in landscape, and the four
        // rows stack up from the bottom. Example: a 480×800 view gives keyWidth 96, keyHeight 40
        // and keypadTop 640; with the keypad hidden, keypadTop stays 800.
        keyWidth = viewW / 5;
        keyHeight = viewW < viewH ? 40 : 30;
        keypadTop = viewH;
        if (keypadVisible) {
            keypadTop = viewH - keyHeight * 4;
        }
    }

    /**
     * 绘制目标信息（头像、名字、血条）
     */
    private void paintTarget(Graphics graphics, int xPos) {
        // Nothing is drawn without a locked target.
        if (targetLock.getTarget() == null) {
            return;
        }
        // Avatars of category 1 and class 9 get no frame here. When the hero has no matching lines
        // for them, paintChatLines shows their name instead.
        if (targetLock.getTarget() instanceof Avatar
                && ((Avatar) targetLock.getTarget()).getCategory() == 1
                && ((Avatar) targetLock.getTarget()).getClassId() == 9) {
            return;
        }

        // step records how far drawing got, so the logged message names the stage where a
        // Throwable was caught.
        int step = 0;
        try {
            int oldclipX = graphics.getClipX();
            int oldclipY = graphics.getClipY();
            int oldclipW = graphics.getClipWidth();
            int oldclipH = graphics.getClipHeight();
            step = 1;

            // Ship targets reuse paintEntity with the name label turned on. Every other target
            // gets a portrait, a bar and a badge built below.
            if (targetLock.getTarget() instanceof Ship) {
                paintEntity(graphics, (Ship) targetLock.getTarget(), xPos, 0, true, false);
            } else {
                step = 3;
                Image avatarbg = ImageLib.avatarFrame;
                int headWidth = avatarbg.getWidth();
                Avatar obstacle;
                Image img;
                int yPos;
                boolean showLevel;
                boolean showDead;
                int iconX;
                int iconY;
                if (targetLock.getTarget() instanceof Avatar
                        && (obstacle = (Avatar) targetLock.getTarget()).getCategory() == 0) {
                    int index = 0;
                    // The portrait family comes from the kind: kinds 1 and 2 give family 1, kind 3
                    // gives family 2, and any other kind gives family 0.
                    if (obstacle.getKind() == 2 || obstacle.getKind() == 1) {
                        index = 1;
                    } else if (obstacle.getKind() == 3) {
                        index = 2;
                    }
                    // The level difference picks one of three portraits in the family. A
                    // difference of 10 or more gives variant 2 with no level shown, -10 or less
                    // gives variant 0, and anything between gives variant 1. Example: kind 3 with
                    // the target 12 levels above the hero uses targetHeads[2 × 3 + 2], index 8.
                    int offset = obstacle.getLevel() - hero.getLevel();
                    int s2;
                    if (offset >= 10) {//在前面
                        s2 = 2;
                        showLevel = false;
                    } else if (offset <= -10) { //在后面
                        showLevel = true;
                        s2 = 0;
                    } else { //在同一层
                        showLevel = true;
                        s2 = 1;
                    }
                    img = ImageLib.getImage(ImageLib.targetHeads[index * 3 + s2]);
                    if (img != null) {
                        // Each family has its own badge inset and reported width. Family 1 trims 4
                        // px, so the bar starts 4 px further left.
                        if (index == 0) {
                            headWidth = img.getWidth();
                            iconX = 5;
                            iconY = 4;
                        } else if (index == 1) {
                            headWidth = img.getWidth() - 4;
                            iconX = 12;
                            iconY = 11;
                        } else {
                            headWidth = img.getWidth();
                            iconX = 17;
                            iconY = 10;
                        }
                        // The death icon is possible only for variants 0 and 1. Variant 2 shows
                        // neither a death icon nor a level, because showLevel is also false there.
                        if (s2 != 2) {
                            showDead = obstacle.getHp() == 0;
                            yPos = 1;
                        } else {
                            showDead = false;
                            yPos = 1;
                        }
                    } else {
                        // A missing portrait image falls back to the plain avatar frame with its
                        // default insets. showLevel keeps the value chosen from the level
                        // difference.
                        iconY = 4;
                        yPos = 0;
                        iconX = 7;
                        showDead = false;
                        img = avatarbg;
                    }
                } else {
                    // Targets that are not category 0 avatars always use the plain frame and show
                    // their level.
                    iconY = 4;
                    yPos = 0;
                    iconX = 7;
                    showDead = false;
                    img = avatarbg;
                    showLevel = true;
                }
                // On screens 1024 px wide or more, the badge insets are doubled.
                if (Window.getDisplay().getWidth() >= 1024) {
                    iconX *= 2;
                    iconY *= 2;
                }

                step = 4;

                // The bar starts after the portrait plus one cap width. drawGauge lays the empty
                // track and its right cap, and a second, mirrored cap (transform 2) closes the
                // left end.
                int barX = ImageLib.gaugeCap.getWidth() + headWidth;
                drawGauge(graphics, xPos + barX, 0 + yPos, lineHeight);
                ImageManager.drawImage(ImageLib.gaugeCap,
                        graphics,
                        xPos + barX - ImageLib.gaugeCap.getWidth(),
                        0 + yPos,
                        2);

                step = 7;

                int maxHP = ((Entity) targetLock.getTarget()).getMaxHp();

                int hpx = barX + xPos;
                int hpy = 0 + yPos + 1;
                int blood;
                // A non-positive maximum draws no fill. The 1L keeps the product in long
                // arithmetic before dividing. Example: 750 of 1000 HP with lineHeight 24 gives an
                // 18 px fill.
                if (maxHP <= 0) {
                    blood = 0;
                } else {
                    blood = (int) (((Entity) targetLock.getTarget()).getHp() * 1L * lineHeight / maxHP);
                }

                step = 9;

                if (blood > 0) {
                    // The strip's row 2 is used when the hero's distance to the target is 0, and
                    // row 1 otherwise.
                    drawSegments(graphics, hero.getDistanceTo(targetLock.getTarget()) == 0 ? 2 : 1, hpx, hpy, blood);
                }
                // The portrait is drawn after the bar, so it covers the bar's left end.
                graphics.drawImageAligned(img,
                        xPos,
                        0, 20);

                if (showDead) {
                    graphics.drawImageAligned(ImageLib.deadIcon,
                            xPos + iconX - 2,
                            iconY + 0 - 2,
                            20);
                } else if (showLevel) {
                    DialogFactory.drawLevel(graphics,
                            ((Entity) targetLock.getTarget()).getLevel(),
                            xPos + iconX,
                            iconY + 0);
                }
                step = 10;
                // Restoring the clip saved at entry keeps any clip left by the image helpers from
                // cutting off the name.
                graphics.setClip(oldclipX, oldclipY, oldclipW, oldclipH);

                if (targetLock.getTarget() instanceof Avatar) {
                    int h = 0 + yPos + 6;
                    if (Window.getDisplay().getWidth() >= 1024) {
                        h = h + 5;
                    }
                    // The x passed is the portrait's right edge plus half the measured name width.
                    // Wide screens move the tag 5 px lower.
                    OverlayRenderer.drawNameTag(targetLock.getTarget(),
                            graphics,
                            img.getWidth() + xPos
                                    + TextLayout.measureWidth(((Entity) targetLock.getTarget()).getName()) / 2,
                            h,
                            false,
                            true);
                } else if (targetLock.getTarget() instanceof Ship) {
                    OverlayRenderer.drawEntityLabel(targetLock.getTarget(),
                            graphics,
                            img.getWidth() + xPos
                                    + TextLayout.measureWidth(((Entity) targetLock.getTarget()).getName()) / 2,
                            0 + yPos + 5,
                            false,
                            true);
                }
            }

        } catch (Throwable t) {
            // On any failure, the stage is logged and the rest of the target frame is skipped for
            // this frame.
            t.printStackTrace();
            StreamUtil.logException(t, "paintTarget:" + step);
        }
    }

    /**
     * 绘制简易血条
     */
    public static void drawGauge(Graphics graphics, int x, int y, int width) {
        // Draws the empty track, row 0, for width pixels from x, then a cap at x + width.
        drawSegments(graphics, 0, x, y, width);
        graphics.drawImageAligned(ImageLib.gaugeCap, x + width, y, 4 | 0x10);
    }

    /**
     * 绘制血条的线
     */
    public static void drawSegments(Graphics graphics, int line, int x, int y, int width) {
        // The strip holds four rows: 0 is the track, 1 and 2 are HP colours, 3 is MP. A line of 4
        // or more draws nothing, and filled rows sit one pixel higher than the track.
        if (line >= 4) {
            return;
        }
        if (line > 0) {
            y--;
        }
        // H holds the strip's width, which is the tile length, and w holds the height of one of
        // its four rows.
        int H = ImageLib.gaugeStrip.getWidth();
        int w = ImageLib.gaugeStrip.getHeight() / 4;
        int Y = line * w;
        int a;
        // Tiles the chosen row until width is used up. Example: a strip 10 px wide and width 24
        // give pieces of 10, 10 and 4 px at x, x + 10 and x + 20.
        for (; width > 0; width -= a, x += a) {
            a = H;
            if (width <= H) {
                a = width;
            }
            ImageManager.drawImageClipped(ImageLib.gaugeStrip,
                    graphics, 0, Y, a, w, x, y);
        }
    }

    private void drawBadge(Graphics graphics, int x, int y, String cmd) {
        // lookupStatus returns 0 when there is no status icon. Otherwise its 1-based index picks
        // skillIcons[1][index - 1].
        int index = ItemRegistry.getInstance().lookupStatus(cmd);
        if (index != 0) {
            graphics.drawImageAligned(ImageLib.skillIcons[1][index - 1], x + 1, y + 2, 33);
        }
    }

    private void drawArrow(Graphics graphics, int xOffset, int yOffset, Image tex, Image horIcon, Image corner) {
        // Marks a radar point that lies outside the map square. The caller only comes here when
        // one offset reaches half, so the larger offset is at least half and decides which edge
        // gets the marker.
        int half = mapSize / 2;

        // In this branch the x offset dominates, so xOffset < half can only mean xOffset <= -half,
        // a point to the left. The y offset then either slides the side arrow along that edge or
        // selects a corner image.
        if (Math.abs(xOffset) > Math.abs(yOffset)) {
            //水平轴
            if (xOffset < half) {

                int ax = mapX; //左边

                if (Math.abs(yOffset) < half) {
                    //水平轴中心

                    graphics.drawImageAligned(tex,
                            ax,
                            half + 2 + yOffset,
                            6);

                } else if (yOffset < half) {
                    //左上角

                    ImageManager.drawImage(corner,
                            graphics,
                            ax, 2,
                            2);

                } else {
                    //左下角

                    ImageManager.drawImage(corner,
                            graphics,
                            ax, mapSize + 2 - corner.getHeight(),
                            3);

                }

            } else {
                //右边

                int ax = mapX + mapSize;

                // Right edge: the side arrow is mirrored with transform 2 and kept inside the map.
                // The corners use transforms 0 and 1 so the corner image points outward.
                if (Math.abs(yOffset) < half) {
                    //水平轴右边中心

                    ImageManager.drawImage(tex,
                            graphics,
                            ax - tex.getWidth(),
                            half + 2 + yOffset - tex.getHeight() / 2,
                            2);

                } else if (yOffset < half) {
                    //右上角

                    ImageManager.drawImage(corner,
                            graphics,
                            ax - corner.getWidth(), 2,
                            0);

                } else {
                    //右下角

                    ImageManager.drawImage(corner,
                            graphics,
                            ax - corner.getWidth(), mapSize + 2 - corner.getHeight(),
                            1);

                }
            }
        } else {
            //垂直轴
            if (yOffset < half) {
                //上边

                int ay = 2;

                // Vertical edges: a point within half horizontally slides the top or bottom arrow
                // along that edge, and any other point falls into a corner as on the horizontal
                // edges.
                if (Math.abs(xOffset) < half) {
                    //垂直轴上边中心

                    graphics.drawImageAligned(horIcon,
                            half + mapX + xOffset,
                            ay,
                            17);

                } else if (xOffset < half) {
                    //左上角

                    ImageManager.drawImage(corner,
                            graphics,
                            mapX, ay,
                            2);

                } else {
                    //右上角

                    ImageManager.drawImage(corner,
                            graphics,
                            mapX + mapSize - corner.getWidth(), ay,
                            0);

                }

            } else {
                //下边

                int ay = mapSize + 2;

                // The bottom arrow reuses horIcon flipped with transform 1 and sits inside the
                // map's lower border.
                if (Math.abs(xOffset) <= half) {
                    //垂直轴下边方向

                    ImageManager.drawImage(horIcon,
                            graphics,
                            half + mapX + xOffset - horIcon.getWidth() / 2,
                            ay - horIcon.getHeight(),
                            1);

                } else if (xOffset < half) {
                    //左下角

                    ImageManager.drawImage(corner,
                            graphics,
                            mapX, ay - corner.getHeight(),
                            3);

                } else if (xOffset > half) {
                    //右下角

                    ImageManager.drawImage(corner,
                            graphics,
                            mapX + mapSize - corner.getWidth(), ay - corner.getHeight(),
                            1);

                }
            }
        }
    }

    /**
     * 绘制队友信息
     */
    private void drawPlayerRow(Graphics graphics, Ship player, int xPos, int yPos) {
        // Draws one party row: portrait frame, level or death icon, then 43 px HP and MP gauges.
        int oldclipX = graphics.getClipX();
        int oldclipY = graphics.getClipY();
        int oldclipW = graphics.getClipWidth();
        int oldclipH = graphics.getClipHeight();

        int x = xPos + ImageLib.avatarFrame.getWidth();
        int y = yPos + 1;
        graphics.drawImageAligned(ImageLib.avatarFrame, xPos, yPos, 0);

        // Wide screens place the badge at larger insets to match the bigger frame.
        if (Window.getDisplay().getWidth() >= 1024) {
            if (player.getHp() == 0) {
                graphics.drawImageAligned(ImageLib.deadIcon,
                        xPos + 15,
                        yPos + 8, 20);
            } else {
                DialogFactory.drawLevel(graphics,
                        player.getLevel(),
                        xPos + 17,
                        yPos + 10);

            }

        } else {
            if (player.getHp() == 0) {
                graphics.drawImageAligned(ImageLib.deadIcon,
                        xPos + 5,
                        yPos + 2, 20);
            } else {
                DialogFactory.drawLevel(graphics,
                        player.getLevel(),
                        xPos + 7,
                        yPos + 4);
            }
        }

        drawGauge(graphics, x, yPos, 43);
        drawGauge(graphics, x, ImageLib.gaugeCap.getHeight() + yPos, 43);

        graphics.setColor(0);

        int maxHp = player.getMaxHp();
        int maxMp = player.getMaxMp();
        int blood;
        if (maxHp <= 0) {
            blood = 0;
        } else {
            // Integer fill width, clamped to 43. Example: 300 of 600 HP gives 21 px.
            blood = player.getHp() * 43 / maxHp;
        }
        if (blood > 0) {
            int blood_1 = blood;
            if (blood > 43) {
                blood_1 = 43;
            }
            drawSegments(graphics, hero.getDistanceTo(player) == 0 ? 2 : 1, x, y,
                    blood_1);
        }

        int mp;
        if (maxMp <= 0) {
            mp = 0;
        } else {
            mp = player.getMp() * 43 / maxMp;
        }
        if (mp > 0) {
            // MP uses strip row 3, drawn 6 px below the HP fill.
            drawSegments(graphics, 3, x, 6 + y, mp > 43 ? 43 : mp);
        }
        // A yellow rectangle around portrait and bars marks the row of the locked target.
        if (player == targetLock.getTarget()) {
            //画方框
            graphics.setColor(0xFFFF00);
            graphics.drawRect(xPos, yPos, ImageLib.avatarFrame.getWidth() + 43 + 2, ImageLib.avatarFrame.getHeight() - 1);
        }
        graphics.setClip(oldclipX, oldclipY, oldclipW, oldclipH);
        // The leader icon goes right of the bars when this player's id equals the primary id of
        // the hero's group.
        if (hero.getHooks() != null && player.getId() == hero.getHooks().getPrimaryId()) {
            ImageManager.drawImageClipped(ImageLib.leaderIcon, graphics,
                    0, 0,
                    ImageLib.leaderIcon.getWidth(), ImageLib.leaderIcon.getHeight(),
                    x + 43 + 4, y);
        }
    }

    /**
     * 绘制底栏（技能栏+快捷键）
     */
    private void drawPanel(Graphics graphics, boolean showChat) {
        // Mode 1 draws the direction pad at the lower left and a right-aligned grid: slotCount
        // hotbar cells, then four function buttons.
        if (mode == 1) {
            if (icons == null) {
                icons = new Image[10];
                for (int i = 0; i < 10; i++) {
                    icons[i] = ImageManager.loadImage("/p/" + i + ".png");
                }
            }

            // While a direction is held the pressed pad image is used, and edgeCode is passed as
            // its transform.
            Image panel = icons[pendingKey == 0 ? 6 : 7];

            panelX = 5;
            // The pad's bottom sits 40 px above the view bottom, or four fifths down on wide
            // screens. It is then raised by the image height.
            panelY = view.getHeight() - 40;
            if (Window.getDisplay().getWidth() >= 1024) {
                panelY = view.getHeight() * 4 / 5;
            }

            if (panel != null && showIcons) {
                panelWidth = panel.getWidth();
                panelY = panelY - panel.getHeight();

                ImageManager.drawImage(panel,
                        graphics,
                        panelX, panelY,
                        edgeCode);
            }

            Slot[] slots = HotbarStore.INSTANCE.getSlotArray();

            int x = view.getWidth() - columns * slotSize;
            // Centres the hotbar cells plus four buttons vertically. Example: height 480, 8 slots,
            // 2 columns and slotSize 34 give (12 × 34) / 2 = 204 px of grid, so the top is (480 −
            // 204) / 2 = 138.
            int y = (view.getHeight() - (slotCount + 4) * slotSize / columns) / 2;
            int a1 = slotSize >> 1;

            slotsTop = y;
            boolean evenRow = false;
            for (int i = 0; i < slotCount && i < slots.length; i++) {

                // 技能图标
                int px = x + a1;
                int py = y + a1;
                // Cells fill in pairs: evenRow marks the second cell, which moves one slot right,
                // and y advances after it. With one column, y advances after every cell.
                if (evenRow) {
                    px += slotSize;
                }
                Slot slot = slotAt(i);
                if (slot != null) {
                    slot.draw(graphics, px, py);
                }
                if (i == selectedSlot) {
                    ImageLib.drawSelection(graphics,
                            px - a1, py - a1,
                            slotSize, slotSize);
                }
                // 序号
                Theme.getInstance().getColor(11)
                        .drawAligned(graphics,
                                "" + (i + 1),
                                px - 3, py - ListBox.cellHeight + 4 + 2,
                                7, 10, 20);

                if (evenRow || columns < 2) {
                    y += slotSize;
                }
                if (columns > 1) {
                    evenRow = evenRow == false;
                }
            }


            // The page indicator uses frame 0 for page 0 and frame 1 for any other page. The page
            // number, shown 1-based, sits 35 or 88 px below its top.
            if (icons[8] != null) {
                int b = HotbarStore.INSTANCE.getPage();
                int page = b == 0 ? 0 : 1;
                int hx = view.getWidth() - icons[8].getWidth();
                int hy = slotsTop + slotCount * slotSize / (columns * 2) - icons[8].getHeight() / 2;
                ImageManager.drawImage(icons[8], graphics,
                        hx, hy,
                        page);

                int ny = hy + (b == 0 ? 35 : 88);
                TextLayout font = Theme.getInstance().getColor(3);
                b++;
                font.drawAligned(graphics, "" + b, hx, ny,
                        17, 11, 3);
            }

            // Function buttons continue the same grid right under the hotbar cells, so touch index
            // slotCount + k maps to slotOrder[k].
            int kx = view.getWidth() - columns * slotSize;
            int ky = slotsTop + slotSize * slotCount / columns;
            boolean pad = false;

            for (int i = 0; i < slotOrder.length && i < 4; i++) {
                int px = kx + a1;
                int py = ky + a1;
                if (pad) {
                    px += slotSize;
                }
                Image ico = icons[slotOrder[i]];
                // Button face 0 depends on context: icons[9] while the controller has a current
                // action, icons[1] for a target at distance 0, and icons[5] for an active avatar
                // target. At distance 0, icons[5] also needs the avatar to be dead.
                if (slotOrder[i] == 0) {

                    if (controller.getCurrentAction() != null) {
                        ico = icons[9];
                    } else if (targetLock.getTarget() != null) {

                        if (hero.getDistanceTo(targetLock.getTarget()) == 0) {
                            ico = icons[1];
                            if (targetLock.getTarget() instanceof Avatar) {
                                Avatar obs = ((Avatar) targetLock.getTarget());
                                if (obs.isDead()
                                        && obs.isActive2()) {
                                    ico = icons[5];
                                }
                            }
                        } else {
                            if (targetLock.getTarget() instanceof Avatar
                                    && ((Avatar) targetLock.getTarget()).isActive2()) {
                                ico = icons[5];
                            }
                        }
                    }
                }

                DialogFactory.drawSlotBack(graphics, px, py);
                if (ico != null) {
                    ImageManager.drawImage(ico, graphics, px - ico.getWidth() / 2, py - ico.getHeight() / 2, 0);
                }
                if (i == selectedKey) {
                    ImageLib.drawSelection(graphics,
                            px - a1, py - a1,
                            slotSize, slotSize);
                }
                if (pad || columns < 2) {
                    ky += slotSize;
                }
                if (columns > 1) {
                    pad = pad == false;
                }
            }
            // These values let onPointerDown bound the grid and let paintChatLines right-align
            // text beside it.
            slotsBottom = ky;
            textX = kx;
        } else if (mode == 2) {
            // Mode 2 draws the hotbar row just above the keypad, then the keypad itself or the
            // soft keys.
            paintSlots(graphics, keypadTop - 5 - ListBox.cellHeight, 1);

            if (keypadVisible) {
                int oy = keypadTop;
                DialogFactory.shade(graphics, ImageLib.shadeImage, 0, keypadTop, view.getWidth(), view.getHeight());

                int dx = -1;
                int dy = -1;
                int i = 0;
                // i walks 0 to 19 in the same row-major order as keyCodes.
                for (int y = 0; y < 4; y++) {
                    int ox = 0;
                    for (int x = 0; x < 5; x++, i++) {
                        if (hoverKey == i) {
                            // dx stores the hovered cell's y and dy its x. The red outline is
                            // drawn after the loop so it sits over the neighbouring white
                            // outlines.
                            dx = oy;
                            dy = ox;
                        } else {
                            graphics.setColor(-1);
                            graphics.drawRectPadded(ox, oy, keyWidth, keyHeight, 15, 15);
                        }
                        // Arrows and OK get icons: up and down share keyIcons[0] with transforms 0
                        // and 3, left and right share keyIcons[1], and OK uses keyIcons[2].
                        if (keyCodes[i] == -1) {
                            ImageManager.drawImage(keyIcons[0], graphics, (keyWidth - keyIcons[0].getWidth()) / 2 + ox, (keyHeight - keyIcons[0].getHeight()) / 2 + oy, 0);
                        } else if (keyCodes[i] == -2) {
                            ImageManager.drawImage(keyIcons[0], graphics, (keyWidth - keyIcons[0].getWidth()) / 2 + ox, (keyHeight - keyIcons[0].getHeight()) / 2 + oy, 3);
                        } else if (keyCodes[i] == -3) {
                            ImageManager.drawImage(keyIcons[1], graphics, (keyWidth - keyIcons[1].getWidth()) / 2 + ox, (keyHeight - keyIcons[1].getHeight()) / 2 + oy, 0);
                        } else if (keyCodes[i] == -4) {
                            ImageManager.drawImage(keyIcons[1], graphics, (keyWidth - keyIcons[1].getWidth()) / 2 + ox, (keyHeight - keyIcons[1].getHeight()) / 2 + oy, 3);
                        } else if (keyCodes[i] == -5) {
                            ImageManager.drawImage(keyIcons[2], graphics, (keyWidth - keyIcons[2].getWidth()) / 2 + ox, (keyHeight - keyIcons[2].getHeight()) / 2 + oy, 0);
                        } else {

                            String txt = keyLabels[i];
                            if (txt != null) {
                                OverlayRenderer.drawText(graphics,
                                        txt, 0, -1,
                                        ox + keyWidth / 2,
                                        oy + (keyHeight - Theme.fontHeight) / 2,
                                        17);
                            }
                        }
                        ox += keyWidth;
                    }
                    oy += keyHeight;
                }
                if (dy >= 0 && dx >= 0) {
                    graphics.setColor(-65536);
                    graphics.drawRectPadded(dy, dx, keyWidth, keyHeight, 15, 15);
                }
                textX = view.getWidth();
            } else {
                // With the keypad hidden, soft-key images go in the bottom corners. They are
                // raised 35 px on screens taller than 320 and shorter than 640.
                if (ImageLib.softKeyImages[0] != null && ImageLib.softKeyImages[1] != null) {
                    menuY = Window.getDisplay().getHeight() - 3;

                    if ((Window.getDisplay().getHeight() < 640 && Window.getDisplay().getHeight() > 320)) {
                        menuY -= 35;
                    }
                    buttonWidth = ImageLib.softKeyImages[0].getWidth();
                    buttonHeight = ImageLib.softKeyImages[0].getHeight();
                    graphics.drawImageAligned(ImageLib.softKeyImages[0], 0, menuY, 36);
                    graphics.drawImageAligned(ImageLib.softKeyImages[1], Window.getDisplay().getWidth(), menuY, 40);
                }
            }
        } else {

            // Other modes draw a 24 px bar 5 px above the screen bottom, centred and nine cells
            // wide, with edge images at both ends.
            textX = view.getWidth();
            int y = Window.getDisplay().getHeight() - 5;

            int width = (ListBox.cellWidth + 1) * 9;

            int top = y - ListBox.cellHeight;
            panelLeft = (Window.getDisplay().getWidth() - width) / 2;

            int x = panelLeft - 5;

            graphics.setColor(0x511900);
            graphics.fillRect(x, top, width, 24);
            graphics.drawImageAligned(ImageLib.barEdge,
                    x, top,
                    20);

            graphics.drawImageAligned(ImageLib.barEdge,
                    width + x + 10, top,
                    24);
            if (showChat) {
                buttonWidth = TitledWindow.iconWidth;
                buttonHeight = TitledWindow.buttonHeight;
                menuY = Window.getDisplay().getHeight();

                // If the bar leaves room for a window icon on the left, icons 2 and 10 are drawn
                // in the corners. Otherwise soft-key images are drawn, raised a cell height when
                // the bar would overlap them.
                if (x >= buttonWidth) {
                    TitledWindow.drawIcon(graphics,
                            2,
                            0,
                            menuY - buttonHeight,
                            true);
                    TitledWindow.drawIcon(graphics,
                            10,
                            Window.getDisplay().getWidth() - buttonWidth,
                            menuY - buttonHeight,
                            true);
                } else if (ImageLib.softKeyImages[0] != null && ImageLib.softKeyImages[1] != null) {
                    buttonWidth = ImageLib.softKeyImages[0].getWidth();
                    buttonHeight = ImageLib.softKeyImages[0].getHeight();
                    menuY -= 3;
                    if (x + 7 < buttonWidth) {
                        menuY -= ListBox.cellHeight;
                    }

                    graphics.drawImageAligned(ImageLib.softKeyImages[0], 0, menuY, 36);
                    graphics.drawImageAligned(ImageLib.softKeyImages[1], Window.getDisplay().getWidth(), menuY, 40);
                }
            }
            paintSlots(graphics, top, 1);
        }
    }

    /**
     * Treats touches in the soft-key row as soft keys: the left corner releases -6 and the right
     * corner releases -7. The button rectangle is passed to setBounds first.
     */
    private boolean onEdgeTouch(int pointerX, int pointerY, int screenWidth) {
        if (pointerY < menuY && pointerY > menuY - buttonHeight) {
            if (pointerX < buttonWidth) {
                Window.getDisplay().setBounds(0, menuY - buttonHeight, buttonWidth, buttonHeight);
                controller.releaseKey(-6);
                return true;
            } else if (pointerX > screenWidth - buttonWidth) {
                Window.getDisplay().setBounds(screenWidth - buttonWidth, menuY - buttonHeight, buttonWidth, buttonHeight);
                controller.releaseKey(-7);
                return true;
            }
        }
        return false;
    }


    /**
     * Outside mode 1, passes the rectangle of a bottom-row cell to setBounds. Example: cellWidth
     * 30 and slot 3 give x = panelLeft + 93.
     */
    public static void highlightSlot(int slot) {
        if (mode != 1) {
            int ax = panelLeft + (ListBox.cellWidth + 1) * slot;
            int ay = panelTop + 1;
            Window.getDisplay().setBounds(
                    ax, ay, ListBox.cellWidth, ListBox.cellHeight);
        }
    }

    /**
     * 画技能快捷键提示
     *
     * @param graphics 画笔
     * @param slot     动画帧序号
     * @param type     类型(0,1,2)
     */
    private void drawHint(Graphics graphics, int slot, int type) {
        // slot is the frame count since resetCounter, so a hint animates for frames 0 to 19 and
        // then disappears.
        Image hints;
        if (type == 2) {
            hints = ImageLib.smallHintSheet; //小辅助按钮
        } else {
            hints = ImageLib.hintSheet; //打怪等正常按钮
        }
        if (slot >= 20) {
            return;
        }

        if (hints == null) {
            return;
        }

        int w = hints.getWidth();
        if (w < 5) {
            return;
        }
        int columns = 4;
        if (type == 2) {
            columns = 6;
        }

        int roles = 4;
        if (type == 2) {
            roles = 2;
        }

        // Type 0 and 1 sheets are 4 columns by 4 rows, and the small type 2 sheet is 6 columns by
        // 2 rows.
        int swidth = w / columns;
        int sheight = hints.getHeight() / roles;
        int roleY;
        // The background row is row 3 for type 0 and row 1 otherwise. It is centred above the
        // button height, and type 0 sits one row higher.
        if (type == 0) {
            roleY = sheight * 3;
        } else {
            roleY = sheight;
        }

        int drawX = (Window.getDisplay().getWidth() - w) / 2;
        int drawY = (Window.getDisplay().getHeight() - TitledWindow.buttonHeight - sheight) / 2;

        if (type == 0) {
            drawY -= sheight;
        }

        ImageManager.drawImageClipped(hints, graphics,
                0, roleY, w, sheight,
                drawX, drawY);

        // Early frames light one cell, copied from the row above the background. Later frames add
        // one quarter of hintFrame per frame around the background's top-right corner, in the
        // order top-left, top-right, bottom-right, bottom-left.
        if (slot < columns) {
            ImageManager.drawImageClipped(hints, graphics,
                    slot * swidth, roleY - sheight, swidth, sheight,
                    drawX + slot * swidth, drawY);
        } else {
            if (ImageLib.hintFrame != null) {

                int halfFrameWidth = ImageLib.hintFrame.getWidth() >> 1;
                int halfFrameHeight = ImageLib.hintFrame.getHeight() >> 1;

                switch ((slot - 4) % 4) {
                    case 0:
                        ImageManager.drawImageClipped(ImageLib.hintFrame, graphics, 0, 0,
                                halfFrameWidth, halfFrameHeight,
                                drawX + w - halfFrameWidth,
                                drawY - halfFrameHeight);
                        break;
                    case 1:
                        ImageManager.drawImageClipped(ImageLib.hintFrame, graphics, halfFrameWidth, 0,
                                halfFrameWidth, halfFrameHeight,
                                drawX + w,
                                drawY - halfFrameHeight);
                        break;
                    case 2:
                        ImageManager.drawImageClipped(ImageLib.hintFrame, graphics, halfFrameWidth, halfFrameHeight,
                                halfFrameWidth, halfFrameHeight,
                                drawX + w,
                                drawY);
                        break;
                    case 3:
                        ImageManager.drawImageClipped(ImageLib.hintFrame, graphics, 0, halfFrameHeight,
                                halfFrameWidth, halfFrameHeight,
                                drawX + w - halfFrameWidth,
                                drawY);
                        break;
                }
            }
        }
    }


    /**
     * 绘制背景底色
     */
    private void drawFrame(Graphics graphics, int x, int y, int w, int h) {
        // Screens that support full screen get a shade at speedLevel 2 and solid black at 3. Other
        // screens get black only at speedLevel 1, and any other level leaves the area undrawn.
        boolean a = Engine.getInstance().speedLevel == 2;
        boolean b1 = Engine.getInstance().speedLevel == 3;
        if (!TitledWindow.supportsFullScreen()) {
            b1 = Engine.getInstance().speedLevel == 1;
            a = false;
        }
        if (a) {
            DialogFactory.shadeRect(graphics, x, y, w, h);
        } else if (b1) {
            graphics.setColor(0);
            graphics.fillRect(x, y, w, h);
        }
    }


    /**
     * 绘制小地图（雷达）
     */
    private void paintSmallMap(Graphics message2, Engine game) {
        // Draws the radar square at (mapX, 2). step tags log messages the same way as in
        // paintTarget.
        int step = 0;
        final int a = mapSize / 2;
        try {
            int x = hero.getPosX();
            int y = hero.getPosY();
            step = 1;
            GameMap level = game.getMap();
            if (level == null) {
                return;
            }
            //绘制边框
            message2.setColor(0x350900);
            // The two-pixel border is drawn outside the map square, before the clip narrows to it.
            message2.drawRect(mapX - 2, 2 - 2, mapSize + 3, mapSize + 3);
            message2.setColor(0xF68505);
            message2.drawRect(mapX - 1, 2 - 1, mapSize + 1, mapSize + 1);

            int clipX, clipY, clipW, clipH;
            clipX = message2.getClipX();
            clipY = message2.getClipY();
            clipW = message2.getClipWidth();
            clipH = message2.getClipHeight();
            step = 2;
            // World size in pixels, used to keep the view inside the map near its edges.
            final int mw = level.getTileWidth() * level.getGridColumns(); //宽
            final int mh = level.getTileHeight() * level.getGridRows(); //高
            step = 3;
            message2.setClip(mapX, 2, mapSize, mapSize);

            // Difficulty 2 shades the square and difficulty 3 fills it black.
            if (Engine.getInstance().difficulty == 2) {
                DialogFactory.shade(message2, ImageLib.shadeImage, mapX, 2, mapSize, mapSize);
            } else if (Engine.getInstance().difficulty == 3) {
                message2.setColor(0x000000);
                message2.fillRect(mapX, 2, mapSize, mapSize);
            }

            //预留边距:当人物靠近边界,将自适应位置,以预留边距保证在小地图都能显示
            final int padding = 200;
            int xshift;
            int yshift;

            // The view window stops at map edges. Example: hero x = 50 gives xshift 150, so the
            // window stays 200 units in from the edge and the hero dot moves left instead.
            if (x < padding) {
                xshift = padding - x;
            } else if (x > mw - padding) {
                xshift = -(padding - (mw - x));
            } else {
                xshift = 0;
            }
            if (y < padding) {
                yshift = padding - y;
            } else if (y > mh - padding) {
                yshift = -(padding - (mh - y));
            } else {
                yshift = 0;
            }

            step = 5;
            //显示敌人位置
            final ObjectRegistry sprites = game.getMonsterBuckets();
            step = 6;

            NodeList monsters = sprites.getTrackList();
            ListNode next = monsters.getFirst();
            step = 7;
            int dx, dy;
            while (next != null) {
                Target obs = (Target) next.getValue();
                step = 8;
                // The window's 200 units fill half the map square. Example: mapSize 80 gives a =
                // 40, so a monster 100 units right of centre is drawn 100 × 40 / 200 = 20 px
                // right.
                dx = (obs.getPosX() - x - xshift) * a / padding;
                dy = (obs.getPosY() - y - yshift) * a / padding;
                // Non-category-0 monsters at non-zero distance get a yellow dot and status badge,
                // except class 9, which is skipped. All other monsters get a white dot.
                if (((Avatar) obs).getCategory() != 0 && hero.getDistanceTo((Entity) obs) != 0) {
                    if (((Avatar) obs).getClassId() != 9) {
                        message2.setColor(0xFFFF00);
                        message2.fillRect(mapX + a + dx - 1, 2 + a + dy - 1, 2, 2);
                        step = 9;
                        drawBadge(message2, mapX + a + dx - 1, 2 + a + dy - 1, ((Avatar) obs).getName());
                    }
                } else {
                    message2.setColor(0xFFFFFF);
                    message2.fillRect(mapX + a + dx - 1, 2 + a + dy - 1, 2, 2);
                }
                next = monsters.getNext(next);
            }

            step = 10;
            // Other players are red when at distance 0 from the hero and cyan otherwise.
            NodeList herolist = game.getPlayerBuckets().getTrackList();
            ListNode part = herolist.getFirst();
            step = 11;
            while (part != null) {
                Target part2 = (Target) part.getValue();
                if (part2 != hero) {
                    if (hero.getDistanceTo((Entity) part2) == 0) {
                        message2.setColor(0xFF0000);
                    } else {
                        message2.setColor(0x00FFFF);
                    }
                    int cx = (part2.getPosX() - x - xshift) * a / padding;
                    int cy = (part2.getPosY() - y - yshift) * a / padding;
                    message2.fillRect(cx + (mapX + a) - 1, cy + (2 + a) - 1, 2, 2);
                }
                part = herolist.getNext(part);
            }
            step = 12;
            // These points are drawn as a white cross when inside the square and as an edge arrow
            // otherwise.
            for (int k = 0; k < level.getSprites2().length; k++) {
                dx = (level.getSprites2()[k].getPosX() - x - xshift) * a / padding;
                dy = (level.getSprites2()[k].getPosY() - y - yshift) * a / padding;
                if (Math.abs(dx) < a && Math.abs(dy) < a) {
                    message2.setColor(0xFFFFFF);
                    message2.fillRect(mapX + a + dx - 2, 2 + a + dy, 5, 1);
                    message2.fillRect(mapX + a + dx, 2 + a + dy - 2, 1, 5);
                } else {
                    step = 13;
                    drawArrow(message2, dx, dy, ImageLib.pointArrowSide, ImageLib.pointArrowTop, ImageLib.pointArrowCorner);
                }
            }
            step = 14;
            TargetGroup group = hero.getHooks();
            if (group != null) {
                step = 15;
                Ship[] members = group.getTargets();
                // Only group members on the map with the current level's name are shown, as green
                // dots inside the square or team arrows outside.
                for (int k = 0; members != null && k < members.length; k++) {
                    Ship p = members[k];
                    if (p != null && p != hero && p.getName4().equals(level.getName())) {
                        dx = (p.getPosX() - x - xshift) * a / padding;
                        dy = (p.getPosY() - y - yshift) * a / padding;
                        if (Math.abs(dx) < a && Math.abs(dy) < a) {
                            message2.setColor(0x00FF00);
                            message2.fillRect(mapX + a + dx - 1,
                                    2 + a + dy - 1, 2, 2);
                        } else {
                            drawArrow(message2, dx, dy, ImageLib.teamArrowSide, ImageLib.teamArrowTop, ImageLib.teamArrowCorner);
                        }
                    }
                }
            }
            step = 16;
            // The target mark is yellow at distance 0 and green otherwise.
            Target target = (Target) targetLock.getTarget();
            if (target != null && target != hero) {
                dx = (target.getPosX() - x - xshift) * a / padding;
                dy = (target.getPosY() - y - yshift) * a / padding;
                if (hero.getDistanceTo((Entity) target) == 0) {
                    message2.setColor(0xFFFF00);
                } else {
                    message2.setColor(0x00FF00);
                }
                DialogFactory.drawTargetMark(message2, 5, dx + (mapX + a), dy + (2 + a));
            }
            step = 17;
            message2.setColor(0x00FF00);

            dx = (0 - xshift) * a / padding;
            dy = (0 - yshift) * a / padding;
            // The hero dot is drawn 3×3 while bit value 4 of StreamUtil.retries is set and 1×1
            // otherwise, so it blinks as that counter changes.
            if ((StreamUtil.retries & 4) == 4) {
                message2.fillRect(dx + mapX + a - 1,
                        dy + 2 + a - 1,
                        3, 3);
            } else {
                message2.fillRect(dx + mapX + a,
                        dy + 2 + a,
                        1, 1);
            }

            // Unclipped again, so the level name, tile position and clock can sit below the
            // square.
            message2.setClip(clipX, clipY, clipW, clipH);
            OverlayRenderer.drawText(message2,
                    level.getName(),
                    0, 0xA1E3FF,
                    mapX + mapSize, 2 + mapSize,
                    24);

            // Tile coordinates of the hero. Example: x 330 with 16 px tiles gives column 20.
            String pos = x / level.getTileWidth() + "," + y / level.getTileHeight();

            Theme.getInstance().getColor(3)
                    .drawAligned(message2,
                            pos,
                            mapX + mapSize - 7,
                            mapSize + 2 + Theme.fontHeight,
                            7, 10, 24);
            Theme.getInstance().getColor(3)
                    .drawAligned(message2,
                            currentTime(),
                            mapX + mapSize - 14,
                            mapSize + 2 + Theme.fontHeight + 15,
                            14, 10, 24);

            //键盘切换按钮
            if (mode == 2) {
                // The toggle's touch box extends 5 px around the icon on each side.
                buttonX = view.getWidth() - keyIcons[3].getWidth() - 5;
                buttonY = 15 + (mapSize + 2 + Theme.fontHeight) + 10 - 5;
                buttonW = keyIcons[3].getWidth() + 10;
                buttonH = keyIcons[3].getHeight() + 10;

                ImageManager.drawImage(keyIcons[3], message2,
                        buttonX, buttonY + 5,
                        0);
            }

            if (mode == 2) {
                // In mode 2 the snap image sits left of the toggle button. Otherwise it sits left
                // of the radar.
                if (snapImage != null) {
                    snapX = buttonX - snapW;
                    snapY = buttonY;
                    ImageManager.drawImage(snapImage, message2, snapX, snapY, 0);
                }
            } else {
                if (snapImage != null) {
                    snapX = mapX - snapW - 5;
                    snapY = 2;
                    ImageManager.drawImage(snapImage, message2, snapX, snapY, 0);
                }
            }
        } catch (Throwable cache) {
            cache.printStackTrace();
            StreamUtil.logException(cache, "paintSmallMap:" + step);
        }
    }

    /**
     * 处理格子点击事件
     */
    public static int clickCell(int x, int y) {
        // A pad touch takes precedence. Otherwise cell 9 of the right-hand grid returns -5 and
        // marks escapePressed. Example: 2 columns, slotSize 34, 40 px into the grid and 140 px
        // below slotsTop give 1 + 4 × 2 = 9.
        escapePressed = false;
        hitPanel(x, y);

        if (pendingKey != 0) {
            return pendingKey;
        } else {
            int xPos = Window.getDisplay().getWidth() - columns * (slotSize);
            if (x >= xPos
                    && y >= slotsTop) {
                int cellNumber = 0;
                cellNumber += (x - xPos) / slotSize + (y - slotsTop) / slotSize * columns;
                if (cellNumber == 9) {
                    escapePressed = true;
                    return -5;
                }
            }
        }
        return 0;
    }

    /**
     * 显示英雄Buff
     */
    private void paintBuffs(Graphics message2, int i, int row) {
        // Row 0 is the hero's buffs. Row 1 shows the target's and needs a target other than the
        // hero.
        if (row == 0 || (targetLock.getTarget() != null && targetLock.getTarget() != hero)) {
            int step = 0;
            try {
                Ship seq;
                Avatar obstacle;
                int yPos;
                int xPos;
                if (row == 0) {
                    //我的
                    seq = hero;
                    yPos = 25;
                    if (Window.getDisplay().getWidth() >= 1024) {
                        yPos = 25 + 40;
                        xPos = 2 + 2;
                    } else {
                        xPos = 2;
                    }
                    obstacle = null;
                } else {
                    //目标的
                    if (targetLock.getTarget() instanceof Ship) {
                        seq = (Ship) targetLock.getTarget();
                        yPos = Theme.fontHeight + 16;
                        xPos = i + 2;
                        obstacle = null;
                    } else {
                        if (!(targetLock.getTarget() instanceof Avatar)) {
                            return;
                        }
                        obstacle = (Avatar) targetLock.getTarget();
                        yPos = Theme.fontHeight - Theme.iconHeight + 2;
                        xPos = i + 2;
                        seq = null;
                    }
                    if (Window.getDisplay().getWidth() >= 1024) {
                        yPos += 10;
                        xPos += 2;
                    }
                }

                step = 1;
                if (seq == null && obstacle == null) {
                    return;
                }
                int count;
                if (seq != null) {
                    count = seq.getEffectCount();
                } else {
                    count = obstacle.getEffectCount();
                }

                int caseValue = 0;
                int a4 = 0;
                final int num4 = 10;
                int x1 = 0;
                int y1 = 0;
                // Effects are walked from the last index down. Positive ones go in the upper row,
                // up to 11 of them, and the rest go in the row below.
                for (int j = count - 1; j >= 0; j--) {
                    step = 2;
                    Timing b2;
                    if (seq != null) {
                        b2 = seq.getEffect(j);
                    } else {
                        b2 = obstacle.getEffect(j);
                    }
                    if (b2 != null) {
                        step = 3;

                        Image imagebuff = ImageManager.instance.getIndexedImage(b2.getRetryCount());
                        if (imagebuff != null) {
                            step = 4;
                            if (b2.isPositive()
                                    && caseValue <= num4) {
                                // Each icon takes iconWidth + 3 px horizontally, starting at xPos.
                                x1 = (Theme.iconWidth + 3) * caseValue + xPos;
                                message2.setColor(0x00ff00);
                                caseValue++;
                                y1 = yPos;
                                if (row == 1) {
                                    // 目标的增益效果不绘制
                                    continue;
                                }
                            } else if (a4 <= num4) {
                                x1 = (Theme.iconWidth + 3) * a4 + xPos;
                                y1 = Theme.iconHeight + 1 + yPos;
                                message2.setColor(0xff0000);
                                a4++;
                            }
                            step = 5;
                            int clipX = message2.getClipX();
                            int clipY = message2.getClipY();
                            int clipW = message2.getClipWidth();
                            int clipH = message2.getClipHeight();
                            message2.setClip(x1 - 1, y1 - 1, Theme.iconWidth + 2, Theme.iconHeight + 2);
                            message2.drawImageAligned(imagebuff, Theme.iconWidth / 2 + x1, Theme.iconHeight / 2 + y1,
                                    3);
                            message2.setColor(0xffffff);
                            message2.drawRect(x1 - 1, y1 - 1, Theme.iconWidth + 1, Theme.iconHeight + 1);

                            // The shaded height shrinks as time runs out. Example: iconWidth and
                            // iconHeight 20, a duration of 10000 with 2500 left give a3 = 5, so 17
                            // of 22 px are shaded.
                            if (!b2.isFinished() && b2.getDeadline() - b2.getStartTime() != 0L) {
                                //剩余时间遮罩
                                int a3 = (int) ((b2.getDeadline() - StreamUtil.getServerTime())
                                        * (Theme.iconWidth + 2) / (b2.getDeadline() - b2.getStartTime()));
                                DialogFactory.shade(message2, ImageLib.shadeImage, x1 -
                                                1,
                                        y1 - 1,
                                        Theme.iconWidth + 2,
                                        Theme.iconHeight + 2 -
                                                a3);
                            }
                            message2.setClip(clipX, clipY,
                                    clipW, clipH);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                StreamUtil.logException(e, "Puding paintBuff:" + step);
            }
        }
    }

    /**
     * Pages are eight slots apart, and an index past the end wraps once. Example: 16 slots on page
     * 1 with i = 9 gives 17 − 16 = 1.
     */
    private Slot slotAt(int i) {
        Slot[] slots = HotbarStore.INSTANCE.getSlotArray();

        int pageoffset = HotbarStore.INSTANCE.getPage() * 8;
        int j = pageoffset + i;
        if (j >= slots.length) {
            j = j - slots.length;
        }
        return slots[j];
    }

    private void drawStatBars(Graphics message2, int hp, int mp) {
        // Centres a 98 px bar. It sits 56 px above the screen bottom, or above keypadTop in mode
        // 2.
        int x = Window.getDisplay().getWidth() - 98 >> 1;
        int y = Window.getDisplay().getHeight() - 56;
        if (mode == 2) {
            y = keypadTop - 56;
        }

        message2.setClip(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());
        message2.drawImageAligned(ImageLib.statBarCap,
                x, y,
                20);
        ImageManager.drawImage(ImageLib.statBarCap,
                message2,
                x + 98 - ImageLib.statBarCap.getWidth(),
                y,
                2);
        int inner = 98 - ImageLib.statBarCap.getWidth() * 2;
        for (int i = 0; i < bgColors.length; i++) {
            message2.setColor(bgColors[i]);
            message2.fillRect(ImageLib.statBarCap.getWidth() + x, y + i, inner, 1);
        }
        int left = x + ImageLib.statBarCap.getWidth();
        // HP fills from the left. MP is clamped so HP + MP ≤ 100 and fills from the right.
        // Example: a 4 px cap gives inner 90; hp 60 fills 54 px, and mp 50 becomes 40, drawing 36
        // px ending at the right edge.
        int hpWidth = hp > 100 ? inner : inner * hp / 100;
        for (int i = 0; i < hpColors.length; i++) {
            message2.setColor(hpColors[i]);
            message2.fillRect(left, y + i, hpWidth, 1);
        }
        if (mp + hp > 100) {
            mp = 100 - hp;
        }
        if (mp > 0) {
            int mpWidth;
            if (mp > 100) {
                mpWidth = inner;
            } else {
                mpWidth = mp * inner / 100;
            }
            int mpX = left + (inner - mpWidth);
            for (int i = 0; i < mpColors.length; i++) {
                message2.setColor(mpColors[i]);
                message2.fillRect(mpX, y + i, mpWidth, 1);
            }
        }
    }

    /**
     * Draws queued chat messages inside a band of height ChatManager.limit starting at
     * ChatManager.timeLimit. The background frame is drawn once, before the first message.
     */
    private void paintSideMessages(Graphics message2) {
        int oldclipX = message2.getClipX();
        int oldclipY = message2.getClipY();
        int oldclipW = message2.getClipWidth();
        int oldclipH = message2.getClipHeight();

        int dy = ChatManager.timeLimit;
        int width = view.getWidth();
        message2.setClip(0, dy, width, ChatManager.limit);
        try {
            NodeList list = ChatManager.getInstance().getPendingQueue();
            ListNode next = null;
            if (!list.isEmpty()) {
                next = list.getFirst();
            }
            if (next != null) {
                ChatMessage msg = (ChatMessage) next.getValue();
                int y = ChatManager.penalty + dy + 0;
                int count = 0;
                int total = 0;

                while (msg != null) {
                    if (count == 0) {
                        // 背景
                        drawFrame(message2, 0, dy, width, ChatManager.limit);
                    }
                    // A message with a known height that falls wholly outside the band is not
                    // drawn, but its height still advances y.
                    if (msg.slot > 0 && (msg.slot + y <= dy || y >= dy + ChatManager.limit)) {
                        total += msg.slot;
                    } else {
                        total += QueueListView.drawItem(message2,
                                msg, 0 + 3 * 2,
                                y, width - 3 * 4,
                                ChatManager.limit);
                    }

                    ++count;
                    // The first message's height is stored in ChatManager.penaltyStep.
                    if (count == 1) {
                        ChatManager.penaltyStep = total;
                    }
                    y = ChatManager.penalty + dy + total;
                    // At most three messages per frame, and drawing stops once y passes the band.
                    if (count < 3 && y < dy + ChatManager.limit) {
                        next = list.getNext(next);
                        msg = next != null ? (ChatMessage) next.getValue() : null;
                    } else {
                        msg = null;
                    }
                }
            }
        } catch (Throwable e) {
            // 绘制出错时放弃本帧的消息
        }
        message2.setClip(oldclipX, oldclipY, oldclipW, oldclipH);
    }

    /**
     * 处理方向面板触摸
     */
    private static boolean hitPanel(int x, int y) {
        // Accepts touches up to 10 px outside the pad image. Regions: left for mx ≤ 23 or a middle
        // row with mx < 51; right for mx ≥ 111 or a middle row with mx > 84; otherwise top for my
        // < 51 and bottom for my > 90.
        if (icons == null || !showIcons
                || icons[6] == null) {
            return false;
        }
        final int v = panelWidth;
        int h = icons[6].getHeight();
        if (x >= panelX - 10 && x <= v + panelX + 10
                && y >= panelY - 10 && y <= panelY + h + 10) {
            int mx, my;
            mx = x - panelX;
            my = y - panelY;
            // Example: mx 60 and my 20 pass both tests and have my < 51, so the result is up (-1)
            // with edgeCode 6.
            if (mx > 23 &&
                    (my < 48 || my >= 95 || mx >= 51)) {
                if (mx < 111 &&
                        (my < 48 || my >= 95 || mx <= 84)) {
                    if (my < 51) {
                        //上
                        pendingKey = -1;
                        edgeCode = 6;
                    } else if (my > 90) {
                        //下
                        pendingKey = -2;
                        edgeCode = 5;
                    }
                } else {
                    //右
                    pendingKey = -4;
                    edgeCode = 0;
                }
            } else {
                //左
                pendingKey = -3;
                edgeCode = 2;
            }

            // True anywhere in the padded rectangle. In the centre no branch sets a key, so
            // pendingKey keeps its previous value.
            return true;
        }
        return false;
    }

    /**
     * A cast bar appears only while the hero's steering is casting or the shared CastTimer is
     * active. The steering takes priority.
     */
    private void paintOverlay(Graphics message2) {
        // The second bar is one frame (100 ms), the lead time a cast's effect is sent early by.
        if (hero.steering.isCasting()) {
            int a = hero.steering.getCastProgress();
            int b = hero.steering.calcPercent(100L);
            drawStatBars(message2, a, b);
        } else if (CastTimer.getInstance().active) {
            int a = CastTimer.getInstance().getProgress();
            int b = CastTimer.getInstance().percentOf(100L);
            drawStatBars(message2, a, b);
        }
    }

    /**
     * Ends a clickCell touch: releases -5 if cell 9 was hit, then clears the held direction and
     * the pad transform.
     */
    public static void clearPending() {
        if (escapePressed) {
            controller.releaseKey(-5);
        }
        edgeCode = 0;
        pendingKey = 0;
        escapePressed = false;
    }

    /**
     * Requires icons to be loaded. The origin includes the 10 px touch margin, but the size is the
     * plain pad width and height.
     */
    public static Bounds getMenuBounds() {
        int x = panelX - 10;
        int y = panelY - 10;
        int w = panelWidth;
        int v = icons[6].getHeight();
        return new Bounds(x, y, w, v);
    }

    /**
     * Square of one slot at the right edge, four slots below slotsTop.
     */
    public static Bounds getRightBarBounds() {
        int x = Window.getDisplay().getWidth() - slotSize;
        int y = slotsTop + slotSize * 4;
        int w = slotSize;
        int v = slotSize;
        return new Bounds(x, y, w, v);
    }

    /**
     * 刷新待发送操作
     */
    private void flushPending() {
        // On release in mode 1, the selected slot is activated with -7. A function button maps by
        // face: 0 or 1 releases -5, 2 releases -6, 3 releases -7, and 4 presses 35. With slotOrder
        // {4, 0, 2, 3}, the first button sends 35.
        if (selectedSlot != -1) {
            Slot slot = slotAt(selectedSlot);
            if (slot != null) {
                slot.activate(view, -7, controller, false);
            }
        }

        if (selectedKey != -1) {
            switch (slotOrder[selectedKey]) {
                case 0:
                case 1:
                    controller.releaseKey(-5);
                    break;
                case 2:
                    controller.releaseKey(-6);
                    break;
                case 3:
                    controller.releaseKey(-7);
                    break;
                case 4:
                    controller.pressKey(35);
                    break;
            }
        }
        // A held pad direction is released, and a pending shortcut gets a single tap.
        if (pendingKey != 0) {
            controller.releaseKey(pendingKey);
        }
        if (pendingAction != 0) {
            controller.tapShortcut(pendingAction);
        }
        // Only the slot selection is cleared here. onPointerClick clears the remaining state after
        // calling this.
        selectedSlot = -1;
    }

    public void resetState() {
        pendingKey = 0;
        pendingAction = 0;
        pressTime = 0;
        pressed = false;
        repeatTime = 0;
    }

    /**
     * Restarts hint animation idx from frame 0. paint then draws it for 20 frames.
     */
    public void resetCounter(int idx) {
        counters[idx] = 0;
    }

    public void paintTickers(Graphics message2) {
        // Shows up to three queued lines at screen centre. Each line's totalDamage counts down one
        // per frame, and the queue is popped when it reaches 0.
        ObjectStack list = Engine.getInstance().messageQueue;
        final int limit = 3;
        for (int i = 0; i < limit &&
                i < list.size(); i++) {
            Buff line = (Buff) list.peekAt(i);
            if (line == null) {
                break;
            }
            String text = line.getName();
            int color = line.getId();
            int x = Window.getDisplay().getWidth() / 2;
            int y = Window.getDisplay().getHeight() / 2;
            OverlayRenderer.drawText(message2,
                    text, 0xffffff,
                    color, x,
                    Theme.fontHeight * i + y,
                    17);

            line.totalDamage--;
            if (line.totalDamage <= 0) {
                list.pop();
            }
        }
    }

    /**
     * Draws eight hotbar slots from the current page in a centred row, then a ninth cell holding
     * the page icon. It also records panelLeft, panelTop and slotsTop for the touch handlers.
     */
    public void paintSlots(Graphics message2, int top, int offset) {
        message2.setColor(0xff0000);
        final int shift = ListBox.cellHeight + 1;
        final int a = ListBox.cellWidth + 1;
        final int w = a * 9;

        panelLeft = (Window.getDisplay().getWidth() - w) / 2;
        panelTop = top;

        Slot[] slots = HotbarStore.INSTANCE.getSlotArray();
        slotsTop = top + offset;
        for (int i = 0; i < 8 &&
                i < slots.length; i++) {
            int x = panelLeft + a * i;
            // Icons are centred in cells cellWidth + 1 wide, with their 1-based number above.
            int x1 = a / 2 + x;
            int y1 = slotsTop + shift / 2;

            Slot slot = slotAt(i);
            if (slot != null) {
                slot.draw(message2, x1, y1);
            }

            if (selectedSlot == i) {
                ImageLib.drawSelection(message2,
                        x1 - a / 2,
                        y1 - shift / 2,
                        a,
                        shift);
            }

            //序号
            Theme.getInstance().getColor(11).drawAligned(message2, "" + (i + 1), x1 -
                            3,
                    y1 - ListBox.cellHeight - 1,
                    7, 10, 20);
        }


        int ax = panelLeft + a * 8 + a / 2;
        int ay = slotsTop + shift / 2;

        DialogFactory.drawSlotBack(message2, ax, ay);
        if (HotbarStore.INSTANCE.getPage() == 0) {
            message2.drawImageAligned(ImageLib.pageIconFirst, ax, ay, 3);
        } else {
            message2.drawImageAligned(ImageLib.pageIconSecond, ax, ay, 3);
        }

        Theme.getInstance().getColor(11).drawAligned(message2, "9", ax -
                        3,
                ay - ListBox.cellHeight - 1,
                7, 10, 20);

        ImageManager.drawImageClipped(ImageLib.digitFont, message2,
                63, 0,
                7, 10,
                ax - 3,
                ay - ListBox.cellHeight);
    }

    public void paint(Graphics message2, Engine game) {
        // Draws the two scrolling banners and the hint animations, restoring the caller's clip
        // afterwards.
        int oldclipX = message2.getClipX();
        int oldclipY = message2.getClipY();
        int oldclipW = message2.getClipWidth();
        int oldclipH = message2.getClipHeight();
        if (!game.chatHistory.isEmpty()) {
            String line = (String) game.chatHistory.peek();

            int dy = Window.getDisplay()
                    .getHeight() - 40 - Theme.fontHeight;
            if (line != null) {
                message2.setClip(0, dy - 1,
                        Window.getDisplay().getWidth(), Theme.fontHeight + 2);
                OverlayRenderer.drawText(message2,
                        line, 0xFFFFFF, 0,
                        chatScroll, dy, 20);

                // Moves 8 px per frame. Once the text is fully past the left edge (length ×
                // charWidth), the line is popped and the next starts at the right edge.
                chatScroll = chatScroll - 8;
                if (chatScroll < -line.length()
                        * Theme.charWidth) {
                    chatScroll = Window.getDisplay().getWidth();
                    game.chatHistory.pop();
                }
            }
        }
        if (!ChatManager.getInstance().history.isEmpty()) {
            int dy = ChatManager.timeLimit -
                    Theme.fontHeight;

            ChatMessage map2 = (ChatMessage) ChatManager.getInstance().history.peek();

            dy += ChatManager.limit;
            message2.setClip(0, dy - 1,
                    Window.getDisplay().getWidth(), Theme.fontHeight + 2);
            drawFrame(message2, 0, dy, Window.getDisplay().getWidth(),
                    Theme.fontHeight);

            message2.setColor(0xff0000);

            message2.drawString(map2.getText(), mapScroll, dy, 20);


            // The second banner moves 5 px per frame and restarts 50 px past the right edge.
            mapScroll -= 5;
            if (mapScroll < -map2.getText().length() * Theme.charWidth) {
                mapScroll = Window.getDisplay().getWidth() + 50;
                ChatManager.getInstance().history.pop();
            }
        }
        message2.setClip(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());
        // Counters stop at 1000, which keeps them far from overflow and past drawHint's 20-frame
        // window.
        for (int i = 0; i < layerCount; i++) {
            drawHint(message2, counters[i], i);
            if (counters[i] < 1000) {
                counters[i]++;
            }
        }
        message2.setClip(oldclipX, oldclipY, oldclipW, oldclipH);

    }

    /**
     * Main HUD pass. Everything after the hero block and hero buffs is skipped while
     * Engine.lockScreen is set. step tags any logged failure with its stage.
     */
    public void paint(Graphics message2, Engine game, boolean showChat, boolean paintMessages) {
        int step = 1;
        try {

            paintEntity(message2, hero, highlightX, highlightY, false, true);
            paintBuffs(message2, 0, 0);

            if (!Engine.getInstance().lockScreen) {
                //绘制目标
                int targetX = mapX >> 1;
                paintTarget(message2, targetX);
                paintBuffs(message2, targetX, 1);
                step = 2;

                if (Engine.getInstance().showMap) {
                    TargetGroup group = hero.getHooks();
                    Ship[] players;
                    if (group != null) {
                        players = group.getTargets();
                    } else {
                        players = null;
                    }
                    // 绘制队友
                    if (players != null) {
                        // Party rows stack below the hero block, skipping the hero. A 2 px gap
                        // follows index 4.
                        int playerY = Theme.iconHeight + 45;
                        for (int i = 0; i < players.length; i++) {
                            if (players[i] == hero) {
                                continue;
                            }
                            drawPlayerRow(message2, players[i], 0, playerY);

                            playerY += ImageLib.avatarFrame.getHeight();
                            if (i == 4) {
                                playerY += 2;
                            }
                        }
                    }
                }
                step = 3;
                // 加载外设键盘图标
                if (mode == 2 && keyIcons == null) {
                    keyIcons = new Image[4];
                    for (int i = 0; i < 4; i++) {
                        keyIcons[i] = ImageManager.loadImage("/p/kb_" + i + ".png");
                    }
                }

                // 绘制小地图
                if (Engine.getInstance().difficulty != 0) {
                    paintSmallMap(message2, game);
                }
                step = 4;

                // 聊天内容
                if (Engine.getInstance().speedLevel != 0 && paintMessages) {
                    paintSideMessages(message2);
                }
                step = 44;
                // 绘制底栏：技能、背包
                drawPanel(message2, showChat);
                // Hook text is centred on the view while the hero's path is at segment 1.
                if (hero.getPath() != null && hero.getPath().getSegmentIndex() == 1) {
                    OverlayRenderer.drawText(message2, Strings.hookText,
                            0, -1,
                            view.getWidth() / 2,
                            view.getHeight() / 2,
                            65);
                }
                step = 6;
                paintTickers(message2);
                step = 61;
                paintRecentMessages(message2);
                step = 7;
                paintInventory(message2);
                step = 8;
                paintChatLines(message2);
                step = 9;

                // 绘制复杂状态提示
                paintOverlay(message2);
                step = 10;

                {
                    // 底部经验条
                    int viewW = Window.getDisplay().getWidth();
                    int viewH = Window.getDisplay().getHeight();
                    message2.setColorRgb(22, 23, 22);
                    message2.fillRect(0, viewH - 3, viewW, 3);
                    message2.setColorRgb(14, 41, 45);
                    message2.fillRect(0, viewH - 2, viewW, 2);
                    // Experience fill across the full width in long arithmetic. Example: width
                    // 480, 300 of 1000 exp give 144 px. Tick marks follow at each tenth.
                    if (hero.getMaxExp() != 0) {
                        message2.setColor(0xFFFF00);
                        int cp =
                                (int) (1L * viewW * hero.getExp() / hero.getMaxExp());
                        message2.fillRect(0, viewH - 2, cp, 1);
                        message2.setColorRgb(208, 208, 0);
                        message2.fillRect(0, viewH - 1, cp, 1);
                    }

                    message2.setColorRgb(128, 128, 0);
                    for (int p = 1; p < 10; p++) {
                        message2.fillRect(viewW * p / 10, viewH - 3, 1, 3);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StreamUtil.logException(e, "PuddingCollection:" + step);
        }
    }

    /**
     * 绘制游戏实体（如玩家）
     */
    public void paintEntity(Graphics msg, Ship part, int a, int b, boolean paintText,
                            boolean paintBlood) {
        // Draws a portrait with HP/MP gauges and indicator icons at (a, b). The bars start 38 px
        // right of the portrait, or 95 px on wide screens.
        int step = 0;
        try {
            int oldclipX = msg.getClipX();
            int oldclipY = msg.getClipY();
            int oldclipW = msg.getClipWidth();
            int oldclipH = msg.getClipHeight();
            int a1 = a + 38;

            if (Window.getDisplay().getWidth() >= 1024) {
                a1 = a + 95;
            }
            int bY = b + 1;

            step = 1;
            drawGauge(msg, a1, b, lineHeight);
            drawGauge(msg, a1, ImageLib.gaugeCap.getHeight() + b, lineHeight);
            step = 3;

            // 绘制头像、Buff
            DialogFactory.drawHead(msg, a, b, part);
            step = 4;
            // Aura animation: four frames across, chosen by retries % 4.
            if (part.hasAura() && paintBlood) {
                int cx = ImageLib.auraFrames.getWidth() / 4;
                int cy = ImageLib.auraFrames.getHeight();
                ImageManager.drawImageClipped(ImageLib.auraFrames, msg, cx * (StreamUtil.retries % 4), 0, cx, cy, a + 10 +
                                ImageLib.getImage(ImageLib.headIds[0][0])
                                        .getWidth() -
                                10,
                        b + 3 + ImageLib.getImage(ImageLib.headIds[0][0]).getHeight() -
                                10);
            }

            step = 5;
            int cx;
            int cy;

            if (ImageLib.portraitFrame != null) {
                cx = ImageLib.portraitFrame.getWidth() + a;
                cy = ImageLib.portraitFrame.getHeight() / 2 + b;
            } else {
                cy = b;
                cx = a;
            }
            int offset;
            // Status, leader and VIP icons line up right of the portrait, each advancing offset by
            // its width. The two-frame ones switch every 4 counts of retries.
            if (part.hasStatusEffect() && paintBlood) {
                int w1 = ImageLib.statusFrames.getWidth() / 2;
                int h = ImageLib.statusFrames.getHeight();
                ImageManager.drawImageClipped(ImageLib.statusFrames, msg, w1 * (StreamUtil.retries / 4 % 2), 0, w1, h, cx + 0, cy);
                offset = 0 + w1;
            } else {
                offset = 0;
            }
            step = 6;
            if (part.getHooks() != null && part.getId() == part.getHooks().getPrimaryId()) {
                int w1 = ImageLib.leaderIcon.getWidth();
                int h = ImageLib.leaderIcon.getHeight();
                ImageManager.drawImageClipped(ImageLib.leaderIcon, msg, 0, 0,
                        w1, h,
                        cx + offset, cy);
                offset += w1;
            }
            if (paintBlood && ChatManager.getInstance().sentFlags[2]) {
                int w1 = ImageLib.vipFrames.getWidth() / 2;
                int h = ImageLib.vipFrames.getHeight();
                ImageManager.drawImageClipped(ImageLib.vipFrames, msg, w1 * (StreamUtil.retries / 4 % 2), 0, w1, h, cx + offset, cy);
                offset += w1;
            }
            msg.setColor(0);
            int maxHp = part.getMaxHp();
            int maxMp = part.getMaxMp();
            int blood;
            if (maxHp <= 0) {
                blood = 0;
            } else {
                // Integer fill clamped to lineHeight, the same width as the gauge.
                blood = part.getHp() * lineHeight / maxHp;
            }
            step = 7;
            if (blood > 0) {
                int ws = blood;
                if (blood > lineHeight) {
                    ws = lineHeight;
                }
                drawSegments(msg, hero.getDistanceTo(part) == 0 ? 2 : 1, a1, bY, ws);
            }
            int mp;
            if (maxMp <= 0) {
                mp = 0;
            } else {
                mp = part.getMp() * lineHeight / maxMp;
            }
            step = 8;
            if (mp > 0) {
                drawSegments(msg, 3, a1, bY + 6, mp > lineHeight ? lineHeight :
                        mp);
            }
            step = 9;
            // 绘制名称
            msg.setClip(oldclipX, oldclipY, oldclipW, oldclipH);
            // Reassigning b here cannot affect the debug check below, which needs paintText to be
            // false.
            if (paintText && targetLock.getTarget() instanceof Ship) {
                int nameX;
                int nameY;
                if (ImageLib.portraitFrame != null) {
                    nameX = ImageLib.portraitFrame.getWidth() / 2 + a - 10;
                    b = nameY = ImageLib.portraitFrame.getHeight() - 5 + b;
                } else {
                    nameY = 0;
                    nameX = 0;
                }
                OverlayRenderer.drawEntityLabel(targetLock.getTarget(),
                        msg,
                        TextLayout.measureWidth(
                                ((Entity) targetLock.getTarget())
                                        .getName()) / 2 + nameX,
                        nameY,
                        false,
                        true);
            }
            step = 10;
            // In cheat mode the hero's own block also shows the HP and MP numbers.
            if (!paintText && highlightX == a && highlightY == b
                    && Engine.getInstance().cheatMode) {

                TextLayout d = Theme.getInstance()
                        .getColor(3);
                int a3 = 38 - lineHeight / 2;
                d.drawAligned(msg,
                        part.getHp() + "/" + maxHp,
                        a3,
                        0, lineHeight * 2, 7, 17);

                d.drawAligned(msg,
                        (part.getMp() + "/" + maxMp),
                        a3,
                        6, lineHeight * 2, 7,
                        17);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StreamUtil.logException(e, "PuddingCo head:" + step);
        }
    }

    public void sendPending(PlayingModule controller) {
        // 方向面板按住处理
        if (pendingKey != 0) {
            // A held pad direction is re-sent every call.
            controller.holdKey(pendingKey);
        }
        // 图标点击响应
        if (pendingAction != 0 && StreamUtil.getServerTime() > pressTime + 500) {
            if (!pressed) {
                controller.tapShortcut(pendingAction);
                pendingAction = 0;
            } else if (repeatTime < 1) {
                //first repeat
                controller.beginShortcutHold(pendingAction);
                repeatTime = StreamUtil.getServerTime();
            } else if (StreamUtil.getServerTime() > repeatTime + 500) {
                controller.repeatShortcutHold(pendingAction);

                repeatTime = StreamUtil.getServerTime();
            }
        }
    }

    public void setExpanded(boolean expanded) {
        keypadVisible = expanded;
        if (view instanceof GameControl) {
            // The chat band ends 25 px plus its height above the bottom. With the keypad shown, it
            // rises a further four key rows plus 12. Example: height 480, limit 60 and keyHeight
            // 40 give 395 − 172 = 223.
            ChatManager.timeLimit = ((GameControl) view).getHeight()
                    - (ChatManager.limit + 25);
            if (keypadVisible) {
                ChatManager.timeLimit -= (keyHeight << 2) +
                        12;
                // keypadVisible is already updated, so setKeypadSize places keypadTop for the new
                // state.
                setKeypadSize(((GameControl) view).getWidth(), ((GameControl) view).getHeight());
            } else {
                setKeypadSize(((GameControl) view).getWidth(), ((GameControl) view).getHeight());
            }
        }
    }

    /**
     * 处理触摸移动
     */
    public boolean onPointerMove(int x, int y, int dx, int dy) {
        if (mode == 1) {
            // Sliding across the pad releases the old direction and presses the new one only when
            // the region changes.
            int back = pendingKey;
            if (hitPanel(x, y)) {
                if (back != pendingKey) {
                    if (back != 0) {
                        controller.releaseKey(back);
                    }
                    if (pendingKey != 0) {

                        controller.pressKey(pendingKey);
                    }
                }
                return true;
            }

            //从快捷栏拖动切换快捷栏
            int xPos = view.getWidth() - columns * slotSize;
            // Dragging from the hotbar column past touchSlop sends '9' once. Clearing `pressed`
            // and the pending action stops it repeating, and also stops the pending slot from firing.
            if (lastX >= xPos && isOutsideRadius(x, y, lastX, lastY, pressed)) {
                controller.pressKey('9');
                pressed = false;
                pendingAction = 0;
            }
        }
        return false;
    }


    public boolean isOutsideRadius(int x, int y, int a, int b, boolean wantInside) {
        // Returns false whenever wantInside is false. Otherwise it compares squared distance
        // against touchSlop squared. Example: touchSlop 10 means farther than 10 px.
        return wantInside && Geometry.distanceSquared(x, y, a, b) > Theme.touchSlop * Theme.touchSlop;
    }

    /**
     * Clears the static icons shared by every instance, so the next mode 1 paint reloads them.
     */
    public void release() {
        view = null;
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                icons[i] = null;
            }
        }

        icons = null;
    }

    /**
     * Draws ChatManager's text lines centred under the chat band, each in its own clipped strip.
     * When muted, only the first line is shown.
     */
    public void paintRecentMessages(Graphics message2) {
        String[] msgs = ChatManager.getInstance().texts;
        int[] color = ChatManager.getInstance().ids;
        if (msgs != null && msgs.length > 0) {
            int dy = ChatManager.timeLimit -
                    Theme.fontHeight;
            int oldclipX = message2.getClipX();
            int oldclipY = message2.getClipY();
            int oldclipW = message2.getClipWidth();
            int oldclipH = message2.getClipHeight();
            if (!ChatManager.getInstance().muted) {
                for (int i = 0; i < msgs.length; i++) {
                    message2.setClip(0,
                            dy - 1 + (Theme.fontHeight + 2) * i,
                            Window.getDisplay().getWidth(), Theme.fontHeight + 2);

                    OverlayRenderer.drawText(message2,
                            msgs[i], 0xFFFFFF,
                            color[i], Window.getDisplay()
                                    .getWidth() /
                                    2,
                            dy + (Theme.fontHeight + 2) * i,
                            17);

                }
            } else {
                if (msgs[0] != null && msgs[0].length() > 0) {
                    message2.setClip(0, dy - 1,
                            Window.getDisplay().getWidth(), Theme.fontHeight + 2);
                    // A muted line wider than the screen scrolls 8 px per frame and restarts once
                    // its end passes the right edge. Example: 100 chars at 6 px on a 480 px screen
                    // restart below −120.
                    if (msgs[0].length() * Theme.charWidth >
                            Window.getDisplay().getWidth()) {
                        OverlayRenderer.drawText(message2,
                                msgs[0], color[0],
                                0, scrollOffset, dy,
                                20);
                        scrollOffset -= 8;
                        if (scrollOffset < -msgs[0].length()
                                * Theme.charWidth + Window.getDisplay().getWidth()) {
                            scrollOffset = Window.getDisplay().getWidth();
                        }
                    } else {
                        OverlayRenderer.drawText(message2,
                                msgs[0], 0xFFFFFF,
                                color[0], Window.getDisplay()
                                        .getWidth() /
                                        2,
                                dy,
                                17);
                    }
                }
            }
            message2.setClip(oldclipX, oldclipY, oldclipW, oldclipH);
        }
    }

    public boolean onPointerDown(int x, int y) {
        lastX = x;
        lastY = y;

        if (mode == 1) {
            // Mode 1 starts a fresh touch. A pad hit presses its direction at once, and other hits
            // are resolved against the right-hand grid.
            edgeCode = 0;
            pendingKey = 0;
            pressed = true;
            if (hitPanel(x, y)) {
                if (pendingKey != 0) {
                    controller.pressKey(pendingKey);
                }
                return true;
            }

            selectedKey = -1;
            selectedSlot = -1;


            int xPos = view.getWidth() - columns * slotSize;
            if (x >= xPos &&
                    y >= slotsTop && y <= slotsBottom) {
                // Grid index is column + row × columns. Example: 2 columns, 40 px in and 50 px
                // down with slotSize 34 give 1 + 1 × 2 = 3.
                int cellX = (x - xPos) / slotSize;
                int cellY = (y - slotsTop) / slotSize;
                int i = cellX + cellY * columns;
                if (i < slotCount) {
                    selectedSlot = i;
                    Slot slot = slotAt(i);
                    // A ToolbarItem with a non-zero code becomes pendingAction, timed from now.
                    // Other slots only mark selectedSlot.
                    if (slot != null && slot instanceof ToolbarItem) {
                        int key = ((ToolbarItem) slot).getCode();
                        if (key != 0) {
                            pendingAction = key;
                            pressTime = StreamUtil.getServerTime();
                            repeatTime = 0;
                            return true;
                        }
                    }
                } else {
                    if (isOutsideRadius(x, y, lastX, lastY, pressed)) {
                        return true;
                    }
                    // Indexes past the hotbar select a function button when within slotOrder.
                    i -= slotCount;
                    if (i < slotOrder.length) {
                        selectedKey = i;
                    }
                }

                return true;
            }
        } else if (mode == 2) {
            int top = keypadTop - ListBox.cellHeight + 1;
            int h = (ListBox.cellWidth + 1) * 9;
            panelLeft = (Window.getDisplay().getWidth() - h) / 2;
            panelTop = top;
            if (x >= panelLeft && x <= panelLeft + h
                    && y >= slotsTop && y <= slotsTop + ListBox.cellHeight) {
                // Cell index over the nine-cell row. Index 8 is the page button, and slotAt still
                // resolves a slot for it.
                selectedSlot = (x - panelLeft) / (ListBox.cellWidth + 1);

                if (selectedSlot <= 8) {
                    Slot slot = slotAt(selectedSlot);
                    if (slot != null && slot instanceof ToolbarItem) {
                        int key = ((ToolbarItem) slot).getCode();
                        if (key != 0) {
                            pendingAction = key;
                            pressTime = StreamUtil.getServerTime();
                            repeatTime = 0;

                            return true;
                        }
                    }
                }
                return true;
            } else {
                hoverKey = -1;
            }

            if (keypadVisible && y >= keypadTop) {
                int dy = y - keypadTop;
                int dx = x / keyWidth;
                // Example: keyWidth 96 and keyHeight 40 with x 200, 50 px below keypadTop give 1 ×
                // 5 + 2 = 7, the UP code. Arrow codes press immediately so they act as held keys.
                hoverKey = (dy / keyHeight) * 5 + dx;
                int key = selectedKeyCode();
                if (isCommandKey(key)) {
                    controller.pressKey(key);
                }
                return true;
            } else {
                if (x >= buttonX && x <= buttonX + buttonW
                        && y >= buttonY && y <= buttonY + buttonH) {
                    toggleClicked = true;
                }
            }
        }

        // The snap test runs in every mode. With no snap image it can never match.
        if (x >= snapX && x <= snapX + snapW
                && y >= snapY && y <= snapY + snapH) {
            snapClicked = true;
        }
        return false;
    }

    public String currentTime() {
        //显示当前时间
        Calendar cal = Calendar.getInstance();
        // HOUR runs 0 to 11, so adding 12 for PM gives 24-hour time. Example: 3:05:09 PM gives
        // "15:05:09".
        int shrs = cal.get(Calendar.HOUR);
        int sham = cal.get(Calendar.MINUTE);
        int shss = cal.get(Calendar.SECOND);
        switch (cal.get(Calendar.AM_PM)) {
            case Calendar.AM:
                break;
            case Calendar.PM:
                shrs += 12;
                break;
        }
        StringBuffer str = new StringBuffer();
        str.append((shrs < 10) ? "0" : "").append(shrs).append(":");
        str.append((sham < 10) ? "0" : "").append(sham).append(":");
        str.append((shss < 10) ? "0" : "").append(shss);
        return str.toString();
    }

    /**
     * Draws icons of the hero's items for the current phase whose stance is 0, in a column left of
     * the hotbar grid below the radar.
     */
    public void paintInventory(Graphics g) {
        //显示物品
        Ship hero = Engine.getInstance().getHero();
        Wake pkgMgr = hero.getWake();
        int y1 = Theme.fontHeight * 2 + mapSize + 10;


        int bottomY = Window.getDisplay().getHeight() - 60;
        if (mode == 2) {
            bottomY = keypadTop - 60;
            y1 += keyIcons[3].getHeight();
        }
        int x = view.getWidth() - columns * (slotSize) - 4 - Theme.itemSize;

        int count = 0;
        for (int i = 0; i < 9; i++) {
            Gem goods = pkgMgr.getUnit(hero
                    .getPhase(), (byte) i);

            if (goods != null
                    && goods.getStance() == 0) {
                Image icon = ImageManager.instance.getIndexedImage(goods.getIconId());
                if (icon != null) {
                    int y = y1 +
                            (Theme.itemSize + 2) * count;
                    // When the column reaches the bottom limit, the next icon starts a new column
                    // one item width to the left.
                    if (y > bottomY) {
                        x -= Theme.itemSize + 2;
                        y = y1;
                        count = 0;
                    }
                    g.drawImageAligned(icon, x, y, 20);
                    DialogFactory.shade(g,
                            ImageLib.itemFrame,
                            x, y,
                            icon.getWidth(),
                            icon.getHeight());
                    count++;
                }
            }
        }
    }


    /**
     * True only for the four arrow codes, which are pressed on pointer-down and released on click.
     */
    public boolean isCommandKey(int key) {
        return key == -3 || key == -4 || key == -1 || key == -2;
    }


    public void clearSelection() {
        hoverKey = -1;
    }


    public void paintChatLines(Graphics message2) {
        int y = view.getHeight()
                - Theme.fontHeight;
        // Text sits above the bottom hotbar, or above the keypad in mode 2, right-aligned at
        // textX.
        y = (mode == 2 ? keypadTop - 10 - Theme.fontHeight : y) - (ListBox.cellHeight + 5);

        if (targetLock.getTarget() != null) {
            int x = textX;
            //显示玩家的级别和职业
            if (targetLock.getTarget() instanceof Ship && targetLock.getTarget() != hero) {
                OverlayRenderer.drawText(message2,
                        (int) ((Ship) targetLock.getTarget())
                                .getLevel() +
                                Strings.levelSeparator +
                                Strings2.symbolSetB[((Ship) targetLock.getTarget()).getJob()],
                        0xffffff, 0,
                        x,
                        y,
                        24);
            } else {
                Vector lines = hero.findMatching(
                        ((Entity) targetLock.getTarget()).getName());

                if (lines.size() == 0 && targetLock.getTarget() instanceof Avatar) {
                    Avatar obstacle = (Avatar) targetLock.getTarget();

                    if (obstacle.getCategory() == 1
                            && obstacle.getClassId() == 9) {
                        lines.addElement(obstacle.getName());
                    }
                }

                for (int i = 0; i < lines.size(); i++) {
                    OverlayRenderer.drawText(message2,
                            (String) lines.elementAt(i),
                            0xffffff, 0,
                            x,
                            y - (Theme.fontHeight + 1) * i,
                            24);
                }
            }
        }

    }

    public boolean onPointerClick(int x, int y) {
        boolean dealed;

        final int width = Window.getDisplay().getWidth();
        //小地图点击
        if (y < mapSize + 2 && x > mapX && x <= mapX + mapSize) {
            Window.getDisplay().setBounds(mapX, 2, mapSize, mapSize);
            controller.pressKey(48);
            dealed = true;
        } else if (x < 40
                && y < 24) {

            Window.getDisplay().setBounds(0, 0, 40, 24);

            controller.addWindow(new PlayerInfoWindow(hero, true, 0, view));
            view.setSelection(MessageCodec.createMessage(), false);
            dealed = true;
        } else {
            if (mode == 1) {
                // Mode 1 reports the click as handled if any pending state exists. It fires that
                // state only when the finger stayed within touchSlop of where it went down, then
                // clears everything.
                dealed = pendingKey != 0
                        || pendingAction != 0 || selectedSlot >= 0
                        || selectedKey >= 0;

                if (pressed && !isOutsideRadius(x, y, lastX, lastY, true)) {
                    flushPending();
                }
                selectedSlot = -1;
                selectedKey = -1;
                edgeCode = 0;
                pendingAction = 0;
                pendingKey = 0;
                pressed = false;
                if (dealed) {
                    return dealed;
                }
            } else if (mode == 2) {
                if (selectedSlot >= 0) {
                    // Mode 2 hotbar cells send '1' plus the index.
                    controller.pressKey(selectedSlot + '1');
                    selectedSlot = -1;
                    return true;
                }
                if (hasSelection()) {
                    int key = selectedKeyCode();
                    // Keypad cells press plain keys on click. Soft keys, OK and arrows are
                    // released instead, because arrows were already pressed on pointer-down.
                    if (key != -6 && key != -7
                            && key != -5 && !isCommandKey(key)) {
                        controller.pressKey(key);
                    } else {
                        controller.releaseKey(key);
                    }

                    clearSelection();
                    return true;
                }
                if (hoverKey >= keyCodes.length) {
                    clearSelection();
                    return true;
                }
                if (toggleClicked) {
                    setExpanded(keypadVisible == false);
                    toggleClicked = false;
                    return true;
                }
                // With the keypad hidden, the corners act as soft keys.
                if (!keypadVisible) {
                    dealed = onEdgeTouch(x, y, width);
                    if (dealed) {
                        return dealed;
                    }
                }
            }

            if (snapClicked) {
                snapClicked = false;
                dealed = true;
            } else {
                // Mode 0 bottom-bar cells send '1' to '9'. Example: 70 px past panelLeft with
                // cellWidth 30 gives cell 2, key '3'.
                if (mode == 0) {
                    int backY = Window.getDisplay().getHeight() -
                            5;
                    int top = backY - ListBox.cellHeight;
                    if (y <= backY
                            && y >= top && x > panelLeft) {
                        int i = (x - panelLeft) / (ListBox.cellWidth + 1);
                        if (i >= 0
                                && i < 9) {
                            controller.pressKey(i + '1');
                            i++;
                            StreamUtil.logMessage("pointer 快捷键:" + i);
                            return true;
                        }
                    }

                    if (y < menuY && y > menuY
                            - buttonHeight) {
                        dealed = onEdgeTouch(x, y, width);
                        if (dealed) {
                            return dealed;
                        }
                    }
                }
                dealed = false;
            }
        }
        return dealed;
    }


    public boolean hasSelection() {
        // A hovered cell counts only when its index is inside the keyCodes table.
        return hoverKey >= 0 && hoverKey < keyCodes.length;
    }


    public int selectedKeyCode() {
        // Returns 0 when no valid cell is hovered.
        return hasSelection() ? keyCodes[hoverKey] : 0;
    }
}
