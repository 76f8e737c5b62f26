/*
 * Holds a value, size and bytes, printed as the value in hex.
 */
package unnamed;

public class Blob {
  public int value;
  public int size;
  public byte[] bytes;
  
  @Override
  public String toString() {
    return Integer.toHexString(value); 
  }
}
