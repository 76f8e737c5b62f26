/*
 * One node of NodeList's circular doubly linked list, holding a value and its two neighbours;
 * toString shows the value.
 */
package unnamed;

public class ListNode {
    protected Object value;
    protected ListNode next, prev;
    protected ListNode(Object value, ListNode next, ListNode prev){
        this.value = value;
        this.next = next;
        this.prev = prev;
    }
    public Object getValue(){
        return value;
    }
    @Override
    public String toString(){
        return value.toString();
    }
}
