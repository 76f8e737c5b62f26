package unnamed;

class ClearTask
		implements Runnable {
	final EventBridge target;

	ClearTask(EventBridge object) {
		this.target = object;
	}

	/**
	 * Holds the bridge's lock while checking owner and calling onStop.
	 */
	public void run() {
		EventBridge bridge = this.target;
		synchronized (bridge) {
			if (this.target.owner != null) {
				this.target.owner.onStop();
			}
		}
	}
}
