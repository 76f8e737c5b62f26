/*
 * Arranges a panel's children row by row in a grid with a fixed column count, and moves focus
 * between cells. layout splits the panel's preferred size into equal cells, adding rows when there
 * are more children than the grid holds, and centres each child in its cell. measure sizes the
 * grid from its largest child. navigate steps through the child list one column stride at a time
 * and leaves directions 2 and 5 to the sibling search.
 */
package unnamed;

/**
 * 表格布局。
 */
public class TableLayout extends Layout {
    /**
     * When true, layout centres each child horizontally in its cell; when false, children sit at
     * the cell's left edge.
     */
    public boolean centered;
    private int rowCount;
    private int columnCount;

    /**
     * TableLayout 的构造函数。
     *
     * @param rows    行数，不大于零时按 1 处理
     * @param columns 列数，不大于零时按 1 处理
     */
    public TableLayout(final int rows, final int columns) {
        this.centered = true;
        this.columnCount = ((columns > 0) ? columns : 1);
        this.rowCount = ((rows <= 0) ? 1 : rows);
    }

    @Override
    public Widget navigate(final Panel panel, final Widget widget, final int direction) {
        final int indexOfChild = panel.indexOfChild(widget);
        if (indexOfChild < 0) {
            return super.navigate(panel, widget, direction);
        }
        final int childCount = panel.getChildCount();
        switch (direction) {
            case 1: {
                // This loop steps back one row at a time within the same column and returns the
                // first focus target it finds. With 3 columns, index 7 tries 4 and then 1.
                for (int i = indexOfChild - this.columnCount; i >= 0; i -= this.columnCount) {
                    final Widget focusTarget = Panel.findFocusTarget(panel.getChild(i), widget, direction);
                    if (focusTarget != null) {
                        return focusTarget;
                    }
                }
                return null;
            }
            case 6: {
                int index;
                for (index = indexOfChild + this.columnCount; index < childCount; index += this.columnCount) {
                    final Widget focusTarget2 = Panel.findFocusTarget(panel.getChild(index), widget, direction);
                    if (focusTarget2 != null) {
                        return focusTarget2;
                    }
                }
                // 下一行不足一整行时落到最后一个子组件
                if (index / this.columnCount == (childCount - 1) / this.columnCount) {
                    final Widget focusTarget3 = Panel.findFocusTarget(panel.getChild(childCount - 1), widget, direction);
                    if (focusTarget3 != null) {
                        return focusTarget3;
                    }
                }
                return null;
            }
            case 2:
            case 5: {
                return super.navigate(panel, widget, direction);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void layout(final Panel panel) {
        final int preferredWidth = panel.getPreferredWidth();
        final int preferredHeight = panel.getPreferredHeight();
        final int childCount = panel.getChildCount();
        // The columns split the preferred width evenly, and the remainder of the integer division
        // is left unused.
        final int cellWidth = preferredWidth / this.columnCount;
        int cellHeight;
        // When there are more children than the configured grid holds, the row count becomes
        // children divided by columns, rounded up. For example, 7 children in 3 columns give 3
        // rows.
        if (childCount > this.rowCount * this.columnCount) {
            final int rows = childCount / this.columnCount;
            cellHeight = preferredHeight / ((childCount % this.columnCount > 0) ? (rows + 1) : rows);
        }
        else {
            cellHeight = preferredHeight / this.rowCount;
        }
        int top = panel.getKind();
        int row = 0;
        for (int i = 0; i < childCount; ++i) {
            final Widget child = panel.getChild(i);
            // Only containers are stretched to fill the cell; other widgets keep their own size.
            if (child.isContainer()) {
                child.setWidth(cellWidth);
                child.setHeight(cellHeight);
            }
            // The x is the padding plus the cell's left edge plus, when centred, half the spare
            // width. Column 1 of 100-wide cells holding a 60-wide child with padding 8 gives 8 +
            // 100 + 20 = 128.
            child.setX(panel.getKind() + i % this.columnCount * cellWidth + (this.centered ? (cellWidth - child.getWidth() >> 1) : 0));
            child.setY((cellHeight - child.getHeight() >> 1) + top);
            if ((i + 1) % this.columnCount == 0) {
                ++row;
                top += cellHeight;
            }
        }
    }

    @Override
    public Size measure(final Panel panel) {
        final int childCount = panel.getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            final Widget child = panel.getChild(i);
            maxWidth = Math.max(maxWidth, child.getWidth());
            maxHeight = Math.max(maxHeight, child.getHeight());
        }
        final int width = this.columnCount * maxWidth;
        int rows = this.rowCount;
        if (childCount > this.rowCount * this.columnCount) {
            rows = childCount / this.columnCount;
            if (childCount % this.columnCount > 0) {
                ++rows;
            }
        }
        final int height = rows * maxHeight;
        // The width is capped at the panel's current width but the height is not; both include the
        // padding on each side.
        return new Size(Math.min(width + panel.getKind() * 2, panel.getWidth()), height + panel.getKind() * 2);
    }
}
