/*
 * Each setter keeps nothing of its own and passes its value straight to one inherited
 * DisplayConfig setter, so the entry's state is only what DisplayConfig holds.
 */
package unnamed;

/**
 * One activity of the weekly schedule (reply 0x8000AF02). The wire fields land in the
 * DisplayConfig fields the schedule window reads: description is the caption, icon name the
 * tooltip, id and type the left and top position, active the visibility, state the duration and
 * time the deadline.
 */
public class ItemEntry extends DisplayConfig {

    public void setDescription(String description) {
        setCaption(description);
    }

    public void setIconName(String iconName) {
        setTooltip(iconName);
    }

    /**
     * The id is stored as the left position, so a later setLeft overwrites it.
     */
    public void setId(int id) {
        setLeft(id);
    }

    public void setType(int type) {
        setTop(type);
    }

    public void setActive(boolean active) {
        setVisible(active);
    }

    public void setState(int state) {
        setDuration(state);
    }

    public void setTime(long time) {
        setDeadline(time);
    }
}
