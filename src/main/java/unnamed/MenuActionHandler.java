/*
 * Handles the main menu and the sub-windows it opens with itself as listener. The chosen text is
 * read from a list's selected item or a button's label and compared with the menu strings. A match
 * sends a request packet, opens a window, or does both. When nothing matches and the source is a
 * list inside a titled window, the window title selects between the battlefield sub-menu and the
 * chat lists, whose pick is sent as a chat message.
 */
package unnamed;

/**
 * 菜单动作处理器 - 处理主菜单项选择
 */
class MenuActionHandler implements FocusListener {

    final PlayingModule owner;

    MenuActionHandler(PlayingModule owner) {
        this.owner = owner;
    }

    @Override
    public void onFocus(Widget widget) {
        owner.currentWindow = null;
        String chosen;
        if (widget instanceof SelectionList) {
            final SelectionList list = (SelectionList) widget;
            chosen = list.getItem(list.getSelected());
        } else if (widget instanceof AlertButton) {
            final AlertButton button = (AlertButton) widget;
            chosen = button.getText();
            // Ids 51 and 53 only close or dismiss. The label is still matched below, so a button
            // labelled like a menu entry also runs that entry.
            switch (button.getId()) {
                case 51:
                    owner.closeCurrentWindow();
                    break;
                case 53:
                    widget.getRootFrame().dismissTop();
                    break;
            }
        } else {
            chosen = "";
        }

        if (chosen.equals(Strings.activities)) {
            // Sends a request first and then opens the week schedule window; the mail entry below
            // follows the same order.
            owner.screen.setSelection(MessageCodec.buildFrameW(), false);
            owner.addWindow(new WeekScheduleWindow(owner.screen));
        } else if (chosen.equals(Strings.battlefield)) {
            // The sub-menu uses this handler, so its picks return here and reach the
            // battlefieldInformation branch below.
            owner.addWindow(owner.createChoiceWindow(Strings.battlefieldInformation, new String[] { Strings.fieldApplication, Strings.battlefieldDetails, Strings.viewHonor }, this));
        } else if (chosen.equals(Strings.autoFighting)) {
            owner.addWindow(new CoordinateWindow(owner.screen, owner.localPlayer, owner.autoFightSetting));
        } else if (chosen.equals(Strings.expression)) {
            // The face and quick speech lists also route back here and end in the chat message
            // branch.
            owner.addWindow(owner.createChoiceWindow(Strings.chooseFace, Strings2.letterNames, this));
        } else if (chosen.equals(Strings.mail)) {
            owner.screen.setSelection(MessageCodec.encodeTwoInts(0, 20), false);
            owner.addWindow(new EmailListWindow(owner.screen));
        } else if (chosen.equals(Strings.ranking)) {
            owner.screen.setSelection(MessageCodec.buildFrameT(), false);
        } else if (chosen.equals(Strings.buyBack)) {
            owner.screen.setSelection(MessageCodec.buildResetPacket(), false);
        } else if (chosen.equals(Strings.gangTag)) {
            // A null or empty label means no gang, so an alert opens instead of the group window.
            if (owner.localPlayer.getLabel() == null ||
                owner.localPlayer.getLabel().equals("")) {
                final AlertWindow alert = new AlertWindow(Strings.notInAnyGang, true);
                owner.addWindow(alert);
            } else {
                owner.addWindow(new GroupWindow(owner.localPlayer, owner.screen));
            }
        } else if (chosen.equals(Strings.speak)) {
            owner.addWindow(owner.createChoiceWindow(Strings.rapidSpeech, Strings2.keyNames, this));
        } else if (chosen.equals("GM")) {
            owner.addWindow(new MailWindow(true, "GM01", 1, 0, owner.screen));
        } else if (chosen.equals(Strings.recharge)) {
            // Recharge, mall, help and honor each open a dialog by a fixed negative id with the
            // back label.
            owner.openDialog(-100L, Strings2.labelBack);
        } else if (chosen.equals(Strings.mall)) {
            owner.openDialog(-101L, Strings2.labelBack);
        } else if (chosen.equals(Strings.auction)) {
            owner.addWindow(new AuctionWindow(owner.screen));
        } else if (chosen.equals(Strings.ingotExchange)) {
            owner.addWindow(new ExchangeWindow(owner.screen));
        } else if (chosen.equals(Strings.help2)) {
            owner.openDialog(-112L, Strings2.labelBack);
        } else if (widget instanceof SelectionList &&
                   widget.getRootFrame() instanceof TitledWindow) {
            final TitledWindow window = (TitledWindow) widget.getRootFrame();
            if (window.title.equals(Strings.battlefieldInformation)) {
                final SelectionList list = (SelectionList) widget;
                final String item = list.getItem(list.getSelected());
                if (item.equals(Strings.fieldApplication)) {
                    owner.screen.setSelection(MessageCodec.buildHeaderPacket(), false);
                    owner.addWindow(new BattleWindow(owner.screen, owner.localPlayer));
                } else if (item.equals(Strings.battlefieldDetails)) {
                    // Details need the local player to be ready; otherwise an alert reports that
                    // the player is not on the battlefield.
                    if (!owner.localPlayer.isReady()) {
                        owner.addWindow(new AlertWindow(Strings.notOnBattlefield, true));
                    } else {
                        owner.screen.setSelection(MessageCodec.buildPingPacket(), false);
                        owner.addWindow(new BattleInfoWindow(owner.screen, owner.localPlayer));
                    }
                } else if (item.equals(Strings.viewHonor)) {
                    owner.openDialog(-111L, Strings2.labelBack);
                }
            } else {
                // 快速发言或表情消息
                final SelectionList list = (SelectionList) widget;
                final ChatMessage message = new ChatMessage();
                if (window.title.equals(Strings.rapidSpeech)) {
                    // Type 3, the guild channel, is used when the player has a guild, otherwise type 0.
                    if (owner.localPlayer.getGuild() == null) {
                        message.setType(0);
                    } else {
                        message.setType(3);
                    }
                    message.setSenderName(Strings2.keyNames[
                            list.getSelected()]);
                } else {
                    // Face messages always use type 0.
                    message.setType(0);
                    // When another object is targeted, the text wraps the target's name. With no
                    // target, or when the local player is the target, the keyNames entry is used
                    // as it stands.
                    if (owner.camera.getTarget() != null &&
                        owner.camera.getTarget() != owner.localPlayer) {
                        if (owner.camera.getTarget() instanceof Target) {
                            // For example, the result is keyLabels[i] + "[Name]" + symbolNames[i].
                            // keyLabels, symbolNames and keyNames must have at least as many
                            // entries as letterNames.
                            message.setSenderName(Strings2.keyLabels[
                                    list.getSelected()] + "[" +
                                    ((Target) owner.camera.getTarget())
                                    .getName3() + "]" +
                                    Strings2.symbolNames[list.getSelected()]);
                        }
                    } else {
                        message.setSenderName(Strings2.keyNames[
                                list.getSelected()]);
                    }
                }
                // The sender's id, name, level and the server time are filled in before the
                // message is encoded with its sender and receiver.
                message.setDuration(owner.localPlayer.getId());
                message.setText(owner.localPlayer.getName3());
                message.setFlags(owner.localPlayer.getLevel());
                message.setDeadline(StreamUtil.getServerTime());
                owner.screen.setSelection(MessageCodec.encodeRecords(message,
                        message.getSender(), message.getReceiver()), false);
            }
        }
    }
}
