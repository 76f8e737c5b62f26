/*
 * Stores a multi-dimensional table, flattened to row indices, as run-length segments: values holds
 * each segment's value and starts holds its first row. resolve maps per-dimension coordinates to a
 * row and returns that row's value. lookupRange gives the segments covering all rows that share
 * one first coordinate.
 */
package unnamed;

public class RunLengthTable {
  private boolean compressed;
  
  private byte[] spaces;
  
  private short[] starts;
  
  private short[] values;
  
  /**
   * Binary search for the segment whose start is at or below target and whose next start is above
   * it; returns -1 only when target is below 0.
   */
  private int findSegment(int target) {
    int startIndex = 0;
    int upperBound = starts.length - 1;
    while (startIndex <= upperBound) {
      int pivot = (startIndex + upperBound) >> 1;
      if (target >= starts[pivot] && (pivot == starts.length - 1 || 
          target < starts[pivot + 1])) {
        return pivot;
      } else if (target < starts[pivot]) {
        upperBound = pivot - 1;
      } else {
        startIndex = pivot + 1; 
      }
    }
    return -1;
  }

  // returns the first segment in the high 16 bits and the number of segments in the low 16 bits
  public int lookupRange(int hash) {
    // len is the number of rows per first coordinate, so spaces {4,3,2} gives 6, and hash 2 covers
    // rows 12 to 17.
    int len = 1;
    for (int i = 1; i < spaces.length; i++) {
      len *= (spaces[i] & 0xff);
    }

    int begin = hash * len;
    int before = findSegment(begin);
    int after = findSegment(begin + len - 1);
    // Segments in the same range give a count of 1, otherwise the count includes the segment
    // holding the last row, begin+len-1.
    return (before == after) ? (before << 16 | 1) : 
        (before << 16 | after - before + 1);
  }
  
  public short resolve(CoordinateSource source) {
    // Coordinates combine in mixed radix, each masked to 0-255, so spaces {4,3} with coordinates 2
    // and 1 give 2*3+1 = 7.
    int sum = 0;
    for (int i = 0; i < spaces.length; i++) {
      sum = sum * (spaces[i] & 0xff) + 
          (source.getCoordinate(i) & 0xff);
    }

    short segments  = values[findSegment(sum)];
    // A negative value is logged together with each coordinate, but it is still returned.
    if (segments < 0) {
      StreamUtil.logMessage("Mapping对应的动画有错[编号错],index=" + sum + 
          ",id=" + segments);
      StreamUtil.logMessage(describe(source));
    }
    
    return segments;
  }
  
  public void load(byte[] buffer, int offset) {
    // Layout: a compressed flag byte, a dimension count byte, one size byte per dimension, a
    // 2-byte row count, then one 2-byte value per row.
    compressed = buffer[offset++] != 0;
    spaces = new byte[buffer[offset++]];
    System.arraycopy(buffer, offset, spaces, 0, spaces.length);
    offset += spaces.length;

    short rowCount = AvatarLibrary.readShort(buffer, offset);
    offset += 2;
    
    // collapse runs of equal values into value/run-length pairs
    short[] minima = new short[rowCount];
    short[] maxima = new short[rowCount];
    // A row count of 0 throws here, because minima[0] does not exist.
    minima[0] = AvatarLibrary.readShort(buffer, offset);
    offset += 2;

    int valueIndex = 0;
    short run = 1;
    for (short i = 1; i < rowCount; i++) {
      short height = AvatarLibrary.readShort(buffer, offset);
      offset += 2;
      if (height == minima[valueIndex]) {
        run++;
      } else {
        maxima[valueIndex++] = run; 
        minima[valueIndex] = height;
        run = 1;
      }
    }
    
    // The last run is stored after the loop, so rows 5, 5, 7 give values {5,7}, runs {2,1} and
    // starts {0,2}.
    maxima[valueIndex] = run;
    values = new short[valueIndex + 1];
    System.arraycopy(minima, 0, values, 0, values.length);
    
    starts = new short[values.length];
    for (int i = 1; i < starts.length; i++) {
      starts[i] = (short) (starts[i - 1] + maxima[i - 1]);
    }  
  }
  
  public Animation[] getStates(AvatarLibrary reg) {
    Animation[] states;
    // A compressed table yields no animations; otherwise there is one per segment value, in
    // segment order.
    if (compressed) {
      states = new Animation[0];
    } else {
      states = new Animation[values.length];
      for (int index = 0; index < values.length; index++) {
        states[index] = reg.getAnimation(values[index]);
      }
    }
    
    return states;
  }
  
  public short[] getValues() {
    return values; 
  }
  
  public int getValue(int tableIdx) {
    return values[tableIdx]; 
  }
  
  public String describe(CoordinateSource source) {
    StringBuffer buf = new StringBuffer();
    buf.append("Class: " + source.getClass().getName() + " \n");
    for (int i = 0; i < spaces.length; i++) {
      buf.append("[" + i + "]: space=" + (spaces[i] & 0xff) + 
          ",value=" + source.getCoordinate(i) + "\n");
    }
   
    return buf.toString(); 
  }
  
  public boolean isCompressed() {
    return compressed; 
  }
}
