/*
 * Holds one auction listing as received for the auction list and renders it as a list row. The
 * constructor raises currentBid to at least minBid, so the price shown in the row never falls
 * below the minimum. getTimeLeftText builds the summary text that AuctionWindow shows for the
 * selected row, measured against the server clock. draw paints the row's icon, name and current
 * bid, and keeps scrollOffset between calls so a highlighted name keeps its scroll position.
 */
package unnamed;

public class AuctionEntry {

	/**
	 * Starts at 10. When the row is highlighted, draw stores the value returned by
	 * TextLayout.drawWithAlignment here, so the name's scroll position carries from one frame to
	 * the next.
	 */
	private int scrollOffset = 10;
	long expiresAt;
	long itemId;
	long endTime;

	int stackSize;
	int bidCount;
	int startPrice;
	int buyoutPrice;
	int minBid;
	int currentBid;
	int quantity;
	String seller;
	String note;

	public AuctionEntry(long expiresAt, long itemId, int stackSize, int bidCount, int startPrice, String seller, int buyoutPrice,
						int minBid, int currentBid, int quantity, long endTime, String note) {
		this.expiresAt = expiresAt;
		this.itemId = itemId;
		this.endTime = endTime;
		this.stackSize = stackSize;
		this.bidCount = bidCount;
		this.startPrice = startPrice;
		this.buyoutPrice = buyoutPrice;
		this.minBid = minBid;
		this.currentBid = currentBid;
		this.quantity = quantity;
		// Clamp: with minBid 50 and currentBid 0, currentBid becomes 50.
		if (this.currentBid < this.minBid) {
			this.currentBid = this.minBid;
		}
		this.seller = seller;
		this.note = note;
	}

	public String getTimeLeftText() {
		String[] labels = new String[]{Strings.days, Strings.hours, Strings.points};
		int[] units = new int[]{24 * 60 * 60 * 1000, 60 * 60 * 1000, 60 * 1000};
		StringBuffer sb = new StringBuffer(100);
		String goldLabel = Strings.goldLabel;
		sb.append(Strings.timeLabel);
		// Milliseconds left. When the end time has passed, no unit matches and only the labels
		// after the loop are appended.
		long remaining = this.endTime - StreamUtil.getServerTime();
		// Splits the time left greedily. For 90,061,000 ms this gives 1 day, then 1 hour, then 1
		// minute, and the last second is dropped. The test is strict, so exactly 3,600,000 ms
		// skips hours and shows 60 minutes.
		for (int i = 0; i < units.length; ++i) {
			if (remaining > units[i]) {
				long value = remaining / units[i];
				remaining -= units[i] * value;
				// Any count above 60, such as 61 days, prints "??" instead of the number.
				if (value > 60) {
					sb.append("??");
				} else {
					sb.append(value);
				}
				sb.append(labels[i]);
			}
		}

		// bidCount is appended only for entries whose itemId is not -1.
		if (this.itemId != -1) {
			sb.append(Strings.itemLevelLabel);
			sb.append(this.bidCount);
		}

		if (this.quantity > 0) {
			sb.append(Strings.priceLabel);
			sb.append(this.quantity);
			sb.append(goldLabel);
		}

		// seller and note must be non-null. An empty string leaves its label out.
		if (this.seller.length() > 0) {
			sb.append(Strings.auctioneerLabel);
			sb.append(this.seller);
		}
		if (this.note.length() > 0) {
			sb.append(Strings.bidderLabel);
			sb.append(this.note);
		}
		return sb.toString();
	}

	public void draw(Graphics g, int x, int y, int width, int height, boolean highlighted) {
		// Saves the clip so it can be restored after the name is clipped to its own column.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		if (highlighted) {
			g.setColor(10522509);
			g.fillRect(x, y, width, height);
		}

		int slotX = x + 3;
		int iconX = slotX + ListBox.cellWidth / 2;
		int iconY = y + height / 2;
		DialogFactory.drawCentered(g, iconX, iconY);

		Account item = ItemRegistry.instance.getById(this.itemId);
		if (item != null) {
			Image cell = ImageManager.instance.getIndexedImage(item.getCost());
			if (cell != null) {
				g.drawImageAligned(cell, iconX, iconY, 3);
			}

			if (this.stackSize > 1) {
				Theme.getInstance().getColor(3).drawAligned(g, Integer.toString(this.stackSize),
						iconX + ListBox.cellWidth / 2 - 19, iconY + ListBox.cellHeight / 2 - 19 + 9, 18, 9, 40);
			}
		}

		// Text starts 15px past the icon cell. The rest of the width is halved: the name is
		// clipped to the first half, and the bid ends at the right edge of the second half.
		int textX = x + ListBox.cellWidth + 15;
		int blockWidth = (width - ListBox.cellWidth - 15) / 2;
		g.setColor(item != null ? StreamUtil.getLevelColor(item.getTier()) : 0xffffff);
		int textY = y + (height - Theme.fontHeight) / 2;
		g.setClip(textX, clipY, blockWidth, clipHeight);

		String displayName = item == null ? "???" : item.getDisplayName();
		if (highlighted) {
			this.scrollOffset = TextLayout.drawWithAlignment(g, displayName, textX, textY, blockWidth, height, 20, this.scrollOffset);
		} else {
			g.drawString(displayName, textX, textY, 20);
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
		textX += blockWidth;
		int section = 0;
		int sectionIndex = section + 1;
		int priceX = textX + blockWidth;
		g.setColor(16745472);
		// The money icon sits 5px left of priceX, and the bid string is drawn at the same x using
		// anchor 24.
		g.drawImageAligned(ImageLib.moneyImage, priceX - 5 - ImageLib.moneyImage.getWidth(), y + (height - ImageLib.moneyImage.getHeight()) / 2, 20);
		g.drawString(Integer.toString(this.currentBid), priceX - 5 - ImageLib.moneyImage.getWidth(), textY, 24);
	}

}
