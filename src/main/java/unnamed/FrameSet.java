/*
 * Plain holder for parallel arrays of frames and text layouts.
 */
package unnamed;

public class FrameSet {
   public TileFrame[] frames;

   public TextLayout[][] slots;

   public TileFrame[][] frameGrid;

   public TextLayout[][] slotGrid;
}
