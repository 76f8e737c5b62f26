/*
 * Pairs an AlertDialog with a CancelCallback. The constructor hooks a DialogCancelListener that is
 * given the holder itself, so the dialog passed in must not be null.
 */
package unnamed;

import android.app.AlertDialog;

/**
 * Holds an Android dialog together with the callback that is told when the user cancels it (the
 * back key, or a touch outside when the dialog allows it).
 */
public class DialogHolder {
	public AlertDialog dialog;
	public CancelCallback cancelCallback;

	/**
	 * Keeps both and has the dialog's cancellation reach cancelCallback through a
	 * DialogCancelListener.
	 */
	public DialogHolder(AlertDialog dialog, CancelCallback cancelCallback) {
		this.dialog = dialog;
		this.cancelCallback = cancelCallback;
		// Registered only after both fields are set. It replaces any cancel listener the dialog
		// already had.
		dialog.setOnCancelListener(new DialogCancelListener(this));
	}

	/**
	 * Told when the held dialog is cancelled.
	 */
	public interface CancelCallback {
		void onDialogCancelled();
	}
}
