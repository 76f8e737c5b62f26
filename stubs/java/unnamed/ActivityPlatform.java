// Stand-in for the social SDK's Activity-based platform (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.playphone.multinet.core.MNUserProfileView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Posts to the Activity's main looper, keeps files in its private files directory and makes the
 * profile view on first request.
 */
public class ActivityPlatform extends Platform {
    /** The device type this stand-in reports for an Android device. */
    public static final int DEVICE_TYPE_ANDROID = 1;

    private final Activity activity;
    private final Handler handler;
    private MNUserProfileView profileView;

    public ActivityPlatform(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
    }

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public synchronized MNUserProfileView getUserProfileView() {
        if (profileView == null)
            profileView = new MNUserProfileView(activity);
        return profileView;
    }

    /** Makes the view the one that later app-host work runs for. */
    public synchronized void attachView(MNUserProfileView view) {
        profileView = view;
    }

    @Override
    public InputStream openInput(String name) throws FileNotFoundException {
        return activity.openFileInput(name);
    }

    @Override
    public OutputStream openOutput(String name) throws FileNotFoundException {
        return activity.openFileOutput(name, Context.MODE_PRIVATE);
    }

    @Override
    public int a() {
        return DEVICE_TYPE_ANDROID;
    }

    /** The Android id of the device, or "" when it has none. */
    @Override
    public String b() {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
