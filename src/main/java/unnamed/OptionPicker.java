/*
 * Shows one option at a time from a list of strings, next to an optional title, with arrow images
 * on both sides while it is enabled and has more than one option. Timer events of type 5 and 2
 * step the selection forward or back and tell the listener; they only move when the upper 32 bits
 * hold a positive count, and they wrap at either end. A key press is turned into a forward step.
 * Showing and hiding the picker set and clear the animated flag of the owning text item.
 */
package unnamed;

import java.util.Vector;

public class OptionPicker extends Widget
{

	public TextItem owner;
	/**
	 * Index into options that paint draws; the step code keeps it within 0 to size-1 by wrapping.
	 */
	private int selectedIndex;
	private String title;
	/**
	 * Title width in pixels plus 5, or 0 while no title is set; when it is 0 the title is skipped,
	 * and otherwise the option text is shifted right by half of it.
	 */
	private int titleWidth;
	private boolean enabled5 = true;
	private final int inset = 0;
	protected Vector options;
	public int textColor = 0xFFFFFF;
	public String caption = "";
	private FocusListener listener;

	public OptionPicker(int x, int y, int width, int height,
			FocusListener listener)
	{
		super(x, y, width, height);
		options = new Vector(Defaults.defaultCapacity);
		this.listener = listener;
	}

	public OptionPicker(String title, String[] options,
			FocusListener listener)
	{
		this.options = new Vector(Defaults.defaultCapacity);
		setTitle(title);
		this.listener = listener;
		if (options != null)
		{
			addOptions(options);
		}
	}

	private void drawOption(Object option, Graphics graphics, int x, int y,
			boolean highlight)
	{
		String item = (String) option;

		// The arrows sit half the text width plus 8 pixels to either side of the option text's
		// centre line.
		int arrowOffset = Theme.font.measureWidth(item) / 2 + 8;

		// Only the focused picker gets the highlighted background.
		if (getRootFrame().getFocus() == this)
		{
			graphics.setColor(0x4F4F33);
			graphics.fillRect(x, y, getWidth(), getHeight());
			Theme.getInstance().getSkinPart(getRootFrame().getDepth(), 0, 1)
					.drawTileAt(x, y, getWidth(), getHeight(), graphics);
		}

		graphics.setColor(0xFFFEFF);

		if (titleWidth != 0)
		{
			graphics.drawString(title, getWidth() / 2 - titleWidth / 2
					- ImageLib.teamLrImage.getWidth(),
					(getHeight() - Theme.fontHeight) / 2 + y, 17);
		}

		graphics.setColor(textColor);

		graphics.drawString(item, getWidth() / 2 + titleWidth / 2,
				(getHeight() - Theme.fontHeight) / 2 + y, 17);

		if (enabled5 && options.size() > 1)
		{
			graphics.drawImageAligned(ImageLib.teamLrImage, getWidth() / 2
					+ titleWidth / 2 - arrowOffset, getHeight() / 2 + y, 3);

			ImageManager.drawImage(ImageLib.teamLrImage, graphics, getWidth() / 2
					+ titleWidth / 2 + arrowOffset - ImageLib.teamLrImage.getWidth()
					/ 2, getHeight() / 2 + y - ImageLib.teamLrImage.getHeight() / 2,
					2);
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int index)
	{
		selectedIndex = index;

		if (listener != null)
		{
			listener.onFocus(this);
		}

	}

	public void addOption(String option)
	{
		options.addElement(option);
	}

	@Override
	public void paint(Graphics graphics, Window window)
	{

		if (options == null || options.size() == 0)
		{
			return;
		}

		drawOption(options.elementAt(selectedIndex), graphics, 0, 0, true);
	}

	public void addOptions(String[] options)
	{

		for (int i = 0; i < options.length; i++)
		{
			this.options.addElement(options[i]);
		}

	}

	@Override
	public boolean handleKey(int x, int y, boolean p)
	{
		// A press is reported as a type-5 timer event with count 1 in the upper 32 bits, so
		// tapping advances to the next option just like the forward key.
		return handleTimer(1l << 32, 5);
	}

	@Override
	protected boolean handleTimer(long data, int type)
	{

		if (options == null || options.size() == 0)
		{
			return false;
		}

		// The repeat count travels in the high 32 bits, e.g. data 1L<<32 gives count 1, while data
		// 0 gives 0 and moves nothing.
		int count = (int) (data >> 32);

		switch (type)
		{

		case 1:
		case 6:
			// Types 1 and 6 are returned as not consumed.
			return false;

		case 5:

			if (count > 0)
			{

				if (selectedIndex < options.size() - 1)
				{
					++selectedIndex;
				} else
				{
					// Wraps around: with three options, index 2 goes back to 0, and stepping back
					// from 0 goes to 2.
					selectedIndex = 0;
				}

				if (listener != null)
				{
					listener.onFocus(this);
					return true;
				}

			}
			break;

		case 2:

			if (count > 0)
			{

				if (selectedIndex > 0)
				{
					--selectedIndex;
				} else
				{
					selectedIndex = options.size() - 1;
				}

				if (listener != null)
				{
					listener.onFocus(this);
					return true;
				}

			}
			break;

		default:
			break;
		}

		// Every other case is counted as consumed, including a step taken with no listener set.
		return true;
	}

	public void clearOptions()
	{
		options.removeAllElements();
	}

	public void setTitle(String title)
	{
		this.title = title;

		if (title != null)
		{
			titleWidth = Theme.font.measureWidth(title) + 5;
		}

	}

	public int getOptionCount()
	{
		return options.size();
	}

	public void setEnabled2(boolean enabled)
	{
		this.enabled5 = enabled;
	}

	@Override
	public boolean isFocusable()
	{
		return enabled5;
	}

	@Override
	protected void onShow()
	{
		if (owner != null)
		{
			owner.animated = true;
		}
	}

	@Override
	protected void onHide()
	{
		if (owner != null)
		{
			owner.animated = false;
		}
	}

}
