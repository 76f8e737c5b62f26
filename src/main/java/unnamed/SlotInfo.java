/*
 * A TreeNode filled only through setters, so the tree can draw and pick an honor with the node's
 * own fields. Level and value are held privately beside them.
 */
package unnamed;

/**
 * One honor of the honor list (reply 0x8000AF0C), shown as a tree node: the name is the label,
 * the description (the holder's name) the tooltip and the id the index that the honor detail
 * request (0xAF0D) sends back. Level and value are kept as read.
 */
public class SlotInfo extends TreeNode {
    private int level;
    private int value;

    public void setName(String name) {
        setLabel(name);
    }

    public void setDescription(String description) {
        setTooltip(description);
    }

    public void setId(int id) {
        setIndex(id);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
