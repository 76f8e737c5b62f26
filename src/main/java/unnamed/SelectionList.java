/*
 * Shows string items, each with an enabled flag, either as a paged grid of cells or as a
 * horizontal strip of choices, and tracks one selected index. The constructor stores the items and
 * runs computeLayout, which fixes the cell size, the column and row counts and the widget size.
 * paint, the pointer handlers and handleTimer all read that geometry, and the grid pages through
 * it with pageSize and pageStart. Moves change selected, and the FocusListener is told when an
 * enabled item is picked. Items can be edited later, but the layout is computed only in the
 * constructor.
 */
package unnamed;

public class SelectionList extends Widget {

	private static final int MODE_SELECTOR = 1;

	private static final int MODE_LIST = 0;
	private static final int MODE_GRID = 2;

	private int columns = 1;

	private int rows = 1;
	/**
	 * Vertical offset of the first list row inside the widget. paint resets it and handleKey reads
	 * it.
	 */
	int yOffset;

	int cellWidth;
	int cellHeight = Theme.minWidth;

	// first item shown in list mode
	int selIndex;

	/**
	 * Full strip width saved by updateScroll when the selector was narrowed; 0 means every item
	 * fits.
	 */
	private int scrollPos;

	protected int pressX;
	protected int pressY;

	private int selected;
	private int pendingMove;

	private String[] items;

	/**
	 * Parallel to items. A false entry is drawn in the disabled style, is skipped by selectNext
	 * and selectPrevious, and never notifies the listener.
	 */
	private boolean[] enabled2;

	private FocusListener listener;

	public final int mode2;
	public final int width;

	private String title = "";

	public boolean showLeftArrow = true;

	public boolean showRightArrow = true;

	/**
	 * Arrow bobbing step in 0..3, advanced once per paint.
	 */
	private int horizArrowPhase = 0;

	private int pageArrowPhase = 0;

	private boolean numbered;
	private boolean interactive;
	private boolean dragHandled;

	public SelectionList(int mode, int width, String[] items) {
		// list mode is shown as a grid
		mode2 = mode == MODE_LIST ? MODE_GRID : mode;
		this.width = width;
		// A grid is focusable from the start; a selector becomes focusable only through
		// setInteractive(true).
		interactive = mode2 == MODE_LIST || mode2 == MODE_GRID;

		setItems(items);
		computeLayout();
	}

