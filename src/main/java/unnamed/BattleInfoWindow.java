/*
 * Shows battlefield records in a three-column table with a filter bar above it, and a detail popup
 * for the selected row. Three lists are filled from outside, and selectFilter points displayed at
 * one of them by the filter index. refreshTable then rebuilds the rows from displayed, so
 * displayed must be set before it runs. Filter changes, table activation, the option dialog and
 * the key-bound buttons all arrive through onFocus. The dragger state picks what showDetails
 * draws: 0 gives a text popup at the row, 1 gives a target view.
 */
package unnamed;

import java.util.Vector;

public class BattleInfoWindow extends TitledWindow {
    public static long sequence = 0;

    /**
     * Points at one of the three lists rather than holding a copy, and stays null until a filter
     * selects a non-null list.
     */
    public ServerInfo[] displayed;

    /**
     * Filter items 0, 1 and 2 select firstList, secondList and thirdList in that order.
     */
    public ServerInfo[] firstList;
    public ServerInfo[] secondList;
    public ServerInfo[] thirdList;

    public ServerInfo selectedRecord;

    /**
     * Sent with code 3 when button id 0 fires, but only while a list is displayed.
     */
    public String label = "";
    public String description = "";
    Ship player;
    public GameView game;
    private SelectionList filterBar;
    private TableView recordTable;

    public BattleInfoWindow(GameView game, Ship player) {
        super(Strings.battlefieldDetails);
        this.player = player;
        this.game = game;
        name = Strings.battlefieldDetails;
        typeName = "BattleInfoWindow";
        // The item order here is the index order that selectFilter maps to the three lists.
        filterBar = new SelectionList(1, 0, new String[]{Strings.allBattle, Strings.ownSide, Strings.enemySide});
        filterBar.setX(8);
        filterBar.setY(bottomBarHeight);
        filterBar.setWidth(getPreferredWidth());
        filterBar.setListener(this);

        // The table starts 8 px below the filter bar and leaves buttonHeight + 16 at the bottom;
        // e.g. bar bottom 40, game height 320, buttonHeight 20 gives y 48 and height 320 - 48 - 36
        // = 236.
        recordTable = new TableView(false, 3, 8, filterBar.getY()
                + filterBar.getHeight() + 8, game.getWidth() - 8 - 8, game
                .getHeight()
                - (filterBar.getY() + filterBar.getHeight() + 8)
                - (buttonHeight + 8 + 8), this);
        recordTable.setColumnIndex(0);
        recordTable.setModel(this);
        // Width is divided by 6 before multiplying, so for width 240 the column starts are 80, 160
        // and 200.
        recordTable.setColumnX(new int[]{getWidth() / 6 * 2,
                getWidth() / 6 * 4, getWidth() / 6 * 5});

        recordTable.setHeaders(new String[]{Strings.nameHeader,
                Strings.homicideCount, Strings.honor});
        addChild(recordTable);
        addChild(new Separator(filterBar.getY() + filterBar.getHeight(),
                getWidth()));
        addChild(new Separator(recordTable.getY() + recordTable.getHeight(),
                getWidth()));

        addChild(filterBar);

        // These keys feed button ids 0 and 55 into onFocus.
        bindKey(-6, new AlertButton("", this, 0));
        bindKey(-7, new AlertButton("", this, 55));
        leftIcon = 13;
        rightIcon = 1;
        dispatchDefault();
    }

    public void refreshTable() {
        // The selection and scroll offset are read before clearRows so they can be put back after
        // the rebuild.
        int selected = recordTable.getSelectedRow();
        // keep the scroll position across the rebuild
        int savedOffset = recordTable.offsetY;
        // Clears the popup, whose row bounds no longer hold once the rows are rebuilt.
        dragger.reset();
        recordTable.clearRows();
        for (int i = 0; i < displayed.length; i++) {
            String[] ss = {displayed[i].getName(), displayed[i].getLevel() + "",
                    displayed[i].getScore() + ""};
            recordTable.addRow(ss);
        }
        // Each row takes fontHeight + 5, so 10 rows at font height 12 give 170.
        recordTable.setContentHeight(displayed.length * (Theme.fontHeight + 5),
                true);
        recordTable.offsetY = savedOffset;
        // A selection past the new end is clamped to the last row; with no rows this selects -1,
        // and the guard below then skips showDetails.
        if (selected < recordTable.getRowCount()) {
            recordTable.selectRow(selected);
        } else {
            recordTable.selectRow(recordTable.getRowCount() - 1);
        }

        if (recordTable.getSelectedRow() >= 0
                && displayed.length > recordTable.getSelectedRow())
            showDetails(displayed[recordTable.getSelectedRow()]);
    }

