/*
 * Loads one URL into one or both of a profile view's two web views. Each view is loaded only when
 * its flag is set and either force is true or MNUserProfileView.a returns true for that view.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class ConditionalLoader implements Runnable {
	final MNUserProfileView view;
	final boolean loadMain;
	final boolean force;
	final String url;
	final boolean loadSecond;
	
	public ConditionalLoader(MNUserProfileView view, boolean loadMain, boolean force, String url, boolean loadSecond) {
		this.view = view;
		this.loadMain = loadMain;
		this.force = force;
		this.url = url;
		this.loadSecond = loadSecond;
	}
	
	@Override
	public void run() {
		// When force is true, the || short-circuits, so MNUserProfileView.a is never called for
		// this view.
		if (loadMain && (force || MNUserProfileView.a(view, MNUserProfileView.d(view)))) {
			MNUserProfileView.d(view).loadUrl(url);
		}
		
		if (loadSecond && (force || MNUserProfileView.a(view, MNUserProfileView.e(view)))) {
			MNUserProfileView.e(view).loadUrl(url);
		}
	}
}