	private void computeLayout() {
		TextLayout tl = Theme.getInstance().currentColor;
		int maxwidth = 0;
		for (int i = 0; i < items.length; i++) {
			int w = tl.getStringWidth(items[i]);
			if (maxwidth < w) {
				maxwidth = w;
			}
		}
		// Cells start as wide as the widest item text in the theme's current layout.
		cellWidth = maxwidth;

		if (mode2 == MODE_GRID) {

			cellWidth += 40;
			cellHeight = Theme.minWidth + 8;
			if (numbered) {
				cellWidth += 18;
			}
			// Number of columns that fit the display width less 8 px on each side, with each cell
			// taking a 1 px gap.
			int maxWidthCol = (Window.getDisplay().getWidth() - 8 - 8) / (cellWidth + 1);
			// Aims for a near-square grid of floor(sqrt(n)) columns, plus one when the grid would
			// be more than one row taller than wide. At the first layout columns is still 1, so 10
			// items give 3, and then 4 because 10 rows exceed 3 by more than 1.
			int idealWidthCol = (int)Geometry.sqrt(items.length);
			int idealHeightCol = (items.length - 1) / columns + 1;
			if (idealWidthCol > 1 && idealHeightCol - idealWidthCol > 1) {
				++idealWidthCol;
			}

			if (maxWidthCol >= idealWidthCol) {
				columns = idealWidthCol;
			} else {
				columns = Math.max(1, maxWidthCol);
			}

			// Rows are the ceiling of n / columns; for example, 10 items in 4 columns give 3. A
			// single row is turned into a single column.
			rows = (items.length - 1) / columns + 1;
			if (rows == 1) {
				columns = 1;
				rows = items.length;
			}
			// Rows are capped by what fits the display height after leaving room for two
			// title-window buttons.
			int maxRows = Window.getDisplay().getHeight() - 2 * TitledWindow.buttonHeight;
			maxRows /= cellHeight + 1;
			if (rows > maxRows) {
				rows = maxRows;
			}

			// A grid wider than tall is transposed when both counts still fit the screen limits.
			if (columns > rows && columns <= maxRows) {
				if (rows < maxWidthCol) {
					int x = columns;
					columns = rows;
					rows = x;
				}
			}

			// A page holds at most 12 cells, matching the 12 number labels; for example, 4 columns
			// by 5 rows become 4 by 3.
			if (columns * rows > 12) {
				rows = 12 / columns;
			}
			// Cells are 1 px apart with no gap after the last, so 3 columns of 60 px give 182 px.
			setWidth((columns * (cellWidth + 1)) - 1);
			setHeight((rows * (cellHeight + 1)) - 1);

		}
		else if (mode2 == MODE_LIST) {
			// The list width is the widest text plus 20 px. The height shows every row unless that
			// exceeds the game screen less 20 px.
			maxwidth += 20;

			if (numbered) {
				maxwidth += 18;
			}
			setWidth(maxwidth);

			int visibleLines = items.length * Theme.minWidth;
			if (visibleLines > GameControl.instance.getHeight() - 20) {
				visibleLines = GameControl.instance.getHeight() - 20;
			}
			setHeight(visibleLines);

		}
		else if (mode2 == MODE_SELECTOR) {
			// The selector gives each item the widest item's width plus 2 px, all in one row.
			setWidth((maxwidth + 2) * getItemCount());
			setHeight(Theme.minWidth);
		}
	}

	private int pageSize() {
		return rows * columns;
	}

	private int pageCount() {
		return (getItemCount() - 1) / pageSize() + 1;
	}

	/**
	 * First index of the page that holds selected; for example, a page size of 12 and selected 17
	 * give 12.
	 */
	private int pageStart() {
		return (selected / pageSize()) * pageSize();
	}

	/**
	 * Applies a relative move and resolves running off either end, without skipping disabled
	 * items. With more items than one page, passing the end wraps to 0 only from the last page and
	 * otherwise lands on the last item. Going below 0 lands on the last item. For example, with 30
	 * items and a page of 12, +12 from 25 gives 0 and +12 from 20 gives 29.
	 */
	private void moveBy(int amount, boolean vertical) {
		selected += amount;
		if (selected >= getItemCount()) {
			if (getItemCount() > pageSize()) {
				if (pageCount() == pageOf(selected - amount)) {
					selected = 0;
				} else {
					selected = getItemCount() - 1;
				}
			} else if (vertical) {
				// Keeps the column and jumps to the top row; for example, with 10 items in 4
				// columns, moving down from 9 gives 1.
				int x = (selected - amount) % columns;
				selected = x >= getItemCount() ? getItemCount() - 1 : x;
			} else {
				selected = 0;
			}
		} else if (selected < 0) {
			if (getItemCount() > pageSize()) {
				selected = getItemCount() - 1;
			} else if (vertical) {
				// Keeps the column in the last row, or one row up if that cell is past the end.
				// With 10 items in 4 columns, moving up from 2 tries 10 and gives 6, and moving up
				// from 1 gives 9.
				int x = getItemCount() / columns * columns + (selected - amount) % columns;
				selected = x >= getItemCount() ? x - columns : x;
			} else {
				selected = getItemCount() - 1;
			}
		}
		pendingMove = 0;
	}

