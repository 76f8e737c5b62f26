/*
 * Mutable pair of item id and amount; the shop keeps one per item and adds granted quantities to
 * count in place.
 */
package unnamed;

/**
 * The class that describes virtual item and amount to handle it.
 */
public class ItemCount
{
    /**
     * The virtual item id to handle.
     */
    public int itemId;

    /**
     * The virtual item amount to handle.
     */
    public long count;

    public ItemCount(int itemId, long count)
    {
        this.itemId = itemId;
        this.count = count;
    }
}
