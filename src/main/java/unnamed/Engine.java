/*
 * Keeps the single shared game state: references to the map, scene, arena, hero, rules and
 * renderer; three registries for players, monsters and items; level counters; a block of display
 * and permission flags; and the follow-target logic. One instance is built when the class loads
 * and is reached through getInstance, and the setters only swap references. Following runs across
 * repeated updateTarget calls: setTargetId arms it, each call finds the target and routes the hero
 * toward it at most once per retry interval, and interrupt ends it and resets the timer.
 * updateTarget does nothing without a hero, and it reads the map once it finds a target.
 */
package unnamed;

import java.util.Hashtable;

public class Engine
{

    public static Engine getInstance()
    {
        return instance;
    }

    public int getGameLevel()
    {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel)
    {
        this.gameLevel = gameLevel;
    }

    /**
     * Choosing a target clears the timer and the waiting flag, so the next updateTarget call may
     * route at once.
     */
    public void setTargetId(long targetId)
    {
        this.targetId = targetId;
        // Zero counts as long ago: with a retry interval j of 1000 and server time 50000, the test
        // 1000 + 0 < 50000 passes.
        lastActionTime = 0;
        waiting = false;
    }

    /**
     * Wraps the text in a Buff and queues it; once more than two messages are held, one is popped
     * first, so the queue stays at three entries.
     */
    public void addMessage(String s)
    {
        Buff message = new Buff(s, 0);
        message.totalDamage = 100;
        if(messageQueue.size() > 2)
            messageQueue.pop();
        messageQueue.enqueue(message);
    }

    public void setRenderer(TargetLock renderer)
    {
        this.renderer = renderer;
    }

    public void setMap(GameMap map)
    {
        this.map = map;
    }

    public void setScene(AutoBattle scene)
    {
        this.scene = scene;
    }

    public void setArena(Split arena)
    {
        this.arena = arena;
    }

    public void setHero(Ship hero)
    {
        this.hero = hero;
    }

    public void setRules(ItemCache rules)
    {
        this.rules = rules;
    }

    /**
     * Only tests membership, and nothing is added: a Ship is looked up among players, a
     * CompactRecord among monsters and a TinyRecord among items; any other entity gives false.
     */
    public boolean addEntity(Entity entity)
    {
        return entity instanceof Ship ? playerBuckets.contains(entity) : (entity instanceof CompactRecord ? monsterBuckets.contains(entity) : (entity instanceof TinyRecord ? itemBuckets.contains(entity) : false));
    }

    public int getRound()
    {
        return round;
    }

    public void setRound(int round)
    {
        this.round = round;
    }

    /**
     * Ends following: sending, the target and the timer are reset on every call, but the text is
     * pushed to chatHistory and the hero is notified only when a target id above 0 was set and a
     * hero exists.
     */
    public void interrupt(String s)
    {
        sending = false;
        if(targetId > 0L && hero != null)
        {
            if(s != null)
                chatHistory.push(s);
            hero.resetAndNotify(true);
        }
        targetId = -1L;
        lastActionTime = 0L;
    }

    public int getStage()
    {
        return stage;
    }

    public void setStage(int stage)
    {
        this.stage = stage;
    }

    public int getWave()
    {
        return wave;
    }

    public void setWave(int wave)
    {
        this.wave = wave;
    }

    /**
     * Starting marks the engine suspended as well as running; stop clears both flags.
     */
    public void start()
    {
        running = true;
        suspended = true;
    }

    public void stop()
    {
        running = false;
        suspended = false;
    }

