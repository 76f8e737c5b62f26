/*
 * Registered with the scores service by ShopWindow.initListeners; its three callbacks ignore every
 * event.
 */
package unnamed;

class ShopStateListener extends NoOpShopListener {
	final ShopWindow owner;

	ShopStateListener(ShopWindow window) {
		this.owner = window;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onNotification(ItemNotification notice) {
	}

	@Override
	public void onTransactionCompleted(TransactionResult transaction) {
	}
}