    @Override
    public void onFocus(Widget source) {
        if (source == filterBar) {
            selectFilter();
            refreshTable();
        } else if (source instanceof AlertButton) {
            switch (((AlertButton) source).getId()) {
                case 55: {
                    // In target mode this sets the root frame's dragger back to 0 and redraws the
                    // text popup; in text mode the button closes the window.
                    if (dragger.getState() == 1) {
                        ((TitledWindow) getRootFrame()).getDragger().setState(0);
                        showDetails(selectedRecord);
                    } else {
                        dismissTop();
                    }
                    break;
                }
                case 53: {
                    detachDialog();
                    break;
                }
                case 0: {
                    if (displayed != null)
                        game.setSelection(MessageCodec.encodeStringWithInt(label, 3), false);
                    break;
                }
            }
        } else if (source instanceof TableView) {
            // Remembers the activated row so the later SelectionList branch knows which record the
            // dialog option is for.
            selectedRecord = displayed[recordTable.getSelectedRow()];
            attachDialog(DialogFactory.create(new String[]{Strings.details
                    , Strings.playerInteraction}, 0, this, true));
        } else if (source instanceof SelectionList && selectedRecord != null) {
            String opt = ((SelectionList) source).getItem(((SelectionList) source)
                    .getSelected());
            detachDialog();
            if (opt.equals(Strings.details)) {
                // Details toggles the root dragger between states 0 and 1, and showDetails then
                // draws the view that matches.
                if (((TitledWindow) getRootFrame()).getDragger().getState() == 1)
                    ((TitledWindow) getRootFrame()).getDragger().setState(0);
                else {
                    ((TitledWindow) getRootFrame()).getDragger().setState(1);
                }
                showDetails(selectedRecord);
            } else if (opt.equals(Strings.playerInteraction)) {
                attachDialog(new CurrencyMenu(game, selectedRecord.getId(),
                        selectedRecord.getName(), selectedRecord.getCapacity(), player));
            }
        }
    }

    @Override
    public void collect(ComponentBase sender, Vector selection) {
        // Uses the same bounds check as refreshTable before indexing displayed.
        if (recordTable.getSelectedRow() >= 0
                && displayed.length > recordTable.getSelectedRow())
            showDetails(displayed[recordTable.getSelectedRow()]);
    }

    public void showDetails(ServerInfo record) {
        // Builds a five-line summary and places it at the selected row's rectangle, moved down by
        // bottomBarHeight.
        if (dragger.getState() == 0) {
            String content = record.getPopulation() + Strings.levelLabel
                    + record.getAddress() + "\n";
            content += Strings.numberKilledLabel + record.getState() + "\n";
            content += Strings.honorableKillsLabel + record.getRank() + "\n";
            content += Strings.damageAmountLabel + record.getDamage() + "\n";
            content += Strings.healingLabel + record.getStatus();
            Bounds bounds = recordTable.getRowRect(recordTable
                    .getSelectedRow());
            bounds.setY(bottomBarHeight + bounds.getY());
            dragger.setText(bounds, content, 0xFFFFFF);
        } else {
            dragger.setTarget(record);
        }
    }

    public void selectFilter() {
        // Any index other than 0 or 1 falls through to thirdList.
        if (filterBar.getSelected() == 0)
            displayed = firstList;
        else if (filterBar.getSelected() == 1)
            displayed = secondList;
        else
            displayed = thirdList;
    }

    @Override
    protected void onKeyHeld(long timeHeld) {
        // Acts only when the upper 32 bits are zero and reads the key from the lower 32;
        // translated keys 2 and 5 step the filter back and forward within the item range.
        if (timeHeld >> 32 == 0) {
            int selected = filterBar.getSelected();
            if (translateKey((int) timeHeld) == 2) {
                if (selected > 0)
                    selected--;
            } else if (translateKey((int) timeHeld) == 5) {
                if (selected < filterBar.getItems().length - 1)
                    selected++;
            }
            filterBar.setSelected(selected);
            selectFilter();
            // Returns before refreshTable, which would otherwise read the length of a null list.
            if (displayed == null)
                return;
            refreshTable();
        }
    }
}
