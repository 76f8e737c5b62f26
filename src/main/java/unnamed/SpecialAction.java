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
}
