/*
 * Abstract base for widgets that holds enabled and visible flags and the parent panel link, and
 * supplies default input handlers that subclasses override. draw narrows the window's margins to
 * the widget's area, translates to its position, calls paint, and then restores the graphics and
 * the margins. Visibility, enabled state, root frame and absolute coordinates are resolved by
 * walking the parent chain.
 */
package unnamed;

public abstract class Widget extends Bounds implements PointerHandler {
    private boolean enabled = true;
    private boolean active;

    int state;
    private boolean visible = true;
    int mode;

    public Widget() {
    }

    public Widget(int xPos, int yPos, int width, int height) {
        super(xPos, yPos, width, height);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public void setVisible(boolean isVisible) {

        visible = isVisible;
    }

    protected abstract void paint(Graphics g, Window win);

    @Override
    public boolean handlePress(int relX, int relY) {
        return false;
    }

    @Override
    public boolean handleDrag(int xMoved, int yMoved, int newX, int newY) {
        // A drag bubbles up the parent chain until it reaches a Window parent; the parent's result
        // is ignored, and this method returns false.
        if (parent != null && !(parent instanceof Window)) {
            parent.handleDrag(xMoved, yMoved, newX, newY);
        }
        return false;
    }

    @Override
    public boolean handleKey(int action, int direction, boolean typedKey) {
        return false;
    }

    protected boolean handleTimer(long time, int delta) {
        return false;
    }

    /**
     * The window margins act as the current clip in absolute coordinates (left, top, width,
     * height). Each level narrows them to its intersection with itself, paints, and then restores
     * them, so nested draws stack correctly.
     */
    final void draw(Graphics g, Window win) {
        if (!isDisplayed()) return;

        int mLeft = win.marginLeft;
        int mRight = win.marginRight;
        int mTop = win.marginTop;
        int mBottom = win.marginBottom;

        int xAbsolute = g.getOriginX() + x2;
        int yAbsolute = g.getOriginY() + y;

        int currentWidth = getWidth();
        int currentHeight = getHeight();

        // Narrow the frame's clip area to the part covered by this widget
        if (xAbsolute > mLeft) {
            // Example: a clip starting at 0 with width 100 and a widget at 30 with width 50 gives
            // left 30 and width min(70, 50) = 50.
            win.marginLeft = xAbsolute;
            win.marginRight = mLeft + mRight - xAbsolute;

            if (win.marginRight > currentWidth) win.marginRight = currentWidth;
        } else {
            // The widget starts left of the clip, so the clip's left edge is kept and the width is
            // cut to the part of the widget past that edge, capped at the clip width.
            win.marginLeft = mLeft;
            win.marginRight = xAbsolute + currentWidth - mLeft;

            if (win.marginRight > mRight) win.marginRight = mRight;
        }

        if (yAbsolute > mTop) {
            win.marginTop = yAbsolute;
            win.marginBottom = mTop + mBottom - yAbsolute;

            if (win.marginBottom > currentHeight) win.marginBottom = currentHeight;
        } else {
            win.marginTop = mTop;
            win.marginBottom = yAbsolute + currentHeight - win.marginTop;

            if (win.marginBottom > mBottom)
                win.marginBottom = mBottom;
        }

        int origX = x2;
        int origY = y;

        g.translate(origX, origY);

        // The previous clip is saved so it can be restored after paint.
        int opaqueLeft = g.getClipX();
        int opaqueTop = g.getClipY();
        int opaqueWidth = g.getClipWidth();
        int opaqueHeight = g.getClipHeight();

        // The margins are absolute, so the origin is subtracted to express the clip in the
        // translated coordinates.
        g.setClip(
            win.marginLeft - g.getOriginX(),
            win.marginTop - g.getOriginY(),
            win.marginRight, win.marginBottom);

        this.paint(g, win);

        g.setClip(opaqueLeft, opaqueTop, opaqueWidth, opaqueHeight);
        g.translate(-origX, -origY);

        // Restoring the margins gives the next sibling the parent's clip, not this widget's.
        win.marginLeft = mLeft;
        win.marginTop = mTop;
        win.marginRight = mRight;
        win.marginBottom = mBottom;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public boolean isFocusable() {
        return false;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isDisplayed() {
        // Displayed only if this widget and every ancestor are visible.
        for (Widget c = this; c != null; c = c.parent) if (!c.visible) return false;

        return true;
    }

    public final boolean isEnabledInTree() {
        if (!this.enabled) return false;

        for (Widget p = this.parent; p != null; p = p.parent) if (!p.enabled) return false;

        return true;
    }

    public boolean isContainer() {
        return false;
    }

    public final boolean isInteractive() {
        // Only a focusable non-container whose whole chain is visible and enabled qualifies.
        if (isContainer() || !isFocusable()) return false;

        for (Widget c = this; c != null; c = c.parent) if (!c.visible || !c.enabled) return false;

        return true;
    }
    protected void onShow() {
    }

    protected void onHide() {
    }

    public Object getTag() {
        return tag;
    }

    public Bounds getNode() {
        return this;
    }

    Image layout;
    int order;
    protected Panel parent;
    protected Object tag;
    public final Panel getParent() {
        return this.parent;
    }

    public Window getRootFrame() {
        // Recurses through the parents; a widget with no parent gets null unless a subclass
        // overrides this.
        return this.parent == null ? null : this.parent.getRootFrame();
    }

    /**
     * Adds each ancestor's x plus its scroll offset to the widget's own x. Example: x=5 inside a
     * panel at x=20 with offsetX=-10 gives 15.
     */
    public int getAbsoluteX() {
        Panel c = this.parent;
        int absX = getX();
        while (c != null) {
            absX += c.getX() + c.offsetX;
            c = c.getParent();
        }
        return absX;
    }

    public int getAbsoluteY() {
        Panel c = this.parent;
        int absY = getY();
        while (c != null) {
            absY += c.getY() + c.offsetY;
            c = c.getParent();
        }
        return absY;
    }

    public boolean isClickable() {
        return true;
    }
}
