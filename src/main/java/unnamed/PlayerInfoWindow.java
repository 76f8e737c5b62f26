/*
 * Shows a tabbed character-information window for a Ship. The constructor builds the tab bar and
 * two separators, and setTab rebuilds the content below them each time the tab changes. The window
 * is the listener, model and renderer for its own lists. expand supplies each list's rows from the
 * Integer key the list carries, and getText, getIcon, getWidth, getHeight and format turn those
 * rows into text, icons and values. Left and right switch tabs or page through the ranking tab,
 * dialog choices send encoded messages through GameControl, and the right soft key backs out one
 * level at a time before clearing Engine's cached lists and closing. dispatchKey, onFocus,
 * refreshDetail, expand and onKeyHeld share the paging state: pageMode, perPage and the saved row
 * indices.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

//  获取玩家信息
public class PlayerInfoWindow extends TitledWindow implements LabelFormatter {

    /**
     * Attribute panel for tab 0. It is built once on the first visit, and later visits add the
     * same panel again.
     */
    private Panel grid;
    /**
     * Ranking list for tab 5, created again on every visit. The paging code in dispatchKey,
     * onFocus and onKeyHeld uses it, so tab 5 must have been opened first.
     */
    private ScrollableItemList listPanel;
    /**
     * Text box under the BUFF list on tab 2. collect writes the chosen effect's file name into it
     * and the # key scrolls it. It stays null until tab 2 has been shown.
     */
    private TextBox inputBar;
    /**
     * Labels of the detail page. headerLabel is created by setTab(51) and the other two by
     * buildEntryPanel, which does nothing while headerLabel is null.
     */
    private CursorList headerLabel, subHeaderLabel, footerLabel;
    /**
     * Scrolling container of the detail page. buildEntryPanel fills it and then adds it to the
     * window.
     */
    private Panel detailPanel;
    /**
     * pageMode is the depth inside tab 5: 0 is the first-level list, 1 the entries of
     * selectedCategory, 2 the detail page. perPage is the row count sent with every page request.
     */
    private int pageMode, perPage;
    /**
     * Page counters formatted as current/total, such as "2/5". setTab and refreshDetail set them.
     */
    private String pageText, countText;
    /**
     * Prompt field on tab 5 that shows the page counter. refreshDetail rewrites its text.
     */
    private TextItem counterLabel;
    /**
     * Nine equipment slot views for the single-mode equipment tab. They are created once and
     * placed again on each visit.
     */
    private SingleArticleView[] slotButtons;
    /**
     * Rows remembered while drilling into tab 5 so the back key can restore them. savedListIndex
     * is the category row on level 0, savedDetailIndex the entry row on level 1.
     */
    private int savedListIndex, savedDetailIndex;

    /**
     * Scroll step for tab 0. It starts at the theme font height and is replaced by the height of
     * the last attribute row built.
     */
    int slotSize = Theme.fontHeight;
    /**
     * Tree node last activated on tab 4. The view/equip/unload dialog acts on it when its choice
     * comes back.
     */
    TreeNode selectedItem = null;
    /**
     * Category row picked on level 0 of tab 5. Its index keys the page requests, and its value
     * array maps the level-1 row to a detail id.
     */
    RecordData selectedCategory = null;
    /**
     * Set by the view choice on tab 4 so that collect also passes later tree-node selections to
     * selectItem. The back key clears it.
     */
    boolean awaitingConfirm = false;

    /**
     * Arrow icon for expandable tree rows. getIcon loads it on first need and reuses it
     * afterwards.
     */
    public Image arrowIcon = null;

    /**
     * Character shown by the window. The format rows and the equipment card read it, and setPlayer
     * replaces it.
     */
    public Ship player;
    /**
     * Picks the six-tab layout, where tab 1 is a player list, instead of the four-tab layout with
     * the equipment slots.
     */
    private boolean multiMode;
    /**
     * Host game view. It receives the kill-detail request, is passed to the detail and snapshot
     * views, and its height sizes the detail panel.
     */
    private GameView notifier;
    /**
     * Tab strip. Its selected index decides which branch of onFocus and dispatchKey handles an
     * event.
     */
    public SelectionList tabBar;

    /**
     * Bottom label shown on multi-mode tab 1. collect fills it from a NamedRange.
     */
    private TextItem countLabel;
    /**
     * Tab currently shown. The left/right keys and onFocus keep it in step with tabBar.
     */
    private int tabIndex;

    /*
     * 构造函数-玩家信息界面
     * 参数:
     *       Ship ship : 玩家数据实体
     *       boolean 是否需要显示多标签内容
     *       int tabIndex :显示第x个标签位置
     *       GameView notifier :显示本界面的游戏画面
     */
    public PlayerInfoWindow(Ship ship, boolean multiMode, int tabIndex, GameView notifier) {
        //  玩家信息-标题文字 , -1,1
        super(Strings.characterInformation, -1, 1);

        //  玩家信息
        name = Strings.characterInformation;
        typeName = "PlayerInfoWindow";

        this.player = ship;
        this.multiMode = multiMode;
        this.notifier = notifier;

        String[] tabs;
        // Multi mode adds the prestige, title and achievement tabs. Tab 4 holds the tree list and
        // tab 5 the paged ranking view. In single mode the right key stops at the fourth tab, so
        // it never reaches those two.
        if (multiMode) {
            tabs = new String[]{Strings.properties, Strings.prestige, "BUFF", Strings.magicWeapon, Strings.title, Strings.achievement};
        } else {
            tabs = new String[]{Strings.properties, Strings.equipment, "BUFF", Strings.magicWeapon};
        }

        // The window listens to its own tab bar, so choosing a tab arrives in onFocus, which
        // rebuilds the content.
        tabBar = new SelectionList(1, 0, tabs);
        tabBar.setListener(this);
        tabBar.setInteractive(true);
        tabBar.setX(8);
        tabBar.setY(bottomBarHeight);
        tabBar.setSelected(tabIndex);
        tabBar.setWidth(getPreferredWidth());
        addChild(tabBar);

        // Separator just under the tab bar. setTab starts the content 8 pixels below the bar.
        addChild(new Separator(tabBar.getY() + tabBar.getHeight(), getWidth()));

        // bottomY is the top of the button row, which keeps an 8-pixel margin below it and has a
        // separator 8 pixels above. setTab's bot value equals this separator's position.
        int bottomY = getHeight() - 8 - buttonHeight;
        addChild(new Separator(bottomY - 8, getWidth()));

        // Created here but added to the window only by multi-mode tab 1.
        countLabel = new TextItem("", 0, bottomY, getWidth(), buttonHeight);

        this.tabIndex = tabIndex;
        // setTab reads tabBar's height, so the bar must already exist.
        setTab(this.tabIndex);
        setActive(tabBar);
    }

    /*  选择技能*/
    private void selectItem(TreeNode treeNode) {
        // A null or visible (branch) node only resets the dragger. Any other node is requested
        // through GameControl when it has no owner, or has its owner cached in EntryCache, and is
        // then shown in the dragger.
        if (treeNode == null || treeNode.isVisible()) {
            getDragger().reset();
        } else {
            if (treeNode.getOwner() == null) {
                GameControl.instance.setSelection(MessageCodec.newIntMessage(treeNode.getIndex()), false);
            } else {
                EntryCache.infoCache.put(treeNode, treeNode.getOwner());
            }

            // State 1 is the state that the back key and button 53 test before hiding the dragger.
            getDragger().setState(1);
            getDragger().setTarget(treeNode);
        }
    }

    /**
     * 格式化数值范围
     */
    private String formatStatLine(NamedRange namedRange) {
        // A negative maximum selects the fixed Strings.mostSenior text. Otherwise min 3 and max 10
        // give "3/10".
        String str;
        //  天命
        if (namedRange.getMaxValue() < 0) str = Strings.mostSenior;
        else str = namedRange.getMinValue() + "/" + namedRange.getMaxValue();
        return str;
    }

    public Ship getPlayer() {
        return this.player;
    }

    /*
     * *
     *  重载本方法,返回 (index)位置/传入对象的描述文字
     */
    @Override
    public String format(Object o, int idx) {
        // Tab 0 builds 25 rows, passing each its index 0..24 and this window as formatter.
        String s;
        if (o instanceof Ship) {
            // Only the type of o is checked. Every value is read from the player field, not from
            // o.
            Ship info = player;
            switch (idx) {
                // 姓名
                case 0:
                    s = info.getName3();
                    break;
                //  等级
                case 1:
                    // The race index is used directly as a position in the symbol table, so it
                    // must lie inside that table. The class index on the next row works the same
                    // way.
                    s = Strings2.symbolSetB[info.getRaceIndex()] + Strings.pine + (int) info.getLevel() + Strings.levelLabel;
                    break;
                //  阵营
                case 2:
                    s = Strings.campsLabel + Strings2.symbolSetA[info.getClassIndex()];
                    break;
                //  血量/最大血量
                case 3:
                    s = Strings.lifeLabel + info.getLife() + "/" + info.getLifeMax();
                    break;
                //  内力/最大内力
                case 4:
                    s = Strings.internalForcesLabel + info.getInternalForces() + "/" + info.getInternalForcesMax();
                    break;
                //  经验/最大经验值
                case 5:
                    s = Strings.experienceLabel + info.getExperience() + "/" + info.getExperienceMax();
                    break;
                //  力量
                case 6:
                    s = (Strings.strengthLabel + (int) info.getStrength());
                    break;
                //  敏捷
                case 7:
                    s = Strings.agilityLabel + (int) info.getAgility();
                    break;
                // 体力
                case 8:
                    s = Strings.enduranceLabel + (int) info.getEndurance();
                    break;
                //  智慧
                case 9:
                    s = Strings.intelligenceLabel + (int) info.getIntelligence();
                    break;
                //  伤害
                case 10:
                    // Damage is shown as a range: min 12 and max 20 give the label followed by
                    // "12-20".
                    s = Strings.injuriesLabel + info.getInjuryMin() + "-" + info.getInjuryMax();
                    break;
                //  外功
                case 11:
                    s = Strings.externalWorkLabel + info.getExternalWork();
                    break;
                // 内功
                case 12:
                    s = Strings.internalStrengthLabel + info.getInternalStrength();
                    break;
                //  外功防御
                case 13:
                    s = Strings.exteriorLabel + info.getExterior();
                    break;
                //  内功防御
                case 14:
                    s = Strings.antiLabel + info.getAnti();
                    break;
                //  命中
                case 15:
                    s = Strings.hitLabel + (int) info.getHit();
                    break;
                //  闪避
                case 16:
                    s = Strings.dodgeLabel + (int) info.getDodge();
                    break;
                //  移动速度
                case 17:
                    s = Strings.runningSpeedLabel + (int) info.getRunningSpeed();
                    break;
                //  暴击
                case 18:
                    // The int cast drops any fraction before the percent sign, so 12.7 would show
                    // as "12%".
                    s = Strings.critLabel + (int) info.getCrit() + "%";
                    break;
                //  命中率
                case 19:
                    s = Strings.hitRateLabel + (int) info.getHitRate() + "%";
                    break;
                //  闪避率
                case 20:
                    s = Strings.dodgeRateLabel + (int) info.getDodgeRate() + "%";
                    break;
                //  外功伤害率
                case 21:
                    s = Strings.externalInjuryRateLabel + (int) info.getExternalInjuryRate() + "%";
                    break;
                //  内功伤害率
                case 22:
                    s = Strings.internalInjuryRateLabel + (int) info.getInternalInjuryRate() + "%";
                    break;
                //  御力
                case 23:
                    s = Strings.resilienceLabel + (int) info.getResilience();
                    break;
                //  道侣
                case 24:
                    s = (Strings.spouseLabel + info.getSpouseName());
                    break;
                default:
                    // Any index past 24 shows the undefined label followed by the index, such as
                    // the label plus "25".
                    s = Strings.undefinedLabel + idx;
                    break;
            }
        } else s = "";
        return s;
    }

    /*
     * *
     *  发送消息通道
     */
    public void showMessage(int type, int level, int round) {
        // Requests one page of a category's entries. The callers pass the category index, the
        // zero-based round number and perPage, packed as three ints.
        GameControl.instance.setSelection(MessageCodec.encodeThreeInts(type, level, round), false);
    }

    /*
     * *
     *  按键操作
     */
    @Override
    protected void dispatchKey(long k) {
        //  # 键
        if ((int) k == 35) {
            // # scrolls the BUFF text box by one page. Before tab 2 exists the key is ignored.
            if (inputBar != null) {
                inputBar.scrollPage(true);
            }
        } else {
            switch (translateKey((int) k)) {
                //  上
                case 1:
                    if (tabIndex == 0) {
                        // Up and down on tab 0 scroll by whole rows. With a 200-pixel grid and
                        // 18-pixel rows the step is 11 × 18 = 198 pixels, so rows stay aligned.
                        grid.scrollUpBy((grid.getHeight() / slotSize) * slotSize);
                    } else {
                        // On other tabs the base class handles up and down.
                        super.dispatchKey(k);
                    }
                    break;
                //  下
                case 6:
                    if (tabIndex == 0) {
                        grid.scrollDownBy((grid.getHeight() / slotSize) * slotSize);
                    } else {
                        super.dispatchKey(k);
                    }
                    break;
                //  左
                case 2:
                    // Left on the tab bar moves back one tab and rebuilds it. At tab 0 the key
                    // goes to the base class.
                    if (getFocus() == tabBar && tabIndex > 0) {
                        tabBar.setSelected(--tabIndex);

                        setTab(tabIndex);
                    } else if (tabBar.getSelected() == 5 && getFocus() instanceof ScrollableItemList) {
                        if (pageMode == 0) {
                            int value = Engine.getInstance().getGameLevel();
                            if (value != 0) {
                                Engine.getInstance().setGameLevel(--value);
                                showResult(value, perPage);
                                // The first row of the new page becomes selected.
                                listPanel.selectIndex(0);
                            }
                        } else if (pageMode == 1) {
                            int value = Engine.getInstance().getRound();
                            if (value != 0) {
                                Engine.getInstance().setRound(--value);
                                showMessage(selectedCategory.getIndex(), value, perPage);
                                listPanel.selectIndex(0);
                            }
                        }
                    } else {

                        super.dispatchKey(k);
                    }
                    break;

                //  右
                case 5:
                    // Right stops at the last tab, whose index is getItemCount - 1.
                    if (getFocus() == tabBar && tabIndex + 1 < tabBar.getItemCount()) {
                        tabBar.setSelected(++tabIndex);

                        setTab(tabIndex);
                    } else if (tabBar.getSelected() == 5 && getFocus() instanceof ScrollableItemList) {
                        if (pageMode == 0) {
                            int value = Engine.getInstance().getGameLevel();
                            // The last page is one below the stage count, so 5 stages allow pages
                            // 0..4.
                            if (value != Engine.getInstance().getStage() - 1) {
                                Engine.getInstance().setGameLevel(++value);
                                showResult(value, perPage);
                                listPanel.selectIndex(0);
                            }
                        } else {
                            int value = Engine.getInstance().getRound();
                            // Rounds are likewise capped at getWave() - 1.
                            if (value != Engine.getInstance().getWave() - 1) {
                                Engine.getInstance().setRound(++value);
                                showMessage(selectedCategory.getIndex(), value, perPage);
                                listPanel.selectIndex(0);
                            }
                        }
                    } else {

                        super.dispatchKey(k);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * *
     *  1 重点事件
     */
    @Override
    public void onFocus(Widget w) {
        //  标签栏索引
        if (w == tabBar) {
            // Choosing a tab from the bar syncs tabIndex before rebuilding. Tab 3 first requests
            // the snapshot for the player's timestamp when that timestamp is positive.
            tabIndex = tabBar.getSelected();
            if (tabIndex == 3 && player.getTimestamp() > 0) {
                GameControl.instance.setSelection(MessageCodec.buildFrameWWithLong(player.getTimestamp()), false);
            }
            setTab(tabIndex);
        } else if (w instanceof ScrollableItemList) {
            ScrollableItemList list2 = (ScrollableItemList) w;
            Vector vec = list2.getItems();
            if (vec != null && !vec.isEmpty()) {
                // The first element of the list's item vector is taken as the activated row. An
                // empty or null vector is ignored.
                Object o = list2.getItems().firstElement();
                switch (tabBar.getSelected()) {
                    //  技能
                    case 4:
                        if (o instanceof TreeNode) {
                            selectedItem = (TreeNode) o;
                            // A visible node is a branch, and activating it toggles its expansion.
                            // reset makes the list call expand again, so its children appear or
                            // disappear.
                            if (selectedItem.isVisible()) {
                                selectedItem.setSelected(!selectedItem.isSelected());
                                // 子节点
                                if (!selectedItem.getChildren().isEmpty()) list2.reset();

                            } else {
                                // A leaf opens the view/equip/unload menu. It is created with 4,
                                // which matches the list.width == 4 branch below.
                                attachDialog(DialogFactory.create(new String[]{Strings.view, Strings.equipment, Strings.unload}, 4, this, true));
                            }
                        }
                        break;
                    case 5:
                        if (o instanceof RecordData) {
                            // Level-0 row: the row is remembered for the back key, the category is
                            // kept for paging, and a view menu created with 5 is offered.
                            savedListIndex = ((ScrollableItemList) w).getSelectedIndex();
                            selectedCategory = (RecordData) o;

                            //  查看
                            Window dlg = DialogFactory.create(new String[]{Strings.view}, 5, this, true);
                            getRootFrame().attachDialog(dlg);
                        } else if (o instanceof String) {
                            // Level-1 rows are strings. The row is remembered for the back key and
                            // the same view menu is offered.
                            savedDetailIndex = ((ScrollableItemList) w).getSelectedIndex();

                            //  查看
                            Window dlg = DialogFactory.create(new String[]{Strings.view}, 5, this, true);
                            getRootFrame().attachDialog(dlg);
                        }
                        break;
                }
            }
        }
        //  获取装备槽道具
        else if (w instanceof SingleArticleView) {
            SingleArticleView slot = (SingleArticleView) w;
            if (slot.getArticle() != null) {
                // An occupied slot toggles the dragger between states 0 and 1 and refreshes the
                // slot's tooltip. An empty slot that holds an item shows that item in the dragger.
                dragger.setState(dragger.getState() == 0 ? 1 : 0);
                slot.updateTooltip();
            } else if (slot.item != null) {
                getDragger().setState(1);
                getDragger().setTarget(slot.item);
            }
        } else if (w instanceof SelectionList) {
            SelectionList list = (SelectionList) w;
            // The tab bar was handled first, so any other SelectionList here is a dialog choice,
            // and the dialog closes before the choice is read.
            detachDialog();

            String ident = list.getItem(list.getSelected());
            if (list.width == 4) {
                if (selectedItem != null) {
                    // mode stays -1 for view, so only equip (0) and unload (1) send a packet of
                    // mode byte plus node index.
                    int mode = -1;
                    //  装备
                    if (ident.equals(Strings.equipment)) mode = 0;
                        // 查看
                    else if (ident.equals(Strings.view)) {
                        // This arms collect so that later tree-node selections also update the
                        // dragger.
                        awaitingConfirm = true;
                        selectItem(selectedItem);
                    }
                    // 卸下
                    else if (ident.equals(Strings.unload)) mode = 1;

                    if (mode >= 0) {
                        GameControl.instance.setSelection(MessageCodec.encodeByteInt2((byte) mode, selectedItem.getIndex()), false);
                    }
                }
            } else if (list.width == 5) {
                // Menu 5 drives the tab-5 drill-down. pageMode goes up by one at the end whatever
                // was chosen.
                if (pageMode == 0) {
                    // 查看
                    if (ident.equals(Strings.view)) {
                        // Opening a category always starts at its first round.
                        Engine.getInstance().setRound(0);
                        showMessage(selectedCategory.getIndex(), Engine.getInstance().getRound(), perPage);
                        listPanel.selectIndex(0);
                    }
                } else if (pageMode == 1) {
                    //  查看
                    if (ident.equals(Strings.view)) {
                        // The selected entry row is mapped to an id through the category's value
                        // array, so that array must have an element for every row shown.
                        int idx = selectedCategory.getValues()[listPanel.getSelectedIndex()];
                        // setTab's parameter hides the field, so tabIndex stays 5 and the back key
                        // still treats this as the ranking tab.
                        setTab(51);
                        setActive(headerLabel);
                        Integer integer = new Integer(idx);
                        // A cached detail is shown at once. Otherwise the id is requested through
                        // GameControl.
                        if (Engine.getInstance().lookupTable.containsKey(integer)) {
                            buildEntryPanel(((ResourceInfo) Engine.getInstance().lookupTable.get(integer)));
                        } else {
                            GameControl.instance.setSelection(MessageCodec.createIntPacket(idx), false);
                        }
                    }
                }
                // A view choice moves the drill-down from 0 to 1 or from 1 to 2.
                pageMode++;
            }
        } else if (w instanceof AlertButton) {
            switch (((AlertButton) w).getId()) {
                case 53:
                    // Button 53 first hides a shown dragger. A later press closes the dialog.
                    if (getDragger().getState() == 1) getDragger().reset();
                    else detachDialog();
                    break;
                //  击杀详情
                case 99:
                    // Button 99 is bound to key -6 on tab 3. It requests the kill details for the
                    // player's timestamp, but only when that timestamp is positive.
                    if (player.getTimestamp() > 0)
                        notifier.setSelection(MessageCodec.buildLongPacket(player.getTimestamp()), false);
                    break;
            }
        }
    }

    /*
     *  2 重点事件
     */
    @Override
    public void collect(ComponentBase collector, Vector source) {
        // Dispatches on the type of the first element. An effect fills the BUFF text box, a range
        // fills the bottom count label, and a tree node updates the dragger only after a view
        // choice has armed it. An empty source does nothing.
        if (!source.isEmpty()) {
            if (source.firstElement() instanceof Timing) {
                inputBar.setText(((Timing) source.firstElement()).getFileName());
            }
            //  玩家当前等级
            else if (source.firstElement() instanceof NamedRange) {
                countLabel.setText(formatStatLine((NamedRange) source.firstElement()));
            }
            //  选择
            else if (source.firstElement() instanceof TreeNode) {
                if (awaitingConfirm) selectItem((TreeNode) source.firstElement());
            }
        }
    }

    /**
     * * 刷新分页信息
     */
    public void refreshDetail(ResourceInfo ci) {
        // Rewrites the tab-5 page counter and arrows from Engine's counters, then builds the
        // detail when ci is given.
        if (listPanel != null) {
            listPanel.reset();
            StringBuffer text = new StringBuffer(100);
            //  副本
            if (pageMode == 0) {
                // The counters are zero-based, so one is added for display. Game level 2 with 5
                // stages shows "3/5".
                int level = Engine.getInstance().getGameLevel() + 1;
                int totalLevel = Engine.getInstance().getStage();

                //  副本0关
                if (level == 0 || totalLevel == 0) {
                    // A counter of -1 (shown as 0) or a total of 0 is displayed as a single page,
                    // "1/1".
                    totalLevel = 1;
                    level = 1;
                }

                // Arrows appear only where paging is possible. Page 1 hides the left arrow and the
                // last page hides the right one.
                listPanel.showLeftArrow = level > 1;
                listPanel.showRightArrow = level < totalLevel;

                text.append(level);
                text.append("/");
                text.append(totalLevel);

                pageText = level + "/" + totalLevel;
            } else if (pageMode == 1) {
                // Rounds inside a category use the same scheme, with getWave as the total.
                int round = Engine.getInstance().getRound() + 1;
                int totalRound = Engine.getInstance().getWave();

                if (round == 0 || totalRound == 0) {
                    totalRound = 1;
                    round = 1;
                }

                listPanel.showLeftArrow = round > 1;
                listPanel.showRightArrow = round < totalRound;

                text.append(round);
                text.append("/");
                text.append(totalRound);

                countText = round + "/" + totalRound;
            }

            // When pageMode is 2 neither branch runs, so the counter text is set to empty.
            counterLabel.setText(text.toString());
        }

        // The detail is built only while the detail page exists.
        if (headerLabel != null && ci != null) {
            buildEntryPanel(ci);
        }
    }

    /**
     * * setPlayer
     */
    public void setPlayer(Ship player) {
        //  上次数据替换
        if (this.player != null && this.player.getCarrier() != null && player.getCarrier() == null) {
            // A new player without a carrier keeps the carrier of the previous player.
            player.setCarrier(this.player.getCarrier());
        }
        this.player = player;
    }

    /*
     * *
     *  不做自定义绘制
     */
    @Override
    public boolean draw(Graphics g, Object info, int lineno, int x, int y, int depth, boolean lastItem) {
        return false;
    }

    /*
     *  返回列表数据
     */
    @Override
    public Object[] expand(Object source) {
        // source is expected to be one of the Integer keys that setTab gives its lists: 1, 2, 4 or
        // 5.
        int id = ((Integer) source).intValue();
        Object[] result;
        // * 1.属性（二级）
        if (id == 1) {
            // Multi mode lists every player held by Engine. Single mode lists only this player.
            result = multiMode ? (Object[]) Engine.getInstance().players : new Ship[]{player};
        }
        // * 3.BUFF 效果
        else if (id == 2) {
            // With no player an empty effect array is returned, so the list shows its empty state.
            result = player != null ? player.getEffectsSnapshot() : new Timing[0];
            // * 4.技能
        } else if (id == 4) {
            //  1 一级 技能树
            //  返回二级技能树
            Vector vec = new Vector(Defaults.defaultCapacity);
            // Flattens the tree for display: each top node is followed by its children when it is
            // selected. For example, A (selected, children a1 and a2) and B give A, a1, a2, B.
            TreeNode[] list = Engine.getInstance().monsters;
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    vec.addElement(list[i]);
                    if (list[i].isSelected()) {
                        Vector sub = list[i].getChildren();
                        for (int j = 0; j < sub.size(); j++) {
                            vec.addElement(sub.elementAt(j));
                        }
                    }
                }
            }
            TreeNode[] trees = new TreeNode[vec.size()];
            // copyInto is skipped for an empty vector, which leaves a zero-length array.
            if (trees.length > 0) vec.copyInto(trees);
            result = trees;
        }
        //  副本-竞技-统计-排名
        else if (id == 5) {
            //  副本
            if (pageMode == 0) {
                // Level 0 lists Engine's effects array. Deeper levels list the selected category's
                // labels, so selectedCategory must be set before pageMode leaves 0.
                result = Engine.getInstance().effects;
            }
            // * 竞技排名
            else {
                result = selectedCategory.getLabels();
            }
        } else {
            // Any other key gives null.
            result = null;
        }
        return result;
    }

    /**
     * * 获取列表项图标
     */
    @Override
    public Image getIcon(Object item) {
        Image icon;

        // Only visible (branch) tree nodes get the arrow icon. getWidth gives the value that goes
        // with its selected state.
        if (item instanceof TreeNode && ((TreeNode) item).isVisible()) {
            if (arrowIcon == null) arrowIcon = ImageManager.loadImage("/ui/updown.png");
            icon = arrowIcon;
        } else {
            icon = null;
        }
        return icon;
    }

    /**
     * * 显示战绩
     */
    public void buildEntryPanel(ResourceInfo info) {
        // Lays the detail out top to bottom while tracking y: the header text, a sub-header, one
        // article view per data entry, and a footer with the path coloured by getVersion. At the
        // end y is the total content height.
        if (headerLabel != null && info != null) {
            headerLabel.clear();
            headerLabel.setRichText(RichTextParser.parse(info.getName()));
            // Each label's height is its text height plus 4 pixels.
            headerLabel.setHeight(headerLabel.getTotalHeight() + 4);

            int y = headerLabel.getY() + headerLabel.getHeight();
            int stackWidth = headerLabel.getWidth();

            //   艺术字
            String mode = Strings.colorTagOne;

            subHeaderLabel = new CursorList(getPreferredWidth(), 100, mode, 14272695);
            subHeaderLabel.setHeight(subHeaderLabel.getTotalHeight() + 4);
            subHeaderLabel.setY(y);
            detailPanel.addChild(subHeaderLabel);

            y += subHeaderLabel.getHeight();

            // Each data entry gets its own view, with its position passed as the id.
            SingleArticleView[] buttons = new SingleArticleView[info.getData().length];
            for (int i = 0; i < buttons.length; i++) {

                buttons[i] = new SingleArticleView(info.getData()[i], -1, this, i, notifier);

                buttons[i].flagged = true;
                buttons[i].setY(y);
                //  描述文字
                buttons[i].setWidth(getWidth() - 10);
                detailPanel.addChild(buttons[i]);

                y += buttons[i].getHeight();
            }

            //  显示父容器
            mode = Strings.colorTagTwo + "[color=#" + info.getVersion() + "]" + info.getPath() + "[/color]";

            //  艺术字
            footerLabel = new CursorList(getPreferredWidth(), stackWidth, mode, 14272695);
            // The footer is sized and placed like the sub-header, directly below the last article
            // view.
            footerLabel.setHeight(footerLabel.getTotalHeight() + 4);
            footerLabel.setY(y);
            detailPanel.addChild(footerLabel);

            y += footerLabel.getHeight();

            // The panel is added to the window only after it has all its children. layout then
            // runs before the content height is set.
            addChild(detailPanel);

            layout();

            // y sets the scroll extent. A 30-pixel header, 20-pixel sub-header, three 40-pixel
            // rows and a 20-pixel footer give the header's top plus 190.
            detailPanel.setContentHeight(y, true);
        }
    }

    /**
     * * 选择区域宽度
     */
    @Override
    public int getHeight(Object item) {
        // The list draws the row's text in this colour: tree nodes return their parent index;
        // other items return the theme border colour value for this depth and enabled state.
        return item instanceof TreeNode ? ((TreeNode) item).getParentIndex() :
                Theme.getInstance().getBorderColor(getRootFrame().getDepth(), 0, isEnabledInTree() ? 0 : 1).getColor();
    }

    /**
     * * 操作
     */
    @Override
    protected void onKeyHeld(long keys) {
        //  右软键
        if ((int) keys != 0 && (int) keys == -7) {
            // Each press of this key undoes one step: a shown dragger or a deeper tab-5 page is
            // closed first. Only when nothing is left to undo are Engine's cached lists cleared
            // and the window closed.
            if (tabIndex == 1) {
                if (dragger.getState() == 1) {
                    dragger.setState(0);
                    return;
                }
            } else if (tabIndex == 4) {
                if (getDragger().isVisible()) {
                    awaitingConfirm = false;
                    getDragger().reset();
                    return;
                }
            } else if (tabIndex == 5) {
                // Back from the detail page: every child after the first three is removed, and the
                // ranking list and counter are put back with the remembered row selected.
                if (pageMode == 2) {
                    // Back from mode 2 to 1
                    pageMode--;
                    getDragger().reset();

                    int num = getChildCount();
                    for (int i = num - 1; i > 2; i--) {
                        removeChildAt(i);
                    }
                    addChild(listPanel);
                    addChild(counterLabel);
                    setActive(listPanel);
                    listPanel.selectIndex(savedDetailIndex);
                    // Passing null recomputes the counter without building a detail.
                    refreshDetail(null);
                    return;
                } else if (pageMode == 1) {
                    // Back from mode 1 to 0
                    pageMode--;
                    setActive(listPanel);
                    listPanel.selectIndex(savedListIndex);
                    refreshDetail(null);
                    return;
                }
            } else if (tabIndex == 3) {
                if (getDragger().getState() == 1) {
                    getDragger().setState(0);
                    return;
                }
            }

            // Before closing, Engine's player, tree and effect arrays and every lookup entry are
            // dropped.
            Engine.getInstance().players = null;
            Engine.getInstance().monsters = null;
            Engine.getInstance().effects = null;

            Enumeration en = Engine.getInstance().lookupTable.keys();
            while (en.hasMoreElements()) {
                Integer key = (Integer) en.nextElement();
                Engine.getInstance().lookupTable.remove(key);
            }

            dismissTop();
        }
    }

    /**
     * * 获取内容
     */
    @Override
    public String getText(Object item) {
        String s = null;
        if (item instanceof NamedRange) {
            NamedRange t = (NamedRange) item;
            StringBuffer out = new StringBuffer(t.getName());
            // Pads names so the descriptions line up: (5 - length) × 2 + 2 spaces. A 3-character
            // name gets 6 spaces; names of six or more characters get none.
            int padding = (5 - t.getName().length()) * 2 + 2;
            for (int i = 0; i < padding; i++) {
                out.append(' ');
            }
            out.append(t.getDescription());
            out.append("  ").append(formatStatLine(t));
            s = out.toString();
        } else if (item instanceof TreeNode) {
            s = ((TreeNode) item).getTooltip();
            // A node whose tooltip equals the player's name gets the equipment label added in
            // brackets.
            if (player != null && player.getName().equals(s)) s += ("(" + Strings.equipment + ")");
        } else if (item instanceof RecordData) {
            s = ((RecordData) item).getTitle();
        } else if (item instanceof String) {
            s = (String) item;
        } else {
            s = "";
        }
        return s;
    }

    /**
     * * /更新玩家
     */
    public void onPlayerUpdate(long id) {
        // Only updates for this window's player are handled. Each ComponentBase child is then
        // reset.
        if (player.getId() == id) {
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                Widget w = getChild(i);
                if (w instanceof ComponentBase) ((ComponentBase) w).reset();
            }
        }
    }

    /**
     * * 图标状态
     */
    @Override
    public int getWidth(Object item) {
        int result;
        if (item instanceof TreeNode) {
            TreeNode tree = (TreeNode) item;
            // The list draws the arrow icon with this transform: visible tree nodes give 1 when
            // selected and 7 when not; everything else gives 0.
            if (tree.isVisible()) result = (tree.isSelected() ? 1 : 7);
            else result = 0;
        } else result = 0;
        return result;
    }

    /**
     * * 发送 排行榜指令-副本
     */
    public void showResult(int level, int perPage) {
        // Requests one ranking page by packing the page index and the row count as two ints.
        GameControl.instance.setSelection(MessageCodec.encodeIntPair2(level, perPage), false);
    }

    /**
     * * 设置切换 标签显示
     */
    public void setTab(int tabIndex) {
        // Hides any dragger left over from the previous tab before the content is rebuilt.
        getDragger().reset();

        // Removes every child after the first three, so the previous tab's content goes and the
        // children before it stay.
        for (int idx = getChildCount() - 1; idx > 2; idx--) {
            removeChildAt(idx);
        }

        // The content area runs from 8 pixels below the tab bar to the bottom separator, and
        // height is the space each list gets.
        int top = bottomBarHeight + tabBar.getHeight() + 8;
        int bot = getHeight() - 8 - buttonHeight - 8;
        int height = bot - top;

        switch (tabIndex) {
            case 0:
                // The grid is built only once. Later visits add the same panel and rows again.
                if (grid == null) {
                    grid = new Panel(8, 0, getPreferredWidth(), 0);
                    // 25 rows in one column, one for each format index.
                    grid.setNavigator(new TableLayout(25 - 0, 1));
                    int w = grid.getWidth() - 4;
                    for (int idx = 0; idx < 25; idx++) {
                        TextItem label = new TextItem(idx, false, player, this, w, Theme.fontHeight);
                        grid.addChild(label);

                        // slotSize ends up as the height of the last row, which the up and down
                        // keys use as their step.
                        slotSize = label.getHeight();
                    }
                    //  属性面板
                    grid.setY(top);
                    grid.setHeight(bot - top);
                }
                addChild(grid);
                break;
            case 1:
                // Multi mode shows a player list keyed 1 together with the bottom count label.
                if (multiMode) {
                    ScrollableItemList list = new ScrollableItemList(8, top, getPreferredWidth(), height);
                    list.emptyText = Strings.empty;
                    list.setData(new Integer(1));
                    list.setListener(this);
                    list.setRenderer(this);
                    list.setModel(this);
                    list.reset();
                    addChild(list);
                    addChild(countLabel);
                } else {
                    if (player != null) {

                        // Single mode centres an 88-pixel card between two columns of slots, all
                        // sized from the list cell height.
                        int iconHeight = ListBox.cellHeight;
                        int draw = 4 * iconHeight;

                        //  主角
                        ItemCard card = new ItemCard(player, getWidth() - 88 >> 1,
                                top + (draw - draw), 88, draw);
                        addChild(card);

                        if (slotButtons == null) {
                            slotButtons = new SingleArticleView[9];
                            for (byte i = 0; i < 9; i++) {
                                slotButtons[i] = new SingleArticleView(i, 0, this, i + 100, GameControl.instance);
                                slotButtons[i].selection = new Integer(1);
                                slotButtons[i].listener = this;
                            }
                        }
                        //  装备面板
                        byte[] order = new byte[]{0, 3, 5, 7, 1, 2, 4, 6, 8};
                        // order puts slots 0, 3, 5 and 7 in the left column, slot 1 at the top
                        // centre, and slots 2, 4, 6 and 8 in the right column.
                        for (int i = 0; i < order.length; i++) {
                            if (i < 4) {
                                slotButtons[order[i]].setX((getWidth() / 2) - 44 - iconHeight);
                                slotButtons[order[i]].setY(i * iconHeight + top);
                            } else if (i == 4) {
                                // Minus binds tighter than the shift, so this is (width - cell) /
                                // 2. A width of 240 and a cell of 24 give 108.
                                slotButtons[order[i]].setX(getWidth() - iconHeight >> 1);
                                slotButtons[order[i]].setY(top);
                            } else {
                                slotButtons[order[i]].setX((getWidth() / 2) + 44);
                                slotButtons[order[i]].setY(((i - 5) * iconHeight) + top);
                            }
                            addChild(slotButtons[i]);
                        }
                    }
                }
                break;
            case 2:
                int listHeight = 1;
                // Shifting by 1 halves the height: height 200 gives 96 for the list, an 8-pixel
                // gap with a separator, and the text box below.
                listHeight = (height - 8) >> listHeight;

                ScrollableItemList list = new ScrollableItemList(8, top, getPreferredWidth(), listHeight);
                list.displayMode = 3;
                list.setData(new Integer(2));
                list.setListener(this);
                list.setModel(this);

                inputBar = new TextBox(getPreferredWidth(), listHeight);
                inputBar.setTextColor(0xffffff);
                inputBar.setX(8);
                inputBar.setY(top + listHeight + 8);

                addChild(list);
                addChild(new Separator(listHeight + top, getWidth()));
                addChild(inputBar);

                list.reset();
                break;
            case 3:
                // The snapshot page appears only when the player has a positive timestamp and the
                // snapshot is found. Otherwise the tab stays empty.
                if (player.getTimestamp() > 0) {
                    //  快照
                    CatalogItem snapshot = player.getItemById(player.getTimestamp());
                    if (snapshot != null) {
                        //  击杀者
                        Account killer = ItemRegistry.instance.getById(snapshot.getHealthMax());
                        // The killer is looked up by the snapshot's getHealthMax value. When no
                        // account is found the name is empty.
                        Panel content = SearchPage.buildPageDescriptor(snapshot, killer != null ? killer.getName() : "", 8, top, getPreferredWidth(), height, this, notifier);
                        addChild(content);

                        // The detail icon appears only when the shown player is the hero, but key
                        // -6 is bound to button 99 in every case.
                        if (player != null && player.getId() == Engine.getInstance().getHero().getId()) {
                            //  详情按钮
                            setLeftIcon(14);
                        }
                        GameView gameView = this.notifier;
                        bindKey(-6,
                                new AlertButton("", this, 99));
                    }
                }
                break;
            case 4:
                // Tree list keyed 4. expand gives it the flattened tree, and getIcon and getWidth
                // draw the branch arrows.
                ScrollableItemList treeList = new ScrollableItemList(8, top, getPreferredWidth(), height, this);
                treeList.displayMode = 0;
                treeList.emptyText = Strings.empty;
                treeList.setData(new Integer(4));
                treeList.setListener(this);
                treeList.setRenderer(this);
                treeList.setModel(this);
                treeList.reset();
                addChild(treeList);
                break;
            case 5:
                // Tab 5 restarts at level 0, page 0, and requests the first page at once. The
                // counter shows "1/1" until refreshDetail updates it.
                listPanel = new ScrollableItemList(8, top, getPreferredWidth(), height, this);
                listPanel.emptyText = Strings.empty;
                listPanel.setData(new Integer(5));
                listPanel.setRenderer(this);
                listPanel.setModel(this);
                listPanel.setListener(this);
                listPanel.reset();
                addChild(listPanel);
                pageMode = 0;

                Engine.getInstance().setGameLevel(0);
                // perPage is how many font-height rows fit, rounded up: height 200 and font 16
                // give 199 / 16 + 1 = 13.
                perPage = ((height - 1) / Theme.fontHeight) + 1;
                showResult(Engine.getInstance().getGameLevel(), perPage);
                pageText = "1/1";
                counterLabel = addPromptField(pageText);
                addChild(counterLabel);
                break;

            // Page 51 is reached only from the view choice on level 1. It creates the detail
            // panel, sized from the host view's height, and the header that buildEntryPanel fills.
            case 51:
                //显示面板
                detailPanel = new Panel(8, top,
                        getPreferredWidth(), notifier.getHeight() - top -
                        buttonHeight - 8 - 8);

                headerLabel = new CursorList(getPreferredWidth(), height,
                        "", 14272695);
                detailPanel.addChild(headerLabel);
                break;
            default:
                break;
        }

        // Only tab 3 keeps the left icon. Every other page clears it with -1.
        if (tabIndex != 3) setLeftIcon(-1);
    }
}
