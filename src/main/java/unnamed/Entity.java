package unnamed;

import java.util.Vector;

/**
 * 精灵生物（ID唯一）
 */
public abstract class Entity extends Sprite implements CoordinateSource
{
    /**
     * Together with getKind(), id is the identity used by equals, hashCode and ObjectRegistry.
     */
    protected long id;

    public int layer;
    public int depth;

    protected int facing = -1;
    /**
     * State set by setState: 1 while a path runs, 0 after it stops.
     */
    protected byte state;
    protected int animFrame = 0;
    protected int animTicks = 0;

    protected PathEvent path = null;
    private Vector tracks = new Vector(Defaults.defaultCapacity); // collection of PlanCommands

    /**
     * 设置朝向动作
     *
     * @param tileX 起点坐标(x)
     * @param tileY 起点坐标(y)
     * @param sx    目标坐标(x)
     * @param sy    目标坐标(y)
     */
    private void chooseFacing(int tileX, int tileY, int sx, int sy)
    {
        short offsetX, offsetY;
        offsetX = (short) (tileX > sx ? tileX - sx : sx - tileX);
        offsetY = (short) (tileY > sy ? tileY - sy : sy - tileY);
        // Vertical wins ties. Facing is 0 when the target is up or level and |dy| >= |dx|, 1 when
        // it is down, then 2 for left and 3 for right. Identical points give 0.
        if (sy <= tileY && offsetY >= offsetX)
        {
            setFacing((byte) 0);
        }
        else if (sy >= tileY && offsetY >= offsetX)
        {
            setFacing((byte) 1);
        }
        else if (sx <= tileX && offsetX >= offsetY)
        {
            setFacing((byte) 2);
        }
        else
        {
            setFacing((byte) 3);
        }
    }

    /**
     * 获取
     *
     * @param n int
     * @return int
     */
    @Override
    public int getCoordinate(int n)
    {
        return 0;
    }

    /**
     * 获取碰撞检测执行的技能ID（第一次）
     *
     * @param tileX 源ID(x)
     * @param tileY 源ID(y)
     * @param sx    目标ID(x)
     * @param sy    目标ID(y)
     * @return PlanCommand 计划执行命令
     */
    public PlanCommand findTrack(int tileX, int tileY, int sx, int sy)
    {
        PlanCommand p;

        // Searches newest first, so the most recently added matching command is returned. Returns
        // null when none match.
        for (int i = tracks.size() - 1; i >= 0; i--)
        {
            p = (PlanCommand) tracks.elementAt(i);

            if (p.getSourceX() == tileX && p.getSourceY() == tileY && p.getTargetX() == sx
                    && p.getTargetY() == sy)
            {
                return p;
            }
        }
        p = null;
        return p;
    }

    /**
     * 判断是否移动
     *
     * @param x 目标坐标(x)
     * @param y 目标坐标(y)
     */
    public void moveTo(int x, int y)
    {
        // Only turns the entity; the position is not changed. An unchanged target keeps the
        // current facing.
        if (posX != x || posY != y)
        {
            chooseFacing(posX, posY, x, y);
        }
    }

    /**
     * 触发精灵事件
     *
     * @param type int 类型
     * @param data 数据
     */
    public void onEvent(int type, Object data)
    {
        // Entities react to no event unless a subclass says otherwise.
    }

    /**
     * 设置精灵动画信息
     *
     * @param s Waypoint
     */
    @Override
    public void setAnimation(Animation s)
    {
        super.setAnimation(s);
        updateBounds();
    }

    /**
     * 设置精灵动画信息
     *
     * @param s  Waypoint
     * @param fc int
     */
    public void setAnimation(Animation s, int fc)
    {
        setAnimation(s);
        // Assigns facing directly, without going through setFacing.
        facing = fc;
    }

    /**
     * 刷新精灵动画信息
     *
     * @param world Engine
     */
    public abstract void update(Engine world);

    /**
     * 添加持续技能轨道
     *
     * @param p PlanCommand
     */
    public void addTrack(PlanCommand p)
    {
        // Commands without a track are not stored. Tracks not marked dirty are handed to the
        // shared image map.
        if (p.track != null)
        {
            tracks.addElement(p);
            if (!p.track.dirty)
            {
                AvatarLibrary.instance.imageMap.applyState(p.track, false);
            }
        }
    }

    /**
     * 开始精灵运动路径
     *
     * @param p PathEvent
     */
    public void startPath(PathEvent p)
    {
        // A path needs at least two points. The entity enters state 1 and faces along its first
        // leg toward point 1.
        if (p != null && p.xPoints.length > 1)
        {
            path = p;
            p.setCurveType(getKind());
            p.setOwnerId(id);
            p.setSegmentStart(StreamUtil.getServerTime());

            setState((byte) 1);
            moveTo(p.xPoints[1], p.yPoints[1]);
        }
    }

