/*
 * Drives the client end to end through GameDriver with key presses, taps and direct calls. Each
 * outcome is checked on two sides: on the client objects (Ship, PlayingModule, HotbarStore) and on
 * the server's own records, which are read through GameDriver.field by field name. Most tests open
 * a fresh driver in try-with-resources. The two restart tests start their own GameServer so the
 * same server, with what it saved, is still there after the client comes back, and they stop it in
 * finally. Whenever a test writes a server record directly, it first takes the world's lock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * The player's jobs in the world against the stand-in game server: a route to another map, the
 * Auto Path to an NPC, the hotbar, auto battle, death and revival, the world map and the
 * auto-fight settings.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldJobsTest {

    /** The stand-in server's record of an item. */
    private static Object serverItem(GameDriver game, long id) {
        // The server keeps items in a map keyed by item id. The long id is boxed to a Long, which
        // matches the keys because the server stores item ids as longs too. An id it does not hold
        // gives null.
        return ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(id);
    }

    @Test
    public void aRouteToAPlaceOnAnotherMapWalksThroughThePortalAndOnToThePlace() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // The cross-map route is started only once the map graph has arrived. The test takes
            // worldState.menu becoming non-null as the sign of that.
            game.waitFor("the map graph", 5000, () -> world.worldState.menu != null);
            // As the task, team and auto path windows route to a place.
            hero.routeToNamed(448, 256, "Harbor");
            // Arrival on the other map has two parts: the shown map's name becomes Harbor and the
            // module's entered flag is set. Only then is the walk to the place inside Harbor
            // awaited.
            game.waitFor("the harbor shown", 20000,
                    () -> "Harbor".equals(world.worldState.getMap().getName()) && (Boolean) GameDriver.field(world, "entered"));
            game.waitFor("the hero at the place", 20000,
                    () -> hero.getPosX() == 448 && hero.getPosY() == 256 && hero.getPath() == null);
            // The server's record agrees with the client: Harbor is map 1 there, and the hero's x
            // is 448.
            assertEquals(1, GameDriver.field(game.serverHero(hero.getId()), "mapId"));
            assertEquals(448, GameDriver.field(game.serverHero(hero.getId()), "x"));
            assertEquals("Harbor", hero.getName4());
        }
    }

    @Test
    public void anNpcPickedInTheAutoPathNpcTabIsWalkedTo() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // No key is sent before the map's tileSets holds two entries, which this test takes as
            // the NPC data having loaded.
            game.waitFor("the map's NPCs", 5000, () -> world.worldState.getMap().tileSets.length == 2);
            // Main menu, Auto Path, its NPC tab: the Elder, then the Merchant.
            game.key("MENU");
            game.idle(300);
            // Five downs from the top of the main menu reach Auto Path. Map Information, one entry
            // further, takes six in the world-map test.
            for (int i = 0; i < 5; i++) {
                game.key("DPAD_DOWN");
            }
            game.key("DPAD_CENTER");
            // The Auto Path window sits inside the current window as its dialog, not as the window
            // itself.
            assertTrue(world.currentWindow.getDialog() instanceof TransferWindow);
            // Right switches to the NPC tab, and the two downs that follow move the selection on
            // to the Merchant.
            game.key("DPAD_RIGHT");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // (160, 224) is the Merchant's spot, the same one the auto-battle test gives. The walk
            // counts as done only when getPath() is null.
            game.waitFor("the hero at the Merchant", 10000,
                    () -> hero.getPosX() == 160 && hero.getPosY() == 224 && hero.getPath() == null);
            // The server follows the walk, so its y ends at 224 as well.
            assertEquals(224, GameDriver.field(game.serverHero(hero.getId()), "y"));
        }
    }

    @Test
    public void autoBattlePassesOverTheNearerMerchantAndFightsTheWolf() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // Walking left to where the Merchant (160, 224) is ahead and nearer than the wolf (320, 96)
            // behind; both are in auto battle's range.
            hero.routeToNamed(300, 180, "Greenfield");
            game.waitFor("the walk", 5000, () -> hero.getPosX() == 300 && hero.getPath() == null);
            // Going right to 300 first and then back to 230 makes the last move a walk to the
            // left. That puts the Merchant at x 160 ahead of the hero and the wolf at x 320
            // behind.
            hero.routeToNamed(230, 180, "Greenfield");
            game.waitFor("the walk back", 5000, () -> hero.getPosX() == 230 && hero.getPath() == null);
            // The wolf's record is picked from the server's monsters by its x of 320 before auto
            // battle starts, so its hp can be compared with maxHp afterwards.
            Object wolf = ((Map<?, ?>) GameDriver.field(game.world(), "monsters")).values().stream()
                    .filter(m -> (Integer) GameDriver.field(m, "x") == 320).findFirst().get();
            // Turning the setting on is what starts the fight; getCurrentAction becomes non-null
            // with the first attack.
            world.autoFightSetting.setActive(true);
            game.waitFor("the first attack", 5000, () -> world.getCurrentAction() != null);
            // The camera's target names the monster auto battle chose: the wolf, not the nearer
            // Merchant.
            assertEquals("Forest Wolf", world.camera.getTarget().getName());
            game.waitFor("the wolf hurt", 10000, () -> (Integer) GameDriver.field(wolf, "hp") < (Integer) GameDriver.field(wolf, "maxHp"));
        }
    }

    @Test
    public void aPotionPutOnTheHotbarIsUsedFromItAndIsThereAfterARestart() throws Exception {
        // A server of its own is started on a free port (0) so that it outlives the client restart
        // below and still holds the saved hotbar and bag.
        GameServer server = GameServer.start(0);
        GameDriver game = new GameDriver(server);
        PlayingModule world = game.enterWorld();
        Ship hero = world.localPlayer;
        // The bag's first frame is the potion: its id is the item id, and its index is the count
        // the client shows, which is 4 after one use below.
        long potion = hero.getFrontTrack().getFrames()[0].id;
        // The bag, its first item's verbs, Shortcuts, then Fast 1.
        game.key("MENU");
        game.key("DPAD_DOWN");
        game.key("DPAD_CENTER");
        game.key("DPAD_CENTER");
        game.key("DPAD_RIGHT");
        game.key("DPAD_CENTER");
        game.key("DPAD_CENTER");
        // Fast 1 is slot 0 of the hotbar. The potion lands there as a CityMarker whose targetId is
        // the item id.
        Slot slot = HotbarStore.INSTANCE.getSlotArray()[0];
        assertTrue(slot instanceof CityMarker);
        assertEquals(potion, ((CityMarker) slot).targetId);
        // The shortcuts reach the server as bytes. A non-empty array means they were saved, which
        // the check after the restart depends on.
        game.waitFor("the hotbar saved", 5000, () -> ((byte[]) GameDriver.field(game.serverHero(hero.getId()), "shortcuts")).length > 0);
        // The two BACKs close the bag and its menu, leaving no window open, so the next key goes
        // to the game and not to a menu.
        game.key("BACK");
        game.key("BACK");
        assertEquals(null, world.currentWindow);

        // Key 8 fires the first hotbar slot. The server's use takes one piece from the stack, so
        // the server count and the client index must both read 4.
        game.key("8");
        game.waitFor("one potion used", 5000,
                () -> (Integer) GameDriver.field(serverItem(game, potion), "count") == 4 && hero.getFrontTrack().getFrames()[0].index == 4);

        // again is the module after the restart; world and hero above belong to the client as it
        // was before.
        PlayingModule again = game.restart().shown();
        try {
            // The slot and the bag both come back from the server, so each is awaited before its
            // value is checked.
            game.waitFor("the hotbar loaded", 5000, () -> HotbarStore.INSTANCE.getSlotArray()[0] instanceof CityMarker);
            assertEquals(potion, ((CityMarker) HotbarStore.INSTANCE.getSlotArray()[0]).targetId);
            game.waitFor("the bag loaded", 5000, () -> again.localPlayer.getFrontTrack().getFrames()[0].id == potion);
            assertEquals(4, again.localPlayer.getFrontTrack().getFrames()[0].index);
        } finally {
            GameControl.instance.setFlag(false);
            server.stop();
        }
    }

    @Test
    public void aSkillLearntInTheSkillWindowGoesOnTheHotbarAndIsCastAtAWolfUntilTheMpRunsOut() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // The skills window, Power Slash (second): a point added, then Shortcuts, Fast 1.
            game.key("MENU");
            game.choose(world, Strings.roleSkills);
            game.key("DPAD_RIGHT");
            game.key("MENU");
            game.choose(world, Strings.addALittle);
            // getPayload()[1] is the level of the second skill, Power Slash. The AlertWindow on
            // top is the answer to the added point, and the BACK below closes it.
            game.waitFor("Power Slash at level 1", 5000, () -> hero.getPayload()[1] == 1 && GameDriver.top(world) instanceof AlertWindow);
            game.key("BACK");
            game.key("MENU");
            game.choose(world, Strings.shortcuts);
            game.choose(world, Strings.fast1);
            world.closeCurrentWindow();
            assertEquals("Power Slash", HotbarStore.INSTANCE.getSlot(0).toString());

            // Enough MP on the server for one cast at a wolf: the cast bar, the wolf hurt, the
            // recovery shown on the slot; a second cast without the MP is refused.
            synchronized (game.world()) {
                // This is the same lock GameServer holds while it handles each request, so the new
                // MP value cannot land halfway through one.
                GameDriver.set(game.serverHero(hero.getId()), "mp", 8);
            }
            // The tap walks the hero right, past x 200, close to a wolf; POUND then selects it as
            // the target.
            game.tap(250, 100);
            game.waitFor("the walk", 5000, () -> hero.getPath() == null && hero.getPosX() > 200);
            game.key("POUND");
            game.waitFor("the wolf targeted", 5000, () -> world.camera.getTarget() instanceof Avatar);
            // The server's monster map is keyed by id, so the camera target's id finds the wolf's
            // own server record.
            Object wolf = ((Map<?, ?>) GameDriver.field(game.world(), "monsters")).get(world.camera.getTarget().getId());
            game.key("8");
            // A cast first shows progress on the hero's steering; the hit comes after that.
            game.waitFor("the cast bar", 5000, () -> hero.steering.getCastProgress() > 0);
            game.waitFor("the wolf hurt", 5000, () -> (Integer) GameDriver.field(wolf, "hp") < (Integer) GameDriver.field(wolf, "maxHp"));
            // The slot's recovery and the MP falling to 0 must both hold at the same moment.
            game.waitFor("the recovery, no MP left", 5000, () -> ((ItemSlot) HotbarStore.INSTANCE.getSlot(0)).isCoolingDown() && hero.getMp() == 0);
            // With 0 MP the second press is refused. The refusal shows up as the newest entry in
            // the hero's buff list, named Strings.REASON_BIT_1.
            game.key("8");
            assertEquals(Strings.REASON_BIT_1, ((Buff) hero.getBuffList().buffs.lastElement()).getName());
        }
    }

    @Test
    public void aHeroKilledByTheWolfItAttacksRevivesAtTheSpawnPoint() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // A hero with 3 HP left on the server, a few steps from a wolf.
            Object record = game.serverHero(hero.getId());
            synchronized (game.world()) {
                // HP is set under the world's lock, as the MP is in the skill test, so no request
                // is handled while the value changes.
                GameDriver.set(record, "hp", 3);
            }
            game.tap(250, 100);
            game.waitFor("the walk", 5000, () -> hero.getPath() == null && hero.getPosX() > 200);
            game.key("POUND");
            game.waitFor("the wolf targeted", 5000, () -> world.camera.getTarget() instanceof Avatar);
            // DPAD_CENTER attacks the targeted wolf, which fights back until the 3 HP are gone.
            game.key("DPAD_CENTER");
            // Death must show on both sides: the client's hero is dead with a CountdownAlert open,
            // and the server's record has dead set.
            game.waitFor("the hero dead and asked how to revive", 10000,
                    () -> hero.isDead() && world.currentWindow instanceof CountdownAlert);
            assertTrue((Boolean) GameDriver.field(record, "dead"));

            // DPAD_CENTER takes the alert's choice, and that choice revives the hero.
            game.key("DPAD_CENTER");
            game.waitFor("the revival", 5000, () -> !hero.isDead() && world.currentWindow == null);
            // The revived hero has full HP.
            assertEquals(hero.getMaxHp(), hero.getHp());
            // The position is awaited separately because the move to the spawn point (96, 96) can
            // arrive after the revival itself.
            game.waitFor("the hero at the spawn point", 5000, () -> hero.getPosX() == 96 && hero.getPosY() == 96);
            assertEquals(96, hero.getPosX());
            assertEquals(96, hero.getPosY());
            assertFalse((Boolean) GameDriver.field(record, "dead"));
        }
    }

    @Test
    public void theWorldMapIsDownloadedOnEnteringAndShownFromTheMainMenu() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            // Label 1 already reads Harbor before any menu opens, so the map was fetched on
            // entering. Harbor is also map 1 in the server record of the route test.
            assertEquals("Harbor", world.worldMap.labels[1]);
            // Main menu, Map Information, World Map.
            game.key("MENU");
            game.idle(300);
            // Six downs reach Map Information, one entry past Auto Path's five. Its second entry,
            // reached by the later down, is World Map.
            for (int i = 0; i < 6; i++) {
                game.key("DPAD_DOWN");
            }
            game.key("DPAD_CENTER");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // The world map window sits two dialogs deep inside the current window.
            game.waitFor("the world map", 5000, () -> world.currentWindow.getDialog().getDialog() instanceof WorldMapWindow);
        }
    }

    @Test
    public void theAutoFightSettingsGoToTheServerAndComeBackAfterARestart() throws Exception {
        // Again a server of its own, so the saved settings outlive the client restart below.
        GameServer server = GameServer.start(0);
        GameDriver game = new GameDriver(server);
        PlayingModule world = game.enterWorld();
        Ship hero = world.localPlayer;
        // Quick menu, Auto Fighting: on, fixed-point fighting, life below 40 %, force below 30 %.
        game.key("BACK");
        game.key("DPAD_DOWN");
        game.key("DPAD_CENTER");
        assertTrue(world.currentWindow instanceof CoordinateWindow);
        // From here the keys follow the order in the comment above: switch on, fixed-point
        // fighting, then the two thresholds, each typed after its downs.
        game.key("DPAD_CENTER");
        game.key("DPAD_DOWN");
        game.key("DPAD_CENTER");
        game.key("DPAD_DOWN");
        game.key("DPAD_DOWN");
        game.enter("40");
        game.key("DPAD_DOWN");
        game.key("DPAD_DOWN");
        game.enter("30");
        // After MENU the setting is active on the client at once; the server's copy is awaited
        // next.
        game.key("MENU");
        assertTrue(world.autoFightSetting.isActive());
        // The server stores the settings as one text. Here 40 is the life threshold, 30 the force
        // threshold, 1 the fixed-point (limited range) flag and 0 the guarding flag, the same four
        // values checked after the restart.
        game.waitFor("the settings saved", 5000,
                () -> "40:30:1:0".equals(GameDriver.field(game.serverHero(hero.getId()), "autoFightText")));
        // The server's confirmation arrives as a window whose name is the server's words.
        game.waitFor("the server's word", 5000, () -> world.currentWindow != null && "Auto-fight settings saved.".equals(world.currentWindow.name));

        PlayingModule again = game.restart().shown();
        try {
            // The settings come back from the server after the restart. The first value is
            // therefore awaited, and the rest are read at once.
            game.waitFor("the settings given back", 5000, () -> again.autoFightSetting.getHpThreshold() == 40);
            assertEquals(30, again.autoFightSetting.getMpThreshold());
            assertTrue(again.autoFightSetting.isLimitRange());
            assertFalse(again.autoFightSetting.isGuarding());
        } finally {
            GameControl.instance.setFlag(false);
            server.stop();
        }
    }
}
