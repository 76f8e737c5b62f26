/*
 * Chat screen that shows one channel's lines under a numbered tab bar and hands writing off to a
 * separate compose menu, widgetList. Tapping the list opens an option menu. "Write" runs
 * submitChat, which checks the channel and shows widgetList, and Send runs sendMessage, which
 * fills ChatManager's shared last message and passes its encoding to display2. Attach, emote and
 * preset buttons go through setMode, which only records a pending action; paint opens the matching
 * picker 500 ms later. The last message's sender and receiver hold the attached item and task.
 */
package unnamed;

import java.util.Vector;

public class ChatWindow extends TitledWindow implements ButtonListener
{
    /**
     * Indexed by ChatManager's channel number, so the seven entries must follow it: this class
     * treats 2 as private, 3 as guild, 4 as zone and 6 as system, and 6 picks the last name here.
     */
    private static final String [] modeNames = new String [] {
        Strings.firstChannelName,
        Strings.secondChannelName,
        Strings.privateChannelName, 
        Strings.guildChannelName, 
        Strings.zoneChannelName, 
        Strings.sixthChannelName, 
        Strings.systemChannelName, 
    };

    /**
     * True while the compose menu is the screen to return to; the emote window's close button (id
     * 53) reopens widgetList only when it is set. Being static, every ChatWindow shares it.
     */
    public static boolean changed = false;
    /**
     * Static so the checkbox choice outlives the window: a new ChatWindow restores the draft text
     * when it is true, and sendMessage clears text and attachments when it is false. It is read
     * back from the checkbox on send, cancel and preset.
     */
    public static boolean rememberText = true;
    private Ship player = null;
    public ButtonMenu widgetList = null;
    /**
     * Action codes for setMode and paint; they must stay nonzero because a pendingAction of 0
     * means nothing is pending.
     */
    public final int TAB_ONE;
    public final int TAB_TWO;
    public final int TAB_THREE;
    public final int TAB_FOUR;
    /**
     * pendingAction holds the TAB_ code set by setMode and actionTime the moment it was set; paint
     * reads both and resets pendingAction to 0 after acting.
     */
    private int pendingAction = 0;
    private long actionTime = 0;
    private GameView display2;
    public ButtonEntry sendButton, modeOneButton, modeTwoButton, clearFirstButton, clearSecondButton, modeThreeButton, modeFourButton, cancelButton;
    public EditField messageField;
    public ChoiceField rememberCheckbox;
    public EditField recipientField;
    private BlinkingTabBar tabMenu;
    private QueueListView messageList;

