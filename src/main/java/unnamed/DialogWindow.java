/*
 * Lets the player pick one magic weapon for a SearchPage. The window acts as its list's listener
 * and renderer: expand turns the player into rows of backpack indexes, and getText and getHeight
 * give each row's name and colour. onFocus routes a chosen row, or the left soft key, to
 * pickSelected, and the right key (id 55) to dismissTop. Rows keep indexes rather than items, so
 * every read fetches the slot again from getFrontTrack.
 */
package unnamed;

import java.util.Vector;

/**
 * Picker for the vice magic weapon of a SearchPage. It lists the magic weapons (kind 80 tools) in
 * the player's backpack. Picking one stores its id in the page's lastId, asks the server for it
 * by backpack index, as the backpack's "view" does, and closes; the answer reaches the page's
 * setItem, which takes the weapon whose id is lastId as the secondary item.
 */
public class DialogWindow extends TitledWindow {
    private SearchPage page;
    private Ship player;
    private GameView gameView;
    private ScrollableItemList list;

    public DialogWindow(SearchPage page, Ship player, String title, GameView gameView) {
        super(title, 0, 1);
        this.typeName = "DialogWindow";
        this.page = page;
        this.player = player;
        this.gameView = gameView;

        // The list sits 8 px in, just under the title strip, at the window's preferred size.
        this.list = new ScrollableItemList(8, bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight(), this);
        this.list.setListener(this);
        this.list.setRenderer(this);
        this.list.setData(player);
        this.list.emptyText = Strings.noItemsText;
        this.list.reset();
        this.addChild(this.list);

        // The left soft key picks the selected row, as fire or a second tap on it does. The right
        // one closes without a pick.
        this.bindKey(-6, new AlertButton("", this, 0));
        this.bindKey(-7, new AlertButton("", this, 55));
        this.dispatchDefault();
    }

    /**
     * Sends the request for the weapon at the selected backpack index and closes. An empty list
     * picks nothing.
     */
    private void pickSelected() {
        Object selected = this.list.getSelectedItem();
        if (selected == null) {
            return;
        }

        // Rows are the Integer backpack indexes that expand made.
        int index = ((Integer) selected).intValue();
        Account weapon = this.player.getFrontTrack().getItem(index);
        // If the slot is now empty, no request is sent, but the window still closes.
        if (weapon != null) {
            // lastId is set before the request goes out, so it is already in place when the answer
            // reaches setItem.
            this.page.lastId = weapon.getId();
            this.gameView.setSelection(MessageCodec.newRequestIntMessage(index), false);
        }

        this.dismissTop();
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget == this.list) {
            this.pickSelected();
        } else if (widget instanceof AlertButton) {
            // Any other button id is ignored and the window stays open.
            switch (((AlertButton) widget).getId()) {
                case 0:
                    this.pickSelected();
                    break;
                case 55:
                    this.dismissTop();
                    break;
            }
        }
    }

    /**
     * The rows are the backpack indexes, as Integers, of the kind 80 tools in the backpack.
     */
    @Override
    public Object[] expand(Object data) {
        QuickBar bag = this.player.getFrontTrack();
        Vector found = new Vector();
        for (int i = 0; i < bag.getSize(); i++) {
            Account item = bag.getItem(i);
            if (item instanceof ToolItem && ((ToolItem) item).getKind2() == 80) {
                found.addElement(Integer.valueOf(i));
            }
        }

        Object[] rows = new Object[found.size()];
        found.copyInto(rows);
        return rows;
    }

    @Override
    public String getText(Object row) {
        Account item = this.player.getFrontTrack().getItem(((Integer) row).intValue());
        // An emptied slot shows as blank text.
        return item != null ? item.getDisplayName() : "";
    }

    /**
     * The list reads this as the text colour.
     */
    @Override
    public int getHeight(Object row) {
        return 0xD9C8B7;
    }
}
