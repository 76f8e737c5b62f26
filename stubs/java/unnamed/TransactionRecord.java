// Stand-in for the social SDK's virtual-shop pack record (PlayPhone MultiNet, not on Maven
// Central). The field names are those the program's shop window reads.
package unnamed;

/**
 * One pack on sale.
 */
public class TransactionRecord {
    /** The pack id. */
    public int errorCode;
    /** The pack's description, shown in the list's bubble. */
    public String productId;
    /** The number shown with the pack in the list. */
    public long timestamp;
    /** The pack's prices; the window shows the first. */
    public QuantityPrice[] quantities;

    public TransactionRecord(int packId, String description, long shownNumber, QuantityPrice[] quantities) {
        this.errorCode = packId;
        this.productId = description;
        this.timestamp = shownNumber;
        this.quantities = quantities;
    }
}
