/*
 * Shows a paged list of a group's members and the actions one member can take on another. The
 * constructor builds a RankTable that uses this window as its model, adds a page label and key
 * bindings, shows a waiting alert, and sends a page request with the group's zone name, the row
 * count and pageIndex. setMembers takes the reply, fills the table and the per-row arrays, updates
 * the page label and removes the alert; changePage sends the same request for a neighbouring page.
 * onFocus routes every event: table focus opens the member menu, menu labels send MessageCodec
 * messages or open confirm dialogs, and AlertButton ids 0 to 7 handle dialog buttons.
 */
package unnamed;

import java.util.Vector;

public class GroupWindow extends TitledWindow {

	/**
	 * Indexed by role id 0 to 3. setMembers shows roleIds[i] through this array, menuLabels takes
	 * slices of it, and onFocus matches the chosen label back to its index before sending that
	 * index.
	 */
	public static final String[] tabNames = { Strings.bangzhu,
			Strings.viceBangzhu, Strings.elite, Strings.bangzhong };
	static final String[] subTabNames = { Strings.name, Strings.level,
			Strings.identity };
	static final String backLabel = Strings.downloadingInformation;
	/**
	 * setMembers uses index 0 for rows whose flag is true and index 1 for the rest, and applies
	 * the colour to the first two cells of the row.
	 */
	static final int[] levelColors = { 0xff00, 0x808080 };
	static final String playLabel = Strings.confirmQuitGang;
	static final String playTitle = playLabel + Strings.mainFactionQuitDissolves;
	static final String windowTitle = Strings.gangDetails;
	public static final String editLabel = Strings.gangStateChanged;
	public static final String deleteLabel = Strings.playerKickedFromGang;
	public static final String joinLabel = Strings.playerTitleChanged;
	public static final String kickLabel = Strings.gangAnnouncementUpdated;
	public static final String inviteLabel = Strings.mustLeaveGang;
	static final String nameCaption = Strings.gangName;
	static final String leaderCaption = Strings.bangzhuName;
	static final String levelCaption = Strings.numberOfMembers;
	static final String rankCaption = Strings.gangRating;
	static final String messageCaption = Strings.gangRanking;
	static final String membersCaption = Strings.currentExperience;
	static final String closeLabel = Strings.gangNotice;
	static final String exitLabel = Strings.updateNotice;
	/**
	 * Zero-based page that was last requested. changePage moves it before sending, and setMembers
	 * steps it back when a forward request returns no names.
	 */
	int pageIndex;
	/**
	 * These per-row arrays are replaced together in setMembers. Index i matches table row i, and
	 * getSelectedId and showMemberMenu read them at the selected row.
	 */
	boolean[] visibleFlags;
	int[] roleIndexes;
	long[] memberIds;
	int[] memberLevels;
	private Ship group = null;

	TextBox detailBox;
	/**
	 * Direction of the last changePage call. setMembers reads it to undo a forward step that
	 * returned an empty page.
	 */
	boolean pageForward;
	/**
	 * Visible row count from the constructor, sent as the second int of every page request.
	 */
	private int startY2;

	final String infoCommand = Strings.privateMessage;
	final String refreshCommand = Strings.team;
	final String backCommand = Strings.gangDetails;
	final String quitCommand = Strings.fromGang;
	final String chatCommand = Strings.sendEmail;
	final String sendCommand = Strings.bulkMail;;

	final String detailCommand = Strings.interaction;
	final String promoteCommand = Strings.kicking;
	final String demoteCommand = Strings.switchGang;
	final String dismissCommand = Strings.updateNotice;
	final String settingsCommand = Strings.appointed;
	final String kickCommand = Strings.gang;
	final String banCommand = Strings.remove2;
	final String nextPageCommand = Strings.previous;
	final String prevPageCommand = Strings.next;
	/**
	 * Prefills the dismiss input popup and the detail TextBox. MenuActionListener overwrites it
	 * with the confirmed input.
	 */
	public String selectedName = "";
	int[] memberRanks;
	long[] memberScores;
	/**
	 * Set from each non-empty reply. It decides whether page entries appear in the menu and
	 * whether the page label is updated.
	 */
	int pageCount;
	GameView client;
	/**
	 * Dragger used by showMemberStatus to draw the contribution text beside a row.
	 */
	EntryCache menu;

