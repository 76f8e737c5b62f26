/*
 * A placeholder screen that MIDlet.showCurrentScreen recognises by its type and shows as a
 * platform AlertDialog built from title and message. dialog keeps that dialog so it can be
 * dismissed once another screen is current.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;

/**
 * Holds only a title, a message and an optional dialog. It supplies no view and no menu.
 */
public class AlertScreen implements ScreenHandler {
    public String message;
    public AlertDialog dialog;
    public String title;

    public AlertScreen(String title) {
        this.title = title;
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        return false;
    }

    /**
     * Flags are ignored.
     */
    public void setFlags(int i) {
    }

    public void setMessage(String s) {
        message = s;
    }

    @Override
    public View getView() {
        return null;
    }
}
