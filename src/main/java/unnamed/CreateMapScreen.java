/*
 * Builds and runs a two-party trade panel. The top rows hold both names, this side's money field
 * and the other side's money, followed by two item lists, a lock toggle and the other side's lock
 * status. Below a separator sit the bag list and a selector. Each user action becomes a packet
 * handed to gameView.setSelection. refreshLabels redraws the labels from the public state fields.
 * The same object is passed to each ListBox and implements the ProgressHandler methods that serve
 * those lists.
 */
package unnamed;

public class CreateMapScreen implements FocusListener, ProgressHandler {
    public QuickBar seedValue;
    /**
     * This side's money offer, which refreshLabels writes into seedField.
     */
    public long seedValue2;
    /**
     * True when this side has locked; it chooses the toggle button's text and id in refreshLabels.
     */
    public boolean difficultyHard;
    public int[] selectedIndices;
    public QuickBar itemList;
    /**
     * The other side's money amount, shown by timeLabel.
     */
    public long timeLimit;
    /**
     * True when the other side has locked; refreshLabels shows the locked or not-locked text from
     * it.
     */
    public boolean musicEnabled;
    private ListBox primaryList;
    private ListBox secondaryList;
    private ListBox footerList;
    private ActionButton seedField;
    private TextItem timeLabel;
    private AlertButton toggleButton;
    private TextItem soundLabel;
    private TitledWindow panel;
    /**
     * selectedRow, selectedAmount and maxAmount hold the footer row, that row's item id and its
     * count while the number dialog is open, and case 5 of onFocus reads them back.
     */
    private int selectedRow; // 选中行
    private long selectedAmount;
    private int maxAmount; // 最大数量
    private GameView gameView;
    /**
     * The last money text sent, so that an unchanged field is not sent again.
     */
    private String lastValue; // 记录上一次的值

