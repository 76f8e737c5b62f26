/*
 * Popup of actions on one player, built either from a chat line's id, name and level or from a
 * Ship, which also enables the info window and finer challenge rules. buildMenu enables entries
 * from the viewer's own state. Picking an entry dismisses the menu and runs one action: most send
 * an encoded packet through GameControl.instance, while others open a chat, mail or info window or
 * set the engine's target.
 */
package unnamed;

public class CurrencyMenu extends Window
{
    private static final String collectLabel = Strings.collectOption;
    private GameView display4;
    private long itemId;
    private String itemName;
    private Ship viewer;
    private int level;
    private Ship target;

    public CurrencyMenu(GameView display4, long id, String nameIn, int levelIn, Ship viewer)
    {
        super(0, 0, 0, 0);
        this.display4 = display4;
        itemId = id;
        itemName = nameIn;
        this.viewer = viewer;
        level = levelIn;
        target = null;
        buildMenu();
    }

    public CurrencyMenu(GameView display4, Ship target, Ship viewer)
    {
        super(0, 0, 0, 0);
        this.display4 = display4;
        itemId = target.getId();
        itemName = target.getName();
        this.viewer = viewer;
        level = target.getLevel();
        this.target = target;
        buildMenu();
    }

    private void buildMenu()
    {
        typeName = "CurrencyMenu";
        boolean notSelf = true;

        // The viewer is matched by id or by name, so a line whose name equals the viewer's counts
        // as self even with a different id.
        if (itemId == viewer.getId() || (itemName != null && itemName.equals(viewer.getName()))) {
            notSelf = false;
        }

        boolean sameLevel = true;

        // Levels must match exactly: with viewer level 30 and target level 31, only player info,
        // private chat, mail and remove relation stay enabled.
        if (level != viewer.getLevel()) {
            sameLevel = false;
        }

        boolean inBuckets = true;

        if (Engine.getInstance().getPlayerBuckets().findById(itemId) == null) {
            inBuckets = false;
        }

        // Collect also needs viewer state 0, 1 or 2; challenge needs a viewer mode other than 1;
        // the bucket entries need the target in the player buckets; and target needs that or guild
        // membership.
        boolean collectEnabled = notSelf && sameLevel && (viewer.getState() == 0 || viewer.getState() == 1 || viewer.getState() == 2);
        boolean challengeEnabled = notSelf && sameLevel && viewer.getMode() != 1;
        boolean bucketEnabled = notSelf && sameLevel && inBuckets;
        boolean relationEnabled = notSelf && sameLevel;
        boolean markEnabled = notSelf && sameLevel;
        boolean targetEnabled = notSelf && sameLevel && (inBuckets || viewer.getGuild() != null && viewer.getGuild().contains(itemId));
        String[] labels = new String[] {
            Strings.playerInfoOption, 
            Strings.relationOption, 
            Strings.privateChatOption, 
            Strings.mailOption, 
            Strings.bucketOption, 
            collectLabel, 
            Strings.challengeOption, 
            Strings.bucketInviteOption, 
            Strings.removeRelationOption, 
            Strings.markOption, 
            Strings.targetOption
        };
        // enabled is matched to labels by index, so both arrays must keep the same order and
        // length; entry 0, player info, is always on.
        boolean[] enabled = new boolean[] {
            true, relationEnabled, notSelf, notSelf, bucketEnabled, collectEnabled, challengeEnabled, bucketEnabled, notSelf, markEnabled, targetEnabled
        };
        SelectionList list = new SelectionList(0, 0, labels);
        int index;

        for (index = 0; index < labels.length; ++index) {
            list.setEnabled(index, enabled[index]);
        }

        list.setListener(this);

        // preselect the first enabled entry
        for (index = 0; index < list.getItems().length; ++index) {
            if (list.getEnabled()[index]) {
                list.setSelected(index);
                break;
            }
        }

        addChild(list);

        // In full-screen grid mode the menu gets a 7-px border and is centred by hand. Shift binds
        // looser than minus, so x is (screenWidth - menuWidth) / 2: a 240-px screen and a 100-px
        // list give a 114-px menu and x 63. Otherwise a CenterLayout places it.
        if (TitledWindow.supportsFullScreen() && list.isGrid()) {
            WindowCanvas display = Window.getDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            int menuWidth = list.getWidth() + 14;
            int menuHeight = list.getHeight() + 14;
            list.setX(7);
            list.setY(7);
            list.setNumbered(true);
            this.setBounds(screenWidth - menuWidth >> 1, screenHeight - menuHeight >> 1, menuWidth, menuHeight);
            this.setDepth(5);
        } else {
            this.setDepth(0);
            this.setNavigator(new CenterLayout());
        }

        this.bindKey(-7, new AlertButton("", this, 55));
        this.setActive(list);
    }

