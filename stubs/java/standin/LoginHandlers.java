// Stand-in for the game server: heartbeat, version check, accounts, server list and characters (the login flow).
package standin;

import java.util.List;
import java.util.Map;

/** The login flow of B-network §4: everything before the character enters the world. */
final class LoginHandlers {
    private final World w;
    private int tokenCounter = 1;

    LoginHandlers(World w) {
        this.w = w;
    }

    void register(Map<Integer, GameServer.Handler> m) {
        m.put(0x15, this::heartbeat);
        m.put(0xF19, this::versionCheck);
        m.put(0x11, this::login);
        m.put(0xE001, this::registerAccount);
        m.put(0xF003, this::serverList);
        m.put(0xF012, this::gameServerLogin);
        m.put(0x13, this::queryCharacters);
        m.put(0x12, this::createCharacter);
        m.put(0x14, this::deleteCharacter);
        m.put(0xF006, this::changePassword);
        m.put(0xF009, this::recoverPassword);
        m.put(0xF010, this::queryProtection);
        m.put(0xF011, this::setProtection);
        m.put(0x2A011, this::socialLogin);
        m.put(0xF013, this::logout);
        GameServer.Handler none = (s, r) -> { };
        m.put(0x80000010, none);
        m.put(0x80FFFF01, none);
        m.put(0xAF04, none);
    }

    /** 0x15 J time, S status: echoes the time with status 0 and lets the world tick. */
    private void heartbeat(Session s, Req r) {
        long t = r.j();
        r.s();
        WorldHandlers.tick(w);
        s.reply(r, new Out().j(t).s(0));
    }

    /** 0xF19: answered by 0x80000F22 with status 0 (no update needed). */
    private void versionCheck(Session s, Req r) {
        r.u();
        r.u();
        String version = r.u();
        s.reply(r, 0x80000F22, new Out().b(0).u("").shorts().strs("Stand-in server, client " + version + ".")
            .u("").u("").u("").u(""));
    }

    /** 0x11 U session, U user, U password: B result, U message, U token, U player params. */
    private void login(Session s, Req r) {
        r.u();
        String user = r.u();
        String pass = r.u();
        World.Account a = w.accounts.get(user);
        if (a == null) {
            s.reply(r, new Out().b(1).u("No such account.").u("").u(""));
        } else if (!a.password.equals(pass)) {
            s.reply(r, new Out().b(2).u("Wrong password.").u("").u(""));
        } else {
            a.token = "T" + (tokenCounter++) + "-" + user;
            s.account = a;
            s.reply(r, new Out().b(0).u("").u(a.token).u(""));
        }
    }

    /**
     * 0xE001 U user, U password, Z guest, U session, U whitelist, U os, U platform, U channel,
     * J request id: J user id, U error ("" = done), U server name, U group, U area, B index.
     */
    private void registerAccount(Session s, Req r) {
        String user = r.u().trim();
        String pass = r.u().trim();
        boolean guest = r.z();
        Out o = new Out();
        if (user.isEmpty() || pass.isEmpty()) {
            o.j(0).u("Account name and password must not be empty.");
        } else if (w.accounts.containsKey(user)) {
            o.j(0).u("That account name is taken.");
        } else {
            World.Account a = new World.Account();
            a.name = user;
            a.password = pass;
            a.guest = guest;
            a.userId = w.newId();
            w.accounts.put(user, a);
            o.j(a.userId).u("");
        }
        s.reply(r, o.u("").u("").u("").b(0));
    }

    /** 0xF003 U session, U user, U password, U token: the one server, this one. */
    private void serverList(Session s, Req r) {
        r.u();
        String user = r.u();
        String pass = r.u();
        String token = r.u();
        World.Account a = w.accounts.get(user);
        boolean ok = a != null && (a.password.equals(pass) || a.token.equals(token));
        Out o = new Out();
        if (ok) {
            s.account = a;
            o.strs("Stand-in").ints(w.online().size()).raw(new byte[] {0})
                .strs("socket://127.0.0.1:" + w.port).raw(new byte[] {0x10}).raw(new byte[] {0x31});
        } else {
            o.strs().ints().raw(new byte[0]).strs().raw(new byte[0]).raw(new byte[0]);
        }
        s.reply(r, o);
    }

    /** 0xF012 U user, U password, U token on the game-server connection: no reply; binds the account. */
    private void gameServerLogin(Session s, Req r) {
        World.Account a = w.accounts.get(r.u());
        String pass = r.u();
        String token = r.u();
        if (a != null && (a.password.equals(pass) || a.token.equals(token))) {
            s.account = a;
        }
    }

    /**
     * 0x13 U user, U token: one record per stored character of that account. The client asks
     * for the list only outside the world, so the character on this connection leaves it.
     */
    private void queryCharacters(Session s, Req r) {
        World.Account a = w.accounts.get(r.u());
        String token = r.u();
        Out o = new Out();
        if (a == null || !(a.token.equals(token) || a == s.account)) {
            s.reply(r, o.i(0));
            return;
        }
        s.account = a;
        logout(s, r);
        List<World.Hero> list = w.heroesOf(a.name);
        o.i(list.size());
        for (World.Hero h : list) {
            Records.hero(o, h);
        }
        s.reply(r, o);
    }

