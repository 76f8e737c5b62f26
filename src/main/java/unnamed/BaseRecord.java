/*
 * Holds a record's many fields behind plain getters and setters and adds three index-driven entry
 * points: setValue and setExtendedValue take a numeric field index and a boxed value, cast the
 * value to that field's type and call the matching setter, while getCoordinate reads one of six
 * byte fields by index. Several accessors use a differently named field; for example, getArmor
 * returns left and isBlocked returns hidden. Some Entity methods share one field, so getState and
 * getSecondValue both return status. The two setter tables overlap: setValue indexes 34 to 36 and
 * setExtendedValue indexes 40 to 42 both write timestamp, version and revision, and whichever call
 * runs last wins.
 */
package unnamed;

public abstract class BaseRecord extends Entity
{
	/**
	 * Read back through getMode and getCoordinate(0).
	 */
	protected transient byte mode;
	/**
	 * setValue index 5 also lands here, with no range check, so any byte value is stored as is.
	 */
	public void setMode(byte value) { this.mode = value; }
	@Override
	public byte getMode() { return mode; }

	// =============================================================================
	protected transient boolean dirty;
	/**
	 * The dirty flag is also written by setValue index 6.
	 */
	public boolean isDirty() {
		return this.dirty;
	}
	public void setDirty(boolean value) {
		this.dirty = value;
	}

	// =============================================================================
	protected transient short width;
	/**
	 * Returns the width field, which setWidth and setExtendedValue index 5 write; the overridden
	 * getWidth further down returns a constant 0 and never reads this field.
	 */
	public short getWidth2() {
		return this.width;
	}
	public void setWidth(short value) {
		this.width = value;
	}

	// =============================================================================
	protected transient short height;
	/**
	 * Height has no getter in this class; only this setter and setExtendedValue index 6 write it.
	 */
	public void setHeight(short value) {
		this.height = value;
	}

	// =============================================================================
	protected transient boolean locked;
	/**
	 * The locked flag is also written by setValue index 7.
	 */
	public boolean isLocked() { return locked; }
	public void setLocked(boolean state) { this.locked = state; }

	// =============================================================================
	protected transient boolean hidden;
	/**
	 * Reads the hidden field, so it reports whatever setHidden or setValue index 8 last stored;
	 * there is no isHidden here.
	 */
	public boolean isBlocked() { return hidden; }
	public void setHidden(boolean state) { this.hidden = state; }

	// =============================================================================
	protected transient boolean enabled;
	/**
	 * The enabled flag has no reader in this class; setValue index 9 also writes it.
	 */
	public void setEnabled(boolean state) { this.enabled = state; }

	// =============================================================================
	protected transient boolean selected;
	/**
	 * The selected flag is also written by setValue index 10.
	 */
	public boolean isSelected() { return selected; }
	public void setSelected(boolean state) { this.selected = state; }
	
	// =============================================================================
	protected transient boolean focused;
	/**
	 * The focused flag is also written by setValue index 11.
	 */
	public boolean isFocused() { return focused; }
	public void setFocused(boolean state) { this.focused = state; }

	// =============================================================================
	protected transient boolean expanded;
	/**
	 * The expanded flag is also written by setValue index 12.
	 */
	public boolean isExpanded() { return expanded; }
	public void setExpanded(boolean state) { this.expanded = state; }

	// =============================================================================
	protected transient boolean checked;
	/**
	 * The checked flag is also written by setValue index 13.
	 */
	public boolean isChecked() { return checked; }
	public void setChecked(boolean state) { this.checked = state; }

	// =============================================================================
	protected transient boolean pressed;
	/**
	 * Reads the pressed field, which setPressed and setValue index 14 write; it is independent of
	 * isVisible, which reads the visible field.
	 */
	public boolean isVisible2() { return pressed; }
	public void setPressed(boolean state) { this.pressed = state; }

	// =============================================================================
	protected transient boolean active;
	/**
	 * The active flag is written through setExtendedValue index 7, not through setValue.
	 */
	public boolean isActive() { return active; }
	public void setActive(boolean state) { this.active = state; }

