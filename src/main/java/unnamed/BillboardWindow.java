/*
 * Shows a ranking table of named entries with a popup for the selected row's description. The mode
 * sets what activating a row does: 0 colours rows by level and offers a details view of an
 * account, 1 shows the player's rating and opens a CurrencyMenu, and 2 offers a gang-details
 * request. The arrays for names, values, descriptions, ids and levels are indexed by table row, so
 * they must line up. textPanel toggles between description text (state 0) and an account target
 * (state 1), and collect and the close button switch between them. showStats builds a separate
 * stats window and attaches it as a dialog.
 */
package unnamed;

import java.util.Vector;

public class BillboardWindow extends TitledWindow {
    public String info = "";
    final String actionLabel = Strings.details;
    Ship player;
    GameView game;
    byte mode;
    /**
     * Parallel arrays: row i shows names[i] and values[i], and ids[i] and levels[i] drive actions
     * and colours; names.length sets the row count.
     */
    String[] itemNames;
    long[] itemValues;
    String[] itemDescriptions;
    long[] itemIds;
    int[] itemLevels;
    /**
     * A positive rank shows the player's rating, while zero or less shows cannotEnterCharts.
     */
    int level;
    TextBox infoText;
    EntryCache textPanel;
    TableView itemTable;

    public BillboardWindow(Ship player, GameView game, String[] headers,
                           String title, byte mode, String[] names, long[] values,
                           String[] descriptions, long[] ids, int[] levels, int rank) {
        super(title);
        typeName = "BillboardWindow";
        this.player = player;
        this.game = game;
        setLeftIcon(2);
        this.mode = mode;
        itemNames = names;
        itemValues = values;
        itemDescriptions = descriptions;
        itemIds = ids;
        itemLevels = levels;
        level = rank;
        textPanel = getDragger();
        textPanel.setState(0);
        // Sits between the side icons just above the button row, and is added only in mode 1.
        TextItem captureField = new TextItem("", iconWidth + 8, getHeight() - 8 - buttonHeight, getPreferredWidth() - iconWidth * 2, Theme.fontHeight);
        if (level > 0)
            captureField.setText(Strings.yourRating + level);
        else
            captureField.setText(Strings.cannotEnterCharts);

        setDepth(2);
        // The rank column is as wide as the first header, and the rest is split equally; e.g.
        // width 200 with w 30 gives two columns of 85.
        int w = Theme.font.measureWidth(headers[0]);
        itemTable = new TableView(true, names.length, 8, bottomBarHeight,
                getPreferredWidth(), getPreferredHeight(), this, new int[]{w,
                (getPreferredWidth() - w) / 2, (getPreferredWidth() - w) / 2});
        itemTable.setHeaders(headers);
        for (int i = 0; i < names.length; i++) {
            // The first cell is the 1-based position, and in mode 0 the name and value cells take
            // the level colour.
            itemTable.addRow(new String[]{"" + (i + 1), names[i], "" + values[i]});
            if (this.mode == 0) {
                itemTable.setCell(i, 1, StreamUtil.getLevelColor(itemLevels[i]));
                itemTable.setCell(i, 2, StreamUtil.getLevelColor(itemLevels[i]));
            }
        }
        itemTable.setContentHeight(names.length * itemTable.getRowHeight(), true);
        itemTable.setModel(this);
        addChild(itemTable);
        if (this.mode == 1)
            addChild(captureField);
        dispatchDefault();
        // Keys -6 and -5 both send id 0, which activates the row; -7 sends id 1, which backs out.
        bindKey(-6, new AlertButton("", this, 0));
        bindKey(-5, new AlertButton("", this, 0));
        bindKey(-7, new AlertButton("", this, 1));
        // Fills the popup for the first row when the window opens.
        showDescription(0);
        name = Strings.top;
    }

    private void activate() {
        switch (mode) {
            case 0: {
                attachDialog(DialogFactory.create(new String[]{actionLabel}, 0,
                        this, true));
                break;
            }
            case 1:
                // The long id is cast to int, and name and level come from the same selected row.
                attachDialog(new CurrencyMenu(game,
                        (int) itemIds[itemTable.getSelectedRow()],
                        itemNames[itemTable.getSelectedRow()], itemLevels[itemTable.getSelectedRow()], player));
                break;

            case 2: {
                attachDialog(DialogFactory.create(new String[]{Strings.gangDetails}, 0,
                        this, true));
                break;
            }
            default:
                break;
        }
    }

    private void showDescription(int selectedIndex) {
        String content = "";
        // Forces the popup back to text mode; a null or empty description resets the popup, and an
        // index past the descriptions array changes nothing.
        if (textPanel.getState() == 1)
            textPanel.setState(0);
        if (itemDescriptions != null && selectedIndex < itemDescriptions.length) {
            if (itemDescriptions[selectedIndex] != null && itemDescriptions[selectedIndex].length() > 0) {
                switch (mode) {
                    case 0:
                        content = Strings.holderLabel + itemDescriptions[selectedIndex];
                        break;
                    case 1:
                        content = itemDescriptions[selectedIndex];
                        break;
                    case 2:
                        content = Strings.mainFactLabel + itemDescriptions[selectedIndex];
                        StreamUtil.logMessage(content);
                        break;
                    default:
                        break;
                }

                Bounds bounds = itemTable.getRowRect(selectedIndex);
                // Places the text 10 px below the row's top.
                bounds.setY(bounds.getY() + 10);
                textPanel.setText(bounds, content, 0xFFFFFF);
            } else {
                textPanel.reset();
            }
        }
    }

