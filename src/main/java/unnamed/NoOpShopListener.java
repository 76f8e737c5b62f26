/*
 * Gives every shop listener callback an empty body, so a subclass overrides only the events it
 * wants and ignores the rest.
 */
package unnamed;

/**
 * No-op implementation for the {@link ShopListener} interface.
 *
 * <p>Use as a base class if you don't need to process each event.
 */
public class NoOpShopListener
    implements ShopListener
{
    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onNotification(ItemNotification itemNotification)
    {
    }

    @Override
    public void onTransactionCompleted(TransactionResult transactionResult)
    {
    }
}
