// Stand-in for the social SDK's listener list (PlayPhone MultiNet, not on Maven Central).
package unnamed;

import java.util.ArrayList;

/**
 * A list of listeners that may be added to while it is being walked: between beginIteration and
 * the matching endIteration, additions wait and are appended at the end.
 */
public class ListenerList {
    private final ArrayList<Object> items = new ArrayList<Object>();
    private final ArrayList<Object> waiting = new ArrayList<Object>();
    private int depth;

    public synchronized void add(Object listener) {
        if (depth > 0)
            waiting.add(listener);
        else
            items.add(listener);
    }

    public synchronized Object get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void beginIteration() {
        depth++;
    }

    /** Closes a walk; the last one appends the waiting additions. */
    public synchronized void endIteration() {
        if (depth > 0 && --depth == 0) {
            items.addAll(waiting);
            waiting.clear();
        }
    }
}
