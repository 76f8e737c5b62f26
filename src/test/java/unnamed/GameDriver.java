package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import module.RPGMIDlet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * Plays the program as a player does: the launcher Activity under Robolectric, against the
 * stand-in game server on 127.0.0.1, with keys, taps and text on the screen it shows.
 */
class GameDriver implements AutoCloseable {

    final GameServer server;
    final RPGMIDlet midlet;

    GameDriver() throws InterruptedException {
        this(GameServer.start(0));
    }

    GameDriver(GameServer server) throws InterruptedException {
        this.server = server;
        // Set before the launcher Activity is built and started below.
        System.setProperty("gateway", "socket://127.0.0.1:" + server.getPort());
        midlet = Robolectric.buildActivity(RPGMIDlet.class).setup().get();
        // Gives the program 200 ms to start up before the first step.
        idle(200);
    }

    /** The window on top: the platform's alert while one shows, else the program's. */
    View root() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so it counts only while it is showing.
        return alert != null && alert.isShowing() ? alert.getWindow().getDecorView() : midlet.getWindow().getDecorView();
    }

    /** A key by its Android name without KEYCODE_ (DPAD_DOWN, MENU, BACK ...) or its number. */
    void key(String name) throws InterruptedException {
        // A string of digits is the raw Android key code, e.g. "19" is the code Android gives
        // DPAD_UP; a name gets the KEYCODE_ prefix.
        int code = name.matches("\\d+") ? Integer.parseInt(name) : KeyEvent.keyCodeFromString("KEYCODE_" + name);
        // root() is taken again for each event, so if the down event opens a dialog, the up event
        // goes to it.
        root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with meta state 0.
        root().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle(100);
    }

    /** Waits for the phone's editor that a form or text box shows. */
    void editor() throws InterruptedException {
        // Polls every 100 ms and gives up after 5 seconds.
        waitFor("the phone's editor", 5000, () -> find(root(), EditText.class, null) != null);
    }

    /** Types into the phone's edit field on screen. */
    void text(String words) {
        EditText field = find(root(), EditText.class, null);
        if (field == null) {
            throw new IllegalStateException("no edit field on screen");
        }
        field.setText(words);
    }

    /** Types into the field the centre key opens on the focused box, and confirms with OK. */
    void enter(String words) throws InterruptedException {
        key("DPAD_CENTER");
        editor();
        text(words);
        // Finds the OK button by its label and clicks it; the search returns the first match in
        // depth-first order.
        find(root(), Button.class, "OK").performClick();
        idle(200);
    }

    static <T extends View> T find(View view, Class<T> type, String label) {
        // A label is compared only when one is given, and the view is then cast to TextView, so a
        // label works only with TextView types such as Button and EditText.
        if (type.isInstance(view) && (label == null || label.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The program's window, with the alert showing over it centred. */
    Bitmap shot() {
        View root = midlet.getWindow().getDecorView();
        // Before layout the window can be 0 by 0, which Bitmap.createBitmap refuses, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View top = root();
        if (top != root) {
            // Shifts the canvas by half the size difference, so the alert is drawn centred over
            // the program's window.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Lets the game run for ms: the main looper's messages are handled and the screen is painted
     * about every 100 ms, which is also when the game's screens step.
     */
    void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Handles every message queued on the main looper, then paints the window.
            shadowOf(Looper.getMainLooper()).idle();
            shot();
            // Sleeps at most 100 ms and never a negative time, e.g. idle(250) sleeps 100, 100 and
            // then 50.
            Thread.sleep(Math.min(100, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
        // A last pass handles the messages posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the game until the condition holds, or fails after ms. The stand-in changes its state
     * under its world's lock and answers before it lets go, so a handler seen half done ends
     * before the test goes on.
     */
    void waitFor(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
        // Taking and releasing the lock waits out any server handler still running.
        synchronized (world()) {
            // only to wait for the handler under way
        }
    }

    /** On the main menu, moves the selection to the item with this id (1 New Game, 0 Play, 3 Continue ...) and picks it. */
    void menu(int itemId) throws InterruptedException {
        waitFor("the main menu", 10000, () -> host() instanceof MainMenuScreen);
        // At most 12 presses; if the item is not reached by then, the centre key still picks
        // whatever is selected.
        for (int i = 0; i < 12 && MainMenuScreen.selectedItem != itemId; i++) {
            key("DPAD_DOWN");
        }
        key("DPAD_CENTER");
    }

    /** A field of the program's own objects that the player sees but no member returns. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass raises NoSuchFieldException, rethrown as IllegalStateException.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** The window the account screen shows. */
    static Window window(AccountScreen screen) {
        return (Window) field(screen, "currentWindow");
    }

    static String title(AccountScreen screen) {
        Window window = window(screen);
        // Null when the window has no title.
        return window instanceof TitledWindow ? ((TitledWindow) window).title : null;
    }

    /** The account screen of the last enterWorld. */
    AccountScreen accounts;

    /**
     * From the main menu: New Game, registers alice01, skips the second password, picks the
     * server, creates Alice and waits until the world shows its map.
     */
    PlayingModule enterWorld() throws InterruptedException {
        AccountScreen screen = register();
        // BACK passes over the second password offer, which leads to the server list.
        key("BACK");
        serverList(screen);
        key("DPAD_CENTER");
        // The centre key picks the one server, and the creation panel is reached once its title
        // shows.
        waitFor("the creation panel", 10000, () -> Strings.createPlayerLabel.equals(title(screen)));
        enter("Alice");
        // MENU confirms the character name, and the driver then waits for the map.
        key("MENU");
        return shown();
    }

    /** From the main menu: New Game, registers alice01 and waits for the second password offer. */
    AccountScreen register() throws InterruptedException {
        menu(1);
        waitFor("the account screen", 10000, () -> host() instanceof AccountScreen);
        // Keeps the screen in accounts for the tests that look at it later.
        AccountScreen screen = accounts = (AccountScreen) host();
        waitFor("the register panel", 10000, () -> "Register Account".equals(title(screen)));
        // Username, password and the password again, each in the next field down; MENU sends the
        // form.
        enter("alice01");
        key("DPAD_DOWN");
        enter("secret1");
        key("DPAD_DOWN");
        enter("secret1");
        key("MENU");
        waitFor("the second password offer", 10000, () -> window(screen).getRootDialog() instanceof TitledWindow);
        return screen;
    }

    /** Waits until the account screen shows the server list, the stand-in's one server in it. */
    void serverList(AccountScreen screen) throws InterruptedException {
        // The list is ready once it exists, has exactly one row and its title shows.
        waitFor("the server list", 10000, () -> screen.serverList != null && screen.serverList.getRowCount() == 1
                && Strings.serverListTitle.equals(title(screen)));
    }

    /** Waits until the account screen is the host and shows the role list with a character picked. */
    AccountScreen roleList() throws InterruptedException {
        waitFor("the role list", 10000, () -> host() instanceof AccountScreen
                && ((AccountScreen) host()).playerList != null
                && ((AccountScreen) host()).playerList.getSelectedItem() instanceof Ship
                && Strings.playerListTitle.equals(title((AccountScreen) host())));
        return (AccountScreen) host();
    }

    /** Waits until the world is the host and shows its map. */
    PlayingModule shown() throws InterruptedException {
        waitFor("the world", 10000, () -> host() instanceof PlayingModule);
        PlayingModule world = (PlayingModule) host();
        // The private flag entered is read through reflection and cast to Boolean.
        waitFor("the map shown", 10000, () -> (Boolean) field(world, "entered"));
        return world;
    }

    /** The program started again on the same server: Play, the remembered login, the server and Alice. */
    GameDriver restart() throws InterruptedException {
        // Stops the running game as close does and gives it 500 ms to wind down before the second
        // launch.
        GameControl.instance.setFlag(false);
        idle(500);
        // The new driver shares this server, so the account and Alice registered before are still
        // there.
        GameDriver game = new GameDriver(server);
        game.menu(0);
        game.waitFor("the account screen", 10000, () -> game.host() instanceof AccountScreen);
        AccountScreen screen = (AccountScreen) game.host();
        game.waitFor("the login panel", 10000, () -> "Login".equals(title(screen)));
        // The login panel already holds the remembered account, so the centre key sends it as it
        // stands.
        game.key("DPAD_CENTER");
        game.serverList(screen);
        game.key("DPAD_CENTER");
        game.roleList();
        game.key("DPAD_CENTER");
        game.shown();
        return game;
    }

    /** The stand-in server's world. */
    Object world() {
        return field(server, "world");
    }

    /** The stand-in server's record of the character. */
    Object serverHero(long id) {
        // Looks up the heroes map by id without taking the world's lock.
        return ((Map<?, ?>) field(world(), "heroes")).get(id);
    }

    /** The stand-in server's record of the character with this name. */
    Object serverHero(String name) {
        // Holds the world's lock while iterating, since the server changes its state under that
        // lock.
        synchronized (world()) {
            for (Object hero : ((Map<?, ?>) field(world(), "heroes")).values()) {
                if (name.equals(field(hero, "name"))) {
                    return hero;
                }
            }
        }
        return null;
    }

    /** Talks to the Elder, as the fire key does with an NPC as the target. */
    void talk(PlayingModule world) {
        for (Object m : ((Map<?, ?>) field(world(), "monsters")).values()) {
            if ("Elder".equals(field(m, "name"))) {
                // Sends the Elder's id as an encoded frame through the world's screen, without a
                // flush.
                world.screen.setSelection(MessageCodec.encodeLongFrame((Long) field(m, "id")), false);
            }
        }
    }

    /** The top window of the world, or the dialog open on it. */
    static Window top(PlayingModule world) {
        Window w = world.currentWindow;
        // Follows the chain of dialogs to the innermost one.
        while (w != null && w.getDialog() != null) {
            w = w.getDialog();
        }
        return w;
    }

    /** Picks the entry with this label in the choice list on top. */
    void choose(PlayingModule world, String label) throws InterruptedException {
        try {
            waitFor("a list with " + label, 5000, () -> list(world) != null && indexOf(list(world), label) >= 0);
        } catch (AssertionError e) {
            // Adds a description of the top window to the timeout, to show what was on screen
            // instead.
            throw new AssertionError(e.getMessage() + "; on top: " + describe(top(world)));
        }
        SelectionList list = list(world);
        int target = indexOf(list, label);
        // A grid moves one cell with left and right, a column list one row with up and down.
        for (int i = 0; i < 30 && list.getSelected() != target; i++) {
            if (list.isGrid()) {
                key(list.getSelected() < target ? "DPAD_RIGHT" : "DPAD_LEFT");
            } else {
                key(list.getSelected() < target ? "DPAD_DOWN" : "DPAD_UP");
            }
        }
        // Fails if the steps did not land on the label before the pick.
        assertEquals(label, list.getItem(list.getSelected()));
        key("DPAD_CENTER");
    }

    static String describe(Window w) {
        if (w == null) {
            return "nothing";
        }
        // Gives the window's class name, its title in quotes, then each child's class name, with a
        // text box's text in quotes and a list's items in brackets.
        StringBuilder s = new StringBuilder(w.getClass().getSimpleName());
        if (w instanceof TitledWindow) {
            s.append(" '").append(((TitledWindow) w).title).append("'");
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            s.append(' ').append(w.getChild(i).getClass().getSimpleName());
            if (w.getChild(i) instanceof TextBox) {
                s.append(" '").append(((TextBox) w.getChild(i)).getText()).append("'");
            }
            if (w.getChild(i) instanceof SelectionList) {
                SelectionList list = (SelectionList) w.getChild(i);
                for (int k = 0; k < list.getItemCount(); k++) {
                    s.append(k == 0 ? " [" : ", ").append(list.getItem(k));
                }
                s.append(']');
            }
        }
        return s.toString();
    }

    static SelectionList list(PlayingModule world) {
        // Returns the first SelectionList child of the top window, or null if there is no window
        // or no list.
        Window w = top(world);
        if (w == null) {
            return null;
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            if (w.getChild(i) instanceof SelectionList) {
                return (SelectionList) w.getChild(i);
            }
        }
        return null;
    }

    static int indexOf(SelectionList list, String label) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (label.equals(list.getItem(i))) {
                return i;
            }
        }
        // -1 when no item equals the label.
        return -1;
    }

    ItemHost host() {
        return GameControl.instance.getItemHost();
    }

    @Override
    public void close() {
        // Turns the game's flag off before stopping the server.
        GameControl.instance.setFlag(false);
        server.stop();
    }
}
