/*
 * Button ids 0 and 1 send a one-byte packet holding that id, id 2 opens a chat window for the
 * local player, and other ids do nothing. No dialog is closed here.
 */
package unnamed;

/**
 * 菜单选择处理器 - 按按键ID发送选择或打开聊天窗口
 */
class MenuChoiceHandler implements FocusListener {

    final PlayingModule owner;

    MenuChoiceHandler(PlayingModule owner) {
        this.owner = owner;
    }

    @Override
    public void onFocus(Widget widget) {
        switch (((AlertButton) widget).getId()) {
            case 0:
                owner.screen.setSelection(MessageCodec.encodeByte2((byte) 0), false);
                break;
            case 1:
                owner.screen.setSelection(MessageCodec.encodeByte2((byte) 1), false);
                break;
            case 2:
                owner.addWindow(new ChatWindow(owner.localPlayer, owner.screen));
                break;
        }
    }
}
