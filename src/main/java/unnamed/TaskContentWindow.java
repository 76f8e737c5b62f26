/*
 * Builds a full-screen, scrolling detail view of one task and handles the player's clicks in it;
 * the content and buttons depend on a mode number. The constructor stacks a tag label, a timer
 * row, a requirement list, a route button, a body text and reward sections into one panel from top
 * to bottom, keeping a running y offset. It then binds the two soft keys according to the mode.
 * The window is its own listener, renderer and data source: onFocus turns button ids and row
 * clicks into server packets, routing or closing, while getText, getHeight and expand feed the
 * requirement list and the live timer row. Choosing a reward row sets selectedIndex, which
 * submitChoice later sends.
 */
package unnamed;

import java.util.Vector;

public class TaskContentWindow extends TitledWindow {

    private TitledWindow subWindow;
    private SingleArticleView[] subItems;
    /**
     * Mode number given to the constructor; onFocus reads it so that reward picking happens only
     * in mode 2 and requirement clicks route only outside mode 2.
     */
    private int mode14 = 0;
    /**
     * The player's own copy of the task; it stays null in modes 1 and 4, where only the definition
     * is passed in, and otherwise supplies the progress counters and the deadline.
     */
    private SlotEntry task = null;
    private ItemDef taskData = null;
    /**
     * One row per reward stamp, in stamp order, so an array index is also the choice number sent
     * to the server.
     */
    private SingleArticleView[] rewardItems = null;
    /**
     * Stays -1 until a reward row is clicked, unless the constructor presets it to 0 because mode
     * 2 offers exactly one reward.
     */
    private int selectedIndex = -1;

    private GameView client;
    private Ship player;

    Panel contentPanel;
    private ScrollableItemList taskList;
    private CursorList requirementLabel;
    private AlertButton actionButton;

    // Constructor
    public TaskContentWindow(Object target, int mode, GameView view) {
        super(0, 0, view.getWidth(), view.getHeight());
        this.typeName = "TaskContentWindow";
        this.client = view;
        this.mode14 = mode;
        this.player = Engine.getInstance().getHero();
        this.getDragger().setState(1);

        // Modes 1 and 4 receive a bare ItemDef, and every other mode receives a SlotEntry whose
        // definition is read from it; passing the other type fails the cast.
        if (mode == 1 || mode == 4) {
            this.taskData = (ItemDef) target;
        } else {
            this.task = (SlotEntry) target;
            this.taskData = ((SlotEntry) target).getItem();
        }

        // Set window title based on mode
        if (mode == 0 || mode == 4) {
            setTitle(Strings.viewTasksLabel + taskData.getTitle());
        } else if (mode == 2) {
            setTitle(Strings.completeTaskLabel + taskData.getTitle());
        } else if (mode == 6) {
            setTitle(Strings.taskHasBeenCompleted);
        } else if (mode == 5) {
            setTitle(taskData.getTitle() + Strings.unfinished);
        } else if (mode == 3) {
            setTitle(Strings.insertTasksLabel + taskData.getTitle());
        } else if (mode == 1) {
            setTitle(Strings.nextTaskLabel + taskData.getTitle());
        }

        int yOffset = 0;

        // The panel fills the view minus 8-pixel margins, starting under the title bar and ending
        // above the button row.
        Panel panel = new Panel(8, bottomBarHeight,
                view.getWidth() - 8 - 8,
                view.getHeight() - bottomBarHeight - 8 - buttonHeight - 8);
        this.contentPanel = panel;

        // The completion view (mode 6) and the complete view (mode 2) skip the tag label, so their
        // content starts with the body text.
        if (mode != 6 && mode != 2) {
            CursorList tagLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                    Strings.colorTagThree + taskData.getTag(), 0xd9c8b7);

            tagLabel.setY(0);
            panel.addChild(tagLabel);
            yOffset += tagLabel.getHeight();
        }

