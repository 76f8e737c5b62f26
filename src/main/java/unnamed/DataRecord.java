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

  /**
   * Sets the id, kept as the index.
   */
  public void setId(int id) {
    this.index = id;
  }

  /**
   * Sets the values, kept as the points.
   */
  public void setValues(short[] values) {
    this.points = values;
  }

  /**
   * Sets the title, kept as the description.
   */
  public void setTitle(String title) {
    this.description = title;
  }

  /**
   * Sets the start, kept as the level.
   */
  public void setStart(int start) {
    this.level = start;
  }

  /**
   * Sets the end, kept as the rank.
   */
  public void setEnd(int end) {
    this.rank = end;
  }

  /**
   * Sets the count, kept as the type.
   */
  public void setCount(int count) {
    this.type = count;
  }

  /**
   * Sets the kind, kept as the flags.
   */
  public void setKind(byte kind) {
    this.flags = kind;
  }
}
