package unnamed;

/**
 * Plain data holder. String fields start as "" and arrays start empty, so getters return null only
 * if a setter was given null.
 */
public class ItemDef {
    protected boolean enabled;
    protected int width;
    protected int height;
    protected int columns;
    protected int depth;
    protected int index;
    protected int level;
    protected int count;
    protected byte kind;
    protected int stage;
    protected int group;
    protected int flags;
    protected int score;
    protected long timestamp;
    protected int speed;
    protected int power;
    protected String title = "";

    /**
     * getRankColor reads indexes 1 to 4, so any array passed to setColors needs at least five
     * entries or that call throws ArrayIndexOutOfBoundsException.
     */
    protected short[] colors = new short[5];

    protected String label = "";
    protected String subtitle = "";
    protected String description = "";
    protected String author = "";
    protected String icon = "";
    protected String note = "";
    protected String tag = "";
    protected String hint = "";
    protected String url = "";
    protected String extra = "";
    protected String alias = "";

    protected long[] stamps = new long[0];
    protected byte[] data = new byte[0];

    protected String[] names = new String[0];
    protected int[] ids = new int[0];
    protected byte[] payload = new byte[0];
    protected String sound = "";
    protected int mode = 0;
    protected byte category = 0;

    protected AttributeDef[] slots = new AttributeDef[0];
    protected String text = "";
    protected int order = 0;
    protected int sortOrder = 0;

    /**
     * Array getters return the stored array itself, so a caller's writes change this item.
     */
    public byte[] getData() {
        return data;
    }

    public String[] getNames() {
        return names;
    }

    public int[] getIds() {
        return ids;
    }

