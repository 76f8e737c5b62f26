/*
 * Sends a pair made of the pressed button's id, cut to a byte, and the stored itemId through
 * owner.screen, then dismisses the top dialog of the button's frame.
 */
package unnamed;

/**
 * 字节动作处理器 - 处理按键ID操作
 */
class ByteActionHandler implements FocusListener {

    final PlayingModule owner;
    final long itemId;

    ByteActionHandler(PlayingModule owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onFocus(Widget widget) {
        final byte id = (byte) ((AlertButton) widget).getId();
        owner.screen.setSelection(MessageCodec.encodeByteAndLong(id, itemId), false);
        widget.getRootFrame().dismissTop();
    }
}
