/*
 * Attaches the host's profile view through ActivityPlatform, then passes it and args to a; a
 * non-null result goes to b on the profile view itself, not on the host.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class ScriptTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	final String[] args;
	
	public ScriptTask(MNUserProfileView.MNWebViewAppHost host, String[] args) {
		this.host = host;
		this.args = args;
	}
	
	@Override
	public void run() {
		if (MNUserProfileView.a(host.a) != null) {
			((ActivityPlatform) MNUserProfileView.a(host.a).J()).attachView(host.a);
			String result = MNUserProfileView.a(host.a).a(host.a, args);
			
			if (result != null) {
				host.a.b(result);
			}
		}
	}
}
