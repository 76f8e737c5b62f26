package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * 目录项
 */
public class CatalogItem implements CoordinateSource, Target
{
    /**
     * Most Target queries forward to room. With no room they fall back to fixed values: not
     * blocked, not visible, alive, position 0, null buff list and mode 0.
     */
    long id;
    String name;

    protected long objectId;
    protected int level;
    protected int[] armorValues;
    protected int[] resistValues;
    SkillInfo[] skills;
    protected long health;
    protected short attackPower;
    protected short defense;
    protected short speed;
    protected short range;
    protected short critRate;
    protected short dodgeRate;
    protected short hitRate;
    protected short moveRate;
    protected byte moveState;
    public Ship room;
    int faction;
    public byte stance;
    protected int baseSpeed = 1, bonusA = 0, bonusB = 0;
    protected int category;
    protected int type;
    protected int starCount;
    protected int amountSold;
    protected long experience;
    protected byte aiType;
    protected int skillId;

    Random random = new Random();
    public Steering behavior = new Steering(this);

    /**
     * 获取精灵目标是否被阻挡
     *
     * @return boolean
     */
    @Override
    public boolean isBlocked()
    {
        if (room != null)
        {
            return room.isBlocked();
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取精灵目标是否可见
     *
     * @return boolean
     */
    @Override
    public boolean isVisible2()
    {
        if (room != null)
        {
            return room.isVisible2();
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取精灵目标的装备值
     *
     * @return int
     */
    @Override
    public int getArmor()
    {
        // Returns 0 whatever armorValues holds.
        return 0;
    }

    /**
     * 获取精灵目标的抗性值
     *
     * @return int
     */
    @Override
    public int getResistance()
    {
        // Returns 0 whatever resistValues holds.
        return 0;
    }

    /**
     * 获取精灵目标的坐标数据
     *
     * @param n int
     * @return int
     */
    @Override
    public int getCoordinate(int n)
    {
        int result;
        // Field 0 is the level of room, or of the Document found by objectId, or 0 if there is
        // none. Field 1 is stance, field 2 is a level band, and field 3 is always 0. Any other n
        // throws IllegalArgumentException.
        switch (n)
        {
            case 0:
                if (room != null)
                {
                    result = room.getLevel();
                }
                else
                {
                    Ship doc = (Ship) Engine.getInstance().getPlayerBuckets().findById(objectId);
                    result = (doc != null) ? doc.getLevel() : 0;
                }
                break;
            case 1:
                result = stance;
                break;
            case 2:
                // Levels below 5 give 0, levels 5 to 7 give 1, and 8 and above give 2; for
                // example, level 7 gives 1.
                if (getLevel() < 5)
                {
                    result = 0;
                }
                else if (getLevel() < 8)
                {
                    result = 1;
                }
                else
                {
                    result = 2;
                }
                break;
            case 3:
                result = 0;
                break;
            default:
                throw new IllegalArgumentException("Illegal mapping field:" + n);
        }
        return result;
    }

    /**
     * 获取目标距离
     *
     * @param caster Entity 施法者
     * @return int
     */
    @Override
    public int getDistanceTo(Entity caster)
    {
        if (room != null)
        {
            return room.getDistanceTo(caster);
        }
        else
        {
            return 0;
        }
    }

    /**
     * 设置移动模式
     *
     * @param m byte
     */
    public void setMoveMode(byte m)
    {
        moveState = m;
    }

    /**
     * 设置目标ID
     *
     * @param id long
     */
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * 设置目标名字
     *
     * @param n String
     */
    public void setName(String n)
    {
        name = n;
    }

    /**
     * 刷新目标信息
     *
     * @param world Engine
     */
    public void update(Engine world)
    {
        // All per-update behaviour is delegated to the Steering instance.
        behavior.update(world);
    }

    /**
     * 设置所处的房间
     *
     * @param room Document
     */
    public void setRoom(Ship room)
    {
        this.room = room;
    }

    /**
     * 设置精灵目标的移动速度
     *
     * @param speed short
     */
    public void setSpeed(short speed)
    {
        this.speed = speed;
    }

    /**
     * 设置精灵目标的装备值
     *
     * @param v int[]
     */
    public void setArmorValues(int[] v)
    {
        this.armorValues = v;
    }

    /**
     * 设置精灵目标的技能列表
     *
     * @param v SkillSlot[]
     */
    public void setSkills(SkillInfo[] v)
    {
        skills = v;
    }

    /**
     * 随机释放一个可用技能
     *
     * @param skillIds short[]
     */
    public void castRandomSkill(short[] skillIds)
    {
        int id;
        Target target, caster;
        Engine world = Engine.getInstance();
        Vector v = new Vector(Defaults.defaultCapacity);

        // The room, or the Document found by objectId, is cast to Target, so it must implement
        // that interface.
        if (room != null)
        {
            target = (Target) room;
        }
        else
        {
            target = (Target) world.getPlayerBuckets().findById(objectId);
        }
        // Nothing happens without a target, a map and a renderer. The caster is whatever the
        // renderer currently targets.
        if (target != null && world.getMap() != null && world.getRenderer() != null)
        {
            caster = (Target) world.getRenderer().getTarget();
            Skill skill;
            for (int i = 0; i < skillIds.length; i++)
            {
                skill = SkillRegistry.getSkill((short) skillIds[i]);
                if (skill != null)
                {
                    // Only skills whose calcDamage returns 0 for this target and caster become
                    // candidates. Unknown ids are logged and skipped.
                    if (skill.calcDamage(target, caster, 1) == 0)
                    {
                        v.addElement(new Integer(skillIds[i]));
                    }
                }
                else
                {
                    StreamUtil.logMessage("编号为" + skillIds[i] + "的主动技能不存在");
                }
            }

            // With no candidates, no skill is used. Otherwise one candidate is picked at random
            // and aimed at the target's position.
            if (v.size() > 0)
            {
                id = ((Integer) v.elementAt(Math.abs(random.nextInt()) % v.size())).intValue();
                behavior.useSkill(id, 1, caster, target.getPosX(), target.getPosY(), false, false);
            }
        }
    }

    /**
     * 获取目标的名字
     *
     * @return String
     */
    @Override
    public String getName3()
    {
        return name;
    }

    /**
     * 设置额外属性值A
     *
     * @param b int
     */
    public void setBonusA(int b)
    {
        bonusA = b;
    }

    /**
     * 设置生物目标的血
     *
     * @param h long
     */
    public void setHealth(long h)
    {
        health = h;
    }

    /**
     * 设置生物目标的攻击范围
     *
     * @param d short
     */
    public void setRange(short d)
    {
        range = d;
    }

    /**
     * 设置生物目标的抗性信息
     *
     * @param v int[]
     */
    public void setResistValues(int[] v)
    {
        resistValues = v;
    }

    /**
     * 判断生物目标是否死亡
     *
     * @return boolean
     */
    @Override
    public boolean isDead()
    {
        // Without a room the item counts as dead.
        return (room != null) ? room.isDead() : true;
    }

    /**
     * 获取生物目标的ID
     *
     * @return long
     */
    @Override
    public long getId()
    {
        return id;
    }

    /**
     * 生物目标的X坐标
     *
     * @return int
     */
    @Override
    public int getPosX()
    {
        int result;
        if (room != null)
        {
            result = room.getPosX();
        }
        else
        {
            result = 0;
        }

        return result;
    }

    /**
     * 设置生物目标的基础速度
     *
     * @param b int
     */
    public void setBaseSpeed(int b)
    {
        baseSpeed = b;
    }

    /**
     * 设置生物目标的ID
     *
     * @param oid long
     */
    public void setObjectId(long oid)
    {
        objectId = oid;
        // Binds room from the player buckets only when none is set. An existing room is kept, and
        // a failed lookup leaves room null.
        if (room == null)
        {
            room = (Ship) Engine.getInstance().getPlayerBuckets().findById(objectId);
        }
    }

    /**
     * 设置生物目标的防御
     *
     * @param d short
     */
    public void setDefense(short d)
    {
        defense = d;
    }

    /**
     * 生物目标的 Y坐标
     *
     * @return int
     */
    @Override
    public int getPosY()
    {
        return (room != null) ? room.getPosY() : 0;
    }

    /**
     * 设置额外属性值B
     *
     * @param v int
     */
    public void setBonusB(int v)
    {
        bonusB = v;
    }

    /**
     * 生物目标的攻击力
     *
     * @param p short
     */
    public void setAttackPower(short p)
    {
        attackPower = p;
    }

    /**
     * 获取生物目标的Buff列表
     *
     * @return BuffList
     */
    @Override
    public BuffList getBuffList()
    {
        return (room != null) ? room.getBuffList() : null;
    }

    /**
     * 获取目标类型代码
     *
     * @return byte the faction set by setFaction, narrowed to byte
     */
    @Override
    public byte getFaction()
    {
        return (byte) faction;
    }

    /**
     * 获取目标的名字
     *
     * @return String the name set by setName
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * 获取显示名字
     *
     * @return String the name set by setName
     */
    public String getDisplayName()
    {
        return name;
    }

    /**
     * 获取动作状态
     *
     * @return byte the move state, as getMoveState
     */
    @Override
    public byte getStance()
    {
        return moveState;
    }

    /**
     * 设置动作状态
     *
     * @param state byte stored as the move state, as setMoveMode does
     */
    @Override
    public void setMoveState(byte state)
    {
        moveState = state;
    }

    /**
     * 设置对应物品的ID, which getHealthMax returns and the item views look up in ItemRegistry
     *
     * @param v long
     */
    public void setPrice(long v)
    {
        health = v;
    }

    /**
     * 设置类别
     *
     * @param v int
     */
    public void setCategory(int v)
    {
        category = v;
    }

    /**
     * 获取类别
     *
     * @return int
     */
    public int getCategory()
    {
        return category;
    }

    /**
     * 设置类型
     *
     * @param v int
     */
    public void setType(int v)
    {
        type = v;
    }

    /**
     * 设置星级, which getWeight returns
     *
     * @param v int
     */
    public void setStarCount(int v)
    {
        starCount = v;
    }

    /**
     * 获取星级 (shown as the weight)
     *
     * @return int
     */
    public int getWeight()
    {
        return starCount;
    }

    /**
     * 设置售出数量
     *
     * @param v int
     */
    public void setAmountSold(int v)
    {
        amountSold = v;
    }

    /**
     * 设置属性ID列表, kept with the armor values
     *
     * @param v int[]
     */
    public void setPropertyIds(int[] v)
    {
        armorValues = v;
    }

    /**
     * 设置属性值列表, kept with the resist values
     *
     * @param v int[]
     */
    public void setPropertyValues(int[] v)
    {
        resistValues = v;
    }

    /**
     * 设置经验
     *
     * @param v long
     */
    public void setExperience(long v)
    {
        experience = v;
    }

    /**
     * 设置攻击力
     *
     * @param p short
     */
    public void setAttack(short p)
    {
        attackPower = p;
    }

    /**
     * 设置强化等级, which getProgress returns
     *
     * @param v short
     */
    public void setUpgradeLevel(short v)
    {
        bonusA = v;
    }

    /**
     * 设置最大强化等级, which getMaxProgress returns
     *
     * @param v short
     */
    public void setMaxUpgradeLevel(short v)
    {
        bonusB = v;
    }

    /**
     * 获取强化等级
     *
     * @return int
     */
    public int getProgress()
    {
        return bonusA;
    }

    /**
     * 获取最大强化等级
     *
     * @return int
     */
    public int getMaxProgress()
    {
        return bonusB;
    }

    /**
     * 设置AI类型
     *
     * @param v byte
     */
    public void setAiType(byte v)
    {
        aiType = v;
    }

    /**
     * 设置技能ID
     *
     * @param v int
     */
    public void setSkillId(int v)
    {
        skillId = v;
    }

    /**
     * 获取唯一ID
     *
     * @return long the id set by setId
     */
    public long getUniqueId()
    {
        return id;
    }

    /**
     * 获取力量 (the attack power)
     *
     * @return short
     */
    public short getStrength()
    {
        return attackPower;
    }

    /**
     * 获取智力 (the hit rate)
     *
     * @return short
     */
    public short getIntelligence()
    {
        return hitRate;
    }

    /**
     * 获取敏捷 (the dodge rate)
     *
     * @return short
     */
    public short getAgility()
    {
        return dodgeRate;
    }

    /**
     * 获取耐力 (the defense)
     *
     * @return short
     */
    public short getEndurance()
    {
        return defense;
    }

    /**
     * 设置生物目标的当前状态
     *
     * @param i byte 状态标识
     */
    @Override
    public void setState(byte i)
    {
        // Stored in stance, which getState and getCoordinate(1) read back.
        stance = i;
    }

    /**
     * 设置生物目标的等级
     *
     * @param f int 等级
     */
    public void setLevel(int f)
    {
        level = f;
    }

    /**
     * 设置生物目标的命中率
     *
     * @param r short
     */
    public void setHitRate(short r)
    {
        hitRate = r;
    }

    /**
     * 获取生物目标的最大血量
     *
     * @return long
     */
    public long getHealthMax()
    {
        // Returns the value stored by setHealth or setPrice: the id of the item this entry
        // stands for.
        return health;
    }

    /**
     * 设置生物目标的所属阵营
     *
     * @param f int
     */
    public void setFaction(int f)
    {
        faction = f;
    }

    /**
     * 设置生物目标的移动率
     *
     * @param r short
     */
    public void setMoveRate(short r)
    {
        moveRate = r;
    }

    /**
     * 获取额外属性值A
     *
     * @return int
     */
    public int getBonusA()
    {
        return bonusA;
    }

    /**
     * 设置生物目标的闪避率
     *
     * @param r short
     */
    public void setDodgeRate(short r)
    {
        dodgeRate = r;
    }

    /**
     * 获取额外属性值B
     *
     * @return int
     */
    public int getBonusB()
    {
        return bonusB;
    }

    /**
     * 设置生物目标的暴击率
     *
     * @param r short
     */
    public void setCritRate(short r)
    {
        critRate = r;
    }

    /**
     * 获取生物目标ID
     *
     * @return long
     */
    public long getObjectId()
    {
        return objectId;
    }

    /**
     * 获取生物目标的类型
     *
     * @return byte
     */
    @Override
    public byte getKind()
    {
        return 0;
    }

    /**
     * 获取生物目标的等级
     *
     * @return int
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * 获取生物目标的命中率
     *
     * @return short
     */
    public short getHitRate()
    {
        return hitRate;
    }

    /**
     * 获取生物目标的移动率
     *
     * @return short
     */
    public short getMoveRate()
    {
        return moveRate;
    }

    /**
     * 获取生物目标的速度
     *
     * @return short
     */
    @Override
    public short getSpeed()
    {
        // Reports baseSpeed narrowed to short. The speed field set by setSpeed is not read here.
        return (short) baseSpeed;
    }

    /**
     * 获取生物目标的闪避率
     *
     * @return short
     */
    public short getDodgeRate()
    {
        return dodgeRate;
    }

    /**
     * 获取生物目标的移动状态
     *
     * @return byte
     */
    public byte getMoveState()
    {
        return moveState;
    }

    /**
     * 获取生物目标的暴击率
     *
     * @return short
     */
    public short getCritRate()
    {
        return critRate;
    }

    /**
     * 获取生物目标的技能列表
     *
     * @return SkillSlot[]
     */
    public SkillInfo[] getSkills()
    {
        return skills;
    }

    /**
     * 获取生物目标最大的技能数
     *
     * @return int
     */
    public int getMaxSkills()
    {
        // Fixed at 8, independent of skills.length.
        return 8;
    }

    /**
     * 获取生物目标的当前状态
     *
     * @return byte
     */
    @Override
    public byte getState()
    {
        return stance;
    }

    /**
     * 获取生物目标的模式
     *
     * @return byte
     */
    @Override
    public byte getMode()
    {
        return room != null ? room.getMode() : (byte) 0;
    }

    /**
     * 获取生物目标的攻击范围
     *
     * @return byte
     */
    @Override
    public byte getRange()
    {
        // Always 0; the range set by setRange is not read here.
        return 0;
    }
}
