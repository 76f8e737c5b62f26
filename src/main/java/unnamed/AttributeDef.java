/*
 * Holds one attribute definition: a type byte, a key, a short value, a description, an int minimum
 * and maximum, a name and an options array, each stored and returned by plain accessors.
 * ItemDef.setSlots assigns the public ordinal to the attribute's position in the owner's slot
 * array. SlotEntry.meetsRequirement compares an entry's progress against getValue.
 */
package unnamed;

public class AttributeDef {
    protected byte type;
    protected String key;
    protected short value;
    protected String description;
    protected int minValue;
    protected int maxValue;
    protected String name = "";
    /**
     * Starts as an empty array rather than null, so callers can read its length before any options
     * are set.
     */
    protected String[] options = new String[0];
    /**
     * Stays 0 until an owning array is passed to ItemDef.setSlots, which overwrites it with the
     * array index.
     */
    public int ordinal = 0;

    public String getName() {
        return name;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(short value) {
        this.value = value;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public byte getType() {
        return this.type;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public short getValue() {
        return value;
    }

    public String getDescription() {
        return this.description;
    }

    public int getMinValue() {
        return this.minValue;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public String[] getOptions() {
        return options;
    }
}
