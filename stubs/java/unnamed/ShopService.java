// Stand-in for the social SDK's shop service (PlayPhone MultiNet, not on Maven Central). The
// program only creates it.
package unnamed;

/**
 * Holds its session; it offers nothing else.
 */
public class ShopService {
    private final Notification session;

    public ShopService(Notification session) {
        this.session = session;
    }
}