	/**
	 * Narrows a selector to the given pixel width. If the selector was wider, its old width goes
	 * into scrollPos so that paint and handleKey scroll the strip; otherwise scrollPos is cleared.
	 * Other modes ignore the call.
	 */
	public void updateScroll(int scrolledItemCount) {
		if (mode2 == MODE_SELECTOR) {
			if (getWidth() > scrolledItemCount) {
				scrollPos = getWidth();
			}
			else {
				scrollPos = 0;
			}
			setWidth(scrolledItemCount);
		}
	}

	public void setEnabled(int index, boolean enabled) {
		enabled2[index] = enabled;
	}

	/**
	 * Drops the first equal item and its flag; if nothing matches, nothing changes. The selection
	 * and the layout stay as they were.
	 */
	public void removeItem(String item) {
		String[] temp = new String[items.length - 1];
		boolean[] temptable = new boolean[items.length - 1];
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(item)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		System.arraycopy(items, 0, temp, 0, index);
		System.arraycopy(items, index + 1, temp, index, items.length - index - 1);
		System.arraycopy(enabled2, 0, temptable, 0, index);
		System.arraycopy(enabled2, index + 1, temptable, index, enabled2.length - index - 1);
		items = temp;
		enabled2 = temptable;
	}

	/**
	 * Appends an enabled item.
	 */
	public void addItem(String item) {
		String[] temp = new String[items.length + 1];
		boolean[] temptable = new boolean[items.length + 1];
		System.arraycopy(items, 0, temp, 0, items.length);
		System.arraycopy(enabled2, 0, temptable, 0, items.length);
		temp[items.length] = item;
		temptable[items.length] = true;
		items = temp;
		enabled2 = temptable;
	}

	public void setItem(String item, int index) {
		items[index] = item;
	}

