package unnamed;

/**
 * 指针事件处理器接口。
 * <p>
 * 组件实现此接口以消费或转发触摸 / 鼠标事件。
 * </p>
 */
public interface PointerHandler {
    /**
     * Coordinates are local to the receiver. Window subtracts the hit offset and the widget
     * position before forwarding.
     */
    boolean handlePress(int x, int y);

    boolean handleDrag(int x, int y, int dx, int dy);

    boolean handleKey(int x, int y, boolean press);
}
