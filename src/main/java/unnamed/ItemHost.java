/*
 * Receives windows and graphics to show; ToolbarItem passes each panel it opens to addItem.
 */
package unnamed;

public interface ItemHost extends PointerHandler {
    void addItem(Window item);

    void addGraphic(Graphics g);

    void setSpeed(int level);

    void setTime(long timestamp);

    void clearItems();

    void setMargin(int enable);

    void onShow();

    void onHide();
}