	public GroupWindow(Ship group, GameView client) {
		super(Strings.associationMembers);
		this.group = group;
		this.client = client;
		name = Strings.gangWindow;
		typeName = "GroupWindow";
		setNavigator(new ScaleLayout(client.getWidth(), client.getHeight()));
		setLeftIcon(2);
		dispatchDefault();
		int width = getWidth() - 8 - 8;
		int height = getHeight() - bottomBarHeight - 8 - buttonHeight;
		// Rows that fit after one font line is kept for the header. For example, a height of 300
		// with fontHeight 20 gives (300 - 20) / 20 = 14.
		int rows = (height - Theme.fontHeight) / Theme.fontHeight;
		// Two columns take two thirds and one third of the width. With integer division, a width
		// of 240 gives 160 and 80.
		RankTable table = new RankTable(rows, 8, bottomBarHeight, width,
				height, this, 2, new int[] { width
						/ 3 * 2, width / 3 });
		table.setModel(this);
		table.setHeaders(new String[] { Strings.name, Strings.identity });
		addChild(table);
		// The table is child 0 and this label is child 1. setMembers and the other methods fetch
		// them by these indexes, so the addChild order must stay as it is.
		TextItem pageLabel = new TextItem("");
		pageLabel.setY(getHeight() - pageLabel.getHeight() - 8);
		pageLabel.setX((getWidth() - pageLabel.getWidth()) / 2);
		addChild(pageLabel);
		// Keys -6 and -5 map to id 0, which opens the member menu. Key -7 maps to id 1, which
		// falls through to the branch that closes the dialog or the window.
		bindKey(-6, new AlertButton("", this, 0));
		bindKey(-7, new AlertButton("", this, 1));
		bindKey(-5, new AlertButton("", this, 0));
		// Must run before the request at the end of the constructor, because that request sends
		// startY2.
		setStartY(rows);
		// Waiting alert that stays until setMembers calls detachDialog.
		addBackButton();
		StreamUtil.logMessage("MEMBER LIST------->" + this.group.getZoneName());

		menu = getDragger();
		menu.setState(0);
		client.setSelection(MessageCodec.encodeStringTwoInts(this.group.getZoneName(), startY2, pageIndex), false);
	}

	/**
	 * Reached only from the settings entry, which buildMenuItems offers only when the rank is
	 * below 2. For subid 0 it returns all four role names; for subid 1 it returns the two after
	 * it.
	 */
	private String[] menuLabels(byte subid) {
		return subid == 1 ? new String[] { tabNames[subid + 1],
				tabNames[subid + 2] } : new String[] { tabNames[subid],
				tabNames[subid + 1], tabNames[subid + 2], tabNames[subid + 3] };
	}

