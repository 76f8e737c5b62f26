package unnamed;

public class SkillInfo {
    /**
     * Holds three display names, in the order active, passive, halo.
     */
    public static String [] names={Strings.activeName,Strings.passiveName,Strings.haloName};

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setElement(TokenStream element) {
        this.element = element;
    }

    protected String name;
   protected int category;
    protected byte level;
    protected int cooldown;
    protected int duration;
     protected int power;
   protected TokenStream element;
    protected int maxHits;
   public int extra;
    private byte style;




    public int getCategory() {
        return category;
    }
    public void setStyle(byte style) {
        this.style = style;
    }


    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void setAlias(String alias) {
    }

    public int getCooldown() {
        return cooldown;
    }


    public void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }

    public int getMaxHits() {
        return maxHits;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setPower(int factor) {
        this.power = factor;
    }
    /**
     * Groups durations in steps of five. Durations 1–5 give 1, 6–10 give 2, and 0 or less gives 0.
     */
    public int getTier(){
        int duration=getDuration();
        int tier;
        if(duration>0){
            // The -1 keeps exact multiples in the lower tier. For example, 10 becomes (9/5)+1 = 2,
            // not 3.
            tier= ((duration-1)/5)+1;
        }else{
            tier=0;
        }
        return tier;
    }
    public String getName() {
        return name;
    }
    public int getPower() {
        return power;
    }

    public TokenStream getElement() {
        return element;
    }

    public byte getStyle() {
        return style;
    }

    protected String description;

    /**
     * Sets the skill id, kept as the category that Section.findEntry matches.
     */
    public void setId(int id) {
        this.category = id;
    }

    /**
     * Returns the skill id, the same value as getCategory.
     */
    public int getId() {
        return category;
    }

    /**
     * Sets the icon index, kept as the power that the views draw.
     */
    public void setIcon(int icon) {
        this.power = icon;
    }

    /**
     * Stores the int level narrowed to the byte field: the skill's index in its side's level table.
     */
    public void setLevel(int level) {
        this.level = (byte) level;
    }

    /**
     * Returns the column in the skill grid: the level-table index within its row of five.
     */
    public int getColumn() {
        return level % 5;
    }

    /**
     * Sets the maximum level, kept as maxHits.
     */
    public void setMaxLevel(int maxLevel) {
        this.maxHits = maxLevel;
    }

    public int getMaxLevel() {
        return maxHits;
    }

    /**
     * Sets the type (an index into names), kept as the style.
     */
    public void setType(byte type) {
        this.style = type;
    }

    public byte getType() {
        return style;
    }

    /**
     * Sets the cost: the points the side needs before the skill opens, kept as the duration that
     * getTier groups into rows.
     */
    public void setCost(int cost) {
        this.duration = cost;
    }

    public int getRequiredFavor() {
        return duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the side the skill belongs to, kept as extra: 0 for the first side, 1 for the second.
     */
    public void setState(byte state) {
        this.extra = state;
    }

    /**
     * Sets the id of a magic weapon skill, kept as the category.
     */
    public void setIndex(int index) {
        this.category = index;
    }

    /**
     * Sets the kind of a magic weapon skill, kept as the style.
     */
    public void setKind(byte kind) {
        this.style = kind;
    }

    /**
     * Sets the minimum value, kept as the cooldown.
     */
    public void setMinValue(int value) {
        this.cooldown = value;
    }

    /**
     * Sets the maximum value, kept as maxHits.
     */
    public void setMaxValue(int value) {
        this.maxHits = value;
    }

    /**
     * Sets the value, kept as the power (the icon index).
     */
    public void setValue(int value) {
        this.power = value;
    }

    /**
     * Sets the colour, kept as the duration.
     */
    public void setColor(int color) {
        this.duration = color;
    }

    /**
     * Sets the flag, kept as the level.
     */
    public void setFlag(byte flag) {
        this.level = flag;
    }
}
