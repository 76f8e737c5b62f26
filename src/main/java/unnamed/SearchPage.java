/*
 * A tabbed window that presents one catalog item in several layouts chosen by index: a stat sheet,
 * a rich-text attachment view, a two-column primary/secondary skill table for binding, a per-field
 * progress list, and a synthesis page with a list box. rebuildLayout(i) clears every child and
 * rebuilds the header and the page for index i, and every other method feeds it. onFocus turns
 * user input into requests sent through gameView.setSelection. The data callbacks (setItem,
 * setAttachment, setFilters, setFilterValues, updateCount, resetSelection) store incoming values
 * and rebuild only when modeSwitcher already shows the page those values belong to. Fields such as
 * statusLabel, selectedKey, lastId and secondaryItem are shared across pages, so switching tabs in
 * onFocus resets the ones the new page relies on.
 */
package unnamed;

import java.util.Objects;

/**
 * The window passes itself as owner or listener to its SelectionList, AlertButtons,
 * SingleArticleViews, ListBox and dialogs, so all their events come back through onFocus and
 * applyTo on this instance.
 */
public class SearchPage extends TitledWindow implements LabelFormatter, ProgressHandler {
    /**
     * Assigned only in the static initializer at the end of the class, from Strings.searchTitle.
     */
    public static final String DEFAULT_TITLE;
    /**
     * Rich-text stream shown on page 1. It is set by setAttachment and kept across rebuilds until
     * it is replaced.
     */
    private TokenStream attachment;
    /**
     * Tab strip whose getSelected() decides which page is live. Almost every callback checks it
     * before touching page-specific widgets.
     */
    private SelectionList modeSwitcher;
    /**
     * Sent together with itemId by encodeLongInt, both from button id 2 and from the soft-key
     * button id 7 on page 3.
     */
    public int pageNumber;
    /**
     * Unique id of the primary item. A value of 0 or less makes pages 0 to 3 build only their
     * header, and it lets setItem adopt whatever item arrives next.
     */
    public long itemId;
    public SingleArticleView titleLabel;
    /**
     * Item compared against the primary on page 2. setItem fills it only when the incoming unique
     * id equals lastId; resetSelection and the page-2 tab switch clear it.
     */
    public CatalogItem secondaryItem;
    /**
     * The right-hand name cell of the page-2 table, kept so that onFocus can tell that focusing it
     * should open the vice-magic selection dialog.
     */
    private SingleArticleView secondaryLabel;
    /**
     * Page-4 slot that starts with Strings.needPrefix and is later overwritten by applyTo (chosen
     * name) or by updateCount (progress text).
     */
    private SingleArticleView sizeSlot;
    public CatalogItem item;
    public GameView gameView;
    /**
     * Name chosen through the list box on page 4. Buttons 3 and 4 send it, and an empty or null
     * value makes them show a prompt instead.
     */
    public String selectedName;
    /**
     * Names accepted by the page-4 list box. applyTo only takes an inserted entry whose name is in
     * this array, and isValid reports false for those same names.
     */
    public String[] filterNames;
    public int[] filterCounts;
    public int selectedCount;
    public int selectedIndex;
    /**
     * One TextItem reused by pages 1, 3 and 4. Every rebuild repositions it and adds it again to
     * the new layout.
     */
    public TextItem statusLabel;
    /**
     * fieldNames, fieldCounts and fieldIndexes are parallel arrays indexed by the same k. The
     * page-3 loop runs over fieldNames.length, so the other two must be at least that long.
     */
    public String[] fieldNames;
    public int[] fieldCounts;
    public int[] fieldIndexes;
    /**
     * Its front track is used for name lookups in handleAction and on page 3, and as the ListBox
     * source on page 4.
     */
    public Ship document;
    public SingleArticleView[] fieldLabels;
    /**
     * Created only when page 4 is built, so applyTo checks it for null before using it.
     */
    ListBox listBox;
    /**
     * Unique id of the secondary item. Buttons 1 and 5 refuse to send unless both itemId and this
     * are positive. resetSelection sets -1 and the page-2 tab switch sets 0.
     */
    public long lastId;
    public String searchText;
    /**
     * Id of the bound secondary skill, with -1 meaning none. It goes into the packets sent by
     * buttons 1 and 5 and marks the bound cell on page 2.
     */
    public int selectedKey;
    /**
     * The values 0 to 7 assigned in the constructor are compared against AlertButton ids in
     * onFocus; ids 6, 7 and 53 are compared as literals instead.
     */
    final int modeNone;
    final int modeText;
    final int modeLoad;
    final int modeSave;
    final int modeEdit;
    final int modeDelete;
    final int modeRefresh;
    final int modeClose;
    /**
     * Page index the window opens with. A value of 4 hides the tab strip.
     */
    public int mode11;
    private boolean showHeader;

