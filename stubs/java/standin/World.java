// Stand-in for the game server: the in-memory world state shared by all connections, and the pushes several jobs use.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in stores: accounts, characters, items, mail, teams, gangs, auctions,
 * exchange orders, trades, monsters and loot. All access happens under the World lock.
 */
final class World {
    static final int BAG_SIZE = 24;
    static final int STORE_SIZE = 24;
    static final int GANG_STORE_SIZE = 20;
    static final int SKILL_COUNT = 6;
    static final int KIND_GENERIC = 0;
    static final int KIND_TOOL = 1;
    static final int KIND_EQUIP = 2;

    /** An account: name and password as the client sent them, plus password protection. */
    static final class Account {
        String name;
        String password;
        boolean guest;
        long userId;
        String token = "";
        int protectArea = -1;
        String protectCard = "";
        String email = "";
    }

    /** An item kind. */
    static final class Template {
        final int id;
        final String name;
        final int kind;
        final int level;
        final int price;
        final int slot;
        final int attack;
        final int defense;
        final int heal;
        final int mana;
        final int stack;
        final String desc;

        Template(int id, String name, int kind, int level, int price, int slot, int attack, int defense,
                int heal, int mana, int stack, String desc) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.level = level;
            this.price = price;
            this.slot = slot;
            this.attack = attack;
            this.defense = defense;
            this.heal = heal;
            this.mana = mana;
            this.stack = stack;
            this.desc = desc;
        }
    }

    /** The item kinds the stand-in knows. */
    static final Template[] TEMPLATES = {
        new Template(1, "Healing Potion", KIND_TOOL, 1, 10, -1, 0, 0, 60, 0, 20, "Restores 60 HP."),
        new Template(2, "Mana Potion", KIND_TOOL, 1, 12, -1, 0, 0, 0, 40, 20, "Restores 40 MP."),
        new Template(3, "Wooden Sword", KIND_EQUIP, 1, 50, 0, 6, 0, 0, 0, 1, "A plain training sword."),
        new Template(4, "Cloth Armor", KIND_EQUIP, 1, 40, 3, 0, 4, 0, 0, 1, "Light cloth armor."),
        new Template(5, "Wolf Pelt", KIND_GENERIC, 1, 5, -1, 0, 0, 0, 0, 50, "A grey pelt."),
        new Template(6, "Jade Stone", KIND_GENERIC, 1, 30, -1, 0, 0, 0, 0, 50, "A green gem for sockets."),
        new Template(7, "Return Scroll", KIND_TOOL, 1, 20, -1, 0, 0, 0, 0, 20, "Returns you to the map's spawn point."),
        new Template(8, "Crab Shell", KIND_GENERIC, 1, 8, -1, 0, 0, 0, 0, 50, "A hard shell."),
        new Template(9, "Iron Helmet", KIND_EQUIP, 2, 60, 1, 0, 3, 0, 0, 1, "A dented helmet."),
        new Template(10, "Spirit Blade", KIND_TOOL, 1, 100, -1, 12, 0, 0, 0, 1, "A magic weapon."),
    };

    /** One item instance. */
    static final class Item {
        long id;
        Template t;
        int count;
        int plus;
        int gem;
        int bonus;
        int nextBonus;
        boolean bound;
        /** Holes drilled into equipment. */
        int holes;
        int durability = 100;
    }

    /** A task in progress. */
    static final class TaskState {
        int taskId;
        int progress;
    }

    /** A player character. */
    static final class Hero {
        long id;
        String account;
        String name;
        int role;
        int faction;
        int gender;
        int level = 1;
        int exp;
        int hp;
        int maxHp;
        int mp;
        int maxMp;
        int gold = 200;
        int ingots = 50;
        int mapId;
        int x;
        int y;
        boolean dead;
        final long[] bag = filled(BAG_SIZE);
        final long[] store = filled(STORE_SIZE);
        final long[] equip = filled(9);
        final byte[] skills = new byte[SKILL_COUNT];
        int skillPoints = 2;
        int teamId;
        String gang = "";
        final List<Long> friends = new ArrayList<>();
        final List<Long> blacklist = new ArrayList<>();
        final List<Long> enemies = new ArrayList<>();
        final Map<Integer, TaskState> tasks = new LinkedHashMap<>();
        final List<Integer> doneTasks = new ArrayList<>();
        int attackSpeed;
        int screenW;
        int screenH;
        byte[] shortcuts = new byte[0];
        byte[] autoFight = new byte[0];
        String autoFightText = "";
        int title;
        int honor;
        int kills;
        int deaths;
        /** The magic weapon out, 0 for none. */
        long pet;
        long exGold;
        long exIngots;
        final long createdAt = System.currentTimeMillis();
        long lastLogin;
        final boolean[] channelOff = new boolean[8];
        int battlefieldState;
        long master;
        Session session;

        boolean online() {
            return session != null;
        }

        int maxExp() {
            return level * 100;
        }

        int attack() {
            return 8 + level * 2;
        }
    }

    /** A letter in a character's mailbox. */
    static final class Mail {
        long id;
        long to;
        String from;
        String subject;
        String body;
        final List<Long> items = new ArrayList<>();
        int money;
        int cod;
        long time;
        boolean read;
    }

    /** A team of characters. */
    static final class Team {
        int id;
        long leader;
        final List<Long> members = new ArrayList<>();
        byte rule;
        byte ruleValue;
    }

    /** A gang with its members, titles, warehouse and journal. */
    static final class Gang {
        String name;
        long leader;
        String notice = "";
        int level = 1;
        int money;
        final Map<Long, Integer> roles = new LinkedHashMap<>();
        final Map<Long, Integer> contrib = new HashMap<>();
        final List<Long> muted = new ArrayList<>();
        final long[] store = filled(GANG_STORE_SIZE);
        final List<String> journal = new ArrayList<>();
    }

    /** An auction listing. */
    static final class Auction {
        long id;
        long seller;
        String sellerName;
        long itemId;
        int start;
        int buyout;
        int bid;
        long bidder = -1;
        int bids;
        long endTime;
    }

    /** An ingot exchange order: buy or sell ingots for gold. */
    static final class Order {
        long id;
        long hero;
        boolean buy;
        int price;
        int amount;
        int filled;
        int status;
        int seq;
        String note = "";
    }

    /** A trade between two characters. */
    static final class Trade {
        long id;
        final long[] side = new long[2];
        final List<List<Long>> items = List.of(new ArrayList<>(), new ArrayList<>());
        final List<List<Integer>> counts = List.of(new ArrayList<>(), new ArrayList<>());
        final int[] money = new int[2];
        final boolean[] locked = new boolean[2];

        int sideOf(long heroId) {
            return side[0] == heroId ? 0 : side[1] == heroId ? 1 : -1;
        }
    }

    /** A monster on a map. */
    static final class Monster {
        long id;
        String name;
        int sprite;
        int level;
        int hp;
        int maxHp;
        int attack;
        int exp;
        int gold;
        int lootTpl;
        int mapId;
        int x;
        int y;
        long deadUntil;
        /** The NPC this entry shows in the world, or null for a monster. */
        MapData.Npc npc;

        boolean dead() {
            return hp <= 0;
        }
    }

    /** What a dead monster left for its killer. */
    static final class Loot {
        long id;
        long owner;
        int gold;
        final List<Long> items = new ArrayList<>();
    }

    final int port;
    final List<Session> sessions = new ArrayList<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Hero> heroes = new LinkedHashMap<>();
    final Map<Long, Item> items = new HashMap<>();
    final Map<Long, Mail> mails = new LinkedHashMap<>();
    final Map<Integer, Team> teams = new HashMap<>();
    final Map<String, Gang> gangs = new LinkedHashMap<>();
    final Map<Long, Auction> auctions = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, Trade> trades = new HashMap<>();
    final Map<Long, Monster> monsters = new LinkedHashMap<>();
    final Map<Long, Loot> loots = new HashMap<>();
    /** Pending team invitations and applications: invitee or applicant id to the other party. */
    final Map<Long, Long> teamInvites = new HashMap<>();
    final Map<Long, Long> teamApplies = new HashMap<>();
    /** Pending gang invitations: invitee id to gang name; trade requests: target id to requester. */
    final Map<Long, String> gangInvites = new HashMap<>();
    final Map<Long, Long> tradeRequests = new HashMap<>();
    /** Running duels: each duellist's id to the other's. */
    final Map<Long, Long> duels = new HashMap<>();
    /** Friends recommended by phone: {recommender, phone number, nickname}. */
    final List<String[]> recommendations = new ArrayList<>();
    private long nextId = 10000;
    private int nextTeam = 1;
    private int nextOrderSeq = 1;

    World(int port) {
        this.port = port;
        for (MapData.MapInfo m : MapData.MAPS) {
            for (int[] sp : m.monsters) {
                Monster mo = new Monster();
                mo.id = newId();
                mo.sprite = sp[0];
                mo.name = sp[0] == 1 ? "Forest Wolf" : "Sea Crab";
                mo.level = sp[0] == 1 ? 1 : 3;
                mo.maxHp = mo.level * 30 + 20;
                mo.hp = mo.maxHp;
                mo.attack = 3 + mo.level * 2;
                mo.exp = 20 * mo.level;
                mo.gold = 5 * mo.level;
                mo.lootTpl = sp[0] == 1 ? 5 : 8;
                mo.mapId = m.id;
                mo.x = sp[1];
                mo.y = sp[2];
                monsters.put(mo.id, mo);
            }
            for (MapData.Npc n : m.npcs) {
                Monster mo = new Monster();
                mo.id = newId();
                mo.npc = n;
                mo.sprite = 1;
                mo.name = n.name;
                mo.level = 1;
                mo.hp = mo.maxHp = 1;
                mo.mapId = m.id;
                mo.x = n.x;
                mo.y = n.y;
                monsters.put(mo.id, mo);
            }
        }
    }

    static long[] filled(int n) {
        long[] a = new long[n];
        java.util.Arrays.fill(a, -1L);
        return a;
    }

    static Template template(int id) {
        for (Template t : TEMPLATES) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    long newId() {
        return nextId++;
    }

    int newTeamId() {
        return nextTeam++;
    }

    int newOrderSeq() {
        return nextOrderSeq++;
    }

    // ---- lookups ----

    Hero heroByName(String name) {
        for (Hero h : heroes.values()) {
            if (h.name.equals(name)) {
                return h;
            }
        }
        return null;
    }

    List<Hero> heroesOf(String account) {
        List<Hero> list = new ArrayList<>();
        for (Hero h : heroes.values()) {
            if (h.account.equals(account)) {
                list.add(h);
            }
        }
        return list;
    }

    List<Hero> onlineOnMap(int mapId) {
        List<Hero> list = new ArrayList<>();
        for (Hero h : heroes.values()) {
            if (h.online() && h.mapId == mapId) {
                list.add(h);
            }
        }
        return list;
    }

    List<Hero> online() {
        List<Hero> list = new ArrayList<>();
        for (Hero h : heroes.values()) {
            if (h.online()) {
                list.add(h);
            }
        }
        return list;
    }

    List<Monster> monstersOn(int mapId) {
        List<Monster> list = new ArrayList<>();
        for (Monster m : monsters.values()) {
            if (m.mapId == mapId) {
                list.add(m);
            }
        }
        return list;
    }

    Item item(long id) {
        return items.get(id);
    }

    // ---- creation ----

    Hero createHero(Account acc, String name, int role, int faction, int gender) {
        Hero h = new Hero();
        h.id = newId();
        h.account = acc.name;
        h.name = name;
        h.role = role;
        h.faction = faction;
        h.gender = gender;
        h.maxHp = 100 + (role == 0 ? 20 : 0);
        h.hp = h.maxHp;
        h.maxMp = 50 + (role == 1 ? 20 : 0);
        h.mp = h.maxMp;
        MapData.MapInfo m = MapData.MAPS[0];
        h.mapId = m.id;
        h.x = m.spawnX;
        h.y = m.spawnY;
        h.skills[0] = 1;
        heroes.put(h.id, h);
        addToBag(h, 1, 5);
        addToBag(h, 2, 3);
        addToBag(h, 3, 1);
        addToBag(h, 4, 1);
        addToBag(h, 7, 1);
        return h;
    }

    Item newItem(int tpl, int count) {
        Item it = new Item();
        it.id = newId();
        it.t = template(tpl);
        it.count = count;
        items.put(it.id, it);
        return it;
    }

    // ---- bag ----

    /** Adds count of a template to the bag, stacking first; returns false when it does not fit. */
    boolean addToBag(Hero h, int tpl, int count) {
        Template t = template(tpl);
        if (t == null || count <= 0) {
            return false;
        }
        for (int k = 0; k < h.bag.length && count > 0; k++) {
            Item it = items.get(h.bag[k]);
            if (it != null && it.t.id == tpl && it.count < t.stack) {
                int add = Math.min(count, t.stack - it.count);
                it.count += add;
                count -= add;
                pushBag(h, k);
            }
        }
        while (count > 0) {
            int free = freeSlot(h.bag);
            if (free < 0) {
                return false;
            }
            int add = Math.min(count, t.stack);
            h.bag[free] = newItem(tpl, add).id;
            count -= add;
            pushBag(h, free);
        }
        return true;
    }

    /** Puts an existing item instance into a free bag slot; returns the slot or -1. */
    int putInBag(Hero h, Item it) {
        int free = freeSlot(h.bag);
        if (free >= 0) {
            h.bag[free] = it.id;
            pushBag(h, free);
        }
        return free;
    }

    /** Takes count from the item in a bag slot; returns the taken item (split off when partial). */
    Item takeFromBag(Hero h, int slot, int count) {
        if (slot < 0 || slot >= h.bag.length) {
            return null;
        }
        Item it = items.get(h.bag[slot]);
        if (it == null || count <= 0 || count > it.count) {
            return null;
        }
        if (count == it.count) {
            h.bag[slot] = -1;
            pushBag(h, slot);
            return it;
        }
        it.count -= count;
        pushBag(h, slot);
        return newItem(it.t.id, count);
    }

    /** Removes count of a template from the bag if the bag holds that many. */
    boolean removeFromBag(Hero h, int tpl, int count) {
        if (countInBag(h, tpl) < count) {
            return false;
        }
        for (int k = 0; k < h.bag.length && count > 0; k++) {
            Item it = items.get(h.bag[k]);
            if (it != null && it.t.id == tpl) {
                int take = Math.min(count, it.count);
                takeFromBag(h, k, take);
                count -= take;
            }
        }
        return true;
    }

    int countInBag(Hero h, int tpl) {
        int n = 0;
        for (long id : h.bag) {
            Item it = items.get(id);
            if (it != null && it.t.id == tpl) {
                n += it.count;
            }
        }
        return n;
    }

    int slotOf(long[] slots, long itemId) {
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] == itemId) {
                return k;
            }
        }
        return -1;
    }

    static int freeSlot(long[] slots) {
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] < 0) {
                return k;
            }
        }
        return -1;
    }

    static int used(long[] slots) {
        int n = 0;
        for (long id : slots) {
            if (id >= 0) {
                n++;
            }
        }
        return n;
    }

    // ---- pushes used by several jobs ----

    /** 0xF9 knapsack change: S slot, S count, J item id (-1 and 0 when the slot is empty). */
    void pushBag(Hero h, int slot) {
        if (!h.online()) {
            return;
        }
        Item it = items.get(h.bag[slot]);
        define(h, h.bag[slot]);
        h.session.push(0xF9, new Out().s(slot).s(it == null ? 0 : it.count).j(it == null ? -1 : it.id));
    }

    /** 0xFA equipment table change: B row 0, S slot, J item id or -1. */
    void pushEquip(Hero h, int slot) {
        if (h.online()) {
            define(h, h.equip[slot]);
            h.session.push(0xFA, new Out().b(0).s(slot).j(h.equip[slot]));
        }
    }

    /** Sends an item's definition (0x800000F3) the first time this client sees the id. */
    void define(Hero h, long id) {
        if (h.online() && id >= 0 && items.containsKey(id) && h.session.known.add(id)) {
            h.session.push(0x800000F3, Records.articles(new Out(), this, new long[] {id}));
        }
    }

    /**
     * NOTIFY_SELFCHANGE 0xD3: typed values {B BaseRecord.setValue index, B value type
     * (BlobRecord.decodeValue: 0 byte, 2 int), B[] value}: 16 left = HP, 17 top = MP,
     * 18 bottom = max HP, 19 depth = max MP, 23 level.
     */
    void pushSelf(Hero h) {
        if (!h.online()) {
            return;
        }
        Out o = new Out().i(5);
        o.b(16).b(2).raw(intBytes(h.hp));
        o.b(17).b(2).raw(intBytes(h.mp));
        o.b(18).b(2).raw(intBytes(h.maxHp));
        o.b(19).b(2).raw(intBytes(h.maxMp));
        o.b(23).b(0).raw(new byte[] {(byte) h.level});
        h.session.push(0xD3, o);
    }

    /**
     * NOTIFY_SELFCHANGE 0xD3 37 count (type 2, int): the gold, to every character in the world whose
     * client was last told another figure. GameServer calls it after each request, so every change
     * a handler makes to a character's gold reaches that character's client.
     */
    void pushGold() {
        for (Session s : sessions) {
            if (s.hero != null && s.hero.session == s && s.toldGold != s.hero.gold) {
                s.toldGold = s.hero.gold;
                s.push(0xD3, new Out().i(1).b(37).b(2).raw(intBytes(s.toldGold)));
            }
        }
    }

    /** NOTIFY_SELFCHANGE 0xD3 34 timestamp (type 3, long): the magic weapon out, 0 for none. */
    void pushPet(Hero h) {
        h.session.push(0xD3, new Out().i(1).b(34).b(3).raw(java.nio.ByteBuffer.allocate(8).putLong(h.pet).array()));
    }


    /** NOTIFY_SELFCHANGE 0xD3 22 label (type 5, UTF-8): the gang the character is in, "" for none. */
    void pushGang(Hero h) {
        if (h.online()) {
            h.session.push(0xD3, new Out().i(1).b(22).b(5).raw(h.gang.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
    }

    /** Sends one around-change message to every online character on a map, except one. */
    void broadcastAround(int mapId, long exceptHero, List<Hero> hs, List<Monster> ms, List<Long> goneHeroes,
            List<Long> goneMonsters) {
        for (Hero to : onlineOnMap(mapId)) {
            if (to.id != exceptHero) {
                to.session.push(0xD0, Records.around(hs, ms, goneHeroes, goneMonsters));
            }
        }
    }

    /** Sends a message to every online character on a map. */
    void broadcast(int mapId, int type, Out o) {
        for (Hero to : onlineOnMap(mapId)) {
            to.session.push(type, o);
        }
    }

    /** Takes a character out of the world when its connection ends. */
    void disconnect(Session s) {
        sessions.remove(s);
        Hero h = s.hero;
        if (h != null && h.session == s) {
            h.session = null;
            broadcastAround(h.mapId, h.id, List.of(), List.of(), List.of(h.id), List.of());
            Trade t = tradeOf(h.id);
            if (t != null) {
                trades.remove(t.id);
            }
        }
    }

    /** Stores a letter in a character's mailbox and tells the character when online. */
    Mail letter(long to, String from, String subject, String body, int money) {
        Mail m = new Mail();
        m.id = newId();
        m.to = to;
        m.from = from;
        m.subject = subject;
        m.body = body;
        m.money = money;
        m.time = System.currentTimeMillis();
        mails.put(m.id, m);
        Hero h = heroes.get(to);
        if (h != null && h.online()) {
            h.session.push(0xF0EF00, new Out().b(0).u("You have new mail from " + from + "."));
        }
        return m;
    }

    Trade tradeOf(long heroId) {
        for (Trade t : trades.values()) {
            if (t.sideOf(heroId) >= 0) {
                return t;
            }
        }
        return null;
    }

    static byte[] intBytes(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
