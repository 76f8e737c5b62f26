/*
 * Answers a yes/no prompt about owner.targetName. Id 0 sends true and every other id sends false,
 * both with the target name, and the top dialog is then dismissed.
 */
package unnamed;

/**
 * 切换动作处理器 - 处理是/否类操作
 */
class ToggleHandler implements FocusListener {

    final PlayingModule owner;

    ToggleHandler(PlayingModule owner) {
        this.owner = owner;
    }

    @Override
    public void onFocus(Widget widget) {
        if (((AlertButton) widget).getId() == 0) {
            owner.screen.setSelection(MessageCodec.encodeBoolString(true, owner.targetName), false);
        } else {
            owner.screen.setSelection(MessageCodec.encodeBoolString(false, owner.targetName), false);
        }
        widget.getRootFrame().dismissTop();
    }
}