    /**
     * Fields are assigned before rebuildLayout runs, because the layout reads item, itemId,
     * showHeader, document and gameView. statusLabel must also exist first, since pages 1, 3 and 4
     * place it.
     */
    public SearchPage(String title, Ship document, CatalogItem item, long itemId, int pageNumber, GameView gameView, int mode) {
        super(title);
        // -1 is the "nothing bound" sentinel that handleAction and onFocus compare skill ids
        // against.
        this.selectedKey = -1;
        this.modeNone = 0;
        this.modeText = 1;
        this.modeLoad = 2;
        this.modeSave = 3;
        this.modeEdit = 4;
        this.modeDelete = 5;
        this.modeRefresh = 6;
        this.modeClose = 7;
        this.showHeader = true;
        this.title = title;
        this.item = item;
        this.itemId = itemId;
        this.pageNumber = pageNumber;
        this.gameView = gameView;
        this.document = document;
        this.mode11 = mode;
        // In mode 4 the tab strip and its separator are left out, so headerHeight becomes 0 and
        // the page starts directly under the bottom-bar offset. The window title is replaced by
        // the notice message.
        if (this.mode11 == 4) {
            this.showHeader = false;
            this.setTitle(Strings.noticeMessage);
        }

        // Tabs 0 to 3 map directly onto the cases of rebuildLayout. Selecting one reaches onFocus,
        // which resets state and rebuilds.
        this.modeSwitcher = new SelectionList(1, 0, new String[]{Strings.tabItems, Strings.tabFilter, Strings.tabMagic, Strings.tabOther});
        this.modeSwitcher.setListener(this);
        this.modeSwitcher.setInteractive(true);
        this.modeSwitcher.setX(8);
        // The same bottomBarHeight offset, plus headerHeight, is the top of every page's content
        // panel in rebuildLayout.
        this.modeSwitcher.setY(bottomBarHeight);
        this.modeSwitcher.setWidth(this.getPreferredWidth());
        this.modeSwitcher.setInteractive(true);
        this.modeSwitcher.updateScroll(this.modeSwitcher.getWidth());
        this.statusLabel = new TextItem("");
        this.rebuildLayout(this.mode11);
        // Key -7 maps to button id 6, which onFocus treats as "back": it first leaves dragger
        // state 1, then closes an open dialog, and otherwise dismisses the window.
        this.bindKey(-7, new AlertButton("", this, 6));
    }

    /**
     * Stacks the rows top-down, each y being the previous y plus that row's height. For example, a
     * 20-pixel name slot gives row1 = 22; a 14-pixel category line then gives row2 = 36 and row3 =
     * 50. The final content height is the last y plus 2 of padding.
     */
    public static Panel buildPageDescriptor(CatalogItem item, String label, int x, int y, int width, int height, FocusListener owner, GameView gameView) {
        Panel panel = new Panel(x, y, width, height);
        // item.getHealthMax() is passed as the object id here, as it is in rebuildLayout and
        // isCurrentPage.
        SingleArticleView nameSlot = new SingleArticleView(item.getHealthMax(), 0, owner, 0, gameView);
        nameSlot.setX(2);
        nameSlot.setY(2);
        nameSlot.setText2(label);
        panel.addChild(nameSlot);
        TextItem levelText = new TextItem((int) item.getLevel() + Strings.levelPrefix + item.getProgress() + "/" + item.getMaxProgress() + "）");
        levelText.setY(2);
        levelText.setX(nameSlot.getX() + nameSlot.getWidth());
        panel.addChild(levelText);
        int row1 = nameSlot.getHeight() + 2;

        TextItem categoryText = new TextItem(Strings.categoryLabel + (int) item.getCategory());
        categoryText.setX(2);
        categoryText.setY(row1);
        panel.addChild(categoryText);
        int row2 = row1 + categoryText.getHeight();

        TextItem weightText = new TextItem(Strings.weightLabel + item.getWeight());
        weightText.setX(2);
        weightText.setY(row2);
        panel.addChild(weightText);
        int row3 = row2 + weightText.getHeight();

        TextItem strengthText = new TextItem(Strings.strengthLabel + (int) item.getStrength());
        // The 2x2 stats grid is sized to three text lines plus 4. With 14-pixel text that is 46.
        Panel statsPanel = new Panel(2, row3, panel.getPreferredWidth(), strengthText.getHeight() * 3 + 4);
        statsPanel.setNavigator(new TableLayout(2, 2));
        statsPanel.addChild(strengthText);
        statsPanel.addChild(new TextItem(Strings.intelligenceLabel + (int) item.getIntelligence()));
        statsPanel.addChild(new TextItem(Strings.agilityLabel + (int) item.getAgility()));
        statsPanel.addChild(new TextItem(Strings.enduranceLabel + (int) item.getEndurance()));
        panel.addChild(statsPanel);
        int rowY = row3 + statsPanel.getHeight();

        // With no skill array the skill panel is left out and rowY stays below the stats grid.
        if (item.getSkills() != null) {
            SkillInfo[] skills = item.getSkills();
            // The height of 100 is provisional. After the loop it becomes skillY + 2; for two
            // 20-pixel slots skillY runs 2, 24, 46, so the height is 48.
            Panel skillPanel = new Panel(2, rowY, panel.getPreferredWidth(), 100);
            int skillY = 2;
            for (int k = 0; k < skills.length; k++) {
                SingleArticleView skillSlot = new SingleArticleView(skills[k], 0, owner, 0, gameView);
                skillSlot.focusable = true;
                skillSlot.setX(2);
                skillSlot.setY(skillY);
                skillSlot.setText2(skills[k].getName());
                skillPanel.addChild(skillSlot);
                skillY += skillSlot.getHeight() + 2;
            }
            skillPanel.setHeight(skillY + 2);
            panel.addChild(skillPanel);
            rowY = skillPanel.getHeight() + rowY;
        }

        rowY += 2;
        // Declares the stacked height as the scrollable content height of the panel.
        panel.setContentHeight(rowY, true);
        return panel;
    }

