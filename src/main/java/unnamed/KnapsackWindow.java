/*
 * Builds the backpack window and carries out every verb chosen on its grid or its equipment cells.
 * The constructor picks a layout from the mode and screen width, then builds the ListBox with that
 * mode's three verb arrays and this window as its handler. Grid verbs reach applyTo, while cell
 * clicks, confirm buttons and menu replies reach onFocus. Most actions end in a packet sent
 * through session.setSelection. Others hand off to the listener with a button id, to an
 * ItemSlotWindow for socketing, or to static fields of other windows. selected and dirty carry the
 * shortcut choice through to assignSlot.
 */
package unnamed;

/**
 * Backpack window. The slots argument (kept in mode10) selects layout and verbs. Modes 1, 3 and 5
 * show only the grid. 0, 2 and 6 also show the nine equipment cells. Other values leave all verb
 * arrays null. Mode 0 titled Strings.repair is the Merchant's repair bag: its items and worn items
 * offer Repair and View.
 */
public class KnapsackWindow extends TitledWindow implements ProgressHandler {
    /**
     * Set through setScene. The Set verb in applyTo uses it.
     */
    SlotWindow scene;
    FocusListener listener;
    /**
     * The item picked with the Shortcuts verb, which assignSlot reads after the slot menu answers.
     */
    private Account selected;
    /**
     * Passed to HotbarStore.save whenever a hotbar slot or marker changes; set through setDirty.
     */
    private boolean dirty;
    ListBox list = null;
    /**
     * onFocus reads this to pick the verbs for a clicked cell and the behaviour of the -7 key.
     */
    private int mode10 = 0;
    /**
     * Used both as a verb in the mode-0 lists and in the cell menus; either way it sends the item
     * id through buildFrameTWithLong.
     */
    final String exitLabel = Strings.inTop;
    private Ship player;
    private GameView session;
    SingleArticleView[] cells;