    public AttributeDef[] getSlots() {
        return slots;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getText() {
        return text;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public void setStamps(long[] stamps) {
        this.stamps = stamps;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    /**
     * The array is kept as given, not copied. It and every element must be non-null or the loop
     * throws NullPointerException.
     */
    public void setSlots(AttributeDef[] slots) {
        this.slots = slots;
        // Each slot's ordinal becomes its position here. Reordering the array later leaves the
        // ordinals stale until setSlots is called again.
        for (int i = 0; i < slots.length; i++) {
            slots[i].ordinal = i;
        }
    }

    public void setColors(short[] colors) {
        this.colors = colors;
    }

    public int getOrder() {
        return order;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getWidth() {
        return this.width;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHeight() {
        return this.height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return this.title;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return this.level;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public short[] getColors() {
        return colors;
    }

    public String getLabel() {
        return this.label;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getNote() {
        return this.note;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Returns one of five constants by the first threshold in colors[1..4] that value is below;
     * colors[0] is never read. With colors {0,10,20,30,40}, value 25 is below colors[3] and gets
     * the third constant, and 40 or more gets the last. Thresholds out of ascending order make the
     * first match win.
     */
    public int getRankColor(int value) {
        short[] colors = this.getColors();
        return value < colors[1] ? 16711680 : value < colors[2] ? 15425792 : value < colors[3] ? 16773393 : value < colors[4] ? 65280 : 9803157;
    }

    public int getScore() {
        return score;
    }

    public String getHint() {
        return this.hint;
    }

    public String getTag() {
        return this.tag;
    }

    public String getUrl() {
        return this.url;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPower() {
        return power;
    }

    public long[] getStamps() {
        return stamps;
    }

    /**
     * Sets the name, kept as label.
     */
    public void setName(String value) {
        this.label = value;
    }

    /**
     * Sets the price, kept as power (shown as the experience bonus).
     */
    public void setPrice(int value) {
        this.power = value;
    }

    /**
     * Sets the icon name, kept as icon (the name matched against map metadata titles).
     */
    public void setIconName(String value) {
        this.icon = value;
    }

    /**
     * Sets the model name, kept as sound.
     */
    public void setModelName(String value) {
        this.sound = value;
    }

    /**
     * Sets the weight, kept as width.
     */
    public void setWeight(int value) {
        this.width = value;
    }

    /**
     * Sets the stack limit, kept as height.
     */
    public void setStackLimit(int value) {
        this.height = value;
    }

    /**
     * Sets the grade, kept as kind.
     */
    public void setGrade(byte value) {
        this.kind = value;
    }

    /**
     * Sets the owner name, kept as author.
     */
    public void setOwnerName(String value) {
        this.author = value;
    }

    /**
     * Sets the durability, kept as depth.
     */
    public void setDurability(int value) {
        this.depth = value;
    }

    /**
     * Sets the maximum durability, kept as count.
     */
    public void setMaxDurability(int value) {
        this.count = value;
    }

    /**
     * Sets the slot ids, kept as colors; getRankColor needs at least five entries.
     */
    public void setSlotIds(short[] value) {
        this.colors = value;
    }

    /**
     * Sets the usage text, kept as tag.
     */
    public void setUsageText(String value) {
        this.tag = value;
    }

    /**
     * Sets the effect text, kept as hint.
     */
    public void setEffectText(String value) {
        this.hint = value;
    }

    /**
     * Sets the flavor text, kept as url.
     */
    public void setFlavorText(String value) {
        this.url = value;
    }

    /**
     * Sets the source text, kept as extra.
     */
    public void setSourceText(String value) {
        this.extra = value;
    }

    /**
     * Sets the note text, kept as note.
     */
    public void setNoteText(String value) {
        this.note = value;
    }

    /**
     * Sets the tradable flag, kept as enabled.
     */
    public void setTradable(boolean value) {
        this.enabled = value;
    }

    /**
     * Sets the attack, kept as flags (read as the target x).
     */
    public void setAttack(int value) {
        this.flags = value;
    }

    /**
     * Sets the defense, kept as score (read as the target y).
     */
    public void setDefense(int value) {
        this.score = value;
    }

    /**
     * Sets the range, kept as stage.
     */
    public void setRange(int value) {
        this.stage = value;
    }

    /**
     * Sets the code, kept as alias.
     */
    public void setCode(String value) {
        this.alias = value;
    }

    /**
     * Sets the id, kept as index.
     */
    public void setId(int value) {
        this.index = value;
    }

    /**
     * Sets the type id, kept as group.
     */
    public void setTypeId(int value) {
        this.group = value;
    }

    /**
     * Sets the cooldown, kept as order.
     */
    public void setCooldown(int value) {
        this.order = value;
    }

    /**
     * Sets the duration, kept as sortOrder.
     */
    public void setDuration(int value) {
        this.sortOrder = value;
    }

    /**
     * Sets the linked ids, kept as stamps.
     */
    public void setLinkedIds(long[] value) {
        this.stamps = value;
    }

    /**
     * Sets the icon data, kept as data.
     */
    public void setIconData(byte[] value) {
        this.data = value;
    }

    /**
     * Sets the tags, kept as names.
     */
    public void setTags(String[] value) {
        this.names = value;
    }

    /**
     * Sets the stat values, kept as ids.
     */
    public void setStatValues(int[] value) {
        this.ids = value;
    }

    /**
     * Sets the extra data, kept as payload.
     */
    public void setExtraData(byte[] value) {
        this.payload = value;
    }

    /**
     * Sets the set name, kept as text.
     */
    public void setSetName(String value) {
        this.text = value;
    }

    /**
     * Sets the set id, kept as mode.
     */
    public void setSetId(int value) {
        this.mode = value;
    }

    /**
     * Sets the expiry time, kept as timestamp.
     */
    public void setExpiryTime(long value) {
        this.timestamp = value;
    }

    /**
     * Stores the int category narrowed to the byte field.
     */
    public void setCategory(int category) {
        this.category = (byte) category;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

    /**
     * Returns the quality set by setQuality, the colour code of the text.
     */
    public byte getTextColor() {
        return quality;
    }

    protected byte quality;
}