    /**
     * 0x12 U name, B gender (0 male, 1 female), B role (sect 0-4), B faction (camp 1-2), Z guest,
     * J request id: B result, U message, Z first login. Names must be non-empty, at most 14
     * display columns (CJK counts two) and unused; an account holds at most 5 characters.
     */
    private void createCharacter(Session s, Req r) {
        String name = r.u().trim();
        int gender = r.b();
        int role = r.b();
        int faction = r.b();
        String error = null;
        if (s.account == null) {
            error = "Log in first.";
        } else if (name.isEmpty()) {
            error = "The name is empty.";
        } else if (displayWidth(name) > 14) {
            error = "The name is too long.";
        } else if (w.heroByName(name) != null) {
            error = "That name is taken.";
        } else if (w.heroesOf(s.account.name).size() >= 5) {
            error = "This account already has 5 characters.";
        }
        if (error != null) {
            s.reply(r, new Out().b(1).u(error).z(false));
            return;
        }
        boolean first = w.heroesOf(s.account.name).isEmpty();
        w.createHero(s.account, name, role, faction, gender);
        s.reply(r, new Out().b(0).u("").z(first));
    }

    /** 0x14 U user, U password, raw, U character name: B result, U message. */
    private void deleteCharacter(Session s, Req r) {
        World.Account a = w.accounts.get(r.u());
        String pass = r.u();
        r.raw();
        World.Hero h = w.heroByName(r.u());
        if (a == null || !a.password.equals(pass)) {
            s.reply(r, new Out().b(1).u("Wrong account or password."));
        } else if (h == null || !h.account.equals(a.name)) {
            s.reply(r, new Out().b(1).u("No such character."));
        } else if (h.online()) {
            s.reply(r, new Out().b(1).u("The character is in the world."));
        } else {
            for (long[] slots : new long[][] {h.bag, h.store, h.equip}) {
                for (long id : slots) {
                    w.items.remove(id);
                }
            }
            w.heroes.remove(h.id);
            s.reply(r, new Out().b(0).u(""));
        }
    }

    /** 0xF006 U session, U user, U old password, U new password: B result, U message. */
    private void changePassword(Session s, Req r) {
        r.u();
        World.Account a = w.accounts.get(r.u());
        String old = r.u();
        String neu = r.u();
        if (a == null || !a.password.equals(old)) {
            s.reply(r, new Out().b(1).u("Wrong account or password."));
        } else {
            a.password = neu;
            s.reply(r, new Out().b(0).u(""));
        }
    }

    /**
     * 0xF009 U session, U account, I question, U answer, U email, U new password: U error,
     * U password. The new password is set when the protection data match.
     */
    private void recoverPassword(Session s, Req r) {
        r.u();
        World.Account a = w.accounts.get(r.u());
        int area = r.i();
        String card = r.u();
        String email = r.u();
        String neu = r.u();
        if (a == null || a.protectCard.isEmpty()) {
            s.reply(r, new Out().u("No password protection is set for that account.").u(""));
        } else if (a.protectArea != area || !a.protectCard.equals(card)
            || !(email.isEmpty() || email.equals(a.email))) {
            s.reply(r, new Out().u("The protection answer does not match.").u(""));
        } else {
            a.password = neu;
            s.reply(r, new Out().u("").u(neu));
        }
    }

    /** 0xF010 U session, U account, U password: U error, I question, U answer, U email. */
    private void queryProtection(Session s, Req r) {
        r.u();
        World.Account a = w.accounts.get(r.u());
        String pass = r.u();
        if (a == null || !a.password.equals(pass)) {
            s.reply(r, new Out().u("Wrong account or password.").i(0).u("").u(""));
        } else {
            s.reply(r, new Out().u("").i(Math.max(0, a.protectArea)).u(a.protectCard).u(a.email));
        }
    }

    /** 0xF011 U session, U account, U password, I question, U answer, U email: U error. */
    private void setProtection(Session s, Req r) {
        r.u();
        World.Account a = w.accounts.get(r.u());
        String pass = r.u();
        int area = r.i();
        String card = r.u();
        String email = r.u();
        if (a == null || !a.password.equals(pass)) {
            s.reply(r, new Out().u("Wrong account or password."));
        } else if (!a.protectCard.isEmpty()) {
            s.reply(r, new Out().u("Password protection is already set."));
        } else if (card.isEmpty()) {
            s.reply(r, new Out().u("The answer is empty."));
        } else {
            a.protectArea = area;
            a.protectCard = card;
            a.email = email;
            s.reply(r, new Out().u(""));
        }
    }

    /**
     * 0x2A011 U platform player id, U player name, U channel, U session: 0x8002A011 B result,
     * U message, U token, U params, U user, U password, U extra. The account "pp" + id is made
     * on first use.
     */
    private void socialLogin(Session s, Req r) {
        String pid = r.u();
        r.u();
        String user = "pp" + pid;
        World.Account a = w.accounts.get(user);
        if (a == null) {
            a = new World.Account();
            a.name = user;
            a.password = pid;
            a.userId = w.newId();
            w.accounts.put(user, a);
        }
        a.token = "T" + (tokenCounter++) + "-" + user;
        s.account = a;
        s.reply(r, new Out().b(0).u("").u(a.token).u("").u(a.name).u(a.password).u(""));
    }

    /** 0xF013 U session, U user, U password, U token: no reply; the character leaves the world. */
    private void logout(Session s, Req r) {
        if (s.hero != null) {
            w.disconnect(s);
            w.sessions.add(s);
            s.hero = null;
        }
    }

    /** Display columns of a name: characters above U+2E7F count two. */
    static int displayWidth(String name) {
        int n = 0;
        for (int k = 0; k < name.length(); k++) {
            n += name.charAt(k) > 0x2E7F ? 2 : 1;
        }
        return n;
    }
}
