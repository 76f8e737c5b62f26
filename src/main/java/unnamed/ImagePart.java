/*
 * Stores a grid of image choices for one avatar part. A frame value selects the row and a
 * sub-index selects the column; each cell holds an image offset, an index and a flip code. load
 * reads the grid from a byte record, and loadAnimation queries it with a frame value taken from
 * its flips array.
 */
package unnamed;

import java.lang.reflect.Array;

public class ImagePart
{
  public byte layer;
  private short[][] offsets;
  private byte[][] indices;
  private byte[][] flips;

  public short getOffset(int frame, int index)
  {
    // Rows past the end clamp to the last row, while getIndex and getFlip fall back to row 0. With
    // 3 rows, frame 5 reads offset row 2 but index row 0.
    if (frame >= this.offsets.length)
      frame = this.offsets.length - 1;
    return this.offsets[frame][index];
  }

  public void load(byte[] data, int offset)
  {
    // Layout: layer byte, row count byte, column count byte, then four bytes per cell in row
    // order.
    int i = offset;
    this.layer = data[(i++)];
    byte r = data[(i++)];
    byte t = data[(i++)];
    int[] dimensions = new int[2];
    dimensions[0] = r;
    dimensions[1] = t;
    this.offsets = ((short[][])(short[][])Array.newInstance(Short.TYPE, dimensions));
    int[] indexDimensions = new int[2];
    indexDimensions[0] = r;
    indexDimensions[1] = t;
    this.indices = ((byte[][])(byte[][])Array.newInstance(Byte.TYPE, indexDimensions));
    int[] flipDimensions = new int[2];
    flipDimensions[0] = r;
    flipDimensions[1] = t;
    this.flips = ((byte[][])(byte[][])Array.newInstance(Byte.TYPE, flipDimensions));
    for (int k = 0; k < r; k++)
      for (int m = 0; m < t; m++)
      {
        this.offsets[k][m] = AvatarLibrary.readShort(data, i);
        i += 2;
        this.indices[k][m] = data[(i++)];
        this.flips[k][m] = data[(i++)];
      }
  }

  public byte getIndex(int frame, int index)
  {
    if (frame >= this.offsets.length)
      frame = 0;
    return this.indices[frame][index];
  }

  public byte getFlip(int frame, int index)
  {
    if (frame >= this.offsets.length)
      frame = 0;
    return this.flips[frame][index];
  }
}
