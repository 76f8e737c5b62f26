/*
 * Scrollable container that keeps an ordered vector of child widgets, lays them out lazily and
 * routes painting, hit testing and directional focus moves through them. Adding, removing or
 * clearing children, resizing, or setting a navigator only raises needsLayout; the next paint runs
 * layout, which lets the navigator measure and place children and then recurses into child panels.
 * A focus move goes to the navigator if one is set, otherwise to a geometric nearest-child search,
 * then bubbles to the parent panel, and scrolls this panel when nothing is found. Removing a child
 * that is, or contains, the root frame's focused widget clears the active widget first.
 */
package unnamed;

import java.util.Vector;

public class Panel extends ScrollPane {
    /**
     * Index order is the paint order and also the order in which hitTest and searchSibling scan.
     */
    protected final Vector children = new Vector(Defaults.defaultCapacity);
    private Layout navigator;
    /**
     * Raised by any change to children, size or navigator, and cleared only at the end of layout.
     */
    private boolean needsLayout;

    public Panel() {
    }

    public Panel(int xPos, int yPos, int width, int height) {
        super(xPos, yPos, width, height);
    }
    /**
     * When false, findNearestChild skips the geometric search and falls back to index order
     * through searchSibling.
     */
    public boolean navigable = true;
    /**
     * Turns a candidate into the widget that should take focus: a hidden or disabled candidate
     * yields null, a container delegates to its own navigate with the original caller, and a leaf
     * counts only if it is focusable.
     */
    public static Widget findFocusTarget(Widget root, Widget current, int direction) {
        if (!root.isVisible() || !root.isEnabled()) return null;
        // The cast requires that any widget reporting isContainer is a Panel.
        if (root.isContainer()) return ((Panel)root).navigate(current, direction);
        if (!root.isFocusable()) return null;

        return root;
    }

    /**
     * Finds the widget under a point given in the parent's coordinates by shifting it by x2 plus
     * the scroll offset, and adds the same shift to outPoint so the caller learns the origin of
     * the widget returned. The first matching child in index order wins, and containers recurse.
     * Example: x2=10, offsetX=-5 and xPoint=30 give xRelative 25 and add 5 to outPoint[0].
     */
    public Widget hitTest(int xPoint, int yPoint, int[] outPoint) {
        int xRelative = xPoint - (x2 + offsetX);
        int yRelative = yPoint - (y + offsetY);

        outPoint[0] = outPoint[0] + x2 + offsetX;
        outPoint[1] = outPoint[1] + y + offsetY;

        int childrenCount = getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            Widget child = getChild(i);

            if (child.isVisible() && child.isEnabled() && child.contains(xRelative, yRelative)) {
                if (child.isContainer()) return ((Panel)child).hitTest(xRelative, yRelative, outPoint);
                // Non-focusable leaves are passed over unless they are a SelectionList or TextBox,
                // so those two still receive hits.
                if (!child.isFocusable() && !(child instanceof SelectionList) && !(child instanceof TextBox)) continue;

                return child;
            }
        }
        xPoint = x2 + offsetX + xRelative;
        yPoint = y + offsetY + yRelative;

        // No child matched, so the shift added above is taken back out and this panel itself is
        // returned.
        outPoint[0] = outPoint[0] - (x2 + offsetX);
        outPoint[1] = outPoint[1] - (y + offsetY);

