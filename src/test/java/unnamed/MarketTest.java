/*
 * Plays Alice through the client UI with GameDriver, pressing keys and picking list entries by
 * label, and checks the client windows and the server's own objects. It reads those objects by
 * field name through GameDriver.field. Bob is a raw socket that registers, logs in and enters the
 * world with MessageCodec packets, while a daemon thread drains whatever the server sends him. The
 * server answers asynchronously, so each step waits with waitFor on server or window state before
 * the next key. The gold figures asserted all follow from each hero starting with 200.
 */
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

    /**
     * Reads a map field of the server's world object by name; the cast is unchecked, so callers
     * use only sizes, keys and values.
     */
    private static Map<?, ?> serverMap(GameDriver game, String name) {
        return (Map<?, ?>) GameDriver.field(game.world(), name);
    }

    /**
     * Writes the encoded packet's whole byte array and flushes it so the server sees it at once.
     */
    private static void send(Socket bob, Blob request) throws IOException {
        OutputStream out = bob.getOutputStream();
        out.write(request.bytes);
        out.flush();
    }

    /** Bob registers, logs in, creates his character and enters the world beside Alice. */
    private static Socket bob(GameDriver game) throws Exception {
        // Connects to the port of GameDriver's server and sends two opening bytes before any
        // packet.
        Socket bob = new Socket("127.0.0.1", game.server.getPort());
        bob.getOutputStream().write(new byte[]{0x10, 0x31});
        // Bob's replies are never inspected, but they are drained into a null stream so they don't
        // pile up in the socket. The thread is a daemon so it never holds the JVM open, and
        // closing the socket ends it through the IOException.
        Thread reader = new Thread(() -> {
            try {
                bob.getInputStream().transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Register, log in, create the character. The hero's id exists only once the server has
        // made him, so the enter-world packet waits for serverHero("Bob") and reads its id.
        send(bob, MessageCodec.encodeTextsBoolTextsLong("bob01", "secret2", false, "", "", "android", "", "", 0));
        send(bob, MessageCodec.encodeStringTriple("", "bob01", "secret2"));
        send(bob, MessageCodec.encodeTextBytesBoolLong("Bob", (byte) 0, (byte) 0, (byte) 1, false, 0));
        game.waitFor("Bob created", 5000, () -> game.serverHero("Bob") != null);
        send(bob, MessageCodec.encodeLongText((Long) GameDriver.field(game.serverHero("Bob"), "id"), ""));
        // A non-null session marks Bob as in the world, which listing and trading need.
        game.waitFor("Bob in the world", 5000, () -> GameDriver.field(game.serverHero("Bob"), "session") != null);
        return bob;
    }

    /** The window on top of the stack. */
    private static Window top(Window window) {
        // Follows getDialog to the innermost dialog; a null window comes back as null.
        while (window != null && window.getDialog() != null) {
            window = window.getDialog();
        }
        return window;
    }

    /** Picks the entry with this label in the innermost open list, as the centre key does. */
    private static void pick(GameDriver game, Window window, String label) throws InterruptedException {
        window = top(window);
        // Prefers a focused SelectionList, otherwise takes the window's first child, which must
        // then be a SelectionList or the cast throws. The label must be among the items, because
        // the scan stops only on a match.
        SelectionList list = (SelectionList) (window.getFocus() instanceof SelectionList ? window.getFocus() : window.getChild(0));
        int i = 0;
        while (!label.equals(list.getItem(i))) {
            i++;
        }
        list.setSelected(i);
        // The centre key then acts on the selected entry as a player's press would.
        game.key("DPAD_CENTER");
    }

    /** Alice opens the auction house from the quick menu; the first list answer has come. */
    private static AuctionWindow openAuction(GameDriver game, PlayingModule world) throws InterruptedException {
        // Back opens the quick menu on the playing screen, and picking the auction entry makes the
        // AuctionWindow the currentWindow.
        game.key("BACK");
        pick(game, world.currentWindow, Strings.auction);
        AuctionWindow auction = (AuctionWindow) world.currentWindow;
        // auctions stays null until the first list answer arrives, and callers read it straight
        // after this returns.
        game.waitFor("the auction list", 5000, () -> auction.auctions != null);
        return auction;
    }

    /** Searches with the filter screen: a category index (its length is "All") and a name. */
    private static void search(GameDriver game, AuctionWindow auction, int category, String name) throws InterruptedException {
        game.key("MENU");
        pick(game, auction, Strings.auctionSearch);
        ((OptionPicker) GameDriver.field(auction, "categoryBox")).setSelectedIndex(category);
        ((TextInputField) GameDriver.field(auction, "nameField")).setText(name);
        // The answer counts as in once the window holds a different array object, so the
        // comparison is by reference, against the array kept here before Menu submits.
        AuctionEntry[] before = auction.auctions;
        game.key("MENU");
        game.waitFor("the search answer", 5000, () -> auction.auctions != before);
    }

    @Test
    public void anItemFromTheBagIsPutUpForAuctionFoundBySearchAndRevoked() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            // Frame 0 of the front track is bag slot 0, which the listing empties: the server then
            // holds -1 there until the revocation brings the potion back.
            long potion = world.localPlayer.getFrontTrack().getFrames()[0].id;
            AuctionWindow auction = openAuction(game, world);
            // The empty list shows "No items!" for a second.
            game.idle(1500);
            // Menu, Auction: the bag; the first item's Auction verb opens the listing form.
            game.key("MENU");
            // auction3 opens the bag, the centre key opens the first item's verbs, auction4 opens
            // the listing form, and Menu submits it.
            pick(game, auction, Strings.auction3);
            game.key("DPAD_CENTER");
            pick(game, auction, Strings.auction4);
            game.key("MENU");
            game.waitFor("the listing", 5000, () -> serverMap(game, "auctions").size() == 1);
            assertEquals(-1L, ((long[]) GameDriver.field(game.serverHero("Alice"), "bag"))[0]);
            game.waitFor("the answer", 5000, () -> PlayingModule.isWindowNamed(world.currentWindow, "Your item is up for auction."));
            game.key("BACK");

            // categoryIds.length selects All, so only the name filters here.
            search(game, auction, AuctionWindow.categoryIds.length, "potion");
            assertEquals(1, auction.auctions.length);
            assertEquals(potion, auction.auctions[0].itemId);
            assertEquals(5, auction.auctions[0].stackSize);
            assertEquals("Alice", auction.auctions[0].seller);

            game.key("MENU");
            pick(game, auction, Strings.revocationOfAuction);
            game.waitFor("the revocation", 5000, () -> serverMap(game, "auctions").isEmpty());
            assertEquals(potion, ((long[]) GameDriver.field(game.serverHero("Alice"), "bag"))[0]);
        }
    }

    @Test
    public void bobsAuctionsAreBrowsedByCategoryBoughtOutAndBidOn() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Socket bob = bob(game);
            // Cloned so the item ids read here don't change with later changes to the server's own
            // array.
            long[] bag = ((long[]) GameDriver.field(game.serverHero("Bob"), "bag")).clone();
            // Bob lists his mana potions from 20 without a buyout and his sword from 30, bought out at 40.
            send(bob, MessageCodec.buildIntLongIntsPacket(1, bag[1], 3, 0, 20, 0, 1));
            send(bob, MessageCodec.buildIntLongIntsPacket(2, bag[2], 1, 0, 30, 40, 2));
            game.waitFor("Bob's listings", 5000, () -> serverMap(game, "auctions").size() == 2);
            AuctionWindow auction = openAuction(game, world);
            assertEquals(2, auction.auctions.length);

            // Equipment, the third category: the sword alone. Menu, Buy pays its buyout.
            search(game, auction, 2, "");
            assertEquals(1, auction.auctions.length);
            assertEquals(bag[2], auction.auctions[0].itemId);
            game.key("MENU");
            pick(game, auction, Strings.buy);
            game.waitFor("the purchase", 5000, () -> serverMap(game, "auctions").size() == 1);
            assertEquals(bag[2], ((long[]) GameDriver.field(game.serverHero("Alice"), "bag"))[5]);
            // 200 gold less the 40 buyout leaves Alice 160, and the sword lands in her bag slot 5.
            assertEquals(160, GameDriver.field(game.serverHero("Alice"), "gold"));
            game.waitFor("the answer", 5000, () -> top(auction) instanceof AlertWindow);
            game.key("BACK");

            // All categories again: the potions. Menu, Bid: 25 gold over the start price of 20.
            search(game, auction, AuctionWindow.categoryIds.length, "");
            assertEquals(1, auction.auctions.length);
            game.key("MENU");
            pick(game, auction, Strings.auction2);
            // DPAD_DOWN moves to the amount field where 25 is typed, and Menu sends the bid.
            game.key("DPAD_DOWN");
            game.enter("25");
            game.key("MENU");
            // The one listing left is fetched from the server map before the wait, so the wait
            // watches that object's bid field change.
            Object listing = serverMap(game, "auctions").values().iterator().next();
            game.waitFor("the bid", 5000, () -> (Integer) GameDriver.field(listing, "bid") == 25);
            assertEquals(GameDriver.field(game.serverHero("Alice"), "id"), GameDriver.field(listing, "bidder"));
            // Closing Bob's socket also ends his reader thread.
            bob.close();
        }
    }

    @Test
    public void ingotsAreOrderedBoughtAndSoldTheOrdersListedOneCancelledAndTheGoldWithdrawn() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            // Back opens the quick menu, where the exchange entry replaces currentWindow with the
            // ExchangeWindow.
            game.key("BACK");
            pick(game, world.currentWindow, Strings.ingotExchange);
            ExchangeWindow exchange = (ExchangeWindow) world.currentWindow;
            Object alice = game.serverHero("Alice");
            // Menu, Buy ingot: 2 at the default price of 10; Menu, Sell ingot: 5 at 30.
            game.key("MENU");
            pick(game, exchange, Texts.buyIngot);
            game.enter("2");
            game.key("MENU");
            // 2 ingots at 10 each cost 20 gold: 200 - 20 = 180.
            game.waitFor("the buy order", 5000, () -> (Integer) GameDriver.field(alice, "gold") == 180);
            game.key("MENU");
            pick(game, exchange, Texts.sellIngot);
            game.enter("5");
            game.key("DPAD_DOWN");
            game.enter("30");
            game.key("MENU");
            // Selling 5 takes them from Alice's 50 ingots, leaving 45, and the window then shows
            // the 5 held in volumeB.
            game.waitFor("the sell order", 5000, () -> (Integer) GameDriver.field(alice, "ingots") == 45);
            game.waitFor("the ingots held", 5000, () -> (Long) GameDriver.field(exchange, "volumeB") == 5);

            // The price book asked for again within ten seconds: the sell level above the buy level.
            game.waitFor("the price book", 12000, () -> GameDriver.field(exchange, "priceRows") != null
                    && ((Object[]) GameDriver.field(exchange, "priceRows")).length == 2);
            Object[] rows = (Object[]) GameDriver.field(exchange, "priceRows");
            assertEquals(30L, GameDriver.field(rows[0], "price"));
            assertEquals(10L, GameDriver.field(rows[1], "price"));

            // The order tab, newest first; Menu, Cancel order on the buy order.
            game.key("DPAD_UP");
            // DPAD_UP then two DPAD_RIGHT presses reach the order tab.
            game.key("DPAD_RIGHT");
            game.key("DPAD_RIGHT");
            game.waitFor("the orders", 5000, () -> GameDriver.field(exchange, "orderRows") != null);
            OrderRow[] orders = (OrderRow[]) GameDriver.field(exchange, "orderRows");
            assertEquals(2, orders.length);
            game.idle(600);
            // The buy order was placed before the sell order, so with newest first it is the
            // second row, two Downs away.
            game.key("DPAD_DOWN");
            game.key("DPAD_DOWN");
            game.key("MENU");
            pick(game, exchange, Texts.cancelOrder);
            // Cancelling returns the buy order's 20 gold to the exchange account, read as limitA,
            // while Alice's own gold stays at 180.
            game.waitFor("the cancellation", 5000, () -> (Long) GameDriver.field(exchange, "limitA") == 20);

            // Menu, Withdraw on the account tab, once the notice is gone: the 20 gold back to Alice.
            game.waitFor("the notice gone", 5000, () -> exchange.getDialog() == null);
            // Two Ups and a Left bring focus back to the account tab.
            game.key("DPAD_UP");
            game.key("DPAD_UP");
            game.key("DPAD_LEFT");
            game.key("MENU");
            pick(game, exchange, Texts.withdrawMoney);
            game.key("DPAD_DOWN");
            game.enter("20");
            game.key("MENU");
            // Withdrawing 20 gives Alice 180 + 20 = 200, and the account falls to 0.
            game.waitFor("the withdrawal", 5000, () -> (Integer) GameDriver.field(alice, "gold") == 200);
            game.waitFor("the account emptied", 5000, () -> (Long) GameDriver.field(exchange, "limitA") == 0);
        }
    }

    @Test
    public void aTradeAskedForFromThePlayerMenuChangesHandsOnceBothLockAndASecondOneIsCancelled() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Socket bob = bob(game);
            // bobId finds Bob in the client's world and in the server's tradeRequests; aliceId
            // goes into Bob's packets.
            long aliceId = world.localPlayer.getId();
            long bobId = (Long) GameDriver.field(game.serverHero("Bob"), "id");
            // Frame 2 of the front track is the slot that the applyTo calls below move with index
            // 2.
            long sword = world.localPlayer.getFrontTrack().getFrames()[2].id;
            // Waiting until the client knows Bob, and then idling briefly, lets the menu built
            // next find his Ship.
            game.waitFor("Bob in sight", 5000, () -> world.worldState.getPlayerBuckets().findById(bobId) != null);
            game.idle(500);

            // Bob's player menu, as the fire key opens it on him; Trade asks him; he agrees.
            world.addWindow(new CurrencyMenu(world.screen, (Ship) world.worldState.getPlayerBuckets().findById(bobId), world.localPlayer));
            pick(game, world.currentWindow, Strings.bucketOption);
            // The request is on the server once tradeRequests has Bob's id as a key; only then
            // does Bob's acceptance go out.
            game.waitFor("the request", 5000, () -> ((Map<?, ?>) serverMap(game, "tradeRequests")).containsKey(bobId));
            send(bob, MessageCodec.acceptPlayer(aliceId));
            game.waitFor("the trade window", 5000, () -> GameDriver.field(world, "trade") != null);
            CreateMapScreen trade = (CreateMapScreen) GameDriver.field(world, "trade");

            // The sword into the offer, back to the bag, and in again; 50 gold; locked, unlocked, locked.
            trade.applyTo(world.localPlayer.getFrontTrack(), 2, Strings.toTradingField, 0);
            // trade.seedValue is the offer track: its first frame holds the sword's id after a
            // move in and -1 after the move back.
            game.waitFor("the sword offered", 5000, () -> trade.seedValue.getFrames()[0].id == sword);
            trade.applyTo(trade.seedValue, 0, Strings.toBagBar, 0);
            game.waitFor("the sword taken back", 5000, () -> trade.seedValue.getFrames()[0].id == -1);
            trade.applyTo(world.localPlayer.getFrontTrack(), 2, Strings.toTradingField, 0);
            ActionButton gold = (ActionButton) GameDriver.field(trade, "seedField");
            gold.setText("50");
            // onFocus on the field is what submits the typed 50, seen as seedValue2.
            trade.onFocus(gold);
            game.waitFor("the offer", 5000, () -> trade.seedValue.getFrames()[0].id == sword && trade.seedValue2 == 50);
            // Each onFocus on the toggle button flips the lock, and difficultyHard follows it.
            AlertButton lock = (AlertButton) GameDriver.field(trade, "toggleButton");
            trade.onFocus(lock);
            game.waitFor("locked", 5000, () -> trade.difficultyHard);
            trade.onFocus(lock);
            game.waitFor("unlocked", 5000, () -> !trade.difficultyHard);
            trade.onFocus(lock);
            game.waitFor("locked again", 5000, () -> trade.difficultyHard);

            // Bob locks too: the goods change hands and the window closes.
            send(bob, MessageCodec.createSimplePacket());
            game.waitFor("the trade made", 5000, () -> GameDriver.field(world, "trade") == null);
            assertEquals(sword, ((long[]) GameDriver.field(game.serverHero("Bob"), "bag"))[5]);
            // Alice has 200 - 50 = 150 and Bob 200 + 50 = 250, and the sword is in Bob's slot 5.
            assertEquals(150, GameDriver.field(game.serverHero("Alice"), "gold"));
            assertEquals(250, GameDriver.field(game.serverHero("Bob"), "gold"));

            // Bob asks again; Alice agrees, then cancels with the back key.
            send(bob, MessageCodec.newAckLongMessage(aliceId));
            // The question is an AlertWindow focused on its button, so the centre key agrees.
            game.waitFor("the question", 5000, () -> top(world.currentWindow) instanceof AlertWindow
                    && top(world.currentWindow).getFocus() instanceof AlertButton);
            game.key("DPAD_CENTER");
            game.waitFor("the second trade", 5000, () -> GameDriver.field(world, "trade") != null);
            game.key("BACK");
            game.waitFor("the trade cancelled", 5000, () -> GameDriver.field(world, "trade") == null);
            // Cancelling leaves no trade on the server, and the alert names who cancelled.
            assertTrue(((Map<?, ?>) serverMap(game, "trades")).isEmpty());
            assertTrue(PlayingModule.isWindowNamed(world.currentWindow, "Alice cancelled the trade."));
            bob.close();
        }
    }
}
