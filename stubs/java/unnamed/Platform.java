// Stand-in for the social SDK's platform abstraction (PlayPhone MultiNet, not on Maven Central).
package unnamed;

import com.playphone.multinet.core.MNUserProfileView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the SDK needs from the device: a thread to post work to, private files, the profile view
 * and the device's identity.
 */
public abstract class Platform {

    /** Runs the task later on the UI thread. */
    public abstract void post(Runnable task);

    /** The profile view; the same object on every call. */
    public abstract MNUserProfileView getUserProfileView();

    /** Opens the named private file for reading. */
    public abstract InputStream openInput(String name) throws FileNotFoundException;

    /** Opens the named private file for writing, replacing it. */
    public abstract OutputStream openOutput(String name) throws FileNotFoundException;

    /** The device type code sent to SDK pages. */
    public abstract int a();

    /** The device id sent to SDK pages. */
    public abstract String b();
}
