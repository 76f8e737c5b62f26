/*
 * Keeps a smaller set of record fields than BaseRecord, wires several shared method names to
 * different fields, and uses its own index numbering. getKind and setKind use the mode field while
 * getMode and setMode use kind, and getSecondValue and setSecondValue use marker, which getRange
 * and setMarker share. getThirdValue and setThirdValue use primary, and getArmor returns hp.
 * getCoordinate reads four byte fields, indexes 0 to 3, and setValue routes indexes 0 to 15 to
 * setters, so the same index means different fields here and in BaseRecord.
 */
package unnamed;

public abstract class CompactRecord extends Entity
{
	/**
	 * Read by getMode and written by setMode, which setValue index 4 calls; getKind does not read
	 * this field.
	 */
	protected transient byte kind;
	/**
	 * Serves as the third value, through setThirdValue and getThirdValue, and is also returned by
	 * getCoordinate(2).
	 */
	protected byte primary;
	/**
	 * Written by setCount and setValue index 5, and read by getCount.
	 */
	protected int count;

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
	protected transient boolean locked;
	/**
	 * Reads locked, which setLocked and setValue index 7 write.
	 */
	public boolean isBlocked() {
		return locked;
	}
	public void setLocked(boolean state) 
	{
		this.locked = state;
	}

	// =============================================================================
	protected transient boolean hidden;
	/**
	 * Hidden has no reader in this class; setValue index 8 also writes it.
	 */
	public void setHidden(boolean state) 
	{
		this.hidden = state;
	}

	// =============================================================================
	protected transient boolean enabled;
	/**
	 * The enabled flag is also written by setValue index 9.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	public void setEnabled(boolean state) { this.enabled = state; }

	// =============================================================================
	protected transient boolean selected;
	/**
	 * The selected flag is also written by setValue index 10.
	 */
	public boolean isSelected() {
		return selected;
	}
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
	 * Returns the expanded field, which setExpanded and setValue index 12 write.
	 */
	public boolean isVisible2()
	{
		return expanded;
	}

	public void setExpanded(boolean state) { this.expanded = state; }

	// =============================================================================
	public byte getKind() {
		// Returns mode, declared just below, which setKind and setValue index 13 write.
		return mode;
	}

	// =============================================================================
	protected transient byte mode;
	
	// =============================================================================
	protected transient byte[] payload;
	/**
	 * Payload has no setValue index; only setPayload writes it, and the getter hands out the
	 * stored array itself.
	 */
	public byte[] getPayload() {
		return payload;
	}

	// =============================================================================
	protected transient boolean ready;
	/**
	 * The ready flag is also written by setValue index 14.
	 */
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	// =============================================================================
	protected transient byte phase;
	/**
	 * Phase is also written by setValue index 15.
	 */
	public byte getPhase() {
		return phase;
	}

	// =============================================================================
	protected String title;
	public void setTitle(String title) {
		this.title = title;
	}

	// =============================================================================
	protected String label;
	/**
	 * Returns label, not title; the title field is read only through title().
	 */
	public String getName3()
	{
		return label;
	}

	// =============================================================================
	public void setLabel(String label) {
		this.label = label;
	}

	// =============================================================================
	protected byte secondary;
	public byte getSecondary() {
		return secondary;
	}

	public void setSecondary(byte secondary) {
		this.secondary = secondary;
	}

	// =============================================================================
	protected short quota;
	/**
	 * Returns the quota field, which only setQuota writes.
	 */
	public short getSpeed()
	{
		return quota;
	}

	public void setQuota(short quota) {
		this.quota = quota;
	}

	// =============================================================================
	protected short size;
	// =============================================================================
	protected byte tertiary;
	public byte getTertiary() {
		return tertiary;
	}

	public void setTertiary(byte tertiary) {
		this.tertiary = tertiary;
	}
	
	// =============================================================================
	protected byte code;
	
	public void setCode(byte value) {
		this.code = value;
	}

	// =============================================================================
	protected byte level;
	/**
	 * Level is also written by setValue index 0.
	 */
	public byte getLevel()
	{
		return level;
	}

	public void setLevel(byte value) {
		this.level = value;
	}
	// =============================================================================
	protected byte group;
	public byte getGroup() {
		return group;
	}

	public void setGroup(byte value) {
		this.group = value;
	}
	