    public ChatWindow(Ship player, GameView canvas)
    {
        super(Strings.chatTitle);
        TAB_ONE = 1;
        TAB_TWO = 2;
        TAB_THREE = 3;
        TAB_FOUR = 4;
        name = Strings.chatTitle;
        typeName = "ChatWindow";
        this.player = player;
        this.display2 = canvas;
        widgetList = new ButtonMenu(Strings.chatMenuTitle);
        sendButton = new ButtonEntry(Strings.sendLabel, 8, 1);
        modeOneButton = new ButtonEntry(Strings.attachItemLabel, 8, 1);
        modeTwoButton = new ButtonEntry(Strings.attachTaskLabel, 8, 1);
        clearFirstButton = new ButtonEntry(Strings.removeItemLabel, 8, 1);
        clearSecondButton = new ButtonEntry(Strings.removeTaskLabel, 8, 1);
        modeThreeButton = new ButtonEntry(Strings.emoteLabel, 8, 1);
        modeFourButton = new ButtonEntry(Strings.presetMessageLabel, 8, 1);
        cancelButton = new ButtonEntry(Strings.cancelLabel, 8, 1);
        messageField = new EditField(Strings.messageLabel, "", 50, 0);
        rememberCheckbox = new ChoiceField(null, 2);
        rememberCheckbox.setLabel(Strings.rememberTextLabel, null);
        boolean[] checked = new boolean[rememberCheckbox.getItemCount()];
        // Assumes the checkbox has at least one item; entry 0 is the remember option.
        checked[0] = rememberText;
        rememberCheckbox.setCheckedState(checked);

        if(rememberText)
        {
            // sendMessage stores the typed text with setSenderName, so this restores the last
            // draft into the message field.
            messageField.setText(ChatManager.getInstance().getLastMessage().getSenderName());
        }

        recipientField = new EditField(Strings.recipientLabel, "", 12, 0);
        // refreshButtons adds messageField and recipientField to the menu, so it runs only after
        // both exist.
        refreshButtons();
        changed = false;
        setLeftIcon(2);
        String[] names = new String[ChatManager.channelNames.length];
        for(int i = 0; i < names.length; i++)
        {
            names[i] = String.valueOf(ChatManager.channelNames[i]);
        }

        // Tab labels are ChatManager.channelNames converted to strings; setSelected then shows the
        // channel ChatManager already holds.
        tabMenu = new BlinkingTabBar(1, 0, names);
        tabMenu.setX(8);
        tabMenu.setY(bottomBarHeight);
        int channel;

        tabMenu.setNumbered(true);
        tabMenu.setWidth(getPreferredWidth());
        channel = ChatManager.getInstance().getChannel();
        tabMenu.setSelected(channel);
        tabMenu.setListener(this);
        addChild(tabMenu);
        // The list sits 8 px inside each side, starts 8 px under the tab bar and leaves
        // buttonHeight plus 16 at the bottom: on a 240x320 canvas with the tab bar ending at 40 it
        // gets x 8, y 48, width 224 and height 272 minus (buttonHeight + 16).
        messageList = new QueueListView(8, tabMenu.getY() + tabMenu.getHeight() + 8, canvas.getWidth() - 8 - 8, canvas.getHeight() - (tabMenu.getY() + tabMenu.getHeight() + 8) - (buttonHeight + 8 + 8), this, canvas);
        addChild(messageList);
        layout();
        // The two separators mark the bottom edges of the tab bar and of the list across the
        // window width.
        addChild(new Separator(tabMenu.getY() + tabMenu.getHeight(), getWidth()));
        addChild(new Separator(messageList.getY() + messageList.getHeight(), getWidth()));
        // The bound buttons only carry ids for onFocus: 55 reaches the close case and 0 reaches
        // submitChat.
        bindKey(-7, new AlertButton("", this, 55));
        bindKey(42, new AlertButton("", this, 0));
    }

    /**
     * Checks run in order and the first match wins: the system channel (6) only closes the dialog;
     * a disabled channel, a guild channel without a guild and a zone channel without a zone name
     * each show an alert. Only otherwise does the compose menu open.
     */
    private void submitChat()
    {
        if(ChatManager.getInstance().getChannel() == 6)
        {
            detachDialog();
        }
        else if(!ChatManager.getInstance().isCurrentEnabled())
        {
            AlertWindow alert = new AlertWindow(Strings.channelOffPrefix + modeNames[ChatManager.getInstance().getChannel()] + Strings.channelOffSuffix, true);
            replaceDialog(alert);
        }
        else if(ChatManager.getInstance().getChannel() == 3 && player.getGuild() == null)
        {
            AlertWindow alert = new AlertWindow(Strings.noGuildMessage, true);
            replaceDialog(alert);
        }
        else if(ChatManager.getInstance().getChannel() == 4 && (player.getZoneName() == null || player.getZoneName().equals("")))
        {
            AlertWindow alert = new AlertWindow(Strings.noZoneMessage, true);
            replaceDialog(alert);
        }
        else
        {
            // The menu title doubles as the private-mode flag: refreshButtons adds the recipient
            // field and sendMessage addresses the message only when the title equals
            // privateChannelName, so the title must be set before refreshButtons runs.
            if(ChatManager.getInstance().getChannel() == 2)
            {
                widgetList.setTitle(Strings.privateChannelName);

                // Prefills the recipient with the last name sendMessage addressed, when there is
                // one.
                if(ChatManager.getInstance().lastSender != null && ChatManager.getInstance().lastSender.length() > 0)
                {
                    recipientField.setText(ChatManager.getInstance().lastSender);
                }
            }
            else
            {
                widgetList.setTitle(Strings.chatMenuTitle);
            }

            detachDialog();
            refreshButtons();
            getDisplay().reset();
            ScreenManager.setCurrent(widgetList);
            changed = true;
        }
    }

