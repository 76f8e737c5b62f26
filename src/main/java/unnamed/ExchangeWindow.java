/*
 * Trading window with three tabs. Tab 0 lists price levels from priceRows, tab 1 swaps the list
 * for an account panel, and tab 2 shows one page of the player's orders from orderRows. Incoming
 * data reaches it through setPrices, setLimits and setOrders. User input flows from dispatchKey
 * and onFocus into menus, trade and withdraw forms, and request packets passed to
 * session.setSelection. Both forms reuse inputA and inputB. buyMode is set when a trade form is
 * built and is read when that form is confirmed. pageOffset and totalCount drive paging between
 * changePage requests and setOrders replies.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

public class ExchangeWindow extends TitledWindow implements LabelFormatter {
    /**
     * Set by setPrices and shown by format index 6 as progressRate * 100 / 1000 percent, with
     * integer division, so 150 shows as "15%" and 25 shows as "2%".
     */
    private int progressRate;
    /**
     * limitA and limitB are the upper bounds the withdraw confirmation (button id 3) checks
     * against, and format shows them at indices 3 and 2.
     */
    private long limitA;
    private long limitB;
    /**
     * Shown only through format indices 5 and 4. setLimits stores them without redrawing.
     */
    private long volumeA;
    private long volumeB;
    /**
     * Set by buildTradeForm. When the trade form is confirmed (id 2), it picks side byte 0 for buy
     * and 1 for sell.
     */
    private boolean buyMode;
    /**
     * The current page of orders on tab 2, returned to the list by expand. It is replaced whole by
     * each setOrders call.
     */
    private OrderRow[] orderRows;
    /**
     * Price levels with a positive quantity, sell levels first. It is null when setPrices found
     * none.
     */
    private PriceLevel[] priceRows;
    /**
     * Prefills the price input of the buy form. setPrices sets it from the nearest sell level, or
     * to 10 when there are no sell levels. defaultSellPrice does the same from the first buy
     * level.
     */
    private long defaultBuyPrice;
    private long defaultSellPrice;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    /**
     * Time of the last price request or reply. paint compares it with the clock to resend the
     * price request after 10 seconds.
     */
    private long lastRefreshTime = 0L;
    /**
     * Index of the first order on the shown page. It moves in steps of the list's visible row
     * count and never goes below 0.
     */
    private int pageOffset = 0;
    /**
     * Total number of orders reported with the last page. The next-page checks compare pageOffset
     * plus one page against it.
     */
    private int totalCount = 0;
    /**
     * Heading text passed to the CursorList at the top of the trade form.
     */
    private String balanceLabel;
    private GameView session;
    private SelectionList tabBar;
    private Separator infoPanel;
    private ScrollableItemList orderList;
    private Panel contentPanel;
    /**
     * inputA holds the price in the trade form and gold in the withdraw form. inputB holds the
     * quantity and ingots. Each form resets their text when it is built.
     */
    private BoxItem inputA;
    private BoxItem inputB;

    public ExchangeWindow(GameView session) {
        super(Texts.exchangeTitle);
        this.balanceLabel = Texts.balanceText;
        this.name = Texts.exchangeTitle;
        this.typeName = "YuanbaoExchangeWindow:ybjys";
        this.session = session;
        int barHeight = bottomBarHeight;
        tabBar = new SelectionList(
                1, 0,
                new String[]{Texts.tabOne, Texts.tabTwo, Texts.tabThree}
        );
        tabBar.setX(8);
        tabBar.setY(barHeight);
        tabBar.setWidth(getPreferredWidth());
        tabBar.setInteractive(true);
        tabBar.setListener(this);
        // Children stack vertically: tab bar, then the info separator, then the list. Each one's y
        // is the previous one's bottom.
        int y = barHeight + tabBar.getHeight();
        infoPanel = new Separator(y, getWidth());
        int listY = infoPanel.getHeight() + y;
        // The list is inset 8 pixels on the left and right. Its height leaves an 8-pixel margin
        // plus room for the bottom button bar.
        orderList = new ScrollableItemList(
                8, listY,
                getWidth() - 8 - 8,
                getHeight() - listY - 8 - buttonHeight,
                this
        );
        // The window itself supplies the rows (expand), the drawing (draw), selection callbacks
        // and the model for the list.
        orderList.setData(this);
        orderList.setListener(this);
        orderList.setRenderer(this);
        orderList.setModel(this);
        orderList.setColumnTitles(new String[]{Texts.typeLabel, Texts.unitPrice, Texts.quantity});
        addPromptField("");
        addChild(tabBar);
        addChild(orderList);
        // The account panel takes exactly the list's rectangle, so onTabChanged can swap it in for
        // tab 1 without a relayout.
        contentPanel = new Panel(
                orderList.getX(), orderList.getY(),
                orderList.getWidth(), orderList.getHeight()
        );
        contentPanel.setNavigator(new TableLayout(7, 1));
        // Six rows with indices 0 to 5, each built with this window. format has a case for each of
        // these indices, giving account and exchange balances.
        for (int i = 0; i <= 5; ++i) {
            TextItem label = new TextItem(
                    i, false, null, this,
                    contentPanel.getPreferredWidth() - 10,
                    Theme.fontHeight
            );
            // Centers each label within its own size, so the label keeps its natural position
            // inside the table cell.
            label.centerAt(label.getWidth() / 2, label.getHeight() / 2);
            contentPanel.addChild(label);
        }
        inputA = new BoxItem("", 9, session);
        inputB = new BoxItem("", 9, session);
        // Both inputs get the same flag array. The form builders later only reposition them and
        // set their text.
        int[] allowed = {2};
        inputA.applyFlags(allowed);
        inputB.applyFlags(allowed);
        // Key -7 maps to button id 51, which closes an open dialog or the window. Key -6 maps to
        // id 1, which opens the action menu. onFocus handles both.
        bindKey(-7, new AlertButton("", this, 51));
        bindKey(-6, new AlertButton("", this, 1));
        setLeftIcon(2);
    }

    /**
     * Rebuilds the children for the price tab without the page prompt and hides both page arrows,
     * since prices are not paged.
     */
    private void resetListView() {
        clearChildren();
        orderList.reset();
        orderList.showLeftArrow = false;
        orderList.showRightArrow = false;
        addChild(tabBar);
        addChild(infoPanel);
        addChild(orderList);
        setLeftIcon(2);
        refresh();
        updateSelectionInfo();
    }

    /**
     * Rebuilds the children for the orders tab, including the prompt field that carries the
     * "page/pages" text. The left soft icon is shown only when there are orders (-1 hides it).
     */
    private void refreshListView() {
        clearChildren();
        orderList.reset();
        addChild(tabBar);
        addChild(infoPanel);
        addChild(orderList);
        addChild(promptField);
        setLeftIcon(orderRows != null && orderRows.length > 0 ? 2 : -1);
        refresh();
        updateSelectionInfo();
    }

    /**
     * Menu entries depend on the tab. Tab 2 with rows gives cancel, plus previous when not on the
     * first page and next when more orders remain. For example, offset 10, 10 rows and 25 total
     * give both. Tab 0 gives buy and sell, and tab 1 adds withdraw. Any other case returns an
     * empty array, and callers then show no menu.
     */
    private String[] buildMenuItems() {
        Vector menu = new Vector(Defaults.defaultCapacity);
        if (tabBar.getSelected() == 2 && orderList.getItemCount() > 0) {
            detachDialog();
            menu.addElement(Texts.cancelOrder);
            if (pageOffset > 0) {
                menu.addElement(Texts.previous);
            }
            if (pageOffset + orderList.getVisibleRowCount() < totalCount) {
                menu.addElement(Texts.next);
            }
        }
        if (tabBar.getSelected() == 0) {
            detachDialog();
            menu.addElement(Texts.buyIngot);
            menu.addElement(Texts.sellIngot);
        } else if (tabBar.getSelected() == 1) {
            detachDialog();
            menu.addElement(Texts.buyIngot);
            menu.addElement(Texts.sellIngot);
            menu.addElement(Texts.withdrawMoney);
        }
        // The raw Vector holds Objects, so entries are cast one by one into a String array for
        // DialogFactory.
        String[] names = new String[menu.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = (String) menu.elementAt(i);
        }
        return names;
    }

    /**
     * Builds the withdraw form. It clears both inputs and adds two info rows built with indices 2
     * and 3, which format shows as the exchange balances. It then adds a label-and-input row for
     * ingots (inputB) and one for gold (inputA). Key -6 confirms through button id 3 and -7 closes
     * through id 51.
     */
    private Window buildOrderForm() {
        TitledWindow window = new TitledWindow(Texts.withdrawMoney);
        Panel panel = new Panel(
                8, bottomBarHeight,
                getPreferredWidth(),
                getPreferredHeight()
        );
        panel.setNavigator(new TableLayout(5, 1));
        inputA.setText("");
        inputB.setText("");
        int[] counts = {2, 3};
        for (int i = 0; i < 2; ++i) {
            panel.addChild(
                    new TextItem(
                            counts[i], false, null, this,
                            contentPanel.getPreferredWidth() - 2,
                            Theme.fontHeight
                    )
            );
        }
        int[] dims = {2, 2};
        // Creates a 2x2 Widget array: one row per field, with the label in column 0 and the input
        // in column 1.
        Widget[][] cells = (Widget[][]) Array.newInstance(
                Widget.class, dims
        );
        cells[0][0] = new TextItem(Texts.ingotLabel);
        cells[0][1] = inputB;
        cells[1][0] = new TextItem(Texts.goldLabel);
        cells[1][1] = inputA;
        // Each input sits in its own row panel, so its y is relative to that row and is reset to 0
        // in case the trade form moved it.
        inputA.setY(0);
        inputB.setY(0);
        for (int i = 0; i < cells.length; ++i) {
            Panel row = new Panel();
            // Places the input 5 pixels right of its label and stretches it to the form's
            // preferred width minus a 5-pixel right margin.
            cells[i][1].setX(cells[i][0].getWidth() + 5);
            cells[i][1].setWidth(
                    getPreferredWidth() - cells[i][1].getX() - 5
            );
            row.addChild(cells[i][0]);
            row.addChild(cells[i][1]);
            panel.addChild(row);
        }
        window.addChild(panel);
        window.bindKey(
                -6,
                new AlertButton("", this, 3)
        );
        window.bindKey(
                -7,
                new AlertButton("", this, 51)
        );
        window.refresh();
        return window;
    }

    /**
     * Any open dialog is dropped first so a menu from the old tab does not stay attached.
     */
    private void onTabChanged() {
        detachDialog();
        int tab = tabBar.getSelected();
        if (tab == 1) {
            clearChildren();
            addChild(tabBar);
            addChild(infoPanel);
            // Tab 1 shows the account panel in place of the list. That panel is never added by
            // resetListView or refreshListView.
            addChild(contentPanel);
            setLeftIcon(2);
            refresh();
            updateSelectionInfo();
        } else if (tab == 0) {
            resetListView();
        } else if (tab == 2) {
            // Tab 2 restarts at the first page. changePage(0) only sends the request and shows a
            // wait alert, and the list is rebuilt when setOrders delivers the reply.
            pageOffset = 0;
            changePage(0);
        }
    }

    /**
     * Builds the buy or sell form. The price input is prefilled from the current best opposite
     * price and the quantity with 1. Key -6 submits through button id 2.
     */
    private Window buildTradeForm(boolean buy) {
        this.buyMode = buy;
        TitledWindow window = new TitledWindow(
                this.buyMode ? Texts.buyIngot : Texts.sellIngot
        );
        Panel panel = new Panel(
                8, bottomBarHeight,
                getPreferredWidth(),
                getPreferredHeight()
        );
        CursorList list = new CursorList(
                panel.getPreferredWidth() - 2 * 2,
                panel.getPreferredHeight(),
                balanceLabel, 16777215
        );
        list.setY(0);
        panel.addChild(list);
        // Fields start 2 pixels below the balance list. Each row then advances y by the label
        // height plus 2.
        int y = 0 + (list.getHeight() + 2);
        inputA.setText(
                Long.toString(
                        this.buyMode ? defaultBuyPrice : defaultSellPrice
                )
        );
        inputB.setText("1");
        int[] dims = {2, 2};
        Widget[][] cells = (Widget[][]) Array.newInstance(
                Widget.class, dims
        );
        cells[0][0] = new TextItem(Texts.ingotQuantity);
        cells[0][1] = inputB;
        cells[1][0] = new TextItem(Texts.ingotPrice);
        cells[1][1] = inputA;
        for (int r = 0; r < cells.length; ++r) {
            // The input starts 5 pixels after its label and runs to 2 pixels short of the
            // preferred width.
            cells[r][1].setX(cells[r][0].getWidth() + 5);
            cells[r][1].setWidth(
                    getPreferredWidth() - cells[r][1].getX() - 2
            );
            cells[r][0].setY(y);
            cells[r][1].setY(y);
            panel.addChild(cells[r][0]);
            panel.addChild(cells[r][1]);
            y = cells[r][0].getHeight() + 2 + y;
        }
        // Built with index 6, so format gives it the seller-rate line below the fields.
        TextItem button = new TextItem(
                6, false, null, this,
                contentPanel.getPreferredWidth() - 10,
                Theme.fontHeight
        );
        button.setY(y);
        panel.addChild(button);
        // Content height ends 2 pixels below the rate line, so the panel can scroll to show it.
        panel.setContentHeight(
                button.getHeight() + 2 + y, true
        );
        window.addChild(panel);
        window.bindKey(
                -7,
                new AlertButton("", this, 51)
        );
        window.bindKey(
                -6,
                new AlertButton("", this, 2)
        );
        window.refresh();
        // Focus starts on the quantity input (inputB).
        window.setActive(inputB);
        return window;
    }

    /**
     * Clears any floating detail text. On the orders tab, it shows the selected order's detail
     * text at that row's screen bounds. Nothing is shown when no row is selected.
     */
    public void updateSelectionInfo() {
        getDragger().reset();
        if (tabBar.getSelected() == 2) {
            OrderRow row = (OrderRow) orderList.getSelectedItem();
            if (row != null) {
                Bounds bounds = orderList.getItemScreenBounds(
                        orderList.getSelectedIndex()
                );
                getDragger().setText(
                        bounds, row.getDetailText(), 16777215
                );
            }
        }
    }

    @Override
    public String format(Object item, int index) {
        // Indices 0 and 1 read live values from the hero, while 2 to 6 use fields set by setLimits
        // and setPrices. Any other index returns null.
        Ship ship = Engine.getInstance().getHero();
        String text;
        switch (index) {
            case 0:
                text = Texts.accountIngotLabel + ship.getIngots();
                break;
            case 1:
                text = Texts.accountGoldLabel + ship.getGold();
                break;
            case 2:
                text = Texts.exchangeAccountIngot + this.limitB;
                break;
            case 3:
                text = Texts.exchangeAccountGold + this.limitA;
                break;
            case 4:
                text = Texts.exchangeFrozenIngot + this.volumeB;
                break;
            case 5:
                text = Texts.freezeGoldExchange + this.volumeA;
                break;
            case 6:
                text = Texts.sellerRate
                        + this.progressRate * 100 / 1000 + "%";
                break;
            default:
                text = null;
        }
        return text;
    }

    /**
     * Stores the page and derives the page numbers, with pages rounded up. For example, offset 20,
     * 10 visible rows and 25 total give page 3. The pages value starts at 2, rises to 3 because 20
     * < 25, and the prompt reads "3/3" with only the left arrow shown. A total of 0 gives "1/1"
     * because pages is raised to the current page. The visible row count must be nonzero.
     */
    public void setOrders(int offset, int count, OrderRow[] orders) {
        this.pageOffset = offset;
        this.totalCount = count;
        this.orderRows = orders;
        int rows = orderList.getVisibleRowCount();
        int page = this.pageOffset / rows + 1;
        int pages = count / rows;
        if (rows * pages < count) {
            ++pages;
        }
        if (pages < page) {
            pages = page;
        }
        setPromptText(page + "/" + pages);
        orderList.showLeftArrow = page > 1;
        orderList.showRightArrow = page < pages;
        // The view is rebuilt only if the orders tab is still shown. Otherwise the data waits
        // until the tab is opened.
        if (tabBar.getSelected() == 2) {
            refreshListView();
        }
    }

    /**
     * Each array holds flat pairs of price and quantity, and a trailing odd element is ignored.
     * For example, sellLevels {100,5,101,3} gives slot 1 = (100,5) and slot 0 = (101,3). Slot 1 is
     * highlighted and the default buy price becomes 100. Buy levels follow from index sellCount,
     * and the first one is highlighted and sets the default sell price. Levels with zero quantity
     * are then dropped, but they still count when choosing the defaults.
     */
    public void setPrices(int progress, long[] buyLevels, long[] sellLevels) {
        this.progressRate = progress;
        int sellCount = sellLevels.length / 2;
        int buyCount = buyLevels.length / 2;
        this.priceRows = new PriceLevel[sellCount + buyCount];
        // Sell levels are stored in reverse order ahead of the buy levels.
        for (int k = 0; k < sellCount; ++k) {
            this.priceRows[sellCount - 1 - k] = new PriceLevel(
                    sellLevels[k * 2],
                    sellLevels[k * 2 + 1],
                    (byte) 0
            );
        }
        // The last sell slot holds the first pair from the server, which sits next to the buy
        // levels when the list is drawn.
        if (sellCount > 0) {
            this.priceRows[sellCount - 1].highlighted = true;
            this.defaultBuyPrice = this.priceRows[sellCount - 1].price;
        } else {
            this.defaultBuyPrice = 10L;
        }
        for (int k = 0; k < buyCount; ++k) {
            this.priceRows[k + sellCount] = new PriceLevel(
                    buyLevels[k * 2],
                    buyLevels[k * 2 + 1],
                    (byte) 1
            );
        }
        if (buyCount > 0) {
            this.priceRows[sellCount + 0].highlighted = true;
            this.defaultSellPrice = this.priceRows[sellCount + 0].price;
        } else {
            this.defaultSellPrice = 10L;
        }
        // Filtering keeps the PriceLevel objects themselves, so their highlighted flags survive
        // the copy.
        Vector visible = new Vector(Defaults.defaultCapacity);
        for (int k = 0; k < this.priceRows.length; ++k) {
            if (this.priceRows[k].quantity > 0L) {
                visible.addElement(this.priceRows[k]);
            }
        }
        if (visible.size() > 0) {
            this.priceRows = new PriceLevel[visible.size()];
            visible.copyInto(this.priceRows);
        } else {
            this.priceRows = null;
        }
        // The list is reset only while prices are shown, so the new rows are read through expand.
        if (tabBar.getSelected() == 0) {
            orderList.reset();
        }
        // Restarts paint's 10-second timer, so a reply postpones the next automatic request.
        this.lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    protected void dispatchKey(long key) {
        // On tab 1, actions 6 and 1 scroll the account panel by its height rounded down to whole
        // text lines. For example, a height of 100 with a font height of 16 scrolls by 96. These
        // actions still reach the switch and fall through to super.dispatchKey.
        int action = translateKey((int) key);
        if (action == 6) {
            if (tabBar.getSelected() == 1) {
                contentPanel.scrollDownBy(
                        contentPanel.getHeight()
                                / Theme.fontHeight * Theme.fontHeight
                );
            }
        } else if (action == 1 && tabBar.getSelected() == 1) {
            contentPanel.scrollUpBy(
                    contentPanel.getHeight()
                            / Theme.fontHeight * Theme.fontHeight
            );
        }
        switch (action) {
            case 2:
            case 5:
                // With the tab bar focused, actions 2 and 5 step the tab. onTabChanged runs only
                // if the selection actually moved, so pressing at either end does nothing.
                if (getFocus() == tabBar) {
                    int previousTab = tabBar.getSelected();
                    if (action == 2) {
                        tabBar.selectPrevious();
                    } else if (action == 5) {
                        tabBar.selectNext();
                    }
                    if (previousTab != tabBar.getSelected()) {
                        onTabChanged();
                    }
                } else if (getFocus() == orderList) {
                    // With the list focused on tab 2, the same actions page backward or forward,
                    // within the bounds buildMenuItems also uses. On tab 0, action 5 moves to the
                    // next tab.
                    if (tabBar.getSelected() == 2) {
                        if (action == 2 && pageOffset > 0) {
                            changePage(-1);
                        } else if (action == 5 &&
                                pageOffset + orderList.getVisibleRowCount() < totalCount) {
                            changePage(1);
                        }
                    } else if (tabBar.getSelected() == 0 &&
                            action == 5) {
                        tabBar.selectNext();
                        onTabChanged();
                    }
                } else {
                    super.dispatchKey(key);
                }
                break;
            // Action 8 opens the action menu only from the list on tabs 0 and 1, and only when it
            // has entries.
            case 8:
                if (getFocus() == orderList &&
                        (tabBar.getSelected() == 0 ||
                        tabBar.getSelected() == 1)) {
                    String[] names = buildMenuItems();
                    if (names.length > 0) {
                        detachDialog();
                        attachDialog(
                                DialogFactory.create(
                                        names, 0, this, true
                                )
                        );
                    }
                }
                break;
            default:
                super.dispatchKey(key);
        }
    }

    /**
     * Only stores the values. They appear the next time format is called and are checked when a
     * withdrawal is confirmed.
     */
    public void setLimits(long limitA, long limitB, long volumeA, long volumeB) {
        this.limitA = limitA;
        this.limitB = limitB;
        this.volumeA = volumeA;
        this.volumeB = volumeB;
    }

    @Override
    public void onFocus(Widget widget) {
        // Focusing the tab bar re-applies the current tab. Focusing the list opens the action menu
        // when it has entries.
        if (widget == tabBar) {
            onTabChanged();
        } else if (widget == orderList) {
            String[] names = buildMenuItems();
            if (names.length > 0) {
                detachDialog();
                attachDialog(
                        DialogFactory.create(names, 0, this, true)
                );
            }
        } else if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                case 1:
                    String[] names = buildMenuItems();
                    if (names.length > 0) {
                        detachDialog();
                        attachDialog(
                                DialogFactory.create(names, 0, this, true)
                        );
                    }
                    break;
                // Trade confirmation needs both parsed values to be at least 1. It sends side, the
                // inputA value and the inputB value in one packet. Otherwise it shows an error
                // alert and keeps the form open.
                case 2:
                    int side = this.buyMode ? 0 : 1;
                    int count = DialogFactory.parseNumber(inputA.getText());
                    int price = DialogFactory.parseNumber(inputB.getText());
                    if (count >= 1 && price >= 1) {
                        detachDialog();
                        session.setSelection(
                                MessageCodec.buildByteTwoIntsPacket(
                                        (byte) side, count, price
                                ), false
                        );
                    } else {
                        AlertWindow alert = new AlertWindow(
                                Texts.errorEnterNumberOrPrice
                        );
                        alert.findKeySlot(1000);
                        attachDialog(alert);
                    }
                    break;
                // Withdraw confirmation fails only when both values are below 1, or when a value
                // exceeds its limit (inputA against limitA, inputB against limitB). Each positive
                // value is sent in its own packet, type 0 for gold and type 1 for ingots. So gold
                // 50 with ingots 0 sends only the type-0 packet.
                case 3:
                    count = DialogFactory.parseNumber(inputA.getText());
                    price = DialogFactory.parseNumber(inputB.getText());
                    String message = null;
                    if (count < 1 && price < 1) {
                        message = Texts.enterValuesToWithdraw;
                    } else if (count > limitA) {
                        message = Texts.accountLessThanGold;
                    } else if (price > limitB) {
                        message = Texts.accountLessThanIngot;
                    }
                    if (message != null) {
                        AlertWindow alert = new AlertWindow(message);
                        alert.findKeySlot(1000);
                        attachDialog(alert);
                    } else {
                        if (count > 0) {
                            session.setSelection(
                                    MessageCodec.buildByteIntPacket(
                                            (byte) 0, count
                                    ), false
                            );
                        }
                        if (price > 0) {
                            session.setSelection(
                                    MessageCodec.buildByteIntPacket(
                                            (byte) 1, price
                                    ), false
                            );
                        }
                        detachDialog();
                    }
                    break;
                // Both close ids remove an open dialog first, and only dismiss the window when no
                // dialog is attached.
                case 51:
                case 53:
                    if (dialog != null) {
                        detachDialog();
                    } else {
                        dismissTop();
                    }
                    break;
            }
        } else if (widget instanceof SelectionList) {
            detachDialog();
            SelectionList tab = (SelectionList) widget;
            String label = tab.getItem(tab.getSelected());
            // Cancel sends the selected order's id and shows a notice. The list itself changes
            // only when a new page arrives through setOrders.
            if (label.equals(Texts.cancelOrder)) {
                OrderRow row = (OrderRow) orderList.getSelectedItem();
                session.setSelection(
                        MessageCodec.buildFrameSWithLong(row.orderId), false
                );
                AlertWindow alert = new AlertWindow(
                        Texts.cancelOrderRequestIssued
                );
                alert.findKeySlot(1000);
                attachDialog(alert);
            } else if (label.equals(Texts.previous)) {
                changePage(-1);
            } else if (label.equals(Texts.next)) {
                changePage(1);
            } else if (label.equals(Texts.buyIngot)) {
                attachDialog(buildTradeForm(true));
            } else if (label.equals(Texts.sellIngot)) {
                attachDialog(buildTradeForm(false));
            } else if (label.equals(Texts.withdrawMoney)) {
                attachDialog(buildOrderForm());
            }
        }
    }

    /**
     * When the list reports a change, the floating detail text is moved or refreshed to follow the
     * selection.
     */
    @Override
    public void collect(ComponentBase list, Vector collected) {
        if (list == orderList) {
            updateSelectionInfo();
        }
    }

    @Override
    protected void paint(Graphics graphics, Window window) {
        super.paint(graphics, window);
        long now = System.currentTimeMillis();
        // Re-request the price list every ten seconds while it is shown.
        if (tabBar.getSelected() == 0 &&
                now - this.lastRefreshTime > 10000L) {
            // The timestamp is updated before sending, so each interval produces one request.
            this.lastRefreshTime = now;
            this.session.setSelection(
                    MessageCodec.encodeEmptyFrame(), false
            );
        }
    }

    /**
     * Only price levels and order rows are drawn here. Returning false for anything else leaves it
     * to the caller.
     */
    @Override
    public boolean draw(Graphics graphics, Object item, int x, int y, int width, int height, boolean selected) {
        boolean handled;
        if (item instanceof PriceLevel) {
            ((PriceLevel) item).draw(graphics, x, y, width, height, selected);
            handled = true;
        } else if (item instanceof OrderRow) {
            ((OrderRow) item).draw(graphics, x, y, width, height, selected);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Supplies the list's rows for the current tab. Tab 1 has no list and returns null.
     */
    @Override
    public Object[] expand(Object item) {
        int tab = tabBar.getSelected();
        return tab == 0 ? priceRows
                : (tab == 2 ? orderRows : null);
    }

    /**
     * delta -1 moves back one page and clamps at 0, so offset 5 with 10 rows becomes 0. delta 1
     * moves forward one page. Any other delta, such as 0, keeps the offset and just re-requests
     * the page. The request carries type 3, the offset and the page size.
     */
    public void changePage(int delta) {
        if (delta == -1) {
            pageOffset -= orderList.getVisibleRowCount();
            if (pageOffset < 0) {
                pageOffset = 0;
            }
        } else if (delta == 1) {
            pageOffset += orderList.getVisibleRowCount();
        }
        session.setSelection(
                MessageCodec.encodeByteAndTwoInts(
                        (byte) 3, pageOffset,
                        orderList.getVisibleRowCount()
                ),
                false
        );
        AlertWindow alert = new AlertWindow(
                Texts.pleaseWaitChecking
        );
        alert.findKeySlot(500);
        attachDialog(alert);
    }
}