    /**
     * 获取宽度
     *
     * @return int
     */
    public int getWidth()
    {
        return 0;
    }

    /**
     * 追踪路径
     */
    protected void stepPath()
    {
        PathEvent p = path;

        if (p != null)
        {

            long currTime = StreamUtil.getServerTime();
            int px, py;
            // End time is checked first, so in the interpolation branch endTime is greater than
            // segmentStart and timeToSegment cannot divide by zero.
            if (currTime >= p.getEndTime())
            { //当前时间>=戳结束时间
                setPosition(p.getLastX(), p.getLastY());
                stopPath();
            }
            else if (currTime < p.getSegmentStart())
            { //当前时间<戳开始时间
                setPosition(p.getFirstX(), p.getFirstY());
            }
            else
            { //中间状态
                // Elapsed time is scaled to path length units; for example, duration 300 halfway
                // through gives 150.
                int timeInSegments = p.timeToSegment(currTime);
                int index = 0;

                //定位当前所在线段
                while (timeInSegments > 0 && timeInSegments >= p.segmentLengths[index])
                {
                    timeInSegments -= p.segmentLengths[index];
                    index++;
                }

                int s1, s2;
                if (timeInSegments == 0)
                {
                    s1 = p.xPoints[index];
                    s2 = p.yPoints[index];
                    // Landing exactly on the last point ends the path.
                    if (index == p.segmentLengths.length)
                    {
                        stopPath();
                        px = s1;
                        py = s2;
                        setPosition(px, py);
                        return;
                    }
                    else
                    {
                        px = s1;
                        py = s2;
                    }
                }
                else
                {    //按线段内进度插值并四舍五入
                    int scale = p.segmentLengths[index];
                    int num = p.xPoints[index] * (scale - timeInSegments) + p.xPoints[index + 1] * timeInSegments;
                    px = num / scale;
                    // Rounds to nearest, with exact halves rounding down. Points 0 and 10 with
                    // scale 3 give 3 at t=1 (3.33) and 7 at t=2 (6.67).
                    if (num % scale > (scale >> 1))
                    {
                        px++;
                    }

                    num = p.yPoints[index] * (scale - timeInSegments) + p.yPoints[index + 1] * timeInSegments;
                    py = num / scale;
                    if (num % scale > (scale >> 1))
                    {
                        py++;
                    }
                }

                setPosition(px, py);
                chooseFacing(p.xPoints[index], p.yPoints[index], p.xPoints[index + 1], p.yPoints[index + 1]);
            }
        }
    }

    /**
     * 更新动画边框
     */
    protected void updateBounds()
    {
        // With no animation, or one of zero width, the bounds span 2 units on each side of posX.
        if (animation == null || animation.minX == animation.maxX)
        {
            offsetLeft = posX - 2;
            offsetRight = posY;
            offsetTop = posX + 2;
            offsetBottom = posY;
            lastDirection = posX;
            speed = posY;
        }
        else
        {
            offsetLeft = posX + animation.minX;
            offsetRight = posY;
            offsetTop = posX + animation.maxX;
            offsetBottom = posY;

            // lastDirection receives the horizontal midpoint. posX 100 with minX -10 and maxX 30
            // gives 90, 130 and 110.
            lastDirection = (offsetLeft + offsetTop) / 2;
            speed = posY;
        }
    }

    /**
     * 获取朝向
     *
     * @return int
     */
    public int getFacing()
    {
        return facing;
    }

    /**
     * 获取运动路径
     *
     * @return PathEvent
     */
    public PathEvent getPath()
    {
        return path;
    }

    /**
     * 结束精灵运动路径
     */
    public void stopPath()
    {
        path = null;
        // Only the moving state 1 is reset, so a state set elsewhere during the move survives.
        if (getState() == 1)
        {
            setState((byte) 0);
        }
    }

    /**
     * 获取精灵动作轨道
     *
     * @return PlanCommand[]
     */
    public PlanCommand[] getTracks()
    {
        int count = tracks.size();
        // Returns a new array on each call; changing it does not alter the tracks Vector.
        PlanCommand[] out = new PlanCommand[count];
        if (count > 0)
        {
            tracks.copyInto(out);
        }
        return out;
    }

    /**
     * 刷新精灵轨道
     */
    protected void updateTracks()
    {
        PlanCommand p;

        // The loop runs backward so removals do not skip entries. advance runs before the check,
        // so a command that just ran out is removed in the same pass.
        for (int i = tracks.size() - 1; i >= 0; i--)
        {
            p = (PlanCommand) tracks.elementAt(i);
            p.advance();

            if (!p.isActive())
            {
                tracks.removeElementAt(i);
            }
        }
    }

    /**
     * 设置精灵数据
     *
     * @param px int 目标点X
     * @param py int 目标点Y
     */
    public void setPosition(int px, int py)
    {
        posX = px;
        posY = py;
        updateBounds();
    }

