/*
 * Plain holder of an entry's name, size, offset, flags and priority.
 */
package unnamed;

public class EntryHeader {
    public String name;
    public long size;
    public long offset;
    public boolean enabled;
    public byte flags;
    public int priority;
}
