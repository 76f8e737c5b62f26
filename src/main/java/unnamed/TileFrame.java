/*
 * Paints a rectangular frame at a given width and height, in one of two ways. With no tiles, it
 * fills with the first color and draws each further color as an outline one pixel further in. With
 * tiles, it tiles a background, repeats the edge tiles and places the corners. It then adds
 * style-specific dividers or outlines. Missing edge and corner tiles are drawn through
 * ImageManager as transformed copies of tiles that are present. The constructor works out sizes
 * for missing tiles so that the repeat loops can step. drawView caches a rendered image in the
 * widget's own fields once its size has stayed the same for several draws.
 */
package unnamed;

public class TileFrame {
   /**
    * Larger of 30 and font height plus 10, e.g. a font of 24 gives 34 and a font of 12 gives 30.
    */
   public static int defaultSize = 30 < Theme.fontHeight + 10 ? Theme.fontHeight + 10 : 30;

   private int style = 0;

   private Image lastTile = null;

   private Image[] tiles; // [0]/[4] horizontal edges, [2]/[6] vertical edges,
                          // [1], [3], [5], [7] corners, [8] background

   private int[] colors;

   /**
    * Widths per tile slot; for a missing tile it holds the size of the tile drawn in its place.
    */
   private int[] tileWidths;

   private int[] tileHeights;

   public TileFrame() {
      tiles = null;
      colors = null;
   }

   public TileFrame(int[] colors) {
      // The colors are copied here, while the tile constructor keeps the caller's arrays.
      this.colors = new int[colors.length];
      System.arraycopy(colors, 0, this.colors, 0, colors.length);
      this.tiles = null;
   } 

   public TileFrame(Image[] tiles, int[] colors, int style) {
      this.tiles = tiles;
      this.colors = colors;
      this.style = style;
      if (tiles != null) {
         this.tileWidths = new int[9];
         this.tileHeights = new int[9];
         for (int k = 0; k < tiles.length && k < tileHeights.length; k++) {
            if (tiles[k] != null) {
               tileWidths[k] = tiles[k].getWidth();
               tileHeights[k] = tiles[k].getHeight();
            }
         }
         // Only slots 0 to 7 are filled in; slot 0 is done before 2 and 6, which may read it, and
         // a missing slot 4 paired with a missing 0 leaves both at zero.
         for (int k = 0; k < tiles.length; k++) {
            if (tiles[k] == null) {
               switch (k) {
               case 0:
                  tileWidths[k] = tileWidths[4];
                  tileHeights[k] = tileHeights[4];
                  break;
               case 2:
                  if (tiles[6] != null) {
                     tileWidths[k] = tileWidths[6];
                     tileHeights[k] = tileHeights[6];
                  } else {
                     // Slot 2 without 6 is drawn from the top edge turned on its side, so the
                     // dimensions are swapped, e.g. 40x4 becomes 4x40.
                     tileWidths[k] = tileHeights[0];
                     tileHeights[k] = tileWidths[0];
                  }
                  break;
               case 3:
               case 5:
               case 7:
                  tileWidths[k] = tileWidths[1];
                  tileHeights[k] = tileHeights[1];
                  break;
               case 4:
                  tileWidths[k] = tileWidths[0];
                  tileHeights[k] = tileHeights[0];
                  break;
               case 6:
                  if (tiles[2] != null) {
                     tileWidths[k] = tileWidths[2];
                     tileHeights[k] = tileHeights[2];
                  } else {
                     tileWidths[k] = tileHeights[0];
                     tileHeights[k] = tileWidths[0];
                  }
                  break;
               }
            }
         }
      }
   }

   /**
    * The static initializer runs once, so this must be called after the theme font height changes.
    */
   public static void refreshDefaultSize() {
      defaultSize = 30 < Theme.fontHeight + 10 ? Theme.fontHeight + 10 : 30;
   }

   public Image createTile(int wide, int high) {
      Image tile = Image.createBlank(wide, high);
      this.drawFrame(tile.getGraphics(), wide, high);
      return tile;
   }

   public void drawTileAt(int x, int y, int wide, int high, Graphics g) {
      g.translate(x, y);
      this.drawFrame(g, wide, high);
      g.translate(-x, -y);
   }

