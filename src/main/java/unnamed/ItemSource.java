/*
 * Contract for items that can draw themselves onto a Graphics and report their icon, text, width
 * and height.
 */
package unnamed;

public interface ItemSource {
    boolean draw(final Graphics p0, final Object p1, final int p2, final int p3, final int p4, final int p5, final boolean p6);
    
    Image getIcon(final Object p0);
    
    int getWidth(final Object p0);
    
    String getText(final Object p0);
    
    int getHeight(final Object p0);
}
