/*
 * Shows each JavaScript alert from a page as a native dialog with one button that cannot be
 * dismissed otherwise, so the page waits until AlertClickListener confirms the result.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.playphone.multinet.core.MNUserProfileView;

public class AlertChromeClient extends WebChromeClient {
	final MNUserProfileView view;
	
	private AlertChromeClient(MNUserProfileView view) {
		this.view = view;
	}
	
	/**
	 * The second argument is not stored; construction goes through the one-argument constructor.
	 */
	public AlertChromeClient(MNUserProfileView view, WelcomeLoader welcomeLoader) {
		this(view);
	}
	
	@Override
	public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
		((new AlertDialog.Builder(view.getContext()))
		.setTitle("Alert")
		.setMessage(message)
		.setPositiveButton("Ok", new AlertClickListener(this, result))
		.setCancelable(false)
		.create())
		.show();
		// Returning true tells the WebView that the alert is handled here, so it shows no dialog
		// of its own.
		return true;
	}
}
