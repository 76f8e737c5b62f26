/*
 * LISTS THE MAIL ENTRIES HELD IN THE SHARED AppState AND TURNS MENU AND ALERT CHOICES INTO
 * REQUESTS SENT THROUGH THE GAME VIEW. THE LIST DRAWS ITS ROWS FROM THIS WINDOW THROUGH expand,
 * getIcon, getText AND getHeight, AND state.currentIndex MARKS THE ENTRY THE MENUS ACT ON. PICKING
 * AN ENTRY OPENS A VERB MENU; DELETE AND BULK ACTIONS FIRST OPEN AN ALERT WHOSE BUTTONS RETURN TO
 * onFocus WITH IDS 1 TO 4. LEFT AND RIGHT KEYS ASK FOR state.flags ONE LOWER OR HIGHER, WITH A
 * COUNT OF 20.
 */
package unnamed;

import java.util.Vector;

public class EmailListWindow extends TitledWindow {
	/** GAME VIEW USED TO SEND REQUESTS */
	private GameView client;
	public ScrollableItemList mailList;
	/** ICON FOR ENTRIES OF KIND 1 */
	public Image openIcon;
	/** ICON FOR ENTRIES OF KIND 0 */
	public Image newIcon;
	/** ICON FOR ENTRIES OF KIND 3 */
	public Image answeredIcon;
	/** ICON FOR ENTRIES OF KIND 4 */
	public Image forwardedIcon;

	public EmailListWindow(GameView client) {
		super(0, 0, client.getWidth(), client.getHeight());
		this.client = client;
		this.setTitle(Strings.mailingList);
		this.name = Strings.mailingList;
		this.typeName = "EmailListWindow";
		this.setLeftIcon(2);
		// THE WINDOW ITSELF IS LISTENER, RENDERER, DATA AND MODEL OF THE LIST, SO IT MUST
		// IMPLEMENT THOSE TYPES OR THE CASTS THROW.
		this.mailList = new ScrollableItemList(8, bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight(), this);
		this.mailList.setListener((ArrayExpander) this);
		this.mailList.setRenderer((ItemSource) this);
		this.mailList.setData((Object) this);
		this.mailList.setModel((ItemCollector) this);
		this.mailList.emptyText = Strings.empty;
		this.mailList.reset();
		this.addChild(this.mailList);
		this.addChild(this.addPromptField(""));
		this.dispatchDefault();
		this.bindKey(-7, new AlertButton("", this, 55));
		this.openIcon = ImageManager.loadImageOrEmpty("/ui/M0.png");
		this.newIcon = ImageManager.loadImageOrEmpty("/ui/M1.png");
		this.answeredIcon = ImageManager.loadImageOrEmpty("/ui/M2.png");
		this.forwardedIcon = ImageManager.loadImageOrEmpty("/ui/M3.png");
	}

