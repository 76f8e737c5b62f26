/*
 * Draws a scrollable table of String[] rows under an optional header band, and keeps a parallel
 * rowCache of per-cell colours that stays null until setCell is used. Without columnWidths,
 * columns sit at fixed x positions with centred text. With columnWidths, cells sit side by side:
 * narrow text is centred, wide text is clipped to its cell and scrolls on the selected row.
 * Presses and up/down events pick a row through selectRow, which scrolls it into view and passes
 * its index as a one-string vector to setData. Pressing the selected row, or a type 8 or 9 event
 * with count 0, notifies the listener.
 */
package unnamed;

import java.util.Vector;

public class TableView extends ComponentBase
{

	protected String[] headers;
	private int columnIndex;
	protected int selectedRow;
	protected int rowHeight = Theme.minWidth;
	protected final int topOffset = 0;
	/**
	 * addRow and clearRows keep rows and rowCache the same length, and drawRow takes its colours
	 * from the cache entry at the same index.
	 */
	protected Vector rows = new Vector(Defaults.defaultCapacity);
	protected Vector rowCache = new Vector(Defaults.defaultCapacity);
	protected int columnCount = 0;
	private FocusListener listener2;
	protected int width;
	protected int[] columnX;
	/**
	 * When true, moving up from the first row or down from the last returns false instead of
	 * wrapping to the other end.
	 */
	boolean wrapAround;
	int[] columnWidths;
	/**
	 * Per-column scroll state that TextLayout.drawString returns for the selected row's wide
	 * cells; it is fed back in on the next paint.
	 */
	int[] textWidths;

	public TableView(boolean wrapAround, int columns, int left, int top, int width,
			int height, FocusListener listener)
	{
		super(left, top, width, height);
		listener2 = listener;
		rows = new Vector(Defaults.defaultCapacity);
		this.width = width - (2 * topOffset);
		columnCount = columns;
		columnX = new int[columns];
		for (int col = 0; col < columnX.length; col++)
		{
			// Default column positions are a quarter of the width apart, e.g. with width 400 the
			// columns sit at x 100, 200, 300 and so on.
			columnX[col] = getWidth() / 4 * (col + 1);
		}

		this.wrapAround = wrapAround;
	}

	public TableView(boolean wrapAround, int columns, int left, int top, int width,
			int height, FocusListener listener,
			int[] columnWidths)
	{
		super(left, top, width, height);
		listener2 = listener;
		rows = new Vector(Defaults.defaultCapacity);
		this.width = width - (2 * topOffset);
		columnCount = columns;
		columnX = new int[columns];
		for (int col = 0; col < columnX.length; col++)
		{
			columnX[col] = getWidth() / 4 * (col + 1);
		}

		this.columnWidths = columnWidths;
		this.textWidths = new int[columnWidths.length];
		this.wrapAround = wrapAround;
	}

	/**
	 * Fills the table's area before the header and rows are drawn over it.
	 */
	private void drawBackground(Graphics graphics)
	{
		graphics.setColor(0x231A10);
		graphics.fillRect(0, 0, width, getHeight());
	}

	/**
	 * A press on the header band is taken, so it selects no row.
	 */
	private boolean handleHeader(int x, int y)
	{
		return headers != null && y - offsetY < topOffset + rowHeight + 5;
	}

