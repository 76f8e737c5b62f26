/*
 * Keeps one highlighted line in a text box and moves it with arrow and page events, pointer taps
 * and drags. Each change to selectedIndex that moves it asks the parent window to scroll
 * getNode(), the selected line's bounds, into view. drawBorder paints the highlight bar only while
 * this box has focus. Line height, line count and scroll offset come from TextBox.
 */
package unnamed;

public class CursorList extends TextBox {

	private int selectedIndex;
	private int highlightColor = 0x4F3B3B;

	public CursorList(int mode, int width )
	{
		this(mode, width, "", 0);
	}

	public CursorList(int mode, int width, String text, int sizeHints)
	{
		super(mode, width, text, sizeHints);
	}

	public void setSelectedIndex(int selectedIndex) {

		this.selectedIndex = selectedIndex;
		// No range check here: the index should lie in 0..lineCount-1, or the bar and the scroll
		// target fall outside the text.
		parent.keepInBounds(getNode());
	}

	int lastPointerY = -1;

	@Override
	public boolean handleDrag(int x, int y, int deltaX, int deltaY) {
		int delta = y - lastPointerY;

		// Acts only after the pointer has moved a full line since the last step, so a slow drag
		// scrolls in whole-line steps.
		if (delta >= lineHeight
			|| delta <= -lineHeight) {
			lastPointerY = y;

			int contentHeight = getTextHeight();
			int lines = contentHeight / lineHeight;
			// The scroll step is a quarter of the text's line count, and at least 1; for example,
			// 40 lines give a step of 10.
			int jump = lines >> 2;
			if (jump < 1) {
				jump = 1;
			}

			int startTopIndex = (-scrollOffset + lastPointerY) / lineHeight;
			// Direction depends on isClickable(): when it is true, an upward drag moves the target
			// down, and otherwise a downward drag does. The result is clamped to 0..lineCount-1,
			// and only the view moves, not selectedIndex.
			int endTopIndex = isClickable() ?
			                  (delta < 0 ? (startTopIndex + jump < lineCount ? startTopIndex + jump : lineCount - 1) : (startTopIndex > jump ? startTopIndex - jump : 0)) :
			                  (delta > 0 ? (startTopIndex + jump < lineCount ? startTopIndex + jump : lineCount - 1) : (startTopIndex > jump ? startTopIndex - jump : 0));

			parent.keepInBounds(new Bounds(x2,
				this.y + endTopIndex * lineHeight + 2,
				getWidth(),
				lineHeight));
		}

		return true;
	}

	@Override
	public boolean handleKey(int x, int y, boolean ps) {
		// Guards the division; with a line height of 0 the event is left unhandled.
		if (lineHeight > 0) {
			int lineIndex = (y - scrollOffset) / lineHeight;
			if (lineIndex >= 0 && lineIndex < lineCount) {
				selectedIndex = lineIndex;
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean handleTimer(long arg, int handler) {
		// The upper 32 bits carry the key state: single steps need a positive state, and page
		// moves need 0.
		int key = (int)(arg >> 32);
		int oldIndex = selectedIndex;

		boolean handled = true;

		switch (handler) {

		case 1:
			if (selectedIndex > 0) {
				if (key > 0) {
					--selectedIndex;
				}
			}
			else if (key == 1) {
				return false;
			}

			break;

		case 6:
			if (selectedIndex < (lineCount - 1)) {
				if (key > 0) {
					++selectedIndex;
				}
			}
			else if (key == 1) {
				return false;
			}

			break;

		case 2:
			if (key == 0 && selectedIndex > 0) {
				// A page is as many whole lines as fit in the parent's height, and at least 1; for
				// example, height 95 and line height 20 give 4.
				int lines = parent.getHeight() / lineHeight;

				if (lines < 1) {
					lines = 1;
				}

				if (selectedIndex >= lines) {
					selectedIndex -= lines;
				}
				else {
					selectedIndex = 0;
				}
			}
			else if (key == 1) {
				return false;
			}

			break;

		case 5:
			if (key == 0 && selectedIndex < ( lineCount - 1)) {
				int lines = ( parent.getHeight() / lineHeight);

				if (lines < 1) {
					lines = 1;
				}

				if ((selectedIndex + lines) < lineCount) {
					selectedIndex += lines;
				}
				else {
					selectedIndex = lineCount - 1;
				}
			}
			else if (key == 1) {
				return false;
			}

			break;

		default:
			handled = false;
			break;
		}

		if (oldIndex != selectedIndex) {
			parent.keepInBounds(getNode());
		}

		return handled;
	}

	@Override
	protected void drawBorder(Graphics g, Window parent) {
		super.drawBorder(g, parent);

		// The bar sits 2 px in, matching the padding that setLineCount and getNode add.
		if (parent.getFocus() == this) {
			g.setColor(highlightColor);
			g.fillRect(2, 2 + selectedIndex * lineHeight, getTextWidth(), lineHeight);
		}
	}

	@Override
	public void scrollPage(boolean pageUp) {
	}



	@Override
	protected void setLineCount(int count) {
		lineCount = count;
		// The height is the full text plus 2 px of padding above and below, so every line is
		// shown.
		setHeight(getTotalHeight() + 4);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public Bounds getNode() {
		return new Bounds(x2, y + selectedIndex * lineHeight + 2,
			getWidth(), lineHeight + 2 + 2);
	}
}
