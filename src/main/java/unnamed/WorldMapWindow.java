package unnamed;

import java.util.Vector;

public class WorldMapWindow extends TitledWindow
{
	/**
	 * Whether the marker offset is currently increasing.
	 */
	private boolean growing;

	/**
	 * Offset of the bouncing player marker.
	 */
	private int pulse;
	
	/**
	 * Set when the map was scrolled; cleared after painting.
	 */
	private boolean redraw = true;
	
	/**
	 * Map user interface render assets.
	 */
	private GameMap mapData;
	
	/**
	 * Player shown on the map.
	 */
	private Ship self;

	/**
	 * Current map segment pane placement.
	 */
	private int mapX;

	/**
	 * Current map segment pane placement.
	 */
	private int mapY;
	
	/**
	 * Current map segment pane size.
	 */
	private int mapWidth;
	
	/**
	 * Current map segment pane size.
	 */
	private int mapHeight;

	/**
	 * Tiled map segment preview.
	 */
	private TileLayer mapView;

	/**
	 * Marker for team members.
	 */
	private Image teamIcon;

	/**
	 * Player location icon.
	 */
	private Image rangeIcon;
	
	/**
	 * Players grouped by shared position.
	 * The first group starts with the player.
	 */
	private Vector[] teamsByPosition;

	/**
	 * UI constructor.
	 * @param map metadata and asset pointers.
	 * @param tiles asset reference.
	 * @param player user character.
	 */
	public WorldMapWindow(GameMap map, Image[] tiles, Ship player)
	{
		super(Strings.worldMapTitle, -1, -1);
		
		typeName = "WorldMapWindow";
		
		bindKey(-7, new AlertButton("", this, 0));
		
		mapData = map;
		
		self = player;
		
		mapX = 8;
		mapY = bottomBarHeight;
		mapWidth = getPreferredWidth();
		mapHeight = getHeight() - bottomBarHeight - 8;

		mapView = new TileLayer(-1, new OverlayRenderer(null), ImageLib.cloudImages);
		
		mapView.setViewport(mapX, mapY, mapWidth, mapHeight);
		mapView.load(map, tiles, player.getPosX(), player.getPosY());
		
		teamIcon = ImageManager.loadImageOrEmpty("/ui/map_team.png");

		rangeIcon = ImageManager.loadImageOrEmpty("/ui/mapRange.png");

		// There are 255 groups, and group 0 starts with the player. Each other member joins the
		// first group whose first member shares its position, or otherwise the first empty group.
		// Groups fill in order, which lets drawTeams stop at the first empty one. When all groups
		// are taken, the member is not shown.
		teamsByPosition = new Vector[255];
		
		for (int i = 0; i < 255; ++i)
		{
			teamsByPosition[i] = new Vector(Defaults.defaultCapacity);
		}
		
		// Build team position arrays.
		teamsByPosition[0].addElement(player);
		
		if (player.getHooks() != null)
		{
			Ship[] teamInfo = player.getHooks().getTargets();
			
			for (int i = 0; i < teamInfo.length; ++i)
			{
				Ship d = teamInfo[i];
				
				// Members with the player's name are skipped.
				if (!d.getName3().equals(player.getName3()))
				{
					for (int j = 0; j < teamsByPosition.length; ++j)
					{
						if (teamsByPosition[j].isEmpty())
						{
							teamsByPosition[j].addElement(d);
							
							break;
						}
						else
						{
							Ship e = (Ship)teamsByPosition[j].firstElement();
							
							if (e.getPosX() == d.getPosX() && e.getPosY() == d.getPosY())
							{
								teamsByPosition[j].addElement(d);
	
								break;
							}
						}
					}
				}
			}
		}
	}
	
