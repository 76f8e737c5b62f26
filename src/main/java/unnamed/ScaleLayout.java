/*
 * Rescales children by the ratio of the panel's current size to the size remembered from the
 * previous layout. layout multiplies each child's x and width by the width ratio and its y by the
 * height ratio, then stores the new size so the next call scales from it. measure predicts how far
 * those scaled positions would reach, without moving anything.
 */
package unnamed;

/**
 * 比例布局。
 * <p>
 * 按容器当前尺寸与上次尺寸之比缩放子组件的位置和宽度。
 * </p>
 */
public class ScaleLayout extends Layout {
    /**
     * These fields hold the size that the children's current coordinates match. Both methods
     * divide by them, so they must be nonzero or the division throws ArithmeticException.
     */
    private int oldWidth;
    private int oldHeight;

    public ScaleLayout(final int oldWidth, final int oldHeight) {
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;
    }

    @Override
    public void layout(final Panel panel) {
        final int childCount = panel.getChildCount();
        final int width = panel.getWidth();
        final int height = panel.getHeight();
        for (int i = 0; i < childCount; ++i) {
            final Widget child = panel.getChild(i);
            // Multiplying before dividing keeps integer precision: x 50 with an old width of 200
            // and a new width of 300 gives 50 * 300 / 200 = 75.
            child.setX(child.getX() * width / this.oldWidth);
            child.setY(child.getY() * height / this.oldHeight);
            child.setWidth(child.getWidth() * width / this.oldWidth);
        }
        this.oldWidth = width;
        this.oldHeight = height;
    }

    @Override
    public Size measure(final Panel panel) {
        final int width = panel.getWidth();
        final int height = panel.getHeight();
        final int childCount = panel.getChildCount();
        int maxRight = 0;
        int maxBottom = 0;
        for (int i = 0; i < childCount; ++i) {
            final Widget child = panel.getChild(i);
            final int x = child.getX();
            final int childWidth = child.getWidth();
            final int y = child.getY();
            final int childHeight = child.getHeight();
            if ((x + childWidth) * width / this.oldWidth > maxRight) {
                maxRight = (x + childWidth) * width / this.oldWidth;
            }
            // Only the top edge is scaled here, and the child height is added unscaled, whereas
            // the width case above scales the whole right edge.
            if (y * height / this.oldHeight + childHeight > maxBottom) {
                maxBottom = y * height / this.oldHeight + childHeight;
            }
        }
        return new Size(maxRight, maxBottom);
    }
}
