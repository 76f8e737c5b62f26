// Stand-in for the in-app billing connection that the pack shop holds while its window is open
// (the store's billing service is not available here, so there is nothing to connect to).
package unnamed;

/**
 * Beginning and ending do nothing.
 */
public class ShopSession {

    private ShopSession() {
    }

    public static void begin() {
    }

    public static void end() {
    }
}