        return this;
    }

    /**
     * The index must lie between 0 and size, or Vector throws; the child gets this panel as its
     * parent.
     */
    public void insertChild(Widget toAdd, int index) {
        children.insertElementAt(toAdd, index);
        toAdd.parent = this;
        needsLayout = true;
    }

    public void setNavigator(Layout navigator) {
        this.navigator = navigator;
        needsLayout = true;
    }

    @Override
    protected void paint(Graphics g, Window win) {
        // Deferring layout to paint lets several changes share one layout pass.
        if (needsLayout) layout();

        // Children are drawn in scrolled coordinates; the translation is undone before
        // drawScrollbar, so the scrollbar is drawn unscrolled.
        boolean hasScroll = (offsetX != 0 || offsetY != 0);
        if (hasScroll) g.translate(offsetX, offsetY);

        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) getChild(i).draw(g, win);

        if (hasScroll) g.translate(-offsetX, -offsetY);

        drawScrollbar(g);
    }

    public int getKind() {
        return 2;
    }

    /**
     * If neither the navigator nor the nearest-child search yields a target, the request bubbles
     * to the parent with this panel as the caller, so the parent searches beyond this panel.
     */
    public Widget navigate(Widget caller, int direction) {
        Widget ret = null;
        if (navigator == null)
            ret = findNearestChild(caller, direction);
        else
            ret = navigator.navigate(this, caller, direction);

        if (ret == null && parent != null) ret = parent.navigate(this, direction);

        // Nothing to move to: scroll the panel instead
        if (ret == null) {
            // Direction 1 scrolls up by Theme.minWidth when vertical scrolling is possible,
            // direction 6 scrolls down, and other directions do nothing; null is returned either
            // way. Because this runs at every level the request bubbled through, each panel on
            // that chain scrolls when none of them finds a target.
            int step = Theme.minWidth;
            switch (direction) {
                case 1:
                    if (canScrollVertically()) scrollUpBy(step);

                    break;
                case 6:
                    scrollDownBy(step);
                    break;
            }
        }

        return ret;
    }


    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        needsLayout = true;
    }

    public final void addChild(Widget toAdd) {
        insertChild(toAdd, children.size());
    }

    public final int getChildCount() {
        return children.size();
    }

    public final int indexOfChild(Widget child) {
        return children.indexOf(child);
    }

    public Widget searchSibling(Widget currentWidget, int direction) {
        // Directions 5 and 6 walk forward through the children, the others backward
        int index = indexOfChild(currentWidget);
        // An index of -1 (a null caller or one that is not a child) starts from the first child
        // going forward or the last going backward; otherwise the scan starts just past the
        // caller. Example: with 4 children and the caller at 2, direction 6 tries 3, and direction
        // 2 tries 1 and then 0.
        int start = (direction == 6 || direction == 5) ?
            ((index < 0) ? 0 : (index + 1)) :
            ((index < 0) ? (getChildCount() - 1) : (index - 1));
        int end = (direction == 6 || direction == 5) ? getChildCount() : -1;
        int step = (direction == 6 || direction == 5) ? 1 : -1;

        for (int i = start; i != end; i += step) {
            // Each candidate goes through findFocusTarget, so a container sibling hands over to
            // its own navigate.
            Widget foundWidget = findFocusTarget(getChild(i), currentWidget, direction);
            if (foundWidget != null) return foundWidget;
        }

        return null;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        needsLayout = true;
    }

    public final Widget getChild(int index) {
        return (Widget)children.elementAt(index);
    }

    public Widget findNearestChild(Widget source, int direction) {
        // With no source, a container source, or navigation turned off, the search falls back to
        // index order.
        if (source == null || source.isContainer() || !navigable) return searchSibling(source, direction);

        // Choose the closest child lying in the given direction; off-axis distance is penalized
        int selected = -1;

        // Only directions 1, 2, 5 and 6 are handled; any other value leaves selected at -1 and
        // returns null.
        switch (direction) {
            // Direction 2 looks left: the source point is the middle of its left edge, and
            // children whose centre lies right of it are skipped.
            case 2:
                {
                    int bestScore = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        // A candidate must be a different child that is enabled, visible, and
                        // either a container or focusable.
                        if (source == getChild(i) || !getChild(i).isEnabled() || !getChild(i).isVisible() || !(getChild(i).isContainer() || getChild(i).isFocusable())) continue;

                        int sX = source.getAbsoluteX();
                        int sY = source.getAbsoluteY() + source.getHeight() / 2;

                        int cX = getChild(i).getAbsoluteX() + getChild(i).getWidth() / 2;
                        int cY = getChild(i).getAbsoluteY() + getChild(i).getHeight() / 2;

                        if (cX > sX) continue;

                        int diffX = cX - sX;

                        int diffY = cY - sY;
                        if (diffX < 0) diffX = 0 - diffX;
                        if (diffY < 0) diffY = 0 - diffY;

                        int penalty = 0;
                        // The score is diffX + diffY, plus diffY - diffX when the vertical gap is
                        // larger, which makes it 2*diffY. Example: diffX=10, diffY=30 scores 60,
                        // while diffX=40, diffY=0 scores 40, so the more level child wins.
                        if (diffX < diffY) penalty = diffY - diffX;

                        // Ties keep the earlier child, because only a strictly lower score
                        // replaces the pick.
                        if (selected == -1) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        } else if (bestScore > penalty + diffX + diffY) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        }
                    }
                }
                break;
            // Direction 5 mirrors case 2 to the right, measuring from the middle of the source's
            // right edge.
            case 5:
                {
                    int bestScore = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        if (source == getChild(i) || !getChild(i).isEnabled() || !getChild(i).isVisible() || !(getChild(i).isContainer() || getChild(i).isFocusable())) continue;

                        int sX = source.getAbsoluteX() + source.getWidth();
                        int sY = source.getAbsoluteY() + source.getHeight() / 2;

                        int cX = getChild(i).getAbsoluteX() + getChild(i).getWidth() / 2;
                        int cY = getChild(i).getAbsoluteY() + getChild(i).getHeight() / 2;

                        if (cX < sX) continue;

                        int diffX = cX - sX;

                        int diffY = cY - sY;
                        if (diffX < 0) diffX = 0 - diffX;
                        if (diffY < 0) diffY = 0 - diffY;

                        int penalty = 0;
                        if (diffX < diffY) penalty = diffY - diffX;

                        if (selected == -1) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        } else if (bestScore > penalty + diffX + diffY) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        }
                    }
                }
                break;
            // Direction 6 looks down from the middle of the source's bottom edge and skips
            // children whose centre lies above it.
            case 6:
                {
                    int bestScore = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        if (source == getChild(i) || !getChild(i).isEnabled() || !getChild(i).isVisible() || !(getChild(i).isContainer() || getChild(i).isFocusable())) continue;

                        int sX = source.getAbsoluteX() + source.getWidth() / 2;
                        int sY = source.getAbsoluteY() + source.getHeight();

                        int cX = getChild(i).getAbsoluteX() + getChild(i).getWidth() / 2;
                        int cY = getChild(i).getAbsoluteY() + getChild(i).getHeight() / 2;

                        if (cY < sY) continue;

                        int diffX = cX - sX;

                        int diffY = cY - sY;
                        if (diffX < 0) diffX = 0 - diffX;
                        if (diffY < 0) diffY = 0 - diffY;

                        int penalty = 0;
                        // Here the penalty is negative when the horizontal gap is larger, so the
                        // score reduces to 2*diffY. Example: diffX=50, diffY=10 scores 20, which
                        // beats diffX=0, diffY=25 at 25.
                        if (diffX > diffY) penalty = 0 - diffX + diffY;

                        if (selected == -1) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        } else if (bestScore > penalty + diffX + diffY) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        }
                    }
                }
                break;
            // Direction 1 looks up from the middle of the source's top edge and skips children
            // whose centre lies below it; the scoring matches case 6.
            case 1:
                {
                    int bestScore = 0;

                    for (int i = 0; i < getChildCount(); i++) {
                        if (source == getChild(i) || !getChild(i).isEnabled() || !getChild(i).isVisible() || !(getChild(i).isContainer() || getChild(i).isFocusable())) continue;

                        int sX = source.getAbsoluteX() + source.getWidth() / 2;
                        int sY = source.getAbsoluteY();

                        int cX = getChild(i).getAbsoluteX() + getChild(i).getWidth() / 2;
                        int cY = getChild(i).getAbsoluteY() + getChild(i).getHeight() / 2;

                        if (cY > sY) continue;

                        int diffX = cX - sX;

                        int diffY = cY - sY;
                        if (diffX < 0) diffX = 0 - diffX;
                        if (diffY < 0) diffY = 0 - diffY;

                        int penalty = 0;
                        if (diffX > diffY) penalty = 0 - diffX + diffY;
                        if (selected == -1) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        } else if (bestScore > penalty + diffX + diffY) {
                            selected = i;
                            bestScore = penalty + diffX + diffY;
                        }
                    }
                }
                break;
        }

        // The winner passes through findFocusTarget, so a container child picks its own inner
        // target.
        return (selected == -1) ? null : findFocusTarget(getChild(selected), source, direction);
    }

    /**
     * Depth-first search: direct children are checked first, then each nested panel's subtree.
     */
    final boolean containsDescendant(Widget wid) {
        if (children.contains(wid)) return true;

        for (int i = 0; i < getChildCount(); i++) {
            Widget child = getChild(i);
            if ((child instanceof Panel) && ((Panel)child).containsDescendant(wid)) return true;
        }

        return false;
    }

    public final void removeChildAt(int index) {
        Widget child = (Widget)children.elementAt(index);
        // getRootFrame() is dereferenced here, so this panel needs a root frame. Focus is cleared
        // if the removed child is focused or is a panel holding the focused widget.
        if (child == getRootFrame().focused)
            getRootFrame().setActive(null);
        else if ((child instanceof Panel) && ((Panel)child).containsDescendant(getRootFrame().focused)) getRootFrame().setActive(null);

        child.parent = null;
        children.removeElementAt(index);
        needsLayout = true;
    }

    public final void removeChild(Widget wid) {
        // Only the first element equal to wid is removed, matched by equals; nothing happens if
        // none matches.
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i).equals(wid)) {
                removeChildAt(i);
                break;
            }
        }
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final boolean isContainer() {
        return true;
    }

    /**
     * Removes all children without the focus check or the parent reset that removeChildAt
     * performs.
     */
    public final void clearChildren() {
        children.removeAllElements();
        needsLayout = true;
    }

    /**
     * Without a navigator, the content size follows the panel size unless snapping is set. With
     * one, a non-null measured size replaces the content size, and the navigator then positions
     * the children. Nested panels are laid out only after this panel's navigator has placed them.
     */
    public void layout() {
        if (navigator == null) {
            if (!snapping) content = new Size(getWidth(), getHeight());
        } else {
            Size newContent = navigator.measure(this);
            if (newContent != null) content = newContent;

            navigator.layout(this);
        }

        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            Widget child = getChild(i);
            if (child instanceof Panel) ((Panel)child).layout();
        }

        needsLayout = false;
    }

    public Layout getNavigator() {
        return this.navigator;
    }

    public int getPreferredWidth() {
        return Math.max(getWidth(), getContentWidth()) - 4;
    }

    public int getPreferredHeight() {
        return Math.max(getHeight(), getContentHeight()) - 4;
    }
}
