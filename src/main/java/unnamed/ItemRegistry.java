/*
 * Keeps a process-wide map from instance id to Account, and answers questions about a named item
 * group by combining two sources reached through Engine. The first source is the map's tile sets,
 * each matched by title and holding parallel keys and bytes arrays plus a values array. The second
 * is the hero's slot groups, rows of SlotEntry whose ItemDef icon matches the name. collectIds and
 * lookupStatus read both sources, and removeSlot edits tile sets in place.
 */
package unnamed;

import java.util.Vector;

public class ItemRegistry
{
    /**
     * Shared instance; Wake reads this field directly and OverlayRenderer goes through
     * getInstance.
     */
    public static ItemRegistry instance = new ItemRegistry();

    private LongHashMap registry = new LongHashMap();

    public Account getById(long index)
    {
        Object foobar = registry.get(index);

        // Yields null both for an unknown id and for an id mapped to something that is not an
        // Account.
        return foobar != null && foobar instanceof Account ?
            (Account) foobar : null;
    }

    public void clear()
    {
        registry.clear();
    }

    public void register(Account next)
    {
        // Keyed by the id at the time of the call, so calling setId afterwards leaves the entry
        // under its old key.
        registry.put(next.getId(), next);
    }

    public boolean contains(long index)
    {
        return registry.containsKey(index);
    }

    public static ItemRegistry getInstance() {
        return instance;
    }

    /**
     * Removes a slot's id from the tile sets only when mode is 1; any other mode leaves everything
     * unchanged.
     */
    public void removeSlot(SlotEntry slot, int mode) {
        Metadata[] type;
        Metadata[] token = type = Engine.getInstance().getMap().tileSets;
        for (int i = 0; token != null && i < token.length; i++) {
            for (int j = 0; j < type[i].keys.length; j++) {
                // Only the first matching key per tile set is removed, because of the break below.
                if (type[i].keys[j] != slot.getId() || mode != 1) continue;
                // keys and bytes are parallel, so the same index j is cut from both. For example,
                // keys [5,7,9] with slot id 7 gives j=1, keys [5,9] and bytes without its second
                // entry.
                int[] aint = new int[type[i].keys.length - 1];
                System.arraycopy(type[i].keys, 0, aint, 0, j);
                System.arraycopy(type[i].keys, j + 1, aint, j, aint.length - j);
                type[i].keys = aint;
                byte[] abyte0 = new byte[type[i].bytes.length - 1];
                System.arraycopy(type[i].bytes, 0, abyte0, 0, j);
                System.arraycopy(type[i].bytes, j + 1, abyte0, j, abyte0.length - j);
                type[i].bytes = abyte0;
                break;
            }
        }
    }

    /**
     * Builds the id list for a tag in this order: indices of matching hero items that meet all
     * requirements, then the keys of the first tile set titled tag, then indices of matching items
     * that don't. Example: ready indices 10 and 11, keys [3] and an unmet 20 give [10,11,3,20].
     */
    public int[] collectIds(String tag) {
        Metadata[] token;
        int itemIndex;
        int i;
        Metadata[] metadata = token = Engine.getInstance().getMap().tileSets;
        int[] wantId = new int[0];
        for (i = 0; metadata != null && i < metadata.length; i++) {
            // Only the first tile set with this title is used; when none matches, wantId stays
            // empty.
            if (!token[i].getTitle().equals(tag)) continue;
            wantId = token[i].keys;
            break;
        }
        Vector nextId = new Vector<ItemDef>(Defaults.defaultCapacity);
        Vector itemDef = new Vector<ItemDef>(Defaults.defaultCapacity);
        Vector rowList = Engine.getInstance().getHero().slotGroups;
        for (int ia = 0; ia < rowList.size(); ia++) {
            RowList row;
            SlotEntry entry;
            if ((row = (RowList)rowList.elementAt(ia)) == null) continue;
            for (itemIndex = 0; itemIndex < row.getCount(); itemIndex++) {
                if (!((entry = row.getRow(itemIndex)) != null)) continue;
                ItemDef item = entry.getItem();
                if (item == null) continue;
                if (!item.getIcon().equals(tag)) continue;
                if (entry.meetsAllRequirements(item)) {
                    itemDef.addElement(item);
                    continue;
                }
                nextId.addElement(item);
            }
        }
        int[] result = new int[itemDef.size() + nextId.size() + wantId.length];
        for (i = 0; i < itemDef.size(); i++) {
            result[i] = ((ItemDef)itemDef.elementAt(i)).index;
        }
        System.arraycopy(wantId, 0, result, itemDef.size(), wantId.length);
        for (i = 0; i < nextId.size(); i++) {
            result[itemDef.size() + i + wantId.length] = ((ItemDef)nextId.elementAt(i)).index;
        }
        return result;
    }

    /**
     * Returns a status code from 0 to 6 for a name, which OverlayRenderer uses as one more than an
     * icon column. A matching item that meets its requirements returns 4 at once when its kind is
     * 0, and otherwise gives 6. An unmet match gives 2 unless 6 is already set. Tile-set codes are
     * 3, 5 and 1, and 0 means nothing matched.
     */
    public int lookupStatus(String name) {
        Metadata[] metadata = Engine.getInstance().getMap().tileSets;
        int rowIndex = 0;
        Vector rowList = Engine.getInstance().getHero().slotGroups;
        int ia = 0;
        while (ia < rowList.size()) {
            RowList row;
            SlotEntry entry;
            if ((row = (RowList)rowList.elementAt(ia)) != null) {
                for (int i = 0; i < row.getCount(); i++) {
                    if (!((entry = row.getRow(i)) != null)) continue;
                    ItemDef item = entry.getItem();
                    if (item == null) continue;
                    if (!item.getIcon().equals(name)) continue;
                    if (entry.meetsAllRequirements(item)) {
                        if (item.getKind() == 0) {
                            return 4;
                        }
                        // 6 is kept against later unmet matches, since 2 is only written while
                        // rowIndex is below 3.
                        rowIndex = 6;
                        continue;
                    }
                    if (rowIndex >= 3) continue;
                    rowIndex = 2;
                }
            }
            ++ia;
        }
        // A met non-kind-0 item (6) skips the tile-set check entirely.
        if (rowIndex != 6) {
            for (ia = 0; metadata != null && ia < metadata.length; ++ia) {
                if (!metadata[ia].getTitle().equals(name)) continue;
                if (metadata[ia].keys.length > 0 && metadata[ia].bytes.length > 0) {
                    // Any zero byte returns 3, even after earlier nonzero bytes have set 5. With
                    // bytes all nonzero the result is 5.
                    for (int i = 0; i < metadata[ia].bytes.length; ++i) {
                        if (metadata[ia].bytes[i] == 0) {
                            return 3;
                        }
                        rowIndex = 5;
                    }
                    return rowIndex;
                }
                // A tile set with empty keys or bytes returns 1 only if it has values and no item
                // matched; otherwise the search stops and rowIndex (0 or 2) is returned.
                if (metadata[ia].values.length <= 0 || rowIndex != 0) break;
                return 1;
            }
        }

        return rowIndex;
    }
}
