package unnamed;

/**
 * 网络包内容监听入口
 */
public interface ShipListener {

    /**
     * None of these methods has a body, so every implementation must supply all of them, including
     * callbacks it ignores.
     */
    public void onArray(int len, long[] indexs);

    /**
     * @param room Document
     */
    public void onRoom(Ship room);

    /**
     * @param room Document
     */
    public void onRoomState(Ship room, byte currState, short currValue, byte maxValue);

    /**
     * @param room Document
     */
    public void onRoomInt(Ship room, int maxSkills);

    public void onRoomLong(Ship room, long npcID);

    /**
     * @param room Document
     */
    public void onRoomFull(Ship room, long objectId, short level, short critRate, short dodgeRate, short[] vs);

    /**
     * @param room Document
     */
    public void onSkillUse(Ship room, Skill skill, int x, int y);

    /**
     * @param room Document
     */
    public void onSkillTarget(Ship room, Skill skill, Target target);

    public void onShortTriple(short x1, short x2, short x3);

    public void onShortFull(short x1, short x2, short x3, byte dir, long start);

    public void onIndex(int i);

    /**
     * @param room Document
     */
    public void onRoomEnter(Ship room);

    /**
     * @param room Document
     */
    public void onRoomExit(Ship room);

}
