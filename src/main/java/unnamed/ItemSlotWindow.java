/*
 * Shows one item's socket slots above or beside the player's front-track grid, and turns choices
 * in either place into packets sent through the GameView. setItems fills the slot rows and
 * rebuilds the grid's verbs: one mount verb per slot, plus View. applyTo passes a chosen mount
 * verb to showItemMenu, which either sends the mount packet at once or asks before overwriting.
 * onFocus handles slot clicks, the confirm buttons and the reply from the remove menu. slotIndex
 * and actionIndex carry the pending slot and grid index from that first step to the later button
 * or menu event.
 */
package unnamed;

public class ItemSlotWindow extends TitledWindow implements ProgressHandler {
    FocusListener listener;
    SingleArticleView[] slots;
    ListBox list = null;
    /**
     * Id of the item whose slots are shown. setItems sets it, and every mount or remove packet
     * sends it as the leading long.
     */
    private long currentId = 0L;
    /**
     * Written by the opener before display, and sent as the short in the remove packet.
     */
    public int chosenIndex = 0;
    private int slotIndex = 0;
    /**
     * After a slot click this holds the slot index, or -1 if the clicked view is not a slot. After
     * showItemMenu it holds the grid index.
     */
    private int actionIndex = 0;
    public int pendingCount = 0;
    private GameView session;
    SingleArticleView titleSlot;
    Panel panel;
    TextItem label;

    public ItemSlotWindow(Ship player, String title, GameView selection) {
        super(title);
        this.session = selection;
        this.name = title;
        this.typeName = "InsetWindow";

        // Narrow screens stack the title row, slot panel and list vertically. Wide screens put the
        // slot panel on the left half and the list on the right half.
        boolean isWide = this.isWide();

        int halfWidth = this.getWidth() / 2;
        int contentTop = TitledWindow.bottomBarHeight;
        // The title row takes id -1 and cannot gain focus. setItems later gives it the real id and
        // display name.
        this.titleSlot = new SingleArticleView(-1L, 0, this, 0, selection);
        this.titleSlot.setY(contentTop);
        this.titleSlot.setX(10);
        this.titleSlot.setText2(Strings.equipmentToBeMounted);
        this.titleSlot.focusable = false;
        this.addChild(this.titleSlot);

        // 分割线
        int lineY = this.titleSlot.getHeight() + contentTop;
        this.addChild(new Separator(lineY, this.getWidth()));
        int panelY = lineY + 10;
        if (!isWide) {
            // The panel is three title rows tall, so three slots fit before setItems' content
            // height makes it scroll.
            this.panel = new Panel(8, panelY, this.getPreferredWidth(), this.titleSlot.getHeight() * 3);
        } else {
            this.panel = new Panel(8, panelY, this.getPreferredWidth() / 2, this.titleSlot.getHeight() * 3);
        }

        int panelHeight = this.titleSlot.getHeight() * 3;
        // This label stays hidden until setItems finds a slotSize below 1.
        this.label = new TextItem(Strings.noGroove);
        this.label.setY(0);
        this.label.setX(10);
        this.label.setWidth(this.getPreferredWidth() / 2 - 20);
        this.label.setVisible(false);
        this.panel.addChild(this.label);

        // From here panelY is the y just below the panel. Only the narrow layout uses it, for the
        // separator and the list's top.
        panelY += panelHeight;

        this.addChild(this.panel);
        if (!isWide) {
            this.addChild(new Separator(panelY, this.getWidth()));
            panelY += 8;
        }

        String[] action = new String[]{Strings.view};
        Selector counters = new Selector(player, true, false, false);
        counters.setX(15);
        // The counters sit above the button bar, measured from the GameView's height rather than
        // this window's.
        counters.setY(selection.getHeight() - counters.getHeight() - 8 - buttonHeight);
        // The list starts with View in all three verb arrays, and setItems replaces them once the
        // slot count is known.
        this.list = new ListBox(player.getFrontTrack(), action, action, action, this, null);
        if (!isWide) {
            this.list.setX(15);
            this.list.setY(panelY);
            this.list.setWidth(this.getWidth() - 30);
            // In the narrow layout the list fills the gap between the panel and the counters.
            this.list.setHeight(counters.getY() - panelY);
        } else {
            this.list.setX(halfWidth + 8);
            this.list.setY(this.titleSlot.getY() + this.titleSlot.getHeight() + 8);
            this.list.setWidth(this.getPreferredWidth() / 2 - 15);
            this.list.setHeight(this.getPreferredHeight() - this.titleSlot.getY() - this.titleSlot.getHeight() - 8);
        }

        this.addChild(this.list);
        int listBottom = this.list.getHeight() + panelY;
        this.addChild(counters);
        this.setLeftIcon(2);
        // Key -7 raises button id 55, which onFocus handles by clearing dragger state 1 or else
        // dismissing the window.
        this.bindKey(-7, new AlertButton("", this, 55));
        this.dispatchDefault();
    }