    /**
     * With an empty field nothing happens and the compose menu stays up. Otherwise the shared last
     * message is filled in place with channel, addressee, hero data, text and server time. It is
     * encoded together with its attached item (sender) and task (receiver) and handed to display2,
     * and the screen returns to the game.
     */
    public void sendMessage()
    {
        if(!messageField.getText().equals(""))
        {
            ChatMessage message = ChatManager.getInstance().getLastMessage();
            message.setType(ChatManager.getInstance().getChannel());

            // Private mode follows the menu title, not the channel, because setRecipient can
            // switch to it from any channel; the type is then forced to 2.
            if(widgetList.getTitle().equals(Strings.privateChannelName))
            {
                // a private message may not be addressed to oneself
                if(recipientField.getText().equals(player.getName()))
                {
                    AlertScreen dialog = new AlertScreen(Strings.invalidRecipientTitle);
                    dialog.setMessage(Strings.selfRecipientMessage);
                    dialog.setFlags(-2);
                    getDisplay().reset();
                    ScreenManager.setCurrent(dialog);
                    return;
                }

                message.setTarget(recipientField.getText());
                message.setType(2);
            }
            else if(ChatManager.getInstance().getChannel() == 2)
            {
                message.setId(ChatManager.getInstance().getCurrentTime());
                message.setTarget(ChatManager.getInstance().getCurrentText());
            }

            // lastSender feeds the recipient prefill in submitChat; the hero's own name is never
            // stored there.
            if(!Engine.getInstance().getHero().getName().equals(message.getTarget()))
            {
                ChatManager.getInstance().lastSender = message.getTarget();
            }

            // Duration, text and flags carry the hero's id, name and level, and senderName carries
            // the typed text. The preset path and CurrencyMenu read lines back the same way:
            // getDuration as the sender id, getText as the name and getFlags as the level.
            message.setDuration(Engine.getInstance().getHero().getId());
            message.setText(Engine.getInstance().getHero().getName());
            message.setFlags(Engine.getInstance().getHero().getLevel());
            message.setSenderName(messageField.getText());
            boolean[] checked = new boolean[rememberCheckbox.getItemCount()];
            rememberCheckbox.getCheckedState(checked);
            rememberText = checked[0];
            message.setDeadline(StreamUtil.getServerTime());
            display2.setSelection(MessageCodec.encodeRecords(message, message.getSender(), message.getReceiver()), false);
            getDisplay().reset();
            ScreenManager.setCurrent(GameControl.instance);
            changed = false;

            // Without remember, the text and both attachment ids are cleared, so the next
            // refreshButtons shows the attach buttons again; with it, they stay in the last
            // message for the next window.
            if(!rememberText)
            {
                messageField.setText("");
                ChatManager.getInstance().getLastMessage().getSender().setId(0L);
                ChatManager.getInstance().getLastMessage().getReceiver().setId(0L);
            }
        }
    }

