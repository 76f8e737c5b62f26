package unnamed;

/**
 * Plain data holder. Points defaults to a five-element array.
 */
public class DataRecord {
  public String name;
  public int type;
  public byte flags;
  public int index;
  public String description;
  protected short[] points;
  public int level;
  public int rank;

  public DataRecord() {
    this.points = new short[5];
  }

  public String getName() {
    return name;
  }

  public void setFlags(byte flags) {
    this.flags = flags;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the given array itself, and getPoints returns that same array, so changes through
   * either are shared.
   */
  public void setPoints(short[] points) {
    this.points = points;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public short[] getPoints() {
    return points;
  }

  public String getDescription() {
    return description;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getLevel() {
    return level;
  }

  public int getRank() {
    return rank;
  }
}
