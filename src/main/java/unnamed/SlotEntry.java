/*
 * Records one entry's state and its progress against an item definition, found by id through the
 * engine's rules. meetsRequirement compares the entry's short progress at a key with the value of
 * the item's attribute at that key. meetsAllRequirements applies that check to every slot of the
 * item, but first returns false when the index is 4.
 */
package unnamed;

public class SlotEntry {
    protected int index;
    protected int id;
    protected short[] flags;
    protected long timestamp;
    protected int kind;
    protected String name = "";
    protected int rank = 0;
    private boolean active = true;
    private int level = 0;
    private int count = 0;

    public String getName() {
        return name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlags(short[] flags) {
        this.flags = flags;
    }

    /**
     * Passing an item skips the rules lookup, which lets meetsAllRequirements reuse the item it
     * already fetched.
     */
    public boolean meetsRequirement(int key, ItemDef override) {
        Engine bm = Engine.getInstance();
        ItemDef item = override == null ? bm.getRules().getItem(this.id) : override;
        if (item == null) {
            return false;
        }
        // A key outside the item's slots or beyond the flags array gives false; for example, three
        // slots with two flags make key 2 fail. flags must be set before any in-range key is
        // checked.
        if (key >= 0 && key < item.slots.length) {
            AttributeDef attribute = item.slots[key];
            if (key >= this.flags.length) {
                return false;
            }
            // The requirement is met when progress is at least the attribute value; for example,
            // progress 5 against value 5 is true and progress 4 is false.
            if (this.flags[key] >= attribute.getValue()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean meetsAllRequirements(ItemDef override) {
        if (this.index == 4) {
            return false;
        }
        Engine bm = Engine.getInstance();
        ItemDef item = override == null ? bm.getRules().getItem(this.id) : override;
        if (item == null) {
            return false;
        }
        // An item with no slots passes, so in that case only index 4 or a missing item gives
        // false.
        for (int i = 0; i < item.slots.length; ++i) {
            if (this.meetsRequirement(i, item)) continue;
            return false;
        }
        return true;
    }

    public int getRank() {
        return this.rank;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public short[] getFlags() {
        return this.flags;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Looks the item up on every call instead of holding it, so the result follows whatever the
     * rules currently hold for the id.
     */
    public ItemDef getItem() {
        return Engine.getInstance().getRules().getItem(this.id);
    }

    public int getIndex() {
        return this.index;
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * Sets the progress per requirement, kept as the flags that meetsRequirement compares.
     */
    public void setItemIds(short[] itemIds) {
        this.flags = itemIds;
    }

    /**
     * Sets the unique id, kept as the timestamp.
     */
    public void setUid(long uid) {
        this.timestamp = uid;
    }

    /**
     * Sets the task id, kept as the id that getItem looks up.
     */
    public void setSlot(int slot) {
        this.id = slot;
    }

    /**
     * Sets the count, kept as the rank that orders rows.
     */
    public void setCount(int count) {
        this.rank = count;
    }

    /**
     * Sets the state, kept as the index; 4 means the entry cannot be used.
     */
    public void setState(int state) {
        this.index = state;
    }
}