    @Override
    public void onFocus(Widget source)
    {
        if(source == tabMenu)
        {
            // The channel changes in ChatManager first so that updateSelection shows the new
            // channel's lines.
            ChatManager.getInstance().setChannel(tabMenu.getSelected());
            messageList.updateSelection(false);
        }
        else if(source instanceof AlertButton)
        {
            switch(((AlertButton)source).getId())
            {
            case 0:
                submitChat();
                break;
                 
            // Attaches the task ItemCache.version points at as the message receiver, then inserts
            // the "/-2" task marker that clearSecondButton strips again.
            case 5:
                ChatManager.getInstance().getLastMessage().getReceiver().setId(ItemCache.getInstance().getItem(ItemCache.getInstance().version).getIndex());
                ChatManager.getInstance().getLastMessage().getReceiver().setName(ItemCache.getInstance().getItem(ItemCache.getInstance().version).getTitle());
                int insertAt;
                String marker;

                // The insertion point is the selection start when it lies within the text, else
                // position 0: for "hi", a start of 2 gives "hi/-2" and a start of 5 gives "/-2hi".
                if(messageField.getSelectionStart() <= messageField.getText().length())
                {
                    insertAt = messageField.getSelectionStart();
                }
                else
                {
                    insertAt = 0;
                }

                marker = "/-2";
                messageField.insertText(marker, insertAt);
                refreshButtons();
                detachDialog();
                getDisplay().reset();
                ScreenManager.setCurrent(widgetList);
                changed = true;
                break;

            // Id 53 is the emote window's close key; the compose menu comes back only if it was
            // showing before.
            case 53:
                detachDialog();

                if(changed)
                {
                    getDisplay().reset();
                    ScreenManager.setCurrent(widgetList);
                }

                break;

            case 55:
                StreamUtil.logMessage("case Constants.ACTION_CLOSE:");

                // A dragger in state 1, set by the view-item option, is closed first; only when it
                // is already 0 does the key close the window.
                if(dragger.getState() == 1)
                {
                    dragger.setState(0);
                }
                else
                {
                    dismissTop();
                }

                break;

            // Inserts the "/-1" item marker at the same kind of position; clearFirstButton removes
            // every such marker along with the attached item id.
            case 501:
                int position;
                String itemMarker;

                if(messageField.getSelectionStart() <= messageField.getText().length())
                {
                    position = messageField.getSelectionStart();
                }
                else
                {
                    position = 0;
                }

                itemMarker = "/-1";
                messageField.insertText(itemMarker, position);
                refreshButtons();
                detachDialog();
                getDisplay().reset();
                ScreenManager.setCurrent(widgetList);
                changed = true;
            }

            // ids from 210 on are the emote buttons
            if(((AlertButton)source).getId() >= 210 && ((AlertButton)source).getId() < ImageLib.faceIds.length + 210)
            {
                int position;
                String faceCode;

                if(messageField.getSelectionStart() <= messageField.getText().length())
                {
                    position = messageField.getSelectionStart();
                }
                else
                {
                    position = 0;
                }

                // The face index is the id minus 210, written with at least two digits: id 213
                // gives "/03" and id 222 gives "/12".
                if(((AlertButton)source).getId() - 210 > 9)
                {
                    faceCode = "/" + (((AlertButton)source).getId() - 210);
                }
                else
                {
                    faceCode = "/0" + (((AlertButton)source).getId() - 210);
                }

                messageField.insertText(faceCode, position);
                detachDialog();
                getDisplay().reset();
                ScreenManager.setCurrent(widgetList);
                changed = true;
            }
        }
        else if(source instanceof SelectionList)
        {
            SelectionList list = (SelectionList)source;
            String option = list.getItem(list.getSelected());

            // The preset window is recognised by its root frame's title rather than by option
            // text, and it is checked before any option.
            if(source.getRootFrame() instanceof TitledWindow && ((TitledWindow)source.getRootFrame()).title.equals(Strings.presetMessageTitle))
            {
                detachDialog();

                // When the selected message is the player's own (duration holds the sender id),
                // the preset is used alone. Otherwise the sender's name goes in brackets between
                // label and symbol. keyNames, keyLabels and symbolNames share the selection index
                // and must be as long as the preset list.
                // A channel with no line yet counts as the player's own.
                ChatMessage selected = ChatManager.getInstance().getCurrentMessage();
                if(selected == null || selected.getDuration() == player.getId())
                {
                    messageField.setText(Strings2.keyNames[list.getSelected()]);
                }
                else
                {
                    messageField.setText(Strings2.keyLabels[list.getSelected()] + "[" + selected.getText() + "]" + Strings2.symbolNames[list.getSelected()]);
                }

                // A preset is sent at once; paint set both attachment ids to -1 when it opened the
                // preset window.
                sendMessage();
            }
            else if(option.equals(Strings.writeMessageOption))
            {
                submitChat();
            }
            else if(option.equals(Strings.viewItemOption))
            {
                // View item toggles. From state 0 it sets state 1 and the target Account, found by
                // the selected line's attached item id, and asks display2 for details only when
                // EntryCache has none. From any other state it resets to 0.
                if(getDragger().getState() == 0)
                {
                    dragger.setState(1);
                    Account target = ItemRegistry.instance.getById(ChatManager.getInstance().getCurrentSender().getId());
                    dragger.setTarget(target);

                    if(target != null && !EntryCache.infoCache.containsKey(target))
                    {
                        display2.setSelection(MessageCodec.createLongMessage(target.getId()), false);
                    }
                }
                else
                {
                    dragger.setState(0);
                }

                detachDialog();
            }
            else if(option.equals(Strings.viewTaskOption))
            {
                // The attached task id is narrowed to int for the ItemCache lookup; when no item
                // is found nothing opens and the menu stays.
                ItemDef item = ItemCache.getInstance().getItem((int)ChatManager.getInstance().getCurrentReceiver().getId());

                if(item != null)
                {
                    Window contentWindow = new TaskContentWindow(item, 4, display2);
                    contentWindow.layout();
                    replaceDialog(contentWindow);
                }
            }
            else if(option.equals(Strings.replyOption))
            {
                // Reply opens private mode addressed to the selected line's name, which is held in
                // getText.
                setRecipient(ChatManager.getInstance().getCurrentMessage().getText());
                detachDialog();
            }
            else if(!option.equals(Strings.disableChannelOption) && !option.equals(Strings.enableChannelOption))
            {
                if(option.equals(Strings.playerMenuOption))
                {
                    detachDialog();
                    ChatMessage current = ChatManager.getInstance().getCurrentMessage();
                    // The player menu takes the line's sender id, name and level from duration,
                    // text and flags, the fields sendMessage fills.
                    int senderId = (int)current.getDuration();
                    CurrencyMenu menu = new CurrencyMenu(this.display2, senderId, current.getText(), current.getFlags(), player);
                    attachDialog(menu);
                }
            }
            else
            {
                // Toggling sends the channel number with 0 to turn it off or 1 to turn it on. It
                // also posts a local notice through ChatManager.send using that channel's
                // modeNames entry.
                if(ChatManager.getInstance().isCurrentEnabled())
                {
                    display2.setSelection(MessageCodec.encodeBytePair((byte)ChatManager.getInstance().getChannel(), (byte)0), false);
                    ChatManager.getInstance().send(Strings.channelDisabledPrefix + modeNames[ChatManager.getInstance().getChannel()] + Strings.channelNoticeSuffix);
                }
                else
                {
                    display2.setSelection(MessageCodec.encodeBytePair((byte)ChatManager.getInstance().getChannel(), (byte)1), false);
                    ChatManager.getInstance().send(Strings.channelEnabledPrefix + modeNames[ChatManager.getInstance().getChannel()] + Strings.channelNoticeSuffix);
                }

                detachDialog();
            }
        }
        else if(source instanceof ItemListPanel)
        {
            // A tap on an inventory slot opens its content window only when the slot holds an
            // item.
            SlotEntry slot = player.getSlotItem(((ItemListPanel)source).getSelectedIndex(), ((ItemListPanel)source).getCursorOffset());

            if(slot != null)
            {
                if(slot.getItem() != null)
                {
                    Window contentWindow = new TaskContentWindow(slot, 0, display2);
                    contentWindow.layout();
                    attachDialog(contentWindow);
                }
            }
        }
        else if(source instanceof QueueListView)
        {
            // Builds the list's option menu. On ordinary channels an empty channel offers only
            // write plus enable or disable. Otherwise view options appear for attachment ids above
            // 0, and reply and player menu appear only for a line whose sender id is above 0 and
            // not the player's, that is not a system line and not from the system sender. The
            // system channel offers only the view options, and when it is empty no menu opens.
            Vector options = new Vector(Defaults.defaultCapacity);

            if(ChatManager.getInstance().getChannel() != 6)
            {
                if(ChatManager.getInstance().getCount() == 0)
                {
                    options.addElement(Strings.writeMessageOption);
                }
                else
                {
                    if(ChatManager.getInstance().getCurrentSender().getId() > 0)
                    {
                        options.addElement(Strings.viewItemOption);
                    }

                    if(ChatManager.getInstance().getCurrentReceiver().getId() > 0)
                    {
                        options.addElement(Strings.viewTaskOption);
                    }

                    options.addElement(Strings.writeMessageOption);

                    if(ChatManager.getInstance().getCurrentTime() > 0 && ChatManager.getInstance().getCurrentTime() != player.getId() && ChatManager.getInstance().getCurrentMessage().getType() != 6 && !ChatManager.getInstance().getCurrentText().equals(Strings.systemSenderName))
                    {
                        options.addElement(Strings.replyOption);
                        options.addElement(Strings.playerMenuOption);
                    }
                }

                if(ChatManager.getInstance().isCurrentEnabled())
                {
                    options.addElement(Strings.disableChannelOption);
                }
                else
                {
                    options.addElement(Strings.enableChannelOption);
                }
            }
            else if(ChatManager.getInstance().getCount() != 0)
            {
                if(ChatManager.getInstance().getCurrentSender().getId() > 0)
                {
                    options.addElement(Strings.viewItemOption);
                }

                if(ChatManager.getInstance().getCurrentReceiver().getId() > 0)
                {
                    options.addElement(Strings.viewTaskOption);
                }
            }

            if(options.size() > 0)
            {
                // createMenu takes a String array, so the Vector is copied in order.
                String[] items = new String[options.size()];
                int index;

                for(index = 0; index < items.length; ++index)
                {
                    items[index] = (String)options.elementAt(index);
                }

                Window menu = DialogFactory.createMenu(items, 0, this, true);
                attachDialog(menu);
            }
        }
    }

