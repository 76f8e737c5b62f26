// Stand-in for the social SDK's app-host command table (PlayPhone MultiNet, not on Maven
// Central): the commands that SDK pages call in the app. It knows none.
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

/**
 * Every command answers null ("no result"), so no script goes back to the page.
 */
public class AppHostCommands {

    public String a(String command, MNUserProfileView.MNWebViewAppHost host) {
        return null;
    }

    public String a(String command, String first, String second, String third, MNUserProfileView.MNWebViewAppHost host) {
        return null;
    }
}
