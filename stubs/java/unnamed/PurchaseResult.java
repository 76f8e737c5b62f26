// Stand-in for the social SDK's successful-checkout report (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * The transaction of a successful checkout.
 */
public class PurchaseResult {
    private final TransactionResult transaction;

    public PurchaseResult(TransactionResult transaction) {
        this.transaction = transaction;
    }

    public TransactionResult getTransaction() {
        return transaction;
    }
}