    @Override
    public void onButtonClick(ButtonEntry button, Screen eventSourceIn)
    {
        if(button == sendButton)
        {
            sendMessage();
        }
        else if(button == modeOneButton)
        {
            setMode(TAB_ONE);
        }
        else if(button == modeTwoButton)
        {
            setMode(TAB_TWO);
        }
        else
        {
            int markerIndex;

            // Removes every "/-1" marker, not just the first, and clears the attached item:
            // "a/-1b/-1c" becomes "abc". Each pass keeps the text before the marker and skips its
            // 3 characters.
            if(button == clearFirstButton)
            {
                ChatManager.getInstance().getLastMessage().getSender().setId(0L);
                StringBuffer text = new StringBuffer();
                String rest = messageField.getText();

                while((markerIndex = rest.indexOf("/-1")) >= 0)
                {
                    text.append(rest.substring(0, markerIndex));
                    rest = rest.substring(markerIndex + 3);
                }

                text.append(rest);
                messageField.setText(text.toString());
                refreshButtons();
            }
            else if(button == clearSecondButton)
            {
                // The same loop strips every "/-2" task marker and clears the attached task.
                ChatManager.getInstance().getLastMessage().getReceiver().setId(0L);
                StringBuffer text = new StringBuffer();
                String rest = messageField.getText();

                while((markerIndex = rest.indexOf("/-2")) >= 0)
                {
                    text.append(rest.substring(0, markerIndex));
                    rest = rest.substring(markerIndex + 3);
                }

                text.append(rest);
                messageField.setText(text.toString());
                refreshButtons();
            }
            else if(button == modeThreeButton)
            {
                setMode(TAB_THREE);
            }
            else if(button == modeFourButton)
            {
                setMode(TAB_FOUR);
            }
            else if(button == cancelButton)
            {
                getDisplay().reset();
                ScreenManager.setCurrent(GameControl.instance);
                boolean[] checked = new boolean[rememberCheckbox.getItemCount()];
                rememberCheckbox.getCheckedState(checked);
                rememberText = checked[0];
                changed = false;
            }
        }
    }

