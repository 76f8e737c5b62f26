/*
 * Loads the given URL into the given WebViewWrapper when run, so the load can be posted as a task.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class UrlLoader implements Runnable {
	final MNUserProfileView view;
	final WebViewWrapper webView;
	final String url;
	
	public UrlLoader(MNUserProfileView view, WebViewWrapper webView, String url) {
		this.view = view;
		this.webView = webView;
		this.url = url;
	}
	
	@Override
	public void run() {
		webView.loadUrl(url);
	}
}
