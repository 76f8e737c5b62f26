package unnamed;

/**
 * 增益类Buff
 */
public class Buff
{

    public static int PHASE_START = 0;
    public static int PHASE_ACTIVE = 4;
    public static int PHASE_HOLD = 5;
    public static int PHASE_FADE = 6;
    public static int PHASE_RESET = 7;

    public static int KIND_TIMED = 8;
    public static int KIND_STACKING = 9;
    public static int KIND_AURA = 10;
    public static int KIND_LOCKED = 11;

    /**
     * Every kind other than KIND_TIMED, KIND_STACKING and KIND_AURA reads these tables, including
     * the default kind 0. tableRow must be 0 to 4. A full run of row 0 adds -70 to totalDamage.
     */
    private final static int[][] DAMAGE_TABLE = //damage per tick for discrete modes: [tableRow][tick]
    {
        {-55, -1, -2, -3, -3, -3, -2, -1},
        {-55, -1, -2, -2, -2, -2, -2, -1},
        {-55, -1, -1, -2, -2, -2, -1, -1},
        {-55, -1, -1, -2, -2, -2, -1, -1},
        {-55, -1, -2, -2, -2, -2, -2, -1},
    },
    STEP_TABLE = //step per tick for discrete modes: [tableRow][tick]
    {
        {0, 0, 0, 0, 0, 0, 0, 0},
        {2, 2, 2, 2, 2, 2, 1, 1},
        {4, 4, 4, 4, 4, 4, 2, 2},
        {-4, -4, -4, -4, -4, -4, -2, -2},
        {-2, -2, -2, -2, -2, -2, -1, -1}
    };

    /**
     * Used by the three continuous kinds. A full 11-tick run adds -85 to totalDamage.
     */
    private final static int[] DECAY_TABLE = //damage per tick for continuous modes (long negative tail)
    {
        -55,
        -2,
        -4,
        -6,
        -8,
        -4,
        -2,
        -1, -1, -1, -1};
    public int totalDamage,
               offsetX;

    public int tableRow = 0;
    public int kind = 0;
    public int tick = 0;

    private String name;
    private int id;

    /**
     * 具体的增益Buff
     *
     * @param name String 名字
     * @param id   int ID号
     */
    public Buff(String name, int id)
    {
        this.name = name;
        this.id = id;
    }

    /**
     * 获取名字
     *
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * 获取ID号
     *
     * @return int
     */
    public int getId()
    {
        return id;
    }

    /**
     * 进程＋1帧
     */
    public void advanceTick()
    {
        // A negative tick is a start delay. It counts up to 0 without changing either total.
        if (tick >= 0)
        {
            if (kind == KIND_TIMED || kind == KIND_STACKING || kind == KIND_AURA)
            {
                totalDamage += DECAY_TABLE[tick];
                // tick stops at the table length, where isFinished turns true. BuffList checks
                // isFinished before advancing, so the table is not read past its end.
                if (tick < DECAY_TABLE.length)
                {
                    tick++;
                }
            }
            else
            { //in all discrete modes only
                offsetX += STEP_TABLE[tableRow][tick];
                totalDamage += DAMAGE_TABLE[tableRow][tick];
                if (tick < STEP_TABLE[0].length)
                {
                    tick++;
                }
            }
        }
        else
        {
            tick++;
        }
    }

    /**
     * 返回Buff是否增益终结
     *
     * @return boolean
     */
    public boolean isFinished()
    {
        return (kind == KIND_TIMED || kind == KIND_STACKING || kind == KIND_AURA) ?
                (tick >= DECAY_TABLE.length) : (tick >= DAMAGE_TABLE[0].length);
    }

}
