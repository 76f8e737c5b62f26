/*
 * Plain mutable pair of item id and quantity, produced when grant entries are parsed and then
 * added onto the stored item counts.
 */
package unnamed;

/**
 * The class that describes virtual item and quantity purchased.
 */
public class PurchasedItem
{
    /**
     * The virtual item id purchased.
     */
    public int itemId;

    /**
     * The quantity of virtual item purchased.
     */
    public long quantity;

    public PurchasedItem(int itemId, long quantity)
    {
        this.itemId = itemId;
        this.quantity = quantity;
    }
}
