/*
 * When run, it holds the bridge's lock and passes the stored key and parameters to the bridge
 * owner's onMessage, doing nothing if that owner is null.
 */
package unnamed;

class DeferredCallback implements Runnable {

    final EventBridge owner;
    final String key;
    final Parameters callback;

    DeferredCallback(EventBridge bridge, String name, Parameters parameters) {
        this.owner = bridge;
        this.key = name;
        this.callback = parameters;
    }

    @Override
    public void run() {
        synchronized (this.owner) {
            if (owner.owner != null) {
                owner.owner.onMessage(this.key, this.callback);
            }
        }
    }
}
