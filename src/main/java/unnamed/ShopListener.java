package unnamed;

/**
 * The interface to react to shop related events.
 */
public interface ShopListener
{
    /**
     * Called when virtual item info refresh completed.
     */
    public void onRefresh();

    /**
     * Called when item notification message received.
     *
     * @param notification Item notification object
     */
    public void onNotification(ItemNotification notification);

    /**
     * Called when an item transaction has been processed.
     *
     * @param result Result of transaction
     */
    public void onTransactionCompleted(TransactionResult result);
}
