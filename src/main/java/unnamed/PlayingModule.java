/*
 * Runs one game session from map loading to play. handleChangeGameReq reuses a stored map or
 * downloads it in pieces through handleGameDataReq. The first time, mapReady builds the world map,
 * and loadMap then starts GameMapLoader for the current map. The tile answers counted in
 * handleImageServerReq start MapResetThread, or load the current map once the world map's tiles
 * are in, and enterGame finally sets entered. That flag gates setTime, addGraphic and the world's
 * input. The other server handlers update the hero, the engine's buckets and registries, or the
 * open window of a class, found by walking the dialog chain from currentWindow.
 */
package unnamed;

/**
 * The in-game screen. It builds the world for the hero (target lock, auto battle, its controller,
 * the tile layer and the HUD), ticks and paints it every frame, routes keys and touches to the
 * open window or to the world, and answers the in-game messages of the game server.
 * <p>
 * Windows form one stack: the first one opened becomes currentWindow and every further one is
 * attached as a dialog of the innermost open window, so closing a window returns to the one under
 * it. A message window or prompt sent by the server is opened the same way.
 * </p>
 * In the world, a key acts when it goes down (digits, '*', '#', '0', or a direction, which starts
 * walking) or when it comes up (a direction stops walking; -5 attacks or interacts with the
 * target, -6 opens the main menu, -7 the quick menu).
 */
public class PlayingModule extends ProtocolHandler implements ItemHost, FocusListener, ActionListener {
    /**
     * The module of the running game, set by the constructor.
     */
    public static PlayingModule instance;
    /**
     * Social menu label for a hero without a gang: it opens the gang creation window.
     */
    public static String statusKey = Strings.createGang;
    /**
     * Social menu label for a hero in a gang: it opens the gang window.
     */
    public static String groupKey = Strings.gangInformation;
    /**
     * Menu label that asks for the gang warehouse.
     */
    public static String syncKey = Strings.gangWarehouse2;

    /**
     * The same object as game, held under its GameView type. Requests built by MessageCodec are
     * passed to its setSelection, and its width and height lay out the screen.
     */
    public GameView screen;
    public Ship localPlayer;
    /**
     * The shared Engine singleton. The constructor gives it the rules, hero, scene and renderer,
     * and it holds the player, monster and item buckets that the handlers fill.
     */
    public Engine worldState;
    /**
     * Built as a TargetLock around a TargetCollector at the screen centre. It holds the target
     * that actOnTarget acts on and that enter moves to a re-sent record.
     */
    public TargetLock camera;
    public AutoBattleController autoFightSetting;
    /**
     * The world map, loaded once by WorldMapLoader; null until then.
     */
    public GameMap worldMap;
    /**
     * The bottom window of the stack, or null when the world has the input.
     */
    public Window currentWindow;
    /**
     * The list of the open main menu.
     */
    public SelectionList rootMenu;
    /**
     * The text field of a server input window; null when that window asks for a number.
     */
    public TextInputField nameInput;
    /**
     * The number field of a server input window; read when nameInput is null.
     */
    public TextInputField altNameInput;
    /**
     * The player whose gang invitation is answered.
     */
    public String targetName;
    /**
     * Ranking groups: the entries of each group, the list mode of each group, and the group and
     * entry last chosen.
     */
    public String[][] choiceGroups;
    /**
     * The list mode of each ranking group, index-matched with choiceGroups. selectedGroupName and
     * selectedValue go into the BillboardWindow built in handleGetBillboardRes.
     */
    public byte[] groupValues;
    public int selectedGroup;
    public String selectedGroupName;
    public byte selectedValue;

    /**
     * Name of the map being entered, set by handleChangeGameReq. Downloaded pieces under any other
     * name are dropped, and loadMap reads the stored record under this name.
     */
    public String mapName;
    /**
     * Volatile because the loader threads started here run apart from the frame thread. A non-null
     * resetThread also keeps onHide and handleImageServerReq from starting another one.
     */
    public volatile Thread gameMapThread;
    public volatile Thread worldMapThread;
    public volatile Thread resetThread;
    /**
     * Tile counters. The Done values rise in handleImageServerReq: the first pair for the current
     * map's ground and cover tiles (types 7 and 8), the second pair for the world map's (types 107
     * and 108).
     */
    public int mapGroundDone;
    public int mapGroundTotal;
    public int mapCoverDone;
    public int mapCoverTotal;
    public int groundDoneCount;
    public int groundTotal;
    public int coverDoneCount;
    public int coverTotal;

    /**
     * The same host as screen, under its GameControl type. It is used to register this module,
     * swap screens and end the session.
     */
    private GameControl game;
    /**
     * The auto attack. getCurrentAction reports it while it is not idle, and map changes, leaving
     * and the fire key reset it.
     */
    private AutoBattle scene;
    private OverlayRenderer overlay;
    /**
     * Built by enterGame and null before the first map is shown. Code that runs only while entered
     * is true may use it directly.
     */
    private TileLayer layer;
    private GameHud hud;
    private ResourceLoader loader;
    /**
     * True once the current map is shown; the world is ticked and takes input only then.
     */
    private boolean entered;
    /**
     * Animation ids sent with the map change, passed to the GameMap that loadMap builds.
     */
    private short[] mapAnims;
    /**
     * The buffer a download fills, or null when no download runs; handleGameDataReq drops every
     * piece while it is null.
     */
    private byte[] mapData;
    /**
     * Bytes written into mapData so far; the download is complete once this reaches mapData's
     * length.
     */
    private int mapReceived;
    /**
     * The career from handleQueryCareerInfoRes. The hotbar and the backup slots are loaded against
     * it, and skill texts are looked up in its two sides.
     */
    private Split career;
    /**
     * A hotbar that arrived before the career, held until handleQueryCareerInfoRes loads it and
     * sets this back to null.
     */
    private byte[] pendingShortcuts;
    /**
     * Game action of the direction being walked, or 0.
     */
    private int heldAction;
    /**
     * A tap on the map waits here for the next frame, when setTime hands it to the tile layer.
     * Only the latest tap before a frame is kept.
     */
    private boolean clickPending;
    private int clickX;
    private int clickY;
    /**
     * The hotbar slot picked in the shortcut list, remembered while the second list of actions is
     * open.
     */
    private int shortcutIndex;
    /**
     * The 17 shortcut actions, made on the first use of the shortcut list and kept afterwards;
     * index i holds ToolbarItem(i).
     */
    private ToolbarItem[] shortcutActions;
    /**
     * The task whose window waits for its definition, or -1.
     */
    private int pendingTask = -1;
    /**
     * How long a team invitation waits for an answer.
     */
    private static final long INVITE_MILLIS = 30000L;
    /**
     * The alert of the latest team invitation, or null. A newer invitation replaces it, so only
     * the latest one times out.
     */
    private Window inviteAlert;
    /**
     * The open NPC shop and its goods.
     */
    private String shopName;
    private Equipment[] goods;
    /**
     * Runs when the invitation expires unanswered; it is built with the leader's id in
     * handleTeamInviteNotifyReq.
     */
    private Runnable inviteTimeout;
    /**
     * Wall-clock time in milliseconds after which checkInvite refuses: INVITE_MILLIS after the
     * invitation arrived.
     */
    private long inviteDeadline;
    /**
     * The open trade, or null.
     */
    private CreateMapScreen trade;

    /**
     * Builds the world around the hero. The map comes later, with the server's change-map message.
     *
     * @param skills the hero's running effects
     */
    public PlayingModule(GameControl game, Ship hero, Timing[] skills) {
        // Set first, so the helpers built below and any code that reaches for the running module
        // find this instance.
        instance = this;
        this.game = game;
        this.screen = game;
        this.localPlayer = hero;
        this.worldState = Engine.getInstance();
        worldState.setRules(ItemCache.getInstance());
        // A null skills array adds nothing. Each running effect is put on the hero before the
        // engine is given the hero.
        for (int i = 0; skills != null && i < skills.length; i++) {
            hero.addEffect(skills[i]);
        }
        hero.setListener(game);
        // The enter reply's position, kept in the engine by the account screen.
        hero.setPosition(worldState.scrollX, worldState.scrollY);
        // The collector is centred at half the screen size, for example 120 by 160 on a 240 by 320
        // screen.
        camera = new TargetLock(new TargetCollector(game.getWidth() / 2, game.getHeight() / 2), null);
        scene = new AutoBattle(hero, camera);
        worldState.setHero(hero);
        worldState.setScene(scene);
        worldState.setRenderer(camera);
        // The auto-fight controller is also given this module, and setTime updates it every frame
        // once the map is shown.
        autoFightSetting = new AutoBattleController(hero, camera, worldState, game, this);
        overlay = new OverlayRenderer(camera);
        hud = new GameHud(hero, camera, game, this);
        // Empty hotbar and backup slots until the server sends the saved ones.
        HotbarStore.INSTANCE.load(null, null, hero);
        HotbarStore.INSTANCE.loadBackup(null, null, hero);
        // The hotbar store works on the hero's steering, the same object that
        // handleSkillCdModifyReq and the skill broadcasts use.
        HotbarStore.INSTANCE.board = hero.steering;
    }

    /**
     * True when window or one of its open dialogs has this name.
     */
    public static boolean isWindowNamed(Window window, String name) {
        // DialogFactory.create serves as a name lookup here. It returns the window or dialog of
        // this name under window, or null.
        return DialogFactory.create(window, name) != null;
    }

    /**
     * Opens a window on top of the stack.
     */
    public void addWindow(Window window) {
        if (currentWindow == null) {
            currentWindow = window;
        } else {
            currentWindow.attachDialog(window);
        }
    }

    /**
     * The open window with this name, or null.
     */
    public Window findWindow(String name) {
        return DialogFactory.create(currentWindow, name);
    }

