/*
 * Forwards each URI given to handleUri to MNUserProfileView.a, together with the host's profile
 * view.
 */
package unnamed;

import android.net.Uri;

import com.playphone.multinet.core.MNUserProfileView;

public class UriHandler implements UriCallback {
	final MNUserProfileView.MNWebViewAppHost host;
	
	public UriHandler(MNUserProfileView.MNWebViewAppHost host) {
		this.host = host;
	}
	
	@Override
	public void handleUri(Uri uri) {
		MNUserProfileView.a(host.a, uri);
	}
}
