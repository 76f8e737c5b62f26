// Stand-in for the social SDK's login tracking (PlayPhone MultiNet, not on Maven Central): the
// login panel attaches it to the game's display and marks the player logged in or out. The
// stand-in records nothing.
package unnamed;

/**
 * Every call does nothing.
 */
public class Diagnostics {

    private Diagnostics() {
    }

    /** Takes the game's display, of whatever type the game hands over. */
    public static void attach(Object display) {
    }

    public static void markLoggedIn() {
    }

    public static void markLoggedOut() {
    }
}
