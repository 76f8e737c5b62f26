/*
 * Shows the player's team as a member list, placed beside or above a panel with distribution and
 * quality pickers and an apply button, and handles the actions these offer. Each paint checks
 * whether the owner is captain (team role 2) and enables the pickers and the apply button to
 * match. onFocus uses the cached isLeader value to disable captain-only member options. Applying
 * sends both picker indices in one packet. Picking a member opens a six-option menu, and its
 * selected index chooses the packet or action.
 */
package unnamed;

import java.util.Vector;

public class TeamWindow extends TitledWindow {

    /**
     * Refreshed on every paint from the owner's team role, so the member menu sees the state from
     * the last frame.
     */
    boolean isLeader;
    private Ship selectedPlayer;
    private OptionPicker classSelector =
            new OptionPicker(Strings.distribution, new String[]{Strings.freeDistribution, Strings.diceDistribution, Strings.captainDistribution}, this);
    private OptionPicker rankSelector =
            new OptionPicker(Strings.qualityRequirements, new String[]{Strings.green, Strings.blue, Strings.purple}, this);
    /**
     * Apply button with id 3. It starts disabled, and after each apply it stays disabled until the
     * next paint re-enables it for a captain.
     */
    private AlertButton inviteButton = new AlertButton(Strings.alteration, this, 3);
    private Ship owner;
    private GameView client;
    public ScrollableItemList memberList;

