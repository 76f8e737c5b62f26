// Stand-in for the social SDK's virtual-shop event handler base (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * Every event does nothing until a subclass overrides it.
 */
public class NoOpShopListener2 {

    /** The pack list changed. */
    public void onStart() {
    }

    /** A checkout failed. */
    public void onItemChanged(PurchaseFailure failure) {
    }

    /** A checkout succeeded. */
    public void onTransactionReady(PurchaseResult result) {
    }

    /** The SDK wants its dashboard shown. */
    public void onShowDashboard() {
    }

    /** The SDK wants its dashboard hidden. */
    public void onHideDashboard() {
    }
}
