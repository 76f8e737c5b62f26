/*
 * Holds shared application state behind one lazily created instance: a vector of FileEntry items,
 * index and flag fields, and a SearchState.
 */
package unnamed;

import java.util.Vector;

public class AppState {
    private static AppState instance = null;
    public Vector items;
    public int savedIndex;
    public int flags;
    public int currentIndex;
    public SearchState state;
    public AppState() {
        items = new Vector(Defaults.defaultCapacity);
        savedIndex = 0;
        flags = 0;
        currentIndex = 0;
        state = new SearchState();
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppState getInstance() {
        if( instance != null ) {
            return instance;
        }
        instance = new AppState();
        return instance;
    }

    /**
     * Returns null when currentIndex is negative or not below the item count, for example index 3
     * with 3 items.
     */
    public FileEntry getCurrent() {
        if (currentIndex >= 0 && currentIndex < items.size()) {
            return (FileEntry) items.elementAt(currentIndex);
        }
        return null;
    }
}
