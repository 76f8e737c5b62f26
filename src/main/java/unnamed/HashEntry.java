/*
 * Chain node for LongHashMap buckets, keeping a long key, its value, the cached hash and the next
 * node; the map rewrites these fields directly when reusing nodes.
 */
package unnamed;

public class HashEntry {
	long    key;
	Object value;
	int     hash;
	HashEntry next;
	HashEntry(int hash, long key, Object value, HashEntry next) {
		this.value   = value;
		this.next    = next;
		this.key     = key;
		this.hash     = hash;
	}
	public long getKey() {
		return key;
	}
	public Object getValue() {
		return value;
	}
	public HashEntry getNext() {
		return next;
	}

	@Override
	public String toString() {
		return getKey() + "=" + getValue();
	}

} // end HashEntry
