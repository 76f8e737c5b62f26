/*
 * Mutable width and height pair; the no-argument constructor leaves both at 0, and toString prints
 * both values.
 */
package unnamed;

public class Size {
  private int width;
  private int height; 
  
  public Size() {}

  public Size(int w, int h) {
    width = w; 
    height = h; 
  }
  
  public int getWidth() {
    return width; 
  }
  
  public void setWidth(int w) {
    width = w; 
  }
  
  public int getHeight() {
    return height; 
  }

  public void setHeight(int h) {
    height = h; 
  }
  
  @Override
  public String toString() {
    return "width = " + width + " height = " + height; 
  } 
}