    public KnapsackWindow(Ship player, String label, int slots, GameView selection) {
        super(label, 2, 1);
        this.typeName = "KnapsackWindow";

        boolean isWide = this.isWide();

        String[] extraAction;
        String[] target;
        String[] defaultAction;
        Panel column;
        int initialX;

        this.player = player;
        this.mode10 = slots;
        this.session = selection;

        //先画上面 工具栏/title
        if (label == null || label.equals(Strings.backpack)) {
            this.setTitle(Strings.backpackSpaced + player.getFrontTrack().getUsedCount() + "/" + player.getFrontTrack().getFrames().length + ")");
        } else {
            this.setTitle(label);
        }
        int contentTop = KnapsackWindow.bottomBarHeight;
        int cell = ListBox.cellWidth;
        int half = this.getWidth() / 2;

        // The archive modes show only the grid. isWide is forced false for them so the list lands
        // in the scrolling column.
        boolean archive = (slots == 1 || slots == 3 || slots == 5);

        // 画下面的金额
        Selector counters = new Selector(player, true, true, true);
        counters.setX(8);
        counters.setY(this.getHeight() - counters.getHeight() - 8 - buttonHeight);

        // 包裹形态面板
        if (archive) {
            // In archive modes the list starts at the column's top, since no cells sit above it.
            column = new Panel(8, KnapsackWindow.bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight() - counters.getHeight() - 2);
            initialX = 0;
            isWide = false;
        } else {
            this.cells = new SingleArticleView[9];

            for (byte cellIndex = 0; cellIndex < 9; ++cellIndex) {
                // Each cell gets its own index. onFocus later finds the clicked cell again through
                // the menu's width field.
                this.cells[cellIndex] = new SingleArticleView(cellIndex, slots, this, cellIndex + 100, selection);
            }

            // The first four entries fill the left column at rows 0 to 3, the fifth sits at the
            // top middle, and the last four fill the right column. With cell = 40 the x values are
            // 8, 68 and 128.
            byte[] order = new byte[]{0, 3, 5, 7, 1, 2, 4, 6, 8};
            PlayPropertyPanel property = new PlayPropertyPanel(player);

            if (!isWide) {
                column = new Panel(8, KnapsackWindow.bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight() - counters.getHeight() - 2);
                for (int i = 0; i < order.length; i++) {
                    if (i < 4) {
                        this.cells[order[i]].setX(8);
                        this.cells[order[i]].setY(i * cell);
                    } else if (i == 4) {
                        this.cells[order[i]].setX(cell * 3 / 2 + 8);
                        this.cells[order[i]].setY(0);
                    } else {
                        this.cells[order[i]].setX(cell * 3 + 8);
                        this.cells[order[i]].setY((i - 5) * cell);
                    }

                    // Positions go to cells[order[i]] while cells[i] is added. As i runs from 0 to
                    // 8, each cell is still added exactly once.
                    column.addChild(this.cells[i]);
                }
                property.setX(cell * 4 + 8 + 5);
                property.setY(0);
                column.addChild(property);

                // The first Separator argument is a y here, just below the four cell rows.
                // initialX holds the list's top y: the separator's y plus its height.
                int splitter_x = cell * 4 + 2;
                Separator splitter = new Separator(splitter_x, this.getWidth());
                initialX = splitter_x + splitter.getHeight();
                column.addChild(splitter);

                int card_x;
                card_x = 8 + cell;
                if (isWide) {
                    card_x += 20;
                }
                ItemCard card = new ItemCard(player, card_x, 0, cell * 2, cell * 4);
                column.addChild(card);
            } else {
                // The wide layout has no scroll column. Cells, property panel and card go straight
                // onto the window, shifted 20 px right and down by contentTop, and the list takes
                // the right half.
                column = null;

                for (int i = 0; i < order.length; i++) {
                    if (i < 4) {
                        this.cells[order[i]].setX(8 + 20);
                        this.cells[order[i]].setY(i * cell + contentTop);
                    } else if (i == 4) {
                        this.cells[order[i]].setX(cell * 3 / 2 + 8 + 20);
                        this.cells[order[i]].setY(contentTop);
                    } else {
                        this.cells[order[i]].setX(cell * 3 + 8 + 20);
                        this.cells[order[i]].setY((i - 5) * cell + contentTop);
                    }

                    this.addChild(this.cells[i]);
                }
                property.setX(cell * 4 + 8 + 25);
                property.setY(contentTop + 5);
                this.addChild(property);

                int card_x;
                card_x = 8 + cell;
                if (isWide) {
                    card_x += 20;
                }
                ItemCard card = new ItemCard(player, card_x, contentTop, cell * 2, cell * 4);
                this.addChild(card);

                initialX = contentTop;
            }
        }

        // Each branch fills defaultAction, extraAction and target, which go to ListBox in that
        // order. Modes outside 0, 1, 2, 3, 5 and 6 leave all three null.
        if (slots == 0 && Strings.repair.equals(label)) {
            // The Merchant's repair bag offers Repair on every item.
            target = new String[]{Strings.repair, Strings.view};
            extraAction = target;
            defaultAction = target;
        } else if (slots == 0) {
            String[] defaults = new String[]{Strings.view, Strings.discard, Strings.finishing};
            String[] direct = new String[]{Strings.equipment, Strings.view, Strings.discard, Strings.mosaic, Strings.finishing, this.exitLabel};
            target = new String[]{Strings.use, Strings.shortcuts, Strings.view, Strings.discard, Strings.finishing};
            defaultAction = defaults;
            extraAction = direct;
        } else if (slots == 1) {
            extraAction = new String[]{Strings.view};
            target = new String[]{Strings.set, Strings.view};
            defaultAction = extraAction;
        } else if (slots == 2) {
            target = new String[]{Strings.insert, Strings.view};
            extraAction = target;
            defaultAction = target;
        } else if (slots == 5) {
            target = new String[]{Strings.add, Strings.view};
            extraAction = target;
            defaultAction = target;
        } else if (slots == 3) {
            target = new String[]{Strings.auction4, Strings.view, Strings.finishing};
            extraAction = target;
            defaultAction = target;
        } else if (slots == 6) {
            target = new String[]{Strings.fusionMagic, Strings.view, Strings.finishing};
            extraAction = target;
            defaultAction = target;
        } else {
            target = null;
            extraAction = null;
            defaultAction = null;
        }

        this.list = new ListBox(player.getFrontTrack(), defaultAction, extraAction, target, this, player);

        // Only the ordinary mode-0 bag sets addTargetAction. Mode 1 limits the list to a single
        // action with no extras.
        if (slots == 0 && !Strings.repair.equals(label)) {
            this.list.addTargetAction = true;
        } else if (slots == 1) {
            this.list.singleAction = true;
            this.list.allowExtras = false;
        }

        if (!isWide) {
            this.list.setX(8);
            this.list.setY(initialX);
            this.list.setWidth(this.getPreferredWidth() - 15);
            this.list.setHeight(column.getPreferredHeight() - this.list.getY() - 2);

            // The list is kept at least four rows tall even when the column is short.
            if (this.list.getRows() < 4) {
                this.list.setHeightInCells(4);
            }

            column.addChild(this.list);
            this.addChild(column);
            // The column's content height ends at the list's bottom, so the column scrolls to
            // reach the last row.
            column.setContentHeight(this.list.getY() + this.list.getHeight(), true);
        } else {
            this.list.setX(half + 8);
            this.list.setY(contentTop);
            this.list.setWidth(this.getPreferredWidth() / 2 - 15);
            this.list.setHeight(this.getPreferredHeight() - contentTop);
            this.addChild(this.list);
        }
        this.addChild(counters);
        this.setLeftIcon(2);
        this.bindKey(-7, new AlertButton("", this, 55));
        this.layout();
        // Focus goes to the list when it can take it; otherwise to the window's default.
        if (this.list.isFocusable()) {
            this.setActive(this.list);
        } else {
            this.dispatchDefault();
        }
    }

