/*
 * Calls a(View.GONE) on the profile view's second web view wrapper, only when its b() returns 0,
 * the value of View.VISIBLE.
 */
package unnamed;

import android.view.View;

import com.playphone.multinet.core.MNUserProfileView;

public class HideLayoutTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	
	public HideLayoutTask(MNUserProfileView.MNWebViewAppHost host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		if (MNUserProfileView.e(host.a).b() == 0) {
			MNUserProfileView.e(host.a).a(View.GONE);
		}
	}
}
