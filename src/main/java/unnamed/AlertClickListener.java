/*
 * Confirms a pending JavaScript alert result when its dialog button is pressed, which lets the
 * page's script continue.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertClickListener implements DialogInterface.OnClickListener {
	final AlertChromeClient client;
	final JsResult result;
	
	AlertClickListener(AlertChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
