/*
 * Loads the given URL into the given WebViewWrapper when run, so the load can be posted as a task.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class LoadInWebViewTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	final WebViewWrapper webView;
	final String url;
	
	public LoadInWebViewTask(MNUserProfileView.MNWebViewAppHost host, WebViewWrapper webView, String url) {
		this.host = host;
		this.webView = webView;
		this.url = url;
	}
	
	@Override
	public void run() {
		webView.loadUrl(url);
	}
}
