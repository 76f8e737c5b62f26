/*
 * RUNS A STORED ACTION ON THE BRIDGE'S CURRENT OWNER, IF ONE IS SET, WHILE HOLDING THE BRIDGE'S
 * LOCK.
 */
package unnamed;

class MessageDispatcher implements Runnable {
	final EventBridge owner;
	final Action message;

	MessageDispatcher(EventBridge owner, Action message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (this.owner) {
			if (this.owner.owner != null) {
				this.owner.owner.onAction(this.message);
			}

		}
	}
}
