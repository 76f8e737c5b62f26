/*
 * Shows the player's contact lists in three tabs and lets the user add a contact by name, refresh
 * a list or open an action menu for one entry. The window is the list view's own listener,
 * renderer and data source: expand hands the view the array for the selected tab, and getText and
 * getHeight format each EntryHeader by that same tab index. This class only reads the three public
 * arrays. Requests go out as packets through owner.setSelection, and dialogs come back into
 * onFocus keyed by AlertButton id.
 */
package unnamed;

import java.util.Vector;

public class FriendWindow extends TitledWindow implements ButtonListener {
	/**
	 * Tab 0 shows friendList, tab 1 pendingList and tab 2 blockedList, as chosen in expand.
	 */
	public EntryHeader[] friendList;
	public EntryHeader[] pendingList;
	public EntryHeader[] blockedList;
	private ButtonMenu buttonGroup = null;
	/**
	 * Supplies the level passed to the profile menu on tab 0.
	 */
	Ship parentPanel;
	public GameView owner;
	private SelectionList tabs;
	public ScrollableItemList friendListView;
	private ButtonEntry addButton;
	private ButtonEntry removeButton;
	private EditField searchField;

	public FriendWindow(GameView canvas, Ship document) {
		super(Strings.friendsWindowTitle);
		this.parentPanel = document;
		this.owner = canvas;
		this.name = Strings.friendsWindowTitle;
		this.typeName = "FriendWindow";
		this.tabs = new SelectionList(1, 0, new String[] { Strings.friends,
				Strings.blacklist, Strings.enemy });
		this.tabs.setX(8);
		this.tabs.setY(bottomBarHeight);
		this.tabs.setWidth(this.getPreferredWidth());
		this.tabs.setListener(this);
		this.buttonGroup = new ButtonMenu(Strings.editFriends);
		this.addButton = new ButtonEntry(Strings.sendLabel, 4, 1);
		this.removeButton = new ButtonEntry(Strings.cancelLabel, 2, 1);
		this.searchField = new EditField(Strings.playerName, "", 12, 0);
		this.buttonGroup.addButton(this.addButton);
		this.buttonGroup.addButton(this.removeButton);
		this.buttonGroup.addView(this.searchField);
		this.buttonGroup.setListener(this);
		// Fills the space between the tabs and the bottom buttons with a margin of 8. For a
		// 240×320 canvas with tabs at y 20 and 20 high, and a buttonHeight of 20, the list sits at
		// y 48, is 224 wide and is 320 − 48 − 36 = 236 high.
		this.friendListView = new ScrollableItemList(8,
				this.tabs.getY() + this.tabs.getHeight() + 8, canvas.getWidth()
						- 8 - 8, canvas.getHeight()
						- (this.tabs.getY() + this.tabs.getHeight() + 8)
						- (buttonHeight + 8 + 8),
				this);
		this.friendListView.setListener(this);
		this.friendListView.setRenderer(this);
		this.friendListView.setData(this);
		this.friendListView.emptyText = "";
		// reset is also what onFocus and onKeyHeld call after a tab change to reload the rows
		// through expand.
		this.friendListView.reset();
		this.addChild(new Separator(this.tabs.getY()
				+ this.tabs.getHeight(), this.getWidth()));
		this.addChild(new Separator(this.friendListView.getY()
				+ this.friendListView.getHeight(), this.getWidth()));
		this.addChild(this.tabs);
		this.addChild(this.friendListView);
		// These keys map to AlertButton ids 0 (options menu) and 55 (close) in onFocus.
		this.bindKey(-6, new AlertButton("", this, 0));
		this.bindKey(-7, new AlertButton("", this, 55));
		this.leftIcon = 2;
		this.rightIcon = 1;
		this.dispatchDefault();
		// Sends one-byte requests with the values 0, 1 and 2, one per tab index. This is the same
		// packet that the refresh option sends for a single tab.
		canvas.setSelection(
				Packets.encodeByte((byte) 0), false);
		canvas.setSelection(
				Packets.encodeByte((byte) 1), false);
		canvas.setSelection(
				Packets.encodeByte((byte) 2), false);
	}

