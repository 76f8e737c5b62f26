/*
 * Shows one mail draft, either to read a received message or to compose one, and sends it. The
 * draft is the SearchState held in AppState; this window keeps its own reference in draft, and
 * newDraft swaps both to a fresh state. When composing, the ButtonMenu form's send button copies
 * the to, subject and body fields into the draft. refreshView then lays the draft out as rows, and
 * the options menu's send item calls sendDraft. mailMode picks the menu: 0 for reading, 1 for
 * composing with attachments and money, and 2 for composing with fixed text instead of a recipient
 * field. Menu picks, typed amounts and confirmations all return through onFocus.
 */
package unnamed;

public class MailWindow extends TitledWindow implements ProgressHandler,
		ButtonListener {
	/**
	 * selectedIndex and maxAmount are read by onFocus cases 3 and 4 as the slot index and, for
	 * case 3, the largest amount accepted.
	 */
	public static int selectedIndex = 0;
	public static long lastTransactionId = 0L;
	public static int maxAmount = 0;
	public int mode9;
	private int mailMode = 0;
	private ButtonMenu buttonBar = null;
	/**
	 * Taken from AppState when the window is built. newDraft must renew it whenever AppState's
	 * state is replaced, or the window would read the old draft.
	 */
	SearchState draft = AppState.getInstance().state;
	/**
	 * True when the compose form was opened at construction or by reply. Cancelling the form then
	 * also closes the window.
	 */
	public boolean editing = false;
	private GameView owner;
	private ButtonEntry sendButton;
	private ButtonEntry cancelButton;
	private EditField toField;
	private EditField subjectField;
	private EditField bodyField;

	TextItem titleLabel;
	TextItem senderLabel;
	TextItem subjectLabel;
	TextItem amountLabel;
	TextItem feeLabel;
	TextItem balanceLabel;
	TextItem recipientsLabel;
	ListBox recipientList;
	TextBox bodyText;
	TextItem pageButton;

	public MailWindow(boolean emailSend, String text, int mode,
			int itemOffset, GameView gameCanvas) {
		super(0, 0, gameCanvas.getWidth(), gameCanvas.getHeight());
		this.owner = gameCanvas;
		this.mailMode = mode;
		this.setTitle(Strings.mailTitle);
		this.name = Strings.mailTitle;
		this.typeName = "EmailWindow:mailcontent";
		this.setLeftIcon(2);
		this.buttonBar = new ButtonMenu(Strings.mailMenuTitle);
		this.sendButton = new ButtonEntry(Strings.sendLabel, 4, 1);
		this.cancelButton = new ButtonEntry(Strings.cancelLabel, 2, 1);
		this.toField = new EditField(Strings.toLabel, "", 12, 0);
		this.subjectField = new EditField(Strings.subjectLabel, "", 12, 0);
		this.bodyField = new EditField(Strings.bodyLabel, "", 150, 0);
		this.buttonBar.addButton(this.sendButton);
		this.buttonBar.addButton(this.cancelButton);
		// In mode 2 the given text is shown as fixed text and no recipient field is added.
		// sendDraft then sends only the subject and body.
		if (mode == 2) {
			this.buttonBar.addText(text);
		} else {
			this.buttonBar.addView(this.toField);
		}

		this.buttonBar.addView(this.subjectField);
		this.buttonBar.addView(this.bodyField);
		this.buttonBar.setListener(this);
		this.titleLabel = new TextItem(Strings.headerText);
		this.titleLabel.setX(8);
		this.titleLabel.setY(bottomBarHeight);
		this.addChild(this.titleLabel);
		this.senderLabel = new TextItem("");
		this.senderLabel.setX(8);
		this.senderLabel.setWidth(this.getPreferredWidth());
		this.senderLabel.setVisible(false);
		this.addChild(this.senderLabel);
		this.subjectLabel = new TextItem("");
		this.subjectLabel.setX(8);
		this.subjectLabel.setWidth(this.getPreferredWidth());
		this.subjectLabel.setVisible(false);
		this.addChild(this.subjectLabel);
		this.amountLabel = new TextItem("");
		this.amountLabel.setX(8);
		this.amountLabel.setWidth(this.getPreferredWidth());
		this.amountLabel.setVisible(false);
		this.addChild(this.amountLabel);
		this.feeLabel = new TextItem("");
		this.feeLabel.setX(8);
		this.feeLabel.setWidth(this.getPreferredWidth());
		this.feeLabel.setVisible(false);
		this.addChild(this.feeLabel);
		this.balanceLabel = new TextItem("");
		this.balanceLabel.setX(8);
		this.balanceLabel.setWidth(this.getPreferredWidth());
		this.balanceLabel.setVisible(false);
		this.addChild(this.balanceLabel);
		this.recipientsLabel = new TextItem(Strings.recipientsHeading);
		this.recipientsLabel.setX(8);
		this.recipientsLabel.setVisible(false);
		this.addChild(this.recipientsLabel);
		// A ListBox over the draft's table, placed to the right of its heading. refreshView sets
		// its y and visibility.
		this.recipientList = new ListBox(this.draft.table, null, this);
		this.recipientList.setWidthInCells(6);
		this.recipientList.setHeightInCells(1);
		this.recipientList
				.setX(this.recipientsLabel.getWidth() + 8);
		this.recipientList.setVisible(false);
		this.addChild(this.recipientList);
		this.bodyText = new TextBox(this.getPreferredWidth(), 0);
		this.bodyText.setX(8);
		this.bodyText.setVisible(false);
		this.addChild(this.bodyText);
		// The page hint is shown only when the body spans more than one page.
		this.pageButton = this.addPromptField(Strings2.labelEmpty);
		this.pageButton.setVisible(false);
		this.addChild(this.pageButton);
		// Modes 1 and 2 are laid out in edit mode; mode 0 is laid out as a received message.
		this.refreshView(mode != 0);
		// Two keys open the options menu (id 5) and one goes back (id 55), all handled in onFocus.
		this.bindKey(-6, new AlertButton("", this, 5));
		this.bindKey(-5, new AlertButton("", this, 5));
		this.bindKey(-7, new AlertButton("", this, 55));
		this.dispatchDefault();
		// Opens straight into composing: the form is shown at once and, when text is non-null, the
		// recipient is prefilled.
		if (emailSend) {
			this.editing = true;
			if (text != null)
				this.toField.setText(text);
			this.getDisplay().reset();
			ScreenManager.setCurrent(this.buttonBar);
		}

	}

	private void sendDraft() {
		// Mode 2 sends the subject and body only, under the leading byte -1.
		if (this.mailMode == 2) {
			this.owner.setSelection(Packets.buildByteTwoStringsPacket((byte) -1,
					this.draft.name, this.draft.description), false);
		} else {
			// Each attachment frame is sent by its index, in table order. priority and count carry
			// the amounts typed in through onFocus cases 1 and 2.
			LinkRef[] importRefs = this.draft.table.getFrames();
			int[] refIndexes = new int[importRefs.length];

			for (int i = 0; i < refIndexes.length; ++i) {
				refIndexes[i] = importRefs[i].index;
			}

			this.owner.setSelection(
					Packets.encodeTextsIntArrays(this.draft.label,
							this.draft.name, this.draft.description,
							this.draft.slots, refIndexes, this.draft.priority,
							this.draft.count), false);
		}

		// After sending, the shared state is replaced, so the sent draft is not reused by this
		// window.
		this.newDraft();
	}

	public void newDraft() {
		// AppState and this window are updated together, and the flags on the hero's front track
		// are cleared.
		AppState.getInstance().state = new SearchState();
		this.draft = AppState.getInstance().state;
		Engine.getInstance().getHero().getFrontTrack().clearFlags();
	}

	@Override
	public String getLabel(LinkRef ref) {
		return null;
	}

	@Override
	public void onFocus(Widget widget) {
		if (widget instanceof AlertButton) {
			switch (((AlertButton) widget).getId()) {
			case 0:
				// Id 0 comes from the page key bound in refreshView.
				this.bodyText.scrollPage(true);
				break;
			case 1:
				try {
					// Cases 1 and 2 parse the typed text into the extra money (priority) and the
					// amount to collect (count). Input that is not a number shows an input error
					// alert and leaves the draft unchanged.
					this.draft.priority = Integer
							.parseInt(DialogFactory.inputField.getText());
					this.refreshView(true);
				} catch (Exception e) {
					this.attachDialog(new AlertWindow(Strings.inputErrors, true));
				}

				this.detachDialog();
				break;
			case 2:
				try {
					this.draft.count = Integer
							.parseInt(DialogFactory.inputField.getText());
					this.refreshView(true);
				} catch (Exception e) {
					this.attachDialog(new AlertWindow(Strings.inputErrors, true));
				}

				this.detachDialog();
				break;
			case 3:
				try {
					// The typed amount must not exceed maxAmount. With maxAmount 5, typing 7 shows
					// the count error and leaves the dialog open, while typing 3 takes 3 from slot
					// selectedIndex of the front track. Text that is not a number shows the input
					// error.
					if (Integer.parseInt(DialogFactory.inputField.getText()) <= MailWindow.maxAmount) {
						this.draft.acquire(Engine.getInstance().getHero()
								.getFrontTrack(), MailWindow.selectedIndex, Integer
								.parseInt(DialogFactory.inputField.getText()));
						this.refreshView(true);
						this.detachDialog();
					} else {
						this.attachDialog(new AlertWindow(Strings.inputErrorCount,
								true));
					}
				} catch (Exception e) {
					this.attachDialog(new AlertWindow(Strings.inputErrors, true));
				}
				break;
			case 4:
				// Takes a single unit without asking for an amount.
				this.draft.acquire(Engine.getInstance().getHero()
						.getFrontTrack(), MailWindow.selectedIndex, 1);
				this.refreshView(true);
				break;
			case 5:
				String[] options;
				if (this.mailMode == 2) {
					options = new String[] { Strings.sendEmail,
							Strings.editContent };
				} else if (this.mailMode == 1) {
					options = new String[] { Strings.sendEmail,
							Strings.editContent, Strings.additionalProps,
							Strings.additionalMoney2, Strings.collect };
				} else {
					// On a received message, the delete item reads as bounce when the current
					// entry's index is above 0, and as trash otherwise. Both labels lead to the
					// same confirmation below.
					FileEntry current = AppState.getInstance()
							.getCurrent();
					String deleteLabel = current != null && current.index > 0 ? Strings.bounceMessage
							: Strings.trash;
					if (this.mode9 == 3) {
						options = new String[] { Strings.view,
								Strings.extractAttachment,
								Strings.replyMessage, deleteLabel };
					} else {
						options = new String[] { Strings.view,
								Strings.extractAttachment,
								Strings.replyMessage, deleteLabel };
					}
				}

				this.getRootFrame().attachDialog(
						DialogFactory.create(options, 51, this, true));
				break;
			case 6:
				// The window closes before the request goes out, so the answer's message is not
				// opened on it and closed with it.
				EmailListWindow listWindow = (EmailListWindow) DialogFactory
						.create(this.getSibling(), Strings.mailingList);
				this.dismissTop();
				// Asks the server to delete the current entry by its offset, removes it from
				// AppState's list and keeps currentIndex in range. With 3 items and index 2,
				// removal leaves 2 items and index 1; removing the only item leaves index -1.
				AppState appState = AppState.getInstance();
				FileEntry current = appState.getCurrent();
				if (current != null) {
					this.owner.setSelection(
							Packets.createStampedPacket(current.offset), false);
					appState.items.removeElementAt(appState.currentIndex);
					if (appState.currentIndex >= appState.items.size()) {
						--appState.currentIndex;
					}
				}

				// The list window was fetched before this window closed, and now reloads so the
				// removed message disappears.
				if (listWindow != null) {
					listWindow.mailList.reset();
				}
				break;
			case 7:
				this.detachDialog();
				break;
			// Both ids only close the top dialog.
			case 51:
			case 53:
				this.detachDialog();
				break;
			case 55:
				// Back first leaves drag state 1 if it is active. Only a second back discards the
				// draft and closes the window.
				if (this.dragger.getState() == 1) {
					this.dragger.setState(0);
					this.recipientList.refreshTooltip();
				} else {
					this.newDraft();
					this.dismissTop();
				}
			}
		} else if (widget instanceof SelectionList) {
			String item = ((SelectionList) widget).getItem(((SelectionList) widget)
					.getSelected());
			if (item.equals(Strings.sendEmail)) {
				// Sends what the compose form last stored in the draft, then closes the window.
				this.sendDraft();
				this.dismissTop();
			} else if (item.equals(Strings.editContent)) {
				this.getDisplay().reset();
				ScreenManager.setCurrent(this.buttonBar);
				this.detachDialog();
			} else if (item.equals(Strings.additionalProps)) {
				this.detachDialog();
				// Opens the item picker in mode 5 with this window as its listener, so picks
				// arrive in this class.
				KnapsackWindow knapsackWindow = new KnapsackWindow(Engine
						.getInstance().getHero(), Strings.insertItem, 5,
						this.owner);
				knapsackWindow.setListener(this);
				this.attachDialog(knapsackWindow);
			} else if (item.equals(Strings.additionalMoney2)) {
				// The 1 here and the 2 below match AlertButton cases 1 (priority) and 2 (count)
				// above, which parse the typed amount.
				this.attachDialog(DialogFactory.create(1, this,
						Strings.additionalMoney3, this.owner));
			} else if (item.equals(Strings.collect)) {
				this.attachDialog(DialogFactory.create(2, this,
						Strings.otherMoneyPayable, this.owner));
			} else if (item.equals(Strings.replyMessage)) {
				// The sender must be read before newDraft discards it. The reply then composes in
				// mode 1 with editing set.
				String sender = this.draft.path;
				this.newDraft();
				this.toField.setText(sender);
				this.mailMode = 1;
				this.editing = true;
				this.getDisplay().reset();
				ScreenManager.setCurrent(this.buttonBar);
				this.detachDialog();
			} else if (item.equals(Strings.trash)
					|| item.equals(Strings.bounceMessage)) {
				// The confirmation adds a warning when the draft holds attachments or a priority
				// above 0. No routes to case 7 and Yes to case 6; replaceDialog swaps out the
				// options menu.
				AlertWindow confirmDialog = new AlertWindow(Strings.confirmDeleteMessage
						+ (this.draft.table.getUsedCount() == 0
								&& this.draft.priority == 0 ? ""
								: Strings.noAttachmentMessages), 2);
				confirmDialog.addButton(new AlertButton(Strings.noLabel, this, 7));
				confirmDialog.addButton(new AlertButton(Strings.yesLabel, this, 6));
				confirmDialog.setButtonAlign(0);
				this.replaceDialog(confirmDialog);
			} else if (item.equals(Strings.view)) {
				this.recipientList.toggleTooltip();
				this.recipientList.refreshTooltip();
				this.detachDialog();
			} else if (item.equals(Strings.extractAttachment)) {
				FileEntry currentEntry = AppState.getInstance().getCurrent();
				// Requests the current message's attachment by its offset.
				this.owner.setSelection(
						Packets.createTimedPacket(currentEntry.offset), false);
				this.detachDialog();
			}
		}

	}

	@Override
	public void applyTo(Selection selection, int index, String action, int extra) {
		// Row actions from the attachment list. cancel, offered only in edit mode, returns the
		// item at index to the front track and resets the dragger.
		if (action.equals(Strings.view)) {
			this.recipientList.toggleTooltip();
		} else if (action.equals(Strings.cancel)) {
			this.draft.release(Engine.getInstance().getHero()
					.getFrontTrack(), index);
			this.getDragger().reset();
		}

	}

	@Override
	public void onButtonClick(ButtonEntry button, Screen screen) {
		if (button == this.sendButton) {
			// All three fields must be non-empty. A valid form only stores the text in the draft
			// and shows it in edit mode; sending is a separate menu item.
			if (this.toField.getText().length() > 0
					&& this.bodyField.getText().length() > 0
					&& this.subjectField.getText().length() > 0) {
				this.draft.label = this.toField.getText();
				this.draft.description = this.bodyField.getText();
				this.draft.name = this.subjectField.getText();
				this.getDisplay().reset();
				ScreenManager.setCurrent(GameControl.instance);
				this.refreshView(true);
			} else {
				AlertScreen errorDialog = new AlertScreen(Strings.inputErrors);
				errorDialog.setMessage(Strings.enterMessagePrompt);
				errorDialog.setFlags(-2);
				this.getDisplay().reset();
				ScreenManager.setCurrent(errorDialog);
			}
		} else if (button == this.cancelButton) {
			this.getDisplay().reset();
			ScreenManager.setCurrent(GameControl.instance);
			if (this.editing) {
				this.dismissTop();
			}
		}

	}

	@Override
	public Object getValue(LinkRef itemRef) {
		// Returns the account for the ref, or null when none is registered or the id is -1. A
		// found account with no EntryCache info triggers a request for that info, but is still
		// returned now.
		Account item = ItemRegistry.instance.getById(itemRef.id);
		if (item == null || itemRef.id == -1L) {
			item = null;
		} else if (EntryCache.infoCache.get(item) == null) {
			this.owner.setSelection(
					Packets.createLongMessage(item.getId()), false);
		}
		return item;
	}

	@Override
	public boolean isValid(LinkRef ref) {
		return false;
	}

	@Override
	public Image getIcon(LinkRef ref) {
		return null;
	}

	public void refreshView(boolean editMode) {
		// Rows are stacked from bottomBarHeight downward. Each shown row moves topY down by its
		// height, and hidden rows take no space.
		int topY = bottomBarHeight;
		StreamUtil.logMessage(this.draft.name);
		if (this.draft != null) {
			// In edit mode the sender line shows the recipient from draft.label. When reading, it
			// shows draft.path as the sender, or the empty label when path is null.
			if (editMode) {
				this.senderLabel.setText(Strings.objectivesLabel
						+ this.draft.label);
			} else if (this.draft.path == null) {
				this.senderLabel.setText(Strings.emptyLabel);
			} else {
				this.senderLabel.setText(Strings.fromLabel2
						+ this.draft.path);
			}

			this.senderLabel.setVisible(true);
			this.senderLabel.setY(topY);
			topY += this.subjectLabel.getHeight();
			if (this.draft.name == null) {
				this.subjectLabel.setText(Strings.emptyLabel);
			} else {
				this.subjectLabel.setText(Strings.subjectLabel
						+ this.draft.name);
			}

			this.subjectLabel.setVisible(true);
			this.subjectLabel.setY(topY);
			topY += this.subjectLabel.getHeight();
			if (this.draft.table.getUsedCount() > 0) {
				this.recipientsLabel.setY(topY);
				// Only edit mode adds the cancel action that returns an attachment.
				if (editMode) {
					this.recipientList.defaultActions = new String[] {
							Strings.view, Strings.cancel };
				} else {
					this.recipientList.defaultActions = new String[] { Strings.view };
				}

				this.recipientList.setSource(this.draft.table);
				this.recipientList.setY(topY);
				// The heading and the list share a row; the shorter one is centred against the
				// taller, which sets the row height. With a 20-high heading and a 30-high list,
				// the heading moves to topY + 5 and topY grows by 30.
				if (this.recipientsLabel.getHeight() > this.recipientList
						.getHeight()) {
					this.recipientList.setY(topY
							+ (this.recipientsLabel.getHeight() - this.recipientList
									.getHeight()) / 2);
					topY += this.recipientsLabel.getHeight();
				} else {
					this.recipientsLabel.setY(topY
							+ (this.recipientList.getHeight() - this.recipientsLabel
									.getHeight()) / 2);
					topY += this.recipientList.getHeight();
				}

				this.recipientsLabel.setVisible(true);
				this.recipientList.setVisible(true);
			} else {
				this.recipientsLabel.setVisible(false);
				this.recipientList.setVisible(false);
			}

			if (this.draft.priority > 0) {
				this.amountLabel.setText(Strings.additionalMoney
						+ this.draft.priority);
				this.amountLabel.setVisible(true);
				this.amountLabel.setY(topY);
				topY += this.amountLabel.getHeight();
			} else {
				this.amountLabel.setVisible(false);
			}

			if (this.draft.level > 0) {
				this.feeLabel.setText(Strings.additionalIngot
						+ this.draft.level);
				this.feeLabel.setVisible(true);
				this.feeLabel.setY(topY);
				topY += this.feeLabel.getHeight();
			} else {
				this.feeLabel.setVisible(false);
			}

			if (this.draft.count > 0) {
				// The same count reads as an amount to collect when composing and as an amount due
				// when reading.
				if (editMode) {
					this.balanceLabel.setText(Strings.collectLabel
							+ this.draft.count);
				} else {
					this.balanceLabel.setText(Strings.amountDue
							+ this.draft.count);
				}

				this.balanceLabel.setVisible(true);
				this.balanceLabel.setY(topY);
				topY += this.amountLabel.getHeight();
			} else {
				this.balanceLabel.setVisible(false);
			}

			this.bodyText.setY(topY);
			// The body fills the rest of the space down to 8 above the button bar. For a 320-high
			// canvas, topY 100 and buttonHeight 20, it is 192 high.
			this.bodyText.setHeight(this.owner.getHeight() - topY - 8
					- buttonHeight);
			if (this.draft.description == null) {
				this.bodyText.setText(Strings.noContent);
			} else {
				this.bodyText.setText(this.draft.description);
			}

			this.bodyText.setShowBorder(true);
			this.bodyText.layoutText();
			this.bodyText.setTextColor(14337974);
			StreamUtil.logMessage("getTotalPage() = "
					+ this.bodyText.getPageCount());
			// Paging exists only for bodies of more than one page: the hint shows and key 35 maps
			// to case 0.
			if (this.bodyText.getPageCount() > 1) {
				this.pageButton.setVisible(true);
				this.bindKey(35, new AlertButton("", this, 0));
			} else {
				this.pageButton.setVisible(false);
				this.pressKey(35);
			}

			this.bodyText.setVisible(true);
			this.titleLabel.setVisible(false);
			this.refresh();
			if (this.recipientList.isVisible()) {
				this.setActive(this.recipientList);
			}
		} else {
			// The title label shows only when there is no draft.
			this.titleLabel.setVisible(true);
		}

	}
}
