/*
 * Confirms or cancels a text input dialog. Id 0 submits the field text and detaches the panel's
 * dialog. Other button ids dismiss the top dialog, and non-button widgets are ignored.
 */
package unnamed;

/**
 * 文本输入处理器 - 处理文本输入确认/取消
 */
class TextInputHandler implements FocusListener {

    final PlayingModule owner;
    final TextInputField field;
    final Window panel;

    TextInputHandler(PlayingModule owner, TextInputField field,
                     Window panel) {
        this.owner = owner;
        this.field = field;
        this.panel = panel;
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            if (((AlertButton) widget).getId() == 0) {
                // Null or blank text, for example three spaces, sends nothing, but the dialog is
                // still detached.
                if (field.getText() == null ||
                    field.getText().trim().length() <= 0) {
                } else {
                    owner.screen.setSelection(
                            MessageCodec.encodeString2(field.getText()), false);
                }
                panel.detachDialog();
            } else {
                widget.getRootFrame().dismissTop();
            }
        }
    }
}
