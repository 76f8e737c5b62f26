/*
 * Browses auctions, filters and pages through them, bids on and buys entries, and lists the hero's
 * items for sale; the window is the list's data source, renderer and listener. requestSearch turns
 * the mode, filter indexes, name, sort mode and requested page into a packet sent through the
 * controller. Results arrive through setAuctions, which only then commits requestedPage to
 * pageIndex and reselects the previously chosen entry. Menu labels and AlertButton ids are both
 * dispatched in onFocus, which opens the filter, bid and listing screens and acts on their confirm
 * and cancel ids. The static lookup tables are requested by the constructor while categoryIds is
 * null, and the filter screen is offered only once categoryIds is set.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

public class AuctionWindow extends TitledWindow {
    /**
     * Its index field caps the quantity allowed when listing, and also prefills quantityField.
     */
    static LinkRef searchParams;
    static Account selectedItem;
    /**
     * Sent as the first value of the listing packet built in case 4.
     */
    static int pendingOp;
    /**
     * Each id array pairs with the names array of the same position. The index equal to the names
     * length is the trailing "all" option, which requestSearch turns into -1.
     */
    public static int[] categoryIds = null;
    public static int[][] subcategoryIds = (int[][]) null;
    public static int[] typeIds = null;
    public static int[] qualityIds = null;
    public static String[] categoryNames = null;
    public static String[][] subcategoryNames = (String[][]) null;
    public static String[] typeNames = null;
    public static String[] qualityNames = null;
    public static int[] levelIds = null;
    public static String[] levelNames = null;
    /**
     * Maps each sort picker position to the sortMode value. It is filled when the filter screen is
     * built.
     */
    private int[] sortIndexes;
	AuctionEntry[] auctions;
	private OptionPicker categoryBox;
	private OptionPicker sortBox;
	private OptionPicker subcategoryBox;
	private OptionPicker typeBox;
	private OptionPicker qualityBox;
	private OptionPicker levelBox;
	private TextInputField nameField;
	/**
	 * Overwritten by setAuctions with the server's total, and shown as a percentage in the listing
	 * screen.
	 */
	private int totalCount = 5;
	private int pageCount = 1;
	/**
	 * The page currently shown. requestedPage is the page asked for and is copied here only when
	 * results arrive.
	 */
	private int pageIndex = 0;
	/**
	 * 0 browses all auctions, 1 filters by the hero as seller, 2 filters by the hero as bidder; it
	 * also indexes the title array in setMode.
	 */
	private int mode = 0;
	/**
	 * expiresAt of the entry selected when the last search was sent, used by setAuctions to
	 * reselect it.
	 */
	private long selectedId = -1;
	private String searchName = "";
	private int categoryIndex = -1;
	private int subcategoryIndex = -1;
	private int typeIndex = -1;
	private int qualityIndex = -1;
	private int levelIndex = -1;
	private int sortMode = 2;
	private int requestedPage = 0;
	/**
	 * Snapshot taken when the filter screen opens; cancel (id 8) copies it back.
	 */
	private String savedSearchName = "";
	private int savedCategoryIndex = -1;
	private int savedSubcategoryIndex = -1;
	private int savedTypeIndex = -1;
	private int savedQualityIndex = -1;
	private int savedLevelIndex = -1;
	private int savedSortMode = 0;
	private int savedRequestedPage = 0;
	private GameView controller;
	private Selector headerPanel;
	private ScrollableItemList listPanel;
	/**
	 * Shared fields: in the listing screen they hold the start and buyout prices, and in the bid
	 * screen minLevelField holds the bid amount.
	 */
	private BoxItem minLevelField;
	private BoxItem maxLevelField;
	private BoxItem quantityField;
	private OptionPicker stackBox;

	public AuctionWindow(GameView controller) {
		super(Strings.auction);
		this.name = Strings.auction;
		this.typeName = "AuctionWindow";
		this.mode = 0;
		this.controller = controller;
		// One header panel is shared with the bid and listing screens, which lay out against its y
		// position.
		headerPanel = new Selector(Engine.getInstance().getHero(), true, true, true);
		this.listPanel = new ScrollableItemList(8, this.bottomBarHeight, this.getWidth() - 8 - 8,
				this.getHeight() - this.bottomBarHeight - 8 - this.buttonHeight - this.headerPanel.getHeight() - 5, this);
		// The window acts as data, listener, renderer and model, so expand and draw below feed the
		// list.
		this.listPanel.setData(this);
		this.listPanel.setListener(this);
		this.listPanel.setRenderer(this);
		this.listPanel.setModel(this);
		this.addChild(this.listPanel);
		this.headerPanel.setX(15);
		this.headerPanel.setY(this.listPanel.getY() + this.listPanel.getHeight());
		int[] flags = new int[]{2};
		this.minLevelField = new BoxItem("1000", 9, controller);
		this.minLevelField.applyFlags(flags);
		this.maxLevelField = new BoxItem("", 9, controller);
		this.maxLevelField.applyFlags(flags);
		this.quantityField = new BoxItem("1", 3, controller);
		this.quantityField.applyFlags(flags);
		// Duration picker. Its selected index plus 1 is sent as the day count in case 4.
		this.stackBox = new OptionPicker("", new String[]{Strings.oneDay, Strings.twoDays, Strings.threeDays}, this);
		this.stackBox.setWidth(Theme.font.measureWidth(Strings.threeDays) + 10);
		this.stackBox.setHeight(Theme.fontHeight + 4);
		this.addChild(this.headerPanel);
		this.addChild(this.addPromptField("1/1"));
		this.setActive(this.listPanel);
		this.setDepth(2);
		// Key -6 opens the action menu (id 2) and key -7 runs the back chain (id 1).
		this.bindKey(-6, new AlertButton("", this, 2));
		this.bindKey(-7, new AlertButton("", this, 1));
		// The first search runs with mode 0 and no filters.
		this.requestSearch();
		// The lookup tables are requested only while they are still unset.
		if (categoryIds == null) {
			controller.setSelection(Packets.encodeFrame(), false);
		}
	}

	/**
	 * Builds the search dialog. The current filters are snapshotted first so cancel (id 8) can
	 * restore them, and OK (id 6) reads the pickers back. The method reads every static table,
	 * while its caller checks only categoryIds.
	 */
	private Window buildFilterScreen() {
		this.savedSearchName = searchName;
		this.savedCategoryIndex = categoryIndex;
		this.savedSubcategoryIndex = subcategoryIndex;
		this.savedTypeIndex = typeIndex;
		this.savedQualityIndex = qualityIndex;
		this.savedLevelIndex = levelIndex;
		this.savedSortMode = sortMode;
		this.savedRequestedPage = requestedPage;
		Window window = new TitledWindow(Strings.auctionSearch);
		window.name = Strings.auctionSearch;
		Panel container = new Panel(8, this.bottomBarHeight, this.getWidth() - 8,
				this.getHeight() - this.bottomBarHeight - this.buttonHeight - 8);
		container.setNavigator(new TableLayout(5, 1));
		this.nameField = new TextInputField("", 9, 100, controller);
		this.subcategoryBox = new OptionPicker(null, null, this);
		this.categoryBox = new OptionPicker(null, categoryNames, this);
		this.categoryBox.addOption(Strings.allAuction);
		this.typeBox = new OptionPicker(null, typeNames, this);
		this.typeBox.addOption(Strings.allAuction);
		this.qualityBox = new OptionPicker(null, qualityNames, this);
		this.qualityBox.addOption(Strings.allAuction);
		// maps each sort option to the sort mode sent to the server
		this.sortIndexes = new int[]{2, 0, 1, 3, 4, 5, 6, 7, 10, 11};
		this.sortBox = new OptionPicker(null, new String[]{Strings.currentPriceAscending, Strings.ascendingGrades,
				Strings.levelDescending, Strings.currentPriceDescending, Strings.endTimeAscending, Strings.endTimeDescending,
				Strings.priceAscending, Strings.priceDescending, Strings.priceAscending2, Strings.priceDescending2}, this);
		this.levelBox = new OptionPicker(null, levelNames, this);
		this.levelBox.addOption(Strings.allAuction);
		int[] dims = new int[]{7, 2};
		Widget[][] rows = (Widget[][]) Array.newInstance(Widget.class, dims);
		rows[0][0] = new TextItem(Strings.categoriesLabel);
		rows[0][1] = this.categoryBox;
		rows[1][0] = new TextItem(Strings.classLabel);
		rows[1][1] = this.subcategoryBox;
		rows[2][0] = new TextItem(Strings.materialLabel);
		rows[2][1] = this.qualityBox;
		rows[3][0] = new TextItem(Strings.qualityLabel);
		rows[3][1] = this.typeBox;
		rows[4][0] = new TextItem(Strings.ratingLabel);
		rows[4][1] = this.levelBox;
		rows[5][0] = new TextItem(Strings.nameLabel);
		rows[5][1] = this.nameField;
		rows[6][0] = new TextItem(Strings.sortLabel);
		rows[6][1] = this.sortBox;

		// Each row places its widget 5px after the label, stretches it to the preferred width and
		// gives it the label's height.
		for (int r = 0; r < rows.length; ++r) {
			Panel row = new Panel();
			rows[r][1].setX(rows[r][0].getWidth() + 5);
			rows[r][1].setWidth(this.getPreferredWidth() - rows[r][1].getX() - 2);
			rows[r][1].setHeight(rows[r][0].getHeight());
			row.addChild(rows[r][0]);
			row.addChild(rows[r][1]);
			container.addChild(row);
		}

		window.addChild(container);
		window.bindKey(-6, new AlertButton("", this, 6));
		window.bindKey(-7, new AlertButton("", this, 8));
		window.refresh();
		// An index of -1, or one past the table, is set to the table length, which selects the
		// trailing "all" option. For example, 4 categories select option 4.
		if (categoryIndex < 0 || categoryIndex > categoryIds.length) {
			categoryIndex = categoryIds.length;
		}
		if (typeIndex < 0 || typeIndex > typeNames.length) {
			typeIndex = typeNames.length;
		}
		if (qualityIndex < 0 || qualityIndex > qualityNames.length) {
			qualityIndex = qualityNames.length;
		}
		if (levelIndex < 0 || levelIndex > levelIds.length) {
			levelIndex = levelIds.length;
		}
		categoryBox.setSelectedIndex(categoryIndex);
		typeBox.setSelectedIndex(typeIndex);
		qualityBox.setSelectedIndex(qualityIndex);
		levelBox.setSelectedIndex(levelIndex);
		return window;
	}

	/**
	 * The menu's labels depend on the entry, the page position and the mode. onFocus matches the
	 * chosen label text back to an action.
	 */
	private String[] buildMenuItems(AuctionEntry entry) {
		Vector vector = new Vector(Defaults.defaultCapacity);
		if (entry != null) {
			vector.addElement(Strings.view);
			vector.addElement(Strings.auction2);
			// Buy is offered only when the entry has a quantity, which Buy sends as the purchase
			// amount.
			if (entry.quantity > 0) {
				vector.addElement(Strings.buy);
			}
		}

		if (this.pageIndex > 0) {
			vector.addElement(Strings.previous);
		}

		if (this.pageIndex + 1 < this.pageCount) {
			vector.addElement(Strings.next);
		}

		if (this.mode == 0) {
			vector.addElement(Strings.auctionSearch);
		}

		vector.addElement(Strings.auction3);
		// Cancelling a listing is offered only when the seller string ends with the hero's name.
		if (entry != null && entry.seller.endsWith(Engine.getInstance().getHero().getName())) {
			vector.addElement(Strings.revocationOfAuction);
		}

		if (this.mode != 1) {
			vector.addElement(Strings.myAuctions);
		}

		if (this.mode != 2) {
			vector.addElement(Strings.myAuction);
		}

		vector.addElement(Strings.refresh);
		String[] items = new String[vector.size()];
		vector.copyInto(items);
		return items;
	}

	/**
	 * Filters reset only on an actual mode change. Callers also zero requestedPage and then
	 * search.
	 */
	private void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			this.setTitle((new String[]{Strings.auction, Strings.myAuctions, Strings.myAuction})[this.mode]);
			this.categoryIndex = -1;
			this.subcategoryIndex = -1;
			this.typeIndex = -1;
			this.qualityIndex = -1;
			this.levelIndex = -1;
			this.searchName = "";
			this.sortMode = 2;
			this.requestedPage = 0;
		}
	}

	/**
	 * Each filter index becomes a server id, and any out-of-range index, including -1 or the "all"
	 * option, becomes -1. For example, categoryIndex 4 with 4 category ids sends -1. A subcategory
	 * is considered only under a valid category.
	 */
	public void requestSearch() {
		long sellerId;
		long bidderId;
		if (this.mode == 1) {
			sellerId = Engine.getInstance().getHero().getId();
			bidderId = -1;
		} else if (this.mode == 2) {
			bidderId = Engine.getInstance().getHero().getId();
			sellerId = -1;
		} else {
			bidderId = -1;
			sellerId = -1;
		}

		int categoryId = -1;
		int subcategoryId = -1;
		int typeId = -1;
		int qualityId = -1;
		int levelId;
		if (categoryIds != null) {
			if (this.categoryIndex >= 0 && this.categoryIndex < categoryIds.length) {
				categoryId = categoryIds[this.categoryIndex];
				if (this.subcategoryIndex >= 0 && this.subcategoryIndex < subcategoryIds[this.categoryIndex].length) {
					subcategoryId = subcategoryIds[this.categoryIndex][this.subcategoryIndex];
				} else {
					subcategoryId = -1;
				}
			} else {
				subcategoryId = -1;
			}

			if (this.typeIndex >= 0 && this.typeIndex < typeIds.length) {
				typeId = typeIds[this.typeIndex];
			}

			if (this.qualityIndex >= 0 && this.qualityIndex < qualityIds.length) {
				qualityId = qualityIds[this.qualityIndex];
			}

			if (this.levelIndex >= 0 && this.levelIndex < levelIds.length) {
				levelId = levelIds[this.levelIndex];
			} else {
				levelId = -1;
			}
		} else {
			qualityId = -1;
			typeId = -1;
			levelId = -1;
		}

		// Remembers the selection so setAuctions can restore it on the new page.
		AuctionEntry entry = (AuctionEntry) this.listPanel.getSelectedItem();
		this.selectedId = entry != null ? entry.expiresAt : -1;
		// The page size sent is the list's visible row count.
		this.controller.setSelection(Packets.buildComplexPacket(categoryId, subcategoryId, levelId, typeId,
				qualityId, sellerId, bidderId, this.searchName, this.sortMode, this.requestedPage,
				this.listPanel.getVisibleRowCount()), false);
	}

	/**
	 * Bid dialog for a listed entry. The bid field is prefilled with the current bid, OK sends id
	 * 7 and back sends id 3. The buy-now row is added only when quantity is above 0, and rows with
	 * a null label are skipped.
	 */
	Window buildDetailScreen(AuctionEntry entry) {
		Window window = new TitledWindow(Strings.auctionItems);
		window.addChild(this.headerPanel);
		Panel container = new Panel(8, this.bottomBarHeight, this.getWidth() - 8,
				this.headerPanel.getY() - this.bottomBarHeight);
		container.setNavigator(new TableLayout(5, 1));
		SingleArticleView slot = new SingleArticleView(entry.itemId, 0, this, 0, controller);
		slot.setEnabled(false);
		Account item = ItemRegistry.instance.getById(entry.itemId);
		this.minLevelField.setText(Integer.toString(entry.currentBid));
		AlertButton button = new AlertButton(Strings.okToCommit, this, 7);
		int[] dims = new int[]{4, 2};
		Widget[][] rows = (Widget[][]) Array.newInstance(Widget.class, dims);
		rows[0][0] = slot;
		rows[0][1] = new TextItem(new StringBuilder().append(item == null ? "???" : item.getDisplayName())
				.append(entry.stackSize > 1 ? "x" + entry.stackSize : "").toString());
		rows[1][0] = new TextItem(Strings.currentPriceLabel + entry.currentBid);
		rows[1][1] = null;
		if (entry.quantity > 0) {
			rows[2][0] = new TextItem(Strings.priceLabel3 + entry.quantity);
			rows[2][1] = null;
		}

		rows[3][0] = new TextItem(Strings.bidLabel);
		rows[3][1] = this.minLevelField;

		for (int r = 0; r < rows.length; ++r) {
			if (rows[r][0] != null) {
				Panel row = new Panel();
				row.addChild(rows[r][0]);
				if (rows[r][1] != null) {
					rows[r][1].setX(rows[r][0].getWidth() + 5);
					rows[r][1].setY((rows[r][0].getHeight() - rows[r][1].getHeight()) / 2);
					rows[r][1].setWidth(this.getPreferredWidth() - rows[r][1].getX() - 2);
					row.addChild(rows[r][1]);
				}
				container.addChild(row);
			}
		}

		window.addChild(container);
		window.bindKey(-6, button);
		window.bindKey(-7, new AlertButton("", this, 3));
		window.refresh();
		return window;
	}

	@Override
	protected void dispatchKey(long keyCode) {
		int key;
		if (this.dialog == null) {
			key = translateKey((int) keyCode);
			if (this.pageIndex > 0 && key == 2) {
				this.requestedPage = this.pageIndex - 1;
				this.requestSearch();
				return;
			}

			if (key == 5 && this.pageIndex + 1 < this.pageCount) {
				this.requestedPage = this.pageIndex + 1;
				this.requestSearch();
				return;
			}
		}

		super.dispatchKey(keyCode);
	}

	@Override
	public void onFocus(Widget widget) {
		// A new category refills the subcategory options and selects the first. The "all"
		// category, whose index equals the table length, gets only the "all" option.
		if (widget == categoryBox) {
			categoryIndex = categoryBox.getSelectedIndex();
			subcategoryBox.clearOptions();
			if (categoryIndex < subcategoryIds.length) {
				subcategoryBox.addOptions(subcategoryNames[categoryIndex]);
			}

			subcategoryBox.addOption(Strings.allAuction);
			subcategoryBox.setSelectedIndex(0);
		} else if (widget == typeBox) {
			// The type picker's text takes the tier colour of its index, and white for "all".
			typeBox.textColor = typeBox.getSelectedIndex() < typeNames.length
					? StreamUtil.getLevelColor(typeBox.getSelectedIndex()) : 0xffffff;
		} else if (widget != qualityBox) {
			int action;
			if (widget == listPanel) {
				attachDialog(DialogFactory.create(this.buildMenuItems((AuctionEntry) this.listPanel.getSelectedItem()),
						1, this, true));
			} else if (widget instanceof AlertButton) {
				action = ((AlertButton) widget).getId();
				int matchIndex;
				AlertWindow notice;
				switch (action) {
					// Back chain: close an open dialog, else leave the item-info view, else return
					// to browse mode, else close the window.
					case 1:
					case 53:
						if (this.dialog != null) {
							this.detachDialog();
							break;
						}

						if (this.getDragger().getState() == 1) {
							this.getDragger().setState(0);
							this.updateSelection();
							break;
						}

						if (mode != 0) {
							requestedPage = 0;
							setMode(0);
							requestSearch();
							break;
						}

						dismissTop();
						break;
					case 2:
						if (this.dialog == null) {
							attachDialog(DialogFactory.create(this.buildMenuItems((AuctionEntry) this.listPanel.getSelectedItem()),
									1, this, true));
						}
						break;
					case 3:
						this.detachDialog();
						break;
					// Confirms a listing. A start price above a positive buyout is rejected, for
					// example start 1000 with buyout 500, as is a quantity outside 1 to
					// searchParams.index. Each rejection shows a 2-second notice on the open
					// dialog.
					case 4:
						matchIndex = DialogFactory.parseInt(this.minLevelField.getText());
						int maxLevel = DialogFactory.parseInt(this.maxLevelField.getText());
						int stack = this.stackBox.getSelectedIndex() + 1;
						int count = DialogFactory.parseInt(this.quantityField.getText());
						if (stack < 1) {
							notice = new AlertWindow(Strings.auctionTimeMinimum);
							notice.setTimeout(2000);
							this.dialog.attachDialog(notice);
							break;
						}

						if (matchIndex > maxLevel && maxLevel > 0) {
							notice = new AlertWindow(Strings.bidBelowBuyPrice);
							notice.setTimeout(2000);
							this.dialog.attachDialog(notice);
							break;
						}

						if (count < 1 || count > searchParams.index) {
							notice = new AlertWindow(Strings.itemCountError);
							notice.setTimeout(2000);
							this.dialog.attachDialog(notice);
							break;
						}

						this.controller.setSelection(Packets.buildIntLongIntsPacket(pendingOp,
								(int) selectedItem.getId(), count, 0, matchIndex, maxLevel, stack), false);
						this.detachDialog();
						break;
					// Applies the filter. The dialog stays open until setAuctions decides whether
					// to close it.
					case 6:
						this.categoryIndex = this.categoryBox.getSelectedIndex();
						this.subcategoryIndex = this.subcategoryBox.getSelectedIndex();
						this.typeIndex = this.typeBox.getSelectedIndex();
						this.qualityIndex = this.qualityBox.getSelectedIndex();
						this.sortMode = this.sortIndexes[this.sortBox.getSelectedIndex()];
						this.levelIndex = this.levelBox.getSelectedIndex();
						this.searchName = this.nameField.getText();
						this.requestedPage = 0;
						this.requestSearch();
						break;
					// A bid must exceed the current bid unless it reaches a positive buy-now
					// price. With currentBid 100 and quantity 500, 100 is rejected and 300 is
					// sent.
					case 7:
						AuctionEntry entry = (AuctionEntry) this.listPanel.getSelectedItem();
						matchIndex = DialogFactory.parseInt(this.minLevelField.getText());
						if (matchIndex <= entry.currentBid && (entry.quantity <= 0 || matchIndex < entry.quantity)) {
							notice = new AlertWindow(Strings.auctionFailsBid);
							notice.setTimeout(2000);
							this.dialog.attachDialog(notice);
							break;
						}

						this.detachDialog();
						// expiresAt is the key sent with every bid, buy and cancel request.
						this.controller.setSelection(Packets.encodeLongAndInt(entry.expiresAt, matchIndex), false);
						break;
					case 8:
						this.searchName = this.savedSearchName;
						this.categoryIndex = this.savedCategoryIndex;
						this.subcategoryIndex = this.savedSubcategoryIndex;
						this.typeIndex = this.savedTypeIndex;
						this.qualityIndex = this.savedQualityIndex;
						this.levelIndex = this.savedLevelIndex;
						this.sortMode = this.savedSortMode;
						this.requestedPage = this.savedRequestedPage;
						this.detachDialog();
						break;
					case 501:
						if (selectedItem != null) {
							this.detachDialog();
							this.attachDialog(this.buildBidScreen());
						}
						break;
					default:
						break;
				}
			} else if (widget instanceof SelectionList) {
				SelectionList choice = (SelectionList) widget;
				this.detachDialog();
				String label = choice.getItem(choice.getSelected());
				if (label.equals(Strings.auction3)) {
					// Opens the inventory to pick an item to list, with this window as its
					// listener.
					KnapsackWindow knapsack = new KnapsackWindow(Engine.getInstance().getHero(),
							Strings.auction3, 3, this.controller);
					knapsack.setListener(this);
					this.attachDialog(knapsack);
				} else {
					AuctionEntry entry = (AuctionEntry) this.listPanel.getSelectedItem();
					if (label.equals(Strings.auction2)) {
						if (entry != null && ItemRegistry.instance.getById(entry.itemId) != null) {
							this.attachDialog(this.buildDetailScreen(entry));
						}
					} else if (label.equals(Strings.buy)) {
						// Buy sends the entry's quantity as the amount; the label appears only
						// when an entry exists.
						this.controller.setSelection(Packets.encodeLongAndInt(entry.expiresAt, entry.quantity), false);
					} else if (label.equals(Strings.view)) {
						// Toggles the dragger between state 0 (time-left text) and state 1 (item
						// info).
						if (this.getDragger().getState() == 1) {
							this.getDragger().setState(0);
						} else {
							this.getDragger().setState(1);
						}

						this.updateSelection();
					} else if (label.equals(Strings.auctionSearch)) {
						if (categoryIds != null) {
							this.attachDialog(this.buildFilterScreen());
						}
					} else if (label.equals(Strings.previous)) {
						this.onVisible(false);
					} else if (label.equals(Strings.next)) {
						this.onVisible(true);
					} else if (label.equals(Strings.myAuctions)) {
						this.requestedPage = 0;
						this.setMode(1);
						this.requestSearch();
					} else if (label.equals(Strings.myAuction)) {
						this.requestedPage = 0;
						this.setMode(2);
						this.requestSearch();
					} else if (label.equals(Strings.refresh)) {
						this.requestSearch();
					} else if (label.equals(Strings.revocationOfAuction)) {
						this.controller.setSelection(Packets.buildFrameUWithLong(entry.expiresAt), false);
					}
				}
			}
		}
	}

	@Override
	public void collect(ComponentBase list, Vector items) {
		if (list == listPanel) {
			this.updateSelection();
		}
	}

	/**
	 * Applies one page of results. If the filter dialog is open and nothing matched, a notice is
	 * shown and the dialog stays open with the old list. Otherwise the dialog closes and the list
	 * is replaced.
	 */
	public void setAuctions(AuctionEntry[] auctions, int total, int page, int pages) {
		if (this.getDialog() != null && this.getDialog().name.equals(Strings.auctionSearch)) {
			if (auctions == null || auctions.length < 1) {
				AlertWindow notice = new AlertWindow(Strings.noSearchListings);
				notice.setTimeout(1000);
				this.attachDialog(notice);
				return;
			}

			this.detachDialog();
		}

		this.auctions = auctions;
		this.totalCount = total;
		this.pageIndex = this.requestedPage;
		// A page count below 1 is shown as 1, so the prompt reads "1/1".
		this.pageCount = pages < 1 ? 1 : pages;
		super.setPromptText(this.pageIndex + 1 + "/" + this.pageCount);
		listPanel.showLeftArrow = this.pageIndex > 0;
		listPanel.showRightArrow = this.pageIndex + 1 < this.pageCount;
		listPanel.reset();
		dragger.reset();
		if (auctions != null && auctions.length > 0) {
			int matchIndex = 0;

			// The last entry whose key matches is selected; with no match, the first entry is
			// selected.
			for (int index = 0; index < auctions.length; ++index) {
				if (auctions[index].expiresAt == this.selectedId) {
					matchIndex = index;
				}
			}

			this.listPanel.selectIndex(matchIndex);
		} else {
			AlertWindow notice = new AlertWindow(Strings.noItems);
			notice.setTimeout(1000);
			this.attachDialog(notice);
		}
	}

	@Override
	public boolean draw(Graphics g, Object item, int x, int y, int width, int height, boolean highlighted) {
		boolean drawn;
		if (item instanceof AuctionEntry) {
			((AuctionEntry) item).draw(g, x, y, width, height, highlighted);
			drawn = true;
		} else {
			drawn = false;
		}

		return drawn;
	}

	@Override
	public Object[] expand(Object object) {
		return this.auctions;
	}

	/**
	 * State 0 shows the time-left text in the item's tier colour. State 1 requests item details
	 * when they are not cached and then targets the item. An entry whose item is unknown is forced
	 * back to state 0.
	 */
	public void updateSelection() {
		this.dragger.reset();
		AuctionEntry entry = (AuctionEntry) this.listPanel.getSelectedItem();
		if (entry != null) {
			Account item = ItemRegistry.instance.getById(entry.itemId);
			Bounds bounds = this.listPanel.getItemScreenBounds(this.listPanel.getSelectedIndex());
			if (item != null) {
				if (this.getDragger().getState() == 0) {
					int level = StreamUtil.getLevelColor(item.getTier());

					this.getDragger().setText(bounds, entry.getTimeLeftText(), level);
				} else if (this.getDragger().getState() == 1) {
					if (EntryCache.infoCache.get(item) == null) {
						this.controller.setSelection(Packets.createLongMessage(item.getId()), false);
					}

					this.getDragger().setTarget(item);
				}
			} else {
				this.dragger.setState(0);
				this.getDragger().setText(bounds, entry.getTimeLeftText(), StreamUtil.getLevelColor(0));
			}
		}
	}

	/**
	 * Listing dialog for selectedItem. It defaults to start price 1000, a blank buyout and the
	 * full quantity; OK sends id 4 and back sends id 3.
	 */
	Window buildBidScreen() {
		Window window = new TitledWindow(Strings.auction3);
		window.addChild(this.headerPanel);
		Panel container = new Panel(8, this.bottomBarHeight, this.getPreferredWidth(),
				this.headerPanel.getY() - this.bottomBarHeight);
		container.setNavigator(new TableLayout(6, 2));
		SingleArticleView slot = new SingleArticleView(selectedItem.getId(), 0, this, 0, controller);
		slot.setEnabled(false);
		this.minLevelField.setText("1000");
		this.maxLevelField.setText("");
		this.quantityField.setText(Integer.toString(searchParams.index));
		int[] dims = new int[]{6, 2};
		Widget[][] rows = (Widget[][]) Array.newInstance(Widget.class, dims);
		rows[0][0] = slot;
		rows[0][1] = new TextItem(selectedItem.getDisplayName());
		// The quantity row appears only when more than one unit is available.
		if (searchParams.index > 1) {
			rows[1][0] = new TextItem(Strings.numberOfPrefix + "1," + searchParams.index + "]");
			rows[1][1] = this.quantityField;
		}

		rows[2][0] = new TextItem(Strings.startingPriceLabel);
		rows[2][1] = this.minLevelField;
		rows[3][0] = new TextItem(Strings.priceLabel2);
		rows[3][1] = this.maxLevelField;
		rows[4][0] = new TextItem(Strings.timeDaysLabel);
		rows[4][1] = this.stackBox;
		rows[5][0] = new TextItem(Strings.rateLabel + this.totalCount + "%");
		rows[5][1] = null;
		int labelWidth = 0;

		int y;
		// The first pass finds the widest label so every widget column lines up.
		for (y = 0; y < rows.length; ++y) {
			if (rows[y][0] != null && labelWidth < rows[y][0].getWidth()) {
				labelWidth = rows[y][0].getWidth();
			}
		}

		y = 0;

		// The second pass stacks the rows 2px apart and centres each widget on its label's height.
		for (int r = 0; r < rows.length; ++r) {
			if (rows[r][0] != null) {
				rows[r][0].setY(y);
				container.addChild(rows[r][0]);
				if (rows[r][1] != null) {
					rows[r][1].setX(labelWidth + 5);
					rows[r][1].setY((rows[r][0].getHeight() - rows[r][1].getHeight()) / 2 + y);
					rows[r][1].setWidth(this.getPreferredWidth() - rows[r][1].getX() - 5);
					container.addChild(rows[r][1]);
				}

				y += rows[r][0].getHeight() + 2;
			}
		}

		container.setWidth(this.getPreferredWidth());
		window.addChild(container);
		window.setDepth(3);
		window.bindKey(-6, new AlertButton("", this, 4));
		window.bindKey(-7, new AlertButton("", this, 3));
		window.refresh();
		return window;
	}

	@Override
	public void onVisible(boolean forward) {
		if (this.getDialog() == null) {
			if (!forward) {
				if (this.pageIndex > 0) {
					this.requestedPage = this.pageIndex - 1;
					if (this.requestedPage < 0) {
						this.requestedPage = 0;
					}

					this.requestSearch();
				}
			} else if (this.pageIndex + 1 < this.pageCount) {
				this.requestedPage = this.pageIndex + 1;
				this.requestSearch();
			}
		}
	}
}
