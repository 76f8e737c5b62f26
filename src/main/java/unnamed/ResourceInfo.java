/*
 * Holds a resource's path, version, name and long data array; each setter overwrites its field,
 * and the strings and array stay null and version 0 until set.
 */
package unnamed;

public class ResourceInfo {
    private String path;
    private int version;
    private String name;
    private long data[];

    public String getName() {
        return name;
    }

    public void setVersion(int i) {
        version = i;
    }

    public void setName(String value) {
        name = value;
    }

    public void setData(long value[]) {
        data = value;
    }

    public int getVersion() {
        return version;
    }

    public void setPath(String s) {
        path = s;
    }

    public long[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }
}
