/*
 * One price level in the price list. It draws a sell or buy label and then the price and quantity
 * in two right-aligned columns, with highlighted levels in their own colour. Values are clipped to
 * the area after the label. When they don't fit and the row is selected, TextLayout draws them
 * using textOffset, which is carried from frame to frame.
 */
package unnamed;

public class PriceLevel {
    boolean highlighted = false;
    /**
     * Starts at 30. Each selected draw replaces it with TextLayout's returned value, which is
     * passed back on the next draw.
     */
    int textOffset = 30;
    long price;
    long quantity;
    byte side;

    public PriceLevel(long price, long quantity, byte side) {
        this.price = price;
        this.quantity = quantity;
        this.side = side;
    }

    public void draw(
            Graphics graphics,
            int x, int y,
            int width, int height,
            boolean selected
    ) {
        // The caller's clip is saved so it can be restored after the narrower value clip below.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        if (selected) {
            graphics.setColor(10522509);
            graphics.fillRect(x - 5, y, width, height);
        }
        graphics.setColor(highlighted ? 65280 : 16777215);
        int textY = y + (height - Theme.fontHeight) / 2;
        String label;
        if (this.side == 0) {
            label = Texts.sellText;
        } else {
            label = Texts.buyText;
        }
        graphics.drawString(label, x, textY, 20);
        String priceText = Long.toString(this.price);
        String quantityText = Long.toString(this.quantity);
        TextStyle style = graphics.getTextStyle();
        int valueX = style.measureWidth(label) + 5 + x;
        int halfWidth = (width - valueX - 5) / 2;
        // Values are clipped from just after the label to the right edge, so long numbers cannot
        // overdraw the label.
        graphics.setClip(valueX, clipY,
                width - valueX, clipHeight);
        if (style.measureWidth(priceText) < halfWidth &&
                style.measureWidth(quantityText) < halfWidth) {
            // The price is right-aligned at the middle of the value area and the quantity at its
            // right end, both at the same baseline.
            graphics.drawString(priceText, valueX + halfWidth, textY, 24);
            graphics.drawString(quantityText,
                    valueX + halfWidth + halfWidth, textY, 24);
        } else {
            String both = priceText + "  " + quantityText;
            // Only the selected row goes through TextLayout. Other rows draw the joined text
            // plainly and let the clip cut it.
            if (selected) {
                textOffset = TextLayout.drawWithAlignment(graphics,
                        both, valueX, textY,
                        halfWidth + halfWidth, Theme.fontHeight,
                        20, textOffset);
            } else {
                graphics.drawString(both, valueX, textY, 20);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
