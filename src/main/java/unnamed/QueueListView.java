/*
 * Draws the chat messages held by the shared ChatManager as a scrolling list anchored to the
 * bottom. Each message is rendered into a cached TextBox, and its height is stored in its slot.
 * The manager's getDelay index marks the selected message and getCurrentPenalty is the scroll
 * offset; paint also clears the current channel's sent flag. Up and down events move the selection
 * through the manager, then keepInBounds scrolls it into view and offsetY is written back.
 * Pressing the already selected message, or a type 8 or 9 event, notifies the listener.
 */
package unnamed;

public class QueueListView extends ScrollPane
{

	private static final String[] labels = { Strings.districtTag,
			Strings.worldTag, Strings.privateTag, Strings.groupTag,
			Strings.helpTag, Strings.arrayTag, Strings.departmentTag };
	/**
	 * Measured once when the class loads and again by each constructor.
	 */
	private static int firstLabelWidth = Theme.font.measureWidth(labels[0]);

	/**
	 * Maps a message type to its text colour; types 1 to 6 each have their own colour, and any
	 * other type gets 0xD9C8B7.
	 */
	public static int colorFor(int type)
	{
		return type == 3 ? 0x1FC80 : type == 2 ? 0xFF8040 : type == 5 ? 0xA8FF7D
				: type == 4 ? 0x2F4F6 : type == 1 ? 0xffff00 : type == 6 ? 0xff0000
						: 0xD9C8B7;
	}

	/**
	 * Builds the message's TextBox on first use, draws it only when graphics is given, and returns
	 * the message's height, so null graphics just measures. A null message returns 0.
	 */
	public static int drawItem(Graphics graphics, ChatMessage item, int x, int y,
			int width, int height)
	{

		if (item == null)
		{
			return 0;
		}

		if (item.payload == null)
		{
			createItemView(item, width);
		}

		if (graphics != null)
		{

			TextBox box = (TextBox) item.payload;

			if (box != null)
			{
				box.drawRange(graphics, x, y, width, height);
			}

		}

		return item.slot;
	}

	/**
	 * Builds rich text coloured by the message type and prefixed with that type's label, then
	 * stores the box and its total height on the message. Any failure is swallowed, which leaves
	 * payload null and slot unchanged.
	 */
	public static void createItemView(ChatMessage item, int width)
	{

		try
		{

			TextBox box = new TextBox(width, 50, "", 0xFF0000);
			int color = colorFor(item.getType());
			TokenStream text = RichTextParser.buildRichText(item, new Integer(color),
					labels[item.getType()], ImageLib.faceIds);
			box.setRichText(text);
			item.payload = box;
			item.slot = box.getTotalHeight();

		} catch (Throwable e)
		{
		}
	}
	private FocusListener listener;
	private GameView menuData;
	private int selectedY = 0;
	private ChatManager session;
	private int scrollOffset = 0;

	public QueueListView(int x, int y, int width, int height,
			FocusListener listener, GameView menuData)
	{

		super(x, y, width, height);
		this.session = ChatManager.getInstance();
		this.listener = listener;
		this.menuData = menuData;
		firstLabelWidth = Theme.font.measureWidth(labels[0]);
	}

	/**
	 * Draws a 3-pixel track on the right edge only when the content is taller than the view. The
	 * thumb's top is start scaled by viewHeight/total, e.g. total 400, view 200 and start 100 put
	 * it at y 50, with height 200*200/400+3 = 103.
	 */
	protected void drawScrollbar(Graphics graphics, int total,
			int start, int color)
	{
		int viewHeight = getHeight();
		if (total <= 0)
			;
		else if (total > viewHeight)
		{
			graphics.setColor(0x504333);
			graphics.fillRect(getWidth() - 3, 0, 3, viewHeight);
			graphics.setColor(0xB3B2B0);
			graphics.fillRect(getWidth() - 3, viewHeight * start / total, 3,
					viewHeight * getHeight() / total + 3);
		}
	}

	@Override
	protected void paint(Graphics graphics, Window window)
	{

		try
		{

			session.sentFlags[session.getChannel()] = false;
			// First pass: scrollY becomes minus the total height of all messages, measuring any
			// that are not yet sized. With 300 pixels of messages in a 200-pixel view, the first
			// item therefore starts at y -100.
			int scrollY = 0;

			for (int index = 0; index < session.getCount(); index++)
			{

				if (session.getMessage(index) != null)
				{

					if (session.getMessage(index).slot == 0)
					{
						session.getMessage(index).slot = drawItem(null,
								session.getMessage(index), 0, 0, getWidth(), getHeight());
					}

					scrollY -= session.getMessage(index).slot;
				}
			}

			// Second pass finds the top of the selected message before any scroll offset is
			// applied.
			int itemY = getHeight() + scrollY;

			for (int index = 0; index < session.getCount(); index++)
			{

				if (session.getMessage(index) != null)
				{

					if (session.getDelay() == index)
					{
						selectedY = itemY;
						break;
					}

					itemY += session.getMessage(index).slot;
				}
			}

			if (session.getCurrentMessage() != null)
			{
				int slot = session.getCurrentMessage().slot;
				// Scrolls so that the selected message is visible, then stores the resulting
				// offsetY as the manager's scroll offset.
				keepInBounds(new Bounds(0, selectedY, getWidth() - 24, slot));
				session.setPenalty(offsetY);
			}

			int drawY = getHeight() + scrollY;

			for (int index = 0; index < session.getCount(); index++)
			{

				if (session.getMessage(index) != null)
				{
					graphics.setColor(0xFFFFFF);

					if (session.getDelay() == index)
					{
						graphics.setColor(0x4F3B3B);
						selectedY = drawY;
						graphics.fillRect(0, drawY + session.getCurrentPenalty(),
								getWidth() - 1,
								session.getMessage(index).slot - 1);
					}

					// Only messages that overlap the visible band are drawn, but the others still
					// advance drawY.
					if (drawY + session.getCurrentPenalty()
							+ session.getMessage(index).slot >= 0
							&& drawY + session.getCurrentPenalty() <= getHeight())
					{
						drawItem(graphics, session.getMessage(index), 2,
								drawY + session.getCurrentPenalty(), getWidth(), getHeight());
					}

					drawY += session.getMessage(index).slot;
				}
			}

			// The start passed in is the total content height minus the scroll offset minus the
			// view height.
			drawScrollbar(graphics, -scrollY, -scrollY - session.getCurrentPenalty()
					- getHeight(), 0xFF00);

		} catch (Throwable e)
		{
		}
	}

