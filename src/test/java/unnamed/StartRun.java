/*
 * Plays a line-based action script against the running program in Robolectric, reading the file
 * once and acting on each line in order through one GameDriver. Each line is split on whitespace,
 * and its first word picks a driver call. Screenshots come back from the driver as a Bitmap and
 * are saved as PNG files. The driver is shared by every action and closed once the script ends or
 * an action throws.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the program in Robolectric against the stand-in game server on
 * 127.0.0.1 and plays the script named by -Dscript, one action a line: "tap X Y",
 * "drag X1 Y1 X2 Y2", "key CODE" (an Android key code name such as DPAD_DOWN, or a number),
 * "text WORDS" (into the phone's edit field on screen), "wait MS", "shot NAME" (the screen as
 * target/shots/NAME.png). Lines starting with # are comments.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void play() throws Exception {
        try (GameDriver game = new GameDriver()) {
            // The script path defaults to run/menu.txt, relative to the working directory, when no
            // -Dscript property is set.
            for (String line : Files.readAllLines(new File(System.getProperty("script", "run/menu.txt")).toPath())) {
                String[] words = line.trim().split("\\s+");
                // A blank line trims to "", and splitting it yields a single empty word, so this
                // check skips blank lines as well as comments.
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                switch (words[0]) {
                    case "tap" -> game.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    case "drag" -> game.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                            Float.parseFloat(words[3]), Float.parseFloat(words[4]));
                    case "key" -> game.key(words[1]);
                    // Cutting the first four characters drops the "text" keyword but keeps the
                    // inner spacing, so "text  two  words" sends "two  words".
                    case "text" -> game.text(line.trim().substring(4).trim());
                    case "wait" -> game.idle(Long.parseLong(words[1]));
                    case "shot" -> {
                        File dir = new File("target/shots");
                        // The folder is created if it is missing, and the result is ignored.
                        dir.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(new File(dir, words[1] + ".png"))) {
                            game.shot().compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    // A line with too few words fails earlier with an index error, and a bad
                    // number fails with NumberFormatException; both end the run.
                    default -> throw new IllegalArgumentException("unknown action: " + line);
                }
                // Every action is followed by a 100 ms idle, so the next line acts on a settled
                // screen.
                game.idle(100);
            }
        }
    }
}
