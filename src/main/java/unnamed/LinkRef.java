/*
 * Holds an id, an index and a loaded flag, starting false, passed to ProgressHandler.
 */
package unnamed;

public class LinkRef
{
    public long id;

    public int index;

    public boolean loaded = false;
}