    /**
     * Every paint after setMode checks the delay: an action set at 1000 ms opens on the first
     * paint at or after 1500 ms, and pendingAction then returns to 0 so it opens once. With
     * nothing pending the block only rewrites 0.
     */
    @Override
    protected void paint(Graphics g, Window from)
    {
        super.paint(g, from);

        // the chosen action opens its window once 500 ms have passed
        if(pendingAction == 0 || System.currentTimeMillis() >= actionTime + 500L)
        {
            Window w;
            int buttonX;
            int buttonY;
            int i;
            AlertButton emoteButton;

            if(pendingAction == TAB_ONE)
            {
                w = new KnapsackWindow(Engine.getInstance().getHero(), Strings.attachItemLabel, 2, display2);
                ((KnapsackWindow)w).setListener(this);

                // The chat window is added to PlayingModule only when no window with its name is
                // there, so repeated picks never add it twice.
                if(PlayingModule.instance.findWindow(name) == null)
                {
                    PlayingModule.instance.addWindow(this);
                }

                attachDialog(w);
            }
            else if(pendingAction == TAB_TWO)
            {
                w = new TaskListWindow(Strings.attachTaskLabel, player, 3, display2);
                ((TaskListWindow)w).eventSink = this;
                w.layout();

                if(PlayingModule.instance.findWindow(name) == null)
                {
                    PlayingModule.instance.addWindow(this);
                }

                attachDialog(w);
            }
            else if(pendingAction == TAB_THREE)
            {
                w = new TitledWindow(Strings.emoteLabel);
                buttonY = TitledWindow.bottomBarHeight;
                buttonX = 8;

                // Emote buttons start at x 8 below the title bar, step by width plus 2 and wrap
                // when the next one would pass the preferred width: with 16-px faces and a width
                // of 176, the row wraps once x passes 158. Ids 210 plus the index match onFocus's
                // emote range.
                for(i = 0; i < ImageLib.faceIds.length; ++i)
                {
                    String label = ImageLib.getFaceLabel(ImageLib.faceIds[i]);
                    emoteButton = new AlertButton(label, this, 210 + i);
                    // The button shows the face itself, as a chat line draws the token.
                    emoteButton.icon = ImageLib.getImageById(ImageLib.faceIds[i]);
                    if(emoteButton.icon != null)
                    {
                        emoteButton.setWidth(emoteButton.icon.getWidth());
                        emoteButton.setHeight(emoteButton.icon.getHeight());
                    }
                    emoteButton.setX(buttonX);
                    emoteButton.setY(buttonY);
                    w.addChild(emoteButton);
                    buttonX += emoteButton.getWidth() + 2;

                    if(emoteButton.getWidth() + buttonX + 2 > getPreferredWidth())
                    {
                        buttonY += emoteButton.getHeight() + 2;
                        buttonX = 8;
                    }
                }

                w.layout();
                // The first face has the focus, so the keys pick one as well as a tap.
                w.dispatchDefault();
                // The close key sends id 53 rather than 55, so onFocus closes only this dialog and
                // may reopen the compose menu.
                w.bindKey(-7, new AlertButton("", this, 53));

                if(PlayingModule.instance.findWindow(name) == null)
                {
                    PlayingModule.instance.addWindow(this);
                }

                attachDialog(w);
            }
            else if(pendingAction == TAB_FOUR)
            {
                // Preset mode saves the remember choice and sets both attachment ids and
                // ItemCache.version to -1, so refreshButtons treats the attachments as absent.
                boolean[] checked = new boolean[rememberCheckbox.getItemCount()];
                rememberCheckbox.getCheckedState(checked);
                rememberText = checked[0];
                changed = false;

                if(PlayingModule.instance != null)
                {
                    attachDialog(PlayingModule.instance.createChoiceWindow(Strings.presetMessageTitle, Strings2.letterNames, this));
                    ChatManager.getInstance().getLastMessage().getSender().setId(-1L);
                    ChatManager.getInstance().getLastMessage().getReceiver().setId(-1L);
                    ItemCache.getInstance().version = -1;
                }
            }

            pendingAction = 0;
        }
    }

