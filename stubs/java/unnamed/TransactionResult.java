// Stand-in for the social SDK's virtual-item transaction record (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * One processed transaction: its ids, the user it was for and the items it granted.
 */
public class TransactionResult {
    /** The client transaction id (the one the app chose when it started the purchase). */
    public final long id;
    public final long serverTransactionId;
    public final long corrUserId;
    public final PurchasedItem[] items;

    public TransactionResult(long serverTransactionId, long clientTransactionId, long corrUserId, PurchasedItem[] items) {
        this.serverTransactionId = serverTransactionId;
        this.id = clientTransactionId;
        this.corrUserId = corrUserId;
        this.items = items;
    }
}