    public CreateMapScreen(Ship first, Ship second, GameView gameView) {
        this.seedValue = new QuickBar();
        this.seedValue2 = 0L;
        this.musicEnabled = false;
        this.selectedIndices = null;
        this.itemList = new QuickBar();
        this.timeLimit = 0L;
        this.difficultyHard = false;
        this.selectedRow = 0;
        this.selectedAmount = 0L;
        this.maxAmount = 0;
        this.primaryList = null;
        this.secondaryList = null;
        this.footerList = null;
        this.seedField = null;
        this.timeLabel = null;
        this.toggleButton = null;
        this.soundLabel = null;
        
        int spacing = 8;
        int iconSize = 12;

        this.panel = new TitledWindow(Strings.tradeItem);
        this.gameView = gameView;
        // Layout runs top to bottom, with currentY advanced past each row as it is placed.
        int currentY = TitledWindow.bottomBarHeight;

        // 我方名称
        TextItem leftLabel = new TextItem(first.getName3());
        leftLabel.setX(spacing);
        leftLabel.setY(currentY); // 第一个元素，使用currentY本身
        leftLabel.setWidth(this.panel.getPreferredWidth() / 2);
        this.panel.addChild(leftLabel);

        // 对方名称
        TextItem rightLabel = new TextItem(second.getName3());
        rightLabel.setX(this.panel.getWidth() / 2);
        rightLabel.setY(currentY); // 第一个元素，使用currentY本身
        rightLabel.setWidth(this.panel.getPreferredWidth() / 2);
        this.panel.addChild(rightLabel);

        currentY += Theme.fontHeight;

        // 金钱图标
        TextItem moneyLabel = new TextItem(ImageLib.moneyImage);
        moneyLabel.setX(spacing);
        // Centres the money image in a text-high row; for example, a font height of 16 and an
        // image height of 10 give an offset of 3.
        moneyLabel.setY(currentY + (Theme.fontHeight - ImageLib.moneyImage.getHeight()) / 2);
        this.panel.addChild(moneyLabel);

        // 金钱输入框
        this.seedField = new ActionButton("0", 9, this.panel.getWidth() / 2 - 20 - moneyLabel.getWidth(), gameView, this);
        this.seedField.applyFlags(new int[]{2});
        this.seedField.setX(moneyLabel.getWidth() + spacing);
        this.seedField.setY(currentY);
        // Seeds lastValue with the initial text, so focus sends a packet only once the amount
        // changes.
        this.lastValue = this.seedField.getText();
        this.panel.addChild(this.seedField);

        // 对方金钱图标
        TextItem enemyMoneyLabel = new TextItem(ImageLib.moneyImage);
        enemyMoneyLabel.setX(this.panel.getWidth() / 2);
        enemyMoneyLabel.setY(currentY + (Theme.fontHeight - ImageLib.moneyImage.getHeight()) / 2);
        this.panel.addChild(enemyMoneyLabel);

        this.timeLabel = new TextItem(timeLimit + Strings.emptyEmptyEmpty);
        this.timeLabel.setX(moneyLabel.getWidth() + 10 + this.panel.getWidth() / 2);
        this.timeLabel.setY(currentY);
        this.panel.addChild(this.timeLabel);

        currentY += this.seedField.getHeight() + 2;

        // 我的物品列表
        this.primaryList = new ListBox(this.seedValue, new String[]{Strings.toBagBar, Strings.viewItem, Strings.cancelDeal}, this);
        this.primaryList.setX(iconSize + spacing);
        this.primaryList.setY(currentY);
        this.primaryList.setWidth(this.panel.getPreferredWidth() / 2 - iconSize);
        // The list gets one row when eight cells, each one pixel wider than cellWidth, fit its
        // width, and two rows otherwise. For example, a cellWidth of 20 needs 168 pixels. The
        // other list reuses this row count, so both lists stay level.
        int rows = ((ListBox.cellWidth + 1) * 8 <= this.primaryList.getWidth()) ? 1 : 2;
        this.primaryList.setHeightInCells(rows);
        this.primaryList.showHeader = false;
        this.panel.addChild(this.primaryList);

        // 对方物品列表
        this.secondaryList = new ListBox(itemList, null, this);
        this.secondaryList.setWidth(this.panel.getPreferredWidth() / 2 - iconSize);
        this.secondaryList.setHeightInCells(rows);
        this.secondaryList.setY(currentY);
        // Right-aligns the list to the panel edge, using the same spacing as the left list.
        this.secondaryList.setX(this.panel.getWidth() - spacing - this.secondaryList.getWidth());
        this.secondaryList.showHeader = false;
        this.panel.addChild(this.secondaryList);

        currentY += this.primaryList.getHeight();

        // 中间切换按钮
        this.toggleButton = new AlertButton(Strings.lockTransaction, this, 0);
        this.toggleButton.setX(14);
        this.toggleButton.setY(currentY);
        this.panel.addChild(this.toggleButton);

        // 对方锁定状态
        this.soundLabel = new TextItem(Strings.lockTransaction);
        this.soundLabel.setX(this.panel.getWidth() / 2);
        this.soundLabel.setY(currentY);
        this.panel.addChild(this.soundLabel);

        currentY += this.toggleButton.getHeight(); // Position after the row containing the buttons

        // 分隔器
        this.panel.addChild(new Separator(currentY, this.panel.getWidth()));
        currentY += spacing; // After the bar

        // 底部交易栏
        Selector warningBar = new Selector(first, true, false, false);
        warningBar.setX(spacing);
        // The selector is positioned first, just above the bottom button bar, so the footer list
        // can size itself against it.
        warningBar.setY(gameView.getHeight() - spacing - TitledWindow.buttonHeight - warningBar.getHeight());
        this.footerList = new ListBox(first.getFrontTrack(), new String[]{Strings.toTradingField, Strings.viewItem, Strings.cancelDeal}, this);
        this.footerList.setX(spacing);
        this.footerList.setY(currentY);
        this.footerList.setWidth(this.panel.getPreferredWidth());
        // The height runs from the current row down to the selector's bottom edge.
        this.footerList.setHeight(warningBar.getY() + warningBar.getHeight() - currentY);
        this.panel.addChild(this.footerList);

        currentY += this.footerList.getHeight() + 2;

        // 警告栏
        this.panel.addChild(warningBar);
        currentY += this.seedField.getHeight();

        // Syncs the labels with the initial field values.
        this.refreshLabels();
        // Key -7 is routed to onFocus as button id 4, the back handling.
        this.panel.bindKey(-7, new AlertButton("", this, 4));
    }

