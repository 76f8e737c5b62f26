/*
 * Draws a scrollable overview of the current game map and lets the player pan it and move a cursor
 * over it. The constructor sizes the scroll content so the map's shorter side fills the view. It
 * stores that side's length as scale, and every map coordinate becomes pixels as value * viewSize
 * / scale, then is shifted by the inherited offsetX and offsetY. paint recenters on the player
 * whenever the ship has moved. It then draws outlines, labels, markers, teammates, slot markers,
 * the route, the player and the cursor in that order, so later layers cover earlier ones.
 * handleDrag, handleTimer and handleKey change the offsets and cursor that paint reads, and can
 * call finishRoute on the ship or notify the focus listener.
 */
package unnamed;

import java.util.Vector;

public class MapView extends ScrollPane {

    /**
     * Ship whose position, facing, route, party and slot groups are drawn; paint and
     * centerOnPlayer dereference it, so it must be non-null.
     */
    private Ship document = null;
    private Engine engine = Engine.getInstance();
    /**
     * The map reference is taken once, when the view is built; drawCount is the one place that
     * asks engine.getMap() again.
     */
    private GameMap terrain = engine.getMap();
    /**
     * Length of the map's shorter side in map units, set by the constructor and used as the
     * divisor in every map-to-pixel conversion, so neither map dimension may be 0.
     */
    private int scale = 0;
    /**
     * Ship position seen by the last paint; a difference triggers centerOnPlayer, so the view
     * follows the ship without recentering on every frame.
     */
    private int prevTileX = 0;
    private int prevTileY = 0;
    public Image cursorImage = null;
    public Image moveImage = null;
    public Image targetImage = null;
    public Image npcImage = null;
    public Image rangeImage = null;
    private int mapWidth = 0;
    private int mapHeight = 0;
    /**
     * Counts paints to animate the two-frame cursor; paint wraps it back to 0 once it passes 4.
     */
    int frame;
    /**
     * Cursor position in view pixels, not content pixels; subtract offsetX or offsetY to reach
     * content coordinates.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Notified from handleKey and handleTimer; may be null, and both callers check for that.
     */
    FocusListener listener;

    public MapView(int x, int y, int width, int height, Ship playHook, FocusListener l) {
        super(x, y, width, height);

        this.document = playHook;
        this.listener = l;

        // Map size in map units: tile size times the grid count on each axis.
        mapWidth = terrain.getTileWidth() * terrain.getGridColumns();
        mapHeight = terrain.getTileHeight() * terrain.getGridRows();

        // The longer side is stretched past the view so it can scroll. Example: a 3200 by 1600 map
        // in a 240 by 320 view gives content 480 by 320 and scale 1600, so x = 3200 maps to
        // 3200*240/1600 = 480, the content's right edge.
        if (mapWidth > mapHeight) {
            content.setHeight(getHeight());
            content.setWidth(getWidth() * mapWidth / mapHeight);
            scale = mapHeight;
        } else {
            content.setWidth(getWidth());
            content.setHeight(getHeight() * mapHeight / mapWidth);
            scale = mapWidth;
        }
        // Must run after scale and the content size are set, because it divides by scale and
        // clamps to the scaled map size.
        centerOnPlayer();

        cursorX = getWidth() / 2;
        cursorY = getHeight() / 2;
        cursorImage = ImageManager.loadImageOrEmpty("/ui/map_cursor.png");
        npcImage = ImageManager.loadImageOrEmpty("/ui/map_npc.png");
        moveImage = ImageManager.loadImageOrEmpty("/ui/map_move.png");
        targetImage = ImageManager.loadImageOrEmpty("/ui/map_target.png");
        rangeImage = ImageManager.loadImageOrEmpty("/ui/mapRange.png");
    }

    /**
     * Draws an icon when the registry reports a status above 0; status n picks column n - 1 of row
     * 1 in ImageLib.itemIcons, so a status of 0 or below draws nothing.
     */
    private void drawCount(Graphics g, int x, int y, String name) {
        if (engine.getMap() != null) {
            int status = ItemRegistry.getInstance().lookupStatus(name);
            if (status > 0) {
                g.drawImageAligned(ImageLib.itemIcons[1][status - 1], x, y + 2, 33);
            }
        }
    }

