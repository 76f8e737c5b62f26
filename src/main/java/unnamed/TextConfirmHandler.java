/*
 * Id 0 sends two texts, an empty one and the stored text, with true. The current window is closed
 * for every button id.
 */
package unnamed;

/**
 * 文本确认处理器 - 确认文本输入值提交
 */
class TextConfirmHandler implements FocusListener {

    final PlayingModule owner;
    final String text;

    TextConfirmHandler(PlayingModule owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onFocus(Widget widget) {
        if (((AlertButton) widget).getId() == 0) {
            owner.screen.setSelection(
                    MessageCodec.encodeTwoTextsBool("", text, true), false);
        }
        owner.closeCurrentWindow();
    }
}