	// =============================================================================
	protected byte index;
	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}
	
	// =============================================================================
	protected boolean active;
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// =============================================================================
	protected short offset;
	/**
	 * Offset is also written by setValue index 1, which requires a Short.
	 */
	public short getOffset()
	{
		return offset;
	}

	public void setOffset(short offset) {
		this.offset = offset;
	}

	// =============================================================================
	protected short stride;
	
	/**
	 * Stride has no getter; setValue index 2 also writes it.
	 */
	public void setStride(short stride) {
		this.stride = stride;
	}

	// =============================================================================
	protected transient int capacity;
	
	/**
	 * Capacity is read back through getResistance.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	// =============================================================================
	protected transient short cursor;
	/**
	 * Cursor has no getter; setValue index 3 also writes it.
	 */
	public void setCursor(short value) { this.cursor = value; }

	// =============================================================================
	protected byte marker;
	
	/**
	 * Token is set only by setToken and read only by getCoordinate(3).
	 */
	protected byte token;
	
	
	public void setSize(short value)
	{
		this.size = value;
	}
	
	public void setToken(byte value) {
		this.token = value;
	}

	public void setPayload(byte[] value) {
		this.payload = value;
	}

	public void setPhase(byte value) {
		this.phase = value;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Returns size, which only setSize writes; no setValue index reaches it.
	 */
	@Override
	public short getSize() {
		return size;
	}

	////////////////////////////////////////////////////////////////////

	public void setKind(byte value) {
		this.mode = value;
	}

	@Override
	public int getWidth() {
		// Always returns the constant 7.
		return 7;
	}

	public void setCount(int value) {
		this.count = value;
	}

	@Override
	public void setSecondValue(byte secondValue) {
		// Writes the same marker field as setMarker, so getRange and getCoordinate(1) see this
		// value.
		this.marker = secondValue;
	}

	@Override
	public void setThirdValue(byte thirdValue) {
		this.primary = thirdValue;
	}

	@Override
	public byte getSecondValue() {
		return this.marker;
	}

	@Override
	public byte getThirdValue() {
		return this.primary;
	}

	public int getResistance()
	{
		return capacity;
	}
	
	////////////////////////////////////////////////////////

	// Returns the byte field stored under the given mapping index
	@Override
	public int getCoordinate(int field)
	{
		// Maps index 0 to 3 onto code, marker, primary and token, sign-extended to int; index 4 or
		// higher throws, unlike BaseRecord, which accepts up to 5.
		byte result;
		switch (field)
		{
			case 0: result = code; break;
			case 1: result = marker; break;
			case 2: result = primary; break;
			case 3: result = token; break;
			default: throw new IllegalArgumentException("Illegal mapping field:" + field);
		}
		return result;
	}

	// Assigns a boxed value to the field with the given index
	@Override
	public void setValue(int index, Object value) {
		// The cases are listed out of order, but the switch matches each index by value. Index 5
		// here sets count, while BaseRecord's setValue uses 5 for mode. Wrong wrapper types throw
		// ClassCastException, and unknown indexes such as 16 are ignored.
		switch (index)
		{
			case 5: setCount(((Integer) value).intValue()); break;
			case 9: setEnabled(((Boolean) value).booleanValue()); break;
			case 8: setHidden(((Boolean) value).booleanValue()); break;
			case 7: setLocked(((Boolean) value).booleanValue()); break;
			case 4: setMode(((Byte) value).byteValue()); break;
			case 10: setSelected(((Boolean) value).booleanValue()); break;
			case 6: setDirty(((Boolean) value).booleanValue()); break;
			case 15: setPhase(((Byte) value).byteValue()); break;
			case 14: setReady(((Boolean) value).booleanValue()); break;
			case 11: setFocused(((Boolean) value).booleanValue()); break;
			case 12: setExpanded(((Boolean) value).booleanValue()); break;
			case 13: setKind(((Byte) value).byteValue()); break;
			case 0: setLevel(((Byte) value).byteValue()); break;
			case 1: setOffset(((Short) value).shortValue()); break;
			case 2: setStride(((Short) value).shortValue()); break;
			case 3: setCursor(((Short) value).shortValue()); break;
			default: break;
		}
	}

	/**
	 * Writes kind, the field that getMode reads, not the mode field.
	 */
	public void setMode(byte value) { this.kind = value; }

	public byte getMode() {
		return this.kind;
	}

	/**
	 * Only reader of the title field that setTitle writes.
	 */
	public String title() {
		return this.title;
	}

	// =============================================================================
	protected transient byte status;
	/**
	 * Time of the last status change; Avatar.update resets it on death.
	 */
	protected transient long statusTime;

	/**
	 * The entity state lives in status; Avatar.update sets 4 on death.
	 */
	@Override
	public byte getState() {
		return status;
	}

	@Override
	public void setState(byte value) {
		this.status = value;
	}

	// =============================================================================
	protected int hp;
	/**
	 * Returns hp, the hit points; Avatar.update counts the record dead at 0 or below.
	 */
	public int getArmor() {
		return hp;
	}

	/**
	 * Stores any int without clamping, so negative hit points are kept as given.
	 */
	public void setHp(int value) {
		this.hp = value;
	}

	/**
	 * Returns marker, written by setMarker.
	 */
	public byte getRange() {
		return marker;
	}

	public void setMarker(byte value) {
		this.marker = value;
	}
}
