// Stand-in for the social SDK's sign-in overlay (PlayPhone MultiNet, not on Maven Central): the
// login panel opens it, a logged-in player closes or clears it, the main menu updates it each
// frame. The stand-in has no overlay and logs nobody in.
package unnamed;

/**
 * Every call does nothing.
 */
public class Console {

    private Console() {
    }

    public static void open() {
    }

    public static void close() {
    }

    public static void clear() {
    }

    public static void update() {
    }
}
