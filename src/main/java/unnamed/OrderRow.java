/*
 * One order in the orders tab. It holds the fields received for that order, builds the multi-line
 * detail text shown for the selected row, and draws a row with the side label and the filled and
 * total amounts, coloured by status.
 */
package unnamed;

public class OrderRow {
    private int rowHeight = 10;
    long orderId;
    int filledAmount;
    int totalAmount;
    int sequence;
    byte isBuy;
    byte status;
    String note;

    public OrderRow(long orderId,
                    int filledAmount,
                    int totalAmount,
                    int sequence,
                    byte isBuy,
                    byte status,
                    String note) {
        this.orderId = orderId;
        this.filledAmount = filledAmount;
        this.totalAmount = totalAmount;
        this.sequence = sequence;
        this.isBuy = isBuy;
        this.status = status;
        this.note = note;
    }

    /**
     * Statuses 1 and 2 get their own colours. Every other status, including 3, uses the default
     * colour.
     */
    private int statusColor() {
        return this.status == 1 ? 32896
                : (this.status == 2 ? 65280 : 16777215);
    }

    /**
     * The sequence line comes first. A status line is added only for statuses 1, 2 and 3, and the
     * note follows the last-modified label.
     */
    public String getDetailText() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(Texts.sequenceLabel + this.sequence + "\n");
        if (this.status == 1) {
            buffer.append(Texts.statusCancel);
        }
        if (this.status == 2) {
            buffer.append(Texts.statusPartTransaction);
        }
        if (this.status == 3) {
            buffer.append(Texts.statusAllTransactions);
        }
        return buffer.append(Texts.lastModified + this.note).toString();
    }

    public void draw(Graphics graphics, int x, int y, int width, int height, boolean selected) {
        if (selected) {
            graphics.setColor(10522509);
            // The highlight starts 5 pixels left of x, so it covers the padding before the text.
            graphics.fillRect(x - 5, y, width, height);
        }
        graphics.setColor(statusColor());
        // Centers one text line vertically. For example, height 20 with a font height of 12 puts
        // the text at y + 4. Anchors 20 and 24 are the J2ME TOP|LEFT and TOP|RIGHT values.
        int textY = (height - Theme.fontHeight) / 2 + y;
        String sideLabel = this.isBuy == 0 ? Texts.sellSide : Texts.buySide;
        graphics.drawString(sideLabel, x, textY, 20);
        String filledText = Long.toString(this.filledAmount);
        String totalText = Long.toString(this.totalAmount);
        TextStyle style = graphics.getTextStyle();
        int valueX = style.measureWidth(sideLabel) + 5 + x;
        // The space after the label is split into two equal columns. For example, width 200 with
        // valueX 40 gives halfWidth 77, so filled ends at 117 and total ends at 195.
        int halfWidth = (width - valueX - 5) / 2;
        // If either number is too wide for its column, both are drawn left-aligned after the
        // label, separated by two spaces.
        if (style.measureWidth(filledText) < halfWidth
                && style.measureWidth(totalText) < halfWidth) {
            graphics.drawString(filledText, valueX + halfWidth, textY, 24);
            graphics.drawString(totalText, width - 5, textY, 24);
        } else {
            graphics.drawString(filledText + "  " + totalText, valueX, textY, 20);
        }
    }
}
