/*
 * Holds a title, value and label arrays, a sort key, extra values and an index; each setter stores
 * the array reference it is given, and the getters return the stored reference.
 */
package unnamed;

public class RecordData {
    private String title;
    private int[] values;
    private String labels[];
    private int sortKey;
    private int extraValues[];
    /**
     * Starts at -1, which getIndex returns until setIndex is called.
     */
    private int index = -1;

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setExtraValues(int value[]) {
        extraValues = value;
    }

    public void setLabels(String value[]) {
        labels = value;
    }

    public int[] getValues() {
        return values;
    }

    public String getTitle() {
        return title;
    }

    public void setSortKey(int i) {
        sortKey = i;
    }

    public void setValues(int value[]) {
        values = value;
    }

    public int getSortKey() {
        return sortKey;
    }

    public String[] getLabels() {
        return labels;
    }

}
