/*
 * Stack and queue over a NodeList whose first node is the top: push adds at the front, enqueue at
 * the back, and pop, peek and peekAt read from the front. count is kept beside the list for size
 * and bounds checks, while isEmpty asks the list itself.
 */
package unnamed;

public class ObjectStack {
    private NodeList list;
    int count;

    public ObjectStack() {
        list = new NodeList();
        count = 0;
    }

    public Object pop() {
        ListNode node = list.getFirst();
        Object value;
        if (node == null) {
            value = null;
        } else {
            list.remove(node);
            count--;
            value = node.value;
        }
        return value;
    }

    /**
     * Walks index links from the top, so index 0 matches peek; an index at or past count, or a
     * shorter chain than expected, gives null.
     */
    public Object peekAt(int index) {
        Object value;
        int i;
        ListNode node;
        if (count <= index) {
            value = null;
        } else {
            node = list.getFirst();
            if (node == null) {
                value = null;
            } else {
                for (i = 0; i < index; i++) {
                    node = list.getNext(node);
                    if( node == null ) {
                        return null;
                    }
                }
                value = node.value;
            }
        }

        return value;
    }

    public void push(Object value) {
        list.addFirst(value);
        count++;
    }

    public int size() {
        return count;
    }

    public void enqueue(Object value) {
        list.addLast(value);
        count++;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void clear() {
        list.clear();
        count = 0;
    }

    public Object peek() {
        Object value;
        ListNode node;
        if (count <= 0) {
            value = null;
        } else {
            node = list.getFirst();
            if (node == null) {
                value = null;
            } else {
                value = node.value;
            }
        }
        return value;
    }

    /**
     * Discards the last node, the most recently enqueued value or else the oldest pushed one; an
     * empty list is left alone.
     */
    public void removeLast() {
        ListNode node = list.getLast();
        if (node == null) {
            return;
        }
        list.remove(node);
        count--;
    }
}
