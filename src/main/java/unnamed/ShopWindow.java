/*
 * Lists the packs for sale as a ListBox and starts a checkout for the chosen one. Construction
 * order matters: initListeners resets the checkout and scores sessions and registers both
 * listeners before buildPackList reads the packs. ShopSession.begin in the constructor is paired
 * with ShopSession.end when the window closes through id 55. applyTo records each transaction id
 * with its pack id in pendingPurchases, which ShopPurchaseListener reads when the transaction is
 * ready. A pack's errorCode serves as its id: it is stored as the entry's start time, compared
 * with ref.id in getLabel and getValue, and sent as the pack id.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Pack shop window. Pack data comes from the ServiceLocator notifications and scores services.
 */
public class ShopWindow extends TitledWindow implements ProgressHandler {
	private ListBox packList = null;
	GameView owner;
	Hashtable pendingPurchases;

	public ShopWindow(Ship document, GameView canvas) {
		super(Strings.shopTitle);
		this.name = Strings.shopTitle;
		this.owner = canvas;
		this.pendingPurchases = new Hashtable();
		initListeners();
		this.buildPackList(Strings.characterInfo, document);
		
		ShopSession.begin();
	}
	
	public void initListeners() {
		// A leftover checkout is cancelled and an open scores session is closed, so each window
		// works with a newly opened session and reloaded items.
		if (ServiceLocator.getNotifications().isCheckoutPending()) {
			ServiceLocator.getNotifications().cancelCheckout();
		}
		
		if (ServiceLocator.getScores().isOpen()) {
			ServiceLocator.getScores().close();
		}
		ServiceLocator.getScores().open();
		ServiceLocator.getScores().refreshItems();

		ServiceLocator.getScores().addListener(new ShopStateListener(this));
		ServiceLocator.getNotifications().setListener( new ShopPurchaseListener(this));

	}

	@Override
	public String getLabel(LinkRef ref) {
		System.out.println("check getBubbleString");
		TransactionRecord[] packs = ServiceLocator.getNotifications().getPacks();
		// Linear search by pack id; returns null when no pack matches.
		for (int i = 0; i < packs.length; i++) {
			TransactionRecord vShopPack = packs[i];
			if (vShopPack.errorCode == ref.id) {
				return vShopPack.productId;
			}
		}
		return null;
	}

	public void buildPackList(String title, Ship document) {
		int top = bottomBarHeight;
		GameView canvas = this.owner;
		this.bindKey(-7, new AlertButton("", this, 55));
		Selector selector = new Selector(document, true, true, true);
		selector.setX(15);
		// Keeps the selector 2 above the button bar, with the usual margin of 8.
		selector.setY(this.getHeight() - 8 - buttonHeight
				- 2 - selector.getHeight());
		this.addChild(selector);
		TransactionRecord[] packs = ServiceLocator.getNotifications().getPacks();
		int packCount = packs.length;
		EquipmentSet equipmentSet = new EquipmentSet();
		Equipment[] entries = new Equipment[packCount];

		for (int i = 0; i < entries.length; ++i) {
			TransactionRecord vShopPack = packs[i];
			entries[i] = new Equipment();
			// Every entry is marked equipped, which applyTo checks before buying. The count is the
			// first quantity's price cut to an int, and stays unset when a pack has no quantities.
			entries[i].setStartTime(vShopPack.errorCode);
			entries[i].setEquipped(true);
			entries[i].setDamageBonus((int) vShopPack.timestamp);
			QuantityPrice[] quantities = vShopPack.quantities;
			if (quantities != null && quantities.length >= 1) {
				int price = (int) quantities[0].price;
				entries[i].setCount(price);
			}
		}

		equipmentSet.setItems(entries);
		equipmentSet.setName(title);
		String[] actions = new String[] { Strings.buy };
		this.packList = new ListBox(equipmentSet, actions, this);
		this.packList.setWidth(this.getPreferredWidth() - 6);
		this.packList.setHeight(this.getPreferredHeight() - top);
		this.packList.setX(8);
		this.packList.setY(top);
		this.packList.setMode(1);
		// The list is never shorter than 2 rows.
		if (this.packList.getRows() < 2) {
			this.packList.setHeightInCells(2);
		}

		this.addChild(this.packList);
		this.setActive(this.packList);
	}

	@Override
	public void onFocus(Widget widget) {
		if (widget instanceof AlertButton) {
			switch (((AlertButton) widget).getId()) {
			case 51:
				this.detachDialog();
				break;
			case 55:
				this.dismissTop();
				// Ends the session begun in the constructor.
				ShopSession.end();
			}
		}
	}

	@Override
	public void applyTo(Selection selection, int index, String action, int extra) {
		if (action.equals(Strings.buy)) {
			// index selects both the list's frame and the pack in the array fetched again here. If
			// fewer packs exist now, the click does nothing.
			boolean purchasable = ((Equipment) selection.getFrames()[index])
					.isEquipped();
			if (purchasable) {
				TransactionRecord[] packs = ServiceLocator.getNotifications()
						.getPacks();
				if (packs.length > index && packs[index] != null) {
					int packId = packs[index].errorCode;
					int[] packIds = new int[] { packId };
					int[] amounts = new int[] { 1 };
					long transactionId = ServiceLocator.getScores().nextTransactionId();
					// The pack id is stored before the checkout starts, so ShopPurchaseListener
					// can find it by transaction id when the callback arrives.
					this.pendingPurchases.put(
							Long.valueOf(transactionId), Integer.valueOf(packId));
					ServiceLocator.getNotifications().checkout(
							packIds, amounts, transactionId);
					System.out.println("shop buy execCheckoutVShopPacks");
				}
			} else {
				this.attachDialog(new AlertWindow(
						Strings.doesNotMeetPurchase,
						true));
			}
		}
	}

	@Override
	public Object getValue(LinkRef ref) {
		System.out.println("check getBigBubbleString");
		TransactionRecord[] packs = ServiceLocator.getNotifications().getPacks();
		for (int i = 0; i < packs.length; i++) {
			TransactionRecord vShopPack = packs[i];
			if (vShopPack.errorCode == ref.id) {
				System.out.println("getBigBubbleString:" + vShopPack.productId);
				return vShopPack.productId;
			}
		}
		System.out.println("getBigBubbleString null");
		return null;
	}

	@Override
	public boolean isValid(LinkRef linkFrame1) {
		return false;
	}

	/**
	 * One icon shared by all list rows; see getIcon.
	 */
	private Image cachedBubble;

	@Override
	public Image getIcon(LinkRef linkFrame) {

		// Built once from the first pack's first quantity and reused for every ref. It stays null
		// while there are no packs, so it is retried on later calls. An image that cannot be
		// fetched is drawn blank, as the list cannot draw a null icon.
		if (this.cachedBubble == null) {
			TransactionRecord[] packs = ServiceLocator.getNotifications()
					.getPacks();
			if (packs != null && packs.length >= 1) {
				QuantityPrice[] quantities = packs[0].quantities;
				String imageUrl;
				if (quantities != null && quantities.length >= 1) {
					int quantity = quantities[0].quantity;
					imageUrl = ServiceLocator.getScores().getItemImageUrl(quantity);
				} else {
					imageUrl = "";
				}

				Image image = Image.fromUrl(imageUrl);
				this.cachedBubble = image != null ? image : Image.createBlank(1, 1);
			}
		}

		return this.cachedBubble;

	}

	public void showMessage(String message) {
		this.attachDialog(new AlertWindow(message));
	}
}
