/*
 * Runs the account flow that comes before play: login, registration, password change and recovery,
 * password-protection setup, server choice, the character list, character creation and entering
 * the game. It also saves and restores the local settings record. Each screen is built by one of
 * the build*Panel methods and stored in currentWindow. Every button, picker or list event comes
 * back through onFocus, which dispatches on the AlertButton id or on the tag set on the list.
 * Requests go out through game.sendPacket or sendPacketNow with MessageCodec, and the handle*Res
 * callbacks react by swapping windows or dialogs, often sending the next request. Login state
 * lives in static fields, and three tick counters let setTime send server, reconnect and
 * enter-game requests one tick after onFocus arms them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Vector;

/**
 * 登录和选择角色界面
 */
public class AccountScreen extends ProtocolHandler implements ArrayExpander, FocusListener,
        ItemCollector, ItemHost, ActionListener {
    /**
     * Filled by handlePassportRegisterRes. buildServerPanel preselects the server whose title
     * equals this value, and the notices in collect and showPlayerChoice print it inside their
     * text.
     */
    public static String pendingPlayerName; // 已有战队所在服务器的名字
    /**
     * Used only as text inside the pending-team and other-server notices; never compared or sent.
     */
    public static String pendingGroupName;
    public static String pendingAreaName;
    /**
     * A 1-based index into Strings2.symbolSetA that comes from the register response.
     * buildCareerPanel subtracts 1 to get a gender picker index, because that picker skips entry 0
     * of the array.
     */
    public static int selectedPlayerIndex;
    /**
     * showPlayerChoice resets this to -1 before the login panel is rebuilt.
     */
    public static int selectedServerIndex; // 服务器列表中已选服务器的次序
    public static SpriteInfo selectedServer; // 当前所选服务器
    /**
     * Persisted as the int right after the two credential strings in settings record 1.
     * handleQueryPlayerRes resets it to 0 when it points past the slot array.
     */
    public static int selectedPlayerSlot; // 选择角色时，当前已选的角色编号
    /** 服务器列表显示服务器状态使用的字符串 */
    private static final String[] classNames = new String[]{Strings.recommended, Strings.good, Strings.busy, Strings.full, Strings.close};
    /**
     * RGB colors paired by index with classNames. A server's originX picks both its status text
     * and its color, so originX must stay within 0..4 or building the server table throws.
     */
    private static final int[] classColors = new int[]{0x00FF00, 0xFFF600, 0xF9A117, 0xFF0000, 0xAAAAAA};
    /**
     * Drives randomString, which produces guest names, guest passwords and generated registration
     * accounts.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    public static String userName = ""; // 当前登录使用的用户名
    public static String userPassword = ""; // 当前登录使用的密码
    public static String extraToken = "";
    /**
     * These hold the credentials last read by loadSettings. saveSettings(false) writes them back,
     * so an unchecked remember box keeps the previously stored pair on disk instead of the
     * credentials just used.
     */
    private static String savedUserName = ""; // 保存的用户名
    private static String savedPassword = ""; // 保存的密码
    /**
     * Overwritten from the playerParams of each successful login response.
     */
    public static String sessionKey = "";
    public static String loginToken = ""; // 登录授权码
    /**
     * True when the register response named a server that already holds a player.
     * handleQueryPlayerRes clears it once characters exist, and collect clears it after showing
     * its notice once.
     */
    public static boolean hasSelectedPlayer = false;
    /**
     * Armed by showPlayerChoice and by buildCareerPanel. The first gender pick on the creation
     * screen shows the team notice and clears this flag, so the notice appears at most once.
     */
    public static boolean hasPendingTeam = false;
    /**
     * Shared scratch value for randomString. It first holds the 0..35 draw and then the character
     * code, and the parity of that code decides which end of the string the character goes to.
     */
    public static int randomCursor = 0; // randomString使用的游标变量
    /**
     * Copied from the register form when it is submitted (button 15). Button 31 resends both
     * values together with the chosen second password.
     */
    public String newUserName;
    public String newPassword;
    /**
     * Set from the first element of the player list's items. The enter, delete and enter-response
     * paths all dereference it, so these paths need a non-empty list.
     */
    private Ship selectedPlayer; // 选择的角色
    /**
     * Built by handleGetServerRes from parallel arrays. The table row index equals the array
     * index, which is how onFocus and collect map a selected row back to a server.
     */
    private SpriteInfo[] servers; // 从服务器下载并在服务器选择界面显示的服务器列表
    /**
     * The window that receives input and drawing. Build methods return a new window and callers
     * assign it here; dialogs attach to or replace a dialog on this window.
     */
    private Window currentWindow; // 当前显示的窗口
    private BoxItem userNameField; // 登录界面的用户名输入框
    private BoxItem passwordField; // 登录界面的密码输入框
    private BoxItem newUserNameField;
    private BoxItem newPasswordField;
    private BoxItem confirmPasswordField;
    private BoxItem secondPasswordField;
    private BoxItem emailField;
    private BoxItem newPasswordConfirmField;
    private BoxItem codeField;
    private BoxItem confirmSecondField;
    private BoxItem emailConfirmField;
    private BoxItem loginUserNameField;
    private BoxItem loginPasswordField;
    private BoxItem registerNameField;
    private BoxItem registerConfirmField;
    private TextInputField playerNameField; // 创建角色界面的角色名输入框
    ScrollableItemList playerList; // 角色选择表
    OptionPicker genderChooser;
    OptionPicker factionChooser;
    OptionPicker roleChooser;
    OptionPicker areaChooser;
    TextBox infoBox; // 创建角色时的职业描述框
    TableView serverList; // 服务器选择表
    ItemCard playerPreview; // 创建角色时的人物预览图
    String randomName; // randomString随机到的名字
    String randomPassword; // randomString随机到的密码
    String generatedText;
    /**
     * Guest auto-creation picks: A is the faction (0..4), B the role and C the gender (1..2). They
     * are kept in fields so handleCreatePlayerRes can retry with a new name but the same picks.
     */
    byte randomByteA;
    byte randomByteB;
    byte randomByteC;
    /**
     * When true, the passport form and the post-register dialog add a confirm field for the second
     * password, and submissions require the two entries to match.
     */
    private boolean needsSecondPassword = false; // 是否要再次输入二级密码
    /**
     * Decides whether saveSettings stores the credentials just used or the ones previously loaded.
     * Both buildLoginPanel and onShow force it checked.
     */
    private CheckBox rememberCheckBox = new CheckBox(Strings.rememberLoginLabel); // 保存密码选项
    private CheckBox agreeCheckBox = new CheckBox(Strings.agreeTermsLabel); // 协议选项
    /**
     * Set after a successful creation. handleQueryPlayerRes then selects the last slot, saves it
     * and enters that character without a click.
     */
    private boolean pendingNewPlayer = false; // 是否有新创建的角色

    /** 选择角色时显示的角色列表 */
    private Ship[] playerSlots = new Ship[5];
    /**
     * When true, onShow logs in (or registers as a guest) without input, and the server and player
     * lists confirm themselves automatically. Most failure paths reset it to false.
     */
    private boolean autoLogin = false;
    /**
     * Set in onShow when there are no stored credentials. In this mode, registration and name
     * failures retry with fresh random values instead of showing an error.
     */
    private boolean guestMode = false;
    /**
     * Shown as the explanatory text above the question picker on the passport form and in the
     * post-register dialog.
     */
    private String careerDescription = Strings.careerDescriptionText;
    /**
     * Appearance buffers indexed [faction][role], 5 factions by 2 roles. Faction 0 has no role-1
     * buffer and faction 2 no role-0 buffer, which matches onFocus forcing role 0 for faction 0
     * and role 1 for faction 2.
     */
    private byte[][][] careerTemplates = {{{0x03, 0x0A, 0x03, 0x01, 0x01, 0x06, 0x00, 0x00}, new byte[0]},
            {{0x04, 0x05, 0x02, 0x00, 0x00, 0x07, 0x00, 0x00}, {0x05, 0x04, 0x02, 0x02, 0x00, 0x00, 0x01, 0x00}},
            {new byte[0], {0x05, 0x06, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00}},
            {{0x06, 0x0A, 0x04, 0x01, 0x01, 0x04, 0x00, 0x00}, {0x06, 0x08, 0x03, 0x01, 0x02, 0x04, 0x00, 0x00}},
            {{0x05, 0x04, 0x05, 0x01, 0x01, 0x07, 0x00, 0x00}, {0x04, 0x05, 0x06, 0x01, 0x01, 0x07, 0x00, 0x00}}};
    /**
     * Indexed by faction and passed to the preview ship's setCode whenever a creation picker
     * changes.
     */
    private byte[] careerColorIndex = {1, 2, 4, 5, 3};
    // 从careerinfo.dat中读出的职业描述
    public String[] careerDescriptions = null;
    // 计数到1时在setTime中发出延迟的网络请求
    int serverRefreshTicks = 100;
    /**
     * All three counters rest at 100. onFocus sets one to 0, and setTime sends its request when it
     * reads 1, which is the second tick after the reset. Counting stops at 100, and onFocus
     * ignores input while any counter is below 2.
     */
    int characterRefreshTicks = 100;
    int selectRefreshTicks = 100;
    // 设置密保成功后是否重新登录
    private boolean reloadAfterError = false;
    /**
     * The shared game controller. All packets, host switches and connection commands go through
     * it.
     */
    private GameControl game;
    // 1: 直接查询角色；2: 显示注册界面；其他: 显示登录界面
    byte startMode;

    /**
     * Only stores the arguments; screens are built and requests are sent later, in onShow.
     */
    public AccountScreen(GameControl gameControl, boolean autoLogin, byte startMode) {
        this.game = gameControl;
        this.autoLogin = autoLogin;
        this.startMode = startMode;
    }

    /**
     * 生成全数字+小写字母的字符串
     *
     * @param length    生成字符串的长度
     * @param noAmbigie 为true时把g换成9、m换成5
     * @return 生成的字符串
     */
    public static String randomString(int length, boolean noAmbigie) {
        // Characters are added at both ends, so the buffer is given a little spare capacity over
        // length.
        StringBuffer text = new StringBuffer(length + 10);
        for (int i = 0; i < length; i++) {
            // Draws a value in 0..35, which also serves as a sleep time in milliseconds. A call
            // therefore blocks for up to 35 ms per character, about 280 ms for length 8.
            randomCursor = SECURE_RANDOM.nextInt(36);
            try {
                Thread.sleep(randomCursor);
            } catch (Exception exception) {
            }
            // Values 0..9 map to '0'..'9' and 10..35 map to 'a'..'z'; for example, 12 becomes 'c'.
            if (randomCursor < 10) {
                randomCursor += '0';
            } else {
                randomCursor = randomCursor - 10 + 'a';
            }
            char charAt = (char) randomCursor;
            if (noAmbigie) {
                if (charAt == 'g' || charAt == 'G') {
                    charAt = '9';
                } else if (charAt == 'm' || charAt == 'M') {
                    charAt = '5';
                }
            }
            // The parity of the character code picks the side: '0' (48) is appended, while 'a'
            // (97) is inserted at the front, so the output order differs from the draw order.
            if (randomCursor % 2 == 0) {
                text.append(charAt);
            } else {
                text.insert(0, charAt);
            }
        }
        return text.toString();
    }

    /**
     * Sends the account-creation packet with the given credentials, the guest flag and client
     * identifiers, then shows a blocking "registering" dialog. handlePassportRegisterRes calls it
     * again with fresh random credentials when a guest attempt fails.
     */
    private void sendLogin(String username, String password, String unusedFirst, String unusedSecond,
                           String unusedThird, String unusedFourth) {
        GameControl.instance.hideLoading();
        // A null whitelist is sent as an empty string, so the packet always carries every text
        // field.
        game.sendPacketNow(MessageCodec.encodeTextsBoolTextsLong(username, password, guestMode, PatchManager.sessionId,
                        PatchManager.whitelist == null ? "" : PatchManager.whitelist,
                        "android", GameControl.platform, GameControl.configData, PatchManager.requestId),
                true);
        AlertWindow alert = new AlertWindow(Strings.registeringAccount);
        alert.findKeySlot(-2);
        // Replaces any open dialog, so the register form or alert behind it is dropped while the
        // request is pending.
        currentWindow.replaceDialog(alert);
    }

    /**
     * Called first by handlePlayerEnterRes and has no effect here.
     */
    public void resetState() {
    }

    /**
     * Puts a ship into a fixed move state, resolves its avatar id from the sprite library entry
     * and the ship itself, and loads an animation built from the ship's appearance buffer. When
     * loading yields null, the previous animation stays in place.
     */
    private void updatePlayer(Ship player) {
        player.setMoveState((byte) 1);
        player.setThirdValue((byte) 0);
        short avatarId = AvatarLibrary.instance.getSprite(player.getSpriteId()).resolve(player);
        Animation animation = AvatarLibrary.instance.loadAnimation(avatarId, player.getBuffer(),
                ImageManager.instance);
        if (animation != null) {
            player.setAnimation(animation);
            ImageManager.instance.applyState(animation, false);
        }
    }

    /**
     * 保存当前设置
     *
     * @param isLogin 是否保存当前登录的用户名和密码
     */
    public static void saveSettings(boolean isLogin) {
        // Record 1 layout: two UTF strings, the slot int, 13 booleans, the difficulty int, a
        // boolean, the speed int, 3 booleans, a placeholder int, a boolean, two ints, 3 booleans
        // and the tickCount int. loadSettings reads exactly this sequence, so a field must be
        // added or moved in both methods at the same position.
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutput dataOutput = new DataOutputStream(byteOutput);
        try {
            Engine settings = Engine.getInstance();
            // With isLogin true the credentials now in use are stored; otherwise the pair last
            // loaded is written back unchanged.
            if (isLogin) {
                dataOutput.writeUTF(userName);
                dataOutput.writeUTF(userPassword);
            } else {
                dataOutput.writeUTF(savedUserName);
                dataOutput.writeUTF(savedPassword);
            }
            dataOutput.writeInt(selectedPlayerSlot);
            dataOutput.writeBoolean(settings.soundEnabled);
            dataOutput.writeBoolean(settings.musicEnabled);
            dataOutput.writeBoolean(settings.showHp);
            dataOutput.writeBoolean(settings.debugMode);
            dataOutput.writeBoolean(settings.fullScreen);
            dataOutput.writeBoolean(settings.vibrate);
            dataOutput.writeBoolean(settings.showDamage);
            dataOutput.writeBoolean(settings.showEffects);
            dataOutput.writeBoolean(settings.showTips);
            dataOutput.writeBoolean(settings.cheatMode);
            dataOutput.writeBoolean(settings.showNames);
            dataOutput.writeBoolean(settings.showMap);
            dataOutput.writeBoolean(settings.autoPlay);
            dataOutput.writeInt(settings.difficulty);
            dataOutput.writeBoolean(settings.showPet);
            dataOutput.writeInt(settings.speedLevel);
            dataOutput.writeBoolean(settings.lockScreen);
            dataOutput.writeBoolean(settings.allowSkill);
            dataOutput.writeBoolean(settings.allowMove);
            // loadSettings reads this int and discards it; it only keeps the following fields at
            // their positions.
            dataOutput.writeInt(255);
            dataOutput.writeBoolean(settings.allowAttack);
            dataOutput.writeInt(settings.attackSpeed);
            dataOutput.writeInt(settings.defaultLevel);
            dataOutput.writeBoolean(settings.fastMode);
            dataOutput.writeBoolean(settings.allowItem);
            dataOutput.writeBoolean(settings.allowTrade);
            dataOutput.writeInt(settings.tickCount);
            byteOutput.close();
            try {
                // Storage failures are caught on their own and printed, so a failed write leaves
                // the in-memory settings active and the game running.
                RmsStore.instance.writeRecord(1, byteOutput.toByteArray());
            } catch (Throwable exception1) {
                exception1.printStackTrace();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Treats a character as double width when it falls in 0x2E80–0xABFF, 0xF900–0xFAFF or
     * 0xFF00–0xFFDF, which covers the CJK ranges, CJK compatibility ideographs and fullwidth
     * forms.
     */
    private boolean isFullWidth(int charCode) {
        return charCode >= 0x2e80 && charCode < 0xac00 || charCode >= 0xf900 && charCode < 0xfb00 || charCode >= 0xff00 && charCode < 0xffe0;
    }

    /**
     * 加载设置
     */
    public static void loadSettings() {
        // A missing or empty record returns at once, leaving the engine defaults and the static
        // credentials untouched.
        byte[] data = RmsStore.instance.readRecord(1);
        if (data == null || data.length <= 0) {
            return;
        }

        DataInput dataInput = new DataInputStream(new ByteArrayInputStream(data));
        try {
            Engine settings = Engine.getInstance();
            // Fills both the current and the saved credentials, so the login form is prefilled and
            // a later saveSettings(false) keeps the same pair.
            AccountScreen.savedUserName = AccountScreen.userName = dataInput.readUTF();
            AccountScreen.savedPassword = AccountScreen.userPassword = dataInput.readUTF();
            AccountScreen.selectedPlayerSlot = dataInput.readInt();
            settings.soundEnabled = dataInput.readBoolean();
            // Sound is forced off on non-desktop builds whatever value was stored.
            if (!OverlayRenderer.isDesktop()) {
                settings.soundEnabled = false;
            }
            settings.musicEnabled = dataInput.readBoolean();
            settings.showHp = dataInput.readBoolean();
            settings.debugMode = dataInput.readBoolean();
            settings.fullScreen = dataInput.readBoolean();
            settings.vibrate = dataInput.readBoolean();
            settings.showDamage = dataInput.readBoolean();
            settings.showEffects = dataInput.readBoolean();
            settings.showTips = dataInput.readBoolean();
            settings.cheatMode = dataInput.readBoolean();
            settings.showNames = dataInput.readBoolean();
            settings.showMap = dataInput.readBoolean();
            settings.autoPlay = dataInput.readBoolean();
            settings.difficulty = dataInput.readInt();
            settings.showPet = dataInput.readBoolean();
            settings.speedLevel = dataInput.readInt();
            settings.lockScreen = dataInput.readBoolean();
            settings.allowSkill = dataInput.readBoolean();
            settings.allowMove = dataInput.readBoolean();
            // Skips the placeholder int that saveSettings writes between allowMove and
            // allowAttack.
            dataInput.readInt();
            settings.allowAttack = dataInput.readBoolean();
            settings.attackSpeed = dataInput.readInt();
            settings.defaultLevel = dataInput.readInt();
            settings.fastMode = dataInput.readBoolean();
            // Caps attackSpeed at 4 so that a stored value of, for example, 7 comes back as 4.
            if (settings.attackSpeed > 4) {
                settings.attackSpeed = 4;
            }
            settings.allowItem = dataInput.readBoolean();
            settings.allowTrade = dataInput.readBoolean();
            settings.tickCount = dataInput.readInt();
            // Without full-screen support, defaultLevel is capped at 1 and speedLevel at 2. For
            // example, stored values 3 and 5 become 1 and 2.
            if (!TitledWindow.supportsFullScreen()) {
                if (settings.defaultLevel >= 1) {
                    settings.defaultLevel = 1;
                }
                if (settings.speedLevel >= 2) {
                    settings.speedLevel = 2;
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps tickCount to one offset shared by the three TextLayout anchors: 0 gives 8, 1 gives 0
     * and 2 gives 16. Any other value leaves the anchors as they were.
     */
    public static void applyDisplaySettings() {
        Engine settings = Engine.getInstance();
        if (settings.tickCount == 0) {
            TextLayout.ANCHOR_BASELINE = 8;
            TextLayout.ANCHOR_TOP = 8;
            TextLayout.ANCHOR_BOTTOM = 8;
        } else if (settings.tickCount == 1) {
            TextLayout.ANCHOR_BASELINE = 0;
            TextLayout.ANCHOR_TOP = 0;
            TextLayout.ANCHOR_BOTTOM = 0;
        } else if (settings.tickCount == 2) {
            TextLayout.ANCHOR_BASELINE = 16;
            TextLayout.ANCHOR_TOP = 16;
            TextLayout.ANCHOR_BOTTOM = 16;
        }
        // After the anchors change, the theme, default frame size and window resources are
        // reloaded, and chat is cleared so that everything is laid out again with the new offset.
        Theme.getInstance().reloadTheme();
        TileFrame.refreshDefaultSize();
        TitledWindow.reloadResources();
        ChatManager.getInstance().clearMessages();
    }

    /**
     * Counts double-width characters as 2 and all others as 1. For example, "ab" plus three CJK
     * ideographs gives 2 + 6 = 8; button 4 rejects names wider than 14.
     */
    private int displayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (isFullWidth(text.charAt(i))) {
                width += 2;
            } else {
                width++;
            }
        }
        return width;
    }

    /**
     * Compact-layout login screen: one centred button with id 34 that logs in through the platform
     * core player. Diagnostics and the console are attached while this screen is built.
     */
    private Window buildLoadingPanel() {
        TitledWindow window = new TitledWindow(Strings.loginTitle);
        Diagnostics.attach(game.getHandle());
        Console.open();
        AlertButton loginButton = new AlertButton(Strings.loginTitle, this, 34);
        loginButton.setX((game.getWidth() - loginButton.getWidth()) / 2);
        loginButton.setY((game.getHeight() - loginButton.getHeight()) / 2);
        window.addChild(loginButton);
        // Key -7 produces button id 11, which onFocus answers by returning to the main menu.
        window.bindKey(-7, new AlertButton("", this, 11));
        window.refresh();
        return window;
    }

    /**
     * 创建一个登录界面
     *
     * @return 登录界面对应的窗口
     */
    private Window buildLoginPanel() {
        // In compact layout the single-button screen is returned instead, and userNameField and
        // passwordField are not created there.
        if (game.useCompactLayout) {
            return buildLoadingPanel();
        }

        TitledWindow window = new TitledWindow(Strings.loginTitle);
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());

        // 一行，用户名输入框
        int screenHeight = game.getHeight();
        // Top gap for the first row: 10 pixels normally, 0 on screens 240 pixels high or less,
        // plus 2 in both cases.
        int rowOffset = 10;
        if (screenHeight <= 240) {
            rowOffset = 0;
        }
        Panel usernameRow = new Panel();
        TextItem usernameLabel = new TextItem(Strings.userNameLabel);
        usernameRow.addChild(usernameLabel);

        userNameField = new BoxItem(userName, 20, game);
        userNameField.setX(usernameLabel.getWidth() + 5);
        int usernameFieldOffset = userNameField.getWidth() + 10;
        // Field width is the window width minus both 8-pixel margins, the label and a 10-pixel
        // gap. For example, a 240-wide window with a 40-wide label gives 174.
        userNameField.setWidth(window.getWidth() - 8 - 8 - usernameLabel.getWidth() - 10);
        usernameRow.addChild(userNameField);
        rowOffset += 2;
        usernameRow.setViewport(2, rowOffset, panel.getPreferredWidth(), usernameLabel.getHeight() + 4);
        // 一行，用户密码输入框
        Panel passwordRow = new Panel();

        TextItem passwordLabel = new TextItem(Strings.passwordLabel);
        passwordRow.addChild(passwordLabel);

        passwordField = new BoxItem(userPassword, 20, game);
        // Uses the username label's width so both fields start at the same x.
        passwordField.setX(usernameLabel.getWidth() + 5);
        int passwordFieldOffset = passwordField.getWidth() + 10;
        passwordField.setWidth(window.getWidth() - 8 - 8 - usernameLabel.getWidth() - 10);
        passwordField.setMasked(true);
        passwordRow.addChild(passwordField);
        passwordRow.setViewport(2, usernameRow.getY() + usernameRow.getHeight(), panel.getPreferredWidth(),
                usernameLabel.getHeight() + 4);

        CheckBox checkBox = rememberCheckBox;
        // Re-checked on every build, so a cleared box does not survive a return to this screen.
        checkBox.setChecked(true);
        checkBox.setX(usernameLabel.getX());
        checkBox.setY(passwordRow.getY() + passwordRow.getHeight());
        panel.addChild(usernameRow);
        panel.addChild(passwordRow);
        panel.addChild(checkBox);

        AlertButton button = new AlertButton(Strings.enterLabel, this, 2);
        rowOffset = checkBox.getY() + checkBox.getHeight();
        // Extra vertical space per button row by screen size: 0 up to 220 px high, 5 up to 240, at
        // most 320 depends on width (0 if wider than 240, else 10 plus a 30-pixel push down), 0 up
        // to 360, and 10 above that.
        int firstButtonSpacingOffset;
        if (game.getHeight() <= 220) {
            firstButtonSpacingOffset = 0;
        } else if (game.getHeight() <= 240) {
            firstButtonSpacingOffset = 5;
        } else if (game.getHeight() <= 320) {
            if (game.getWidth() > 240) {
                firstButtonSpacingOffset = 0;
            } else {
                firstButtonSpacingOffset = 10;
                rowOffset += 30;
            }
        } else if (game.getHeight() <= 360) {
            firstButtonSpacingOffset = 0;
        } else {
            firstButtonSpacingOffset = 10;
        }
        // Panel height allows three button rows: with a 20-pixel button and spacing 10 it is (10 +
        // 20) * 3 + 4 = 94.
        Panel buttonPanel = new Panel(2, rowOffset, panel.getPreferredWidth(),
                (firstButtonSpacingOffset + button.getHeight()) * 3 + 4);
        buttonPanel.setNavigator(new TableLayout(6, 1));
        buttonPanel.addChild(button);
        // Button ids: 14 opens registration, 23 the passport form, 21 password change and 25
        // protection setup. onFocus dispatches on these ids.
        buttonPanel.addChild(new AlertButton(Strings.registerLabel, this, 14));
        buttonPanel.addChild(new AlertButton(Strings.passportRegisterLabel, this, 23));
        buttonPanel.addChild(new AlertButton(Strings.changePasswordLabel, this, 21));
        buttonPanel.addChild(new AlertButton(Strings.passwordProtectLabel, this, 25));
        panel.addChild(buttonPanel);
        panel.setContentHeight(buttonPanel.getY() + buttonPanel.getHeight() + 10, true);
        window.addChild(panel);
        window.bindKey(-7, new AlertButton("", this, 11));
        window.refresh();
        // With a username already filled in, focus starts on the login button so a single confirm
        // sends the login.
        if (userNameField.getText().length() > 0) {
            window.setActive(button);
        }
        return window;
    }

    private Window buildServerPanel() {
        // Needs servers to have been filled by handleGetServerRes; rows follow the array order.
        TitledWindow window = new TitledWindow(Strings.serverListTitle);
        window.setNavigator(new ScaleLayout(game.getWidth(), game.getHeight()));
        int preferredWidth = window.getPreferredWidth();
        int preferredHeight = window.getPreferredHeight();
        // Column widths are half, a quarter and a quarter of the window; for a 240-wide window
        // that is 120, 60 and 60.
        serverList = new TableView(false, 3, 8, TitledWindow.bottomBarHeight, preferredWidth, preferredHeight, this,
                new int[]{preferredWidth / 2, preferredWidth / 4, preferredWidth / 4});
        // Column index 10 is a tag that onFocus and collect test to recognise a server-selection
        // event.
        serverList.setColumnIndex(10);
        serverList.setModel(this);
        serverList.setHeaders(new String[]{Strings.serverNameHeader, Strings.serverOnlineHeader, Strings.serverStatusHeader});
        for (int i = 0; i < servers.length; i++) {
            // Each row shows the title, the online count kept in originY, and a status name chosen
            // by originX, which also selects the status cell color.
            serverList
                    .addRow(new String[]{servers[i].title, "" + servers[i].originY, classNames[servers[i].originX]});
            serverList.setCell(i, 2, classColors[servers[i].originX]);
        }
        // The flag is cleared while the matching row is selected, so any callback raised by
        // selectRow sees it false and does not show the other-server notice. It is set again
        // afterwards.
        if (hasSelectedPlayer) {
            hasSelectedPlayer = false;
            for (int i = 0; i < servers.length; i++) {
                if (servers[i].title.equals(pendingPlayerName)) {
                    selectedServerIndex = i;
                    serverList.selectRow(i);
                    break;
                }
            }
            hasSelectedPlayer = true;
        }
        window.addChild(serverList);
        window.refresh();
        window.bindKey(-7, new AlertButton("", this, 1));
        return window;
    }

    /**
     * Player list screen over playerSlots. Key -6 opens the action menu (id 13) and key -7 re-logs
     * in through the gateway (id 19).
     */
    private Window buildPlayerListPanel() {
        int halfHeight;
        TitledWindow window = new TitledWindow(Strings.playerListTitle);
        window.setNavigator(new ScaleLayout(game.getWidth(), game.getHeight()));
        int listWidth = window.getWidth() - 8 - 8;
        int listHeight = window.getHeight() - TitledWindow.bottomBarHeight - 8 - TitledWindow.buttonHeight - 9;
        playerList = new ScrollableItemList(8, TitledWindow.bottomBarHeight, listWidth, listHeight, this);
        playerList.displayMode = 4;
        halfHeight = Theme.fontHeight * 2 + 15;
        // Row height is the larger of 53 and two font lines plus 15. For example, a 16-pixel font
        // gives 47, so 53 is used, while a 20-pixel font gives 55.
        playerList.setRowHeight(53 > halfHeight ? 53 : halfHeight);
        // The Integer 1 set as data matches the key that expand answers with playerSlots.
        playerList.setData(new Integer(1));
        playerList.setListener(this);
        // Tag 9 lets onFocus recognise a confirm coming from this list.
        playerList.setX2(9);
        playerList.reset();
        // The saved slot is preselected only when it lies inside the slot array.
        if (selectedPlayerSlot < playerSlots.length) {
            playerList.selectIndex(selectedPlayerSlot);
        }
        window.addChild(playerList);
        window.refresh();
        window.setLeftIcon(2);
        window.bindKey(-6, new AlertButton("", this, 13));
        window.bindKey(-7, new AlertButton("", this, 19));
        return window;
    }

    /**
     * 创建注册界面
     *
     * @return 注册界面对应的窗口
     */
    private Window buildRegisterPanel() {
        // Registration form: account, password and confirmation fields, a random-account button
        // (20), an agreement link (28) and the agree box. Key -6 submits (15) and key -7 returns
        // to login (1).
        TitledWindow window = new TitledWindow(Strings.registerTitle);
        // Vertical gap between rows is 1/50 of the screen height, for example 6 pixels on a
        // 320-pixel screen.
        int spacing = game.getHeight() / 50;
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());
        AlertButton button = new AlertButton(Strings.generateAccountLabel, this, 20);
        CursorList cursorList = new CursorList(window.getPreferredWidth() - 10, 130, Strings.registerInfoText, 14337974);
        cursorList.setHeight(cursorList.getTotalHeight() + 4);
        panel.addChild(cursorList);
        int offset = cursorList.getHeight() + 0;
        // Built only for its width; every field's x is set from this label so the columns line up.
        TextItem usernameLabel = new TextItem(Strings.confirmPasswordLabel);
        TextItem accountLabel = new TextItem(Strings.accountLabel);
        // The account label is made unfocusable so navigation moves between input fields.
        accountLabel.focusable = false;
        accountLabel.setY(offset);
        panel.addChild(accountLabel);
        newUserNameField = new BoxItem("", 20, game);
        newUserNameField.setX(usernameLabel.getWidth() + 5);
        newUserNameField.setWidth(panel.getPreferredWidth() - newUserNameField.getX());
        newUserNameField.setY(offset);
        panel.addChild(newUserNameField);
        offset += newUserNameField.getHeight() + spacing;
        TextItem passwordLabel = new TextItem(Strings.accountPasswordLabel);
        passwordLabel.setY(offset);
        panel.addChild(passwordLabel);
        newPasswordField = new BoxItem("", 20, game);
        newPasswordField.setX(usernameLabel.getWidth() + 5);
        newPasswordField.setWidth(panel.getPreferredWidth() - newPasswordField.getX());
        newPasswordField.setY(offset);
        panel.addChild(newPasswordField);
        offset += newPasswordField.getHeight() + spacing;
        usernameLabel.setY(offset);
        panel.addChild(usernameLabel);
        confirmPasswordField = new BoxItem("", 20, game);
        confirmPasswordField.setX(usernameLabel.getWidth() + 5);
        confirmPasswordField.setWidth(panel.getPreferredWidth() - confirmPasswordField.getX());
        confirmPasswordField.setY(offset);
        panel.addChild(confirmPasswordField);
        offset += confirmPasswordField.getHeight() + spacing;
        button.setY(offset);
        panel.addChild(button);
        offset += button.getHeight();
        AlertButton linkButton = new AlertButton(Strings.agreementLabel, this, 28);
        linkButton.setY(offset);
        panel.addChild(linkButton);
        offset += linkButton.getHeight();
        // The agree box starts checked; submitting with it cleared is refused by button 15.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setY(offset);
        panel.addChild(agreeCheckBox);
        offset += agreeCheckBox.getHeight();
        window.setLeftIcon(12);
        window.bindKey(-6, new AlertButton("", this, 15));
        window.bindKey(-7, new AlertButton("", this, 1));
        window.addChild(panel);
        window.refresh();
        // Scrollable height is the running offset plus an 8-pixel margin.
        panel.setContentHeight(offset + 8, true);
        window.setActive(newUserNameField);
        return window;
    }

    /**
     * 创建一个设置密保的窗口
     *
     * @return 设置密保界面对应的窗口
     */
    private Window buildChangePasswordPanel() {
        // Protection setup form: account, security question, second password, email, new password
        // and confirmation. Key -6 submits (26). It is shown as a dialog (button 25), so key -7
        // (53) only detaches it.
        TitledWindow window = new TitledWindow(Strings.passwordProtectLabel);
        int spacingHeight = game.getHeight() / 50;
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());
        TextItem usernameLabel = new TextItem(Strings.accountLabel);
        usernameLabel.setY(0);
        panel.addChild(usernameLabel);
        // Prefilled with the current static username.
        newUserNameField = new BoxItem(userName, 20, game);
        newUserNameField.setX(usernameLabel.getWidth() + 5);
        newUserNameField.setWidth(panel.getPreferredWidth() - newUserNameField.getX());
        newUserNameField.setY(0);
        panel.addChild(newUserNameField);
        int offset = 0 + (newUserNameField.getHeight() + spacingHeight);
        // The security question choice. Its selected index is sent as the question number and is
        // also set from the protect-info response.
        areaChooser = new OptionPicker(5, offset, panel.getPreferredWidth() - 20, usernameLabel.getHeight(), this);
        areaChooser.addOptions(new String[]{Strings.questionTypeFirst, Strings.questionTypeSecond, Strings.questionTypeThird});
        secondPasswordField = new BoxItem("", 30, game);
        panel.addChild(areaChooser);
        offset += areaChooser.getHeight();

        TextItem passwordLabel = new TextItem(Strings.secondPasswordLabel);
        secondPasswordField.applyFlags(new int[] {2});
        passwordLabel.setY(offset);
        panel.addChild(passwordLabel);
        secondPasswordField.setX(usernameLabel.getWidth() + 5);
        secondPasswordField.setWidth(panel.getPreferredWidth() - secondPasswordField.getX());
        secondPasswordField.setY(offset);
        panel.addChild(secondPasswordField);
        offset += secondPasswordField.getHeight() + spacingHeight;
        TextItem emailLabel = new TextItem(Strings.emailLabel);
        emailField = new BoxItem("", 30, game);
        emailLabel.setY(offset);
        panel.addChild(emailLabel);
        emailField.setX(usernameLabel.getWidth() + 5);
        emailField.setWidth(panel.getPreferredWidth() - emailField.getX());
        emailField.setY(offset);
        panel.addChild(emailField);
        offset += emailField.getHeight() + spacingHeight;
        TextItem newPasswordLabel = new TextItem(Strings.newPasswordLabel);
        newPasswordConfirmField = new BoxItem("", 20, game);
        newPasswordLabel.setY(offset);
        panel.addChild(newPasswordLabel);
        newPasswordConfirmField.setX(usernameLabel.getWidth() + 5);
        newPasswordConfirmField.setWidth(panel.getPreferredWidth() - newPasswordConfirmField.getX());
        newPasswordConfirmField.setY(offset);
        panel.addChild(newPasswordConfirmField);
        offset += newPasswordConfirmField.getHeight() + spacingHeight;
        TextItem confirmLabel = new TextItem(Strings.confirmPasswordLabel);
        codeField = new BoxItem("", 20, game);
        confirmLabel.setY(offset);
        panel.addChild(confirmLabel);
        codeField.setX(usernameLabel.getWidth() + 5);
        codeField.setWidth(panel.getPreferredWidth() - codeField.getX());
        codeField.setY(offset);
        panel.addChild(codeField);
        offset += codeField.getHeight() + spacingHeight;
        window.setLeftIcon(0);
        window.bindKey(-6, new AlertButton("", this, 26));
        window.bindKey(-7, new AlertButton("", this, 53));
        window.addChild(panel);
        window.refresh();
        panel.setContentHeight(offset + 8, true);
        window.setActive(newUserNameField);
        return window;
    }

    /**
     * 创建一个用户协议窗口
     *
     * @return 用户协议界面对应的窗口
     */
    private Window buildAgreementPanel() {
        // Agreement viewer: the text is loaded from a resource into one scrollable list, and key
        // -7 (53) closes the dialog.
        String agreementText = AvatarLibrary.loadText(this, "/xieyi.dat");
        TitledWindow window = new TitledWindow(Strings.agreementTitle);
        int spacing = game.getHeight() / 50;
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());
        CursorList cursorList = new CursorList(panel.getPreferredWidth(), 130, agreementText, 14337974);
        cursorList.setHeight(cursorList.getTotalHeight() + 4);
        panel.addChild(cursorList);
        // Content height comes from the text's full height plus 8, so the whole agreement can be
        // scrolled.
        int offset = cursorList.getTotalHeight() + 0;
        window.setLeftIcon(-1);
        window.bindKey(-7, new AlertButton("", this, 53));
        window.addChild(panel);
        window.refresh();
        panel.setContentHeight(offset + 8, true);
        return window;
    }

    /**
     * 创建一个通行证注册窗口
     *
     * @return 通行证注册界面对应的窗口
     */
    private Window buildPlayerCreatePanel() {
        // Passport form: account and password (prefilled), a lookup button (29) that fetches the
        // current protection data, the security question, the second password and an email entered
        // twice. Key -6 submits (30).
        TitledWindow window = new TitledWindow(Strings.passportRegisterLabel);
        int spacingHeight = game.getHeight() / 50;
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());
        AlertButton button = new AlertButton(Strings.queryProtectionLabel, this, 29);
        TextItem usernameLabel = new TextItem(Strings.accountLabel);
        usernameLabel.setY(0);
        panel.addChild(usernameLabel);
        newUserNameField = new BoxItem(userName, 20, game);
        newUserNameField.setX(usernameLabel.getWidth() + 5);
        newUserNameField.setWidth(panel.getPreferredWidth() - newUserNameField.getX());
        newUserNameField.setY(0);
        panel.addChild(newUserNameField);
        int offset = 0 + (newUserNameField.getHeight() + spacingHeight);
        TextItem passwordLabel = new TextItem(Strings.accountPasswordLabel);
        passwordLabel.setY(offset);
        panel.addChild(passwordLabel);
        newPasswordField = new BoxItem(userPassword, 20, game);
        newPasswordField.setMasked(true);
        newPasswordField.setX(usernameLabel.getWidth() + 5);
        newPasswordField.setWidth(panel.getPreferredWidth() - newPasswordField.getX());
        newPasswordField.setY(offset);
        panel.addChild(newPasswordField);
        offset += newPasswordField.getHeight() + spacingHeight;
        button.setY(offset);
        panel.addChild(button);
        offset += button.getHeight();
        // The explanatory text is placed between the lookup button and the question picker.
        CursorList cursorList = new CursorList(panel.getPreferredWidth() - 20, 130, careerDescription, 14337974);

        areaChooser = new OptionPicker(5, offset, panel.getPreferredWidth() - 40, passwordLabel.getHeight(), this);
        areaChooser.addOptions(new String[]{Strings.questionTypeFirst, Strings.questionTypeSecond, Strings.questionTypeThird});
        secondPasswordField = new BoxItem("", 30, game);
        confirmSecondField = new BoxItem("", 30, game);
        cursorList.setHeight(cursorList.getTotalHeight() + 4);
        cursorList.setY(offset);
        panel.addChild(cursorList);
        offset += cursorList.getHeight();
        areaChooser.setY(offset);
        panel.addChild(areaChooser);
        offset += areaChooser.getHeight();
        TextItem secondLabel = new TextItem(Strings.secondPasswordLabel);
        TextItem confirmLabel = new TextItem(Strings.confirmSecondPasswordLabel);
        secondPasswordField.applyFlags(new int[] {2});
        confirmSecondField.applyFlags(new int[] {2});
        secondLabel.setY(offset);
        panel.addChild(secondLabel);
        // Fields in the lower part align on the confirm label's width, the widest label in that
        // group.
        secondPasswordField.setX(confirmLabel.getWidth() + 5);
        secondPasswordField.setWidth(panel.getPreferredWidth() - secondPasswordField.getX());
        secondPasswordField.setY(offset);
        panel.addChild(secondPasswordField);
        offset += secondPasswordField.getHeight() + spacingHeight;
        // The confirm row is added only when a second entry is required; otherwise
        // confirmSecondField exists but is never placed.
        if (needsSecondPassword) {
            confirmLabel.setY(offset);
            panel.addChild(confirmLabel);
            confirmSecondField.setX(confirmLabel.getWidth() + 5);
            confirmSecondField.setWidth(panel.getPreferredWidth() - confirmSecondField.getX());
            confirmSecondField.setY(offset);
            panel.addChild(confirmSecondField);
            offset += confirmSecondField.getHeight() + spacingHeight;
        }
        TextItem emailLabel = new TextItem(Strings.emailLabel);
        TextItem emailConfirmLabel = new TextItem(Strings.confirmEmailLabel);
        emailField = new BoxItem("", 30, game);
        emailField.setMasked(true);
        emailConfirmField = new BoxItem("", 30, game);
        emailConfirmField.setMasked(true);
        emailLabel.setY(offset);
        panel.addChild(emailLabel);
        emailField.setX(emailConfirmLabel.getWidth() + 5);
        emailField.setWidth(panel.getPreferredWidth() - emailField.getX());
        emailField.setY(offset);
        panel.addChild(emailField);
        offset += emailField.getHeight() + spacingHeight;
        emailConfirmLabel.setY(offset);
        panel.addChild(emailConfirmLabel);
        emailConfirmField.setX(emailConfirmLabel.getWidth() + 5);
        emailConfirmField.setWidth(panel.getPreferredWidth() - emailConfirmField.getX());
        emailConfirmField.setY(offset);
        panel.addChild(emailConfirmField);
        offset += emailConfirmField.getHeight() + spacingHeight;
        window.setLeftIcon(15);
        window.bindKey(-6, new AlertButton("", this, 30));
        window.bindKey(-7, new AlertButton("", this, 53));
        window.addChild(panel);
        window.refresh();
        panel.setContentHeight(offset + 8, true);
        window.setActive(newUserNameField);
        return window;
    }

    /**
     * Character creation screen: name field, gender, faction and role pickers, a career
     * description box and a preview card that onFocus updates. Key -6 creates (4) and key -7
     * returns to the list (18).
     */
    private Window buildCareerPanel() {
        TitledWindow window = new TitledWindow(Strings.createPlayerLabel);
        int panelWidth = window.getPreferredWidth() - 8;
        int panelHeight = window.getPreferredHeight();
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, window.getPreferredWidth(),
                window.getPreferredHeight());
        // The pickers take the top three fifths of the panel; the description box fills the
        // remainder.
        Panel choicePanel = new Panel(0, 0, panelWidth, panelHeight * 3 / 5);
        choicePanel.setNavigator(new TableLayout(3, 1));
        Panel namePanel = new Panel();
        TextItem nameLabel = new TextItem(Strings.playerNameLabel);
        namePanel.addChild(nameLabel);
        playerNameField = new TextInputField("", 20, panelWidth - nameLabel.getWidth() - 10, game);
        int inputWidth = playerNameField.getWidth() - 45;
        playerNameField.setX(nameLabel.getWidth() + 5);
        namePanel.addChild(playerNameField);
        Panel job2Panel = new Panel();
        TextItem job2label = new TextItem(Strings.genderLabel);
        job2Panel.addChild(job2label);
        genderChooser = new OptionPicker(job2label.getWidth() + 5, 0, inputWidth, job2label.getHeight(), this);
        // Entry 0 of symbolSetA is skipped, so picker index i stands for symbolSetA[i + 1]. That
        // is why creation sends the gender index + 1 and a saved index is reduced by 1.
        for (int i = 1; i < Strings2.symbolSetA.length; i++) {
            genderChooser.addOption(Strings2.symbolSetA[i]);
        }
        job2Panel.addChild(genderChooser);
        Panel typePanel = new Panel();
        TextItem typeLabel = new TextItem(Strings.factionLabel);
        typePanel.addChild(typeLabel);
        factionChooser = new OptionPicker(typeLabel.getWidth() + 5, 0, inputWidth, typeLabel.getHeight(), this);
        factionChooser.addOptions(Strings2.symbolSetB);
        typePanel.addChild(factionChooser);
        Panel jobPanel = new Panel();
        TextItem jobLabel = new TextItem(Strings.roleLabel);
        jobPanel.addChild(jobLabel);
        roleChooser = new OptionPicker(jobLabel.getWidth() + 5, 0, inputWidth, jobLabel.getHeight(), this);
        roleChooser.addOption(Strings.roleOptionFirst);
        roleChooser.addOption(Strings.roleOptionSecond);
        // Role starts disabled; onFocus enables it only for factions other than 0 and 2.
        roleChooser.setEnabled2(false);
        jobPanel.addChild(roleChooser);
        choicePanel.addChild(namePanel);
        choicePanel.addChild(job2Panel);
        choicePanel.addChild(typePanel);
        choicePanel.addChild(jobPanel);
        // The preview area is four input rows high, capped at the panel height. The choice panel
        // is then stretched to it, or the area grows to match a taller choice panel.
        int previewHeight = (playerNameField.getHeight() + 4) * 4;
        if (previewHeight > panelHeight) {
            previewHeight = panelHeight;
        }
        if (choicePanel.getHeight() < previewHeight) {
            choicePanel.setHeight(previewHeight);
        } else {
            previewHeight = choicePanel.getHeight();
        }
        // Reads careerDescriptions[0], so loadCareerInfo must have run before this screen is
        // built, as onShow does.
        infoBox = new CursorList(panelWidth, panelHeight - previewHeight, careerDescriptions[0], 14337974);
        infoBox.setY(previewHeight);
        infoBox.setShowBorder(true);
        // Preview ship starts at faction 0, role 0 with the matching appearance buffer, then gets
        // its animation from updatePlayer.
        Ship preview = new Ship();
        preview.setTertiary((byte) 0);
        preview.setPrimary((byte) 0);
        preview.setBuffer(careerTemplates[0][0]);
        updatePlayer(preview);
        // The preview card sits to the right of the role picker, from the second row down to 5
        // pixels above the description box.
        playerPreview = new ItemCard(preview, roleChooser.getX() + roleChooser.getWidth(),
                playerNameField.getHeight(), panelWidth - (roleChooser.getX() + roleChooser.getWidth()),
                infoBox.getY() - 5 - playerNameField.getHeight());
        window.setLeftIcon(3);
        window.bindKey(-6, new AlertButton("", this, 4));
        window.bindKey(-7, new AlertButton("", this, 18));
        boolean savedTeam;
        // A saved gender is used only when a team is pending and the index is 1 or 2, the two
        // entries the picker offers.
        if (hasPendingTeam && selectedPlayerIndex >= 1 && selectedPlayerIndex <= 2) {
            savedTeam = true;
        } else {
            savedTeam = false;
        }
        // 暂时关闭提示，避免设置默认值时触发提示框
        hasPendingTeam = false;
        // Otherwise the default gender is picked at random as index 0 or 1.
        genderChooser.setSelectedIndex(savedTeam ? selectedPlayerIndex - 1 : Math.abs(StreamUtil.random.nextInt()) % 2);
        hasPendingTeam = savedTeam;
        // A random faction is preselected; any faction other than 0 moves the role to index 1.
        int defaultJobIndex = Math.abs(StreamUtil.random.nextInt()) % Strings2.symbolSetB.length;
        factionChooser.setSelectedIndex(defaultJobIndex);
        if (defaultJobIndex != 0) {
            roleChooser.setSelectedIndex(1);
        }
        panel.addChild(choicePanel);
        panel.addChild(infoBox);
        panel.addChild(playerPreview);
        // Scroll height ends at the bottom of the description box.
        int totalHeight = infoBox.getY() + infoBox.getHeight() + 0;
        window.addChild(panel);
        window.refresh();
        panel.setContentHeight(totalHeight, true);
        return window;
    }

    /**
     * Password change form: account, current password, new password and confirmation. Key -6
     * submits (22); key -7 (53) detaches it, because button 21 shows it as a dialog.
     */
    private Window buildNamePanel() {
        TitledWindow window = new TitledWindow(Strings.changePasswordLabel);
        int panelWidth = window.getWidth() - 8 - 8;
        int spacing = game.getHeight() / 50;
        Panel panel = new Panel(8, TitledWindow.bottomBarHeight, panelWidth, window.getPreferredHeight());
        // The text width comes from the full screen width minus 20, not from the panel width.
        CursorList cursorList = new CursorList(game.getWidth() - 20, 130, Strings.changePasswordInfoText, 14337974);
        cursorList.setHeight(cursorList.getTotalHeight() + 4);
        panel.addChild(cursorList);
        int offset = cursorList.getHeight() + 0;
        TextItem confirmLabel = new TextItem(Strings.confirmPasswordLabel);
        TextItem accountLabel = new TextItem(Strings.accountLabel);
        accountLabel.setY(offset);
        panel.addChild(accountLabel);
        loginUserNameField = new BoxItem(userName, 20, game);
        loginUserNameField.setX(confirmLabel.getWidth() + 5);
        loginUserNameField.setWidth(panel.getPreferredWidth() - loginUserNameField.getX());
        loginUserNameField.setY(offset);
        panel.addChild(loginUserNameField);
        offset += loginUserNameField.getHeight() + spacing;
        TextItem loginPasswordLabel = new TextItem(Strings.accountPasswordLabel);
        loginPasswordLabel.setY(offset);
        panel.addChild(loginPasswordLabel);
        loginPasswordField = new BoxItem(userPassword, 20, game);
        loginPasswordField.setMasked(true);
        loginPasswordField.setX(confirmLabel.getWidth() + 5);
        loginPasswordField.setWidth(panel.getPreferredWidth() - loginPasswordField.getX());
        loginPasswordField.setY(offset);
        panel.addChild(loginPasswordField);
        offset += loginPasswordField.getHeight() + spacing;
        TextItem newPasswordLabel = new TextItem(Strings.newPasswordLabel);
        newPasswordLabel.setY(offset);
        panel.addChild(newPasswordLabel);
        // Holds the new password; button 22 sends it, and handleUserUpdatePasswordRes stores it as
        // the login password.
        registerNameField = new BoxItem("", 20, game);
        registerNameField.setMasked(true);
        registerNameField.setX(loginPasswordLabel.getWidth() + 5);
        registerNameField.setWidth(panel.getPreferredWidth() - registerNameField.getX());
        registerNameField.setY(offset);
        panel.addChild(registerNameField);
        offset += registerNameField.getHeight() + spacing;

        TextItem confirmNewLabel = new TextItem(Strings.confirmPasswordLabel);
        confirmNewLabel.setY(offset);
        panel.addChild(confirmNewLabel);
        registerConfirmField = new BoxItem("", 20, game);
        registerConfirmField.setMasked(true);
        registerConfirmField.setX(confirmNewLabel.getWidth() + 5);
        registerConfirmField.setWidth(panel.getPreferredWidth() - registerConfirmField.getX());
        registerConfirmField.setY(offset);
        panel.addChild(registerConfirmField);
        offset += spacing + registerConfirmField.getHeight();

        window.setLeftIcon(16);
        window.bindKey(-6, new AlertButton("", this, 22));
        window.bindKey(-7, new AlertButton("", this, 53));
        window.addChild(panel);
        window.refresh();
        window.setActive(loginUserNameField);
        panel.setContentHeight(offset, true);
        // On screens narrower than 240 pixels, the labels are pulled to x 0.
        if (game.getWidth() < 240) {
            accountLabel.setX(0);
            loginPasswordLabel.setX(0);
            newPasswordLabel.setX(0);
            confirmNewLabel.setX(0);
        }
        return window;
    }

    /**
     * Loads the career texts once; later calls do nothing while the array is set.
     */
    private void loadCareerInfo() {
        if (careerDescriptions == null) {
            try {
                byte[] careerInfoBytes = StreamUtil.readResource(game, "/careerinfo.dat");
                // The UTF-8 resource is split on a fixed delimiter, and onFocus indexes the pieces
                // by faction.
                careerDescriptions = DialogFactory.split(new String(careerInfoBytes, "UTF-8"), "$sqage$");
            } catch (Throwable throwable) {
                // On any failure, five empty texts are used, one per faction, so the pickers never
                // index past the array.
                careerDescriptions = new String[]{"", "", "", "", ""};
                StreamUtil.logException(throwable, "读取角色职业描述出错");
            }
        }
    }

    /**
     * After a delete, a failure shows the message. Success resends the two-text player query that
     * onShow also uses, refreshing the list.
     */
    @Override
    public void handleRemovePlayerRes(byte resultCode, String errorMessage) {
        if (resultCode != 0) {
            currentWindow.replaceDialog(new AlertWindow(errorMessage, true));
            return;
        }
        game.sendPacket(MessageCodec.encodeTwoTexts(userName, loginToken), true);
        AlertWindow alert = new AlertWindow(Strings.queryingPlayersMessage);
        alert.findKeySlot(-2);
        currentWindow.replaceDialog(alert);
    }

    /**
     * A failure stops automatic login and shows the reason. Success stores the token and form
     * credentials, sends the four-text follow-up login, saves settings according to the remember
     * box and shows a loading dialog.
     */
    @Override
    public void handleUserLoginRes(byte resultCode, String resultMessage, String token, String playerParams) {
        if (resultCode != 0) {
            autoLogin = false;
            guestMode = false;
            currentWindow.replaceDialog(new AlertWindow(resultMessage, true));
        } else {
            loginToken = token;
            // Reads the full login form, so this response expects buildLoginPanel's fields to
            // exist.
            userName = userNameField.getText();
            userPassword = passwordField.getText();
            GameControl.instance.hideLoading();
            sessionKey = playerParams;
            // The same four-text request that setTime sends when re-logging in after button 19.
            game.sendPacketNow(MessageCodec.encodeStringQuad2(PatchManager.sessionId,
                            userName, userPassword, token),
                    true);
            saveSettings(rememberCheckBox.isChecked());
            AlertWindow alert = new AlertWindow(Strings.loadingPlayersMessage);
            alert.findKeySlot(-2);
            currentWindow.replaceDialog(alert);
        }
    }

    /**
     * Same flow as handleUserLoginRes, but the credentials and an extra token come from the
     * response instead of the form fields.
     */
    @Override
    public void handlePlayphoneUserLoginRes(byte resultCode, String resultMessage, String token, String playerParams,
                                            String username, String password, String extra) {
        if (resultCode != 0) {
            autoLogin = false;
            guestMode = false;
            currentWindow.replaceDialog(new AlertWindow(resultMessage, true));
        } else {
            loginToken = token;
            userName = username;
            userPassword = password;
            extraToken = extra;
            GameControl.instance.hideLoading();
            sessionKey = playerParams;
            game.sendPacketNow(MessageCodec.encodeStringQuad2(PatchManager.sessionId,
                            userName, userPassword, token),
                    true);
            saveSettings(rememberCheckBox.isChecked());
            AlertWindow alert = new AlertWindow(Strings.loadingPlayersMessage);
            alert.findKeySlot(-2);
            currentWindow.replaceDialog(alert);
        }
    }

    /**
     * A successful creation marks a new player and re-queries the list, whose handler then selects
     * and enters that player.
     */
    @Override
    public void handleCreatePlayerRes(byte resultCode, String resultMessage, boolean firstLogin) {
        if (resultCode == 0) {
            pendingNewPlayer = true;
            game.sendPacket(MessageCodec.encodeTwoTexts(userName, loginToken), true);
        } else if (guestMode) {
            // 游客模式下角色名重复时换一个随机名再试
            generatedText = Strings.guestNamePrefix + randomString(8, true);
            game.sendPacket(MessageCodec.encodeTextBytesBoolLong(generatedText,
                            randomByteB, randomByteA, randomByteC,
                            guestMode, PatchManager.requestId),
                    true);
        } else {
            currentWindow.replaceDialog(new AlertWindow(resultMessage, true));
            autoLogin = false;
            guestMode = false;
        }
    }

    /**
     * Needs selectedPlayer to be set, because its listener is attached before the result is
     * checked.
     */
    @Override
    public void handlePlayerEnterRes(byte resultCode, String resultMessage, Timing[] skills, int scrollX, int scrollY,
                                     short[] heightMap) {
        resetState();
        selectedPlayer.setListener(game);
        if (resultCode == 0) {
            Engine settings = Engine.getInstance();
            settings.scrollX = scrollX;
            settings.scrollY = scrollY;
            settings.heightMap = heightMap;
            // Screen multiplier sent to the server. For example, defaultLevel 0 gives (4 - 0) / 2
            // = 2, or (3 - 0) / 2 = 1 without full-screen support; level 1 gives 1 in both cases.
            int resolutionLevel = (4 - settings.defaultLevel) / 2;
            if (!TitledWindow.supportsFullScreen()) {
                resolutionLevel = (3 - settings.defaultLevel) / 2;
            }
            // Sends the attack speed and the screen size scaled by the multiplier, for example
            // 240×320 at level 2 becomes 480×640.
            game.sendPacket(MessageCodec.buildThreeIntsPacket(settings.attackSpeed,
                        game.getWidth() * resolutionLevel,
                        resolutionLevel * game.getHeight()), false);
            // Hands control to the play module with the chosen ship and its skill timings; this
            // screen stops receiving events.
            game.setHost(new PlayingModule(game, selectedPlayer, skills));
        } else {
            autoLogin = false;
            guestMode = false;
            currentWindow.replaceDialog(new AlertWindow(resultMessage, true));
        }
    }

    /**
     * Echoes the sequence and time back only while the game has a model.
     */
    @Override
    public void handleTimeSyncReq(int sequence, long localTime) {
        if (game.getModel() != null) {
            game.sendPacket(MessageCodec.buildIntLongPacket(sequence, localTime), false);
        }
    }

    /**
     * The server time is shifted by the local offset. For example, serverTime 1000, stamp 5000 and
     * a clock reading of 5800 store 200.
     */
    @Override
    public void handleTimeSettingReq(long serverTime, long currentTimeStamp) {
        NetworkClient.setTimeOffset(currentTimeStamp);
        NetworkClient.setServerTime(serverTime + currentTimeStamp - System.currentTimeMillis());
    }

    /**
     * An empty error means success. Guests go straight to login; others first get a dialog
     * offering to set a second password, where key -6 saves it (31) and key -7 skips it (32).
     */
    @Override
    public void handlePassportRegisterRes(long userId, String error,
                                          String _playerName, String _groupName,
                                          String _areaName, byte _playerIndex) {
        if (error.length() == 0) {
            if (guestMode) {
                showPlayerChoice();
            } else {
                // Records any existing-player hint from the response; showPlayerChoice later turns
                // it into the notice.
                AccountScreen.hasSelectedPlayer = (_playerName.length() > 0);
                AccountScreen.pendingPlayerName = _playerName;
                AccountScreen.pendingGroupName = _groupName;
                AccountScreen.pendingAreaName = _areaName;
                AccountScreen.selectedPlayerIndex = (int) _playerIndex;
                // The dialog covers 90% of the width and 75% of the height, centred; on 240×320
                // that is 216×240 at (12, 40).
                int dialogHeight = game.getHeight() * 3 / 4;
                int dialogWidth = game.getWidth() * 9 / 10;
                int dialogX = (game.getWidth() - dialogWidth) / 2;
                int dialogY = (game.getHeight() - dialogHeight) / 2;
                TitledWindow window = new TitledWindow(dialogX, dialogY, dialogWidth, dialogHeight);
                window.setLeftIcon(4);
                Panel container = new Panel(8, 8, window.getPreferredWidth(),
                        window.getHeight() - 16 - TitledWindow.buttonHeight);
                int spacing = game.getHeight() / 50;
                CursorList cursorList = new CursorList(container.getPreferredWidth(), 130, careerDescription, 14337974);
                cursorList.setHeight(cursorList.getTotalHeight() + 4);
                cursorList.setY(0);
                container.addChild(cursorList);
                int offset = 0 + cursorList.getHeight();
                TextItem areaLabel = new TextItem(Strings.secondPasswordLabel);
                areaChooser = new OptionPicker(5, offset, container.getPreferredWidth() - 10,
                        areaLabel.getHeight(), this);
                areaChooser.addOptions(new String[]{Strings.questionTypeFirst, Strings.questionTypeSecond, Strings.questionTypeThird});
                container.addChild(areaChooser);
                offset += areaChooser.getHeight();
                secondPasswordField = new BoxItem("", 30, game);
                secondPasswordField.applyFlags(new int[] {2});
                areaLabel.setY(offset);
                container.addChild(areaLabel);
                offset += areaLabel.getHeight();
                secondPasswordField.setWidth(container.getPreferredWidth());
                secondPasswordField.setY(offset);
                container.addChild(secondPasswordField);
                offset += secondPasswordField.getHeight() + spacing;
                if (needsSecondPassword) {
                    TextItem confirmLabel = new TextItem(Strings.confirmSecondPasswordLabel);
                    confirmSecondField = new BoxItem("", 30, game);
                    confirmSecondField.applyFlags(new int[] {2});
                    confirmLabel.setY(offset);
                    container.addChild(confirmLabel);
                    offset += confirmLabel.getHeight();
                    confirmSecondField.setWidth(container.getPreferredWidth());
                    confirmSecondField.setY(offset);
                    container.addChild(confirmSecondField);
                    offset += confirmSecondField.getHeight() + spacing;
                }
                window.setRightIcon(18);
                window.bindKey(-6, new AlertButton("", this, 31));
                window.bindKey(-7, new AlertButton("", this, 32));
                window.addChild(container);
                offset += 8;
                container.setContentHeight(offset, true);
                window.setActive(areaChooser);
                // Attached over the register form, so the form stays underneath until
                // showPlayerChoice replaces the window.
                currentWindow.attachDialog(window);
            }
        } else if (guestMode) {
            // A failed guest registration retries with a new random name, using the same string as
            // the password.
            randomPassword = randomName = randomString(8, false);
            sendLogin(randomName, randomPassword, "", "", "", "");
        } else {
            autoLogin = false;
            guestMode = false;
            currentWindow.replaceDialog(new AlertWindow(error, true));
        }
    }

    @Override
    public void handleHeartbeatCheckRes(long id, short code) {
    }

    /**
     * Fills the passport form from a lookup. Fields become read-only when a second password is
     * already set, and a message reports whether protection exists.
     */
    @Override
    public void handleUserGetPasswordProtectInfoRes(String error, int areaIndex, String card, String emailAddr) {
        if (error.length() > 0) {
            currentWindow.attachDialog(new AlertWindow(error, true));
            return;
        }
        // Negative indexes and indexes larger than the option count fall back to question 0.
        int clampedArea = (areaIndex >= 0 && areaIndex <= areaChooser.getOptionCount()) ? areaIndex : 0;
        areaChooser.setSelectedIndex(clampedArea);
        secondPasswordField.setText(card);
        if (needsSecondPassword) {
            confirmSecondField.setText(card);
        }
        emailField.setText(emailAddr);
        emailConfirmField.setText(emailAddr);
        // Fields stay editable only while no second password is set, that is, while card is empty.
        boolean enabled = card.length() < 1;
        secondPasswordField.setEnabled(enabled);
        if (needsSecondPassword) {
            confirmSecondField.setEnabled(enabled);
        }
        emailField.setEnabled(enabled);
        emailConfirmField.setEnabled(enabled);
        String message = Strings.protectionInfoPrefix;
        message = card.length() < 1 ? (message + Strings.protectionNotSetSuffix) : (message + Strings.protectionSetSuffix);
        currentWindow.attachDialog(new AlertWindow(message, true));
    }

    /**
     * Central event dispatcher. It tells sources apart by type or identity and then by a tag:
     * table column 10, list x2 9, or the AlertButton id.
     */
    @Override
    public void onFocus(Widget source) {
        // While a delayed request is armed or about to fire, all input is ignored so it cannot be
        // scheduled twice.
        if (serverRefreshTicks < 2 || characterRefreshTicks < 2 || selectRefreshTicks < 2) {
            return;
        }
        if (source instanceof TableView) {
            switch (serverList.getColumnIndex()) {
                case 10: { // 选择服务器
                    // Remembers the chosen server, shows the loading dialog and arms setTime,
                    // which connects and queries players two ticks later.
                    selectedServer = servers[serverList.getSelectedRow()];
                    AlertWindow window = new AlertWindow(Strings.queryingPlayersMessage);
                    StreamUtil.logMessage("正在下载角色列表...");
                    window.findKeySlot(-2);
                    currentWindow.replaceDialog(window);
                    serverRefreshTicks = 0;
                    break;
                }
                default:
                    break;
            }
        } else if (source instanceof OptionPicker) {
            OptionPicker picker = (OptionPicker) source;
            // Any change to faction, role or gender rebuilds the preview from the current picks.
            if (picker == factionChooser || picker == roleChooser || picker == genderChooser) {
                if (picker == factionChooser) {
                    infoBox.resetScroll();
                    // The description box shows the text for the newly selected faction, scrolled
                    // back to the top.
                    infoBox.setText(careerDescriptions[picker.getSelectedIndex()]);
                    // Faction 0 forces role 0 and faction 2 forces role 1, both locked, because
                    // careerTemplates has no buffer for the other role of those factions.
                    if (picker.getSelectedIndex() == 0) {
                        roleChooser.setSelectedIndex(0);
                        roleChooser.setEnabled2(false);
                    } else if (picker.getSelectedIndex() == 2) {
                        roleChooser.setSelectedIndex(1);
                        roleChooser.setEnabled2(false);
                    } else {
                        roleChooser.setEnabled2(true);
                    }
                }
                Ship preview = (Ship) playerPreview.getItem();
                preview.setTertiary((byte) factionChooser.getSelectedIndex());
                preview.setPrimary((byte) roleChooser.getSelectedIndex());
                // Picks the appearance buffer for the faction and role pair and the color index
                // for the faction.
                preview.setBuffer(careerTemplates[factionChooser.getSelectedIndex()][roleChooser.getSelectedIndex()]);
                preview.setCode(careerColorIndex[factionChooser.getSelectedIndex()]);
                updatePlayer(preview);
                // Shown once on the first gender change; the flag is cleared first so a second
                // change stays silent.
                if (hasPendingTeam && picker == genderChooser) {
                    hasPendingTeam = false;
                    AlertWindow warning = new AlertWindow(Strings.pendingTeamNoticeStart + pendingGroupName
                            + Strings.pendingTeamNoticeArea + pendingAreaName
                            + Strings.pendingTeamNoticeGender + Strings2.symbolSetA[selectedPlayerIndex]
                            + Strings.pendingTeamNoticeEnd, true);
                    warning.findKeySlot(-2);
                    currentWindow.replaceDialog(warning);
                }
            } else if (picker == areaChooser) {
            }
        } else if (source == playerList) {
            switch (playerList.getX2()) {
                case 9: { // 选择角色列表
                    Vector items = playerList.getItems();
                    // An empty list leaves selectedPlayer null, which leads to character creation
                    // instead of entering.
                    selectedPlayer = items.isEmpty() ? null : (Ship) items.firstElement();
                    selectedPlayerSlot = playerList.getSelectedIndex();
                    if (selectedPlayer == null) {
                        // 没有角色
                        if (guestMode) {
                            // 游客模式下自动创建随机角色
                            generatedText = Strings.guestNamePrefix + randomString(8, true);
                            // Guest picks come from the clock: faction = ms % 5, role forced to 0
                            // for faction 0 and to 1 for faction 2 (otherwise ms % 2), and gender
                            // = ms % 2 + 1.
                            randomByteA = (byte) ((long) System.currentTimeMillis() % 5);
                            if (randomByteA == 0) {
                                randomByteB = 0;
                            } else if (randomByteA == 2) {
                                randomByteB = 1;
                            } else {
                                randomByteB = (byte) ((long) System.currentTimeMillis() % 2);
                            }
                            randomByteC = (byte) ((long) System.currentTimeMillis() % 2 + 1);
                            game.sendPacket(MessageCodec.encodeTextBytesBoolLong(generatedText,
                                    randomByteB, randomByteA, randomByteC,
                                    guestMode, PatchManager.requestId), true);
                            AlertWindow alert = new AlertWindow(Strings.creatingPlayerMessage);
                            alert.findKeySlot(-2);
                            currentWindow.replaceDialog(alert);
                            break;
                        }
                        // Without a character, automatic login stops and the creation screen opens
                        // for manual input.
                        autoLogin = false;
                        currentWindow = buildCareerPanel();
                        break;
                    }
                    // Arms the enter-game request; setTime saves settings and sends the selected
                    // player's id two ticks later.
                    AlertWindow alert = new AlertWindow(Strings.enteringGameMessage);
                    alert.findKeySlot(-2);
                    currentWindow.replaceDialog(alert);
                    selectRefreshTicks = 0;
                    break;
                }
                default:
                    break;
            }
        } else if (source instanceof SelectionList) {
            // Handles a choice from the action menu built by button 13, matching the chosen label
            // text.
            String choice = ((SelectionList) source).getItem(((SelectionList) source).getSelected());
            if (choice.equals(Strings.enterLabel)) {
                // Takes the slot from the list before arming the enter request, so setTime saves
                // the right slot.
                selectedPlayerSlot = playerList.getSelectedIndex();
                AlertWindow alert = new AlertWindow(Strings.enteringGameMessage);
                alert.findKeySlot(-2);
                currentWindow.replaceDialog(alert);
                selectRefreshTicks = 0;
            } else if (choice.equals(Strings.deletePlayerLabel)) {
                // 删除角色确认对话框
                AlertWindow alert = new AlertWindow(Strings.deletePlayerQuestion, 2);
                alert.addButton(new AlertButton(Strings.noLabel, this, 17));
                alert.addButton(new AlertButton(Strings.yesLabel, this, 16));
                alert.setStyle(0);
                currentWindow.replaceDialog(alert);
            } else if (choice.equals(Strings.createPlayerLabel)) {
                currentWindow = buildCareerPanel();
            }
        } else if (source instanceof AlertButton) {
            AlertButton button = (AlertButton) source;
            switch (button.getId()) {
                case 1:
                    currentWindow = buildLoginPanel();
                    break;
                case 2: { // 登录
                    // Both values are trimmed before sending; only an empty username is refused
                    // here.
                    String username = userNameField.getText().trim();
                    String password = passwordField.getText().trim();
                    if (username.length() > 0) {
                        // Three-text login request; handleUserLoginRes continues from its answer.
                        game.sendPacketNow(MessageCodec.encodeStringTriple(PatchManager.sessionId,
                                username, password), true);
                        AlertWindow progressDialog = new AlertWindow(Strings.loggingInMessage);
                        progressDialog.findKeySlot(-2);
                        currentWindow.replaceDialog(progressDialog);
                        break;
                    }
                    currentWindow.attachDialog(new AlertWindow(Strings.emptyUserNameMessage, true));
                    break;
                }
                case 3:
                    currentWindow = buildCareerPanel();
                    break;
                case 4: { // 创建角色
                    // The trimmed name is written back to the field so the user sees what will be
                    // sent.
                    playerNameField.setText(playerNameField.getText().trim());
                    String playerName = playerNameField.getText().trim();
                    if (playerName.length() > 0) {
                        // Names wider than 14 units are refused, with each CJK character counting
                        // 2, so 7 ideographs pass but 8 do not.
                        if (displayWidth(playerName) > 14) {
                            currentWindow.attachDialog(new AlertWindow(Strings.playerNameTooLongMessage, true));
                            break;
                        }
                        AlertWindow alertWindow = new AlertWindow(Strings.creatingPlayerMessage);
                        alertWindow.findKeySlot(-2);
                        currentWindow.replaceDialog(alertWindow);
                        // The gender index is sent + 1 because the picker omits entry 0 of
                        // symbolSetA.
                        game.sendPacket(MessageCodec.encodeTextBytesBoolLong(playerName,
                                        (byte) roleChooser.getSelectedIndex(),
                                        (byte) factionChooser.getSelectedIndex(),
                                        (byte) (genderChooser.getSelectedIndex() + 1),
                                        guestMode, PatchManager.requestId),
                                false);
                        break;
                    }
                    currentWindow.attachDialog(new AlertWindow(Strings.emptyPlayerNameMessage, true));
                    break;
                }
                case 5:
                    currentWindow = buildPlayerListPanel();
                    break;
                case 6:
                    // Button 6 first closes an open dialog; only without one does it return to the
                    // login screen.
                    if (currentWindow.getDialog() != null) {
                        currentWindow.detachDialog();
                        break;
                    }
                    currentWindow = buildLoginPanel();
                    break;
                case 11:
                    game.setHost(new MainMenuScreen(game, false));
                    break;
                case 12:
                    currentWindow = buildServerPanel();
                    break;
                case 13: { // 角色列表的操作菜单
                    Vector items = playerList.getItems();
                    selectedPlayer = items.isEmpty() ? null : (Ship) items.firstElement();
                    // No character offers only Create. A filled last slot means the list is full,
                    // so Create is left out. Otherwise Enter, Create and Delete are all offered.
                    String[] options = selectedPlayer == null ? new String[]{Strings.createPlayerLabel}
                            : playerSlots[playerSlots.length - 1] != null
                            ? new String[]{Strings.enterLabel, Strings.deletePlayerLabel}
                            : new String[]{Strings.enterLabel, Strings.createPlayerLabel, Strings.deletePlayerLabel};
                    // The menu dispatches its choice back through the SelectionList branch; its
                    // close id 51 detaches it.
                    currentWindow.attachDialog(DialogFactory.createMenu(options, 51, this, true));
                    break;
                }
                case 14:
                    currentWindow = buildRegisterPanel();
                    break;
                case 15: { // 提交注册信息
                    // Trimmed values are written back before the checks, so lengths are measured
                    // on what will be sent.
                    newUserNameField.setText(newUserNameField.getText().trim());
                    newPasswordField.setText(newPasswordField.getText().trim());
                    confirmPasswordField.setText(confirmPasswordField.getText().trim());
                    String warningMsg = null;
                    // Checks run in order and the first failure wins: username 6..20, password
                    // 6..20, matching confirmation, then agreement. For example, "abc12" fails as
                    // too short.
                    if (newUserNameField.getText().length() < 6) {
                        warningMsg = Strings.userNameTooShortMessage;
                    } else if (newUserNameField.getText().length() > 20) {
                        warningMsg = Strings.userNameTooLongMessage;
                    } else if (newPasswordField.getText().length() < 6) {
                        warningMsg = Strings.passwordTooShortMessage;
                    } else if (newPasswordField.getText().length() > 20) {
                        warningMsg = Strings.passwordTooLongMessage;
                    } else if (!newPasswordField.getText().equals(confirmPasswordField.getText())) {
                        warningMsg = Strings.passwordMismatchMessage;
                    } else if (!agreeCheckBox.isChecked()) {
                        warningMsg = Strings.termsNotAcceptedMessage;
                    }
                    if (warningMsg != null) {
                        currentWindow.attachDialog(new AlertWindow(warningMsg, true));
                        break;
                    }
                    newUserName = newUserNameField.getText();
                    newPassword = newPasswordField.getText();
                    // Stores the new credentials first so that button 31 can resend them with a
                    // second password.
                    sendLogin(newUserName, newPassword, "", "", "", "");
                    break;
                }
                case 16: { // 删除角色
                    // Deletes the first item of the list, sending the static credentials and the
                    // player's name.
                    Vector items = playerList.getItems();
                    selectedPlayer = items.isEmpty() ? null : (Ship) items.firstElement();
                    game.sendPacket(MessageCodec.encodeTwoTextsBytesText(userName,
                            userPassword, new byte[0], selectedPlayer.getName3()),
                            true);
                    AlertWindow alert = new AlertWindow(Strings.deletingPlayerMessage);
                    alert.findKeySlot(-2);
                    currentWindow.replaceDialog(alert);
                    break;
                }
                case 17:
                    currentWindow.detachDialog();
                    break;
                case 18:
                    currentWindow = buildPlayerListPanel();
                    break;
                case 19: {
                    // Arms setTime to reconnect to the gateway and log in again, which reloads the
                    // player list.
                    characterRefreshTicks = 0;
                    AlertWindow alert = new AlertWindow(Strings.reconnectingMessage);
                    alert.findKeySlot(-2);
                    currentWindow.replaceDialog(alert);
                    break;
                }
                case 20: // 生成随机账号，密码与账号相同
                    // The same random 8-character string becomes both the account and the
                    // password.
                    randomPassword = randomName = randomString(8, false);
                    newUserNameField.setText(randomName);
                    newPasswordField.setText(randomPassword);
                    confirmPasswordField.setText(randomPassword);
                    currentWindow.attachDialog(new AlertWindow(Strings.generatedAccountMessage, true));
                    break;
                case 21:
                    // Shown as a dialog over the login window, so its -7 key (53) only detaches
                    // it.
                    currentWindow.replaceDialog(buildNamePanel());
                    break;
                case 22: // 提交修改密码
                    loginUserNameField.setText(loginUserNameField.getText().trim());
                    loginPasswordField.setText(loginPasswordField.getText().trim());
                    registerNameField.setText(registerNameField.getText().trim());
                    registerConfirmField.setText(registerConfirmField.getText().trim());
                    // All four fields must be 6..20 characters after trimming before the
                    // new-password match is checked.
                    if (loginUserNameField.getText().length() <= 20
                            && loginUserNameField.getText().length() >= 6
                            && loginPasswordField.getText().length() <= 20
                            && loginPasswordField.getText().length() >= 6
                            && registerNameField.getText().length() <= 20
                            && registerNameField.getText().length() >= 6
                            && registerConfirmField.getText().length() <= 20
                            && registerConfirmField.getText().length() >= 6) {
                        if (!registerNameField.getText().equals(registerConfirmField.getText())) {
                            currentWindow.attachDialog(new AlertWindow(Strings.newPasswordMismatchMessage, true));
                            break;
                        }
                        // Sends session, account, current password and new password;
                        // handleUserUpdatePasswordRes handles the answer.
                        game.sendPacketNow(MessageCodec.encodeStringQuad(PatchManager.sessionId,
                                        loginUserNameField.getText(), loginPasswordField.getText(),
                                        registerNameField.getText()),
                                true);
                        break;
                    }
                    currentWindow.attachDialog(new AlertWindow(Strings.passwordLengthMessage, true));
                    break;
                case 23:
                    currentWindow.replaceDialog(buildPlayerCreatePanel());
                    break;
                case 24:
                    // Button 24 only switches the game flag off.
                    game.setFlag(false);
                    break;
                case 25:
                    currentWindow.replaceDialog(buildChangePasswordPanel());
                    break;
                case 26: { // 提交密保设置
                    String inputAccount = newUserNameField.getText().trim();
                    String pCode = secondPasswordField.getText().trim();
                    String pEmail = emailField.getText().trim();
                    String pEmailConfirm = newPasswordConfirmField.getText().trim();
                    String inputCode = codeField.getText().trim();
                    String warningMsg;
                    // Account, second password and new password are required. The new password
                    // must equal the confirmation field and be 6..20 characters; email may be
                    // empty.
                    if (inputAccount.length() < 1 || pCode.length() < 1 || pEmailConfirm.length() < 1) {
                        warningMsg = Strings.missingProtectionFieldsMessage;
                    } else if (!pEmailConfirm.equals(inputCode)) {
                        warningMsg = Strings.protectionPasswordMismatchMessage;
                    } else if (pEmailConfirm.length() < 6 || pEmailConfirm.length() > 20) {
                        warningMsg = Strings.passwordLengthMessage;
                    } else {
                        warningMsg = null;
                    }
                    if (warningMsg == null) {
                        // Sends the question index, the second password, the email and the new
                        // password.
                        game.sendPacketNow(MessageCodec.encodeTwoTextsIntThreeTexts(PatchManager.sessionId,
                                        inputAccount, areaChooser.getSelectedIndex(),
                                        pCode, pEmail, pEmailConfirm),
                                false);
                        break;
                    }
                    currentWindow.attachDialog(new AlertWindow(warningMsg, true));
                    break;
                }
                case 27:
                    // Pages the career description box forward.
                    infoBox.scrollPage(true);
                    break;
                case 28:
                    currentWindow.replaceDialog(buildAgreementPanel());
                    break;
                case 29: { // 查询密保信息
                    String inputName = newUserNameField.getText().trim();
                    String inputPassword2 = newPasswordField.getText().trim();
                    // The lookup is sent only with a non-empty account; an empty one does nothing,
                    // without a message.
                    if (inputName.length() > 0) {
                        game.sendPacketNow(MessageCodec.encodeThreeStrings(PatchManager.sessionId,
                                        inputName, inputPassword2),
                                false);
                    }
                    break;
                }
                case 30: { // 提交通行证注册
                    String account = newUserNameField.getText().trim();
                    String AccountPassword = newPasswordField.getText().trim();
                    String inputPassword1 = secondPasswordField.getText().trim();
                    String inputPassword = needsSecondPassword ? confirmSecondField.getText().trim() : "";
                    String email = emailField.getText().trim();
                    String inputEmail = emailConfirmField.getText().trim();
                    // Account, password, second password and email are required. Then come, in
                    // order, the optional second-password match, the email match and the field's
                    // own validity check.
                    if (account.length() >= 1 && AccountPassword.length() >= 1 && inputPassword1.length() >= 1
                            && email.length() >= 1) {
                        if (needsSecondPassword && !inputPassword1.equals(inputPassword)) {
                            currentWindow.attachDialog(new AlertWindow(Strings.secondPasswordDiffersMessage, true));
                            break;
                        }
                        if (!email.equals(inputEmail)) {
                            currentWindow.attachDialog(new AlertWindow(Strings.emailMismatchMessage, true));
                            break;
                        }
                        if (!secondPasswordField.isValid()) {
                            currentWindow.attachDialog(new AlertWindow(Strings.invalidSecondPasswordMessage, true));
                            break;
                        }
                        // Sends session, account, password, question index, second password and
                        // email.
                        game.sendPacketNow(MessageCodec.encodeThreeTextsIntTwoTexts(PatchManager.sessionId,
                                        account, AccountPassword,
                                        areaChooser.getSelectedIndex(),
                                        inputPassword1, email),
                                false);
                        break;
                    }
                    currentWindow.attachDialog(new AlertWindow(Strings.missingRegisterFieldsMessage, true));
                    break;
                }
                case 31: { // 注册后设置二级密码
                    // The confirmation is checked only when the form requires a second entry.
                    String sp = secondPasswordField.getText().trim();
                    String spc = needsSecondPassword ? confirmSecondField.getText().trim() : "";
                    if (sp.length() == 0) {
                        currentWindow.attachDialog(new AlertWindow(Strings.emptySecondPasswordMessage, true));
                    } else if (needsSecondPassword && spc.length() == 0) {
                        currentWindow.attachDialog(new AlertWindow(Strings.emptySecondPasswordConfirmMessage, true));
                    } else if (needsSecondPassword && !sp.equals(spc)) {
                        currentWindow.attachDialog(new AlertWindow(Strings.secondPasswordMismatchMessage, true));
                    } else {
                        // Marks this as the post-register path, so the protect-info response
                        // continues to showPlayerChoice whatever the outcome.
                        reloadAfterError = true;
                        game.sendPacketNow(MessageCodec.encodeThreeTextsIntTwoTexts(PatchManager.sessionId,
                                        newUserName, newPassword,
                                        areaChooser.getSelectedIndex(),
                                        sp, ""),
                                false);
                    }
                    break;
                }
                case 32:
                    showPlayerChoice();
                    break;
                case 34: {
                    // Logs in with the platform core's current player; without one, it only
                    // records the logged-out state.
                    Parameters params = ServiceLocator.getCore().getCurrentPlayer();
                    if (params != null) {
                        Console.close();
                        Diagnostics.markLoggedIn();
                        System.out.println("player id: " + Long.toString(params.playerId));
                        System.out.println("player name: " + params.playerName);
                        System.out.println("player avatar URL: " + params.getAvatarUrl());
                        game.sendPacketNow(MessageCodec.encodeFourStrings2(Long.toString(params.playerId),
                                params.playerName, GameControl.configData,
                                PatchManager.sessionId), true);
                        break;
                    }
                    Diagnostics.markLoggedOut();
                    System.out.println("player is not logged in");
                    break;
                }
                // Both ids just close the current dialog, for menus (51) and secondary forms (53).
                case 51:
                case 53:
                    currentWindow.detachDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When a server row is picked while an existing-player hint is pending, shows the other-server
     * notice at most once by clearing hasSelectedPlayer first.
     */
    @Override
    public void collect(ComponentBase source, Vector targetList) {
        if (source instanceof TableView) {
            switch (serverList.getColumnIndex()) {
                case 10: {
                    SpriteInfo server = servers[serverList.getSelectedRow()];
                    if (hasSelectedPlayer && !server.equals(pendingPlayerName)) {
                        hasSelectedPlayer = false;
                        AlertWindow alert = new AlertWindow(Strings.otherServerNoticeStart + pendingGroupName
                                + Strings.otherServerNoticeMiddle + pendingPlayerName + Strings.otherServerNoticeEnd, true);
                        alert.findKeySlot(-2);
                        currentWindow.replaceDialog(alert);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The host passes the window to display; it becomes the one that receives input and drawing.
     */
    @Override
    public void addItem(Window source) {
        currentWindow = source;
    }

    /**
     * 网络异常弹窗
     */
    @Override
    public void onAction(NetworkClient source, Blob packet) {
        // Without a window the error only resets the automatic flags.
        if (currentWindow != null) {
            int buttonId = 51;
            switch (packet.value) {
                // These two packet values close the connection and offer id 11 (main menu); any
                // other value offers 51, which only dismisses the alert.
                case 0x0013:
                case 0xf003:
                    buttonId = 11;
                    break;
                default:
                    break;
            }
            // The value is shown in hex, so 0x13 appears as "13".
            AlertWindow alert = new AlertWindow(Strings.networkErrorPrefix + Integer.toHexString(packet.value) + ")", 1);
            alert.addButton(new AlertButton(Strings.errorButtonLabel, this, buttonId));
            if (buttonId == 11) {
                game.refresh();
                game.finish();
            }
            currentWindow.replaceDialog(alert);
        }
        autoLogin = false;
        guestMode = false;
    }

    /**
     * Draws only the current window; nothing is drawn before the first window exists.
     */
    @Override
    public void addGraphic(Graphics g) {
        if (currentWindow != null) {
            currentWindow.applyMargins(g);
        }
    }

    /**
     * 从服务器获取服务器列表详细信息
     */
    @Override
    public void handleGetServerRes(String[] titles, int[] onlineCounts, byte[] locks, String[] descriptions,
                                   byte[] fullFlags, byte[] joinedFlags) {
        servers = new SpriteInfo[titles.length];
        for (int i = 0; i < servers.length; i++) {
            servers[i] = new SpriteInfo();
            servers[i].title = titles[i];
            servers[i].originX = locks[i];
            servers[i].originY = onlineCounts[i];
            servers[i].description = descriptions[i];
            servers[i].priority = joinedFlags[i];
            servers[i].category = fullFlags[i];
        }
        // With at least one server the table is shown; an empty list shows a no-servers alert
        // instead.
        if (servers != null && servers.length > 0) {
            currentWindow = buildServerPanel();
            // Automatic login confirms the preselected row at once, unless every server has status
            // index 4.
            if (autoLogin && !allServersUnlocked()) {
                onFocus(serverList);
            }
        } else {
            currentWindow.replaceDialog(new AlertWindow(Strings.noServersMessage, true));
        }
    }

    /**
     * Connection-closed handler. An alert with a main-menu button is shown only when lastTime is
     * false, but the connection is always finished and automatic modes reset.
     */
    @Override
    public void onItems(Blob[] lines, boolean lastTime) {
        if (!lastTime) {
            AlertWindow alert = new AlertWindow(Strings.connectionClosedMessage, 1);
            alert.addButton(new AlertButton(Strings.errorButtonLabel, this, 11));
            if (currentWindow != null) {
                currentWindow.replaceDialog(alert);
            } else {
                currentWindow = alert;
            }
        }
        game.refresh();
        game.finish();
        autoLogin = false;
        guestMode = false;
    }

    /**
     * 回传角色列表
     */
    @Override
    public void handleQueryPlayerRes(Ship[] characters) {
        // Receives the account's characters, refreshes each animation and fills the slots.
        StreamUtil.logMessage("handle_QUERY_PLAYER_RES = " + characters.length);
        StreamUtil.logMessage("selectPlayerIndex = " + selectedPlayerSlot);
        // Any existing character cancels the pending-team and existing-player hints from
        // registration.
        if (characters.length > 0) {
            hasPendingTeam = false;
            hasSelectedPlayer = false;
        }
        // The slot array grows to fit more than five characters and never shrinks.
        if (playerSlots.length < characters.length) {
            playerSlots = new Ship[characters.length];
        }
        for (int i = 0; i < characters.length; i++) {
            updatePlayer(characters[i]);
            playerSlots[i] = characters[i];
        }
        // Slots beyond the returned count are nulled, so a deleted character disappears from the
        // list.
        for (int i = characters.length; i < playerSlots.length; i++) {
            playerSlots[i] = null;
        }
        // After a creation the newest character, the last one returned, becomes the saved slot;
        // for example, 3 characters select slot 2.
        if (pendingNewPlayer && characters.length > 0) {
            selectedPlayerSlot = characters.length - 1;
            saveSettings(rememberCheckBox.isChecked());
        }
        currentWindow = buildPlayerListPanel();
        // A saved slot past the array end falls back to 0.
        if (selectedPlayerSlot < playerSlots.length) {
            playerList.selectIndex(selectedPlayerSlot);
        } else {
            selectedPlayerSlot = 0;
        }
        // Automatic login, a just-created character or an empty list confirm the list at once,
        // which enters the game or opens creation.
        if (autoLogin || pendingNewPlayer || characters.length < 1) {
            onFocus(playerList);
        }
    }

    /**
     * 触屏/鼠标点击事件处理器
     */
    @Override
    public boolean handlePress(int pressX, int pressY) {
        // Forwards to the current window and always reports the press as consumed.
        if (currentWindow != null) {
            currentWindow.handlePress(pressX, pressY);
        }
        return true;
    }

    @Override
    public boolean handleDrag(int startX, int startY, int endX, int endY) {
        if (currentWindow != null) {
            currentWindow.handleDrag(startX, startY, endX, endY);
        }
        return true;
    }

    /**
     * Keys reach the window only while uiVisible is false; the key is consumed either way.
     */
    @Override
    public boolean handleKey(int keyCode, int modifiers, boolean uiVisible) {
        if (currentWindow != null && !uiVisible) {
            currentWindow.handleKey(keyCode, modifiers, uiVisible);
        }
        return true;
    }

    /**
     * Answers the player list's data request: the Integer 1 returns playerSlots, anything else
     * null.
     */
    @Override
    public Object[] expand(Object metadata) {
        return ((Integer) metadata).intValue() == 1 ? playerSlots : null;
    }

    /**
     * Forwards the value as a key state with flag 1; setMargin does the same with flag 0.
     */
    @Override
    public void setSpeed(int speed) {
        if (currentWindow != null) {
            currentWindow.handleKeyState(speed, 1, true);
        }
    }

    /**
     * Sends each armed request when its counter reads 1, then advances all counters up to 100.
     */
    @Override
    public void setTime(long elapsedMs) {
        // Enter game: saves settings first so the chosen slot is stored, then sends the player id
        // with the login token.
        if (selectRefreshTicks == 1) {
            // 进入游戏
            saveSettings(rememberCheckBox.isChecked());
            game.sendPacket(MessageCodec.encodeLongText(selectedPlayer.getId(), loginToken), true);
        }
        // Reconnect: reopens the gateway and repeats the four-text login with the stored
        // credentials.
        if (characterRefreshTicks == 1) {
            // 重新连接网关并登录
            game.sendCommand(PatchManager.gatewayUrl, PatchManager.clientId, PatchManager.serverId);
            game.sendPacketNow(MessageCodec.encodeStringQuad2(PatchManager.sessionId,
                    userName, userPassword, loginToken), true);
        }
        // Server login: connects using the chosen entry's description, category and priority, then
        // sends the three-text login and the two-text player query.
        if (serverRefreshTicks == 1) {
            // 连接所选服务器并查询角色
            game.sendLoginCommand(selectedServer.description, selectedServer.category, selectedServer.priority);
            game.sendPacket(MessageCodec.encodeThreeTexts(userName, userPassword, loginToken), false);
            game.sendPacket(MessageCodec.encodeTwoTexts(userName, loginToken), true);
        }
        if (serverRefreshTicks < 100) {
            serverRefreshTicks += 1;
        }
        if (characterRefreshTicks < 100) {
            characterRefreshTicks += 1;
        }
        if (selectRefreshTicks < 100) {
            selectRefreshTicks += 1;
        }
    }

    /**
     * Drops the current window; input and drawing are ignored until a new one is set.
     */
    @Override
    public void clearItems() {
        currentWindow = null;
    }

    @Override
    public void setMargin(int keyCode) {
        if (currentWindow != null) {
            currentWindow.handleKeyState(keyCode, 0, true);
        }
    }

    /**
     * Answers a liveness probe with its sequence number only while the game has a model.
     */
    @Override
    public void handleActiveTestReq(int sequenceNumber) {
        if (game.getModel() != null) {
            game.sendPacket(MessageCodec.createRawIntPacket(sequenceNumber), false);
        }
    }

    /**
     * Fatal error path: shows the error code with a main-menu button, finishes the connection and
     * stops automatic modes.
     */
    @Override
    public void onMessage(int errorCode, String errorMessage) {
        String errorDisplay = Strings.errorCodePrefix + errorCode + "]";
        AlertWindow alert = new AlertWindow(errorDisplay, 1);
        alert.addButton(new AlertButton(Strings.errorButtonLabel, this, 11));
        if (currentWindow != null) {
            currentWindow.replaceDialog(alert);
        } else {
            currentWindow = alert;
        }
        game.refresh();
        game.finish();
        autoLogin = false;
        guestMode = false;
    }

    /**
     * On success, the recovered password becomes the static login password, the login field if
     * present, and part of the message text.
     */
    @Override
    public void handleUserGetbackPasswordRes(String error, String recoveredPassword) {
        if (error.length() > 0) {
            currentWindow.attachDialog(new AlertWindow(error, true));
        } else {
            AccountScreen.userPassword = recoveredPassword;
            if (passwordField != null) {
                passwordField.setText(userPassword);
            }
            currentWindow.attachDialog(new AlertWindow(Strings.recoveredPasswordPrefix + recoveredPassword, true));
        }
    }

    @Override
    public void handleTaiwanGetQkuUseridRes(String result, String userId) {
    }

    /**
     * Registers this screen with the game, loads the career texts and opens the flow chosen by
     * startMode. Modes other than 1 first connect to the gateway when no client exists.
     */
    @Override
    public void onShow() {
        game.reset();
        game.addPanel(this);
        game.setCallback(this);
        loadCareerInfo();
        if (startMode == 1) {
            // Mode 1 assumes an existing login and queries players at once with the stored
            // username and token.
            game.sendPacket(MessageCodec.encodeTwoTexts(userName, loginToken), true);
        } else {
            if (startMode == 2) {
                if (game.getGameClient() == null) {
                    game.sendCommand(PatchManager.gatewayUrl, PatchManager.clientId, PatchManager.serverId);
                }
                currentWindow = buildRegisterPanel();
            } else {
                if (game.getGameClient() == null) {
                    game.sendCommand(PatchManager.gatewayUrl, PatchManager.clientId, PatchManager.serverId);
                }
                currentWindow = buildLoginPanel();
            }
            // Automatic login with no stored credentials registers a guest account with a random
            // name used as the password. Otherwise it triggers the login button as if pressed.
            if (autoLogin) {
                if (userName == null || userPassword == null || userName.length() < 1
                        || userPassword.length() < 1) {
                    // 没有保存的账号时以游客身份注册
                    guestMode = true;
                    randomPassword = randomName = randomString(8, false);
                    rememberCheckBox.setChecked(true);
                    sendLogin(randomName, randomPassword, "", "", "", "");
                } else {
                    onFocus(new AlertButton("", this, 2));
                }
            }
        }
    }

    /**
     * Forwards to the current window's onShow2.
     */
    @Override
    public void onHide() {
        if (currentWindow != null) {
            currentWindow.onShow2();
        }
    }

    /**
     * An empty message is replaced by the default text; the alert is skipped when the current
     * window already carries that message.
     */
    @Override
    public void handleGetBindPhoneRes(String message) {
        if (message.length() == 0) {
            message = Strings.bindPhoneDefaultMessage;
        }
        if (currentWindow != null && !PlayingModule.isWindowNamed(currentWindow, message)) {
            currentWindow.attachDialog(new AlertWindow(message, true));
        }
    }

    /**
     * True only when every server has status index 4, the last entry of classNames and
     * classColors; an empty list also gives true.
     */
    public boolean allServersUnlocked() {
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].originX != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called after registration: stores the new credentials, rebuilds the login screen and logs in
     * with them, either after a notice about an existing player or immediately.
     */
    public void showPlayerChoice() {
        selectedServerIndex = -1;
        // A team notice is armed only when an existing-player hint has an index that is valid in
        // symbolSetA and at least 1.
        hasPendingTeam = hasSelectedPlayer && selectedPlayerIndex >= 1
                && selectedPlayerIndex < Strings2.symbolSetA.length;
        StringBuffer buffer = new StringBuffer(300);
        buffer.append(Strings.registerNoticeHeader);
        if (hasSelectedPlayer) {
            buffer.append(Strings.registerNoticeArea);
            buffer.append(pendingAreaName);
            buffer.append("]");
            if (hasPendingTeam) {
                buffer.append(Strings.registerNoticeGender + Strings2.symbolSetA[selectedPlayerIndex]);
                buffer.append("]");
            }
            buffer.append(Strings.registerNoticeServer);
            buffer.append(pendingPlayerName);
            buffer.append("]");
        }
        // Guests take the random credentials; others take what the register form holds.
        // buildLoginPanel below prefills its fields from these statics.
        if (guestMode) {
            AccountScreen.userName = randomName;
            AccountScreen.userPassword = randomPassword;
            userNameField.setText(userName);
            passwordField.setText(userPassword);
        } else {
            AccountScreen.userName = newUserNameField.getText();
            AccountScreen.userPassword = newPasswordField.getText();
        }
        // Replaces the whole window, so any register form or dialog is dropped.
        currentWindow = buildLoginPanel();
        rememberCheckBox.setChecked(true);
        // With a notice, its Continue button (id 2) starts the login; without one, login starts
        // immediately.
        if (hasSelectedPlayer) {
            AlertWindow window = new AlertWindow(buffer.toString(), 1);
            window.addButton(new AlertButton(Strings.continueLabel, this, 2));
            currentWindow.attachDialog(window);
        } else {
            onFocus(new AlertButton(Strings.continueLabel, this, 2));
        }
    }

    /**
     * Result of saving protection data. Success locks the second-password fields; on the
     * post-register path the flow continues to login even after an error, and the flag is then
     * reset.
     */
    @Override
    public void handleUserSetPasswordProtectInfoRes(String error) {
        if (error.length() > 0) {
            currentWindow.attachDialog(new AlertWindow(error, true));
        } else {
            secondPasswordField.setEnabled(false);
            if (needsSecondPassword) {
                confirmSecondField.setEnabled(false);
            }
            // Only the passport form (id 30) has the email fields; the registration offer (id 31)
            // has none.
            if (!reloadAfterError) {
                emailField.setEnabled(false);
                emailConfirmField.setEnabled(false);
            }
            currentWindow.attachDialog(new AlertWindow(Strings.protectionSavedMessage, true));
        }
        if (reloadAfterError) {
            showPlayerChoice();
        }
        reloadAfterError = false;
    }

    /**
     * On success the change form's account and new password become the login credentials, and a
     * fresh login screen shows them with a confirmation; otherwise the error is attached.
     */
    @Override
    public void handleUserUpdatePasswordRes(byte resultCode, String errorMessage) {
        if (resultCode == 0) {
            AccountScreen.userName = loginUserNameField.getText();
            AccountScreen.userPassword = registerNameField.getText();
            currentWindow = buildLoginPanel();
            currentWindow.attachDialog(new AlertWindow(Strings.passwordChangedMessage));
        } else {
            currentWindow.attachDialog(new AlertWindow(errorMessage, true));
        }
    }
}