	private void drawRow(Object rowObject,
			int[] colors, Graphics graphics, int left, int top,
			boolean selected)
	{

		int cellX = left + topOffset;

		if (selected)
		{
			graphics.setColor(0x4F4F33);
			graphics.fillRect(left, top, width - 3, rowHeight);
			Theme.getInstance().getSkinPart(getRootFrame().getDepth(), 0, 1)
					.drawTileAt(left, top, width - 3, rowHeight, graphics);
		}

		String[] values = (String[]) rowObject;

		graphics.getOriginX();
		graphics.getOriginY();
		// The clip is saved so that each cell's narrowing can be undone before the next cell is
		// drawn.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();

		for (int index = 0; index < values.length; index++)
		{
			// A colour of 0, or no colour array at all, falls back to white.
			if (colors != null && colors[index] != 0)
				graphics.setColor(colors[index]);
			else
				graphics.setColor(0xFFFFFF);

			if (columnWidths == null)
			{
				graphics.drawString(values[index], columnX[index],
						(rowHeight - Theme.fontHeight) / 2 + top,
						17);
			} else
			{
				// Text narrower than its column is centred in it, e.g. text 60 pixels wide in a
				// 100-pixel column starts 20 pixels in.
				if (Theme.font.measureWidth(values[index]) < columnWidths[index])
				{
					graphics.drawString(
							values[index],
							cellX
									+ (columnWidths[index] - Theme.font.measureWidth(values[index]))
									/ 2, (rowHeight - Theme.fontHeight) / 2 + top,
							0);

				} else
				{
					// Wider text is clipped to the cell's box.
					ImageManager.intersectClip(graphics, clipX, clipY, clipW, clipH,
							cellX, top + (rowHeight - Theme.fontHeight) / 2,
							columnWidths[index], rowHeight);

					// the selected row scrolls text that is wider than its column
					if (selected)
					{

						TextLayout layout = new TextLayout(0xFFFFFF, Theme.font);

						textWidths[index] = layout.drawString(graphics, values[index],
								cellX, top + (rowHeight - Theme.fontHeight) / 2,
								columnWidths[index], rowHeight, 0,
								textWidths[index]);

						graphics.setClip(clipX, clipY, clipW, clipH);

					} else
					{
						graphics.drawString(values[index], cellX,
								(rowHeight - Theme.fontHeight) / 2 + top, 0);
					}

				}

				cellX += columnWidths[index];
			}

			graphics.setClip(clipX, clipY, clipW, clipH);
		}

	}

	public void setColumnIndex(int colIndex)
	{
		columnIndex = colIndex;
	}

	public void setCell(int rowIndex, int cellIndex, int color)
	{
		// A row with no colours yet gets an array sized by the header count, or failing that by
		// the first row's length, before the cell is set.
		int[] cells = (int[]) rowCache.elementAt(rowIndex);
		if (cells == null)
		{
			int count = 0;
			if (headers != null)
				count = headers.length;
			else if (rows.size() > 0)
				count = ((String[]) rows.firstElement()).length;
			cells = new int[count];
		}
		cells[cellIndex] = color;
		rowCache.setElementAt(cells, rowIndex);
	}

	public void setData(Vector items2, boolean b)
	{
		items = items2;

		if (model != null)
		{
			model.collect(this, items2);
		}

	}

	@Override
	public void paint(Graphics graphics, Window window)
	{

		drawBackground(graphics);

		int totalHeight = 0;

		// With no rows, nothing is drawn, not even the header, and the content height is set to 4.
		if (rows == null || rows.size() == 0)
		{
			setContentHeight(totalHeight + 4, true);
			return;
		}

		if (headers != null)
		{

			graphics.setColor(0x504333);
			graphics.fillRect(0, offsetY + topOffset, width, rowHeight);
			graphics.setColor(0xFFFFFD);
			int cursor = 0;

			for (int index = 0; index < headers.length; index++)
			{

				if (columnWidths == null)
				{
					graphics.drawString(headers[index], columnX[index], offsetY
							+ topOffset + (rowHeight - Theme.fontHeight) / 2,
							17);
				} else
				{
					graphics.drawString(
							headers[index],
							cursor
									+ (columnWidths[index] - Theme.font
											.measureWidth(headers[index])) / 2, offsetY
									+ topOffset + (rowHeight - Theme.fontHeight) / 2,
							20);
					cursor += columnWidths[index];
				}

			}

			// The header takes rowHeight plus a 5-pixel gap before the first row.
			totalHeight += rowHeight + 5 + topOffset;
		}

		for (int index = 0; index < rows.size(); index++)
		{

			// Rows wholly above or below the view are skipped but still counted, so totalHeight
			// ends up as the full content height.
			if (totalHeight + rowHeight + offsetY < 0
					|| totalHeight + offsetY > getHeight())
			{
				totalHeight += rowHeight;
				continue;
			}

			drawRow(rows.elementAt(index),
					(int[]) rowCache.elementAt(index), graphics, topOffset,
					totalHeight + offsetY, index == selectedRow);
			totalHeight += rowHeight;
		}

		setContentHeight(totalHeight + 4, true);
	}

