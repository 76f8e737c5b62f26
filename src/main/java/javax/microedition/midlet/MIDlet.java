/*
 * Base Activity for the ported game, held in a static so any code can reach it through
 * getInstance. Screen changes don't depend on the caller's thread: postCurrentScreen sends an
 * empty message to a MidletMessageHandler built on the main looper, and showCurrentScreen reads
 * ScreenManager's current screen when it runs. It sets that screen's view as the content, or shows
 * an AlertScreen as an AlertDialog. The options menu is also delegated to the current screen.
 * Resource lookup, properties, URL opening and exit wrap Activity services.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ConnectionNotFoundException;
import unnamed.AlertScreen;
import unnamed.GameControl;
import unnamed.MidletMessageHandler;
import unnamed.Screen;
import unnamed.ScreenManager;

/**
 * The Android host of the ported game: the one Activity, reached everywhere through
 * getInstance(). Screens are shown on the UI thread: postCurrentScreen() posts a message that
 * showCurrentScreen turns into the content view of ScreenManager's current screen.
 */
public abstract class MIDlet extends Activity {

    /**
     * Set in onCreate and never cleared in this class, so it keeps the last created instance.
     */
    private static MIDlet instance;

    /** Layout for full-width views (titles, edit fields). */
    public LinearLayout.LayoutParams fullWidthLayout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /** Layout for views as wide as their content (buttons, lines). */
    public LinearLayout.LayoutParams wrapLayout = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Built in onCreate, so postCurrentScreen may only be called after onCreate has run.
     */
    private MidletMessageHandler handler;

    /** The alert holder shown, null when none is. */
    private AlertScreen alert;

    /**
     * Exposed by getScreenManager, while showCurrentScreen and the menu methods use the static
     * ScreenManager.getCurrent.
     */
    private final ScreenManager screenManager = new ScreenManager();

    /**
     * The running MIDlet, null before onCreate.
     */
    public static MIDlet getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before a subclass's onCreate body continues, so views built there (such as
        // CanvasView) can already use getInstance.
        instance = this;
        // The main looper ties message handling to the UI thread, so the game thread may post
        // screen changes.
        handler = new MidletMessageHandler(this, getMainLooper());
    }

    /**
     * Full screen hides the status bar.
     */
    public void setFullScreen(boolean fullscreen) {
        if (fullscreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs on the UI thread for each message postCurrentScreen() posts: shows the current
     * screen's view. An alert holder, a screen without a view, is shown as the platform's alert
     * over the content: its title and message, and a button that returns to the game's screen.
     * Another screen closes the alert still shown.
     */
    public void showCurrentScreen(Message message) {
        Screen screen = ScreenManager.getCurrent();
        // With no current screen, the view is null and neither branch below shows anything.
        View view = screen == null ? null : screen.getView();
        // If the same alert is current again, its dialog is left up and not rebuilt.
        if (alert != null && alert != screen) {
            alert.dialog.dismiss();
            alert = null;
        }
        // The null check stops repeated posts for one AlertScreen from stacking dialogs: two posts
        // in a row show one dialog.
        if (screen instanceof AlertScreen && alert == null) {
            alert = (AlertScreen) screen;
            // Not cancelable, so only OK leaves. It makes GameControl.instance current, and the
            // next showCurrentScreen then dismisses this dialog through the check above.
            alert.dialog = new AlertDialog.Builder(this).setTitle(alert.title).setMessage(alert.message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, which) -> ScreenManager.setCurrent(GameControl.instance))
                    .show();
        } else if (view != null) {
            // A screen that is neither an alert nor has a view leaves the content as it was.
            setContentView(view);
            // Requesting focus lets the new view get key events at once.
            view.requestFocus();
        }
    }

    /**
     * Opens a named resource: from the class path of owner (this MIDlet's when null), else from
     * the assets, with a leading slash dropped.
     */
    public InputStream openResource(Class<?> owner, String name) throws IOException {
        // Class.getResourceAsStream resolves a name without a leading slash against the owner's
        // package and one with a slash from the class path root. Only if that finds nothing are
        // the assets tried, so "/img/a.png" becomes the asset "img/a.png".
        InputStream stream = (owner == null ? getClass() : owner).getResourceAsStream(name);
        return stream != null ? stream : getAssets().open(name.startsWith("/") ? name.substring(1) : name);
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /**
     * Hands a URL to the platform's browser.
     */
    public void platformRequest(String url) throws ConnectionNotFoundException {
        try {
            // Any runtime failure, such as ActivityNotFoundException when no app handles the URL,
            // becomes ConnectionNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            throw new ConnectionNotFoundException();
        }
    }

    /**
     * An application property: a system property of that name, else the manifest's meta-data;
     * null when neither holds it.
     */
    public String getAppProperty(String key) {
        // A system property takes precedence over manifest meta-data of the same key.
        String value = System.getProperty(key);
        if (value != null)
            return value;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the meta-data value under that key is not a string.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Ends the program.
     */
    public void notifyDestroyed() {
        // finish only ends the Activity; the game thread is not stopped here.
        finish();
    }

    /**
     * Shows ScreenManager's current screen, on the UI thread.
     */
    public void postCurrentScreen() {
        // The message carries no data. showCurrentScreen reads the current screen when it runs, so
        // several posts in a row all show the latest screen.
        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Screen screen = ScreenManager.getCurrent();
        // Returning false shows no menu, which is always the case when no screen is current.
        return screen != null && screen.onCreateMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Screen screen = ScreenManager.getCurrent();
        return screen != null && screen.onPrepareMenu(menu);
    }
}
