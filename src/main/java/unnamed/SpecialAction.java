package unnamed;

public class SpecialAction extends TinyRecord
{
    public SpecialAction()
    {
    }

    /**
     * 更新动作
     *
     * @param world Engine
     */
    @Override
    public void update(Engine world)
    {
    }

    /**
     * 获取动作类型
     *
     * @return byte
     */
    @Override
    public byte getKind()
    {
        // Fixed kind code 2 separates this record type from other records; update does nothing.
        return 2;
    }

    /**
     * Wire name of setId.
     *
     * @param targetId long
     */
    public void setTargetId(long targetId)
    {
        setId(targetId);
    }

    /**
     * Wire name of setPosX.
     *
     * @param x int
     */
    public void setMinLevel(int x)
    {
        setPosX(x);
    }

    /**
     * Wire name of setPosY.
     *
     * @param y int
     */
    public void setMaxLevel(int y)
    {
        setPosY(y);
    }
}
