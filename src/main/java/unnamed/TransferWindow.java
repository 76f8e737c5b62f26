/*
 * A window with three category tabs and a scrollable list, acting as the list's listener, renderer
 * and data source. expand supplies the entries for the selected tab, while getText, getIcon and
 * getHeight draw each entry. Changing tabs, through the tab widget or a held left or right key,
 * scrolls the list back to the top and reloads it. Choosing an entry closes the display window,
 * starts hero navigation toward that entry, skips to path segment 1 when a path exists, and
 * interrupts with the transfer-done text.
 */
package unnamed;

import java.util.Vector;

public class TransferWindow extends TitledWindow
{
	/**
	 * View containing this window.
	 */
	public GameView parent2;
	
	/**
	 * Category tabs choosing which list is shown.
	 */
	public SelectionList categoryTabs;
	
	/**
	 * Scrollable list of entries for the selected tab.
	 */
	public ScrollableItemList itemList;

	/**
	 * User interface constructor.
	 * @param tab initial tab selected.
	 * @param parent view containing this window.
	 */
	public TransferWindow(int tab, GameView parent)
	{
		super(Strings.transferTitle, 7, 1);
		parent2 = parent;
		
		name = Strings.transferTitle;
		
		typeName = "TransferWindow";

		categoryTabs = new SelectionList(1, 0,
				new
				String[]
				{
					Strings.tabBag, 
					"NPC", 
					Strings.tabStorage
				});
			
		categoryTabs.setListener(this);
		
		categoryTabs.setX(8);
		categoryTabs.setY(bottomBarHeight);
		categoryTabs.setWidth(getPreferredWidth());
		categoryTabs.setSelected(tab);
		
		// The list runs from 8 pixels below the tabs to the parent's bottom, minus buttonHeight
		// and two 8-pixel margins for the bottom bar.
		itemList = new ScrollableItemList(8, categoryTabs.getY() + categoryTabs.getHeight() + 8, getPreferredWidth(), parent.getHeight() - (categoryTabs.getY() + categoryTabs.getHeight() + 8) - (buttonHeight + 8 + 8), this);
		
		itemList.setListener(this);
		itemList.setRenderer(this);
		itemList.setData(this);
		itemList.emptyText = Strings.noItemsText;
		
		// Called after listener, renderer and data are set, so the first load already draws
		// through this window's expand.
		itemList.reset();
		
		addChild(new Separator(categoryTabs.getY() + categoryTabs.getHeight(), getWidth()));
		addChild(new Separator(itemList.getY() + itemList.getHeight(), getWidth()));

		addChild(categoryTabs);
		addChild(itemList);
		
		dispatchDefault();
		
		bindKey(-7, new AlertButton("", this, 55));
		
		// A ping message goes to the parent view as soon as the window is built.
		parent.setSelection(MessageCodec.encodePing(), false);
	}
	
	/**
	 * Color for a level compared against the given thresholds.
	 * @param points level thresholds, starting at index 1.
	 * @param level level to classify.
	 * @return display color for the threshold range.
	 */
	public int levelColor(short[] points, int level)
	{
		int r = 0xFF0000;
		
		// Index 0 of points is never read and at least five entries are needed; with ascending
		// thresholds {_, 10, 20, 30, 40}, level 25 falls below points[3] and gives 0xFFF111, and
		// level 40 or above gives grey.
		if (level < points[1])
		{
			r = 0xFF0000;
		}
		else if (level < points[2])
		{
			r = 0xEB6100;
		}
		else if (level < points[3])
		{
			r = 0xFFF111;
		}
		else if (level < points[4])
		{
			r = 0x00FF00;
		}
		else
		{
			r = 0x959595;
		}
		
		return r;
	}

	@Override
	public void onFocus(Widget widget)
	{
		if (widget == categoryTabs)
		{
			itemList.offsetY = 0;
			itemList.reset();
		}
		else if (widget instanceof AlertButton)
		{
			switch (((AlertButton)widget).getId())
			{
				case 53:
				{
					detachDialog();
					
					break;
				}
		
				case 55:
				{
					dismissTop();
				}
				
				default:
				{
					break;
				}
			}
		}
		else if (widget instanceof ComponentBase)
		{
			// Only the first item of the chosen component is used; an empty component does
			// nothing.
			Vector vector = ((ComponentBase)widget).getItems();
			
			if (!vector.isEmpty())
			{
				Object o = vector.firstElement();
				
				Window.getDisplay().closeWindow();
				
				if (o instanceof ProximityTrigger)
				{
					// The trigger's position is the navigation goal, on the current map with the
					// hero's own spacing.
					Engine.getInstance().getHero().beginNavigation(((ProximityTrigger)o).getPosX(), ((ProximityTrigger)o).getPosY(), Engine.getInstance().getMap(), false, Engine.getInstance().getHero().getSpacing());
							
					if (Engine.getInstance().getHero().getPath() != null)
					{
						Engine.getInstance().getHero().getPath().setSegmentIndex(1);
					}
					
					Engine.getInstance().interrupt(Strings.transferDone);
				}
				else if (o instanceof Metadata)
				{
					// For tile-set entries, getLevel and getVersion are passed in the same
					// goal-coordinate places.
					Engine.getInstance().getHero().beginNavigation(((Metadata)o).getLevel(), ((Metadata)o).getVersion(), Engine.getInstance().getMap(), false, Engine.getInstance().getHero().getSpacing());

					if (Engine.getInstance().getHero().getPath() != null)
					{
						Engine.getInstance().getHero().getPath().setSegmentIndex(1);
					}
					
					Engine.getInstance().interrupt(Strings.transferDone);
				}
				else if (o instanceof DataRecord)
				{
					Engine.getInstance().getHero().routeToNamed(((DataRecord)o).getLevel(), ((DataRecord)o).getRank(), ((DataRecord)o).getDescription());
			
					if (Engine.getInstance().getHero().getPath() != null)
					{
						Engine.getInstance().getHero().getPath().setSegmentIndex(1);
					}
					
					Engine.getInstance().interrupt(Strings.transferDone);
				}
			}
		}
	}
	
