package unnamed;

/**
 * The arrays start empty rather than null. Setters keep the passed array itself, so passing null
 * replaces that default.
 */
public class Metadata {
  public long timestamp; 
  public String title; 
  public String author; 
  public byte flags; 
  public int level; 
  public int version; 
  public int[] keys = new int[0];
  public byte[] bytes = new byte[0];
  public int[] values = new int[0]; 
 
  public String getTitle() {
    return title; 
  }
  
  public void setFlags(byte param) {
    flags = param; 
  }
  
  public void setLevel(int param) {
    level = param; 
  }
  
  public void setTimestamp(long t) {
    timestamp = t; 
  }

  public void setTitle(String s) {
    title  = s; 
  }
  
  public void setBytes(byte[] arr) {
    bytes = arr; 
  }
  
  public void setKeys(int[] arr) {
    keys = arr; 
  }
  
  public String getAuthor() {
    return author; 
  }
  
  public void setVersion(int val) {
    version = val; 
  }

  public void setAuthor(String s) {
    author = s; 
  }

  public void setValues(int[] arr) {
    values = arr; 
  }

  public int getLevel() {
    return level; 
  }
  
  public int getVersion() {
    return version; 
  }

  /**
   * Sets the id, kept as the level (read as the x position on the map).
   */
  public void setId(int id) {
    level = id;
  }

  /**
   * Sets the type, kept as the version (read as the y position on the map).
   */
  public void setType(int type) {
    version = type;
  }

  /**
   * Sets the data, kept as the bytes.
   */
  public void setData(byte[] data) {
    bytes = data;
  }

  /**
   * Sets the name, kept as the title that tasks match by.
   */
  public void setName(String name) {
    title = name;
  }

  /**
   * Sets the description, kept as the author that the map labels show.
   */
  public void setDescription(String description) {
    author = description;
  }

  /**
   * Sets the flag, kept as the flags.
   */
  public void setFlag(byte flag) {
    flags = flag;
  }

  /**
   * Sets the extra values, kept as the keys.
   */
  public void setExtraValues(int[] extraValues) {
    keys = extraValues;
  }
}
