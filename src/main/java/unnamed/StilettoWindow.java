/*
 * A dialog for picking a target and filling up to maxSlots item slots from a list of the player's
 * front-track items, then sending the chosen slot indices and item ids through the parent view.
 * The constructor lays out the target slot, the slot row, two text lines, a confirm button, the
 * option list and a selector, with positions that differ between wide and narrow layouts. Picking
 * an item in the select tab calls applyTo, which fills slots in order and advances filled; confirm
 * (button id 1) encodes every slot's index and id. The slots, filled, maxSlots, count and
 * groupName fields are shared by applyTo, reset, rebuildSlots and updateLabels, and rebuildSlots
 * must run again whenever maxSlots or the slot contents change.
 */
package unnamed;

public class StilettoWindow extends TitledWindow implements ProgressHandler
{
	/**
	 * Item slots.
	 */
	SingleArticleView[] slots;
	/**
	 * Texts for the first line below the slots, indexed by filled - 1, so the label follows how
	 * many slots are filled.
	 */
	public String[] labels;

	/**
	 * Grid of the player's items to choose from.
	 */
	ListBox optionList = null;
	
	/**
	 * Vertical position of the slots.
	 */
	private int slotsY = 0;

	/**
	 * Value shown in the second text line.
	 */
	public int count = 0;
	
	/**
	 * Name of the object the current selection belongs to.
	 */
	public String groupName = Strings.groupDefault;
	
	/**
	 * Number of slots.
	 */
	public int maxSlots = 5;
	
	/**
	 * Filled slots in list.
	 */
	public int filled = 0;
	
	private final int primaryTab = 1;
	
	private final int secondaryTab = 2;
	
	/**
	 * Object types that may be placed in the slots.
	 * When null or empty, nothing may be placed.
	 * (Default null)
	 */
	public byte[] excludedTypes = null;
	
	/**
	 * Player whose items are used.
	 */
	private Ship player;
	
	/**
	 * Parent view used to send requests.
	 */
	private GameView parentWindow;

	/**
	 * Slot showing the chosen target.
	 */
	SingleArticleView targetSlot;
	
	/**
	 * Text lines below the slots.
	 */
	TextItem[] buttons;

	/**
	 * User interface constructor.
	 * @param player player whose items are used.
	 * @param title dialog title.
	 * @param parentWindow parent view.
	 */
	public StilettoWindow(Ship player, String title, GameView parentWindow)
	{
		super(title);

		this.player = player;
		this.parentWindow = parentWindow;
		
		setTitle(title);

		name = title;
		
		typeName = "StilettoWindow";
		
		boolean wide = isWide();

		// Layout runs top to bottom, with ypos advancing past each added widget, starting below
		// the title bar.
		int ypos = bottomBarHeight;
		
		targetSlot = new SingleArticleView(-1, 0, this, 2, parentWindow);
			
		targetSlot.setY(ypos);
		targetSlot.setX(10);
		targetSlot.setText2(Strings.pickPrompt);
		targetSlot.setWidth(getPreferredWidth());
		
		addChild(targetSlot);
		
		ypos += targetSlot.getHeight();
		
		addChild(new Separator(ypos, getWidth()));
		
		ypos += 10;
		
		slotsY = ypos;

		// Runs before buttons exist, so its updateLabels call skips the text lines; slots[0] is
		// read next, so maxSlots must be at least 1.
		rebuildSlots();

		ypos += slots[0].getHeight();

		buttons = new TextItem[]{new TextItem(Strings.noneSelected), new TextItem(Strings.zeroGoldNote)};
		
		// Only the first line advances ypos, so in the narrow layout the confirm button shares the
		// row of the second line.
		for (int i = 0; i < 2; ++i)
		{
			buttons[i].setY(ypos);
			buttons[i].setX(8);
			
			addChild(buttons[i]);

			if (i == 0)
			{
				ypos += buttons[i].getHeight();
			}
		}

		buttons[0].setWidth(getPreferredWidth());

		AlertButton confirmButton = new AlertButton(Strings.confirmButtonText, this, 1);

		int optionY = 0;
			
		if (!wide)
		{
			confirmButton.setY(ypos);
			
			// Centres the button in the right half of the window: width 240 and button width 60
			// give 120 + (60 - 30) = 150, so the button spans 150 to 210 around the three-quarter
			// mark 180.
			confirmButton.setX(getWidth() / 2 + ((getWidth() / 2 / 2) - (confirmButton.getWidth() / 2)));

			addChild(confirmButton);
			
			ypos += confirmButton.getHeight() + 2;
			
			addChild(new Separator(ypos, getWidth()));

			ypos += 8;
			
			optionY = ypos;
		}
		else
		{
			confirmButton.setY(buttons[1].getY() + buttons[1].getHeight() + 5);
			
			confirmButton.setX(buttons[1].getX() + 5);

			addChild(confirmButton);

			ypos += confirmButton.getHeight() + 2;
			
			optionY = ypos;
		}

		String[] tabs = new String[]{Strings.tabSelect, Strings.tabView};

		Selector th = new Selector(player, true, false, false);
		
		setLeftIcon(17);
		
		th.setX(8);
		// Pins the selector to the bottom of the parent view, above a row of buttonHeight plus an
		// 8-pixel margin.
		th.setY(parentWindow.getHeight() - 8 - buttonHeight - th.getHeight());

		optionList = new ListBox(player.getFrontTrack(), tabs, tabs, tabs, this, null);

		if (!wide)
		{
			optionList.setX(15);
			optionList.setY(optionY);
			
			optionList.setWidth(getWidth() - 30);
			// The list fills the gap between the area above it and the selector's top edge.
			optionList.setHeight(th.getY() - optionY);
		}
		else
		{
			// In the wide layout the list sits in the right half, beside the slots rather than
			// below them.
			optionList.setX(getWidth() / 2 + 10);
			optionList.setY(slotsY);
			
			optionList.setWidth(getPreferredWidth() / 2 - 15);
			optionList.setHeight(getHeight() - th.getHeight() - 5 - slotsY - 8 - buttonHeight);
		}
		
		addChild(optionList);

		addChild(th);
		
		// The back key maps to button id 55, which onFocus handles.
		bindKey(-7, new AlertButton("", this, 55));
		
		dispatchDefault();
	}

