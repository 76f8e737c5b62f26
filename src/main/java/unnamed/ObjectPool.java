/*
 * LIFO store of reusable objects: release pushes onto an array and acquire pops the latest,
 * returning null and counting a miss when empty. The array grows on demand up to maxCapacity,
 * after which extra releases are dropped.
 */
package unnamed;

public class ObjectPool {

    public ObjectPool() {
        this(1000, 1024);
    }

    /**
     * Rounds capacity up to a power of two at least initial, so the default 1000 becomes 1024; max
     * is raised to that if smaller.
     */
    public ObjectPool(int initial, int max) {
        capacity = 1;
        while (capacity < initial) {
            capacity = capacity << 1;
        }
        maxCapacity = max;
        if (maxCapacity < capacity) {
            maxCapacity = capacity;
        }
        items=new Object[capacity];
        size=0;
    }

    public Object acquire() {
        Object item;
        if (size==0){
            misses++;
            item = null;
        }else{
            hits++;
            size--;
            item = items[size];
        }
        return item;
    }
    void grow(int newCapacity){
        Object[] old=items;
        items=new Object[newCapacity];
        for(int x=0;x<newCapacity;x++){
            if(x<size){
                items[x]=old[x];
            }
        }
        capacity=newCapacity;
    }
    public void release(Object item) {
        if (item==null||(size == capacity && capacity == maxCapacity)){
            return;
        }
        // Full below the cap: doubles while under 1024, then grows by half, 1024 to 1536, never
        // beyond maxCapacity.
        if (size == capacity) {
            int newCapacity;
            if (capacity<1024){
                newCapacity=capacity<<1;
            }else{
                newCapacity=capacity +(capacity>>1);
            }
            if (newCapacity > maxCapacity){
                newCapacity=maxCapacity;
            }
            if (newCapacity <= capacity){
                return;
            }
            grow(newCapacity);
        }
        items[size] = item;
        size++;
    }

    Object[] items;
    int size = 0;
    int capacity = 1;
    int maxCapacity = 32;
    public long misses = 0;
    public long hits = 0;
}
