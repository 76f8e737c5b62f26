/*
 * Reacts to a dialog button. Id 0 sends a flag packet for the stored mode. After any id, the chat
 * window is refreshed if it is the current window, otherwise the current window is closed.
 */
package unnamed;

/**
 * 字节选择处理器 - 处理按键类型选择
 */
class ByteChoiceHandler implements FocusListener {

    final PlayingModule owner;
    final byte mode;

    ByteChoiceHandler(PlayingModule owner, byte mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onFocus(Widget widget) {
        switch (((AlertButton) widget).getId()) {
            case 0:
                owner.screen.setSelection(MessageCodec.buildByteFlagPacket(mode, true), false);
                break;
        }
        if (owner.currentWindow instanceof ChatWindow) {
            ((ChatWindow) owner.currentWindow).refresh();
        } else {
            owner.closeCurrentWindow();
        }
    }
}
