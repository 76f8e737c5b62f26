// Stand-in for the game server: trades between two characters and duels.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Face-to-face trades (0xA00x) and duels (0xF0EEF9..0xF0EEFE) between two online characters. */
final class TradeHandlers {
    private final World w;
    /** Pending duel invitations: target id to inviter id. */
    private final Map<Long, Long> duelInvites = new HashMap<>();

    TradeHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0xA001, this::request);
        m.put(0xA002, this::accept);
        m.put(0xA003, this::addItem);
        m.put(0xA004, this::removeItem);
        m.put(0xA005, this::setMoney);
        m.put(0xA007, this::lock);
        m.put(0xA008, this::unlock);
        m.put(0xA009, this::cancel);
        m.put(0xF0EEF9, this::duelInvite);
        m.put(0xF0EEFB, this::duelAnswer);
    }

    /** 0xA002 J requester: accepts a trade request (the same as asking back with 0xA001). */
    private void accept(Session s, Req r) {
        long requester = r.j();
        if (s.hero != null && Long.valueOf(requester).equals(w.tradeRequests.get(s.hero.id))) {
            ask(s.hero, w.heroes.get(requester));
        }
    }

    /**
     * 0xA001 J target: asks for a trade (CREATE_DEAL 0xA001 J requester to the target). When the
     * target had already asked this character, the trade opens: DEAL_CREATED 0xA002 J other
     * party to both sides.
     */
    private void request(Session s, Req r) {
        World.Hero t = w.heroes.get(r.j());
        if (s.hero != null) {
            ask(s.hero, t);
        }
    }

    private void ask(World.Hero h, World.Hero t) {
        if (t == null || !t.online() || t == h || t.mapId != h.mapId) {
            SocialHandlers.tell(h, "That character cannot trade now.");
        } else if (w.tradeOf(h.id) != null || w.tradeOf(t.id) != null) {
            SocialHandlers.tell(h, "A trade is already open.");
        } else if (Long.valueOf(t.id).equals(w.tradeRequests.get(h.id))) {
            w.tradeRequests.remove(h.id);
            World.Trade tr = new World.Trade();
            tr.id = w.newId();
            tr.side[0] = t.id;
            tr.side[1] = h.id;
            w.trades.put(tr.id, tr);
            t.session.push(0xA002, new Out().j(h.id));
            h.session.push(0xA002, new Out().j(t.id));
            update(tr);
        } else {
            w.tradeRequests.put(t.id, h.id);
            t.session.push(0xA001, new Out().j(h.id));
            SocialHandlers.tell(h, "Trade request sent to " + t.name + ".");
        }
    }

    /**
     * DEAL_UPDATE 0xA006 to both sides, each from its own view: J[] own items, I[] counts,
     * I own gold, I[] own bag slots, Z own lock, J[] other's items, I[] counts, I other's gold,
     * Z other's lock.
     */
    private void update(World.Trade t) {
        for (int k = 0; k < 2; k++) {
            World.Hero h = w.heroes.get(t.side[k]);
            if (h == null || !h.online()) {
                continue;
            }
            int o = 1 - k;
            List<Long> mine = t.items.get(k);
            int[] slots = new int[mine.size()];
            for (int n = 0; n < slots.length; n++) {
                slots[n] = w.slotOf(h.bag, mine.get(n));
            }
            for (long id : t.items.get(o)) {
                w.define(h, id);
            }
            h.session.push(0xA006, new Out().longs(mine).ints(t.counts.get(k)).i(t.money[k]).ints(slots).z(t.locked[k])
                .longs(t.items.get(o)).ints(t.counts.get(o)).i(t.money[o]).z(t.locked[o]));
        }
    }

    private void unlockAll(World.Trade t) {
        t.locked[0] = false;
        t.locked[1] = false;
    }

    /** 0xA003 I bag slot, J item id, I count: offers the item; 0x8000A003 U message and 0xA006. */
    private void addItem(Session s, Req r) {
        int slot = r.i();
        long id = r.j();
        int count = r.i();
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        String msg = "";
        World.Item it = w.item(id);
        if (t == null) {
            msg = "No trade is open.";
        } else if (it == null || slot < 0 || slot >= s.hero.bag.length || s.hero.bag[slot] != id) {
            msg = "That item is not in your bag.";
        } else if (it.bound) {
            msg = "Bound items cannot be traded.";
        } else if (count < 1 || count > it.count) {
            msg = "Wrong count.";
        } else if (t.items.get(t.sideOf(s.hero.id)).contains(id)) {
            msg = "Already offered.";
        } else {
            int k = t.sideOf(s.hero.id);
            t.items.get(k).add(id);
            t.counts.get(k).add(count);
            unlockAll(t);
        }
        s.reply(r, new Out().u(msg));
        if (t != null) {
            update(t);
        }
    }

    /** 0xA004 I offer index: takes an offered item back; 0xA006. */
    private void removeItem(Session s, Req r) {
        int index = r.i();
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        if (t == null) {
            return;
        }
        int k = t.sideOf(s.hero.id);
        if (index >= 0 && index < t.items.get(k).size()) {
            t.items.get(k).remove(index);
            t.counts.get(k).remove(index);
            unlockAll(t);
        }
        update(t);
    }

    /** 0xA005 I gold: sets the offered gold (at most what the character has); 0xA006. */
    private void setMoney(Session s, Req r) {
        int money = r.i();
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        if (t == null) {
            return;
        }
        t.money[t.sideOf(s.hero.id)] = Math.max(0, Math.min(money, s.hero.gold));
        unlockAll(t);
        update(t);
    }

    /** 0xA008: unlocks the own offer; 0xA006. */
    private void unlock(Session s, Req r) {
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        if (t != null) {
            unlockAll(t);
            update(t);
        }
    }

    /**
     * 0xA007: locks the own offer (0xA006); when both offers are locked the goods change hands
     * and DEAL_MAKED 0xA00A goes to both (bag pushes follow).
     */
    private void lock(Session s, Req r) {
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        if (t == null) {
            return;
        }
        t.locked[t.sideOf(s.hero.id)] = true;
        update(t);
        if (!t.locked[0] || !t.locked[1]) {
            return;
        }
        World.Hero a = w.heroes.get(t.side[0]);
        World.Hero b = w.heroes.get(t.side[1]);
        String err = null;
        if (World.BAG_SIZE - World.used(a.bag) < t.items.get(1).size()
            || World.BAG_SIZE - World.used(b.bag) < t.items.get(0).size()) {
            err = "Not enough room in a bag.";
        } else if (a.gold < t.money[0] || b.gold < t.money[1]) {
            err = "Not enough gold.";
        }
        for (int k = 0; err == null && k < 2; k++) {
            World.Hero h = k == 0 ? a : b;
            for (int n = 0; n < t.items.get(k).size(); n++) {
                World.Item it = w.item(t.items.get(k).get(n));
                if (it == null || w.slotOf(h.bag, it.id) < 0 || it.count < t.counts.get(k).get(n)) {
                    err = "An offered item is gone.";
                }
            }
        }
        if (err != null) {
            end(t, err);
            return;
        }
        for (int k = 0; k < 2; k++) {
            World.Hero from = k == 0 ? a : b;
            World.Hero to = k == 0 ? b : a;
            for (int n = 0; n < t.items.get(k).size(); n++) {
                long id = t.items.get(k).get(n);
                World.Item moved = w.takeFromBag(from, w.slotOf(from.bag, id), t.counts.get(k).get(n));
                w.putInBag(to, moved);
            }
            from.gold -= t.money[k];
            to.gold += t.money[k];
        }
        w.trades.remove(t.id);
        for (World.Hero h : new World.Hero[] {a, b}) {
            if (h.online()) {
                h.session.push(0xA00A, new Out());
            }
        }
    }

    /** 0xA009 U reason: cancels the trade (DEAL_CANCEL 0xA009 U text to both) or refuses a trade request. */
    private void cancel(Session s, Req r) {
        r.u();
        World.Trade t = s.hero == null ? null : w.tradeOf(s.hero.id);
        if (t != null) {
            end(t, s.hero.name + " cancelled the trade.");
        } else if (s.hero != null && w.tradeRequests.containsKey(s.hero.id)) {
            World.Hero asker = w.heroes.get(w.tradeRequests.remove(s.hero.id));
            if (asker != null && asker.online()) {
                asker.session.push(0xA009, new Out().u(s.hero.name + " refused to trade."));
            }
        }
    }

    private void end(World.Trade t, String text) {
        w.trades.remove(t.id);
        for (long id : t.side) {
            World.Hero h = w.heroes.get(id);
            if (h != null && h.online()) {
                h.session.push(0xA009, new Out().u(text));
            }
        }
    }

    // ---- duels ----

    /**
     * 0xF0EEF9 J target, U name: 0x80F0EEF9 B result, U message, J target, U name; the target
     * gets QIECUO_BE_INVITED 0xF0EEFA J inviter, U inviter name.
     */
    private void duelInvite(Session s, Req r) {
        long id = r.j();
        String name = r.u();
        World.Hero h = s.hero;
        World.Hero t = w.heroes.get(id);
        if (h == null) {
            return;
        }
        if (t == null || !t.online() || t == h || t.mapId != h.mapId) {
            s.reply(r, new Out().b(1).u("That character cannot duel now.").j(id).u(name));
        } else if (w.duels.containsKey(h.id) || w.duels.containsKey(t.id)) {
            s.reply(r, new Out().b(1).u("A duel is already running.").j(id).u(name));
        } else {
            duelInvites.put(t.id, h.id);
            t.session.push(0xF0EEFA, new Out().j(h.id).u(h.name));
            s.reply(r, new Out().b(0).u("Duel invitation sent.").j(id).u(t.name));
        }
    }

    /**
     * 0xF0EEFB B answer (0 agree, 1 refuse), J inviter: QIECUO_INVITE_RESPONSE 0xF0EEFC B answer,
     * J id, U name to the inviter; on agreement QIECUO_START 0xF0EEFD J opponent, U opponent,
     * U own name, I x, I y to both.
     */
    private void duelAnswer(Session s, Req r) {
        int yes = r.b();
        long inviter = r.j();
        World.Hero h = s.hero;
        Long pending = h == null ? null : duelInvites.remove(h.id);
        World.Hero a = w.heroes.get(inviter);
        if (pending == null || pending != inviter || a == null || !a.online()) {
            return;
        }
        a.session.push(0xF0EEFC, new Out().b(yes).j(h.id).u(h.name));
        if (yes == 0) {
            w.duels.put(a.id, h.id);
            w.duels.put(h.id, a.id);
            int x = (a.x + h.x) / 2;
            int y = (a.y + h.y) / 2;
            a.session.push(0xF0EEFD, new Out().j(h.id).u(h.name).u(a.name).i(x).i(y));
            h.session.push(0xF0EEFD, new Out().j(a.id).u(a.name).u(h.name).i(x).i(y));
        }
    }

    /**
     * Ends a duel when a duellist would fall: QIECUO_END 0xF0EEFE Z won, J opponent, U opponent
     * to both; the loser keeps 1 HP. Returns true when the hit was a duel hit.
     */
    static boolean duelHit(World w, World.Hero attacker, World.Hero target, int dmg) {
        Long other = w.duels.get(target.id);
        if (other == null || other != attacker.id) {
            return false;
        }
        if (target.hp - dmg > 0) {
            target.hp -= dmg;
        } else {
            target.hp = 1;
            w.duels.remove(target.id);
            w.duels.remove(attacker.id);
            attacker.session.push(0xF0EEFE, new Out().z(true).j(target.id).u(target.name));
            target.session.push(0xF0EEFE, new Out().z(false).j(attacker.id).u(attacker.name));
        }
        w.pushSelf(target);
        return true;
    }
}