   public final void drawView(Widget widget, Graphics g) {
      if (!widget.isActive()) {
         this.drawFrame(g, widget.getWidth(), widget.getHeight());
      } else {
         // mode and state hold the size of the cached image; any change drops the cache and
         // restarts a countdown of 4.
         if (widget.getWidth() != widget.mode || widget.getHeight() != widget.state) {
            widget.mode = widget.getWidth();
            widget.state = widget.getHeight();
            widget.layout = null;
            widget.order = 4;
         }
         // The countdown drops on every draw, so with a steady size the image is built on the
         // fourth draw; until then the frame is painted directly.
         if (widget.order != 0 && --widget.order == 0) {
            // With a zero size no image is made and the countdown stays at zero, so direct
            // painting goes on until the size changes.
            if (widget.getWidth() > 0 && widget.getHeight() > 0) {
               widget.layout = this.createTile(widget.getWidth(), widget.getHeight());
            }
         }
         if (widget.layout != null) {
            g.drawImageAligned(widget.layout, 0, 0, 0);
         } else {
            this.drawFrame(g, widget.getWidth(), widget.getHeight());
         }
      }
   }

   /**
    * Shares the array references instead of copying them; lastTile is not carried over.
    */
   protected void copyInto(TileFrame frame) {
      frame.tiles = this.tiles;
      frame.colors = this.colors;
      frame.tileWidths = this.tileWidths;
      frame.tileHeights = this.tileHeights;
      frame.style = this.style;
   }

   protected void drawFrame(Graphics g, int wide, int high) {
      if (tiles == null) {
         if (colors != null) {
            g.setColor(colors[0]);
            g.fillRect(0, 0, wide, high);
            // Example: three colors give a fill plus outlines at insets 0 and 1.
            for (int k = 0; k < colors.length - 1; k++) {
               g.setColor(colors[k + 1]);
               g.drawRect(k, k, wide - (k * 2) - 1, high - (k * 2) - 1);
            }
         }
      } else {
         int xClip = g.getClipX();
         int yClip = g.getClipY();
         int wClip = g.getClipWidth();
         int hClip = g.getClipHeight();
         g.setClip(xClip, yClip, wClip, hClip);
         if (tiles[8] == null) {
            if (colors != null && colors[0] != 33554431) {
               g.setColor(colors[0]);
               g.fillRect(0, 0, wide, high);
            }
         } else {
            // The background starts at 0,0, and the last row and column may run past the frame,
            // limited only by the current clip.
            for (int h = 0; h < wide; h += tiles[8].getWidth()) {
               for (int v = 0; v < high; v += tiles[8].getHeight()) {
                  g.drawImageAligned(tiles[8], h, v, 0);
               }
            }
         }
         if (tiles[0] != null) {
            // Clips the edges to the frame's right and bottom edges, relative to the clip origin.
            int right = (wide - xClip < wClip ? wide - xClip : wClip);
            int bottom = (high - yClip < hClip ? high - yClip : hClip);
            if (tiles[2] == null) {
               lastTile = tiles[0];
            }
            // paint the verticle edges
            g.setClip(xClip, yClip, wClip, bottom);
            // Each pass draws the left and right edges; the bound of one extra tile height covers
            // the last partial tile.
            for (int v = 0; v <= tileHeights[6] + high; v += tileHeights[6]) {
               drawPart(g, 6, 0, v);
               drawPart(g, 2, wide - tileWidths[2], v);
            }
            // then overwite top/bottom edges
            g.setClip(xClip, yClip, right, hClip);
            // The top and bottom edges are drawn after the sides so they cover the ends of the
            // side edges.
            for (int h = 0; h <= tileWidths[0] + wide; h += tileWidths[0]) {
               drawPart(g, 0, h, 0);
               drawPart(g, 4, h, high - tileHeights[4]);
            }
         }
         // corners
         if (tiles[1] != null) {
            g.setClip(xClip, yClip, wClip, hClip);
            // All four corners use the size of slot 1, since missing corners are drawn from that
            // tile.
            drawPart(g, 1, wide - tileWidths[1], 0);
            drawPart(g, 3, wide - tileWidths[1], high - tileHeights[1]);
            drawPart(g, 5, 0, high - tileHeights[1]);
            drawPart(g, 7, 0, 0);
         }
         switch (style) {
         case 1:
            if (tiles[10] != null) {
               // Style 1 may also place tile 10 at 8,8 and a transformed copy 8 pixels from the
               // right.
               g.drawImageAligned(tiles[10],8, 8, 20);
               ImageManager.drawImage(tiles[10], g, wide-tiles[10].getWidth()-8, 8, 2);
            }
            // Draws a divider row of top-edge tiles at defaultSize, capped at each end of both the
            // divider and the bottom edge by tile 9.
            for (int h = 0; h <= tileWidths[0] + wide; h += tileWidths[0]) {
               drawPart(g, 0, h, defaultSize);
            }
            g.drawImageAligned(tiles[9],0, defaultSize+tileHeights[0], 20);
            ImageManager.drawImage(tiles[9], g, wide-tiles[9].getWidth(),
                  defaultSize+tileHeights[0], 2);
            g.drawImageAligned(tiles[9],0, high-tiles[9].getHeight()-tileHeights[0], 20);
            ImageManager.drawImage(tiles[9], g, wide-tiles[9].getWidth(),
                  high-tiles[9].getHeight()-tileHeights[0], 2);
            // The top-edge tile is then drawn again over the four corners.
            drawPart(g, 0, wide-tiles[0].getWidth(), 0);
            drawPart(g, 0, wide-tiles[0].getWidth(), high-tiles[0].getHeight());
            drawPart(g, 0, 0,high-tiles[0].getHeight());
            drawPart(g, 0, 0,0);
            break;
         case 2:
            for (int h = 0; h <= tileWidths[0] + wide; h += tileWidths[0]) {
               drawPart(g, 0, h, defaultSize);
            }
            g.drawImageAligned(tiles[9],0, defaultSize+tileHeights[0], 20);
            ImageManager.drawImage(tiles[9], g, wide-tiles[9].getWidth(),
                  defaultSize+tileHeights[0], 2);
            g.drawImageAligned(tiles[9],0, high-tiles[9].getHeight()-tileHeights[0], 20);
            ImageManager.drawImage(tiles[9], g, wide-tiles[9].getWidth(),
                  high-tiles[9].getHeight()-tileHeights[0], 2);
            drawPart(g, 0, wide-tiles[0].getWidth(), 0);
            // Style 2 matches style 1 but has no tile 10 and uses the bottom-edge tile at the
            // bottom corners.
            drawPart(g, 4, wide-tiles[0].getWidth(), high-tiles[0].getHeight());
            drawPart(g, 4, 0,high-tiles[0].getHeight());
            drawPart(g, 0, 0,0);
            break;
         case 3:
            // Style 3 draws three nested one-pixel outlines over everything painted so far.
            g.setColor(0xFF7200);
            for (int i = 0; i < 3; i++) {
               g.drawRect(i, i, wide-1-(i*2), high-1-(i*2));
            }
            break;
         }
      }
   }

