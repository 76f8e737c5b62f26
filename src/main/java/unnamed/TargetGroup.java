/*
 * Tracks a set of ship ids in 255 fixed slots and resolves them to Ship objects through an object
 * registry, with the primary id's ship first. add, remove and the constructor change the slots and
 * call rebuild. refresh, at most every 5 seconds, rebuilds and reports the ids the registry lacks
 * to the listener through store.
 */
package unnamed;

import java.util.Vector;

public class TargetGroup {
  public final int key;
  private Ship[] targets;
  private byte mode;
  private byte priority;
  private long[] ids;
  private long lastRefresh;
  private long primaryId;
  private ObjectRegistry registry;
  ShipListener listener;

  public TargetGroup(int key, byte priority, byte mode, long primaryId,
                     long[] ids, ObjectRegistry registry, ShipListener listener) {
    this.mode = 0;
    this.priority = 0;
    // Slot values above 0 are ids; 0 marks an empty slot and -1 a removed id, and add can reuse
    // both.
    this.ids = new long[255];
    this.lastRefresh = 0;
    this.listener = null;
    this.listener = listener;
    this.key = key;
    this.priority = priority;
    this.mode = mode;
    this.primaryId = primaryId;
    this.registry = registry;
    // Only the first 255 ids given are kept.
    System.arraycopy(ids, 0, this.ids, 0, ids.length <= this.ids.length ? ids.length : this.ids.length);
    rebuild(null);
  }

  private Ship findTarget(long targetId, Ship[] targets) {
    if (targets != null)
      for (int j = 0; j < targets.length; j++)
        if (targets[j].getId() == targetId)
          return targets[j];
    return null;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public void store(int key, long[] ids) {
    listener.onArray(key, ids);
  }

  public void setPrimaryId(long primaryId) {
    this.primaryId = primaryId;
  }

  public void rebuild(Ship[] associates) {
    Vector found = new Vector(Defaults.defaultCapacity);
    for (int j = 0; j < this.ids.length; j++) {
      long id = this.ids[j];
      if (id > 0) {
        // Lookup order is the registry, then the associates passed in, then the previous targets,
        // so a ship missing from the registry can still resolve from earlier results.
        Entity target = this.registry.findById(id);
        if (target == null && associates != null)
          target = findTarget(id, associates);
        if (target == null && this.targets != null)
          target = findTarget(id, targets);
        if (target != null)
          if (id == this.primaryId)
            found.insertElementAt(target, 0);
          else
            found.addElement(target);
      }
    }
    this.targets = new Ship[found.size()];
    found.copyInto(targets);
  }

  public Ship[] getTargets() {
    return targets;
  }

  public void refresh() {
    long t = System.currentTimeMillis();
    if (t - lastRefresh > 5000) {
      lastRefresh = t;
      rebuild(null);
      long[] missing = new long[this.ids.length], trimmed;
      int count = 0;
      for (int j = 0; j < this.ids.length; j++) {
        long id = this.ids[j];
        if (id > 0) {
          boolean t2 = this.registry.containsId(id);
          if (!t2) {
            missing[count] = id;
            count++;
          }
        }
      }

      // The full buffer is passed when every slot's id is missing, a copy trimmed to count when
      // only some are, and nothing when none is missing.
      if (count == this.ids.length)
        store(this.key, missing);
      else if (count > 0) {
        trimmed = new long[count];
        System.arraycopy(missing, 0, trimmed, 0, count);
        store(this.key, trimmed);
      }
    }
  }

  public void setPriority(byte priority) {
    this.priority = priority;
  }

  public boolean contains(long targetId) {
    for (int j = 0; j < this.ids.length; j++)
      if (this.ids[j] == targetId)
        return true;

    return false;
  }

  public byte getMode() {
    return this.mode;
  }

  public void add(long targetId) {
    if (!contains(targetId))
      for (int j = 0; j < this.ids.length; j++)
        if (this.ids[j] <= 0) {
          this.ids[j] = targetId;
          if (this.registry.containsId(targetId))
            rebuild(null);
          else
            store(this.key, new long[] { targetId });
          return;
        }
  }

  public long getPrimaryId() {
    return this.primaryId;
  }

  public void remove(long targetId) {
    for (int j = 0; j < this.ids.length; j++)
      if (this.ids[j] == targetId) {
        // Only the first matching slot is cleared.
        this.ids[j] = -1;
        rebuild(null);
        return;
      }
  }

  public byte getPriority() {
    return priority;
  }
}
