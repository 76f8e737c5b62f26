/*
 * Dialog button handler for an item. Id 0 sends a packet of byte 0 with itemId. Any other id sends
 * byte 1 with itemId and stops worldState. The top dialog is dismissed in both cases.
 */
package unnamed;

/**
 * 物品动作处理器 - 处理物品相关操作的对话框
 */
class ItemActionHandler implements FocusListener {

    final PlayingModule owner;
    final long itemId;

    ItemActionHandler(PlayingModule owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onFocus(Widget widget) {
        if (((AlertButton) widget).getId() == 0) {
            owner.screen.setSelection(MessageCodec.buildByteLongPacket((byte) 0, itemId), false);
        } else {
            owner.screen.setSelection(MessageCodec.buildByteLongPacket((byte) 1, itemId), false);
            owner.worldState.stop();
        }
        widget.getRootFrame().dismissTop();
    }
}
