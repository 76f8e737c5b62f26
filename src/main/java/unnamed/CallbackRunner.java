/*
 * A Runnable that, when run, calls onStart on its EventBridge's current owner, if there is one.
 */
package unnamed;

class CallbackRunner
		implements Runnable {
	final EventBridge target;

	CallbackRunner(EventBridge object) {
		this.target = object;
	}

	/**
	 * Holds the bridge's lock while checking owner and calling onStart; a cleared owner drops the
	 * event.
	 */
	public void run() {
		EventBridge bridge = this.target;
		synchronized (bridge) {
			if (this.target.owner != null) {
				this.target.owner.onStart();
			}
		}
	}
}
