/*
 * SHOWS A PLAYER'S STORED ITEMS NEXT TO THE ITEMS THEY CARRY AND TURNS LIST ACTIONS, MENU CHOICES
 * AND BOUND BUTTONS INTO REQUESTS BUILT WITH MessageCodec AND SENT THROUGH THE GAME VIEW'S
 * setSelection. IN MODE 1 (GANG WAREHOUSE) A SELECTOR PICKS WHICH SPARE BUFFER FILLS THE LEFT
 * LIST, A FUNDS LABEL IS SHOWN, AND DONATE, UPDATE, WITHDRAW AND A PAGED ACCESS LOG BECOME
 * AVAILABLE. depotIndex AND pageIndex ARE SHARED BY THE HANDLERS AND TRAVEL IN THE OUTGOING
 * MESSAGES. THE DONATION AND LOG DIALOGS READ depotSlot, depotCount, entries AND pageCount, SO
 * THESE MUST BE SET BEFORE EITHER DIALOG IS BUILT.
 */
package unnamed;

public class DepotWindow extends TitledWindow implements ProgressHandler {
	public static final String GANG_FUNDS = Strings.gangFunds;
	public static final String DONATE = Strings.donate;
	public static final String UPDATE = Strings.update;
	public static final String WITHDRAW = Strings.withdraw;
	/**
	 * THE FUNDS LABEL TEXT IS BUILT ONCE, IN THE CONSTRUCTOR, FROM THIS VALUE; LATER CHANGES DO
	 * NOT REACH THE LABEL UNLESS ITS TEXT IS REWRITTEN.
	 */
	public long depotId;
	/**
	 * READ WHEN THE DONATION DIALOG IS BUILT; IT FOLLOWS THE GANG FUNDS TEXT IN THE INFO LINE.
	 */
	public int depotCount;
	/**
	 * READ WHEN THE DONATION DIALOG IS BUILT; IT FOLLOWS THE INGOT CONVERSION TEXT IN THE INFO
	 * LINE.
	 */
	public int depotSlot;
	/** INPUT FIELD FOR THE DONATION AMOUNT */
	BoxItem amountField;
	/** CURRENT PAGE OF THE LOG (5 ENTRIES ARE REQUESTED PER PAGE) */
	int pageIndex;
	/** TOTAL NUMBER OF LOG PAGES */
	public int pageCount;
	/** LOG ENTRIES SHOWN IN THE ENTRY DIALOG */
	public String[] entries;
	/**
	 * STORAGE LIST: IN GANG MODE ITS SOURCE IS THE SPARE BUFFER AT depotIndex, OTHERWISE THE
	 * PLAYER'S BACK TRACK.
	 */
	public ListBox leftList;
	/**
	 * CARRIED ITEMS, FED FROM THE PLAYER'S FRONT TRACK IN BOTH MODES.
	 */
	ListBox rightList;
	/** PLAYER WHOSE STORAGE IS SHOWN */
	private Ship player;
	/** GAME VIEW USED TO SEND REQUESTS */
	private GameView gameClient;
	/** WINDOW MODE: 1 = GANG WAREHOUSE, OTHERWISE PLAYER STORAGE */
	byte mode8;
	/** SELECTED WAREHOUSE INDEX */
	public byte depotIndex;
	/** WAREHOUSE SELECTOR, ONLY CREATED IN GANG MODE */
	SelectionList depotChoice;
	/** GANG FUNDS LABEL, ONLY CREATED IN GANG MODE */
	public TextItem infoLabel;

