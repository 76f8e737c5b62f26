/*
 * Reads and writes one entry of HotbarStore.INSTANCE's backup slots, chosen by the index given at
 * construction. The constructor fills the label at once. After that, the label changes only when
 * refreshLabel runs, so a write through setMarker is not visible until a refresh follows it. The
 * two soft keys map to ids 0 and 55, and onFocus switches on those ids.
 */
package unnamed;

/**
 * Sets the item of one auto-fight backup slot of the hotbar store (0 is used when life runs low,
 * 1 when internal force does). It shows the item now in the slot; the left soft key opens the
 * backpack in its picking mode (1) with this window as its scene, and the backpack hands the
 * picked item back through setMarker and refreshLabel and then closes.
 */
public class SlotWindow extends TitledWindow {
    private Ship player;
    private GameView view;
    private int index;
    private TextItem label;

    /**
     * @param title shown as the title of this window and of the backpack
     * @param index the backup slot set, 0 or 1
     */
    public SlotWindow(String title, Ship player, GameView view, int index) {
        super(title, 3, 1);
        this.typeName = "SlotWindow";
        this.player = player;
        this.view = view;
        this.index = index;

        this.label = new TextItem("", 8, bottomBarHeight, this.getPreferredWidth(), Theme.minWidth);
        this.addChild(this.label);
        this.refreshLabel();

        this.bindKey(-6, new AlertButton("", this, 0));
        this.bindKey(-7, new AlertButton("", this, 55));
    }

    /**
     * Puts the marker in the backup slot. The backup slots go to the server with the auto-fight
     * settings, not with the hotbar.
     */
    public void setMarker(CityMarker marker) {
        // This replaces whatever the slot held. Nothing is redrawn here, so the label stays stale
        // until refreshLabel is called.
        HotbarStore.INSTANCE.getBackupSlotArray()[this.index] = marker;
    }

    /**
     * Shows the name of the item in the slot, or "not set" when it holds no item.
     */
    public void refreshLabel() {
        Slot slot = HotbarStore.INSTANCE.getBackupSlot(this.index);
        String text = Strings.notSet;
        // Only a CityMarker counts as an item. An empty slot, or a slot of any other kind, shows
        // notSet.
        if (slot instanceof CityMarker) {
            CityMarker marker = (CityMarker) slot;
            Account item = ItemRegistry.instance.getById(marker.targetId);
            // The registry's display name comes first. The marker's own name covers a targetId
            // that the registry returns null for.
            text = item != null ? item.getDisplayName() : marker.name;
        }

        this.label.setText(text);
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                case 0: {
                    // The backpack reuses this window's title. Its mode argument of 1 is the
                    // picking mode.
                    KnapsackWindow bag = new KnapsackWindow(this.player, this.title, 1, this.view);
                    bag.setScene(this);
                    // Dirty keeps the backpack from sending a hotbar save for this pick.
                    bag.setDirty(true);
                    this.attachDialog(bag);
                    break;
                }
                case 55:
                    // This closes the topmost window. No write to the backup slot happens on this
                    // path.
                    this.dismissTop();
                    break;
            }
        }
    }
}
