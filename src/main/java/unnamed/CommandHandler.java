/*
 * Routes menu picks to the game's windows, dialogs and screen selections. On focus it takes the
 * selected row of a SelectionList or the label of an AlertButton, runs the close step for button
 * ids 51 and 53, then matches that text against string constants in turn. Submenus are choice
 * windows built with this same handler as their listener, so a row picked in one comes back
 * through onFocus and reaches its own branch. Each branch needs the owning module's screen and
 * local player to be set.
 */
package unnamed;

class CommandHandler implements FocusListener {

    /**
     * Owner whose windows, screen, local player and world state the branches use.
     */
    final PlayingModule controller;
    /**
     * Label that opens the top-level shop menu.
     */
    final String actionName;
    /**
     * Label that opens a ShopWindow; the shop menu lists it too, except when isTaiwan is set.
     */
    final String altActionName;

    CommandHandler(PlayingModule module, String name, String altName) {
        this.controller = module;
        this.actionName = name;
        this.altActionName = altName;
    }

    @Override
    public void onFocus(Widget widget) {
        // Widgets of any other kind leave the name at this initial value.
        String name = "";
        if (widget instanceof SelectionList) {
            SelectionList sl = (SelectionList) widget;
            name = sl.getItem(sl.getSelected());
        } else if (widget instanceof AlertButton) {
            AlertButton btn = (AlertButton) widget;
            name = btn.getLabel();
            // These close steps run before the text match below, so the button's label is still
            // dispatched afterwards.
            switch (btn.getId()) {
                case 51:
                    controller.closeCurrentWindow();
                    break;
                case 53:
                    widget.getRootFrame().dismissTop();
                    break;
            }
        }
        if (name.equals(actionName)) {
            if (GameControl.isTaiwan) {
                // With isTaiwan set the shop menu has six entries and no altActionName; otherwise
                // altActionName heads a list of seven.
                controller.addWindow(controller.createChoiceWindow(actionName, new String[]{Strings.topBuy, Strings.essentialLife, Strings.equipmentUpgrade, Strings.materialShop,
                        Strings.magicShop, Strings.wageStore}, this));
            } else {
                controller.addWindow(controller.createChoiceWindow(actionName, new String[]{altActionName, Strings.topBuy, Strings.essentialLife, Strings.equipmentUpgrade, Strings.materialShop,
                        Strings.magicShop, Strings.wageStore}, this));
            }
        } else if (name.equals(altActionName)) {
            controller.addWindow(new ShopWindow(controller.localPlayer, controller.screen));
        } else if (name.equals(Strings.recharge)) {
        } else if (name.equals(Strings.rechargeRecord)) {
            controller.addWindow(new SimpleWindow(controller.screen, controller.localPlayer, 1, name));
        } else if (name.equals(Strings.vipStore)) {
        } else if (name.equals(Strings.topBuy)) {
            // The six shop categories open dialogs with ids -101 to -106 in menu order, each with
            // a back label.
            controller.openDialog(-101L, Strings2.labelBack);
        } else if (name.equals(Strings.essentialLife)) {
            controller.openDialog(-102L, Strings2.labelBack);
        } else if (name.equals(Strings.equipmentUpgrade)) {
            controller.openDialog(-103L, Strings2.labelBack);
        } else if (name.equals(Strings.materialShop)) {
            controller.openDialog(-104L, Strings2.labelBack);
        } else if (name.equals(Strings.magicShop)) {
            controller.openDialog(-105L, Strings2.labelBack);
        } else if (name.equals(Strings.wageStore)) {
            controller.openDialog(-106L, Strings2.labelBack);
        } else if (name.equals(Strings.propsAndEquipment)) {
            // Props and equipment opens the hero's backpack window at index 0.
            controller.addWindow(new KnapsackWindow(Engine.getInstance().getHero(), Strings.backpack, 0, controller.screen));
        } else if (name.equals(Strings.roleInformation)) {
            // Two selections are sent to the screen before the player window opens.
            controller.screen.setSelection(MessageCodec.createMessage(), false);
            controller.screen.setSelection(MessageCodec.buildFrameY(), false);
            controller.addWindow(new PlayerInfoWindow(controller.localPlayer, true, 0, controller.screen));
        } else if (name.equals(Strings.viewHonor)) {
            controller.openDialog(-111L, Strings2.labelBack);
        } else if (name.equals(Strings.mentoringRelationship)) {
            controller.addWindow(new PageViewWindow(controller.screen, controller.localPlayer));
        } else if (name.equals(Strings.roleSkills)) {
            // The skills window gets the arena from the world state.
            controller.addWindow(new SkillWindow(0, controller.localPlayer, controller.worldState.getArena()));
        } else if (name.equals(Strings.autoFindWay)) {
            controller.addWindow(new TransferWindow(0, controller.screen));
        } else if (name.equals(Strings.receivedTasks)) {
            controller.addWindow(new TaskListWindow(Strings.receivedTasks, controller.localPlayer, 0, controller.screen));
        } else if (name.equals(Strings.mapInformation)) {
            // Picking regional or world map here calls onFocus again with that entry's text.
            controller.addWindow(controller.createChoiceWindow(Strings.mapInformation,
                    new String[]{Strings.regionalMap, Strings.worldMap},
                    this));
        } else if (name.equals(Strings.teamInformation)) {
            controller.addWindow(new TeamWindow(controller.localPlayer.getHooks(), controller.localPlayer, controller.screen));
        } else if (name.equals(Strings.recommended)) {
            controller.addWindow(new RecommendWindow(controller.screen));
        } else if (name.equals(Strings.socialRelations)) {
            // A null or empty player label puts statusKey third in the social menu; any other
            // label puts groupKey there, which opens a GroupWindow.
            if (controller.localPlayer.getLabel() == null || controller.localPlayer.getLabel().equals("")) {
                controller.addWindow(controller.createChoiceWindow(Strings.socialRelations,
                        new String[]{Strings.friendsList, Strings.teamInformation,
                                    PlayingModule.statusKey,
                                    Strings.email, Strings.mentoringRelationship, Strings.maritalStatus,
                                    Strings.recommended},
                        this));
            } else {
                controller.addWindow(controller.createChoiceWindow(Strings.socialRelations,
                        new String[]{Strings.friendsList, Strings.teamInformation,
                                    PlayingModule.groupKey,
                                    Strings.email, Strings.mentoringRelationship, Strings.maritalStatus,
                                    Strings.recommended},
                        this));
            }
        } else if (name.equals(PlayingModule.groupKey)) {
            controller.addWindow(new GroupWindow(controller.localPlayer, controller.screen));
        } else if (name.equals(PlayingModule.syncKey)) {
            // Sync sends a selection to the screen and opens no window.
            controller.screen.setSelection(MessageCodec.buildFrameS(), false);
        } else if (name.equals(PlayingModule.statusKey)) {
            controller.addWindow(controller.createStatusWindow());
        } else if (name.equals(Strings.chatLogs)) {
            controller.addWindow(new ChatWindow(controller.localPlayer, controller.screen));
        } else if (name.equals(Strings.systemSettings)) {
            // The settings list feeds back into the shortcuts, options, traffic check, role list,
            // log and exit branches below.
            controller.addWindow(controller.createChoiceWindow(Strings.systemSettings,
                    new String[]{Strings.shortcuts, Strings.options, Strings.trafficCheck, Strings.listOfRoles, Strings.log, Strings.outOfGame},
                    this));
        } else if (name.equals(Strings.shortcuts)) {
            controller.addWindow(controller.createShortcutsWindow());
        } else if (name.equals(Strings.options)) {
            controller.addWindow(new SettingWindow(controller.screen));
        } else if (name.equals(Strings.trafficCheck)) {
            // Traffic check, like sync, only sends a selection to the screen.
            controller.screen.setSelection(MessageCodec.buildFrameX(), false);
        } else if (name.equals(Strings.listOfRoles)) {
            // Both entries act only when checkCanMove returns true; the role list calls
            // showRetryError and the log calls showFatalError.
            if (controller.checkCanMove()) {
                controller.showRetryError();
            }
        } else if (name.equals(Strings.log)) {
            if (controller.checkCanMove()) {
                controller.showFatalError();
            }
        } else if (name.equals(Strings.gameHelp)) {
            controller.addWindow(new HelpWindow(false, name));
        } else if (name.equals(Strings.backToMainMenu)) {
            // Confirm dialogs report to PlayingModule.instance, not to this handler: close carries
            // id 53, and OK carries 50 here and 62 for leaving the game.
            AlertWindow dialog = new AlertWindow(Strings.confirmReturnMainMenu, 2);
            dialog.addButton(new AlertButton(Strings2.labelClose, PlayingModule.instance, 53));
            dialog.addButton(new AlertButton(Strings2.labelOk, PlayingModule.instance, 50));
            controller.addWindow(dialog);
        } else if (name.equals(Strings.outOfGame)) {
            AlertWindow dialog = new AlertWindow(Strings.confirmExitGame, 2);
            dialog.addButton(new AlertButton(Strings2.labelClose, PlayingModule.instance, 53));
            dialog.addButton(new AlertButton(Strings2.labelOk, PlayingModule.instance, 62));
            controller.addWindow(dialog);
        } else if (name.equals(Strings.regionalMap)) {
            controller.addWindow(new MapRangeWindow(controller.localPlayer, controller.screen));
        } else if (name.equals(Strings.worldMap)) {
            // Without a loaded world map this entry does nothing.
            if (controller.worldMap != null) {
                // The world map window gets the map plus the images the image manager holds for
                // it.
                controller.addWindow(new WorldMapWindow(controller.worldMap, ImageManager.instance.getImagesFor(controller.worldMap), controller.localPlayer));
            }
        } else if (name.equals(Strings.friendsList)) {
            controller.addWindow(new FriendWindow(controller.screen, controller.localPlayer));
        } else if (name.equals(Strings.email)) {
            // Email sends a selection with the pair 0 and 20 before opening the list.
            controller.screen.setSelection(MessageCodec.encodeTwoInts(0, 20), false);
            controller.addWindow(new EmailListWindow(controller.screen));
        } else if (name.equals(Strings.maritalStatus)) {
            // Marital status uses dialog id -110, next to the -111 used for honor.
            controller.openDialog(-110, Strings2.labelBack);
        } else if (name.equals(Strings.vipRecharge)) {
        }
    }
}