    public SelectionList getChoices()
    {
        // The list is the first child buildMenu adds.
        return (SelectionList)getChild(0);
    }

    @Override
    public void onFocus(Widget source)
    {
        if (source instanceof SelectionList) {
            // The menu is dismissed before any action runs.
            this.dismissTop();
            SelectionList list = (SelectionList)source;
            String option = list.getItem(list.getSelected());

            if (option.equals(Strings.playerInfoOption)) {
                if (target != null) {
                    // The info window opens only when a Ship was given, but the info request is
                    // sent either way.
                    display4.getItemHost().addItem(new PlayerInfoWindow(target, false, 0, display4));
                }

                GameControl.instance.setSelection(MessageCodec.encodeLong4(itemId), false);
            } else if (option.equals(Strings.relationOption)) {
                GameControl.instance.setSelection(MessageCodec.buildBytesLongStringPacket((byte)0, (byte)0, itemId, itemName), false);
            } else if (option.equals(Strings.secondRelationOption)) {
                GameControl.instance.setSelection(MessageCodec.buildBytesLongStringPacket((byte)1, (byte)0, itemId, itemName), false);
            } else if (option.equals(Strings.privateChatOption)) {
                ChatWindow chatWindow = new ChatWindow(Engine.getInstance().getHero(), display4);
                display4.getItemHost().addItem(chatWindow);
                chatWindow.setRecipient(itemName);
            } else if (option.equals(Strings.mailOption)) {
                detachDialog();
                MailWindow mailWindow = new MailWindow(true, itemName, 1, 0, display4);
                display4.getItemHost().addItem(mailWindow);
            } else if (option.equals(Strings.bucketOption)) {
                GameControl.instance.setSelection(MessageCodec.newAckLongMessage(itemId), false);
            } else if (option.equals(Strings.challengeOption)) {
                // With a Ship, target mode 0 sends one request, otherwise viewer mode 0 sends
                // another, otherwise only a local buff message is shown. Without a Ship the first
                // request is always sent.
                if (target != null) {
                    if (target.getMode() == 0) {
                        GameControl.instance.setSelection(MessageCodec.createAltLongMessage(itemId), false);
                    } else if (viewer.getMode() == 0) {
                        GameControl.instance.setSelection(MessageCodec.createExtLongMessage(itemId), false);
                    } else {
                        viewer.getBuffList().add(new Buff(Strings.challengeRefusedMessage, 16777215));
                    }
                } else {
                    GameControl.instance.setSelection(MessageCodec.createAltLongMessage(itemId), false);
                }
            } else if (option.equals(Strings.bucketInviteOption)) {
                GameControl.instance.setSelection(MessageCodec.encodeLongAndString(itemId, itemName), false);
            } else if (option.equals(Strings.removeRelationOption)) {
                GameControl.instance.setSelection(MessageCodec.buildBytesLongStringPacket((byte)0, (byte)1, itemId, itemName), false);
            } else if (option.equals(Strings.secondRemoveRelationOption)) {
                GameControl.instance.setSelection(MessageCodec.buildBytesLongStringPacket((byte)1, (byte)1, itemId, itemName), false);
            } else if (option.equals(Strings.thirdRemoveRelationOption)) {
                GameControl.instance.setSelection(MessageCodec.buildBytesLongStringPacket((byte)1, (byte)2, itemId, itemName), false);
            } else if (option.equals(collectLabel)) {
                // Collect sends the target's name with the viewer's zone name.
                GameControl.instance.setSelection(MessageCodec.encodeTwoStrings(itemName, viewer.getZoneName()), false);
            } else if (option.equals(Strings.idRequestOption)) {
                GameControl.instance.setSelection(MessageCodec.buildLongOnlyPacket(itemId), false);
            } else if (option.equals(Strings.markOption)) {
                GameControl.instance.setSelection(MessageCodec.encodeByteLong3((byte)0, itemId), false);
            } else if (option.equals(Strings.secondMarkOption)) {
                GameControl.instance.setSelection(MessageCodec.encodeByteLong3((byte)1, itemId), false);
            } else if (option.equals(Strings.thirdMarkOption) || option.equals(Strings.secondaryActionOption)) {
                GameControl.instance.setSelection(MessageCodec.encodeByteLong3((byte)2, itemId), false);
            } else if (option.equals(Strings.targetOption)) {
                Engine.getInstance().setTargetId(itemId);
            }
        } else if (source instanceof AlertButton) {
            switch(((AlertButton)source).getId())
            {
            case 55:
                dismissTop();
                break;
            }
        }
    }
}
