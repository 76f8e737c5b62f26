// Stand-in for the social SDK's failed-checkout report (PlayPhone MultiNet, not on Maven Central).
package unnamed;

/**
 * Why a checkout failed: -999 means the user cancelled it.
 */
public class PurchaseFailure {
    private final int code;

    public PurchaseFailure(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