    /**
     * 获取物品标签
     * @param item 物品帧
     * @return 物品标签字符串
     */
    @Override
    public String getLabel(LinkRef item) {
        // Expects the registry to know the id, because the result is used without a null check.
        Account object = ItemRegistry.instance.getById(item.id);
        String label = object.getDisplayName();
        // A gem gets the not-equipped suffix when it is unavailable or has range 0. A tool gets
        // the do-not-use suffix when its level is above the hero's level.
        if (object instanceof Gem) {
            if (!((Gem)object).isAvailable() || ((Gem)object).getRange() == 0) {
                label += Strings.notEquippedLabel;
            }
        } else if (object instanceof ToolItem && Engine.getInstance().getHero().getLevel() < ((ToolItem)object).getLevel()) {
            label += Strings.doNotUse;
        }
        return label;
    }

    /**
     * 刷新标签
     */
    public void refreshLabels() {
        // Only redraws labels from the public fields and sends nothing; callers change those
        // fields and then call this method.
        this.seedField.setText("" + this.seedValue2);
        this.timeLabel.setText("" + this.timeLimit);
        
        // The locked state shows the unlock label with id 3, and the unlocked state shows the lock
        // label with id 2. onFocus sends the matching packet for each id.
        if (this.difficultyHard) {
            this.toggleButton.setText(Strings.unlock);
            this.toggleButton.setId(3);
        } else {
            this.toggleButton.setText(Strings.lockTransaction);
            this.toggleButton.setId(2);
        }
        
        if (this.musicEnabled) {
            this.soundLabel.setText(Strings.locked);
        } else {
            this.soundLabel.setText(Strings.notLocked);
        }
    }

