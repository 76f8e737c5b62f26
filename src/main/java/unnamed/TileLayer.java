/*
 * Draws a scrolling tile map in three passes each frame: background tiles, ground objects, then
 * flying objects and, while the hero flies, weather. paint gathers the objects near the view into
 * two arrays and two heaps ordered by y, draws the background through drawBackground, then empties
 * the heaps in paintGroundLayer2 and paintSkyLayer, drawing effects and overlays first and all
 * heads in a second pass. When scrollMode is not negative, tiles and single-frame objects are
 * cached in a wrapping off-screen buffer held in frameState, and only the strips a scroll exposes
 * are repainted. setViewport must run before load, which writes map size and offset into the
 * viewport array. A press from markPressed is resolved on the next handleClick, which picks a
 * target or starts navigation.
 */
package unnamed;

import java.util.Vector;

/**
 * Scrolling tile map layer that draws the background tiles, the objects on the ground and the objects in the sky.
 */
public class TileLayer implements ObjectComparator {

    /**
     * A negative scrollMode selects direct drawing of every visible tile each frame instead of the
     * scroll buffer. The sprite images go into a static field of WorldSprite, so every instance
     * shares them.
     */
    public TileLayer(int scrollMode, OverlayPainter objectPainter, Image[] sprites){
        this.scrollMode = scrollMode;
        this.objectPainter = objectPainter;
        WorldSprite.sprites = sprites;
    }

    // draw sky
    private void paintSkyLayer(Graphics g, int viewLeft, int viewTop, int viewRight, int viewBottom) {
        // step records the stage reached, so the tag logged after an exception names where it
        // failed; errors are logged and swallowed, leaving the rest of the sky undrawn for that
        // frame.
        int step = 0;
        try {

        Ship hero = Engine.getInstance().getHero();
        step = 1;
        boolean skyFlg = hero.isFlying();
        // the weather is only drawn while the hero is in the sky
        if (skyFlg) {
            step = 2;
            for (int i = 0; i < weathers.length; i++)
                weathers[i].moveX((short) 1);
            step = 3;
            // Finds the weather areas the view touches. Example with areaWidth 176: viewLeft 200
            // and viewRight 376 give start 1, then 0 because 200 % 176 = 24 is under 44, and len
            // 2, so areas 0 to 2 are drawn. A right edge on an exact multiple does not count the
            // next area.
            int start = viewLeft / WorldSprite.areaWidth;
            int len = viewRight / WorldSprite.areaWidth;
            if (viewRight % WorldSprite.areaWidth == 0) len--;
            if (viewLeft % WorldSprite.areaWidth < 44) start --;
            int lineStart = viewTop / WorldSprite.areaHeight;
            int linelen = viewBottom / WorldSprite.areaHeight;
            if(viewBottom % WorldSprite.areaHeight == 0) linelen--;

            // Each weather is drawn once per visible area with that area's map origin rowx, rowy,
            // so the same weather set repeats across the map.
            for (int i = start; i <= len; i++) {
                step = 4;
                int rowx = i * WorldSprite.areaWidth;
                for (int j = lineStart; j <= linelen; j++) {
                    int rowy = j * WorldSprite.areaHeight;
                    for (int k = 0; k < weathers.length; k++) {
                        weathers[k].draw(g, viewLeft, viewTop, viewRight, viewBottom, rowx, rowy);
                    }
                }
            }

            step = 5;
        }
        // drawList is shared with the ground pass, so it is cleared before collecting the sky
        // objects.
        drawList.removeAllElements();
        step = 6;

        // Polling empties skyQueue, which paint filled this frame; objects leave in the heap's
        // order under compare, which compares y positions.
        Object ho = skyQueue.poll();
        step = 7;
        while (ho != null) {
            drawList.addElement(ho);
            Sprite spr = (Sprite) ho;
            step = 8;
            objectPainter.drawEffects(spr, g, viewLeft, viewTop, viewRight, viewBottom);
            step = 9;
            objectPainter.drawEntityOverlay(spr, g, viewLeft, viewTop, viewRight, viewBottom);
            step = 10;
            ho = skyQueue.poll();
        }
        step = 11;
        int len2 = drawList.size();
        // Heads come in a second pass after every sky object's effects and overlay, so none of
        // those can cover an earlier object's head.
        for (int j = 0; j < len2; j++) {
            Sprite spr = (Sprite)drawList.elementAt(j);
            objectPainter.drawHead(spr, g, viewLeft, viewTop, viewRight, viewBottom);
        }

        } catch (Throwable t) {
            StreamUtil.logException(t, "paintSkyLayer" + step);
        }

    }