    @Override
    public String getLabel(LinkRef frame) {
        return null;
    }

    /**
     * The first call makes one SingleArticleView per itemIds entry, stacked downward from the
     * label's y. Later calls reuse those views and update only the first slotSize entries, so
     * slotSize must not exceed the count made on the first call.
     */
    public void setItems(long id, byte slotSize, long[] itemIds, String[] names) {
        currentId = id;
        Account existingObject = ItemRegistry.instance.getById(id);
        titleSlot.objectId = id;
        if (existingObject != null) {
            titleSlot.setText2(existingObject.getDisplayName());
        }

        label.setVisible(slotSize < 1);
        if (slots == null) {
            slots = new SingleArticleView[itemIds.length];
            int currentY = label.getY();

            for (int i = 0; i < slots.length; ++i) {
                slots[i] = new SingleArticleView(itemIds[i], 0, this, 0, session);
                slots[i].setY(currentY);
                slots[i].setX(10);

                // Example: itemIds {5, -1} with names[0] "Ruby" labels slot 1 as "Ruby" +
                // slotNumberPrefix + "1" and slot 2 as emptySlot + "2".
                if (itemIds[i] != -1L) {
                    slots[i].setText2(names[i] + Strings.slotNumberPrefix + (i + 1));
                } else {
                    slots[i].setText2(Strings.emptySlot + (i + 1));
                }

                slots[i].autoRefresh = false;
                this.panel.addChild(slots[i]);
                currentY += slots[i].getHeight();
            }
        } else {
            for (int i = 0; i < slotSize; ++i) {
                slots[i].objectId = itemIds[i];
                if (itemIds[i] != -1L) {
                    slots[i].setText2(names[i] + Strings.slotNumberPrefix + (i + 1));
                } else {
                    slots[i].setText2(Strings.emptySlot + (i + 1));
                }
                slots[i].setVisible(true);
            }
        }
        layout();

        // The content height is one title-row height per slot, which lets the panel scroll beyond
        // its three visible rows.
        this.panel.setContentHeight(itemIds.length * this.titleSlot.getHeight(), true);
        String[] viewActions = new String[]{Strings.view};
        // With three slots this becomes [mountedToGroove+"1", mountedToGroove+"2",
        // mountedToGroove+"3", view]. applyTo matches these by prefix.
        String[] slotActions = new String[itemIds.length + 1];

        for (int i = 1; i <= itemIds.length; i++) {
            slotActions[i - 1] = Strings.mountedToGroove + i;
        }

        slotActions[itemIds.length] = Strings.view;
        // Only the default verbs carry the mount choices; unit and object rows keep View alone.
        this.list.defaultActions = slotActions;
        this.list.unitActions = viewActions;
        this.list.objectActions = viewActions;
    }

