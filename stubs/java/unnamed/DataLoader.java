// Stand-in for the social SDK's loader of the game's item and pack data (PlayPhone MultiNet, not
// on Maven Central). There is no SDK server to load from.
package unnamed;

import java.util.ArrayList;

/**
 * Keeps its observers and its state, which stays 0 (not loaded): starting a load finds no server
 * and changes nothing.
 */
public class DataLoader {
    private final ArrayList<DataObserver> observers = new ArrayList<DataObserver>();
    private int state;

    public synchronized void addObserver(DataObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public synchronized int getState() {
        return state;
    }

    /** Does nothing: there is no server to load the data from. */
    public void startLoading() {
    }
}
