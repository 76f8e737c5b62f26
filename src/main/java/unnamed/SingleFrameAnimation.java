/*
 * Animation with one Frame and stored bounds: the sequence is one step naming frame 0, and
 * getFrame returns that frame whatever the index.
 */
package unnamed;

public class SingleFrameAnimation extends Animation
{
  private Frame frame;

  public SingleFrameAnimation(short id, int type, short minX, short maxX, short minY, short maxY, Frame frame)
  {
    this.id = id;
    this.type = type;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.frame = frame;
  }

  @Override
  public int getSequenceLength()
  {
    return 1;
  }

  @Override
  public int getSequenceFrame(int index)
  {
    return 0;
  }

  @Override
  public void collectImageIds(BitArray imageIds)
  {
    // Sets the bit of each image id in the frame.
    short[] ids = this.frame.ids;
    for (int i = 0; i < ids.length; i++)
      imageIds.set(ids[i]);
  }

  @Override
  public int getFrameCount()
  {
    return 1;
  }

  @Override
  public Frame getFrame(int index)
  {
    return this.frame;
  }
}
