/*
 * Holds one node of a tree addressed by integer indexes: its own index and its parent's, both -1
 * until set, label and tooltip strings that start empty, an owning TokenStream, a weight, visible
 * and selected flags, and a vector of children. getChildren returns the stored vector itself, so
 * callers add or remove children through it.
 */
package unnamed;

import java.util.Vector;

public class TreeNode {
    private int index = -1;
    int weight;
    private String label = "";
    private String tooltip = "";
    private int parentIndex = -1;
    private int depth = -1;
    private TokenStream owner = null;
    boolean visible = false;
    /**
     * Created with Defaults.defaultCapacity and has no setter, so every caller of getChildren
     * shares this one vector.
     */
    Vector children = new Vector(Defaults.defaultCapacity);
    boolean selected = false;

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setOwner(TokenStream attachment) {
        owner = attachment;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public String getLabel() {
        return label;
    }

    public void setParentIndex(int i) {
        parentIndex = i;
    }

    public void setTooltip(String s) {
        tooltip = s;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setWeight(int i) {
        weight = i;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public TokenStream getOwner() {
        return owner;
    }

    public boolean isVisible() {
        return visible;
    }

    public Vector getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }
}
