/*
 * Keeps parallel arrays of parts and offsets plus an overall size. draw walks them in index order,
 * so where parts overlap the later one paints on top. release drops the arrays but keeps the size,
 * so layout code can still read it.
 */
package unnamed;

/**
 * An image put together from parts, each drawn at its own offset inside a box of the given size.
 * The main menu uses it for a background that comes whole, in two halves or in four quadrants.
 */
public class CompositeImage {
   private Image[] parts;
   private int[] xs;
   private int[] ys;
   private int width;
   private int height;

   /**
    * One whole image at offset 0. A null image gives an empty composite of size 0 that draws
    * nothing.
    */
   public CompositeImage(Image image) {
      // With a null image every field keeps its default: null arrays and a size of 0 by 0.
      if(image != null) {
         this.parts = new Image[]{image};
         this.xs = new int[]{0};
         this.ys = new int[]{0};
         this.width = image.getWidth();
         this.height = image.getHeight();
      }
   }

   /**
    * Part i is drawn at (xs[i], ys[i]) from the top-left corner. width and height are the size of
    * the whole, and the three arrays must have the same length.
    */
   public CompositeImage(Image[] parts, int[] xs, int[] ys, int width, int height) {
      // The arrays are stored as given, not copied, so changing them afterwards changes what is
      // drawn.
      this.parts = parts;
      this.xs = xs;
      this.ys = ys;
      this.width = width;
      this.height = height;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Draws every part with the top-left corner of the whole at (x, y). Returns false, having drawn
    * nothing, when there are no parts: the image was null or release has been called.
    */
   public boolean draw(Graphics g, int x, int y) {
      if(this.parts == null) {
         return false;
      }

      for(int i = 0; i < this.parts.length; ++i) {
         // Quadrants of a 200 by 100 image at (0,0), (100,0), (0,50) and (100,50), drawn at
         // (10,20), put the last part at (110,70).
         g.drawImage(this.parts[i], x + this.xs[i], y + this.ys[i]);
      }

      return true;
   }

   /**
    * Drops the parts so their bitmaps can be freed. The size is kept, and draw returns false from
    * then on.
    */
   public void release() {
      this.parts = null;
      this.xs = null;
      this.ys = null;
   }
}
