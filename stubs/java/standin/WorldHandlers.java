// Stand-in for the game server: entering the world, map data and tiles, movement, portals, combat, death, revival and loot.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The world jobs: where characters are, what is around them and fighting. */
final class WorldHandlers {
    private static final int CHUNK = 16000;
    private final World w;

    WorldHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0x16, this::enter);
        m.put(0x17, this::gameData);
        m.put(0xF20, this::tiles);
        m.put(0x80F00000, this::screenSettings);
        m.put(0xC0, this::walk);
        m.put(0xC1, this::path);
        m.put(0xC2, this::stop);
        m.put(0xC3, this::portal);
        m.put(0x20, this::pointSkill);
        m.put(0x21, this::targetSkill);
        m.put(0xEAF1, this::revive);
        m.put(0xD6, this::lootQuery);
        m.put(0xD8, this::lootTake);
        m.put(0xD9, this::lootTakeOne);
        m.put(0xDC, this::lootGive);
        m.put(0xDD, this::lootGold);
        m.put(0xDA, this::lootAll);
        m.put(0x19, this::npcs);
        m.put(0xF1EEEE, this::topology);
        GameServer.Handler none = (s, r) -> { };
        m.put(0xFF14, none);
        m.put(0xFF15, none);
    }

    /**
     * 0x16 J character id, U token: B result, U message, n x timed effects (none), I scroll x,
     * I scroll y (the character's position), S[] height map (empty). Then pushes time setting
     * 0xFFFF02, CHANGE_GAME 0x92 (the client asks for the map blob with 0x17 unless it has it
     * stored), what is around (0xD0) and the inventory, and shows the character to the others.
     */
    private void enter(Session s, Req r) {
        World.Hero h = w.heroes.get(r.j());
        if (h == null || s.account == null || !h.account.equals(s.account.name)) {
            s.reply(r, new Out().b(1).u("No such character.").i(0).i(0).i(0).shorts());
            return;
        }
        if (h.online() && h.session != s) {
            Session old = h.session;
            w.disconnect(old);
            old.close();
        }
        h.session = s;
        s.hero = h;
        h.lastLogin = System.currentTimeMillis();
        s.reply(r, new Out().b(0).u("").i(0).i(h.x).i(h.y).shorts());
        s.push(0xFFFF02, new Out().j(System.currentTimeMillis()).j(0));
        s.push(0xE3, skills());
        sendMap(w, h);
        ItemHandlers.pushInventory(w, h);
        w.pushGang(h);
    }

    /** The cast time in ms of the skills cast (0xE3), by skill id. */
    private static final int[] CAST_TIME = {0, 600, 0, 800};

    /**
     * SEND_ACTIVESKILL 0xE3: the normal attack of each weapon type (one per role), then one list
     * per skill kind. The normal attack, skill 0: no cast time, a 500 ms hit window, 300 ms
     * recovery, one hit, reach 40. Power Slash, skill 1, on a target: 600 ms cast, 300 ms hit,
     * 2 s recovery, reach 60. Fireball, skill 3, an area at the target: 800 ms cast, 300 ms hit,
     * 3 s recovery, reach 160. Their MP cost per level is the one their text names.
     */
    private static Out skills() {
        Out o = new Out().ints(0, 0, 0, 0, 0).i(1);
        o.i(0).i(500).i(300).ints(0).b(0).b(0).b(0).z(false).i(0).i(0).i(0).i(0).i(40).b(0).i(0);
        o.i(0).i(0).i(0).i(1);
        o.i(0).ints(0).b(0).b(0).b(0).i(1).i(CAST_TIME[1]).i(300).i(2000).i(0).z(false).b(0).i(300).i(300)
            .shorts(mp(1)).i(60);
        o.i(0).i(1);
        o.i(3).i(CAST_TIME[3]).i(300).i(3000).i(0).i(0).ints(0).b(0).b(0).b(0).z(false).b(2).i(32).i(32).i(5)
            .b(0).i(300).i(300).shorts(mp(3)).i(160);
        return o.i(0);
    }

    /** A skill's MP cost at each of its five levels. */
    private static short[] mp(int skill) {
        short[] cost = new short[5];
        java.util.Arrays.fill(cost, (short) MiscHandlers.SKILL_COST[skill]);
        return cost;
    }

    /** Pushes CHANGE_GAME (U map, I blob size, S[] monster sprites), the surroundings, and tells the others. */
    private static void sendMap(World w, World.Hero h) {
        MapData.MapInfo m = MapData.byId(h.mapId);
        h.session.push(0x92, new Out().u(m.name).i(m.blob.length).shorts(m.sprites()));
        List<World.Hero> others = new ArrayList<>();
        for (World.Hero o : w.onlineOnMap(h.mapId)) {
            if (o != h) {
                others.add(o);
            }
        }
        h.session.push(0xD0, Records.around(others, w.monstersOn(h.mapId), List.of(), List.of()));
        w.broadcastAround(h.mapId, h.id, List.of(h), List.of(), List.of(), List.of());
    }

    /** GAME_DATA 0x18: U map name, I total size, I offset, B[] chunk. */
    private static void pushChunks(Session s, MapData.MapInfo m) {
        for (int off = 0; off < m.blob.length; off += CHUNK) {
            int n = Math.min(CHUNK, m.blob.length - off);
            byte[] part = new byte[n];
            System.arraycopy(m.blob, off, part, 0, n);
            s.push(0x18, new Out().u(m.name).i(m.blob.length).i(off).raw(part));
        }
    }

    /**
     * 0x17 U map name: 0x80000017 U name, B status (0 found, 1 unknown), U description,
     * I size, I chunk count; then the 0x18 chunks.
     */
    private void gameData(Session s, Req r) {
        String name = r.u();
        MapData.MapInfo m = MapData.byName(name);
        if (m == null) {
            s.reply(r, new Out().u(name).b(1).u("").i(0).i(0));
            return;
        }
        s.reply(r, new Out().u(name).b(0).u("").i(m.blob.length).i((m.blob.length + CHUNK - 1) / CHUNK));
        pushChunks(s, m);
    }

    /** 0xF20 B kind (7 ground, 8 cover), S[] tile ids: one 0xF21 B kind, S id, B[] PNG per id. */
    private void tiles(Session s, Req r) {
        byte kind = r.b();
        for (short id : r.shorts()) {
            s.push(0xF21, new Out().b(kind).s(id).raw(MapData.tilePng(id)));
        }
    }

    /** 0x80F00000 I attack speed, I width, I height: stored, no reply. */
    private void screenSettings(Session s, Req r) {
        if (s.hero != null) {
            s.hero.attackSpeed = r.i();
            s.hero.screenW = r.i();
            s.hero.screenH = r.i();
        }
    }

    /**
     * 0xC0 J server time, I speed, J arrival, S x, S y, S target x, S target y, S[] nodes: no
     * reply; the target becomes the position and the others get the walk as a path.
     */
    private void walk(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null || h.dead) {
            return;
        }
        long t = r.j();
        r.i();
        long arrive = r.j();
        short x0 = r.s();
        short y0 = r.s();
        short x1 = r.s();
        short y1 = r.s();
        moveTo(h, x1, y1);
        Out o = aroundWithPath(h, t, arrive, new short[] {x0, x1}, new short[] {y0, y1});
        for (World.Hero to : w.onlineOnMap(h.mapId)) {
            if (to != h) {
                to.session.push(0xD0, o);
            }
        }
    }

    /** 0xC1 path (J, J, S[] xs, I, J end, S[] segments, B curve, S[] ys): no reply; last point is the position. */
    private void path(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null || h.dead) {
            return;
        }
        long t = r.j();
        r.j();
        short[] xs = r.shorts();
        r.i();
        long end = r.j();
        r.shorts();
        r.b();
        short[] ys = r.shorts();
        if (xs.length == 0 || ys.length == 0) {
            return;
        }
        moveTo(h, xs[xs.length - 1], ys[ys.length - 1]);
        Out o = aroundWithPath(h, t, end, xs, ys);
        for (World.Hero to : w.onlineOnMap(h.mapId)) {
            if (to != h) {
                to.session.push(0xD0, o);
            }
        }
    }

    /** 0xC2 B kind, B faction, J id, S x, S y: no reply; stores and relays the stop as SET_POSITION 0xC2. */
    private void stop(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        byte kind = r.b();
        r.b();
        r.j();
        short x = r.s();
        short y = r.s();
        moveTo(h, x, y);
        Out o = new Out().b(kind).b(0).j(h.id).s(h.x).s(h.y);
        for (World.Hero to : w.onlineOnMap(h.mapId)) {
            if (to != h) {
                to.session.push(0xC2, o);
            }
        }
    }

    private void moveTo(World.Hero h, int x, int y) {
        int max = MapData.GRID * MapData.TILE - 1;
        h.x = Math.max(0, Math.min(max, x));
        h.y = Math.max(0, Math.min(max, y));
        tick(w);
    }

    /** The mover as an around-change record with its path (start/end time, xs, ys). */
    private static Out aroundWithPath(World.Hero h, long start, long end, short[] xs, short[] ys) {
        Out o = new Out().i(1);
        Records.aroundHero(o, h);
        o.i(0).i(0).i(0).i(0).i(0);
        o.i(1).j(start).j(end).shorts().shorts(xs).b(0).shorts(ys);
        return o.i(0);
    }

    /**
     * 0xC3 I portal index: no reply. A character near the map's portal moves to the other map
     * next to its portal; the map and surroundings are pushed as on entering, plus SET_POSITION.
     */
    private void portal(Session s, Req r) {
        World.Hero h = s.hero;
        int index = r.i();
        if (h == null || index != 0 || h.dead) {
            return;
        }
        MapData.MapInfo from = MapData.byId(h.mapId);
        if (Math.abs(h.x - from.portalX) > 48 || Math.abs(h.y - from.portalY) > 48) {
            return;
        }
        changeMap(w, h, from.targetMap, -1, -1);
    }

    /** Moves a character to a map (to its spawn when x is negative) and sends everything the client needs. */
    static void changeMap(World w, World.Hero h, int mapId, int x, int y) {
        MapData.MapInfo to = MapData.byId(mapId);
        w.broadcastAround(h.mapId, h.id, List.of(), List.of(), List.of(h.id), List.of());
        h.mapId = to.id;
        if (x < 0) {
            MapData.MapInfo back = MapData.byId(to.targetMap);
            boolean fromPortal = back.id != to.id;
            h.x = fromPortal ? to.portalX + (to.portalX < 256 ? 64 : -64) : to.spawnX;
            h.y = fromPortal ? to.portalY : to.spawnY;
        } else {
            h.x = x;
            h.y = y;
        }
        sendMap(w, h);
        h.session.push(0xC2, new Out().b(2).b(0).j(h.id).s(h.x).s(h.y));
        MiscHandlers.onVisit(w, h);
    }

    /** 0x20 S x, S y, S skill: NONTARGET_SKILL_BROADCAST 0x22 to the map, damage to monsters within 64 px. */
    private void pointSkill(Session s, Req r) {
        World.Hero h = s.hero;
        short x = r.s();
        short y = r.s();
        short skill = r.s();
        if (h == null || h.dead) {
            return;
        }
        w.broadcast(h.mapId, 0x22, new Out().b(0).j(h.id).s(x).s(y).i(skill).b(0));
        spend(h, skill);
        hitAround(h, x, y, skill);
    }

    /**
     * A cast costs the MP its skill's text names, taken when the cast ends: the client drops a
     * cast whose MP runs short while it is being cast.
     */
    private void spend(World.Hero h, int skill) {
        if (skill > 0 && skill < CAST_TIME.length) {
            CompletableFuture.runAsync(() -> {
                synchronized (w) {
                    h.mp = Math.max(0, h.mp - MiscHandlers.SKILL_COST[skill]);
                    w.pushSelf(h);
                }
            }, CompletableFuture.delayedExecutor(CAST_TIME[skill], TimeUnit.MILLISECONDS));
        }
    }

    /** Damage to the monsters within 64 px of a point. */
    private void hitAround(World.Hero h, int x, int y, int skill) {
        for (World.Monster m : w.monstersOn(h.mapId)) {
            if (m.npc == null && !m.dead() && Math.abs(m.x - x) <= 64 && Math.abs(m.y - y) <= 64) {
                hitMonster(h, m, skill);
            }
        }
    }

    /**
     * 0x21 S x, S y, B target faction (0 player, 1 monster), J target id, S skill:
     * TARGET_SKILL_BROADCAST 0x23 to the map, then damage, counter-attack, death and loot.
     * Fireball (skill 3) lands on the target's point: every monster around it is hit.
     */
    private void targetSkill(Session s, Req r) {
        World.Hero h = s.hero;
        short x = r.s();
        short y = r.s();
        byte faction = r.b();
        long target = r.j();
        short skill = r.s();
        if (h == null || h.dead) {
            return;
        }
        spend(h, skill);
        if (skill == 3) {
            hitAround(h, x, y, skill);
        } else if (faction == 1) {
            World.Monster m = w.monsters.get(target);
            if (m != null && m.npc == null && m.mapId == h.mapId && !m.dead()) {
                hitMonster(h, m, skill);
            }
        } else {
            World.Hero t = w.heroes.get(target);
            if (t != null && t != h && t.online() && t.mapId == h.mapId && !t.dead
                && (h.teamId == 0 || h.teamId != t.teamId)) {
                w.broadcast(h.mapId, 0x23, new Out().b(0).j(h.id).b(0).j(t.id).i(skill).b(0));
                wear(h, true);
                int dmg = damage(h, skill);
                if (!TradeHandlers.duelHit(w, h, t, dmg)) {
                    damageHero(t, dmg, h);
                }
            }
        }
    }

    private int damage(World.Hero h, int skill) {
        int atk = h.attack();
        World.Item weapon = w.item(h.equip[0]);
        if (weapon != null) {
            atk += weapon.t.attack + weapon.plus * 2 + weapon.bonus;
        }
        int level = skill >= 0 && skill < h.skills.length ? h.skills[skill] : 0;
        return atk + level * 3 + (int) (System.nanoTime() % 4);
    }

    private void hitMonster(World.Hero h, World.Monster m, int skill) {
        w.broadcast(h.mapId, 0x23, new Out().b(0).j(h.id).b(1).j(m.id).i(skill).b(0));
        wear(h, true);
        m.hp -= damage(h, skill);
        if (m.dead()) {
            m.hp = 0;
            m.deadUntil = System.currentTimeMillis() + 10000;
            h.kills++;
            gainExp(w, h, m.exp);
            World.Loot loot = new World.Loot();
            loot.id = m.id;
            loot.owner = h.id;
            loot.gold = m.gold;
            loot.items.add(w.newItem(m.lootTpl, 1).id);
            w.loots.put(loot.id, loot);
            MiscHandlers.onKill(w, h, m);
        }
        w.broadcastAround(m.mapId, -1, List.of(), List.of(m), List.of(), List.of());
        if (m.dead()) {
            // After the dead monster is in view, so that its new record is the one marked.
            h.session.push(0xD5, new Out().longs(m.id).bools(true));
        }
        if (!m.dead()) {
            w.broadcast(h.mapId, 0x23, new Out().b(1).j(m.id).b(0).j(h.id).i(0).b(0));
            int def = 0;
            World.Item armor = w.item(h.equip[3]);
            if (armor != null) {
                def = armor.t.defense + armor.plus * 2;
            }
            damageHero(h, Math.max(1, m.attack - def), null);
        }
    }

    /**
     * A blow wears down by one point (never below 0) the worn weapon (equip slot 0) of the one who
     * strikes it, or each worn armour piece of the one who takes it; the client is told each
     * changed item's definition again (0x800000F3).
     */
    private void wear(World.Hero h, boolean weapon) {
        List<Long> worn = new ArrayList<>();
        for (int slot = 0; slot < h.equip.length; slot++) {
            World.Item it = w.item(h.equip[slot]);
            if (it != null && (slot == 0) == weapon && it.durability > 0) {
                it.durability--;
                worn.add(it.id);
            }
        }
        if (!worn.isEmpty()) {
            h.session.push(0x800000F3, Records.articles(new Out(), w, worn.stream().mapToLong(Long::longValue).toArray()));
        }
    }

    /** Lowers a character's HP; at 0 it dies (PLAYER_DEAD 0xEAF0 J id, I 0 to the map). */
    private void damageHero(World.Hero t, int dmg, World.Hero killer) {
        wear(t, false);
        t.hp = Math.max(0, t.hp - dmg);
        w.pushSelf(t);
        w.broadcastAround(t.mapId, t.id, List.of(t), List.of(), List.of(), List.of());
        if (t.hp == 0) {
            t.dead = true;
            t.deaths++;
            if (killer != null && !t.enemies.contains(killer.id)) {
                t.enemies.add(killer.id);
            }
            w.broadcast(t.mapId, 0xEAF0, new Out().j(t.id).i(0));
        }
    }

    /** Adds experience; each level needs level x 100 and raises max HP by 20 and max MP by 10. */
    static void gainExp(World w, World.Hero h, int exp) {
        h.exp += exp;
        while (h.exp >= h.maxExp()) {
            h.exp -= h.maxExp();
            h.level++;
            h.skillPoints++;
            h.maxHp += 20;
            h.maxMp += 10;
            h.hp = h.maxHp;
            h.mp = h.maxMp;
        }
        w.pushSelf(h);
    }

    /**
     * 0xEAF1 B mode: 0x8000EAF1 B result, U message, I hp, I mp. A dead character comes back with
     * full HP and MP at the map's spawn point (SET_POSITION and around change follow).
     */
    private void revive(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null || !h.dead) {
            s.reply(r, new Out().b(1).u("You are not dead.").i(h == null ? 0 : h.hp).i(h == null ? 0 : h.mp));
            return;
        }
        h.dead = false;
        h.hp = h.maxHp;
        h.mp = h.maxMp;
        MapData.MapInfo m = MapData.byId(h.mapId);
        h.x = m.spawnX;
        h.y = m.spawnY;
        s.reply(r, new Out().b(0).u("").i(h.hp).i(h.mp));
        s.push(0xC2, new Out().b(2).b(0).j(h.id).s(h.x).s(h.y));
        w.pushSelf(h);
        w.broadcastAround(h.mapId, -1, List.of(h), List.of(), List.of(), List.of());
    }

    /** Revives monsters whose time has come and tells the map. */
    static void tick(World w) {
        long now = System.currentTimeMillis();
        for (World.Monster m : w.monsters.values()) {
            if (m.dead() && m.deadUntil <= now) {
                m.hp = m.maxHp;
                w.loots.remove(m.id);
                w.broadcastAround(m.mapId, -1, List.of(), List.of(m), List.of(), List.of());
            }
        }
    }

    private World.Loot loot(Session s, long id) {
        World.Loot l = w.loots.get(id);
        return l != null && s.hero != null && l.owner == s.hero.id ? l : null;
    }

    /** After a loot change: 0xD5 J[] loot ids, Z[] still has something. */
    private void lootState(Session s, World.Loot l) {
        boolean left = l.gold > 0 || !l.items.isEmpty();
        if (!left) {
            w.loots.remove(l.id);
        }
        s.push(0xD5, new Out().longs(l.id).bools(left));
    }

    /**
     * 0xD6 J loot id: 0x800000D6 J loot id, I gold, n x {I item id, U name, B level,
     * B kind, J template (base id), B state}.
     */
    private void lootQuery(Session s, Req r) {
        long id = r.j();
        World.Loot l = loot(s, id);
        Out o = new Out().j(id).i(l == null ? 0 : l.gold);
        if (l == null) {
            s.reply(r, o.i(0));
            return;
        }
        // State 2: the leader assigns it, when the team's rule is captain distribution from green
        // up (every stand-in item is green).
        World.Team t = w.teams.get(s.hero.teamId);
        int state = t != null && t.rule == 2 && t.ruleValue <= 1 ? 2 : 0;
        o.i(l.items.size());
        for (long itemId : l.items) {
            World.Item it = w.item(itemId);
            o.i((int) it.id).u(it.t.name).b(it.t.level).b(it.t.kind).j(it.t.id).b(state);
        }
        s.reply(r, o);
    }

    /** 0xD8 J loot id, J[] item ids: takes those items into the bag; no reply. */
    private void lootTake(Session s, Req r) {
        World.Loot l = loot(s, r.j());
        long[] ids = r.longs();
        if (l != null) {
            for (long id : ids) {
                take(s.hero, l, id);
            }
            lootState(s, l);
        }
    }

    /** 0xD9 J loot id, J item id: takes one item; no reply. */
    private void lootTakeOne(Session s, Req r) {
        World.Loot l = loot(s, r.j());
        long id = r.j();
        if (l != null) {
            take(s.hero, l, id);
            lootState(s, l);
        }
    }

    /** 0xDC J loot id, J item id, J team member id: gives the item to a team member on the map. */
    private void lootGive(Session s, Req r) {
        World.Loot l = loot(s, r.j());
        long id = r.j();
        World.Hero to = w.heroes.get(r.j());
        if (l != null && to != null && to.teamId != 0 && to.teamId == s.hero.teamId) {
            take(to, l, id);
            lootState(s, l);
        }
    }

    /** 0xDD J loot id: takes the gold; no reply. */
    private void lootGold(Session s, Req r) {
        World.Loot l = loot(s, r.j());
        if (l != null) {
            s.hero.gold += l.gold;
            l.gold = 0;
            lootState(s, l);
        }
    }

    /** 0xDA: takes gold and items from every loot the character owns; no reply. */
    private void lootAll(Session s, Req r) {
        if (s.hero == null) {
            return;
        }
        for (World.Loot l : new ArrayList<>(w.loots.values())) {
            if (l.owner == s.hero.id) {
                s.hero.gold += l.gold;
                l.gold = 0;
                for (long id : new ArrayList<>(l.items)) {
                    take(s.hero, l, id);
                }
                lootState(s, l);
            }
        }
    }

    private void take(World.Hero h, World.Loot l, long itemId) {
        World.Item it = w.item(itemId);
        if (it != null && l.items.contains(itemId) && w.putInBag(h, it) >= 0) {
            l.items.remove(itemId);
            MiscHandlers.onCollect(w, h);
        }
    }

    /**
     * 0x19: 0x80000019 the NPCs of the character's map, as the client's Metadata reads them:
     * I x, I y, I[] none, B[] task states (none), J 0, U name, U function ("Shop"), B flag (0 the
     * name alone, 1 the function before it), I[] task ids (none).
     */
    private void npcs(Session s, Req r) {
        MapData.MapInfo m = MapData.byId(s.hero == null ? 0 : s.hero.mapId);
        Out o = new Out().i(m.npcs.length);
        for (MapData.Npc n : m.npcs) {
            o.i(n.x).i(n.y).ints().raw(new byte[0]).j(0).u(n.name).u(n.kind == 1 ? "Shop" : "").b(n.kind).ints();
        }
        s.reply(r, o);
    }

    /**
     * 0xF1EEEE: 0xF0F1EEEE the map graph for multi-map routes (PathFinder): U[] map names,
     * B[] neighbour count per map, S[] neighbour indexes back to back.
     */
    private void topology(Session s, Req r) {
        String[] names = new String[MapData.MAPS.length];
        byte[] counts = new byte[names.length];
        short[] next = new short[names.length];
        for (int k = 0; k < names.length; k++) {
            names[k] = MapData.MAPS[k].name;
            counts[k] = 1;
            next[k] = (short) MapData.MAPS[k].targetMap;
        }
        s.reply(r, 0xF0F1EEEE, new Out().strs(names).raw(counts).shorts(next));
    }
}