    /**
     * Clears dragger state and refreshes the tooltip of whatever has focus. The -7 key calls it
     * while the dragger is in state 1, and the Mosaic verb calls it after opening the slot window.
     */
    public void activateSelected() {
        this.dragger.setState(0);
        if (this.getFocus() instanceof ListBox) {
            ((ListBox) this.getFocus()).refreshTooltip();
        } else if (this.getFocus() instanceof SingleArticleView) {
            ((SingleArticleView) this.getFocus()).updateTooltip();
        }
    }

    @Override
    public String getLabel(LinkRef item) {
        return null;
    }

    @Override
    public void onFocus(Widget command) {
        if (command instanceof SingleArticleView) {
            // Clicks on empty cells are ignored.
            if (((SingleArticleView) command).getArticle() == null) {
                return;
            }

            //卸货
            if (mode10 == 2) {
                this.attachDialog(DialogFactory.createChoice(new String[]{Strings.insert, Strings.view, this.exitLabel}, ((SingleArticleView) command).index, this, true));
            } else if (Strings.repair.equals(this.title)) {
                // In the repair bag a worn item is repaired instead of unloaded.
                this.attachDialog(DialogFactory.createChoice(new String[]{Strings.repair, Strings.view}, ((SingleArticleView) command).index, this, true));
            } else {
                this.attachDialog(DialogFactory.createChoice(new String[]{Strings.unload, Strings.view, this.exitLabel}, ((SingleArticleView) command).index, this, true));

            }
        } else if (command instanceof AlertButton) {
            switch (((AlertButton) command).getId()) {
                case 8:
                    // Button 8 is OK on the discard confirm. The packet takes its index from the
                    // list's selection at that moment, behind a leading byte 2.
                    session.setSelection(MessageCodec.buildByteShortBytePacket((byte) 2, (short) this.list.getSelectedIndex(), (byte) 0), false);
                    this.getDragger().reset();
                    this.detachDialog();
                    return;
                case 51:
                case 53:
                    this.detachDialog();
                    return;
                case 55:
                    if (this.dragger.getState() == 1) {
                        this.activateSelected();
                        return;
                    }
                    // In mode 2 the key passes button id 53 to the listener instead of dismissing
                    // this window.
                    if (this.mode10 == 2) {
                        this.listener.onFocus(new AlertButton("", this, 53));
                    } else {
                        this.dismissTop();
                    }
                    return;
                default:
            }
            return;
        } else if (command instanceof SelectionList) {
            String choice = ((SelectionList) command).getItem(((SelectionList) command).getSelected());
            // The menu's width field holds the cell index passed to createChoice.
            SingleArticleView cellView = this.cells[((SelectionList) command).width];
            Account article = cellView.getArticle();
            if (choice.equals(Strings.unload)) {
                if (article != null) {
                    this.getDragger().reset();
                    // After an unload the info cache is cleared, so getValue requests item details
                    // again.
                    session.setSelection(MessageCodec.encodeTwoBytes((byte) 0, (byte) ((SelectionList) command).width), false);
                    EntryCache.infoCache.clear();
                }

                this.detachDialog();
            } else if (choice.equals(Strings.view)) {
                this.list.toggleTooltip();
                cellView.updateTooltip();
                this.detachDialog();
            } else if (choice.equals(Strings.mosaic)) {
                // Requests the item's slot data, then opens an ItemSlotWindow in place of the
                // menu, with this window as its listener.
                session.setSelection(MessageCodec.encodeLongPayloadFrame(article.getId()), false);
                ItemSlotWindow slotWindow = new ItemSlotWindow(Engine.getInstance().getHero(), Strings.stoneSetting, session);
                slotWindow.setListener(this);
                this.replaceDialog(slotWindow);
            } else if (choice.equals(Strings.repair)) {
                // The repair target travels through NpcWindow.selectedId, and the listener is
                // signalled with id 401.
                NpcWindow.selectedId = article.getId();
                this.listener.onFocus(new AlertButton("", this, 401));
                this.detachDialog();
            } else if (choice.equals(Strings.insert)) {
                if (article != null) {
                    // Copies the item's id, name and tier into the sender of the last chat
                    // message, then signals 501. This path leaves the menu open.
                    ChatManager.getInstance().getLastMessage().getSender().setId(article.getId());
                    ChatManager.getInstance().getLastMessage().getSender().setName(article.getDisplayName());
                    ChatManager.getInstance().getLastMessage().getSender().setLevel(article.getTier());
                }

                this.listener.onFocus(new AlertButton("", this, 501));
            } else if (choice.equals(Strings.fast1)) {
                // The eight shortcut labels map to slots 0 to 7 of the current hotbar page.
                this.assignSlot(0);
            } else if (choice.equals(Strings.fast2)) {
                this.assignSlot(1);
            } else if (choice.equals(Strings.fast3)) {
                this.assignSlot(2);
            } else if (choice.equals(Strings.fast4)) {
                this.assignSlot(3);
            } else if (choice.equals(Strings.quick5)) {
                this.assignSlot(4);
            } else if (choice.equals(Strings.quick6)) {
                this.assignSlot(5);
            } else if (choice.equals(Strings.fast7)) {
                this.assignSlot(6);
            } else if (choice.equals(Strings.fast8)) {
                this.assignSlot(7);
            } else if (choice.equals(this.exitLabel)) {
                // Sends the item id; article must be present here, since this branch does no null
                // check.
                session.setSelection(MessageCodec.buildFrameTWithLong(article.getId()), false);
                this.detachDialog();
            }
        }
    }