    // draw ground objects
    private void paintGroundLayer2(Graphics g, int viewLeft, int viewTop, int viewRight, int viewBottom, int viewWidth) {
        int step = 0;
        try {

        // In scrolling mode single-frame objects are already in the buffer through
        // paintTileObjects, so only multi-frame ones are drawn here; in direct mode every
        // collected object is drawn, since there is no buffer.
        for (int j = 0; j < groundCount; j++) {
            if (scrollMode >= 0 && (groundObjects[j] == null || groundObjects[j].getAnimation() == null || groundObjects[j].getAnimation().getFrameCount() <= 1)) continue;
            objectPainter.drawEntity(groundObjects[j], g, viewLeft, viewTop, viewRight, viewBottom);
        }

        step = 1;

        // Without a buffer the overlay objects must also be drawn here each frame.
        if (scrollMode < 0) {
            for (int j = 0; j < overlayCount; j++) {
                if (overlayObjects[j] == null) continue;
                objectPainter.drawEntityOverlay((Sprite) overlayObjects[j], g, viewLeft, viewTop, viewRight, viewBottom);
            }
        }

        step = 2;
        // The clip height is kept so the clip can be restored after each clipped redraw of a cover
        // below.
        int oldClipHeight = g.getClipHeight();
        drawList.removeAllElements();

        step = 3;

        Object ho = groundQueue.poll();
        while (ho != null) {
            step = 3000;
            drawList.addElement(ho);
            Sprite objectDraw = (Sprite) ho;
            step = 30;
            objectPainter.drawEffects(objectDraw, g, viewLeft, viewTop, viewRight, viewBottom);
            step = 31;
            objectPainter.drawEntityOverlay(objectDraw, g, viewLeft, viewTop, viewRight, viewBottom);

            // The scan stops at the first null entry as well as at overlayCount.
            for (int i = 0; i < overlayCount && overlayObjects[i] != null; i++) {
                step = 32;
                Sprite cover = (Sprite) overlayObjects[i];
                step = 33;
                // Starts from the object's own bounds; for a Ship with range at least 0, the
                // animation from getSprite widens left, right and bottom to its extent around the
                // position. Example: posX 120, left 100, minX -30: since -30 < -20, left becomes
                // 90. The top is not widened.
                int left0 = objectDraw.getLeft();
                int right0 = objectDraw.getRight();
                int top0 = objectDraw.getTop();
                int bottom0 = objectDraw.getBottom();

                if (objectDraw instanceof Ship) {
                    Ship ship = (Ship) objectDraw;
                    if (ship.getRange() >= 0) {
                        Animation anim = objectPainter.getSprite(ship.getRange());

                        if (anim != null) {
                            if (anim.minX < left0 - objectDraw.getPosX()) {
                                left0 = anim.minX + objectDraw.getPosX();
                            }

                            if (anim.maxX > right0 - objectDraw.getPosX()) {
                                right0 = anim.maxX + objectDraw.getPosX();
                            }

                            if (anim.maxY > bottom0 - objectDraw.getPosY()) {
                                bottom0 = anim.maxY + objectDraw.getPosY();
                            }
                        }
                    }

                }

                // Both sideOfLine results must be negative; the lines come from the cover's
                // offsetLeft, offsetRight, lastDirection, speed, offsetTop and offsetBottom, and
                // the point tested is the object's position.
                step = 34;
                // redraw the covering object over the part of the object that lies behind it
                if (Geometry.overlaps(left0, top0, right0, bottom0, cover.getLeft(), cover.getTop(), cover.getRight(), cover.getBottom())
                        && Geometry.sideOfLine(cover.offsetLeft, cover.offsetRight, cover.lastDirection, cover.speed, objectDraw.getPosX(), objectDraw.getPosY()) < 0
                        &&  Geometry.sideOfLine(cover.lastDirection, cover.speed, cover.offsetTop, cover.offsetBottom, objectDraw.getPosX(), objectDraw.getPosY()) < 0) {
                    // The clip and the view rectangle passed to drawEntityOverlay are the object's
                    // widened bounds, so only the part of the cover over the object is painted
                    // again.
                    g.setClip(left0, top0, right0 - left0, bottom0 - top0);
                    step = 35;
                    objectPainter.drawEntityOverlay(cover, g, left0, top0, right0, bottom0);
                    step = 36;
                    // Restores the clip to the view width and saved height so later objects are
                    // not cut off.
                    g.setClip(viewLeft, viewTop, viewWidth, oldClipHeight);
                }
            }

            step = 37;
            ho = groundQueue.poll();
        }
        step = 4;

        int len2 = drawList.size();

        // As in the sky pass, heads follow all ground objects.
        for (int j = 0; j < len2; j++) {
            Sprite so = (Sprite) drawList.elementAt(j);
            objectPainter.drawHead(so, g, viewLeft, viewTop, viewRight, viewBottom);
        }
        } catch (Throwable t) {
            StreamUtil.logException(t, "paintGroundLayer:" + step);
        }

    }

