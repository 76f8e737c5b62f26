/*
 * Draws member rows on a table that is centred on the display width. The constructor works out the
 * x centre of each column, paint draws a header band and then each row through drawRow, and paint
 * also updates the scrollable content height. Column 0 draws an image, a marker, a head image and
 * the name, using row entries 0, 1, 3 and 4; the other columns draw entry 2.
 */
package unnamed;

public class RankTable extends TableView {

	int[] columnWidths2;
	/**
	 * Holds the value returned by TextLayout.drawString for each column's scrolling name, passed
	 * back into the next paint so the scroll continues.
	 */
	int[] cachedHeights;
	int columnCount2;

	public RankTable(int rowHeight, int x, int y, int width, int height,
			FocusListener closeListener, int cols, int[] widths) {
		super(true, rowHeight, x, y, width, height, closeListener);
		columnCount2 = cols;
		this.columnWidths2 = widths;
		columnX = new int[columnCount2];
		cachedHeights = new int[columnCount2];
		int lw = Window.getDisplay().getWidth() ;
		if (widths == null) {
			// Even split. With display width 320, table width 240 and 2 columns, the left edge is
			// 40, so the centres are 40 + 60 = 100 and 40 + 60 + 120 = 220.
			columnWidths2 = new int[columnCount2];
			for (int i = 0; i < columnCount2; i++) {
				columnWidths2[i] = getWidth() / columnCount2;
				columnX[i] = (lw - getWidth()) / 2
						+ getWidth() / columnCount2 / 2 + getWidth() * i
						/ columnCount2;
			}
		} else {
			// Each centre is the previous centre, minus half the previous width, plus its full
			// width, plus half the current width. With display width 320, table width 240 and
			// widths 160 and 80, the centres are 120 and 120 - 80 + 160 + 40 = 240.
			for (int i = 0; i < widths.length; i++) {
				if (i == 0)
					columnX[i] = (lw - getWidth()) / 2 + widths[i] / 2;
				else
					columnX[i] = columnX[i - 1] - widths[i - 1] / 2 + widths[i - 1]
							+ widths[i] / 2;
			}
		}

		// the row must be tall enough for both the row image and the font
		if (ImageLib.puding0Image != null) {
			// 4 px of padding is added to the taller of the two. When the image is null, the row
			// height given to super is kept.
			if (ImageLib.puding0Image.getHeight() > Theme.font.getLineHeight()) {
				this.rowHeight = ImageLib.puding0Image.getHeight()+4;
			} else {
				this.rowHeight = Theme.font.getLineHeight()+4;
			}
		}
	}