	protected void onSelect()
	{
	}

	@Override
	public boolean handleDrag(int x, int y, int dx, int dy)
	{
		int total = 0;
		for (int index = 0; index < session.getCount(); index++)
		{
			total += session.getMessage(index).slot;
		}
		if (total > getHeight())
		{
			// Scrolls one step for each font height dragged, once the drag has moved more than a
			// font height from startY, e.g. with a 12-pixel font a -30 drag gives 2 steps. The
			// direction is flipped by isClickable.
			int delta = y - startY;
			if (delta > Theme.fontHeight || delta < -Theme.fontHeight)
			{
				startY = y;
				int steps = Math.abs(delta) / Theme.fontHeight;
				if (steps < 1)
					steps = 1;
				int type;
				if (isClickable())
				{
					type = delta < 0 ? 1 : 6;
				} else
				{
					type = delta > 0 ? 1 : 6;
				}
				for (int index = 0; index < steps; index++)
					handleTimer(0, type);
			}
		}
		return true;
	}

	@Override
	public boolean handleKey(int x, int y, boolean pressed)
	{

		// Hit-tests the press against the same bottom-anchored layout that paint uses, shifted by
		// the scroll offset.
		int offset = session.getCurrentPenalty();
		int span = 0;

		for (int index = 0; index < session.getCount(); index++)
		{
			span -= session.getMessage(index).slot;
		}

		int itemY = getHeight() + span;

		for (int index = 0; index < session.getCount(); index++)
		{

			if (y >= offset + itemY
					&& y < offset + itemY + session.getMessage(index).slot)
			{
				selectedY = itemY;

				// A first press selects the message; a press on the message that is already
				// selected notifies the listener.
				if (session.getDelay() != index)
					session.setTimeout(index);
				else
				{
					notifyListener();
				}

				int slot = session.getCurrentMessage().slot;

				keepInBounds(new Bounds(0, selectedY - slot, getWidth() - 24, slot));
				session.setPenalty(offsetY);
				updateSelection(false);
				break;

			}

			itemY += session.getMessage(index).slot;
		}

		return true;
	}

	@Override
	protected boolean handleTimer(long id, int type)
	{
		// Event ids 49 to 55 and id 35, and types 2 and 5, are returned as not consumed.
		if ((int) (id) >= 49 && (int) (id) <= 55)
		{
			return false;
		}
		if (type == 2 || type == 5 || (int) id == 35)
		{
			return false;
		}

		if (type == 1)
		{
			// The selection only moves when the upper 32 bits of the id are zero.
			if (id >>> 32 == 0)
			{
				if (session.decrementCurrentDelay())
				{
					int slot = session.getCurrentMessage().slot;
					keepInBounds(new Bounds(0, selectedY - slot, getWidth() - 24, slot));
					session.setPenalty(offsetY);
					updateSelection(false);
				}
			}
		} else if (type == 6)
		{
			int currentSlot = 0;
			if (session.getCurrentMessage() != null)
			{
				currentSlot = session.getCurrentMessage().slot;
			}

			if (id >>> 32 == 0)
			{
				if (session.incrementCurrentDelay())
				{
					int slot = session.getCurrentMessage().slot;
					// When moving down, the new message's top is the old selection's top plus the
					// old message's height.
					keepInBounds(new Bounds(0, currentSlot + selectedY, getWidth()
							- 24, slot));
					session.setPenalty(offsetY);
					updateSelection(false);
				}
			}
		}

		else if (type == 8 || type == 9)
		{
			if (id >>> 32 == 0)
			{
				notifyListener();
			}
		}

		return true;
	}

	public final void notifyListener()
	{
		if (listener != null)
		{
			listener.onFocus(this);
		} else
		{
			onSelect();
		}
	}

	public void updateSelection(boolean force)
	{

		if (getParent() == null)
		{
			return;
		}

		TitledWindow alert = (TitledWindow) getRootFrame();

		if (alert == null || alert.getFocus() != this)
		{
			return;
		}

		// Unless this is forced while the dragger is in state 1, the dragger is cleared to no
		// target and state 0.
		if (!force || alert.getDragger().getState() != 1)
		{
			alert.getDragger().setTarget(null);
			alert.getDragger().setState(0);
			return;
		}

		SenderInfo info = ChatManager.getInstance().getCurrentSender();

		if (info == null)
		{
			return;
		}

		Account object = ItemRegistry.instance.getById(info.getId());

		// When the sender's account is unknown or not in the info cache, a lookup message for the
		// sender id is set on menuData. The dragger still receives the account even when it is
		// null.
		if (object == null || !EntryCache.infoCache.containsKey(object))
		{
			menuData.setSelection(
					MessageCodec.createLongMessage(info.getId()),
					false);
		}

		alert.getDragger().setTarget(object);
	}

	@Override
	public boolean isFocusable()
	{
		return true;
	}
}
