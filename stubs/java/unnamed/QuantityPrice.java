// Stand-in for the social SDK's pack price entry (PlayPhone MultiNet, not on Maven Central).
package unnamed;

/**
 * A price and the item it is paid in: the window asks for that item's image.
 */
public class QuantityPrice {
    public long price;
    public int quantity;

    public QuantityPrice(long price, int itemId) {
        this.price = price;
        this.quantity = itemId;
    }
}
