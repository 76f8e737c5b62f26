// Stand-in for the game server: bag, equipment, storage, gang warehouse, NPC shop, sockets and strengthening.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The item jobs: every answer is read off the stored bag, equipment and storage lists. */
final class ItemHandlers {
    /** The NPC shop sells these templates at their price. */
    private static final int[] SHOP = {1, 2, 3, 4, 6, 7, 9, 10};
    private static final String SHOP_NAME = "General Store";
    private final World w;

    ItemHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0xF5, this::knapsack);
        m.put(0xF3, this::articles);
        m.put(0xF4, this::equipTable);
        m.put(0xFD, this::articleInfo);
        m.put(0xF6, this::useOrEquip);
        m.put(0xF7, this::unequip);
        m.put(0xDE, this::useById);
        m.put(0xB001, this::storeList);
        m.put(0xB002, this::storePut);
        m.put(0xB003, this::storeTake);
        m.put(0xB005, this::storeSort);
        m.put(0xEF02, this::gangStore);
        m.put(0xEF03, this::gangStorePut);
        m.put(0xEF04, this::gangStoreTake);
        m.put(0xEF05, this::gangStoreSort);
        m.put(0xEF06, this::gangDonate);
        m.put(0xEF07, this::gangJournal);
        m.put(0xF0EEED, this::npcWindow);
        m.put(0xF0EEEC, this::npcAnswer);
        m.put(0xF0EEF3, this::repair);
        m.put(0xEA01, this::shopList);
        m.put(0xEA02, this::shopBuy);
        m.put(0xEA03, this::shopSell);
        m.put(0x1FF07, this::buyBack);
        m.put(0xC0EEF4, this::inlayQuery);
        m.put(0xF0EEF4, this::inlayMount);
        m.put(0xF0EFF1, this::inlayRemove);
        m.put(0xF0EEF5, this::upgradeQuery);
        m.put(0xF0EEF6, this::upgrade);
        m.put(0xF1EEF2, this::drill);
        m.put(0xF1EEF1, this::compound);
        m.put(0xFE, this::recast);
        m.put(0x2FF, this::composePlace);
        m.put(0xFF, this::compose);
        GameServer.Handler none = (s, r) -> { };
        m.put(0xEF12, none);
        m.put(0xFF25, this::magicWeapon);
        m.put(0xFF23, this::magicRecastInfo);
        m.put(0xFF24, this::magicRecast);
        m.put(0xFF17, this::refineInfo);
        m.put(0xFF18, this::refine);
        m.put(0xFF22, this::fuse);
    }

    /** Pushes bag, equipment table, definitions of every owned item and storage (used on entering). */
    static void pushInventory(World w, World.Hero h) {
        h.session.push(0x800000F5, Records.knapsack(new Out(), w, h.bag));
        h.session.push(0x800000F4, equipOut(h));
        List<Long> ids = new ArrayList<>();
        for (long[] slots : new long[][] {h.bag, h.equip, h.store}) {
            for (long id : slots) {
                if (id >= 0) {
                    ids.add(id);
                }
            }
        }
        long[] a = ids.stream().mapToLong(Long::longValue).toArray();
        h.session.known.addAll(ids);
        h.session.push(0x800000F3, Records.articles(new Out(), w, a));
        h.session.push(0xB004, storeOut(w, h));
    }

    /** QUERY_EQUIPMENT_TABLE 0x800000F4: B table 0, J[] row 0 (the nine worn slots), J[] row 1 (empty). */
    private static Out equipOut(World.Hero h) {
        return new Out().b(0).longs(h.equip).longs(World.filled(9));
    }

    /** 0xF5 B op (1 = sort): 0x800000F5 the bag (ids, counts, no timers). */
    private void knapsack(Session s, Req r) {
        int op = r.b();
        World.Hero h = s.hero;
        if (h == null) {
            s.reply(r, Records.knapsack(new Out(), w, new long[0]));
            return;
        }
        if (op == 1) {
            sort(h.bag);
        }
        for (long id : h.bag) {
            w.define(h, id);
        }
        s.reply(r, Records.knapsack(new Out(), w, h.bag));
    }

    /** Merges stacks and orders the slots by kind and template, empty slots last. */
    private void sort(long[] slots) {
        for (int a = 0; a < slots.length; a++) {
            World.Item x = w.item(slots[a]);
            for (int b = a + 1; x != null && b < slots.length; b++) {
                World.Item y = w.item(slots[b]);
                if (y != null && y.t == x.t && x.count < x.t.stack && y.bound == x.bound) {
                    int move = Math.min(y.count, x.t.stack - x.count);
                    x.count += move;
                    y.count -= move;
                    if (y.count == 0) {
                        w.items.remove(y.id);
                        slots[b] = -1;
                    }
                }
            }
        }
        Long[] boxed = Arrays.stream(slots).boxed().toArray(Long[]::new);
        Arrays.sort(boxed, Comparator.comparingLong((Long id) -> {
            World.Item it = w.item(id);
            return it == null ? Long.MAX_VALUE : it.t.kind * 1000L + it.t.id;
        }));
        for (int k = 0; k < slots.length; k++) {
            slots[k] = boxed[k];
        }
    }

    /** 0xF3 J[] ids: 0x800000F3 their definitions (plain objects, tools, equipment). */
    private void articles(Session s, Req r) {
        s.reply(r, Records.articles(new Out(), w, r.longs()));
    }

    /** 0xF4: 0x800000F4 the equipment table. */
    private void equipTable(Session s, Req r) {
        if (s.hero != null) {
            s.reply(r, equipOut(s.hero));
        }
    }

    /** 0xFD J id: 0x800000FD J id, U tooltip text (items; tasks and skills by their id too). */
    private void articleInfo(Session s, Req r) {
        long id = r.j();
        World.Item it = w.item(id);
        String text;
        if (it != null) {
            text = Records.describe(it);
        } else {
            text = MiscHandlers.describe(id);
        }
        s.reply(r, new Out().j(id).u(text));
    }

    /** 0xF6 B op, S bag slot, B extra: 0 use, 1 equip, 2 discard, 3 renew; no reply, 0xF9/0xFA/0xD3 pushes. */
    private void useOrEquip(Session s, Req r) {
        int op = r.b();
        int slot = r.s();
        World.Hero h = s.hero;
        if (h == null || slot < 0 || slot >= h.bag.length) {
            return;
        }
        World.Item it = w.item(h.bag[slot]);
        if (it == null) {
            return;
        }
        if (op == 0) {
            use(h, slot, it);
        } else if (op == 1) {
            equip(h, slot, it);
        } else if (op == 2) {
            h.bag[slot] = -1;
            w.items.remove(it.id);
            w.pushBag(h, slot);
        } else {
            SocialHandlers.tell(h, it.t.name + " never expires.");
        }
    }

    /** 0xDE J item id: uses the item with that id from the bag (cast-bar items); no reply. */
    private void useById(Session s, Req r) {
        long id = r.j();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        int slot = w.slotOf(h.bag, id);
        if (slot >= 0) {
            use(h, slot, w.item(id));
        }
    }

    private void use(World.Hero h, int slot, World.Item it) {
        if (it.t.kind != World.KIND_TOOL) {
            SocialHandlers.tell(h, it.t.name + " cannot be used.");
            return;
        }
        if (h.dead) {
            return;
        }
        if (it.t.id == 10) {
            h.pet = it.id;
            w.pushPet(h);
            return;
        }
        if (it.t.level > h.level) {
            SocialHandlers.tell(h, "Your level is too low.");
            return;
        }
        w.takeFromBag(h, slot, 1);
        h.hp = Math.min(h.maxHp, h.hp + it.t.heal);
        h.mp = Math.min(h.maxMp, h.mp + it.t.mana);
        w.pushSelf(h);
        if (it.t.id == 7) {
            WorldHandlers.changeMap(w, h, h.mapId, MapData.byId(h.mapId).spawnX, MapData.byId(h.mapId).spawnY);
        }
    }

    private void equip(World.Hero h, int slot, World.Item it) {
        if (it.t.kind != World.KIND_EQUIP || it.t.slot < 0) {
            SocialHandlers.tell(h, it.t.name + " cannot be worn.");
            return;
        }
        if (it.t.level > h.level) {
            SocialHandlers.tell(h, "Your level is too low.");
            return;
        }
        long old = h.equip[it.t.slot];
        h.equip[it.t.slot] = it.id;
        h.bag[slot] = old;
        it.bound = true;
        w.pushBag(h, slot);
        w.pushEquip(h, it.t.slot);
    }

    /** 0xF7 B row, B cell: takes the worn item in that cell back into the bag; no reply. */
    private void unequip(Session s, Req r) {
        r.b();
        int cell = r.b();
        World.Hero h = s.hero;
        if (h == null || cell < 0 || cell >= h.equip.length || h.equip[cell] < 0) {
            return;
        }
        int free = World.freeSlot(h.bag);
        if (free < 0) {
            SocialHandlers.tell(h, "The bag is full.");
            return;
        }
        h.bag[free] = h.equip[cell];
        h.equip[cell] = -1;
        w.pushBag(h, free);
        w.pushEquip(h, cell);
    }

    // ---- personal storage ----

    /** WAREHOUSE_CHANGE 0xB004 (and 0x8000B001): J[] ids per storage slot, I[] counts. */
    private static Out storeOut(World w, World.Hero h) {
        int[] counts = new int[h.store.length];
        for (int k = 0; k < counts.length; k++) {
            World.Item it = w.item(h.store[k]);
            counts[k] = it == null ? 0 : it.count;
        }
        return new Out().longs(h.store).ints(counts);
    }

    /** 0xB001: 0x8000B001 the storage. */
    private void storeList(Session s, Req r) {
        if (s.hero != null) {
            s.reply(r, storeOut(w, s.hero));
        }
    }

    /** 0xB002 I bag slot: moves the item into storage; 0x8000B002 U message, then 0xB004 and 0xF9. */
    private void storePut(Session s, Req r) {
        int slot = r.i();
        World.Hero h = s.hero;
        String msg;
        World.Item it = h == null || slot < 0 || slot >= h.bag.length ? null : w.item(h.bag[slot]);
        int free = h == null ? -1 : World.freeSlot(h.store);
        if (it == null) {
            msg = "Nothing to store.";
        } else if (free < 0) {
            msg = "The storage is full.";
        } else {
            h.store[free] = it.id;
            h.bag[slot] = -1;
            w.pushBag(h, slot);
            msg = it.t.name + " stored.";
        }
        s.reply(r, new Out().u(msg));
        if (h != null) {
            s.push(0xB004, storeOut(w, h));
        }
    }

    /** 0xB003 I storage slot: moves the item into the bag; 0x8000B003 U message, then 0xB004 and 0xF9. */
    private void storeTake(Session s, Req r) {
        int slot = r.i();
        World.Hero h = s.hero;
        String msg;
        World.Item it = h == null || slot < 0 || slot >= h.store.length ? null : w.item(h.store[slot]);
        if (it == null) {
            msg = "Nothing there.";
        } else if (w.putInBag(h, it) < 0) {
            msg = "The bag is full.";
        } else {
            h.store[slot] = -1;
            msg = it.t.name + " taken out.";
        }
        s.reply(r, new Out().u(msg));
        if (h != null) {
            s.push(0xB004, storeOut(w, h));
        }
    }

    /** 0xB005: sorts the storage; pushes 0xB004. */
    private void storeSort(Session s, Req r) {
        if (s.hero != null) {
            sort(s.hero.store);
            s.push(0xB004, storeOut(w, s.hero));
        }
    }

    // ---- gang warehouse ----

    private World.Gang gang(Session s) {
        return s.hero == null ? null : w.gangs.get(s.hero.gang);
    }

    /**
     * GANGWAREHOUSE_GET 0x8000EF02: J[] item ids per slot, J[] template ids, J[] item ids again
     * (for the tooltips), I[] counts, I[] levels, I[] kinds, J gang gold, I capacity, I used.
     */
    private Out gangStoreOut(World.Gang g) {
        long[] tpl = new long[g.store.length];
        int[] counts = new int[g.store.length];
        int[] levels = new int[g.store.length];
        int[] kinds = new int[g.store.length];
        for (int k = 0; k < g.store.length; k++) {
            World.Item it = w.item(g.store[k]);
            tpl[k] = it == null ? -1 : it.t.id;
            counts[k] = it == null ? 0 : it.count;
            levels[k] = it == null ? 0 : it.t.level;
            kinds[k] = it == null ? 0 : it.t.kind;
        }
        return new Out().longs(g.store).longs(tpl).longs(g.store).ints(counts).ints(levels).ints(kinds)
            .j(g.money).i(g.store.length).i(World.used(g.store));
    }

    private void gangStoreAnswer(Session s, Req r, World.Gang g, String msg) {
        if (msg != null) {
            SocialHandlers.tell(s.hero, msg);
        }
        if (g != null) {
            s.reply(r, 0x8000EF02, gangStoreOut(g));
        }
    }

    /** 0xEF02: 0x8000EF02 the gang warehouse. */
    private void gangStore(Session s, Req r) {
        World.Gang g = gang(s);
        gangStoreAnswer(s, r, g, g == null ? "You are not in a gang." : null);
    }

    /** 0xEF03 B warehouse, I bag slot: donates the item to the warehouse; answered with 0x8000EF02. */
    private void gangStorePut(Session s, Req r) {
        r.b();
        int slot = r.i();
        World.Gang g = gang(s);
        World.Hero h = s.hero;
        World.Item it = g == null || slot < 0 || slot >= h.bag.length ? null : w.item(h.bag[slot]);
        String msg = null;
        if (it == null || it.bound) {
            msg = "That item cannot be put into the gang warehouse.";
        } else if (World.freeSlot(g.store) < 0) {
            msg = "The gang warehouse is full.";
        } else {
            g.store[World.freeSlot(g.store)] = it.id;
            h.bag[slot] = -1;
            w.pushBag(h, slot);
            g.contrib.merge(h.id, it.t.price, Integer::sum);
            g.journal.add(h.name + " put in " + it.count + " x " + it.t.name + ".");
        }
        gangStoreAnswer(s, r, g, msg);
    }

    /** 0xEF04 B warehouse, I slot: the leader or deputy takes an item out; answered with 0x8000EF02. */
    private void gangStoreTake(Session s, Req r) {
        r.b();
        int slot = r.i();
        World.Gang g = gang(s);
        World.Hero h = s.hero;
        World.Item it = g == null || slot < 0 || slot >= g.store.length ? null : w.item(g.store[slot]);
        String msg = null;
        if (it == null) {
            msg = "Nothing there.";
        } else if (g.roles.get(h.id) > 1) {
            msg = "Only the leader and deputy can take items out.";
        } else if (w.putInBag(h, it) < 0) {
            msg = "The bag is full.";
        } else {
            g.store[slot] = -1;
            g.journal.add(h.name + " took out " + it.count + " x " + it.t.name + ".");
        }
        gangStoreAnswer(s, r, g, msg);
    }

    /** 0xEF05 B warehouse: sorts it; answered with 0x8000EF02. */
    private void gangStoreSort(Session s, Req r) {
        World.Gang g = gang(s);
        if (g != null) {
            sort(g.store);
        }
        gangStoreAnswer(s, r, g, null);
    }

    /** 0xEF06 B 0, J gold, I 0: donates gold to the gang; answered with 0x8000EF02. */
    private void gangDonate(Session s, Req r) {
        r.b();
        long amount = r.j();
        World.Gang g = gang(s);
        String msg = null;
        if (g == null) {
            msg = "You are not in a gang.";
        } else if (amount < 1 || amount > s.hero.gold) {
            msg = "You do not have that much gold.";
        } else {
            s.hero.gold -= (int) amount;
            g.money += (int) amount;
            g.contrib.merge(s.hero.id, (int) amount, Integer::sum);
            g.journal.add(s.hero.name + " donated " + amount + " gold.");
        }
        gangStoreAnswer(s, r, g, msg);
    }

    /** 0xEF07 B warehouse, I first, I count: 0x8000EF07 I total, U[] journal lines (newest first). */
    private void gangJournal(Session s, Req r) {
        r.b();
        int first = Math.max(0, r.i());
        int count = Math.max(0, r.i());
        World.Gang g = gang(s);
        List<String> all = new ArrayList<>(g == null ? List.of() : g.journal);
        java.util.Collections.reverse(all);
        List<String> page = all.subList(Math.min(first, all.size()), Math.min(all.size(), first + count));
        s.reply(r, new Out().i(all.size()).strs(page));
    }

    // ---- NPC window ----

    /** The answers every NPC offers: {id, type} (1 storage, 2 strengthen, 3 drill sockets, 4 compose, 5 compound, 6 shop, 0 repair). */
    private static final int[][] ANSWERS = {{1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {7, 0}};
    private static final String[] ANSWER_NAMES = {"Storage", "Strengthen", "Drill sockets", "Compose", "Compound", "Shop", "Repair"};
    /** The one compound recipe: an Iron Helmet from 3 Wolf Pelts and a Jade Stone, for 30 gold. */
    private static final int[] RECIPE = {5, 6};
    private static final int[] RECIPE_COUNTS = {3, 1};

    /**
     * 0xF0EEED J NPC id: 0xF0F0EEED the NPC's window: I window id, J NPC id, U name, U words,
     * Z enabled, Z visible, I count, I limit, B[] data, n x {I answer id, U text, I amount, B type, I count}.
     */
    private void npcWindow(Session s, Req r) {
        World.Monster npc = w.monsters.get(r.j());
        if (npc == null || npc.npc == null) {
            return;
        }
        Out o = new Out().i(npc.npc.id).j(npc.id).u(npc.name).u("Welcome, traveller.").z(true).z(true).i(ANSWERS.length).i(0)
            .raw(new byte[0]).i(ANSWERS.length);
        for (int k = 0; k < ANSWERS.length; k++) {
            o.i(ANSWERS[k][0]).u(ANSWER_NAMES[k]).i(0).b(ANSWERS[k][1]).i(0);
        }
        s.push(0xF0F0EEED, o);
    }

    /**
     * 0xF0EEEC J NPC id, I window id, I answer id: answer 1 opens the storage (0x8000B001), answer 4
     * the compose window (0x800001FF B[] the item categories it takes: plain materials, 0).
     */
    private void npcAnswer(Session s, Req r) {
        r.j();
        r.i();
        int answer = r.i();
        if (answer == 1 && s.hero != null) {
            s.push(0x8000B001, storeOut(w, s.hero));
        } else if (answer == 4) {
            s.push(0x800001FF, new Out().raw(new byte[] {0}));
        } else if (answer == 5 && s.hero != null) {
            compoundPrepare(s.hero);
        } else if (answer == 6) {
            s.push(0x8000EA01, shopOut());
        }
    }

    /**
     * 0xF1EEF0 the compound recipe: J recipe, U text, J[] an item of each material held (-1 none),
     * I[] needed, I[] held, I gold, Z all held.
     */
    private void compoundPrepare(World.Hero h) {
        long[] ids = World.filled(RECIPE.length);
        int[] held = new int[RECIPE.length];
        boolean all = h.gold >= 30;
        for (int k = 0; k < RECIPE.length; k++) {
            held[k] = w.countInBag(h, RECIPE[k]);
            all &= held[k] >= RECIPE_COUNTS[k];
            for (long id : h.bag) {
                World.Item it = w.item(id);
                if (it != null && it.t.id == RECIPE[k]) {
                    ids[k] = id;
                }
            }
        }
        h.session.push(0xF1EEF0, new Out().j(1).u("An Iron Helmet from 3 Wolf Pelts and a Jade Stone.").longs(ids)
            .ints(RECIPE_COUNTS).ints(held).i(30).z(all));
    }

    /** 0xF1EEF1 J recipe: makes the Iron Helmet; 0x80F1EEF1 B result, U message. */
    private void compound(Session s, Req r) {
        r.j();
        World.Hero h = s.hero;
        boolean ok = h != null && h.gold >= 30 && w.countInBag(h, 5) >= 3 && w.countInBag(h, 6) >= 1
            && World.freeSlot(h.bag) >= 0;
        if (ok) {
            w.removeFromBag(h, 5, 3);
            w.removeFromBag(h, 6, 1);
            h.gold -= 30;
            w.addToBag(h, 9, 1);
        }
        s.reply(r, new Out().b(ok ? 0 : 1).u(ok ? "You made an Iron Helmet." : "The materials or the gold are missing."));
    }

    /**
     * 0xF0EEF3 B use type, J item id: restores its durability for 1 gold per 2 points lost;
     * 0x80F0EEF3 B result (0 repaired), B use type, J price paid, I price missing; its definition again.
     */
    private void repair(Session s, Req r) {
        int use = r.b();
        World.Item it = owned(s.hero, r.j());
        int price = it == null ? 0 : (100 - it.durability + 1) / 2;
        boolean ok = it != null && it.t.kind == World.KIND_EQUIP && s.hero.gold >= price;
        if (ok) {
            s.hero.gold -= price;
            it.durability = 100;
            s.push(0x800000F3, Records.articles(new Out(), w, new long[] {it.id}));
        }
        s.reply(r, new Out().b(ok ? 0 : 1).b(use).j(ok ? price : 0).i(ok ? 0 : price));
    }

    // ---- NPC shop ----

    /**
     * 0xEA01 (no request builder; payload ignored; the NPC's Shop answer sends it too): 0x8000EA01
     * U shop name, n x {U name, I template, U code, I level, I attack, I defense, U description,
     * Z equipped, J template, I price (in the slot field), Z locked, I durability, U icon}.
     */
    private void shopList(Session s, Req r) {
        s.reply(r, shopOut());
    }

    private static Out shopOut() {
        Out o = new Out().u(SHOP_NAME).i(SHOP.length);
        for (int id : SHOP) {
            World.Template t = World.template(id);
            o.u(t.name).i(t.id).u("T" + t.id).i(t.level).i(t.attack).i(t.defense)
                .u(t.desc + " Price " + t.price + " gold.").z(false).j(t.id).i(t.price).z(false).i(100).u("");
        }
        return o;
    }

    /** 0xEA02 U shop, I template, I count: buys into the bag; 0x8000EA02 U item name, I gold left, U message. */
    private void shopBuy(Session s, Req r) {
        r.u();
        int tpl = r.i();
        int count = Math.max(1, r.i());
        World.Hero h = s.hero;
        World.Template t = World.template(tpl);
        String msg;
        boolean sold = false;
        for (int id : SHOP) {
            sold |= id == tpl;
        }
        if (h == null || t == null || !sold) {
            msg = "That is not for sale here.";
        } else if (h.gold < t.price * count) {
            msg = "Not enough gold.";
        } else if (!w.addToBag(h, tpl, count)) {
            msg = "The bag is full.";
        } else {
            h.gold -= t.price * count;
            msg = "You bought " + count + " x " + t.name + ".";
        }
        s.reply(r, new Out().u(t == null ? "" : t.name).i(h == null ? 0 : h.gold).u(msg));
    }

    /**
     * 0x1FF07: 0x8001FF07 U title, the items sold back in the shop's layout (none: the stand-in
     * keeps no sold items).
     */
    private void buyBack(Session s, Req r) {
        s.reply(r, new Out().u("Buy back").i(0));
    }

    /** 0xEA03 U shop, I bag slot: sells the slot's item for half its price; no reply decoder, 0xE06 text. */
    private void shopSell(Session s, Req r) {
        r.u();
        int slot = r.i();
        World.Hero h = s.hero;
        World.Item it = h == null || slot < 0 || slot >= h.bag.length ? null : w.item(h.bag[slot]);
        if (it == null) {
            return;
        }
        int gain = it.t.price / 2 * it.count;
        h.gold += gain;
        h.bag[slot] = -1;
        w.items.remove(it.id);
        w.pushBag(h, slot);
        SocialHandlers.tell(h, "Sold " + it.t.name + " for " + gain + " gold.");
    }

    // ---- sockets and strengthening ----

    /** QUERY_EQUIPMENT_INLAY 0x80C0EEF4: J item, B holes (1), J[] gem id per hole (-1 empty), U[] gem names. */
    private Out inlayOut(World.Item it) {
        Out o = new Out().j(it.id).b(1);
        if (it.gem > 0) {
            o.longs(it.id).strs(World.template(it.gem).name);
        } else {
            o.longs(-1).strs("");
        }
        return o;
    }

    private World.Item owned(World.Hero h, long id) {
        if (h == null || (w.slotOf(h.bag, id) < 0 && w.slotOf(h.equip, id) < 0)) {
            return null;
        }
        return w.item(id);
    }

    /** 0xC0EEF4 J equipment id: 0x80C0EEF4 its socket. */
    private void inlayQuery(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it != null) {
            s.reply(r, 0x80C0EEF4, inlayOut(it));
        }
    }

    /** 0xF0EEF4 J equipment id, B hole, S bag slot of a Jade Stone: sockets it; answered with 0x80C0EEF4. */
    private void inlayMount(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        r.b();
        int slot = r.s();
        if (it == null) {
            return;
        }
        World.Item stone = slot >= 0 && slot < s.hero.bag.length ? w.item(s.hero.bag[slot]) : null;
        if (it.t.kind != World.KIND_EQUIP || it.gem > 0 || stone == null || stone.t.id != 6) {
            SocialHandlers.tell(s.hero, "That cannot be socketed.");
        } else {
            w.takeFromBag(s.hero, slot, 1);
            it.gem = 6;
        }
        s.reply(r, 0x80C0EEF4, inlayOut(it));
    }

    /** 0xF0EFF1 J equipment id, B hole, S slot: takes the gem back into the bag; answered with 0x80C0EEF4. */
    private void inlayRemove(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it == null) {
            return;
        }
        if (it.gem > 0 && w.addToBag(s.hero, it.gem, 1)) {
            it.gem = 0;
        }
        s.reply(r, 0x80C0EEF4, inlayOut(it));
    }

    private int upgradeCost(World.Item it) {
        return 20 * (it.plus + 1);
    }

    /**
     * 0xF0EEF5 J equipment id: 0x80F0EEF5 B result, U message, J id, I materials needed (1),
     * I gold cost, U material, I materials held, I the level it reaches, U[] optional target item kinds (none).
     */
    private void upgradeQuery(Session s, Req r) {
        long id = r.j();
        World.Item it = owned(s.hero, id);
        if (it == null || it.t.kind != World.KIND_EQUIP) {
            s.reply(r, new Out().b(1).u("Only equipment can be strengthened.").j(id).i(0).i(0).u("").i(0).i(0).strs());
            return;
        }
        int held = w.countInBag(s.hero, 6);
        s.reply(r, new Out().b(0).u("").j(id).i(1).i(upgradeCost(it)).u("Jade Stone").i(held).i(it.plus + 1).strs());
    }

    /** 0xF0EEF6 J equipment id, J material id, I option: 0x80F0EEF6 B result, U message, J id, I level. */
    private void upgrade(Session s, Req r) {
        long id = r.j();
        World.Item it = owned(s.hero, id);
        World.Hero h = s.hero;
        if (it == null || it.t.kind != World.KIND_EQUIP) {
            s.reply(r, new Out().b(1).u("Only equipment can be strengthened.").j(id).i(0));
        } else if (h.gold < upgradeCost(it) || !w.removeFromBag(h, 6, 1)) {
            s.reply(r, new Out().b(1).u("You need " + upgradeCost(it) + " gold and a Jade Stone.").j(id).i(it.plus));
        } else {
            h.gold -= upgradeCost(it);
            boolean ok = (System.nanoTime() % 100) < Math.max(10, 100 - it.plus * 15);
            if (ok) {
                it.plus++;
            }
            s.reply(r, new Out().b(ok ? 0 : 1).u(ok ? "Strengthened to +" + it.plus + "." : "Strengthening failed.")
                .j(id).i(it.plus));
        }
    }

    /**
     * 0xF1EEF2 J equipment id, B op (0 choose it, 1 ask to drill, 2 clear, 3 drill for 10 gold and a
     * Jade Stone), I materials placed, I list index: 0x80F1EEF2 B result, B op, U message, J id,
     * J[] gems in its holes (none), I gold cost, I material slots, U material, I the hole drilled next,
     * U[] texts (none), I state, I 0.
     */
    private void drill(Session s, Req r) {
        long id = r.j();
        int op = r.b();
        World.Item it = owned(s.hero, id);
        int result = 0;
        String msg = "";
        if (it == null || it.t.kind != World.KIND_EQUIP) {
            result = 1;
            msg = "Only equipment can be drilled.";
        } else if (op == 1) {
            msg = "Drill hole " + (it.holes + 1) + " into " + it.t.name + " for 10 gold?";
        } else if (op == 3 && (s.hero.gold < 10 || !w.removeFromBag(s.hero, 6, 1))) {
            result = 1;
            msg = "Drilling takes 10 gold and a Jade Stone.";
        } else if (op == 3) {
            s.hero.gold -= 10;
            it.holes++;
            msg = it.t.name + " has " + it.holes + " holes now.";
        }
        int next = it == null ? 0 : it.holes + 1;
        s.reply(r, new Out().b(result).b(op).u(msg).j(id).longs().i(10).i(1).u("Jade Stone").i(next).strs().i(0).i(0));
    }

    /**
     * 0xFF25 I bag slot of a magic weapon: 0x8000FF16 its page: J id, U name, J item id, I category,
     * I type, I stars, I sold, I[] property ids, I[] values, J experience, S level, S attack,
     * S speed, S defense, S hit, S dodge, S upgrade level, S maximum, B AI, I skill, no skills, no holes.
     */
    private void magicWeapon(Session s, Req r) {
        int slot = r.i();
        World.Hero h = s.hero;
        World.Item it = h == null || slot < 0 || slot >= h.bag.length ? null : w.item(h.bag[slot]);
        if (it == null || it.t.id != 10) {
            return;
        }
        s.push(0x8000FF16, pageOut(it));
    }

    private static Out pageOut(World.Item it) {
        return new Out().j(it.id).u(it.t.name).j(it.id).i(0).i(0).i(it.plus).i(0).ints().ints().j(0)
            .s(it.t.level).s(it.t.attack + it.plus * 2).s(0).s(0).s(0).s(0).s(it.plus).s(10).b(0).i(0).i(0).i(0);
    }

    /** 0x8000FF17 J id, U status, I 0, U[] materials, I[] needed, I[] held: refining takes 2 Wolf Pelts. */
    private Out refineOut(World.Hero h, World.Item it, String status) {
        return new Out().j(it.id).u(status).i(0).strs("Wolf Pelt").ints(2).ints(w.countInBag(h, 5));
    }

    /** 0xFF17 J magic weapon id: 0x8000FF17 its refining materials. */
    private void refineInfo(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it != null) {
            s.reply(r, refineOut(s.hero, it, "Refined +" + it.plus + "."));
        }
    }

    /** 0xFF18 J magic weapon id, I bag slot: refines it one star for 2 Wolf Pelts; answered with 0x8000FF17. */
    private void refine(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it == null || it.t.id != 10) {
            return;
        }
        boolean ok = w.removeFromBag(s.hero, 5, 2);
        if (ok) {
            it.plus++;
        }
        s.reply(r, 0x8000FF17, refineOut(s.hero, it, ok ? "Refined to +" + it.plus + "." : "Refining takes 2 Wolf Pelts."));
    }

    /**
     * 0xFF22 J magic weapon, J vice magic weapon, I op (0 fuse, 1 inherit), I bound skill: the vice
     * weapon is used up; fusing adds its stars plus one, inheriting takes the higher stars;
     * 0x8000FF22 B result (0 done), then the weapon's page.
     */
    private void fuse(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        World.Item vice = owned(s.hero, r.j());
        int op = r.i();
        int slot = vice == null ? -1 : w.slotOf(s.hero.bag, vice.id);
        boolean ok = it != null && vice != null && it != vice && it.t.id == 10 && vice.t.id == 10 && slot >= 0;
        if (ok) {
            it.plus = op == 0 ? it.plus + vice.plus + 1 : Math.max(it.plus, vice.plus);
            w.takeFromBag(s.hero, slot, 1);
        }
        s.reply(r, new Out().b(ok ? 0 : 1));
        if (ok) {
            s.push(0x8000FF16, pageOut(it));
        }
    }

    /** 0xFF23 J magic weapon id: 0x8000FF23 U its bonus and the recast's price, U status (empty). */
    private void magicRecastInfo(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it != null) {
            s.reply(r, new Out().u("Bonus +" + it.bonus + ". A recast costs 15 gold.").u(""));
        }
    }

    /** 0xFF24 J magic weapon id: recasts its bonus for 15 gold; answered with 0x8000FF23. */
    private void magicRecast(Session s, Req r) {
        World.Item it = owned(s.hero, r.j());
        if (it == null) {
            return;
        }
        String status = "A recast costs 15 gold.";
        if (s.hero.gold >= 15) {
            s.hero.gold -= 15;
            it.bonus = 1 + (int) (System.nanoTime() % 10);
            status = "Recast.";
        }
        s.reply(r, 0x8000FF23, new Out().u("Bonus +" + it.bonus + ". A recast costs 15 gold.").u(status));
    }

    /**
     * 0xFE I bag slot, B op (0 look, 1 recast for 15 gold), J equipment id: 0x800000FE I slot,
     * J id, U title, U text with the current (and after op 1 the new) bonus.
     */
    private void recast(Session s, Req r) {
        int slot = r.i();
        int op = r.b();
        long id = r.j();
        World.Item it = owned(s.hero, id);
        String title = it == null ? "" : "Recast " + it.t.name;
        String text;
        if (it == null || it.t.kind != World.KIND_EQUIP) {
            text = "Only equipment can be recast.";
        } else if (op == 0) {
            text = "Current bonus: +" + it.bonus + ". A recast costs 15 gold and rolls a bonus from +1 to +10.";
        } else if (s.hero.gold < 15) {
            text = "A recast costs 15 gold.";
        } else {
            s.hero.gold -= 15;
            int old = it.bonus;
            it.bonus = 1 + (int) (System.nanoTime() % 10);
            text = "Bonus +" + old + " became +" + it.bonus + ".";
        }
        s.reply(r, new Out().i(slot).j(id).u(title).u(text));
    }

    /**
     * 0x2FF I bag slot, J item id: a material placed for composing; 0x800002FF J item id,
     * I slots (3), I pieces of that material in the bag, U[] text per filled slot count.
     */
    private void composePlace(Session s, Req r) {
        r.i();
        long id = r.j();
        World.Item it = owned(s.hero, id);
        int held = it == null ? 0 : w.countInBag(s.hero, it.t.id);
        String name = it == null ? "?" : it.t.name;
        s.reply(r, new Out().j(id).i(3).i(held).strs("1 of 3 " + name, "2 of 3 " + name,
            "3 x " + name + " make 1 Jade Stone"));
    }

    /**
     * 0xFF I[] bag slots, J[] item ids: three pieces of one plain material become one Jade Stone;
     * empty 0x800000FF, bag pushes and a CHAT_SYSTEM line with the outcome.
     */
    private void compose(Session s, Req r) {
        int[] slots = r.ints();
        long[] ids = r.longs();
        World.Hero h = s.hero;
        s.reply(r, new Out());
        if (h == null || ids.length == 0) {
            return;
        }
        World.Item first = owned(h, ids[0]);
        if (first == null || first.t.kind != World.KIND_GENERIC || w.countInBag(h, first.t.id) < 3 || slots.length < 1) {
            SocialHandlers.tell(h, "Composing needs 3 pieces of one material.");
            return;
        }
        w.removeFromBag(h, first.t.id, 3);
        w.addToBag(h, 6, 1);
        SocialHandlers.tell(h, "3 x " + first.t.name + " became a Jade Stone.");
    }
}
