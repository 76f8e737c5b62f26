package unnamed;

/**
 * xPoints and yPoints hold one more entry than segmentLengths. Segment i runs from point i to
 * point i+1.
 */
public class PathEvent
{

    public int duration; //sum of all segment lengths
    private byte curveType;
    private long ownerId;
    private long segmentStart; //beginning of this segment
    private long startTime;
    private int segmentIndex;
    private short speedScale;
    private long endTime;
    public short[] segmentLengths;
    public short[] xPoints;
    public short[] yPoints;

    public PathEvent()
    {
    }

    public PathEvent(long endTime, short speedScale, short[] lengths, short[] xPoints, short[] yPoints)
    {
        this.speedScale = speedScale;
        this.endTime = endTime;

        segmentLengths = lengths;
        this.xPoints = xPoints;
        this.yPoints = yPoints;

        // segmentStart stays 0 until setSegmentStart is called.
        recomputeDuration();
    }

    /**
     * 根据时间返回线段计数器
     *
     * @param time int
     * @return int
     */
    private int indexAt(int time)
    {
        int index = 0;
        // Counts whole segments already passed; for example, lengths {10, 20, 30} and time 25 give
        // 1.
        while (index < segmentLengths.length && time > 0 && time >= segmentLengths[index])
        {
            time -= segmentLengths[index];
            index++;
        }
        return index;
    }

    /**
     * 获取线段计数器
     *
     * @return int
     */
    public int getSegmentIndex()
    {
        return segmentIndex;
    }

    /**
     * 设置曲线类型
     *
     * @param c byte
     */
    public void setCurveType(byte c)
    {
        this.curveType = c;
    }

    /**
     * 设置线段计数器
     *
     * @param n int
     */
    public void setSegmentIndex(int n)
    {
        segmentIndex = n;
    }

    /**
     * 设置所属对象ID
     *
     * @param t long 所属对象ID
     */
    public void setOwnerId(long t)
    {
        ownerId = t;
    }

    /**
     * 从指定位置重新规划剩余路径
     *
     * @param p short 速度
     * @param x int 起点x
     * @param y int 起点y
     * @param t long 附加时间
     */
    public void advanceSegment(short p, int x, int y, long t)
    {
        // Does nothing once endTime has been reached.
        if (StreamUtil.getServerTime() < endTime)
        {
            int segments = indexAt(timeToSegment(StreamUtil.getServerTime()));
            int offset = segmentLengths.length - segments;

            // When on or past the last segment, only the final point is kept as the remaining
            // target.
            if (offset < 1)
            {
                segments = segmentLengths.length - 1;
                offset = 1;
            }

            short[] v = new short[offset + 1];
            short[] a = new short[offset + 1];

            v[0] = (short) x;
            a[0] = (short) y;

            System.arraycopy(xPoints, segments + 1, v, 1, offset);
            System.arraycopy(yPoints, segments + 1, a, 1, offset);

            xPoints = v;
            yPoints = a;
            short[] s = new short[offset];

            // The first new segment runs from (x, y) to the next remaining point.
            s[0] = (short) Geometry.distance(x, y, xPoints[1], yPoints[1]);
            System.arraycopy(segmentLengths, segments + 1, s, 1, offset - 1);
            segmentLengths = s;

            recomputeDuration();

            segmentStart = StreamUtil.getServerTime();
            // A path length of 300 at p = 150 gives 2000 plus t. p must not be 0.
            endTime = segmentStart + duration * 1000 / p + t;
        }
    }

    /**
     * 更新线段状态
     *
     * @param segLengths short[]
     */
    public void setSegmentLengths(short[] segLengths)
    {
        // Does not update duration; call recomputeDuration afterwards.
        segmentLengths = segLengths;
    }

    /**
     * 更新曲线总时长
     */
    public void recomputeDuration()
    {
        duration = 0;
        for (int i = 0; i < segmentLengths.length; i++)
        {
            duration += segmentLengths[i];
        }
    }

    /**
     * 设置结束时间
     *
     * @param n long 结束时间
     */
    public void setEndTime(long n)
    {
        endTime = n;
    }

    /**
     * 设置X轴坐标
     *
     * @param xs short[]
     */
    public void setXPoints(short[] xs)
    {
        xPoints = xs;
    }

    /**
     * 获取曲线的类型
     *
     * @return byte
     */
    public byte getCurveType()
    {
        return curveType;
    }

    /**
     * 设置开始时间
     *
     * @param t long
     */
    public void setSegmentStart(long t)
    {
        segmentStart = t;
    }

    /**
     * 设置Y轴坐标
     *
     * @param ys short[]
     */
    public void setYPoints(short[] ys)
    {
        yPoints = ys;
    }

    /**
     * 转换时间到线段状态
     *
     * @param time long 时间
     * @return int duration
     */
    public int timeToSegment(long time)
    {
        // Linear in time: duration 300, segmentStart 1000, endTime 4000 and time 2500 give 150.
        // endTime must differ from segmentStart.
        return (int) (duration * (time - segmentStart) / (endTime - segmentStart));
    }

    /**
     * 获取所属对象ID
     *
     * @return long 所属对象ID
     */
    public long getOwnerId()
    {
        return ownerId;
    }

    /**
     * 获取结束时间
     *
     * @return long 结束时间
     */
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * 获取线段的状态
     *
     * @return short[]
     */
    public short[] getSegmentLengths()
    {
        return segmentLengths;
    }

    /**
     * 获取所有X轴上的点
     *
     * @return short[]
     */
    public short[] getXPoints()
    {
        return xPoints;
    }

    /**
     * 获取所有Y轴上的点
     *
     * @return short[]
     */
    public short[] getYPoints()
    {
        return yPoints;
    }

    /**
     * 获取第一个X坐标
     *
     * @return short
     */
    public short getFirstX()
    {
        return xPoints[0];
    }

    /**
     * 获取第一个Y坐标
     *
     * @return short
     */
    public short getFirstY()
    {
        return yPoints[0];
    }

    /**
     * 获取最后一个X坐标
     *
     * @return short
     */
    public short getLastX()
    {
        return xPoints[xPoints.length - 1];
    }

    /**
     * 获取最后一个Y坐标
     *
     * @return short
     */
    public short getLastY()
    {
        return yPoints[yPoints.length - 1];
    }

    /**
     * 获取当前线段开始时间
     *
     * @return long 开始时间
     */
    public long getSegmentStart()
    {
        return segmentStart;
    }

    /**
     * Returns the server time the path began, as set by setStartTime. advanceSegment moves
     * segmentStart but not this.
     *
     * @return long
     */
    public long getStartTime()
    {
        return startTime;
    }

    /**
     * Sets the server time the path began.
     *
     * @param t long
     */
    public void setStartTime(long t)
    {
        startTime = t;
    }

    /**
     * 获取速度比例
     *
     * @return short
     */
    public short getSpeedScale()
    {
        return speedScale;
    }
}
