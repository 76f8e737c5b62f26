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
}