    /**
     * 获取精灵生物ID
     *
     * @return long
     */
    public long getId()
    {
        return id;
    }

    /**
     * 设置朝向
     *
     * @param f byte 0 up, 1 down, 2 left, 3 right
     */
    public void setFacing(byte f)
    {
        facing = f;
    }

    /**
     * 移除精灵生物轨道
     *
     * @param sourceX 源ID(x)
     * @param sourceY 源ID(y)
     */
    public void removeTracks(int sourceX, int sourceY)
    {
        PlanCommand p;

        // Removes every command from this source pair, not just the first.
        for (int i = tracks.size() - 1; i >= 0; i--)
        {
            p = (PlanCommand) tracks.elementAt(i);
            if (p.getSourceX() == sourceX && p.getSourceY() == sourceY)
            {
                tracks.removeElementAt(i);
            }
        }
    }

    /**
     * 查找精灵生物目标的技能
     *
     * @param tileX 源ID(x)
     * @param tileY 源ID(y)
     * @return PlanCommand 可执行指令
     */
    public PlanCommand findTrackAt(int tileX, int tileY)
    {
        PlanCommand p;

        for (int i = tracks.size() - 1; i >= 0; i--)
        {
            p = (PlanCommand) tracks.elementAt(i);
            if (p.getSourceX() == tileX && p.getSourceY() == tileY)
            {
                return p;
            }
        }
        p = null;

        return p;
    }

    /**
     * 精灵设置状态
     *
     * @param s byte
     */
    public void setState(byte s)
    {
        state = s;
    }

    /**
     * 精灵判断生物ID是否存在
     *
     * @param another Object
     * @return boolean
     */
    @Override
    public boolean equals(Object another)
    {
        boolean result;
        // Different objects with the same id and getKind() are equal, which is how the registry
        // detects duplicates.
        if (this == another)
        {
            result = true;
        }
        else if (another instanceof Entity
                && ((Entity) another).id == id
                && ((Entity) another).getKind() == getKind())
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * 精灵设置ID号
     *
     * @param id long
     */
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * 精灵生物对象的Hash值
     *
     * @return int
     */
    @Override
    public int hashCode()
    {
        // Uses only getKind() and id, the same fields equals compares, so equal entities hash
        // alike. Java uses only the low five bits of the shift count.
        return (getKind() << (int) (24L + id));
    }

    /**
     * 获取精灵的属性
     *
     * @return byte 属性字符
     */
    public abstract byte getKind();

    /**
     * 获取精灵状态
     *
     * @return byte 状态标识, 1 while a path is running
     */
    public byte getState()
    {
        return state;
    }

    /**
     * 获取精灵模式
     *
     * @return byte 模式标识; 0 for entities without a mode
     */
    public byte getMode()
    {
        return 0;
    }

    /**
     * Assigns a boxed value to the field with the given index. Entity has no numbered fields, so
     * the call is ignored here.
     *
     * @param index int
     * @param value Object
     */
    public void setValue(int index, Object value)
    {
    }

    /**
     * 获取第二个数值
     *
     * @return byte
     */
    public abstract byte getSecondValue();

    /**
     * 设置第二个数值
     *
     * @param value byte
     */
    public abstract void setSecondValue(byte value);

    /**
     * 获取第三个数值
     *
     * @return byte
     */
    public abstract byte getThirdValue();

    /**
     * 设置第三个数值
     *
     * @param value byte
     */
    public abstract void setThirdValue(byte value);

    /**
     * 获取名字; null for entities without one.
     *
     * @return String
     */
    public String getName()
    {
        return null;
    }

    /**
     * 获取等级; 0 for entities without one.
     *
     * @return byte
     */
    public byte getLevel()
    {
        return 0;
    }

    /**
     * 获取当前血量; 0 for entities that do not fight.
     *
     * @return int
     */
    public int getHp()
    {
        return 0;
    }

    /**
     * 获取最大血量; 0 for entities that do not fight.
     *
     * @return int
     */
    public int getMaxHp()
    {
        return 0;
    }

    /**
     * 获取记录类型; 0 unless a record class says otherwise.
     *
     * @return byte
     */
    public byte getRecordType()
    {
        return 0;
    }

    /**
     * 获取尺寸; 0 unless a record class keeps one.
     *
     * @return short
     */
    public short getSize()
    {
        return 0;
    }

    /**
     * 移除对应的动作轨道
     *
     * @param sourceX 源ID(x)
     */
    public void removeTracksOf(int sourceX)
    {
        PlanCommand p;

        for (int i = tracks.size() - 1; i >= 0; i--)
        {
            p = (PlanCommand) tracks.elementAt(i);
            if (p.getSourceX() == sourceX)
            {
                // removeElement drops the first element equal to p. PlanCommand keeps Object's
                // identity equals, so that element is p itself.
                tracks.removeElement(p);
            }
        }
    }

}