	/**
	 * Every matching item is replaced and re-enabled, not only the first one.
	 */
	public void replaceItem(String oldItem, String newItem) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(oldItem)) {
				items[i] = newItem;
				enabled2[i] = true;
			}
		}
	}

	public void setListener(FocusListener l) {
		listener = l;
	}

	@Override
	protected void paint(Graphics g, Window s) {
		// Anything thrown inside this block is caught and ignored at its end, so a failure only
		// ends this paint early.
		try {
			if (mode2 == MODE_GRID) {
				boolean fullScreenCanvas = TitledWindow.supportsFullScreen();

				yOffset = 0;
				int pageSize = pageSize();
				int pageStart = pageStart();
				int y = 0;
				int x = 0;

				// Draws at most one page, starting at the page that holds selected. Cells go left
				// to right and wrap after every columns-th cell.
				for (int i = pageStart; i - pageStart < pageSize && i < items.length; ++i) {
					boolean isSelected = (i == selected);

					// The selected cell gets a skin tile, or a translucent image on full-screen
					// canvases, where unselected cells get their own translucent backdrop too.
					if (isSelected) {
						if (!fullScreenCanvas) {
							Theme.getInstance().getSkinPart(0,
											1,
											0).drawTileAt(x,
													y,
													cellWidth,
													cellHeight,
													g);
						}
						else {
							DialogFactory.drawTiled(g, ImageLib.translucenceSelectImage, x, y,
												cellWidth, cellHeight);
						}
					}
					else if (fullScreenCanvas) {
						DialogFactory.drawTiled(g, ImageLib.translucenceUnselectImage, x, y,
							cellWidth, cellHeight);
					}

					// Enabled items use the second argument 1, with variant 1 when selected;
					// disabled items use 2.
					TextLayout l = enabled2[i] ?
						Theme.getInstance().getBorderColor(s.getDepth(), 1, isSelected ? 1 : 0) :
						Theme.getInstance().getBorderColor(s.getDepth(), 2, 0);

					int left = x + 7;
					if (numbered) {
						// Labels follow the page slot: slots 0..8 show '1'..'9'. With exactly 12
						// items, slots 9..11 show '*', '0', '#'; otherwise they show '0', '*',
						// '#'. handleTimer maps the keys back the same way.
						int slot = i % pageSize;
						if (slot <= 11) {
							char c;
							if (items.length == 12) {
								if (slot == 9) {
									c = (char)('*');
								} else if (slot == 10)  {
									c = '0';
								} else if (slot == 11) {
									c = (char)('#');
								} else {
									c = (char)(slot + 49);
								}
							}
							else {
								if (slot == 9) {
									c = '0';
								} else if (slot == 10) {
									c = (char)('*');
								} else if (slot == 11) {
									c = (char)('#');
								} else {
									c = (char)(slot + 49);
								}
							}

							l.drawChar(g,
									c,
									left, y + (cellHeight - Theme.fontHeight) / 2, 20);
						}
						// The 9 px label column is reserved even for slots without a label, so the
						// text stays aligned.
						left += 9;
					}

					l.drawText(g,
						" " + items[i],
						left,
						y + (cellHeight - Theme.fontHeight) / 2,
						20);

					if ((i - pageStart + 1) % columns == 0){
						y += cellHeight + 1;
						x = 0;
					}
					else {
						x += cellWidth + 1;
					}
				}

				// When the items span more than one page, a bobbing page arrow is drawn at the
				// bottom centre.
				if (pageSize < items.length) {
					ImageManager.drawImage(ImageLib.teamUdImage, g,
						(getWidth() - ImageLib.teamLrImage.getWidth()) / 2,
						getHeight() - ImageLib.teamLrImage.getHeight() - pageArrowPhase,
						3);

					if (pageArrowPhase > 2) {
						pageArrowPhase = 0;
					}
					else {
						pageArrowPhase++;
					}
				}
			}
			else if (mode2 == MODE_LIST) {

				yOffset = 0;
				int startIndex = 0;
				// Shows as many rows as fit. With more items than that, the window centres on
				// selected and is pinned to the ends: with 5 rows of 12 items, selected 3 starts
				// at 1 and selected 10 at 7. The leftover height is split above and below.
				int itemCount = getHeight() / cellHeight;
				if (itemCount < items.length) {
					if (selected + itemCount > items.length) {
						startIndex = items.length - itemCount;
					}
					else {
						startIndex = selected - itemCount / 2;
					}
					if (startIndex < 0) {
						startIndex = 0;
					}

					yOffset += (getHeight() - itemCount * cellHeight) / 2;
				}
				else {
					itemCount = items.length;
				}

				int x = (getWidth() >> 1);
				if (numbered) {
					x += 9;
				}
				if (itemCount > items.length) {
					x -= 8;
				}

				int posY = yOffset;
				Theme.getInstance().getSkinPart(s.getDepth(),
								1,
								0).drawTileAt(0,
									posY + (selected - startIndex) * cellHeight,
									getWidth(),
									cellHeight,
									g);

				for (int i = startIndex; i < startIndex + itemCount; ++i) {
					TextLayout l = enabled2[i] ?
						Theme.getInstance().getBorderColor(s.getDepth(), 1, i == selected ? 1 : 0) :
						Theme.getInstance().getBorderColor(s.getDepth(), 2, 0);

					if (numbered) {
						if (i <= 9) {
							char c = (i == 9) ? '0' : (char)(i + 49);
							l.drawChar(g,
									c,
									2, posY + (cellHeight - Theme.fontHeight) / 2, 20);
						}
					}
					l.drawText(g,
							items[i],
							x, posY + (cellHeight - Theme.fontHeight) / 2, 17);

					posY += cellHeight;
				}

				// Saved so that the pointer handlers can turn a row back into an item index.
				selIndex = startIndex;
				if (itemCount < items.length) {
					// A 3 px track runs on the right edge, and the thumb's top and length are
					// proportional to the first shown row and the row count. For example, 5 of 20
					// rows from row 10 in a 100 px track give a thumb at 50 that is 28 px long.
					int scrollbarHeight = cellHeight * itemCount;
					int scrollbarWidth = getWidth();
					int globalY = yOffset;
					g.setClip(0, globalY, getWidth(), scrollbarHeight);
					g.setColor(0x504333);
					g.fillRect(scrollbarWidth - 3, globalY, 3, scrollbarHeight);
					g.setColor(0xb3b2b0);
					globalY = scrollbarHeight * startIndex / items.length;
					int hei = scrollbarHeight * itemCount / items.length + 3;
					g.fillRect(scrollbarWidth - 3 + 0, globalY + 1, 1, hei - 1);
					g.fillRect(scrollbarWidth - 3 + 1, globalY, 1, hei + 1);
					g.fillRect(scrollbarWidth - 3 + 2, globalY + 1, 1, hei - 1);
				}
			}
			else if (mode2 == MODE_SELECTOR) {

				// Each item gets an equal share of the width. On a narrowed strip the share comes
				// from the full width, as many items as fit are shown and widened to fill, and the
				// start shifts so that selected is last. For example, a full width of 300, 6 items
				// and a width of 160 show 3 items of 53 px, and selected 4 starts at 2.
				int itemW = (getWidth() / items.length);
				int itemAmount= getWidth() / itemW;
				int offsetX = 0;
				int startIndex = 0;

				if (scrollPos> 0) {
					itemW = scrollPos/ items.length;
					itemAmount= getWidth() / itemW;
					itemW = getWidth() / itemAmount;
					startIndex += (selected>= itemAmount) ? (1 + selected - itemAmount) : 0;
				 }

				Theme.getInstance().getSkinPart(s.getDepth(), 1, 0)
					.drawTileAt((selected- startIndex)* itemW + offsetX, 0,
									itemW, getHeight(), g);

				for (int i = startIndex; i < startIndex+ itemAmount; i++) {
					TextLayout l = Theme.getInstance().getBorderColor(s.getDepth(),
								1, i == selected ? 1 : 0);

					l.drawText(g, items[i], offsetX+ itemW/2 ,
										(Theme.minWidth-Theme.fontHeight)/2, 17);

					// The focus rectangle is drawn only while this widget holds focus.
					if (s.getFocus() == this && i == selected) {
						g.setStrokeStyle(1);
						g.drawRect(offsetX + 2, 1, itemW - 5, getHeight() - 3);
						g.setStrokeStyle(0);
					}

					offsetX+= itemW;
				}

				// Scroll arrows appear only on a narrowed strip, and each can be hidden with its
				// show flag.
				if (scrollPos> 0) {
					if (showRightArrow) {
						ImageManager.drawImage(ImageLib.teamLrImage, g,
								getWidth()- ImageLib.teamLrImage.getWidth()- horizArrowPhase,
									(getHeight()- ImageLib.teamLrImage.getHeight() >> 1),
										2);
					}

					if (showLeftArrow) {
						ImageManager.drawImage(ImageLib.teamLrImage, g,
									horizArrowPhase,
										(getHeight()- ImageLib.teamLrImage.getHeight() >> 1),
											0);
					}

					if (horizArrowPhase > 2) {
						horizArrowPhase = 0;
					}
					else {
						horizArrowPhase++;
					}
				}
			}
		}catch (Throwable t) {}
	}

	public void setItems(String[] items) {
		this.items = items;
		// Keeps the caller's array itself and enables every item; the layout is not recomputed.
		enabled2 = new boolean[items.length];
		for (int i = 0; i < enabled2.length; i++) {
			enabled2[i] = true;
		}
	}

	public boolean isGrid() {
		return mode2 == MODE_GRID;
	}

	@Override
	public boolean handlePress(int x, int y) {
		// Records the press point and re-arms the one-page drag flip before the base class handles
		// the press.
		pressX = x;
		pressY = y;
		dragHandled = false;
		return super.handlePress(x, y);
	}

	@Override
	public boolean handleDrag(int x, int y, int deltaX, int deltaY) {
		// In list mode a drag follows the row under the pointer directly.
		int idx = (y / cellHeight + selIndex);
		if (mode2 == MODE_LIST && idx >= 0 && idx < items.length) {
			selected = idx;
		}
		else if (mode2 == MODE_GRID && !dragHandled &&
		         Geometry.distanceSquared(x, y, pressX, pressY) > 900) {
			// Grid drag: once the pointer is more than 30 px from the press (900 is 30 squared),
			// the grid moves one page per press. A downward drag goes forward a page, or back when
			// isClickable() is true.
			if (y > pressY) {
				moveBy(isClickable() ? -pageSize() : pageSize(), true);
			}
			else {
				moveBy(isClickable() ? pageSize() : -pageSize(), true);
			}
			dragHandled = true;
		}
		return true;
	}

	@Override
	public boolean handleKey(int x, int y, boolean ps) {
		if (mode2 == MODE_LIST) {
			int idx = (y - yOffset) / cellHeight + selIndex;
			if (idx >= 0 && idx < items.length) {
				selected = idx;
				if (listener != null && enabled2[selected]) {
					listener.onFocus(this);
				}
				return true;
			}
		}
		else if (mode2 == MODE_SELECTOR) {
			// Repeats paint's selector geometry, including the shift of a scrolled strip, so a tap
			// at x picks the cell drawn there.
			int idx = getWidth() / items.length;
			int startIndex = 0;
			if (scrollPos > 0) {
				int itemAmount = getWidth() / (scrollPos / items.length);
				idx = getWidth() / itemAmount;
				startIndex = (selected >= itemAmount) ? (1 + selected - itemAmount) : 0;
			}

			idx = x / idx + startIndex;
			if (idx >= 0 && idx < items.length) {
				selected = idx;
				if (listener != null && enabled2[selected]) {
					listener.onFocus(this);
				}

				return true;
			}
		}
		else if (mode2 == MODE_GRID) {
			// A pointer more than 30 px from the press point counts as a drag and is consumed
			// without picking.
			if (Geometry.distanceSquared(x,
				y,
				pressX,
				pressY) > 900) {
				return true;
			}

			int cellWidth = this.cellWidth;
			int cellHeight = this.cellHeight;

			// The cell index is the column plus the row times columns within the page, offset by
			// the page start.
			int idx = (x / cellWidth +
				(y / cellHeight) * columns) + pageStart();
			if (idx >= 0 && idx < items.length) {
				// Selection moves even onto a disabled item; only the listener call is withheld.
				selected = idx;
				if (listener != null && enabled2[selected]) {
					listener.onFocus(this);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean handleTimer(long arg, int handler) {
		// The low 32 bits hold the key code and the high 32 bits the key state. Number keys act on
		// state 0, and arrows act on any positive state.
		int keyCode = (int) arg;
		int key     = (int) (arg >> 32);

		if (mode2 == MODE_GRID)
		{
			int pageStart = pageStart();

			// digits, '*' and '#' pick a slot on the current page
			if (numbered && ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35)) {
				if (key == 0) {
					int slot;
					if (items.length == 12) {
						// Inverse of paint's labels: '1'..'9' give slots 0..8, and '0', '*' and
						// '#' give 9..11 in the order paint used for this item count.
						slot = (keyCode == 48) ? 10 : ((keyCode == 42) ? 9 : ((keyCode == 35) ? 11 : (keyCode - 49)));
					}
					else {
						slot = (keyCode == 48) ? 9 : ((keyCode == 42) ? 10 : ((keyCode == 35) ? 11 : (keyCode - 49)));
					}
					// Slots are relative to the current page. A slot that is out of range or
					// disabled is ignored, but the key is still consumed.
					slot += pageStart;

					if (slot < items.length && enabled2[slot]) {
						selected = slot;
						if (listener != null) {
							listener.onFocus(this);
						}
					}
				}
				return true;
			}

			// Handlers 2 and 5 step by one item, 1 and 6 step by a row, and 8 reports the current
			// item if it is enabled. Any other handler returns false.
			switch (handler) {

			case 2:
				if (key > 0) {
					moveBy(-1, false);
				}
				return true;

			case 5:
				if (key > 0) {
					moveBy(1, false);
				}
				return true;

			case 1:
				if (key > 0) {
					moveBy(-columns, true);
				}
				return true;

			case 6:
				if (key > 0) {
					moveBy(columns, true);
				}
				return true;

			case 8:
				if (key == 0 && listener != null && enabled2[selected]) {
					listener.onFocus(this);
				}
				return true;

			default:
				break;
			}
		}
		else if (mode2 == MODE_LIST) {
			if (numbered && keyCode >= '0' && keyCode <= '9') {
				if (key == 0) {
					// '1'..'9' pick items 0..8 and '0' picks item 9, counted from the start of the
					// list.
					int slot = keyCode == '0' ? 9 : (keyCode - '1');
					if (slot < items.length && enabled2[slot]) {
						selected = slot;
						if (listener != null) {
							listener.onFocus(this);
						}
					}
				}
				return true;
			}

			switch (handler) {

			case 1:
				if (key > 0) {
					selectPrevious();
				}
				return true;

			case 6:
				if (key > 0) {
					selectNext();
				}
				return true;

			case 8:
				if (key == 0 && listener != null && enabled2[selected]) {
					listener.onFocus(this);
				}
				return true;

			default:
				break;
			}
		}
		else if (mode2 == MODE_SELECTOR) {
			// Only handlers 2 and 5 act. The listener hears about a change only when it lands on
			// an enabled item.
			boolean ret_value = true;
			int old_selected = getSelected();

			switch(handler) {

			case 2:
				if (key > 0) {
					selectPrevious();
				}
			break;

			case 5:
				if (key > 0) {
					selectNext();
				}
			break;

			default:
				ret_value = false;
				break;
			}

			if ((old_selected != getSelected()) &&
				listener != null && enabled2[selected]) {

				listener.onFocus(this);
			}

			return ret_value;
		}

		return false;
	}

	public int getSelected() {
		return selected;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSelectedItem() {
		return items[selected];
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * No range check; paint and handleTimer derive the page from this value.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setNumbered(boolean numbered) {
		this.numbered = numbered;
	}

	public String getItem(int index) {
		return items[index];
	}

	public int pageOf(int index) {
		// The page number is 1-based to match pageCount; with a page size of 12, index 12 is on
		// page 2.
		return index / pageSize() + 1;
	}

	@Override
	public boolean isFocusable() {
		return interactive;
	}

	public int getItemCount() {
		return items.length;
	}


	/**
	 * Steps back with wraparound until it reaches an enabled item, trying at most one full lap. If
	 * no item is enabled, the lap ends where it started; an empty list leaves selected unchanged.
	 */
	public int selectPrevious() {
		for (int i=0; i<getItemCount(); ++i) {
			if (selected > 0) {
				--selected;
			} else {
				selected = (getItemCount()-1);
			}

			if (enabled2[selected]) {
				break;
			}
		}
		return selected;
	}

	/**
	 * Mirror of selectPrevious going forward: from the last item it wraps to 0.
	 */
	public int selectNext() {

		for (int i=0; i<getItemCount(); ++i) {
			if (selected < (getItemCount() - 1)) {
				++selected;
			} else {
				selected = 0;
			}

			if (enabled2[selected]) {
				break;
			}
		}

		return selected;
	}

	public String[] getItems() {
		return items;
	}

	public boolean[] getEnabled() {
		return enabled2;
	}

	public String getTitle() {
		return title;
	}
}