   void drawPart(Graphics g, int part, int x, int y) {
      // index defaults to 0, so slots 2, 4 and 6 fall back to the top edge when their partner tile
      // is missing.
      int index = 0;
      int align = -1;
      if (tiles[part] == null) {
         // a missing part is drawn as a transformed copy of another tile
         switch (part) {
         case 7:
            align = 2;
            index = 1;
            break;
         case 5:
            align = 3;
            index = 1;
            break;
         case 3:
            align = 1;
            index = 1;
            break;
         case 2:
            // The right edge is a transformed left edge when that exists, otherwise a transform of
            // the top edge with code 7.
            if (tiles[6] != null) {
               align = 2;
               index = 6;
            } else {
               align = 7;
            }
            break;
         case 6:
            if (tiles[2] != null) {
               align = 2;
               index = 2;
            } else {
               align = 4;
            }
            break;
         case 4:
            align = 3;
            break;
         default:
            index = -1;
            align = 0;
            break;
         }
         if (index >= 0 && tiles[index] != null) {
            ImageManager.drawImage(tiles[index], g, x, y, align);
         }
      } else {
         g.drawImageAligned(tiles[part], x, y, 20);
      }
   }

   public void drawTopEdge(Graphics g, int y, int h) {
      // Repeats the top tile from x 0 to past h; the final call places a tile ending exactly at h.
      for (int k = 0; k <= tileWidths[0] + h; k += tileWidths[0]) {
         drawPart(g, 0, k, y);
      }
      drawPart(g, 0, h - tileWidths[0], y);
   }

   @Override
   public Object clone() {
      TileFrame tiles = new TileFrame();
      copyInto(tiles);
      return tiles;
   } 

}
