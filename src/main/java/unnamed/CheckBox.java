/*
 * A focusable widget that draws one frame of a two-frame box image and a label to its right. Any
 * key, a tap or a fire release flips the checked state and tells the listener through onFocus,
 * while setChecked changes the state without telling it. The size is fixed at construction from
 * the label width and Theme.minWidth.
 */
package unnamed;

public class CheckBox extends Widget
{

	private boolean checked;
	private FocusListener listener;
	private final int boxLeft = 2;
	private final int boxWidth = 14;
	private final int boxHeight = 14;
	private int textColor = 0xFFFFFF;
	private String label;

	public CheckBox(String label)
	{
		this.label = label;
		// Width leaves room for the box image, its left inset and a small gap after the label.
		setWidth(Theme.font.measureWidth(label) + 16 + boxLeft + 5);
		// Height is Theme.minWidth plus 2 px above and below.
		setHeight(Theme.minWidth + (boxLeft * 2));
	}

	/**
	 * The image holds two frames side by side. Checked takes the left frame, unchecked the one at
	 * x = width.
	 */
	private void drawBox(Graphics graphics, int x, int y,
			boolean position, int width, int height)
	{
		ImageManager.drawImageClipped(ImageLib.autoImage, graphics,
				position ? 0 : width, 0, width, height, x, y);
	}

	@Override
	protected void paint(Graphics graphics, Window window)
	{
		int halfWidth = 5;
		int imageHeight = 0;

		if (window.getFocus() == this)
		{
			graphics.setColor(0xDAC9B9);
			// The focus outline is drawn 1 px inside the widget's bounds.
			graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}

		if (ImageLib.autoImage != null)
		{
			// Each frame is half the image width, since the two frames sit side by side.
			halfWidth = ImageLib.autoImage.getWidth() / 2;
			imageHeight = ImageLib.autoImage.getHeight();
		} else
		{
			// Without the image a 5 by 5 frame size is used.
			imageHeight = 5;
		}

		// Subtraction binds tighter than the shift, so this is ((height - 14) >> 1) - 2; a height
		// of 20 gives 1.
		int boxY = (getHeight() - boxHeight >> 1) - boxLeft;

		drawBox(graphics, boxLeft, boxY, checked, halfWidth, imageHeight);
		graphics.setColor(textColor);
		// The label starts at x 16, just after the box, at the same y; anchor 20 is TOP | LEFT in
		// MIDP Graphics.
		graphics.drawString(label, boxWidth + boxLeft, boxY,
				20);
	}

	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public boolean handleKey(int x, int y, boolean press)
	{
		// Any key or touch toggles the box and notifies the listener.
		checked = !checked;
		// Any key or tap reaches here, whatever the key, so there is no way to press without
		// toggling.
		if (listener != null)
		{
			listener.onFocus(this);
		}
		return true;
	}

	@Override
	protected boolean handleTimer(long data, int type)
	{

		// Type 8 is always consumed, but it toggles only when the high 32 bits of data are zero.
		if (type == 8)
		{

			if (data >> 32 == 0)
			{
				checked = !checked;

				if (listener != null)
				{
					listener.onFocus(this);
				}

			}

			return true;
		}

		return false;
	}

	public void setChecked(boolean check)
	{
		// Changes the state silently, for initial values set by the window that owns the box.
		checked = check;
	}

	@Override
	public boolean isFocusable()
	{
		return true;
	}

}