	/**
	 * The x argument is replaced by the table's centred left edge plus 2, so rows line up with the
	 * centres computed in the constructor.
	 */
	private void drawRow(Object values, int[] colors, Graphics g, int x, int y,
			boolean selected) {
		x=0+x;
		int xOrig=x;
		x=(Window.getDisplay().getWidth() - getWidth()) / 2+2;
		
		if (selected) {
			
			int back = 0x4f4f33;

			g.setColor(back);
			g.fillRect(x, y, width, rowHeight);
			Theme.getInstance().getSkinPart(getRootFrame().getDepth(), 0, 1).drawTileAt(
					x, y, width, rowHeight, g);
		}
		x = x + 5;
		String[] row = (String[]) values;

		for (int i = 0; i < columnCount2; i++) {
			// A colour of 0, or no colour array, means white.
			if (colors != null && colors[i] != 0)
				g.setColor(colors[i]);
			else
				g.setColor(0xffffff);
			// Entries 1, 3 and 4 must be numeric. Entry 1 picks the marker, and entries 3 and 4
			// index headIds for the head image.
			if (i == 0) {
				String name = row[0];
				int title = Integer.parseInt(row[1]);
				int forceId = Integer.parseInt(row[3]);
				int enemyId = Integer.parseInt(row[4]);
				int magicY = (rowHeight - ImageLib.puding0Image.getHeight()) / 2 + y;
				g.drawImageAligned(ImageLib.puding0Image, x, magicY, 0x14);
				int xs,ys;
				// Marker offsets depend on the display size: 105/35 on displays at least 1024
				// wide, 41/14 otherwise.
				if (Window.getDisplay().getWidth()>=1024) {
					 xs=105;
					 ys=35;
				}else{
					xs=41;
					ys=14;
				}
				DialogFactory.drawMarker(g, title, x + xs, magicY + ys);
				g.drawImageAligned(ImageLib.getImageById(ImageLib.headIds[forceId][enemyId]), x + 10, magicY + 3, 0x14);

				// A name that fits beside the image, with a 2 px gap, is drawn as plain text.
				if (Theme.font.measureWidth(name) < columnWidths2[i]
						- ImageLib.puding0Image.getWidth() - 2) {
					g.drawString(name, x + ImageLib.puding0Image.getWidth() + 2,
							y + (rowHeight - Theme.fontHeight) / 2, 0);
				} else {
					// the name does not fit: clip it and scroll it on the selected row
					int oldCX = g.getClipX();
					int oldCY = g.getClipY();
					int oldCW = g.getClipWidth();
					int oldCH = g.getClipHeight();
					TextLayout leisureText = new TextLayout(0xffffff, Theme.font);
					ImageManager.intersectClip(g, oldCX, oldCY, oldCW, oldCH, x
							+ ImageLib.puding0Image.getWidth() + 2, y
							+ (rowHeight - Theme.fontHeight) / 2, columnWidths2[i]
							- ImageLib.puding0Image.getWidth() - 2, this.rowHeight);
					if (selected) {
						if (colors != null && colors[i] != 0) {
							leisureText.setColor(colors[i]);
						} else {
							leisureText.setColor(0xffffff);
						}
						this.cachedHeights[i] = leisureText.drawString(g, name, x
								+ ImageLib.puding0Image.getWidth() + 2, y
								+ (rowHeight - Theme.fontHeight) / 2, columnWidths2[i]
								- ImageLib.puding0Image.getWidth() - 2, this.rowHeight, 0,
								this.cachedHeights[i]);
					} else
						g.drawString(name, x + ImageLib.puding0Image.getWidth() + 2,
								y + (rowHeight - Theme.fontHeight) / 2, 0);
					// The clip saved before the scrolling draw is restored so later rows are not
					// cut off.
					g.setClip(oldCX, oldCY, oldCW, oldCH);
				}
			} else {
				// Every column after 0 shows the role text at that column's computed centre.
				String str = row[2];
				g.drawString(str, columnX[i], y
						+ (rowHeight - Theme.fontHeight) / 2,
						17);
			}
		}
	}

	/**
	 * Content height is the header band plus a 5 px gap, the rows and 4 px. For example, a header
	 * of 30 and three rows of 30 give 30 + 5 + 90 + 4 = 129. With no rows only the 4 px is
	 * counted, and the scrollbar is still drawn.
	 */
	@Override
	public void paint(Graphics g, Window root) {
		int y = 0;
		if (rows == null || rows.size() == 0) {
		} else {
			if (headers != null) {
				int h = rowHeight;
				int color = 0x504333;
				g.setColor(color);
				g.fillRect(0, y + offsetY, width, h);

				color = 0xfffffd;
				g.setColor(color);
				for (int i = 0; i < headers.length; i++)
					g.drawString(headers[i], columnX[i], y + offsetY
							+ (h - Theme.fontHeight) / 2, 17);
				y += h + 5;
			}

			for (int i = 0; i < rows.size(); i++) {
				Object values = rows.elementAt(i);
				// Element i of rowCache is used as the colour array for row i, so it must line up
				// with rows.
				int[] colors = (int[]) rowCache.elementAt(i);
				drawRow(values, colors, g, 0, y + offsetY, i == selectedRow);

				y += rowHeight;
			}
		}
		y += 4;
		setContentHeight(y, true);

		drawScrollbar(g);
	}
}