    /**
     * The innermost open window of this class, or null.
     */
    private Window findOpen(Class type) {
        // The walk starts at the bottom window and follows getDialog. With two windows of the
        // class open, the lower one in the stack is returned.
        for (Window w = currentWindow; w != null; w = w.getDialog()) {
            if (type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Closes the whole window stack; the world takes the input again.
     */
    public void closeCurrentWindow() {
        // Dropping the bottom reference also drops every dialog attached under it, since the whole
        // stack hangs off currentWindow.
        currentWindow = null;
    }

    /**
     * A window titled title listing items; picking one tells listener with the list, and the
     * back key sends it AlertButton 53. The list carries the title too.
     */
    public Window createChoiceWindow(String title, String[] items, FocusListener listener) {
        // The list title is how onFocus tells lists apart when this module is the listener. The
        // title given here must match the ones onFocus compares against.
        TitledWindow window = new TitledWindow(title, true);
        window.typeName = "Menu";
        SelectionList list = new SelectionList(0, 0, items);
        list.setTitle(title);
        list.setListener(listener);
        list.setNumbered(true);
        list.setX(8);
        list.setY(TitledWindow.bottomBarHeight);
        window.addChild(list);
        // Key -7 sends button 53 to the same listener. When that listener is this module, onFocus
        // dismisses the top window.
        window.bindKey(-7, new AlertButton("", listener, 53));
        window.setActive(list);
        return window;
    }

    /**
     * The gang creation window: a name field whose OK sends the name; both buttons close it.
     */
    public Window createStatusWindow() {
        TitledWindow window = new TitledWindow(Strings.createGang, true);
        // A field of at most 14 characters, as wide as the window's preferred width.
        TextInputField field = new TextInputField("", 14, window.getPreferredWidth(), screen);
        field.setX(8);
        field.setY(TitledWindow.bottomBarHeight);
        window.addChild(field);
        // The handler's parent is the current window when one is open, or this window itself when
        // it is opened from the world.
        TextInputHandler handler = new TextInputHandler(this, field, currentWindow != null ? currentWindow : window);
        // Key -6 answers the handler with 0, and key -7 with 1.
        window.bindKey(-6, new AlertButton("", handler, 0));
        window.bindKey(-7, new AlertButton("", handler, 1));
        window.setActive(field);
        return window;
    }

    /**
     * The hotbar slots; picking one lists the shortcut actions, and picking an action puts it in
     * that slot and saves the hotbar.
     */
    public Window createShortcutsWindow() {
        // The labels reflect the slots as they are now. After a change, onFocus rewrites only the
        // one changed label in place.
        Slot[] slots = HotbarStore.INSTANCE.getSlotArray();
        String[] labels = new String[slots.length];
        for (int i = 0; i < slots.length; i++) {
            labels[i] = slotLabel(i, slots[i]);
        }
        return createChoiceWindow(Strings.shortcuts, labels, this);
    }

    private static String slotLabel(int index, Slot slot) {
        // Labels are one-based: slot 0 holding a CityMarker named Home reads 1. Home. Any other
        // slot goes through String.valueOf, so a null slot reads 1. null.
        return (index + 1) + ". " + (slot instanceof CityMarker ? ((CityMarker) slot).name : String.valueOf(slot));
    }

    /**
     * Opens one of the server's pages, -100 to -112, in a window with this back label.
     */
    public void openDialog(long pageId, String backLabel) {
        // The page id is narrowed to int; every id from -100 to -112 fits unchanged.
        SimpleWindow window = new SimpleWindow(screen, localPlayer, (int) pageId, backLabel);
        window.bindKey(-7, new AlertButton(backLabel, this, 53));
        addWindow(window);
    }

    /**
     * Leaving the game is refused, with a message, while the hero is fighting.
     */
    public boolean checkCanMove() {
        // A hero in battle gets a warning window and false. Otherwise true is returned and no
        // window opens.
        if (localPlayer.isInBattle()) {
            addWindow(new AlertWindow(Strings.stateOfWar, true));
            return false;
        }
        return true;
    }

    /**
     * Back to the role list on the same connection.
     */
    public void showRetryError() {
        // Keeps the connection: unlike showFatalError, it neither refreshes nor finishes the host
        // before the account screen takes over.
        leaveWorld();
        game.setHost(new AccountScreen(game, false, (byte) 1));
    }

    /**
     * Disconnects and goes back to the login screen.
     */
    public void showFatalError() {
        leaveWorld();
        // refresh and finish run before the new screen is set, so the login screen starts after
        // the session has ended.
        game.refresh();
        game.finish();
        game.setHost(new AccountScreen(game, false, (byte) 0));
    }

    /**
     * Disconnects and goes back to the main menu.
     */
    private void showMainMenu() {
        leaveWorld();
        game.refresh();
        game.finish();
        game.setHost(new MainMenuScreen(game, false));
    }

    private void leaveWorld() {
        // entered goes false first, so the next frame neither ticks nor paints the world being
        // torn down, and input stops reaching it.
        entered = false;
        scene.reset();
        // Clearing the buckets empties the player, monster and item lists, the hero's entry
        // included.
        worldState.clearBuckets();
        // The window stack is dropped, so no server window carries over into the next screen.
        currentWindow = null;
        hud.release();
    }

    public ResourceLoader getLoadingBar() {
        // Null once enterGame has shown the map.
        return loader;
    }

    /**
     * Shows the loading screen with this message.
     */
    private void showLoading(String message) {
        // With entered false, setTime skips the world and addGraphic paints this loader instead.
        entered = false;
        // A new ResourceLoader is made on each call; the older one is simply replaced.
        loader = new ResourceLoader(screen, message, Strings.loadingTitle, new int[]{10, 30, 60}, 0, 0);
    }

    /**
     * Makes the stored map of this name the current one and loads its tiles in GameMapLoader.
     * A missing map sends the player back to the login screen.
     */
    public void loadMap(String name) {
        // The map must already be stored under its name, either by handleGameDataReq or before
        // this session.
        byte[] data = RmsStore.instance.readRecordByName(name);
        if (data == null) {
            // The error shows the map name between the two texts. showFatalError then leaves the
            // world, and the return skips the load.
            DialogFactory.showError(Strings.mapPrefix + name + Strings.doesNotExistRelogin, screen, GameControl.platform, "android", "2.12");
            showFatalError();
            return;
        }
        // loader must be set here; showLoading in handleChangeGameReq sets it before any map is
        // loaded.
        loader.setMessage(Strings.creatingMaps);
        // The new GameMap replaces the engine's map at once, built with the animation ids kept
        // from the map change.
        worldState.setMap(new GameMap(data, mapAnims));
        // Tile loading runs on its own thread, so frames keep painting the loader in the meantime.
        gameMapThread = new GameMapLoader(this);
        gameMapThread.start();
    }

    /**
     * Shows the loaded current map: stores the downloaded tiles, lays the tile layer over the
     * screen around the hero and hands the input to the world.
     */
    public void enterGame() {
        // A loader still showing is detached from the image manager before it is dropped below.
        if (loader != null) {
            ImageManager.instance.stopLoad(loader);
        }
        GameMap map = worldState.getMap();
        // The layer covers the whole screen. It takes its moving objects from the three bucket
        // track lists, the same lists that setTime updates.
        TileLayer tiles = new TileLayer(0, overlay, ImageLib.cloudImages);
        tiles.setViewport(0, 0, screen.getWidth(), screen.getHeight());
        tiles.setStaticIndex(worldState.getPlayerBuckets().getTrackList());
        tiles.setDynamicIndex(worldState.getMonsterBuckets().getTrackList());
        tiles.setOverlayIndex(worldState.getItemBuckets().getTrackList());
        // Tiles are laid out around the hero's current position, so the hero must already stand
        // where the map change or the enter reply put it.
        tiles.load(map, ImageManager.instance.getAllImages(), localPlayer.getPosX(), localPlayer.getPosY());
        layer = tiles;
        // A route to a place on another map goes on from the portal the hero came through.
        localPlayer.advanceRoute();
        GameHud.setKeypadSize(screen.getWidth(), screen.getHeight());
        // entered becomes true only after layer is set, since setTime, addGraphic and the input
        // handlers use layer as soon as entered is true.
        entered = true;
        // From here on, addGraphic paints the world rather than a loader, and getLoadingBar
        // returns null.
        loader = null;
        // The function NPCs of this map, which the Auto Path window lists.
        screen.setSelection(MessageCodec.buildBarePacket(), false);
    }

    /**
     * The running auto attack, or null when none runs.
     */
    public Object getCurrentAction() {
        // Callers test for null to know whether an attack is running; actOnTarget stops it when
        // one is.
        return scene.isIdle() ? null : scene;
    }

    /**
     * 0 up, 1 down, 2 left or 3 right for the game actions 1, 6, 2 and 5; -1 for any other.
     */
    private static int directionOf(int action) {
        // Example: game action 6 gives 1, down. Actions 3 or 0 give -1, which the walking methods
        // ignore.
        switch (action) {
            case 1:
                return 0;
            case 6:
                return 1;
            case 2:
                return 2;
            case 5:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Starts walking towards the direction of this game action.
     */
    public void startWalking(int action) {
        int dir = directionOf(action);
        if (dir >= 0) {
            // heldAction remembers which action started the walk, so only the release of that same
            // action stops it.
            heldAction = action;
            localPlayer.requestMove(dir, false);
        }
    }

    /**
     * Stops walking if the walk was started with this game action.
     */
    public void stopWalking(int action) {
        // The action != 0 test keeps a release with action 0 from matching the idle value 0.
        if (heldAction == action && action != 0) {
            heldAction = 0;
            // heldAction is cleared before the route ends, so keepWalking no longer renews the
            // walk.
            localPlayer.finishRoute();
        }
    }

    /**
     * Walks on towards the held direction once the planned route has ended.
     */
    private void keepWalking(int action) {
        int dir = directionOf(action);
        // A new step is requested only once the previous route is over, so a held key never
        // restarts a route that is still running.
        if (dir >= 0 && heldAction == action && localPlayer.getPath() == null) {
            localPlayer.requestMove(dir, false);
        }
    }

    /**
     * Releasing a hotbar direction: ends the walk it started, or walks one route that way.
     */
    public void tapShortcut(int action) {
        // If this action started a held walk, the release ends it. Otherwise the tap requests one
        // route in its direction without setting heldAction.
        if (heldAction == action) {
            stopWalking(action);
        } else {
            int dir = directionOf(action);
            if (dir >= 0) {
                localPlayer.requestMove(dir, false);
            }
        }
    }

    public void beginShortcutHold(int action) {
        startWalking(action);
    }

    public void repeatShortcutHold(int action) {
        keepWalking(action);
    }

    /**
     * A direction key still held down.
     */
    public void holdKey(int keyCode) {
        // The screen turns the key code into a game action, and keepWalking then applies the same
        // direction test.
        keepWalking(screen.getOffset(keyCode));
    }

    /**
     * A key going down in the world.
     */
    public void pressKey(int keyCode) {
        // Key codes -4 to -1 are the direction keys; getOffset maps each one to a game action that
        // directionOf understands.
        if (keyCode >= -4 && keyCode <= -1) {
            startWalking(screen.getOffset(keyCode));
        } else if (keyCode >= '1' && keyCode <= '8') {
            // Digits 1 to 8 pick hotbar slots 0 to 7: key 3 activates slot 2.
            HotbarStore.INSTANCE.activateSlot(keyCode - '1', screen, this);
        } else if (keyCode == '9') {
            HotbarStore.INSTANCE.nextPage();
        } else if (keyCode == '0') {
            addWindow(new MapRangeWindow(localPlayer, screen));
        } else if (keyCode == '*') {
            addWindow(new ChatWindow(localPlayer, screen));
        } else if (keyCode == '#') {
            camera.searchTarget(worldState, 1, true);
        }
    }

    /**
     * A key coming up in the world.
     */
    public void releaseKey(int keyCode) {
        if (keyCode >= -4 && keyCode <= -1) {
            // A direction key stops walking only when it is the one that started the walk.
            stopWalking(screen.getOffset(keyCode));
        } else if (keyCode == -5) {
            actOnTarget();
        } else if (keyCode == -6) {
            // The main menu is rebuilt on every press, so a change to the static syncKey label
            // shows the next time it opens.
            Window menu = createChoiceWindow(Strings.menu, new String[]{Strings.ingotStore, Strings.propsAndEquipment,
                    Strings.roleInformation, Strings.roleSkills, Strings.receivedTasks, Strings.autoFindWay,
                    Strings.mapInformation, Strings.socialRelations, Strings.chatLogs, Strings.systemSettings,
                    Strings.gameHelp, syncKey, Strings.backToMainMenu}, new CommandHandler(this, Strings.ingotStore, Strings.ingotRecharge));
            // createChoiceWindow adds the list as the window's first child, which is why child 0
            // is the list.
            rootMenu = (SelectionList) menu.getChild(0);
            addWindow(menu);
        } else if (keyCode == -7) {
            // "GM" writes a mail to the game master.
            addWindow(createChoiceWindow(Strings.quickAccess, new String[]{Strings.activities, Strings.battlefield,
                    Strings.autoFighting, Strings.expression, Strings.mail, Strings.ranking, Strings.buyBack,
                    Strings.gangTag, Strings.speak, Strings.recharge, Strings.mall, Strings.auction, Strings.ingotExchange,
                    Strings.help2, "GM"}, new MenuActionHandler(this)));
        }
    }

    /**
     * The fire key: stops the running attack; without a target looks for one; attacks a hostile
     * target; asks for the loot of a dead one that can be picked; talks to an NPC; opens the menu
     * of another player.
     */
    private void actOnTarget() {
        // A running attack takes priority: the fire key stops it, and nothing else happens on that
        // press.
        if (getCurrentAction() != null) {
            scene.reset();
            return;
        }
        Entity target = camera.getTarget();
        if (target == null) {
            // With no target, the press only searches; a later press acts on what was found.
            camera.findTarget(worldState);
        } else if (target instanceof Avatar && ((Avatar) target).isDead()) {
            // A dead monster is acted on only while handleNotifyFlopavailableReq has marked it as
            // still holding loot for the hero.
            if (((Avatar) target).isActive2()) {
                screen.setSelection(MessageCodec.encodeLong(target.getId()), false);
            }
        } else if (target instanceof Avatar && ((Avatar) target).getCategory() == 1) {
            // A living avatar of category 1 is sent its id in a framed long packet. Other living
            // avatars fall through to the distance test.
            screen.setSelection(MessageCodec.encodeLongFrame(target.getId()), false);
        } else if (localPlayer.getDistanceTo(target) == 0) {
            // A target at distance 0 from the hero goes to the auto attack. This test comes before
            // the player test, so a player that passes it is attacked rather than given a menu.
            scene.prepare(null, 1, true);
        } else if (target instanceof Ship && target != localPlayer) {
            // Any other player gets the interaction menu. The hero as its own target, or a distant
            // non-player, gets nothing.
            addWindow(new CurrencyMenu(screen, (Ship) target, localPlayer));
        }
    }

    /**
     * Buttons of the leave dialogs: 53 closes the dialog, 50 returns to the main menu and 62 ends
     * the game. The shortcut lists and the NPC shop are also reported here.
     */
    @Override
    public void onFocus(Widget widget) {
        // Buttons carry ids that select the action; any id other than 53, 50 and 62 is ignored.
        if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                case 53:
                    // Dismisses the top window of the stack that the button belongs to.
                    widget.getRootFrame().dismissTop();
                    break;
                case 50:
                    showMainMenu();
                    break;
                case 62:
                    leaveWorld();
                    // 62 leaves the world and sets the host's flag instead of opening another
                    // screen.
                    game.setFlag(true);
                    break;
            }
        } else if (widget instanceof SelectionList) {
            SelectionList list = (SelectionList) widget;
            // Lists are told apart by title, tested in this order: the shortcut slots, the shop,
            // then the shortcut actions.
            if (list.getTitle().equals(Strings.shortcuts)) {
                shortcutIndex = list.getSelected();
                if (shortcutActions == null) {
                    // The 17 actions are made once and kept, so later openings of the list reuse
                    // them.
                    shortcutActions = new ToolbarItem[17];
                    for (int i = 0; i < shortcutActions.length; i++) {
                        shortcutActions[i] = new ToolbarItem(i);
                    }
                }
                // There is one label more than there are actions: the last entry, at index 17, is
                // notSet and clears the slot.
                String[] labels = new String[shortcutActions.length + 1];
                for (int i = 0; i < shortcutActions.length; i++) {
                    labels[i] = shortcutActions[i].toString();
                }
                labels[shortcutActions.length] = Strings.notSet;
                // The action list is attached to the root frame of the slot list, so it opens over
                // it.
                list.getRootFrame().attachDialog(createChoiceWindow(Strings.shortcut, labels, this));
            } else if (list.getTitle().equals(shopName)) {
                // The selected row indexes goods because the labels were built in the same order.
                // The item id and a count of 1 are sent with the shop name.
                screen.setSelection(MessageCodec.encodeTextTwoInts(shopName, (int) goods[list.getSelected()].id, 1), false);
            } else if (list.getTitle().equals(Strings.shortcut)) {
                int i = list.getSelected();
                // Example: picking row 4 stores ToolbarItem(4); picking row 17, notSet, stores
                // Slot.EMPTY.
                Slot slot = i < shortcutActions.length ? new ToolbarItem(i) : Slot.EMPTY;
                // The slot remembered from the first list takes the new action, and the hotbar is
                // saved right away.
                HotbarStore.INSTANCE.getSlotArray()[shortcutIndex] = slot;
                HotbarStore.INSTANCE.save(false);
                // The sibling of the action list's frame is the slots window it was attached to.
                // Its label is rewritten and the action list is closed.
                Window slots = list.getRootFrame().getSibling();
                ((SelectionList) slots.getChild(0)).setItem(slotLabel(shortcutIndex, slot), shortcutIndex);
                slots.detachDialog();
            }
        }
    }

    /**
     * Shows a server message; a message already open is not shown twice.
     */
    private void showMessage(String message) {
        // Null or empty text shows nothing. A message already open anywhere in the stack under the
        // same name is not stacked again.
        if (message != null && message.length() > 0 && !isWindowNamed(currentWindow, message)) {
            AlertWindow alert = new AlertWindow(message, true);
            // The window's name is the text itself, which is what the duplicate test above looks
            // for.
            alert.name = message;
            addWindow(alert);
        }
    }

    // ---- ItemHost ----

    @Override
    public void addItem(Window item) {
        // Windows from ItemHost callers join the same stack.
        addWindow(item);
    }

    @Override
    public void clearItems() {
        // Clearing the items closes the whole window stack.
        closeCurrentWindow();
    }

    @Override
    public void onShow() {
        // The module is registered as panel and callback before the loading screen and the first
        // requests, so the answers come back to it.
        game.addPanel(this);
        game.setCallback(this);
        showLoading(Strings.readyToEnterGame);
        // The hero's career, then the saved hotbar and the auto-fight settings.
        screen.setSelection(MessageCodec.buildBytePacket((byte) 0), false);
        screen.setSelection(MessageCodec.newMessage(), false);
        screen.setSelection(MessageCodec.buildStatusPacket(), false);
        // The map graph that routes to places on other maps.
        screen.setSelection(MessageCodec.encodeStatusFrame(), false);
        // The hero's tasks.
        screen.setSelection(MessageCodec.newAckMessage(), false);
        // The chat channels the hero has turned off.
        screen.setSelection(MessageCodec.newRequestMessage(), false);
    }

    /**
     * The screen size changed: the HUD and, once the map is shown, the tile layer are laid out
     * again.
     */
    @Override
    public void onHide() {
        GameHud.setKeypadSize(screen.getWidth(), screen.getHeight());
        // Only a map that is already shown is laid out again, and never while a reset thread is
        // still held.
        if (entered && resetThread == null) {
            resetThread = new MapResetWorker(this);
            resetThread.start();
        }
    }

    /**
     * One frame: an unanswered team invitation times out; once the map is shown, the entities,
     * the scrolling of the chat lines, the target lock, the auto attack and auto battle, the cast
     * bar, following, the portals, the held HUD controls, a tap on the map and the view on the
     * hero.
     */
    @Override
    public void setTime(long elapsed) {
        // Runs before the entered test, so an invitation also expires while a map is loading.
        checkInvite();
        if (!entered) {
            return;
        }
        // Entities move first, so the target lock, the attack and the view below all use this
        // frame's positions.
        updateAll(worldState.getPlayerBuckets().getTrackList());
        updateAll(worldState.getMonsterBuckets().getTrackList());
        updateAll(worldState.getItemBuckets().getTrackList());
        // Chat lines scroll by wall-clock time, not by the elapsed argument.
        ChatManager.getInstance().tick(worldState, System.currentTimeMillis(), Theme.fontHeight);
        camera.updateTarget(worldState);
        scene.update(worldState);
        autoFightSetting.update();
        CastTimer.getInstance().update(worldState, System.currentTimeMillis(), elapsed);
        worldState.updateTarget();
        // getSprites2 may be null, which the loop allows; each trigger checks how close the hero
        // is.
        ProximityTrigger[] portals = worldState.getMap().getSprites2();
        for (int i = 0; portals != null && i < portals.length; i++) {
            portals[i].checkProximity(localPlayer);
        }
        overlay.advanceAnimations();
        // Held HUD controls and map taps act only while no window is open. A tap made before a
        // window opened stays pending until the stack closes.
        if (currentWindow == null) {
            hud.sendPending(this);
            if (clickPending) {
                clickPending = false;
                // handleClick returning 1 makes the tap act like the fire key on the current
                // target.
                if (layer.handleClick(clickX, clickY) == 1) {
                    actOnTarget();
                }
            }
        }
        // Centring comes last, so the view follows the position the hero reached this frame.
        layer.centerOn(localPlayer.getPosX(), localPlayer.getPosY());
    }

    private void updateAll(NodeList list) {
        // Walks the list from getFirst through getNext, updating each entity against the engine.
        for (ListNode node = list.getFirst(); node != null; node = list.getNext(node)) {
            ((Entity) node.getValue()).update(worldState);
        }
    }

    @Override
    public void addGraphic(Graphics g) {
        // While entered, the tile layer is painted under the HUD; while loading, only the loader
        // is painted.
        if (entered) {
            layer.paint(g);
            hud.paint(g, worldState, currentWindow == null, true);
            hud.paint(g, worldState);
        } else if (loader != null) {
            loader.draw(g);
        }
        // Windows are painted last, over the world or the loader.
        if (currentWindow != null) {
            currentWindow.applyMargins(g);
        }
    }

    @Override
    public void setSpeed(int keyCode) {
        if (currentWindow != null) {
            // A window takes the key first, with 1 meaning the key went down; setMargin passes 0
            // for up. The world gets the key only when no window is open and a map is shown.
            currentWindow.handleKeyState(keyCode, 1, true);
        } else if (entered) {
            pressKey(keyCode);
        }
    }

    @Override
    public void setMargin(int keyCode) {
        if (currentWindow != null) {
            currentWindow.handleKeyState(keyCode, 0, true);
        } else if (entered) {
            releaseKey(keyCode);
        }
    }

    @Override
    public boolean handlePress(int x, int y) {
        if (currentWindow != null) {
            currentWindow.handlePress(x, y);
        } else if (entered) {
            hud.onPointerDown(x, y);
        }
        // Touches are always reported as handled, even when neither a window nor the world took
        // them.
        return true;
    }

    @Override
    public boolean handleDrag(int x, int y, int dx, int dy) {
        if (currentWindow != null) {
            currentWindow.handleDrag(x, y, dx, dy);
        } else if (entered) {
            hud.onPointerMove(x, y, dx, dy);
        }
        return true;
    }

    /**
     * A release that the HUD does not take, and that is not the end of a drag, is a tap on the
     * map, handled on the next frame.
     */
    @Override
    public boolean handleKey(int x, int y, boolean moved) {
        if (currentWindow != null) {
            // A release that ends a drag does not reach the window as a tap.
            if (!moved) {
                currentWindow.handleKey(x, y, moved);
            }
        } else if (entered) {
            // The HUD gets the release first. Only a release it refuses, and that was not a drag,
            // marks the map and is queued for setTime.
            if (!hud.onPointerClick(x, y) && !moved) {
                layer.markPressed(x, y);
                clickX = x;
                clickY = y;
                clickPending = true;
            }
        }
        return true;
    }

    // ---- ActionListener ----

    @Override
    public void onMessage(int code, String message) {
        AlertWindow alert = new AlertWindow(Strings.errorCodePrefix + code + "]", 1);
        // The code is shown in the title, and the only button returns to the main menu through id
        // 50 in onFocus.
        alert.addButton(new AlertButton(Strings.errorButtonLabel, this, 50));
        addWindow(alert);
    }

    /**
     * A request got no answer. Codes 0x0013 and 0xF003 lead back to the main menu; any other
     * only shows the error.
     */
    @Override
    public void onAction(NetworkClient source, Blob packet) {
        // Example: an unanswered 0x0013 gives button 50, back to the main menu; any other value
        // gives 53, which only closes the alert.
        int buttonId = packet.value == 0x0013 || packet.value == 0xf003 ? 50 : 53;
        // The value is shown in hex without padding, so 0x0013 appears as 13.
        AlertWindow alert = new AlertWindow(Strings.networkErrorPrefix + Integer.toHexString(packet.value) + ")", 1);
        alert.addButton(new AlertButton(Strings.errorButtonLabel, this, buttonId));
        addWindow(alert);
    }

    @Override
    public void onItems(Blob[] pending, boolean flag) {
        AlertWindow alert = new AlertWindow(Strings.connectionClosedMessage, 1);
        // A closed connection always leads back to the main menu, whatever was still pending.
        alert.addButton(new AlertButton(Strings.errorButtonLabel, this, 50));
        addWindow(alert);
    }

    // ---- connection ----

    @Override
    public void handleActiveTestReq(int sequenceNumber) {
        // The request's sequence number is sent straight back.
        screen.setSelection(MessageCodec.createRawIntPacket(sequenceNumber), false);
    }

    @Override
    public void handleTimeSyncReq(int sequence, long localTime) {
        screen.setSelection(MessageCodec.buildIntLongPacket(sequence, localTime), false);
    }

    @Override
    public void handleTimeSettingReq(long serverTime, long currentTimeStamp) {
        // Example: serverTime 1000, stamp 5000 and a local clock of 5500 store 500 as the server
        // time.
        NetworkClient.setTimeOffset(currentTimeStamp);
        NetworkClient.setServerTime(serverTime + currentTimeStamp - System.currentTimeMillis());
    }

    @Override
    public void handleHeartbeatCheckRes(long serverTime, short status) {
    }

    // ---- world ----

    /**
     * The entity with this id: the hero or one in the player, monster or item buckets.
     */
    private Entity findEntity(long id) {
        // The hero is matched by id before any bucket, so it is found even when no bucket holds
        // it.
        if (id == localPlayer.getId()) {
            return localPlayer;
        }
        // Buckets are searched in the order player, monster, item; the first match wins.
        Entity e = worldState.getPlayerBuckets().findById(id);
        if (e == null) {
            e = worldState.getMonsterBuckets().findById(id);
        }
        if (e == null) {
            e = worldState.getItemBuckets().findById(id);
        }
        return e;
    }

    /**
     * Gives an entity its world animation, with its images loaded at once so that it is drawn from
     * the next frame on. A player's is the one its sprite table resolves to with its appearance,
     * as on the role list, and is kept among its waypoints so that the image manager keeps its
     * images; a monster's or an NPC's is the map animation sprite table 7 resolves to.
     */
    private static void dress(Entity entity) {
        AvatarLibrary library = AvatarLibrary.instance;
        Animation animation;
        if (entity instanceof Ship) {
            Ship ship = (Ship) entity;
            // The sprite table for the ship's sprite id resolves, from the ship itself, to an
            // animation id.
            short id = library.getSprite(ship.getSpriteId()).resolve(ship);
            // An animation already kept among the ship's waypoints is reused rather than loaded
            // again.
            animation = ship.findWaypoint(id);
            if (animation == null) {
                animation = library.loadAnimation(id, ship.getBuffer(), ImageManager.instance);
                if (animation != null) {
                    ship.addWaypoint(animation);
                }
            }
        } else {
            // Every non-ship goes through sprite table 7. A null animation leaves the entity
            // unchanged.
            animation = library.getAnimation(library.getSprite(7).resolve(entity));
        }
        if (animation != null) {
            entity.setAnimation(animation);
            ImageManager.instance.applyState(animation, true);
        }
    }

    /**
     * Replaces the entity of the same id in the registry, or adds it.
     */
    private void enter(ObjectRegistry registry, Entity entity) {
        // The hero is never replaced by a record of itself; it keeps its own object.
        if (entity.getId() == localPlayer.getId()) {
            return;
        }
        Entity old = registry.findById(entity.getId());
        if (old != null) {
            // The old entity is dropped before the new one is registered, so the bucket never
            // holds two entries with one id.
            registry.unregister(old);
        }
        registry.register(entity);
        // A target seen anew stays the target, as the record it came back with.
        if (old != null && camera.getTarget() == old) {
            // The lock moves to the new object, since the old one is no longer in any bucket.
            camera.setTargetLocked(entity, false);
        }
    }

    private void leave(ObjectRegistry registry, long id) {
        Entity old = registry.findById(id);
        // The hero is never removed, even when it is listed as gone.
        if (old != null && old != localPlayer) {
            registry.unregister(old);
        }
    }

    /**
     * Entities coming into view, entities leaving it, the paths of those walking and the changed
     * values of entities.
     */
    @Override
    public void handleAroundChangeReq(Ship[] players, Avatar[] monsters, SpecialAction[] items, Ship[] goneShips,
                                      Avatar[] goneMonsters, SpecialAction[] goneItems, PathEvent[] paths, BlobRecord[] changes) {
        // Entries are added first and removals come after, so an entity that both enters and
        // leaves in one message ends up removed.
        for (int i = 0; i < players.length; i++) {
            // A player in view is on the map shown; the record does not name it.
            players[i].setName3(worldState.getMap().getName());
            enter(worldState.getPlayerBuckets(), players[i]);
            dress(players[i]);
        }
        for (int i = 0; i < monsters.length; i++) {
            enter(worldState.getMonsterBuckets(), monsters[i]);
            dress(monsters[i]);
        }
        for (int i = 0; i < items.length; i++) {
            // Items are registered but not dressed.
            enter(worldState.getItemBuckets(), items[i]);
        }
        for (int i = 0; i < goneShips.length; i++) {
            leave(worldState.getPlayerBuckets(), goneShips[i].getId());
        }
        for (int i = 0; i < goneMonsters.length; i++) {
            leave(worldState.getMonsterBuckets(), goneMonsters[i].getId());
        }
        for (int i = 0; i < goneItems.length; i++) {
            leave(worldState.getItemBuckets(), goneItems[i].getId());
        }
        // A path names no owner: one comes for each listed player, then for each listed monster.
        for (int i = 0; i < paths.length; i++) {
            // Example: with two players, three monsters and four paths, paths 0 and 1 go to the
            // players and paths 2 and 3 to monsters 0 and 1. A path past both lists has no walker
            // and is skipped.
            Entity walker = i < players.length ? players[i] : i - players.length < monsters.length ? monsters[i - players.length] : null;
            if (walker != null && walker.getId() != localPlayer.getId()) {
                // The walker is placed on the path's first point before the path starts, so it
                // does not slide in from an old position.
                walker.setPosition(paths[i].getFirstX(), paths[i].getFirstY());
                walker.startPath(paths[i]);
            }
        }
        // A changed value of an entity in view: its id, the setValue index and the value.
        for (int i = 0; i < changes.length; i++) {
            Entity changed = findEntity(changes[i].getValue());
            if (changed != null) {
                changed.setValue(changes[i].getType(), changes[i].getObject());
            }
        }
    }

    /**
     * Another player uses a skill on a target: its cast is shown. The hero's own casts are its
     * own already.
     */
    @Override
    public void handleTargetSkillBroadcastReq(byte casterKind, long casterId, byte targetKind, long targetId, int skillId,
                                              byte state) {
        Entity caster = findEntity(casterId);
        Entity target = findEntity(targetId);
        // Only another player's cast is replayed, and only on a target that is a Target; monster
        // casters and unknown ids are ignored.
        if (caster instanceof Ship && caster != localPlayer && target instanceof Target) {
            ((Ship) caster).steering.useSkill(skillId, 1, (Target) target, target.getPosX(), target.getPosY(), false, false);
        }
    }

    /**
     * Puts an entity at a position; the view follows the hero.
     */
    @Override
    public void handleSetPositionReq(byte viewRange, byte flags, long entityId, short x, short y) {
        Entity entity = findEntity(entityId);
        if (entity != null) {
            // The hero stops but keeps a route to another map, which goes on once that map is shown.
            if (entity == localPlayer) {
                localPlayer.reset(false);
            } else {
                // Any other entity drops its current path before it is moved.
                entity.stopPath();
            }
            entity.setPosition(x, y);
            // layer is null before the first map is shown, so the view is centred only once a tile
            // layer exists.
            if (entity == localPlayer && layer != null) {
                layer.centerOn(x, y);
            }
        }
    }

    /**
     * The hero goes to another map: the stored map of that name and size is loaded, or asked for.
     */
    @Override
    public void handleChangeGameReq(String name, int size, short[] anims) {
        // The loading screen comes first, which also sets entered to false so frames stop touching
        // the old map.
        showLoading(Strings.leavingGameMap);
        scene.reset();
        worldState.interrupt(null);
        worldState.clearBuckets();
        // The hero is registered again right after the clear, so it stays in the player bucket on
        // the new map.
        worldState.getPlayerBuckets().register(localPlayer);
        // The images of the map left go, which readies the tile cache for the new map's tiles;
        // the hero's own are loaded again.
        ImageManager.instance.releaseAll();
        dress(localPlayer);
        mapName = name;
        // The hero's map name becomes the new map, as players coming into view are given in
        // handleAroundChangeReq.
        localPlayer.setName3(name);
        mapAnims = anims;
        byte[] stored = RmsStore.instance.readRecordByName(name);
        // A stored map counts only when its length equals size: with size 40000, a 39000-byte
        // record is downloaded again.
        if (stored != null && stored.length == size) {
            mapReady();
        } else {
            // The buffer is sized to what the server announced, and the request names the map;
            // handleGameDataReq fills the buffer.
            mapData = new byte[size];
            mapReceived = 0;
            loader.setMessage(Strings.downloadingMaps);
            screen.setSelection(MessageCodec.encodeText(name), false);
        }
    }

    /**
     * The current map is stored. The first time, the world map is made first (downloaded under
     * its name if it is not stored) and WorldMapLoader loads it, then the current map.
     */
    private void mapReady() {
        // After the first map, the world map already exists, so only the current map is loaded.
        if (worldMap != null) {
            loadMap(mapName);
            return;
        }
        byte[] stored = RmsStore.instance.readRecordByName(Strings.worldMap);
        if (stored == null) {
            // An empty buffer marks the download as running; handleGameDataReq resizes it to the
            // first piece's total.
            mapData = new byte[0];
            loader.setMessage(Strings.downloadingWorldMap);
            screen.setSelection(MessageCodec.encodeText(Strings.worldMap), false);
            return;
        }
        loader.setMessage(Strings.creatingWorldMap);
        // The world map is built with the engine's heightMap, where a current map gets its
        // animation ids.
        worldMap = new GameMap(stored, worldState.heightMap);
        worldMapThread = new WorldMapLoader(this);
        worldMapThread.start();
    }

    /**
     * A piece of the map or the world map being downloaded; the whole map is stored under its
     * name and loaded.
     */
    @Override
    public void handleGameDataReq(String name, int total, int offset, byte[] content) {
        // A world map piece is accepted only while no world map is built; otherwise only pieces
        // named after the current map are accepted.
        boolean world = worldMap == null && name.equals(Strings.worldMap);
        // With no download running, every piece is dropped.
        if (mapData == null || !name.equals(mapName) && !world) {
            return;
        }
        // A total other than the buffer's length starts the buffer over. For the world map, the
        // first piece replaces the empty buffer from mapReady this way.
        if (mapData.length != total) {
            mapData = new byte[total];
            mapReceived = 0;
        }
        // Each piece is copied in at its own offset, so pieces may arrive in any order. A piece
        // must lie within total, or arraycopy throws.
        System.arraycopy(content, 0, mapData, offset, content.length);
        mapReceived += content.length;
        // Example: a total of 5000 in pieces of 2000, 2000 and 1000; after the third, 5000 bytes
        // are counted and the map is stored.
        if (mapReceived >= mapData.length) {
            RmsStore.instance.saveRecord(name, mapData);
            // mapData is cleared before mapReady, so a late piece is dropped, and so that mapReady
            // can start a world map download that sets it again.
            mapData = null;
            mapReady();
        }
    }

    /**
     * A requested tile: types 7 and 8 are ground and cover tiles of the current map, 107 and 108
     * those of the world map. When the last one is in, the map is entered.
     */
    @Override
    public void handleImageServerReq(byte type, short id, byte[] content) {
        switch (type) {
            case 7:
                // Each tile type goes to its own store in the image manager and raises its own
                // counter.
                ImageManager.instance.putFrameBytes(id, content);
                mapGroundDone++;
                break;
            case 8:
                ImageManager.instance.putTileBytes(id, content);
                mapCoverDone++;
                break;
            case 107:
                ImageManager.instance.putPaletteBytes(id, content);
                groundDoneCount++;
                break;
            case 108:
                ImageManager.instance.putMaskBytes(id, content);
                coverDoneCount++;
                break;
            // Any other type is ignored, with no progress counted.
            default:
                return;
        }
        if (loader != null) {
            // Each tile advances the loading bar by two steps.
            loader.incrementProgress();
            loader.incrementProgress();
        }
        if (type < 100) {
            // Types below 100 belong to the current map. Once both of its counts reach their
            // totals, MapResetThread starts if no reset thread is held.
            if (mapGroundDone >= mapGroundTotal && mapCoverDone >= mapCoverTotal && resetThread == null) {
                resetThread = new MapResetThread(this);
                resetThread.start();
            }
        } else if (groundDoneCount >= groundTotal && coverDoneCount >= coverTotal) {
            // Once the world map's counts reach their totals, loadMap loads the current map named
            // by mapName.
            loadMap(mapName);
        }
    }

    @Override
    public void handleNotifyBuffReq(byte flags, long entityId, Timing buff) {
        Entity entity = findEntity(entityId);
        // The buff goes to whichever kind the id finds; an item or an unknown id gets nothing.
        if (entity instanceof Ship) {
            ((Ship) entity).addEffect(buff);
        } else if (entity instanceof Avatar) {
            ((Avatar) entity).addEffect(buff);
        }
    }

    @Override
    public void handleNotifyBuffRemovedReq(byte flags, long entityId, int category) {
        Entity entity = findEntity(entityId);
        // Ships and avatars clear the category through different methods; other entities are
        // skipped.
        if (entity instanceof Ship) {
            ((Ship) entity).removeEffectsOfType(category);
        } else if (entity instanceof Avatar) {
            ((Avatar) entity).removeEffectsOf(category);
        }
    }

    /**
     * The function NPCs of the map shown, kept where the Auto Path window and the map read them.
     */
    @Override
    public void handleFunctionNpcRes(Metadata[] npcs) {
        // Replaces the previous map's list; the engine must already hold the current map.
        worldState.getMap().tileSets = npcs;
    }

    /**
     * Changed values of the hero, each with its setValue index: HP, MP, their maximums, level. An
     * index past setValue's table (0 to 36) is setExtendedValue's: 37, the gold.
     */
    @Override
    public void handleNotifySelfchangeReq(BlobRecord[] values) {
        for (int i = 0; i < values.length; i++) {
            // Example: type 20 goes to setValue; type 37 goes to setExtendedValue.
            if (values[i].getType() > 36) {
                localPlayer.setExtendedValue(values[i].getType(), values[i].getObject());
            } else {
                localPlayer.setValue(values[i].getType(), values[i].getObject());
            }
        }
    }

    /**
     * A player died; the hero is asked how to revive once the seconds have passed.
     */
    @Override
    public void handlePlayerDeadReq(long playerId, int seconds) {
        // Deaths of other players are ignored here.
        if (playerId == localPlayer.getId()) {
            addWindow(new CountdownAlert(new MenuChoiceHandler(this), seconds));
        }
    }

    /**
     * The answer to the revive request: the hero's HP and MP, or why it was refused.
     */
    @Override
    public void handlePlayerRevivedRes(byte result, String message, int hp, int mp) {
        if (result == 0) {
            // setLeft takes the HP and setTop the MP.
            localPlayer.setLeft(hp);
            localPlayer.setTop(mp);
            // A successful revive closes the countdown if it is still open; a refusal leaves it
            // open and shows the message.
            Window alert = findOpen(CountdownAlert.class);
            if (alert != null) {
                alert.dismissTop();
            }
        } else {
            showMessage(message);
        }
    }

    /**
     * The bag: the item id and count of each slot, and the timed uses of the item kinds.
     */
    @Override
    public void handleQueryKnapsackRes(long[] ids, short[] counts, ToolInfo[] kinds) {
        QuickBar bag = localPlayer.getFrontTrack();
        // The bag is resized to the slot count first, then each slot is set from the parallel
        // arrays; counts must be at least as long as ids.
        bag.setSize(ids.length);
        for (int i = 0; i < ids.length; i++) {
            bag.set(i, ids[i], counts[i]);
        }
        // The timed-use infos go to the engine's game timer, replacing the previous ones.
        worldState.gameTimer.setInfos(kinds);
    }

    /**
     * One bag slot changed: its count and item id (-1 when it is empty now).
     */
    @Override
    public void handleNotifyKnapsackchangeReq(short slot, short count, long id) {
        // Only this one slot is written; the rest of the bag is left as it was.
        localPlayer.getFrontTrack().set(slot, id, count);
    }

    /**
     * The equipment table: the item id worn in each cell of the two rows.
     */
    @Override
    public void handleQueryEquipmentTableRes(byte flags, long[] name, long[] item) {
        for (int i = 0; i < name.length; i++) {
            // Row 0 takes the first array and row 1 the second, each cell at its own index.
            localPlayer.getWake().set(0, i, name[i]);
        }
        for (int i = 0; i < item.length; i++) {
            localPlayer.getWake().set(1, i, item[i]);
        }
    }

    /**
     * One equipment cell changed: its row, cell and item id (-1 when it is empty now).
     */
    @Override
    public void handleNotifyEquipmentTablechangeReq(byte flags, short slot, long item) {
        // Here flags is the row number, 0 or 1 as in the full table.
        localPlayer.getWake().set(flags, slot, item);
    }

    /**
     * The personal storage, asked for: it fills the back track and opens the storage window.
     */
    @Override
    public void handleWarehouseGetRes(long[] flags, int[] name) {
        // The change handler fills the store before the window opens, so the window opens on a
        // filled store.
        handleWarehouseChangeReq(flags, name);
        // Depot mode 0 is the personal storage; mode 1 is the gang warehouse opened in
        // handleGangwarehouseGetRes.
        addWindow(new DepotWindow(localPlayer, screen, (byte) 0));
    }

    /**
     * The personal storage changed: the item id and count of each of its slots.
     */
    @Override
    public void handleWarehouseChangeReq(long[] flags, int[] area) {
        QuickBar store = localPlayer.getBackTrack();
        // flags holds the item ids and area the counts, index-matched; each count is narrowed to
        // short.
        store.setSize(flags.length);
        for (int i = 0; i < flags.length; i++) {
            store.set(i, flags[i], (short) area[i]);
        }
    }

    /**
     * The outcome of a put into storage, as a line of the chat history, so that the storage
     * window stays usable.
     */
    @Override
    public void handleWarehousePutArticleRes(String msg) {
        worldState.chatHistory.push(msg);
    }

    @Override
    public void handleWarehouseGetoutArticleRes(String type) {
        // Taking an article out is reported the same way as putting one in.
        worldState.chatHistory.push(type);
    }

    /**
     * Items the hero has or sees: plain items, tools and equipment.
     */
    @Override
    public void handleQueryArticleRes(Account[] items, ToolItem[] tools, Gem[] equipment) {
        for (int i = 0; i < items.length; i++) {
            // All three kinds go into the same registry, which handleQueryArticleInfoRes looks up
            // by id.
            ItemRegistry.instance.register(items[i]);
        }
        for (int i = 0; i < tools.length; i++) {
            ItemRegistry.instance.register(tools[i]);
        }
        for (int i = 0; i < equipment.length; i++) {
            ItemRegistry.instance.register(equipment[i]);
        }
    }

    /**
     * An item's tooltip text, kept for the grids that show it.
     */
    @Override
    public void handleQueryArticleInfoRes(long info, String envs) {
        Account item = ItemRegistry.instance.getById(info);
        // Text for an item that is not registered yet is dropped.
        if (item != null) {
            EntryCache.infoCache.put(item, RichTextParser.parse(envs));
        }
    }

    /**
     * The hero's reputation rows, shown by the character sheet.
     */
    @Override
    public void handleQueryReputeRes(NamedRange[] info) {
        worldState.players = info;
    }

    /**
     * The titles, listed by the character sheet's title tab.
     */
    @Override
    public void handleQueryHonorRes(TreeNode[] info) {
        // The array cast needs an array created as SlotInfo[]; any other runtime type throws
        // ClassCastException.
        worldState.monsters = (SlotInfo[]) info;
    }

    /**
     * The achievement series, listed by the character sheet's achievement tab, and how many
     * pages there are.
     */
    @Override
    public void handleQueryAllAchievementSeriesRes(int[] ids, String[] names, int[] progress, int done, int pages) {
        // One record per series, in the order the ids came.
        RecordData[] series = new RecordData[ids.length];
        for (int i = 0; i < ids.length; i++) {
            series[i] = new RecordData();
            series[i].setIndex(ids[i]);
            series[i].setTitle(names[i]);
            series[i].setExtraValues(progress);
        }
        worldState.effects = series;
        worldState.setStage(pages);
        // An open character sheet redraws its detail; nothing new opens.
        Window window = findOpen(PlayerInfoWindow.class);
        if (window != null) {
            ((PlayerInfoWindow) window).refreshDetail(null);
        }
    }

    /**
     * The achievements of the series chosen on the character sheet.
     */
    @Override
    public void handleQueryAchievementSeriesRes(int series, int[] ids, String[] names, int[] goals, int done, int rounds) {
        Window window = findOpen(PlayerInfoWindow.class);
        // Values and labels go into the category the sheet has selected. Without a selection the
        // answer is dropped, rounds included.
        if (window != null && ((PlayerInfoWindow) window).selectedCategory != null) {
            ((PlayerInfoWindow) window).selectedCategory.setValues(ids);
            ((PlayerInfoWindow) window).selectedCategory.setLabels(names);
            worldState.setWave(rounds);
            ((PlayerInfoWindow) window).refreshDetail(null);
        }
    }

    /**
     * One achievement: its text and the items it gives, kept and shown by the character sheet.
     */
    @Override
    public void handleQueryAchievementRes(int id, String name, long[] items, String text, int done) {
        ResourceInfo info = new ResourceInfo();
        info.setName(text);
        info.setData(items);
        // Keyed by the achievement id, so a repeated answer replaces the earlier text and items.
        worldState.lookupTable.put(new Integer(id), info);
        Window window = findOpen(PlayerInfoWindow.class);
        if (window != null) {
            ((PlayerInfoWindow) window).buildEntryPanel(info);
        }
    }

    /**
     * The hero's skills, in their order.
     */
    @Override
    public void handleSendActiveskillReq(int[] order, NormalAttack[] attacks, RangeShooter[] rangeShooters,
                                         TrackingShooter[] trackingShooters, TargetEffect[] targetEffects,
                                         SingleEffect[] singleEffects, Shooter[] shooters, AreaEffect[] areaEffects,
                                         TargetedSkill[] targetedSkills) {
        // Clearing first drops every skill from an earlier answer, so only the skills listed here
        // remain.
        SkillRegistry.clear();
        SkillRegistry.setSkillOrder(order);
        SkillRegistry.registerSkills(attacks);
        SkillRegistry.registerSkills(rangeShooters);
        SkillRegistry.registerSkills(trackingShooters);
        SkillRegistry.registerSkills(targetEffects);
        SkillRegistry.registerSkills(singleEffects);
        SkillRegistry.registerSkills(shooters);
        SkillRegistry.registerSkills(areaEffects);
        SkillRegistry.registerSkills(targetedSkills);
    }

    /**
     * The hero's career; a hotbar that came before it is loaded now.
     */
    @Override
    public void handleQueryCareerInfoRes(Split head, Section[] sections, SkillInfo[] skills, byte flag) {
        // The first two sections are the career's two sides; the skills come side by side, each
        // side's in the order of its ids.
        head.first = sections[0];
        // There must be at least two sections; the skills array is split at the first side's index
        // count.
        head.second = sections[1];
        // Example: a first side with 4 indices and a second with 3 take skills 0 to 3 and 4 to 6.
        head.first.copyEntries(skills, 0, head.first.indices.length);
        head.second.copyEntries(skills, head.first.indices.length, head.second.indices.length);
        career = head;
        worldState.setArena(head);
        // A hotbar parked by handleQueryShortcutRes is loaded now that the career exists, and then
        // dropped.
        if (pendingShortcuts != null) {
            HotbarStore.INSTANCE.load(pendingShortcuts, career, localPlayer);
            pendingShortcuts = null;
        }
    }

    /**
     * A skill's full text, shown by the skill window and the hotbar for that skill of the career.
     */
    @Override
    public void handleQuerySkillinfoRes(short skillId, byte level, String text) {
        // The first side is searched before the second. With no career yet, the text is dropped.
        SkillInfo skill = career == null ? null : career.first.findEntry(skillId);
        if (skill == null && career != null) {
            skill = career.second.findEntry(skillId);
        }
        if (skill != null) {
            EntryCache.infoCache.put(skill, RichTextParser.parse(text));
        }
    }

    /**
     * The hero's record again, as the server sends it after a skill is learnt: its skill levels,
     * which an open skill window's tooltip shows again.
     */
    @Override
    public void handleQueryPlayerRes(Ship[] characters) {
        for (int i = 0; i < characters.length; i++) {
            // Only the hero's own record is used; its payload and signature replace the hero's.
            if (characters[i].getId() == localPlayer.getId()) {
                localPlayer.setPayload(characters[i].getPayload());
                localPlayer.setSignature(characters[i].getSignature());
            }
        }
        Window window = findOpen(SkillWindow.class);
        // The skill panel is refreshed only when it is the focus of an open skill window.
        if (window != null && window.getFocus() instanceof SkillPanel) {
            ((SkillPanel) window.getFocus()).updateSelection();
        }
    }

    @Override
    public void handleQueryShortcutRes(byte[] data) {
        // The hotbar needs the career to resolve its slots; a hotbar that arrives first waits in
        // pendingShortcuts.
        if (career == null) {
            pendingShortcuts = data;
        } else {
            HotbarStore.INSTANCE.load(data, career, localPlayer);
        }
    }

    /**
     * The auto-fight backup slots and the settings "hp:mp:range:guard".
     */
    @Override
    public void handleQueryAutoFightingInfoRes(byte[] slots, String settings) {
        // The backup slots are loaded only when the career is known; the settings below apply
        // either way.
        if (career != null) {
            HotbarStore.INSTANCE.loadBackup(slots, career, localPlayer);
        }
        String[] values = DialogFactory.split(settings, ":");
        // Example: 30:20:1:0 sets the thresholds to 30 and 20, limit range on and guard off. Fewer
        // than four values change nothing.
        if (values.length >= 4) {
            autoFightSetting.setHpThreshold(DialogFactory.parseInt(values[0]));
            autoFightSetting.setMpThreshold(DialogFactory.parseInt(values[1]));
            autoFightSetting.setLimitRange(DialogFactory.parseInt(values[2]) == 1);
            autoFightSetting.setGuarding(DialogFactory.parseInt(values[3]) == 1);
        }
    }

    /**
     * The server's word on the auto-fight settings saved.
     */
    @Override
    public void handleUpdateAutoFightingInfoRes(String message) {
        showMessage(message);
    }

    @Override
    public void handleSkillCdModifyReq(long startTime, short skillId, byte state, long elapsed) {
        // The hero's steering tracks skill cooldowns by skill id.
        localPlayer.steering.updateSkillState(skillId, state, startTime, elapsed);
    }

    @Override
    public void handlePropsCdModifyReq(long playerId, String name, long eventTime, byte state) {
        // Item cooldowns are kept by name in the engine's game timer.
        worldState.gameTimer.setCooldownState(name, eventTime, state);
    }

    /**
     * The tasks the hero can take, with their places: the task tab of the auto path window.
     */
    @Override
    public void handleQueryAvailableTasksRes(DataRecord[] info) {
        // Stored on the item cache; an open transfer window resets its list to show them.
        ItemCache.getInstance().frames = info;
        Window window = findOpen(TransferWindow.class);
        if (window != null) {
            ((TransferWindow) window).itemList.reset();
        }
    }

    /**
     * The hero's tasks; each entry is listed under its name.
     */
    @Override
    public void handleTaskQueryEntitiesRes(SlotEntry[] entries, String[] names, int[] ids) {
        for (int i = 0; i < entries.length; i++) {
            // names must be index-matched with entries.
            entries[i].setName(names[i]);
        }
        localPlayer.setItems(entries);
    }

    /**
     * A task's definition with its requirements; the window waiting for it opens.
     */
    @Override
    public void handleTaskQueryTaskRes(ItemDef task, AttributeDef[] requirements) {
        task.setSlots(requirements);
        ItemCache.getInstance().register(task);
        // Only the task that handleOpenAcceptTaskWindowReq is waiting for reopens its window;
        // other definitions are only cached.
        if (task.getIndex() == pendingTask) {
            handleOpenAcceptTaskWindowReq(pendingTask);
        }
    }

    /**
     * One task changed (0), was taken (1), handed in (2) or given up (3); the lines it gives
     * scroll over the world.
     */
    @Override
    public void handleTaskSendEntityReq(byte kind, SlotEntry entry) {
        // The hero applies the change and returns the lines to show; null lines are skipped.
        String[] lines = localPlayer.handleAction(entry, kind);
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i] != null) {
                worldState.chatHistory.push(lines[i]);
            }
        }
    }

