/*
 * Subclasses place a panel's children and report its size; focus navigation defaults to the
 * panel's sibling search.
 */
package unnamed;

/**
 * 布局计算引擎抽象基类。
 * 负责子元素的排布和焦点导航逻辑。
 */
public abstract class Layout {
    public Widget navigate(final Panel panel, final Widget widget, final int direction) {
        return panel.searchSibling(widget, direction);
    }

    public abstract void layout(final Panel panel);

    public abstract Size measure(final Panel panel);
}
