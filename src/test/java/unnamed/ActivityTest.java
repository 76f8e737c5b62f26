package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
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

    /** The innermost open window. */
    private static Window top(PlayingModule world) {
        Window w = world.currentWindow;
        while (w != null && w.getDialog() != null) {
            w = w.getDialog();
        }
        return w;
    }

    /** Moves the focused list of the innermost window to this label and picks it. */
    private static void choose(GameDriver game, PlayingModule world, String label) throws InterruptedException {
        SelectionList list = (SelectionList) top(world).getFocus();
        for (int i = 0; i < list.getItemCount() && !label.equals(list.getSelectedItem()); i++) {
            game.key("DPAD_DOWN");
        }
        assertEquals(label, list.getSelectedItem());
        game.key("DPAD_CENTER");
    }

    /** The stand-in server's record of the character. */
    private static Object serverHero(GameDriver game, long id) {
        return ((Map<?, ?>) GameDriver.field(GameDriver.field(game.server, "world"), "heroes")).get(id);
    }

    /** Talks to the NPC of this id, as the fire key does with an NPC as the target. */
    private static void talk(PlayingModule world, long npc) {
        world.screen.setSelection(MessageCodec.encodeLongFrame(npc), false);
    }

    @Test
    public void aTaskIsTakenFromTheElderFollowedAndHandedInWithTheChosenReward() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            Object record = serverHero(game, hero.getId());
            talk(world, 1);
            game.waitFor("the offered task", 5000, () -> top(world) instanceof TaskContentWindow);
            assertEquals(Strings.nextTaskLabel + "Wolf Hunt", ((TitledWindow) top(world)).title);
            game.key("MENU");
            game.waitFor("the task taken", 5000, () -> hero.findItemById(1) != null);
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
            assertNull(world.currentWindow);
            assertNotNull(hero.getPath());

            // Three wolves killed on the server; the Elder then takes the task back.
            Object server = GameDriver.field(game.server, "world");
            Method kill = Class.forName("standin.MiscHandlers").getDeclaredMethod("onKill", server.getClass(),
                    record.getClass(), Class.forName("standin.World$Monster"));
            kill.setAccessible(true);
            Object wolf = ((Map<?, ?>) GameDriver.field(server, "monsters")).values().iterator().next();
            synchronized (server) {
                for (int i = 0; i < 3; i++) {
                    kill.invoke(null, server, record, wolf);
                }
            }
            // The second reward, a mana potion, is chosen.
            Method count = server.getClass().getDeclaredMethod("countInBag", record.getClass(), int.class);
            count.setAccessible(true);
            int potions = (Integer) count.invoke(server, record, 2);
            game.waitFor("the task done", 5000, () -> hero.findItemById(1).meetsAllRequirements(null));
            talk(world, 1);
            game.waitFor("the hand-in", 5000, () -> top(world) instanceof TaskContentWindow);
            assertEquals(Strings.completeTaskLabel + "Wolf Hunt", ((TitledWindow) top(world)).title);
            game.key("MENU");
            assertTrue(top(world) instanceof AlertWindow);
            game.key("BACK");
            game.key("DPAD_DOWN");
            game.key("DPAD_CENTER");
            game.key("MENU");
            game.waitFor("the task handed in", 5000, () -> hero.findItemById(1) == null);
            assertTrue(((List<?>) GameDriver.field(record, "doneTasks")).contains(1));
            assertEquals(potions + 1, count.invoke(server, record, 2));
            assertEquals(Strings.taskHasBeenCompleted, ((TitledWindow) top(world)).title);
        }
    }
}
