/*
 * Enters the world through GameDriver and checks the hero three ways. Its client position is
 * compared with the server's record, its body image is found on a screenshot, and a walk under a
 * held key is followed on the server; a last test opens the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game module: a new character enters the stand-in server's map "Greenfield".
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {

    /** Where the stand-in server has the character, as {x, y}. */
    private static int[] serverPosition(GameDriver game, long id) {
        // Reads x and y from the server's record of the hero by field name. Both are Integers
        // there and are unboxed into the array.
        Object hero = game.serverHero(id);
        return new int[]{(Integer) GameDriver.field(hero, "x"), (Integer) GameDriver.field(hero, "y")};
    }

    @Test
    public void theHeroStandsOnTheMapWhereTheServerHasItAndIsDrawnThere() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            // The module's local player must be the very object the Engine holds as hero and finds
            // by id, so checks on one hold for the others.
            assertSame(hero, Engine.getInstance().getHero());
            assertSame(hero, Engine.getInstance().getPlayerBuckets().findById(hero.getId()));
            int[] server = serverPosition(game, hero.getId());
            assertEquals(server[0], hero.getPosX());
            assertEquals(server[1], hero.getPosY());

            // The centre of the hero's body image is on the screen where the hero stands.
            Frame body = hero.getAnimation().getFrame(0);
            // Only the first part of frame 0 is used: its image id and its x and y offsets.
            Image image = ImageManager.instance.getAvatarImage(body.ids[0]);
            assertNotNull("the hero's image is loaded", image);
            Bitmap picture = image.getBitmap();
            TileLayer layer = (TileLayer) GameDriver.field(world, "layer");
            // Screen point = hero position + tile layer offset + the part's own offset + half the
            // bitmap, which is the part's centre. For example, x 96 with offset -20, part offset 4
            // and width 32 gives 96 - 20 + 4 + 16 = 96. The colours are compared as hex strings so
            // a mismatch prints readable ARGB.
            int x = hero.getPosX() + layer.getOffsetX() + body.xs[0] + picture.getWidth() / 2;
            int y = hero.getPosY() + layer.getOffsetY() + body.ys[0] + picture.getHeight() / 2;
            assertEquals(Integer.toHexString(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)),
                    Integer.toHexString(game.shot().getPixel(x, y)));
        }
    }

    @Test
    public void aHeldDirectionKeyWalksTheHeroAndTheServerFollowsTheWalk() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship hero = world.localPlayer;
            int startX = hero.getPosX();
            int startY = hero.getPosY();
            KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
            // Only the down event is sent at first, so the hero keeps walking for as long as the
            // key counts as held.
            game.root().dispatchKeyEvent(right);
            // The walk's route goes to the server as the hero sets off.
            game.waitFor("the walk, sent to the server", 5000,
                    () -> hero.getPosX() > startX && serverPosition(game, hero.getId())[0] > startX);
            // A right key must leave y unchanged.
            assertEquals(startY, hero.getPosY());
            // changeAction copies the down event with ACTION_UP, which releases the same key.
            game.root().dispatchKeyEvent(KeyEvent.changeAction(right, KeyEvent.ACTION_UP));
            // The walk has ended once the hero has no path.
            game.waitFor("the hero stopped", 5000, () -> hero.getPath() == null);
            // The server catches up with the stop, so its x must equal the client's final x.
            game.waitFor("the stop sent to the server", 5000,
                    () -> serverPosition(game, hero.getId())[0] == hero.getPosX());
            assertEquals(startY, serverPosition(game, hero.getId())[1]);
        }
    }

    @Test
    public void theMenuSoftKeyOpensTheMainMenu() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            assertNull(world.currentWindow);
            game.key("MENU");
            game.waitFor("the main menu", 5000, () -> world.currentWindow != null);
            // The main menu is the first child of the window that opened, not that window itself.
            assertSame(world.rootMenu, world.currentWindow.getChild(0));
            assertEquals(Strings.menu, world.rootMenu.getTitle());
            assertEquals(Strings.ingotStore, world.rootMenu.getItem(0));
            // The menu's listener, read by field name, must be a CommandHandler.
            assertTrue(GameDriver.field(world.rootMenu, "listener") instanceof CommandHandler);
        }
    }
}
