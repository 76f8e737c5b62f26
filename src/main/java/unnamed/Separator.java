/*
 * A horizontal divider, eight pixels high as built, drawn either as the theme skin's top edge or
 * by repeating its icon across the full width.
 */
package unnamed;

public class Separator extends TextItem {

    public Separator(int y, int w) {
        setX(0);
        
        setY(y);
        
        setHeight(8);
        
        setWidth(w);
    }

    public int getBarHeight() {
        return (icon != null) ? icon.getHeight() : 8;
    }

    @Override
    protected void paint(Graphics g, Window l) {
        if (icon == null) {
            Theme.getInstance().getSkin(getRootFrame().getDepth(), fontIndex).drawTopEdge(g, 0, getWidth());
        } else {
            // Tiles from 0 to just past the width, then draws one more copy flush with the right
            // edge.
            for (int i = 0; i <= (getWidth() + icon.getWidth()); i += icon.getWidth()) {
                g.drawImageAligned(icon, i, 0, 20);
            }
            g.drawImageAligned(icon, (getWidth() - icon.getWidth()), 0, 20);
         }
    }
}
