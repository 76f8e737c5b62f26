/*
 * Checks the shop and item grants inside a Robolectric sandbox with native graphics. Helpers start
 * GameControl without its thread, draw windows onto a Bitmap through Graphics and feed key
 * strokes, while record() plays the server socket and queues each frame's type and payload.
 * ServiceLocator holds the shared notifications and scores objects: putOnSale sets the packs a
 * ShopWindow lists, and fromServer pushes plugin messages into the scores handler whose counts the
 * tests read. PlayBilling's paid flag and AccountScreen's static fields outlive a test, so they
 * are reset after each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * The plugin id passed with every item message below.
     */
    private static final String ITEMS = "com.playphone.mn.vi";

    @After
    public void tearDown() {
        // The paid flag is static, so a test that sets it must not leave it on for the next test.
        PlayBilling.setPaid(false);
    }

    /** The game without its thread, and the social SDK started as the main menu starts it. */
    private static GameControl startGame() {
        // An Activity built by Robolectric serves as the MIDlet; the game's own thread is never
        // started, so each test drives windows by hand.
        MIDlet midlet = Robolectric.buildActivity(FileRecordStoreTest.Host.class).create().get();
        GameControl game = new GameControl(midlet);
        ImageLib.load();
        LaunchTask.run(midlet);
        return game;
    }

    private static Graphics screen(Bitmap bitmap) {
        Graphics graphics = new Graphics();
        graphics.setCanvas(new Canvas(bitmap));
        return graphics;
    }

    private static void key(Window window, Graphics graphics, int code) {
        // Draws before and after the key, so the stroke lands on a drawn window and its effect is
        // drawn too.
        window.applyMargins(graphics);
        // The same code is sent with state 1 and then 0, a full stroke as the window sees it.
        window.handleKeyState(code, 1, true);
        window.handleKeyState(code, 0, true);
        window.applyMargins(graphics);
    }

    private static void putOnSale(int... packIds) {
        TransactionRecord[] packs = new TransactionRecord[packIds.length];
        for (int i = 0; i < packs.length; i++) {
            // Every pack is the same 100 gold offer with one price entry of 300 and 1; only the id
            // differs.
            packs[i] = new TransactionRecord(packIds[i], "100 gold", 100, new QuantityPrice[] {new QuantityPrice(300, 1)});
        }
        ServiceLocator.getNotifications().setPacks(packs);
    }

    /** The types and payloads of the frames the game sends on a connection to the server. */
    private static BlockingQueue<Object[]> record(ServerSocket server) {
        // Filled by the reader thread and polled by the test with a timeout.
        BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (Socket socket = server.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
                // Skips the two id bytes that open the connection.
                in.readFully(new byte[2]);
                while (true) {
                    // The length word counts its own 4 bytes; a length of 20 leaves 16 bytes to
                    // read.
                    byte[] frame = new byte[in.readInt() - 4];
                    in.readFully(frame);
                    DataInputStream fields = new DataInputStream(new ByteArrayInputStream(frame));
                    int type = fields.readInt();
                    // Drops the sequence number, so the queued stream starts at the payload.
                    fields.readInt();
                    frames.add(new Object[] {type, fields});
                }
            } catch (IOException e) {
                // the connection was closed
            }
        });
        // Daemon, so a reader blocked in accept or read never keeps the JVM running.
        reader.setDaemon(true);
        reader.start();
        return frames;
    }

    @Test
    public void buyingAPackSendsTheSignedPurchaseOnlyWhenBillingAnswersPaid() throws Exception {
        GameControl game = startGame();
        Graphics graphics = screen(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // userName and extraToken are static and are overwritten below, so their old values are
        // kept for the finally block.
        String user = AccountScreen.userName;
        String token = AccountScreen.extraToken;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            BlockingQueue<Object[]> frames = record(server);
            // Points the game's connection at the recording socket, so its frames can be read
            // back.
            game.sendLoginCommand("socket://127.0.0.1:" + server.getLocalPort(), (byte) 1, (byte) 1);
            AccountScreen.userName = "alice01";
            AccountScreen.extraToken = "x9";
            putOnSale(7);
            ShopWindow shop = new ShopWindow(new Ship(), game);

            // Two strokes of this key buy the first pack, which adds an entry to pendingPurchases;
            // the largest key is taken as the newest purchase.
            key(shop, graphics, -5);
            key(shop, graphics, -5);
            long unpaid = (Long) Collections.max(shop.pendingPurchases.keySet());
            // Billing has not answered paid, so no item has been granted.
            assertEquals(0, ServiceLocator.getScores().getItems().length);
            PlayBilling.setPaid(true);
            key(shop, graphics, -5);
            key(shop, graphics, -5);
            long paid = (Long) Collections.max(shop.pendingPurchases.keySet());

            // Frames arrive in the order they were sent: the first purchase must be the paid one.
            Object[] frame;
            // Frames of other types, such as the login, are skipped until the purchase frame's
            // type arrives, with up to 5 s for each frame.
            do {
                frame = frames.poll(5, TimeUnit.SECONDS);
                assertNotNull("no purchase was sent", frame);
            } while ((Integer) frame[0] != 172050);
            DataInputStream purchase = (DataInputStream) frame[1];
            assertFalse(unpaid == paid);
            // The purchase frame holds the id, pack id 7, the count 1 and a signature; the first
            // such frame carries the paid id, so the unpaid one was never sent.
            assertEquals(paid, purchase.readLong());
            assertEquals(7, purchase.readInt());
            assertEquals(1, purchase.readInt());
            // The signature input joins the purchase id, user name, pack id and token with @, e.g.
            // paid@alice01@7@x9.
            assertEquals(Digest.hash(paid + "@alice01@7@x9"), purchase.readUTF());
        } finally {
            AccountScreen.userName = user;
            AccountScreen.extraToken = token;
            // Stops the game's connection opened above.
            game.getModel().stop(false);
        }
    }

    /** The shop's pack list as drawn, down to the money line below it. */
    private static Bitmap drawnPacks(int... packIds) {
        putOnSale(packIds);
        // Uses the GameControl left by startGame through its static instance.
        ShopWindow shop = new ShopWindow(new Ship(), GameControl.instance);
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        shop.applyMargins(screen(bitmap));
        // Keeps only the rows above the first child, the money line, so the comparison covers the
        // pack list alone.
        return Bitmap.createBitmap(bitmap, 0, 0, 320, shop.getChild(0).getY());
    }

    @Test
    public void everyPackIsShownWhenItsImageCannotBeFetched() {
        startGame();
        // With image fetching failing, the two-pack list must still differ from the one-pack list;
        // equal bitmaps would mean pack 8 was left out.
        assertFalse("only the first pack is drawn", drawnPacks(7).sameAs(drawnPacks(7, 8)));
    }

    private static long count(int itemId) {
        return ServiceLocator.getScores().getItemAmount(itemId);
    }

    private static void fromServer(String message) {
        // A null third argument means a message from the server itself; the second grant test
        // passes a player's Parameters instead.
        ServiceLocator.getScores().handler.onPluginMessageReceived(ITEMS, message, null);
    }

    @Test
    public void theServersItemGrantAddsToTheItemCounts() {
        startGame();
        // Lines are split by newline and fields by tab; after the first line, each line gives an
        // item id and a count, so item 3 gets 10 and then 5, 15 in all.
        fromServer("a5\t90\t0\n3\t10\n4\t1");
        fromServer("a6\t91\t0\n3\t5");
        assertEquals(15, count(3));
        assertEquals(1, count(4));
    }

    @Test
    public void grantsFromPlayersOrWithABadLineGrantNothingAndTheFullListReplacesTheCounts() {
        startGame();
        fromServer("a5\t90\t0\n3\t10");
        // The same kind of grant sent with a player's Parameters is ignored, so item 3 stays at
        // 10, not 109.
        ServiceLocator.getScores().handler.onPluginMessageReceived(ITEMS, "a6\t91\t0\n3\t99", new Parameters(8, "mallory", null));
        // A count that is not a number voids the whole message: item 3 does not get its 1 either.
        fromServer("a7\t92\t0\n3\t1\n4\tlots");
        assertEquals(10, count(3));
        assertEquals(0, count(4));

        // The message starting with p replaces the counts rather than adding to them: item 3 drops
        // to 0, while items 4 and 9 read 2 and 30.
        fromServer("p4\t2\n9\t30");
        assertEquals(0, count(3));
        assertEquals(2, count(4));
        assertEquals(30, count(9));
    }

    @Test
    public void thePagesAddItemsCommandGrantsAndOneWithoutItemsGrantsNothing() {
        startGame();
        WebCommandHandler handler = ServiceLocator.getScores().handler;
        // items_to_add is URL-encoded, %09 being a tab, so it decodes to item 3 with a count of
        // 10.
        handler.onWebCommandReceived("web.onUserDoAddItems", "client_transaction_id=5&server_transaction_id=90&items_to_add=3%0910", "1");
        // Without items_to_add nothing is granted, so item 3 stays at 10.
        handler.onWebCommandReceived("web.onUserDoAddItems", "client_transaction_id=6&server_transaction_id=91", "2");
        assertEquals(10, count(3));
    }

    @Test
    public void theCompactLoginWithNoPlatformPlayerStaysOnTheLoginPanel() throws Exception {
        try (GameDriver game = new GameDriver()) {
            // Set before the menu opens the account screen, so the compact login panel is built.
            GameControl.instance.useCompactLayout = true;
            game.menu(0);
            game.waitFor("the account screen", 10000, () -> game.host() instanceof AccountScreen);
            AccountScreen screen = (AccountScreen) game.host();
            game.waitFor("the compact login panel", 10000, () -> {
                Widget focus = GameDriver.window(screen) == null ? null : GameDriver.window(screen).getFocus();
                // The panel is ready once focus rests on the alert button with id 34.
                return focus instanceof AlertButton && ((AlertButton) focus).getId() == 34;
            });
            Window panel = GameDriver.window(screen);
            assertNotNull("the social SDK was not started", ServiceLocator.getCore());
            // No platform player is signed in, the case this test covers.
            assertNull(ServiceLocator.getCore().getCurrentPlayer());

            game.key("DPAD_CENTER");
            // Gives the game time to react; a wrongful switch would show as a new host, window,
            // dialog or server list.
            game.idle(1500);
            assertSame(screen, game.host());
            assertSame(panel, GameDriver.window(screen));
            assertNull(panel.getDialog());
            assertNull(screen.serverList);
        }
    }
}
