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
	private   BuffList      buffList     = new BuffList();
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
		final int mapWidth = map.getTileWidth() * map.getGridColumns();
		final int mapHeight = map.getTileHeight() * map.getGridRows();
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
			final int mapWidth = map.getTileWidth() * map.getGridColumns();
			final int mapHeight = map.getTileHeight() * map.getGridRows();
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
			if ( isDead() || !steering.isIdle()) {
				return 1;
			}
			Engine.getInstance().getScene().reset();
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
			if (avatar.getLevel() == 0)
				return 0;
			if (!isReady()) {
				if (avatar.getSecondary() == 0)
					return 1;
				return avatar.getSecondary() != getSecondary() ? 0
						: 2;
			}
			return (getGroup() == avatar.getPhase()) ? 2
					: (avatar.getPhase() == 0) ? 1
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
		Engine.getInstance().getScene().reset();
		if ( isDead()) {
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
			manager.getScene().reset();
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
				setState((byte) 1);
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
			buffList.tickAll();
			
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
					new PlanCommand(4, 6, AvatarLibrary.instance.getAnimation(
							AvatarLibrary.instance.getSprite(4).getValue(6)), 2,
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
	public boolean isDead() {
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
	public BuffList getBuffList() {
		return buffList;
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
				item.setState((byte) revision);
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

	// =============================================================================
	// Fields that only the player records fill.
	private byte race;
	private short iconId;
	private byte hairStyle;
	private byte faceStyle;
	private byte skinColor;
	private byte hairColor;
	private short mapId;
	private byte vipLevel;
	private byte onlineState;
	private byte titleType;
	private String teamName;
	private boolean online;
	private boolean vip;
	private boolean married;
	private boolean inTeam;
	private boolean inGuild;
	private boolean tradable;
	private boolean pkEnabled;
	private boolean newbie;
	private byte marriageState;
	private short resistFire;
	private short resistIce;
	private short resistPoison;
	private short titleId;
	private int pkValue;
	private int charm;
	private String account;
	private long loginTime;
	private long logoutTime;
	private long createTime;
	private int fightPower;
	private short guildRank;
	private int sceneId;
	private int lineId;
	private boolean teamLeader;
	private byte teamRole;
	private TargetGroup guild;
	/**
	 * Index of the next entry to read from buffer; -1 until anything of a new buffer is read.
	 */
	private int bufferIndex = -1;
	/**
	 * Id of the player this ship belongs to; setActive(false) unlocks the renderer when it is the
	 * hero.
	 */
	private long ownerId;

	// =============================================================================
	// Target members and the display getters the HUD, the windows and the skills read.

	/** Returns the move speed, the spacing paths are timed with. */
	@Override
	public short getSpeed() {
		return spacing;
	}

	/** Returns the action state setMoveState stored: the status, 5 once dead. */
	@Override
	public byte getStance() {
		return status;
	}

	/** Stores the action state in the status: 0 idle, 3 while a skill hits, 4 while an item is used. */
	@Override
	public void setMoveState(byte state) {
		status = state;
	}

	/** Returns the hp (left); update counts the ship dead at 0 or below. */
	@Override
	public int getHp() {
		return left;
	}

	/** Returns the maximum hp (bottom). */
	@Override
	public int getMaxHp() {
		return bottom;
	}

	/** Returns the mp (top), which skills need to cover their cost. */
	public int getMp() {
		return top;
	}

	/** Returns the maximum mp (depth2). */
	public int getMaxMp() {
		return depth2;
	}

	/** Returns the hp, as getHp. */
	public int getLife() {
		return left;
	}

	/** Returns the maximum hp, as getMaxHp. */
	public int getLifeMax() {
		return bottom;
	}

	/** Returns the mp, as getMp. */
	public int getInternalForces() {
		return top;
	}

	/** Returns the maximum mp, as getMaxMp. */
	public int getInternalForcesMax() {
		return depth2;
	}

	/** Returns the experience (anchor). */
	public int getExp() {
		return anchor;
	}

	/** Returns the experience, as getExp. */
	public int getExperience() {
		return anchor;
	}

	/** Returns the experience needed for the next level (pivot). */
	public int getMaxExp() {
		return pivot;
	}

	/** Returns the experience needed for the next level, as getMaxExp. */
	public int getExperienceMax() {
		return pivot;
	}

	/** Returns the strength (columns). */
	public short getStrength() {
		return columns;
	}

	/** Returns the agility (rows). */
	public short getAgility() {
		return rows;
	}

	/** Returns the intelligence (padding). */
	public short getIntelligence() {
		return padding;
	}

	/** Returns the endurance (margin). */
	public short getEndurance() {
		return margin;
	}

	/** Returns the minimum attack (tint). */
	public short getInjuryMin() {
		return tint;
	}

	/** Returns the maximum attack (gloss). */
	public short getInjuryMax() {
		return gloss;
	}

	/** Returns the attack, the minimum attack (tint). */
	public short getAttack() {
		return tint;
	}

	/** Returns the external work (span). */
	public int getExternalWork() {
		return span;
	}

	/** Returns the internal strength (frame). */
	public int getInternalStrength() {
		return frame;
	}

	/** Returns the defense (lane). */
	public short getDefense() {
		return lane;
	}

	/** Returns the defense, as getDefense. */
	public short getExterior() {
		return lane;
	}

	/** Returns the magic defense (tier). */
	public short getAnti() {
		return tier;
	}

	/** Returns the hit (bucket). */
	public short getHit() {
		return bucket;
	}

	/** Returns the hit rate (rank). */
	public short getHitRate() {
		return rank;
	}

	/** Returns the dodge (cursor). */
	public short getDodge() {
		return cursor;
	}

	/** Returns the dodge rate (zone). */
	public short getDodgeRate() {
		return zone;
	}

	/** Returns the critical rate (leading). */
	public short getCrit() {
		return leading;
	}

	/** Returns the critical rate, as getCrit. */
	public short getCritRate() {
		return leading;
	}

	/** Returns the external injury rate (border). */
	public short getExternalInjuryRate() {
		return border;
	}

	/** Returns the internal injury rate (shadow). */
	public short getInternalInjuryRate() {
		return shadow;
	}

	/** Returns the resilience (height). */
	public short getResilience() {
		return height;
	}

	/** Returns the block rate (offset). */
	public short getBlockRate() {
		return offset;
	}

	/** Returns the luck (scale). */
	public short getLuck() {
		return scale;
	}

	/** Returns the percentage skill costs are scaled by (gain). */
	public short getSkillRate() {
		return gain;
	}

	/** Returns the normal-attack cycle in ms (stride). */
	public short getTotalTime() {
		return stride;
	}

	/** Returns the move speed, as getSpeed. */
	public short getRunningSpeed() {
		return spacing;
	}

	/** Returns the gold (count). */
	public int getMoney() {
		return count;
	}

	/** Returns the gold, as getMoney. */
	public int getGold() {
		return count;
	}

	/** Returns the ingots (right). */
	public int getIngots() {
		return right;
	}

	/** Returns the free points (batch). */
	public short getPoints() {
		return batch;
	}

	/** Returns the gang name (alias); null or empty outside a gang. */
	public String getZoneName() {
		return alias;
	}

	/** Returns the spouse name (tag). */
	public String getSpouseName() {
		return tag;
	}

	/** Returns the camp (secondary), an index into Strings2.symbolSetA. */
	public byte getClassIndex() {
		return secondary;
	}

	/** Returns the sect (primary), an index into Strings2.symbolSetB. */
	public byte getRaceIndex() {
		return primary;
	}

	/** Returns the sect (primary). */
	public byte getJob() {
		return primary;
	}

	/** Returns the sect (primary), 0 to 4. */
	public byte getRole() {
		return primary;
	}

	/** Returns the gender (tertiary), 0 or 1. */
	public byte getGender() {
		return tertiary;
	}

	/** Returns the gang rank, an index into GroupWindow.tabNames. */
	public short getGuildRank() {
		return guildRank;
	}

	/** Returns the weapon type (code) that selects the normal attack. */
	public byte getStanceCode() {
		return code;
	}

	/** Returns the sprite table index (quota) the avatar is resolved through. */
	public short getSpriteId() {
		return quota;
	}

	/** Returns the team, the hooks group. */
	public TargetGroup getTeam() {
		return hooks;
	}

	/** Returns the role in the team; 2 is the captain. */
	public byte getTeamRole() {
		return teamRole;
	}

	/** Returns the guild group, or null outside a guild. */
	public TargetGroup getGuild() {
		return guild;
	}

	public void setGuild(TargetGroup guild) {
		this.guild = guild;
	}

	/** Returns the id of the current magic weapon (the timestamp). */
	public long getCurrentItemId() {
		return timestamp;
	}

	/** Returns the id of the current skill (extent). */
	public int getCurrentSkillId() {
		return extent;
	}

	/** Returns the effect at this position in the effect list, as getEffect. */
	public Timing getBuff(int index) {
		return getEffect(index);
	}

	/** Returns the number of effects, as getEffectCount. */
	public int getBuffCount() {
		return getEffectCount();
	}

	/** True while a positive effect runs on the ship. */
	public boolean hasAura() {
		Timing[] list = getEffectsSnapshot();
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && list[i].isPositive())
				return true;
		}
		return false;
	}

	/** True while a negative effect runs on the ship. */
	public boolean hasStatusEffect() {
		Timing[] list = getEffectsSnapshot();
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && !list[i].isPositive())
				return true;
		}
		return false;
	}

	/** Returns the relation to other, as getDistanceTo: 0 hostile, 1 other, 2 self or friend. */
	public int getRelation(Entity other) {
		return getDistanceTo(other);
	}

	/** True in battle mode (ready), where targets found are locked. */
	public boolean isInBattle() {
		return ready;
	}

	/** True in PK mode (sealed), where target searches skip monsters. */
	public boolean ignoresMonsters() {
		return sealed;
	}

	/** True while the ship flies (checked); it is then drawn in the sky layer. */
	public boolean isFlying() {
		return checked;
	}

	/** True while the ship is carried (pressed, the flag isVisible2 reports). */
	public boolean isDragging() {
		return pressed;
	}

	/** True while the navigator still has item actions running or queued. */
	public boolean isBusy() {
		return navigator.isBusy();
	}

	// =============================================================================
	// Setters the other player records use (handleQueryOtherPlayerRes, the team member list and
	// handleAroundChangeReq). Each stores into the same field as the character record above.
	/** Sets the race. */
	public void setRace(byte value) {
		this.race = value;
	}
	/** Sets the gender, kept as the tertiary value. */
	public void setGender(byte value) {
		this.tertiary = value;
	}
	/** Sets the model id, kept as the quota that getSpriteId returns. */
	public void setModelId(short value) {
		this.quota = value;
	}
	public void setIconId(short value) {
		this.iconId = value;
	}
	/** Sets the nickname, kept as the label. */
	public void setNickname(String value) {
		this.label = value;
	}
	/** Sets the camp, kept as the secondary value that relations compare. */
	public void setCamp(byte value) {
		this.secondary = value;
	}
	public void setHairStyle(byte value) {
		this.hairStyle = value;
	}
	/** Sets the appearance bytes, kept as the buffer the animation loads from. */
	public void setAppearance(byte[] value) {
		this.buffer = value;
	}
	public void setFaceStyle(byte value) {
		this.faceStyle = value;
	}
	public void setSkinColor(byte value) {
		this.skinColor = value;
	}
	public void setHairColor(byte value) {
		this.hairColor = value;
	}
	public void setMapId(short value) {
		this.mapId = value;
	}
	/** Sets the role id, the id getId returns. */
	public void setRoleId(long value) {
		this.id = value;
	}
	/** Sets the profession (sect), kept as the primary value. */
	public void setProfession(byte value) {
		this.primary = value;
	}
	public void setVipLevel(byte value) {
		this.vipLevel = value;
	}
	public void setOnlineState(byte value) {
		this.onlineState = value;
	}
	/** Stores the level narrowed to the byte field. */
	public void setLevel(short value) {
		this.level = (byte) value;
	}
	public void setTitleType(byte value) {
		this.titleType = value;
	}
	/** Sets the strength, kept as the columns. */
	public void setStrength(short value) {
		this.columns = value;
	}
	/** Sets the agility, kept as the rows. */
	public void setAgility(short value) {
		this.rows = value;
	}
	/** Sets the intellect, kept as the padding. */
	public void setIntellect(short value) {
		this.padding = value;
	}
	/** Sets the stamina, kept as the margin. */
	public void setStamina(short value) {
		this.margin = value;
	}
	/** Sets the hp, kept as left. */
	public void setHp(int value) {
		this.left = value;
	}
	/** Sets the maximum hp, kept as bottom. */
	public void setMaxHp(int value) {
		this.bottom = value;
	}
	/** Sets the mp, kept as top. */
	public void setMp(int value) {
		this.top = value;
	}
	/** Sets the maximum mp, kept as depth2. */
	public void setMaxMp(int value) {
		this.depth2 = value;
	}
	/** Sets the minimum attack, kept as the tint. */
	public void setAttackMin(short value) {
		this.tint = value;
	}
	/** Sets the maximum attack, kept as the gloss. */
	public void setAttackMax(short value) {
		this.gloss = value;
	}
	/** Sets the experience, kept as the anchor. */
	public void setExp(int value) {
		this.anchor = value;
	}
	/** Sets the experience needed for the next level, kept as the pivot. */
	public void setMaxExp(int value) {
		this.pivot = value;
	}
	/** Sets the defense, kept as the lane. */
	public void setDefense(short value) {
		this.lane = value;
	}
	/** Sets the magic defense, kept as the tier. */
	public void setMagicDefense(short value) {
		this.tier = value;
	}
	/** Sets the hit rate, kept as the rank. */
	public void setHitRate(short value) {
		this.rank = value;
	}
	/** Sets the dodge rate, kept as the zone. */
	public void setDodgeRate(short value) {
		this.zone = value;
	}
	/** Sets the first side table through setPayload. */
	public void setEquipmentData(byte[] value) {
		setPayload(value);
	}
	/** Sets the second side table through setSignature. */
	public void setBuffData(byte[] value) {
		setSignature(value);
	}
	/** Sets the free points, kept as the batch. */
	public void setFreePoints(short value) {
		this.batch = value;
	}
	/** Sets the PK mode, kept as the phase. */
	public void setPkMode(byte value) {
		this.phase = value;
	}
	/** Sets the country, kept as the channel. */
	public void setCountry(byte value) {
		this.channel = value;
	}
	/** Sets the gang name, kept as the alias. */
	public void setGuildName(String value) {
		this.alias = value;
	}
	/** Sets the spouse name, kept as the tag. */
	public void setSpouseName(String value) {
		this.tag = value;
	}
	public void setTeamName(String value) {
		this.teamName = value;
	}
	public void setOnline(boolean value) {
		this.online = value;
	}
	public void setVip(boolean value) {
		this.vip = value;
	}
	public void setMarried(boolean value) {
		this.married = value;
	}
	public void setInTeam(boolean value) {
		this.inTeam = value;
	}
	public void setInGuild(boolean value) {
		this.inGuild = value;
	}
	public void setTradable(boolean value) {
		this.tradable = value;
	}
	public void setPkEnabled(boolean value) {
		this.pkEnabled = value;
	}
	public void setMarriageState(byte value) {
		this.marriageState = value;
	}
	public void setNewbie(boolean value) {
		this.newbie = value;
	}
	/** Sets the gold, kept as the count. */
	public void setGold(int value) {
		this.count = value;
	}
	/** Sets the ingots, kept as right. */
	public void setDiamonds(int value) {
		this.right = value;
	}
	/** Sets the team id, kept as the baseline. */
	public void setTeamId(int value) {
		this.baseline = value;
	}
	/** Sets the guild id, kept as the ascent. */
	public void setGuildId(int value) {
		this.ascent = value;
	}
	/** Sets the honor, kept as the descent. */
	public void setHonor(int value) {
		this.descent = value;
	}
	/** Sets the critical rate, kept as the leading. */
	public void setCriticalRate(short value) {
		this.leading = value;
	}
	/** Sets the speed through setSpacing, which re-times a running path. */
	public void setSpeed(short value) {
		setSpacing(value);
	}
	public void setResistFire(short value) {
		this.resistFire = value;
	}
	public void setResistIce(short value) {
		this.resistIce = value;
	}
	public void setResistPoison(short value) {
		this.resistPoison = value;
	}
	public void setTitleId(short value) {
		this.titleId = value;
	}
	public void setPkValue(int value) {
		this.pkValue = value;
	}
	public void setCharm(int value) {
		this.charm = value;
	}
	public void setAccount(String value) {
		this.account = value;
	}
	public void setLoginTime(long value) {
		this.loginTime = value;
	}
	public void setLogoutTime(long value) {
		this.logoutTime = value;
	}
	public void setFightPower(int value) {
		this.fightPower = value;
	}
	public void setGuildRank(short value) {
		this.guildRank = value;
	}
	public void setCreateTime(long value) {
		this.createTime = value;
	}
	public void setSceneId(int value) {
		this.sceneId = value;
	}
	public void setLineId(int value) {
		this.lineId = value;
	}
	/** Sets the x position. */
	public void setPositionX(short value) {
		setPosX(value);
	}
	/** Sets the y position. */
	public void setPositionY(short value) {
		setPosY(value);
	}
	public void setTeamLeader(boolean value) {
		this.teamLeader = value;
	}
	public void setTeamRole(byte value) {
		this.teamRole = value;
	}
	/** Sets the row, kept as the battle group that relations compare. */
	public void setRow(byte value) {
		this.group = value;
	}
	/** Sets the slot index, kept as the slot. */
	public void setSlotIndex(byte value) {
		this.slot = value;
	}

	// =============================================================================
	// The character record (handleQueryPlayerRes) is read field by field through setFieldN. N
	// is the field's position in the record; each setter stores into the field that holds that
	// value. Positions 18, 19, 37, 38, 60, 66, 69, 84 and 86 go through setPayload, setSignature,
	// setActive, setDirty, setBuffer, setSpacing, setName3, setTimestamp and setRevision, and the
	// record repeats fields 25 and 26 at positions 67 and 68.
	/** Field 1: the strength. */
	public void setField1(short value) {
		this.columns = value;
	}
	/** Field 2: the agility. */
	public void setField2(short value) {
		this.rows = value;
	}
	/** Field 3: the intellect. */
	public void setField3(short value) {
		this.padding = value;
	}
	/** Field 4: the stamina. */
	public void setField4(short value) {
		this.margin = value;
	}
	/** Field 5: the hp. */
	public void setField5(int value) {
		this.left = value;
	}
	/** Field 6: the maximum hp. */
	public void setField6(int value) {
		this.bottom = value;
	}
	/** Field 7: the mp. */
	public void setField7(int value) {
		this.top = value;
	}
	/** Field 8: the maximum mp. */
	public void setField8(int value) {
		this.depth2 = value;
	}
	/** Field 9: the minimum attack. */
	public void setField9(short value) {
		this.tint = value;
	}
	/** Field 10: the maximum attack. */
	public void setField10(short value) {
		this.gloss = value;
	}
	/** Field 11: the experience. */
	public void setField11(int value) {
		this.anchor = value;
	}
	/** Field 12: the experience needed for the next level. */
	public void setField12(int value) {
		this.pivot = value;
	}
	/** Field 13: the defense. */
	public void setField13(short value) {
		this.lane = value;
	}
	/** Field 14: the magic defense. */
	public void setField14(short value) {
		this.tier = value;
	}
	/** Field 15: the hit rate. */
	public void setField15(short value) {
		this.rank = value;
	}
	/** Field 16: the dodge rate. */
	public void setField16(short value) {
		this.zone = value;
	}
	/** Field 17: the hit. */
	public void setField17(short value) {
		this.bucket = value;
	}
	/** Field 20: the free points. */
	public void setField20(short value) {
		this.batch = value;
	}
	/** Field 21: the equipment page. */
	public void setField21(byte value) {
		this.phase = value;
	}
	/** Field 22: the country. */
	public void setField22(byte value) {
		this.channel = value;
	}
	/** Field 23: the gang name. */
	public void setField23(String value) {
		this.alias = value;
	}
	/** Field 24: the spouse name. */
	public void setField24(String value) {
		this.tag = value;
	}
	/** Field 25: the nickname. */
	public void setField25(String value) {
		this.label = value;
	}
	/** Field 26: the camp. */
	public void setField26(byte value) {
		this.secondary = value;
	}
	/** Field 27: the visible flag. */
	public void setField27(boolean value) {
		this.visible = value;
	}
	/** Field 28: the third value. */
	public void setField28(byte value) {
		this.flags = value;
	}
	/** Field 29: the online flag. */
	public void setField29(boolean value) {
		this.online = value;
	}
	/** Field 30: the VIP flag. */
	public void setField30(boolean value) {
		this.vip = value;
	}
	/** Field 31: the married flag. */
	public void setField31(boolean value) {
		this.married = value;
	}
	/** Field 32: the in-team flag. */
	public void setField32(boolean value) {
		this.inTeam = value;
	}
	/** Field 33: the in-guild flag. */
	public void setField33(boolean value) {
		this.inGuild = value;
	}
	/** Field 34: the tradable flag. */
	public void setField34(boolean value) {
		this.tradable = value;
	}
	/** Field 35: the PK flag. */
	public void setField35(boolean value) {
		this.pkEnabled = value;
	}
	/** Field 36: the marriage state. */
	public void setField36(byte value) {
		this.marriageState = value;
	}
	/** Field 39: the gold. */
	public void setField39(int value) {
		this.count = value;
	}
	/** Field 40: the ingots. */
	public void setField40(int value) {
		this.right = value;
	}
	/** Field 41: the team id. */
	public void setField41(int value) {
		this.baseline = value;
	}
	/** Field 42: the guild id. */
	public void setField42(int value) {
		this.ascent = value;
	}
	/** Field 43: the honor. */
	public void setField43(int value) {
		this.descent = value;
	}
	/** Field 44: the critical rate. */
	public void setField44(short value) {
		this.leading = value;
	}
	/** Field 45: the id. */
	public void setField45(long value) {
		this.id = value;
	}
	/** Field 46: the name. */
	public void setField46(String value) {
		this.title = value;
	}
	/** Field 47: the sect. */
	public void setField47(byte value) {
		this.primary = value;
	}
	/** Field 48: the camp. */
	public void setField48(byte value) {
		this.secondary = value;
	}
	/** Field 49: the gender. */
	public void setField49(byte value) {
		this.tertiary = value;
	}
	/** Field 50: the model (sprite table) id. */
	public void setField50(short value) {
		this.quota = value;
	}
	/** Field 51: the elapsed time. */
	public void setField51(long value) {
		this.elapsed = value;
	}
	/** Field 52: the window. */
	public void setField52(long value) {
		this.window = value;
	}
	/** Field 53: the owner id. */
	public void setField53(long value) {
		this.ownerId = value;
	}
	/** Field 54: the external work. */
	public void setField54(int value) {
		this.span = value;
	}
	/** Field 55: the internal strength. */
	public void setField55(int value) {
		this.frame = value;
	}
	/** Field 56: the weapon type. */
	public void setField56(byte value) {
		this.code = value;
	}
	/** Field 57: the battle group. */
	public void setField57(byte value) {
		this.group = value;
	}
	/** Field 58: the slot index. */
	public void setField58(byte value) {
		this.slot = value;
	}
	/** Field 59: the stage. */
	public void setField59(byte value) {
		this.stage = value;
	}
	/** Field 61: the range. */
	public void setField61(byte value) {
		this.marker = value;
	}
	/** Field 62: the token. */
	public void setField62(byte value) {
		this.token = value;
	}
	/** Field 63: the mode. */
	public void setField63(byte value) {
		this.mode = value;
	}
	/** Field 64: the width. */
	public void setField64(short value) {
		this.width = value;
	}
	/** Field 65: the height. */
	public void setField65(short value) {
		this.height = value;
	}
	/** Field 70: the level. */
	public void setField70(short value) {
		this.level = (byte) value;
	}
	/** Field 71: the dodge. */
	public void setField71(short value) {
		this.cursor = value;
	}
	/** Field 72: the external injury rate. */
	public void setField72(short value) {
		this.border = value;
	}
	/** Field 73: the internal injury rate. */
	public void setField73(short value) {
		this.shadow = value;
	}
	/** Field 74: the skill cost rate. */
	public void setField74(short value) {
		this.gain = value;
	}
	/** Field 75: the index. */
	public void setField75(byte value) {
		this.index = value;
	}
	/** Field 76: the capacity. */
	public void setField76(int value) {
		this.capacity = value;
	}
	/** Field 77: the title name. */
	public void setField77(String value) {
		this.name = value;
	}
	/** Field 78: the sequence. */
	public void setField78(int value) {
		this.sequence = value;
	}
	/** Field 79: the path. */
	public void setField79(String value) {
		this.path2 = value;
	}
	/** Field 80: the end time. */
	public void setField80(long value) {
		this.end = value;
	}
	/** Field 81: the deadline. */
	public void setField81(long value) {
		this.deadline = value;
	}
	/** Field 82: the title icon. */
	public void setField82(int value) {
		this.weight = value;
	}
	/** Field 83: the sealed (PK) flag. */
	public void setField83(boolean value) {
		this.sealed = value;
	}
	/** Field 85: the version. */
	public void setField85(int value) {
		this.version = value;
	}
}