    /**
     * The answer to taking, handing in, giving up or sharing a task; a refusal is shown.
     */
    @Override
    public void handleTaskSendActionRes(byte op, byte result, int taskId, String message, boolean finished) {
        // A success is silent; only a refusal's message is shown.
        if (result != 0) {
            showMessage(message);
        }
    }

    /**
     * An NPC offers a task: the hero's own is handed in (or shown unfinished), another is offered
     * to take. A task not yet known is asked for first.
     */
    @Override
    public void handleOpenAcceptTaskWindowReq(int taskId) {
        ItemDef task = ItemCache.getInstance().getItem(taskId);
        // An unknown task is remembered in pendingTask and no window opens. A known task clears
        // any pending one.
        pendingTask = task == null ? taskId : -1;
        if (task != null) {
            SlotEntry own = localPlayer.findItemById(taskId);
            // A task the hero holds opens in mode 2 when it meets all requirements and in mode 5
            // otherwise; a task not held opens in mode 1.
            addWindow(own == null ? new TaskContentWindow(task, 1, screen)
                    : new TaskContentWindow(own, own.meetsAllRequirements(task) ? 2 : 5, screen));
        }
    }

    /**
     * The map graph used to find routes across maps.
     */
    @Override
    public void handleQueryTopoDiagramRes(String[] names, byte[] counts, short[] adjacency) {
        // Replaces the route graph; names, counts and adjacency go to PathFinder as they came.
        worldState.menu = new PathFinder(names, counts, adjacency);
    }

