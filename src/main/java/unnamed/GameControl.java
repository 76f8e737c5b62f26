/*
 * Runs a mobile game's screen: it turns touch and key input into calls on the current ItemHost,
 * paints that host or a notice screen, and sends game actions over one of two NetworkClient
 * connections. run() is the main loop; it reads the platform and the config text, then every 100
 * ms dispatches queued packets and either repaints or sends a heartbeat. Network threads call
 * onMessage, which hands a few packet codes straight to the ProtocolHandler and pushes all others
 * onto messageStack for run() to drain. Setting state to 2 ends the loop, which stops both
 * connections and then closes the MIDlet or opens pendingUrl first.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Listener callbacks from ships and connections are turned into encoded Blob packets here, so ship
 * and connection code needs no direct access to the connections.
 */
public class GameControl extends GameScreenHost implements Runnable, ConnectionListener, ShipListener, GameView, FetchListener {

    @Override
    public ScreenManager getHandle() {
        // A ScreenManager is obtained for the owning MIDlet on each call; nothing here caches it.
        return ScreenManager.forMidlet(midlet);
    }

    // The left soft key (-6) is reported as game action 8.
    @Override
    public int getOffset(int keyCode) {
        int offset;
        try {
            // Any other key falls through to the superclass mapping.
            offset = keyCode == -6 ? 8 : super.getOffset(keyCode);
        } catch (IllegalArgumentException e) {
            // Key codes the superclass rejects are reported as offset 0, so callers never see the
            // exception.
            e.printStackTrace();
            offset = 0;
        }
        return offset;
    }

    public boolean active = true;
    /**
     * Capacity is read from Defaults.defaultCapacity at construction, before run() sets that value
     * from the platform name.
     */
    Hashtable cache;
    /**
     * onPause releases this runner and sets the field back to null.
     */
    TaskRunner runner;
    String message;
    /**
     * Shared between network threads, which push in onMessage, and the run loop, which pops; every
     * push, pop and clear locks on this object.
     */
    private ObjectStack messageStack;
    int displayWidth;
    int displayHeight;
    private ActionListener callback;
    /**
     * Timestamp of the previous frame, used by run() to keep each frame at about 100 ms.
     */
    private long lastFrameTime;
    public static GameControl instance;
    public static final String appTitle;
    public static String platform;
    public static String configData;
    /**
     * Sent as the second field of the version check (0xF19); empty unless set.
     */
    public static String serverUrl;
    public static int defaultHeight;
    /**
     * Time of the last heartbeat sent by tick; shared by all instances because it is static.
     */
    public static long lastHeartbeat;
    public static boolean isE63;
    public static boolean isTaiwan;
    /**
     * Set by onKeyDown or a soft-button tap and cleared by onKeyUp, so a key release is acted on
     * only once after each press.
     */
    public static boolean interruptPending;
    MIDlet midlet;
    public String pendingUrl;
    /**
     * The main menu then leaves out New game and Continue and offers About.
     */
    public boolean restrictedMode;
    /**
     * The login screen then shows one platform-login button instead of the account form.
     */
    public boolean useCompactLayout;
    /**
     * The loading screen then gives its message the detail's line count instead of laying it out.
     */
    public boolean skipMessageLayout;
    String screenName;

    /**
     * Registers this object as the global display, message log and stream error handler before
     * anything else runs.
     */
    public GameControl(final MIDlet midlet) {
        this.active = true;
        this.cache = new Hashtable(Defaults.defaultCapacity);
        this.runner = null;
        this.message = "";
        this.messageStack = new ObjectStack();
        this.displayWidth = 320;
        this.displayHeight = 480;
        this.pendingUrl = null;
        this.channels = new String[]{"U9YFC", "http://9Game.CN/Url.Aspx?Id=193", "9game.cn", "OUCWB", "http://g.uc.cn", "g.uc.cn", "O17SY",
                "http://zq.17sy.com/qianlong/?p=sqsd001", "wap.17sy.com"};
        this.lock = new Object();
        this.state = 0;
        this.initialized = false;
        this.whitelistStage = 0;
        // Full-screen mode is switched on before the width and height are read, so the layout
        // below uses the full-screen size.
        super.setFullscreen(true);
        this.midlet = midlet;
        GameControl.instance = this;
        Engine.getInstance().messageLog = this;
        Window.setDisplay(this);
        StreamUtil.errorHandler = this;
        AvatarLibrary.instance = new AvatarLibrary(1000, ImageManager.instance);
        this.displayWidth = super.getWidth();
        this.displayHeight = super.getHeight();
        this.relayout();
    }

