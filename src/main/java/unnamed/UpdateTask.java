/*
 * A Runnable that pairs an EventBridge with one Update, both fixed when it is built. Running it
 * hands that same Update to the bridge's owner.
 */
package unnamed;

class UpdateTask
		implements Runnable {
	final EventBridge target;
	final Update update;

	UpdateTask(EventBridge object, Update update) {
		this.target = object;
		this.update = update;
	}

	/**
	 * Holds the bridge's lock while checking owner and calling onUpdate; a cleared owner drops the
	 * update.
	 */
	public void run() {
		EventBridge bridge = this.target;
		synchronized (bridge) {
			if (this.target.owner != null) {
				this.target.owner.onUpdate(this.update);
			}
		}
	}
}
