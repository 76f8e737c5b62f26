/*
 * Handles the OK and Cancel buttons of the input screen built by GroupWindow.createConfirmPopup.
 * OK sends the typed text, stores it in the owner's selectedName and returns to the game screen;
 * Cancel only returns.
 */
package unnamed;

class MenuActionListener implements ButtonListener {
	final GroupWindow owner;
	final ButtonEntry okButton;
	final InputScreen dialog;
	final ButtonEntry cancelButton;

	MenuActionListener(GroupWindow panel, ButtonEntry ok,
			InputScreen dialog, ButtonEntry cancel) {
		this.owner = panel;
		this.okButton = ok;
		this.dialog = dialog;
		this.cancelButton = cancel;
	}

	@Override
	public void onButtonClick(ButtonEntry button, Screen sender) {
		if (button == this.okButton) {
			// Null or empty text ignores the press and leaves the popup open.
			if (dialog.getText() != null && !dialog.getText().equals("")) {
				owner.client.setSelection(MessageCodec.encodeString4(dialog.getText()), true);
				owner.selectedName = dialog.getText();
				StreamUtil.logMessage("GroupWindow:" + dialog.getText());
				owner.client.reset();
				ScreenManager.setCurrent(GameControl.instance);
			}
		} else if (button == this.cancelButton) {
			owner.client.reset();
			ScreenManager.setCurrent(GameControl.instance);
		}
	}

}
