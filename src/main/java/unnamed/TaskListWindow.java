/*
 * Lists the player's tasks, opens a context menu for the task the player picks, and carries out
 * the chosen option. A row click fetches the SlotEntry from the ship and builds the menu. The
 * menu's labels depend on the mode, on whether the ship has hooks and on whether all requirements
 * are met. The chosen label, matched by text, then opens a TaskContentWindow in the same mode,
 * sends a share or give-up packet, routes the ship, or notifies eventSink. selectedTask links the
 * row click to the later menu and confirmation handlers.
 */
package unnamed;

public class TaskListWindow extends TitledWindow {
    /**
     * Optional outside listener. When it is set, the back button forwards button 53 to it instead
     * of dismissing, and the insert option sends it button 5, so the insert path needs it set.
     */
    public FocusListener eventSink;
    private SlotEntry selectedTask;
    private Ship player = null;
    /**
     * Passed unchanged to TaskContentWindow as its mode; mode 3 also switches the menu to view,
     * insert and give up.
     */
    private int mode15 = 0;
    private GameView client;

    public TaskListWindow(String title, Ship ship, int mode, GameView view) {
        super(title);
        this.typeName = "TaskListWindow";
        this.player = ship;
        this.mode15 = mode;
        this.client = view;

        this.setLeftIcon(2);

        // Task list panel
        ItemListPanel list = new ItemListPanel(ship, 8, TitledWindow.bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight() - 10, this);
        this.addChild(list);
        this.addChild(new Separator(list.getY() + list.getHeight(), this.getWidth()));

        // Back button
        this.bindKey(-7, new AlertButton("", this, 55));
        this.dispatchDefault();

        // Scroll to current active task
        RowList group = ship.currentSlot();
        // The list opens scrolled to the ship's current slot, if it has one.
        if (group != null) {
            list.scrollToItem(group);
        }
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                // Button 1 is the Yes of the give-up confirmation: it sends packet type 3 with the
                // task index, then closes the dialog. Button 2 (No) only closes it.
                case 1:
                    // Give up task - send removal packet
                    if (selectedTask != null && selectedTask.getItem() != null) {
                        client.setSelection(MessageCodec.buildByteIntBytePacket((byte) 3, selectedTask.getItem().getIndex(), (byte) 0), false);
                    }
                    this.detachDialog();
                    break;

                case 2:
                    this.detachDialog();
                    break;

                case 53:
                    this.detachDialog();
                    break;

                case 55:
                    // Close window
                    if (this.eventSink != null) {
                        this.eventSink.onFocus(new AlertButton("", this, 53));
                    } else {
                        this.dismissTop();
                    }
                    break;

                default:
                    break;
            }
        } else if (widget instanceof ItemListPanel) {
            // Task selected from list - show context menu
            this.selectedTask = player.getSlotItem(((ItemListPanel) widget).getSelectedIndex(), ((ItemListPanel) widget).getCursorOffset());
            ItemDef def = this.selectedTask != null ? this.selectedTask.getItem() : null;
            if (this.selectedTask != null && def != null) {
                // Mode 3 offers view, insert and give up; the other modes offer a route option,
                // view, an optional share and give up.
                if (mode15 == 3) {
                    this.attachDialog(DialogFactory.create(new String[]{Strings.viewTask, Strings.insertTask, Strings.giveUpTask}, 0, this, true));
                } else if (player.getHooks() == null) {
                    // The first option depends on progress: when every requirement is met it
                    // routes to the task location, otherwise it routes to the first unmet
                    // requirement. Sharing is offered only when the ship has hooks.
                    this.attachDialog(DialogFactory.create(new String[]{
                            this.selectedTask.meetsAllRequirements(def) ? Strings.withTasks : Strings.find,
                            Strings.viewTask,
                            Strings.giveUpTask
                    }, 0, this, true));
                } else {
                    this.attachDialog(DialogFactory.create(new String[]{
                            this.selectedTask.meetsAllRequirements(def) ? Strings.withTasks : Strings.find,
                            Strings.viewTask,
                            Strings.sharedTasks,
                            Strings.giveUpTask
                    }, 0, this, true));
                }
            }
        } else if (widget instanceof SelectionList) {
            // Context menu option selected
            SelectionList list = (SelectionList) widget;
            // Options are told apart by their label text, so every menu label has to be distinct.
            String label = list.getItem(list.getSelected());

            if (label.equals(Strings.viewTask)) {
                // View task details
                if (this.selectedTask != null && this.selectedTask.getItem() != null) {
                    Window detail = new TaskContentWindow(this.selectedTask, this.mode15, this.client);
                    detail.dispatchDefault();
                    this.replaceDialog(detail);
                }
            } else if (label.equals(Strings.sharedTasks)) {
                // Send shared task request
                if (this.selectedTask != null && this.selectedTask.getItem() != null) {
                    client.setSelection(MessageCodec.buildByteIntBytePacket((byte) 4, this.selectedTask.getItem().getIndex(), (byte) 0), false);
                }
                this.detachDialog();
            } else if (label.equals(Strings.find)) {
                // Navigate to task objective
                ItemDef def = this.selectedTask.getItem();
                AttributeDef[] fields = def.getSlots();

                // Walks the slots in order and routes to the first unmet one with a non-empty
                // description, then stops; the display closes whether or not a route was found.
                for (int index = 0; index < fields.length; ++index) {
                    if (!this.selectedTask.meetsRequirement(index, def)) {
                        AttributeDef field = fields[index];
                        if (field.getDescription() != null && field.getDescription().length() > 0) {
                            player.routeToNamed(field.getMinValue(), field.getMaxValue(), field.getDescription());
                            if (this.player.getPath() != null) {
                                this.player.getPath().setSegmentIndex(1);
                            }
                            Engine.getInstance().interrupt(Strings.interruptedCannotFollow);
                            break;
                        }
                    }
                }
                Window.getDisplay().closeWindow();
            } else if (label.equals(Strings.withTasks)) {
                // Navigate to task location
                ItemDef def = this.selectedTask.getItem();
                player.routeToNamed(def.getFlags(), def.getScore(), def.getNote());
                if (player.getPath() != null) {
                    player.getPath().setSegmentIndex(1);
                }
                Engine.getInstance().interrupt(Strings.interruptedCannotFollow);
                Window.getDisplay().closeWindow();
            } else if (label.equals(Strings.insertTask)) {
                // Remember the task id and notify the listener
                ItemCache.getInstance().version = this.selectedTask.getId();
                // The selected task's id is first stored in the shared ItemCache's version field,
                // and then eventSink is notified with button 5.
                this.eventSink.onFocus(new AlertButton("", this, 5));
            } else if (label.equals(Strings.giveUpTask)) {
                // Abandon task confirmation
                AlertWindow confirm = new AlertWindow(Strings.confirmDeleteTask, 2);
                confirm.addButton(new AlertButton(Strings.no, this, 2));
                confirm.addButton(new AlertButton(Strings.yes, this, 1));
                confirm.setDepth(0);
                confirm.findKeySlot(-2);
                this.replaceDialog(confirm);
            }
        }
    }
}
