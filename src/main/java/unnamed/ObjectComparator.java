/*
 * Orders two objects for PriorityHeap; a negative result puts o1 nearer the top.
 */
package unnamed;

public interface ObjectComparator {
	public int compare(Object o1, Object o2);
}