	public DepotWindow(Ship player, GameView gameClient, byte mode) {
		super(Strings.storagePlayer, false);
		this.typeName = "DepotWindow:wjck";
		this.leftList = null;
		this.player = player;
		this.gameClient = gameClient;
		this.mode8 = mode;
		// LISTS START JUST BELOW THE TITLE BAR; IN GANG MODE THE SELECTOR'S HEIGHT IS ADDED SO
		// THEY START UNDER IT.
		int listY = bottomBarHeight + 2;
		boolean wide = isWide();
		Selector counters = new Selector(player, true, true, true);
		// COUNTERS SIT ABOVE THE BUTTON BAR WITH AN 8 PIXEL GAP BELOW THEM AND 2 ABOVE THE
		// BUTTONS; THE LIST HEIGHTS ARE MEASURED DOWN TO THIS Y.
		int countersY = this.getHeight() - counters.getHeight() - 8 - buttonHeight - 2;
		counters.setX(15);
		counters.setY(countersY);
		int labelHeight;
		if (this.mode8 == 1) {
			this.setTitle(Strings.gangWarehouse);
			this.depotIndex = 0;
			this.depotChoice = new SelectionList(1, 0, new String[] {
				Strings.warehouseOne, Strings.warehouseTwo,
				Strings.tripleStorage });
			this.depotChoice.setListener(this);
			this.depotChoice.setX(8);
			this.depotChoice.setY(bottomBarHeight);
			this.depotChoice.setWidth(this.getPreferredWidth());
			this.depotChoice.setInteractive(true);
			this.depotChoice.setListener(this);
			this.addChild(this.depotChoice);
			listY += this.depotChoice.getHeight();
			this.infoLabel = new TextItem(GANG_FUNDS + ":" + this.depotId);
			this.infoLabel.setX(8);
			this.infoLabel.setWidth(this.getPreferredWidth());
			labelHeight = this.infoLabel.getHeight();
			// BOTH LISTS ARE BUILT WITH depotIndex 0, MATCHING THE SELECTOR'S INITIAL CHOICE; THE
			// RIGHT LIST ALSO OFFERS DONATE.
			this.leftList = new ListBox(player.getSpareBuffers()[this.depotIndex], new String[] {Strings.remove, Strings.view, Strings.finishing, UPDATE, WITHDRAW}, this);
			this.rightList = new ListBox(player.getFrontTrack(), new String[] {
				Strings.into, Strings.view, Strings.finishing, DONATE, UPDATE, WITHDRAW }, this);
			this.setLeftIcon(2);
			// BUTTON 96 OPENS THE DONATE, UPDATE AND WITHDRAW MENU; BUTTON 53 CLOSES THE OPEN
			// DIALOG. THE SAME KEY -7 IS BOUND AGAIN TO BUTTON 55 AT THE END OF THE CONSTRUCTOR.
			this.bindKey(-6, new AlertButton("", this, 96));
			this.bindKey(-7, new AlertButton("", this, 53));
		} else {
			this.leftList = new ListBox(player.getBackTrack(), new String[] {
				Strings.remove, Strings.view, Strings.finishing }, this);
			this.rightList = new ListBox(player.getFrontTrack(), new String[] {
				Strings.into, Strings.view, Strings.finishing }, this);
			// NO FUNDS LABEL IN PLAYER MODE, SO NO SPACE IS RESERVED FOR IT UNDER THE LEFT LIST.
			labelHeight = 0;
		}

		// SIDE BY SIDE: EACH LIST GETS HALF THE WIDTH LESS 18. EXAMPLE: WIDTH 240 GIVES TWO 102
		// PIXEL LISTS AT X 8 AND X 120. BOTH STOP labelHeight ABOVE THE COUNTERS SO THE FUNDS
		// LABEL FITS UNDER THE LEFT ONE.
		if (wide) {
			this.leftList.setX(8);
			this.leftList.setY(listY);
			this.leftList.setWidth(this.getWidth() / 2 - 10 - 8);
			this.leftList.setHeight(countersY - listY - 2 - labelHeight);
			this.rightList.setX(this.getWidth() / 2);
			this.rightList.setY(listY);
			this.rightList.setWidth(this.getWidth() / 2 - 10 - 8);
			this.rightList.setHeight(countersY - listY - 2 - labelHeight);
		} else {
			this.leftList.setX(15);
			this.leftList.setY(listY);
			this.leftList.setWidth(this.getWidth() - 30);
			this.leftList.setHeight(this.getHeight() / 2 - listY - 2 - labelHeight);
			this.addChild(new Separator(this.getHeight() / 2, this.getWidth()));
			this.rightList.setX(15);
			this.rightList.setY(this.getHeight() / 2 + 10);
			this.rightList.setWidth(this.getWidth() - 30);
			this.rightList.setHeight(counters.getY() - this.rightList.getY());
		}

		this.addChild(this.leftList);
		// THE FUNDS LABEL IS PLACED DIRECTLY UNDER THE LEFT LIST, IN THE SPACE LEFT BY SUBTRACTING
		// labelHeight ABOVE.
		int labelY = this.leftList.getHeight() + listY;
		if (this.mode8 == 1) {
			this.infoLabel.setY(labelY);
			this.addChild(this.infoLabel);
			int labelBottom = labelY + this.infoLabel.getHeight();
		}

		this.addChild(this.rightList);
		this.addChild(counters);
		// BUTTON 55 TOGGLES THE FOCUSED LIST'S TOOLTIP WHILE THE DRAGGER IS IN STATE 1, OTHERWISE
		// DISMISSES THE WINDOW.
		this.bindKey(-7, new AlertButton("", this, 55));
	}

