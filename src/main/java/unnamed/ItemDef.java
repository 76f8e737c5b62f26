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
}
