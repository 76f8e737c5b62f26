/*
 * Plays whole features from end to end. Each test enters the world through GameDriver, presses
 * keys as a player would, and checks the client's windows alongside the server's records. It reads
 * and changes those records by reflection while holding the server object's lock. The helpers
 * choose, onTakenTask and otherHero wrap steps that several tests share. invoke turns a reflective
 * call into a plain int so it can be used inside waitFor conditions. Windows stack, so BACK
 * presses are counted to return to a known state, and top(world) is the innermost window being
 * checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.set;
import static unnamed.GameDriver.top;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player's activities in the world against the stand-in game server: tasks, the battlefield,
 * the weekly activities, rankings, the server's prompts, settings, skills, the shop pages and
 * leaving the world.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTest {

    /** Moves the focused list or grid of the innermost window to this label and picks it. */
    private static void choose(GameDriver game, PlayingModule world, String label) throws InterruptedException {
        // The cast fails the test if the focus is not a SelectionList.
        SelectionList list = (SelectionList) top(world).getFocus();
        // The loop steps at most once per item, so a missing label ends it instead of cycling
        // forever. Grids move right and lists move down.
        for (int i = 0; i < list.getItemCount() && !label.equals(list.getSelectedItem()); i++) {
            game.key(list.isGrid() ? "DPAD_RIGHT" : "DPAD_DOWN");
        }
        // The message joins every item with a bar, so a failure shows what the list actually held.
        assertEquals(String.join("|", list.getItems()), label, list.getSelectedItem());
        game.key("DPAD_CENTER");
    }

    /** Takes the Elder's task, then picks this option for it in the task list. */
    private static void onTakenTask(GameDriver game, PlayingModule world, String option) throws InterruptedException {
        game.talk(world);
        // The Elder's offer must be the innermost window before MENU accepts it.
        game.waitFor("the offered task", 5000, () -> top(world) instanceof TaskContentWindow);
        game.key("MENU");
        // The task has id 1. Its appearance among the hero's items means the server accepted it.
        game.waitFor("the task taken", 5000, () -> world.localPlayer.findItemById(1) != null);
        game.key("MENU");
        choose(game, world, Strings.receivedTasks);
        // One down selects the task in the received list, and centre opens its options for choose.
        game.key("DPAD_DOWN");
        game.key("DPAD_CENTER");
        choose(game, world, option);
    }

    /**
     * A second character of alice01, on line through a connection of its own whose far end only
     * listens.
     */
    private static Object otherHero(GameDriver game, String name, int role) throws Exception {
        Object server = game.world();
        // alice01 is the account the tests log in with. Its record is the owner of the new hero.
        Object account = ((Map<?, ?>) GameDriver.field(server, "accounts")).get("alice01");
        Method create = server.getClass().getDeclaredMethod("createHero", account.getClass(), String.class, int.class,
                int.class, int.class);
        create.setAccessible(true);
        // Holding the server's monitor makes creation and session wiring one step for any code
        // that locks the same object.
        synchronized (server) {
            Object hero = create.invoke(server, account, name, role, 0, 0);
            // Port 0 asks the system for any free port, so separate runs do not clash over a fixed
            // number.
            ServerSocket far = new ServerSocket(0);
            Constructor<?> session = Class.forName("standin.Session").getDeclaredConstructor(Socket.class);
            session.setAccessible(true);
            set(hero, "session", session.newInstance(new Socket("127.0.0.1", far.getLocalPort())));
            return hero;
        }
    }

    @Test
    public void aTaskIsTakenFromTheElderFollowedAndHandedInWithTheChosenReward() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // The server's record of the same hero, matched by id. It is used to check what the
            // server stored.
            Object record = game.serverHero(hero.getId());
            game.talk(world);
            game.waitFor("the offered task", 5000, () -> top(world) instanceof TaskContentWindow);
            assertEquals(Strings.nextTaskLabel + "Wolf Hunt", ((TitledWindow) top(world)).title);
            // The objective's "[color", completed by the server's text, is read as a colour, not drawn.
            TextBox objective = (TextBox) ((TaskContentWindow) top(world)).contentPanel.getChild(0);
            objective.layoutText();
            Field commands = TextBox.class.getDeclaredField("layoutCommands");
            commands.setAccessible(true);
            // The mask 0xE0 keeps the first command's top three bits, and they must equal 0x20,
            // the kind the colour text produces.
            assertEquals(0x20, ((byte[]) commands.get(objective))[0] & 0xE0);
            game.key("MENU");
            game.waitFor("the task taken", 5000, () -> hero.findItemById(1) != null);
            // Task 1 in the record's task map confirms that the server took the task, not just the
            // client.
            assertTrue(((Map<?, ?>) GameDriver.field(record, "tasks")).containsKey(1));

            // Main menu, Received tasks: the task, its details, then where to find the wolves.
            game.key("MENU");
            choose(game, world, Strings.receivedTasks);
            assertTrue(top(world) instanceof TaskListWindow);
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            choose(game, world, Strings.viewTask);
            assertEquals(Strings.viewTasksLabel + "Wolf Hunt", ((TitledWindow) top(world)).title);
            game.key("BACK");
            game.key("DPAD_CENTER");
            choose(game, world, Strings.find);
            // Find closes every window and gives the hero a path.
            assertNull(world.currentWindow);
            assertNotNull(hero.getPath());

            // Three wolves killed on the server; the Elder then takes the task back.
            Object server = game.world();
            Method kill = Class.forName("standin.MiscHandlers").getDeclaredMethod("onKill", server.getClass(),
                    record.getClass(), Class.forName("standin.World$Monster"));
            kill.setAccessible(true);
            // The first monster in the server's map is passed as the kill each time.
            Object wolf = ((Map<?, ?>) GameDriver.field(server, "monsters")).values().iterator().next();
            synchronized (server) {
                // Three calls meet the objective. The client learns of this only from the server,
                // which the wait below checks.
                for (int i = 0; i < 3; i++) {
                    kill.invoke(null, server, record, wolf);
                }
            }
            // The second reward, a mana potion, is chosen.
            Method count = server.getClass().getDeclaredMethod("countInBag", record.getClass(), int.class);
            count.setAccessible(true);
            // Item 2 is counted before the hand-in, so the reward can be checked as exactly one
            // more.
            int potions = (Integer) count.invoke(server, record, 2);
            // meetsAllRequirements(null) turns true once the client holds the server's progress.
            game.waitFor("the task done", 5000, () -> hero.findItemById(1).meetsAllRequirements(null));
            game.talk(world);
            game.waitFor("the hand-in", 5000, () -> top(world) instanceof TaskContentWindow);
            assertEquals(Strings.completeTaskLabel + "Wolf Hunt", ((TitledWindow) top(world)).title);
            game.key("MENU");
            // An alert comes first. After BACK, one down selects the second reward, centre takes
            // it and MENU hands the task in.
            assertTrue(top(world) instanceof AlertWindow);
            game.key("BACK");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.key("MENU");
            game.waitFor("the task handed in", 5000, () -> hero.findItemById(1) == null);
            // The server moves id 1 into doneTasks and adds one potion to the bag.
            assertTrue(((List<?>) GameDriver.field(record, "doneTasks")).contains(1));
            assertEquals(potions + 1, count.invoke(server, record, 2));
            assertEquals(Strings.taskHasBeenCompleted, ((TitledWindow) top(world)).title);
        }
    }

    @Test
    public void aTaskGivenUpFromTheListIsGoneOnTheServerToo() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            onTakenTask(game, world, Strings.giveUpTask);
            // No, then yes.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            // The client drops the task first, and then the server's task map is checked as empty.
            game.waitFor("the task given up", 5000, () -> hero.findItemById(1) == null);
            assertTrue(((Map<?, ?>) GameDriver.field(game.serverHero(hero.getId()), "tasks")).isEmpty());
        }
    }

    @Test
    public void theBattlefieldQueueIsJoinedAndLeftAndTheBattleDetailsListBothSides() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // With no window open, BACK brings up the menu that lists Battlefield, and the idle
            // gives it time to appear.
            game.key("BACK");
            game.idle(500);
            choose(game, world, Strings.battlefield);
            choose(game, world, Strings.fieldApplication);
            BattleWindow battle = (BattleWindow) top(world);
            // The wait needs one battlefield record from the server, shown in the list, before any
            // queue action.
            game.waitFor("the battlefields", 5000, () -> battle.records != null && battle.records.length == 1
                    && battle.list.getItems().contains(battle.records[0]));
            game.key("DPAD_CENTER");
            choose(game, world, Strings.battleLine);
            // The waits here expect loginType to be 0 out of the queue, 1 queued and 2 in battle.
            // Each change must also be redrawn in the list.
            game.waitFor("the hero queued", 5000, () -> battle.records[0].getLoginType() == 1
                    && battle.list.getItems().contains(battle.records[0]));
            game.key("DPAD_CENTER");
            choose(game, world, Strings.leaveQueue);
            game.waitFor("the queue left", 5000, () -> battle.records[0].getLoginType() == 0
                    && battle.list.getItems().contains(battle.records[0]));

            // With Bob waiting in the queue the battle begins.
            set(otherHero(game, "Bob", 1), "battlefieldState", 1);
            game.key("DPAD_CENTER");
            choose(game, world, Strings.battleLine);
            // The battle needs loginType 2, a ready hero and the server's alert all at once.
            game.waitFor("the battle", 5000, () -> battle.records[0].getLoginType() == 2 && hero.isReady()
                    && top(world) instanceof AlertWindow);
            // The server's word that the battle begins is closed, then the window.
            game.key("BACK");
            game.key("BACK");
            assertNull(world.currentWindow);
            game.key("BACK");
            choose(game, world, Strings.battlefield);
            choose(game, world, Strings.battlefieldDetails);
            BattleInfoWindow info = (BattleInfoWindow) top(world);
            // The details first hold two entries. Each right then shows one side: first Alice's,
            // then Bob's.
            game.waitFor("the fighters", 5000, () -> info.displayed != null && info.displayed.length == 2);
            game.key("DPAD_RIGHT");
            assertEquals(1, info.displayed.length);
            assertEquals("Alice", info.displayed[0].getName());
            game.key("DPAD_RIGHT");
            assertEquals("Bob", info.displayed[0].getName());
        }
    }

    @Test
    public void theWeeksActivitiesAreListedByDayWithAnActivitysDetails() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("BACK");
            choose(game, world, Strings.activities);
            WeekScheduleWindow week = (WeekScheduleWindow) top(world);
            // A filled events[0] and a non-empty list mean the schedule reply has been read.
            game.waitFor("the schedule", 5000, () -> week.events[0] != null && !week.itemList.getItems().isEmpty());
            // The tabs open on some day, and stepping left that many times reaches tab 0.
            int monday = week.dayTabs.getSelected();
            for (int i = 0; i < monday; i++) {
                game.key("DPAD_LEFT");
            }
            assertEquals(0, week.dayTabs.getSelected());
            assertEquals("Wolf Hunt Week", week.events[0][0].getCaption());
            game.key("DPAD_RIGHT");
            assertEquals(1, week.dayTabs.getSelected());
            game.key("DPAD_CENTER");
            choose(game, world, Strings.detailsOption);
            // The details request puts the activity's entry in infoCache, and the dragger then
            // targets that entry.
            game.waitFor("the details", 5000, () -> EntryCache.infoCache.containsKey(week.events[1][0]));
            assertEquals(week.events[1][0], week.getDragger().target);
        }
    }

    @Test
    public void aRankingIsChosenFromItsGroupAndListsTheHeroes() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            // Bob's career is another than Alice's.
            int role = ((Integer) GameDriver.field(game.serverHero(world.localPlayer.getId()), "role") + 1) % 5;
            otherHero(game, "Bob", role);
            game.key("BACK");
            choose(game, world, Strings.ranking);
            game.waitFor("the ranking groups", 5000, () -> top(world) instanceof TitledWindow
                    && Strings.groupListTitle.equals(((TitledWindow) top(world)).title));
            choose(game, world, "Level");
            // The career names are indexed by role, so Bob's role picks his ranking.
            choose(game, world, new String[]{"Warrior", "Mage", "Archer", "Priest", "Assassin"}[role]);
            game.waitFor("the ranking", 5000, () -> top(world) instanceof BillboardWindow);
            String[] names = (String[]) GameDriver.field(top(world), "itemNames");
            // Only Bob is listed, because Alice has another career.
            assertEquals(1, names.length);
            assertEquals("Bob", names[0]);
            // No hero has the next career: its ranking opens empty.
            game.key("BACK");
            game.waitFor("the careers again", 5000, () -> !(top(world) instanceof BillboardWindow));
            // This is two careers past Alice's: for example, Alice 4 and Bob 0 give 1, which
            // neither hero has.
            choose(game, world, new String[]{"Warrior", "Mage", "Archer", "Priest", "Assassin"}[(role + 1) % 5]);
            game.waitFor("the empty ranking", 5000, () -> top(world) instanceof BillboardWindow);
            assertEquals(0, ((String[]) GameDriver.field(top(world), "itemNames")).length);
        }
    }

    @Test
    public void theServersPromptsAreAnsweredWithAChoiceATextAndANumber() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Object record = game.serverHero(world.localPlayer.getId());
            Object server = game.world();
            Method count = server.getClass().getDeclaredMethod("countInBag", record.getClass(), int.class);
            count.setAccessible(true);
            synchronized (server) {
                ((List<Integer>) GameDriver.field(record, "doneTasks")).addAll(List.of(1, 2, 3));
            }
            // The Elder has no task left and asks what the hero wants: a gift code.
            game.talk(world);
            game.waitFor("the choice", 5000, () -> top(world) instanceof AlertWindow);
            game.key("DPAD_CENTER");
            // nameInput is set for the text prompt, and altNameInput below for the number prompt.
            game.waitFor("the text input", 5000, () -> world.nameInput != null && top(world) instanceof TitledWindow);
            game.enter("GREENFIELD");
            game.key("MENU");
            // The count of item 7 in the bag must reach 2 after the code is sent.
            game.waitFor("the gift", 5000, () -> invoke(count, server, record, 7) == 2);
            game.waitFor("the Elder's word", 5000, () -> world.findWindow("The Elder gives you a gift.") != null);
            game.key("BACK");
            assertNull(world.currentWindow);

            // Then three potions at 10 gold each.
            int potions = invoke(count, server, record, 1);
            game.talk(world);
            game.waitFor("the choice", 5000, () -> top(world) instanceof AlertWindow);
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            game.waitFor("the number input", 5000, () -> world.altNameInput != null && top(world) instanceof TitledWindow);
            game.enter("3");
            game.key("MENU");
            game.waitFor("the potions", 5000, () -> invoke(count, server, record, 1) == potions + 3);
            // Three potions at 10 each cost 30, so 170 left means the hero started with 200.
            assertEquals(170, GameDriver.field(record, "gold"));
        }
    }

    @Test
    public void theSettingsAreSavedAndSentAndTheShortcutsAndGangCreationWindowsAct() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Object record = game.serverHero(world.localPlayer.getId());
            int difficulty = Engine.getInstance().difficulty;
            game.key("MENU");
            choose(game, world, Strings.systemSettings);
            choose(game, world, Strings.options);
            assertTrue(top(world) instanceof SettingWindow);
            // Down reaches the second setting, right raises it by one and MENU saves, as the
            // difficulty check shows.
            game.key("DPAD_DOWN");
            game.key("DPAD_RIGHT");
            game.key("MENU");
            assertEquals(difficulty + 1, Engine.getInstance().difficulty);
            // A positive screenW in the server record shows the settings were sent; attackSpeed
            // must match the client's.
            game.waitFor("the screen settings sent", 5000, () -> (Integer) GameDriver.field(record, "screenW") > 0);
            assertEquals(Engine.getInstance().attackSpeed, GameDriver.field(record, "attackSpeed"));

            // Shortcuts: the first slot gets the first action, saved on the server.
            choose(game, world, Strings.shortcuts);
            // Two presses pick the first slot and then the first action for it.
            game.key("DPAD_CENTER");
            game.key("DPAD_CENTER");
            assertTrue(HotbarStore.INSTANCE.getSlotArray()[0] instanceof ToolbarItem);
            // A non-empty shortcuts array in the record means the hotbar reached the server.
            game.waitFor("the hotbar saved", 5000, () -> ((byte[]) GameDriver.field(record, "shortcuts")).length > 0);

            // The gang creation window, as the social menu opens it for a hero without a gang:
            // the name goes to the server, which asks to confirm.
            game.key("BACK");
            game.key("BACK");
            game.key("BACK");
            // Three BACKs must leave no window open before the status window is added directly.
            assertNull(world.currentWindow);
            world.addWindow(world.createStatusWindow());
            game.enter("Wolves");
            game.key("MENU");
            game.waitFor("the confirmation", 5000, () -> top(world) instanceof AlertWindow);
        }
    }

    @Test
    public void theSkillWindowShowsASkillsFullTextFromTheServer() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("MENU");
            choose(game, world, Strings.roleSkills);
            SkillWindow skills = (SkillWindow) top(world);
            SkillInfo skill = ((SkillPanel) GameDriver.field(skills, "panel")).getSelected();
            // Acting on the selected skill asks for its full text. infoCache then holds the skill,
            // and the dragger targets it.
            game.key("DPAD_CENTER");
            game.waitFor("the skill's text", 5000, () -> EntryCache.infoCache.containsKey(skill));
            assertEquals(skill, skills.getDragger().target);
        }
    }

    @Test
    public void theShopPagesOpenAsTheMenusSayAndThePackShopFromTheIngotStore() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("MENU");
            choose(game, world, Strings.ingotStore);
            choose(game, world, Strings.topBuy);
            assertEquals(Strings.simpleWindowTitle, ((TitledWindow) top(world)).title);
            game.key("BACK");
            choose(game, world, Strings.ingotRecharge);
            assertTrue(top(world) instanceof ShopWindow);
            // The packs of the virtual shop's catalogue are listed.
            assertEquals(3, ((ListBox) GameDriver.field(top(world), "packList")).source.getFrames().length);
            game.key("BACK");
            game.key("BACK");
            game.key("BACK");
            // Every window must be closed before BACK opens the menu that lists Mall.
            assertNull(world.currentWindow);
            game.key("BACK");
            choose(game, world, Strings.mall);
            assertEquals(Strings.simpleWindowTitle, ((TitledWindow) top(world)).title);
        }
    }

    @Test
    public void theHeroLeavesForTheRoleListAndComesBackThenLeavesForTheMainMenu() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("MENU");
            choose(game, world, Strings.systemSettings);
            choose(game, world, Strings.listOfRoles);
            // roleList waits for the role list, and centre takes the selected hero back into the
            // world.
            game.roleList();
            game.key("DPAD_CENTER");
            // Re-entering gives the PlayingModule that shown returns, and the later steps use it
            // instead of world.
            PlayingModule again = game.shown();
            game.key("MENU");
            choose(game, again, Strings.backToMainMenu);
            // Close stays in the world, OK leaves.
            AlertButton[] buttons = (AlertButton[]) GameDriver.field(top(again), "buttons");
            assertEquals(Strings.close, buttons[0].getLabel());
            // buttons[0] is Close, so one right moves to OK before the press.
            game.key("DPAD_RIGHT");
            game.key("DPAD_CENTER");
            game.waitFor("the main menu", 10000, () -> game.host() instanceof MainMenuScreen);
        }
    }

    /**
     * Wraps Method.invoke for use inside lambdas, which cannot throw checked exceptions. A
     * reflective failure becomes an IllegalStateException and fails the test.
     */
    private static int invoke(Method method, Object owner, Object... args) {
        try {
            return (Integer) method.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aTaskSharedFromTheListReachesTheTeamMate() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            Object server = game.world();
            Object bob = otherHero(game, "Bob", 1);
            // Alice and Bob in a team, as a taken invitation leaves them.
            Constructor<?> social = Class.forName("standin.SocialHandlers").getDeclaredConstructor(server.getClass());
            social.setAccessible(true);
            // join takes both heroes' server records.
            Method join = social.getDeclaringClass().getDeclaredMethod("join", bob.getClass(), bob.getClass());
            join.setAccessible(true);
            synchronized (server) {
                join.invoke(social.newInstance(server), game.serverHero(hero.getId()), bob);
            }
            // Two team targets on the client mean the team update arrived before the task is
            // shared.
            game.waitFor("the team", 5000, () -> hero.getHooks() != null && hero.getHooks().getTargets().length == 2);
            onTakenTask(game, world, Strings.sharedTasks);
            // Bob's record is read under the server's lock, and the wait passes once task 1 is in
            // his task map.
            game.waitFor("Bob has the task", 5000, () -> {
                synchronized (server) {
                    return ((Map<?, ?>) GameDriver.field(bob, "tasks")).containsKey(1);
                }
            });
        }
    }
}