    /**
     * True only when the ship's current item exists and its getHealthMax() equals id. A null ship
     * or a missing current item gives false.
     */
    public static boolean isCurrentPage(Ship ship, long id) {
        boolean result;
        if (ship != null) {
            CatalogItem current = ship.getItemById(ship.getCurrentItemId());
            result = current != null && current.getHealthMax() == id;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Acts only when the focused widget is a SingleArticleView. "view" opens its tooltip. "bind"
     * and "unbind" change selectedKey and rebuild the current page, so the page-2 table redraws
     * its bound marker.
     */
    private void handleAction(String action) {
        Widget focused = this.getFocus();
        if (focused instanceof SingleArticleView) {
            SingleArticleView slot = (SingleArticleView) focused;
            if (action.equals(Strings.view)) {
                // Dragger state 1 is what the back button (id 6) collapses first, before closing
                // dialogs or the window.
                this.getDragger().setState(1);
                slot.updateTooltip();
            } else {
                SkillInfo skill = slot.item;
                if (skill != null) {
                    if (action.equals(Strings.bind)) {
                        // Binding is allowed outright when searchText is null or empty. Otherwise
                        // the front track must contain an entry named searchText, or an alert is
                        // shown and selectedKey is left unchanged.
                        if (this.searchText == null || this.searchText.length() <= 0) {
                            this.selectedKey = skill.getId();
                            this.rebuildLayout(this.modeSwitcher.getSelected());
                        } else if (this.document.getFrontTrack().findItem(this.searchText) != null) {
                            this.selectedKey = skill.getId();
                            this.rebuildLayout(this.modeSwitcher.getSelected());
                        } else {
                            this.attachDialog(new AlertWindow(Strings.youDoNotHave + this.searchText + Strings.cannotBindSkills));
                        }
                    } else if (action.equals(Strings.unbind)) {
                        // Unbinding only clears the key when this skill is the bound one; for any
                        // other skill nothing happens.
                        if (this.selectedKey == skill.getId()) {
                            this.selectedKey = -1;
                            this.rebuildLayout(this.modeSwitcher.getSelected());
                        }
                    }
                }
            }
        }

    }

    /**
     * Every call discards all children and rebuilds from the fields, so callbacks can change state
     * freely and then call this to redraw. Widgets kept in fields (statusLabel, modeSwitcher) are
     * simply re-added in their new positions.
     */
    private void rebuildLayout(int i) {
        this.getDragger().reset();
        this.clearChildren();
        int headerHeight;
        if (this.showHeader) {
            this.addChild(this.modeSwitcher);
            this.addChild(new Separator(this.modeSwitcher.getY() + this.modeSwitcher.getHeight(), this.getWidth()));
            // The extra 8 leaves room for the separator under the tab strip. Content panels start
            // at bottomBarHeight + headerHeight and shrink their height by headerHeight.
            headerHeight = this.modeSwitcher.getHeight() + 8;
        } else {
            headerHeight = 0;
        }

        // The strip is synced to i even when it is hidden, because the callbacks read
        // getSelected() to decide whether a page is live.
        this.modeSwitcher.setSelected(i);
        this.pressKey(-5);
        this.pressKey(-6);
        Account object = null;
        String label = "";
        if (this.item != null) {
            // The display label comes from the registry entry for the item's id and stays empty
            // when there is no item or no entry.
            object = ItemRegistry.instance.getById(this.item.getHealthMax());
        }

        if (object != null) {
            label = object.getName();
        }

        // Cases 0 to 3 build content only when there is an item with a positive itemId, and
        // otherwise show just the header. Case 4 builds without an item, and any other index adds
        // no content.
        switch (i) {
            default:
                break;
            case 0:
                if (this.item != null && this.itemId > 0L) {
                    this.addChild(buildPageDescriptor(this.item, label, 8, TitledWindow.bottomBarHeight + headerHeight, this.getPreferredWidth(), this.getPreferredHeight() - headerHeight, this, this.gameView));
                }
                break;
            case 1:
                if (this.item != null && this.itemId > 0L) {

                    Selector rf = new Selector(this.document, false, true, false);
                    rf.setX(8);
                    // Bottom-up stacking: rf sits one button height plus 8 above the window
                    // bottom, the status label sits directly above rf, and the content panel gets
                    // the rest. With height 300, buttonHeight 30 and rf height 40, rf.y = 222; a
                    // 16-pixel label then sits at y = 206.
                    rf.setY(this.getHeight() - 8 - buttonHeight - rf.getHeight());
                    this.addChild(rf);
                    this.statusLabel.setX(8);
                    this.statusLabel.setY(rf.getY() - this.statusLabel.getHeight());
                    this.statusLabel.setWidth(this.getPreferredWidth());
                    this.addChild(this.statusLabel);

                    Panel panel = new Panel(8, TitledWindow.bottomBarHeight + headerHeight, this.getPreferredWidth(), this.getPreferredHeight() - headerHeight - rf.getHeight() - this.statusLabel.getHeight());
                    this.addChild(panel);

                    // 添加物品名称标题
                    SingleArticleView nameSlot = new SingleArticleView(this.item.getHealthMax(), 0, this, 0, this.gameView);
                    nameSlot.setX(2);
                    nameSlot.setY(2);
                    nameSlot.setText2(label);
                    panel.addChild(nameSlot);
                    int rowY = nameSlot.getHeight() + 2;

                    if (this.attachment != null) {
                        // The list is created 100 high and then resized to its full text height
                        // plus 4, so scrolling happens in the outer panel rather than in the list.
                        CursorList list = new CursorList(panel.getPreferredWidth(), 100, "", 0xD9C8B7);
                        list.setRichText(this.attachment);
                        list.setX(2);
                        list.setY(rowY);
                        list.setHeight(list.getTotalHeight() + 4);
                        panel.addChild(list);
                        rowY += list.getHeight();
                    }

                    rowY += 2;
                    panel.setContentHeight(rowY, true);

                    // On this page both soft keys map to button id 7, which sends
                    // buildFrameZWithLong for itemId.
                    this.bindKey(-5, new AlertButton("", this, 7));
                    this.bindKey(-6, new AlertButton("", this, 7));
                }
                break;
            case 2:
                if (this.item != null && this.itemId > 0L) {
                    // Button ids used here: 0 opens the vice-magic dialog, while 1 and 5 send
                    // encodeTwoLongsTwoInts with flag 0 or 1 respectively.
                    AlertButton masterBtn = new AlertButton(Strings.viceMagic, Objects.requireNonNull(this), 0);
                    AlertButton tabBtn = new AlertButton(Strings.tabMagic, Objects.requireNonNull(this), 1);
                    AlertButton bindBtn = new AlertButton(Strings.inheritance, Objects.requireNonNull(this), 5);
                    // The button row is anchored at the bottom with a separator 8 above it. The
                    // table panel fills the height between the header and that row.
                    Panel buttonRow = new Panel(2, this.getHeight() - 8 - buttonHeight - masterBtn.getHeight(), this.getPreferredWidth(), masterBtn.getHeight() + 4);
                    buttonRow.setNavigator(new TableLayout(1, 3));
                    buttonRow.addChild(masterBtn);
                    buttonRow.addChild(tabBtn);
                    buttonRow.addChild(bindBtn);
                    Separator bar = new Separator(buttonRow.getY() - 8, this.getWidth());
                    Panel rows = new Panel(8, TitledWindow.bottomBarHeight + headerHeight, this.getPreferredWidth(), this.getPreferredHeight() - headerHeight - buttonRow.getHeight() - 8);
                    this.addChild(rows);
                    this.addChild(bar);
                    this.addChild(buttonRow);
                    // The table gets as many skill rows as the longer skill list. With 3 primary
                    // and 5 secondary skills maxCount is 5, so the grid has 5 + 3 rows: titles,
                    // names, weights, then skills.
                    int maxCount = 0;
                    int maxCount2 = 0;
                    if (this.item.getSkills() != null) {
                        maxCount = this.item.getSkills().length;
                    }
                    if (this.secondaryItem != null && this.secondaryItem.getSkills() != null) {
                        maxCount2 = this.secondaryItem.getSkills().length;
                    }
                    if (maxCount <= maxCount2) {
                        maxCount = maxCount2;
                    }

                    Panel table = new Panel(0, 0, rows.getPreferredWidth(), rows.getPreferredHeight());
                    TableLayout navigator = new TableLayout(maxCount + 3, 2);
                    navigator.centered = false;
                    table.setNavigator(navigator);
                    TextItem cell = new TextItem(Strings.masterMagic);
                    cell.focusable = true;
                    cell.highlighted = true;
                    // Cells fill the 2-column grid in row-major order, left for the primary and
                    // right for the secondary item. Every row therefore adds exactly two children,
                    // which is why empty TextItems stand in wherever a value is absent.
                    table.addChild(cell);
                    cell = new TextItem(Strings.viceMagic);
                    cell.focusable = true;
                    cell.highlighted = true;
                    table.addChild(cell);
                    SingleArticleView cellA = new SingleArticleView(this.item.getHealthMax(), 0, this, 0, this.gameView);
                    cellA.setText2(this.item.getDisplayName() + " " + (int) this.item.getLevel() + Strings.unitSuffix);
                    cellA.focusable = true;
                    table.addChild(cellA);
                    SingleArticleView secondarySlot;
                    if (this.secondaryItem != null) {
                        secondarySlot = new SingleArticleView(this.secondaryItem.getHealthMax(), 0, this, 0, this.gameView);
                        secondarySlot.setText2(this.secondaryItem.getDisplayName() + " " + (int) this.secondaryItem.getLevel() + Strings.unitSuffix);
                        secondarySlot.focusable = true;
                        table.addChild(secondarySlot);
                    } else {
                        // With no secondary item, a placeholder slot with id -1 keeps the right
                        // column aligned. It is still stored as secondaryLabel, so focusing it
                        // opens the selection dialog.
                        secondarySlot = new SingleArticleView(-1L, 0, this, 0, this.gameView);
                        secondarySlot.focusable = true;
                        table.addChild(secondarySlot);
                    }
                    this.secondaryLabel = secondarySlot;
                    table.addChild(new TextItem(Strings.weightLabel + this.item.getWeight()));
                    if (this.secondaryItem != null) {
                        table.addChild(new TextItem(Strings.weightLabel + this.secondaryItem.getWeight()));
                    } else {
                        cell = new TextItem("");
                        cell.focusable = true;
                        cell.highlighted = true;
                        table.addChild(cell);
                    }

                    for (int k = 0; k < maxCount; ++k) {
                        SkillInfo[] primarySkills = this.item.getSkills();
                        if (primarySkills != null && k < primarySkills.length) {
                            cellA = new SingleArticleView(primarySkills[k], 0, this, 0, this.gameView);
                            cellA.focusable = true;
                            cellA.setText2(primarySkills[k].getName());
                            // pendingState 0 marks a primary-column skill and 1 a secondary one.
                            // onFocus only offers bind or unbind for pendingState 1.
                            cellA.pendingState = 0;
                            table.addChild(cellA);
                        } else {
                            cell = new TextItem("");
                            cell.focusable = true;
                            cell.highlighted = true;
                            table.addChild(cell);
                        }

                        SkillInfo[] secondarySkills;
                        if (this.secondaryItem != null) {
                            secondarySkills = this.secondaryItem.getSkills();
                        } else {
                            secondarySkills = null;
                        }

                        if (secondarySkills != null && k < secondarySkills.length) {
                            cellA = new SingleArticleView(secondarySkills[k], 0, this, 0, this.gameView);
                            cellA.focusable = true;
                            // The bound skill is shown with the Strings.isBound prefix, so a bind
                            // or unbind followed by a rebuild updates the marker.
                            if (this.selectedKey == secondarySkills[k].getId()) {
                                cellA.setText2(Strings.isBound + secondarySkills[k].getName());
                            } else {
                                cellA.setText2(secondarySkills[k].getName());
                            }

                            cellA.pendingState = 1;
                            table.addChild(cellA);
                        } else {
                            cell = new TextItem("");
                            cell.focusable = true;
                            cell.highlighted = true;
                            table.addChild(cell);
                        }
                    }

                    // Every cell is set to half the table width so that the two columns line up.
                    for (int m = 0; m < table.getChildCount(); ++m) {
                        table.getChild(m).setWidth(table.getPreferredWidth() / 2);
                    }

                    rows.addChild(table);
                }
                break;
            case 3:
                if (this.item != null && this.itemId > 0L) {
                    boolean hasFields = this.fieldNames != null && this.fieldNames.length > 0;
                    Selector rf = new Selector(this.document, true, true, false);
                    rf.setX(8);
                    rf.setY(this.getHeight() - 8 - buttonHeight - rf.getHeight());
                    int bottomHeight = 0;
                    bottomHeight += rf.getHeight();
                    // Only rf is reserved below the panel. The status label is placed inside the
                    // panel, after the field rows.
                    Panel panel = new Panel(8, TitledWindow.bottomBarHeight + headerHeight, this.getPreferredWidth(), this.getPreferredHeight() - headerHeight - bottomHeight);
                    this.addChild(panel);
                    this.addChild(rf);
                    SingleArticleView nameSlot = new SingleArticleView(this.item.getHealthMax(), 0, this, 0, this.gameView);
                    nameSlot.setX(2);
                    nameSlot.setY(2);
                    nameSlot.setText2(label + " " + this.item.getWeight() + Strings.quantitySuffix);
                    panel.addChild(nameSlot);
                    int rowY = nameSlot.getHeight() + 2;
                    Separator sep = new Separator(rowY, this.getWidth());
                    panel.addChild(sep);
                    rowY += 8;

                    // Field rows appear only when all three arrays have arrived through
                    // setFilters; the page-3 tab switch clears them. Each row reads "name
                    // index/count", for example a name followed by 2/5.
                    if (this.fieldNames != null && this.fieldCounts != null && this.fieldIndexes != null) {
                        this.fieldLabels = new SingleArticleView[this.fieldNames.length];

                        for (int k = 0; k < this.fieldLabels.length; ++k) {
                            // The field name is resolved to a front-track entry. When there is no
                            // entry the slot gets id -1 but still shows the text.
                            short fieldId = this.document.getFrontTrack().indexOfName(this.fieldNames[k]);
                            Account fieldObject = this.document.getFrontTrack().getItem(fieldId);
                            if (fieldObject != null) {
                                this.fieldLabels[k] = new SingleArticleView(fieldObject.getId(), 0, this, 0, this.gameView);
                            } else {
                                this.fieldLabels[k] = new SingleArticleView(-1L, 0, this, 0, this.gameView);
                            }

                            this.fieldLabels[k].setX(2);
                            this.fieldLabels[k].setY(rowY);
                            this.fieldLabels[k].setText2(this.fieldNames[k] + " " + this.fieldIndexes[k] + "/" + this.fieldCounts[k]);
                            panel.addChild(this.fieldLabels[k]);
                            rowY += this.fieldLabels[k].getHeight();
                        }
                    }

                    this.statusLabel.setX(2);
                    this.statusLabel.setY(rowY);
                    this.statusLabel.setWidth(this.getPreferredWidth());
                    panel.addChild(this.statusLabel);
                    rowY += this.statusLabel.getHeight();
                    rowY += 2;
                    panel.setContentHeight(rowY, true);

                    this.bindKey(-5, new AlertButton("", this, 7));
                    this.bindKey(-6, new AlertButton("", this, 7));
                }
                break;
            // Synthesis page. In narrow layout the title, size slot, buttons and list box are
            // stacked. In wide layout the list box moves to the right half, starting at detailTop,
            // while the size slot and buttons stay in the left half.
            case 4: {
                Panel rows = new Panel(8, TitledWindow.bottomBarHeight + headerHeight, this.getPreferredWidth(), this.getPreferredHeight() - headerHeight);
                this.addChild(rows);
                boolean wide = this.isWide();

                this.titleLabel = new SingleArticleView(-1L, 0, this, 0, this.gameView);
                this.titleLabel.setText("");
                this.titleLabel.setX(2);
                this.titleLabel.setY(2);
                this.titleLabel.setWidth(rows.getPreferredWidth());
                rows.addChild(this.titleLabel);
                int rowY = this.titleLabel.getHeight() + 2;
                Separator tiledBar = new Separator(rowY, this.getWidth());
                rows.addChild(tiledBar);
                rowY += 8;
                // top of the area below the title; the grid starts here in wide layout
                int detailTop = rowY;

                this.sizeSlot = new SingleArticleView(-1L, 0, this, 0, this.gameView);
                // The prefix is replaced by the chosen name in applyTo and by progress text in
                // updateCount.
                this.sizeSlot.setText(Strings.needPrefix);
                if (!wide) {

                    this.sizeSlot.setX(2);
                    this.sizeSlot.setY(rowY);
                    this.sizeSlot.setWidth(rows.getPreferredWidth());
                    rows.addChild(this.sizeSlot);
                    rowY += this.sizeSlot.getHeight();
                } else {

                    this.sizeSlot.setX(2);
                    this.sizeSlot.setY(rowY);
                    this.sizeSlot.setWidth(rows.getPreferredWidth() / 2);
                    rows.addChild(this.sizeSlot);
                    rowY += this.sizeSlot.getHeight();
                }

                // Ids 3 and 4 send selectedName through encodeStringBoolean with false or true.
                AlertButton synthButton = new AlertButton(Strings.synthesis, Objects.requireNonNull(this), 3);
                AlertButton bulkButton = new AlertButton(Strings.bulkSynthesis, Objects.requireNonNull(this), 4);
                Panel buttonPanel;
                if (!wide) {

                    // The narrow button row is a 1x2 grid one and a half button heights tall.
                    buttonPanel = new Panel(2, rowY, rows.getPreferredWidth(), synthButton.getHeight() * 3 / 2);
                    buttonPanel.setNavigator(new TableLayout(1, 2));
                    buttonPanel.addChild(synthButton);
                    buttonPanel.addChild(bulkButton);
                    rows.addChild(buttonPanel);
                    rowY += buttonPanel.getHeight();
                    tiledBar = new Separator(rowY, this.getWidth());
                    rows.addChild(tiledBar);
                    rowY += 8;
                } else {

                    buttonPanel = new Panel(2, rowY + 10, rows.getPreferredWidth() / 2, 100);
                    // Each button is centered in a quarter or three-quarter span of the window
                    // width. With width 400 and 60-pixel buttons, synth x = (100 - 60) / 2 = 20
                    // and bulk x = (300 - 60) / 2 = 120.
                    synthButton.setX((this.getWidth() / 4 - synthButton.getWidth()) / 2);
                    synthButton.setY(0);
                    bulkButton.setX((this.getWidth() * 3 / 4 - bulkButton.getWidth()) / 2);
                    bulkButton.setY(synthButton.getY());
                    buttonPanel.addChild(synthButton);
                    buttonPanel.addChild(bulkButton);
                    // The provisional height of 100 shrinks to the bottom of the buttons plus 4.
                    buttonPanel.setHeight(bulkButton.getY() + 4 + bulkButton.getHeight());
                    rows.addChild(buttonPanel);
                }

                // The same two actions are passed for all three action arguments. applyTo receives
                // one of these strings and compares it with equals.
                String[] actions = new String[]{Strings.view, Strings.insert};
                // rf is created early so that its height can be subtracted when sizing the list
                // box. It is added below the status label later.
                Selector rf = new Selector(this.document, true, true, false);
                this.listBox = new ListBox(this.document.getFrontTrack(), actions, actions, actions, this, null);
                if (!wide) {
                    this.listBox.setX(2);
                    this.listBox.setY(rowY);
                    this.listBox.setWidth(rows.getPreferredWidth() - 2 * 2);
                    this.listBox.setHeight(rows.getPreferredHeight() - rowY - rf.getHeight() - this.statusLabel.getHeight());
                } else {
                    this.listBox.setX(this.getPreferredWidth() / 2 + 2);
                    this.listBox.setY(detailTop);
                    // Subtracting -2 adds 2, so the width is half the preferred width minus 13.
                    // With 400 that is 187.
                    this.listBox.setWidth(rows.getPreferredWidth() / 2 - -2 - 15);
                    this.listBox.setHeight(rows.getPreferredHeight() - detailTop - 8 - this.statusLabel.getHeight() - rf.getHeight());
                }

                this.listBox.allowExtras = false;
                rows.addChild(this.listBox);
                // When fewer than two rows fit, the list grows to the number of rows the used
                // entries need, at most 3, using rounding-up division. With 7 used and 3 columns,
                // 6 / 3 + 1 = 3. With 0 used, -1 / 3 truncates to 0, giving 1.
                if (this.listBox.getRows() < 2) {
                    int rowCount = (this.document.getFrontTrack().getUsedCount() - 1) / this.listBox.getColumns() + 1;
                    if (rowCount > 3) {
                        rowCount = 3;
                    }

                    this.listBox.setHeightInCells(rowCount);
                }

                // In both arrangements the status label and rf are stacked at rowY plus the list
                // height. In wide layout rowY has not been advanced past the button panel.
                rowY += this.listBox.getHeight();
                this.statusLabel.setX(2);
                this.statusLabel.setY(rowY);
                this.statusLabel.setWidth(rows.getPreferredWidth());
                rows.addChild(this.statusLabel);
                rowY += this.statusLabel.getHeight();
                rf.setX(2);
                rf.setY(rowY);
                rows.addChild(rf);
                rowY += rf.getHeight();
                rowY += 2;
                rows.setContentHeight(rowY, true);
                break;
            }
        }

        this.dispatchDefault();
    }

    @Override
    public String format(Object value, int i) {
        return "";
    }

    @Override
    public String getLabel(LinkRef link) {
        return null;
    }

    /**
     * Drops the secondary item and the binding. The window is rebuilt only while page 2 is shown,
     * since other pages do not display these fields and a later tab switch rebuilds anyway.
     */
    public void resetSelection(byte reason) {
        this.lastId = -1L;
        this.secondaryItem = null;
        this.selectedKey = -1;
        if (this.modeSwitcher.getSelected() == 2) {
            this.rebuildLayout(this.modeSwitcher.getSelected());
        }

    }

    /**
     * Used only while page 4 is shown, because sizeSlot and titleLabel are created by that page's
     * build. The size slot reads progressPrefix, then the name, then index/count, for example "...
     * 2/5".
     */
    public void updateCount(long linkedId, int count, int index, String status) {
        if (this.modeSwitcher.getSelected() == 4) {
            this.selectedCount = count;
            this.selectedIndex = index;
            this.statusLabel.setText(status);
            this.sizeSlot.setText(Strings.progressPrefix + this.selectedName + " " + index + "/" + count);
            this.titleLabel.flagged = true;
            this.titleLabel.objectId = linkedId;
        }

    }

    /**
     * Ignored unless the id matches the current item and page 3 is shown. The third parameter is
     * not read.
     */
    public void setFilters(long id, String status, int unused, String[] names, int[] counts, int[] indexes) {
        if (id == this.itemId && this.modeSwitcher.getSelected() == 3) {
            this.statusLabel.setText(status);
            this.fieldNames = names;
            this.fieldCounts = counts;
            this.fieldIndexes = indexes;
            this.rebuildLayout(this.modeSwitcher.getSelected());
        }

    }

    @Override
    public void onFocus(Widget widget) {
        String[] choices;
        // A tab switch resets the state of the target page, clears the status line and, for pages
        // 1, 3 and 4, sends that page's data request before rebuilding. Page 0 only rebuilds.
        if (widget == this.modeSwitcher) {
            this.getDragger().setState(0);
            if (this.modeSwitcher.getSelected() == 1) {
                this.statusLabel.setText("");
                this.gameView.setSelection(Packets.buildFrameYWithLong((int) this.itemId), false);
            } else if (this.modeSwitcher.getSelected() == 2) {
                this.statusLabel.setText("");
                this.secondaryItem = null;
                this.lastId = 0L;
                this.selectedKey = -1;
            } else if (this.modeSwitcher.getSelected() == 3) {
                this.statusLabel.setText("");
                this.fieldLabels = null;
                this.fieldNames = null;
                this.fieldCounts = null;
                this.fieldIndexes = null;
                this.gameView.setSelection(Packets.buildFrameXWithLong((int) this.itemId), false);
            } else if (this.modeSwitcher.getSelected() == 4) {
                this.statusLabel.setText("");
                this.selectedName = null;
                this.gameView.setSelection(Packets.buildPongPacket(), false);
            }

            this.rebuildLayout(this.modeSwitcher.getSelected());
        } else if (widget instanceof SingleArticleView) {
            SingleArticleView slot = (SingleArticleView) widget;
            if (this.modeSwitcher.getSelected() == 2) {

                // Only secondary-column skills offer bind or unbind, and unbind appears only for
                // the currently bound skill.
                if (slot.pendingState == 1) {
                    if (slot.item != null) {
                        if (slot.item.getId() == this.selectedKey) {
                            choices = new String[]{Strings.view, Strings.unbind};
                        } else {
                            choices = new String[]{Strings.view, Strings.bind};
                        }
                    } else {
                        choices = new String[]{Strings.view};
                    }
                } else if (slot == this.secondaryLabel) {
                    this.attachDialog(new DialogWindow(this, this.document, Strings.selectViceMagic, this.gameView));
                    choices = null;
                } else {
                    choices = new String[]{Strings.view};
                }
            } else {
                choices = new String[]{Strings.view};
            }

            if (choices != null) {
                // With several choices a choice dialog opens, and its pick comes back as a
                // SelectionList focus below. A single choice runs at once.
                if (choices.length > 1) {
                    this.attachDialog(DialogFactory.createChoice(choices, 0, this, true));
                } else if (choices.length > 0) {
                    this.handleAction(choices[0]);
                }
            }

        } else if (widget instanceof SelectionList) {
            SelectionList list = (SelectionList) widget;
            String selected = list.getSelectedItem();
            this.detachDialog();
            this.handleAction(selected);
        } else if (widget instanceof AlertButton) {
            AlertButton button = (AlertButton) widget;
            if (button.getId() == this.modeNone) {
                this.attachDialog(new DialogWindow(this, this.document, Strings.selectViceMagic, this.gameView));
            } else if (button.getId() == this.modeText) {
                if (this.itemId > 0L && this.lastId > 0L) {
                    this.gameView.setSelection(Packets.encodeTwoLongsTwoInts(this.itemId, this.lastId, 0, this.selectedKey), false);
                } else {
                    this.attachDialog(new AlertWindow(Strings.selectViceMagicPrompt));
                }
            } else if (button.getId() == this.modeDelete) {
                if (this.itemId > 0L && this.lastId > 0L) {
                    this.gameView.setSelection(Packets.encodeTwoLongsTwoInts(this.itemId, this.lastId, 1, this.selectedKey), false);
                } else {
                    this.attachDialog(new AlertWindow(Strings.selectViceMagicPrompt));
                }
            } else if (button.getId() == this.modeLoad) {
                // itemId is narrowed to int before it is widened back to long, as in the other
                // itemId requests in this class.
                this.gameView.setSelection(Packets.encodeLongInt((long) ((int) this.itemId), this.pageNumber), false);
            } else if (button.getId() == this.modeSave) {
                if (this.selectedName != null && this.selectedName.length() > 0) {
                    this.gameView.setSelection(Packets.encodeStringBoolean(this.selectedName, false), false);
                } else {
                    this.attachDialog(new AlertWindow(Strings.insertCurrentMagicPrompt));
                }
            } else if (button.getId() == this.modeEdit) {
                if (this.selectedName != null && this.selectedName.length() > 0) {
                    this.gameView.setSelection(Packets.encodeStringBoolean(this.selectedName, true), false);
                } else {
                    this.attachDialog(new AlertWindow(Strings.insertCurrentMagicPrompt));
                }
            } else if (button.getId() == 6 || button.getId() == 53) {
                if (this.getDragger().getState() == 1) {
                    this.getDragger().setState(0);
                } else if (this.getDialog() != null) {
                    this.detachDialog();
                } else {
                    this.dismissTop();
                }
            } else if (button.getId() == 7) {
                if (this.modeSwitcher.getSelected() == 1) {
                    if (this.itemId > 0L) {
                        this.gameView.setSelection(Packets.buildFrameZWithLong((int) this.itemId), false);
                    }
                } else if (this.modeSwitcher.getSelected() == 3) {
                    // On page 3 the soft keys only send when field names have been received.
                    boolean hasFields = this.fieldNames != null && this.fieldNames.length > 0;
                    if (hasFields) {
                        this.gameView.setSelection(Packets.encodeLongInt((long) ((int) this.itemId), this.pageNumber), false);
                    }
                }
            }
        }

    }

    @Override
    public void applyTo(Selection source, int index, String action, int extra) {
        if (this.modeSwitcher.getSelected() == 4) {
            Account object;
            LinkRef[] links;
            if (action.equals(Strings.insert)) {
                links = source.getFrames();
                // A null frame or missing filter names makes the insert do nothing. index is used
                // directly into the frame array.
                if (links[index] != null && this.filterNames != null) {
                    object = ItemRegistry.instance.getById(links[index].id);
                    if (object != null) {
                        for (int k = 0; k < this.filterNames.length; ++k) {
                            if (object.getName().equals(this.filterNames[k])) {
                                this.selectedName = object.getName();
                                this.sizeSlot.setText(object.getName());
                                this.sizeSlot.objectId = object.getId();
                                this.sizeSlot.flagged = false;
                                this.gameView.setSelection(Packets.createAltStringMessage(object.getName()), false);
                                break;
                            }
                        }
                    }
                }
            } else if (action.equals(Strings.view) && this.listBox != null) {
                this.listBox.toggleTooltip();
            }
        }

    }

    /**
     * An item whose unique id matches itemId, or any item when none is set yet, becomes the
     * primary; the page is rebuilt and its data is requested again, as a tab switch would. An item
     * matching lastId becomes the secondary and redraws page 2. Any other item is ignored.
     */
    public void setItem(CatalogItem monster, SkillInfo[] skills, String[] names) {
        if (this.itemId == monster.getUniqueId() || this.itemId <= 0L) {
            this.itemId = monster.getUniqueId();
            this.item = monster;
            this.rebuildLayout(this.modeSwitcher.getSelected());
            if (this.modeSwitcher.getSelected() == 1) {
                this.gameView.setSelection(Packets.buildFrameYWithLong((int) this.itemId), false);
            } else if (this.modeSwitcher.getSelected() == 3) {
                this.gameView.setSelection(Packets.buildFrameXWithLong((int) this.itemId), false);
            } else if (this.modeSwitcher.getSelected() == 4) {
                this.gameView.setSelection(Packets.buildPongPacket(), false);
            }
        } else if (this.lastId == monster.getUniqueId()) {
            this.secondaryItem = monster;
            if (this.modeSwitcher.getSelected() == 2) {
                this.rebuildLayout(this.modeSwitcher.getSelected());
            }
        }

    }

    /**
     * Dropped unless page 1 is shown.
     */
    public void setAttachment(TokenStream stream, String status) {
        if (this.modeSwitcher.getSelected() == 1) {
            this.attachment = stream;
            this.statusLabel.setText(status);
            this.rebuildLayout(this.modeSwitcher.getSelected());
        }

    }

    /**
     * Dropped unless page 4 is shown. Storing the values and rebuilding refreshes the list box
     * filter used by applyTo and isValid.
     */
    public void setFilterValues(String[] names, int[] counts) {
        if (this.modeSwitcher.getSelected() == 4) {
            this.filterNames = names;
            this.filterCounts = counts;
            this.rebuildLayout(this.modeSwitcher.getSelected());
        }

    }

    @Override
    public Object getValue(LinkRef link) {
        Account object = ItemRegistry.instance.getById(link.id);
        if (object == null || link.id == -1L) {
            object = null;
        } else if (EntryCache.infoCache.get(object) == null) {
            this.gameView.setSelection(Packets.createLongMessage(object.getId()), false);
        }

        return object;
    }

    @Override
    public boolean isValid(LinkRef link) {
        boolean valid = true;
        if (this.modeSwitcher.getSelected() == 4) {
            Account object = ItemRegistry.instance.getById(link.id);
            if (this.filterNames != null) {
                for (int i = 0; i < this.filterNames.length; ++i) {
                    if (object.getName().equals(this.filterNames[i])) {
                        valid = false;
                        break;
                    }
                }
            }
        }

        return valid;
    }

    @Override
    public Image getIcon(LinkRef link) {
        return null;
    }

    /**
     * Sends an acknowledgement carrying value through gameView.
     */
    public void showMessage(int value) {
        this.gameView.setSelection(Packets.newAckIntMessage(value), false);
    }

    static {
        DEFAULT_TITLE = Strings.searchTitle;
    }
}
