/*
 * When the dialog this listener is attached to is dismissed, it also dismisses the holder's dialog
 * if that one is still showing.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	DialogDismissListener(DialogHolder dialogHolder) {
        owner = dialogHolder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.dialog.isShowing())
			owner.dialog.dismiss();
	}

	private final DialogHolder owner;
}