	@Override
	public void onFocus(Widget widget) {
		AppState state = AppState.getInstance();
		if (widget instanceof AlertButton) {
			switch (((AlertButton) widget).getId()) {
			case 1:
				// THE QUESTION CLOSES BEFORE THE REQUEST GOES OUT, SO THE ANSWER'S MESSAGE IS NOT
				// OPENED ON IT AND CLOSED WITH IT.
				this.detachDialog();
				FileEntry current = state.getCurrent();
				if (current != null) {
					this.client.setSelection(MessageCodec.createStampedPacket(current.offset), false);
					// DROPS THE DELETED ENTRY AND STEPS THE INDEX BACK IF IT WAS LAST: 3 ITEMS AT
					// INDEX 2 LEAVE 2 ITEMS AT INDEX 1; A SINGLE ITEM LEAVES -1.
					state.items.removeElementAt(state.currentIndex);
					if (state.currentIndex >= state.items.size()) {
						--state.currentIndex;
					}
				}

				this.mailList.reset();
				break;
			case 2:
				this.detachDialog();
				break;
			case 3:
				// WALKS BACKWARDS SO REMOVING AN ENTRY DOES NOT SHIFT ONES NOT YET VISITED. ONLY
				// KIND 1 ENTRIES ARE DELETED, THEN THE CURRENT PAGE IS ASKED FOR AGAIN.
				for (int i = state.items.size() - 1; i >= 0; --i) {
					FileEntry entry = (FileEntry) state.items.elementAt(i);
					if (entry != null && entry.kind == 1) {
						this.client.setSelection(MessageCodec.createStampedPacket(entry.offset), false);
						state.items.removeElementAt(i);
					}
				}

				if (state.currentIndex >= state.items.size()) {
					--state.currentIndex;
				}

				this.mailList.reset();
				this.client.setSelection(MessageCodec.encodeTwoInts(state.flags, 20), false);
				this.detachDialog();
				break;
			case 4:
				// SENDS A REQUEST FOR EACH ENTRY THAT IS NOT KIND 2 AND HAS index BELOW 1; NOTHING
				// IS REMOVED FROM THE LIST.
				for (int i = state.items.size() - 1; i >= 0; --i) {
					FileEntry entry = (FileEntry) state.items.elementAt(i);
					if (entry != null && entry.kind != 2 && entry.index < 1) {
						this.client.setSelection(MessageCodec.createTimedPacket(entry.offset), false);
					}
				}

				this.detachDialog();
				break;
			case 51:
			case 53:
				this.detachDialog();
				break;
			case 55:
				this.dismissTop();
				break;
			default:
				break;
			}
		} else if (widget instanceof ComponentBase) {
			Vector items = ((ComponentBase) widget).getItems();
			if (!items.isEmpty()) {
				// FINDS THE CHOSEN ENTRY BY offset AND MAKES IT CURRENT; A POSITIVE index TURNS
				// THE DELETE CHOICE INTO BOUNCE. SIZE 0 DROPS THE REPLY CHOICE FROM THE MENU.
				Object first = items.firstElement();
				if (first instanceof FileEntry) {
					String deleteLabel = Strings.trash;
					FileEntry selected = (FileEntry) first;

					for (int i = 0; i < AppState.getInstance().items.size(); ++i) {
						if (selected.offset == ((FileEntry) AppState.getInstance().items.elementAt(i)).offset) {
							AppState.getInstance().currentIndex = i;
							if (selected.index > 0) {
								deleteLabel = Strings.bounceMessage;
							}
						}
					}

					boolean noReply = selected.size == 0;
					this.attachDialog(DialogFactory.create(noReply ? new String[] { Strings.readMail, Strings.newMessage, deleteLabel, Strings.extractAttachments, Strings.deleteReadMessages, Strings.refreshList } : new String[] { Strings.readMail, Strings.newMessage, Strings.replyMessage, deleteLabel, Strings.extractAttachments, Strings.deleteReadMessages, Strings.refreshList }, 0, this, true));
				}
			}
		} else if (widget instanceof SelectionList) {
			String item = ((SelectionList) widget).getItem(((SelectionList) widget).getSelected());
			if (item.equals(Strings.readMail)) {
				// MARKS THE ENTRY READ: KIND 3 BECOMES 4, KIND 4 STAYS, ANY OTHER KIND BECOMES 1.
				if (state.getCurrent().kind == 3) {
					state.getCurrent().kind = 4;
				} else if (state.getCurrent().kind != 4) {
					state.getCurrent().kind = 1;
				}

				this.client.setSelection(MessageCodec.createLongPacket(state.getCurrent().offset), false);
				// AN EMPTY MAIL UNTIL THE ANSWER FILLS IT IN; THE WINDOW TAKES THE VERB MENU'S PLACE.
				AppState.getInstance().state = new SearchState();
				this.replaceDialog(new MailWindow(false, null, 0, 0, this.client));
			} else if (item.equals(Strings.newMessage)) {
				AppState.getInstance().state = null;
				AppState.getInstance().state = new SearchState();
				TitledWindow mailWindow = new MailWindow(true, null, 1, 0, this.client);
				mailWindow.setTitle(Strings.messageContent);
				mailWindow.dispatchDefault();
				this.replaceDialog(mailWindow);
			} else if (item.equals(Strings.replyMessage)) {
				AppState.getInstance().state = null;
				AppState.getInstance().state = new SearchState();
				TitledWindow mailWindow = new MailWindow(true, state.getCurrent().path, 1, 0, this.client);
				mailWindow.setTitle(Strings.messageContent);
				mailWindow.dispatchDefault();
				this.replaceDialog(mailWindow);
			} else if (!item.equals(Strings.trash) && !item.equals(Strings.bounceMessage)) {
				if (item.equals(Strings.deleteReadMessages)) {
					AlertWindow alert = new AlertWindow(Strings.unreadNotDeleted, 2);
					alert.addButton(new AlertButton(Strings.ok, this, 3));
					alert.addButton(new AlertButton(Strings.cancel, this, 2));
					alert.setDepth(0);
					this.replaceDialog(alert);
				} else if (item.equals(Strings.extractAttachments)) {
					AlertWindow alert = new AlertWindow(Strings.attachmentExtractionNote, 1);
					alert.addButton(new AlertButton(Strings.ok, this, 4));
					alert.setDepth(0);
					this.replaceDialog(alert);
				} else if (item.equals(Strings.refreshList)) {
					this.client.setSelection(MessageCodec.encodeTwoInts(state.flags, 20), false);
					this.detachDialog();
				}
			} else {
				// ENTRIES OF KIND 2 OR ABOVE GET AN EXTRA NOTE IN THE CONFIRMATION; YES SENDS
				// BUTTON 1, NO BUTTON 2.
				AlertWindow alert = new AlertWindow(Strings.confirmDeleteMessage + (state.getCurrent().kind < 2 ? "" : Strings.noAttachmentMessages), 2);
				alert.addButton(new AlertButton(Strings.no, this, 2));
				alert.addButton(new AlertButton(Strings.yes, this, 1));
				alert.setDepth(0);
				this.replaceDialog(alert);
			}
		}
	}

