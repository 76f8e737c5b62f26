/*
 * Attaches the host's profile view through ActivityPlatform, then passes arg and the host to
 * H().a; a non-null result goes to host.a. Skipped when MNUserProfileView.a(host.a) is null.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class ScriptStringTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	final String arg;
	
	public ScriptStringTask(MNUserProfileView.MNWebViewAppHost host, String arg) {
		this.host = host;
		this.arg = arg;
	}
	
	@Override
	public void run() {
		if (MNUserProfileView.a(host.a) != null) {
			((ActivityPlatform) MNUserProfileView.a(host.a).J()).attachView(host.a);
			String result = MNUserProfileView.a(host.a).H().a(arg, host);
			
			if (result != null) {
				host.a(result);
			}
		}
	}
}