	@Override
	public void onFocus(Widget widget) {
		if (widget == this.tabs) {
			this.friendListView.reset();
		} else if (widget instanceof AlertButton) {
			switch (((AlertButton) widget).getId()) {
			case 0:
				// On the friends tab the options also offer adding a friend; other tabs can only
				// refresh. Both labels are the ones matched in the SelectionList branch below.
				this.attachDialog(DialogFactory.create(
						this.tabs.getSelected() == 0 ? new String[] {
								Strings.addFriend2,
								Strings.refreshList }
								: new String[] { Strings.refreshList }, 0,
								this, true));
				break;
			case 53:
				this.detachDialog();
				break;
			case 55:
				this.dismissTop();
			}
		} else {
			CurrencyMenu profilePopup;
			if (widget instanceof ComponentBase) {
				Vector items = ((ComponentBase) widget).getItems();
				// Nothing happens when the focused component holds no items.
				if (items.isEmpty()) {
					return;
				}

				Object first = items.firstElement();
				if (first instanceof EntryHeader) {
					EntryHeader entry = (EntryHeader) first;
					// The menu gets the entry's size as an int and its name. Only the friends tab
					// passes the player's level; other tabs pass 0. Labels are then swapped per
					// tab, so the menu offers removal in place of adding and, for enabled entries
					// on tabs 0 and 2, a different option in place of transactions.
					profilePopup = new CurrencyMenu(this.owner,
							(int) entry.size, entry.name,
							this.tabs.getSelected() == 0 ? (int) this.parentPanel
									.getLevel() : 0,
							this.parentPanel);
					if (this.tabs.getSelected() == 0) {
						profilePopup.getChoices().replaceItem(Strings.addFriend,
								Strings.removeFriend);
						if (entry.enabled) {
							profilePopup.getChoices().replaceItem(
									Strings.transactions,
									Strings.trinidadHerd);
						}
					} else if (this.tabs.getSelected() == 1) {
						profilePopup.getChoices().replaceItem(
								Strings.addBlacklist,
								Strings.deleteBlacklist);
					} else {
						profilePopup.getChoices().replaceItem(
								Strings.addBlacklist, Strings.removeEnemy);
						if (entry.enabled) {
							profilePopup.getChoices().replaceItem(
									Strings.transactions,
									Strings.trinidadHerd);
						}
					}

					this.attachDialog(profilePopup);
				}
			} else if (widget instanceof SelectionList) {
				String item = ((SelectionList) widget)
						.getItem(((SelectionList) widget).getSelected());
				if (item.equals(Strings.addFriend2)) {
					this.buttonGroup.setTitle(Strings.addFriend2);
					this.getDisplay().reset();
					ScreenManager.setCurrent(this.buttonGroup);
				} else if (item.equals(Strings.refreshList)) {
					// Both branches send the selected tab index as one byte: 0 on tab 0, 2 on tab
					// 2.
					if (this.tabs.getSelected() == 0) {
						this.owner.setSelection(
								Packets.encodeByte((byte) 0), false);
					} else {
						this.owner.setSelection(
								Packets.encodeByte((byte) this.tabs.getSelected()), false);
					}
				}

				// The options dialog closes after any choice, including labels that match neither
				// branch.
				this.detachDialog();
			}
		}

	}

	@Override
	public void onButtonClick(ButtonEntry button, Screen screen) {
		if (button == this.addButton) {
			// Sends the trimmed name with the fixed bytes 0, 0 and id -1, then returns to the main
			// game screen. removeButton returns without sending.
			this.owner.setSelection(Packets
					.buildBytesLongStringPacket((byte) 0, (byte) 0, -1L,
							this.searchField.getText().trim()), false);
			this.getDisplay().reset();
			ScreenManager.setCurrent(GameControl.instance);
		} else if (button == this.removeButton) {
			this.getDisplay().reset();
			ScreenManager.setCurrent(GameControl.instance);
		}

	}

	@Override
	public Object[] expand(Object item) {
		// Any index other than 0 or 2, that is tab 1, yields pendingList. The item argument is not
		// used.
		return this.tabs.getSelected() == 0 ? this.friendList : (this.tabs
				.getSelected() == 2 ? this.blockedList : this.pendingList);
	}

	@Override
	public Image getIcon(Object item) {
		return null;
	}

	@Override
	protected void onKeyHeld(long keyCode) {
		// Only codes whose upper 32 bits are zero are handled. A result of 2 moves one tab left
		// and 5 one tab right, clamped to 0 and the last index, so holding right on tab 2 of three
		// stays on 2. The rows are reset even when the tab did not change.
		if (keyCode >> 32 == 0L) {
			int selected = this.tabs.getSelected();
			if (this.translateKey((int) keyCode) == 2) {
				if (selected > 0) {
					--selected;
				}
			} else if (this.translateKey((int) keyCode) == 5
					&& selected < this.tabs.getItems().length - 1) {
				++selected;
			}

			this.tabs.setSelected(selected);
			this.friendListView.offsetY = 0;
			this.friendListView.reset();
		}

	}

	@Override
	public String getText(Object item) {
		// Tab 0 shows the name, online or offline text, the favorability label and the entry's
		// offset. Tab 2 drops the favorability part, and tab 1 shows the name alone. Any item that
		// is not an EntryHeader yields null.
		return item instanceof EntryHeader ? (this.tabs.getSelected() == 0 ? ((EntryHeader) item).name
				+ (((EntryHeader) item).enabled ? Strings.online
						: Strings.offline) + Strings.favorabilityLabel
				+ ((EntryHeader) item).offset
				: (this.tabs.getSelected() == 2 ? ((EntryHeader) item).name
						+ (((EntryHeader) item).enabled ? Strings.online
								: Strings.offline) : ((EntryHeader) item).name))
				: null;
	}

	@Override
	public int getHeight(Object item) {
		// Enabled entries get one value on tab 0 and another on tab 2. Disabled entries on either
		// tab share 12303291, while tab 1 rows and non-entries get 16777215. The char literal
		// widens to its int code.
		return item instanceof EntryHeader ? (this.tabs.getSelected() == 0 ? (((EntryHeader) item).enabled ? '\uff00'
				: 12303291)
				: (this.tabs.getSelected() == 2 ? (((EntryHeader) item).enabled ? 16711680
						: 12303291) : 16777215))
				: 16777215;
	}
}
