// Stand-in for the social SDK's dashboard screen (PlayPhone MultiNet, not on Maven Central). The
// stand-in has no dashboard to show.
package unnamed;

/**
 * Showing and hiding do nothing.
 */
public class Dashboard {

    private Dashboard() {
    }

    public static void show() {
    }

    public static void hide() {
    }
}