    @Override
    public void onFocus(Widget command) {
        System.out.println("actionPerformed");
        if (command instanceof SingleArticleView) {
            SingleArticleView clicked = (SingleArticleView) command;
            // Starts at -1 so that a view that is not a slot leaves no stale index behind.
            this.actionIndex = -1;

            for (int i = 0; i < this.slots.length; ++i) {
                if (clicked == this.slots[i]) {
                    this.actionIndex = i;
                    break;
                }
            }
            // Opens the remove menu. Its reply comes back to this method as a SelectionList.
            this.attachDialog(DialogFactory.createChoice(new String[]{Strings.remove3}, 0, this, true));
        } else if (command instanceof AlertButton) {
            switch (((AlertButton) command).getId()) {
                case 8:
                    // Button 8 is OK on the overwrite confirm. It sends the mount with the slot
                    // and grid index that showItemMenu saved.
                    session.setSelection(MessageCodec.buildLongByteShortPacket(this.currentId, (byte) this.slotIndex, (short) this.actionIndex), false);
                    detachDialog();
                    return;
                case 53:
                    this.detachDialog();
                    return;
                case 55:
                    // The first key press only ends dragger state 1 and refreshes the list
                    // tooltip. A press outside that state dismisses the window.
                    if (this.dragger.getState() == 1) {
                        this.dragger.setState(0);
                        this.list.refreshTooltip();
                        return;
                    }

                    this.dismissTop();
                    return;
                default:
            }
        } else {
            if (!(command instanceof SelectionList)) {
                return;
            }
            if (((SelectionList) command).getItem(((SelectionList)
                    command).getSelected()).equals(Strings.remove3)) {
                // The remove packet carries the item id, the clicked slot and chosenIndex, and
                // uses a different encoder from the mount packet.
                session.setSelection(MessageCodec.encodeLongByteShort(this.currentId, (byte) this.actionIndex, (short) this.chosenIndex), false);
            }
            this.detachDialog();
        }
    }

    public void setListener(FocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTo(Selection articles, int index, String verb, int slotOrQty) {
        Account existingObject = ItemRegistry.instance.getById(articles.getFrames()[index].id);
        if (existingObject != null) {
            if (verb.equals(Strings.view)) {
                this.list.toggleTooltip();
            } else if (verb.startsWith(Strings.mountedToGroove)) {
                this.showItemMenu(existingObject, (byte) slotOrQty, (short) index);
            }
        }
    }

    public void showItemMenu(Account existingObject, byte slotIdx, short gridIndex) {
        // Only items whose mode is 1 can be mounted; any other item gets the selectGem alert. An
        // empty slot (-1) is filled at once and the dragger is reset. A filled slot stores the
        // slot and grid index and asks first, with Cancel as 53 and OK as 8.
        if (existingObject.getMode() == 1) {
            if (this.slots[slotIdx].objectId == -1L) {
                session.setSelection(MessageCodec.buildLongByteShortPacket(this.currentId, slotIdx, gridIndex), false);
                this.getDragger().reset();
            } else {
                this.slotIndex = slotIdx;
                this.actionIndex = gridIndex;
                AlertWindow confirm = new AlertWindow(Strings.mosaicOverwriteQuestion, 2);
                confirm.addButton(new AlertButton(Strings.cancel, this, 53));
                confirm.addButton(new AlertButton(Strings.ok, this, 8));
                confirm.setDepth(0);
                this.attachDialog(confirm);
            }
        } else {
            this.replaceDialog(new AlertWindow(Strings.selectGem, true));
        }
    }

    @Override
    public Object getValue(LinkRef item) {
        Account found = ItemRegistry.instance.getById(item.id);
        if (found != null && item.id != -1L) {
            if (EntryCache.infoCache.get(found) == null) {
                session.setSelection(MessageCodec.createLongMessage(found.getId()), false);
            }
        } else {
            found = null;
        }
        return found;
    }

    @Override
    public boolean isValid(LinkRef item) {
        return ItemRegistry.instance.getById(item.id).getMode() != 1;
    }

    @Override
    public Image getIcon(LinkRef item) {
        return null;
    }

}