    public boolean isRunning()
    {
        return running;
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    public ItemCache getRules()
    {
        return rules;
    }

    public GameMap getMap()
    {
        return map;
    }

    public ObjectRegistry getPlayerBuckets()
    {
        return playerBuckets;
    }

    public ObjectRegistry getMonsterBuckets()
    {
        return monsterBuckets;
    }

    public ObjectRegistry getItemBuckets()
    {
        return itemBuckets;
    }

    public Ship getHero()
    {
        return hero;
    }

    public Split getArena()
    {
        return arena;
    }

    public void clearBuckets()
    {
        playerBuckets.clear();
        monsterBuckets.clear();
        itemBuckets.clear();
    }

    public AutoBattle getScene()
    {
        return scene;
    }

    public TargetLock getRenderer()
    {
        return renderer;
    }

    /**跟随目标玩家, 距离过远时寻路靠近*/
    public void updateTarget()
    {
        // Runs only with a target id of 0 or more, a player registry and a hero; interrupt sets
        // the id to -1.
        if(targetId >= 0L && playerBuckets != null && hero != null)
        {
            // The target is looked up in the player registry first; failing that, the hero's hooks
            // are searched by id.
            Ship ship = (Ship)playerBuckets.findById(targetId);
            boolean inBuckets = ship != null;
            boolean inTrackList;
            if(ship == null)
            {
                // If the hooks hold the id but no tracked ship matches, ship stays null with
                // inTrackList true, and the call ends without interrupting.
                if(hero.getHooks() != null && hero.getHooks().contains(targetId))
                {
                    Ship tracked[] = hero.getHooks().getTargets();
                    for(int i = 0; i < tracked.length; i++)
                        if(tracked[i].getId() == targetId)
                        {
                            ship = tracked[i];
                            break;
                        }

                    inTrackList = true;
                } else
                {
                    inTrackList = false;
                }
            } else
            {
                // Finding the target in the registry ends any waiting, so routing may resume.
                waiting = false;
                inTrackList = false;
            }
            // Following continues only when the target is not the hero and hero.isDead() is
            // false; otherwise it ends with FOLLOW_FAILED.
            if(ship != hero && !hero.isDead())
            {
                if(ship == null)
                {
                    if(!inTrackList)
                        interrupt(Strings.FOLLOW_FAILED);
                } else
                if(!waiting)
                {
                    // Retry interval: 1000 for a target found in the registry, 20000 for one found
                    // only through the hero's hooks.
                    long j = inBuckets ? 1000L : 20000L;
                    // When the current map name equals the target's getName4, a route is wanted at
                    // a distance of 10 or more; otherwise it is wanted whenever the hero has no
                    // path.
                    if(getInstance().getMap().getName().equals(ship.getName4()) ? Geometry.distance(ship.getPosX(), ship.getPosY(), hero.getPosX(), hero.getPosY()) >= 10 : hero.getPath() == null)
                    {
                        // With no path the timer is backdated by 10000 + j, so the check below
                        // passes at once: now 50000 and j 1000 give 39000, and 1000 + 39000 =
                        // 40000 < 50000.
                        if(hero.getPath() == null)
                            lastActionTime = StreamUtil.getServerTime() - 10000L - j;
                        // While the hero already walks a path, a new route is requested only after
                        // j has elapsed since the last one: a last route at 5000 with j 1000
                        // allows a reroute once server time passes 6000.
                        if(j + lastActionTime < StreamUtil.getServerTime())
                        {
                            hero.routeToNamed(ship.getPosX(), ship.getPosY(), ship.getName4());
                            lastActionTime = StreamUtil.getServerTime();
                            // A route request that leaves the hero without a path ends following.
                            if(hero.getPath() == null)
                                interrupt(Strings.FOLLOW_FAILED);
                        }
                    }
                }
            } else
            {
                interrupt(Strings.FOLLOW_FAILED);
            }
        }
    }

    /**
     * Private, so the instance built at class load stays the only one; the timer starts at the
     * current server time, and a targetId of -1 means no target.
     */
    private Engine()
    {
        playerBuckets = new ObjectRegistry();
        monsterBuckets = new ObjectRegistry();
        itemBuckets = new ObjectRegistry();
        gameTimer = new ToolManager();
        lookupTable = new Hashtable(Defaults.defaultCapacity);
        waiting = false;
        targetId = -1L;
        lastActionTime = StreamUtil.getServerTime();
        sending = false;
        chatHistory = new ObjectStack();
        messageQueue = new ObjectStack();
        soundEnabled = true;
        musicEnabled = true;
        showHp = true;
        debugMode = false;
        fullScreen = false;
        vibrate = false;
        showNames = true;
        fastMode = false;
        showDamage = true;
        showEffects = true;
        showShadow = true;
        showTips = true;
        cheatMode = false;
        showMap = true;
        autoPlay = true;
        difficulty = 1;
        showPet = true;
        speedLevel = 2;
        lockScreen = false;
        allowSkill = true;
        allowItem = true;
        allowMove = true;
        allowAttack = true;
        allowTrade = true;
        attackSpeed = 1;
        defaultLevel = 1;
        scrollX = 0;
        scrollY = 0;
    }

    private static Engine instance = new Engine();
    private GameMap map;
    private AutoBattle scene;
    private Split arena;
    private Ship hero;
    private ItemCache rules;
    private TargetLock renderer;
    public boolean running;
    public boolean suspended;
    private int gameLevel;
    private int stage;
    private int round;
    private int wave;
    private ObjectRegistry playerBuckets;
    private ObjectRegistry monsterBuckets;
    private ObjectRegistry itemBuckets;
    public NamedRange players[];
    public SlotInfo monsters[];
    public RecordData effects[];
    public PathFinder menu;
    public final ToolManager gameTimer;
    public short heightMap[];
    public Hashtable lookupTable;
    public boolean waiting;
    /**
     * -1 when nothing is followed; set by setTargetId and reset by interrupt.
     */
    private long targetId;
    /**
     * Server time of the last route request, or a backdated value that forces the next request.
     */
    private long lastActionTime;
    public boolean sending;
    public ObjectStack chatHistory;
    public ObjectStack messageQueue;
    public ShipListener messageLog;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean showHp;
    public boolean debugMode;
    public boolean fullScreen;
    public boolean vibrate;
    public boolean showNames;
    public boolean fastMode;
    public boolean showDamage;
    public boolean showEffects;
    public boolean showShadow;
    public boolean showTips;
    public boolean cheatMode;
    public boolean showMap;
    public boolean autoPlay;
    public int difficulty;
    public boolean showPet;
    public int speedLevel;
    public boolean lockScreen;
    public boolean allowSkill;
    public boolean allowItem;
    public boolean allowMove;
    public boolean allowAttack;
    public boolean allowTrade;
    public int attackSpeed;
    public int defaultLevel;
    public int tickCount;
    public int scrollX;
    public int scrollY;
}