    // ---- chat ----

    @Override
    public void handleChatMessageReq(ChatMessage message, SenderInfo sender, TargetInfo target) {
        // The sender and receiver are attached before the message is stored under its type.
        message.setSender(sender);
        message.setReceiver(target);
        ChatManager.getInstance().addMessage(message, message.getType());
        Window chat = findOpen(ChatWindow.class);
        if (chat != null) {
            // An open chat window is refreshed so the new line appears.
            chat.refresh();
        }
    }

    /**
     * Which chat channels are on (1) or off (0), one byte per channel.
     */
    @Override
    public void handleChatChannelStatusRes(byte[] states) {
        // The loop stops at the shorter of the answer and the known channels. Extra bytes are
        // ignored, and missing ones leave their channels as they were.
        for (int i = 0; i < states.length && i < ChatManager.channelNames.length; i++) {
            ChatManager.getInstance().setEnabled(i, states[i] != 0);
        }
    }

    /**
     * The channel states after one was turned on or off.
     */
    @Override
    public void handleChatChannelSetRes(byte[] states) {
        // Turning a channel on or off is answered with the full states, handled like the initial
        // query.
        handleChatChannelStatusRes(states);
    }

    /**
     * A chat message could not be delivered: the reason goes to the system channel and is shown.
     */
    @Override
    public void handleChatFailedReq(int code, String message) {
        // The reason goes to ChatManager and is also shown in an alert, which showMessage does not
        // repeat if the same one is already open.
        ChatManager.getInstance().send(message);
        Window chat = findOpen(ChatWindow.class);
        if (chat != null) {
            chat.refresh();
        }
        showMessage(message);
    }

