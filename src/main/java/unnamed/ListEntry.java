/*
 * Four setters forward to inherited Timing setters under other names, so those values live in
 * Timing; the six remaining values are kept in private fields that only their setters write.
 */
package unnamed;

/**
 * One effect on the hero when entering the game (reply 0x80000016), held as a Timing like the
 * buffs of push 0xD2: the id is the rank, the end time the deadline, the title the description
 * and the name the file name. The other fields are kept as read.
 */
public class ListEntry extends Timing {
    private int groupId;
    private int count;
    private int limit;
    private int status;
    private boolean active;
    private boolean visible;

    /**
     * The id is held as the Timing rank, so a later setRank call replaces it.
     */
    public void setId(int id) {
        setRank(id);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The long end time passes to setDeadline unchanged.
     */
    public void setEndTime(long endTime) {
        setDeadline(endTime);
    }

    public void setTitle(String title) {
        setDescription(title);
    }

    public void setName(String name) {
        setFileName(name);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