	private void drawMarker(Graphics g, Ship d)
	{
		if (d == self)
		{
			if (rangeIcon != null)
			{
				ImageManager.drawImage(rangeIcon, g, d.getPosX() - rangeIcon.getWidth() / 2, d.getPosY() + pulse - rangeIcon.getHeight(), 5);
			}
		}
		else if (teamIcon != null)
		{
			g.drawImageAligned(teamIcon, d.getPosX(), d.getPosY(), 3);
		}
		
		// pulse bounces between 0 and 5, one step per marker drawn, so several groups advance it
		// several times per paint.
		if (growing)
		{
			if (pulse < 5)
			{
				++pulse;
			}
			else
			{
				growing = false;
			}
		}
		else
		{
			if (pulse > 0)
			{
				--pulse;
			}
			else
			{
				growing = true;
			}
		}
	}
	
	private void drawTeams(Graphics g)
	{
		for (int i = 0; i < teamsByPosition.length; ++i)
		{
			if (teamsByPosition[i].isEmpty())
			{
				break;
			}

			// Players sharing one position.
			else
			{
				int nn = teamsByPosition[i].size();

				for (int j = 0; j < nn; ++j)
				{
					Ship d = (Ship)teamsByPosition[i].elementAt(j);

					// Only the first player of a group gets a marker. Names are stacked one font
					// height apart, 5 pixels right of the position.
					if (j == 0)
					{
						drawMarker(g, d);
					}
					
					String s = d.getName3();

					int xx = d.getPosX() + 5;
					int yy = d.getPosY();

					OverlayRenderer.drawText(g, s, 0xFF0000, 0, xx, yy + j * Theme.fontHeight, 68);
				}
			}
		}
	}

	@Override
	protected void dispatchKey(long keyCode)
	{
		switch (translateKey((int)keyCode))
		{
			case 1:
			{
				// Each key scrolls 32 pixels. Keys 1 and 6 scroll vertically, and keys 2 and 5
				// scroll horizontally.
				mapView.scrollTo(0, -32);
				redraw = true;
				
				break;
			}
			
			case 6:
			{
				mapView.scrollTo(0, 32);
				redraw = true;

				break;
			}
			
			case 2:
			{
				mapView.scrollTo(-32, 0);
				redraw = true;

				break;
			}
			
			case 5:
			{
				mapView.scrollTo(32, 0);
				redraw = true;
				
				break;
			}
		}
	}
	
	@Override
	public void onFocus(Widget w)
	{
		// Any focused widget flushes images and closes the map.
		ImageManager.instance.flush();
		
		dismissTop();
	}
	
	@Override
	protected void paint(Graphics g, Window s)
	{
		super.paint(g, s);

		// The clip keeps the tiles, labels and markers inside the map pane.
		g.setClip(mapX, mapY, mapWidth, mapHeight);

		// Only draw viewport of map tiles inside clip.
		mapView.paint(g);

		// Map label
		g.translate(mapX + mapView.getOffsetX(), mapY + mapView.getOffsetY());
		
		for (int i = 0; i < mapData.bounds.length; ++i)
		{
			Bounds b = mapData.bounds[i];
			
			OverlayRenderer.drawText(g, mapData.labels[i], 0, 0xFFFFFF, b.getX(), b.getY(), 20);
		}
		
		drawTeams(g);

		g.translate(-mapX - mapView.getOffsetX(), -mapY - mapView.getOffsetY());

		// Bottom button
		drawIcon(g, 1, getWidth() - 8 - iconWidth, getHeight() - 8 - buttonHeight, true);

		redraw = false;
	}
	
	/**
	 * Remembers the press position for dragging.
	 */
	@Override
	public boolean handlePress(int x, int y)
	{
		pressX = x;
		pressY = y;

		return super.handlePress(x, y);
	}
	
	@Override
	public boolean handleDrag(int x, int y, int target, int frame)
	{
		// The view scrolls by the movement since the previous event, and the press point then
		// moves along. For example, going from 100 to 90 scrolls by 10, and the next event
		// measures from 90.
		mapView.scrollTo(pressX - x, pressY - y);
		
		pressX = x;
		pressY = y;

		return true;
	}
}
