/*
 * Holds avatar resources decoded from typed binary tables and builds animations from them. Each
 * parseResource call reads one table into flat arrays, indexed through per-entry start offsets.
 * The table kinds are line points, point poses, run-length sprites, animation part layouts, image
 * parts and prebuilt animations. loadAnimations later fills in, under a mask, the animation
 * records that parseResource left out. loadAnimation joins the layout table, the image-part table
 * and a FrameSource into a MultiFrameAnimation, so both tables must be parsed first. The static
 * helpers read big-endian numbers and apply the eight flip transforms.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class AvatarLibrary
{
  public static AvatarLibrary instance;
  public Animation[] animations;
  private RunLengthTable[] sprites;
  /**
   * lineStarts[i] is entry i's first index into lineValues; the next entry's start ends it.
   */
  private short[] lineStarts;
  private short[] lineValues;
  private short[] pointStarts;
  private short[] pointValues;
  /**
   * Six shorts per point entry, read through getPose.
   */
  private short[] poses;
  /**
   * animStarts[id] indexes animValues and partStarts, one slot per frame; animValues holds each
   * frame's duration.
   */
  private short[] animStarts;
  private short[] animValues;
  /**
   * partStarts[frame] is that frame's first index into the five parallel part arrays below.
   */
  private int[] partStarts;
  private byte[] partImageIds;
  private byte[] partSubIndices;
  private short[] partXs;
  private short[] partYs;
  private byte[] partFlips;
  private ImagePart[] imageParts;
  /**
   * Wrap width used by getLinePoint and getPointValue.
   */
  private final int columns;
  public FrameSource imageMap;

  public AvatarLibrary(int columns, FrameSource imageMap)
  {
    this.columns = columns;
    this.imageMap = imageMap;
  }

  public static String readText(InputStream in)
    throws IOException
  {
    return new String(StreamUtil.readAll(in), "UTF-8");
  }

  /**
   * Returns null when opening or reading fails; the stream is closed whenever it was opened.
   */
  public static String loadText(Object context, String path)
  {
    InputStream in = null;
    try
    {
      in = StreamUtil.openResource(context, path);
      String content = readText(in);
  
      return content;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null)
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return null;
  }

  /**
   * Big-endian signed read: the high byte keeps its sign and the low byte is masked, so 0x01 0x02
   * gives 258 and 0xFF 0xFE gives -2.
   */
  public static short readShort(byte[] data, int offset) {
    return (short)((data[offset] << 8 | data[(offset + 1)] & 0xFF));
  }

  // Rewrites bounds[0..1] to the part offset after applying one of the eight flip/rotate transforms.
  public static void transformRect(int width, int height, short[] bounds, int transform)
  {
    short l = bounds[0];
    short t = bounds[1];
    short r = bounds[2];
    short b = bounds[3];
    // Input is l, t, r, b. Each case subtracts l or t, or their mirrors width - l and height - t,
    // from r and b, and cases 4 to 7 swap which of l and t pairs with r. Example: case 2, width
    // 20, l 5, r 30 gives 30 - (20 - 5) = 15.
    switch (transform)
    {
    case 0:
      r = (short)(r - l);
      b = (short)(b - t);
      break;
    case 1:
      r = (short)(r - l);
      b = (short)(b - (height - t));
      break;
    case 2:
      r = (short)(r - (width - l));
      b = (short)(b - t);
      break;
    case 3:
      r = (short)(r - (width - l));
      b = (short)(b - (height - t));
      break;
    case 4:
      r = (short)(r - t);
      b = (short)(b - l);
      break;
    case 5:
      r = (short)(r - (height - t));
      b = (short)(b - l);
      break;
    case 6:
      r = (short)(r - t);
      b = (short)(b - (width - l));
      break;
    case 7:
      r = (short)(r - (height - t));
      b = (short)(b - (width - l));
      break;
    default:
      throw new IllegalArgumentException("非法翻转参数");
    }
    bounds[0] = r;
    bounds[1] = b;
  }

  public static final boolean isSpecialFlag(byte flag) {
    return (flag == 10) || (flag == 11) || (flag == 16);
  }

  /**
   * Big-endian 32-bit read, so bytes 00 00 01 00 give 256.
   */
  public static int readInt(byte[] data, int offset)
  {
    int num = 0;
    for (int i = 0; i < 4; i++)
      num = num << 8 | data[(offset + i)] & 0xFF;
    return num;
  }

  public RunLengthTable getSprite(int index)
  {
    if ((index >= 0) && (index < this.sprites.length))
      return this.sprites[index];
    return null;
  }

  public Animation loadAnimation(short id, byte[] flips, FrameSource frameSource)
  {
    if (id < 0) {
      return null;
    }

    // Entry id covers frames [start, end), and the last entry runs to the end of animValues. An
    // empty range means the entry had length zero when parsed.
    int start = this.animStarts[id];
    int end = id + 1 >= this.animStarts.length ? this.animValues.length : this.animStarts[(id + 1)];
    if (end == start) {
      StreamUtil.logMessage(new StringBuilder().append("[ERROR]Avatar动画不存在或已被删除[id=").append(id).append("]").toString());
      return null;
    }

    Frame[] allFrames = new Frame[end - start];
    short[] animationType = new short[allFrames.length];

    // partDef is reused for each part as the l, t, r, b input of transformRect: the ImagePart's
    // index and flip, then the stored x and y.
    int partCount = 4;
    short[] partDef = new short[partCount];

    for (int frameNum = start; frameNum < end; frameNum++) {
      int partStart = this.partStarts[frameNum];
      // Same half-open scheme for the parts of one frame.
      int partEnd = frameNum + 1 >= this.partStarts.length ? this.partImageIds.length : this.partStarts[(frameNum + 1)];
      int realPartCount = partEnd - partStart;
      short[] ids = new short[realPartCount];
      byte[] saveFlips = new byte[realPartCount];
      short[] xs = new short[realPartCount];
      short[] ys = new short[realPartCount];
      int idx = 0;

      for (int aa = partStart; aa < partEnd; aa++) {
        ImagePart part = this.imageParts[this.partImageIds[aa]];
        byte imageIndex = this.partSubIndices[aa];
        // Parts are dropped when the sub-index is negative, when the part's layer has no slot in
        // flips, or when the image id is negative.
        if (imageIndex >= 0) {
          if (part.layer >= flips.length) {
            StreamUtil.logMessage(new StringBuilder().append("[ERROR][非正常地图片丢失][part id][").append(part.layer).append("][image][").append(imageIndex).append("]").toString());
          }
          else {
            // flips[layer] picks the ImagePart row to use.
            byte imageFrame = flips[part.layer];
            short imageId = part.getOffset(imageFrame, imageIndex);
            if (imageId >= 0) {
              ids[idx] = imageId;
              saveFlips[idx] = this.partFlips[aa];

              partDef[0] = (short)part.getIndex(imageFrame, imageIndex);
              partDef[1] = (short)part.getFlip(imageFrame, imageIndex);
              partDef[2] = this.partXs[aa];
              partDef[3] = this.partYs[aa];

              int imageWidth = frameSource.getFrameCount(imageId);
              int imageHeight = frameSource.getFrameIndex(imageId);
              // The transform uses this part's own flip byte; afterwards the first two shorts of
              // partDef hold the placed x and y.
              transformRect(imageWidth, imageHeight, partDef, saveFlips[idx]);

              xs[idx] = partDef[0];
              ys[idx] = partDef[1];

              idx++;
            }
          }
        }

      }

      animationType[(frameNum - start)] = this.animValues[(frameNum)];

      // Trim to the kept parts so all four Frame arrays have length idx.
      if (idx == realPartCount)
      {
        allFrames[(frameNum - start)] = new Frame(ids, xs, ys, saveFlips);
      }
      else {
        short[] correctedIds = new short[idx];
        System.arraycopy(ids, 0, correctedIds, 0, idx);
        byte[] correctedFlips = new byte[idx];
        System.arraycopy(saveFlips, 0, correctedFlips, 0, idx);
        short[] correctedXs = new short[idx];
        System.arraycopy(xs, 0, correctedXs, 0, idx);
        short[] correctedYs = new short[idx];
        System.arraycopy(ys, 0, correctedYs, 0, idx);
        allFrames[(frameNum - start)] = new Frame(correctedIds, correctedXs, correctedYs, correctedFlips);
      }
    }

    // Type 3, and this constructor leaves the box at zero, so computeBounds must run before the
    // animation is returned.
    Animation loadedAnimation = new MultiFrameAnimation(id, 3, animationType, allFrames);

    loadedAnimation.computeBounds(frameSource);

    return loadedAnimation;
  }

  /**
   * Six pose shorts per entry: entry 2, slot 3 reads poses[15].
   */
  public short getPose(int entryIndex, int poseSlot)
  {
    return this.poses[(entryIndex * 6 + poseSlot)];
  }

  public short getLinePoint(int lineIndex, int pointIndexInLine, boolean clip)
  {
    int idx;
    // With clip false and an index at or past columns, the index wraps: with columns 4, index 6
    // reads the line's value 2. The final check is against all of lineValues, so an index past one
    // line reads into the next, and only indices outside the array give 0.
    if ((clip) || (this.columns > pointIndexInLine))
      idx = this.lineStarts[lineIndex] + pointIndexInLine;
    else {
      idx = this.lineStarts[lineIndex] + pointIndexInLine % this.columns;
    }
    return (idx >= 0) && (idx < this.lineValues.length) ? this.lineValues[idx] : (short)0;
  }

  public void clearDirtyFlags()
  {
    // Resets only existing entries and skips null slots.
    if (this.animations != null)
      for (int i = 0; i < this.animations.length; i++)
        if (this.animations[i] != null)
          this.animations[i].dirty = false;
  }

  public void loadAnimations(byte[] extra, BitArray mask)
  {
    if (extra == null) {
      return;
    }
    // Byte 0, the table type, is skipped; then come the entry count and one length int per entry,
    // as in parseResource.
    int pos = 1;
    short n = readShort(extra, pos);
    pos += 2;
    int[] lens = new int[n];
    for (int i = 0; i < n; i++) {
      lens[i] = readInt(extra, pos);
      pos += 4;
    }
    for (short k = 0; k < n; k = (short)(k + 1)) {
      // Zero-length entries have no bytes, so pos moves only past non-empty ones.
      if (lens[k] > 0) {
        // The record's first byte is its animation type; only types 0 and 1 are handled here,
        // because parseResource stores type 2 itself.
        if ((extra[pos] == 1) || (extra[pos] == 0)) {
          // A clear mask bit drops a cached animation; a set bit decodes the record only if it is
          // absent, so repeated calls reuse earlier results.
          if (!mask.get(k)) {
            this.animations[k] = null;
          } else if (this.animations[k] == null) {
            this.animations[k] = Animation.readAnimation(k, extra, pos);
          }
        }
        // Advancing by the stored length keeps pos aligned, including for records that were not
        // decoded.
        pos += lens[k];
      }
    }
  }

  public void parseResource(byte[] data, ParseListener listener)
  {
    if (data == null) {
      return;
    }
    // Any Throwable, including the IllegalArgumentException for an unknown type, is caught and
    // printed here. A bad table therefore leaves already assigned arrays in place and never
    // reaches the caller.
    try {
      int pos = 0;
      int type = data[(pos++)];
      short n = readShort(data, pos);
      pos += 2;
      int[] lens = new int[n];
      for (int i = 0; i < n; i++) {
        lens[i] = readInt(data, pos);
        pos += 4;
      }

      // The listener hears the header before any entry, then gets onItemParsed for each non-empty
      // entry index.
      listener.onHeader(type, n);

      switch (type) {
      case 1:
        // Type 1: each non-empty entry is a count byte followed by that many shorts. A first pass
        // sums the counts to size lineValues; the second pass fills it.
        int totalPoints = 0;
        int position = pos;
        for (int i = 0; i < n; i++) {
          if (lens[i] != 0) {
            int cells = data[(position++)];
            totalPoints += cells;
            position += cells * 2;
          }
        }
        this.lineStarts = new short[n];
        this.lineValues = new short[totalPoints];
        // start is a running offset; an empty entry gets the same start as the next one and holds
        // no values.
        short start = 0;
        for (int i = 0; i < n; i++) {
          this.lineStarts[i] = start;
          if (lens[i] != 0) {
            int cells = data[(pos++)];
            for (int j = 0; j < cells; j++) {
              this.lineValues[(start + j)] = readShort(data, pos);
              pos += 2;
            }
            start += cells;
            listener.onItemParsed(i);
          }
        }
        break;
      case 2:
        // Type 2: count byte, six pose shorts (the 12 skipped bytes), then the point shorts. Empty
        // entries keep zero poses.
        totalPoints = 0;
        position = pos;
        for (int i = 0; i < n; i++) {
          if (lens[i] != 0) {
            int cells = data[(position++)];
            totalPoints += cells;
            position += 12;
            position += cells * 2;
          }
        }
        this.pointStarts = new short[n];
        this.poses = new short[n * 6];
        this.pointValues = new short[totalPoints];
        start = 0;
        for (int i = 0; i < n; i++) {
          this.pointStarts[i] = start;
          if (lens[i] != 0) {
            int cells = data[(pos++)];
            for (int j = 0; j < 6; j++) {
              this.poses[(i * 6 + j)] = readShort(data, pos);
              pos += 2;
            }
            for (int j = 0; j < cells; j++) {
              this.pointValues[(start + j)] = readShort(data, pos);
              pos += 2;
            }
            start += cells;
            listener.onItemParsed(i);
          }
        }
        break;
      case 0:
        // Type 0: each non-empty entry is handed whole to a RunLengthTable, and pos advances by
        // the stored length rather than by what load read.
        this.sprites = new RunLengthTable[n];
        for (int j = 0; j < this.sprites.length; j++) {
          if (lens[j] != 0) {
            this.sprites[j] = new RunLengthTable();
            this.sprites[j].load(data, pos);
            pos += lens[j];
            listener.onItemParsed(j);
          }
        }
        break;
      case 3:
        // Type 3: pass one sums frames and parts, jumping between entries by their stored lengths,
        // to size the flat arrays.
        position = pos;
        int totalFrames = 0;
        int totalParts = 0;
        int entryIndex;
        for (entryIndex = 0; entryIndex < n; entryIndex++) {
          if (lens[entryIndex] == 0) {
            StreamUtil.logMessage(new StringBuilder().append("删掉的avatar动画编号：").append(entryIndex).toString());
          }
          else {
            int entryStart = position;
            // Entry layout: frame count byte, one duration short per frame, one part-count byte
            // per frame, then 7 bytes per part.
            int frameCount = data[(position++)];
            if (frameCount == 0)
              StreamUtil.logMessage(new StringBuilder().append("[ERROR]Avatar数据有错[帧数为零][动画编号=").append(entryIndex).append("]").toString());
            totalFrames += frameCount;
            position += frameCount * 2;
            for (int k = 0; k < frameCount; k++) {
              totalParts += data[(position++)];
            }
            position = entryStart + lens[entryIndex];
          }
        }

        this.animStarts = new short[n];
        this.animValues = new short[totalFrames];
        this.partStarts = new int[totalFrames];
        this.partImageIds = new byte[totalParts];
        this.partSubIndices = new byte[totalParts];
        this.partXs = new short[totalParts];
        this.partYs = new short[totalParts];
        this.partFlips = new byte[totalParts];
        entryIndex = 0;
        start = 0;
        for (int i = 0; i < n; i++) {
          this.animStarts[i] = start;
          if (lens[i] != 0) {
            // Pass two reads entries back to back without using the stored lengths, so each entry
            // must be exactly this layout.
            int frameCount = data[(pos++)];
            for (int j = 0; j < frameCount; j++) {
              this.animValues[(start + j)] = readShort(data, pos);
              pos += 2;
            }

            // entryIndex is the running global part index. Part counts 2 and 3 starting at 10 give
            // partStarts 10 and 12, and the next entry starts at 15.
            int index = entryIndex;
            for (int j = 0; j < frameCount; j++) {
              this.partStarts[(start + j)] = index;
              index += data[(pos++)];
            }

            // Per part: image-part id byte, sub-index byte, x short, y short, flip byte.
            for (int k = entryIndex; k < index; k++) {
              this.partImageIds[k] = data[(pos++)];
              this.partSubIndices[k] = data[(pos++)];
              this.partXs[k] = readShort(data, pos);
              pos += 2;
              this.partYs[k] = readShort(data, pos);
              pos += 2;
              this.partFlips[k] = data[(pos++)];
            }
            listener.onItemParsed(i);
            entryIndex = index;
            start += frameCount;
          }
        }
        break;
      case 4:
      case 12:
      case 13:
        // Types 4, 12 and 13 all decode into ImagePart.
        this.imageParts = new ImagePart[n];
        for (int j = 0; j < this.imageParts.length; j++) {
          if (lens[j] != 0) {
            this.imageParts[j] = new ImagePart();
            this.imageParts[j].load(data, pos);
            pos += lens[j];
            listener.onItemParsed(j);
          }
        }
        break;
      case 5:
        // Type 5: only records whose first byte is 2 are decoded here; other slots stay null for
        // loadAnimations. pos advances by the stored length either way.
        this.animations = new Animation[n];
        for (short k = 0; k < n; k = (short)(k + 1)) {
          if (lens[k] != 0) {
            if (data[pos] == 2)
              this.animations[k] = Animation.readAnimation(k, data, pos);
            pos += lens[k];
            listener.onItemParsed(k);
          }
        }
        break;
      default:
        throw new IllegalArgumentException("[ERROR]非法的资源类型标示");
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  public int getAnimationCount()
  {
    // animations stays null until a type 5 table has been parsed.
    return this.animations.length;
  }

  public Animation getAnimation(int index)
  {
    if ((index >= 0) && (index < this.animations.length))
      return this.animations[index];
    return null;
  }

  public short getPointValue(int pointIndex, int valueIndex, boolean clip)
  {
    int idx;
    // Same wrapping and whole-array bounds check as getLinePoint, applied to pointValues.
    if ((clip) || (this.columns > valueIndex))
      idx = this.pointStarts[pointIndex] + valueIndex;
    else {
      idx = this.pointStarts[pointIndex] + valueIndex % this.columns;
    }
    return (idx >= 0) && (idx < this.pointValues.length) ? this.pointValues[idx] : 0;
  }
}
