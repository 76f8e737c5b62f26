/*
 * A Runnable that carries a reset notice to the EventBridge fixed when it is built, and locks on
 * that same bridge object in run.
 */
package unnamed;

class ResetTask
		implements Runnable {
	final EventBridge target;

	ResetTask(EventBridge object) {
		this.target = object;
	}

	/**
	 * Holds the bridge's lock while checking owner and calling onReset; a cleared owner drops the
	 * event.
	 */
	public void run() {
		EventBridge bridge = this.target;
		synchronized (bridge) {
			if (this.target.owner != null) {
				this.target.owner.onReset();
			}
		}
	}
}
