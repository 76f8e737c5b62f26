package unnamed;

/**
 * An NPC's window listing its services; the one it offers is repair. Choosing it opens the
 * player's backpack with this window as its listener. When "repair" is picked there, the backpack
 * stores the item's id in selectedId and reports button id 401, and this window sends the repair
 * request for that item.
 */
public class NpcWindow extends TitledWindow {
    /**
     * Id of the item to repair, set by the backpack before it reports id 401.
     */
    public static long selectedId;
    private Ship player;
    private GameView view;
    private SelectionList services;

    /**
     * @param name the NPC's name, shown as the title
     */
    public NpcWindow(String name, Ship player, GameView view) {
        super(name, -1, 1);
        this.typeName = "NpcWindow";
        this.player = player;
        this.view = view;

        this.services = new SelectionList(0, 0, new String[]{Strings.repair});
        this.services.setListener(this);
        this.services.setX(8);
        this.services.setY(bottomBarHeight);
        this.addChild(this.services);

        this.bindKey(-7, new AlertButton("", this, 55));
        this.setActive(this.services);
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget == this.services) {
            KnapsackWindow bag = new KnapsackWindow(this.player, Strings.repair, 0, this.view);
            bag.setListener(this);
            this.attachDialog(bag);
        } else if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                case 401:
                    this.view.setSelection(MessageCodec.encodeByteLong((byte) 0, selectedId), false);
                    break;
                case 55:
                    this.dismissTop();
                    break;
            }
        }
    }
}