    /**
     * Rebuilds the compose menu from scratch in a fixed order: send, recipient in private mode,
     * message, item row, task row, checkbox, emote, preset and cancel. Each attachment shows its
     * name label and remove button when its id is above 0, otherwise the attach button. Call this
     * after any change to the title or the attachments.
     */
    public void refreshButtons()
    {
        widgetList.clear();
        widgetList.removeButton(clearFirstButton);
        widgetList.removeButton(modeOneButton);
        widgetList.removeButton(clearSecondButton);
        widgetList.removeButton(modeTwoButton);
        widgetList.removeButton(modeThreeButton);
        widgetList.removeButton(modeFourButton);
        widgetList.removeButton(cancelButton);
        widgetList.addButton(sendButton);

        if(widgetList.getTitle().equals(Strings.privateChannelName))
        {
            widgetList.addView(recipientField);
        }

        widgetList.addView(messageField);
        StreamUtil.logMessage("AAA = " + ChatManager.getInstance().getLastMessage().getSender().getId());

        if(ChatManager.getInstance().getLastMessage().getSender().getId() > 0L)
        {
            widgetList.addView(new LabelField(Strings.attachedItemLabel, ChatManager.getInstance().getLastMessage().getSender().getName()));
            widgetList.addButton(clearFirstButton);
        }
        else
        {
            widgetList.addButton(modeOneButton);
        }

        if(ChatManager.getInstance().getLastMessage().getReceiver().getId() > 0L)
        {
            widgetList.addView(new LabelField(Strings.attachedTaskLabel, ChatManager.getInstance().getLastMessage().getReceiver().getName()));
            widgetList.addButton(clearSecondButton);
        }
        else
        {
            widgetList.addButton(modeTwoButton);
        }

        widgetList.addView(rememberCheckbox);
        widgetList.addButton(modeThreeButton);
        widgetList.addButton(modeFourButton);
        widgetList.addButton(cancelButton);
        widgetList.setListener(this);
    }

