// Stand-in for the game server: tasks, skills, character sheet, titles, achievements, rankings, battlefield, activities, mentoring and saved settings.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The remaining jobs, each answered from the character's stored state. */
final class MiscHandlers {
    static final int KILL = 0;
    static final int COLLECT = 1;
    static final int VISIT = 2;

    /** A task: kill monsters by name, bring items of a template, or reach a map. */
    static final class TaskDef {
        final int id;
        final String name;
        final String text;
        final int level;
        final int kind;
        final String target;
        final int need;
        final int gold;
        final int exp;
        final int[] rewards;
        final int mapId;
        final int x;
        final int y;

        TaskDef(int id, String name, String text, int level, int kind, String target, int need, int gold, int exp,
                int[] rewards, int mapId, int x, int y) {
            this.id = id;
            this.name = name;
            this.text = text;
            this.level = level;
            this.kind = kind;
            this.target = target;
            this.need = need;
            this.gold = gold;
            this.exp = exp;
            this.rewards = rewards;
            this.mapId = mapId;
            this.x = x;
            this.y = y;
        }
    }

    static final TaskDef[] TASKS = {
        new TaskDef(1, "Wolf Hunt", "Forest wolves roam Greenfield. Defeat 3 of them.", 1, KILL, "Forest Wolf", 3,
            100, 60, new int[] {1, 2}, 0, 320, 96),
        new TaskDef(2, "Pelts for the Tanner", "Bring 2 Wolf Pelts.", 1, COLLECT, "5", 2, 80, 40,
            new int[] {3, 4}, 0, 384, 160),
        new TaskDef(3, "To the Harbor", "Travel east through the portal to the Harbor.", 1, VISIT, "1", 1, 50, 30,
            new int[] {7}, 1, 448, 256),
    };

    /** A skill: name, required character level, MP cost, passive flag, text. */
    static final String[] SKILL_NAMES = {"Strike", "Power Slash", "Whirlwind", "Fireball", "Heal", "Iron Skin"};
    static final int[] SKILL_LEVEL = {1, 1, 4, 1, 2, 5};
    static final int[] SKILL_COST = {0, 8, 15, 12, 10, 0};
    static final String[] TITLES = {"Newcomer", "Wolf Slayer", "Traveller"};
    static final String[] ACHIEVEMENTS = {"First Blood", "Hunter", "Adventurer", "Traveller"};
    static final String[] ROLE_NAMES = {"Warrior", "Mage", "Archer", "Priest", "Assassin"};
    private final World w;

    MiscHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0xFA0, this::taskDetail);
        m.put(0xFA1, this::taskList);
        m.put(0xFA3, this::taskAction);
        m.put(0x1A, this::availableTasks);
        GameServer.Handler npc = m.get(0xF0EEED);
        m.put(0xF0EEED, (s, r) -> talk(s, r, npc));
        GameServer.Handler answer = m.get(0xF0EEEC);
        m.put(0xF0EEEC, (s, r) -> promptButton(s, r, answer));
        m.put(0xF0EEF0, this::promptText);
        m.put(0xE6, this::skillList);
        m.put(0xE5, this::learnSkill);
        m.put(0xE1, this::skillInfo);
        m.put(0xE4, this::reputation);
        m.put(0xE7, this::otherPlayer);
        m.put(0xF100, this::playerById);
        m.put(0xAF0C, this::titleList);
        m.put(0xAF0D, this::titleInfo);
        m.put(0xAF0E, this::titleUse);
        m.put(0x1FF01, this::achievementSeries);
        m.put(0x1FF02, this::achievementPage);
        m.put(0x1FF03, this::achievement);
        m.put(0xFF29, this::releasePet);
        m.put(0xEF10, this::rankingMenu);
        m.put(0xEF11, this::ranking);
        m.put(0xAF20, this::battlefields);
        m.put(0xAF21, this::battlefieldApply);
        m.put(0xAF22, this::battlefieldInfo);
        m.put(0xAF02, this::activities);
        m.put(0xAF03, this::activityDetail);
        m.put(0xAF01, this::recommend);
        m.put(0xAF0F, this::mentorMark);
        m.put(0xAF11, this::master);
        m.put(0xAF12, this::apprentices);
        m.put(0xF30, this::saveShortcuts);
        m.put(0xF31, this::loadShortcuts);
        m.put(0x1FF05, this::loadAutoFight);
        m.put(0x1FF06, this::saveAutoFight);
        GameServer.Handler none = (s, r) -> { };
        m.put(0x26, none);
        m.put(0xAF05, none);
    }

    static TaskDef task(int id) {
        for (TaskDef t : TASKS) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** Tooltip text for ids that are not items: task ids and skill ids. */
    static String describe(long id) {
        TaskDef t = task((int) id);
        if (t != null) {
            return t.name + "\n" + t.text;
        }
        return "";
    }

    // ---- tasks ----

    private static int progress(World w, World.Hero h, TaskDef d, World.TaskState st) {
        return d.kind == COLLECT ? Math.min(d.need, w.countInBag(h, Integer.parseInt(d.target))) : st.progress;
    }

    /** A task entry: S[] progress, J deadline (0 none), I task id, I needed, I state (0 running, 1 ready). */
    private static Out entry(Out o, World w, World.Hero h, TaskDef d, World.TaskState st) {
        int p = progress(w, h, d, st);
        return o.shorts((short) p).j(0).i(d.id).i(d.need).i(p >= d.need ? 1 : 0);
    }

    /** TASK_SEND_ENTITY 0xFA2 B kind (0 changed, 1 taken, 2 handed in, 3 given up), then I task, I needed, S[] progress, J deadline (0 none), I state. */
    private static void pushEntry(World w, World.Hero h, TaskDef d, World.TaskState st, int kind) {
        if (!h.online()) {
            return;
        }
        int p = st == null ? 0 : progress(w, h, d, st);
        h.session.push(0xFA2, new Out().b(kind).i(d.id).i(d.need).shorts((short) p).j(0).i(p >= d.need ? 1 : 0));
    }

    static void onKill(World w, World.Hero h, World.Monster m) {
        for (World.TaskState st : h.tasks.values()) {
            TaskDef d = task(st.taskId);
            if (d.kind == KILL && d.target.equals(m.name) && st.progress < d.need) {
                st.progress++;
                pushEntry(w, h, d, st, 0);
            }
        }
    }

    static void onCollect(World w, World.Hero h) {
        for (World.TaskState st : h.tasks.values()) {
            TaskDef d = task(st.taskId);
            if (d.kind == COLLECT) {
                pushEntry(w, h, d, st, 0);
            }
        }
    }

    static void onVisit(World w, World.Hero h) {
        for (World.TaskState st : h.tasks.values()) {
            TaskDef d = task(st.taskId);
            if (d.kind == VISIT && Integer.parseInt(d.target) == h.mapId && st.progress < d.need) {
                st.progress = d.need;
                pushEntry(w, h, d, st, 0);
            }
        }
    }

    /**
     * 0xFA0 I task: 0x80000FA0 the task definition in the ItemDef layout (name, text, level,
     * reward exp, giver, ..., the level thresholds of its colours, goal, goal and hint completing
     * the client's colour tag, unfinished text (completing it too), giver's map, tradable, giver's
     * x and y, reward gold, ..., completion text (completing it too), id, ..., reward
     * ids, one count each, reward names) and one requirement record (goal, needed count, map
     * name, x, type, y, unit, options).
     */
    private void taskDetail(Session s, Req r) {
        TaskDef d = task(r.i());
        if (d == null) {
            d = new TaskDef(0, "", "No such task.", 0, KILL, "", 0, 0, 0, new int[0], 0, 0, 0);
        }
        long[] rewards = new long[d.rewards.length];
        byte[] counts = new byte[d.rewards.length];
        List<String> names = new ArrayList<>();
        for (int k = 0; k < rewards.length; k++) {
            rewards[k] = d.rewards[k];
            counts[k] = 1;
            names.add(World.template(d.rewards[k]).name);
        }
        String goal = d.kind == KILL ? "Defeat " + d.target
            : d.kind == COLLECT ? "Bring " + World.template(Integer.parseInt(d.target)).name
            : "Reach " + MapData.byId(d.mapId).name;
        MapData.Npc giver = MapData.MAPS[0].npcs[0];
        Out o = new Out().u(d.name).u(d.text).i(d.level).i(d.exp).u(giver.name).u("").i(0).i(0).i(d.kind)
            .b(0).u(giver.name).i(0).i(d.need)
            .shorts((short) 0, (short) (d.level - 1), (short) (d.level + 2), (short) (d.level + 5), (short) (d.level + 8)).u(d.name).u(goal).u(colored(goal)).u(colored(d.text))
            .u(colored("Come back when it is done.")).u("").u(MapData.MAPS[0].name).z(false).i(giver.x).i(giver.y).i(d.gold).i(0)
            .u(colored("Well done.")).i(d.id).i(d.kind).i(0).i(0).longs(rewards).raw(counts)
            .strs(names).ints().raw(new byte[0]).u("").i(0).b(0).j(0);
        o.i(1).u(goal).b(d.need).u(MapData.byId(d.mapId).name).i(d.x).b(d.kind).i(d.y).u("").strs();
        s.reply(r, o);
    }

    /**
     * The rest of a colour tag for a task text that the client shows after its own unclosed
     * "[color": "=#RRGGBB]" (as its TextBox reads colour tags), the text, "[/color]".
     */
    private static String colored(String text) {
        return "=#FFFF00]" + text + "[/color]";
    }

    /**
     * 0xF0EEED J npc: a task giver offers, with OPEN_ACCEPT_TASK_WINDOW 0xFA4 I task, the first
     * task the character has and could hand in, else the first it can take, else asks what the
     * character wants (CONFIRM_WINDOW 1); other NPCs go to the handler registered before.
     */
    private void talk(Session s, Req r, GameServer.Handler other) {
        long id = r.j();
        World.Hero h = s.hero;
        World.Monster seen = w.monsters.get(id);
        MapData.Npc npc = seen != null && seen.npc != null && seen.npc.kind == 0 ? seen.npc : null;
        if (npc == null) {
            if (other != null) {
                other.handle(s, new Req(r.type, r.seq, java.nio.ByteBuffer.allocate(8).putLong(id).array()));
            }
            return;
        }
        TaskDef offer = null;
        for (World.TaskState st : h.tasks.values()) {
            TaskDef d = task(st.taskId);
            offer = offer == null && progress(w, h, d, st) >= d.need ? d : offer;
        }
        for (TaskDef d : TASKS) {
            offer = offer == null && !h.tasks.containsKey(d.id) && !h.doneTasks.contains(d.id) && h.level >= d.level ? d : offer;
        }
        if (offer == null) {
            h.session.push(0xF0EEEE, new Out().i(1).u(npc.name + ": What brings you here?")
                .strs("Gift code", "Potions", "Nothing"));
        } else {
            h.session.push(0xFA4, new Out().i(offer.id));
        }
    }

    /**
     * 0xF0EEEC J -1, I window, I button: the answer to a CONFIRM_WINDOW 0xF0EEEE (I window,
     * U text, U[] buttons). The Elder's window 1 asks, with an INPUT_WINDOW 0xF0EEEF (I window,
     * U text, U title, B type 0 text / 1 number, B 0, U value, U hint, B[] max length), for a
     * gift code (window 2) or a potion count (window 3). An NPC's answer (J NPC id) goes to the
     * handler registered before.
     */
    private void promptButton(Session s, Req r, GameServer.Handler other) {
        long npc = r.j();
        int window = r.i();
        int button = r.i();
        if (npc != -1) {
            if (other != null) {
                other.handle(s, new Req(r.type, r.seq, java.nio.ByteBuffer.allocate(16).putLong(npc).putInt(window)
                    .putInt(button).array()));
            }
            return;
        }
        if (window == 1 && button == 0) {
            s.push(0xF0EEEF, new Out().i(2).u("Enter the code on your gift card.").u("Gift code").b(0).b(0).u("").u("")
                .raw(new byte[] {12}));
        } else if (window == 1 && button == 1) {
            s.push(0xF0EEEF, new Out().i(3).u("Healing potions cost 10 gold each. How many?").u("Buy").b(1).b(0).u("1")
                .u("").raw(new byte[] {2}));
        }
    }

    /** 0xF0EEF0 I window, U text: the answer to an INPUT_WINDOW; the gift code GREENFIELD gives a return scroll. */
    private void promptText(Session s, Req r) {
        int window = r.i();
        String text = r.u();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        if (window == 2) {
            boolean known = text.equals("GREENFIELD") && w.addToBag(h, 7, 1);
            SocialHandlers.tell(h, known ? "The Elder gives you a gift." : "That code is not valid.");
        } else if (window == 3) {
            int n = text.matches("[0-9]{1,2}") ? Integer.parseInt(text) : 0;
            if (n > 0 && h.gold >= n * 10 && w.addToBag(h, 1, n)) {
                h.gold -= n * 10;
                SocialHandlers.tell(h, "You bought " + n + " healing potions.");
            } else {
                SocialHandlers.tell(h, "The Elder cannot sell you that.");
            }
        }
    }

    /** 0xFA1: 0x80000FA1 the own tasks (entries), U[] task names, I[] task ids. */
    private void taskList(Session s, Req r) {
        World.Hero h = s.hero;
        Out o = new Out();
        List<String> names = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        o.i(h == null ? 0 : h.tasks.size());
        if (h != null) {
            for (World.TaskState st : h.tasks.values()) {
                TaskDef d = task(st.taskId);
                entry(o, w, h, d, st);
                names.add(d.name);
                ids.add(d.id);
            }
        }
        s.reply(r, o.strs(names).ints(ids));
    }

    /**
     * 0xFA3 B op (1 accept, 2 hand in, 3 abandon, 4 share), I task, B reward choice:
     * 0x80000FA3 B op, B result (0 done), I task, U message, Z task finished.
     */
    private void taskAction(Session s, Req r) {
        int op = r.b();
        int id = r.i();
        int choice = r.b();
        World.Hero h = s.hero;
        TaskDef d = task(id);
        String err = null;
        boolean finished = false;
        if (h == null || d == null) {
            err = "No such task.";
        } else if (op == 1) {
            if (h.tasks.containsKey(id) || h.doneTasks.contains(id)) {
                err = "You already took this task.";
            } else if (h.level < d.level) {
                err = "Your level is too low.";
            } else {
                World.TaskState st = new World.TaskState();
                st.taskId = id;
                h.tasks.put(id, st);
                if (d.kind == VISIT && h.mapId == d.mapId) {
                    st.progress = d.need;
                }
                pushEntry(w, h, d, st, 1);
            }
        } else if (op == 2) {
            World.TaskState st = h.tasks.get(id);
            int reward = d.rewards.length == 0 ? 0 : d.rewards[Math.max(0, Math.min(d.rewards.length - 1, choice))];
            if (st == null) {
                err = "You do not have this task.";
            } else if (progress(w, h, d, st) < d.need) {
                err = "The task is not done yet.";
            } else if (World.freeSlot(h.bag) < 0) {
                err = "Make room in your bag first.";
            } else {
                if (d.kind == COLLECT) {
                    w.removeFromBag(h, Integer.parseInt(d.target), d.need);
                }
                h.tasks.remove(id);
                h.doneTasks.add(id);
                h.gold += d.gold;
                if (reward > 0) {
                    w.addToBag(h, reward, 1);
                }
                WorldHandlers.gainExp(w, h, d.exp);
                pushEntry(w, h, d, null, 2);
                finished = true;
            }
        } else if (op == 3) {
            if (h.tasks.remove(id) == null) {
                err = "You do not have this task.";
            } else {
                pushEntry(w, h, d, null, 3);
            }
        } else if (op == 4) {
            World.Team t = w.teams.get(h.teamId);
            if (t == null || !h.tasks.containsKey(id)) {
                err = "Only a task you have can be shared with your team.";
            } else {
                for (long mid : t.members) {
                    World.Hero m = w.heroes.get(mid);
                    if (m != h && m.online() && m.level >= d.level && !m.tasks.containsKey(id) && !m.doneTasks.contains(id)) {
                        World.TaskState st = new World.TaskState();
                        st.taskId = id;
                        m.tasks.put(id, st);
                        pushEntry(w, m, d, st, 1);
                        SocialHandlers.tell(m, h.name + " shared the task " + d.name + ".");
                    }
                }
            }
        } else {
            err = "Unknown task action.";
        }
        s.reply(r, new Out().b(op).b(err == null ? 0 : 1).i(id).u(err == null ? "" : err).z(finished));
    }

    /**
     * 0x1A: 0x8000001A the tasks this character can take: I id, S[] level thresholds, U name,
     * I x, I y, I level, B kind, U map name.
     */
    private void availableTasks(Session s, Req r) {
        World.Hero h = s.hero;
        List<TaskDef> list = new ArrayList<>();
        for (TaskDef d : TASKS) {
            if (h != null && !h.tasks.containsKey(d.id) && !h.doneTasks.contains(d.id)) {
                list.add(d);
            }
        }
        Out o = new Out().i(list.size());
        for (TaskDef d : list) {
            int l = d.level;
            o.i(d.id).shorts((short) 0, (short) (l - 1), (short) (l + 2), (short) (l + 5), (short) (l + 8)).u(MapData.byId(d.mapId).name)
                .i(d.x).i(d.y).i(d.level).b(d.kind).u(d.name);
        }
        s.reply(r, o);
    }

    // ---- skills ----

    /**
     * 0xE6 B role: 0x800000E6 career (I[] skill ids, U role name, I[] skill levels), sections
     * (one per side: U name, U text, I[] skill ids), skills (I id, I icon, U name, I index in its
     * side's level table, I max level, B type 0 active / 1 passive, I points the side needs (0),
     * U text, B side), B free points. Skills 0-4 are the first side, skill 5 the second.
     */
    private void skillList(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        int n = SKILL_NAMES.length;
        int[] ids = new int[n];
        int[] levels = new int[n];
        for (int k = 0; k < n; k++) {
            ids[k] = k;
            levels[k] = h.skills[k];
        }
        Out o = new Out().ints(ids).u(ROLE_NAMES[Math.max(0, Math.min(4, h.role))]).ints(levels);
        o.i(2).u("Active").u("Skills you use.").ints(0, 1, 2, 3, 4).u("Passive").u("Always on.").ints(5);
        o.i(n);
        for (int k = 0; k < n; k++) {
            o.i(k).i(k).u(SKILL_NAMES[k]).i(k % 5).i(5).b(k == 5 ? 1 : 0).i(0).u(skillText(k)).b(k / 5);
        }
        s.reply(r, o.b(h.skillPoints));
    }

    private static String skillText(int k) {
        return SKILL_NAMES[k] + ": needs level " + SKILL_LEVEL[k] + ", costs " + SKILL_COST[k] + " MP, +3 damage per level.";
    }

    /**
     * 0xE5 B side, B index in its level table: learns one level with a free point; empty
     * 0x800000E5, the character's record with its skill levels (0x80000013), then CHAT_SYSTEM text.
     */
    private void learnSkill(Session s, Req r) {
        int k = r.b() * 5 + r.b();
        World.Hero h = s.hero;
        s.reply(r, new Out());
        if (h == null || k < 0 || k >= SKILL_NAMES.length) {
            return;
        }
        if (h.skillPoints < 1) {
            SocialHandlers.tell(h, "No free skill points.");
        } else if (h.skills[k] >= 5) {
            SocialHandlers.tell(h, SKILL_NAMES[k] + " is at its highest level.");
        } else if (h.level < SKILL_LEVEL[k]) {
            SocialHandlers.tell(h, SKILL_NAMES[k] + " needs level " + SKILL_LEVEL[k] + ".");
        } else {
            h.skills[k]++;
            h.skillPoints--;
            s.push(0x80000013, Records.hero(new Out().i(1), h));
            SocialHandlers.tell(h, SKILL_NAMES[k] + " is now level " + h.skills[k] + ".");
        }
    }

    /** 0xE1 S skill, S level, B flag: 0x800000E1 S skill, B level, U text. */
    private void skillInfo(Session s, Req r) {
        short k = r.s();
        short level = r.s();
        String text = k >= 0 && k < SKILL_NAMES.length ? skillText(k) + " Level " + level + "." : "";
        s.reply(r, new Out().s(k).b(level).u(text));
    }

    /** 0xE4: 0x800000E4 reputation rows: U name, I value, U text, I maximum. */
    private void reputation(Session s, Req r) {
        World.Hero h = s.hero;
        int kills = h == null ? 0 : h.kills;
        int done = h == null ? 0 : h.doneTasks.size();
        s.reply(r, new Out().i(2).u("Hunters").i(kills * 10).u("Standing with the hunters.").i(1000)
            .u("Village").i(done * 100).u("Standing with the village.").i(1000));
    }

    // ---- character sheet ----

    /** 0xE7 J id: 0x800000E7 J id, J[] that account's characters, the character sheet. */
    private void otherPlayer(Session s, Req r) {
        long id = r.j();
        World.Hero h = w.heroes.get(id);
        if (h == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (World.Hero x : w.heroesOf(h.account)) {
            ids.add(x.id);
        }
        s.reply(r, Records.otherPlayer(new Out().j(id).longs(ids), h));
    }

    /** 0xF100 J id: empty 0x8000F100 when the character exists (CHAT_SYSTEM text otherwise). */
    private void playerById(Session s, Req r) {
        World.Hero h = w.heroes.get(r.j());
        if (h == null) {
            SocialHandlers.tell(s.hero, "No such character.");
        } else {
            SocialHandlers.tell(s.hero, h.name + " has the id " + h.id + ".");
            s.reply(r, new Out());
        }
    }

    private boolean hasTitle(World.Hero h, int k) {
        return k == 0 || (k == 1 && h.kills >= 10) || (k == 2 && h.doneTasks.contains(3));
    }

    /** 0xAF0C: 0x8000AF0C titles: U name, U text, I id, I owned (1/0), I in use (1/0). */
    private void titleList(Session s, Req r) {
        World.Hero h = s.hero;
        Out o = new Out().i(TITLES.length);
        for (int k = 0; k < TITLES.length; k++) {
            o.u(TITLES[k]).u(titleText(k)).i(k).i(h != null && hasTitle(h, k) ? 1 : 0).i(h != null && h.title == k ? 1 : 0);
        }
        s.reply(r, o);
    }

    private static String titleText(int k) {
        return k == 0 ? "Everyone starts here." : k == 1 ? "Defeat 10 monsters." : "Finish the task To the Harbor.";
    }

    /** 0xAF0D I title: 0x8000AF0D I title, U text. */
    private void titleInfo(Session s, Req r) {
        int k = r.i();
        s.reply(r, new Out().i(k).u(k >= 0 && k < TITLES.length ? TITLES[k] + ": " + titleText(k) : ""));
    }

    /** 0xAF0E B 0 wear / 1 take off, I title: changes the worn title; no reply decoder. */
    private void titleUse(Session s, Req r) {
        int mode = r.b();
        int k = r.i();
        World.Hero h = s.hero;
        if (h != null && k >= 0 && k < TITLES.length && hasTitle(h, k)) {
            h.title = mode == 0 ? k : 0;
            SocialHandlers.tell(h, "Title: " + TITLES[h.title] + ".");
        }
    }

    private int[] achievementProgress(World.Hero h) {
        return new int[] {
            Math.min(1, h.kills), Math.min(10, h.kills), Math.min(5, h.level), h.doneTasks.contains(3) ? 1 : 0};
    }

    private static final int[] ACHIEVEMENT_GOAL = {1, 10, 5, 1};

    /** 0x1FF01 I level, I per page: 0x8001FF01 I[] ids, U[] names, I[] progress, I done count, I pages (1). */
    private void achievementSeries(Session s, Req r) {
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        int[] p = achievementProgress(h);
        int done = 0;
        for (int k = 0; k < p.length; k++) {
            done += p[k] >= ACHIEVEMENT_GOAL[k] ? 1 : 0;
        }
        s.reply(r, new Out().ints(0, 1, 2, 3).strs(ACHIEVEMENTS).ints(p).i(done).i(1));
    }

    /** 0x1FF02 I series, I level, I round: 0x8001FF02 I series, I[] ids, U[] names, I[] goals, I done, I pages (1). */
    private void achievementPage(Session s, Req r) {
        int series = r.i();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        int[] p = achievementProgress(h);
        int done = 0;
        for (int k = 0; k < p.length; k++) {
            done += p[k] >= ACHIEVEMENT_GOAL[k] ? 1 : 0;
        }
        s.reply(r, new Out().i(series).ints(0, 1, 2, 3).strs(ACHIEVEMENTS).ints(ACHIEVEMENT_GOAL).i(done).i(1));
    }

    /** 0x1FF03 I id: 0x8001FF03 I id, U name, J[] reward items (none), U text, I done (1/0). */
    private void achievement(Session s, Req r) {
        int k = r.i();
        World.Hero h = s.hero;
        if (h == null || k < 0 || k >= ACHIEVEMENTS.length) {
            return;
        }
        int p = achievementProgress(h)[k];
        s.reply(r, new Out().i(k).u(ACHIEVEMENTS[k]).longs()
            .u(ACHIEVEMENTS[k] + ": " + p + "/" + ACHIEVEMENT_GOAL[k]).i(p >= ACHIEVEMENT_GOAL[k] ? 1 : 0));
    }

    /**
     * 0xFF29 J magic weapon id: releases the magic weapon out (the bag's Unload on it and the sheet's
     * Details key send it); 0x8000FF29 I result (0 released, 1 not out), and the hero's change.
     */
    private void releasePet(Session s, Req r) {
        long id = r.j();
        boolean ok = s.hero != null && id != 0 && s.hero.pet == id;
        if (ok) {
            s.hero.pet = 0;
            w.pushPet(s.hero);
        }
        s.reply(r, new Out().i(ok ? 0 : 1));
    }

    // ---- rankings ----

    private static final String[] BOARDS = {"Level", "Wealth", "Hunters"};

    /** 0xEF10: 0x8000EF10 U[] boards, U[] sub-boards (comma-separated: all or one role), B[] modes, I count. */
    private void rankingMenu(Session s, Req r) {
        s.reply(r, new Out().strs(BOARDS).strs("All," + String.join(",", ROLE_NAMES), "All", "All").raw(new byte[] {0, 1, 2})
            .i(BOARDS.length));
    }

    /**
     * 0xEF11 U board, U sub-board: 0x8000EF11 U[] column headers, U[] names, J[] values,
     * U[] gangs, J[] ids, I[] levels, I own rank (0 = not listed).
     */
    private void ranking(Session s, Req r) {
        String board = r.u();
        int role = java.util.Arrays.asList(ROLE_NAMES).indexOf(r.u());
        int b = Math.max(0, java.util.Arrays.asList(BOARDS).indexOf(board));
        List<World.Hero> all = new ArrayList<>(w.heroes.values());
        all.removeIf(h -> role >= 0 && h.role != role);
        Comparator<World.Hero> by = b == 0 ? Comparator.comparingLong((World.Hero h) -> h.level * 100000L + h.exp)
            : b == 1 ? Comparator.comparingLong((World.Hero h) -> h.gold) : Comparator.comparingLong((World.Hero h) -> h.kills);
        all.sort(by.reversed());
        List<World.Hero> top = all.subList(0, Math.min(10, all.size()));
        Out o = new Out().strs("Rank", "Name", BOARDS[b]);
        String[] names = new String[top.size()];
        long[] vals = new long[top.size()];
        String[] gangs = new String[top.size()];
        long[] ids = new long[top.size()];
        int[] lv = new int[top.size()];
        for (int k = 0; k < names.length; k++) {
            World.Hero h = top.get(k);
            names[k] = h.name;
            vals[k] = b == 0 ? h.level : b == 1 ? h.gold : h.kills;
            gangs[k] = h.gang;
            ids[k] = h.id;
            lv[k] = h.level;
        }
        int rank = s.hero == null ? 0 : top.indexOf(s.hero) + 1;
        s.reply(r, o.strs(names).longs(vals).strs(gangs).longs(ids).ints(lv).i(rank));
    }

    // ---- battlefield ----

    private Out battlefieldOut(World.Hero h) {
        int queued = 0;
        for (World.Hero x : w.heroes.values()) {
            queued += x.battlefieldState == 1 ? 1 : 0;
        }
        int state = h == null ? 0 : h.battlefieldState;
        return new Out().i(1).u("valley").u("Valley Skirmish").u("Two sides fight over the valley. Needs 2 players in the queue.")
            .i(state).u(state == 1 ? queued + " in the queue" : "");
    }

    /** 0xAF20: 0x8000AF20 battlefields: U key, U name, U text, I state (0 free, 1 queued, 2 fighting), U queue text. */
    private void battlefields(Session s, Req r) {
        s.reply(r, battlefieldOut(s.hero));
    }

    /**
     * 0xAF21 U key, I op (0 queue, 2 queue as team, 1 leave queue, 3 leave field): answered with
     * 0x8000AF20; two queued characters start fighting (state 2).
     */
    private void battlefieldApply(Session s, Req r) {
        r.u();
        int op = r.i();
        World.Hero h = s.hero;
        if (h == null) {
            return;
        }
        if ((op == 0 || op == 2) && h.battlefieldState == 0) {
            h.battlefieldState = 1;
        } else if (op == 1 && h.battlefieldState == 1 || op == 3 && h.battlefieldState == 2) {
            h.battlefieldState = 0;
        }
        List<World.Hero> queue = new ArrayList<>();
        for (World.Hero x : w.heroes.values()) {
            if (x.battlefieldState == 1 && x.online()) {
                queue.add(x);
            }
        }
        if (queue.size() >= 2) {
            for (World.Hero x : queue) {
                x.battlefieldState = 2;
                onField(x, true);
                SocialHandlers.tell(x, "The Valley Skirmish begins.");
            }
        } else if (op == 3) {
            onField(h, false);
        }
        s.reply(r, 0x8000AF20, battlefieldOut(h));
    }

    /** NOTIFY_SELFCHANGE 0xD3: 24 ready = on the battlefield (type 6 boolean). */
    private static void onField(World.Hero h, boolean on) {
        if (h.online()) {
            h.session.push(0xD3, new Out().i(1).b(24).b(6).raw(new byte[] {(byte) (on ? 1 : 0)}));
        }
    }

    /**
     * 0xAF22: 0x8000AF22 U key, Z running, U text, one row per fighter: J id, U name, U server,
     * I level, I side (in the order they joined, every other one), I score, I kills, I deaths, I wins, I losses, I points, U text.
     */
    private void battlefieldInfo(Session s, Req r) {
        List<World.Hero> f = new ArrayList<>();
        for (World.Hero x : w.heroes.values()) {
            if (x.battlefieldState == 2) {
                f.add(x);
            }
        }
        Out o = new Out().u("valley").z(!f.isEmpty()).u(f.size() + " fighting in the Valley Skirmish.").i(f.size());
        for (int k = 0; k < f.size(); k++) {
            World.Hero x = f.get(k);
            o.j(x.id).u(x.name).u("Stand-in").i(x.level).i(k % 2).i(x.kills).i(x.kills).i(x.deaths).i(0).i(0).i(x.kills)
                .u("");
        }
        s.reply(r, o);
    }

    // ---- weekly activities ----

    private static final String[] ACTIVITY = {"Wolf Hunt Week", "Harbor Market", "Valley Skirmish"};

    /**
     * 0xAF02: 0x8000AF02 seven lists (Monday..Sunday), each row U map name, U activity name,
     * U time, I x, I y (where it takes place), Z running today, I text colour, J activity id.
     */
    private void activities(Session s, Req r) {
        int today = (java.time.LocalDate.now().getDayOfWeek().getValue() + 6) % 7;
        Out o = new Out();
        for (int day = 0; day < 7; day++) {
            int a = day % ACTIVITY.length;
            o.i(1).u(MapData.MAPS[0].name).u(ACTIVITY[a]).u("20:00-21:00").i(320).i(96).z(day == today).i(0xFFFFFF).j(a + 1);
        }
        s.reply(r, o);
    }

    private static String activityText(int a) {
        return a == 0 ? "Wolves give double experience." : a == 1 ? "The harbor shop sells at a discount."
            : "The battlefield queue opens.";
    }

    /** 0xAF03 J activity id: 0x8000AF03 J id, U text. */
    private void activityDetail(Session s, Req r) {
        long id = r.j();
        int a = (int) id - 1;
        s.reply(r, new Out().j(id).u(a >= 0 && a < ACTIVITY.length ? ACTIVITY[a] + ": " + activityText(a) : ""));
    }

    // ---- mentoring ----

    /**
     * 0xAF01 U phone number, U nickname: keeps the recommendation; 0x8000AF01 U recommender,
     * U nickname, U server, U map, U accept text (that the nickname at the number was recommended),
     * U cancel text, B 0.
     */
    private void recommend(Session s, Req r) {
        String phone = r.u();
        String nick = r.u();
        World.Hero h = s.hero;
        if (h != null) {
            w.recommendations.add(new String[] {h.name, phone, nick});
            s.reply(r, new Out().u(h.name).u(nick).u("Stand-in").u(MapData.byId(h.mapId).name)
                .u(nick + " (" + phone + ") was recommended.").u("").b(0));
        }
    }

    /**
     * 0xAF0F B op (0 take as apprentice, 1 graduate, 2 release), J character: no reply decoder,
     * CHAT_SYSTEM text. Graduating and releasing are open to master and apprentice alike.
     */
    private void mentorMark(Session s, Req r) {
        int op = r.b();
        World.Hero t = w.heroes.get(r.j());
        World.Hero h = s.hero;
        if (h == null || t == null || t == h) {
            return;
        }
        if (op == 0) {
            if (t.master != 0 || t.level > h.level || h.master == t.id) {
                SocialHandlers.tell(h, t.name + " cannot become your apprentice.");
            } else {
                t.master = h.id;
                SocialHandlers.tell(h, t.name + " is now your apprentice.");
                SocialHandlers.tell(t, h.name + " is now your master.");
            }
        } else if (t.master == h.id || h.master == t.id) {
            World.Hero a = t.master == h.id ? t : h;
            World.Hero m = a == t ? h : t;
            a.master = 0;
            if (op == 1) {
                WorldHandlers.gainExp(w, a, 50);
            }
            SocialHandlers.tell(m, op == 1 ? a.name + " graduated." : a.name + " was released.");
            SocialHandlers.tell(a, op == 1 ? "You graduated." : "You left your master.");
        }
    }

    /** 0xAF11: 0x8000AF11 J master id, U master name, B has master, U text, B online. */
    private void master(Session s, Req r) {
        World.Hero h = s.hero;
        World.Hero m = h == null ? null : w.heroes.get(h.master);
        if (m == null) {
            s.reply(r, new Out().j(0).u("").b(0).u("You have no master.").b(0));
        } else {
            s.reply(r, new Out().j(m.id).u(m.name).b(1).u(m.name + ", level " + m.level + ".").b(m.online() ? 1 : 0));
        }
    }

    /**
     * 0xAF12 I chapter, I page: 0x8000AF12 U[] apprentice names, J[] ids, B[] may graduate
     * (level 10 on), U[] texts, Z[] online, I page, I page count (8 per page).
     */
    private void apprentices(Session s, Req r) {
        r.i();
        int page = Math.max(0, r.i());
        List<World.Hero> all = new ArrayList<>();
        for (World.Hero x : w.heroes.values()) {
            if (s.hero != null && x.master == s.hero.id) {
                all.add(x);
            }
        }
        List<World.Hero> list = all.subList(Math.min(all.size(), page * 8), Math.min(all.size(), page * 8 + 8));
        String[] names = new String[list.size()];
        long[] ids = new long[list.size()];
        byte[] roles = new byte[list.size()];
        String[] texts = new String[list.size()];
        boolean[] on = new boolean[list.size()];
        for (int k = 0; k < names.length; k++) {
            World.Hero x = list.get(k);
            names[k] = x.name;
            ids[k] = x.id;
            roles[k] = (byte) (x.level >= 10 ? 1 : 0);
            texts[k] = "Level " + x.level;
            on[k] = x.online();
        }
        s.reply(r, new Out().strs(names).longs(ids).raw(roles).strs(texts).bools(on).i(page)
            .i(Math.max(1, (all.size() + 7) / 8)));
    }

    // ---- saved settings ----

    /** 0xF30 B[] shortcut bar: stored as sent; no reply. */
    private void saveShortcuts(Session s, Req r) {
        if (s.hero != null) {
            s.hero.shortcuts = r.raw();
        }
    }

    /** 0xF31: 0x80000F31 B[] the stored shortcut bar. */
    private void loadShortcuts(Session s, Req r) {
        s.reply(r, new Out().raw(s.hero == null ? new byte[0] : s.hero.shortcuts));
    }

    /** 0x1FF05: 0x8001FF05 B[] stored auto-fight slots, U stored settings text. */
    private void loadAutoFight(Session s, Req r) {
        World.Hero h = s.hero;
        s.reply(r, new Out().raw(h == null ? new byte[0] : h.autoFight).u(h == null ? "" : h.autoFightText));
    }

    /** 0x1FF06 U settings text, B[] slots, B flag: stored; 0x8001FF06 U message. */
    private void saveAutoFight(Session s, Req r) {
        String text = r.u();
        byte[] slots = r.raw();
        if (s.hero != null) {
            s.hero.autoFightText = text;
            s.hero.autoFight = slots;
        }
        s.reply(r, new Out().u("Auto-fight settings saved."));
    }
}
