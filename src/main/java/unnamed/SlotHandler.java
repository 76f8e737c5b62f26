/*
 * Sends -1, the stored slot and the pressed button's id as one packet, then dismisses the top
 * dialog of the button's frame.
 */
package unnamed;

/**
 * 槽位处理器 - 处理装备槽位操作
 */
class SlotHandler implements FocusListener {

    final PlayingModule owner;
    final int slot;

    SlotHandler(PlayingModule owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onFocus(Widget widget) {
        final AlertButton button = (AlertButton) widget;
        owner.screen.setSelection(MessageCodec.buildLongIntsPacket(-1L, slot, button.getId()), false);
        button.getRootFrame().dismissTop();
    }
}