    // ---- server prompts ----

    /**
     * A message with one button per entry; the button's index goes back with the window id.
     */
    @Override
    public void handleConfirmWindowReq(int windowId, String text, String[] buttons) {
        // The alert is made with room for as many buttons as were sent.
        AlertWindow alert = new AlertWindow(text, buttons.length);
        SlotHandler handler = new SlotHandler(this, windowId);
        for (int i = 0; i < buttons.length; i++) {
            // Button i answers the handler with i, which the handler sends back with the window
            // id.
            alert.addButton(new AlertButton(buttons[i], handler, i));
        }
        addWindow(alert);
    }

    /**
     * Asks for a text, or for a number when type is 1; OK sends it with the window id.
     */
    @Override
    public void handleInputWindowReq(int windowId, String text, String title, byte type, byte flag, String value,
                                     String hint, byte[] maxLength) {
        TitledWindow window = new TitledWindow(title, true);
        TextBox message = new TextBox(window.getPreferredWidth(), Theme.fontHeight * 3, text, 0xFFFFFF);
        message.setX(8);
        message.setY(TitledWindow.bottomBarHeight);
        window.addChild(message);
        // An empty maxLength array gives a limit of 20 characters; otherwise its first byte is the
        // limit.
        TextInputField field = new TextInputField(value, maxLength.length > 0 ? maxLength[0] : 20, window.getPreferredWidth(), screen);
        field.setX(8);
        // The field sits 4 pixels below the text box.
        field.setY(message.getY() + message.getHeight() + 4);
        window.addChild(field);
        // For a number, the field gets flag 2 and is kept in altNameInput, with nameInput null;
        // for text the roles swap. A later input window's field replaces both.
        if (type == 1) {
            field.applyFlags(new int[]{2});
            nameInput = null;
            altNameInput = field;
        } else {
            nameInput = field;
            altNameInput = null;
        }
        SelectionHandler handler = new SelectionHandler(this, windowId);
        // Key -6 is OK (0) and key -7 is cancel (1), both sent to the handler that holds the
        // window id.
        window.bindKey(-6, new AlertButton(Strings.ok, handler, 0));
        window.bindKey(-7, new AlertButton(Strings.cancel, handler, 1));
        window.setActive(field);
        addWindow(window);
    }

