// Stand-in for the social SDK's virtual-item notification (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * A message about one item of a transaction.
 */
public class ItemNotification {
    public final long serverTransactionId;
    public final long clientTransactionId;
    public final long corrUserId;
    public final int itemId;
    public final String message;

    public ItemNotification(long serverTransactionId, long clientTransactionId, long corrUserId, int itemId, String message) {
        this.serverTransactionId = serverTransactionId;
        this.clientTransactionId = clientTransactionId;
        this.corrUserId = corrUserId;
        this.itemId = itemId;
        this.message = message;
    }
}
