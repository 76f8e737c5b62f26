package unnamed;

import static org.robolectric.Shadows.shadowOf;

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

import java.util.function.BooleanSupplier;

import module.RPGMIDlet;

import org.robolectric.Robolectric;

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
        System.setProperty("gateway", "socket://127.0.0.1:" + server.getPort());
        midlet = Robolectric.buildActivity(RPGMIDlet.class).setup().get();
        idle(200);
    }

    View root() {
        return midlet.getWindow().getDecorView();
    }

    /** A key by its Android name without KEYCODE_ (DPAD_DOWN, MENU, BACK ...) or its number. */
    void key(String name) throws InterruptedException {
        int code = name.matches("\\d+") ? Integer.parseInt(name) : KeyEvent.keyCodeFromString("KEYCODE_" + name);
        root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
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
        waitFor("the phone's editor", 5000, () -> find(root(), EditText.class, null) != null);
        text(words);
        find(root(), Button.class, "OK").performClick();
        idle(200);
    }

    private static <T extends View> T find(View view, Class<T> type, String label) {
        if (type.isInstance(view) && (label == null || label.contentEquals(((Button) view).getText()))) {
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

    Bitmap shot() {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lets the game run for ms: the main looper's messages are handled and the screen is painted
     * about every 100 ms, which is also when the game's screens step.
     */
    void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            shot();
            Thread.sleep(Math.min(100, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the game until the condition holds, or fails after ms. */
    void waitFor(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    /** On the main menu, moves the selection to the item with this id (1 New Game, 0 Play, 3 Continue ...) and picks it. */
    void menu(int itemId) throws InterruptedException {
        waitFor("the main menu", 10000, () -> host() instanceof MainMenuScreen);
        for (int i = 0; i < 12 && MainMenuScreen.selectedItem != itemId; i++) {
            key("DPAD_DOWN");
        }
        key("DPAD_CENTER");
    }

    /** A field of the program's own objects that the player sees but no member returns. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window the account screen shows. */
    static Window window(AccountScreen screen) {
        return (Window) field(screen, "currentWindow");
    }

    static String title(AccountScreen screen) {
        Window window = window(screen);
        return window instanceof TitledWindow ? ((TitledWindow) window).title : null;
    }

    /** The account screen of the last enterWorld. */
    AccountScreen accounts;

    /**
     * From the main menu: New Game, registers alice01, skips the second password, picks the
     * server, creates Alice and waits until the world shows its map.
     */
    PlayingModule enterWorld() throws InterruptedException {
        menu(1);
        waitFor("the account screen", 10000, () -> host() instanceof AccountScreen);
        AccountScreen screen = accounts = (AccountScreen) host();
        waitFor("the register panel", 10000, () -> "Register Account".equals(title(screen)));
        enter("alice01");
        key("DPAD_DOWN");
        enter("secret1");
        key("DPAD_DOWN");
        enter("secret1");
        key("MENU");
        waitFor("the second password offer", 10000, () -> window(screen).getRootDialog() instanceof TitledWindow);
        key("BACK");
        waitFor("the server list", 10000, () -> screen.serverList != null && screen.serverList.getRowCount() == 1);
        key("DPAD_CENTER");
        waitFor("the creation panel", 10000, () -> Strings.createPlayerLabel.equals(title(screen)));
        enter("Alice");
        key("MENU");
        return shown();
    }

    /** Waits until the world is the host and shows its map. */
    PlayingModule shown() throws InterruptedException {
        waitFor("the world", 10000, () -> host() instanceof PlayingModule);
        PlayingModule world = (PlayingModule) host();
        waitFor("the map shown", 10000, () -> (Boolean) field(world, "entered"));
        return world;
    }

    ItemHost host() {
        return GameControl.instance.getItemHost();
    }

    @Override
    public void close() {
        GameControl.instance.setFlag(false);
        server.stop();
    }
}
