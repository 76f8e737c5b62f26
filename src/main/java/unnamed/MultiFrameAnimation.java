/*
 * Animation over an array of Frames; at construction its per-frame durations become a sequence of
 * frame indices sampled every 100 time units.
 */
package unnamed;

import java.util.Vector;

public class MultiFrameAnimation extends Animation
{
  private byte[] sequence;
  private Frame[] frames;

  /**
   * This form takes stored bounds; the four-argument form leaves them at zero for computeBounds.
   */
  public MultiFrameAnimation(short id, int type, short minX, short maxX, short minY, short maxY, short[] frameCounts, Frame[] frames)
  {
    this.id = id;
    this.type = type;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.frames = frames;
    buildSequence(frameCounts, 100);
  }

  public MultiFrameAnimation(short id, int type, short[] frameCounts, Frame[] frames) {
    this.id = id;
    this.type = type;
    this.frames = frames;
    buildSequence(frameCounts, 100);
  }

  private void buildSequence(short[] frameCounts, int frameTime)
  {
    Vector seq = new Vector(Defaults.defaultCapacity);
    int time = 0;
    // Samples times 0, 100, 200 and on. Each sample records the frame whose span [begin, begin +
    // duration) contains it, and sampling stops at the first time past the total. Durations 150
    // and 100 give the sequence 0, 0, 1.
    while (true) {
      int index = -1;
      int lastTime = 0;
      int beginTime = 0; int endTime = 0;
      for (int i = 0; i < this.frames.length; i++) {
        endTime = beginTime + frameCounts[i];
        if ((lastTime <= time) && (time < endTime)) {
          index = i;
          break;
        }
        lastTime = endTime;
        beginTime = endTime;
      }
      if (index == -1) break;
      seq.addElement(new Byte((byte)index));
      time += frameTime;
    }

    this.sequence = new byte[seq.size()];
    for (int i = 0; i < this.sequence.length; i++)
      this.sequence[i] = ((Byte)seq.elementAt(i)).byteValue();
  }

  @Override
  public int getSequenceLength()
  {
    return this.sequence.length;
  }

  @Override
  public int getSequenceFrame(int index)
  {
    // Indices past the end read frame 0.
    return (this.sequence != null) && (index < this.sequence.length) ? this.sequence[index] : 0;
  }

  @Override
  public void collectImageIds(BitArray imageIds)
  {
    for (int i = 0; i < this.frames.length; i++) {
      short[] ids = this.frames[i].ids;
      for (int j = 0; j < ids.length; j++)
        imageIds.set(ids[j]);
    }
  }

  @Override
  public int getFrameCount()
  {
    return this.frames.length;
  }

  @Override
  public Frame getFrame(int index)
  {
    return this.frames[index];
  }
}
