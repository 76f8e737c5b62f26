/*
 * An array-backed binary min-heap ordered by an ObjectComparator: the smallest item sits at index
 * 0, where peek reads it and poll removes it. offer sifts a new item up from the end. poll and
 * remove fill the gap with the last item and sift it into place. The array starts with 100 slots
 * and doubles when full.
 */
package unnamed;

public class PriorityHeap {
	/**
	 * The children of i are 2i+1 and 2i+2 and its parent is (i-1)>>1, so index 4 has parent 1 and
	 * children 9 and 10.
	 */
	protected int leftChild(int index) {
		return index + index + 1;
	}
	protected int rightChild(int index) {
		return index + index + 2;
	}
	protected int parent(int index) {
		return (index - 1) >> 1;
	}
	protected int compareItems(Object o1, Object o2) {
		return ((ObjectComparator) comparator).compare(o1, o2);
	}
	public void offer(Object item) {
		if (size == items.length) {
			Object[] newArray = new Object[items.length + items.length];
			System.arraycopy(items, 0, newArray, 0, items.length);
			items = newArray;
		}
		int index = size;
		// Parents larger than the new item move down. Offering 2 into [1,3,5] moves 3 to index 3,
		// stops at index 1 and gives [1,2,5,3].
		while (index > 0) {
			int parent = parent(index);
			if (compareItems(item, items[parent]) < 0) {
				items[index] = items[parent];
				index = parent;
			} else
				break;
		}
		items[index] = item;
		size++;
		return;
	}
	public Object peek() {
		return size < 1 ? null : items[0];
	}
	public Object poll() {
		if (size < 1) {
			return null;
		}
		int index = 0;
		Object min = items[index];
		size--;
		Object last = items[size];
		while (true) {
			int childIndex = leftChild(index);
			if (childIndex >= size)
				break;
			int rightChild = rightChild(index);
			if (rightChild < size) {
				// When the two children are equal, the right one is taken.
				if (compareItems(items[childIndex], items[rightChild]) >= 0)
					childIndex = rightChild;
			}
			if (compareItems(last, items[childIndex]) > 0) {
				items[index] = items[childIndex];
				index = childIndex;
			} else break;
		}
		items[index] = last;
		// Clears the vacated end slot so the array holds no reference past size.
		items[size] = null;
		return min;
	}
	public Object remove(Object item) {
		int indexToRemove = -1;
		// The scan does not stop at a match, so among equal items the last one is removed.
		for (int i = 0; i < size; i++) {
			Object current = items[i];
			if (current.equals(item))
				indexToRemove = i;
		}
		if (indexToRemove == -1) return null;
		else {
			int index = indexToRemove;
			Object min = items[index];
			size--;
			Object last = items[size];
			// The item moved into the gap is sifted down, then up if it is smaller than its parent.
			while (true) {
				int childIndex = leftChild(index);
				if (childIndex >= size)
					break;
				int rightChild = rightChild(index);
				if (rightChild < size) {
					if (compareItems(items[childIndex], items[rightChild]) >= 0)
						childIndex = rightChild;
				}
				if (compareItems(last, items[childIndex]) > 0) {
					items[index] = items[childIndex];
					index = childIndex;
				} else break;
			}
			while (index > 0) {
				int parent = parent(index);
				if (compareItems(last, items[parent]) < 0) {
					items[index] = items[parent];
					index = parent;
				} else
					break;
			}
			items[index] = last;
			items[size] = null;
			return min;
		}
	}
	public PriorityHeap(ObjectComparator comparator) {
		this.comparator = comparator;
		size = 0;
		items = new Object[100];
	}
	public void clear() {
		for (int i = 0; i < items.length; i++)
			items[i] = null;
		size = 0;
	}
	public int size() {
		return size;
	}
	private ObjectComparator comparator;
	private int size;
	private Object[] items;
}