	public void setColumnX(int[] columns)
	{
		columnX = columns;
	}

	public void setHeaders(String[] headers2)
	{
		headers = headers2;
		// Sets the content height to rowHeight plus 5 for each header string; the next paint
		// replaces it with the height taken from the rows.
		content.setHeight(topOffset + (headers.length * (rowHeight + 5)));
	}

	@Override
	public boolean handleKey(int x, int y, boolean pressed)
	{

		if (rows == null || rows.size() == 0)
		{
			return false;
		}

		if (handleHeader(x, y))
			return true;

		int rowTop = topOffset + (headers != null ? rowHeight + 5 : 0);

		// Maps the press to a row, e.g. rowHeight 20 with a header gives rowTop 25, so y 70 at
		// scroll offset 0 falls in row 2.
		int rowIndex = (y - rowTop - offsetY) / rowHeight;

		if (rowIndex < 0 || rowIndex >= rows.size())
		{
			return false;
		}

		// Pressing the selected row acts like a type 8 event with count 0, which notifies the
		// listener.
		if (rowIndex == selectedRow)
		{
			handleTimer(0, 8);
		} else
		{
			selectRow(rowIndex);
		}

		return true;
	}

	@Override
	protected boolean handleTimer(long data, int type)
	{
		if (rows == null || rows.size() == 0)
			return false;

		// The repeat count is held in the upper 32 bits; up and down only move the selection when
		// it is positive.
		int count = (int) (data >> 32);

		switch (type)
		{

		case 1:

			if (count > 0)
			{

				if (selectedRow > 0)
					selectRow(selectedRow - 1);
				else
				{
					if (wrapAround)
						return false;

					selectRow(rows.size() - 1);
				}
				return true;
			}
			break;

		case 6:

			if (count > 0)
			{

				if (selectedRow < rows.size() - 1)
					selectRow(selectedRow + 1);
				else
				{
					if (wrapAround)
						return false;

					selectRow(0);
				}
				return true;
			}
			break;

		case 8:
		case 9:
			if (count == 0 && listener2 != null)
			{
				listener2.onFocus(this);
				return true;
			}
			break;

		default:
			// Unknown types are not consumed, while a type 1, 6, 8 or 9 event that does nothing
			// still returns true.
			return false;
		}

		return true;
	}

	public void addRow(String[] row)
	{
		rows.addElement(row);
		rowCache.addElement(null);
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public void selectRow(int rowIndex)
	{
		selectedRow = rowIndex;
		// keepInBounds is given the row's box in content coordinates, placed below the header band
		// when there is one.
		int topY = selectedRow * rowHeight + topOffset;
		int rowTop = headers == null ? 0 : topOffset + rowHeight + 5;
		keepInBounds(new Bounds(0, rowTop + topY, width, rowHeight + topOffset));
		Vector vec = new Vector(Defaults.defaultCapacity);
		vec.addElement("" + selectedRow);
		setData(vec, false);

		// Selecting the first row resets the scroll to the very top.
		if (selectedRow == 0)
		{
			offsetY = 0;
		}

	}

	public Bounds getRowRect(int index)
	{
		// Clamps the index to the existing rows and returns a box whose x is the table's middle
		// and whose y is the on-screen bottom edge of that row.
		int row = index < 0 ? 0 : (index >= rows.size() ? rows.size() - 1 : index);
		int rowTop = topOffset + (headers != null ? rowHeight + 5 : 0);
		return new Bounds(topOffset + width / 2, rowTop + offsetY
				+ (row + 1) * rowHeight, width, rowHeight);
	}

	@Override
	public boolean isFocusable()
	{
		return true;
	}

	public void clearRows()
	{
		// Resets the selection and the scroll along with both vectors, so rows and rowCache stay
		// aligned.
		selectedRow = 0;
		offsetY = 0;
		rows.removeAllElements();
		rowCache.removeAllElements();
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public String[] getSelectedRowValues()
	{
		// With no rows, Vector.elementAt throws here, because selectedRow stays 0.
		return (String[]) rows.elementAt(selectedRow);
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

}
