/*
 * Holds a fixed row of slots, each a LinkRef with an item id, a count in index and a loaded flag;
 * id -1 marks an empty slot. Lookups go through getItem, which resolves a slot's id in
 * ItemRegistry. Name searches therefore skip empty slots and slots whose id the registry does not
 * resolve.
 */
package unnamed;

public class QuickBar implements Selection {
	/**
	 * Matches by id or by name, prefers a matching slot whose item is flagged, and otherwise
	 * returns the last match, or -1.
	 */
	public int findSlot(long id, String name) {
		int res = -1;
		for(int num = 0, len = slots.length; num < len; num++){
			Account item = getItem(num);
			if(item != null && (item.getId() == id || item.getName().equals(name))){
				if(item.isFlagged())
					return num;
				else
					res = num;
			}
		}
		return res;
	}
	public int indexOfId(long l) {
		for(int num = 0; num<slots.length; num++){
			if(slots[num].id == l)
				return num;
		}
		return -1;
	}
	public int countByName(String name) {
		int sum = 0;
		for(int i = 0; i<getSize(); i++){
			Account item = getItem(i);
			// Sums slot counts, so two slots of the same item with counts 3 and 2 give 5;
			// ToolManager treats 0 as not owned.
			if(item != null && item.getName().equals(name))
				sum += slots[i].index;
		}
		return sum;
	}
	/**
	 * Replaces every slot with a fresh LinkRef, dropping the earlier contents.
	 */
	public void setSize(int size) {
		slots = new LinkRef[size];
		for(int i=0;i<size;i++)
			slots[i] = new LinkRef();
	}
	public QuickBar(){
		setSize(8);
		// A new bar starts with all 8 slots empty.
		for(int i=0;i<slots.length;i++){
			slots[i].id = -1;
		}
	}
	public void set(int index, long id, short index2) {
		slots[index].id = id;
		slots[index].index = index2;
	}
	public void setCount(int index, short count){
        slots[index].index = count;
	}
	public void setActive(int i, boolean flag){
		slots[i].loaded = flag;
	}
	public int getCount(int i) {
		return slots[i].index;
	}
	@Override
	public LinkRef[] getFrames() {
		return slots;
	}
	public int getSize() {
		return slots.length;
	}
	public short indexOfName(String name) {
		int size = getSize();
		for(int i = 0; i<size; i++){
			Account item = getItem(i);
			if(item != null && item.getName().equals(name))
				return (short) i;
		}
		return -1;
	}
	public void clearAll() {
		for(int i=0;i<slots.length;i++){
			clearSlot(i);
		}
		clearFlags();
	}
	LinkRef[] slots = null;
	int count = 0;
	public void clearSlot(int i) {
		slots[i].id = -1;
		slots[i].index = 0;
	}
	public Account getItem(int i) {
		// A negative index or an empty slot gives null without a registry lookup.
		return i < 0 ? null : 
			slots[i].id < 0 ? null : 
				ItemRegistry.instance.getById(slots[i].id);
	}
	public Account findItem(String name) {
		int size = getSize();
		for(int i = 0; i < size; i++){
			Account item = getItem(i);
			if(item != null && item.getName().equals(name)){
				return item;
			}
		}
		return null;
	}
	public void clearFlags() {
		for(int i = 0; i< slots.length; i++){
			slots[i].loaded = false;
		}
	}
	public int getUsedCount() {
		int usedCount = 0;
		for(int i = 0; i< slots.length; i++){
			if(slots[i].id != -1)
				usedCount ++;
		}
		return usedCount;
	}
}
