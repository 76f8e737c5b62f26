/*
 * Handles checkout callbacks for ShopWindow. When a transaction is ready, it looks up the pack id
 * that applyTo stored under the transaction id. It then hashes
 * transactionId@userName@packId@extraToken with Digest.hash and sends the id, pack, quantity 1 and
 * that hash through the window's owner. Unknown ids are only logged. The other callbacks log or
 * show and hide the dashboard.
 */
package unnamed;

class ShopPurchaseListener extends NoOpShopListener2 {

	final ShopWindow owner;

	ShopPurchaseListener(ShopWindow window) {
		this.owner = window;
	}

	@Override
	public void onStart() {
		System.out.println(" shop onVShopInfoUpdated");
	}

	@Override
	public void onItemChanged(PurchaseFailure failure) {
		// Code -999 gets its own log line, apart from other failures; neither case changes any
		// state.
		if (failure.getCode() == -999) {
			System.out.println("物品购买cancel");
		} else {
			System.out.println("物品购买fail");
		}

	}

	@Override
	public void onTransactionReady(PurchaseResult result) {
		System.out.println("purchase onCheckoutVShopPackSuccess");
		long transactionId = result.getTransaction().id;
		if (this.owner.pendingPurchases.containsKey(Long.valueOf(transactionId))) {
			int packId = ((Integer) this.owner.pendingPurchases.get(Long
					.valueOf(transactionId))).intValue();
			String signature = Digest.hash("" + transactionId + '@'
					+ AccountScreen.userName
					+ '@' + packId + '@'
					+ AccountScreen.extraToken);
			System.out.println("purchase construct_PLAYPHONE_USER_SAVING_REQ");
			this.owner.owner.setSelection(
					Packets.encodeLongIntIntText(transactionId, packId,
							1, signature), false);
		} else {
			System.out.println("purchase  not found correct clientTransactionId");
		}

	}

	@Override
	public void onShowDashboard() {
		System.out.println("purchase showDashboard");
		Dashboard.show();
	}

	@Override
	public void onHideDashboard() {
		System.out.println("purchase hideDashboard");
		Dashboard.hide();
	}
}
