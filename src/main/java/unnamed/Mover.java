/*
 * Places an animated object at a fixed x/y and steps through its animation sequence. Until
 * resolveState sets the animation, nextFrame returns 0 and each edge lies one unit from the
 * position.
 */
package unnamed;

public class Mover implements Positioned {
  private Animation state;
  /**
   * Starts at -1 so that the first nextFrame call advances to sequence position 0.
   */
  private int frame = -1;
  public short id;
  public byte type;
  private int x;
  private int y;
  
  public Mover(short cachedX, byte cachedCol, int cachedWidth, int cachedHeight) {
    id = cachedX;
    type = cachedCol;
    x = cachedWidth;
    y = cachedHeight;
  }
  
  @Override
  public Animation getAnimation() {
    return state; 
  }
  
  public void resolveState(AvatarLibrary registry, boolean argMapInvert) {
    state = registry.getAnimation(registry.getPointValue(id, type, argMapInvert));
  }
  
  @Override
  public int getPosX() {
    return x; 
  }
  
  @Override
  public int nextFrame() {
    int idx = 0;
    // Single-frame animations never advance and give 0. Otherwise frame wraps to 0 on reaching the
    // sequence length, so a length of 3 cycles 0, 1, 2, 0.
    if (state != null && state.getFrameCount() != 1) {
      frame++;
      if (frame == state.getSequenceLength()) {
        frame = 0;
      }
      idx = state.getSequenceFrame(frame);
    }
    return idx;
  }
  
  @Override
  public int getPosY() {
    return y;
  }
  
  @Override
  public int getLeft() {
    // Edges add the animation's min and max offsets to the position, so x 100 with minX -8 gives a
    // left edge of 92.
    return (state == null) ? (x - 1) : (x + state.minX);
  }

  @Override
  public int getRight() {
    return (state == null) ? (x + 1) : (x + state.maxX);
  }

  @Override
  public int getTop() {
    return (state == null) ? (y - 1) : (y + state.minY);
  }

  @Override
  public int getBottom() {
    return (state == null) ? (y + 1) : (y + state.maxY);
  }
}