	/**
	 * Recreate the slot views, keeping the item ids of the old slots, and refresh the labels.
	 */
	private void rebuildSlots()
	{
		// Old slot views are removed as children first, so repeated rebuilds do not stack views;
		// their ids and indices are copied into the new slots when set, and any beyond the new
		// maxSlots are dropped.
		SingleArticleView[] oldSlots = slots;

		if (oldSlots != null)
		{
			for (int i = 0; i < oldSlots.length; ++i)
			{
				removeChild(oldSlots[i]);
			}
		}

		slots = new SingleArticleView[maxSlots];

		for (int i = 0; i < slots.length; ++i)
		{
			slots[i] = new SingleArticleView(-1, 0, this, 0, parentWindow);

			if (oldSlots != null && i < oldSlots.length)
			{
				if (oldSlots[i].objectId != -1)
				{
					slots[i].objectId = oldSlots[i].objectId;

					slots[i].setIndex(oldSlots[i].getIndex());
				}
			}

			slots[i].setY(slotsY);
			
			// Slots are laid out in a row spaced by the first slot's width plus 1, e.g. width 40
			// puts slot 2 at x = 92.
			slots[i].setX((slots[0].getWidth() + 1) * i + 10);

			slots[i].focusable = false;

			addChild(slots[i]);
		}

		updateLabels();
	}
	
	private void updateLabels()
	{
		if (buttons != null)
		{
			// With nothing filled, or filled outside 1..maxSlots, the line shows the none-selected
			// text.
			String s = (labels != null && filled - 1 >= 0 && filled - 1 < maxSlots) ? labels[filled - 1] : Strings.noneSelected;

			buttons[0].setText(s);

			buttons[1].setText(Strings.countPrefix + count + Strings.goldSuffix);
		}
	}

	/**
	 * Clear data.
	 */
	public void reset()
	{
		// groupName is left unchanged here; applyTo sets it right after calling reset.
		targetSlot.objectId = -1;
		targetSlot.setText2(Strings.pickPrompt);
		targetSlot.setWidth(getPreferredWidth());
		
		filled = 0;
		maxSlots = 5;
		
		count = 0;
		
		for (int i = 0; i < slots.length; ++i)
		{
			// Ids are cleared before rebuildSlots so the rebuild carries no old item over into the
			// new slots.
			slots[i].objectId = -1;
		}
		
		rebuildSlots();
		
		player.getFrontTrack().clearFlags();
	}
	
	@Override
	public String getLabel(LinkRef f)
	{
		return null;
	}
	
