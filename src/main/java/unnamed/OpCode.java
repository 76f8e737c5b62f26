/*
 * Filled one setter per field of a buff record: three setters forward into Timing's own setters,
 * and the other six only keep their value in a private field of this class, with no range or null
 * checks.
 */
package unnamed;

/**
 * A buff put on an entity (push 0xD2), held as a Timing: the buff id is the rank (one effect per
 * rank), the end time the deadline that expires it, the name the file name shown for it. The
 * other fields are kept as read.
 */
public class OpCode extends Timing {
    private int level;
    private int value;
    private int interval;
    private int type;
    private boolean visible;
    private boolean stackable;

    public void setBuffId(int buffId) {
        setRank(buffId);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEndTime(long endTime) {
        // The end time is stored as the Timing deadline with no conversion, so it keeps whatever
        // time unit the record uses.
        setDeadline(endTime);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        setFileName(name);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStackable(boolean stackable) {
        this.stackable = stackable;
    }
}