    /**
     * True when rectangle 2 lies wholly inside rectangle 1, with touching edges allowed. Example:
     * (0,0,100,100) contains (90,90,10,10) but not (90,90,11,10).
     */
    public static boolean containsRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return ((x1 <= x2) && (y1 <= y2)
                && ((x1 + w1) >= (x2 + w2)) && ((y1 + h1) >= (y2 + h2)));
    }

    /**
     * Cursor position in map units on the x axis; paint divides this further by
     * terrain.getTileWidth() for the X readout.
     */
    public int cursorTileX() {
        // Example: cursorX 120, offsetX -60, width 240 and scale 1600 give 180*1600/240 = 1200 map
        // units.
        return (cursorX - offsetX) * scale / getWidth();
    }

    @Override
    protected void paint(Graphics g, Window l) {
        // Because recentering happens only after the ship moves, a drag or cursor scroll stays in
        // place until the next move.
        if ((prevTileX != document.getPosX()) || (prevTileY != document.getPosY())) {
            prevTileX = document.getPosX();
            prevTileY = document.getPosY();
            centerOnPlayer();
        }

        g.setColor(13937794);
        g.fillRect(0, 0, getWidth(), getHeight());

        // The incoming clip is saved here and restored before the cursor and coordinate readout
        // are drawn.
        int left = g.getClipX();
        int top = g.getClipY();
        int right = g.getClipWidth();
        int bottom = g.getClipHeight();

        g.setColor(0x00000000);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        // Map layers are clipped to the view, so content scrolled outside it is not drawn.
        g.setClip(0, 0, getWidth(), getHeight());

        short[][] xs = terrain.graph.xCoords;
        short[][] ys = terrain.graph.yCoords;

        g.setColor(0x00000000);
        // Each row of xCoords and yCoords is one closed outline; k wraps to 0 on the last vertex
        // so the final edge joins back to the first, and rows of xs and ys must be the same
        // length.
        for (int i = 0; i < xs.length; i++) {
            for (int j = 0; j < xs[i].length; j++) {
                int k = j + 1;
                if (k == xs[i].length) {
                    k = 0;
                }
                g.drawLine(offsetX + xs[i][j] * getWidth() / scale, offsetY + ys[i][j] * getHeight() / scale,
                        offsetX + xs[i][k] * getWidth() / scale, offsetY + ys[i][k] * getHeight() / scale);

                // The same edge again, one pixel to the right, which gives a two-pixel-wide line.
                g.drawLine(offsetX + 1 + xs[i][j] * getWidth() / scale, offsetY + ys[i][j] * getHeight() / scale,
                        offsetX + 1 + xs[i][k] * getWidth() / scale, offsetY + ys[i][k] * getHeight() / scale);
            }
        }

        // Each label is centred on its bounds rectangle; labels is read with the bounds index, so
        // it must be at least as long as bounds.
        for (int i = 0; i < terrain.bounds.length; i++) {
            String s = terrain.labels[i];
            int x = (offsetX + terrain.bounds[i].getX() * getWidth() / scale);
            x += (terrain.bounds[i].getWidth() * getWidth() / scale) / 2;
            int y = (offsetY + terrain.bounds[i].getY() * getHeight() / scale);

            y += (terrain.bounds[i].getHeight() * getHeight() / scale) / 2;

            OverlayRenderer.drawText(g, s, 2892570, 16777215, x, y, 17);
        }

        if (terrain.tileSets != null) {
            // getLevel and getVersion serve as the marker's x and y in map units. Icons and text
            // are drawn in two separate passes, so no icon can cover another marker's text.
            for (int i = 0; i < terrain.tileSets.length; i++) {
                int x = terrain.tileSets[i].getLevel() * getWidth() / scale;
                int y = terrain.tileSets[i].getVersion() * getHeight() / scale;

                g.drawImageAligned(npcImage, offsetX + x, offsetY + y, 3);
            }

            for (int i = 0; i < terrain.tileSets.length; i++) {
                int x = terrain.tileSets[i].getLevel() * getWidth() / scale;
                int y = terrain.tileSets[i].getVersion() * getHeight() / scale;

                g.setColor(16711680);

                // Flags 0 and 7 draw no author text; any other value shows it above the icon.
                if ((terrain.tileSets[i].flags == 0) || (terrain.tileSets[i].flags == 7)) {
                } else {
                    OverlayRenderer.drawText(g, terrain.tileSets[i].getAuthor(), 0, 16776960, offsetX + x, offsetY + y
                            - npcImage.getHeight() / 2, 33);
                }

                // drawCount receives the icon's top-centre point, the same point the author text
                // uses.
                drawCount(g, offsetX + x, offsetY + y - npcImage.getHeight() / 2, terrain.tileSets[i].getTitle());
            }

        }

        if (document.getHooks() != null) {
            TargetGroup party = document.getHooks();
            // Only other party members whose getName4 equals the ship's get a marker and name; the
            // ship itself is skipped by identity and drawn last.
            for (int i = 0; i < party.getTargets().length; i++) {
                if (party.getTargets()[i] != document) {
                    if (party.getTargets()[i].getName4().equals(document.getName4())) {
                        int x = party.getTargets()[i].getPosX() * getWidth() / scale;
                        int y = party.getTargets()[i].getPosY() * getHeight() / scale;

                        g.setColor(65280);

                        g.drawImageAligned(ImageLib.mapTeamImage, offsetX + x, offsetY + y, 3);

                        OverlayRenderer.drawText(g, party.getTargets()[i].getName3(), 0, 65280, offsetX + x,
                                offsetY + y - ImageLib.mapTeamImage.getHeight() / 2, 33);
                    }
                }
            }

        }

        for (int i = 0; i < terrain.getSprites2().length; i++) {
            int x = terrain.getSprites2()[i].getPosX() * getWidth() / scale;
            int y = terrain.getSprites2()[i].getPosY() * getHeight() / scale;

            g.drawImageAligned(moveImage, offsetX + x, offsetY + y, 3);

            // Label width in pixels, used to test each candidate placement. The view rectangle is
            // passed to containsRect as (-offsetX, -offsetY), which puts it in the same content
            // coordinates as x and y.
            int len = Theme.font.measureWidth(terrain.getSprites2()[i].getLabel());

            // place the label above, below, right or left of the marker, whichever fits in view
            if (containsRect(0 - offsetX, 0 - offsetY, getWidth(), getHeight(), x - len / 2, y - moveImage.getHeight()
                    / 2 - Theme.fontHeight, len, Theme.fontHeight)) {
                OverlayRenderer.drawText(g, terrain.getSprites2()[i].getLabel(), 0, 65535, offsetX + x,
                        offsetY + y - moveImage.getHeight() / 2 - Theme.fontHeight, 17);
            } else if (containsRect(0 - offsetX, 0 - offsetY, getWidth(), getHeight(), x - len / 2, moveImage.getHeight() / 2 + y, len, Theme.fontHeight)) {
                OverlayRenderer.drawText(g, terrain.getSprites2()[i].getLabel(), 0, 65535, offsetX + x,
                        offsetY + y + moveImage.getHeight() / 2, 17);
            } else if (containsRect(0 - offsetX, 0 - offsetY, getWidth(), getHeight(), x + moveImage.getWidth() / 2, y - Theme.fontHeight / 2, len, Theme.fontHeight)) {
                OverlayRenderer.drawText(g, terrain.getSprites2()[i].getLabel(), 0, 65535, offsetX + x + moveImage.getWidth() / 2, offsetY + y
                        - Theme.fontHeight / 2, 20);
            } else if (containsRect(0 - offsetX, 0 - offsetY, getWidth(), getHeight(), x - moveImage.getWidth() / 2 - len, y - Theme.fontHeight / 2, len, Theme.fontHeight)) {
                OverlayRenderer.drawText(g, terrain.getSprites2()[i].getLabel(), 0, 65535, offsetX + x - moveImage.getWidth() / 2 - len, offsetY + y
                        - Theme.fontHeight / 2, 20);
            } else {
                // When no side fits, the label is drawn just above the marker's centre anyway.
                OverlayRenderer.drawText(g, terrain.getSprites2()[i].getLabel(), 0, 65535, offsetX + x, offsetY + y
                        - Theme.fontHeight, 17);
            }

        }

        // For each row item, slots whose description equals this map's name and whose requirement
        // is not met get a marker. The marker sits at (getMinValue, getMaxValue) in map units and
        // is coloured by the item's rank colour for the ship's level.
        Vector slotGroups = document.slotGroups;

        for (int j = 0; j < slotGroups.size(); j++) {
            RowList slotGroup = (RowList) slotGroups.elementAt(j);
            // Rows are walked last to first, so where markers overlap, those of earlier rows are
            // drawn on top.
            for (int z = slotGroup.getRows().size() - 1; z >= 0; z--) {
                SlotEntry rowData = slotGroup.getRow(z);
                ItemDef item = rowData.getItem();
                if ((item != null) && (item.getSlots() != null)) {
                    for (int k = 0; k < item.getSlots().length; k++) {
                        if (item.getSlots()[k].getDescription().equals(terrain.getName())) {
                            boolean meets = rowData.meetsRequirement(k, item);

                            if (!meets) {
                                int x = item.getSlots()[k].getMinValue() * getWidth() / scale;
                                int y = item.getSlots()[k].getMaxValue() * getHeight() / scale;

                                g.setColor(item.getRankColor(document.getLevel()));
                                DialogFactory.drawMarker(g, 5, x + offsetX, y + offsetY);
                            }
                        }
                    }
                }
            }
        }

        if (document.getPath() != null) {
            g.setColor(65280);
            g.setStrokeStyle(1);
            // Scaled points are stored interleaved as x0, y0, x1, y1, and so on, so segment j
            // reads indices 2j to 2j+3.
            int[] pathPoints = new int[document.getPath().xPoints.length * 2];
            for (int j = 0; j < document.getPath().xPoints.length; j++) {
                pathPoints[(j * 2)] = (document.getPath().xPoints[j] * getWidth() / scale);
                pathPoints[(j * 2 + 1)] = (document.getPath().yPoints[j] * getHeight() / scale);
            }
            // n points make n - 1 segments; a one-point path draws no line, only the target image.
            for (int j = 0; j < document.getPath().xPoints.length - 1; j++) {
                g.drawLine(offsetX + pathPoints[(j * 2)], offsetY + pathPoints[(j * 2 + 1)], offsetX + pathPoints[(j * 2 + 2)],
                        offsetY + pathPoints[(j * 2 + 3)]);
                g.drawLine(offsetX + 1 + pathPoints[(j * 2)], offsetY + pathPoints[(j * 2 + 1)], offsetX + 1 + pathPoints[(j * 2 + 2)],
                        offsetY + pathPoints[(j * 2 + 3)]);
            }

            int x = document.getPath().getLastX() * getWidth() / scale;
            int y = document.getPath().getLastY() * getHeight() / scale;

            g.drawImageAligned(targetImage, offsetX + x, offsetY + y, 40);

            // The stroke style is reset so that later drawing is unaffected.
            g.setStrokeStyle(0);
        }

        g.setColor(16711680);

        int x = document.getPosX() * getWidth() / scale;
        int y = document.getPosY() * getHeight() / scale;

        int w = rangeImage.getWidth();
        int h = rangeImage.getHeight();

        // the last argument rotates the range image to the player's facing
        if (document.getFacing() == 1) {
            ImageManager.drawImage(rangeImage, g, offsetX + x - w / 2, offsetY + y - h / 2, 5);
        } else if (document.getFacing() == 0) {
            ImageManager.drawImage(rangeImage, g, offsetX + x - w / 2, offsetY + y - h / 2, 6);
        } else if (document.getFacing() == 2) {
            ImageManager.drawImage(rangeImage, g, offsetX + x - w / 2, offsetY + y - h / 2, 2);
        } else if (document.getFacing() == 3) {
            ImageManager.drawImage(rangeImage, g, offsetX + x - w / 2, offsetY + y - h / 2, 0);
        }

        // Facing values other than 0 to 3 draw no range image, but the name is still drawn above
        // the ship's point.
        OverlayRenderer.drawText(g, document.getName3(), 0, 65280, offsetX + x, offsetY + y
                - rangeImage.getHeight() / 2, 33);

        // Restoring the saved clip lets the cursor and readout draw outside the view's own bounds.
        g.setClip(left, top, right, bottom);

        // frame cycles from 0 to 4. The cursor image holds two frames side by side: paints 0 to 2
        // show the left half and paints 3 and 4 show the right half.
        if (frame > 4) {
            frame = 0;
        }

        x = cursorImage.getWidth() >> 1;
        y = cursorImage.getHeight();

        // The cursor is centred on (cursorX, cursorY) in view coordinates and is not shifted by
        // the offsets.
        ImageManager.drawImageClipped(cursorImage, g, (frame > 2 ? 1 : 0) * x, 0, x, y, cursorX - x / 2, cursorY - y / 2);

        frame++;

        StringBuffer msg = new StringBuffer();

        g.setColor(0);
        // Cursor converted to map units, then divided by terrain.getTileWidth() to give a cell
        // column; the Y line does the same with rows.
        msg.append("X：").append(((cursorX - offsetX) * scale / getWidth()) / terrain.getTileWidth());
        // Example: cursorX 120, offsetX -60, width 240, scale 1600 and tile width 32 give
        // (180*1600/240)/32 = 1200/32 = 37.
        OverlayRenderer.drawText(g, msg.toString(), 0, 16777215, getWidth() - 2 - Theme.charWidth
                * 4, 2, 20);

        msg.setLength(0);
        msg.append("Y：").append(((cursorY - offsetY) * scale / getHeight()) / terrain.getTileHeight());
        OverlayRenderer.drawText(g, msg.toString(), 0, 16777215, getWidth() - 2 - Theme.charWidth
                * 4, Theme.fontHeight + 4, 20);
    }

    @Override
    public boolean handleDrag(int x, int y, int lastX, int lastY) {
        int old;
      
        // startX and startY hold the pointer position from the previous drag step; each step moves
        // the content by the pointer's change since then and then resets them.
        if (canScrollVertically()) {
            old = offsetY;
            offsetY += (y - startY);
            
            // offsetY is kept between getHeight() - content height and 0, so no empty space shows
            // past either edge; for example, a 320 view over 480 of content allows -160 to 0.
            if (offsetY > 0) {
                offsetY = 0;
            } else if (getHeight() > content.getHeight() + offsetY) {
                offsetY = (getHeight() - content.getHeight());
            }
            
            startY = y;

            // Only a scroll that actually moved the map calls finishRoute, and only when a route
            // exists; a drag held at an edge leaves the route alone.
            if (old != offsetY) {
                if ((document.getPath() != null)) {
                    document.finishRoute();
                }
            }
        } 
        
        if (canScrollHorizontally()) {
            old = offsetX;
            offsetX += (x - startX);
            if (offsetX > 0) {
                offsetX = 0;
            } else if (getWidth() > content.getWidth() + offsetX) {
                offsetX = (getWidth() - content.getWidth());
            }
            startX = x;
            if (old != offsetX) {
                if (document.getPath() != null) {
                    document.finishRoute();
                }
            }
        }
       
        return true;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean handleKey(int key, int rawKey, boolean pressed) {
        // The two arguments are stored as the cursor's position in view pixels.
        cursorX = key;
        cursorY = rawKey;

        // A position within 30 pixels of the inherited lastX, lastY notifies the listener; a
        // farther one only moves the cursor.
        if (Geometry.distance(key, rawKey, lastX, lastY) < 30) {
            if (listener != null) {
                listener.onFocus(this);
            }
        }
        return true;
    }

    @Override
    protected boolean handleTimer(long lastPressed, int key) {
        // Only the high 32 bits of lastPressed are tested, and when they are 0 the key does
        // nothing.
        int value = (int) (lastPressed >>> 32);
        // key: 1 up, 6 down, 2 left, 5 right, 8 or 9 select
        if (key == 1) {
            if (value != 0) {
                // The cursor moves 16 pixels while it stays more than 4 pixels from the edge.
                // Otherwise the map scrolls 16 pixels, stopping at the edge, and the cursor is
                // pinned at 4. Example: cursorY 18 gives 2, which is not above 4, so offsetY -40
                // becomes -24 and cursorY becomes 4.
                if ((cursorY - 16) > 4) {
                    cursorY -= 16;
                } else {
                    if (offsetY < -16) {
                        offsetY += 16;
                    } else {
                        offsetY = 0;
                    }
                    cursorY = 4;
                }
            }
        } else if (key == 6) {
            if (value != 0) {
                if ((cursorY + 16) < (getHeight() - 4)) {
                    cursorY += 16;
                } else {
                    // Scrolls by 16 only while more than 16 pixels of content remain below the
                    // view; otherwise offsetY is set to its lowest allowed value. Example: content
                    // 480, view 320 and offsetY -150 give 144, not above 150, so offsetY becomes
                    // -160.
                    if (((content.getHeight() - getHeight()) - 16) > -offsetY) {
                        offsetY -= 16;
                    } else {
                        offsetY = -(content.getHeight() - getHeight());
                    }
                    cursorY = (getHeight() - 4);
                }
            }
        } else if (key == 2) {
            if (value != 0) {
                // Mirrors the up key on the x axis.
                if ((cursorX - 16) > 4) {
                    cursorX -= 16;
                } else {
                    if (offsetX < -16) {
                        offsetX += 16;
                    } else {
                        offsetX = 0;
                    }
                    cursorX = 4;
                }
            }
        } else if (key == 5) {
            if (value != 0) {
                if ((cursorX + 16) < (getWidth() - 4)) {
                    cursorX += 16;
                } else {
                    // Mirrors the down key on the x axis, clamping at -(content width - view
                    // width).
                    if (((content.getWidth() - getWidth()) - 16) > -offsetX) {
                        offsetX -= 16;
                    } else {
                        offsetX = -(content.getWidth() - getWidth());
                    }
                    cursorX = (getWidth() - 4);
                }
            }
        } else if ((key == 8) || (key == 9)) {
            if (value != 0) {
                // Select calls finishRoute when a route exists, and only with no route does it
                // notify the listener.
                if (document.getPath() != null) {
                    document.finishRoute();
                } else if (listener != null) {
                    listener.onFocus(this);
                }
            }
        }
        return true;
    }

    /**
     * Like cursorTileX, this returns map units on the y axis, not a tile index.
     */
    public int cursorTileY() {
        return (cursorY - offsetY) * scale / getHeight();
    }

    /**
     * Centres the view on the ship along the longer map axis only and leaves the other axis's
     * offset unchanged. The offset is first computed as a positive content position, clamped to
     * between 0 and the scaled map size minus the view size, then negated. Example: posX 2000,
     * width 240 and scale 1600 give 300 - 120 = 180; with content width 480 the limit is 240, so
     * offsetX becomes -180.
     */
    public void centerOnPlayer() {
        if (mapWidth > mapHeight) {
            offsetX = document.getPosX() * getWidth() / scale - getWidth() / 2;

            if ((offsetX + getWidth()) > ((mapWidth * getWidth() / scale))) {
                offsetX = (mapWidth * getWidth() / scale - getWidth());
            } else if (offsetX < 0) {
                offsetX = 0;
            }
            offsetX = -offsetX;
        } else {
            offsetY = document.getPosY() * getHeight() / scale - getHeight() / 2;

            if ((offsetY + getHeight()) > ((mapHeight * getHeight() / scale))) {
                offsetY = (mapHeight * getHeight() / scale - getHeight());
            } else if (offsetY < 0) {
                offsetY = 0;
            }
            offsetY = -offsetY;
        }
    }
}
