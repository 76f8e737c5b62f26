/*
 * The constructor lists the answers' names in a SelectionList that reports back to this window, so
 * onFocus receives both list picks and AlertButton presses. A pick is resolved by the selected
 * index into answers and acts by its type; the backpack's button 401 uses the static selectedId,
 * which must be set before that report.
 */
package unnamed;

/**
 * An NPC's window listing its answers. An answer of type 0 is repair: it opens the player's
 * backpack with this window as its listener; when "repair" is picked there, the backpack stores the
 * item's id in selectedId and reports button id 401, and this window sends the repair request for
 * that item. Types 2 and 3 open the strengthen and drill windows; any other answer is sent to the
 * server, whose answer opens its window.
 */
public class NpcWindow extends TitledWindow {
    /**
     * Id of the item to repair, set by the backpack before it reports id 401.
     */
    public static long selectedId;
    private Ship player;
    private GameView view;
    private SelectionList services;
    private Record npc;
    private Item[] answers;

    /**
     * @param npc the NPC's window: its name is the title
     * @param answers the answers listed
     */
    public NpcWindow(Record npc, Item[] answers, Ship player, GameView view) {
        super(npc.getName(), -1, 1);
        this.typeName = "NpcWindow";
        this.player = player;
        this.view = view;
        this.npc = npc;
        this.answers = answers;

        // names is built index for index from answers, so the list's selected index points at the
        // matching answer.
        String[] names = new String[answers.length];
        for (int i = 0; i < answers.length; i++) {
            names[i] = answers[i].getName();
        }
        this.services = new SelectionList(0, 0, names);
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
            Item answer = this.answers[this.services.getSelected()];
            if (answer.getType() == 0) {
                KnapsackWindow bag = new KnapsackWindow(this.player, Strings.repair, 0, this.view);
                // With this window as listener, the backpack's button reports arrive in onFocus
                // below.
                bag.setListener(this);
                this.attachDialog(bag);
            } else if (answer.getType() == 2) {
                this.attachDialog(new StrengthenWindow(this.player, answer.getName(), this.view));
            } else if (answer.getType() == 3) {
                this.attachDialog(new ItemPickWindow(this.player, answer.getName(), this.view));
            } else {
                // The request carries the NPC's timestamp and id and the answer's id.
                this.view.setSelection(MessageCodec.buildLongIntsPacket(this.npc.getTimestamp(), this.npc.getId(), answer.id), false);
            }
        } else if (widget instanceof AlertButton) {
            // Any other button id falls through the switch and does nothing.
            switch (((AlertButton) widget).getId()) {
                case 401:
                    // selectedId is read at the moment of the report, so the item sent is the last
                    // one the backpack stored.
                    this.view.setSelection(MessageCodec.encodeByteLong((byte) 0, selectedId), false);
                    break;
                case 55:
                    this.dismissTop();
                    break;
            }
        }
    }
}