        // Timer display for tasks with a deadline
        if (task != null && task.getTimestamp() != 0) {
            // Only a task with a nonzero deadline gets this row. The row is given this window as
            // its source, so its text and colour come from getText and getHeight, which compare
            // the deadline with server time on each call.
            TextItem timerLabel = new TextItem(this, getWidth(), Theme.fontHeight);
            timerLabel.setY(yOffset);
            panel.addChild(timerLabel);
            yOffset += timerLabel.getHeight();
        }

        // Task requirements list (modes 0, 2, 5)
        if (mode == 0 || mode == 2 || mode == 5) {
            // The list is built only in modes 0, 2 and 5, which all pass a SlotEntry, so task is
            // non-null whenever getText formats a requirement. Its height is one Theme.minWidth
            // per slot plus 8; for example, 3 slots with a minWidth of 20 give 68.
            AttributeDef[] fields = taskData.getSlots();

            if (fields != null && fields.length > 0) {
                taskList = new ScrollableItemList(0, 0,
                        panel.getWidth() - 10, fields.length * Theme.minWidth + 8, this);
                taskList.setListener(this);
                taskList.setRenderer(this);
                taskList.setData(this);
                taskList.setY(yOffset);
                taskList.reset();
                panel.addChild(taskList);
                yOffset += taskList.getHeight();
            }
        }

        // Navigation button (mode 0)
        if (mode == 0) {
            // The label shows the task location in tiles. The same flags and score values that
            // button 50100 passes to routeToNamed are divided by the map tile size, so flags of
            // 320 with a tile width of 16 show as 20.
            AlertButton teleportButton = new AlertButton(Strings.to + taskData.getIcon() + Strings.withTasksPrefix
                    + taskData.getFlags() / Engine.getInstance().getMap().getTileWidth()
                    + "," + taskData.getScore() / Engine.getInstance().getMap().getTileHeight() + ")",
                    this, 50100);
            teleportButton.setWidth(panel.getWidth() - 10);
            teleportButton.setY(yOffset);
            panel.addChild(teleportButton);
            yOffset += teleportButton.getHeight();
        }

        // Hint/description text
        String text;
        // Complete mode shows the order text, mode 5 the url text and mode 6 the alias (completion
        // text); all other modes show the hint.
        if (mode == 2) {
            text = Strings.colorTagFour + taskData.getOrder();
        } else if (mode == 5) {
            text = Strings.colorTagFour + taskData.getUrl();
        } else if (mode == 6) {
            text = Strings.colorTagFour + taskData.getAlias();
        } else {
            text = Strings.colorTagFour + taskData.getHint();
        }

