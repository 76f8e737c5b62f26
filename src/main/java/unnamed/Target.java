package unnamed;

/**
 * CatalogItem implements this by forwarding most queries to its room and returning fixed values
 * when it has none. Callers must therefore allow getBuffList to return null and getPosX and
 * getPosY to return 0.
 */
public interface Target
{

    /**
     * 判断目标是否被阻挡
     *
     * @return boolean
     */
    public boolean isBlocked();

    /**
     * 判断目标是否可见
     *
     * @return boolean
     */
    public boolean isVisible2();

    /**
     * 按照精灵生物的角度， 生物防御（伤害加成）
     *
     * @return int
     */
    public int getArmor();

    /**
     * 按照精灵生物的角度， 生物抗性（抵御伤害）
     *
     * @return int
     */
    public int getResistance();

    /**
     * 获取目标距离
     *
     * @param caster Entity 施法者
     * @return int
     */
    public int getDistanceTo(Entity caster);

    /**
     * 获取目标名称
     *
     * @return String
     */
    public String getName3();

    /**
     * 判断是否死亡
     *
     * @return boolean
     */
    public boolean isDead();

    /**
     * 获取目标ID
     *
     * @return long
     */
    public long getId();

    /**
     * 获取目标X坐标
     *
     * @return int
     */
    public int getPosX();

    /**
     * 获取目标Y坐标
     *
     * @return int
     */
    public int getPosY();

    /**
     * 获取目标Buff列表
     *
     * @return BuffList
     */
    public BuffList getBuffList();

    /**
     * 设置精灵目标的状态
     *
     * @param state byte
     */
    public void setState(byte state);

    /**
     * 获取目标的类型
     *
     * @return byte
     */
    public byte getKind();

    /**
     * 获取精灵目标的移动速度
     *
     * @return short
     */
    public short getSpeed();

    /**
     * 获取精灵目标的状态
     *
     * @return byte
     */
    public byte getState();

    /**
     * 获取精灵目标的模式
     *
     * @return byte
     */
    public byte getMode();

    /**
     * 获取精灵目标的攻击范围
     *
     * @return byte
     */
    public byte getRange();

    /**
     * 获取目标类型代码, sent with skill and position messages: 0 for a Ship, 1 for an Avatar
     *
     * @return byte
     */
    public byte getFaction();

    /**
     * 获取目标的名字
     *
     * @return String
     */
    public String getName();

    /**
     * 获取目标的动作状态, the value setMoveState stored
     *
     * @return byte
     */
    public byte getStance();

    /**
     * 设置目标的动作状态 (0 idle, 3 or 1 while a skill hits, 4 while an item is used)
     *
     * @param state byte
     */
    public void setMoveState(byte state);

}
