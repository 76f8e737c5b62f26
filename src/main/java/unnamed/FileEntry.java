/*
 * Plain mutable record describing one file entry; the constructor starts every numeric field at
 * zero and every string at null.
 */
package unnamed;

public class FileEntry {
    public byte kind;
    public String comment;
    public int size;
    public String path;
    public long offset;
    public int index;
    public String name;
    public long timestamp;
    public FileEntry() {
        index = 0;
        offset = 0;
        size = 0;
        kind = 0;
        name = null;
        path = null;
        timestamp = 0;
        comment = null;
    }
}
