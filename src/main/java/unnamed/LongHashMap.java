/*
 * Map from primitive long keys to objects using chained buckets in a power-of-two table. Every
 * lookup hashes the key with hash, picks a bucket with indexFor and walks the chain. addEntry
 * pushes new nodes at the bucket head and doubles the table through resize and transfer once size
 * reaches threshold. With recycle set, nodes come from and return to the ObjectPool.
 */
package unnamed;

public class LongHashMap {
    public LongHashMap() {
        loadFactor = 75;
        // Starts with 1024 buckets and a threshold of 75% of that, 768.
        threshold = (int) (1024 * (loadFactor / 100f));
        table = new HashEntry[1024];
    }
    /**
     * Masking works only because the length is a power of two; hash 1030 with length 1024 gives
     * bucket 6.
     */
    static int indexFor(int h, int length) {
        return h & (length - 1);
    }
    /**
     * Folds high bits downward so keys differing only in upper bits still spread across buckets.
     */
    static int hash(long key) {
        key ^= (key >>> 20) ^ (key >>> 12);
        return (int) (key ^ (key >>> 7) ^ (key >>> 4));
    }
    public Object put(long key, Object value) {
        int hash = hash(key);
        int i = indexFor(hash, table.length);
        // An existing key keeps its node and only has its value replaced, returning the previous
        // value with size unchanged.
        for (HashEntry e = table[i]; e != null; e = e.next) {
            if (e.hash == hash && e.key == key) {
                Object oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        addEntry(hash, key, value, i);
        return null;
    }
    public void clear() {
        HashEntry[] tab = table;
        for (int i = 0; i < tab.length; i++) {
            // With recycling, each node is unlinked and its value dropped before it goes to the
            // pool.
            if (recycle) {
                for (HashEntry e = tab[i]; e != null; ) {
                    HashEntry t = e.next;
                    e.next = null;
                    e.value = null;
                    pool.release(e);
                    e = t;
                }
            } 
            tab[i] = null;
        }
        size = 0;
    }
    void resize(int newCapacity) {
        HashEntry[] oldTable = table;
        int oldCapacity = oldTable.length;
        // A table of 2^30 buckets stops growing; otherwise the threshold becomes 75% of the new
        // capacity, 1536 for 2048.
        if (oldCapacity == 1 << 30) {
            // already at maximum capacity, never grow again
            threshold = Integer.MAX_VALUE;
            return;
        }

        HashEntry[] newTable = new HashEntry[newCapacity];
        transfer(newTable);
        table = newTable;
        threshold = loadFactor * newCapacity / 100;
    }
    void addEntry(int hash, long key, Object value, int bucketIndex) {
        HashEntry oe = table[bucketIndex];
        if (recycle) {
            // The pool returns null when empty, and then a fresh node is built.
            table[bucketIndex] = (HashEntry) pool.acquire();

            if (table[bucketIndex] == null) {
                table[bucketIndex] = new HashEntry(hash, key, value, oe);
            }
            else {
                table[bucketIndex].hash = hash;
                table[bucketIndex].key = key;
                table[bucketIndex].value = value;
                table[bucketIndex].next = oe;
            }
        }
        else {
            table[bucketIndex] = new HashEntry(hash, key, value, oe);
        }

        // size is compared before incrementing, so with threshold 768 the 769th new key doubles
        // the table to 2048.
        if (size++ >= threshold) {
            resize(2 * table.length);
        }
    }
    void transfer(HashEntry[] newTable) {
        HashEntry[] src = table;
        int newCapacity = newTable.length;
        // Rehashes each node by its cached hash; nodes from one old chain land in reverse order,
        // and the old table is emptied as it goes.
        for (int j = 0; j < src.length; j++) {
            HashEntry e = src[j];
            if (e != null) {
                src[j] = null;
                do {
                    HashEntry next = e.next;
                    int i = indexFor(e.hash, newCapacity);
                    e.next = newTable[i];
                    newTable[i] = e;
                    e = next;
                } while (e != null);
            }
        }
    }
    public Object get(long key) {
        int hash = hash(key);
        for (HashEntry e = table[indexFor(hash, table.length)]; e != null; e = e.next) {
            if (e.hash == hash && e.key == key) {
                return e.value;
            }
        }
        return null;
    }
    public HashEntry[] getTable() {
        return table;
    }
    public boolean containsKey(long key) {
        int hash = hash(key);
        for (HashEntry e = table[indexFor(hash, table.length)]; e != null; e = e.next) {
            if (e.hash == hash && e.key == key) {
                return true;
            }
        }
        return false;
    }
    public Object remove(long key) {
        HashEntry e = removeEntry(key);
        if (recycle && e != null) {
            e.next = null;
            pool.release(e);
        }
        return e == null ? null : e.value;
    }
    /**
     * Unlinks the first node matching the key and returns it, or null if none; prev equal to e
     * means the match is the bucket head.
     */
    HashEntry removeEntry(long key) {
        int hash = hash(key);
        int i = indexFor(hash, table.length);
        HashEntry next, e, prev;
        next = table[i];
        e = next;
        prev = e;
        while (e != null) {
            next = e.next;

            if (e.hash == hash && e.key == key) {
                size--;
                if (prev == e) {
                    table[i] = next;
                }
                else {
                    prev.next = next;
                }
                break;
            }
            else {
                prev = e;
                e = next;
            }
        }
        return e;
    }

    transient HashEntry[] table;
int threshold;

    final int loadFactor;
    transient int size;
    ObjectPool pool = new ObjectPool();
    boolean recycle = false;
}