    /**
     * Shows text with two buttons that answer handler with ids 0 and 1.
     */
    private AlertWindow addChoiceAlert(String text, String yes, String no, FocusListener handler) {
        AlertWindow alert = new AlertWindow(text, 2);
        alert.addButton(new AlertButton(yes, handler, 0));
        alert.addButton(new AlertButton(no, handler, 1));
        addWindow(alert);
        // The alert is returned so the caller can track it, as the team invitation does.
        return alert;
    }

    /**
     * A paid chat needs a confirmation.
     */
    @Override
    public void handleFeeChatAllowReq(byte mode, boolean allowed, String text) {
        addChoiceAlert(text, Strings.ok, Strings.cancel, new ByteChoiceHandler(this, mode));
    }

    /**
     * An invitation into a team; it is refused when not answered in time.
     */
    @Override
    public void handleTeamInviteNotifyReq(long leaderId, String leaderName) {
        inviteAlert = addChoiceAlert(leaderName + " " + Strings.invitedToTeam, Strings.agree, Strings.refused,
                new ItemActionHandler(this, leaderId));
        inviteTimeout = new DeferredActionTask(this, leaderId);
        // The deadline is taken from the wall clock, INVITE_MILLIS from now.
        inviteDeadline = System.currentTimeMillis() + INVITE_MILLIS;
    }

    /**
     * Refuses the team invitation that is still open when its time is up.
     */
    private void checkInvite() {
        // Checked every frame from setTime; nothing happens until the deadline has passed.
        if (inviteAlert != null && System.currentTimeMillis() > inviteDeadline) {
            Window parent = inviteAlert.getSibling();
            // When the invitation is the bottom window, the timeout runs and the whole stack
            // closes with it.
            if (currentWindow == inviteAlert) {
                inviteTimeout.run();
                closeCurrentWindow();
            } else if (parent != null && parent.getDialog() == inviteAlert) {
                // When the invitation is the direct dialog of its parent, the timeout runs and
                // only the invitation is detached.
                inviteTimeout.run();
                parent.detachDialog();
            }
            // Cleared in every case, so an alert already closed by hand, found in neither
            // position, runs no timeout.
            inviteAlert = null;
        }
    }

    /**
     * A player asks to join the hero's team.
     */
    @Override
    public void handleTeamApplyNotifyReq(long playerId, String playerName) {
        addChoiceAlert(playerName + " " + Strings.applyToJoinTeam, Strings.agree, Strings.refused,
                new ByteActionHandler(this, playerId));
    }

    /**
     * A member joins the team; the first one the hero hears of is the leader and makes the team.
     */
    @Override
    public void handleTeamMemberJoinReq(int teamId, long playerId, String playerName) {
        // getHooks is the hero's team, null while the hero has none.
        TargetGroup team = localPlayer.getHooks();
        if (team == null) {
            // The first member the hero hears of builds the team as its leader and only listed
            // member, tracked against the engine's player bucket.
            localPlayer.setHooks(new TargetGroup(teamId, (byte) 0, (byte) 0, playerId, new long[]{playerId},
                    Engine.getInstance().getPlayerBuckets(), game));
            handleTeamChangeCaptainReq(playerId);
        } else {
            // Later members are added, and the stored leader is applied again to refresh every
            // member's role.
            team.add(playerId);
            handleTeamChangeCaptainReq(team.getPrimaryId());
        }
    }

    /**
     * The leader has team role 2, the other members 1; an open team window shows the change.
     */
    @Override
    public void handleTeamChangeCaptainReq(long leaderId) {
        TargetGroup team = localPlayer.getHooks();
        // team must not be null; the callers in this class call this only with a team in place.
        team.setPrimaryId(leaderId);
        team.rebuild(null);
        // The hero is set to 1 first; if the hero is among the targets, the loop sets its role
        // again.
        localPlayer.setTeamRole((byte) 1);
        for (Ship member : team.getTargets()) {
            member.setTeamRole((byte) (member.getId() == leaderId ? 2 : 1));
        }
        Window window = findOpen(TeamWindow.class);
        if (window != null) {
            ((TeamWindow) window).memberList.reset();
        }
    }

    @Override
    public void handleTeamQueryPlayerRes(Ship[] members) {
        if (localPlayer.getHooks() != null) {
            localPlayer.getHooks().rebuild(members);
            handleTeamChangeCaptainReq(localPlayer.getHooks().getPrimaryId());
        }
    }

    /**
     * A member left or was removed; the hero leaving has no team any more.
     */
    @Override
    public void handleTeamMemberLeaveReq(long playerId, byte reason) {
        if (playerId == localPlayer.getId()) {
            // The hero leaving dissolves the team on this side.
            handleTeamDissolveReq();
        } else if (localPlayer.getHooks() != null) {
            localPlayer.getHooks().remove(playerId);
            handleTeamChangeCaptainReq(localPlayer.getHooks().getPrimaryId());
        }
    }

    @Override
    public void handleTeamDissolveReq() {
        localPlayer.setHooks(null);
        localPlayer.setTeamRole((byte) 0);
    }

    /**
     * The loot rules: how the loot is shared and the least quality shared.
     */
    @Override
    public void handleTeamSetAssignRuleReq(byte mode, byte quality) {
        // Without a team, the rules are dropped.
        if (localPlayer.getHooks() != null) {
            localPlayer.getHooks().setMode(mode);
            localPlayer.getHooks().setPriority(quality);
        }
    }

    /**
     * A player invites the hero to a duel.
     */
    @Override
    public void handleQiecuoBeInvitedReq(long playerId, String playerName) {
        addChoiceAlert(playerName + " " + Strings.bucketInviteOption, Strings.agree, Strings.refused,
                new LongActionHandler(this, playerId));
    }

    /**
     * The server's word on a duel invitation the hero sent.
     */
    @Override
    public void handleQiecuoInviteRes(byte result, String message, long playerId, String playerName) {
        showMessage(message);
    }

    /**
     * The invited player's answer; a refusal is shown, an agreement starts the duel.
     */
    @Override
    public void handleQiecuoInviteResponseReq(byte answer, long playerId, String playerName) {
        if (answer != 0) {
            showMessage(playerName + " " + Strings.refusedLearnInvitation);
        }
    }

    /**
     * A duel starts: a countdown shows over the hero, and at its end the opponent counts as an
     * enemy.
     */
    @Override
    public void handleQiecuoStartReq(long opponentId, String opponentName, String ownName, int x, int y) {
        // The opponent is added as the pair {0, opponentId} with 3000, and the same pair is
        // removed in handleQiecuoEndReq.
        localPlayer.addIgnore(new long[]{0, opponentId}, 3000);
        // The four countdown lines are added to the hero's buff list in the order they are shown.
        localPlayer.getBuffList().add(new Buff(Strings.learnCountdownThree, 0xffff00));
        localPlayer.getBuffList().add(new Buff(Strings.demonstrateCountdownTwo, 0xffff00));
        localPlayer.getBuffList().add(new Buff(Strings.learnCountdownOne, 0xffff00));
        localPlayer.getBuffList().add(new Buff(Strings.start, 0xffff00));
    }

    /**
     * A duel ends: the opponent is no longer an enemy, and the outcome shows. A loss names the
     * opponent the hero lost to (learnFromDefeat); a win is learnFromLosing followed by his name.
     */
    @Override
    public void handleQiecuoEndReq(boolean won, long opponent, String name) {
        localPlayer.removeIgnore(new long[]{0, opponent});
        showMessage(won ? Strings.learnFromLosing + name : Strings.learnFromDefeat + " " + name);
    }

    /**
     * The answer to a recommendation: the recommend window still open shows its accept text.
     */
    @Override
    public void handleNewRecommendRes(String recommender, String nickname, String server, String map, String accept,
                                      String cancel, byte autoAccept) {
        Window window = findOpen(RecommendWindow.class);
        if (window != null) {
            ((RecommendWindow) window).showMessage(Strings.recommendResultTitle, accept);
        }
    }

    /**
     * The invited player's answer to the hero's gang invitation is shown.
     */
    @Override
    public void handleGangInviteAgreeReq(boolean agreed, String playerName) {
        // An agreement puts a space before joinedGang; a refusal appends refusedJoinGang directly
        // after the name.
        showMessage(playerName + (agreed ? " " + Strings.joinedGang : Strings.refusedJoinGang));
    }

    /**
     * A player invites the hero into a gang.
     */
    @Override
    public void handleGangInviteReq(String playerName, String gangName) {
        // The inviter's name is kept in targetName for the answer.
        targetName = playerName;
        addChoiceAlert(playerName + Strings.inviteJoinGang + " " + gangName, Strings.agree, Strings.refused,
                new ToggleHandler(this));
    }

    /**
     * The gang of this name is to be created once confirmed.
     */
    @Override
    public void handleGangConfirmCreateReq(String name, String text, boolean result) {
        addChoiceAlert(text, Strings.ok, Strings.cancel, new TextConfirmHandler(this, name));
    }

    /**
     * A player asks to trade with the hero.
     */
    @Override
    public void handleCreateDealReq(long playerId) {
        Entity player = findEntity(playerId);
        // A request from a player not in view opens nothing.
        if (player instanceof Ship) {
            addChoiceAlert(((Ship) player).getName3() + " " + Strings.bucketOption, Strings.agree, Strings.refused,
                    new DialogResultHandler(this, (Ship) player));
        }
    }

    /**
     * The trade with this player is open.
     */
    @Override
    public void handleDealCreatedReq(long playerId) {
        Entity player = findEntity(playerId);
        if (player instanceof Ship) {
            // Only one trade is held: a new one replaces trade, and closeTrade dismisses its
            // panel.
            trade = new CreateMapScreen(localPlayer, (Ship) player, screen);
            addWindow(trade.getPanel());
        }
    }

    /**
     * Both offers: the hero's items, counts, gold, bag slots and lock, then the other player's
     * items, counts, gold and lock.
     */
    @Override
    public void handleDealUpdateReq(long[] ids, int[] counts, int gold, int[] slots, boolean locked, long[] otherIds,
                                    int[] otherCounts, int otherGold, boolean otherLocked) {
        if (trade != null) {
            // The hero's offer goes to seedValue and the other player's to itemList; each grid is
            // cleared and refilled.
            offer(trade.seedValue, ids, counts);
            offer(trade.itemList, otherIds, otherCounts);
            trade.seedValue2 = gold;
            trade.selectedIndices = slots;
            trade.difficultyHard = locked;
            trade.timeLimit = otherGold;
            trade.musicEnabled = otherLocked;
            trade.refreshLabels();
        }
    }

    private static void offer(QuickBar grid, long[] ids, int[] counts) {
        // The grid is cleared first. Ids past the grid's size are dropped, and each count is
        // narrowed to short.
        grid.clearAll();
        for (int i = 0; i < ids.length && i < grid.getSize(); i++) {
            grid.set(i, ids[i], (short) counts[i]);
        }
    }

    @Override
    public void handleDealAddArticleRes(String message) {
        showMessage(message);
    }

    /**
     * The trade was cancelled or refused, with the reason.
     */
    @Override
    public void handleDealCancelReq(String message) {
        // The trade closes first, then the reason is shown.
        closeTrade();
        showMessage(message);
    }

    /**
     * Both offers changed hands.
     */
    @Override
    public void handleDealMakedReq() {
        closeTrade();
    }

    private void closeTrade() {
        if (trade != null) {
            // Dismissing the panel closes the trade, and clearing trade makes later deal updates
            // be dropped.
            trade.getPanel().dismissTop();
            trade = null;
        }
    }

    // ---- windows ----

