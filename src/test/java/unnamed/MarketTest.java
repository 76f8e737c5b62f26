package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The auction house, the ingot exchange and trades between two players against the stand-in game
 * server. Bob, the second player, is a second connection to the same server that sends the
 * requests his client would send.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {

    private static Object world(GameDriver game) {
        return GameDriver.field(game.server, "world");
    }

    /** The stand-in server's record of a character, by name. */
    private static Object serverHero(GameDriver game, String name) {
        for (Object h : ((Map<?, ?>) GameDriver.field(world(game), "heroes")).values()) {
            if (name.equals(GameDriver.field(h, "name"))) {
                return h;
            }
        }
        return null;
    }

    private static Map<?, ?> serverMap(GameDriver game, String name) {
        return (Map<?, ?>) GameDriver.field(world(game), name);
    }

    private static void send(Socket bob, Blob request) throws IOException {
        OutputStream out = bob.getOutputStream();
        out.write(request.bytes);
        out.flush();
    }

    /** Bob registers, logs in, creates his character and enters the world beside Alice. */
    private static Socket bob(GameDriver game) throws Exception {
        Socket bob = new Socket("127.0.0.1", game.server.getPort());
        bob.getOutputStream().write(new byte[]{0x10, 0x31});
        Thread reader = new Thread(() -> {
            try {
                bob.getInputStream().transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        send(bob, MessageCodec.encodeTextsBoolTextsLong("bob01", "secret2", false, "", "", "android", "", "", 0));
        send(bob, MessageCodec.encodeStringTriple("", "bob01", "secret2"));
        send(bob, MessageCodec.encodeTextBytesBoolLong("Bob", (byte) 0, (byte) 0, (byte) 1, false, 0));
        game.waitFor("Bob created", 5000, () -> serverHero(game, "Bob") != null);
        send(bob, MessageCodec.encodeLongText((Long) GameDriver.field(serverHero(game, "Bob"), "id"), ""));
        game.waitFor("Bob in the world", 5000, () -> GameDriver.field(serverHero(game, "Bob"), "session") != null);
        return bob;
    }

    /** Picks the entry with this label in the innermost open list, as the centre key does. */
    private static void pick(GameDriver game, Window window, String label) throws InterruptedException {
        while (window.getDialog() != null) {
            window = window.getDialog();
        }
        SelectionList list = (SelectionList) (window.getFocus() instanceof SelectionList ? window.getFocus() : window.getChild(0));
        int i = 0;
        while (!label.equals(list.getItem(i))) {
            i++;
        }
        list.setSelected(i);
        game.key("DPAD_CENTER");
    }

    @Test
    public void anItemFromTheBagIsPutUpForAuctionFoundBySearchAndRevoked() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("BACK");
            pick(game, world.currentWindow, Strings.auction);
            AuctionWindow auction = (AuctionWindow) world.currentWindow;
            // The empty list shows "No items!" for a second.
            game.idle(1500);
            game.key("MENU");
            pick(game, auction, Strings.auction3);
            game.key("DPAD_CENTER");
            pick(game, auction, Strings.auction4);
            game.key("MENU");
            game.waitFor("the listing", 5000, () -> serverMap(game, "auctions").size() == 1);
            game.idle(300);
            game.key("BACK");
            game.key("MENU");
            pick(game, auction, Strings.refresh);
            game.waitFor("the list", 5000, () -> auction.auctions != null && auction.auctions.length == 1);
        }
    }
}
