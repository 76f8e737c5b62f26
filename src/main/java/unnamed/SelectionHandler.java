/*
 * Confirms a name entry for a given kind. Id 100 only makes the root menu interactive again. For
 * any other id, id 0 first sends kind with the entered name. Then the current window's dialog is
 * detached if it has one, and otherwise the window is closed.
 */
package unnamed;

/**
 * 选择处理器 - 处理各种选择操作
 */
class SelectionHandler implements FocusListener {

    final PlayingModule owner;
    final int kind;

    SelectionHandler(PlayingModule owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocus(Widget widget) {
        final AlertButton button = (AlertButton) widget;
        if (button.getId() == 100) {
            owner.rootMenu.setInteractive(true);
        } else {
            if (button.getId() == 0) {
                // nameInput is used when present; otherwise altNameInput is read, so it must be
                // set.
                final String name = owner.nameInput != null ?
                        owner.nameInput.getText() :
                        owner.altNameInput.getText();
                owner.screen.setSelection(MessageCodec.buildIntStringPacket(kind, name), false);
            }
            if (owner.currentWindow.getRootDialog() != null) {
                owner.currentWindow.getRootDialog().detachDialog();
            } else {
                owner.closeCurrentWindow();
            }
        }
    }
}
