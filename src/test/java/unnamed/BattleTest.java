/*
 * Drives a PlayingModule on a blank map through its server-message handlers and key methods, with
 * a GameControl whose setSelection keeps every outgoing message in sent, so the tests check what
 * the game would tell the server. The @Before method loads the image and animation tables, builds
 * the hero, registers it, shows the map, places the hero at (100,100) and teaches it a normal
 * attack. frame() moves the shared server clock and the module forward together by 100 ms.
 * runUntil keeps stepping frames with short sleeps for the steps that wait on the wall clock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The world model: skills, targeting, auto battle and timed effects, in the world PlayingModule
 * builds around the hero and runs frame by frame once a map is shown. Entities, skills, buffs and
 * settings arrive through the module's server-message handlers; the player acts with its keys.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {

    /**
     * Message ids matched against Blob.value by sent(int); targetOf and the skill-id check read
     * fields out of this message's bytes.
     */
    private static final int TARGET_SKILL = 0x21;
    /**
     * The message the auto battle sends to gather loot; the kill test checks that it is sent once,
     * before the strike on the next monster.
     */
    private static final int LOOT_ALL = 0xDA;

    private PlayingModule module;
    private Ship hero;
    /** The messages the game sent to the server. */
    private final List<Blob> sent = new ArrayList<>();
    /** The backup slots the auto battle used, by index. */
    private final List<Integer> used = new ArrayList<>();

    /** An 8 x 8 map of 32-pixel tiles without obstacles, in the blob format GameMap reads. */
    private static byte[] plainMap() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Fields follow the exact order GameMap reads them, so dropping or reordering one shifts
        // every read that follows.
        out.writeInt(0);
        out.writeShort(0);
        out.writeByte(0);
        // A length byte of 5, then the five bytes of the name.
        out.writeByte(5);
        out.writeBytes("Field");
        out.writeByte(0);
        out.writeShort(32);
        out.writeShort(32);
        out.writeShort(8);
        out.writeShort(8);
        out.writeShort(0); // obstacles
        out.writeShort(0); // navigation nodes
        out.writeShort(0); // edges
        out.writeByte(0); // portals
        // One tile entry, then one byte per cell of the 8 x 8 grid, all zero.
        out.writeShort(1); // tiles
        out.writeInt(101);
        out.writeByte(0);
        out.write(new byte[8 * 8]);
        out.writeInt(0); // objects
        out.writeByte(0); // labels
        return bytes.toByteArray();
    }

    @Before
    public void enterTheWorld() throws IOException {
        // The host Activity is created first; GameControl below is built from
        // MIDlet.getInstance().
        Robolectric.buildActivity(FileRecordStoreTest.Host.class).create();
        // Overriding setSelection keeps every message the module would send in sent, whatever the
        // flush flag says.
        GameControl game = new GameControl(MIDlet.getInstance()) {
            @Override
            public void setSelection(Blob message, boolean flush) {
                sent.add(message);
            }
        };
        ImageLib.load();
        // What the loader reads before the game starts: the animations and the image tables.
        ParseListener quiet = new ParseListener() {
            @Override
            public void onHeader(int type, int count) {
            }

            @Override
            public void onItemParsed(int index) {
            }
        };
        // Reads the resources "/0" to "/5" in turn; the listener ignores parse progress.
        for (int i = 0; i <= 5; i++) {
            AvatarLibrary.instance.parseResource(StreamUtil.readResource(this, "/" + i), quiet);
        }
        ImageManager.instance.setAvatarData(StreamUtil.readResource(this, "/9"), quiet);
        ImageManager.instance.loadIndexedData((byte) 16);
        ImageManager.instance.loadGroupData((byte) 18);
        // Starts the server clock at a known value; frame() adds 100 ms each step, and the buff
        // test sets its deadline from this clock.
        StreamUtil.setServerTime(1_000_000L);
        // Engine is a singleton, so its buckets are emptied to keep entities from a previous test
        // out of this one.
        Engine.getInstance().clearBuckets();

        hero = new Ship();
        hero.setId(1);
        hero.setTitle("Alice");
        hero.setBuffer(new byte[8]);
        hero.setSpacing((short) 100);
        hero.setStride((short) 800);
        // The auto battle test lowers setLeft to 30 and setTop to 20 to reach its thresholds, so
        // starting at 100 keeps the other tests clear of them.
        hero.setLeft(100);
        hero.setBottom(100);
        hero.setTop(100);
        hero.setDepth(100);
        module = new PlayingModule(game, hero, null);
        // As the change-map message does: the hero joins the players, then the map is shown.
        Engine.getInstance().getPlayerBuckets().register(hero);
        Engine.getInstance().setMap(new GameMap(plainMap(), new short[0]));
        module.enterGame();
        // Puts the hero at (100,100); each test places monsters relative to this point, e.g. a
        // wolf at x 250 stands 150 away, well past the reach of 40.
        module.handleSetPositionReq((byte) 0, (byte) 0, hero.getId(), (short) 100, (short) 100);

        // The hero's normal attack: reach 40, a 500 ms hit window in an 800 ms attack cycle.
        NormalAttack punch = new NormalAttack();
        punch.setSkillId(10);
        punch.setRange(40);
        punch.setCooldown(500);
        punch.setDamageRange(new int[] {0});
        // Only the normal-attack array is filled; its entry pairs with id 10 in the first array.
        module.handleSendActiveskillReq(new int[] {10}, new NormalAttack[] {punch}, new RangeShooter[0],
                new TrackingShooter[0], new TargetEffect[0], new SingleEffect[0], new Shooter[0],
                new AreaEffect[0], new TargetedSkill[0]);
    }

    /** A monster at level 0, hostile to the hero, coming into view. */
    private Avatar monster(long id, int x, int y) {
        Avatar monster = new Avatar();
        monster.setId(id);
        monster.setPosition(x, y);
        // Power is what the tests set to 0 for a dead monster, so 50 leaves it alive.
        monster.setPower(50);
        monster.setDefense(50);
        return arrive(monster);
    }

    private Avatar arrive(Avatar avatar) {
        // The monster goes in the second array; every other list stays empty.
        module.handleAroundChangeReq(new Ship[0], new Avatar[] {avatar}, new SpecialAction[0], new Ship[0],
                new Avatar[0], new SpecialAction[0], new PathEvent[0], new BlobRecord[0]);
        return avatar;
    }

    /** One frame of the game, 100 ms of server time after the last. */
    private void frame() {
        // The clock moves first, so anything the module compares against server time sees the new
        // value when setTime(100) runs.
        StreamUtil.setServerTime(StreamUtil.getServerTime() + 100);
        module.setTime(100);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Runs frames until the condition holds; some steps of a fight wait for the wall clock. */
    private void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of wall time; the failure lists every message sent so far.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; sent " + sent);
            }
            frame();
            // The short sleep lets wall time pass for the steps that are timed by it.
            Thread.sleep(20);
        }
    }

    private void press(int key) {
        // setSpeed is the key going down and setMargin the key coming up; the direction test calls
        // them apart to hold a key across frames.
        module.setSpeed(key);
        module.setMargin(key);
    }

    private List<Blob> sent(int id) {
        List<Blob> found = new ArrayList<>();
        for (Blob message : sent) {
            if (message.value == id) {
                found.add(message);
            }
        }
        return found;
    }

    /** The target id of a target-skill message: after x, y and the target's faction. */
    private static long targetOf(Blob strike) {
        // The target id is 8 bytes from byte 17: a 12-byte header, then x (2), y (2) and faction
        // (1), i.e. 12 + 2 + 2 + 1.
        return StreamUtil.bytesToLong(strike.bytes, 12 + 2 + 2 + 1, 8);
    }

    @Test
    public void theFireKeyWalksUpToAFarMonsterThenStrikesIt() throws Exception {
        Avatar wolf = monster(50, 250, 100);
        // '#' picks the wolf as the target and -5 fires at it.
        press('#');
        press(-5);
        frame();
        // After one frame the hero has a path but has sent nothing, because the wolf is 150 away
        // and the reach is 40.
        assertNotNull("the hero walks towards the wolf", hero.getPath());
        assertTrue(sent(TARGET_SKILL).isEmpty());

        runUntil("the strike", () -> !sent(TARGET_SKILL).isEmpty());
        assertEquals(wolf.getId(), targetOf(sent(TARGET_SKILL).get(0)));
        assertNull(hero.getPath());
        // The walk stops once the wolf is within the reach of 40, with no change in y.
        assertTrue("struck from " + hero.getPosX(), wolf.getPosX() - hero.getPosX() <= 40);
        assertEquals(100, hero.getPosY());
    }

    @Test
    public void aHotbarSkillOutOfRangeWalksUpThenCastsAndLandsAfterItsCastTime() throws Exception {
        SingleEffect bolt = new SingleEffect();
        bolt.setSkillId(20);
        bolt.setRange(60);
        // These setters carry the skill's timings as the comments name them: cast 500 ms, hit
        // window 200 ms and recovery 500 ms.
        bolt.setCastRange(500); // the cast time
        bolt.setCooldown(200); // the hit window
        bolt.setMpCost(500); // the recovery
        bolt.setDamageRange(new int[] {0});
        module.handleSendActiveskillReq(new int[0], new NormalAttack[0], new RangeShooter[0],
                new TrackingShooter[0], new TargetEffect[0], new SingleEffect[] {bolt}, new Shooter[0],
                new AreaEffect[0], new TargetedSkill[0]);
        SkillInfo learned = new SkillInfo();
        learned.setId(20);
        learned.setLevel(0);
        hero.setPayload(new byte[] {1});
        // Hotbar slot 0 is the one the '1' key fires.
        HotbarStore.INSTANCE.getSlotArray()[0] = new ItemSlot(learned);
        // The wolf is 100 away, past the bolt's range of 60, so the hero has to walk first.
        Avatar wolf = monster(50, 200, 100);
        press('#');
        press('1');
        frame();
        assertNotNull("the hero walks towards the wolf", hero.getPath());

        runUntil("the cast", () -> !sent(TARGET_SKILL).isEmpty());
        Blob cast = sent(TARGET_SKILL).get(0);
        // The skill id is 2 bytes right after the 8-byte target id, at offset 25.
        assertEquals(20, StreamUtil.bytesToLong(cast.bytes, 12 + 2 + 2 + 1 + 8, 2));
        assertEquals(wolf.getId(), targetOf(cast));
        assertTrue("cast from " + hero.getPosX(), wolf.getPosX() - hero.getPosX() <= 60);
        ObjectRegistry effects = Engine.getInstance().getItemBuckets();
        // Right after the cast message the item buckets are still empty; the effect lands only
        // once the 500 ms cast time has passed.
        assertTrue("nothing lands before the cast time", effects.toVector().isEmpty());
        runUntil("the effect", () -> !effects.toVector().isEmpty());
        FollowAction hit = (FollowAction) effects.toVector().get(0);
        assertEquals(wolf.getPosX(), hit.getPosX());
        // The landing adds no second target-skill message.
        assertEquals(1, sent(TARGET_SKILL).size());
    }

    @Test
    public void aDirectionPressedDuringAStrikeWalksOnceTheStrikeEndsAndStopsTheAttack() throws Exception {
        // At x 120 the monster is 20 away, inside the reach of 40, so the strike starts without a
        // walk.
        monster(50, 120, 100);
        press('#');
        press(-5);
        runUntil("the strike", () -> !sent(TARGET_SKILL).isEmpty());
        // The direction is pressed but not released, so it is still held on the frames that
        // follow.
        module.setSpeed(-2);
        frame();
        assertNull("no walking in the middle of a strike", hero.getPath());
        runUntil("the walk", () -> hero.getPath() != null);
        // The key is released only after the walk begins; by then the attack is over and no second
        // strike went out.
        module.setMargin(-2);
        assertNull(module.getCurrentAction());
        assertEquals(1, sent(TARGET_SKILL).size());
    }

    @Test
    public void theTargetKeyPicksTheNearestHostileOnScreenPassingOverFriendsAndTheDead() {
        // Secondary 1 on the hero and side 1 on the guard put the two on one side, so the guard,
        // 10 away, is never picked.
        hero.setSecondary((byte) 1);
        Avatar guard = new Avatar();
        guard.setId(40);
        guard.setLevel((byte) 1);
        guard.setSide((byte) 1);
        guard.setPosition(110, 100);
        arrive(guard);
        // The monster 20 away has power 0 and is passed over as dead.
        monster(41, 120, 100).setPower(0);
        Avatar near = monster(42, 160, 100);
        monster(43, 270, 100); // 170 to the right: off the screen, whose half width is 160
        Avatar far = monster(44, 200, 300);

        // Successive presses go near (60 away), then far (about 224 away), then back to near.
        press('#');
        assertSame(near, module.camera.getTarget());
        press('#');
        assertSame(far, module.camera.getTarget());
        press('#');
        assertSame(near, module.camera.getTarget());
    }

    @Test
    public void autoBattleUsesBackupSlotZeroOnLowHpAndSlotOneOnLowMp() {
        // The setting string holds the thresholds the test reaches: HP 30 and MP 20.
        module.handleQueryAutoFightingInfoRes(new byte[0], "30:20:0:0");
        Slot[] backup = HotbarStore.INSTANCE.getBackupSlotArray();
        backup[0] = recorded(0);
        backup[1] = recorded(1);
        // The toolbar item in slot 0, fired with '1', turns the auto battle on.
        HotbarStore.INSTANCE.getSlotArray()[0] = new ToolbarItem(16);
        press('1');
        assertTrue(module.autoFightSetting.isActive());

        // At 31 the HP is above 30 and nothing fires; at exactly 30 slot 0 is used, and after
        // three frames it appears only once.
        hero.setLeft(31);
        frames(3);
        assertTrue(used.isEmpty());
        hero.setLeft(30);
        frames(3);
        assertEquals(List.of(0), used);
        // MP at 20 adds slot 1 within a single frame.
        hero.setTop(20);
        frame();
        assertEquals(List.of(0, 1), used);
    }

    private Slot recorded(int index) {
        // A slot that draws nothing and records its index in used when it is activated.
        return new Slot() {
            @Override
            public void draw(Graphics g, int x, int y) {
            }

            @Override
            public void activate(GameView screen, int slot, PlayingModule controller, boolean isPending) {
                used.add(index);
            }

            @Override
            public int getSlotId() {
                return index;
            }
        };
    }

    @Test
    public void autoBattlePassesOverAnInvincibleMonsterAndWandersOn() throws Exception {
        // The monster is 20 away and in reach, yet no strike is sent; the hero only takes a wander
        // path.
        monster(50, 120, 100).setInvincible(true);
        module.autoFightSetting.setActive(true);
        runUntil("a wander step", () -> hero.getPath() != null);
        assertTrue(sent(TARGET_SKILL).isEmpty());
    }

    @Test
    public void aBuffFromTheServerEndsAtItsDeadline() {
        // The buff ends 2000 ms of server time from now.
        long deadline = StreamUtil.getServerTime() + 2000;
        Timing shield = new Timing();
        shield.setRank(3);
        shield.setScore(10);
        shield.setDeadline(deadline);
        module.handleNotifyBuffReq((byte) 0, hero.getId(), shield);
        // Steps until the clock is within 100 ms of the deadline, when the buff and its aura are
        // still there.
        while (StreamUtil.getServerTime() < deadline - 100) {
            frame();
        }
        assertEquals(1, hero.getBuffCount());
        assertTrue(hero.hasAura());
        // Six more frames add 600 ms, which takes the clock past the deadline.
        frames(6);
        assertEquals(0, hero.getBuffCount());
        assertFalse(hero.hasAura());
    }

    @Test
    public void autoBattleFightsOneMonsterAfterAnotherGatheringTheLootBetween() throws Exception {
        // The first monster is 20 away in x, the second 50 away in y.
        Avatar first = monster(50, 120, 100);
        Avatar second = monster(51, 100, 150);
        module.autoFightSetting.setActive(true);
        runUntil("two strikes", () -> sent(TARGET_SKILL).size() >= 2);
        for (Blob strike : sent(TARGET_SKILL)) {
            assertEquals(first.getId(), targetOf(strike));
        }
        assertTrue("no loot before the kill", sent(LOOT_ALL).isEmpty());

        // Power 0 counts as a kill: the auto battle then loots once and moves on to the second
        // monster.
        first.setPower(0);
        runUntil("a strike on the second", () -> targetOf(sent(TARGET_SKILL).get(sent(TARGET_SKILL).size() - 1)) == second.getId());
        assertEquals(1, sent(LOOT_ALL).size());
        // The loot message comes before the last strike in sent, so the loot is gathered between
        // the two fights.
        assertTrue(sent.indexOf(sent(LOOT_ALL).get(0)) < sent.lastIndexOf(sent(TARGET_SKILL).get(sent(TARGET_SKILL).size() - 1)));
    }

    @Test
    public void aRefusedAttackShowsNotesThatLeaveAfterTheirFrames() {
        monster(50, 120, 100);
        press('#');
        // A locked hero refuses the attack, and each of the two fire presses adds a note to the
        // hero's buff list.
        hero.setLocked(true);
        press(-5);
        press(-5);
        BuffList notes = hero.getBuffList();
        assertEquals(2, notes.buffs.size());
        assertEquals(Strings.disabledMessage, ((Buff) notes.buffs.get(0)).getName());
        // Traced: two notes remain after 8 frames, the first leaves on frame 9 and the second on
        // frame 12, three frames after it.
        frames(8);
        assertEquals(2, notes.buffs.size());
        frame();
        assertEquals("the first note leaves after 9 frames", 1, notes.buffs.size());
        frames(2);
        assertEquals(1, notes.buffs.size());
        frame();
        assertEquals("the second starts 3 frames late", 0, notes.buffs.size());
    }
}
