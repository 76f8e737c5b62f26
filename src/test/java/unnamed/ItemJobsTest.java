/*
 * Drives the game client end to end through item actions and checks both what the client shows and
 * what the game server holds. Each test opens a GameDriver in try-with-resources, enters the
 * world, then acts either with key presses and taps or by calling a window's applyTo directly on a
 * bag or storage slot. Server answers arrive asynchronously, so every outcome is polled with
 * waitFor and a timeout rather than checked at once. Server state is read through reflection:
 * game.world() is the server object, serverHero finds a hero's record, and GameDriver.field reads
 * private fields such as gold or the items map keyed by item id. An empty slot holds id −1, so the
 * waits test for −1 or for an id of at least 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The item jobs in the world against the stand-in game server: the bag and its equipment cells,
 * storage, NPCs, loot and the equipment windows.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemJobsTest {

    /** The stand-in server puts items into the character's bag, as a trade or a mail would. */
    /** The server gives the hero one item of this template, which the client shows in the sixth bag slot. */
    private static void giveSixth(GameDriver game, PlayingModule world, int template) throws Exception {
        // The item is added to the server record found by the local hero's id; the wait then polls
        // slot index 5 until it holds a real id, because the client learns of the item only
        // through the server.
        give(game, game.serverHero(world.localPlayer.getId()), template, 1);
        game.waitFor("the new item in the bag", 5000, () -> world.localPlayer.getFrontTrack().getFrames()[5].id >= 0);
    }

    private static void give(GameDriver game, Object record, int template, int count) throws Exception {
        // The server object is both the method's target and the lock taken below.
        Object server = game.world();
        // Holding the server object's monitor keeps this call from interleaving with any server
        // code that synchronizes on the same object.
        synchronized (server) {
            // getDeclaredMethod finds only methods declared on the server's own class, matched
            // exactly by the record's runtime class and two int parameters (template, count);
            // setAccessible lets a private method be invoked.
            Method add = server.getClass().getDeclaredMethod("addToBag", record.getClass(), int.class, int.class);
            add.setAccessible(true);
            // An exception thrown inside addToBag comes out wrapped in an
            // InvocationTargetException, which this method's throws clause passes on.
            add.invoke(server, record, template, count);
        }
    }

    /** The innermost open window of this class. */
    private static <T> T open(PlayingModule world, Class<T> type) {
        T found = null;
        // The walk follows each window's dialog down to the end of the chain; the last match wins,
        // so a nested window of the same class is preferred, and null means none is open.
        for (Window w = world.currentWindow; w != null; w = w.getDialog()) {
            if (type.isInstance(w)) {
                found = type.cast(w);
            }
        }
        return found;
    }

    /** True when the screen's rows from top to bottom hold pixels other than the window's background below. */
    private static boolean drawn(GameDriver game, int top, int bottom) {
        // The screenshot is taken once, and all pixels are compared against that single frame.
        Bitmap shot = game.shot();
        // The pixel at (160, 300) is taken as the background colour, so that point must show plain
        // window background.
        int background = shot.getPixel(160, 300);
        // Rows top to bottom − 1 and columns 10 to 309 are scanned; drawn(game, 86, 200), for
        // example, checks 114 rows of 300 pixels each and stops at the first pixel that differs.
        for (int y = top; y < bottom; y++) {
            for (int x = 10; x < 310; x++) {
                // Packed colour ints are compared exactly, so any anti-aliased pixel counts as
                // drawn.
                if (shot.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Main menu, Props and equipment: the bag. */
    private static KnapsackWindow bag(GameDriver game, PlayingModule world) throws InterruptedException {
        game.key("MENU");
        game.key("DPAD_DOWN");
        game.key("DPAD_CENTER");
        // No wait follows the keys; the result is null if no KnapsackWindow is open by now.
        return open(world, KnapsackWindow.class);
    }

    @Test
    public void theBagUsesEquipsUnequipsDiscardsSortsAndShowsTooltips() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            // The bag arrives from the server after the hero enters, so slot 4 is only filled
            // after some delay.
            game.waitFor("the bag", 5000, () -> track.getFrames()[4].id >= 0);
            // Ids are saved before anything moves so that later asserts can follow each item to
            // its new slot.
            long potion = track.getFrames()[0].id;
            long sword = track.getFrames()[2].id;
            long scroll = track.getFrames()[4].id;
            KnapsackWindow bag = bag(game, world);

            // The potion's tooltip, then one potion used.
            bag.applyTo(track, 0, Strings.view, 0);
            // The tooltip counts as loaded once the info cache holds a TokenStream for the
            // potion's registry entry.
            game.waitFor("the tooltip", 5000,
                    () -> EntryCache.infoCache.get(ItemRegistry.instance.getById(potion)) instanceof TokenStream);
            bag.applyTo(track, 0, Strings.use, 0);
            // The slot's index field is read here as the stack count; the wait passes once it
            // reads 4.
            game.waitFor("one potion used", 5000, () -> track.getFrames()[0].index == 4);

            // The sword worn: it leaves the bag for equipment cell 0, then comes back through its cell's menu.
            bag.applyTo(track, 2, Strings.equipment, 0);
            // getUnit(0, 0) is equipment cell 0.
            game.waitFor("the sword worn", 5000, () -> hero.getWake().getUnit((byte) 0, (byte) 0) != null);
            assertEquals(sword, hero.getWake().getUnit((byte) 0, (byte) 0).getId());
            assertEquals(-1, track.getFrames()[2].id);
            // Focusing cell 0 and pressing fire runs its menu's first entry, which puts the sword
            // back.
            bag.onFocus(bag.cells[0]);
            game.key("DPAD_CENTER");
            game.waitFor("the sword in the bag", 5000, () -> hero.getWake().getUnit((byte) 0, (byte) 0) == null);
            // The sword keeps its id and returns to the slot it left.
            assertEquals(sword, track.getFrames()[2].id);

            // The sword discarded after the confirmation, then the bag sorted: the scroll moves up.
            game.key("DPAD_RIGHT");
            game.key("DPAD_RIGHT");
            // Two presses move the bag's selection from slot 0 to slot 2.
            assertEquals(2, bag.list.getSelectedIndex());
            bag.applyTo(track, 2, Strings.discard, 0);
            // Right then fire picks the confirmation's second button, which goes ahead with the
            // discard.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            game.waitFor("the sword discarded", 5000, () -> track.getFrames()[2].id == -1);
            // The id is gone from the server's items map, so the sword is deleted on the server,
            // not only hidden in the bag.
            assertEquals(null, ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(sword));
            // The slot argument is 0, yet the sort acts on the whole bag.
            bag.applyTo(track, 0, Strings.finishing, 0);
            // After the discard empties slot 2, sorting moves the scroll up from slot 4 into it.
            game.waitFor("the bag sorted", 5000, () -> track.getFrames()[2].id == scroll);
        }
    }

    @Test
    public void aKilledWolfLeavesLootThatIsPickedUpAll() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // A tap at (250, 100) walks the hero; the walk is over when the path is null and x has
            // passed 200.
            game.tap(250, 100);
            game.waitFor("the walk", 5000, () -> hero.getPath() == null && hero.getPosX() > 200);
            // Each press of the pound key changes the target; the wait holds until an Avatar, the
            // wolf, is selected.
            game.key("POUND");
            game.waitFor("the wolf targeted", 5000, () -> world.camera.getTarget() instanceof Avatar);
            long wolf = world.camera.getTarget().getId();
            // Gold is read from the server record before the fight so the gain can be compared
            // after the pickup.
            int gold = (Integer) GameDriver.field(game.serverHero(hero.getId()), "gold");
            // Fire attacks the target; the fight gets 20 s because it runs over several rounds.
            game.key("DPAD_CENTER");
            game.waitFor("the wolf dead with loot", 20000, () -> {
                Avatar dead = (Avatar) world.worldState.getMonsterBuckets().findById(wolf);
                // isActive2 true on the dead wolf marks that it still carries loot.
                return dead != null && dead.isActive2();
            });
            // With the fight over, the fire key asks for the dead wolf's loot.
            game.waitFor("the fight over", 10000, () -> world.getCurrentAction() == null);
            game.key("DPAD_CENTER");
            game.waitFor("the loot window", 5000, () -> open(world, PickUpWindow.class) != null);
            game.key("DPAD_CENTER");
            game.waitFor("the loot picked up", 5000, () -> open(world, PickUpWindow.class) == null);
            game.waitFor("the gold and the pelt", 5000,
                    () -> (Integer) GameDriver.field(game.serverHero(hero.getId()), "gold") > gold && hero.getFrontTrack().getUsedCount() == 6);
            // isActive2 turning false shows the loot was taken.
            game.waitFor("the wolf without loot", 5000, () -> !((Avatar) world.worldState.getMonsterBuckets().findById(wolf)).isActive2());
        }
    }

    /** Taps the Merchant, which makes it the target, and taps the target, which talks to it: its window. */
    private static NpcWindow talkToMerchant(GameDriver game, PlayingModule world) throws InterruptedException {
        // The layer offsets turn the Merchant's map point (160, 214) into screen coordinates for
        // the tap.
        TileLayer layer = (TileLayer) GameDriver.field(world, "layer");
        BooleanSupplier targeted = () -> world.camera.getTarget() != null && "Merchant".equals(world.camera.getTarget().getName());
        // A tap on the current target talks to it, so the first tap is skipped when the Merchant
        // is already targeted, leaving exactly one tap that talks.
        if (!targeted.getAsBoolean()) {
            game.tap(160 + layer.getOffsetX(), 214 + layer.getOffsetY());
            game.waitFor("the Merchant targeted", 5000, targeted);
        }
        game.tap(160 + layer.getOffsetX(), 214 + layer.getOffsetY());
        game.waitFor("the NPC window", 5000, () -> open(world, NpcWindow.class) != null);
        // The Merchant's answers sit in two columns, filled row by row: right reaches the second,
        // down the third, down then right the fourth, and so on, which the tests below follow.
        return open(world, NpcWindow.class);
    }

    @Test
    public void theMerchantsStorageTakesPutsAndSorts() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar bag = hero.getFrontTrack();
            // The bag counts as loaded once slot 4 is filled.
            game.waitFor("the bag", 5000, () -> bag.getFrames()[4].id >= 0);
            long mana = bag.getFrames()[1].id;
            long scroll = bag.getFrames()[4].id;
            NpcWindow npc = talkToMerchant(game, world);
            assertEquals("Merchant", npc.title);
            // Storage, the first answer.
            game.key("DPAD_CENTER");
            game.waitFor("the storage window", 5000, () -> open(world, DepotWindow.class) != null);
            DepotWindow depot = open(world, DepotWindow.class);

            // The storage is the hero's back track; its free slots fill from index 0.
            depot.applyTo(bag, 4, Strings.into, 0);
            game.waitFor("the scroll stored", 5000, () -> hero.getBackTrack().getFrames()[0].id == scroll && bag.getFrames()[4].id == -1);
            depot.applyTo(bag, 1, Strings.into, 0);
            game.waitFor("the mana potions stored", 5000, () -> hero.getBackTrack().getFrames()[1].id == mana);
            // The scroll comes back to bag slot 1, the lowest empty slot, since both slot 1 (mana)
            // and slot 4 (scroll) were emptied.
            depot.applyTo(hero.getBackTrack(), 0, Strings.remove, 0);
            game.waitFor("the scroll taken out", 5000, () -> hero.getBackTrack().getFrames()[0].id == -1 && bag.getFrames()[1].id == scroll);
            // The storage list is made active before the sort; the mana then moves from storage
            // slot 1 down to the slot 0 the scroll left free.
            depot.setActive(depot.leftList);
            depot.applyTo(hero.getBackTrack(), 1, Strings.finishing, 0);
            game.waitFor("the storage sorted", 5000, () -> hero.getBackTrack().getFrames()[0].id == mana);
        }
    }

    @Test
    public void aJadeStoneIsSocketedIntoTheSwordAndRemovedAndTheSwordIsRecast() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            Object server = game.world();
            // Template 6 is the stone, and giveSixth places it at bag slot index 5.
            giveSixth(game, world, 6);
            long sword = track.getFrames()[2].id;
            KnapsackWindow bag = bag(game, world);

            // The socket window opens at once, but its slots stay null until the server sends
            // them.
            bag.applyTo(track, 2, Strings.mosaic, 0);
            ItemSlotWindow sockets = open(world, ItemSlotWindow.class);
            game.waitFor("the sword's socket", 5000, () -> sockets.slots != null);
            // The verb runs on bag slot 5, the stone.
            sockets.applyTo(track, 5, Strings.mountedToGroove + 1, 0);
            // The stone now sits in socket 0, and its bag slot is empty.
            game.waitFor("the stone socketed", 5000, () -> sockets.slots[0].objectId != -1 && track.getFrames()[5].id == -1);
            // Focusing socket 0 and pressing fire takes the stone out, back into bag slot 5.
            sockets.onFocus(sockets.slots[0]);
            game.key("DPAD_CENTER");
            game.waitFor("the stone removed", 5000, () -> sockets.slots[0].objectId == -1 && track.getFrames()[5].id >= 0);
            // Back closes the socket window, leaving the bag open for the recast verb.
            game.key("BACK");

            bag.applyTo(track, 2, Strings.recast, 0);
            game.waitFor("the recast window", 5000, () -> open(world, InsetWindow.class) != null);
            // Recast, then its confirmation.
            game.key("MENU");
            game.key("DPAD_CENTER");
            // Success is read on the server: the sword's bonus field in the items map has risen
            // above 0.
            game.waitFor("the sword recast", 5000,
                    () -> (Integer) GameDriver.field(((Map<?, ?>) GameDriver.field(server, "items")).get(sword), "bonus") > 0);
        }
    }

    @Test
    public void theMerchantsStrengthenTakesGoldAndAJadeStone() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            // The hero's server record is kept so its gold can be read before and after.
            Object record = game.serverHero(hero.getId());
            giveSixth(game, world, 6);
            talkToMerchant(game, world);
            // Strengthen, the second answer.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            StrengthenWindow strengthen = open(world, StrengthenWindow.class);
            // Strengthen with no source picked yet: the alert asks for one, and nothing is sent.
            strengthen.onFocus(new AlertButton("", strengthen, 0));
            game.waitFor("the no-source alert", 5000, () -> GameDriver.top(world) instanceof AlertWindow);
            assertEquals(Strings.noSourceText, ((TextBox) GameDriver.field(GameDriver.top(world), "textBox")).getText());
            game.key("BACK");
            game.waitFor("the alert closed", 5000, () -> GameDriver.top(world) == strengthen);
            // Gold is still 200 after the alert, so no request reached the server.
            assertEquals(200, GameDriver.field(record, "gold"));
            strengthen.applyTo(track, 2, Strings.selectSourceAction, 0);
            // The wait holds until the sword in slot 2 is taken as the source: pickState reads 1
            // and currentCount reads 1.
            game.waitFor("the sword as the source", 5000, () -> strengthen.pickState == 1 && strengthen.currentCount == 1);
            strengthen.onFocus(new AlertButton("", strengthen, 0));
            game.waitFor("the stone and the gold spent", 5000, () -> track.getFrames()[5].id == -1);
            // Strengthening cost 20 gold, 200 − 20 = 180.
            assertEquals(180, GameDriver.field(record, "gold"));
            game.waitFor("the outcome shown", 5000, () -> GameDriver.top(world) instanceof AlertWindow);
            // The outcome is the alert window's name.
            assertEquals("Strengthened to +1.", GameDriver.top(world).name);
        }
    }

    @Test
    public void theMerchantComposesThreeWolfPeltsIntoAJadeStone() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            // Three pelts (template 5) arrive as one stack, whose count field reaches 3 below.
            give(game, game.serverHero(hero.getId()), 5, 3);
            game.waitFor("the pelts in the bag", 5000, () -> track.getFrames()[5].index == 3);
            long pelts = track.getFrames()[5].id;
            talkToMerchant(game, world);
            // Compose, the fourth answer: the server opens the compose window.
            game.key("DPAD_DOWN");
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            game.waitFor("the compose window", 5000, () -> open(world, StilettoWindow.class) != null);
            StilettoWindow compose = open(world, StilettoWindow.class);
            // The first select puts one pelt into the recipe; the server answers with the slot
            // count, 3, and only then are the other two added.
            compose.applyTo(track, 5, Strings.tabSelect, 0);
            game.waitFor("the slots to fill", 5000, () -> compose.maxSlots == 3);
            compose.applyTo(track, 5, Strings.tabSelect, 0);
            compose.applyTo(track, 5, Strings.tabSelect, 0);
            // All three slots are filled from the one stack in slot 5.
            assertEquals(3, compose.filled);
            // Button 1 is the compose action.
            compose.onFocus(new AlertButton("", compose, 1));
            // The stack in slot 5 is replaced by an item with a new id.
            game.waitFor("a Jade Stone made", 5000, () -> track.getFrames()[5].id != pelts && track.getFrames()[5].id >= 0);
        }
    }

    @Test
    public void theMerchantDrillsAHoleIntoTheSword() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            giveSixth(game, world, 6);
            long sword = track.getFrames()[2].id;
            talkToMerchant(game, world);
            // Drill sockets, the third answer.
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            ItemPickWindow drill = open(world, ItemPickWindow.class);
            // Applied to the sword in slot 2, this verb makes it the picked item, shown by
            // pickedState 1 and a capacity of 1.
            drill.applyTo(track, 2, Strings.clearAction, 0);
            game.waitFor("the sword chosen", 5000, () -> drill.pickedState == 1 && drill.capacity == 1);
            // The stone in slot 5 is then added as the drill material.
            drill.applyTo(track, 5, Strings.selectAction, 0);
            drill.onFocus(new AlertButton("", drill, 0));
            // Button 0 asks for confirmation first, as an alert opened as the drill window's
            // dialog.
            game.waitFor("the confirmation", 5000, () -> drill.getDialog() instanceof AlertWindow);
            game.key("DPAD_CENTER");
            // Slot 5 empties as the stone is used up.
            game.waitFor("the hole drilled", 5000, () -> track.getFrames()[5].id == -1);
            Object item = ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(sword);
            // The sword's holes field on the server now reads 1.
            assertEquals(1, GameDriver.field(item, "holes"));
        }
    }

    @Test
    public void theMerchantCompoundsAnIronHelmet() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            give(game, game.serverHero(hero.getId()), 5, 3);
            give(game, game.serverHero(hero.getId()), 6, 1);
            // The pelts fill slot 5 and the stone slot 6, so slot 6 filling means both stacks have
            // arrived.
            game.waitFor("the materials in the bag", 5000, () -> track.getFrames()[6].id >= 0);
            talkToMerchant(game, world);
            // Compound, the fifth answer: the server sends the recipe, confirmed with the left soft key.
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.waitFor("the compound window", 5000, () -> open(world, CompoundWindow.class) != null);
            // The recipe is already shown, so the left soft key alone starts the compound.
            game.key("MENU");
            // With the first five slots full, the two material stacks make seven; both are spent
            // and the helmet is added, which leaves six.
            game.waitFor("the helmet made", 5000, () -> open(world, CompoundWindow.class) == null && track.getUsedCount() == 6);
            // Compounding cost 30 gold, 200 − 30 = 170.
            assertEquals(170, GameDriver.field(game.serverHero(hero.getId()), "gold"));
        }
    }

    @Test
    public void theCharacterSheetListsReputationTitlesAndAchievements() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            // Main menu, Role information; then right to the last tab, the achievements.
            game.key("MENU");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // The sheet's reputation and title data land in the world state's players and monsters
            // arrays.
            game.waitFor("the reputation and the titles", 5000, () -> world.worldState.players != null && world.worldState.monsters != null);
            assertTrue(world.worldState.monsters.length > 0);
            // The reputation tab and the title tab show their rows.
            game.key("DPAD_RIGHT");
            // The tab counts as shown once anything but background is drawn in rows 86 to 199.
            game.waitFor("the reputation rows shown", 5000, () -> drawn(game, 86, 200));
            // Three more presses move on to the title tab.
            for (int i = 0; i < 3; i++) {
                game.key("DPAD_RIGHT");
            }
            game.waitFor("the title rows shown", 5000, () -> drawn(game, 86, 200));
            game.key("DPAD_RIGHT");
            // The achievement series land in the effects array, four of them.
            game.waitFor("the achievement series", 5000, () -> world.worldState.effects != null);
            assertEquals(4, world.worldState.effects.length);
            // The first series, View: its achievements; the first, View: its text.
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.key("DPAD_CENTER");
            PlayerInfoWindow sheet = open(world, PlayerInfoWindow.class);
            // The selected series counts as opened once its labels arrive.
            game.waitFor("the series' achievements", 5000, () -> sheet.selectedCategory.getLabels() != null);
            game.key("DPAD_CENTER");
            game.key("DPAD_CENTER");
            // The achievement's text lands in the lookup table under key 0.
            game.waitFor("the achievement's text", 5000, () -> world.worldState.lookupTable.containsKey(0));
        }
    }

    @Test
    public void theMerchantsShopSellsAManaPotion() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            talkToMerchant(game, world);
            // Shop, the sixth answer: its goods; the second is the Mana Potion, 12 gold.
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            // The goods open as a dialog of the NPC window.
            game.waitFor("the goods", 5000, () -> open(world, NpcWindow.class).getDialog() != null);
            // Right moves to the second item, the Mana Potion.
            game.key("DPAD_RIGHT");
            assertEquals(200, hero.getMoney());
            game.key("DPAD_CENTER");
            // The mana stack in bag slot 1 rises to a count of 4.
            game.waitFor("a Mana Potion bought", 5000, () -> hero.getFrontTrack().getFrames()[1].index == 4);
            // 200 − 12 = 188 on the server.
            assertEquals(188, GameDriver.field(game.serverHero(hero.getId()), "gold"));
            // The client's gold is updated separately, so it is polled rather than asserted at
            // once.
            game.waitFor("the bag's gold", 5000, () -> hero.getMoney() == 188);
        }
    }

    @Test
    public void aMagicWeaponsPageShowsItsItemAndRecastsIt() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            QuickBar track = world.localPlayer.getFrontTrack();
            giveSixth(game, world, 10);
            bag(game, world);
            // The sixth slot, its verbs, View.
            for (int i = 0; i < 5; i++) {
                game.key("DPAD_RIGHT");
            }
            game.key("DPAD_CENTER");
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            SearchPage page = open(world, SearchPage.class);
            game.waitFor("its page", 5000, () -> page.item != null);
            // The page opened for the item in slot 5.
            assertEquals(track.getFrames()[5].id, page.itemId);
            // The Recast tab, then the left soft key recasts it.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            // The bonus counts as shown once anything is drawn in rows 124 to 169.
            game.waitFor("the recast tab's bonus shown", 5000, () -> drawn(game, 124, 170));
            game.key("MENU");
            // The left soft key recasts; success is the blade's bonus rising above 0 in the
            // server's items map.
            game.waitFor("the blade recast", 5000, () -> (Integer) GameDriver.field(((Map<?, ?>) GameDriver.field(
                    game.world(), "items")).get(page.itemId), "bonus") > 0);
        }
    }

    @Test
    public void theMerchantRepairsAWornSword() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            QuickBar track = world.localPlayer.getFrontTrack();
            game.waitFor("the bag", 5000, () -> track.getFrames()[2].id >= 0);
            // The sword in slot 2 is fetched from the server's items map so its fields can be
            // changed and read directly.
            Object sword = ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(track.getFrames()[2].id);
            java.lang.reflect.Field durability = sword.getClass().getDeclaredField("durability");
            durability.setAccessible(true);
            // Durability is set to 40 on the server object so that there is something to repair.
            durability.setInt(sword, 40);
            talkToMerchant(game, world);
            // Repair, the seventh answer: the bag, where Repair on the sword sends it to the Merchant.
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // The Repair answer opens the bag with the repair title instead of a separate window.
            assertEquals(Strings.repair, open(world, KnapsackWindow.class).title);
            // The sword, third in the grid: its verbs, of which Repair is the first.
            game.key("DPAD_RIGHT");
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            game.key("DPAD_CENTER");
            // Repair brings durability back to 100.
            game.waitFor("the sword repaired", 5000, () -> (Integer) GameDriver.field(sword, "durability") == 100);
            // 200 − 30 = 170, the same price as in the alert below.
            assertEquals(170, GameDriver.field(game.serverHero(world.localPlayer.getId()), "gold"));
            game.waitFor("the price shown", 5000, () -> GameDriver.top(world) instanceof AlertWindow);
            assertEquals(Strings.repairPrice + ": 30 " + Strings.gold, GameDriver.top(world).name);
        }
    }

    @Test
    public void aMagicWeaponIsRefinedWithTwoWolfPelts() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            QuickBar track = world.localPlayer.getFrontTrack();
            // The blade (template 10) lands in slot 5 and the two pelts in slot 6.
            give(game, game.serverHero(world.localPlayer.getId()), 10, 1);
            give(game, game.serverHero(world.localPlayer.getId()), 5, 2);
            game.waitFor("the Spirit Blade and the pelts in the bag", 5000, () -> track.getFrames()[6].id >= 0);
            KnapsackWindow bag = bag(game, world);
            // The refine verb runs on the blade in slot 5.
            bag.applyTo(track, 5, Strings.bloodRefining, 0);
            SearchPage page = open(world, SearchPage.class);
            // The material names arrive from the server after the page opens.
            game.waitFor("the refine tab's materials", 5000, () -> page.fieldNames != null);
            assertEquals("Wolf Pelt", page.fieldNames[0]);
            // The left soft key refines it.
            game.key("MENU");
            // The pelts' slot empties and the page's count for its first material drops to 0.
            game.waitFor("the blade refined", 5000, () -> track.getFrames()[6].id == -1 && page.fieldIndexes[0] == 0);
            // The blade's plus field on the server reads 1 after one refine.
            assertEquals(1, GameDriver.field(((Map<?, ?>) GameDriver.field(game.world(), "items")).get(page.itemId), "plus"));
        }
    }

    @Test
    public void aMagicWeaponIsFusedWithAViceMagicWeapon() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            QuickBar track = world.localPlayer.getFrontTrack();
            // Two blades given separately take slots 5 and 6; slot 6 holds the one to be fused in.
            give(game, game.serverHero(world.localPlayer.getId()), 10, 1);
            give(game, game.serverHero(world.localPlayer.getId()), 10, 1);
            game.waitFor("two Spirit Blades in the bag", 5000, () -> track.getFrames()[6].id >= 0);
            long vice = track.getFrames()[6].id;
            KnapsackWindow bag = bag(game, world);
            bag.applyTo(track, 5, Strings.fusion, 0);
            SearchPage page = open(world, SearchPage.class);
            game.waitFor("its fusion tab", 5000, () -> page.item != null);
            // Vice magic: the picker lists both blades; the second is picked with the left soft key.
            page.onFocus(new AlertButton("", page, 0));
            game.key("DPAD_DOWN");
            game.key("MENU");
            game.waitFor("the vice magic weapon", 5000, () -> page.secondaryItem != null);
            // The picked blade's id is the one from slot 6.
            assertEquals(vice, page.lastId);
            // Button 1 fuses: the second blade is used up and its bag slot empties.
            page.onFocus(new AlertButton("", page, 1));
            game.waitFor("the blades fused", 5000, () -> page.secondaryItem == null && track.getFrames()[6].id == -1);
            // The page shows the fused blade once its weight reads 1.
            game.waitFor("the fused blade's page", 5000, () -> page.item.getWeight() == 1);
        }
    }

    @Test
    public void theMagicWeaponOutIsReleasedFromTheCharacterSheet() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            QuickBar track = hero.getFrontTrack();
            giveSixth(game, world, 10);
            long blade = track.getFrames()[5].id;
            // Using the blade in slot 5 brings it out; getTimestamp() on the hero then equals the
            // blade's id.
            bag(game, world).applyTo(track, 5, Strings.use, 0);
            game.waitFor("the blade out", 5000, () -> hero.getTimestamp() == blade);
            // Back in the main menu: Role information, the magic weapon tab; its Details key releases the blade.
            game.key("BACK");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            // Three presses reach the magic weapon tab.
            for (int i = 0; i < 3; i++) {
                game.key("DPAD_RIGHT");
            }
            game.key("MENU");
            game.waitFor("the blade released", 5000, () -> hero.getTimestamp() == 0);
            // A 0L literal is needed because assertEquals compares objects and the field comes
            // back as a Long.
            assertEquals(0L, GameDriver.field(game.serverHero(hero.getId()), "pet"));
        }
    }

    @Test
    public void anIronHelmetOffersRenewalsAndTheServerAnswers() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            QuickBar track = world.localPlayer.getFrontTrack();
            giveSixth(game, world, 9);
            bag(game, world);
            // The sixth slot, its verbs; Renewals, the last of eight in two columns.
            for (int i = 0; i < 5; i++) {
                game.key("DPAD_RIGHT");
            }
            game.key("DPAD_CENTER");
            for (int i = 0; i < 3; i++) {
                game.key("DPAD_DOWN");
            }
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            // The server's answer is a window named with the expiry text.
            game.waitFor("the server's answer", 5000, () -> PlayingModule.isWindowNamed(world.currentWindow, "Iron Helmet never expires."));
        }
    }

    private static void send(java.net.Socket peer, Blob request) throws java.io.IOException {
        // The encoded bytes are written and flushed at once so the server receives each request
        // without delay.
        peer.getOutputStream().write(request.bytes);
        peer.getOutputStream().flush();
    }

    @Test
    public void theTeamLeaderGivesAWolfsPeltToBob() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            // Bob, a second client, enters the world and asks Alice into his team; she agrees.
            try (java.net.Socket bob = new java.net.Socket("127.0.0.1", game.server.getPort())) {
                bob.getOutputStream().write(new byte[] {0x10, 0x31});
                // The reader drains everything the server sends to this client, so the server's
                // writes to it never stall on a full receive buffer.
                Thread reader = new Thread(() -> {
                    try {
                        bob.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
                    } catch (java.io.IOException e) {
                        // closed
                    }
                });
                // As a daemon, the reader does not keep the JVM alive; it ends when the socket
                // closes at the end of the try block.
                reader.setDaemon(true);
                reader.start();
                // Three requests log the second client in and create its hero, whose server record
                // the wait below finds by name.
                send(bob, MessageCodec.encodeTextsBoolTextsLong("bob01", "secret2", false, "", "", "android", "", "", 0));
                send(bob, MessageCodec.encodeStringTriple("", "bob01", "secret2"));
                send(bob, MessageCodec.encodeTextBytesBoolLong("Bob", (byte) 0, (byte) 0, (byte) 1, false, 0));
                // The one-element array lets the lambda store the record it finds, because a
                // lambda can capture only effectively final locals.
                Object[] bobs = new Object[1];
                game.waitFor("Bob created", 5000, () -> (bobs[0] = game.serverHero("Bob")) != null);
                long bobId = (Long) GameDriver.field(bobs[0], "id");
                // The hero's id, read from the server record, is sent to enter the world with it.
                send(bob, MessageCodec.encodeLongText(bobId, ""));
                // This request invites the local hero, whose client shows the invitation as an
                // alert that fire accepts.
                send(bob, MessageCodec.createAltLongMessage(alice.getId()));
                game.waitFor("the invitation", 5000, () -> world.currentWindow instanceof AlertWindow);
                game.key("DPAD_CENTER");
                // The hero is in a team once getHooks() is no longer null.
                game.waitFor("the team", 5000, () -> alice.getHooks() != null);
                // Bob sets captain distribution from green up and makes Alice the leader.
                send(bob, MessageCodec.encodeTwoBytes2((byte) 2, (byte) 1));
                send(bob, MessageCodec.newRequestLongMessage(alice.getId()));
                // The wait holds until both are true: team role 2 and hooks mode 2.
                game.waitFor("Alice the leader", 5000, () -> alice.getTeamRole() == 2 && alice.getHooks().getMode() == 2);

                // Alice kills a wolf and opens its loot: the pelt is hers to give; she gives it to Bob.
                game.tap(250, 100);
                game.waitFor("the walk", 5000, () -> alice.getPath() == null && alice.getPosX() > 200);
                // The target changes with each press, at most six times, until an Avatar is
                // selected.
                for (int i = 0; i < 6 && !(world.camera.getTarget() instanceof Avatar); i++) {
                    game.key("POUND");
                }
                long wolf = world.camera.getTarget().getId();
                game.key("DPAD_CENTER");
                game.waitFor("the wolf dead with loot", 20000, () -> {
                    Avatar dead = (Avatar) world.worldState.getMonsterBuckets().findById(wolf);
                    return dead != null && dead.isActive2();
                });
                game.waitFor("the fight over", 10000, () -> world.getCurrentAction() == null);
                game.key("DPAD_CENTER");
                game.waitFor("the loot window", 5000, () -> open(world, PickUpWindow.class) != null);
                game.key("DPAD_CENTER");
                // As leader, the hero's pickup opens a list of team members as a dialog instead of
                // taking the pelt.
                game.waitFor("the team members", 5000, () -> open(world, PickUpWindow.class).getDialog() != null);
                ScrollableItemList members = (ScrollableItemList) open(world, PickUpWindow.class).getDialog().getFocus();
                // Down is pressed at most twice, stopping once the list's first item has the
                // second hero's id.
                for (int i = 0; i < 2 && ((Ship) members.getItems().firstElement()).getId() != bobId; i++) {
                    game.key("DPAD_DOWN");
                }
                game.key("DPAD_CENTER");
                // The second hero's bag of item ids is read from the server, and each id is looked
                // up in the items map until one's template is named Wolf Pelt.
                game.waitFor("the pelt in Bob's bag", 5000, () -> java.util.Arrays.stream((long[]) GameDriver.field(bobs[0], "bag")).anyMatch(id -> {
                    Object item = ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(id);
                    return item != null && "Wolf Pelt".equals(GameDriver.field(GameDriver.field(item, "t"), "name"));
                }));
            }
        }
    }
}
