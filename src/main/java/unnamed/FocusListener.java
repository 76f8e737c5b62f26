package unnamed;

/**
 * 焦点监听器接口。
 */
public interface FocusListener {
    /**
     * 组件获得焦点时触发。
     *
     * @param widget 获得焦点的组件
     */
    void onFocus(Widget widget);
}
