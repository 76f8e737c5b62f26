package unnamed;

/**
 * 对话框结果处理器 - 处理确认对话框的选择
 */
class DialogResultHandler implements FocusListener {

    final PlayingModule owner;
    final Ship player;

    DialogResultHandler(PlayingModule owner, Ship player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void onFocus(Widget widget) {
        final AlertButton button = (AlertButton) widget;
        // Id 0 accepts the player and id 1 cancels the trade. The window closes for every id.
        switch (button.getId()) {
            case 0:
                owner.screen.setSelection(MessageCodec.acceptPlayer(player.getId()), false);
                break;
            case 1:
                owner.screen.setSelection(MessageCodec.encodeString(""), false);
                break;
        }
        owner.closeCurrentWindow();
    }
}
