/*
 * Abstract scroll pane that stores a model, a data object, an item vector, a listener and a
 * renderer, each assigned from outside through plain setters; reset does nothing here, and
 * getItems returns the stored vector itself.
 */
package unnamed;

import java.util.Vector;

public abstract class ComponentBase extends ScrollPane {
    protected ItemCollector model;
    protected Object data;
    protected Vector items;
    protected ArrayExpander listener;
    protected ItemSource renderer;

    public ComponentBase(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public Vector getItems() {
        return this.items;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setListener(ArrayExpander listener) {
        this.listener = listener;
    }

    public void setRenderer(ItemSource renderer) {
        this.renderer = renderer;
    }

    public void setModel(ItemCollector model) {
        this.model = model;
    }

    public void reset() {
    }
}
