/*
 * Sends the pressed button's id, cut to a byte, together with itemId as one packet built by
 * encodeByteLong2, then dismisses the top dialog of the button's frame.
 */
package unnamed;

/**
 * 长整型动作处理器 - 按按键ID发送针对某个ID的操作
 */
class LongActionHandler implements FocusListener {

    final PlayingModule owner;
    final long itemId;

    LongActionHandler(PlayingModule owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onFocus(Widget widget) {
        final byte id = (byte) ((AlertButton) widget).getId();
        final Blob msg = MessageCodec.encodeByteLong2(id, itemId);
        owner.screen.setSelection(msg, false);
        widget.getRootFrame().dismissTop();
    }
}