	/**
	 * Entries are added in menu order. With selfRole 0, targetRole 2, pageIndex 0 and pageCount 2,
	 * the menu is detail, chat, send, back, promote, demote, settings, dismiss, quit, then the
	 * later-page entry.
	 */
	private String[] buildMenuItems(byte selfRole, byte targetRole, int kickRole) {
		Vector items = new Vector(Defaults.defaultCapacity);
		items.addElement(detailCommand);
		items.addElement(chatCommand);
		if (selfRole == 0 || selfRole == 1)
			items.addElement(sendCommand);
		items.addElement(backCommand);
		// only a higher rank may manage a lower-ranked member
		if (selfRole < 2 && targetRole > selfRole) {
			items.addElement(promoteCommand);
			items.addElement(demoteCommand);
			items.addElement(settingsCommand);
		}

		if (selfRole == 0)
			items.addElement(dismissCommand);
		items.addElement(quitCommand);
		if (pageIndex > 0)
			items.addElement(nextPageCommand);
		if (pageIndex + 1 < pageCount)
			items.addElement(prevPageCommand);
		// createChoiceDialog takes a String array, so the Vector is copied out element by element.
		String[] menuItems = new String[items.size()];
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (String) items.elementAt(i);
		}
		return menuItems;
	}

	private void showMemberMenu() {
		TableView tb = (TableView) getChild(0);
		// No menu is shown before the first non-empty reply has filled roleIndexes.
		if (roleIndexes != null && roleIndexes.length > 0) {
			String[] items = buildMenuItems((byte) group.getGuildRank(),
					(byte) roleIndexes[tb.getSelectedRow()], tb
							.getSelectedRow());
			attachDialog(DialogFactory.createChoiceDialog(items, 0, this,
					true));
		}
	}

	private void addBackButton() {
		AlertWindow dialog = new AlertWindow(backLabel, true);
		dialog.findKeySlot(-2);
		attachDialog(dialog);
	}

	private String getSelectedName() {
		TableView tb = (TableView) getChild(0);
		String[] values = tb.getSelectedRowValues();
		return values[0];
	}

	/**
	 * Confirm dialog for the promote entry. Its OK button (id 4) and Cancel button (id 5) are
	 * handled in onFocus.
	 */
	private void showConfirmDialog() {
		AlertWindow dialog = new AlertWindow(Strings.areYouSure
				+ getSelectedName() + Strings.kickedFromGangQuestion, 2);
		dialog.findKeySlot(-2);
		AlertButton yes = new AlertButton(Strings2.labelOk, this, 4);
		AlertButton no = new AlertButton(Strings2.labelCancel, this, 5);
		dialog.addButton(no);
		dialog.addButton(yes);
		attachDialog(dialog);
	}

	/**
	 * A rank 0 member gets the longer title that adds mainFactionQuitDissolves. OK (id 6) sends
	 * the quit message and closes this window; Cancel (id 7) only closes the dialog.
	 */
	private void addJoinMenu() {
		AlertWindow dialog;
		if (group.getGuildRank() == 0) {
			dialog = new AlertWindow(playTitle, 2);
		} else {
			dialog = new AlertWindow(playLabel, 2);
		}

		dialog.findKeySlot(-2);
		AlertButton yes = new AlertButton(Strings2.labelOk, this, 6);
		AlertButton no = new AlertButton(Strings2.labelCancel, this, 7);
		dialog.addButton(yes);
		dialog.addButton(no);
		attachDialog(dialog);
	}

	/**
	 * Builds the input screen for the dismiss entry, prefilled with selectedName.
	 * MenuActionListener sends its text or returns to the game screen.
	 */
	private InputScreen createConfirmPopup() {
		ButtonEntry okBtn = new ButtonEntry(Strings2.labelOk, 4, 1);
		ButtonEntry cancelBtn = new ButtonEntry(Strings2.labelCancel, 3, 2);
		InputScreen dismissDialog = new InputScreen(
				GroupWindow.exitLabel,
				selectedName, 100, 0);
		dismissDialog.addButton(okBtn);
		dismissDialog.addButton(cancelBtn);
		dismissDialog.setListener(new MenuActionListener(this, okBtn,
				dismissDialog, cancelBtn));
		return dismissDialog;
	}

	/**
	 * Out-of-range rows or missing scores are ignored silently. Otherwise the contribution score
	 * is drawn 10 px below the top of the row.
	 */
	private void showMemberStatus(int row) {
		if (memberScores == null || row < 0 || row >= memberScores.length)
			return;
		Bounds boudns = ((TableView) getChild(0)).getRowRect(row);
		boudns.setY(boudns.getY() + 10);
		menu.setText(boudns,
				Strings.contributionLabel + memberScores[row],
				0xffffff);
	}

	protected long getSelectedId() {
		TableView tb = (TableView) getChild(0);
		return memberIds[tb.getSelectedRow()];
	}

	/**
	 * Replaces any open dialog with a detail window. Caption lines are stacked from the title bar
	 * down, the last line is centred by its measured width, and a TextBox under them fills the
	 * rest of the height. Key -7 (id 2) closes the window and key 35 (id 3) turns the text to its
	 * next page.
	 */
	public void showDetails(String name, String leader, int level, int rank,
			String message, String members, int mask, int _client) {
		int margin = this.client.getWidth() / 30;
		detachDialog();
		TitledWindow dialog = new TitledWindow(GroupWindow.windowTitle);
		dialog.setLeftIcon(-1);
		int y = 0 + TitledWindow.bottomBarHeight;
		String[] items = { GroupWindow.nameCaption + ":" + name,
				GroupWindow.leaderCaption + ":" + leader,
				GroupWindow.levelCaption + ":" + rank,
				GroupWindow.rankCaption + ":" + level,
				GroupWindow.membersCaption + ": " + mask + "/" + _client,
				GroupWindow.messageCaption + ":" + message, closeLabel };
		TextItem[] labelItems = new TextItem[items.length];
		for (int i = 0; i < labelItems.length; i++) {
			labelItems[i] = new TextItem(items[i]);
			labelItems[i].setWidth(dialog.getPreferredWidth() - margin * 2);
			if (i == labelItems.length - 1)
				labelItems[i]
						.setX((this.client.getWidth() - Theme.font
								.measureWidth(GroupWindow.closeLabel)) / 2);
			else
				labelItems[i].setX(margin + 8);
			labelItems[i].setY(y);
			dialog.addChild(labelItems[i]);
			y += labelItems[i].getHeight();
		}
		// The height left over is the dialog height minus the stacked lines, one button height and
		// an 8 px margin.
		detailBox = new TextBox(getPreferredWidth() - margin * 2, dialog
				.getHeight()
				- y - buttonHeight - 8, this.selectedName, 0xffffff);
		detailBox.setX(margin + 8);
		detailBox.setY(y);
		// The prompt field is added only when the text takes more than one page, since key 35
		// pages through it.
		if (detailBox.getPageCount() > 1)
			dialog.addChild(dialog.addPromptField(Strings2.labelEmpty));
		dialog.addChild(detailBox);
		dialog.bindKey(-7, new AlertButton("", this, 2));
		dialog.bindKey(35, new AlertButton("", this, 3));
		attachDialog(dialog);
	}

	/**
	 * Single dispatcher for the table, for AlertButton ids and for choice-menu labels.
	 */
	@Override
	public void onFocus(Widget source) {
		if (source instanceof RankTable) {
			this.showMemberMenu();
		} else if (source instanceof AlertButton) {
			if (((AlertButton) source).getId() == 0
					|| ((AlertButton) source).getId() == 0) {
				showMemberMenu();
			} else if (((AlertButton) source).getId() == 2) {
				if (this.getDialog() != null) {
					dialog.dismissTop();
				}
			} else if (((AlertButton) source).getId() == 3) {
				if (detailBox != null)
					detailBox.scrollPage(true);
			} else if (((AlertButton) source).getId() == 4) {
				client.setSelection(
						MessageCodec.createStringMessage(getSelectedName()),
						false);
				dialog.dismissTop();
				addTitle(Strings2.labelYes);
			} else if (((AlertButton) source).getId() == 5) {
				dialog.dismissTop();
			} else if (((AlertButton) source).getId() == 6) {
				client.setSelection(
						MessageCodec.encodePingFrame(),
						false);
				dialog.dismissTop();
				this.dismissTop();
				addTitle(Strings2.labelYes);
			} else if (((AlertButton) source).getId() == 7) {
				dialog.dismissTop();
			} else {
				if (this.getDialog() != null) {
					this.dialog.dismissTop();
				} else {
					this.dismissTop();
				}
			}
		} else if (source instanceof SelectionList) {
			SelectionList sl = (SelectionList) source;
			String label = sl.getItem(sl.getSelected());
			if (label.equals(detailCommand)) {
				this.attachDialog(new CurrencyMenu(client,
						getSelectedId(), getSelectedName(), group
								.getLevel(), group));
			} else if (label.equals(settingsCommand)) {
				// The current menu is removed before the role menu opens, so only one choice
				// dialog is attached.
				detachDialog();
				this.attachDialog(DialogFactory
						.createChoiceDialog(menuLabels((byte) group.getGuildRank()),
								0, this, true));
			} else if (label.equals(demoteCommand)) {
				// Second-level choice. The two resulting labels send encodeTextBool with true and
				// with false.
				this.attachDialog(DialogFactory
						.createChoiceDialog(new String[] { kickCommand,
								banCommand }, 0, this, true));
			} else if (label.equals(chatCommand)) {
				detachDialog();
				MailWindow privateChat = new MailWindow(true, getSelectedName(), 1, 0, client);
				client.getItemHost().addItem(privateChat);
			} else if (label.equals(backCommand)) {
				// Shows the waiting alert again and requests data for the group's zone name.
				detachDialog();
				addBackButton();
				client.setSelection(MessageCodec.encodeString3(group.getZoneName()), true);
			} else if (label.equals(sendCommand)) {
				detachDialog();
				MailWindow privateChat = new MailWindow(true, sendCommand, 2, 0, client);
				client.getItemHost().addItem(privateChat);
			} else if (label.equals(promoteCommand)) {
				detachDialog();
				showConfirmDialog();
			} else if (label.equals(prevPageCommand)) {
				changePage(true);
			} else if (label.equals(nextPageCommand)) {
				changePage(false);
			} else if (label.equals(quitCommand)) {
				addJoinMenu();
			} else if (label.equals(refreshCommand)) {
				client.setSelection(
						MessageCodec.createAltLongMessage(getSelectedId()),
						false);
				detachDialog();
			} else if (label.equals(kickCommand)) {
					client.setSelection(MessageCodec.encodeTextBool(getSelectedName() ,true),true);
					detachDialog();
					addTitle(Strings2.labelYes);
			} else if (label.equals(dismissCommand)) {
				// The client is reset while the input popup takes the screen; MenuActionListener
				// sends its text and returns to Client.instance.
				client.reset();
				// The input popup takes over the screen until MenuActionListener restores the game
				// screen.
				ScreenManager.setCurrent( this.createConfirmPopup());
				detachDialog();
			} else if (label.equals(banCommand)) {
				this.client.setSelection(MessageCodec.encodeTextBool(getSelectedName(), false),true);
				detachDialog();
				addTitle(Strings2.labelYes);
			} else if (label.equals(tabNames[0])) {
				this.client.setSelection(MessageCodec.encodeStringInt(getSelectedName(), 0),false);
				detachDialog();
				addTitle(Strings2.labelYes);
			} else if (label.equals(tabNames[1])) {
				this.client.setSelection(MessageCodec.encodeStringInt(getSelectedName(), 1),false);
				detachDialog();
				addTitle(Strings2.labelYes);
			} else if (label.equals(tabNames[2])) {
				this.client.setSelection(MessageCodec.encodeStringInt(getSelectedName(), 2),false);
				detachDialog();
				addTitle(Strings2.labelYes);
			} else if (label.equals(tabNames[3])) {
				this.client.setSelection(MessageCodec.encodeStringInt(getSelectedName(), 3),false);
				detachDialog();
				addTitle(Strings2.labelYes);
			}
		}
	}

	/**
	 * The first element is taken as a row number in string form. An empty Vector makes
	 * firstElement throw, and text that is not a number makes parseInt throw.
	 */
	@Override
	public void collect(ComponentBase list, Vector data) {
		Object obj = data.firstElement();
		if (obj instanceof String) {
			int row = Integer.parseInt((String) obj);
			showMemberStatus(row);
		}
	}

	/**
	 * Each array must hold at least names.length entries, and roleIds must be in 0 to 3. Each row
	 * stores five strings (name, title, role text, level, rank); RankTable.drawRow reads indexes 0
	 * to 4 of these.
	 */
	public void setMembers(String[] names, long[] ids, int[] titles,
			int[] roleIds, boolean[] flags, int[] level0, int[] levels,
			long[] scores, int pageCount) {
		TableView table = (TableView) getChild(0);
		if (names.length > 0) {
			this.memberLevels = level0;
			this.memberRanks = levels;
			this.pageCount = pageCount;
			table.clearRows();
			this.visibleFlags = flags;
			this.roleIndexes = roleIds;
			this.memberIds = ids;
			this.memberScores = scores;
			for (int i = 0; i < names.length; i++) {
				table
						.addRow(new String[] { names[i],
								"" + titles[i],
								"" + GroupWindow.tabNames[roleIds[i]],
								"" + memberLevels[i], "" + memberRanks[i] });
				int fg = flags[i] ? levelColors[0] : levelColors[1];
				for (int j = 0; j < 2; j++)
					table.setCell(i, j, fg);
			}
			// The label reads pageIndex + 1 out of pageCount, for example "1/3" when pageIndex is
			// 0 and pageCount is 3. It is re-centred because its width changes with the text.
			if ((this.pageCount > 0)) {
				TextItem pageLabel = (TextItem) getChild(1);
				pageLabel.setText((this.pageIndex + 1) + "/" + this.pageCount);
				pageLabel.setX((this.getWidth() - pageLabel.getWidth()) / 2);
			}
			showMemberStatus(0);
		} else if (pageForward) {
			// an empty page came back: stay on the previous one
			pageIndex--;
		}
		// Runs for empty replies too, so the waiting alert is always removed and focus returns to
		// the table.
		this.detachDialog();
		setActive(table);
	}

	/**
	 * Page turns triggered by visibility happen only when no dialog is open. A true flag moves
	 * forward and false moves back.
	 */
	@Override
	public void onVisible(boolean flag) {
		if (getRootDialog() == null) {
			changePage(flag);
		}
	}

	public void addTitle(String message) {
		attachDialog(new AlertWindow(message));
	}

	/**
	 * Records the direction, moves pageIndex, shows the waiting alert and sends the request.
	 * setMembers can undo a forward step whose page came back empty.
	 */
	protected void changePage(boolean forward) {
		pageForward = forward;
		if (forward)
			pageIndex++;
		else
			pageIndex--;
		addBackButton();
		client.setSelection(
				MessageCodec.encodeStringTwoInts(group.getZoneName(), startY2, pageIndex),
				true);
	}

	protected void setStartY(int startY2) {
		this.startY2 = startY2;
	}
}
