/*
 * Declares one callback that takes an owning component and a Vector of items.
 */
package unnamed;

import java.util.Vector;

/**
 * 选项收集器。
 */
public interface ItemCollector {
    void collect(ComponentBase owner, Vector items);
}
