/*
 * Base for skills: stores the id, phase timings, caster modes, styles and hit offsets read for a
 * skill, and leaves calcDamage and perform to subclasses. The wire-named setters write the same
 * fields as the descriptive ones, so the two sets overwrite each other. Steering treats the result
 * of calcDamage as a reason mask, where 0 means usable, and describeStyles turns such a mask into
 * text. The begin and end hooks do nothing here, and getLevelValues returns an empty array, so
 * calcLevelDamage yields 0 unless a subclass supplies values.
 */
package unnamed;

public abstract class Skill
{

    /**
     * Appends one text for each set bit from 1 to 32, lowest bit first, so 5 gives REASON_BIT_1
     * followed by REASON_BIT_4. Higher bits are ignored, and a mask with none of these bits set,
     * such as 0 or 64, gives REASON_DEFAULT.
     */
    public static String describeStyles(int i)
    {
        StringBuffer buffer = new StringBuffer();
        if((i & 1) != 0)
            buffer.append(Strings.REASON_BIT_1);
        if((i & 2) != 0)
            buffer.append(Strings.REASON_BIT_2);
        if((i & 4) != 0)
            buffer.append(Strings.REASON_BIT_4);
        if((i & 8) != 0)
            buffer.append(Strings.REASON_BIT_8);
        if((i & 0x10) != 0)
            buffer.append(Strings.REASON_BIT_16);
        if((i & 0x20) != 0)
            buffer.append(Strings.REASON_BIT_32);
        return buffer.length() <= 0 ? Strings.REASON_DEFAULT : buffer.toString();
    }

    /**
     * Acts only for cast style 1 against a Ship: if the ship's stance code differs from this
     * skill's attack style, bit 8 is set in the mask, so 0 becomes 8, which describeStyles reports
     * as REASON_BIT_8. Other masks pass through unchanged.
     */
    protected int modifyByStatus(Target target, int i)
    {
        if(getCastStyle() == 1 && (target instanceof Ship))
        {
            Ship ship = (Ship)target;
            if(ship.getStanceCode() != getAttackStyle())
                i |= 8;
        }
        return i;
    }

    public abstract int calcDamage(Target target, Target target1, int i);

    /**
     * Picks the entry for level i counting from 1, so i = 3 reads values[2], and i = 0 also reads
     * values[0]. Returns 0 when the table is null, empty or shorter than i. A negative entry
     * counts as 0, and the result is scaled by the ship's skill rate in percent with integer
     * division: an entry of 200 at rate 150 gives 300.
     */
    protected int calcLevelDamage(Ship ship, int i)
    {
        short values[] = getLevelValues();
        if(values == null || values.length < i || values.length == 0)
            return 0;
        int j = i > 0 ? values[i - 1] : values[i];
        if(j < 0)
            j = 0;
        j = j * ship.getSkillRate() / 100;
        return j;
    }

    public void setTargetType(byte targetType)
    {
        this.targetType = targetType;
    }

    public void setSkillId(int skillId)
    {
        this.skillId = skillId;
    }

    public void onBegin(SkillCastTask task)
    {
    }

    public void onBeginWithState(SkillCastTask task, Engine engine)
    {

    }

    public abstract void perform(SkillCastTask task, Target target, Engine engine, int i, int j, int k, int l);

    public void setPassive(boolean passive)
    {
        this.passive = passive;
    }

    public void setPowerTable(int powerTable[])
    {
        this.powerTable = powerTable;
    }

    public short[] getLevelValues()
    {
        return new short[0];
    }

    public int getSkillId()
    {
        return skillId;
    }

    /**
     * Reads the table directly, so the table must be set and i must lie inside it.
     */
    public int getPowerAt(int i)
    {
        return powerTable[i];
    }

    public void setCastStyle(byte castStyle)
    {
        this.castStyle = castStyle;
    }

    public void onEnd(SkillCastTask task)
    {
    }

    public void onEndWithState(SkillCastTask task, Engine engine)
    {

    }

    public byte getTargetType()
    {
        return targetType;
    }

    public void setAttackStyle(byte attackStyle)
    {
        this.attackStyle = attackStyle;
    }

    public void setMpCost(int mpCost)
    {
        this.mpCost = mpCost;
    }

    public void setCastRange(int castRange)
    {
        this.castRange = castRange;
    }

    public boolean isPassive()
    {
        return passive;
    }

    public byte getCastStyle()
    {
        return castStyle;
    }

    public void setCooldown(int cooldown)
    {
        this.cooldown = cooldown;
    }

    public byte getAttackStyle()
    {
        return attackStyle;
    }

    public void setBaseDamage(int baseDamage)
    {
        this.baseDamage = baseDamage;
    }

    public void setHitCount(int hitCount)
    {
        this.hitCount = hitCount;
    }

    public boolean isUsable()
    {
        return true;
    }

    public int getCastRange()
    {
        return castRange;
    }

    public int getCooldown()
    {
        return cooldown;
    }

    public int getBaseDamage()
    {
        return baseDamage;
    }

    public int getHitCount()
    {
        return hitCount;
    }

    public int getMpCost()
    {
        return mpCost;
    }

    public int[] getPowerTable()
    {
        return powerTable;
    }

    /**
     * Wire name of setSkillId: the id the skill is registered and cast under.
     */
    public void setId(int id)
    {
        this.skillId = id;
    }

    /**
     * Wire name of setCastRange: the cast phase in milliseconds.
     */
    public void setGroupId(int groupId)
    {
        this.castRange = groupId;
    }

    /**
     * Wire name of setCooldown: the hit window in milliseconds.
     */
    public void setBaseSkillId(int baseSkillId)
    {
        this.cooldown = baseSkillId;
    }

    /**
     * Wire name of setMpCost: the recovery phase in milliseconds.
     */
    public void setCost(int cost)
    {
        this.mpCost = cost;
    }

    /**
     * Wire name of setBaseDamage: the caster's mode while casting.
     */
    public void setLoopCount(int loopCount)
    {
        this.baseDamage = loopCount;
    }

    /**
     * Wire name of setHitCount: the caster's mode in the hit window.
     */
    public void setUnit(int unit)
    {
        this.hitCount = unit;
    }

    /**
     * Wire name of setPowerTable: the hit offsets from the end of the cast.
     */
    public void setDamageRange(int damageRange[])
    {
        this.powerTable = damageRange;
    }

    /**
     * Wire name of setTargetType.
     */
    public void setCritRate(byte critRate)
    {
        this.targetType = critRate;
    }

    /**
     * Wire name of setCastStyle.
     */
    public void setEffect(byte effect)
    {
        this.castStyle = effect;
    }

    /**
     * Wire name of setAttackStyle: the weapon style that cast style 1 requires.
     */
    public void setType(byte type)
    {
        this.attackStyle = type;
    }

    /**
     * Wire name of setPassive.
     */
    public void setIgnoreRate(boolean ignoreRate)
    {
        this.passive = ignoreRate;
    }

    public Skill()
    {
        castStyle = 0;
        attackStyle = 0;
    }

    protected int skillId;
    protected int castRange;
    protected int cooldown;
    protected int mpCost;
    private byte targetType;
    private boolean passive;
    protected byte castStyle;
    protected byte attackStyle;
    protected int baseDamage;
    protected int hitCount;
    protected int powerTable[];
}
