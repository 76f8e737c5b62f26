/*
 * Loads a URL into the profile view's second web view wrapper and calls a(View.VISIBLE) on it. It
 * applies a full-width layout with the given height only when b() differs from VISIBLE or c()
 * differs from that height.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.playphone.multinet.core.MNUserProfileView;

public class LoadAndResizeTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	final String url;
	final int height;
	
	public LoadAndResizeTask(MNUserProfileView.MNWebViewAppHost host, String url, int height) {
		this.host = host;
		this.url = url;
		this.height = height;
	}
	
	@Override
	public void run() {
		MNUserProfileView.e(host.a).loadUrl(url);
		MNUserProfileView.e(host.a).a(View.VISIBLE);
		
		if (MNUserProfileView.e(host.a).b() != View.VISIBLE || 
				MNUserProfileView.e(host.a).c() != height) {
			// Weight 0 keeps exactly the given height instead of sharing the spare space.
			MNUserProfileView.e(host.a).a(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 0));
			MNUserProfileView.e(host.a).a();
		}
	}
}