	// =============================================================================
	protected byte kind;
	/**
	 * The kind field is also written by setValue index 15.
	 */
	public byte getKind() {
		return kind;
	}
	public void setKind(byte value) {
		this.kind = value;
	}

	// =============================================================================
	protected int left;
	/**
	 * Returns the left field, which setLeft and setValue index 16 write.
	 */
	public int getArmor() {
		return left;
	}
	public void setLeft(int value) { this.left = value; }

	// =============================================================================
	protected int top;
	/**
	 * The top field is also written by setValue index 17.
	 */
	public int getTop2() {
		return top;
	}
	public void setTop(int value) { this.top = value; }

	// =============================================================================
	protected transient int right;
	/**
	 * The right field is written through setExtendedValue index 8.
	 */
	public int getRight2() {
		return right;
	}
	public void setRight(int value) { this.right = value; }

	// =============================================================================
	protected transient int bottom;
	/**
	 * Returns the bottom field, which setBottom and setValue index 18 write.
	 */
	public int getResistance() {
		return bottom;
	}
	public void setBottom(int value) { this.bottom = value; }

	// =============================================================================
	protected transient int depth2;
	/**
	 * Returns depth2, which setDepth and setValue index 19 write.
	 */
	public int getDepth()
	{
		return depth2;
	}
	public void setDepth(int value) { this.depth2 = value; }

	// =============================================================================
	protected transient short columns;
	/**
	 * Columns has no getter here; setExtendedValue index 9 also writes it.
	 */
	public void setColumns(short value) { this.columns = value; }

	// =============================================================================
	protected transient short rows;
	/**
	 * Rows is also written by setExtendedValue index 10.
	 */
	public short getRows() {
		return rows;
	}
	public void setRows(short value) { this.rows = value; }

	// =============================================================================
	protected transient short spacing;
	/**
	 * Spacing is also written by setValue index 20.
	 */
	public short getSpacing() {
		return spacing;
	}
	public void setSpacing(short value) { this.spacing = value; }

	// =============================================================================
	protected transient short padding;
	/**
	 * Padding is also written by setExtendedValue index 11.
	 */
	public short getPadding() {
		return padding;
	}
	public void setPadding(short value) { this.padding = value; }
	
	// =============================================================================
	protected transient short margin;
	/**
	 * Margin is also written by setExtendedValue index 12.
	 */
	public short getMargin() {
		return margin;
	}
	public void setMargin(short value) { this.margin = value; }

	// =============================================================================
	protected transient short offset;
	/**
	 * Offset is also written by setExtendedValue index 13.
	 */
	public short getOffset() {
		return offset;
	}
	public void setOffset(short value) { this.offset = value; }

	// =============================================================================
	protected transient short stride;
	/**
	 * Stride is also written by setExtendedValue index 14.
	 */
	public short getStride() {
		return stride;
	}
	public void setStride(short value) { this.stride = value; }

	// =============================================================================
	protected String title;
	/**
	 * Title has no index in either setter table, so only this setter writes it.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns title, not name; getName reads the separate name field.
	 */
	public String getName3()
	{
		return title;
	}

	// =============================================================================
	protected transient short scale;
	/**
	 * Scale has no index in either table; only setScale writes it.
	 */
	public short getScale() {
		return scale;
	}
	public void setScale(short value) {
		this.scale = value;
	}

	// =============================================================================
	protected transient String label;
	/**
	 * Label is also written by setValue index 22 and may hold null.
	 */
	public String getLabel() {
		return label;
	}
	public void setLabel(String value) {
		this.label = value;
	}

	// =============================================================================
	protected transient byte level;
	/**
	 * Level is also written by setValue index 23.
	 */
	public byte getLevel() {
		return level;
	}
	public void setLevel(byte value) {
		this.level = value;
	}

	// =============================================================================
	protected int count;
	/**
	 * Count has no getter here; setExtendedValue index 37 also writes it.
	 */
	public void setCount(int value) {
		this.count = value;
	}

	// =============================================================================
	protected transient boolean visible;
	/**
	 * The visible flag is written through setExtendedValue index 38.
	 */
	public boolean isVisible() { return visible; }
	public void setVisible(boolean state) { this.visible = state; }

