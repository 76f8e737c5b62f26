/*
 * Sizes the panel to wrap its first child plus a padding taken from the panel's getKind value on
 * each side, then centres the panel on the display.
 */
package unnamed;

/**
 * 将第一个子组件连同边距居中显示在屏幕上。
 */
public class CenterLayout extends Layout {
    @Override
    public void layout(final Panel panel) {
        final Widget child = panel.getChild(0);
        child.setX(panel.getKind());
        child.setY(panel.getKind());
        final WindowCanvas display = Window.getDisplay();
        final int screenWidth = display.getWidth();
        final int screenHeight = display.getHeight();
        panel.setWidth(child.getWidth() + panel.getKind() * 2);
        panel.setHeight(child.getHeight() + panel.getKind() * 2);
        // Shifting right by one halves the spare space, so on a 240-wide display a 100-wide panel
        // gets x = (240 - 100) / 2 = 70.
        panel.setX(screenWidth - panel.getWidth() >> 1);
        panel.setY(screenHeight - panel.getHeight() >> 1);
    }

    @Override
    public Size measure(final Panel panel) {
        return new Size(panel.getWidth(), panel.getHeight());
    }
}
