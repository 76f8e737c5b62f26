/*
 * Lists battlefields with their entry state, and a text pane below the list holds the selected
 * entry's server text. setRecords supplies records, and the list reads them back through expand.
 * getText and getHeight format each LoginInfo by its login type. Activating an entry opens a
 * choice dialog, and the chosen action is encoded with the record's account and sent through
 * game.setSelection. Moving the selection calls collect, which refills the text pane; a paging
 * hint and key binding exist only while that text needs more than one page.
 */
package unnamed;

import java.util.Vector;

public class BattleWindow extends TitledWindow {
    public static long sequence = 0;

    /**
     * May be null until setRecords runs; expand hands it to the list unchanged.
     */
    public LoginInfo[] records;

    private TextItem hint;
    public byte mode = 0;
    public LoginInfo selectedRecord = null;
    Ship player;
    public GameView game;

    public ScrollableItemList list;
    public TextBox detailText;

    public BattleWindow(GameView game, Ship player) {
        super(Strings.intoBattle);
        this.player = player;
        this.game = game;
        name = Strings.intoBattle;
        typeName = "BattleWindow";
        int top = bottomBarHeight;
        int y;
        // The list takes half the height left above the buttons; e.g. game height 320 and
        // buttonHeight 20 give (320 - 36) / 2 = 142.
        list = new ScrollableItemList(8, top, game.getWidth() - 8 - 8, (game
                .getHeight()
                - (buttonHeight + 8 + 8))
                / 2, this);
        // The window acts as the list's listener, renderer, data source and model, so the list
        // calls back into expand, getText, getIcon, getHeight and collect.
        list.setListener((ArrayExpander) this);
        list.setRenderer((ItemSource) this);
        list.setData(this);
        list.setModel(this);
        list.emptyText = Strings.battlefieldUnavailable;
        list.reset();
        addChild(list);
        y = list.getHeight() + top;
        addChild(new Separator(y, getWidth()));
        y += 8;
        // The text pane runs from 8 px below the separator down to the button area.
        detailText = new TextBox(getPreferredWidth(), game.getHeight() - y
                - (buttonHeight + 8 + 8));
        detailText.setTextColor(0xFFFFFF);
        detailText.setX(8);
        detailText.setY(y);
        addChild(detailText);
        bindKey(-7, new AlertButton("", this, 55));
        leftIcon = 2;
        rightIcon = 1;
        dispatchDefault();
    }

    @Override
    public void onFocus(Widget source) {
        // Id 53 closes the dialog, 55 closes the window, and 0 comes from the key bound in
        // showDetail while the text spans several pages.
        if (source instanceof AlertButton) {
            switch (((AlertButton) source).getId()) {
                case 53: {
                    detachDialog();
                    break;
                }
                case 55: {
                    dismissTop();
                    break;
                }
                case 0: {
                    detailText.scrollPage(true);
                    break;
                }

            }
        } else if (source instanceof ComponentBase) {
            Vector selection = ((ComponentBase) source).getItems();
            if (!selection.isEmpty()) {
                Object selected = selection.firstElement();
                if (selected instanceof LoginInfo) {
                    LoginInfo record = (LoginInfo) selected;
                    selectedRecord = record;
                    String[] choices = null;
                    // Login type 0 offers battleLine and teamEntry, 1 offers leaveQueue and 2
                    // offers leaveBattlefield; any other type sets no choices and opens no dialog.
                    if (record.getLoginType() == 0) {
                        choices = new String[]{
                                Strings.battleLine, Strings.teamEntry};
                    } else if (record.getLoginType() == 1) {
                        choices = new String[]{
                                Strings.leaveQueue};
                    } else if (record.getLoginType() == 2) {
                        choices = new String[]{
                                Strings.leaveBattlefield};
                    }
                    if (choices != null)
                        attachDialog(DialogFactory.create(choices, 0, this, true));
                }
            }
        } else if (source instanceof SelectionList && selectedRecord != null) {
            String opt = ((SelectionList) source).getItem(((SelectionList) source)
                    .getSelected());
            // Action codes sent with the account: battleLine 0, leaveQueue 1, teamEntry 2,
            // leaveBattlefield 3.
            if (opt.equals(Strings.battleLine)) {
                game.setSelection(MessageCodec.encodeStringWithInt(selectedRecord
                        .getAccount(), 0), false);

            } else if (opt.equals(Strings.teamEntry)) {
                game.setSelection(MessageCodec.encodeStringWithInt(selectedRecord
                        .getAccount(), 2), false);

            } else if (opt.equals(Strings.leaveQueue)) {
                game.setSelection(MessageCodec.encodeStringWithInt(selectedRecord
                        .getAccount(), 1), false);
            } else if (opt.equals(Strings.leaveBattlefield)) {
                game.setSelection(MessageCodec.encodeStringWithInt(selectedRecord
                        .getAccount(), 3), false);
            }
            // The dialog closes after any option, including one that matches none of the four.
            detachDialog();
        }
    }

    @Override
    public void collect(ComponentBase sender, Vector selection) {
        // An empty selection or a non-LoginInfo element leaves the text pane as it was.
        if (!selection.isEmpty()) {
            Object selected = selection.firstElement();
            if (selected instanceof LoginInfo) {
                LoginInfo record = (LoginInfo) selected;
                showDetail(record.getServer());
            }
        }
    }

    public void setRecords(LoginInfo[] records) {
        // The bounds check uses the index read before reset, while the detail is taken from the
        // list's index after reset; records must be non-null because its length is read.
        int selected = list.getSelectedIndex();
        this.records = records;
        list.reset();
        if (selected >= 0 && selected < records.length)
            showDetail(records[list.getSelectedIndex()].getServer());
    }

    @Override
    public Object[] expand(Object data) {
        return records;
    }

    @Override
    public Image getIcon(Object item) {
        return null;
    }

    @Override
    protected void onKeyHeld(long timeHeld) {
    }

    @Override
    public String getText(Object item) {
        // A non-LoginInfo item gives null; e.g. token "A", type 1 and nickname "B" give "A" +
        // lineIn + ",B", while an empty nickname adds nothing.
        String str = null;
        if (item instanceof LoginInfo) {
            LoginInfo record = (LoginInfo) item;
            str = record.getToken();
            if (record.getLoginType() == 0) {
                str += Strings.canLineUp;
            } else if (record.getLoginType() == 1) {
                str += Strings.lineIn;
            } else if (record.getLoginType() == 2) {
                str += Strings.combat;
            }
            if (record.getLoginType() == 1
                    && record.getNickname().length() > 0) {
                str += "," + record.getNickname();
            }
        }
        return str;
    }

    public void showDetail(String detail) {
        detailText.clear();
        detailText.setText(detail);
        detailText.layoutText();
        // The hint and its key binding are created only once while the text spans several pages;
        // single-page text removes them, presses 35 and clears hint so a later long text adds them
        // again.
        if (detailText.getPageCount() > 1) {
            if (hint == null) {
                hint = addPromptField(Strings2.labelEmpty);
                addChild(hint);
                bindKey(35, new AlertButton("", this, 0));
            }
        } else {
            removeChild(hint);
            pressKey(35);
            hint = null;
        }
    }

    @Override
    public int getHeight(Object data) {
        // Returns a text colour rather than a height: login type 2 is drawn in red and every other
        // item in white.
        return (data instanceof LoginInfo)
                && ((LoginInfo) data).getLoginType() == 2 ? 0xFF0000
                : 0xFFFFFF;
    }
}
