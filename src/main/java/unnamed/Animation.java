/*
 * Defines an abstract animation made of Frames, with a bounding box and a dirty flag.
 * readAnimation decodes one serialized record into a single-frame or multi-frame subclass and
 * passes it the stored box. computeBounds instead derives the box from each frame's part positions
 * and from per-image extents supplied by a FrameSource. Subclasses give access to their frames and
 * a playback sequence of frame indices, which callers step through with getSequenceLength and
 * getSequenceFrame.
 */
package unnamed;

public abstract class Animation
{
  public short id;
  public int type;
  public short minX;
  public short maxX;
  public short minY;
  public short maxY;
  public boolean dirty;

  /**
   * Layout: type byte, four shorts read as l, t, r, b, frame-count byte, then per frame a duration
   * short and a Frame. The constructors receive them in the order l, r, t, b. A single frame
   * skips its duration. Zero frames returns null.
   */
  public static Animation readAnimation(short id, byte[] data, int offset)
  {
    Animation animation = null;
    int pos = offset;
    byte type = data[(pos++)];
    short l = AvatarLibrary.readShort(data, pos);
    pos += 2;
    short t = AvatarLibrary.readShort(data, pos);
    pos += 2;
    short r = AvatarLibrary.readShort(data, pos);
    pos += 2;
    short b = AvatarLibrary.readShort(data, pos);
    pos += 2;
    byte frameCount = data[(pos++)];
    if (frameCount == 0) {
      StreamUtil.logMessage(new StringBuilder().append("[ERROR][动画数据错误][id=").append(id).append("][animationType=").append(type).append("]").toString());
    } else if (frameCount == 1) {
      Frame frame = new Frame();
      // parse returns the offset just past the frame, so pos stays in step with the record.
      pos += 2;
      pos = frame.parse(data, pos);
      animation = new SingleFrameAnimation(id, type, l, r, t, b, frame);
    }
    else {
      // Durations are kept in frame order; the MultiFrameAnimation constructor turns them into a
      // sequence sampled every 100 time units.
      short[] animationType = new short[frameCount];
      Frame[] testFrames = new Frame[frameCount];
      for (int i = 0; i < testFrames.length; i++) {
        animationType[i] = AvatarLibrary.readShort(data, pos);
        pos += 2;
        testFrames[i] = new Frame();
        pos = testFrames[i].parse(data, pos);
      }
      animation = new MultiFrameAnimation(id, type, l, r, t, b, animationType, testFrames);
    }
    return animation;
  }

  public abstract int getSequenceLength();

  public abstract int getSequenceFrame(int index);

  public abstract void collectImageIds(BitArray imageIds);

  public void computeBounds(FrameSource frameSource)
  {
    // Starting from the extreme short values lets the first part set every bound.
    this.minX = 32767;
    this.maxX = -32768;
    this.minY = 32767;
    this.maxY = -32768;

    for (int j = 0; j < getFrameCount(); j++) {
      Frame frame = getFrame(j);

      short imageId = 0;
      short frameCount = 0;
      short frameIndex = 0;

      for (int i = 0; i < frame.ids.length; i++) {
        imageId = frame.ids[i];

        short x = frame.xs[i];
        short y = frame.ys[i];

        if (this.minX > x) this.minX = x;

        if (this.minY > y) this.minY = y;

        // These two FrameSource values act as the image's width and height, the same way
        // loadAnimation passes them to transformRect.
        frameCount = (short)frameSource.getFrameCount(imageId);
        frameIndex = (short)frameSource.getFrameIndex(imageId);

        byte flip = frame.flips[i];

        // Transforms 4 to 7 exchange the axes, as in transformRect, so width and height trade
        // places before the far edges are extended.
        if ((flip == 4) || (flip == 7) || (flip == 6) || (flip == 5)) {
          int temp = frameCount;
          frameCount = frameIndex;
          frameIndex = (short)temp;
        }

        if (this.maxX < x + frameCount) this.maxX = (short)(x + frameCount);
        if (this.maxY < y + frameIndex) this.maxY = (short)(y + frameIndex);
      }
    }

    // The box always spans at least x -12 to 12 and reaches at least y 6; minY keeps its computed
    // value.
    if (this.minX > -12) this.minX = -12;
    if (this.maxX < 12) this.maxX = 12;
    if (this.maxY <  6) this.maxY = 6;
  }

  public abstract int getFrameCount();

  public abstract Frame getFrame(int index);
}
