/*
 * Forwards a dialog cancel event to the cancelCallback of the DialogHolder given at construction,
 * whichever DialogInterface fired it.
 */
package unnamed;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	   final DialogHolder dialog;
	   
	   DialogCancelListener(DialogHolder dialog) {
	        this.dialog = dialog;
	    }

	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.cancelCallback.onDialogCancelled();
	}

}
