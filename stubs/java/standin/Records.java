// Stand-in for the game server: writers for the large records the client's decoders read field by field.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Field-by-field writers in the exact order and types of the client's decoders. Where the
 * client's setter names do not tell a field's meaning, the value chosen is noted at the field.
 */
final class Records {
    private Records() {
    }

    /**
     * Model id, which getSpriteId returns: the index of the sprite table in resource /0 that
     * resolves the look. 0 is the one the creation preview uses (its quota is never set), so a
     * player's own characters use it; other players use 2. Every role, sect and gender resolves
     * through the same table.
     */
    static int model(World.Hero h) {
        return 0;
    }

    /** Model id of a character as other players see it (sprite table 2 in /0). */
    static int otherModel(World.Hero h) {
        return 2;
    }

    /** Appearance bytes (one sub-image index per layer); all zero for the plain placeholders. */
    static byte[] appearance(World.Hero h) {
        return new byte[8];
    }

    /**
     * One character record of QUERY_PLAYER_RES 0x80000013 (MessageCodec, case -2147483629).
     * Field meanings follow the client's Ship.setFieldN comments where they exist (1-26 also
     * match the 0x800000E7 decoder); 64/65 carry the map position, as width/height do in 0xD0.
     */
    static Out hero(Out o, World.Hero h) {
        o.s(10 + h.level).s(10 + h.level).s(10 + h.level).s(10 + h.level); // 1-4 str, agi, int, sta
        o.i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp); // 5-8 hp, max hp, mp, max mp
        o.s(h.attack()).s(h.attack() + 4); // 9-10 attack min/max
        o.i(h.exp).i(h.maxExp()); // 11-12 exp, exp for next level
        o.s(5 + h.level).s(5 + h.level).s(90).s(5).s(5); // 13-17 def, mdef, hit, dodge, crit
        o.raw(java.util.Arrays.copyOf(h.skills, 5)); // payload: the first side's skill levels, one byte per skill
        o.raw(new byte[] {h.skills[5]}); // signature: the second side's skill levels
        o.s(h.skillPoints); // 20 free points
        o.b(0).b(h.faction); // 21 pk mode, 22 country
        o.u(h.gang).u(""); // 23 gang name, 24 spouse
        o.u(h.name).b(h.faction); // 25 nickname, 26 camp
        o.z(true).b(0); // 27 online, 28 vip level
        o.z(false).z(false).z(h.teamId != 0).z(!h.gang.isEmpty()).z(true).z(false).z(false); // 29-35
        o.b(0); // 36 marriage state
        o.z(true).z(false); // active, dirty
        o.i(h.gold).i(h.ingots).i(h.teamId).i(h.gang.hashCode()).i(h.honor); // 39-43
        o.s(5); // 44 critical rate
        o.j(h.id).u(h.name); // 45 character id, 46 name
        o.b(h.role).b(h.faction).b(h.gender).s(model(h)); // 47 sect (role), 48 camp, 49 gender, 50 model id
        o.j(0).j(0).j(0); // 51 elapsed, 52 window, 53 owner id
        o.i(h.attack()).i(5 + h.level); // 54 external work, 55 internal strength
        o.b(h.role).b(0).b(0).b(h.dead ? 5 : 1); // 56 weapon type, 57 battle group, 58 slot, 59 stage (5 dead)
        o.raw(appearance(h)); // buffer: appearance
        o.b(1).b(0).b(h.teamId != 0 ? 1 : 0); // 61 range, 62 token, 63 mode (1 = in a team)
        o.s(h.x).s(h.y).s(120); // 64-65 map position x, y; spacing = move speed
        o.u(h.name).b(h.faction); // 25, 26 again (the decoder reads them twice)
        o.u(MapData.byId(h.mapId).name); // name3: the map the character is on
        o.s(h.level).s(5).s(0).s(0).s(100); // 70 level, 71 dodge, 72-73 rates, 74 skill cost rate (percent)
        o.b(0); // 75 index
        o.i(h.teamId).u(h.name).i(0).u(MapData.byId(h.mapId).name); // 76 team, 77 name (role list, chat), 78, 79 map
        o.i(0).j(0).i(h.title).z(false); // 80 (read as int), 81, 82 title icon, 83 pk flag
        o.j(h.pet); // timestamp: the magic weapon out, 0 = none (a positive id makes the client create one)
        o.i(0).i(0); // 85, revision
        return o;
    }

    /** One player record of AROUND_CHANGE 0xD0 (MessageCodec case 0x000000d0, documents). */
    static Out aroundHero(Out o, World.Hero h) {
        o.z(false).z(false).z(true).z(false).z(false).z(false).z(false); // hidden .. checked
        o.b(0).z(true).z(false); // kind 0 = player, active, dirty
        o.i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp); // left = hp, bottom = max hp, top = mp, depth = max mp
        o.j(h.id).u(h.name); // start = id, title = name
        o.b(h.role).b(h.faction).b(h.gender).s(otherModel(h)); // sect, camp, gender, quota = model id
        o.b(0).b(0).b(0).b(h.dead ? 5 : 1); // code, row, slotIndex, stage (5 = dead)
        o.raw(appearance(h)); // buffer
        o.b(0).b(0).b(h.teamId != 0 ? 1 : 0); // marker, token, mode (1 = in a team)
        o.s(h.x).s(h.y).s(120); // width = x, height = y, spacing = speed
        o.b(0).u(MapData.byId(h.mapId).name).b(h.level); // channel, label = map, level
        o.i(0).i(0).z(true).b(0).b(0); // span, extent, ready, phase, index
        o.i(h.teamId).u(h.name).i(0).u(""); // capacity = team, name (the popup names the player by it), sequence, path
        o.j(0).j(0).i(0).z(false).j(0).i(0).i(0); // end, deadline, weight, sealed, timestamp, version, revision
        return o;
    }

    /** One monster record of AROUND_CHANGE 0xD0 (cruisers). */
    static Out aroundMonster(Out o, World.Monster m) {
        o.j(m.id).u(m.name).u("").s(m.level); // id, nickname, alias, grade = level
        o.b(0).b(m.dead() ? 5 : 1).b(m.npc == null ? 1 : 0); // slot, status (5 = dead), side (an NPC's 0 sides with no one)
        o.i(Math.max(0, m.hp)).i(m.maxHp).i(m.attack).i(60); // power = hp, defense = max hp, attack, speed
        o.z(!m.dead()).b(0).z(false).z(false).z(false).z(false).z(false).z(false); // visible .. blinking
        o.b(1).b(0); // kind, group
        o.raw(new byte[0]); // payload
        o.s(m.sprite); // width = sprite id
        o.b(0).b(0).b(0).b(0).b(0).z(false); // marker, direction, layer, stage, facing, dirty
        o.b(m.npc == null ? 0 : 1); // category 0 = monster, 1 = NPC
        return o;
    }

    /** A standing path at one point; the around message carries one per listed entity, in order. */
    static Out standPath(Out o, int x, int y) {
        long now = System.currentTimeMillis();
        return o.j(now).j(now).shorts().shorts((short) x).b(0).shorts((short) y);
    }

    /**
     * AROUND_CHANGE 0xD0: players, monsters, special actions (none), removed player ids,
     * removed monster ids, removed specials (none), one standing path per listed player then
     * per listed monster (their positions), typed values (the NPCs' level).
     */
    static Out around(List<World.Hero> hs, List<World.Monster> ms, List<Long> goneHeroes, List<Long> goneMonsters) {
        Out o = new Out();
        o.i(hs.size());
        for (World.Hero h : hs) {
            aroundHero(o, h);
        }
        o.i(ms.size());
        for (World.Monster m : ms) {
            aroundMonster(o, m);
        }
        o.i(0);
        o.longs(goneHeroes);
        o.longs(goneMonsters);
        o.i(0);
        o.i(hs.size() + ms.size());
        for (World.Hero h : hs) {
            standPath(o, h.x, h.y);
        }
        for (World.Monster m : ms) {
            standPath(o, m.x, m.y);
        }
        // Typed values (J id, B flags, B value type 0 = byte, B[] value, B setValue index): an
        // NPC's level 1, which the client's relations read as not a monster, so no search for
        // enemies takes it.
        List<World.Monster> npcs = new ArrayList<>();
        for (World.Monster m : ms) {
            if (m.npc != null) {
                npcs.add(m);
            }
        }
        o.i(npcs.size());
        for (World.Monster m : npcs) {
            o.j(m.id).b(1).b(0).raw(new byte[] {1}).b(0);
        }
        return o;
    }

    /** One member record of TEAM_MEMBER_LIST 0x80000F0E (fields named by the decoder). */
    static Out teamMember(Out o, World.Hero h, World.Team t) {
        o.i(h.teamId).i(h.gang.hashCode()).b(h.faction).u(h.gang); // team id, guild id, country, team name
        o.i(h.mapId).i(0).s(h.x).s(h.y); // scene = map id, line, position
        o.j(h.id).u(h.name).s(h.level).b(h.role).b(h.online() ? 1 : 0);
        o.i(h.hp).i(h.maxHp); // gold / diamonds slots carry hp and max hp
        o.z(t != null && t.leader == h.id).b(t != null && t.leader == h.id ? 2 : 1).b(0); // leader, role (2 leads), vip
        return o;
    }

    /** QUERY_OTHER_PLAYER 0x800000E7 Ship part (fields named by the decoder). */
    static Out otherPlayer(Out o, World.Hero h) {
        o.b(h.role).b(h.gender).s(otherModel(h)).s(h.role).u(h.name).b(h.faction).b(0);
        o.raw(appearance(h));
        o.b(0).b(0).b(0).s(h.mapId).j(h.id).u(h.name);
        o.b(h.role).b(0).b(h.online() ? 1 : 0).s(h.level).b(0);
        o.s(10 + h.level).s(10 + h.level).s(10 + h.level).s(10 + h.level);
        o.i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp);
        o.s(h.attack()).s(h.attack() + 4).i(h.exp).i(h.maxExp());
        o.s(5 + h.level).s(5 + h.level).s(90).s(5);
        o.raw(equipBytes(h)).raw(new byte[0]);
        o.s(h.skillPoints).b(0).b(h.faction).u(h.gang).u("");
        o.u(h.name).b(h.faction).u("");
        o.z(h.online()).z(false).z(false).z(h.teamId != 0).z(!h.gang.isEmpty()).z(true).z(false).b(0).z(h.level < 10);
        o.i(h.gold).i(h.ingots).i(h.teamId).i(h.gang.hashCode()).i(h.honor);
        o.s(5).s(120).s(0).s(0).s(0).s(h.title).i(0).u("").i(0).u(h.account);
        o.j(h.lastLogin).j(0).i(h.level * 100 + h.attack() * 10).s(0).j(h.createdAt);
        return o;
    }

    /** Equipped template ids as bytes, slot by slot (0 = empty). */
    static byte[] equipBytes(World.Hero h) {
        byte[] b = new byte[h.equip.length];
        return b;
    }

    /**
     * QUERY_KNAPSACK 0x800000F5: item id per slot (-1 empty), count per slot, timed infos
     * (none: no item in the stand-in has a running timer).
     */
    static Out knapsack(Out o, World w, long[] slots) {
        o.longs(slots);
        short[] counts = new short[slots.length];
        for (int k = 0; k < slots.length; k++) {
            World.Item it = w.item(slots[k]);
            counts[k] = (short) (it == null ? 0 : it.count);
        }
        o.shorts(counts);
        o.i(0);
        return o;
    }

    /**
     * QUERY_ARTICLE 0x800000F3: definitions for the asked item ids, split into plain objects,
     * tools and equipment in the decoder's three record layouts. Unknown ids are left out.
     */
    static Out articles(Out o, World w, long[] ids) {
        List<World.Item> plain = new ArrayList<>();
        List<World.Item> tools = new ArrayList<>();
        List<World.Item> gear = new ArrayList<>();
        for (long id : ids) {
            World.Item it = w.item(id);
            if (it == null) {
                continue;
            }
            (it.t.kind == World.KIND_TOOL ? tools : it.t.kind == World.KIND_EQUIP ? gear : plain).add(it);
        }
        o.i(plain.size());
        for (World.Item it : plain) {
            // Category 1 marks a gem that can be socketed.
            o.i(it.t.id).b(1).b(it.t.id == 6 ? 1 : it.t.kind).b(it.t.slot).j(0).z(it.bound).i(it.t.id);
            o.j(it.id).u(it.t.name).i(it.count).z(false).b(it.t.kind);
        }
        o.i(tools.size());
        for (World.Item it : tools) {
            // Colour 80 marks a magic weapon.
            o.j(it.id).i(it.count).z(false).b(it.t.kind).i(it.t.id).u(it.t.name).s(it.t.level).b(it.t.id == 10 ? 80 : 0);
            o.u(it.t.desc).z(true).b(1).b(it.t.kind).b(it.t.slot).j(0).z(it.bound).i(it.t.id);
        }
        o.i(gear.size());
        for (World.Item it : gear) {
            o.z(false).b(it.t.kind).i(it.t.id).s(it.t.level).j(it.id).u(it.t.name).i(it.count);
            o.b(it.plus).b(it.durability).b(1).b(100).b(1).b(0).b(it.plus).b(it.t.kind).b(it.t.slot).j(0);
            o.z(it.bound).i(it.t.id);
        }
        return o;
    }

    /** Tooltip text for QUERY_ARTICLE_INFO 0x800000FD. */
    static String describe(World.Item it) {
        StringBuilder sb = new StringBuilder();
        sb.append(it.t.name);
        if (it.plus > 0) {
            sb.append(" +").append(it.plus);
        }
        sb.append('\n').append(it.t.desc);
        if (it.t.attack > 0) {
            sb.append("\nAttack ").append(it.t.attack + it.plus * 2);
        }
        if (it.bonus > 0) {
            sb.append("\nBonus +").append(it.bonus);
        }
        if (it.t.defense > 0) {
            sb.append("\nDefense ").append(it.t.defense + it.plus * 2);
        }
        sb.append("\nLevel ").append(it.t.level).append("  Price ").append(it.t.price);
        if (it.count > 1) {
            sb.append("\nCount ").append(it.count);
        }
        return sb.toString();
    }
}
