/*
 * Keeps one search's settings plus six local slots that point at frames of another QuickBar. Each
 * slot holds a frame index or -1 when free; acquire claims the first free slot and marks the frame
 * loaded, release undoes this, and the local QuickBar mirrors the slots.
 */
package unnamed;

public class SearchState {
    public String path;
    public String label;
    public int slots[];
    public long startTime;
    public QuickBar table;
    public String name;
    public String description;
    public long timestamp;
    public long endTime;
    public int kind;
    public int priority;
    public int level;
    public int count;
    public SearchState() {
        kind=0;
        name="";
        description="";
        path="";
        timestamp=0;
        label="";
        priority=0;
        level=0;
        count=0;
        startTime=0;
        endTime=0;
        slots = new int[6];
        table = new QuickBar();
        // Every slot starts free at -1 before the local table is sized to match and cleared.
        for (int slotIndex = 0; slotIndex<slots.length; slotIndex++) {
            slots[slotIndex] = -1;
        }
        table.setSize(slots.length);
        table.clearAll();
    }
    /**
     * Empties local slot slotIndex (the draft list's index) and marks the frame it held free.
     */
    public void release(QuickBar fileTable, int slotIndex) {
        // The slot must be taken: a -1 entry would index frame -1 and throw
        // ArrayIndexOutOfBoundsException.
        fileTable.getFrames()[slots[slotIndex]].loaded = false;
        table.clearSlot(slotIndex);
        slots[slotIndex] = -1;
    }
    /**
     * Here slotIndex is the frame index in fileTable, stored into the first free local slot; with
     * all six taken nothing changes.
     */
    public void acquire(QuickBar fileTable, int slotIndex, int dataIndex) {
        // take the first free slot
        for (int x = 0; x<slots.length; x++) {
            if (slots[x] == -1) {
                fileTable.getFrames()[slotIndex].loaded = true;
                slots[x] = slotIndex;
                table.set(x, fileTable.getFrames()[slotIndex].id, (short) (dataIndex));
                break;
            }
        }
    }
}
