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
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import module.RPGMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * The start command: runs the program in Robolectric against the stand-in game server on
 * 127.0.0.1 and plays the script named by -Dscript, one action a line: "tap X Y",
 * "drag X1 Y1 X2 Y2", "key CODE" (an Android key code number or name such as DPAD_DOWN),
 * "text WORDS" (into the native edit field on screen), "wait MS", "shot NAME" (the screen as
 * target/shots/NAME.png). Lines starting with # are comments.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private RPGMIDlet midlet;

    @Test
    public void play() throws Exception {
        List<String> script = Files.readAllLines(new File(System.getProperty("script", "run/menu.txt")).toPath());
        GameServer server = GameServer.start(0);
        System.setProperty("gateway", "socket://127.0.0.1:" + server.getPort());
        try {
            ActivityController<RPGMIDlet> controller = Robolectric.buildActivity(RPGMIDlet.class).setup();
            midlet = controller.get();
            idle(500);
            for (String line : script) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                play(words, line.trim());
                idle(100);
            }
        } finally {
            GameControl.instance.setFlag(false);
            server.stop();
        }
    }

    private void play(String[] words, String line) throws Exception {
        View root = midlet.getWindow().getDecorView();
        switch (words[0]) {
            case "tap":
                touch(root, MotionEvent.ACTION_DOWN, words[1], words[2]);
                touch(root, MotionEvent.ACTION_UP, words[1], words[2]);
                break;
            case "drag":
                touch(root, MotionEvent.ACTION_DOWN, words[1], words[2]);
                touch(root, MotionEvent.ACTION_MOVE, words[3], words[4]);
                touch(root, MotionEvent.ACTION_UP, words[3], words[4]);
                break;
            case "key":
                int code = words[1].matches("\\d+") ? Integer.parseInt(words[1]) : KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "text":
                EditText field = findEditText(root);
                if (field == null) {
                    throw new IllegalStateException("no edit field on screen for: " + line);
                }
                field.setText(line.substring(4).trim());
                break;
            case "wait":
                idle(Long.parseLong(words[1]));
                break;
            case "shot":
                File dir = new File("target/shots");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, words[1] + ".png"))) {
                    draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    private static void touch(View root, int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lets the game run for ms: the main looper's messages are handled and the screen is painted
     * about every 100 ms, which is also when the game's screens step.
     */
    private void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            draw(midlet.getWindow().getDecorView());
            Thread.sleep(Math.min(100, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
