/*
 * Holds the data of one item: bonuses, texts, icon, flags, durability and a catalogue id, with the
 * instance id and the count kept in fields inherited from LinkRef. Several setters are second
 * names for the same fields, so each of these pairs overwrites one another: setName and
 * setDisplayName, setCode and setTip, setLevel and setMaxLevel, setAttack and setDamageBonus,
 * setDefense and setDefenseBonus, setIconName and setIconPath, and setUid and setStartTime.
 */
package unnamed;

public class Equipment extends LinkRef
{

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    /**
     * Writes the inherited id, the same field setUid writes, so getStartTime returns whichever of
     * the two values was set last.
     */
    public void setStartTime(long startTime)
    {
        id = startTime;
    }

    public void setEquipped(boolean equipped)
    {
        this.equipped = equipped;
    }

    /**
     * The count is stored in the inherited index field.
     */
    public void setCount(int count)
    {
        index = count;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setStackable(boolean stackable)
    {
        this.stackable = stackable;
    }

    public boolean isEquipped()
    {
        return equipped;
    }

    public long getStartTime()
    {
        return id;
    }

    public void setDamageBonus(int damageBonus)
    {
        this.damageBonus = damageBonus;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    public int getDamageBonus()
    {
        return damageBonus;
    }

    public void setDefenseBonus(int defenseBonus)
    {
        this.defenseBonus = defenseBonus;
    }

    public void setIconPath(String iconPath)
    {
        this.iconPath = iconPath;
    }

    public int getDefenseBonus()
    {
        return defenseBonus;
    }

    public void setSpeedBonus(int speedBonus)
    {
        this.speedBonus = speedBonus;
    }

    public int getSpeedBonus()
    {
        return speedBonus;
    }

    public void setMaxLevel(int maxLevel)
    {
        this.maxLevel = maxLevel;
    }

    public boolean isStackable()
    {
        return stackable;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTip()
    {
        return tip;
    }

    public int getMaxLevel()
    {
        return maxLevel;
    }

    public String getIconPath()
    {
        return iconPath;
    }

    protected int damageBonus;
    protected int defenseBonus;
    protected int speedBonus;
    protected int maxLevel;
    protected String iconPath;
    protected boolean stackable;
    protected String description;
    protected String tip;
    protected boolean equipped;
    protected int slot;
    protected String displayName;

    /**
     * Sets the name shown for the entry, the same field as setDisplayName.
     */
    public void setName(String name)
    {
        displayName = name;
    }

    /**
     * The catalogue number goes in itemId, separate from the inherited id that setUid and
     * setStartTime write.
     */
    public void setId(int itemId)
    {
        this.itemId = itemId;
    }

    /**
     * Sets the code text, kept as the tip.
     */
    public void setCode(String code)
    {
        tip = code;
    }

    /**
     * Sets the level, kept as maxLevel.
     */
    public void setLevel(int level)
    {
        maxLevel = level;
    }

    /**
     * Sets the attack, kept as damageBonus.
     */
    public void setAttack(int attack)
    {
        damageBonus = attack;
    }

    /**
     * Sets the defense, kept as defenseBonus.
     */
    public void setDefense(int defense)
    {
        defenseBonus = defense;
    }

    /**
     * Sets the item instance id in the inherited id, the key ItemRegistry and the lists use.
     */
    public void setUid(long uid)
    {
        id = uid;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setDurability(int durability)
    {
        this.durability = durability;
    }

    /**
     * Sets the icon name, kept as iconPath.
     */
    public void setIconName(String iconName)
    {
        iconPath = iconName;
    }

    protected int itemId;
    protected boolean locked;
    protected int durability;

    /**
     * displayName starts as an empty string, while the other strings start as null.
     */
    public Equipment()
    {
        displayName = "";
    }
}
