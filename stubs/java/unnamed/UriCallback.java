// Stand-in for the social SDK's URI callback interface (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

import android.net.Uri;

/**
 * Receives a URI that a page asked the app to open.
 */
public interface UriCallback {
    void handleUri(Uri uri);
}
