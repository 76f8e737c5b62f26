/*
 * Attaches the host's profile view through the ActivityPlatform returned by J(), then passes the
 * four strings and the host to H().a on the object from MNUserProfileView.a; a non-null result
 * goes to host.b. Nothing happens when that object is null.
 */
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

public class ExtendedScriptTask implements Runnable {
	final MNUserProfileView.MNWebViewAppHost host;
	final String first;
	final String second;
	final String third;
	final String fourth;
	
	public ExtendedScriptTask(MNUserProfileView.MNWebViewAppHost host, String first, String second, String third, String fourth) {
		this.host = host;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
	
	@Override
	public void run() {
		if (MNUserProfileView.a(host.a) != null) {
			((ActivityPlatform) MNUserProfileView.a(host.a).J()).attachView(host.a);
			String result = MNUserProfileView.a(host.a).H().a(first, second, third, fourth, this.host);
			
			if (result != null) {
				host.b(result);
			}
		}
	}
}