	/**
	 * BUILDS THE DONATION DIALOG SIZED TO ITS CONTENT: HEIGHT STARTS AT TITLE BAR PLUS 8 PLUS
	 * BUTTON HEIGHT AND GROWS BY TWO MARGINS, BOTH TEXT HEIGHTS AND THE FIELD. MARGIN IS 1/50 OF
	 * THE WINDOW HEIGHT, SO 300 GIVES 6. THE FIELD IS KEPT IN amountField SO BUTTON 99 CAN READ
	 * IT; BUTTON 51 CLOSES WITHOUT SENDING.
	 */
	private Window createAmountDialog() {
		int dialogHeight = bottomBarHeight + 8 + buttonHeight;
		int margin = this.getHeight() / 50;
		int padding = this.getWidth() / 30;
		TitledWindow dialog = new TitledWindow(Strings.gangDonations);
		dialog.setDepth(3);
		dialog.setWidth(this.getWidth() * 2 / 3);
		// TWO THIRDS OF THE WINDOW WIDE AND CENTRED; THE VERTICAL CENTRE IS SET ONLY AFTER THE
		// HEIGHT IS KNOWN.
		dialog.setX((this.getWidth() - dialog.getWidth()) / 2);
		TextItem infoText = new TextItem(Strings.goldIngotConversion + this.depotSlot + Strings.gangFundsAnd + this.depotCount + Strings.personalContribution);
		infoText.setWidth(dialog.getPreferredWidth());
		infoText.setX(8);
		infoText.setY(bottomBarHeight + margin);
		dialogHeight += margin * 2 + infoText.getHeight();
		TextItem promptText = new TextItem(Strings.enterIngotQuantity);
		promptText.setWidth(dialog.getPreferredWidth());
		promptText.setX(8);
		promptText.setY(bottomBarHeight + margin + infoText.getHeight());
		dialogHeight += promptText.getHeight();
		dialog.addChild(infoText);
		dialog.addChild(promptText);
		this.amountField = new BoxItem("", 20, dialog.getPreferredWidth() - padding * 2, this.gameClient);
		this.amountField.applyFlags(new int[] {2 });
		this.amountField.setX(8);
		this.amountField.setY(margin + promptText.getHeight() + bottomBarHeight + infoText.getHeight());
		dialogHeight += this.amountField.getHeight();
		dialog.addChild(this.amountField);
		dialog.setHeight(dialogHeight);
		dialog.setY((this.getHeight() - dialog.getHeight()) / 2);
		dialog.bindKey(-7, new AlertButton("", this, 51));
		dialog.bindKey(-6, new AlertButton("", this, 99));
		dialog.dispatchDefault();
		return dialog;
	}

	/**
	 * BUILDS THE FULL-SIZE ACCESS LOG FOR THE CURRENT PAGE. entries MUST BE SET FIRST; A NULL
	 * ARRAY THROWS. BUTTONS 98 AND 97 STEP TO THE PREVIOUS AND NEXT PAGE, 51 CLOSES.
	 */
	public Window createEntryDialog() {
		TitledWindow dialog = new TitledWindow(Strings.accessLog);
		dialog.setLeftIcon(-1);
		dialog.setDepth(3);
		dialog.setWidth(this.getWidth());
		dialog.setHeight(this.getHeight());
		Separator separator = new Separator(0, dialog.getWidth());
		// PAGE LABEL IS ONE-BASED: pageIndex 1 OF 4 READS "< 2/4 >", CENTRED 8 PIXELS ABOVE THE
		// BOTTOM.
		TextItem pageLabel = new TextItem("< " + (this.pageIndex + 1) + "/" + this.pageCount + " >");
		pageLabel.setWidth(Theme.font.measureWidth("< " + (this.pageIndex + 1) + "/" + this.pageCount + " >"));
		pageLabel.setX((dialog.getPreferredWidth() - pageLabel.getWidth()) / 2);
		pageLabel.setY(dialog.getHeight() - 8 - pageLabel.getHeight());
		dialog.addChild(pageLabel);
		Panel panel = new Panel(8, bottomBarHeight, dialog.getPreferredWidth() - 8, dialog.getPreferredHeight() - buttonHeight);
		CursorList[] lines = new CursorList[this.entries.length];
		int y = 0;

		for (int i = 0; i < lines.length; ++i) {
			// NULL OR EMPTY ENTRIES ARE SKIPPED. A SEPARATOR FOLLOWS EVERY SHOWN ENTRY EXCEPT ONE
			// AT THE LAST ARRAY INDEX, SO IF THE LAST SLOT IS EMPTY THE LAST SHOWN ENTRY STILL
			// GETS ONE.
			if (this.entries[i] != null && this.entries[i].length() > 0) {
				lines[i] = new CursorList(panel.getWidth(), panel.getHeight() - 2, this.entries[i], 16777215);
				lines[i].setY(y);
				panel.addChild(lines[i]);
				y += lines[i].getHeight();
				if (i < lines.length - 1) {
					panel.addChild(new Separator(y, panel.getWidth()));
					y += separator.getBarHeight();
				}
			}
		}

		dialog.addChild(panel);
		dialog.bindKey(-7, new AlertButton("", this, 51));
		dialog.bindKey(-3, new AlertButton("", this, 98));
		dialog.bindKey(-4, new AlertButton("", this, 97));
		dialog.dispatchDefault();
		dialog.layout();
		// CONTENT HEIGHT IS SET AFTER LAYOUT FROM THE STACKED y SO THE PANEL CAN SCROLL OVER ALL
		// ENTRIES.
		panel.setContentHeight(y, true);
		return dialog;
	}

