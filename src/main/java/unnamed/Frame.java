/*
 * Holds one frame as parallel arrays of part id, x, y and flip byte. They are filled either by the
 * constructor or by parse, which reads shorts through AvatarLibrary.readShort and always replaces
 * all four arrays.
 */
package unnamed;

/**
 * Parallel per-part arrays; all four must have the same length.
 */
public class Frame
{
  public short[] ids;
  public short[] xs;
  public short[] ys;
  public byte[] flips;

  public Frame()
  {
  }

  public Frame(short[] ids, short[] xs, short[] ys, byte[] flips)
  {
    this.ids = ids;
    this.xs = xs;
    this.ys = ys;
    this.flips = flips;
  }

  /**
   * Layout: a count short, then 7 bytes per part. Returns the offset just past the frame, so 3
   * parts take 2 + 21 = 23 bytes.
   */
  public int parse(byte[] data, int offset) {
    int pos = offset;

    // A negative count makes the array creation below throw NegativeArraySizeException. Data
    // shorter than 2 + 7 * count bytes from offset throws on the read that runs past its end.
    short count = AvatarLibrary.readShort(data, pos);
    pos += 2;

    this.ids = new short[count];
    this.xs = new short[count];
    this.ys = new short[count];
    this.flips = new byte[count];

    for (int i = 0; i < count; i++) {
      this.ids[i] = AvatarLibrary.readShort(data, pos);
      pos += 2;
      this.xs[i] = AvatarLibrary.readShort(data, pos);
      pos += 2;
      this.ys[i] = AvatarLibrary.readShort(data, pos);
      pos += 2;
      this.flips[i] = data[(pos++)];
    }
    return pos;
  }
}
