/*
 * Keeps an ordered Vector of SlotEntry rows together with a selected index, a position and a
 * spaced flag. Rows are added, inserted and removed by index through the Vector. getRows exposes
 * that same Vector, so changes made through it show here. The first-row helpers read row 0 and
 * throw on an empty list.
 */
package unnamed;

import java.util.Vector;

public class RowList {
    public static int instanceCount = 0;
    private int selected = 0;
    Vector rows = new Vector(Defaults.defaultCapacity);
    boolean spaced = true;
    private int position = 0;

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void addRow(SlotEntry entry) {
        this.rows.addElement(entry);
    }

    public void insertRow(SlotEntry entry, int index) {
        this.rows.insertElementAt(entry, index);
    }

    public void setSpaced(boolean spaced) {
        this.spaced = spaced;
    }

    public int getCount() {
        return this.rows.size();
    }

    public SlotEntry getRow(int index) {
        return (SlotEntry)this.rows.elementAt(index);
    }

    public Vector getRows() {
        return this.rows;
    }

    public void removeRow(int index) {
        this.rows.removeElementAt(index);
    }

    /**
     * When spaced, multiplies the value by the row count plus one; for example, 3 rows and value 2
     * give 8. Otherwise the value is returned unchanged.
     */
    public int scaleIndex(int value) {
        return this.spaced ? value * (this.rows.size() + 1) : value;
    }

    public boolean isSpaced() {
        return this.spaced;
    }

    public String getFirstName() {
        return this.getRow(0).getName();
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getFirstRank() {
        return this.getRow(0).getRank();
    }

    public int getSelected() {
        return this.selected;
    }
}
