package unnamed;

/**
 * Base record set through setters and extended by Gem. Identity is the id alone.
 */
public class Account
{
    public static final String[] labels =
    {
        Strings.accountLabel0, Strings.accountLabel1, Strings.accountLabel2, Strings.accountLabel3,
        Strings.accountLabel4, Strings.accountLabel5, Strings.accountLabel6, Strings.accountLabel7
    };

    protected long id;

    protected String name;

    protected int cost;

    protected byte kind;

    protected byte tier;

    protected boolean flagged;

    protected int rank;

    protected boolean enabled;

    protected int count;

    protected byte slot;

    protected long timestamp;

    protected byte stance = 0;

    protected byte mode = 0;

    public void setMode(byte next)
    {
        mode = next;
    }

    public void setCount(int next)
    {
        count = next;
    }

    public void setId(long nextId)
    {
        id = nextId;
    }

    public void setName(String n)
    {
        name = n;
    }

    public void setEnabled(boolean next)
    {
        enabled = next;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getCount()
    {
        return count;
    }

    public void setKind(byte n)
    {
        kind = n;
    }

    public void setCost(int amount)
    {
        cost = amount;
    }

    public void setTimestamp(long time)
    {
        timestamp = time;
    }

    public void setFlagged(boolean next)
    {
        flagged = next;
    }

    public byte getMode()
    {
        return mode;
    }

    public void setStance(byte stance)
    {
        this.stance = stance;
    }

    public void setRank(int r)
    {
        rank = r;
    }

    public byte getKind()
    {
        return kind;
    }

    public void setSlot(byte value)
    {
        slot = value;
    }

    public void setTier(byte newTier)
    {
        tier = newTier;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    /**
     * Equal when ids match, whatever the other fields or subclass, so a Gem and a plain Account
     * with one id are equal.
     */
    public boolean equals(Object entry)
    {
        if (entry == this)
        {
            return true;
        }
        if (entry instanceof Account)
        {
            return ((Account) entry).getId() == id;
        }
        return false;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Appends "+level" for Gems with a level above 0, then the flagged suffix: name "Axe" at level
     * 3 gives "Axe+3".
     */
    public String getDisplayName()
    {
        String source = isFlagged() ? Strings.flaggedSuffix : "";
        if (this instanceof Gem)
        {
            Gem next = (Gem) this;
            if (next.getLevel() > 0)
            {
                return name + "+" + next.getLevel() + source;
            }
        }
        return name + source;
    }

    /**
     * Keeps only the low 32 bits of id; ids differing only in the high bits share a hash but stay
     * unequal.
     */
    public int hashCode()
    {
        return (int) id;
    }

    public int getCost()
    {
        return cost;
    }

    public byte getStance()
    {
        return stance;
    }

    public int getRank()
    {
        return rank;
    }

    public byte getSlot()
    {
        return slot;
    }

    public byte getTier()
    {
        return tier;
    }

    protected boolean locked;

    /**
     * Sets the instance id, the id ItemRegistry keys by.
     */
    public void setInstanceId(long value)
    {
        id = value;
    }

    /**
     * Sets the item id, which is also the icon index returned by getCost and getIconId.
     */
    public void setItemId(int value)
    {
        cost = value;
    }

    /**
     * Returns the icon index, the same value as getCost.
     */
    public int getIconId()
    {
        return cost;
    }

    /**
     * Sets the quality, the tier whose level colour the slots draw.
     */
    public void setQuality(byte value)
    {
        tier = value;
    }

    /**
     * Returns the quality, the same value as getTier.
     */
    public byte getQuality()
    {
        return tier;
    }

    /**
     * Sets the category, kept as the mode that getMode returns.
     */
    public void setCategory(byte value)
    {
        mode = value;
    }

    /**
     * Sets the expiry time, kept as the timestamp.
     */
    public void setExpireTime(long value)
    {
        timestamp = value;
    }

    /**
     * Sets the bound flag, the flag isFlagged reports.
     */
    public void setBound(boolean value)
    {
        flagged = value;
    }

    /**
     * Sets the template id, kept as the rank.
     */
    public void setTemplateId(int value)
    {
        rank = value;
    }

    public void setLocked(boolean value)
    {
        locked = value;
    }
}
