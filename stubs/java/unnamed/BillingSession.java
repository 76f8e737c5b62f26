// Stand-in for the social SDK's in-app billing session (PlayPhone MultiNet, not on Maven
// Central). Billing answers unpaid unless a test calls PlayBilling.setPaid(true).
package unnamed;

/**
 * Answers the pages' billing commands through {@link BillingWebCommands}, which it registers on
 * the session, and reports purchases through {@link ShopServiceCallback} to the listener.
 */
public class BillingSession {
    public BillingListener listener;
    public Notification session;
    private final ShopCallback callback;
    private final BillingWebCommands commands;

    public BillingSession(Notification session, BillingListener listener) {
        this.session = session;
        this.listener = listener;
        this.callback = new ShopServiceCallback(this);
        this.commands = new BillingWebCommands(this);
        session.addEventHandler(commands);
    }

    /** Stops answering the pages' billing commands. */
    public void close() {
        session.removeEventHandler(commands);
    }

    /** Null: no store notification ever arrives here, so no order has one. */
    public String findNotificationId(String orderId) {
        return null;
    }

    /** True: the stand-in knows at once whether billing is supported. */
    public boolean isSupportChecked() {
        return true;
    }

    /** False unless a test set billing paid. */
    public boolean isBillingSupported() {
        return PlayBilling.isPaid();
    }

    /** Nothing to re-check: support is always known. */
    public void handleStatusChange() {
    }

    /** Reports a failed purchase request through the purchase callback. */
    public static void reportError(BillingSession owner, int code, String message, long clientTransactionId) {
        owner.callback.onError(clientTransactionId, code, message);
    }

    /**
     * Unpaid: reports "billing unavailable". Paid (set by a test): reports the purchase of the
     * product as done, without a server transaction id.
     */
    public static void startPurchase(BillingSession owner, String productId, long clientTransactionId) {
        if (!owner.isBillingSupported()) {
            reportError(owner, PlayBilling.RESULT_BILLING_UNAVAILABLE, "in-app billing is not available", clientTransactionId);
            return;
        }
        owner.callback.onResult(clientTransactionId, 0L, productId, true);
    }
}