	@Override
	public Object[] expand(Object value)
	{
		Object[] index = null;
		
		// The value argument is ignored, since entries depend only on the selected tab.
		if (categoryTabs.getSelected() == 0)
		{
			index = Engine.getInstance().getMap().getSprites2();
		}
		else if (categoryTabs.getSelected() == 1)
		{
			if (Engine.getInstance().getMap().tileSets == null)
			{
				index = null;
			}
			else
			{
				// Two passes over tileSets: the first counts entries whose flags are not 7, the
				// second copies them into an array of exactly that size; no tile sets, or none
				// kept, give null.
				int indexLength = 0;
				
				for (int i = 0; i < Engine.getInstance().getMap().tileSets.length; ++i)
				{
					if (Engine.getInstance().getMap().tileSets[i].flags != 7)
					{
						++indexLength;
					}
				}
				
				if (indexLength > 0)
				{
					index = new Metadata[indexLength];
				
					int ptr = 0;
					
					for (int i = 0; i < Engine.getInstance().getMap().tileSets.length; ++i)
					{
						if (Engine.getInstance().getMap().tileSets[i].flags != 7)
						{
							((Metadata [])index)[ptr++] = Engine.getInstance().getMap().tileSets[i];
						}
					}
				}
				else
				{
					index = null;
				}
			}
		}
		else
		{
			index = ItemCache.getInstance().frames;
		}

		return index;
	}

	@Override
	public Image getIcon(Object o)
	{
		if (o instanceof Metadata)
		{
			Metadata m = ((Metadata)o);
			
			int itemState = ItemRegistry.getInstance().lookupStatus(m.getTitle());
			
			// Status 0 gives no icon; status n picks entry n - 1 of icon row 1.
			if (itemState != 0)
			{
				return ImageLib.itemIcons[1][itemState - 1];
			}
		}
		else if (o instanceof DataRecord)
		{
			// A record with flags 0 uses icon 2 of row 1, any other flag value uses icon 4.
			return (((DataRecord)o).flags == 0 ? ImageLib.itemIcons[1][2] : ImageLib.itemIcons[1][4]);
		}
		
		return null;
	}
	
	@Override
	protected void onKeyHeld(long key)
	{
		// Only key codes with zero upper 32 bits are handled; the tab is clamped to the first and
		// last, and the list is reset even when the tab did not change.
		if ((key >> 32) == 0)
		{
			int sel = categoryTabs.getSelected();
			
			if (translateKey((int)key) == 2)
			{
				if (sel > 0)
				{
					--sel;
				}
			}
			else if (translateKey((int)key) == 5)
			{
				if (sel < categoryTabs.getItems().length - 1)
				{
					++sel;
				}
			}
			
			categoryTabs.setSelected(sel);
			itemList.offsetY = 0;
			itemList.reset();
		}
	}

	@Override
	public String getText(Object o)
	{
		if (!(o instanceof ProximityTrigger))
		{
			if (o instanceof Metadata)
			{
				String name = "";
				
				// Entries with flags other than 0 and 7 get the author in parentheses before the
				// title.
				if (((Metadata)o).flags != 0 && ((Metadata)o).flags != 7)
				{
					name = "(" + ((Metadata)o).getAuthor() + ")" + ((Metadata)o).getTitle();
				}
				else
				{
					name = ((Metadata)o).getTitle();
				}
				
				return name;
			}
			else if (o instanceof DataRecord)
			{
				// Records show as "(index)name,description"; unknown types give an empty string.
				return "(" + ((DataRecord)o).getIndex() + ")" + ((DataRecord)o).getName() + "," + ((DataRecord)o).getDescription();
			}
		}
		else
		{
			return ((ProximityTrigger)o).getLabel();
		}
		
		return "";
	}

	@Override
	public int getHeight(Object o)
	{
		if (o instanceof DataRecord)
		{
			// Records return the color for the hero's level against the record's thresholds; all
			// other entries return the fixed 0xD9C8B7.
			return levelColor(((DataRecord)o).getPoints(), Engine.getInstance().getHero().getLevel());
		}

		return 0xD9C8B7;
	}
}