	@Override
	public Object[] expand(Object source) {
		// COPIES THE SHARED ITEMS IN ORDER SO LIST ROWS MATCH THE INDICES THAT currentIndex USES.
		Object[] result = new Object[AppState.getInstance().items.size()];

		for (int i = 0; i < AppState.getInstance().items.size(); ++i) {
			result[i] = AppState.getInstance().items.elementAt(i);
		}

		return result;
	}

	@Override
	public Image getIcon(Object entry) {
		// KINDS 0, 1, 3 AND 4 EACH HAVE AN ICON; KIND 2 AND ANY OTHER KIND GET NONE.
		return ((FileEntry) entry).kind == 0 ? this.newIcon : (((FileEntry) entry).kind == 1 ? this.openIcon : (((FileEntry) entry).kind == 3 ? this.answeredIcon : (((FileEntry) entry).kind == 4 ? this.forwardedIcon : null)));
	}

	@Override
	protected void onKeyHeld(long key) {
		// THE HIGH HALF OF key COUNTS REPEATS, SO THE MENU OPENS ON THE FIRST PRESS ONLY, WHILE
		// PAGING KEYS ACT ON EVERY REPEAT.
		int repeat = (int) (key >> 32);
		if (this.translateKey((int) key) == 9 || this.translateKey((int) key) == 8) {
			if (repeat == 0) {
				this.attachDialog(DialogFactory.create(new String[] { Strings.newMessage, Strings.refreshList }, 0, this, true));
			}
		} else if (this.translateKey((int) key) == 2) {
			this.onVisible(false);
		} else if (this.translateKey((int) key) == 5) {
			this.onVisible(true);
		}

	}

	@Override
	public void onVisible(boolean forward) {
		// PAGES ONLY WHEN NO DIALOG IS OPEN, AND NEVER BELOW 0 OR PAST savedIndex.
		if (this.getRootDialog() == null) {
			if (!forward) {
				if (AppState.getInstance().flags > 0) {
					this.client.setSelection(MessageCodec.encodeTwoInts(AppState.getInstance().flags - 1, 20), false);
				}
			} else if (AppState.getInstance().flags < AppState.getInstance().savedIndex) {
				this.client.setSelection(MessageCodec.encodeTwoInts(AppState.getInstance().flags + 1, 20), false);
			}

		}
	}

	@Override
	public String getText(Object entry) {
		return ((FileEntry) entry).name + ((FileEntry) entry).comment;
	}

	@Override
	public int getHeight(Object entry) {
		// THE RESULT DEPENDS ONLY ON WHETHER SIZE IS 0, THE SAME TEST THAT DROPS THE REPLY CHOICE.
		return ((FileEntry) entry).size == 0 ? '\uffff' : 16777215;
	}
}