    /**
     * The ranking groups; a group with several entries opens a second list.
     */
    @Override
    public void handleGetBillboardMenuRes(String[] groups, String[] entries, byte[] modes, int count) {
        choiceGroups = new String[groups.length][];
        for (int i = 0; i < groups.length; i++) {
            // Example: entries "3,7" gives choiceGroups[i] the array {"3", "7"}; entries must be
            // at least as long as groups.
            choiceGroups[i] = DialogFactory.split(entries[i], ",");
        }
        // modes is kept index-matched with the groups.
        groupValues = modes;
        addWindow(createChoiceWindow(Strings.groupListTitle, groups, new ChoiceHandler(this)));
    }

    @Override
    public void handleGetBillboardRes(String[] headers, String[] names, long[] values, String[] descriptions,
                                      long[] ids, int[] levels, int rank) {
        // The page opens with the group name and value chosen in the group list.
        addWindow(new BillboardWindow(localPlayer, screen, headers, selectedGroupName, selectedValue, names, values,
                descriptions, ids, levels, rank));
    }

    /**
     * One page of the mail list: id, state, sender, title, time and size of each mail, the page
     * and the last page. The current row stays on the mail it was on, or is the first when that
     * mail is gone.
     */
    @Override
    public void handleMailListRes(long[] ids, byte[] kinds, byte[] marks, String[] senders, String[] titles,
                                  long[] times, int page, int lastPage, int[] sizes) {
        AppState state = AppState.getInstance();
        FileEntry current = state.getCurrent();
        // The list is rebuilt from scratch; currentIndex falls back to 0 when the open mail is not
        // on this page.
        state.items.removeAllElements();
        state.currentIndex = 0;
        for (int i = 0; i < ids.length; i++) {
            // Example: with mail 42 open and ids {17, 42, 50}, currentIndex becomes 1.
            if (current != null && current.offset == ids[i]) {
                state.currentIndex = i;
            }
            FileEntry entry = new FileEntry();
            entry.offset = ids[i];
            entry.kind = kinds[i];
            entry.index = marks[i];
            entry.name = senders[i];
            entry.path = senders[i];
            entry.comment = titles[i];
            entry.timestamp = times[i];
            entry.size = sizes[i];
            state.items.addElement(entry);
        }
        // The page goes into flags and the last page into savedIndex; handleMailGetoutArticleRes
        // reads flags to ask for the same page again.
        state.flags = page;
        state.savedIndex = lastPage;
        Window window = findOpen(EmailListWindow.class);
        if (window != null) {
            ((EmailListWindow) window).mailList.reset();
        }
    }

    /**
     * One mail: the sender, subject and body, the attached items with their counts, the money,
     * the cash on delivery and the ingots. It becomes the shared draft the open mail window shows.
     */
    @Override
    public void handleMailGetRes(byte kind, String sender, String subject, long id, String body, long[] itemIds,
                                 int[] counts, int money, int cashOnDelivery, int ingots, long sent, long expires,
                                 int state) {
        SearchState mail = new SearchState();
        mail.kind = kind;
        mail.path = sender;
        mail.name = subject;
        mail.description = body;
        mail.priority = money;
        mail.count = cashOnDelivery;
        mail.level = ingots;
        mail.timestamp = sent;
        mail.endTime = expires;
        // Attachments stop at the draft's slot count; a missing count counts as 1.
        for (int i = 0; i < itemIds.length && i < mail.slots.length; i++) {
            mail.table.set(i, itemIds[i], (short) (i < counts.length ? counts[i] : 1));
        }
        // The draft is shared through AppState even when no mail window is open.
        AppState.getInstance().state = mail;
        Window window = findOpen(MailWindow.class);
        if (window != null) {
            ((MailWindow) window).draft = mail;
            ((MailWindow) window).refreshView(false);
        }
    }

    /**
     * The attachments of a mail were taken, or why not: the message is shown, and the mail list
     * page and the mail open for reading are asked for again.
     */
    @Override
    public void handleMailGetoutArticleRes(String message) {
        showMessage(message);
        if (findOpen(EmailListWindow.class) != null) {
            // An open list asks again for the page that handleMailListRes stored in flags.
            screen.setSelection(MessageCodec.encodeTwoInts(AppState.getInstance().flags, 20), false);
        }
        FileEntry current = AppState.getInstance().getCurrent();
        if (findOpen(MailWindow.class) != null && current != null) {
            // The mail open for reading is requested again by the id of the current list entry.
            screen.setSelection(MessageCodec.createLongPacket(current.offset), false);
        }
    }

    /**
     * A mail was deleted; the list already took it out.
     */
    @Override
    public void handleMailDeleteRes(String message) {
        showMessage(message);
    }

    /**
     * One of the three player lists: 0 friends, 1 blacklist, 2 enemies.
     */
    @Override
    public void handleGetTypeplayerRes(byte kind, long[] ids, String[] names, boolean[] online, int[] favor,
                                       byte[] flags, long[] avatars) {
        EntryHeader[] entries = new EntryHeader[ids.length];
        for (int i = 0; i < ids.length; i++) {
            entries[i] = new EntryHeader();
            // Each row keeps the player id in size, the online flag in enabled, the favour in
            // offset and the flag byte in flags.
            entries[i].size = ids[i];
            entries[i].name = names[i];
            entries[i].enabled = online[i];
            entries[i].offset = favor[i];
            entries[i].flags = flags[i];
        }
        Window window = findOpen(FriendWindow.class);
        if (window != null) {
            FriendWindow friends = (FriendWindow) window;
            // Kind 0 fills friendList, 1 fills pendingList, and any other kind fills blockedList.
            // With no friend window open, the answer is dropped.
            if (kind == 0) {
                friends.friendList = entries;
            } else if (kind == 1) {
                friends.pendingList = entries;
            } else {
                friends.blockedList = entries;
            }
            friends.friendListView.reset();
        }
    }

    /**
     * Another player's character sheet: an open sheet shows it, otherwise one opens.
     */
    @Override
    public void handleQueryOtherPlayerRes(long playerId, long[] roleIds, Ship player) {
        Window window = findOpen(PlayerInfoWindow.class);
        // An open sheet switches to this player instead of opening a second one.
        if (window != null) {
            ((PlayerInfoWindow) window).setPlayer(player);
        } else {
            addWindow(new PlayerInfoWindow(player, false, 0, screen));
        }
    }

    /**
     * Which dead monsters still have loot for the hero.
     */
    @Override
    public void handleNotifyFlopavailableReq(long[] count, boolean[] success) {
        for (int i = 0; i < count.length; i++) {
            // Ids not in view, or not avatars, are skipped; the flag decides whether actOnTarget
            // asks a dead monster for loot.
            Entity e = findEntity(count[i]);
            if (e instanceof Avatar) {
                ((Avatar) e).setActive2(success[i]);
            }
        }
    }

    @Override
    public void handleQueryFlopavailableRes(long windowId, int gold, Account[] items) {
        addWindow(new PickUpWindow(localPlayer, gold, items, windowId));
    }

    @Override
    public void handleEquipmentCompoundPrepareReq(long recordId, String description, long[] articleIds, int[] totals,
                                                  int[] counts, int value, boolean closeOnConfirm) {
        addWindow(new CompoundWindow(recordId, description, articleIds, totals, counts, value, closeOnConfirm, screen));
    }

    /**
     * The outcome of a compound, after which the compound window closes.
     */
    @Override
    public void handleEquipmentCompoundRes(byte result, String message) {
        // The compound window closes before the outcome is shown.
        Window window = findOpen(CompoundWindow.class);
        if (window != null) {
            window.dismissTop();
        }
        showMessage(message);
    }

    @Override
    public void handleQueryEquipmentInlayRes(long id, byte slotSize, long[] itemIds, String[] names) {
        Window window = findOpen(ItemSlotWindow.class);
        if (window != null) {
            ((ItemSlotWindow) window).setItems(id, slotSize, itemIds, names);
        }
    }

    /**
     * The compose window, taking items of these categories.
     */
    @Override
    public void handleOpenArticleComposeRes(byte[] types) {
        StilettoWindow window = new StilettoWindow(localPlayer, Strings.synthesis, screen);
        window.excludedTypes = types;
        addWindow(window);
    }

    /**
     * The first item placed for composing: the item made, the slots to fill, how many the bag
     * holds and the text for each number of filled slots.
     */
    @Override
    public void handleInsertArticleComposeRes(long id, int slots, int count, String[] labels) {
        Window window = findOpen(StilettoWindow.class);
        if (window != null) {
            StilettoWindow compose = (StilettoWindow) window;
            compose.maxSlots = slots;
            compose.count = count;
            compose.labels = labels;
            compose.setTargetId(id);
        }
    }

    /**
     * Composed: the slots are emptied for the next time.
     */
    @Override
    public void handleArticleComposeRes() {
        Window window = findOpen(StilettoWindow.class);
        if (window != null) {
            ((StilettoWindow) window).reset();
        }
    }

    /**
     * What strengthening the chosen equipment takes: the open strengthen window shows it with the
     * item as its source; a refusal shows its message.
     */
    @Override
    public void handleQueryEquipmentUpgradeRes(byte result, String message, long id, int needed, int cost, String material,
                                               int held, int reward, String[] types) {
        Window window = findOpen(StrengthenWindow.class);
        // A refusal shows its message even with no window open; a success with no open window is
        // dropped.
        if (result != 0) {
            showMessage(message);
        } else if (window != null) {
            StrengthenWindow strengthen = (StrengthenWindow) window;
            strengthen.maxCount = needed;
            strengthen.count = cost;
            strengthen.itemName = material;
            strengthen.currentCount = held;
            strengthen.rewardCount = reward;
            strengthen.allowedTypes = types;
            strengthen.pickSource(id);
        }
    }

    @Override
    public void handleEquipmentUpgradeRes(byte result, String message, long id, int level) {
        showMessage(message);
    }

    /**
     * Drilling: the chosen equipment fills the open drill window with what drilling takes; asked to
     * drill, the window asks the player to confirm; a refusal or the outcome shows its message.
     */
    @Override
    public void handleEquipmentDrillRes(byte result, byte op, String message, long id, long[] holes, int cost, int slots,
                                        String material, int hole, String[] tags, int state, int reserved) {
        Window window = findOpen(ItemPickWindow.class);
        // The message is shown on a refusal, when no drill window is open, or for any op above 1.
        if (result != 0 || window == null || op > 1) {
            showMessage(message);
        } else if (op == 1) {
            ((ItemPickWindow) window).showConfirm(message);
        } else {
            // op 0 fills the window and then picks the item with its state.
            ItemPickWindow drill = (ItemPickWindow) window;
            drill.itemIds = holes;
            drill.count = cost;
            drill.maxSlots = slots;
            drill.itemType = material;
            drill.pickMode = hole;
            drill.tags = tags;
            drill.reserved = reserved;
            drill.rebuildSlots();
            drill.pickItem(id, state);
        }
    }

    /**
     * A magic weapon's page, shown by the open magic weapon window.
     */
    @Override
    public void handleQueryMagicWeaponRes(CatalogItem since, SkillInfo[] skill, String[] typeOfHoles) {
        Window window = findOpen(SearchPage.class);
        if (window != null) {
            ((SearchPage) window).setItem(since, skill, typeOfHoles);
        }
    }

    /**
     * A magic weapon's recast text and status, shown on the recast tab of its page.
     */
    @Override
    public void handleQueryMagicWeaponRecastRes(String name, String field) {
        Window window = findOpen(SearchPage.class);
        if (window != null) {
            ((SearchPage) window).setAttachment(RichTextParser.parse(name), field);
        }
    }

    /**
     * A magic weapon's refining materials (names, needed, held) and status, shown on the refine
     * tab of its page.
     */
    @Override
    public void handleQueryMagicWeaponUpgradeRes(long value, String field, int index, String[] name, int[] type, int[] count) {
        Window window = findOpen(SearchPage.class);
        if (window != null) {
            ((SearchPage) window).setFilters(value, field, index, name, type, count);
        }
    }

    /**
     * A fusion's result: the page forgets the vice magic weapon.
     */
    @Override
    public void handleMagicWeaponMixRes(byte result) {
        Window window = findOpen(SearchPage.class);
        if (window != null) {
            ((SearchPage) window).resetSelection(result);
        }
    }

    /**
     * A recast: the first answer opens the recast window for the item, a later one shows the
     * result in it.
     */
    @Override
    public void handleEquipmentResetRes(int reason, long itemId, String result, String id) {
        Window window = findOpen(InsetWindow.class);
        // The first answer has no recast window to update, so one opens; later answers update it.
        if (window != null) {
            ((InsetWindow) window).updateBook(itemId, reason, id);
        } else {
            addWindow(new InsetWindow(localPlayer, Strings.recast, screen, itemId, reason, result, id));
        }
    }

    @Override
    public void handleGangListMemberRes(String[] names, long[] ids, int[] titles, int[] roleIds, boolean[] flags,
                                        int[] level0, int[] levels, long[] scores, int pageCount, int total) {
        // The hero's own row tells its rank in the gang.
        for (int i = 0; i < ids.length; i++) {
            // The rank comes from the roleIds entry of the hero's row; if the hero is not on this
            // page, the rank stays unchanged.
            if (ids[i] == localPlayer.getId()) {
                localPlayer.setGuildRank((short) roleIds[i]);
            }
        }
        Window window = findOpen(GroupWindow.class);
        if (window != null) {
            ((GroupWindow) window).setMembers(names, ids, titles, roleIds, flags, level0, levels, scores, pageCount);
        }
    }

    @Override
    public void handleGangDetailRes(String name, String leader, int level, int rank, String message, String members,
                                    int mask, int client) {
        Window window = findOpen(GroupWindow.class);
        if (window != null) {
            ((GroupWindow) window).showDetails(name, leader, level, rank, message, members, mask, client);
        }
    }