    public void setListener(FocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTo(Selection articles, int index, String verb, int slotOrQty) {
        LinkRef item = articles.getFrames()[index];
        Account existingObject = ItemRegistry.instance.getById(item.id);
        Blob msg;
        if (existingObject != null && verb.equals(Strings.use)) {
            ToolItem def = (ToolItem) existingObject;
            // A non-null message means the use was refused, and it is shown as an alert.
            String message = Engine.getInstance().gameTimer.useTool(this.player, def);
            if (message != null) {
                this.attachDialog(new AlertWindow(message, true));
            } else {
                // The dragger resets when the tool is disabled or the frame's index is 1; Add
                // reads the same field as the stack count.
                if (!def.isEnabled() || item.index == 1) {
                    this.getDragger().reset();
                }

                ToolInfo item2 = Engine.getInstance().gameTimer.findInfo(def.getName2());
                // The use packet is sent only when the tool has no timed info, or its type or
                // duration is not positive.
                if (item2 == null || item2.getType() <= 0 || item2.getDuration() <= 0L) {
                    msg = MessageCodec.buildByteShortBytePacket((byte) 0, (short) index, (byte) 0);
                    session.setSelection(msg, false);
                }
            }
        } else if (existingObject != null && verb.equals(Strings.shortcuts)) {
            this.selected = existingObject;
            // With the hotbar enabled, only the labels fast1, fast3, quick5 and fast7 are offered,
            // which assign slots 0, 2, 4 and 6.
            if (HotbarStore.INSTANCE.enabled) {
                this.replaceDialog(DialogFactory.createChoice(new String[]{Strings.fast1, Strings.fast3, Strings.quick5, Strings.fast7}, 0, this, true));
            } else {
                this.replaceDialog(DialogFactory.createChoice(new String[]{Strings.fast1, Strings.fast2, Strings.fast3, Strings.fast4, Strings.quick5, Strings.quick6, Strings.fast7, Strings.fast8}, 0, this, true));
            }
        } else if (existingObject != null && verb.equals(Strings.equipment)) {
            // Equipping is refused under the same test that isValid applies to gems: not
            // available, or range 0.
            if (!((Gem) existingObject).isAvailable() || ((Gem) existingObject).getRange() == 0) {
                this.replaceDialog(new AlertWindow(Strings.notEquipped2, true));
                return;
            }

            this.getDragger().reset();
            msg = MessageCodec.buildByteShortBytePacket((byte) 1, (short) index, (byte) 0);
            session.setSelection(msg, false);
            EntryCache.infoCache.clear();
        } else if (existingObject != null && verb.equals(Strings.mosaic)) {
            session.setSelection(MessageCodec.encodeLongPayloadFrame(existingObject.getId()), false);
            ItemSlotWindow slotWindow = new ItemSlotWindow(Engine.getInstance().getHero(), Strings.stoneSetting, session);
            // The grid index becomes chosenIndex, which ItemSlotWindow sends later in its remove
            // packet.
            slotWindow.chosenIndex = index;
            slotWindow.setListener(this);
            this.replaceDialog(slotWindow);
            this.activateSelected();
            EntryCache.infoCache.clear();
        } else if (existingObject != null && verb.equals(Strings.set)) {
            // Places the tool as a marker in the scene and saves the hotbar. It requests the
            // tool's info if missing, then refreshes the scene label and closes this window.
            this.scene.setMarker(new CityMarker((ToolItem) existingObject));
            HotbarStore.INSTANCE.save(this.dirty);
            if (!EntryCache.infoCache.containsKey(existingObject)) {
                session.setSelection(MessageCodec.createLongMessage(existingObject.getId()), false);
            }

            this.scene.refreshLabel();
            this.dismissTop();
        } else if (existingObject != null && verb.equals(Strings.view)) {
            LinkRef frame = articles.getFrames()[index];
            if (frame != null) {
                Account viewed = ItemRegistry.instance.getById(frame.id);
                // A tool of kind 80 opens a SearchPage in mode 0 and requests data by grid index.
                // Anything else just toggles the tooltip.
                if (viewed != null && viewed instanceof ToolItem && ((ToolItem) viewed).getKind2() == 80) {
                    this.replaceDialog(new SearchPage(SearchPage.DEFAULT_TITLE, this.player, null, -1L, index, session, 0));
                    session.setSelection(MessageCodec.newRequestIntMessage(index), false);
                } else {
                    this.list.toggleTooltip();
                }
            }
        } else if (existingObject != null && verb.equals(Strings.insert)) {
            if (articles.getFrames()[index].id != -1L) {
                ChatManager.getInstance().getLastMessage().getSender().setId(articles.getFrames()[index].id);
                ChatManager.getInstance().getLastMessage().getSender().setName(existingObject.getDisplayName());
                ChatManager.getInstance().getLastMessage().getSender().setLevel(existingObject.getTier());
            }

            this.listener.onFocus(new AlertButton("", this, 501));
        } else if (verb.equals(Strings.finishing)) {
            session.setSelection(MessageCodec.encodeByteValue((byte) 1), false);
            this.getDragger().reset();
        } else if (existingObject != null && verb.equals(Strings.add)) {
            // The prompt and the alert take the verb menu's place, which the grid closes only while
            // it is still the dialog.
            if (existingObject.isFlagged()) {
                this.replaceDialog(new AlertWindow(Strings.articleBound, true));
            } else {
                // Marks the frame loaded and publishes its index, id and count through
                // MailWindow's static fields. A count of 5 prompts with enterNumberFromOneTo +
                // "5". A count of 1 signals id 4 right away and closes the window.
                articles.getFrames()[index].loaded = true;
                MailWindow.selectedIndex = index;
                MailWindow.lastTransactionId = articles.getFrames()[index].id;
                MailWindow.maxAmount = articles.getFrames()[index].index;
                if (articles.getFrames()[index].index > 1) {
                    this.replaceDialog(DialogFactory.createPrompt(3, this.listener, Strings.enterNumberFromOneTo + articles.getFrames()[index].index, session));
                } else {
                    this.listener.onFocus(new AlertButton("", this, 4));
                    this.dismissTop();
                }
            }
        } else if (verb.equals(Strings.discard)) {
            // OK comes back to onFocus as id 8, which reads the list's selected index rather than
            // this index.
            AlertWindow confirm = new AlertWindow(Strings.confirmDiscard, 2);
            confirm.addButton(new AlertButton(Strings.cancel, this, 53));
            confirm.addButton(new AlertButton(Strings.ok, this, 8));
            this.replaceDialog(confirm);
        } else if (existingObject != null && verb.equals(Strings.repair)) {
            NpcWindow.selectedId = existingObject.getId();
            this.listener.onFocus(new AlertButton("", this, 401));
            this.dismissTop();
        } else if (existingObject != null && verb.equals(Strings.auction4)) {
            // Auction state passes through AuctionWindow's static fields before the listener is
            // signalled with 501.
            AuctionWindow.searchParams = articles.getFrames()[index];
            AuctionWindow.selectedItem = existingObject;
            AuctionWindow.pendingOp = index;
            this.listener.onFocus(new AlertButton("", this, 501));
        } else if (existingObject != null && verb.equals(this.exitLabel)) {
            session.setSelection(MessageCodec.buildFrameTWithLong(existingObject.getId()), false);
        } else if (existingObject != null && verb.equals(Strings.renewals)) {
            // Renewal uses the same encoder as use, equip and discard, with a leading byte 3.
            msg = MessageCodec.buildByteShortBytePacket((byte) 3, (short) index, (byte) 0);
            session.setSelection(msg, false);
        } else if (existingObject != null && verb.equals(Strings.recast)) {
            msg = MessageCodec.buildIntByteLongPacket(index, (byte) 0, existingObject.getId());
            session.setSelection(msg, false);
        } else if (existingObject != null && verb.equals(Strings.magicRecast)) {
            // Magic recast, blood refining and fusion each open a SearchPage, using modes 1, 3 and
            // 2, and request data by grid index.
            this.replaceDialog(new SearchPage(SearchPage.DEFAULT_TITLE, this.player, null, -1L, index, session, 1));
            session.setSelection(MessageCodec.newRequestIntMessage(index), false);
        } else if (existingObject != null && verb.equals(Strings.bloodRefining)) {
            this.replaceDialog(new SearchPage(SearchPage.DEFAULT_TITLE, this.player, null, -1L, index, session, 3));
            session.setSelection(MessageCodec.newRequestIntMessage(index), false);
        } else if (existingObject != null && verb.equals(Strings.fusion)) {
            this.replaceDialog(new SearchPage(SearchPage.DEFAULT_TITLE, this.player, null, -1L, index, session, 2));
            session.setSelection(MessageCodec.newRequestIntMessage(index), false);
        } else if (existingObject != null && verb.equals(Strings.unload)) {
            // This unload sends the player's timestamp rather than the item id.
            session.setSelection(MessageCodec.buildLongPacket(this.player.getTimestamp()), false);
        }
    }

    public void setScene(SlotWindow scene) {
        this.scene = scene;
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
        Account found = ItemRegistry.instance.getById(item.id);
        if (found instanceof Gem) {
            return !((Gem) found).isAvailable() || ((Gem) found).getRange() == 0;
        } else {
            return found instanceof ToolItem && this.player.getLevel() < ((ToolItem) found).getLevel();
        }
    }

    @Override
    public Image getIcon(LinkRef item) {
        return null;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void assignSlot(int iconIndex) {
        // The slot index is page * 8 + iconIndex, so page 2 and icon 3 gives 19. selected must
        // already be set by the Shortcuts verb.
        HotbarStore.INSTANCE.getSlotArray()[HotbarStore.INSTANCE.getPage() * 8 + iconIndex] = new CityMarker((ToolItem) this.selected);
        HotbarStore.INSTANCE.save(this.dirty);
        // The tool's info is requested only when EntryCache has no entry for it yet.
        if (!EntryCache.infoCache.containsKey(this.selected)) {
            session.setSelection(MessageCodec.createLongMessage(this.selected.getId()), false);
        }

        this.detachDialog();
    }

}