	@Override
	public String getLabel(LinkRef frame) {
		return null;
	}

	@Override
	public void onFocus(Widget widget) {
		// CHECKED BEFORE THE GENERAL SelectionList BRANCH SO A WAREHOUSE CHANGE IS NOT TAKEN AS A
		// MENU CHOICE; THE LOG RESTARTS AT PAGE 0.
		if (widget == this.depotChoice) {
			this.depotIndex = (byte) this.depotChoice.getSelected();
			this.leftList.setSource(this.player.getSpareBuffers()[this.depotIndex]);
			this.pageIndex = 0;
		} else if (widget instanceof AlertButton) {
			switch (((AlertButton) widget).getId()) {
			case 51:
				this.detachDialog();
				break;
			case 53:
				this.detachDialog();
				break;
			case 55:
				// BUTTON 55 TOGGLES THE FOCUSED LIST'S TOOLTIP WHILE THE DRAGGER IS IN STATE 1,
				// OTHERWISE DISMISSES THE WINDOW.
				if (this.dragger.getState() == 1) {
					if (this.getFocus() == this.leftList) {
						this.leftList.toggleTooltip();
					} else {
						this.rightList.toggleTooltip();
					}
				} else {
					this.dismissTop();
				}
				break;
			case 96:
				this.attachDialog(DialogFactory.create(new String[] { DONATE, UPDATE, WITHDRAW }, 0, this, true));
				break;
			case 97:
				// NEXT PAGE, STOPPING AT THE LAST; ASKS FOR 5 ENTRIES FROM OFFSET pageIndex * 5,
				// SO PAGE 2 STARTS AT 10.
				if (this.pageIndex < this.pageCount - 1) {
					++this.pageIndex;
					this.gameClient.setSelection(MessageCodec.encodeByteTwoInts(this.depotIndex, this.pageIndex * 5, 5), false);
				}
				break;
			case 98:
				// PREVIOUS PAGE, STOPPING AT 0, WITH THE SAME OFFSET RULE.
				if (this.pageIndex > 0) {
					--this.pageIndex;
					this.gameClient.setSelection(MessageCodec.encodeByteTwoInts(this.depotIndex, this.pageIndex * 5, 5), false);
				}
				break;
			case 99:
				// EMPTY TEXT SENDS NOTHING, BUT THE DIALOG CLOSES EITHER WAY. TEXT THAT IS NOT A
				// WHOLE NUMBER MAKES Long.parseLong THROW BEFORE THE DIALOG CLOSES.
				if (this.amountField != null) {
					String text = this.amountField.getText();
					if (text != null && text.length() > 0) {
						this.gameClient.setSelection(MessageCodec.buildByteLongIntPacket((byte) 0, Long.parseLong(text), 0), false);
					}
				}

				this.detachDialog();
				break;
			default:
				break;
			}
		} else if (widget instanceof SelectionList) {
			SelectionList list = (SelectionList) widget;
			String item = list.getItem(list.getSelected());
			if (item.equals(DONATE)) {
				this.attachDialog(this.createAmountDialog());
			} else if (item.equals(UPDATE)) {
				this.gameClient.setSelection(MessageCodec.buildFrameS(), false);
			} else if (item.equals(WITHDRAW)) {
				// WITHDRAW SENDS THE DEPOT INDEX, THE PAGE INDEX AS IT IS, AND 5.
				this.gameClient.setSelection(MessageCodec.encodeByteTwoInts(this.depotIndex, this.pageIndex, 5), false);
			}
		}
	}

