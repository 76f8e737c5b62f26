// Stand-in for the social SDK's virtual shop and its pack checkout (PlayPhone MultiNet, not on
// Maven Central). Checkout answers unpaid unless a test calls PlayBilling.setPaid(true); there is
// no SDK server, so the packs are those the data loader read from the catalogue stubs/packs.txt,
// unless a test sets others.
package unnamed;

/**
 * The packs on sale and their checkout. A checkout is answered at once on the caller's thread,
 * so none is ever pending.
 */
public class NotificationService {
    private final Notification session;
    private final ShopController items;
    private NoOpShopListener2 listener;
    private TransactionRecord[] packs;

    public NotificationService(Notification session, ShopController items) {
        this.session = session;
        this.items = items;
    }

    /** Drops the listener. */
    public synchronized void close() {
        listener = null;
    }

    /** False: checkouts are answered at once. */
    public boolean isCheckoutPending() {
        return false;
    }

    /** Nothing to cancel: no checkout is ever pending. */
    public void cancelCheckout() {
    }

    /** Makes the listener the one that hears of checkouts and pack changes, replacing any other. */
    public synchronized void setListener(NoOpShopListener2 listener) {
        this.listener = listener;
    }

    /** The packs on sale: those a test set, else those the session's data loader loaded. */
    public synchronized TransactionRecord[] getPacks() {
        return packs != null ? packs : session.getDataLoader().getPacks();
    }

    /** Test hook, called by nothing in the program: puts the packs on sale and tells the listener. */
    public void setPacks(TransactionRecord[] packs) {
        NoOpShopListener2 current;
        synchronized (this) {
            this.packs = packs;
            current = listener;
        }
        if (current != null)
            current.onStart();
    }

    /**
     * Unpaid: the listener hears onItemChanged with "billing unavailable". Paid (set by a test):
     * it hears onTransactionReady for the client transaction id, with no items and no server id.
     */
    public void checkout(int[] packIds, int[] amounts, long clientTransactionId) {
        NoOpShopListener2 current;
        synchronized (this) {
            current = listener;
        }
        if (current == null)
            return;
        if (PlayBilling.isPaid())
            current.onTransactionReady(new PurchaseResult(new TransactionResult(0L, clientTransactionId, session.getUserId(), new PurchasedItem[0])));
        else
            current.onItemChanged(new PurchaseFailure(PlayBilling.RESULT_BILLING_UNAVAILABLE));
    }
}
