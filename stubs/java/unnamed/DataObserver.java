// Stand-in for the social SDK's data-loader observer (PlayPhone MultiNet, not on Maven Central).
package unnamed;

/**
 * Told about each state of a {@link DataLoader}; does nothing until overridden.
 */
public class DataObserver {

    /** The loader's new state: above 0 loaded, 0 not loaded, below 0 failed. */
    public void onStateChanged(int state) {
    }
}
