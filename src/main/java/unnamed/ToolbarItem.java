/*
 * A toolbar slot whose level, from 0 to 16, picks its label, its picture and what activate does.
 * Levels 0 to 3 draw frames of an arrow image and map to codes through getCode, while activate
 * does nothing for them. Levels 4 and up load an icon named after the level, and activate uses the
 * Engine singleton and the GameView to open windows, change the locked target, send packets or
 * toggle settings.
 */
package unnamed;

public class ToolbarItem extends Slot {
    // Label for each action, indexed by level
    private static final String[] labels = {
        Strings.walkingUp,
        Strings.walkingDown,
        Strings.walkingLeft,
        Strings.walkRight,
        Strings.openBagPanel,
        Strings.openSkillsPanel,
        Strings.openTaskPanel,
        Strings.openWayfindingPanel,
        Strings.intoMailbox,
        Strings.switchTargetTeammates,
        Strings.switchTargetRivals,
        Strings.switchTargetNpc,
        Strings.pickUpAllBodies,
        Strings.openChatPanel,
        Strings.switchTargetEnemy,
        Strings.shieldsAroundPlayers,
        Strings.quickToggleAutoFighting,
    };

    private int level;
    private Image icon;

    public ToolbarItem(int level) {
        this.level = level;
        // Levels 0 to 3 draw from ImageLib.arrows, so their icon stays null.
        if (level >= 4) {
            this.icon = ImageManager.loadImageOrEmpty("/ui/fs_" + level + ".png");
        }
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public void draw(Graphics g, int x, int y) {
    	DialogFactory.drawSlotFrame(g, x, y);
        if (level == 0) {
            g.drawImageAligned(ImageLib.arrows, x, y, 3);
        } else if (level >= 1 && level <= 3) {
            // Levels 1, 2 and 3 use frames 3, 6 and 5; the top-left corner is offset by half the
            // image's width and height.
            int frameIndex = level == 1 ? 3 : level == 2 ? 6 : 5;
            ImageManager.drawImage(ImageLib.arrows, g, x - ImageLib.arrows.getWidth() / 2, y - ImageLib.arrows.getHeight() / 2, frameIndex);
        } else {
            g.drawImageAligned(icon, x, y, 3);
    	}
    }

    @Override
    public void activate(final GameView parent, final int slotIndex, final PlayingModule module, boolean vertical) 
    {
        StreamUtil.logMessage("action = " + level);
        // Without a hero or a renderer nothing happens; levels 0 to 3 and levels above 16 match no
        // case and also do nothing.
        final ItemHost panel = parent.getItemHost();
        Engine manager = Engine.getInstance();
        Ship hero = manager.getHero();
        TargetLock selectionManager = manager.getRenderer();
        if (hero == null || selectionManager == null) {
            return;
        }
        switch (level) {
            case 4: {
                // Each window case binds an AlertButton at this slot's index and hands the window
                // to the item host.
                Window window = new KnapsackWindow(hero,Strings.backpack, 0,parent);
                window.bindKey(slotIndex, new AlertButton("",window, 55));

                panel.addItem(window);
            }
            break;
            case 5: {
                Window window = new SkillWindow(0,hero, manager.getArena());
                window.bindKey(slotIndex, new AlertButton("",window, 59));

                panel.addItem(window);
            }
            break;
            case 6: {
                TaskListWindow window = new TaskListWindow(Strings.receivedTasks, hero, 0, parent);
                window.bindKey(slotIndex, new AlertButton("",window, 55));

                panel.addItem(window);
            }
            break;
            case 7: {
                TransferWindow window = new TransferWindow(0, parent);
                window.bindKey(slotIndex, new AlertButton("",window, 55));

                panel.addItem(window);
            }
            break;
            case 8: {
                // Before the mail window opens, a packet built from the two ints 0 and 20 goes to
                // setSelection, with false as the second argument.
                parent.setSelection(MessageCodec.encodeTwoInts(0, 20), false);
                Window window = new EmailListWindow(parent);
                window.bindKey(slotIndex, new AlertButton("",window, 55));

                panel.addItem(window);
            }
            break;
            case 9: {
                // With a hook group, the current target's index is found, then the following
                // members are tried in circular order and the first one the registry still holds
                // is locked on. For 4 targets with the current one at index 1, the indexes checked
                // are 2, 3 and 0. If the current target is not in the group the index stays -1, so
                // indexes 0 to 2 are checked. Without a group the hero itself is locked on.
                if (hero.getHooks() != null) {
                    ObjectRegistry registry = manager.getPlayerBuckets();
                    TargetGroup hooks = hero.getHooks();
                    Ship[] targets = hero.getHooks().getTargets();
                    Entity currentTarget = selectionManager.getTarget();
                    int selectedTargetIndex = -1;
                    if (currentTarget != null && hooks.contains(currentTarget.getId())) {
                        for (int i = 0; i < targets.length; i++) {
                            // There is no break, so if ids repeat the last match wins.
                            if (targets[i].getId() == currentTarget.getId()) {
                                selectedTargetIndex = i;
                            }
                        }
                    }
                    // Lock on the next group member after the current target that is still present
                    for (int i = 1; i < targets.length; i++) {
                        Ship otherPlayer = (Ship) registry.findById(targets[(selectedTargetIndex + i) % targets.length].getId());
                        if (otherPlayer != null) {
                            selectionManager.setTargetLocked(otherPlayer, true);
                            break;
                        }
                    }
                } else {
                    selectionManager.setTargetLocked(hero, true);
                }
                break;
            }
            case 10:
                selectionManager.searchTarget(manager, 0, true);
                break;
            case 11:
                selectionManager.searchTargetOnMove(manager, true);
                break;
            case 12:
                parent.setSelection(MessageCodec.encodeEmpty2(), false);
                break;
            case 13: {

                ChatWindow window = new ChatWindow(hero, parent);
                panel.addItem(window);
            }
            break;
            case 14: {
                selectionManager.searchTarget(manager, 1, true);
            }
            break;
            case 15: {

                // Toggles attackSpeed between 4 and 1; any other value becomes 4.
                manager.attackSpeed = manager.attackSpeed == 4 ? 1 : 4;
                
                // Integer division: defaultLevel 2 gives 1 here but 0 without full screen, so the
                // width and height in the packet become 0; defaultLevel 1 gives 1 either way.
                int val = (4 - manager.defaultLevel) / 2;
                if(!TitledWindow.supportsFullScreen())
                {
                    val = (3 - manager.defaultLevel) / 2;
                }
                parent.setSelection(MessageCodec.buildThreeIntsPacket(manager.attackSpeed, parent.getWidth() * val, val * parent.getHeight()), false);

                AccountScreen.saveSettings(true);
                break;
            }
            case 16:
                // Flips the module's auto-fight setting on or off.
                module.autoFightSetting.setActive(!module.autoFightSetting.isActive());
                break;

        }
    }

    /**
     * Maps levels 0, 1, 2 and 3 to 1, 6, 2 and 5; every other level gives 0.
     */
    public int getCode() {
        switch (this.getLevel()) {
            case 0: {
                return 1;
            }
            case 1: {
                return 6;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 5;
            }
        }
        return 0;
    }

    @Override
    public int getSlotId() {
        // Every toolbar item reports -1 as its slot id.
        return -1;
    }

    @Override
    public String toString() {
        // A level outside 0 to 16 throws ArrayIndexOutOfBoundsException here.
        return labels[level];
    }
}
