/*
 * A circular doubly linked list built around a sentinel node, which can recycle removed nodes
 * through an ObjectPool when pooling is set. The sentinel's next is the first node and its prev is
 * the last; in an empty list both point back at the sentinel. Every method except isEmpty is
 * synchronized on the list.
 */
package unnamed;

public class NodeList {
    ObjectPool pool = new ObjectPool();
    boolean pooling = false;

    /**
     * Field initializers run before this body, so head already exists when it is linked to itself
     * here.
     */
    public NodeList(){
        head.prev = head;
        head.next = head;
    }
    private ListNode head = new ListNode("head", null, null);
    public synchronized ListNode getFirst() {
        return head.next == head ? null : head.next;
    }
    /**
     * Inserts right after the sentinel, so the node becomes the first one, the node getFirst
     * returns.
     */
    public synchronized ListNode addLast(Object v){
        ListNode node = null;
        if(pooling){
            node = (ListNode)pool.acquire();
            if(node!= null){
                node.value = v;
                node.prev = head;
                node.next = head.next;
            }
        }
        if(node == null)
            node = new ListNode(v, head.next, head);
        node.prev.next = node;
        node.next.prev = node;
        return node;
    }
    public synchronized ListNode getNext(ListNode current) {
        return current == null ? null : current.next == head ? null : current.next;
    }
    /**
     * The node must belong to this list. Its neighbours are linked around it, and with pooling on
     * it is blanked and returned to the pool.
     */
    public synchronized void remove(ListNode node){
        node.prev.next = node.next;
        node.next.prev = node.prev;
        if(pooling){
            node.next = null;
            node.prev = null;
            node.value = null;
            pool.release(node);
        }
    }        
    public boolean isEmpty() {
        return head.next == head || head.prev == head;
    }
    public synchronized ListNode getLast() {
        return head.prev == head ? null : head.prev;
    }
    /**
     * Inserts just before the sentinel, so the node becomes the last one, the node getLast
     * returns.
     */
    public synchronized ListNode addFirst(Object v) {
        ListNode node = null;
        if(pooling){
            node = (ListNode)pool.acquire();
            if(node != null){
                node.value = v;
                node.prev = head.prev;
                node.next = head;
            }
        }
        if(node == null)
            node = new ListNode(v, head, head.prev);
        node.prev.next = node;
        node.next.prev = node;
        return node;
    }
    public synchronized void clear() {
        ListNode node = getLast();
        while(node != null){
            remove(node);
            node = getLast();
        }
        head.next = head.prev = head;
    }        
}