    /**
     * Scans channels three entries at a time and returns the URL of the first triple whose prefix
     * starts configData; with no match the built-in default is returned.
     */
    private String getGatewayUrl() {
        String gatewayUrl = "http://ql.studio.example";
        for (int i = 0; i < this.channels.length; i += 3) {
            if (GameControl.configData.startsWith(this.channels[i])) {
                gatewayUrl = this.channels[i + 1];
                break;
            }
        }
        return gatewayUrl;
    }

    /**
     * Builds the two lines of the notice screen: a matching triple gives its site name in the
     * second line, otherwise both lines are the official text.
     */
    private String[] getNoticeLines() {
        String[] lines = new String[2];
        int idx = 0;
        while (idx < this.channels.length) {
            if (GameControl.configData.startsWith(this.channels[idx])) {
                lines[0] = Strings.moreExciting;
                lines[1] = String.valueOf(Strings.allInPrefix) + this.channels[idx + 2];
                return lines;
            }
            idx += 3;
        }
        lines[0] = Strings.moreExcitingOfficialNews;
        lines[1] = Strings.allInSite;
        return lines;
    }
    private ItemHost host;
    /**
     * Connection used by showItem, sendPacketNow and the heartbeat when it exists; opened by
     * sendCommand and closed by refresh.
     */
    private NetworkClient gameClient;
    /**
     * Connection used by setSelection and the protocol callbacks; opened by sendLoginCommand and
     * closed by finish.
     */
    private NetworkClient loginClient;
    private ProtocolHandler panel;
    Object lock;
    /**
     * Screen state: 0 and 3 let run() repaint, 3 also paints the notice screen, and 2 ends the
     * main loop.
     */
    private byte state;
    boolean initialized;
    int startX;
    /**
     * The press point, kept so onPointerUp can measure how far the pointer moved.
     */
    int startY;
    int lastX;
    /**
     * The last pointer point, kept so onPointerMove can pass per-move deltas.
     */
    int lastY;
    boolean legacyDevice;
    /**
     * A highlight rectangle set by setBounds and drawn by onPaint.
     */
    boolean flashing;
    int flashX;
    int flashY;
    int flashW;
    int flashH;
    long flashStart;
    // Triples of channel prefix, gateway URL and site shown on the notice screen
    String[] channels;
    // 0: first whitelist request, 2: retry already started
    private int whitelistStage;