	// =============================================================================
	protected transient boolean ready;
	/**
	 * The ready flag is also written by setValue index 24.
	 */
	public boolean isReady() { return ready; }
	public void setReady(boolean state) { this.ready = state; }

	// =============================================================================
	protected transient byte group;
	/**
	 * Group is also written by setValue index 25.
	 */
	public byte getGroup() {
		return group;
	}
	public void setGroup(byte value) {
		this.group = value;
	}

	// =============================================================================
	protected transient byte index;
	/**
	 * Index is also written by setValue index 26.
	 */
	public byte getIndex() {
		return index;
	}
	public void setIndex(byte value) {
		this.index = value;
	}

	// =============================================================================
	protected int capacity;
	/**
	 * Capacity has no getter here; setValue index 27 also writes it.
	 */
	public void setCapacity(int value) {
		this.capacity = value;
	}

	// =============================================================================
	protected String name;
	/**
	 * Name is also written by setValue index 28 and may hold null.
	 */
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}

	// =============================================================================
	protected transient int sequence;
	/**
	 * Sequence is also written by setValue index 29.
	 */
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int value) {
		this.sequence = value;
	}

	// =============================================================================
	protected String path2;
	/**
	 * Returns path2, which setPath and setValue index 30 write.
	 */
	public String getPath2() {
		return path2;
	}
	public void setPath(String value) {
		this.path2 = value;
	}

	// =============================================================================
	protected long start;
	/**
	 * The records send the entity id under this name, so setStart stores it as the id that getId
	 * returns; setValue index 31 writes it too. End has no getter; setExtendedValue index 39 writes
	 * it.
	 */
	public void setStart(long value) {
		// Only id changes here, and the start field keeps whatever it already held.
		this.id = value;
	}

	// =============================================================================
	protected long end;
	public void setEnd(long value) {
		this.end = value;
	}

	// =============================================================================
	protected int weight;
	/**
	 * Weight is also written by setValue index 32.
	 */
	public int getWeight() {
		return weight;
	}
	public void setWeight(int value) {
		this.weight = value;
	}

	// =============================================================================
	protected boolean sealed;
	/**
	 * The sealed flag is also written by setValue index 33.
	 */
	public boolean isSealed() { return sealed; }
	public void setSealed(boolean value) {
		this.sealed = value;
	}

	// =============================================================================
	protected long timestamp;
	/**
	 * Timestamp is written by both setValue index 34 and setExtendedValue index 40, so the later
	 * of the two calls decides the value.
	 */
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long value) {
		this.timestamp = value;
	}

	// =============================================================================
	protected int version;
	/**
	 * Version is written by both setValue index 35 and setExtendedValue index 41.
	 */
	public int getVersion() {
		return version;
	}
	public void setVersion(int value) {
		this.version = value;
	}

	// =============================================================================
	protected int revision;
	/**
	 * Revision has no getter here and is written by both setValue index 36 and setExtendedValue
	 * index 42.
	 */
	public void setRevision(int value) {
		this.revision = value;
	}
	
	// =============================================================================
	protected transient int baseline;
	/**
	 * Baseline is also written by setExtendedValue index 15.
	 */
	public int getBaseline() {
		return baseline;
	}
	public void setBaseline(int value) { this.baseline = value; }

	// =============================================================================
	protected transient int ascent;
	/**
	 * Ascent is also written by setExtendedValue index 16.
	 */
	public int getAscent() {
		return ascent;
	}
	public void setAscent(int value) { this.ascent = value; }

	// =============================================================================
	protected transient int descent;
	/**
	 * Descent is also written by setExtendedValue index 17.
	 */
	public int getDescent() {
		return descent;
	}
	public void setDescent(int value) { this.descent = value; }

	// =============================================================================
	protected transient short leading;
	/**
	 * Leading is also written by setExtendedValue index 18.
	 */
	public short getLeading() {
		return leading;
	}
	public void setLeading(short value) { this.leading = value; }

	// =============================================================================
	protected transient int extent;
	/**
	 * Extent is also written by setExtendedValue index 19.
	 */
	public int getExtent() {
		return extent;
	}
	public void setExtent(int value) { this.extent = value; }

	// =============================================================================
	protected transient short cursor;
	/**
	 * Cursor is also written by setExtendedValue index 20.
	 */
	public short getCursor() {
		return cursor;
	}
	public void setCursor(short value) { this.cursor = value; }

	// =============================================================================
	protected transient short border;
	/**
	 * Border is also written by setExtendedValue index 21.
	 */
	public short getBorder() {
		return border;
	}
	public void setBorder(short value) { this.border = value; }

	// =============================================================================
	protected transient short shadow;
	/**
	 * Shadow is also written by setExtendedValue index 22.
	 */
	public short getShadow() {
		return shadow;
	}
	public void setShadow(short value) { this.shadow = value; }

	// =============================================================================
	protected transient short tint;
	/**
	 * Tint is also written by setExtendedValue index 23.
	 */
	public short getTint() {
		return tint;
	}
	public void setTint(short value) { this.tint = value; }

	// =============================================================================
	protected transient short gloss;
	/**
	 * Gloss is also written by setExtendedValue index 24.
	 */
	public short getGloss() {
		return gloss;
	}
	public void setGloss(short value) { this.gloss = value; }

	// =============================================================================
	protected transient int anchor;
	/**
	 * Anchor is also written by setExtendedValue index 25.
	 */
	public int getAnchor() {
		return anchor;
	}
	public void setAnchor(int value) { this.anchor = value; }

	// =============================================================================
	protected transient int pivot;
	/**
	 * Pivot is also written by setExtendedValue index 26.
	 */
	public int getPivot() {
		return pivot;
	}
	public void setPivot(int value) { this.pivot = value; }

	// =============================================================================
	protected transient short slot;
	/**
	 * Slot has no getter here; setExtendedValue index 27 also writes it.
	 */
	public void setSlot(short value) {
		this.slot = value;
	}

	protected transient short lane;
	/**
	 * Lane has no getter here; setExtendedValue index 28 also writes it.
	 */
	public void setLane(short value) {
		this.lane = value;
	}

	protected transient short tier;
	/**
	 * Tier has no getter here; setExtendedValue index 29 also writes it.
	 */
	public void setTier(short value) {
		this.tier = value;
	}

	protected transient short rank;
	/**
	 * Rank is also written by setExtendedValue index 30.
	 */
	public short getRank() {
		return rank;
	}
	public void setRank(short value) { this.rank = value; }

	// =============================================================================
	protected short zone;
	/**
	 * Zone is also written by setExtendedValue index 31.
	 */
	public short getZone() {
		return zone;
	}
	public void setZone(short value) { this.zone = value; }

	// =============================================================================
	protected short bucket;
	/**
	 * Bucket is also written by setExtendedValue index 32.
	 */
	public short getBucket() {
		return bucket;
	}
	public void setBucket(short value) { this.bucket = value; }

	// =============================================================================
	protected byte[] payload;
	/**
	 * Returns the stored array reference itself, so a caller that writes into it changes this
	 * record's payload; setExtendedValue index 33 also sets it.
	 */
	public byte[] getPayload() {
		return this.payload;
	}
	public void setPayload(byte[] value) {
		this.payload = value;
	}
	
	// =============================================================================
	protected byte[] signature;
	/**
	 * Like payload, this hands out the stored array itself; setExtendedValue index 34 also sets
	 * it.
	 */
	public byte[] getSignature() {
		return this.signature;
	}
	public void setSignature(byte[] value) {
		this.signature = value;
	}
	
	// =============================================================================
	protected short batch;
	/**
	 * Batch is also written by setExtendedValue index 35.
	 */
	public short getBatch() {
		return batch;
	}
	public void setBatch(short value) { this.batch = value; }
	
	// =============================================================================
	protected byte phase;
	/**
	 * Phase is also written by setExtendedValue index 36.
	 */
	public byte getPhase() {
		return this.phase;
	}
	public void setPhase(byte value) {
		this.phase = value;
	}
	
	// =============================================================================
	protected transient byte channel;
	/**
	 * Channel is also written by setValue index 21.
	 */
	public byte getChannel() {
		return this.channel;
	}
	public void setChannel(byte value) {
		this.channel = value;
	}
	
	// =============================================================================
	protected String alias;
	/**
	 * Alias has no getter and no table index, so only this setter touches it.
	 */
	public void setAlias(String value) {
		this.alias = value;
	}
	
	// =============================================================================
	protected String tag;
	/**
	 * Tag has no getter and no table index, so only this setter touches it.
	 */
	public void setTag(String value) {
		this.tag = value;
	}
	
	// =============================================================================
	protected transient short gain;
	/**
	 * Gain has no table index; only setGain writes it.
	 */
	public short getGain() {
		return this.gain;
	}
	public void setGain(short value) {
		this.gain = value;
	}
	
	// =============================================================================
	protected byte primary;
	/**
	 * Primary has no setter-table index, but getCoordinate(1) reads it.
	 */
	public byte getPrimary() {
		return primary;
	}
	public void setPrimary(byte value)
	{
		this.primary = value;
	}
	
	// =============================================================================
	protected byte secondary;
	/**
	 * Secondary has no table index and is not reachable through getCoordinate.
	 */
	public byte getSecondary()
	{
		return secondary;
	}
	public void setSecondary(byte value) {
		this.secondary = value;
	}
	
	// =============================================================================
	protected byte tertiary;
	/**
	 * Tertiary has no table index and is not reachable through getCoordinate.
	 */
	public byte getTertiary()
	{
		return tertiary;
	}
	public void setTertiary(byte value) {
		this.tertiary = value;
	}

	// =============================================================================
	protected short quota;
	/**
	 * Quota is also written by setValue index 0, which needs a Short; an Integer such as an
	 * autoboxed 5 fails the cast.
	 */
	public short getQuota() {
		return this.quota;
	}
	public void setQuota(short value) {
		this.quota = value;
	}
	
	// =============================================================================
	protected transient long elapsed;
	/**
	 * Elapsed is also written by setExtendedValue index 0.
	 */
	public long getElapsed() {
		return this.elapsed;
	}
	public void setElapsed(long value) {
		this.elapsed = value;
	}
	
	// =============================================================================
	protected long deadline;
	/**
	 * Deadline is also written by setExtendedValue index 1.
	 */
	public long getDeadline() {
		return this.deadline;
	}
	public void setDeadline(long value) {
		this.deadline = value;
	}
	
	// =============================================================================
	protected long window;
	/**
	 * Window is also written by setExtendedValue index 2.
	 */
	public long getWindow() {
		return this.window;
	}
	public void setWindow(long value) {
		this.window = value;
	}
	
	// =============================================================================
	protected int span;
	/**
	 * Span is also written by setExtendedValue index 3.
	 */
	public int getSpan() {
		return this.span;
	}
	public void setSpan(int value) {
		this.span = value;
	}
	
	// =============================================================================
	protected transient int frame;
	/**
	 * Frame is also written by setExtendedValue index 4.
	 */
	public int getFrame() {
		return this.frame;
	}
	public void setFrame(int value) {
		this.frame = value;
	}
	
	// =============================================================================
	protected byte code;
	/**
	 * Code is also written by setValue index 1 and read by getCoordinate(4).
	 */
	public byte getCode() {
		return this.code;
	}
	public void setCode(byte value) {
		this.code = value;
	}
	
	// =============================================================================
	protected transient byte status;
	/**
	 * The entity state lives in status: 1 while walking a path, 5 once dead (see Ship.update).
	 */
	@Override
	public byte getState() {
		return this.status;
	}
	@Override
	public void setState(byte value) {
		this.status = value;
	}
	/**
	 * Returns the same status field as getState, so setState and setSecondValue overwrite each
	 * other; getCoordinate(2) reads it too.
	 */
	@Override
	public byte getSecondValue() {
		return this.status;
	}
	@Override
	public void setSecondValue(byte value) {
		this.status = value;
	}
	
	// =============================================================================
	protected transient byte flags;
	/**
	 * Reads flags, which getCoordinate(3) also returns; no setter-table index writes flags, only
	 * setThirdValue does.
	 */
	@Override
	public byte getThirdValue() {
		return this.flags;
	}
	@Override
	public void setThirdValue(byte value) {
		this.flags = value;
	}
	
	// =============================================================================
	protected transient byte stage;
	/**
	 * Stage has no getter, but getCoordinate(5) reads it.
	 */
	public void setStage(byte value) {
		this.stage = value;
	}
	
	// =============================================================================
	protected transient byte[] buffer;
	/**
	 * Returns the stored array itself; setValue index 2 also sets it, and null passes through that
	 * cast unchanged.
	 */
	public byte[] getBuffer() {
		return this.buffer;
	}
	public void setBuffer(byte[] value) {
		this.buffer = value;
	}
	
	// =============================================================================
	protected transient byte marker;
	/**
	 * Returns the marker field, which setMarker and setValue index 3 write.
	 */
	public byte getRange() {
		return this.marker;
	}
	public void setMarker(byte value) {
		this.marker = value;
	}
	
	// =============================================================================
	protected transient byte token;
	/**
	 * Token has no reader in this class; setValue index 4 also writes it.
	 */
	public void setToken(byte value) {
		this.token = value;
	}
	
	// =============================================================================
	@Override
	public int getWidth()
	{
		// Always returns 0 regardless of the width field that getWidth2 reads.
		return 0;
	}

	// =============================================================================
	// Returns the byte field stored under the given mapping index
	@Override
	public int getCoordinate(int field)
	{
		// Maps index 0 to 5 onto mode, primary, status, flags, code and stage, and any other index
		// throws. The byte is sign-extended to int, so a status of (byte)0xFE comes back as -2,
		// not 254.
		byte result;
		switch (field)
		{
			case 0: result = mode; break;
			case 1: result = primary; break;
			case 2: result = status; break;
			case 3: result = flags; break;
			case 4: result = code; break;
			case 5: result = stage; break;
			default: throw new IllegalArgumentException("Illegal mapping field:" + field);
		}
		return result;
	}

	// =============================================================================
	// Assigns a boxed value to the field with the given index
	@Override
	public void setValue(int field, Object value) {
		// Each case casts the boxed value to the exact wrapper the setter needs and then unboxes
		// it. A value of the wrong wrapper type throws ClassCastException, for example
		// setValue(20, 3) with an Integer where a Short is required. A null value throws
		// NullPointerException on unboxing, but the String and byte[] cases store null. For
		// example, setValue(31, Long.valueOf(9)) reaches setStart and sets the id to 9.
		switch (field)
		{
			case 0: setQuota(((Short) value).shortValue()); break;
			case 1: setCode(((Byte) value).byteValue()); break;
			case 2: setBuffer((byte[]) value); break;
			case 3: setMarker(((Byte) value).byteValue()); break;
			case 4: setToken(((Byte) value).byteValue()); break;
			case 5: setMode(((Byte) value).byteValue()); break;
			case 6: setDirty(((Boolean) value).booleanValue()); break;
			case 7: setLocked(((Boolean) value).booleanValue()); break;
			case 8: setHidden(((Boolean) value).booleanValue()); break;
			case 9: setEnabled(((Boolean) value).booleanValue()); break;
			case 10: setSelected(((Boolean) value).booleanValue()); break;
			case 11: setFocused(((Boolean) value).booleanValue()); break;
			case 12: setExpanded(((Boolean) value).booleanValue()); break;
			case 13: setChecked(((Boolean) value).booleanValue()); break;
			case 14: setPressed(((Boolean) value).booleanValue()); break;
			case 15: setKind(((Byte) value).byteValue()); break;
			case 16: setLeft(((Integer) value).intValue()); break;
			case 17: setTop(((Integer) value).intValue()); break;
			case 18: setBottom(((Integer) value).intValue()); break;
			case 19: setDepth(((Integer) value).intValue()); break;
			case 20: setSpacing(((Short) value).shortValue()); break;
			case 21: setChannel(((Byte) value).byteValue()); break;
			case 22: setLabel((String) value); break;
			case 23: setLevel(((Byte) value).byteValue()); break;
			case 24: setReady(((Boolean) value).booleanValue()); break;
			case 25: setGroup(((Byte) value).byteValue()); break;
			case 26: setIndex(((Byte) value).byteValue()); break;
			case 27: setCapacity(((Integer) value).intValue()); break;
			case 28: setName((String) value); break;
			case 29: setSequence(((Integer) value).intValue()); break;
			case 30: setPath((String) value); break;
			case 31: setStart(((Long) value).longValue()); break;
			case 32: setWeight(((Integer) value).intValue()); break;
			case 33: setSealed(((Boolean) value).booleanValue()); break;
			case 34: setTimestamp(((Long) value).longValue()); break;
			case 35: setVersion(((Integer) value).intValue()); break;
			case 36: setRevision(((Integer) value).intValue()); break;
			// Unknown indexes, such as 37 or -1, are ignored without error, so a mistyped index
			// silently changes nothing.
			default: break;
		}
	}

	// =============================================================================
	// Assigns a boxed value to the field with the given index of the second field table
	public void setExtendedValue(int field, Object value) {
		// Uses the same cast-then-set pattern as setValue over a separate index space. For
		// example, setExtendedValue(5, Short.valueOf((short) 40)) makes getWidth2 return 40 while
		// getWidth stays 0.
		switch (field)
		{
			case 0: setElapsed(((Long) value).longValue()); break;
			case 1: setDeadline(((Long) value).longValue()); break;
			case 2: setWindow(((Long) value).longValue()); break;
			case 3: setSpan(((Integer) value).intValue()); break;
			case 4: setFrame(((Integer) value).intValue()); break;
			case 5: setWidth(((Short) value).shortValue()); break;
			case 6: setHeight(((Short) value).shortValue()); break;
			case 7: setActive(((Boolean) value).booleanValue()); break;
			case 8: setRight(((Integer) value).intValue()); break;
			case 9: setColumns(((Short) value).shortValue()); break;
			case 10: setRows(((Short) value).shortValue()); break;
			case 11: setPadding(((Short) value).shortValue()); break;
			case 12: setMargin(((Short) value).shortValue()); break;
			case 13: setOffset(((Short) value).shortValue()); break;
			case 14: setStride(((Short) value).shortValue()); break;
			case 15: setBaseline(((Integer) value).intValue()); break;
			case 16: setAscent(((Integer) value).intValue()); break;
			case 17: setDescent(((Integer) value).intValue()); break;
			case 18: setLeading(((Short) value).shortValue()); break;
			case 19: setExtent(((Integer) value).intValue()); break;
			case 20: setCursor(((Short) value).shortValue()); break;
			case 21: setBorder(((Short) value).shortValue()); break;
			case 22: setShadow(((Short) value).shortValue()); break;
			case 23: setTint(((Short) value).shortValue()); break;
			case 24: setGloss(((Short) value).shortValue()); break;
			case 25: setAnchor(((Integer) value).intValue()); break;
			case 26: setPivot(((Integer) value).intValue()); break;
			case 27: setSlot(((Short) value).shortValue()); break;
			case 28: setLane(((Short) value).shortValue()); break;
			case 29: setTier(((Short) value).shortValue()); break;
			case 30: setRank(((Short) value).shortValue()); break;
			case 31: setZone(((Short) value).shortValue()); break;
			case 32: setBucket(((Short) value).shortValue()); break;
			case 33: setPayload((byte[]) value); break;
			case 34: setSignature((byte[]) value); break;
			case 35: setBatch(((Short) value).shortValue()); break;
			case 36: setPhase(((Byte) value).byteValue()); break;
			case 37: setCount(((Integer) value).intValue()); break;
			case 38: setVisible(((Boolean) value).booleanValue()); break;
			case 39: setEnd(((Long) value).longValue()); break;
			case 40: setTimestamp(((Long) value).longValue()); break;
			case 41: setVersion(((Integer) value).intValue()); break;
			case 42: setRevision(((Integer) value).intValue()); break;
			// Indexes outside 0 to 42 fall through here and change nothing.
			default: break;
		}
	}
}