    @Override
    public Image getIcon(Object item)
    {
        return null;
    }

    @Override
    protected void onKeyHeld(long keyCode)
    {
        // Only codes with nonzero upper 32 bits are handled; the key itself is the lower 32 bits.
        if(keyCode >> 32 != 0L)
        {
            int key = (int)keyCode;

            // keys '1' to '7' pick a channel directly
            if(key >= 49 && key <= 55)
            {
                // '1' (49) selects channel 0 and '7' (55) selects channel 6; the tab bar is then
                // synced to ChatManager.
                ChatManager.getInstance().setChannel(key - 49);
                tabMenu.setSelected(ChatManager.getInstance().getChannel());
            }
            else
            {
                // Other keys go through translateKey: 2 steps to the previous channel and 5 to the
                // next.
                int direction = translateKey((int)keyCode);
                if(direction == 2)
                {
                    ChatManager.getInstance().previousChannel();
                    tabMenu.setSelected(ChatManager.getInstance().getChannel());
                }
                else if(translateKey((int)keyCode) == 5)
                {
                    ChatManager.getInstance().nextChannel();
                    tabMenu.setSelected(ChatManager.getInstance().getChannel());
                }
            }
        }
    }

    @Override
    public String getText(Object item)
    {
        // The item is ignored; the text is always the current channel's name.
        return modeNames[ChatManager.getInstance().getChannel()];
    }

    /**
     * Opens the compose menu in private mode addressed to recipient; the reply option and
     * CurrencyMenu's private chat option use it.
     */
    public void setRecipient(String recipient)
    {
        widgetList.setTitle(Strings.privateChannelName);
        recipientField.setText(recipient);
        refreshButtons();
        getDisplay().reset();
        ScreenManager.setCurrent(widgetList);
        changed = true;
    }

    @Override
    public int getHeight(Object item)
    {
        return 0;
    }

    /**
     * Leaves for the game screen and only records the mode and the time; paint opens the picker
     * after the delay.
     */
    public void setMode(int mode)
    {
        getDisplay().reset();
        ScreenManager.setCurrent(GameControl.instance);
        pendingAction = mode;
        actionTime = System.currentTimeMillis();
    }
}
