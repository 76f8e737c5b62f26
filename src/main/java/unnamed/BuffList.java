/*
 * Holds the active Buff objects in the order they were added. add staggers a new buff's start by
 * lowering its tick, so stacked buffs don't run in step. tickAll advances every unfinished buff
 * and drops those that report isFinished.
 */
package unnamed;

import java.util.Vector;

public class BuffList
{

    /**
     * Initial capacity comes from Defaults; the Vector holds Buff objects only.
     */
    public Vector buffs = new Vector(Defaults.defaultCapacity);

    /**
     * 清空数据
     */
    public void clear()
    {
        buffs.removeAllElements();
    }

    /**
     * 添加一个数据
     *
     * @param e Buff 一个增益buff
     */
    public void add(Buff e)
    {
        buffs.addElement(e);

        //多个Buff叠加时错开起始帧
        if (buffs.size() > 1 && buffs.size() < 10)
        {
            // The nth buff added starts (n-1)*3 ticks late; for example, the third waits 6 ticks.
            // From the tenth on, the delay is 30.
            e.tick -= (buffs.size() - 1) * 3;
        }
        else if (buffs.size() > 1)
        {
            e.tick -= 30;
        }
    }

    /**
     * 所有计时器全部1个Tick
     */
    public void tickAll()
    {

        // The loop runs backward so removals do not skip entries. A finished buff is removed
        // without a final advance.
        for (int i = buffs.size() - 1; i >= 0; i--)
        {
            Buff e = (Buff) buffs.elementAt(i);
            if (e.isFinished())
            {
                // Removing at i only shifts entries above i, which have already been visited.
                buffs.removeElementAt(i);
            }
            else
            {
                e.advanceTick();
            }
        }
    }

}