	@Override
	public void applyTo(Selection selection, int index, String action, int extra) {
		if (action.equals(Strings.remove)) {
			this.getDragger().reset();
			if (this.mode8 == 1) {
				this.gameClient.setSelection(MessageCodec.encodeByteInt(this.depotIndex, index), false);
			} else {
				this.gameClient.setSelection(MessageCodec.createExtIntMessage(index), false);
			}
		} else if (action.equals(Strings.into)) {
			this.getDragger().reset();
			if (this.mode8 == 1) {
				this.gameClient.setSelection(MessageCodec.encodeByteAndInt(this.depotIndex, index), false);
			} else {
				this.gameClient.setSelection(MessageCodec.createAltIntMessage(index), false);
			}
		} else if (action.equals(Strings.view)) {
			if (this.getRootFrame().getFocus() == this.leftList) {
				this.leftList.toggleTooltip();
			} else {
				this.rightList.toggleTooltip();
			}
		} else if (action.equals(Strings.finishing)) {
			// FINISHING FROM THE LEFT LIST USES A MODE-SPECIFIC MESSAGE; FROM THE RIGHT LIST IT
			// SENDS BYTE 1 IN BOTH MODES. THE DRAGGER IS RESET AFTERWARDS IN EITHER CASE.
			if (this.getRootFrame().getFocus() == this.leftList) {
				if (this.mode8 == 1) {
					this.gameClient.setSelection(MessageCodec.encodeByte3(this.depotIndex), false);
				} else {
					this.gameClient.setSelection(MessageCodec.createMarkerPacket(), false);
				}
			} else {
				this.gameClient.setSelection(MessageCodec.encodeByteValue((byte) 1), false);
			}

			this.getDragger().reset();
		} else if (action.equals(DONATE)) {
			this.attachDialog(this.createAmountDialog());
		} else if (action.equals(UPDATE)) {
			this.gameClient.setSelection(MessageCodec.buildFrameS(), false);
		} else if (action.equals(WITHDRAW)) {
			this.gameClient.setSelection(MessageCodec.encodeByteTwoInts(this.depotIndex, this.pageIndex, 5), false);
		}
	}

	@Override
	public Object getValue(LinkRef frame) {
		Account object = ItemRegistry.instance.getById(frame.id);
		if (object == null || frame.id == -1L) {
			object = null;
		} else if (EntryCache.infoCache.get(object) == null) {
			this.gameClient.setSelection(MessageCodec.createLongMessage(object.getId()), false);
		}

		return object;
	}

	@Override
	protected void onKeyHeld(long key) {
		// ONLY THE FIRST PRESS IS HANDLED; A NONZERO HIGH HALF OF key IS IGNORED.
		if (key >> 32 == 0L) {
			if (this.mode8 == 1) {
				int selected = this.depotChoice.getSelected();
				// KEYS 2 AND 5 MOVE THE WAREHOUSE SELECTION DOWN OR UP WITHIN THE LIST'S BOUNDS,
				// SWITCHING THE LEFT LIST AND RESTARTING THE LOG AT PAGE 0. AT AN END NOTHING
				// CHANGES.
				if (this.translateKey((int) key) == 2) {
					if (selected > 0) {
						--selected;
						this.depotIndex = (byte) selected;
						this.leftList.setSource(this.player.getSpareBuffers()[selected]);
						this.pageIndex = 0;
					}
				} else if (this.translateKey((int) key) == 5) {
					if (selected < this.depotChoice.getItems().length - 1) {
						++selected;
						this.depotIndex = (byte) selected;
						this.leftList.setSource(this.player.getSpareBuffers()[selected]);
						this.pageIndex = 0;
					}
				}

				this.depotChoice.setSelected(selected);
			}
		}
	}

	@Override
	public boolean isValid(LinkRef frame) {
		Account object = ItemRegistry.instance.getById(frame.id);
		if (object instanceof Gem) {
			if (!((Gem) object).isAvailable() || ((Gem) object).getRange() == 0) {
				return true;
			}
		} else if (object instanceof ToolItem) {
			if (this.player.getLevel() < ((ToolItem) object).getLevel()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Image getIcon(LinkRef frame) {
		return null;
	}
}