	@Override
	public void onFocus(Widget w)
	{
		if (w instanceof AlertButton)
		{
			switch (((AlertButton)w).getId())
			{
				case 53:
				{
					detachDialog();
				
					break;
				}

				case 55:
				{
					// Back first leaves drag state 1, set by button id 2; only a second press
					// clears the data and closes the dialog.
					if (dragger.getState() == 1)
					{
						dragger.setState(0);
						optionList.refreshTooltip();
					}
					else
					{
						reset();

						dismissTop();
					}
					
					break;
				}

				// Send the selected slots.
				case 1:
				{
					if (filled == 0)
					{
						addChild(new AlertWindow(Strings.noneSelected, true));
					}
					else
					{
						// Every slot is sent, including empty ones, which carry their default
						// index and id -1.
						int[] indexed = new int[slots.length];
						
						long[] gameItemIds = new long[slots.length];
						
						for (int i = 0; i < slots.length; ++i)
						{
							indexed[i] = slots[i].getIndex();
							
							gameItemIds[i] = slots[i].objectId;
						}
							
						parentWindow.setSelection(MessageCodec.encodeIntAndLongArrays(indexed, gameItemIds), false);
					}

					break;
				}
				
				case 2:
				{
					dragger.setState(1);

					targetSlot.updateTooltip();
					
					break;
				}
				
				default:
				{
					break;
				}
			}
		}
	}
	
	@Override
	public void applyTo(Selection grid, int index, String modeTitle, int modeIcon)
	{
		LinkRef[] ary = grid.getFrames();

		Account ndt = ItemRegistry.instance.getById(ary[index].id);

		if (ndt != null)
		{
			// Tooltip
			if (modeTitle.equals(Strings.tabView))
			{
				optionList.toggleTooltip();
			}
			else if (modeTitle.equals(Strings.tabSelect))
			{
				// isValid is false only for items whose mode is listed in excludedTypes, so only
				// those items fill slots; with excludedTypes null or empty, every pick gets the
				// invalid-item alert.
				if (!isValid(ary[index]))
				{
					// Picking an item of a different name, or the first pick, clears the slots,
					// restores maxSlots to 5, starts a new group and sends the single index and
					// id.
					if (!groupName.equals(ndt.getName()) || filled == 0)
					{
						reset();
						
						groupName = ndt.getName();

						parentWindow.setSelection(MessageCodec.encodeIntAndLong(index, ndt.getId()), false);
					}

					if (filled < maxSlots)
					{
						slots[filled].objectId = ndt.getId();
						slots[filled].setIndex(index);

						++filled;

						updateLabels();

						// An item counted once is marked loaded at once; otherwise it is marked
						// once filled reaches the track's count at that index, e.g. count 3 is
						// marked on the third fill.
						if (ndt.getCount() == 1)
						{
							ary[index].loaded = true;
						}
						else
						{
							// Mark loaded once as many slots are filled as the track holds of it.
							if (player.getFrontTrack().getCount(index) <= filled)
							{
								ary[index].loaded = true;
							}
						}
					}
					else
					{
						addChild(new AlertWindow(Strings.slotsFullText, true));
					}
				}
				else
				{
					addChild(new AlertWindow(Strings.invalidItemText, true));
				}
			}
		}
	}

	@Override
	public Object getValue(LinkRef f)
	{
		// Returns the registry entry for the frame, or null for id -1 or an unknown id; if the
		// info cache has no entry yet, a request for its details goes to the parent view.
		Account n = ItemRegistry.instance.getById(f.id);

		if (n != null && f.id != -1)
		{
			if (EntryCache.infoCache.get(n) == null)
			{
				parentWindow.setSelection(MessageCodec.createLongMessage(n.getId()), false);
			}
		}
		else
		{
			n = null;
		}

		return n;
	}

	/**
	 * Returns false only if the frame's object has one of the types in excludedTypes.
	 */
	@Override
	public boolean isValid(LinkRef f)
	{
		Account n = ItemRegistry.instance.getById(f.id);
		
		// Null or empty excludedTypes, or an unknown id, leaves the frame valid.
		if (excludedTypes != null && excludedTypes.length != 0 && n != null)
		{
			for (int i = 0; i < excludedTypes.length; ++i)
			{
				if (n.getMode() == excludedTypes[i])
				{
					return false;
				}
			}

			return true;
		}
		
		return true;
	}
	
	@Override
	public Image getIcon(LinkRef f)
	{
		return null;
	}
	
	public void setTargetId(long itemId)
	{
		targetSlot.objectId = itemId;
		
		targetSlot.flagged = true;
		
		targetSlot.setText("");
		
		// Rebuilding keeps the slot ids and refreshes the labels.
		rebuildSlots();
	}
}