    // Constructor
    public TeamWindow(TargetGroup targetGroup, Ship ownerShip, GameView view) {
        super(Strings.team2);
        this.name = Strings.team2;
        this.typeName = "TeamWindow";

        this.owner = ownerShip;
        this.client = view;

        this.leftIcon = 2;
        this.rightIcon = 1;

        // On a wide screen the list and the panel sit side by side, each half the preferred width;
        // otherwise they are stacked and both take the full width.
        boolean wide = this.isWide();
        int width = getPreferredWidth();
        if (wide) width /= 2;

        // Configure classSelector
        classSelector.setWidth(width);
        classSelector.setHeight(Theme.fontHeight + 4);

        // Configure rankSelector
        rankSelector.setWidth(width);
        rankSelector.setHeight(Theme.fontHeight + 4);

        if (targetGroup != null) {
            classSelector.setSelectedIndex(targetGroup.getMode());
            // A priority of 0 leaves the quality picker at its default. Other values are one
            // higher than the picker index, so priority 2 selects index 1, and applying adds the 1
            // back.
            if (targetGroup.getPriority() != 0) {
                rankSelector.setSelectedIndex(targetGroup.getPriority() - 1);
            }
        }

        inviteButton.setEnabled(false);
        Panel panel;

        if (wide) {
            panel = new Panel(width + 8, bottomBarHeight, width, 30);
        } else {
            panel = new Panel(8, bottomBarHeight, getPreferredWidth(), 30);
        }

        panel.addChild(new TextItem(Strings.distribution));
        panel.addChild(classSelector);
        panel.addChild(rankSelector);
        panel.addChild(inviteButton);
        // The panel's height is taken from what its table layout measures for the four children
        // just added.
        panel.setNavigator(new TableLayout(3, 1));
        panel.setHeight(panel.getNavigator().measure(panel).getHeight());


        // Member list
        int listHeight;
        if (wide) {
            listHeight = getPreferredHeight()- 8;
            // In wide mode the panel is centred vertically beside the full-height list. For
            // example, a preferred height of 200 and a panel height of 60 give a top of 70 plus
            // the title bar height; a panel taller than the area keeps its default y.
            int offset = (getPreferredHeight() - panel.getHeight()) / 2;
            if (offset > 0) {
                panel.setY(offset + bottomBarHeight);
            }
        } else {
            // Stacked mode leaves room below the list for the panel plus 20 pixels, and the
            // separator and the panel are placed there further down.
            listHeight = getPreferredHeight() - panel.getHeight() - 20;
        }
        memberList = new ScrollableItemList(8, bottomBarHeight, width, listHeight, this);

        memberList.displayMode = 2;
        // Each row is as tall as the puding0 image plus 2 pixels.
        memberList.setRowHeight(ImageLib.puding0Image.getHeight() + 2);
        memberList.setData(targetGroup);
        memberList.setListener(this);
        memberList.setRenderer(this);
        memberList.reset();
        this.addChild(memberList);

        // Layout based on wide, add bottom bar and panel
        if (!wide) {
            Separator separator = new Separator(memberList.getY() + listHeight, this.getWidth());
            panel.setY(separator.getY() + separator.getHeight());
            this.addChild(separator);
        }

        this.addChild(panel);
        this.addChild(new Separator(getHeight() - 8 - buttonHeight - 8, getWidth()));

        // Back button
        this.bindKey(-7, new AlertButton("", this, 55));

        this.dispatchDefault();
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            AlertButton button = (AlertButton) widget;

            switch (button.getId()) {
                case 3:
                    // Apply party configuration
                    client.setSelection(MessageCodec.encodeTwoBytes2((byte) this.classSelector.getSelectedIndex(), (byte) (this.rankSelector.getSelectedIndex() + 1)), false);
                    button.setEnabled(false);
                    break;

                case 53:
                    this.detachDialog();
                    break;

                case 55:
                    this.dismissTop();
                    break;

                default:
                    break;
            }
        } else if (widget instanceof OptionPicker) {
            // Option picker value changed
        } else if (widget instanceof ComponentBase) {
            // Player row selected
            Vector items = ((ComponentBase) widget).getItems();

            if (!items.isEmpty()) {
                this.selectedPlayer = (Ship) items.firstElement();
                // The option order matters: the SelectionList branch below acts on indices 0 to 5
                // in this same order. The cast of child 0 assumes that the factory puts the list
                // first in the dialog.
                Window dialog = DialogFactory.create(new String[]{Strings.goToMember, Strings.leaveTeam, Strings.removeMember, Strings.appointLeader, Strings.disbandTeam, Strings.playerInteraction}, 0, this, true);

                SelectionList options = (SelectionList) dialog.getChild(0);
                // Removing, appointing and disbanding (indices 2 to 4) are disabled for
                // non-captains, and routing (index 0) is disabled when the owner picks their own
                // row.
                if (!isLeader) {
                    options.setEnabled(2, false);
                    options.setEnabled(3, false);
                    options.setEnabled(4, false);
                }
                if (this.selectedPlayer == this.owner) {
                    options.setEnabled(0, false);
                }

                this.attachDialog(dialog);
            }
        } else if (widget instanceof SelectionList) {
            // The menu is closed before any option runs, so option 5 can attach the currency menu
            // as a fresh dialog.
            this.detachDialog();

            switch (((SelectionList) widget).getSelected()) {
                case 0:
                    // Navigate to player
                    if (this.selectedPlayer != null) {
                        owner.routeToNamed(this.selectedPlayer.getPosX(), this.selectedPlayer.getPosY(), this.selectedPlayer.getName4());
                        if (owner.getPath() != null) {
                            owner.getPath().setSegmentIndex(1);
                        }
                        Engine.getInstance().interrupt(Strings.interruptedCannotFollow);
                        Window.getDisplay().closeWindow();
                    }
                    break;

                case 1:
                    // Leave party
                    client.setSelection(MessageCodec.newLongMessage(this.owner.getId()), false);
                    // Leaving sends the owner's own id, built the same way as removal in case 2,
                    // and then closes this window.
                    this.dismissTop();
                    break;

                case 2:
                    // Remove selected member
                    client.setSelection(MessageCodec.newLongMessage(this.selectedPlayer.getId()), false);
                    break;

                case 3:
                    // Appoint selected member as leader
                    client.setSelection(MessageCodec.newRequestLongMessage(this.selectedPlayer.getId()), false);
                    break;

                case 4:
                    // Disband team
                    client.setSelection(MessageCodec.createExtMessage(), false);
                    break;

                case 5:
                    // Open currency menu
                    this.attachDialog(new CurrencyMenu(this.client, this.selectedPlayer, this.owner));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Besides painting, this re-reads the captain status on every frame and enables or disables
     * the three controls from it.
     */
    @Override
    protected void paint(Graphics graphics, Window window) {
        super.paint(graphics, window);

        // Refresh buttons based on captain status
        this.isLeader = owner.getTeamRole() == 2;

        classSelector.setEnabled2(isLeader);
        rankSelector.setEnabled2(isLeader);
        inviteButton.setEnabled(isLeader);
    }

    @Override
    public Object[] expand(Object item) {
        return item == null ? null : ((TargetGroup) item).getTargets();
    }

    /**
     * Builds name3(text), where text holds the captain label for role 2 and, for anyone other than
     * the hero, the name4 when it differs from the hero's, followed by the tile position. For
     * example, another captain at pixel 64,32 on a 16-pixel grid shows as name3(captain-label
     * name4 4,2). A hero who is not captain shows just name3.
     */
    @Override
    public String getText(Object item) {
        Ship ship = (Ship) item;
        String text = "";
        if (ship.getTeamRole() == 2) {
            text = "" + Strings.captain;
        }

        // Location if not self
        if (Engine.getInstance().getHero() != ship) {
            if (!Engine.getInstance().getHero().getName4().equals(ship.getName4())) {
                text += ship.getName4() + " ";
            }
            text = text + ship.getPosX() / Engine.getInstance().getMap().getTileWidth()
                    + "," + ship.getPosY() / Engine.getInstance().getMap().getTileHeight();
        }

        return text.length() == 0 ? ship.getName3() : (ship.getName3() + "(" + text + ")");
    }
}
