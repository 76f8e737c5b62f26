/*
 * Caches item definitions by id in a lazily created singleton. A second map remembers ids that
 * were looked up but not found, so the message log hears about each missing id only once until
 * clear empties both maps.
 */
package unnamed;

public class ItemCache {
    static ItemCache instance = null;
    public DataRecord[] frames;
    protected LongHashMap loaded = new LongHashMap();
    private LongHashMap missing = new LongHashMap();
    public int version = 0;

    public static ItemCache getInstance() {
        if (instance == null) {
            instance = new ItemCache();
        }
        return instance;
    }

    public ItemDef getItem(int id) {
        ItemDef result = (ItemDef)this.loaded.get(id);
        // A miss is reported only the first time; later lookups of the same id return null
        // silently, even when no listener is set.
        if (result == null && !this.missing.containsKey(id)) {
            ShipListener listener = Engine.getInstance().messageLog;
            if (listener != null) {
                listener.onIndex(id);
            }
            this.missing.put(id, null);
        }
        return result;
    }

    public void register(ItemDef item) {
        this.loaded.put(item.getIndex(), item);
    }

    public void clear() {
        this.loaded.clear();
        this.missing.clear();
    }
}