        CursorList statusLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2, text, 0xd9c8b7);
        statusLabel.setY(yOffset);
        panel.addChild(statusLabel);
        // From here statusBottom carries the running y: each later section is placed at it and
        // then adds its own height.
        int statusBottom = yOffset + statusLabel.getHeight();

        // Rewards section
        if (mode != 6) {
            // Timestamp reward display
            if (taskData.getTimestamp() > 0 && mode == 1) {
                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        Strings.colorTagFive, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                int rowTop = statusBottom + detailLabel.getHeight();

                SingleArticleView slot = new SingleArticleView(taskData.getTimestamp(), -1, this, -1, view);
                slot.flagged = true;
                slot.setY(rowTop);
                slot.setWidth(panel.getWidth() - 10);
                panel.addChild(slot);
                statusBottom = rowTop + slot.getHeight();
            }

            // Item rewards
            if (taskData.getStamps() != null && taskData.getStamps().length > 0) {
                // Item rewards need both the stamp array and the parallel data counts. Each count
                // is cast to int, so 5.0 shows as x5. The header text is picked by count: one
                // stamp uses one form, two or more use the other.
                if (taskData.getData() != null && taskData.getData().length > 0) {
                    String rewardLabelText = taskData.getStamps().length == 1 ? Strings.colorTagSix : Strings.colorTagSeven;
                    CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                            rewardLabelText, 0xd9c8b7);
                    detailLabel.setY(statusBottom);
                    panel.addChild(detailLabel);
                    // A 5-pixel gap separates the header from the first reward row.
                    statusBottom += detailLabel.getHeight() + 5;
                    requirementLabel = detailLabel;

                    rewardItems = new SingleArticleView[taskData.getStamps().length];

                    for (int index = 0; index < taskData.getStamps().length; ++index) {
                        rewardItems[index] = new SingleArticleView(taskData.getStamps()[index], -1, this, index, view);
                        rewardItems[index].setText2("x" + (int) taskData.getData()[index]);
                        rewardItems[index].flagged = true;
                        rewardItems[index].setY(statusBottom);
                        rewardItems[index].setWidth(panel.getWidth() - 10);
                        panel.addChild(rewardItems[index]);
                        statusBottom += rewardItems[index].getHeight();
                    }

                    // Auto-select if only one reward in complete mode
                    if (mode == 2 && taskData.getStamps().length == 1) {
                        // With a single reward there is nothing to choose, so it is selected and
                        // highlighted in advance and the complete button can submit it directly.
                        selectedIndex = 0;
                        rewardItems[0].greenText = true;
                    }
                }
            }

            // Experience and financial rewards
            if (taskData.getPower() > 0 || taskData.getSpeed() > 0) {
                // The experience line ends with a newline, while the funds line appended below
                // does not.
                String header = Strings.colorTagEight;

                if (taskData.getPower() > 0) {
                    header += Strings.experienceBonus + taskData.getPower() + "\n";
                }

                String detailText;
                if (taskData.getSpeed() > 0) {
                    detailText = header + Strings.financialIncentives + taskData.getSpeed();
                } else {
                    detailText = header;
                }

                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        detailText, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                statusBottom += detailLabel.getHeight();
            }

            // Contribution rewards (if enabled)
            if (taskData.isEnabled()) {
                // Only nonzero contribution values add a line, but the header is shown whenever
                // the task is enabled, even if every value is zero.
                String bonus = Strings.colorTagNine;

                if (taskData.getWidth() > 0) {
                    bonus += Strings.personalContribution2 + taskData.getWidth() + "\n";
                }
                if (taskData.getHeight() > 0) {
                    bonus += Strings.gangExperience + taskData.getHeight() + "\n";
                }
                if (taskData.getColumns() > 0) {
                    bonus += Strings.gangFunds2 + taskData.getColumns() + "\n";
                }

                String detailText;
                if (taskData.getDepth() > 0) {
                    detailText = bonus + Strings.urbanDevelopment + taskData.getDepth() + "\n";
                } else {
                    detailText = bonus;
                }

                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        detailText, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                statusBottom += detailLabel.getHeight();
            }

            // Named value rewards
            String[] names = taskData.getNames();
            // names and ids are parallel arrays walked by the length of names. Entries whose id
            // value is zero are left out, yet the header is still added when all of them are zero.
            if (names != null && names.length > 0 &&
                    taskData.getIds() != null && taskData.getIds().length > 0) {
                String list = Strings.colorTagTen;

                for (int index = 0; index < names.length; ++index) {
                    if (taskData.getIds()[index] != 0) {
                        list += "  " + (String) names[index] + ": " + taskData.getIds()[index] + "\n";
                    }
                }

                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        list, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                statusBottom += detailLabel.getHeight();
            }

            // Sort order display
            if (taskData.getSortOrder() > 0) {
                String detailText = Strings.colorTagEleven + taskData.getSortOrder();
                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        detailText, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                statusBottom += detailLabel.getHeight();
            }

            // Additional text (if provided)
            if (taskData.getText() != null && taskData.getText().length() > 0) {
                // The extra text is wrapped in a colour tag whose value comes from getTextColor
                // and is closed with [/color].
                String detailText = Strings.colorTagTwelve + taskData.getTextColor()
                        + "]" + taskData.getText() + "[/color]";
                CursorList detailLabel = new CursorList(panel.getWidth() - 10, panel.getHeight() - 2,
                        detailText, 0xd9c8b7);
                detailLabel.setY(statusBottom);
                panel.addChild(detailLabel);
                statusBottom += detailLabel.getHeight();
            }
        }

        // Finalize window
        this.addChild(panel);
        // The window is laid out after the panel is added, and then the final statusBottom total
        // becomes the panel's content height.
        this.layout();
        panel.setContentHeight(statusBottom, true);

        // Bind action buttons based on mode
        if (mode == 2) {
            // Mode 2 confirms with button 4 (complete), mode 1 with button 3 (accept) and mode 6
            // with button 6. Modes 0, 3, 4 and 5 leave actionButton null, so the left icon is
            // cleared further down.
            this.setLeftIcon(5);
            this.actionButton = new AlertButton("", this, 4);
        } else if (mode == 1) {
            this.setLeftIcon(4);
            this.actionButton = new AlertButton("", this, 3);
        } else if (mode == 3) {
            this.setLeftIcon(-1);
        } else if (mode == 6) {
            this.setLeftIcon(5);
            this.actionButton = new AlertButton("", this, 6);
        }

        // Cancel/back button
        if (mode == 6) {
            // In mode 6 the back key also fires button 6, so leaving the completion view plays the
            // same effect as confirming it; other modes fire 55, which dismisses the dialog.
            this.bindKey(-7, new AlertButton("", this, 6));
        } else {
            this.bindKey(-7, new AlertButton("", this, 55));
        }

        // Confirm button
        if (this.actionButton != null) {
            this.bindKey(-6, this.actionButton);
        } else {
            this.setLeftIcon(-1);
        }

        this.dispatchDefault();
    }

    // Submit player's reward choice to server
    private void submitChoice(int index) {
        // Sends packet type 2 with the task index and the chosen reward index; with no rewards the
        // index is still -1 and is sent as a byte. If the task has completion text (alias), the
        // window is replaced by a mode 6 window for the same task that shows that text; otherwise
        // the display closes.
        client.setSelection(MessageCodec.buildByteIntBytePacket((byte) 2, this.taskData.getIndex(), (byte) index), false);

        // Show completion text if available
        if (taskData.getAlias() != null && taskData.getAlias().length() > 0) {
            TaskContentWindow next = new TaskContentWindow(this.task, 6, this.client);
            this.getRootFrame().replaceDialog(next);
        } else {
            Window.getDisplay().closeWindow();
        }
    }

    /**
     * Dispatches clicks by widget type: reward rows select a reward, buttons act by id, and
     * requirement rows route to their location or confirm.
     */
    @Override
    public void onFocus(Widget widget) {

        // Handle reward item selection
        if (widget instanceof SingleArticleView) {
            // Reward rows react only in mode 2, and rows with a negative id are ignored.
            if (((SingleArticleView) widget).getId() >= 0 && mode14 == 2) {

                // Handle subWindow item selection prompt
                if (subWindow != null) {
                    for (int index = 0; index < subItems.length; ++index) {
                        if (subWindow.getFocus() == subItems[index]) {
                            submitChoice(index);
                            return;
                        }
                    }
                } else {
                    // Clear previous selection highlights
                    for (int index = 0; index < rewardItems.length; ++index) {
                        // Only one row stays highlighted: every highlight is cleared before the
                        // clicked row is marked, and its id becomes the choice that case 4
                        // submits.
                        rewardItems[index].greenText = false;
                    }

                    selectedIndex = ((SingleArticleView) widget).getId();
                    ((SingleArticleView) widget).greenText = true;
                }
            }

            // Handle button actions
        } else if (widget instanceof AlertButton) {

            // Button handling based on ID
            switch (((AlertButton) widget).getId()) {
                case 3:
                    // Start task - send dispatch packet
                    client.setSelection(MessageCodec.buildByteIntBytePacket((byte) 1, this.taskData.getIndex(), (byte) 0), false);
                    Window.getDisplay().closeWindow();
                    break;
                // When no reward is chosen and there are two or more, focus moves to the first
                // reward row and an alert asks for a choice. With exactly one reward,
                // selectedIndex was preset to 0; with none, it goes out as -1.
                case 4:
                    // Complete task - check for reward selection
                    if (selectedIndex == -1 && taskData.getStamps() != null && taskData.getStamps().length > 1) {
                        setActive(rewardItems[0]);
                        attachDialog(new AlertWindow(Strings.selectMissionReward, true));
                    } else {
                        submitChoice(selectedIndex);
                    }
                    break;
                case 5:
                    // Close window
                    Window.getDisplay().closeWindow();
                    break;
                // Reached from the confirm key and, in mode 6, the back key: it queues an
                // animation track on the hero, then closes.
                case 6:
                    // Play an effect on the player and close
                    player.addTrack(new PlanCommand(4, 7,
                            AvatarLibrary.instance.getAnimation(AvatarLibrary.instance.getSprite(4).getValue(7)),
                            2, 2000, 0, 0));
                    Window.getDisplay().closeWindow();
                    break;
                case 53:
                    // Close subWindow dialog
                    detachDialog();
                    subWindow = null;
                    break;
                case 55:
                    // Close dialog
                    dismissTop();
                    break;
                // Routes the hero to the task location, sets the new path's segment index to 1,
                // interrupts the engine with the cannot-follow message and closes the display.
                // Requirement clicks below use the same sequence.
                case 50100:
                    // Navigate to map coordinates
                    player.routeToNamed(taskData.getFlags(), taskData.getScore(), taskData.getNote());
                    if (player.getPath() != null) {
                        player.getPath().setSegmentIndex(1);
                    }
                    Engine.getInstance().interrupt(Strings.interruptedCannotFollow);
                    Window.getDisplay().closeWindow();
                    break;
                // Toggles the subWindow dragger target. When it is empty, the focused article
                // becomes the target, and an info request for its id is sent first if EntryCache
                // has no entry for it; when it is set, the target is cleared.
                case 50101:
                    // Item drag/drop handling within subWindow
                    if (subWindow.getDragger().target == null) {
                        if (subWindow.getFocus() instanceof SingleArticleView) {
                            Account item = ((SingleArticleView) subWindow.getFocus()).getArticle();

                            if (item != null) {
                                if (!EntryCache.infoCache.containsKey(item)) {
                                    // Request item info from server
                                    client.setSelection(MessageCodec.createLongMessage(item.getId()), false);
                                }
                                this.subWindow.getDragger().setTarget(item);
                            }
                        }
                    } else {
                        this.subWindow.getDragger().setTarget((Object) null);
                    }
                    break;
                default:
                    break;
            }

            // Handle clicks on requirement items
        } else if (widget instanceof ComponentBase) {

            // Handle requirement item navigation
            if (mode14 != 2) {
                // Outside mode 2, a requirement click routes to that slot's min/max coordinates,
                // but only when the slot has a non-empty description. In mode 2 a row click
                // presses the complete button instead.
                Vector items = ((ComponentBase) widget).getItems();

                if (!items.isEmpty()) {
                    Object obj = items.firstElement();

                    // Navigate to requirement location
                    if (obj instanceof AttributeDef) {
                        AttributeDef attr = (AttributeDef) obj;
                        if (attr.getDescription() != null && attr.getDescription().length() > 0) {
                            player.routeToNamed(attr.getMinValue(), attr.getMaxValue(), attr.getDescription());

                            if (player.getPath() != null) {
                                player.getPath().setSegmentIndex(1);
                            }

                            Engine.getInstance().interrupt(Strings.interruptedCannotFollow);
                            Window.getDisplay().closeWindow();
                        }
                    }
                }
            } else if (this.actionButton != null) {
                this.actionButton.press();
            }
        }
    }

    /**
     * While draggingContent is set, drags go to the dragger's text area; otherwise the point is
     * moved into the panel's coordinates by subtracting its position plus the current offsets.
     */
    @Override
    public boolean handleDrag(int x, int y, int dx, int dy) {
        boolean handled;
        if (draggingContent) {
            handled = dragger.textArea.handleDrag(x, y, dx, dy);
        } else {
            int localX = x - (contentPanel.getX() + offsetX);
            int localY = y - (contentPanel.getY() + offsetY);
            handled = contentPanel.handleDrag(localX, localY, dx, dy);
        }
        return handled;
    }

    /**
     * The requirement list is flat: any item passed in, including the root, expands to the same
     * slot array.
     */
    @Override
    public Object[] expand(Object item) {
        return taskData.getSlots();
    }

    @Override
    public Image getIcon(Object item) {
        return null;
    }

    /**
     * A held key acts like pressing the action button when the key value's upper 32 bits are zero
     * and its low half translates to 8.
     */
    @Override
    protected void onKeyHeld(long key) {
        if ((int)(key >> 32) == 0 && translateKey((int) key) == 8 && this.actionButton != null) {
            this.actionButton.press();
        }
    }

    /**
     * Requirement rows show the task's counter at the slot's ordinal over the required value (a
     * counter of 3 and a value of 10 give 3/10), followed by the location in tiles. A slot whose
     * ordinal lies past the counter array falls through to the error text.
     */
    @Override
    public String getText(Object item) {
        // Format requirement status text
        if (item instanceof AttributeDef) {
            AttributeDef attr = (AttributeDef) item;
            if (task.getFlags().length > attr.ordinal) {
                // Types 0 and 1 put the progress before the key text, type 2 puts the key and the
                // chat label before it, and any other type puts the key directly before the
                // progress.
                switch (attr.getType()) {
                    case 0:
                    case 1:
                        return Strings.objectivePrefix + attr.getName() + "  "
                                + (int) task.getFlags()[attr.ordinal] + "/" + (int) attr.getValue() + attr.getKey()
                                + "("
                                + attr.getMinValue() / Engine.getInstance().getMap().getTileWidth()
                                + "," + attr.getMaxValue() / Engine.getInstance().getMap().getTileHeight() + ")";
                    case 2:
                        return Strings.targetPrefix + attr.getName()
                                + attr.getKey() + Strings.chat + (int) task.getFlags()[attr.ordinal]
                                + "/" + (int) attr.getValue()
                                + "(" + attr.getMinValue() / Engine.getInstance().getMap().getTileWidth() + ","
                                + attr.getMaxValue() / Engine.getInstance().getMap().getTileHeight() + ")";
                    default:
                        return Strings.objectivePrefix + attr.getName()
                                + attr.getKey() + (int) task.getFlags()[attr.ordinal]
                                + "/" + (int) attr.getValue() + "("
                                + attr.getMinValue() / Engine.getInstance().getMap().getTileWidth() + ","
                                + attr.getMaxValue() / Engine.getInstance().getMap().getTileHeight() + ")";
                }
            }

            // Format timer display
        } else if (item instanceof TextItem && task != null) {
            // Remaining milliseconds are split into hours mod 24, minutes and seconds with no zero
            // padding. For example, 3,725,000 ms shows 1:2:5, and 25 hours shows 1:0:0 because
            // whole days are dropped; zero or less shows the overtime text.
            long remaining = task.getTimestamp() - StreamUtil.getServerTime();
            return remaining > 0 ?
                    Strings.timeLeft + remaining / 3600000L % 24L + ":"
                            + remaining / 60000L % 60L + ":" + remaining / 1000L % 60L
                    : Strings.overTime;
        }
        return Strings.missionObjectivesError;
    }

    /**
     * Returns a colour rather than a height for the timer row: -16711936 while time remains and
     * -65536 once it has run out. Every other item gets 0xd9c8b7, the colour given to the panel
     * labels.
     */
    @Override
    public int getHeight(Object item) {

        // Color timer based on time remaining
        return item instanceof TextItem && task != null ?
                (task.getTimestamp() - StreamUtil.getServerTime() > 0 ? -16711936 : -65536)
                : 0xd9c8b7;
    }
}
