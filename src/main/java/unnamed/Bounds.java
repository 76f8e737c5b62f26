/*
 * Keeps a rectangle as a top-left point plus a Size holding width and height, which the width and
 * height accessors read and write.
 */
package unnamed;

public class Bounds {
  private Size size;

  protected int x2;
  protected int y;
  
  public Bounds() {
    size = new Size(); 
  }
  
  public Bounds(int x, int y, int w, int h) {
    x2 = x; 
    this.y = y; 
    
    size = new Size(w, h); 
  }

  public Size getSize() {
    return size; 
  }
  
  public int getX() {
    return x2; 
  }
  
  public int getY() {
    return y; 
  }
  
  public int getHeight() {
    return size.getHeight(); 
  }
  
  public int getWidth() {
    return size.getWidth(); 
  }
  
  public void setHeight(int h) {
    size.setHeight(h); 
  }
  
  public void setWidth(int w) {
    size.setWidth(w); 
  }
  
  public void centerAt(int cx, int cy) {
    // Width 10 centred at 50 gives x 45; the shift rounds odd widths down, so 11 also gives 45.
    x2 = cx - (getWidth() >> 1); 
    y = cy - (getHeight() >> 1);
  }
  
  public boolean contains(int px, int py) {
    // Edges count as inside: x 0 with width 10 holds px 0 and px 10.
    return x2 <= px && y <= py && x2 + size.getWidth() >= px && y + size.getHeight() >= py;
  }
  
  public void setX(int x) {
    x2 = x; 
  }
  
  public void setY(int py) {
    y = py; 
  }

  /**
   * Moves and resizes through the setters, so subclasses see each change.
   */
  public void setBounds(int x, int y, int w, int h) {
    setX(x);
    setY(y);
    setWidth(w);
    setHeight(h);
  }

  @Override
  public String toString() {
    return "x = " + x2 + " y = " + y + " size = " + size + ", this : " + super.toString();
  }
}
