package unnamed;

/**
 * 持续技能类
 */
public class PlanCommand
{
    int stepIndex; //current step in sequence

    int mode = 0; //0: always active, 1: one animation cycle, 2: until energy runs out
    int sourceX; //技能源ID(正编号)
    int sourceY; //技能源ID(负编号)

    Animation track; //持续效果的动画帧

    int energy; //动画持续编号

    int duration; //动画持续时长
    int interval; //持续技能判定时间间隔
    int targetX; //技能目标ID(正编号)
    int targetY; //技能目标ID(负编号)

    /**
     * 构造函数
     *
     * @param sourceX int 技能源ID(正编号)
     * @param sourceY int 技能源ID(负编号)
     * @param targetX int 技能目标ID(正编号)
     * @param targetY int 技能目标ID(负编号)
     * @param track   Waypoint 动画配置资源包
     * @param mode    int 编号
     * @param energy  int 持续编号
     * @param seconds int 持续秒数
     * @param pause   int 持续间隔
     */
    public PlanCommand(int sourceX, int sourceY, int targetX, int targetY, Animation track, int mode,
                       int energy, int seconds, int pause)
    {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.track = track;
        this.mode = mode;
        this.energy = energy;
        duration = seconds;
        interval = pause;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * 构造函数
     *
     * @param trackerID       int 技能ID
     * @param targetID        int 技能目标ID
     * @param track           Waypoint 动画配置资源包
     * @param mode            int 编号
     * @param stepInFrames    int 持续动画帧数
     * @param durationSeconds int 持续秒数
     * @param intervalSeconds int 持续间隔
     */
    public PlanCommand(int trackerID, int targetID, Animation track, int mode, int stepInFrames,
                       int durationSeconds, int intervalSeconds)
    {
        // This form leaves targetX and targetY at 0, so findTrack only matches it when both target
        // arguments are 0. sourceY receives targetID.
        sourceX = trackerID;
        sourceY = targetID;
        this.track = track;
        this.mode = mode;
        energy = stepInFrames;
        duration = durationSeconds;
        interval = intervalSeconds;
    }

    /**
     * 判断持续技能碰撞检测是否继续进行
     *
     * @return boolean
     */
    public boolean isActive()
    {
        // A command without a track is never active, and a mode other than 0, 1 or 2 also ends up
        // false.
        if (track != null)
        {
            if (mode == 0)
            {
                return true;
            }
            else if (mode == 1)
            {

                return stepIndex < track.getSequenceLength();
            }
            else if (mode == 2)
            {
                // Each advance takes 100 from energy, so energy 250 stays active after two
                // advances (150, then 50) and ends on the third (-50).
                return energy > 0;
            }
        }
        return false;
    }

    /**
     * 持续技能帧进程
     */
    void advance()
    {
        // Energy drops in every mode, but only mode 2 reads it.
        energy -= 100;

        if (track != null)
        {
            // Wraps back to 0 after the last step, so the sequence repeats; in mode 1 it runs past
            // the last step so the cycle ends. An empty sequence would make the modulo throw
            // ArithmeticException.
            stepIndex = mode == 1 ? stepIndex + 1 : (stepIndex + 1) % track.getSequenceLength();
        }
    }

    /**
     * 获取动画的轨道
     *
     * @return Waypoint
     */
    public Animation getTrack()
    {
        return track;
    }

    /**
     * 获取当前动画帧
     *
     * @return int
     */
    public int getCurrentFrame()
    {
        // Without a track the frame is reported as 0.
        return track == null ? 0 : track.getSequenceFrame(stepIndex);
    }

    /**
     * 获取持续的帧时长
     *
     * @return int 0-n s
     */
    public int getDuration()
    {
        return duration;
    }


    /**
     * 获取持续间隔
     *
     * @return int
     */
    public int getInterval()
    {
        return interval;
    }

    /**
     * 获取源头ID(正编号)
     *
     * @return int
     */
    public int getSourceX()
    {
        return sourceX;
    }

    /**
     * 获取源头ID(负编号)
     *
     * @return int
     */
    public int getSourceY()
    {
        return sourceY;
    }

    /**
     * 获取目标ID(正编号)
     *
     * @return int
     */
    public int getTargetX()
    {
        return targetX;
    }

    /**
     * 获取目标ID(负编号)
     *
     * @return int
     */
    public int getTargetY()
    {
        return targetY;
    }
}