    /**
     * 聚焦事件处理
     * @param widget 获得焦点的组件
     */
    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            switch(((AlertButton)widget).getId()) {
                case 2: // 锁定交易
                    gameView.setSelection(MessageCodec.createSimplePacket(), false);
                    break;
                case 3: // 解锁
                    gameView.setSelection(MessageCodec.createFlagPacket(), false);
                    break;
                case 4: // 返回键
                    // State 1 is cleared and the focused list's tooltip is refreshed. In any other
                    // state, the back key sends the same empty-string packet as cancelDeal.
                    if (this.panel.getDragger().getState() == 1) {
                        this.panel.getDragger().setState(0);
                        if (this.panel.getFocus() instanceof ListBox) {
                            ((ListBox)this.panel.getFocus()).refreshTooltip();
                        }
                    } else {
                        gameView.setSelection(MessageCodec.encodeString(""), false);
                    }
                    break;
                case 5: // 确认数量输入
                    StreamUtil.logMessage("tfCount.getString() = 0");
                    // The number dialog is detached first, so any alert below takes its place.
                    panel.detachDialog();
                    try {
                        // Empty input counts as 0.
                        if (DialogFactory.countInput.getText().equals("")) {
                            DialogFactory.countInput.setText("0");
                        }
                        // maxAmount comes from applyTo. For example, with 5 held, entering 7 shows
                        // countTooLarge. Text that does not parse as an int, including values past
                        // the int range, shows invalidInput instead.
                        if (Integer.parseInt(DialogFactory.countInput.getText()) <= this.maxAmount) {
                            // Sends the stored row, the stored item id and the entered count.
                            gameView.setSelection(MessageCodec.buildIntLongIntPacket(this.selectedRow, this.selectedAmount, Integer.parseInt(DialogFactory.countInput.getText())), false);
                        } else {
                            panel.attachDialog(new AlertWindow(Strings.countTooLarge, true));
                        }
                    } catch (Exception exception) {
                        panel.attachDialog(new AlertWindow(Strings.invalidInput, true));
                    }
                    break;
                case 51: // 关闭窗口
                    panel.detachDialog();
                    break;
            }
        } else if (widget instanceof ActionButton) { // 铜钱钱数输入
            try {
                // In the money field, a blank entry becomes 0, and an amount above the hero's
                // money is reset to 0 with an alert. A packet goes out only when the text differs
                // from lastValue. Example: with lastValue 50 and 100 money, entering 500 resets
                // the field to 0 and sends 0.
                if (this.seedField.getText().equals("")) {
                    this.seedField.setText("0");
                }
                if (Integer.parseInt(this.seedField.getText()) > Engine.getInstance().getHero().getMoney()) {
                    this.seedField.setText("0");
                    panel.attachDialog(new AlertWindow(Strings.moneyOverLimit, true));
                }
                if (!this.seedField.getText().equals(this.lastValue)) {
                    gameView.setSelection(MessageCodec.createIntMessage(Integer.parseInt(this.seedField.getText())), false);
                    this.lastValue = this.seedField.getText();
                }
            } catch (Exception exception) {
                panel.attachDialog(new AlertWindow(Strings.invalidInput, true));
            }
        }
    }

    /**
     * 物品按钮动作
     * @param source 来源框架
     * @param itemIndex 物品索引
     * @param buttonLabel 按钮标签
     * @param mode 模式
     */
    @Override
    public void applyTo(Selection source, int itemIndex, String buttonLabel, int mode) {
        LinkRef[] items = source.getFrames();
        // toBagBar comes from this side's offer list and sends only the row index.
        if (buttonLabel.equals(Strings.toBagBar)) {
            gameView.setSelection(MessageCodec.encodeInt4(itemIndex), false);
        } else if (buttonLabel.equals(Strings.toTradingField)) { // 放入交易
            Account object = ItemRegistry.instance.getById(items[itemIndex].id);
            // Unknown or flagged items are refused with an alert that replaces any open dialog.
            if (object == null || object.isFlagged()) {
                this.panel.replaceDialog(new AlertWindow(Strings.cannotTrade, true));
            } else if (items[itemIndex].index > 1) {
                this.panel.attachDialog(DialogFactory.createNumberDialog(5, this, Strings.countPrompt + items[itemIndex].index, gameView));
                this.selectedRow = itemIndex;
                this.selectedAmount = items[itemIndex].id;
                this.maxAmount = items[itemIndex].index;
            } else {
                // A single item is sent straight away with its count.
                gameView.setSelection(MessageCodec.buildIntLongIntPacket(itemIndex, items[itemIndex].id, items[itemIndex].index), false);
            }
        } else if (buttonLabel.equals(Strings.viewItem) || buttonLabel.equals("")) { // 查看 或 双击
            if (this.panel.getFocus() instanceof ListBox) {
                ((ListBox)this.panel.getFocus()).toggleTooltip();
            }
        } else if (buttonLabel.equals(Strings.cancelDeal)) { // 取消
            gameView.setSelection(MessageCodec.encodeString(""), false);
        }
    }

    /**
     * 获取显示值，缺少物品信息时向服务器请求
     * @param item 物品帧
     * @return 物品对象或null
     */
    @Override
    public Object getValue(LinkRef item) {
        Account object = ItemRegistry.instance.getById(item.id);
        // Ids the registry does not know, and id -1, yield null.
        if (object != null && item.id != -1) {
            // While the info cache has no entry for the item, each call sends another request for
            // its details.
            if (EntryCache.infoCache.get(object) == null) {
                gameView.setSelection(MessageCodec.createLongMessage(object.getId()), false);
            }
        } else {
            object = null;
        }
        return object;
    }

    /**
     * 获取面板
     */
    public Window getPanel() {
        return this.panel;
    }

    /**
     * 释放资源
     */
    public void dispose() {
        // After this runs, the panel and widgets are null, so refreshLabels and onFocus must not
        // be called again.
        this.seedValue = null;
        this.itemList = null;
        if (this.panel != null) {
            // Detaches any open dialog before dropping the panel.
            this.panel.detachDialog();
            this.panel = null;
        }
        this.primaryList = null;
        this.secondaryList = null;
        this.footerList = null;
        this.seedField = null;
        this.timeLabel = null;
        this.toggleButton = null;
        this.soundLabel = null;
    }

    /**
     * 检查物品是否被标记
     * @param item 物品帧
     * @return 物品是否被标记
     */
    @Override
    public boolean isValid(LinkRef item) {
        // Returns the registry item's flag, the same flag applyTo uses to refuse toTradingField;
        // it assumes the id is known.
        return ItemRegistry.instance.getById(item.id).isFlagged();
    }

    /**
     * 获取图标
     * @param item 物品帧
     * @return null
     */
    @Override
    public Image getIcon(LinkRef item) {
        // No icon is supplied for any item.
        return null;
    }
}
