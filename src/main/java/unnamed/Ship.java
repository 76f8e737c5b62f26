package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Ship extends BaseRecord implements Target
{
	protected  TargetGroup  hooks;
	public int asChecksum;
	public int atChecksum;
	public boolean needsRedraw;
	private String name3;
	private QuickBar[]    spareBuffers;
	private Carrier       carrier;
	private int cooldown = 8;
	public Steering       steering     = new Steering(this);
	public ActionQueue    navigator    = new ActionQueue(this);
	private   Timer2        timer        = new Timer2();
	private   Vector          effects      = new Vector(Defaults.defaultCapacity);
	public boolean marked = false;
	private   long            lastPruneTime= 0L;
	private   Vector          waypoints    = new Vector(Defaults.defaultCapacity);
	private   QuickBar        frontTrack   = new QuickBar();
	private   QuickBar        backTrack    = new QuickBar();
	private   Wake        wake         = new Wake();
	public  Vector slotGroups  = new Vector(Defaults.defaultCapacity);
	private Vector ignoreList      = new Vector(Defaults.defaultCapacity);
	private Vector pendingIgnoreList = new Vector(Defaults.defaultCapacity);
	
	public  int selectedIndex    = 0;
	
	
	Hashtable itemsById   = new Hashtable(Defaults.defaultCapacity); 
	ShipListener listener     = null;	
	private String[] routeSteps = null;
	
	private int stepIndex = 0;
	private int destX = 0;
	private int destY = 0;
	
	/**
	 * Removes the first row with this id and drops its group once the group is empty.
	 * RowList.instanceCount is the index of the current group, so it is pulled back inside the
	 * remaining groups.
	 */
	private boolean removeSlotItem(int id) {
		RowList tabs;
		for(int i = 0; i < slotGroups.size(); i++)
		{			
			tabs = (RowList) slotGroups.elementAt(i);
			for(int j = 0; j < tabs.getRows().size(); j++)			
			if (tabs.getRow(j).getId() == id) {
				tabs.removeRow(j);
				if (tabs.getCount() == 0)
					slotGroups.removeElementAt(i);
				// Getting here with instanceCount already 0 means no groups are left, so there is
				// no current row to clamp.
				if (RowList.instanceCount > slotGroups.size() - 1) {
					if (RowList.instanceCount > 0)
						RowList.instanceCount--;
					else
						return true;
				}
				tabs = currentSlot();
				if (tabs != null && 
						tabs.getPosition() > tabs.getCount() - 1)
					tabs.setPosition(tabs.getCount());
				return true;
			}
		}
		return false;
	}	

	/**
	 * Moves one whole map extent in dir (0 up, 1 down, 3 right, anything else left) and clamps to
	 * a 16-unit margin, then plays it as a two-point trajectory.
	 */
	private void nudgePosition(int dir,GameMap map) {		
		final int mapWidth = map.getWidth() * map.getGridRows();
		final int mapHeight = map.getHeight() * map.getGridColumns();
		int newX = getPosX();
		int newY = getPosY();
		if (dir == 0)
			newY -= mapHeight;
		else if (dir == 1)
			newY += mapHeight;
		else if (dir == 3)
			newX += mapWidth;
		else
			newX -= mapWidth;				
		if (newX < 16) 				
			newX = 16;
		if (newY < 16) 				
			newY = 16;
		if (newX > mapWidth - 16)
			newX = mapWidth -16;
		if (newY > mapHeight - 16)
			newY = mapHeight -16;
		
		// Coordinates and the leg length are cast to short, so they must stay within the short
		// range.
		final short[] startXs = new short[2];
		final short[] startYs = new short[2];
		final short[] startDists = {(short)Geometry.distance(newX, newY, posX, posY)};
		startXs[0] = (short)posX;
		startXs[1] = (short)newX;
		startYs[0] = (short)posY;
		startYs[1] = (short)newY;
		long arriveTime = 0 + startDists[0];
		long t = StreamUtil.getServerTime();
		// Example: distance 300 at spacing 150 arrives 2000 ms after server time.
		arriveTime = arriveTime * 1000 / getSpacing() + t;				
		
		short speed =getSpacing();
		PathEvent lp= new PathEvent(arriveTime, speed, startDists, startXs, startYs);
		startPath(    lp);

		notifyUpdated();
	}

	/**
	 * The search box is 400x400, or the whole map when dirty. It starts 2 units behind the ship
	 * and extends forward in dir. Example: dir 0 at y=500 gives y2=502 and y1=102.
	 */
	private void planRoute(int dir,GameMap map,boolean dirty) {
			Vector calculatedPath;
			final int mapWidth = map.getWidth() * map.getGridRows();
			final int mapHeight = map.getHeight() * map.getGridColumns();
			int areaWidth;
			int areaHeight;
			if (dirty) {
				areaWidth = mapWidth;
				areaHeight = mapHeight;
			} else {
				areaWidth = 400;
				areaHeight = 400;
			}
			int x1, x2, y1, y2, halfWidth = areaWidth >> 1,
					halfHeight = areaHeight >> 1;
			if (dir == 0) {
				y2 = getPosY() + 2;
				x1 = getPosX() - halfWidth;
				x2 = halfWidth + getPosX();
				y1 = y2 - areaHeight;
			} else if (dir == 1) {
				y1 = getPosY() - 2;
				y2 = y1 + areaHeight;
				x1 = getPosX() - halfWidth;
				x2 = halfWidth + getPosX();
			} else if (dir == 3) {
				x1 = getPosX() - 2;
				x2 = x1 + areaWidth;
				y1 = getPosY() - halfHeight;
				y2 = halfHeight + getPosY();
			} else {
				x2 = getPosX() + 2;
				y1 = getPosY() - halfHeight;
				y2 = halfHeight + getPosY();
				x1 = x2 - areaWidth;
			}			
			if (x1 < 16)
				x1 = 16;
			if (y1 < 16)
				y1 = 16;
			if (x2 > mapWidth - 16)
				x2 = mapWidth - 16;
			if (y2 > mapHeight - 16)
				y2 = mapHeight - 16;
			final int graphSize = map.graph.nodeCount;
			final short[][] xCoords = map.graph.xCoords;
			final short[][] yCoords = map.graph.yCoords;
			calculatedPath = new PathPlanner(graphSize, xCoords, yCoords)
					.tracePath((short) getPosX(), (short) getPosY(), (short) dir,
							(short) x1, (short) x2, (short) y1, (short) y2);						
			
			
			// A path of zero or one point cannot form a leg, so the ship stops instead.
			if (calculatedPath.size() <= 1) {
				stopPath();
			} else {
				short[] xs = new short[calculatedPath.size()];
				short[] ys = new short[calculatedPath.size()];
				short[] ds = new short[calculatedPath.size() - 1];
				long length = 0;
				for (int i = 0; i < calculatedPath.size(); i++) {
					short[] p = (short[]) (short[]) calculatedPath
							.elementAt(i);
					xs[i] = p[0];
					ys[i] = p[1];
					if (i > 0) {
						short d = (short) Geometry.distance(xs[i], ys[i], xs[i - 1],
								ys[i - 1]);
						ds[i - 1] = d;
						length += d;
					}
				}
				long ticks = StreamUtil.getServerTime();
				long arriveTime = (long) (length * 1000 / getSpacing()) + ticks;
				short speed =getSpacing();
				PathEvent lp= new PathEvent(arriveTime, speed, ds, xs, ys);
				startPath(    lp);
				
				notifyUpdated();
			}
		
	}
	/**
	 * Entries are {kind, id}. Kind 0 matches Ship sources and kind 1 matches every other
	 * combatant.
	 */
	private boolean isIgnored(Target source) {
		boolean found = false;
		for (int i = ignoreList.size() - 1; i >= 0; i--) {
			long[] sym = (long[]) (long[]) ignoreList.elementAt(i);
			if (source instanceof Ship) {
				if (sym[0] == 0 && sym[1] == source.getId()) {
					found = true;
					break;
				}
			} else {
				if (sym[0] == 1 && sym[1] == source.getId()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	public void fireStatus(int code) {
		if (listener != null)
			listener.onRoomInt(this, code);
	}
	public SlotEntry findItemById(int id) {
		SlotEntry entry = null;
		for(int i = 0; i < slotGroups.size(); i++)
		{
			RowList tabs = (RowList) slotGroups.elementAt(i);
			for(int j = 0; j < tabs.getRows().size(); j++)		{			
				entry = tabs.getRow(j);
				if (entry.getItem() != null && entry.getId() == id) {
					return entry;
				}
			}
		}
		return null;
	}

	public int itemState(int id) {
		SlotEntry item = findItemById(id);
		// 0 when no item has the id, 2 when its requirements are met, 1 otherwise.
		return (item == null) ? 0
				: item.meetsAllRequirements((ItemDef) null) ? 2 : 1;
	}
	/**
	 * extra 0 reads from payload and anything else from signature. A level past the end of the
	 * array yields 0.
	 */
	public byte tableValue(SkillInfo lvl) {
		byte frame = 0;
		if (lvl.extra == 0) {
			if (lvl.getLevel() < payload.length)
				frame = payload[lvl.getLevel()];
		} else if (lvl.getLevel() < signature.length)
			frame = signature[lvl.getLevel()];
		return frame;
	}
	/**
	 * Returns 0 when a path was started, 1 when the move is refused, and 2 when the graph finds no
	 * path. Passing dirty as true skips the lock, state and steering checks and sends no path
	 * notice.
	 */
	public int beginNavigation(int x, int y,GameMap map,boolean dirty,int mapSpeed) {				
		if (!dirty) {
			if (locked || hidden) {
				return 1;
			}
			if ( isAlive() || !steering.isIdle()) {
				return 1;
			}
			Engine.getInstance().getScene().refresh();
			steering.cancelSkill();
		}		
		final short[] pos = new short[] {(short) x, (short) y};
		PathNode[] hl;
		// While the ship is dirty the graph is not used, and the empty node list gives a single
		// straight leg.
		if (this.dirty)
			hl = new PathNode[]{};
		else
			hl = map.graph.findPath((short) posX, (short) posY, pos);						
		// These are read from pos after findPath has run, so any change findPath makes to pos
		// becomes the destination.
		final short x2 = pos[0], y2 = pos[1];
		if (hl != null) {
			int length = 0;
			
			// Layout: point 0 is the current position, points 1..n are the graph nodes and point
			// n+1 is the destination. startDists[i] is the leg from point i to point i+1.
			final short[] startDists = new short[hl.length + 1];
			final short[] startXs = new short[hl.length + 2];
			final short[] startYs = new short[hl.length + 2];
			final short[] targetGroups = new short[hl.length];
			for (int i = 0; i < hl.length - 1; i++) {
				int d = Geometry.distance(hl[i].posX, hl[i].posY, hl[i + 1].posX,
						hl[i + 1].posY);
				startDists[i + 1] = (short) d;
				length += d;
			}
			for (int i = 0; i < hl.length; i++) {
				startXs[i + 1] = hl[i].posX;
				startYs[i + 1] = hl[i].posY;
				targetGroups[i] = hl[i].weight;
			}						
			if (hl.length == 0) {
				startDists[0] = (short) Geometry.distance(x2, y2, posX, posY);
				startXs[0] = (short) posX;
				startXs[1] = (short) x2;
				startYs[0] = (short) posY;
				startYs[1] = (short) y2;
				length = startDists[0] + length;
			} else {
				startDists[0] = (short) Geometry.distance(hl[0].posX, hl[0].posY,
						posX, posY);
				startXs[0] = (short) posX;
				startYs[0] = (short) posY;
				startDists[hl.length] = (short) Geometry.distance(
						hl[hl.length - 1].posX, hl[hl.length - 1].posY, x2, y2);
				startXs[hl.length + 1] = (short) x2;
				startYs[hl.length + 1] = (short) y2;
				length = startDists[0] + length + startDists[hl.length];
			}
			// mapSpeed must be nonzero. Example: 600 units at speed 200 arrives 3000 ms after
			// server time.
			long arriveTime = StreamUtil.getServerTime() + length * 1000 / mapSpeed;			
			PathEvent p= new PathEvent(arriveTime, (short) mapSpeed, startDists, startXs, startYs);
			startPath(  p );

			if (!dirty)
				notifyPath(arriveTime, (short) mapSpeed, x2, y2, targetGroups);
		} else {
			StreamUtil.logMessage("\u8d77\u59cb\u70b9\u770b\u4e0d\u5230\u4efb\u4f55\u5bfc\u822a\u70b9");
			return 2;
		}
		return 0;
		
	}
	/**
	 * Returns 2, 1 or 0. Ignore entries are checked before relation through hooks, so an ignored
	 * hooked ship still gets 0.
	 */
	@Override
	public int getDistanceTo(Entity other) {
		if (other == this)
			return 2;
		if (other instanceof Target) {
			if (isIgnored((Target) other))
				return 0;
		}
		if (isRelatedTo(other))
			return 2;
		if (other instanceof Avatar) {
			Avatar avatar = (Avatar) other;
			if (avatar.getElapsed() == 0)
				return 0;
			if (!isReady()) {
				if (avatar.getSecondary() == 0)
					return 1;
				return avatar.getSecondary() != getSecondary() ? 0
						: 2;
			}
			return (getGroup() == avatar.isExpanded()) ? 2
					: (avatar.isExpanded() == 0) ? 1
							: 0;
		} else if (other instanceof Ship) {
			Ship ship = (Ship) other;
			if (isSealed() || ship.isSealed())
				return 0;
			if (isReady())
				return getGroup() == ship.getGroup() ? 2
						: 0;
			if (ship.getSecondary() == getSecondary()) {
				if (ship == Engine.getInstance().getHero()
						&& ship.getDistanceTo(this) == 0)
					return 0;
				return 2;
			}
			if (Engine.getInstance().getMap().isAnimated())
				return 1;
			if (ship.getSecondary() == 0)
				return 1;
			return 0;
		}
		return 1;
	}
	
	
	public void notifyEvent(byte code, short value, byte extra) {
		if (listener != null)
			listener.onRoomState(this, code, value, extra);
	}	
	
	public void routeToNamed(int x, int y, String name) {
		if (name == null || name.length() == 0)
			return;
		if (Engine.getInstance().getMap().getName().equals(name))
			beginNavigation(x, y, Engine.getInstance().getMap(), false, getSpacing());
		else {
			routeSteps = Engine.getInstance().menu.resolvePath(
					getName4(), name);
			// An empty step list leaves the ship where it is.
			if (routeSteps.length > 0) {
				destX = x;
				destY = y;
				stepIndex = 0;
				advanceRoute();
			}
		}
	}
	public void moveTo( int direction,GameMap map,boolean flag) {
		if (locked || hidden)
			return;
		if (dirty)
			nudgePosition(direction,map);
		else
			planRoute(direction,map,flag);
		Engine.getInstance().interrupt(Strings.interruptMessage);
	}
	public void requestMove(int direction,boolean flag) {
		Engine.getInstance().getScene().refresh();
		if ( isAlive()) {
			return;
		}
		if (steering.isIdle()) {			
			steering.cancelSkill();
			moveTo(direction,Engine.getInstance().getMap(),flag);
		} else {
			steering.requestCancel(direction);
		}
	}
	public void notifyPath(long arriveTime, short speed, short x, short y,
			short[] targetGroups) {
		if (listener != null)
			listener.onRoomFull(this, arriveTime, speed, x, y, targetGroups);
	}
	
	public void setCarrier(Carrier c) {
		carrier = c;
	}

	@Override
	public void update(Engine manager) {
		updateTracks();
		
		// Pending ignores become active once server time reaches the deadline in their last slot.
		// The copy drops that deadline, so active entries are {kind, id} as isIgnored expects.
		for (int i = pendingIgnoreList.size() - 1; i >= 0; i--) {
			long[] entry = (long[]) (long[]) pendingIgnoreList.elementAt(i);
			if (StreamUtil.getServerTime() >= entry[entry.length - 1]) {
				pendingIgnoreList.removeElementAt(i);
				long[] copy = new long[entry.length - 1];
				for (int j = 0; j < copy.length; j++)
					copy[j] = entry[j];
				ignoreList.addElement(copy);
			}
		}
		
		

		// On first reaching left <= 0 the ship enters status 5 and all movement, flags and ignores
		// are cleared once. Later ticks skip this because status is already 5.
		if (status != 5 && left <= 0) {
			status = 5;
			stage = 0;
			if (manager.getHero() == this)
				finishRoute();
			else
				stopPath();
			manager.getScene().refresh();
			steering.cancelSkill();
			navigator .reset();
			setHidden(false);
			setLocked(false);
			setFocused(false);
			setEnabled(false);
			setExpanded(false);
			setSelected(false);
			
			setMarker((byte) -1);
			clearIgnores();
		} else {
			// A ship in status 5 whose left rises again returns to status 1, stage 0.
			if (status == 5 && left > 0) {
				setStatus((byte) 1);
				setStage( (byte) 0);
			}
			if (getPath() != null) {
				// A locked or blocked ship ends its path instead of stepping. The hero also gets
				// the finish notice.
				if (!isLocked() && !isBlocked() ) {
					stepPath();
				} else {
					if (manager.getHero() == this)
						finishRoute();
					else
						stopPath();
				}
			}
			navigator.update( manager);
			steering.update( manager);
			timer.tickAll();
			
			final long t = StreamUtil.getServerTime();
			// Expired effects are pruned at most every 500 ms of server time.
			if (t - lastPruneTime > 500) {
				lastPruneTime = t;
				for (int i = effects.size() - 1; i >= 0; i--) {
					Timing effect = (Timing) effects.elementAt(i);
					if (effect != null && effect.getDeadline() <= t)
						effects.removeElementAt(i);
				}
			}
			if (hooks != null)
				hooks.refresh();
			if (getTimestamp() > 0) {
				CatalogItem item = getItemById(getTimestamp());
				if (item != null) {
					item.update( manager);
				}
			}
										
		}
	}
	public void notifyOrder(Skill skill, int x, int y) {
		if (listener != null)
			listener.onSkillUse(this, skill, x, y);
	}
	public void notifyOrderTarget(Skill skill, Target source) {
		if (listener != null)
			listener.onSkillTarget(this, skill, source);
	}
	/**
	 * An effect with the same rank as an existing one replaces it in place, so each rank appears
	 * at most once.
	 */
	public void addEffect(Timing effect) {
		for (int i = effects.size() - 1; i >= 0; i--) {
			Timing existing = (Timing) effects.elementAt(i);
			if (existing != null && existing.getRank() == effect.getRank()) {
				effects.setElementAt(effect, i);
				return;
			}
		}
		effects.addElement(effect);
	}
	public void markHit(Target source) {
		needsRedraw = true;
		CastTimer.getInstance().cancelIfMode1();
	}

	
	public void registerItem(CatalogItem object) {
		itemsById.put(new Long(object.getId()), object);
	}

	public void setListener(ShipListener listener) {
		this.listener = listener;
	}
	public void setHooks(TargetGroup hooks) {
		this.hooks = hooks;
	}
	/**
	 * Items join the group whose first row has the same name, and a new group is made otherwise.
	 * Null items are ignored.
	 */
	public void addSlotItem(SlotEntry item) {
		RowList tabs;
		if (item != null) {
			for(int i = 0; i < slotGroups.size(); i++)
			{
			    tabs = (RowList) slotGroups.elementAt(i);
			    if (tabs.getCount() > 0 && tabs.getFirstName().equals(item.getName()))
                {
					for (int j = 0; j < tabs.getRows().size(); j++) {
						// This reads the group's first rank on every pass, so a higher-ranked item
						// goes to the front and any other item is appended.
						if (tabs.getFirstRank() < item.getRank()) {
							tabs.insertRow(item, j);
							return;
						}
					}
					if (tabs != null) {
						tabs.addRow(item);
						return;
					}
				}
			}
			if (item != null) {
				tabs = new RowList();
				tabs.addRow(item);
				slotGroups.addElement(tabs);
			}
		}
	}

	public void notifyShort(short moving, short pinned, short idle) {
		if (listener != null)
			listener.onShortTriple(moving, pinned, idle);
	}
	public void notifyTimed(short target, short combatant, short card, byte flag,
			long timer) {
		if (listener != null)
			listener.onShortFull(target, combatant, card, flag, timer);
	}


	/**
	 * On leaving dirty mode, a position with no graph neighbours snaps to the nearest node and the
	 * path is dropped.
	 */
	@Override
	public void setDirty(boolean b) {
		if (dirty && !b) {
			final GameMap map = Engine.getInstance().getMap();
			PathNode[] ns = map.graph.findNeighbors((short) posX, (short) posY);
			if (ns == null || ns.length < 1) {
				PathNode n = map.graph.nearestNode((short) posX, (short) posY);
				if (n != null) {
					setPosX( n.posX);
					setPosY( n.posY);
					stopPath();
				}
			}
		}
		dirty = b;
	}
	@Override
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
		// -1 marks that nothing in the new buffer has been read yet. Waypoints from the previous
		// buffer are dropped.
		bufferIndex = -1;
		clearWaypoints();
	}
	/**
	 * Only a two-element {kind, id} key is accepted. Matching entries are removed from both the
	 * active and the pending lists.
	 */
	public void removeIgnore(long[] source) {
		if (source == null || source.length != 2)
			return;
		for (int i = ignoreList.size() - 1; i >= 0; i--) {
			long[] entry = (long[]) (long[]) ignoreList.elementAt(i);
			if (entry[0] == source[0] && entry[1] == source[1])
				ignoreList.removeElementAt(i);
		}
		for (int i = pendingIgnoreList.size() - 1; i >= 0; i--) {
			long[] entry = (long[]) (long[]) pendingIgnoreList.elementAt(i);
			if (entry[0] == source[0] && entry[1] == source[1])
				pendingIgnoreList.removeElementAt(i);
		}
	}
	/**
	 * Stores the source plus a deadline of server time plus duration. It stays pending until
	 * update reaches that deadline.
	 */
	public void addIgnore(long[] source, int duration) {
		long[] entry = new long[source.length + 1];
		for (int i = 0; i < source.length; i++)
			entry[i] = source[i];
		entry[source.length] = StreamUtil.getServerTime() + duration;
		pendingIgnoreList.addElement(entry);
	}
	public void setItems(SlotEntry[] items) {
		slotGroups.removeAllElements();
		for (int i = 0; i < items.length; i++) {
			addSlotItem(items[i]);
		}
	}
	/**
	 * action 0 updates flags, 1 buys, 2 removes, 3 discards. Other values return null.
	 */
	public String[] handleAction(SlotEntry item, int action) {		
		String[] messages = null;
		switch (action) {
		case 0:
			SlotEntry slot1 = findItemById(item.getId());
			if (slot1 == null)
				break;
			slot1.setIndex(item.getIndex());
			// Index 4 reports the item as not usable and leaves its flags unchanged.
			if (item.getIndex() == 4) {
				messages = new String[] {Strings.notUsable};
				break;
			}
			ItemDef info = slot1.getItem();
			if (info == null)
				break;
			AttributeDef[] slots = info.getSlots();
			if (slots == null || slot1.getFlags().length <= 0) {
				break;
			}
			// One line per slot plus a final line for the repaired notice. Only the first changed
			// slot gets a line and the rest stay null. item's flags must cover every slot.
			messages = new String[slots.length + 1];
			short[] state = slot1.getFlags();
			short[] state2 = item.getFlags();
			for (int j = 0; j < slots.length; j++) {
				if (state[j] != state2[j]) {
					messages[j] = new String(slots[j].getName() + "  " + (int) state2[j] + " / " + (int) slots[j].getValue()+ slots[j].getKey());
					break;
				}
			}
			slot1.setFlags(item.getFlags());

			if (slot1.meetsAllRequirements(info)) {
				messages[messages.length - 1] = new String(Strings.repaired);
			}
			break;
		case 2:
			removeSlotItem(item.getId());
			messages = new String[] {Strings.removed};
			break;
		case 3:
			removeSlotItem(item.getId());
			messages = new String[] {Strings.discarded};
			break;
		case 1:
			addTrack(
					new PlanCommand(4, 6, AvatarLibrary.instance.getAni(
							AvatarLibrary.instance.getSprite(4).getFrame(6)), 2,
							2000, 0, 0));
			addSlotItem(item);
			messages = new String[] {Strings.bought};
			break;
		}
		return messages;
	}
	@Override
	public void stopPath() {
		reset(true);
	}


	public void clearIgnores() {
		ignoreList.removeAllElements();
		pendingIgnoreList.removeAllElements();
	}
	public String getName4() {
		return name3;
	}

	/**
	 * Without a multi-map route it re-navigates to the current path's end. Otherwise it restarts
	 * the route toward its last named map.
	 */
	public void retryRoute() {
	    if (path == null) {
            return;
        }

        if (routeSteps == null) {
            beginNavigation(path.getLastX(), path.getLastY(), Engine.getInstance().getMap(), false, getSpacing());
        } else if (routeSteps.length > 1) {
            routeToNamed(destX, destY, routeSteps[routeSteps.length - 1]);
        }
	}

	public Carrier getCarrier() {
		return carrier;
	}

	public int getEffectCount() {
		return effects.size();
	}

	/**
	 * Returns a copy so callers can iterate while update prunes the list.
	 */
	public Timing[] getEffectsSnapshot() {
		synchronized (effects) {
			Timing[] result = new Timing[effects.size()];
			effects.copyInto(result);
			return result;
		}
	}

	public QuickBar getFrontTrack() {
		return frontTrack;
	}

	public QuickBar getBackTrack() {
		return backTrack;
	}

	public Wake getWake() {
		return wake;
	}

	/**
	 * Each call navigates to the next named waypoint. After the last step it goes to the stored
	 * destination and clears the route. A step whose label matches no waypoint still counts as
	 * done.
	 */
	public void advanceRoute() {
		ProximityTrigger Animation;
		int cachedSegmentIndex;
		if (routeSteps == null)
			return;
		if (getPath() != null)
			cachedSegmentIndex = getPath().getSegmentIndex();
		else
			cachedSegmentIndex = 0;
		final ProximityTrigger[] points = Engine.getInstance().getMap()
				.getSprites2();
		if (stepIndex < routeSteps.length) {
			for (int i = 0; i < points.length; i++) {
				Animation = points[i];
				if (Animation.getLabel().equals(routeSteps[stepIndex])) {
					beginNavigation(Animation.getPosX(),
							Animation.getPosY(), Engine.getInstance().getMap(),
							false, getSpacing());
					break;
				}
			}
			stepIndex++;
		} else {
			stepIndex = 0;
			routeSteps = null;
			beginNavigation(destX, destY, Engine.getInstance()
					.getMap(), false, getSpacing());
		}
		// The segment index from before re-navigation is restored on the new path.
		if (getPath() != null)
			getPath().setSegmentIndex( cachedSegmentIndex);
	}

	public void finishRoute() {
		reset(true);
		notifyFinished();
	}

	public void clearWaypoints() {
		waypoints.removeAllElements();
	}
	
	public Animation[] getWaypoints() {
		final Animation[] wps = new Animation[waypoints.size()];
		waypoints.copyInto(wps);
		return wps;
	}
	
	public void notifyFinished() {
		if (listener != null)
			listener.onRoom(this);
	}
	public void notifyUpdated() {
		if (listener != null)
			listener.onRoomEnter(this);
	}
	public void addWaypoint(Animation waypoint) {
		waypoints.addElement(waypoint);
	}

	@Override
	public void setPayload(byte[] payload) {
		this.payload = payload;
		// Sum of signed bytes, wrapping as int addition does.
		asChecksum = 0;
		for (int i = 0; i < payload.length; i++)
			asChecksum += payload[i];
		if (listener != null && this == Engine.getInstance().getHero())
			listener.onRoomExit(this);
	}


	@Override
	public boolean isAlive() {
		return status == 5 && left <= 0;
	}
	public boolean isRelatedTo(Entity source) {
		if (source == this)
			return true;
		if (source instanceof Ship) {
			if (hooks != null && hooks.contains(source.getId()))
				return true;
		}
		return false;
	}
	public TargetGroup getHooks() {
		return hooks;
	}
	/**
	 * RowList.instanceCount is used as the index of the current group. Returns null when it is out
	 * of range.
	 */
	public RowList currentSlot() {
		RowList tabs = null;
		if (RowList.instanceCount < slotGroups.size())
			tabs = (RowList) slotGroups
					.elementAt(RowList.instanceCount);
		return tabs;
	}
	
	public QuickBar[] getSpareBuffers() {
		if (spareBuffers == null) {
			spareBuffers = new QuickBar[3];
			for (int i = 0; i < spareBuffers.length; i++)
				spareBuffers[i] = new QuickBar();
		}
		return spareBuffers;
	}
	@Override
	public void setSignature(byte[] signature) {
		this.signature = signature;
		atChecksum = 0;
		for (int i = 0; i < signature.length; i++)
			atChecksum += signature[i];
		if (listener != null && this == Engine.getInstance().getHero())
			listener.onRoomExit(this);
	}
	@Override
	public Timer2 getBuffList() {
		return timer;
	}	
	public SlotEntry getSlotItem(int i, int j) {
		SlotEntry entry = null;
		if (i < slotGroups.size()) {
			RowList tabs= (RowList) slotGroups.elementAt(i);
			entry = (j < tabs.getRows().size()) ? (SlotEntry) tabs
					.getRows().elementAt(j) : null;
		}
		return entry;
	}
	
	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// The first positive timestamp without a registered item creates and registers a Monster
		// for it.
		if (this.timestamp > 0 && getItemById(this.timestamp) == null) {
			CatalogItem item = new CatalogItem();
			item.setObjectId(getId());
			item.setRoom(this);
			item.setId(this.timestamp);
			registerItem(item);
		}
	}

	@Override
	public void setSpacing(short v) {
		// A spacing change re-times the current path from the present position.
		if (spacing != v) {
			spacing = v;
			if (path != null) {
				path.advanceSegment(	spacing, posX, posY, 0L);
			}
		}
	}
	public void setName3(String name3) {
		this.name3 = name3;
	}
	public Vector findMatching(String keyword) {
		Vector result = new Vector(Defaults.defaultCapacity);				
		RowList tab;
		for(int i = 0; i < slotGroups.size(); i++)
		{
			tab= (RowList) slotGroups.elementAt(i);
			
			for (int j = 0; j < tab.getRows().size(); j++) {
				
				ItemDef info = tab.getRow(j).getItem();
				
				if (info != null && tab.getRow(j).getFlags().length >= 1) {
					AttributeDef[] slot = info.getSlots();
					for (int k = 0; k < slot.length; k++) {
						if (slot[k].getType() == 0) {
							if (slot[k].getKey().equals(keyword))
								result.addElement(info.getTitle() + " " + (int) tab.getRow(j).getFlags()[k] + "/"
										+ (int) slot[k].getValue());
						} else if (slot[k].getType() == 1) {							
							for (int l = 0; l < slot[k].getOptions().length; l++) {
								if (slot[k].getOptions()[l]
										.equals(keyword))
									result
											.addElement(info.getTitle() + " " + (int) tab.getRow(j).
													getFlags()[k]
													+ "/" + (int) slot[k].getValue());					
							}
						}
					}
				}
			}
		}
		return result;
	}
	public void notifyTimer(long timer) {
		if (listener != null)
			listener.onRoomLong(this, timer);
	}

	public CatalogItem getItemById(long id) {
		return (CatalogItem) itemsById.get(new Long(id));
	}
	@Override
	public short getDefaultIndex() {
		return (short) ((mode == 0) ? 50 : 58);
	}

	@Override
	public byte getFaction() {
		return 0;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			Ship hero = Engine.getInstance().getHero();
			TargetLock renderer = Engine.getInstance().getRenderer();
			if (hero != null && renderer != null && ownerId == hero.getId())
				renderer.unlock();
		}
	}
	/**
	 * Restores cooldown to 8. clearPath also drops any multi-map route before the base stop.
	 */
	public void reset(boolean clearPath) {
		cooldown = 8;
		if (clearPath) {
			stepIndex = 0;
			routeSteps = null;
		}
		super.stopPath();
	}
	public void resetAndNotify(boolean clearPath) {
		reset(clearPath);
		notifyFinished();
	}
		
	@Override
	public String toString() {
		return title;
	}
	@Override
	public void setRevision(int revision) {
		this.revision = revision;
		if (timestamp > 0) {
			CatalogItem item = getItemById(timestamp);
			if (item != null)
				item.setStance( revision);
		}
	}

	/**
	 * rank is a position in the effect list here, not the effect's own rank.
	 */
	public Timing getEffect(int rank) {
		synchronized (effects) {
			if (rank >= 0 && rank < effects.size())
				return (Timing) effects.elementAt(rank);
		}
		return null;
	}
	public void removeEffectsOfType(int rank) {
		for (int i = effects.size() - 1; i >= 0; i--) {
			Timing effect = (Timing) effects.elementAt(i);
			if (effect != null && effect.getRank() == rank)
				effects.removeElementAt(i);
		}
	}	

	
	public Animation findWaypoint(short id) {
		for (Enumeration e = waypoints.elements(); e.hasMoreElements();) {
			Animation pt = (Animation) e.nextElement();
			if (pt.id == id)
				return pt;
		}
		return null;
	}
	public void stopAndNotify(int status) {
		resetAndNotify(false);
		fireStatus(status);
	}
		
}
