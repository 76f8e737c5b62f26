package unnamed;

public class Gem extends Account
{
    protected byte category;

    protected byte level;

    protected byte range;

    byte role;

    byte subtype;

    byte variant;

    private int buildTime;

    public int cooldown = 0;

    public void setBuildTime(int value)
    {
        buildTime = value;
    }

    public void setRole(byte r)
    {
        role = r;
    }

    public void setSubtype(byte c)
    {
        subtype = c;
    }

    public void setVariant(byte newIndex)
    {
        variant = newIndex;
    }

    public void setRange(byte newRange)
    {
        range = newRange;
    }

    public void setLevel(byte level)
    {
        this.level = level;
    }

    public void setCategory(byte m)
    {
        category = m;
    }

    /**
     * Always false when hero strength is below buildTime. Category 0 then needs subtype among the
     * career's keys (slot ids). Other categories need role 3 or a role among its values (role
     * ids). Empty id arrays give false.
     */
    public boolean isAvailable()
    {
        Engine engine = Engine.getInstance();

        if(engine.getHero().getStrength() < getBuildTime())
            return false;

        if(category == 0)
        {
            int[] a = engine.getArena().getKeys();

            for(int j = 0; j < a.length; j++)
                if(subtype == a[j])
                    return true;

            return false;
        } else
        {
            // Role 3 skips the role list.
            if(role == 3)
                return true;

            int[] ids = engine.getArena().getValues();

            for(int j = 0; j < ids.length; j++)
                if(role == ids[j])
                    return true;

            return false;
        }
    }

    public int getBuildTime()
    {
        return buildTime;
    }

    public byte getRange()
    {
        return range;
    }

    public byte getLevel()
    {
        return level;
    }

    public byte getCategory()
    {
        return category;
    }

    protected byte maxDurability;

    protected byte holeCount;

    protected byte gemCount;

    protected byte starLevel;

    /**
     * Sets the strengthen level, the level getDisplayName appends as "+level".
     */
    public void setStrengthenLevel(byte value)
    {
        level = value;
    }

    /**
     * Sets the required level, kept as the build time that isAvailable compares with the hero's
     * strength.
     */
    public void setLevel(short value)
    {
        buildTime = value;
    }

    /**
     * Sets the durability, kept as the range; 0 means the item cannot be used.
     */
    public void setDurability(byte value)
    {
        range = value;
    }

    /**
     * Returns the durability, the same value as getRange.
     */
    public byte getDurability()
    {
        return range;
    }

    public void setMaxDurability(byte value)
    {
        maxDurability = value;
    }

    public void setHoleCount(byte value)
    {
        holeCount = value;
    }

    public void setGemCount(byte value)
    {
        gemCount = value;
    }

    public void setStarLevel(byte value)
    {
        starLevel = value;
    }
}