    public void showStats(String name, String leader, int rank, int level,
                          String desc, String location, int members, int cap) {
        // Dividing by 5 then by 6 truncates twice; game width 240 gives 48 and then 8, which is
        // used as the left margin and taken off both sides of the info box.
        int buttonWidth = game.getWidth() / 5;
        buttonWidth /= 6;
        detachDialog();
        TitledWindow window = new TitledWindow(GroupWindow.windowTitle);
        window.setLeftIcon(-1);
        int captionY = 0;
        captionY += bottomBarHeight;
        String[] captions = new String[]{
                GroupWindow.nameCaption + ":" + name,
                GroupWindow.leaderCaption + ":" + leader,
                GroupWindow.levelCaption + ":" + level,
                GroupWindow.rankCaption + ":" + rank,
                GroupWindow.membersCaption + ": " + members + "/" + cap,
                GroupWindow.messageCaption + ":" + desc,
                GroupWindow.closeLabel};
        TextItem[] fields = new TextItem[7];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new TextItem(captions[i]);
            // The last caption is the close label, centred across the game width; the others line
            // up at the margin.
            if (i == fields.length - 1)
                fields[i].setX((game.getWidth() - Theme.font
                        .measureWidth(GroupWindow.closeLabel)) / 2);
            else
                fields[i].setX(buttonWidth + 8);

            fields[i].setY(captionY);
            window.addChild(fields[i]);
            // Stacks the captions, so captionY ends below the last one, where infoText begins.
            captionY += fields[i].getHeight();
        }
        // Fills the remaining height, window height - captionY - buttonHeight - 8, with the info
        // field.
        infoText = new TextBox(getPreferredWidth() - buttonWidth * 2, window
                .getHeight()
                - captionY - buttonHeight - 8, info, 0xFFFFFF);
        infoText.setX(buttonWidth + 8);
        infoText.setY(captionY);
        if (infoText.getPageCount() > 1) {
            TextItem hint = window.addPromptField(Strings2.labelEmpty);
            window.addChild(hint);
        }
        window.addChild(infoText);
        // The stats window's buttons report to this window, so onFocus handles its ids 1 and 2,
        // and id 2 pages infoText.
        window.bindKey(-7, new AlertButton("", this, 1));
        window.bindKey(35, new AlertButton("", this, 2));
        attachDialog(window);
    }

    @Override
    public void onFocus(Widget source) {
        if (source == itemTable) {
            activate();
        } else if (source instanceof AlertButton) {
            AlertButton button = (AlertButton) source;
            if (button.getId() == 0) {
                activate();
            } else if ((button.getId() == 1)
                    || (button.getId() == 53))

            {
                // Backing out closes an open dialog first, then closes the window in text mode, or
                // returns from target mode to the description.
                if (dialog != null)
                    detachDialog();
                else if (textPanel.getState() == 0)
                    dismissTop();
                else {
                    showDescription(itemTable.getSelectedRow());
                }
            } else if (button.getId() == 2) {
                if (infoText != null)
                    infoText.scrollPage(true);
            }
        } else if (source instanceof SelectionList) {
            SelectionList options = (SelectionList) source;
            String opt = options.getItems()[options.getSelected()];
            if (opt.equals(Strings.gangDetails)) {
                game.setSelection(MessageCodec.encodeString3(itemNames[itemTable.getSelectedRow()]), false);
            } else if (opt.equals(actionLabel)) {
                // Looks up the selected row's account, asks the game for its details only when
                // EntryCache has none, and shows it as the popup target.
                Account target = ItemRegistry.instance
                        .getById(itemIds[itemTable.getSelectedRow()]);
                if (target != null) {
                    textPanel.setState(1);
                    if (EntryCache.infoCache.get(target) == null) {
                        game.setSelection(MessageCodec.createLongMessage(target.getId()), false);
                    }
                    textPanel.setTarget(target);
                }
            }
            detachDialog();
        }
    }

    @Override
    public void collect(ComponentBase sender, Vector selection) {
        // Expects the first element to be the row index as a String; Integer.parseInt throws
        // NumberFormatException on anything non-numeric.
        Object id = selection.firstElement();
        if (id instanceof String) {
            int selectedIndex = Integer.parseInt((String) id);
            if (textPanel.getState() == 0)
                showDescription(selectedIndex);
            else {
                // In target mode the lookup uses the table's selected row rather than the parsed
                // index.
                Account target = ItemRegistry.instance
                        .getById(itemIds[itemTable.getSelectedRow()]);
                if (target != null) {
                    if (EntryCache.infoCache.get(target) == null) {
                        game.setSelection(MessageCodec.createLongMessage(target.getId()), false);
                    }
                    textPanel.setTarget(target);
                }
            }
        }
    }
}