    /**
     * The gang warehouse: its items fill the grid of the warehouse shown, with the gang funds; it
     * opens when it is not open.
     */
    @Override
    public void handleGangwarehouseGetRes(long[] ids, long[] kinds, long[] tipIds, int[] counts, int[] levels,
                                          int[] types, long funds, int capacity, int used) {
        Window window = findOpen(DepotWindow.class);
        // A depot window in another mode does not count; a gang warehouse window then opens over
        // it.
        if (window == null || ((DepotWindow) window).mode8 != 1) {
            window = new DepotWindow(localPlayer, screen, (byte) 1);
            addWindow(window);
        }
        DepotWindow depot = (DepotWindow) window;
        // The grid is the spare buffer named by the window's depotIndex.
        QuickBar store = localPlayer.getSpareBuffers()[depot.depotIndex];
        store.setSize(ids.length);
        for (int i = 0; i < ids.length; i++) {
            store.set(i, ids[i], (short) counts[i]);
        }
        // The funds are also kept in depotId and shown in the info label.
        depot.depotId = funds;
        depot.infoLabel.setText(DepotWindow.GANG_FUNDS + ":" + funds);
    }

    /**
     * A page of the gang warehouse's log, shown over the warehouse.
     */
    @Override
    public void handleGangWareHouseJournalRes(int total, String[] lines) {
        Window window = findOpen(DepotWindow.class);
        if (window != null) {
            DepotWindow depot = (DepotWindow) window;
            depot.entries = lines;
            // Five log lines per page, rounded up: 12 lines make 3 pages, 0 lines make 0.
            depot.pageCount = (total + 4) / 5;
            // Any open log dialog is detached before the new one is attached.
            depot.detachDialog();
            depot.attachDialog(depot.createEntryDialog());
        }
    }

    /**
     * The hero's master, shown on the first tab of the mentoring window.
     */
    @Override
    public void handleQueryMastersInfoRes(long masterId, String masterName, byte hasMaster, String text, byte online) {
        Window window = findOpen(PageViewWindow.class);
        if (window != null) {
            ((PageViewWindow) window).setBook(masterId, masterName, hasMaster != 0, text, online != 0);
        }
    }

    /**
     * A page of the hero's apprentices, listed on the second tab of the mentoring window.
     */
    @Override
    public void handleQueryPrenticesInfoRes(String[] names, long[] ids, byte[] graduates, String[] texts,
                                            boolean[] online, int page, int pageCount) {
        Window window = findOpen(PageViewWindow.class);
        if (window != null) {
            EntryHeader[] entries = new EntryHeader[ids.length];
            boolean[] flags = new boolean[ids.length];
            for (int i = 0; i < ids.length; i++) {
                entries[i] = new EntryHeader();
                entries[i].size = ids[i];
                entries[i].name = names[i];
                entries[i].enabled = online[i];
                // A graduate byte of 0 reads as false, anything else as true.
                flags[i] = graduates[i] != 0;
            }
            ((PageViewWindow) window).setPages(entries, flags, texts, page, pageCount);
        }
    }

    @Override
    public void handleQueryBattlefieldlistRes(LoginInfo[] records) {
        Window window = findOpen(BattleWindow.class);
        if (window != null) {
            ((BattleWindow) window).setRecords(records);
        }
    }

    /**
     * The battlefield the hero fights on, the fighters on both sides, and the sides apart: the
     * hero's own (the rank it shares with the hero's row) and the enemy's.
     */
    @Override
    public void handleQueryBattlefieldInfoRes(String key, boolean running, String text, ServerInfo[] fighters) {
        Window window = findOpen(BattleInfoWindow.class);
        if (window != null) {
            BattleInfoWindow info = (BattleInfoWindow) window;
            info.label = key;
            info.description = text;
            int side = -1;
            for (int i = 0; i < fighters.length; i++) {
                // side is the rank of the hero's row. When the hero has no row, it stays -1, and
                // only fighters of rank -1 count as the hero's side.
                side = fighters[i].getId() == localPlayer.getId() ? fighters[i].getRank() : side;
            }
            java.util.Vector own = new java.util.Vector();
            java.util.Vector enemy = new java.util.Vector();
            // Each fighter goes to own when its rank equals side, otherwise to enemy; firstList
            // keeps all of them.
            for (int i = 0; i < fighters.length; i++) {
                (fighters[i].getRank() == side ? own : enemy).addElement(fighters[i]);
            }
            info.firstList = fighters;
            info.secondList = new ServerInfo[own.size()];
            own.copyInto(info.secondList);
            info.thirdList = new ServerInfo[enemy.size()];
            enemy.copyInto(info.thirdList);
            info.selectFilter();
            info.refreshTable();
        }
    }

    /**
     * The week's activities, Monday to Sunday.
     */
    @Override
    public void handleQueryActivitiesInfoRes(DisplayConfig[] monday, DisplayConfig[] tuesday, DisplayConfig[] wednesday,
                                             DisplayConfig[] thursday, DisplayConfig[] friday, DisplayConfig[] saturday,
                                             DisplayConfig[] sunday) {
        Window window = findOpen(WeekScheduleWindow.class);
        if (window != null) {
            WeekScheduleWindow week = (WeekScheduleWindow) window;
            // Monday is index 0 and Sunday index 6.
            week.events = new DisplayConfig[][]{monday, tuesday, wednesday, thursday, friday, saturday, sunday};
            week.itemList.reset();
        }
    }

    /**
     * An activity's details, shown in the schedule's tooltip for the activity of this id.
     */
    @Override
    public void handleQueryActivitiesDetailRes(long id, String text) {
        Window window = findOpen(WeekScheduleWindow.class);
        // The window test sits in the loop condition, so nothing runs when no schedule is open.
        for (int day = 0; window != null && day < 7; day++) {
            DisplayConfig[] events = ((WeekScheduleWindow) window).events[day];
            for (int i = 0; events != null && i < events.length; i++) {
                // Activities are matched by deadline, and every activity with that value gets the
                // text.
                if (events[i].getDeadline() == id) {
                    EntryCache.infoCache.put(events[i], RichTextParser.parse(text));
                }
            }
        }
    }

    @Override
    public void handleExchangeQueryMarketRes(long limitA, long limitB, long volumeA, long volumeB, int progress,
                                             long[] buyLevels, long[] sellLevels) {
        Window window = findOpen(ExchangeWindow.class);
        if (window != null) {
            ((ExchangeWindow) window).setLimits(limitA, limitB, volumeA, volumeB);
            ((ExchangeWindow) window).setPrices(progress, buyLevels, sellLevels);
        }
    }

    /**
     * One page of the hero's exchange orders from the row first of total.
     */
    @Override
    public void handleExchangeQueryOrderRes(int first, int total, int rows, long[] ids, int[] prices, int[] amounts,
                                            int[] sequences, byte[] buys, byte[] states, String[] notes) {
        Window window = findOpen(ExchangeWindow.class);
        if (window != null) {
            OrderRow[] orders = new OrderRow[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Rows are built index-matched from the parallel arrays.
                orders[i] = new OrderRow(ids[i], prices[i], amounts[i], sequences[i], buys[i], states[i], notes[i]);
            }
            ((ExchangeWindow) window).setOrders(first, total, orders);
        }
    }

    /**
     * The exchange account after an order, a withdrawal or a cancellation: gold, ingots, and the
     * gold and ingots held in open orders.
     */
    @Override
    public void handleExchangePlaceOrderRes(long gold, long ingots, long heldGold, long heldIngots) {
        Window window = findOpen(ExchangeWindow.class);
        if (window != null) {
            ((ExchangeWindow) window).setLimits(gold, ingots, heldGold, heldIngots);
        }
    }

    @Override
    public void handleExchangeTakeMoneyRes(long gold, long ingots, long heldGold, long heldIngots) {
        // A withdrawal updates the window the same way as an order.
        handleExchangePlaceOrderRes(gold, ingots, heldGold, heldIngots);
    }

    @Override
    public void handleExchangeCancelOrderRes(long gold, long ingots, long heldGold, long heldIngots) {
        handleExchangePlaceOrderRes(gold, ingots, heldGold, heldIngots);
    }

    /**
     * An NPC shop: its goods are listed, and picking one buys one.
     */
    @Override
    public void handleShopGetRes(String msg, Equipment[] item) {
        shopName = msg;
        // goods stays index-matched with the labels, so onFocus can find the picked item by its
        // row.
        goods = item;
        String[] labels = new String[item.length];
        for (int i = 0; i < item.length; i++) {
            labels[i] = item[i].getDisplayName();
        }
        addWindow(createChoiceWindow(msg, labels, this));
    }

    /**
     * The items the hero can buy back, listed as a shop.
     */
    @Override
    public void handleQueryPlayerBuybackRes(String ip, Equipment[] length) {
        // The buyback list reuses the shop path, so picking an item sends the same purchase, with
        // the list's title as the name.
        handleShopGetRes(ip, length);
    }

    /**
     * The shop's answer to a purchase: the hero's gold becomes the gold left, and its message shows.
     */
    @Override
    public void handleShopBuyRes(String name, int gold, String message) {
        // The gold left replaces the hero's count.
        localPlayer.setCount(gold);
        showMessage(message);
    }

    /**
     * A repair at an NPC: the price paid, or that the item cannot be repaired.
     */
    @Override
    public void handleNpcRepairRepairRes(byte result, byte useType, long succ_price, int fail_price) {
        // Example: result 0 with a price of 150 shows the repair price, 150 and the gold label;
        // any other result shows cannotBeRepaired.
        showMessage(result == 0 ? Strings.repairPrice + ": " + succ_price + " " + Strings.gold : Strings.cannotBeRepaired);
    }

    /**
     * An NPC's window, titled with its name, listing its answers.
     */
    @Override
    public void handleQueryWindowRes(Record npc, Item[] items) {
        addWindow(new NpcWindow(npc, items, localPlayer, screen));
    }

    @Override
    public void handleGangCreateRes(byte result, String message) {
        // Success shows a fixed text rather than the server's message.
        showMessage(result == 0 ? Strings.createGangSuccess : message);
    }

    @Override
    public void handleGangKickoutRes(byte result, String message) {
        showMessage(message);
    }

    @Override
    public void handleGangForbidRes(byte result, String message) {
        showMessage(message);
    }

    @Override
    public void handleGangTitleSetRes(byte result, String message) {
        showMessage(message);
    }

    @Override
    public void handleGangNoticeSetRes(byte result, String message) {
        showMessage(message);
    }

    @Override
    public void handleGangLeaveRes(byte result, String message) {
        showMessage(message);
    }

    @Override
    public void handleHintReq(byte type, String message) {
        showMessage(message);
    }

    @Override
    public void handleAuctionHintRes(byte type, String message) {
        showMessage(message);
    }

    /**
     * The auction filters: categories with their sub-categories (ids and names comma-joined per
     * category), types, qualities and levels.
     */
    @Override
    public void handleAuctionTypeGetRes(int[] categoryIds, String[] categoryNames, String[] subcategoryIds,
                                        String[] subcategoryNames, int[] typeIds, String[] typeNames, int[] qualityIds,
                                        String[] qualityNames, int[] levelIds, String[] levelNames) {
        // The outer arrays are sized by each one's own count; subcategoryNames must be at least as
        // long as subcategoryIds.
        AuctionWindow.subcategoryIds = new int[subcategoryIds.length][];
        AuctionWindow.subcategoryNames = new String[subcategoryNames.length][];
        for (int i = 0; i < subcategoryIds.length; i++) {
            String[] ids = DialogFactory.split(subcategoryIds[i], ",");
            AuctionWindow.subcategoryIds[i] = new int[ids.length];
            for (int k = 0; k < ids.length; k++) {
                // Example: "3,5" becomes {3, 5}.
                AuctionWindow.subcategoryIds[i][k] = DialogFactory.parseInt(ids[k]);
            }
            AuctionWindow.subcategoryNames[i] = DialogFactory.split(subcategoryNames[i], ",");
        }
        AuctionWindow.categoryNames = categoryNames;
        AuctionWindow.typeIds = typeIds;
        AuctionWindow.typeNames = typeNames;
        AuctionWindow.qualityIds = qualityIds;
        AuctionWindow.qualityNames = qualityNames;
        AuctionWindow.levelIds = levelIds;
        AuctionWindow.levelNames = levelNames;
        AuctionWindow.categoryIds = categoryIds;
    }

    /**
     * One page of auctions: per auction its id, item, count, item level, start price, buyout,
     * next minimum bid, seller, current bid, the amount that buys it, bid count, end time and
     * bidder; then the fee in percent, the page and the page count.
     */
    @Override
    public void handleAuctionListRes(long[] ids, long[] items, int[] counts, int[] levels, int[] starts, int[] buyouts,
                                     int[] minBids, String[] sellers, int[] bids, int[] prices, int[] bidCounts,
                                     long[] endTimes, String[] bidders, int rate, int page, int pages) {
        Window window = findOpen(AuctionWindow.class);
        if (window != null) {
            AuctionEntry[] entries = new AuctionEntry[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // The constructor takes the seller before the buyout and the minimum bid.
                entries[i] = new AuctionEntry(ids[i], items[i], counts[i], levels[i], starts[i], sellers[i], buyouts[i],
                        minBids[i], bids[i], prices[i], endTimes[i], bidders[i]);
            }
            ((AuctionWindow) window).setAuctions(entries, rate, page, pages);
        }
    }

    @Override
    public void handleGetBindPhoneRes(String message) {
        // An empty message shows the default bind-phone text.
        showMessage(message.length() == 0 ? Strings.bindPhoneDefaultMessage : message);
    }
}
