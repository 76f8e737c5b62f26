/*
 * Builds a welcome-page address from a base URL kept by the profile view and loads it into the
 * first web view. First the base's host is added to the collection from MNUserProfileView.c. The
 * run stops without loading when the base is null or is not a valid URL.
 */
package unnamed;

import android.util.Log;

import com.playphone.multinet.core.MNUserProfileView;

import java.net.URL;
import java.util.Locale;

public class WelcomeLoader implements Runnable {
	final MNUserProfileView view;
	
	public WelcomeLoader(MNUserProfileView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		String template = "";
		// Stores the value of r() first; b(view) then reads it back as the base.
		MNUserProfileView.a(view, MNUserProfileView.a(view).r());
						
		if (MNUserProfileView.b(view) != null) {
			URL url = null;
			
			try {
				url = new URL(MNUserProfileView.b(view));
			} catch (Exception e) {
				Log.d("MNUserProfileView", "can not create web-server URL", e);
			}
			
			if (url != null) {
				String host = url.getHost();
				
				if (host != null) {
					MNUserProfileView.c(view).add(host);
				}
				
				// A file: base uses the .html variant of the page name.
				if (MNUserProfileView.b(view).startsWith("file:")) {
					template = "%s/welcome.php.html?";
				}
				else {
					template = "%s/welcome.php?";
				}
				
				template += "game_id=%d&";
				template += "dev_id=%s&";
				template += "dev_type=%d&";
				template += "client_ver=%s&";
				template += "client_locale=%s";
			}
			else {
				return;
			}
		}
		else {
			return;
		}
		
		// Only the device string is URL-encoded; the base and locale are inserted as they are.
		String deviceInfo = JsonUtils.urlEncode(MNUserProfileView.a(view).J().b());
		String address = String.format(template,
				MNUserProfileView.b(view),
				Integer.valueOf(MNUserProfileView.a(view).i()),
				deviceInfo,
				Integer.valueOf(MNUserProfileView.a(view).J().a()),
				"1_4_5",
				Locale.getDefault().toString());
		
		MNUserProfileView.a(view, false);
		MNUserProfileView.d(view).loadUrl(address);
	}
}