    /**
     * Draws the objects lying in one part of the scroll buffer.
     *
     * @param g                graphics of the scroll buffer
     * @param sx               left of the part in the buffer
     * @param sy               top of the part in the buffer
     * @param viewWidth        width of the part
     * @param viewHeight       height of the part
     * @param objectsn         ground objects
     * @param objectCount      number of ground objects
     * @param overlayObjectsn  overlay objects
     * @param overlayCount     number of overlay objects
     * @param objectPainter    painter of the objects
     * @param offsetX          map x shown at sx
     * @param offsetY          map y shown at sy
     */
    private static void paintTileObjects(Graphics g, int sx, int sy, int viewWidth, int viewHeight, Positioned[] objectsn, int objectCount, Positioned[] overlayObjectsn, int overlayCount,
                                         OverlayPainter objectPainter, int offsetX, int offsetY) {
        // A zero width or height means that piece of the buffer is empty, as when the wrap point
        // sits at slot 0.
        if (viewWidth != 0 && viewHeight != 0) {
            g.setClip(sx, sy, viewWidth, viewHeight);
            // The translation puts map point offsetX, offsetY at buffer point sx, sy, so objects
            // draw with map coordinates and the view rectangle handed to the painter is in map
            // coordinates too. The clip stays set; callers reset it.
            g.translate(sx - offsetX, sy - offsetY);

            for (int i = 0; i < objectCount; i++) {
                if (objectsn[i].getAnimation() != null && objectsn[i].getAnimation().getFrameCount() == 1) {
                    objectPainter.drawEntity(objectsn[i], g, offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
                }
            }

            for (int j = 0; j < overlayCount; j++) {
                objectPainter.drawEntityOverlay(overlayObjectsn[j], g, offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
            }

            // Undoes the translation so the next piece starts from buffer coordinates.
            g.translate(offsetX - sx, offsetY - sy);
        }
    }

    /**
     * Returns the map tile held by buffer slot index when the scroll is scrollPosition pixels and
     * the buffer has renderSpan slots of offset pixels. rem is the first visible tile and i its
     * slot; slots after i hold the following tiles, slots before i the tiles past the wrap.
     * Example: offset 16, position 50, span 16: rem 3, i 3; slot 5 holds tile 5, slot 1 holds 3 +
     * 1 + 16 - 3 = 17.
     */
    private static final int wrapTileIndex(int offset, int scrollPosition, int index, int renderSpan, int dimension) {
        int rem = (scrollPosition) / offset;
        int i = rem % renderSpan;
        if (index > i) {
            rem += index - i;
        }

        if (index < i) {
            rem += (index + renderSpan) - i;
        }

        return rem;
    }

    private final Object[] createFrameState(int dotWidth, int dotHeight, int mode, int width, int height) {
        // Layout: 0 and 1 tile size, 2 and 3 the last drawn scroll position with MAX_VALUE meaning
        // none yet, 4 and 5 the buffer size in tiles.
        int[] view = new int[6];
        view[0] = dotWidth;
        view[1] = dotHeight;
        view[2] = Integer.MAX_VALUE;
        view[3] = Integer.MAX_VALUE;
        // In direct mode the buffer has zero tiles, which makes drawBackground draw every visible
        // tile itself.
        if (mode < 0) {
            view[4] = 0;
            view[5] = 0;
        } else {
            // The buffer holds enough tiles to cover the view, rounded up, plus one more, since a
            // view not aligned to tiles touches one extra. Example: width 250, tile 16: 15, then
            // 16 because 240 < 250, then 17 columns.
            int renderWidth = width / dotWidth;
            int renderHeight = height / dotHeight;
            if (renderWidth * dotWidth < width) {
                renderWidth++;
            }

            if (renderHeight * dotHeight < height) {
                renderHeight++;
            }

            view[4] = renderWidth + 1;
            view[5] = renderHeight + 1;
        }

        Object[] state;
        // Index 0 is the view array, 1 the buffer image, 2 its graphics; resetViewport and resize
        // test length >= 2 to tell the modes apart.
        if (mode < 0) {
            state = new Object[] { view };
        } else {
            Image buffer = Image.createBlank(view[4] * dotWidth, view[5] * dotHeight);
            state = new Object[] { view, buffer, buffer.getGraphics() };
        }

        return state;
    }

    /**
     * Draws the tile background. In scrolling mode the tiles and the static objects are kept in a
     * wrapping buffer that is only redrawn where the scroll position has changed.
     */
    public static final void drawBackground(Graphics g, int[] viewport, Object[] frameState, Image[] images, byte[][] dots, int scrollState, Positioned[] groundObjects, int groundCount, Positioned[] overlayObjects, int overlayCount, OverlayPainter objectPainter) {
        if (images != null) {
            int step = 1;
            try {
            int[] _gmap = (int[]) frameState[0];
            step = 2;
            // viewport[6] and [7] hold the negative scroll offset.
            int offx = viewport[6];
            int offy = viewport[7];
            step = 3;
            int dotWidth = _gmap[0];
            int dotHeight = _gmap[1];
            int offx0 = _gmap[2];
            int offy0 = _gmap[3];
            int tilecols = _gmap[4];
            int tileCount = _gmap[5];
            // First and last map tiles the view covers, and their counts; offset -50, width 240
            // and tile 16 give tiles 3 to 18, 16 columns.
            int vx00 = -offx / dotWidth;
            int vy00 = -offy / dotHeight;
            int vx01 = (-offx + viewport[2] - 1) / dotWidth;
            int vy01 = (-offy + viewport[3] - 1) / dotHeight;
            int cols0 = vx01 - vx00 + 1;
            int rows0 = vy01 - vy00 + 1;
            if (scrollState >= 0) {
                step = 5;
                // no previous position: the whole buffer is redrawn
                boolean diffRect = offx0 == Integer.MAX_VALUE;
                Image scrollBuffer = (Image) frameState[1];
                Graphics scrollBufferGraphics = (Graphics) frameState[2];
                step = 6;
                // dots is indexed [column][row], so H counts map columns and W map rows.
                int H = dots.length;
                int W = dots[0].length;
                int offx00 = -offx;
                int offy00 = -offy;
                boolean[] changedLine = null;
                boolean[] changedRow = null;
                step = 7;
                // Tiles are repainted only when the scroll differs from the position stored in
                // _gmap; without movement the buffer is reused as it is.
                if (offx0 != offx00 || offy0 != offy00) {
                    changedLine = new boolean[tilecols];
                    changedRow = new boolean[tileCount];
                    for (int r = 0; r < tileCount; r++) {
                        int rowY = dotHeight * r;
                        step = 8;
                        // newRow and oldRow are the map rows buffer row r holds now and at the
                        // last drawn position; a changed row is flagged so its objects are
                        // repainted below, except on a full redraw, which repaints all objects
                        // anyway.
                        int newRow = wrapTileIndex(dotHeight, offy00, r, tileCount, W);
                        int oldRow = wrapTileIndex(dotHeight, offy0, r, tileCount, W);
                        if (!diffRect && newRow != oldRow && newRow < W) {
                            step = 9;
                            changedRow[r] = true;
                        }

                        step = 10;

                        for (int c = 0; c < tilecols; c++) {
                            int colX = dotWidth * c;
                            int newCol = wrapTileIndex(dotWidth, offx00, c, tilecols, H);
                            int oldCol = wrapTileIndex(dotWidth, offx0, c, tilecols, H);
                            // A slot still holding the same map tile keeps its pixels; slots past
                            // the map's right or bottom edge are filled with colour 0.
                            if (newCol == oldCol && newRow == oldRow) {
                                step = 11;
                                continue;
                            }

                            if (newCol >= H || newRow >= W) {
                                step = 14;
                                scrollBufferGraphics.setColor(0);
                                scrollBufferGraphics.fillRect(colX, rowY, dotWidth, dotHeight);
                                step = 15;
                                continue;
                            }

                            Image imgs = null;
                            if (newCol >= 0 && newCol < dots.length && newRow >= 0 && newRow < dots[newCol].length) {
                                // The mask reads the byte as 0 to 255, so indices above 127 are
                                // not negative; an index outside images draws nothing.
                                int tileIndex = dots[newCol][newRow] & 0xff;
                                imgs = tileIndex >= 0 && tileIndex < images.length ? images[tileIndex] : null;
                            }
                            if (imgs != null) {
                                step = 12;
                                scrollBufferGraphics.drawImageAligned(imgs, colX, rowY, 20);
                            }
                            step = 13;

                            if (!diffRect && newCol != oldCol) {
                                changedLine[c] = true;
                            }
                        }
                    }

                    // Stores the new position so the next frame compares against it; from here
                    // offx0, offy0 are the current scroll.
                    offx0 = offx00;
                    offy0 = offy00;
                    step = 17;
                    _gmap[2] = offx0;
                    _gmap[3] = offy0;
                }

                step = 19;
                // Locates the view's first tile in the wrapping buffer: xY0 its map column, xy00
                // its map x, xx0 its buffer slot made non-negative, startX its buffer x, endX the
                // width from there to the right edge. Example: 16 columns of 16, scroll x 50:
                // startX 48, endX 208, so buffer x 48 to 255 shows map x 48 to 255 and buffer x 0
                // to 47 shows map 256 to 303.
                int xY0 = offx0 / dotWidth;
                int yY0 = offy0 / dotHeight;
                int xy00 = xY0 * dotWidth;
                int yy00 = yY0 * dotHeight;
                int xx0 = xY0 % tilecols;
                if (xx0 < 0) {
                    xx0 += tilecols;
                }

                int yy0 = yY0 % tileCount;
                if (yy0 < 0) {
                    yy0 += tileCount;
                }

                int startX = dotWidth * xx0;
                int startY = dotHeight * yy0;
                int endX = (tilecols - xx0) * dotWidth;
                int endY = (tileCount - yy0) * dotHeight;
                if (!diffRect) {
                    // Each flagged column gets its objects repainted in two pieces: below startY,
                    // showing map y from yy00, and above it, showing the wrapped rows from yy00 +
                    // endY; cx is the map x of the tile now in that column.
                    if (changedLine != null) {
                        step = 27;
                        for (int cc = 0; cc < changedLine.length; cc++) {
                            if (changedLine[cc]) {
                                int dx = cc * dotWidth;
                                int cx = wrapTileIndex(dotWidth, offx00, cc, tilecols, H) * dotWidth;
                                paintTileObjects(scrollBufferGraphics, dx, startY, dotWidth, endY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, cx, yy00);
                                paintTileObjects(scrollBufferGraphics, dx, 0, dotWidth, startY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, cx, yy00 + endY);
                                // paintTileObjects leaves its clip set, so the full buffer clip is
                                // restored before the next piece.
                                scrollBufferGraphics.setClip(0, 0, scrollBuffer.getWidth(), scrollBuffer.getHeight());
                            }
                        }
                    }

                    step = 28;
                    // Flagged rows are split the same way at startX: the part showing map x from
                    // xy00 and the wrapped part from xy00 + endX.
                    if (changedRow != null) {
                        for (int rr = 0; rr < changedRow.length; rr++) {
                            if (changedRow[rr]) {
                                int dy = rr * dotHeight;
                                int cy = wrapTileIndex(dotHeight, offy00, rr, tileCount, W) * dotHeight;
                                paintTileObjects(scrollBufferGraphics, startX, dy, endX, dotHeight, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00, cy);
                                paintTileObjects(scrollBufferGraphics, 0, dy, startX, dotHeight, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00 + endX, cy);
                                scrollBufferGraphics.setClip(0, 0, scrollBuffer.getWidth(), scrollBuffer.getHeight());
                            }
                        }
                    }
                } else {
                    step = 21;
                    // A full redraw paints objects into all four pieces the wrap point cuts the
                    // buffer into.
                    paintTileObjects(scrollBufferGraphics, startX, startY, endX, endY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00, yy00);
                    step = 22;
                    paintTileObjects(scrollBufferGraphics, 0, startY, startX, endY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00 + endX, yy00);
                    step = 23;
                    paintTileObjects(scrollBufferGraphics, startX, 0, endX, startY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00, yy00 + endY);
                    step = 24;
                    paintTileObjects(scrollBufferGraphics, 0, 0, startX, startY, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter, xy00 + endX, yy00 + endY);
                    step = 25;
                    scrollBufferGraphics.setClip(0, 0, scrollBuffer.getWidth(), scrollBuffer.getHeight());
                }

                step = 30;
                // transx, transy shift by the scroll's offset inside a tile; scroll x 50 with tile
                // 16 gives -2. The buffer piece starting at startX goes to the left edge and the
                // piece from 0 follows it at endX, and the same vertically.
                int transx = -(offx0 % dotWidth);
                int transy = -(offy0 % dotHeight);
                step = 31;
                ImageManager.drawImageClipped(scrollBuffer, g, startX, startY, endX, endY, transx, transy);
                ImageManager.drawImageClipped(scrollBuffer, g, 0, startY, startX, endY, transx + endX, transy);
                ImageManager.drawImageClipped(scrollBuffer, g, startX, 0, endX, startY, transx, transy + endY);
                ImageManager.drawImageClipped(scrollBuffer, g, 0, 0, startX, startY, transx + endX, transy + endY);
            }

            step = 33;
            // tiles of the view that are not covered by the scroll buffer are drawn directly
            if (tilecols < cols0 || tileCount < rows0) {
                // In direct mode tilecols and tileCount are 0, so every visible tile is drawn
                // here; col and row wrap around the map by modulo, and xx, yy add the offset to
                // the map position.
                for (int c = 0; c < cols0; c++) {
                    for (int r = 0; r < rows0; r++) {
                        if (c >= tilecols || r >= tileCount) {
                            int x0 = c + vx00;
                            int col = (x0 + dots.length) % dots.length;
                            int row = (r + vy00 + dots[col].length) % dots[col].length;
                            int xx = col * dotWidth + offx;
                            int yy = row * dotHeight + offy;
                            Image img = images[dots[col][row] & 0xff];
                            if (img != null) {
                                g.drawImageAligned(img, xx, yy, 20);
                            }
                        }
                    }
                }
            }
            } catch (Throwable t) {
                StreamUtil.logException(t, "drawBackground" + step);
            }

        }
    }

    /**
     * Stores a wanted scroll in map pixels, negated, in view[6] and view[7], kept within 0 to map
     * size minus view size. Example: map 480, view 240: 300 gives -240, -10 gives 0. On an axis
     * where the map is no larger than the view, the offset stays as load or resize set it.
     */
    public static final void clampScroll(int[] view, int offx, int offy) {
        int width = view[2];
        int height = view[3];
        int rw = view[4];
        int rh = view[5];

        if (width < rw) {
            offx = rw - width > offx ? offx : rw - width;
            view[6] = -(offx < 0 ? 0 : offx);
        }

        if (height < rh) {
            offy = rh - height > offy ? offy : rh - height;
            view[7] = -(offy < 0 ? 0 : offy);
        }
    }

    /**
     * The MAX_VALUE marker makes the next drawBackground treat the buffer as having no previous
     * position and repaint it all; the buffer, when there is one, is cleared to colour 0.
     */
    public static final void resetViewport(Object[] frameState) {
        int[] _gmap = (int[]) frameState[0];

        _gmap[2] = 2147483647;
        _gmap[3] = 2147483647;

        if (frameState.length >= 2) {
            Image view = (Image) frameState[1];
            Graphics grp = (Graphics) frameState[2];
            grp.setColor(0);
            grp.fillRect(0, 0, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Queues the hero once, before the scan, and each other Ship in nodeList whose bounds overlap
     * the rectangle, in skyQueue when flying and groundQueue otherwise. Every node value is cast
     * to Ship, and nothing is queued when nodeList is null.
     */
    private void collectInRange(NodeList nodeList, int sx, int sy, int ex, int ey) {
        if (nodeList != null) {
            Ship hero = Engine.getInstance().getHero();
            Entity foucus = Engine.getInstance().getRenderer().getTarget();
            if(hero.isFlying()) skyQueue.offer(hero); else groundQueue.offer(hero);
            TargetGroup hooks = hero.getHooks();

            ListNode node = nodeList.getFirst();
            while (node != null) {
                Ship object = (Ship) node.getValue();
                if (object != hero
                        && Geometry.overlaps(object.getLeft(), object.getTop(), object.getRight(), object.getBottom(), sx, sy, ex,
                        ey)) {
                    if (!object.equals(foucus) && !object.needsRedraw
                            && (hooks == null || !hooks.contains(object.getId())))
                    {
                        if ((object).isFlying()) skyQueue.offer(object); else groundQueue.offer(object);
                    }
                    else
                    {
                        if ((object).isFlying()) skyQueue.offer(object); else groundQueue.offer(object);
                    }
                }
                node = nodeList.getNext(node);
            }
        }
    }

    /**
     * Puts every listed object whose bounds overlap the rectangle into groundQueue, whether it
     * flies or not.
     */
    private void queueObjects(NodeList nodeList, int sx, int sy, int ex, int ey) {
        if (nodeList != null) {
            ListNode node = nodeList.getFirst();
            while (node != null) {
                Positioned s = (Positioned) node.getValue();
                if (Geometry.overlaps(s.getLeft(), s.getTop(), s.getRight(), s.getBottom(), sx, sy, ex, ey)) {
                    groundQueue.offer(s);
                }
                node = nodeList.getNext(node);
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        int y1 = ((Positioned) o1).getPosY();
        int y2 = ((Positioned) o2).getPosY();
        return y1 < y2 ? -1 : y1 > y2 ? 1 : 0;
    }

    /**
     * Makes a new eight-slot array: 0 and 1 screen position, 2 and 3 view size, 4 and 5 map size
     * in pixels, 6 and 7 the negative scroll offset. It must run before load or centerOn, and it
     * drops any earlier offset.
     */
    public void setViewport(int x, int y, int width, int height) {
        viewport = new int[8];
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    /**
     * Scrolls so the map point sits mid-view, within the map; a 240-wide view and x 400 ask for
     * scroll 280.
     */
    public void centerOn(int posx, int posy) {
        clampScroll(viewport, posx - viewport[2] / 2, posy - viewport[3] / 2);
    }

    /**
     * Since viewport[6] is the negated scroll, posx - viewport[6] is posx plus the current scroll,
     * so the view moves by posx, posy; scroll 100 and posx 10 give 110.
     */
    public void scrollTo(int posx, int posy) {
        clampScroll(viewport, posx - viewport[6], posy - viewport[7]);
    }

    /**
     * The negated scroll, which is the view x where map x 0 appears.
     */
    public int getOffsetX() {
        return viewport[6];
    }

    public int getOffsetY() {
        return viewport[7];
    }

    /**
     * Draws the layer.
     *
     * @param g target graphics
     */
    public final void paint(Graphics g) {
        if (frameState != null) {
            // l, t, r, b are the map rectangle the view shows.
            int l = viewport[6];
            int t = viewport[7];
            l = -l;
            t = -t;
            int r = l + viewport[2];
            int b = t + viewport[3];
            int step = 10;
            try {
                int[] _gmap = (int[]) (int[]) frameState[0];
                int mx0;
                int my0;
                int mx1;
                int my1;
                if (scrollMode < 0) {
                    mx0 = l;
                    my0 = t;
                    mx1 = r;
                    my1 = b;
                } else {
                    // In scrolling mode objects are gathered over the whole buffer area from the
                    // tile holding the view's corner, since the buffer covers that area and these
                    // arrays feed paintTileObjects; tile 16, l 50 and 17 columns give 48 to 320.
                    mx0 = l / tileWidth * tileWidth;
                    my0 = t / tileHeight * tileHeight;
                    mx1 = mx0 + _gmap[4] * tileWidth;
                    my1 = my0 + _gmap[5] * tileHeight;
                }

                // Counts restart each frame; the arrays keep their size and entries past the
                // counts are ignored.
                groundCount = 0;
                overlayCount = 0;

                Mover object;
                for (int i = 0; staticObjects != null && i < staticObjects.length; i++) {
                    object = staticObjects[i];
                    if (object != null && Geometry.overlaps(object.getLeft(), object.getTop(), object.getRight(), object.getBottom(), mx0, my0, mx1, my1)) {
                        // A full array doubles, copying only the used part; 32 entries become 64.
                        if (groundCount == groundObjects.length) {
                            Positioned[] tmp = new Positioned[groundObjects.length << 1];
                            System.arraycopy(groundObjects, 0, tmp, 0, groundCount);
                            groundObjects = tmp;
                        }
                        groundObjects[groundCount++] = object;
                    }
                }
                step = 11;

                Sprite osss;
                for (int i = 0; animatedObjects != null && i < animatedObjects.length; i++) {
                    osss = animatedObjects[i];
                    if (osss != null && Geometry.overlaps(osss.getLeft(), osss.getTop(), osss.getRight(), osss.getBottom(), mx0, my0, mx1, my1)) {
                        // Single-frame animated objects go to overlayObjects; others, including
                        // those without animation, are queued only when they overlap the view
                        // itself, not the wider buffer area.
                        if (osss.getAnimation() != null && osss.getAnimation().getFrameCount() == 1) {
                            if (overlayCount == overlayObjects.length) {
                                Positioned[] tmp = new Positioned[overlayObjects.length << 1];
                                System.arraycopy(overlayObjects, 0, tmp, 0, overlayCount);
                                overlayObjects = tmp;
                            }
                            overlayObjects[overlayCount++] = osss;
                        } else if (Geometry.overlaps(osss.getLeft(), osss.getTop(), osss.getRight(), osss.getBottom(), l, t, r, b)){
                            groundQueue.offer(osss);
                        }
                    }
                }
                step = 12;

                // The hero and ships come from staticIndex, split by flight; dynamicIndex and
                // overlayIndex objects all go to the ground queue.
                collectInRange(staticIndex, l, t, r, b);

                queueObjects(dynamicIndex, l, t, r, b);
                queueObjects(overlayIndex, l, t, r, b);

                step = 13;

                // The background is drawn with only the screen position applied, since
                // drawBackground adds the scroll itself; the next translate adds the scroll so the
                // layers draw in map coordinates, and the last undoes both.
                g.translate(viewport[0], viewport[1]);
                if(scrollMode < 0) {
                    step = 131;
                    // In direct mode no objects are passed, since paintGroundLayer2 draws them.
                    drawBackground(g, viewport, frameState, tileImages, tileIndexMap, scrollMode, null, 0, null, 0, null);
                }
                else {
                    step = 132;
                    drawBackground(g, viewport, frameState, tileImages, tileIndexMap, scrollMode, groundObjects, groundCount, overlayObjects, overlayCount, objectPainter);
                }

                step = 14;

                g.translate(viewport[6], viewport[7]);

                paintGroundLayer2(g, l, t, r, b, viewport[2]);

                step = 15;
                // draw sky
                paintSkyLayer(g, l, t, r, b);

                g.translate(-viewport[6] - viewport[0], -viewport[7] - viewport[1]);
            } catch (Exception e) {
                e.printStackTrace();
                StreamUtil.logException(e, "Layer Paint:" + step);
            }
            // The cursor is drawn while sending is set and the hero's state is 1. Otherwise the
            // flag is cleared.
            if(Engine.getInstance().sending)
            {
                if (Engine.getInstance().getHero().getState() == 1)
                {
                    // mouseMapX, mouseMapY are map coordinates, turned back to view coordinates by
                    // adding the offset.
                    objectPainter.drawCursor(g, mouseMapX + viewport[6], mouseMapY + viewport[7]);
                }
                else
                {
                    Engine.getInstance().sending = false;
                }
            }
        }
    }

    /**
     * Loads the tiles and objects of a map and centres the view on the given position.
     */
    public void load(GameMap gmap, Image[] images, int gRow, int gCol) {
        // The map's arrays are stored as given; animatedObjects must not be null nor hold null,
        // since each entry's animation is read below.
        tileImages = images;
        tileWidth = gmap.getTileWidth();
        tileHeight = gmap.getTileHeight();
        columnCount = gmap.getGridColumns();
        rowCount = gmap.getGridRows();
        tileIndexMap = gmap.getGrid();
        animatedObjects = gmap.getSprites();
        staticObjects = gmap.getLayers();

        Animation anim;
        for (int i = 0; i < animatedObjects.length; i++) {
            anim = animatedObjects[i].getAnimation();
            if(anim != null) {
                // The pads keep the farthest any animation reaches past its position on each side;
                // they only grow and are not reset between loads.
                if( anim.maxX > padRight) padRight = anim.maxX;
                if( -anim.minX > padLeft) padLeft = -anim.minX;
                if( anim.maxY > padBottom) padBottom = anim.maxY;
                if( -anim.minY > padTop) padTop = -anim.minY;
            }
        }
        // Map size goes to viewport[4] and [5]; a map narrower than the view gets half the gap as
        // a positive offset, which centres it: view 240 and map 200 give 20.
        int width = tileWidth * columnCount;
        int height = tileHeight * rowCount;

        viewport[4] = width;
        viewport[5] = height;

        if (viewport[2] > width) {
            viewport[6] = viewport[2] - width >> 1;
        } else {
            viewport[6] = 0;
        }

        if (viewport[3] > height) {
            viewport[7] = viewport[3] - height >> 1;
        } else {
            viewport[7] = 0;
        }

        // The frame state is built once, for the view size at the first load; later loads reuse
        // it, and resetViewport forces a full repaint for the new map.
        if (frameState == null) {
            frameState = createFrameState(tileWidth, tileHeight, scrollMode, viewport[2], viewport[3]);
        }

        resetViewport(frameState);

        // Weather areas and a new set of random weather sprites are set up on each load;
        // paintSkyLayer repeats them over the view.
        WorldSprite.areaWidth = 176;
        WorldSprite.areaHeight = 208;

        weathers = new WorldSprite[9];

        for (int i = 0; i < weathers.length; i++) {
            weathers[i] = WorldSprite.createRandom();
        }

        // The two arguments reach centerOn as x and y.
        centerOn(gRow, gCol);
    }

    /**
     * Handles a pending click at the given screen position.
     *
     * @param x screen x
     * @param y screen y
     * @return 1 if the focused object other than the hero was clicked, else 0
     */
    public int handleClick(int x, int y) {
        // Nothing happens unless markPressed set pendingClick, and each press is handled once.
        if (!pendingClick)
            return 0;

        pendingClick = false;
        Engine battleManager = Engine.getInstance();

        // Subtracting the negative offset turns screen into map coordinates: offset -100 and x 30
        // give map x 130. Clicks outside the map's tiles return 0.
        mouseMapX = x - viewport[6];
        mouseMapY = y - viewport[7];
        int mouseCol = (mouseMapX / tileWidth);
        int mouseRow = (mouseMapY / tileHeight);
        if (mouseCol < 0 || mouseRow < 0 || mouseCol >= columnCount
                || mouseRow >= rowCount)
            return 0;

        Positioned clickBase = null;

        // Objects are searched only when groundQueue is empty, which paint leaves it after each
        // frame. Dynamic objects are tested only while the hero is on the ground, and flying ships
        // collected here go to skyQueue and are not tested.
        if (groundQueue.size() < 1) {

            int sx = -viewport[6];
            int sy = -viewport[7];
            int ex = sx + viewport[2];
            int ey = sy + viewport[3];

            collectInRange(staticIndex, sx, sy, ex, ey);

            if (!battleManager.getHero().isFlying())
                queueObjects(dynamicIndex, sx, sy, ex, ey);

            Object node = groundQueue.poll();

            while (node != null) {
                Positioned psn = (Positioned) node;
                // The hit box spans 20 either side of the x position, from 40 above the y
                // position, raised further by selectedIndex for ships, down to the bottom; a later
                // hit in poll order replaces an earlier one.
                int py = psn.getPosY() - 40;
                if (psn instanceof Ship)
                    py -= ((Ship) psn).selectedIndex;

                if (Geometry.isInRect(mouseMapX, mouseMapY, psn.getPosX() - 20, py, psn.getPosX() + 20, psn.getBottom()))
                {
                    if (psn instanceof Avatar) {
                        Avatar av = (Avatar) psn;

                        // An Avatar is skipped when of kind 1 and class 9 unless isActive2, always
                        // when of kind 1 and class 10, and when dead unless isActive2.
                        if ((av.getKind() != 1 || av.getClassId() != 9 || av.isActive2())
                                && (av.getKind() != 1 || av.getClassId() != 10)
                                && (!av.isDead() || av.isActive2())) {
                            clickBase = psn;
                        }
                    } else {
                        clickBase = psn;
                    }
                }

                node = groundQueue.poll();
            }
        }

        // 1 is returned only when the clicked object is the renderer's current target and is not
        // the hero.
        if (clickBase != null) {
            // A hit that is not the current target but is an Entity is locked as target, and the
            // call returns 0.
            if (clickBase == battleManager.getRenderer().getTarget()) {
                if (clickBase == battleManager.getHero()) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (clickBase instanceof Entity) {
                battleManager.getRenderer().setTargetLocked((Entity) clickBase, true);
            }
        } else {

            // An empty spot starts navigation to the clicked map point when allowTrade is set;
            // sending makes paint draw the cursor there. A nonzero result from beginNavigation
            // adds the cannot-move text for 1 or the unreachable text otherwise to the hero's buff
            // list.
            if (Engine.getInstance().allowTrade) {
                Engine.getInstance().getScene().reset();
                Engine.getInstance().interrupt(Strings.followStoppedMessage);
                Engine.getInstance().sending = true;
                int pathx = mouseMapX;
                int pathy = mouseMapY;
                int overDir = battleManager.getHero().beginNavigation(pathx, pathy, battleManager.getMap(), false, battleManager.getHero().getSpacing());
                if (overDir != 0) {
                    battleManager.getHero().getBuffList().add(new Buff(overDir == 1 ? Strings.cannotMoveMessage : Strings.unreachableMessage, 0x00ff0000));
                }
            }
        }

        return 0;
    }

    public void setOverlayIndex(NodeList overlayIndex) {
        this.overlayIndex = overlayIndex;
    }

    public void setStaticIndex(NodeList staticIndex) {
        this.staticIndex = staticIndex;
    }

    public void setDynamicIndex(NodeList dynamicIndex) {
        this.dynamicIndex = dynamicIndex;
    }

    /**
     * Acts only when frameState holds a scroll buffer; in direct mode neither state nor view size
     * changes. The new state is built and reset before replacing the old, a smaller map is
     * centred, and the view is centred on the given point.
     */
    public void resize(int width, int height, int gRow, int gCol) {
        if (frameState != null && frameState.length >= 2) {
            Object[] _gstate = createFrameState(tileWidth, tileHeight, scrollMode, width, height);
            resetViewport(_gstate);

            int w = tileWidth * columnCount;
            int h = tileHeight * rowCount;

            viewport[2] = width;
            viewport[3] = height;
            viewport[4] = w;
            viewport[5] = h;

            if (viewport[2] > w) {
                viewport[6] = width - w >> 1;
            } else {
                viewport[6] = 0;
            }
            if (viewport[3] > h) {
                viewport[7] = height - h >> 1;
            } else {
                viewport[7] = 0;
            }
            frameState = _gstate;
            centerOn(gRow, gCol);
        }
    }

    /**
     * Only marks the press; the hit test waits for handleClick, and the result is always 0.
     */
    public int markPressed(int x, int y) {
        pendingClick = true;
        return 0;
    }

    protected NodeList overlayIndex;

    /**
     * collectInRange casts every value in this list to Ship.
     */
    protected NodeList staticIndex;

    protected NodeList dynamicIndex;

    protected int columnCount;

    protected int rowCount;

    /**
     * Indexed [column][row]; each byte indexes tileImages, read as 0 to 255.
     */
    protected byte[][] tileIndexMap;

    protected Image[] tileImages;

    protected Mover[] staticObjects;

    protected Sprite[] animatedObjects;

    protected int tileWidth, tileHeight;

    private WorldSprite[] weathers;

    private int viewport[];

    /**
     * View data, and in scrolling mode the scroll buffer and its graphics.
     */
    private Object[] frameState;

    /**
     * Objects near the view this frame, filled by paint up to groundCount and overlayCount.
     */
    private Positioned[] groundObjects = new Positioned[32];

    private Positioned[] overlayObjects = new Positioned[32];

    private int groundCount;
    private int overlayCount;

    /**
     * Both heaps are filled during paint and emptied by the ground and sky passes of the same
     * frame.
     */
    private PriorityHeap groundQueue = new PriorityHeap(this);

    private PriorityHeap skyQueue = new PriorityHeap(this);

    /**
     * Holds the objects drawn in the current pass for its head pass; both passes clear and reuse
     * it.
     */
    private Vector drawList = new Vector(Defaults.defaultCapacity);

    public boolean enabled = false;

    /**
     * Map position of the last handled click, also where the cursor is drawn.
     */
    int mouseMapX;
    int mouseMapY;

    /**
     * Set by markPressed and cleared by handleClick.
     */
    boolean pendingClick = false;


    private int padTop,padBottom,padLeft,padRight;

    /**
     * Negative means direct mode, with no scroll buffer.
     */
    private int scrollMode;

    private OverlayPainter objectPainter;

}
