// Stand-in for the game server: chat, mail, friend/blacklist/enemy lists, teams and gangs.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The jobs between characters, answered from the stored lists, mailboxes, teams and gangs. */
final class SocialHandlers {
    private static final int POSTAGE = 5;
    private static final int GANG_COST = 100;
    /** The game master the quick menu writes to, and the mailbox id of its letters (no character's). */
    private static final String GM = "GM01";
    private static final long GM_ID = 0;
    private final World w;

    SocialHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0xE02, this::chat);
        m.put(0xE07, this::chatChannels);
        m.put(0xE08, this::chatChannelSet);
        m.put(0xC001, this::mailList);
        m.put(0xC002, this::mailRead);
        m.put(0xC003, this::mailTake);
        m.put(0xC004, this::mailDelete);
        m.put(0xC005, this::mailSend);
        m.put(0xAF30, this::gangMail);
        m.put(0xEC01, this::relationList);
        m.put(0xEC02, this::relationEdit);
        m.put(0xF00, this::teamQuery);
        m.put(0xF01, this::teamInvite);
        m.put(0xF03, this::teamInviteAnswer);
        m.put(0xF05, this::teamApply);
        m.put(0xF07, this::teamApplyAnswer);
        m.put(0xF04, this::teamDissolve);
        m.put(0xF08, this::teamLeaveOrKick);
        m.put(0xF09, this::teamLeader);
        m.put(0xF0B, this::teamRule);
        m.put(0xF0E, this::teamMembers);
        m.put(0xEE01, this::gangCreate);
        m.put(0xEE0D, this::gangCreateConfirm);
        m.put(0xEE02, this::gangList);
        m.put(0xEE03, this::gangInvite);
        m.put(0xEE09, this::gangInviteAnswer);
        m.put(0xEE04, this::gangDetail);
        m.put(0xEE05, this::gangNotice);
        m.put(0xEE06, this::gangTitle);
        m.put(0xEE07, this::gangKick);
        m.put(0xEE08, this::gangForbid);
        m.put(0xEE0A, this::gangLeave);
        m.put(0xEE0B, this::gangMembers);
    }

    /** HINT 0xF0EF00 B 0, U text: a message shown to one character. */
    static void tell(World.Hero h, String text) {
        if (h != null && h.online()) {
            h.session.push(0xF0EF00, new Out().b(0).u(text));
        }
    }

    /** CHAT_FAILED 0xE06 I 0, U text: a chat message could not be delivered. */
    private static void chatFailed(World.Hero h, String text) {
        if (h != null && h.online()) {
            h.session.push(0xE06, new Out().i(0).u(text));
        }
    }

    // ---- chat ----

    /**
     * 0xE02 (J time, U sender, J id, J sender id, I level, U target, I channel, U text, I seq,
     * then the attached item J id, I level, U name and the attached task U name, J id, each 0 or
     * -1 when none): empty 0x80000E02 ack, then the message is pushed as 0xE02 in the same
     * layout, the sender filled from its character and the attachments as sent, to the channel's
     * listeners: 2 private (target and sender), 3 gang, 4 team, 5 map, others everyone.
     */
    private void chat(Session s, Req r) {
        World.Hero h = s.hero;
        r.j();
        r.u();
        long id = r.j();
        r.j();
        r.i();
        String target = r.u();
        int channel = r.i();
        String text = r.u();
        int seq = r.i();
        long itemId = r.j();
        int itemLevel = r.i();
        String itemName = r.u();
        String taskName = r.u();
        long taskId = r.j();
        s.reply(r, new Out());
        if (h == null || text.isEmpty()) {
            return;
        }
        World.Gang g = w.gangs.get(h.gang);
        List<World.Hero> to = new ArrayList<>();
        World.Hero tgt = null;
        if (channel == 2) {
            tgt = w.heroByName(target);
            if (tgt == null || !tgt.online()) {
                chatFailed(h, target + " is not online.");
                return;
            }
            to.add(tgt);
            if (tgt != h) {
                to.add(h);
            }
        } else if (channel == 3) {
            if (g == null || g.muted.contains(h.id)) {
                chatFailed(h, g == null ? "You are not in a gang." : "You may not speak in the gang channel.");
                return;
            }
            for (long mid : g.roles.keySet()) {
                to.add(w.heroes.get(mid));
            }
        } else if (channel == 4) {
            World.Team t = w.teams.get(h.teamId);
            if (t == null) {
                chatFailed(h, "You are not in a team.");
                return;
            }
            for (long mid : t.members) {
                to.add(w.heroes.get(mid));
            }
        } else if (channel == 5) {
            to.addAll(w.onlineOnMap(h.mapId));
        } else if (channel == 6) {
            return;
        } else {
            to.addAll(w.online());
        }
        Out o = new Out().j(System.currentTimeMillis()).u(h.name).j(id).j(h.id).i(h.level).u(target).i(channel)
            .u(text).i(seq).j(itemId).i(itemLevel).u(itemName).u(taskName).j(taskId);
        for (World.Hero x : to) {
            if (x != null && x.online() && !x.blacklist.contains(h.id)
                && !(x.channelOff[Math.min(7, Math.max(0, channel))] && x != h)) {
                x.session.push(0xE02, o);
            }
        }
    }

    private Out channelStates(World.Hero h) {
        byte[] b = new byte[7];
        for (int k = 0; k < b.length; k++) {
            b[k] = (byte) (h != null && h.channelOff[k] ? 0 : 1);
        }
        return new Out().raw(b);
    }

    /** 0xE07: 0x80000E07 B[] one byte per channel, 1 = on. */
    private void chatChannels(Session s, Req r) {
        s.reply(r, channelStates(s.hero));
    }

    /** 0xE08 B channel, B on (1) / off (0): 0x80000E08 B[] the channel states. */
    private void chatChannelSet(Session s, Req r) {
        int ch = r.b();
        int on = r.b();
        if (s.hero != null && ch >= 0 && ch < s.hero.channelOff.length) {
            s.hero.channelOff[ch] = on == 0;
        }
        s.reply(r, channelStates(s.hero));
    }

    // ---- mail ----

    private List<World.Mail> mailbox(World.Hero h) {
        List<World.Mail> list = new ArrayList<>();
        for (World.Mail m : w.mails.values()) {
            if (m.to == h.id) {
                list.add(0, m);
            }
        }
        return list;
    }

    private World.Mail myMail(Session s, long id) {
        World.Mail m = w.mails.get(id);
        return m != null && s.hero != null && m.to == s.hero.id ? m : null;
    }

    /**
     * 0xC001 I page, I per page: 0x8000C001 J[] ids, B[] read flags, B[] cash-on-delivery flags
     * (1 while unpaid: the list offers to bounce the letter and takes no attachments from it),
     * U[] senders, U[] subjects, J[] times, I page, I last page, I[] sender kinds (1 a character,
     * who can be answered; 0 the system).
     */
    private void mailList(Session s, Req r) {
        int page = Math.max(0, r.i());
        int per = Math.max(1, r.i());
        List<World.Mail> all = s.hero == null ? List.of() : mailbox(s.hero);
        int pages = Math.max(1, (all.size() + per - 1) / per);
        List<World.Mail> list = all.subList(Math.min(all.size(), page * per), Math.min(all.size(), page * per + per));
        long[] ids = new long[list.size()];
        byte[] read = new byte[list.size()];
        byte[] cod = new byte[list.size()];
        String[] from = new String[list.size()];
        String[] subj = new String[list.size()];
        long[] time = new long[list.size()];
        int[] kinds = new int[list.size()];
        for (int k = 0; k < ids.length; k++) {
            World.Mail m = list.get(k);
            ids[k] = m.id;
            read[k] = (byte) (m.read ? 1 : 0);
            cod[k] = (byte) (m.cod > 0 ? 1 : 0);
            from[k] = m.from;
            subj[k] = m.subject;
            time[k] = m.time;
            kinds[k] = w.heroByName(m.from) == null ? 0 : 1;
        }
        s.reply(r, new Out().longs(ids).raw(read).raw(cod).strs(from).strs(subj).longs(time).i(page).i(pages - 1)
            .ints(kinds));
    }

    /**
     * 0xC002 J id: 0x8000C002 B kind (0), U sender, U subject, J id, U body, J[] item ids,
     * I[] counts, I money, I cash on delivery, I 0, J sent, J expires, I 0. Marks it read; the
     * attached items' definitions go first.
     */
    private void mailRead(Session s, Req r) {
        long id = r.j();
        World.Mail m = myMail(s, id);
        if (m == null) {
            s.reply(r, new Out().b(1).u("").u("").j(id).u("No such letter.").longs().ints().i(0).i(0).i(0).j(0).j(0).i(0));
            return;
        }
        m.read = true;
        int[] counts = new int[m.items.size()];
        for (int k = 0; k < counts.length; k++) {
            counts[k] = w.item(m.items.get(k)).count;
            w.define(s.hero, m.items.get(k));
        }
        s.reply(r, new Out().b(0).u(m.from).u(m.subject).j(m.id).u(m.body).longs(m.items).ints(counts)
            .i(m.money).i(m.cod).i(0).j(m.time).j(m.time + 30L * 86400000L).i(0));
    }

    /** 0xC003 J id: takes money and items into the bag (paying cash on delivery first); 0x8000C003 U text. */
    private void mailTake(Session s, Req r) {
        World.Mail m = myMail(s, r.j());
        World.Hero h = s.hero;
        String msg;
        if (m == null) {
            msg = "No such letter.";
        } else if (m.cod > h.gold) {
            msg = "Not enough gold for the cash on delivery.";
        } else if (World.BAG_SIZE - World.used(h.bag) < m.items.size()) {
            msg = "Not enough room in the bag.";
        } else {
            if (m.cod > 0) {
                h.gold -= m.cod;
                World.Hero sender = w.heroByName(m.from);
                if (sender != null) {
                    w.letter(sender.id, "System", "Payment received", h.name + " paid " + m.cod + " gold.", m.cod);
                }
                m.cod = 0;
            }
            h.gold += m.money;
            m.money = 0;
            for (long id : m.items) {
                w.putInBag(h, w.item(id));
            }
            m.items.clear();
            msg = "Attachments taken.";
        }
        s.reply(r, new Out().u(msg));
    }

    /**
     * 0xC004 J id: deletes the letter (its attachments are lost); 0x8000C004 U text. A letter
     * with cash on delivery still to pay is bounced instead: it goes back to its sender with its
     * attachments and money, and nothing to pay.
     */
    private void mailDelete(Session s, Req r) {
        World.Mail m = myMail(s, r.j());
        if (m == null) {
            s.reply(r, new Out().u("No such letter."));
            return;
        }
        World.Hero sender = m.cod > 0 ? w.heroByName(m.from) : null;
        if (sender != null) {
            w.mails.remove(m.id);
            World.Mail back = w.letter(sender.id, s.hero.name, "Returned: " + m.subject, m.body, m.money);
            back.items.addAll(m.items);
            s.reply(r, new Out().u("Letter returned to " + sender.name + "."));
            return;
        }
        for (long id : m.items) {
            w.items.remove(id);
        }
        w.mails.remove(m.id);
        s.reply(r, new Out().u("Letter deleted."));
    }

    /**
     * 0xC005 U to, U subject, U body, I[] bag slots, I[] counts, I money, I cash on delivery:
     * no reply decoder exists, so the outcome goes to HINT 0xF0EF00. Costs 5 gold postage. The
     * client sends its six attachment places; -1 marks an empty one.
     */
    private void mailSend(Session s, Req r) {
        String to = r.u();
        String subject = r.u();
        String body = r.u();
        int[] slots = r.ints();
        int[] counts = r.ints();
        int money = Math.max(0, r.i());
        int cod = Math.max(0, r.i());
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        World.Hero dest = w.heroByName(to);
        if (dest == null && !GM.equals(to)) {
            tell(h, "No character is called " + to + ".");
            return;
        }
        if (h.gold < money + POSTAGE) {
            tell(h, "Not enough gold to send this letter.");
            return;
        }
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] < 0) {
                continue;
            }
            World.Item it = slots[k] < h.bag.length ? w.item(h.bag[slots[k]]) : null;
            int n = k < counts.length ? counts[k] : 1;
            boolean twice = false;
            for (int q = 0; q < k; q++) {
                twice |= slots[q] == slots[k];
            }
            if (it == null || it.bound || n < 1 || n > it.count || twice) {
                tell(h, "An attachment cannot be sent.");
                return;
            }
        }
        h.gold -= money + POSTAGE;
        World.Mail m = w.letter(dest == null ? GM_ID : dest.id, h.name, subject, body, money);
        m.cod = cod;
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] >= 0) {
                m.items.add(w.takeFromBag(h, slots[k], k < counts.length ? counts[k] : 1).id);
            }
        }
        tell(h, "Letter sent to " + to + ".");
    }

    /** 0xAF30 B -1, U subject, U body: a letter to every gang member (leader and deputy only). */
    private void gangMail(Session s, Req r) {
        r.b();
        String subject = r.u();
        String body = r.u();
        World.Hero h = s.hero;
        World.Gang g = h == null ? null : w.gangs.get(h.gang);
        if (g == null || g.roles.get(h.id) > 1) {
            tell(h, "Only the gang leader and deputy can mail the gang.");
            return;
        }
        for (long id : g.roles.keySet()) {
            if (id != h.id) {
                w.letter(id, h.name, subject, body, 0);
            }
        }
        tell(h, "Letter sent to the gang.");
    }

    // ---- friends, blacklist, enemies ----

    private List<Long> relation(World.Hero h, int kind) {
        return kind == 0 ? h.friends : kind == 1 ? h.blacklist : h.enemies;
    }

    /**
     * The list 0x8000EC01: B kind (0 friends, 1 blacklist, 2 enemies), J[] ids, U[] names,
     * Z[] online, I[] levels, B[] roles, J[] last login times.
     */
    private Out relationOut(World.Hero h, int kind) {
        List<Long> ids = relation(h, kind);
        Out o = new Out().b(kind).longs(ids);
        String[] names = new String[ids.size()];
        boolean[] on = new boolean[ids.size()];
        int[] lv = new int[ids.size()];
        byte[] roles = new byte[ids.size()];
        long[] last = new long[ids.size()];
        for (int k = 0; k < names.length; k++) {
            World.Hero x = w.heroes.get(ids.get(k));
            names[k] = x == null ? "?" : x.name;
            on[k] = x != null && x.online();
            lv[k] = x == null ? 0 : x.level;
            roles[k] = (byte) (x == null ? 0 : x.role);
            last[k] = x == null ? 0 : x.lastLogin;
        }
        return o.strs(names).bools(on).ints(lv).raw(roles).longs(last);
    }

    /** 0xEC01 B kind: the list, see relationOut. */
    private void relationList(Session s, Req r) {
        int kind = r.b();
        if (s.hero != null) {
            s.reply(r, relationOut(s.hero, Math.max(0, Math.min(2, kind))));
        }
    }

    /**
     * 0xEC02 B op (0 add, 1 remove), B list (0 friends, 1 blacklist, 2 enemies), J id
     * (-1 = by name), U name: edits the list and pushes each list it changed as 0x8000EC01 (adding
     * to one of friends and blacklist takes the character off the other).
     */
    private void relationEdit(Session s, Req r) {
        int op = r.b();
        int list = r.b();
        long id = r.j();
        String name = r.u();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        World.Hero x = id > 0 ? w.heroes.get(id) : null;
        if (x == null) {
            x = w.heroByName(name);
        }
        int kind = Math.max(0, Math.min(2, list));
        if (x == null || x == h) {
            tell(h, "No such character.");
            return;
        }
        List<Long> l = relation(h, kind);
        if (op == 0) {
            if (l.contains(x.id)) {
                tell(h, x.name + " is already on the list.");
                return;
            }
            if (l.size() >= 50) {
                tell(h, "The list is full.");
                return;
            }
            int other = kind == 0 ? 1 : 0;
            if (relation(h, other).remove(x.id)) {
                s.push(0x8000EC01, relationOut(h, other));
            }
            l.add(x.id);
            if (kind == 0) {
                tell(x, h.name + " added you as a friend.");
            }
        } else {
            l.remove(x.id);
        }
        s.reply(r, 0x8000EC01, relationOut(h, kind));
    }

    // ---- teams ----

    private World.Team team(World.Hero h) {
        return h == null ? null : w.teams.get(h.teamId);
    }

    private void toTeam(World.Team t, int type, Out o) {
        for (long id : t.members) {
            World.Hero m = w.heroes.get(id);
            if (m != null && m.online()) {
                m.session.push(type, o);
            }
        }
    }

    /**
     * Puts a character into a team (making one led by the other party when needed) and tells the
     * members (0xF0C); the joiner first hears of the leader and the others.
     */
    private void join(World.Hero leader, World.Hero joiner) {
        World.Team t = team(leader);
        if (t == null) {
            t = new World.Team();
            t.id = w.newTeamId();
            t.leader = leader.id;
            t.members.add(leader.id);
            leader.teamId = t.id;
            seen(leader);
            w.teams.put(t.id, t);
            toTeam(t, 0xF0C, new Out().i(t.id).j(leader.id).u(leader.name));
        }
        if (t.members.size() >= 5) {
            tell(joiner, "The team is full.");
            return;
        }
        List<Long> known = new ArrayList<>(t.members);
        known.remove(t.leader);
        known.add(0, t.leader);
        for (long id : known) {
            if (joiner.online()) {
                joiner.session.push(0xF0C, new Out().i(t.id).j(id).u(w.heroes.get(id).name));
            }
        }
        t.members.add(joiner.id);
        joiner.teamId = t.id;
        seen(joiner);
        toTeam(t, 0xF0C, new Out().i(t.id).j(joiner.id).u(joiner.name));
    }

    /** Tells the others around of a character whose team changed (AROUND_CHANGE carries it). */
    private void seen(World.Hero h) {
        if (h.online()) {
            w.broadcastAround(h.mapId, h.id, List.of(h), List.of(), List.of(), List.of());
        }
    }

    /** Removes a member: 0xF0D J id, B 0 left / 1 kicked to the team; a team of one is dissolved (0xF04). */
    private void leave(World.Team t, World.Hero h, int reason) {
        toTeam(t, 0xF0D, new Out().j(h.id).b(reason));
        t.members.remove(h.id);
        h.teamId = 0;
        seen(h);
        if (t.members.size() < 2) {
            dissolve(t);
        } else if (t.leader == h.id) {
            t.leader = t.members.get(0);
            toTeam(t, 0xF0A, new Out().j(t.leader));
        }
    }

    private void dissolve(World.Team t) {
        toTeam(t, 0xF04, new Out());
        for (long id : t.members) {
            World.Hero m = w.heroes.get(id);
            if (m != null) {
                m.teamId = 0;
                seen(m);
            }
        }
        w.teams.remove(t.id);
    }

    /** 0xF00 I team id (0 = own): 0x80000F00 I team id, J leader, J[] members, B rule, B value. */
    private void teamQuery(Session s, Req r) {
        int id = r.i();
        World.Team t = w.teams.get(id == 0 && s.hero != null ? s.hero.teamId : id);
        if (t == null) {
            s.reply(r, new Out().i(0).j(0).longs().b(0).b(0));
        } else {
            s.reply(r, new Out().i(t.id).j(t.leader).longs(t.members).b(t.rule).b(t.ruleValue));
        }
    }

    /** 0xF01 J target: invites; TEAM_INVITE 0xF02 J inviter id, U inviter name goes to the target. */
    private void teamInvite(Session s, Req r) {
        World.Hero h = s.hero;
        World.Hero t = w.heroes.get(r.j());
        if (h == null) {
            return;
        }
        if (t == null || !t.online() || t == h) {
            tell(h, "That character is not online.");
        } else if (t.teamId != 0) {
            tell(h, t.name + " is already in a team.");
        } else if (h.teamId != 0 && team(h).leader != h.id) {
            tell(h, "Only the team leader can invite.");
        } else {
            w.teamInvites.put(t.id, h.id);
            t.session.push(0xF02, new Out().j(h.id).u(h.name));
            tell(h, "Invitation sent to " + t.name + ".");
        }
    }

    /** 0xF03 B answer (0 agree, 1 refuse), J inviter id: answers an invitation. */
    private void teamInviteAnswer(Session s, Req r) {
        boolean yes = r.b() == 0;
        long inviter = r.j();
        World.Hero h = s.hero;
        Long pending = h == null ? null : w.teamInvites.get(h.id);
        if (pending == null || pending != inviter) {
            tell(h, "The invitation has expired.");
            return;
        }
        w.teamInvites.remove(h.id);
        World.Hero lead = w.heroes.get(inviter);
        if (!yes) {
            tell(lead, h.name + " declined the invitation.");
        } else if (h.teamId == 0 && lead != null) {
            join(lead, h);
        }
    }

    /** 0xF05 J target: applies to the target's team; TEAM_APPLY 0xF06 J id, U name goes to its leader. */
    private void teamApply(Session s, Req r) {
        World.Hero h = s.hero;
        World.Hero t = w.heroes.get(r.j());
        World.Team tt = team(t);
        if (h == null) {
            return;
        }
        if (tt == null) {
            tell(h, "That character has no team.");
        } else if (h.teamId != 0) {
            tell(h, "You are already in a team.");
        } else {
            World.Hero lead = w.heroes.get(tt.leader);
            w.teamApplies.put(h.id, lead.id);
            if (lead.online()) {
                lead.session.push(0xF06, new Out().j(h.id).u(h.name));
            }
            tell(h, "Application sent.");
        }
    }

    /** 0xF07 B answer (0 agree, 1 refuse), J applicant id: the leader answers an application. */
    private void teamApplyAnswer(Session s, Req r) {
        boolean yes = r.b() == 0;
        World.Hero a = w.heroes.get(r.j());
        World.Hero h = s.hero;
        if (a == null || h == null || w.teamApplies.get(a.id) == null || w.teamApplies.get(a.id) != h.id) {
            return;
        }
        w.teamApplies.remove(a.id);
        if (!yes) {
            tell(a, h.name + " turned down your application.");
        } else if (a.teamId == 0) {
            join(h, a);
        }
    }

    /** 0xF04: the leader dissolves the team (TEAM_DISSOLVE 0xF04 to all members). */
    private void teamDissolve(Session s, Req r) {
        World.Team t = team(s.hero);
        if (t != null && t.leader == s.hero.id) {
            dissolve(t);
        }
    }

    /** 0xF08 J id: own id leaves the team; another member's id is kicked by the leader. */
    private void teamLeaveOrKick(Session s, Req r) {
        long id = r.j();
        World.Team t = team(s.hero);
        if (t == null) {
            return;
        }
        if (id == s.hero.id) {
            leave(t, s.hero, 0);
        } else if (t.leader == s.hero.id && t.members.contains(id)) {
            leave(t, w.heroes.get(id), 1);
        }
    }

    /** 0xF09 J id: the leader hands over; TEAM_CHANGE_CAPTAIN 0xF0A J new leader to the team. */
    private void teamLeader(Session s, Req r) {
        long id = r.j();
        World.Team t = team(s.hero);
        if (t != null && t.leader == s.hero.id && t.members.contains(id)) {
            t.leader = id;
            toTeam(t, 0xF0A, new Out().j(id));
        }
    }

    /** 0xF0B B rule, B value: the leader sets the loot rule; 0xF0B B, B to the team. */
    private void teamRule(Session s, Req r) {
        byte rule = r.b();
        byte value = r.b();
        World.Team t = team(s.hero);
        if (t != null && t.leader == s.hero.id) {
            t.rule = rule;
            t.ruleValue = value;
            toTeam(t, 0xF0B, new Out().b(rule).b(value));
        }
    }

    /** 0xF0E I key, J[] ids: 0x80000F0E one record per member of the own team (or per listed id). */
    private void teamMembers(Session s, Req r) {
        r.i();
        long[] ids = r.longs();
        World.Team t = team(s.hero);
        List<World.Hero> list = new ArrayList<>();
        if (t != null) {
            for (long id : t.members) {
                list.add(w.heroes.get(id));
            }
        } else {
            for (long id : ids) {
                World.Hero x = w.heroes.get(id);
                if (x != null) {
                    list.add(x);
                }
            }
        }
        Out o = new Out().i(list.size());
        for (World.Hero x : list) {
            Records.teamMember(o, x, w.teams.get(x.teamId));
        }
        s.reply(r, o);
    }

    // ---- gangs ----

    private World.Gang gang(World.Hero h) {
        return h == null ? null : w.gangs.get(h.gang);
    }

    /** A gang name, or the asker's own gang for "". */
    private static String own(Session s, String name) {
        return name.isEmpty() && s.hero != null ? s.hero.gang : name;
    }

    private String createGang(World.Hero h, String name) {
        name = name.trim();
        String err = checkGang(h, name);
        if (err != null) {
            return err;
        }
        h.gold -= GANG_COST;
        World.Gang g = new World.Gang();
        g.name = name;
        g.leader = h.id;
        g.roles.put(h.id, 0);
        g.journal.add(h.name + " founded the gang.");
        w.gangs.put(name, g);
        h.gang = name;
        w.pushGang(h);
        return null;
    }

    private String checkGang(World.Hero h, String name) {
        if (h == null) {
            return "Enter the world first.";
        } else if (!h.gang.isEmpty()) {
            return "You are already in a gang.";
        } else if (name.isEmpty() || LoginHandlers.displayWidth(name) > 14) {
            return "The gang name must be 1 to 14 columns wide.";
        } else if (w.gangs.containsKey(name)) {
            return "That gang name is taken.";
        } else if (h.gold < GANG_COST) {
            return "Founding a gang costs " + GANG_COST + " gold.";
        }
        return null;
    }

    /**
     * 0xEE01 U name: checks the name and asks for confirmation with GANG_CONFIRM_CREATE 0xEE0D
     * U name, U question, Z true; a refused name is answered by 0x8000EE01 B 1, U reason.
     */
    private void gangCreate(Session s, Req r) {
        String name = r.u().trim();
        String err = checkGang(s.hero, name);
        if (err != null) {
            s.reply(r, new Out().b(1).u(err));
        } else {
            s.push(0xEE0D, new Out().u(name).u("Found the gang " + name + " for " + GANG_COST + " gold?").z(true));
        }
    }

    /** 0xEE0D U, U name, Z confirm: the confirmed founding; answered as 0x8000EE01 B result, U message. */
    private void gangCreateConfirm(Session s, Req r) {
        r.u();
        String name = r.u();
        if (!r.z()) {
            return;
        }
        String err = createGang(s.hero, name);
        s.reply(r, 0x8000EE01, new Out().b(err == null ? 0 : 1).u(err == null ? "Gang founded." : err));
    }

    /** 0xEE02: 0x8000EE02 U[] gang names, I[] levels, I[] member counts. */
    private void gangList(Session s, Req r) {
        List<String> names = new ArrayList<>(w.gangs.keySet());
        int[] lv = new int[names.size()];
        int[] n = new int[names.size()];
        for (int k = 0; k < lv.length; k++) {
            World.Gang g = w.gangs.get(names.get(k));
            lv[k] = g.level;
            n[k] = g.roles.size();
        }
        s.reply(r, new Out().strs(names).ints(lv).ints(n));
    }

    /** 0xEE03 U name, U zone: invites; GANG_INVITE 0xEE03 U inviter, U gang goes to the target. */
    private void gangInvite(Session s, Req r) {
        World.Hero t = w.heroByName(r.u());
        World.Gang g = gang(s.hero);
        if (g == null || g.roles.get(s.hero.id) > 1) {
            tell(s.hero, "Only the gang leader and deputy can invite.");
        } else if (t == null || !t.online()) {
            tell(s.hero, "That character is not online.");
        } else if (!t.gang.isEmpty()) {
            tell(s.hero, t.name + " is already in a gang.");
        } else {
            w.gangInvites.put(t.id, g.name);
            t.session.push(0xEE03, new Out().u(s.hero.name).u(g.name));
            tell(s.hero, "Invitation sent to " + t.name + ".");
        }
    }

    /** 0xEE09 Z agree, U name: answers a gang invitation; GANG_INVITE_AGREE 0xEE09 Z, U name goes to the leader. */
    private void gangInviteAnswer(Session s, Req r) {
        boolean agree = r.z();
        r.u();
        World.Hero h = s.hero;
        String gname = h == null ? null : w.gangInvites.remove(h.id);
        World.Gang g = gname == null ? null : w.gangs.get(gname);
        if (g == null) {
            tell(h, "The invitation has expired.");
            return;
        }
        if (agree && h.gang.isEmpty()) {
            g.roles.put(h.id, 3);
            h.gang = g.name;
            w.pushGang(h);
            g.journal.add(h.name + " joined the gang.");
        }
        World.Hero lead = w.heroes.get(g.leader);
        if (lead != null && lead.online()) {
            lead.session.push(0xEE09, new Out().z(agree).u(h.name));
        }
    }

    /**
     * 0xEE04 U gang ("" = own): 0x8000EE04 U name, U leader, I level (the rating), I member count,
     * U rank, U member names, I experience (what the members gave), I experience the next level needs.
     */
    private void gangDetail(Session s, Req r) {
        World.Gang g = w.gangs.get(own(s, r.u()));
        if (g == null) {
            s.reply(r, new Out().u("").u("").i(0).i(0).u("No such gang.").u("").i(0).i(0));
            return;
        }
        List<String> names = new ArrayList<>(w.gangs.keySet());
        StringBuilder members = new StringBuilder();
        for (long id : g.roles.keySet()) {
            members.append(members.length() == 0 ? "" : ", ").append(w.heroes.get(id).name);
        }
        int experience = 0;
        for (int given : g.contrib.values()) {
            experience += given;
        }
        s.reply(r, new Out().u(g.name).u(w.heroes.get(g.leader).name).i(g.level).i(g.roles.size())
            .u(String.valueOf(names.indexOf(g.name) + 1)).u(members.toString()).i(experience).i(g.level * 100));
    }

    private void gangAnswer(Session s, Req r, String err, String done) {
        s.reply(r, new Out().b(err == null ? 0 : 1).u(err == null ? done : err));
    }

    /** 0xEE05 U notice: leader or deputy sets the notice; 0x8000EE05 B, U. */
    private void gangNotice(Session s, Req r) {
        String text = r.u();
        World.Gang g = gang(s.hero);
        String err = g == null ? "You are not in a gang." : g.roles.get(s.hero.id) > 1 ? "You may not set the notice." : null;
        if (err == null) {
            g.notice = text;
            g.journal.add(s.hero.name + " changed the notice.");
        }
        gangAnswer(s, r, err, "Notice saved.");
    }

    /** 0xEE06 U member, I title (0 leader .. 3 member; 0 is kept for the leader): 0x8000EE06 B, U. */
    private void gangTitle(Session s, Req r) {
        World.Hero t = w.heroByName(r.u());
        int title = r.i();
        World.Gang g = gang(s.hero);
        String err = null;
        if (g == null || t == null || !g.roles.containsKey(t.id)) {
            err = "No such gang member.";
        } else if (g.roles.get(s.hero.id) >= g.roles.get(t.id) || title <= g.roles.get(s.hero.id) || title > 3) {
            err = "You may not give that title.";
        } else {
            g.roles.put(t.id, title);
            g.journal.add(t.name + " got a new title.");
        }
        gangAnswer(s, r, err, "Title given.");
    }

    /** The member named, or the reason the asker may not act on it. */
    private String checkMember(Session s, World.Gang g, World.Hero t) {
        if (g == null || t == null || !g.roles.containsKey(t.id) || t == s.hero) {
            return "No such gang member.";
        } else if (g.roles.get(s.hero.id) > 1 || g.roles.get(s.hero.id) >= g.roles.get(t.id)) {
            return "You may not do that.";
        }
        return null;
    }

    /** 0xEE07 U member: expels the member; 0x8000EE07 B, U. */
    private void gangKick(Session s, Req r) {
        World.Hero t = w.heroByName(r.u());
        World.Gang g = gang(s.hero);
        String err = checkMember(s, g, t);
        if (err == null) {
            g.roles.remove(t.id);
            g.muted.remove(t.id);
            t.gang = "";
            w.pushGang(t);
            g.journal.add(t.name + " was expelled.");
            tell(t, "You were expelled from " + g.name + ".");
        }
        gangAnswer(s, r, err, "Member expelled.");
    }

    /** 0xEE08 U member, Z forbid (true) or allow (false) speaking in the gang channel: 0x8000EE08 B, U. */
    private void gangForbid(Session s, Req r) {
        World.Hero t = w.heroByName(r.u());
        boolean forbid = r.z();
        World.Gang g = gang(s.hero);
        String err = checkMember(s, g, t);
        if (err == null) {
            g.muted.remove(t.id);
            if (forbid) {
                g.muted.add(t.id);
            }
        }
        gangAnswer(s, r, err, forbid ? t.name + " may not speak in the gang channel." : t.name + " may speak again.");
    }

    /** 0xEE0A: leaves the gang; the leader leaving dissolves it (GANG_DISMISS 0xEE0C Z true to members). */
    private void gangLeave(Session s, Req r) {
        World.Gang g = gang(s.hero);
        if (g == null) {
            gangAnswer(s, r, "You are not in a gang.", "");
            return;
        }
        if (g.leader == s.hero.id) {
            for (long id : g.roles.keySet()) {
                World.Hero m = w.heroes.get(id);
                m.gang = "";
                w.pushGang(m);
                if (m.online() && m != s.hero) {
                    m.session.push(0xEE0C, new Out().z(true));
                }
            }
            for (long id : g.store) {
                w.items.remove(id);
            }
            w.gangs.remove(g.name);
        } else {
            g.roles.remove(s.hero.id);
            g.muted.remove(s.hero.id);
            g.journal.add(s.hero.name + " left the gang.");
            s.hero.gang = "";
            w.pushGang(s.hero);
        }
        gangAnswer(s, r, null, "You left the gang.");
    }

    /**
     * 0xEE0B U gang ("" = own), I rows, I page: 0x8000EE0B U[] names, J[] ids, I[] levels, I[] titles
     * (0..3), Z[] online, I[] sects, I[] genders (the head image), J[] contribution, I page count,
     * I member count.
     */
    private void gangMembers(Session s, Req r) {
        World.Gang g = w.gangs.get(own(s, r.u()));
        int rows = Math.max(1, r.i());
        int page = Math.max(0, r.i());
        List<Long> all = g == null ? List.of() : new ArrayList<>(g.roles.keySet());
        List<Long> ids = all.subList(Math.min(all.size(), page * rows), Math.min(all.size(), page * rows + rows));
        String[] names = new String[ids.size()];
        long[] contrib = new long[ids.size()];
        int[] titles = new int[ids.size()];
        boolean[] on = new boolean[ids.size()];
        int[] lv = new int[ids.size()];
        int[] roles = new int[ids.size()];
        int[] genders = new int[ids.size()];
        for (int k = 0; k < names.length; k++) {
            World.Hero m = w.heroes.get(ids.get(k));
            names[k] = m.name;
            contrib[k] = g.contrib.getOrDefault(m.id, 0);
            titles[k] = g.roles.get(m.id);
            on[k] = m.online();
            lv[k] = m.level;
            roles[k] = m.role;
            genders[k] = m.gender;
        }
        s.reply(r, new Out().strs(names).longs(ids).ints(lv).ints(titles).bools(on).ints(roles).ints(genders)
            .longs(contrib).i(Math.max(1, (all.size() + rows - 1) / rows)).i(all.size()));
    }
}