    @Override
    public synchronized void onPointerDown(int x, int y) {
        // The layout is computed only on the first press; size changes go through onResize.
        if (!this.initialized) {
            // The flag is set before computeLayout so later presses skip it.
            this.initialized = true;
            this.computeLayout();
        }
        try {
            this.startX = x;
            this.lastX = x;
            this.startY = y;
            this.lastY = y;
            if (this.host != null) {
                this.host.handlePress(x, y);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {
        // Records a highlight that onPaint draws as a red and orange outline for up to 500 ms.
        this.flashing = true;
        this.flashX = x;
        this.flashY = y;
        this.flashW = width;
        this.flashH = height;
        this.flashStart = System.currentTimeMillis();
    }

    /**
     * Called from the constructor and from onResize; after the layout changes the current host is
     * told through onHide.
     */
    void relayout() {
        this.computeLayout();
        if (this.host != null) {
            this.host.onHide();
        }
    }

    @Override
    public void onError(final int errorCode, final String errorInfo) {
        if (this.callback != null) {
            this.callback.onMessage(errorCode, errorInfo);
        }
    }

    /**
     * Handles the HTTP result of the whitelist fetch. A first success with whitelistStage 0 only
     * logs, starts a second fetch and sets the stage to 2. A success at stage 2 stores URL and
     * body as the whitelist, sends it with the session and account over whichever connection is
     * open, and writes the body to record 4. A failure at stage 0 also starts one retry; at stage
     * 2 nothing more is fetched.
     */
    @Override
    public void onResult(int errorCode, byte[] errorInfo, String byteinfo, String url) {
        if (errorCode == 0) {
            // Success means no error text and a non-null body; the whitelist text is the URL, a
            // newline, then the body.
            if (byteinfo == null && errorInfo != null) {
                StringBuffer sb = new StringBuffer(url);
                sb.append("\n");
                sb.append(new String(errorInfo));
                StreamUtil.logMessage(new StringBuilder().append("【成功获取白名单").append(sb).toString());
                if (whitelistStage >= 2) {
                    PatchManager.whitelist = sb.toString();
                    // The game connection is preferred; the login connection is used only when
                    // there is no game connection.
                    NetworkClient g = getGameClient();
                    if (g == null) {
                        g = getModel();
                    }
                    if (g != null) {
                        Blob pk = MessageCodec.encodeFourTexts(PatchManager.sessionId, AccountScreen.userName, AccountScreen.userPassword, PatchManager.whitelist);
                        g.send(pk, false);
                    }
                    try {
                        RmsStore.instance.writeRecord(4, errorInfo);
                    } catch (RecordStoreException e) {
                        e.printStackTrace();
                    }
                    // Returning here skips the stage update below, so no further fetch is started.
                    return;//停止获取白名单
                }
            } else {
                StreamUtil.logMessage(new StringBuilder().append("【失败】获取白名单").append((byteinfo != null) ? byteinfo : "").toString());
            }
            if (whitelistStage < 2) {
                HttpFetcher iFetch = new HttpFetcher(0, PatchManager.accountName, this, 15000);
                new Thread(iFetch).start();
            }
            whitelistStage = 2;
        }
    }

    @Override
    public void onPause() {
        if (this.runner != null) {
            this.runner.release();
            this.runner = null;
        }
    }

    @Override
    public void onArray(final int ship, final long[] worldRef) {
        this.setSelection(MessageCodec.buildIntLongArrayPacket(ship, worldRef), false);
    }

    @Override
    public Blob pollMessage() {
        return null;
    }

    /**
     * Called with 100 from onPaint and from run() when no repaint is due, so the host is advanced
     * by one frame either way.
     */
    public void tick(final long interval) {
        if (this.host != null) {
            this.host.setTime(interval);
        }
        final long now = System.currentTimeMillis();
        // A heartbeat goes out at most once every 5 s, carrying the server time and the hero's
        // state, or 0 when there is no hero.
        if (now - GameControl.lastHeartbeat > 5000L) {
            short status = 0;
            final Ship lp = Engine.getInstance().getHero();
            if (lp != null) {
                status = lp.getState();
            }
            GameControl.lastHeartbeat = now;
            if (GameControl.instance.getGameClient() != null) {
                final Blob p = MessageCodec.encodeLongShort(StreamUtil.getServerTime(), status);
                GameControl.instance.showItem(p, true);
            } else if (GameControl.instance.getModel() != null) {
                final Blob p = MessageCodec.encodeLongShort(StreamUtil.getServerTime(), status);
                GameControl.instance.setSelection(p, true);
            }
        }
    }

    @Override
    public void onMessage(final Object msg) {
    }

    /**
     * Both existing connections are closed and any queued packets are dropped before the new game
     * connection starts, so old packets are never dispatched against it.
     */
    @Override
    public void sendCommand(final String world, final byte mode, final byte playerId) {
        this.refresh();
        this.finish();
        synchronized (this.messageStack) {
            this.messageStack.clear();
        }
        this.gameClient = new NetworkClient(mode, world, playerId, (ConnectionListener) this);
        this.gameClient.start();
    }

    /**
     * An alert is shown only while a host exists; duration goes to the alert's findKeySlot.
     */
    public void showAlert(final String display, final int duration) {
        if (this.host != null) {
            final AlertWindow alert = new AlertWindow(display);
            alert.findKeySlot(duration);
            this.host.addItem(alert);
        }
    }

    /**
     * Runs on a connection thread: these five codes are dispatched at once, while all others wait
     * on messageStack until run() pops them on the main thread.
     */
    @Override
    public void onMessage(final NetworkClient socket, final Blob msg) {
        switch (msg.value) {
            case -2147479773:
            case 16:
            case 3876:
            case 16776961:
            case 16776962:
                try {
                    if (this.panel != null) {
                        MessageCodec.readAndDispatch(msg, this.panel);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    // msg is concatenated directly, so the log text after 0x is the Blob's own
                    // string form.
                    StreamUtil.logException(t, "GameControl tick handleMessage:0x" + msg);
                }
                break;
            default:
                synchronized (this.messageStack) {
                    this.messageStack.push(msg);
                }
                break;
        }
    }

    @Override
    public void addPanel(final ProtocolHandler panel) {
        this.panel = panel;
    }

    /**
     * Every ship and skill callback below sends through this method, so those packets go out only
     * while the login connection is open and are silently dropped otherwise.
     */
    @Override
    public void setSelection(final Blob item, final boolean flush) {
        if (this.loginClient != null) {
            this.loginClient.send(item, flush);
        }
    }

    @Override
    public void onRoom(final Ship ship) {
        final Blob p = MessageCodec.buildBytesLongShortsPacket((byte) 2, ship.getFaction(), ship.getId(), (short) ship.getPosX(), (short) ship.getPosY());
        this.setSelection(p, false);
    }

    @Override
    public void onRoomState(final Ship ship, final byte worldId, final short x, final byte y) {
        final Blob p = MessageCodec.buildByteShortBytePacket(worldId, x, y);
        this.setSelection(p, false);
    }

    @Override
    public void onRoomInt(final Ship ship, final int worldId) {
        final Blob p = MessageCodec.encodeInt(worldId);
        this.setSelection(p, false);
        showAlert(Strings.sending, 3000);
    }

    @Override
    public void onRoomLong(final Ship ship, final long worldId) {
        final Blob p = MessageCodec.encodeLong3(worldId);
        this.setSelection(p, false);
    }

    @Override
    public void onRoomFull(final Ship ship, final long dir, final short x, final short y, final short iact, final short[] items) {
        final Blob p = MessageCodec.encodeLongIntLongShorts(StreamUtil.getServerTime(), x, dir, (short) ship.getPosX(), (short) ship.getPosY(), y, iact, items);
        this.setSelection(p, false);
    }

    @Override
    public void onSkillUse(final Ship ship, final Skill skill, final int x, final int y) {
        final Blob p = MessageCodec.encodeThreeShorts((short) x, (short) y, (short) skill.getSkillId());
        this.setSelection(p, false);
    }

    @Override
    public void onSkillTarget(final Ship ship, final Skill skill, final Target target) {
        final Blob p = MessageCodec.encodeShortPairByteLongShort((short) target.getPosX(), (short) target.getPosY(), target.getFaction(), target.getId(), (short) skill.getSkillId());
        this.setSelection(p, false);
    }

    /**
     * Paint first advances the host by one tick, then paints dialogs and either the notice screen
     * or the host, then any highlight; any Throwable is logged so a paint error does not stop
     * drawing on later frames.
     */
    @Override
    public void onPaint(final Graphics g) {
        try {
            this.tick(100L);
            DialogFactory.paint(g);
            if (this.state == 3) {
                g.setColor(0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.setColor(16777215);
                final String[] lines = this.getNoticeLines();
                // The text block is centred in the area above the button strip. For example, with
                // a 480 px height, a 40 px button strip, a 20 px font and two lines, drawing
                // starts at (480 - 40 - 40) / 2 = 200.
                int y = (this.getHeight() - TitledWindow.buttonHeight - lines.length * Theme.fontHeight) / 2;
                for (int row = 0; row < lines.length; ++row) {
                    g.drawString(lines[row], this.getWidth() >> 1, y, 65);
                    y += Theme.fontHeight + 5;
                }
                TitledWindow.drawIcon(g, 0, 0, this.getHeight() - TitledWindow.buttonHeight, true);
                TitledWindow.drawIcon(g, 13, this.getWidth() - TitledWindow.iconWidth, this.getHeight() - TitledWindow.buttonHeight, true);
            } else if (this.host != null) {
                this.host.addGraphic(g);
            }
            // The highlight shows only within 500 ms of setBounds.
            if (this.flashing && this.flashStart + 500L > System.currentTimeMillis()) {
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                g.setColor(16711680);
                g.drawRect(this.flashX, this.flashY, this.flashW, this.flashH);
                g.setColor(16221448);
                g.drawRect(this.flashX + 1, this.flashY + 1, this.flashW - 2, this.flashH - 2);
                // The flag is cleared after one drawing, so each setBounds draws the outline on
                // one frame at most.
                this.flashing = !this.flashing;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            StreamUtil.logException(t, "GameControl paint");
        }
    }

    /**
     * A null host is ignored and the current one kept; a new host gets onShow and a cleared text
     * layout cache before it becomes current.
     */
    public void setHost(final ItemHost host) {
        if (host != null) {
            host.onShow();
            TextLayout.clearCache();
            this.host = host;
        }
    }

    @Override
    public void setCallback(final ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onShortTriple(final short x, final short y, final short wp) {
        final Blob p = MessageCodec.encodeThreeShorts2(y, wp, x);
        this.setSelection(p, false);
    }

    @Override
    public void onShortFull(final short x, final short y, final short wp, final byte type, final long id) {
        final Blob p = MessageCodec.encodeShortsByteLong(y, wp, type, id, x);
        this.setSelection(p, false);
    }

    @Override
    public void onClosed(final Blob[] scriptClients, final boolean useLocalWeapon) {
        if (this.callback != null) {
            this.callback.onItems(scriptClients, useLocalWeapon);
        }
    }

    @Override
    public void onIndex(final int selectedIndex) {
        final Blob p = MessageCodec.encodeInt3(selectedIndex);
        this.setSelection(p, false);
    }

    @Override
    public synchronized void onPointerUp(final int x, final int y) {
        try {
            // On the notice screen, a tap in the bottom button strip acts as the left soft key
            // (-6) at the left icon or the right soft key (-7) at the right icon; interruptPending
            // is set first because onKeyUp acts only when it is set.
            if (this.state == 3 && y >= this.getHeight() - TitledWindow.buttonHeight) {
                if (x < TitledWindow.iconWidth) {
                    GameControl.interruptPending = true;
                    this.onKeyUp(-6);
                } else if (x > this.getWidth() - TitledWindow.iconWidth) {
                    GameControl.interruptPending = true;
                    this.onKeyUp(-7);
                }
            }
            // Manhattan distance from the press point; 20 or more counts as a drag. For example,
            // press at (10,10) and release at (25,17) gives 15 + 7 = 22, a drag.
            final int dx = Math.abs(this.startX - x) + Math.abs(this.startY - y);
            if (this.host != null) {
                this.host.handleKey(x, y, dx >= 20);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public synchronized void onKeyDown(final int keyCode) {
        GameControl.interruptPending = true;
        try {
            if (this.host != null) {
                this.host.setSpeed(keyCode);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Acts only once per press, since interruptPending is cleared on entry. On the notice screen,
     * -7 sets state 2 without a URL, so run() ends and the MIDlet closes; game actions 8 and 9,
     * which include the left soft key through getOffset, also store the gateway URL so it is
     * opened on exit.
     */
    @Override
    public synchronized void onKeyUp(final int keyCode) {
        try {
            if (GameControl.interruptPending) {
                GameControl.interruptPending = false;
                if (this.state == 3) {
                    if (keyCode == -7) {
                        this.state = 2;
                    } else {
                        final int key = this.getOffset(keyCode);
                        if (key == 8 || key == 9) {
                            this.pendingUrl = this.getGatewayUrl();
                            this.state = 2;
                        }
                    }
                }
                if (this.host != null) {
                    this.host.setMargin(keyCode);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The deltas are measured from the previous move, not from the press point.
     */
    @Override
    public synchronized void onPointerMove(final int x, final int y) {
        try {
            final int dx = x - this.lastX;
            final int dy = y - this.lastY;
            this.lastX = x;
            this.lastY = y;
            if (this.host != null) {
                this.host.handleDrag(x, y, dx, dy);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Layout is recomputed only when the size really changes.
     */
    @Override
    public void onResize(final int width, final int height) {
        if (this.displayWidth != width || this.displayHeight != height) {
            this.displayWidth = width;
            this.displayHeight = height;
            this.relayout();
        }
    }

    public MIDlet getMidlet() {
        return this.midlet;
    }

    @Override
    public ItemHost getItemHost() {
        return this.host;
    }

    /**
     * Closes both connections, drops the host and ends the main loop with the gateway URL pending,
     * so run() opens that URL before closing.
     */
    public void resetGame() {
        this.refresh();
        this.finish();
        this.host = null;
        this.pendingUrl = this.getGatewayUrl();
        this.state = 2;
    }

    @Override
    public void showItem(final Blob item, final boolean flush) {
        if (this.gameClient != null) {
            this.gameClient.send(item, flush);
        }
    }

    public NetworkClient getGameClient() {
        return this.gameClient;
    }

    /**
     * Same as setSelection: sends over the game-server connection.
     */
    @Override
    public void send(final Blob item, final boolean flush) {
        this.setSelection(item, flush);
    }

    /**
     * Same as setSelection: sends over the game-server connection.
     */
    public void sendPacket(final Blob item, final boolean flush) {
        this.setSelection(item, flush);
    }

    /**
     * Same as showItem: sends over the gateway connection.
     */
    public void sendPacketNow(final Blob item, final boolean flush) {
        this.showItem(item, flush);
    }

    /**
     * Closes the console that the compact login panel opens.
     */
    public void hideLoading() {
        Console.close();
    }

    /**
     * Remembers the name of the screen now shown.
     */
    public void setScreenName(final String name) {
        this.screenName = name;
    }

    @Override
    public NetworkClient getModel() {
        return this.loginClient;
    }

    /**
     * Only code 3865 turns into onError with the no-response text; all other timed-out packets go
     * to the callback's onAction, and nothing is reported without a callback.
     */
    @Override
    public void onTimeout(final NetworkClient socket, final Blob item) {
        if (this.callback != null) {
            switch (item.value) {
                case 3865:
                    onError(3, Strings.noResponse);
                    break;
                default:
                    this.callback.onAction(socket, item);
                    break;
            }
        }
    }

    /**
     * Closes the game connection under lock: its listener is detached first so no more messages
     * arrive, a final four-string packet is sent, and the 500 ms sleep gives that packet time
     * before stop(true).
     */
    @Override
    public void refresh() {
        final Object lock = this.lock;
        synchronized (lock) {
            if (this.gameClient != null) {
                this.gameClient.setListener((ConnectionListener) null);
                final Blob pk = MessageCodec.encodeFourStrings(PatchManager.sessionId, AccountScreen.userName, AccountScreen.userPassword, AccountScreen.loginToken);
                this.gameClient.send(pk, false);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.gameClient.stop(true);

                this.gameClient = null;
            }
        }
    }

    /**
     * Mirrors sendCommand but opens the login connection; both connections are closed first, so
     * only the new one stays open.
     */
    public void sendLoginCommand(final String world, final byte mode, final byte playerId) {
        this.refresh();
        this.finish();
        synchronized (this.messageStack) {
            this.messageStack.clear();
        }
        this.loginClient = new NetworkClient(mode, world, playerId, (ConnectionListener) this);
        this.loginClient.start();
    }

    @Override
    public void onRoomEnter(final Ship ship) {
        if (ship.getPath() != null) {
            final Blob p = MessageCodec.encodeWorldState(ship.getPath());
            this.setSelection(p, false);
        }
    }

    /**
     * Closes both connections and ends the main loop with no pending URL, so run() closes the
     * MIDlet; the isMapLandscape argument is not used.
     */
    @Override
    public void setFlag(final boolean isMapLandscape) {
        this.state = 2;
        this.refresh();
        this.finish();
        this.host = null;
    }

    /**
     * Same shutdown sequence as refresh, applied to the login connection.
     */
    @Override
    public void finish() {
        final Object lock = this.lock;
        synchronized (lock) {
            if (this.loginClient != null) {
                this.loginClient.setListener((ConnectionListener) null);
                final Blob pk = MessageCodec.encodeFourStrings(PatchManager.sessionId, AccountScreen.userName, AccountScreen.userPassword, AccountScreen.loginToken);
                this.loginClient.send(pk, false);
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.loginClient.stop(true);
                this.loginClient = null;
            }
        }
    }

    @Override
    public void onRoomExit(final Ship ship) {
        // The hero's skill points changed; the skill panel reads them as it paints, so nothing
        // here keeps a copy to refresh.
    }

    /**
     * Sets HUD and chat sizes from the display. For 480x320: slotSize 320/6 = 53, 2 columns,
     * slotCount 320/53*2 - 4 = 8, mode 1, mapSize 60, mapX 480 - 60 - 2 - 106 = 312, lineHeight
     * 105. For 320x480 the second branch gives mode 1, but portrait height of 480 or more then
     * switches to mode 2 with no slot columns, so mapX is 320 - 46 - 2 = 272.
     */
    public void computeLayout() {
        // The chat area is three font lines plus 5 px on displays taller than 320 px, otherwise
        // two lines.
        ChatManager.limit = Theme.fontHeight * ((this.displayHeight > 320) ? 3 : 2) + 5;
        ChatManager.penalty = ChatManager.limit;
        GameHud.mapSize = ((this.getWidth() >= 360) ? 60 : 46);
        // When neither branch matches, as on 240x320, slot size, columns and mode keep their
        // earlier values.
        if (this.displayWidth >= 480) {
            GameHud.slotSize = this.displayHeight / 6;
            if (GameHud.slotSize < 34) {
                GameHud.slotSize = 34;
            } else if (GameHud.slotSize > 80) {
                GameHud.slotSize = 80;
            }
            GameHud.columns = 2;
            GameHud.slotCount = this.displayHeight / GameHud.slotSize * GameHud.columns - 4;
            GameHud.mode = 1;
            if (GameHud.slotCount > 8) {
                GameHud.slotCount = 8;
            }
        } else if (this.displayWidth >= 320 && this.displayHeight >= 480) {
            GameHud.slotSize = this.displayHeight / 12;
            if (GameHud.slotSize < 34) {
                GameHud.slotSize = 34;
            }
            GameHud.columns = 1;
            GameHud.slotCount = this.displayHeight / GameHud.slotSize * GameHud.columns - 4;
            GameHud.mode = 1;
        }
        // Tall portrait displays use the on-screen keypad layout, which replaces the slot columns.
        if (this.displayWidth < this.displayHeight && this.displayHeight >= 480) {
            GameHud.setKeypadSize(this.displayWidth, this.displayHeight);
            GameHud.mode = 2;
            GameHud.columns = 0;
        }
        if (1 == GameHud.mode) {
            ChatManager.timeLimit = this.getHeight() - ChatManager.limit;
        } else {
            // Outside mode 1 another 25 px is reserved, plus four keypad rows and 12 px while the
            // keypad is visible.
            ChatManager.timeLimit = this.getHeight() - (ChatManager.limit + 25);
            if (GameHud.mode == 2 && GameHud.keypadVisible) {
                ChatManager.timeLimit -= GameHud.keyHeight * 4 + 12;
            }
        }
        GameHud.mapX = this.getWidth() - GameHud.mapSize - 2 - GameHud.columns * GameHud.slotSize;
        GameHud.lineHeight = GameHud.mapX / 2 - 51;
    }

    /**
     * Main thread: setup first, then the frame loop until state becomes 2, then shutdown.
     */
    @Override
    public void run() {
        if ((this.state == 0 || this.state == 3) && this.isShown()) {
            this.repaint();
            if (this.legacyDevice) {
                this.onPause2();
            }
        }
        GameControl.platform = System.getProperty("microedition.platform");
        // A missing config is stored as the text "null", so the startsWith and indexOf checks
        // below never see null.
        GameControl.configData = AvatarLibrary.loadText(this, "/c.dat");
        if (GameControl.configData == null) {
            GameControl.configData = "null";
        }
        if (GameControl.configData.startsWith("OWHSD")) {
            GameHud.showIcons = false;
        }
        GameControl.isTaiwan = GameControl.configData.indexOf("TWHAM") >= 0;
        if (GameControl.platform == null) {
            GameControl.platform = "null";
        }
        // The platform string picks the default capacity and the legacyDevice and isE63 flags; a
        // missing property becomes "null" and matches none of them.
        if (GameControl.platform.indexOf("NokiaN73") >= 0) {
            Defaults.defaultCapacity = 500;
        } else {
            Defaults.defaultCapacity = 10;
        }
        this.legacyDevice = (GameControl.platform.indexOf("N72") >= 0 || GameControl.platform.indexOf("N70") >= 0);
        GameControl.isE63 = (GameControl.platform.indexOf("E63") >= 0);
        if (GameControl.configData == null) {
            GameControl.configData = "studio";
        }
        // Settings and patches are loaded before the loop, so the first frames see them.
        AccountScreen.loadSettings();
        AccountScreen.applyDisplaySettings();
        PatchManager.init(this.midlet);
        ImageLib.load();
        // The image worker loads queued sprite images until run ends and stops it.
        ImageManager.instance.start3();
        this.lastFrameTime = System.currentTimeMillis();
        while (this.state != 2) {
            // Frames are paced to 100 ms: if the last frame took 30 ms, the thread sleeps 70 ms,
            // and a frame longer than 100 ms is followed by no sleep.
            final long sleep = 100L - (System.currentTimeMillis() - this.lastFrameTime);
            if (sleep > 0L) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ex) {
                }
            }
            final long now = System.currentTimeMillis();
            final long gTime = now - this.lastFrameTime;
            this.lastFrameTime = now;
            // The server time is set each frame from the local clock plus the connection's
            // server-time value.
            StreamUtil.setServerTime(now + NetworkClient.getServerTime());
            // Dispatch at most five queued packets per frame
            int i = 0;
            try {
                // At most five packets are dispatched per frame, so a burst of messages is spread
                // over several frames.
                while (i < 5 && !this.messageStack.isEmpty()) {
                    Blob pk = null;
                    synchronized (this.messageStack) {
                        pk = (Blob) this.messageStack.pop();
                    }
                    if (this.panel != null && pk != null) {
                        try {
                            MessageCodec.readAndDispatch(pk, this.panel);
                        } catch (Throwable t2) {
                            t2.printStackTrace();
                        }
                    }
                    ++i;
                }
            } catch (Throwable t3) {
                t3.printStackTrace();
                StreamUtil.logException(t3, "主线程错误");
            }
            // Frames that repaint leave ticking to onPaint; other frames call tick directly, so
            // the host and heartbeat keep running while hidden.
            if ((this.state == 0 || this.state == 3) && this.isShown()) {
                this.repaint();
                if (this.legacyDevice) {
                    this.onPause2();
                }
                // Counts repainted frames and wraps to 0 after passing 2340.
                ++StreamUtil.retries;
                if (StreamUtil.retries > 2340) {
                    StreamUtil.retries = 0;
                }
            } else {
                this.tick(100L);
            }
        }
        // After the loop, the image worker is stopped and both connections are stopped with false
        // before the app exits.
        ImageManager.instance.stop();
        if (this.gameClient != null) {
            this.gameClient.stop(false);
        }
        if (this.loginClient != null) {
            this.loginClient.stop(false);
        }
        // With no pending URL the MIDlet closes at once; otherwise LaunchUrlTask opens the URL and
        // then closes the MIDlet.
        if (this.pendingUrl == null) {
            this.midlet.notifyDestroyed();
        } else {
            final Thread t4 = new Thread(new LaunchUrlTask(this));
            t4.start();
        }
    }

    /**
     * Starts a whitelist fetch only when none is stored and an account name is known; the empty
     * string marks the fetch as started, so later calls do nothing.
     */
    public void refetchWhitelist() {
        if (PatchManager.whitelist == null) {

            if (PatchManager.accountName.length() >= 1) {
                PatchManager.whitelist = "";
                this.whitelistStage = 0;
                StreamUtil.logMessage(new StringBuilder().append("【获取白名单】：").append(PatchManager.accountName).append(",设置超时:").append(15000).toString());
                HttpFetcher iFetch = new HttpFetcher(0, PatchManager.accountName, this, 15000);
                new Thread(iFetch).start();
            }
        }
    }

    /**
     * Shows a dialog with the drained log, the platform name and fixed system and version labels.
     */
    @Override
    public void onError() {
        DialogFactory.show(StreamUtil.drainLog(), this, GameControl.platform, "android", "2.12");
    }

    /**
     * Clears interruptPending, so the next onKeyUp does nothing until a new key press.
     */
    @Override
    public void reset() {
        GameControl.interruptPending = false;
    }

    @Override
    public void closeWindow() {
        if (this.host != null) {
            this.host.clearItems();
        }
    }

    static {
        // Default values for the static fields; run() later replaces platform and configData.
        appTitle = Strings.qianlongOnline;
        GameControl.platform = "";
        GameControl.configData = "";
        GameControl.serverUrl = "";
        GameControl.defaultHeight = 80;
        GameControl.lastHeartbeat = 0L;
        GameControl.isE63 = false;
        GameControl.interruptPending = false;
    }
}
