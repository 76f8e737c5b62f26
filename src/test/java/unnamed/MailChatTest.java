/*
 * End-to-end tests that drive the client's mail and chat screens through a GameDriver, which runs
 * the phone client against an in-process game server, and then check both what the client shows
 * and what the server stored. Peer is a second client that logs in over its own sockets and
 * records every chat line and hint the server pushes to it. The static helpers sit between the
 * tests and the program: they press keys, find Android views by their labels, wait with a timeout,
 * and read the server's private world state through reflection while holding the world's monitor.
 * Each test enters the world as Alice, builds Bob, acts, waits for the effect, asserts, and closes
 * Bob's connection in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.describe;
import static unnamed.GameDriver.find;
import static unnamed.GameDriver.indexOf;
import static unnamed.GameDriver.list;
import static unnamed.GameDriver.set;
import static unnamed.GameDriver.top;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;


/**
 * Mail and chat as the player uses them, from the start command in the world against the
 * stand-in game server; a second character, Bob, plays on the same server through the wire.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailChatTest {

    /**
     * A second player on the stand-in server: registers bob01, creates Bob and enters the world
     * on a connection of its own, and keeps what the server sends it.
     */
    static class Peer extends ProtocolHandler implements ConnectionListener {
        /**
         * Bob's character name. It is the name the Peer waits on and the name it puts into each
         * chat line it sends.
         */
        final String name;
        /**
         * The message handlers append to these lists while the test thread reads them, so a
         * copy-on-write list lets a reader iterate without racing an append.
         */
        final List<ChatMessage> chats = new CopyOnWriteArrayList<>();
        final List<String> hints = new CopyOnWriteArrayList<>();
        /**
         * Each of these flags is set by one response handler and polled by a waitFor in the
         * constructor. They are volatile so the waiting thread sees the write made during
         * dispatch.
         */
        volatile String token;
        volatile String address;
        volatile long id;
        volatile boolean created;
        volatile boolean entered;
        volatile byte clientId;
        volatile byte serverId;
        volatile boolean registered;
        /**
         * The game-server connection, opened partway through the constructor and used afterwards
         * by say, mail and close.
         */
        NetworkClient game;

        /**
         * Each request waits for the handler that its response triggers before the next request
         * goes out, because every later step needs a value from the one before it. Login needs
         * registration, the server list needs the token, the game connection needs the address and
         * ids from that list, and entering needs the character id. A missing response makes
         * waitFor fail after 10 seconds and names the step.
         */
        Peer(GameDriver driver, String account, String name) throws InterruptedException {
            this.name = name;
            // The first connection goes to the local test server's port, which GameDriver exposes,
            // and is used only for registration, login and the server list.
            NetworkClient gateway = new NetworkClient((byte) 0x10, "socket://127.0.0.1:" + driver.server.getPort(), (byte) 0x31, this);
            gateway.start();
            // Registers the account with the password "secret1", which the later login and token
            // requests repeat.
            gateway.send(MessageCodec.encodeTextsBoolTextsLong(account, "secret1", false, "sid", "", "android", "platform",
                    "channel", 7L), true);
            driver.waitFor(name + " registered", 10000, () -> registered);
            gateway.send(MessageCodec.encodeStringTriple("sid", account, "secret1"), true);
            driver.waitFor(name + " logged in", 10000, () -> token != null);
            gateway.send(MessageCodec.encodeStringQuad2("sid", account, "secret1", token), true);
            driver.waitFor(name + "'s server list", 10000, () -> address != null);
            // The gateway is closed before the game connection opens, so only one connection
            // remains for the rest of the test.
            gateway.stop(true);
            // The client id, address and server id all come from the first server in the list, as
            // handleGetServerRes stored them.
            game = new NetworkClient(clientId, address, serverId, this);
            game.start();
            game.send(MessageCodec.encodeThreeTexts(account, "secret1", token), false);
            // Creates the character called name. The small byte arguments go straight to the codec
            // and are not interpreted here.
            game.send(MessageCodec.encodeTextBytesBoolLong(name, (byte) 1, (byte) 0, (byte) 2, false, 7L), false);
            driver.waitFor(name + " created", 10000, () -> created);
            // Asks for the account's characters, and handleQueryPlayerRes stores the first one's
            // id. The wait below needs a positive id, so an empty answer ends in a timeout.
            game.send(MessageCodec.encodeTwoTexts(account, token), true);
            driver.waitFor(name + "'s id", 10000, () -> id > 0);
            game.send(MessageCodec.encodeLongText(id, token), true);
            driver.waitFor(name + " in the world", 10000, () -> entered);
            // The extra half second lets the server finish announcing Bob to the world before the
            // test starts acting.
            driver.idle(500);
        }

        /** Says text in a channel, as the chat window sends it. */
        void say(int channel, String target, String text) {
            // The fields are filled the way the client fills them: setText gets the speaker's name
            // and setSenderName gets the line. lastChat and lines read them back in that order as
            // "sender: text". setDuration gets Bob's character id.
            ChatMessage message = new ChatMessage();
            message.setType(channel);
            message.setTarget(target);
            message.setDuration(id);
            message.setText(name);
            message.setSenderName(text);
            // The message and its sender and receiver records go out as one packet. The tests call
            // this with channel 1 and an empty target for the world channel, and with channel 2
            // and "Alice" for a whisper.
            game.send(MessageCodec.encodeRecords(message, message.getSender(), message.getReceiver()), false);
        }

        /** Sends a letter with bag slots, their counts, money and cash on delivery. */
        void mail(String to, String subject, String body, int[] slots, int[] counts, int money, int cod) {
            // slots and counts are parallel arrays: slot i of Bob's bag is sent with count i. For
            // example, letterFromBob(..., {0}, {2}, 30, 0) sends two of the first bag cell and 30
            // gold, with no cash on delivery.
            game.send(MessageCodec.encodeTextsIntArrays(to, subject, body, slots, counts, money, cod), false);
        }

        void close() {
            // Stops the game connection. Every test calls this in finally so that Bob's socket
            // never outlives its GameDriver.
            game.stop(false);
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onMessage(NetworkClient from, Blob blob) {
            try {
                MessageCodec.readAndDispatch(blob, this);
            } catch (IOException e) {
                // A decoding failure becomes unchecked because the listener method cannot throw
                // IOException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClosed(Blob[] pending, boolean flag) {
        }

        @Override
        public void onTimeout(NetworkClient from, Blob msg) {
        }

        @Override
        public Blob pollMessage() {
            return null;
        }

        @Override
        public void handlePassportRegisterRes(long userId, String error, String player, String group, String area, byte index) {
            // Any registration answer counts, including one that carries an error. If registration
            // fails, the login wait that follows is what times out.
            registered = true;
        }

        @Override
        public void handleUserLoginRes(byte result, String message, String token, String params) {
            // The token stays null until a login answer arrives, and the constructor waits on
            // that.
            this.token = token;
        }

        @Override
        public void handleGetServerRes(String[] titles, int[] online, byte[] status, String[] addresses, byte[] clientIds, byte[] serverIds) {
            // Only the first listed server is used, so an empty list would end here with an index
            // error.
            clientId = clientIds[0];
            serverId = serverIds[0];
            address = addresses[0];
        }

        @Override
        public void handleCreatePlayerRes(byte result, String message, boolean firstLogin) {
            created = true;
        }

        @Override
        public void handleQueryPlayerRes(Ship[] characters) {
            // If the list is empty, id stays 0 and the constructor's wait for a positive id times
            // out.
            if (characters.length > 0) {
                id = characters[0].getId();
            }
        }

        @Override
        public void handlePlayerEnterRes(byte flag, String name, Timing[] buff, int avatar, int level, short[] force) {
            entered = true;
        }

        @Override
        public void handleChatMessageReq(ChatMessage message, SenderInfo sender, TargetInfo target) {
            // The sender and target records arrive beside the message, so they are attached to it
            // here. Tests then read the attached item or task from getSender and getReceiver of
            // the last line.
            message.setSender(sender);
            message.setReceiver(target);
            chats.add(message);
        }

        @Override
        public void handleHintReq(byte type, String message) {
            // Hints are kept for inspection, but no test here reads them.
            hints.add(message);
        }

        /** The last chat line Bob got: channel, sender and text. */
        String lastChat() {
            // Returns null before the first line, which the waits treat as "not yet".
            if (chats.isEmpty()) {
                return null;
            }
            ChatMessage m = chats.get(chats.size() - 1);
            // Formats the line as "channel sender: text". For example, a world-channel line from
            // Alice reads "1 Alice: hello world", which is the form the tests compare against.
            return m.getType() + " " + m.getText() + ": " + m.getSenderName();
        }
    }

    // ---- helpers ----

    private static int gold(GameDriver game, long id) {
        // Reads the server hero's private gold field by reflection while holding the world
        // object's monitor, so the read is ordered with anything else that synchronizes on that
        // world.
        synchronized (game.world()) {
            return (Integer) GameDriver.field(game.serverHero(id), "gold");
        }
    }

    /** The letters in a character's mailbox on the server, as "from|subject|body|items|money|cod". */
    private static String letters(GameDriver game, long to) {
        // Builds one line per letter whose to field equals the id, in the order the mails map
        // iterates. For example, a letter with one attached item, 25 gold and no cash on delivery
        // reads "Alice|Potions|Here you go|1|25|0". The result is an empty string when the mailbox
        // is empty.
        StringBuilder s = new StringBuilder();
        synchronized (game.world()) {
            for (Object m : ((Map<?, ?>) GameDriver.field(game.world(), "mails")).values()) {
                // The stored id is unboxed and compared with the primitive id, so the comparison
                // is by value.
                if ((Long) GameDriver.field(m, "to") == to) {
                    s.append(GameDriver.field(m, "from")).append('|').append(GameDriver.field(m, "subject")).append('|')
                            .append(GameDriver.field(m, "body")).append('|').append(((List<?>) GameDriver.field(m, "items")).size())
                            .append('|').append(GameDriver.field(m, "money")).append('|').append(GameDriver.field(m, "cod"))
                            .append('\n');
                }
            }
        }
        return s.toString();
    }

    /** Presses the button with this label on the phone's form on screen. */
    private static void press(GameDriver game, String label) throws InterruptedException {
        // Waits up to 5 seconds for the labelled button, in case the form is still being built,
        // before clicking it. The 200 ms idle lets the click's effects run.
        game.waitFor("the button " + label, 5000, () -> find(game.root(), Button.class, label) != null);
        find(game.root(), Button.class, label).performClick();
        game.idle(200);
    }

    /** Types into the edit field that follows the label on the phone's form on screen. */
    private static void fill(GameDriver game, String label, String words) throws InterruptedException {
        // Sets the text directly rather than typing it key by key, so any check the field makes
        // happens on setText.
        game.waitFor("the field " + label, 5000, () -> field(game.root(), label) != null);
        field(game.root(), label).setText(words);
    }

    /** Whether the phone's form on screen has a line starting with this text. */
    private static boolean shows(View root, String start) {
        // Walks the whole view tree, root included, and matches any TextView whose text begins
        // with start. That includes edit fields and buttons, since both are TextViews.
        List<View> all = new java.util.ArrayList<>();
        flatten(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first EditText that comes after a plain TextView whose text equals label exactly,
     * in depth-first order. This relies on the form putting each label before its field. It
     * returns null when the label is absent or no edit field follows it.
     */
    private static EditText field(View root, String label) {
        List<View> all = new java.util.ArrayList<>();
        flatten(root, all);
        boolean seen = false;
        for (View v : all) {
            if (v instanceof EditText && seen) {
                return (EditText) v;
            }
            // Edit fields are excluded as labels, so typing a label's text into a field cannot
            // make that field count as the label.
            if (v instanceof TextView && !(v instanceof EditText) && label.contentEquals(((TextView) v).getText())) {
                seen = true;
            }
        }
        return null;
    }

    /**
     * Pre-order traversal: a parent is added before its children and the children go in index
     * order, which is the order field and shows depend on.
     */
    private static void flatten(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                flatten(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Waits up to 10 seconds. On failure it adds what is on top, the window description when the
     * host is the world module and the host itself otherwise, so a stuck test shows which screen
     * blocked it.
     */
    private static void until(GameDriver game, String what, BooleanSupplier condition) throws InterruptedException {
        try {
            game.waitFor(what, 10000, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on top: "
                    + (game.host() instanceof PlayingModule ? describe(top((PlayingModule) game.host())) : game.host()));
        }
    }

    /** Backs out of every open window. */
    private static void closeAll(GameDriver game, PlayingModule world) throws InterruptedException {
        // Stops after 12 presses so that a window which ignores BACK cannot loop forever. The
        // assertion then reports that window.
        for (int i = 0; i < 12 && world.currentWindow != null; i++) {
            game.key("BACK");
        }
        assertNull(describe(top(world)), world.currentWindow);
    }

    /** The left soft key: the main menu. */
    private static void menu(GameDriver game, PlayingModule world) throws InterruptedException {
        // MENU opens the main menu. It counts as ready once its list contains the social relations
        // entry, since a list can be on top before that.
        game.key("MENU");
        game.waitFor("the main menu", 5000, () -> list(world) != null && indexOf(list(world), Strings.socialRelations) >= 0);
    }

    private static void openMailbox(GameDriver game, PlayingModule world) throws InterruptedException {
        // Goes from the main menu through social relations to email. Mailbox tests then wait for
        // the list with mailbox().
        menu(game, world);
        game.choose(world, Strings.socialRelations);
        game.choose(world, Strings.email);
    }

    private static boolean mailbox(PlayingModule world, int letters) {
        // Requires both that the letter list is on top and that the shared item list holds exactly
        // this many entries. With only one of the two checks, a stale list from an earlier opening
        // could pass.
        return top(world) instanceof EmailListWindow && AppState.getInstance().items.size() == letters;
    }

    /** The text of the message box on top, or null. */
    private static String notice(PlayingModule world) {
        Window w = top(world);
        // Assumes a message box keeps its text in a TextBox as its first child.
        return w instanceof AlertWindow ? ((TextBox) w.getChild(0)).getText() : null;
    }

    /** Waits for the message box saying this and for it to close by itself. */
    private static void notice(GameDriver game, PlayingModule world, String text) throws InterruptedException {
        // The first wait matches by substring. The second waits for the box to close without a key
        // press, so the next step starts from the window underneath.
        until(game, "the notice " + text, () -> notice(world) != null && notice(world).contains(text));
        until(game, "the notice closed", () -> notice(world) == null);
    }

    /** Bob sends Alice a letter; she sees the notice of it. */
    private static void letterFromBob(GameDriver game, PlayingModule world, Peer bob, String subject, int[] slots,
                                      int[] counts, int money, int cod) throws InterruptedException {
        // Bob always sends "Body of " followed by the subject, so the tests can compare the whole
        // stored line.
        bob.mail("Alice", subject, "Body of " + subject, slots, counts, money, cod);
        notice(game, world, "new mail from Bob");
    }

    /** In the mailbox, the letter at this row and one of its verbs. */
    private static void onLetter(GameDriver game, PlayingModule world, int row, String verb) throws InterruptedException {
        // The row is chosen by trial: open the verbs, read which row became current, and if it is
        // wrong, back out and step one row toward the target. The loop allows at most 20 tries
        // before the assertion reports the row that was reached.
        until(game, "the mailbox on top", () -> top(world) instanceof EmailListWindow);
        // The centre key opens the verbs of the row the list has selected and makes it current.
        for (int i = 0; i < 20; i++) {
            // The list is waited for after each centre press because the current index only
            // changes once the verbs open.
            game.key("DPAD_CENTER");
            until(game, "the verbs", () -> list(world) != null);
            if (AppState.getInstance().currentIndex == row) {
                break;
            }
            int current = AppState.getInstance().currentIndex;
            game.key("BACK");
            // BACK closes the verbs before moving, since the arrow keys would otherwise move
            // inside the verb list.
            game.key(current < row ? "DPAD_DOWN" : "DPAD_UP");
        }
        assertEquals(row, AppState.getInstance().currentIndex);
        game.choose(world, verb);
    }

    /** The count of the item in a bag slot on the server, 0 when the slot is empty. */
    private static int bagCount(GameDriver game, long heroId, int slot) {
        synchronized (game.world()) {
            // The bag holds item ids by slot, and the count is looked up in the world's item map.
            // An id missing from that map reads as an empty slot with a count of 0.
            long id = ((long[]) GameDriver.field(game.serverHero(heroId), "bag"))[slot];
            Object item = ((Map<?, ?>) GameDriver.field(game.world(), "items")).get(id);
            return item == null ? 0 : (Integer) GameDriver.field(item, "count");
        }
    }

    /** On the mail form: the recipient (when asked), subject and body, then Send. */
    private static void writeLetter(GameDriver game, String to, String subject, String body) throws InterruptedException {
        // A null recipient leaves the To field untouched, for forms that already carry the
        // recipient, such as a reply, a letter to the GM or mail to the whole gang.
        if (to != null) {
            fill(game, Strings.toLabel, to);
        }
        fill(game, Strings.subjectLabel, subject);
        fill(game, Strings.bodyLabel, body);
        press(game, Strings.sendLabel);
    }

    /** In the open mail window: the options menu (left soft key) and one of its entries. */
    private static void mailOption(GameDriver game, PlayingModule world, String option) throws InterruptedException {
        // Inside the open mail window, MENU opens its options list, and the chosen entry is picked
        // from that list.
        game.key("MENU");
        game.choose(world, option);
    }

    /** A number typed into the prompt on top and confirmed with the left soft key. */
    private static void number(GameDriver game, int n) throws InterruptedException {
        // Used for the item count, money and cash-on-delivery prompts. MENU confirms the typed
        // number.
        game.enter(String.valueOf(n));
        game.key("MENU");
    }

    /** The subjects of a character's letters on the server that still carry items. */
    private static String withItems(GameDriver game, long to) {
        StringBuilder s = new StringBuilder();
        // Takes the item count from field 3 of each letters() line and keeps the subject from
        // field 1 when the count is not "0". An empty mailbox splits into one empty string, which
        // has too few fields and is skipped, so the result is "".
        for (String line : letters(game, to).split("\n")) {
            String[] f = line.split("\\|");
            if (f.length > 3 && !"0".equals(f[3])) {
                s.append(f[1]).append(' ');
            }
        }
        return s.toString().trim();
    }

    /** Yes on the two-button question on top (No is first and has the focus). */
    private static void yes(GameDriver game, PlayingModule world) throws InterruptedException {
        // DPAD_RIGHT moves the focus from No to Yes, and the centre key then presses it.
        until(game, "the question", () -> top(world) instanceof AlertWindow);
        game.key("DPAD_RIGHT");
        game.key("DPAD_CENTER");
    }

    /**
     * On the server, a gang of this name with the first character as its leader and the others
     * as members, as it stands once founded and joined.
     */
    @SuppressWarnings("unchecked")
    private static void gang(GameDriver game, String name, long leader, long... members) throws ReflectiveOperationException {
        // Puts the server-side gang directly into the world's gangs map, under the world's
        // monitor, instead of founding it through the game. The gang object is built through its
        // private no-argument constructor.
        Object world = game.world();
        synchronized (world) {
            java.lang.reflect.Constructor<?> make = Class.forName("standin.World$Gang").getDeclaredConstructor();
            make.setAccessible(true);
            Object gang = make.newInstance();
            set(gang, "name", name);
            set(gang, "leader", leader);
            Map<Long, Integer> roles = (Map<Long, Integer>) GameDriver.field(gang, "roles");
            // The leader is entered with role 0 and every member with role 3. Each of them also
            // gets the gang name on their server hero, which is where the client learns it after a
            // restart.
            roles.put(leader, 0);
            set(game.serverHero(leader), "gang", name);
            for (long m : members) {
                roles.put(m, 3);
                set(game.serverHero(m), "gang", name);
            }
            ((Map<String, Object>) GameDriver.field(world, "gangs")).put(name, gang);
        }
    }

    // ---- mail ----

    @Test
    public void theMailboxListsALetterFromTheMainMenuTheQuickMenuAndTheHotbar() throws Exception {
        // Opens the same single letter three ways: from the main menu, from the quick menu that
        // BACK raises, and from a hotbar slot bound to the mailbox.
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                letterFromBob(game, world, bob, "Hello", new int[0], new int[0], 0, 0);
                // With no slots and no money, the server stores the letter with 0 items, 0 money
                // and 0 cash on delivery.
                assertEquals("Bob|Hello|Body of Hello|0|0|0\n", letters(game, world.localPlayer.getId()));
                openMailbox(game, world);
                until(game, "the mailbox with Bob's letter", () -> mailbox(world, 1));
                // The list entry carries the sender in name and the subject in comment. Its kind
                // is 0 here, before the letter is read; the reading test sees it become 1.
                FileEntry letter = (FileEntry) AppState.getInstance().items.elementAt(0);
                assertEquals("Bob", letter.name);
                assertEquals("Hello", letter.comment);
                assertEquals(0, letter.kind);
                closeAll(game, world);

                // The list is cleared before each reopening, so mailbox(world, 1) can only pass
                // once the letter has been loaded again.
                AppState.getInstance().items.removeAllElements();
                // BACK with no window open brings up the quick menu, whose mail entry leads to the
                // same list.
                game.key("BACK");
                game.choose(world, Strings.mail);
                until(game, "the mailbox from the quick menu", () -> mailbox(world, 1));
                closeAll(game, world);

                // Menu, System settings, Shortcuts: slot 1 gets Into mailbox, then key 1 (Android code 8).
                AppState.getInstance().items.removeAllElements();
                menu(game, world);
                game.choose(world, Strings.systemSettings);
                game.choose(world, Strings.shortcuts);
                // The centre key opens the first shortcut slot, and the chosen entry is stored in
                // it, so that slot's key opens the mailbox.
                game.key("DPAD_CENTER");
                game.choose(world, Strings.intoMailbox);
                closeAll(game, world);
                game.key("8");
                until(game, "the mailbox from the hotbar", () -> mailbox(world, 1));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aLetterIsReadWithItsSenderSubjectBodyItemAndMoney() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                // The letter carries two of the item in Bob's first bag cell and 30 gold.
                letterFromBob(game, world, bob, "Gift", new int[] {0}, new int[] {2}, 30, 0);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 1));
                onLetter(game, world, 0, Strings.readMail);
                until(game, "the letter shown", () -> top(world) instanceof MailWindow
                        && "Gift".equals(((MailWindow) top(world)).draft.name));
                MailWindow mail = (MailWindow) top(world);
                assertEquals(Strings.fromLabel2 + "Bob", mail.senderLabel.getText());
                assertEquals(Strings.subjectLabel + "Gift", mail.subjectLabel.getText());
                assertEquals("Body of Gift", mail.bodyText.getText());
                // The money line is the additional-money label followed by the amount, here 30.
                assertEquals(Strings.additionalMoney + 30, mail.amountLabel.getText());
                assertTrue(mail.recipientList.isVisible());
                assertEquals(1, mail.draft.table.getUsedCount());
                // The attachment frame keeps the count in index, here the 2 that Bob sent, and
                // keeps the item's id in id, which must be known to the registry.
                assertEquals(2, mail.draft.table.getFrames()[0].index);
                assertNotNull(ItemRegistry.instance.getById(mail.draft.table.getFrames()[0].id));
                // Reading the letter changes its list entry's kind from 0 to 1.
                assertEquals(1, ((FileEntry) AppState.getInstance().items.elementAt(0)).kind);
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aLetterToAnotherCharacterCarriesTwoPotionsFromTheBagAndMoney() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                openMailbox(game, world);
                until(game, "the empty mailbox", () -> mailbox(world, 0));
                game.key("MENU");
                game.choose(world, Strings.newMessage);
                // The new-message entry replaces the game screen with the phone's form, a
                // ButtonMenu, on which writeLetter fills the fields.
                until(game, "the mail form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
                writeLetter(game, "Bob", "Potions", "Here you go");
                // After Send, the draft window comes back on top of the game screen, and
                // attachments and money are then added from its options menu.
                until(game, "the draft shown", () -> top(world) instanceof MailWindow && ScreenManager.getCurrent() == GameControl.instance);
                MailWindow mail = (MailWindow) top(world);
                // The mana potions of the bag's second cell, attached and then cancelled from the
                // draft's first cell: that bag cell is free again.
                mailOption(game, world, Strings.additionalProps);
                until(game, "the bag", () -> top(world) instanceof KnapsackWindow);
                // DPAD_RIGHT moves from the first bag cell to the second, where the mana potions
                // are.
                game.key("DPAD_RIGHT");
                game.key("DPAD_CENTER");
                game.choose(world, Strings.add);
                // A count of 1 is entered, so the draft has one used cell before that cell is
                // cancelled.
                number(game, 1);
                until(game, "the mana potion attached", () -> top(world) == mail && mail.draft.table.getUsedCount() == 1);
                // Both centre keys open the options here, so the cell is tapped; the first tap
                // after the list shows only selects.
                ListBox cells = mail.recipientList;
                for (int i = 0; i < 2; i++) {
                    // Each tap lands at the centre of the first cell, 2 pixels inside the list's
                    // origin plus half a cell's width and height.
                    game.tap(cells.getAbsoluteX() + 2 + ListBox.cellWidth / 2, cells.getAbsoluteY() + 2 + ListBox.cellHeight / 2);
                }
                game.choose(world, Strings.cancel);
                until(game, "the attachment cancelled", () -> top(world) == mail && mail.draft.table.getUsedCount() == 0);
                assertFalse("the second bag cell still held", world.localPlayer.getFrontTrack().getFrames()[1].loaded);
                // Add an item: the bag, the potions in its first cell, Add, two of the five.
                mailOption(game, world, Strings.additionalProps);
                until(game, "the bag", () -> top(world) instanceof KnapsackWindow);
                // The focus is back on the first bag cell, which holds five potions.
                game.key("DPAD_CENTER");
                game.choose(world, Strings.add);
                number(game, 2);
                until(game, "the potions attached", () -> top(world) == mail && mail.draft.table.getUsedCount() == 1);
                // The first attachment frame holds the count typed in, 2.
                assertEquals(2, mail.draft.table.getFrames()[0].index);
                mailOption(game, world, Strings.additionalMoney2);
                // Money is entered from its own option. The draft's money label then reads the
                // prefix followed by 25.
                number(game, 25);
                assertEquals(Strings.additionalMoney + 25, mail.amountLabel.getText());
                mailOption(game, world, Strings.sendEmail);
                // The server stores the letter to Bob with one item stack, 25 gold and no cash on
                // delivery.
                until(game, "the letter stored for Bob", () -> letters(game, bob.id).contains("Alice|Potions|Here you go|1|25|0"));
                notice(game, world, "Letter sent to Bob");
                // Alice starts with 200 gold. She pays the 25 she attached plus 5 for sending,
                // which leaves 170; the cash-on-delivery test shows the 5 is charged even with no
                // money attached.
                assertEquals(200 - 25 - 5, gold(game, alice));
                // Two of the five potions went with the letter, which leaves 3 in the first bag
                // cell.
                assertEquals(3, bagCount(game, alice, 0));
                // Once the letter is sent, the draft closes and the letter list is back on top.
                assertTrue(top(world) instanceof EmailListWindow);
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aCashOnDeliveryLetterAsksTheReceiverForTheSum() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                openMailbox(game, world);
                until(game, "the empty mailbox", () -> mailbox(world, 0));
                game.key("MENU");
                game.choose(world, Strings.newMessage);
                writeLetter(game, "Bob", "Sale", "One potion for 40 gold");
                until(game, "the draft shown", () -> top(world) instanceof MailWindow && ScreenManager.getCurrent() == GameControl.instance);
                MailWindow mail = (MailWindow) top(world);
                mailOption(game, world, Strings.additionalProps);
                until(game, "the bag", () -> top(world) instanceof KnapsackWindow);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.add);
                number(game, 1);
                // The collect option sets the sum the receiver must pay. The draft's balance line
                // then reads the collect prefix followed by 40.
                mailOption(game, world, Strings.collect);
                number(game, 40);
                assertEquals(Strings.collectLabel + 40, mail.balanceLabel.getText());
                mailOption(game, world, Strings.sendEmail);
                // The stored letter carries one item, no money and 40 to collect.
                until(game, "the letter stored for Bob", () -> letters(game, bob.id).contains("Alice|Sale|One potion for 40 gold|1|0|40"));
                // The sum to collect costs the sender nothing now, so only the 5 for sending
                // leaves Alice's 200.
                assertEquals(200 - 5, gold(game, alice));
                // One potion of five was attached, which leaves 4.
                assertEquals(4, bagCount(game, alice, 0));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void theAttachmentsAreTakenFromTheListAndACashOnDeliveryLetterIsPaidForFromTheLetter() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                // Gift carries one item and 10 gold. Paid carries one item and asks for 20 on
                // delivery.
                letterFromBob(game, world, bob, "Gift", new int[] {0}, new int[] {1}, 10, 0);
                letterFromBob(game, world, bob, "Paid", new int[] {0}, new int[] {1}, 0, 20);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 2));
                // Paid, sent second, is the first entry in the list, so the newer letter is listed
                // first.
                FileEntry paid = (FileEntry) AppState.getInstance().items.elementAt(0);
                assertEquals("Paid", paid.comment);
                assertEquals(1, paid.index);
                // The list takes what the letters without a sum to pay carry.
                onLetter(game, world, 1, Strings.extractAttachments);
                until(game, "the note", () -> top(world) instanceof AlertWindow);
                // A confirmation note comes first and is accepted with the centre key. The notice
                // of the result follows.
                game.key("DPAD_CENTER");
                notice(game, world, "Attachments taken");
                assertEquals("Paid", withItems(game, alice));
                // Gift's 10 gold is added to the starting 200. The client's own figure catches up
                // after the server's.
                assertEquals(210, gold(game, alice));
                until(game, "the bag's gold", () -> world.localPlayer.getMoney() == 210);
                // The letter with a sum to pay, read and taken: the sum goes to Bob.
                onLetter(game, world, 0, Strings.readMail);
                until(game, "the letter shown", () -> top(world) instanceof MailWindow
                        && "Paid".equals(((MailWindow) top(world)).draft.name));
                MailWindow mail = (MailWindow) top(world);
                // On the letter itself, the balance line shows the amount due, 20.
                assertEquals(Strings.amountDue + 20, mail.balanceLabel.getText());
                mailOption(game, world, Strings.extractAttachment);
                notice(game, world, "Attachments taken");
                assertEquals("", withItems(game, alice));
                // Taking Paid's item costs its 20, so 210 becomes 190.
                assertEquals(190, gold(game, alice));
                until(game, "the bag's gold", () -> world.localPlayer.getMoney() == 190);
                // The sum reaches Bob as a system letter that carries the 20 as money.
                assertTrue(letters(game, bob.id).contains("System|Payment received|Alice paid 20 gold.|0|20|0"));
                // Once taken, the letter is reloaded and shown without its attachment cells in
                // use.
                until(game, "the letter shown again without its items", () -> mail.draft.table.getUsedCount() == 0);
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aLetterIsAnsweredFromTheListAndFromTheLetter() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                letterFromBob(game, world, bob, "Question", new int[0], new int[0], 0, 0);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 1));
                // Row 0 is the only letter. Reply opens the form with the sender already in the To
                // field.
                onLetter(game, world, 0, Strings.replyMessage);
                until(game, "the form to Bob", () -> field(game.root(), Strings.toLabel) != null
                        && "Bob".equals(field(game.root(), Strings.toLabel).getText().toString()));
                writeLetter(game, null, "Answer", "From the list");
                // Send on the form returns to the draft, and the letter goes out from the draft's
                // menu.
                mailOption(game, world, Strings.sendEmail);
                until(game, "the answer stored for Bob", () -> letters(game, bob.id).contains("Alice|Answer|From the list|0|0|0"));
                notice(game, world, "Letter sent to Bob");

                // The answer went to Bob, so Alice's only letter is still at row 0.
                onLetter(game, world, 0, Strings.readMail);
                until(game, "the letter shown", () -> top(world) instanceof MailWindow
                        && "Question".equals(((MailWindow) top(world)).draft.name));
                mailOption(game, world, Strings.replyMessage);
                // Reply from the open letter also opens the form addressed to the sender.
                until(game, "the form to Bob", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                        && "Bob".equals(field(game.root(), Strings.toLabel).getText().toString()));
                writeLetter(game, null, "Again", "From the letter");
                mailOption(game, world, Strings.sendEmail);
                until(game, "the second answer stored for Bob", () -> letters(game, bob.id).contains("Alice|Again|From the letter|0|0|0"));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void lettersAreDeletedFromTheListAndFromTheLetter() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                letterFromBob(game, world, bob, "One", new int[0], new int[0], 0, 0);
                letterFromBob(game, world, bob, "Two", new int[0], new int[0], 0, 0);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 2));
                // Row 0 is Two, the newer letter. Deleting it asks a question, which yes answers.
                onLetter(game, world, 0, Strings.trash);
                yes(game, world);
                // The letter must be gone from the server and the list must drop to one entry.
                until(game, "Two deleted", () -> !letters(game, alice).contains("Two") && AppState.getInstance().items.size() == 1);
                notice(game, world, "Letter deleted");
                // After the deletion, the older letter One is at row 0.
                onLetter(game, world, 0, Strings.readMail);
                until(game, "the letter shown", () -> top(world) instanceof MailWindow
                        && "One".equals(((MailWindow) top(world)).draft.name));
                mailOption(game, world, Strings.trash);
                yes(game, world);
                // Deleting from the open letter empties both the server mailbox and the list.
                until(game, "One deleted", () -> letters(game, alice).isEmpty() && mailbox(world, 0));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void deletingALetterWhoseAttachmentsWereTakenDeletesThatLetter() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                letterFromBob(game, world, bob, "Gift", new int[] {0}, new int[] {1}, 0, 0);
                letterFromBob(game, world, bob, "Later", new int[0], new int[0], 0, 0);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 2));
                // Row 1 is Gift, since Later is newer and is listed first.
                onLetter(game, world, 1, Strings.readMail);
                until(game, "the letter shown", () -> top(world) instanceof MailWindow
                        && "Gift".equals(((MailWindow) top(world)).draft.name));
                MailWindow mail = (MailWindow) top(world);
                mailOption(game, world, Strings.extractAttachment);
                notice(game, world, "Attachments taken");
                until(game, "the letter shown again without its items", () -> mail.draft.table.getUsedCount() == 0);
                mailOption(game, world, Strings.trash);
                yes(game, world);
                // Only the letter that was read is deleted. Later stays in the mailbox.
                until(game, "Gift deleted", () -> !letters(game, alice).contains("Gift"));
                assertTrue(letters(game, alice).contains("Later"));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aCashOnDeliveryLetterIsBouncedBackToItsSender() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                long alice = world.localPlayer.getId();
                // A letter with one item that asks 50 on delivery.
                letterFromBob(game, world, bob, "Offer", new int[] {0}, new int[] {1}, 0, 50);
                openMailbox(game, world);
                until(game, "the mailbox", () -> mailbox(world, 1));
                // Bouncing asks first. Answering yes sends the letter back to Bob and removes it
                // from Alice's mailbox.
                onLetter(game, world, 0, Strings.bounceMessage);
                yes(game, world);
                until(game, "the letter gone", () -> letters(game, alice).isEmpty() && AppState.getInstance().items.size() == 0);
                notice(game, world, "Letter returned to Bob");
                // The returned letter goes to Bob with "Returned: " in front of the subject. It
                // keeps the item, and its sum to collect becomes 0.
                assertEquals("Alice|Returned: Offer|Body of Offer|1|0|0\n", letters(game, bob.id));
                // Bouncing costs Alice nothing, so her gold stays at the starting 200.
                assertEquals(200, gold(game, alice));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aLetterToTheGameMasterIsWrittenFromTheQuickMenu() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            game.key("BACK");
            // The quick menu's GM entry opens the form with GM01 already in the To field.
            game.choose(world, "GM");
            until(game, "the form to GM01", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                    && "GM01".equals(field(game.root(), Strings.toLabel).getText().toString()));
            // A subject typed past its twelve characters, then typed over: the field checks the
            // length of the text it replaces, so the second typing is the one cut to twelve.
            fill(game, Strings.subjectLabel, "Stuck at the harbor gate");
            fill(game, Strings.subjectLabel, "Stuck at the harbor");
            // Of the 19 characters in the second typing, 12 remain.
            assertEquals(12, field(game.root(), Strings.subjectLabel).getText().length());
            writeLetter(game, null, "Stuck", "I cannot leave the harbor");
            mailOption(game, world, Strings.sendEmail);
            notice(game, world, "Letter sent to GM01");
            // The server files a letter to the GM under id 0.
            assertEquals("Alice|Stuck|I cannot leave the harbor|0|0|0\n", letters(game, 0));
        }
    }

    @Test
    public void theGangLeaderMailsEveryMemberFromTheGangWindow() throws Exception {
        try (GameDriver first = new GameDriver()) {
            // Alice enters once so that her server hero exists before gang() writes to it. Bob
            // joins the same server.
            long alice = first.enterWorld().localPlayer.getId();
            Peer bob = new Peer(first, "bob01", "Bob");
            try {
                gang(first, "Wolves", alice, bob.id);
                // Restarting makes the client enter the world again, so it picks up the gang that
                // was inserted on the server. The client shows that gang through getZoneName.
                GameDriver game = first.restart();
                PlayingModule world = (PlayingModule) game.host();
                assertEquals("Wolves", world.localPlayer.getZoneName());
                game.key("BACK");
                // The gang entry of the quick menu opens the members window, whose options include
                // mail to every member.
                game.choose(world, Strings.gangTag);
                until(game, "the members", () -> top(world) instanceof GroupWindow);
                game.key("MENU");
                game.choose(world, Strings.bulkMail);
                // The form counts as the gang form once a line on it starts with the bulk-mail
                // label.
                until(game, "the mail form", () -> ScreenManager.getCurrent() instanceof ButtonMenu && shows(game.root(), Strings.bulkMail));
                writeLetter(game, null, "Meeting", "At the harbor tonight");
                until(game, "the draft shown", () -> top(world) instanceof MailWindow && ScreenManager.getCurrent() == GameControl.instance);
                mailOption(game, world, Strings.sendEmail);
                notice(game, world, "Letter sent to the gang");
                // Bob gets one copy. The leader, who sent it, gets none.
                assertEquals("Alice|Meeting|At the harbor tonight|0|0|0\n", letters(game, bob.id));
                assertEquals("", letters(game, alice));
            } finally {
                bob.close();
            }
        }
    }

    // ---- chat ----

    private static ChatWindow chat(PlayingModule world) {
        // Returns null unless a chat window is on top, which the waits use as "not open yet".
        Window w = top(world);
        return w instanceof ChatWindow ? (ChatWindow) w : null;
    }

    /** The lines Alice's chat keeps in a channel, as "sender: text". */
    private static String lines(int channel) {
        // The chat manager's count and messages belong to its current channel. The channel is
        // switched to read one channel's lines and then switched back, so the window's own tab is
        // left as it was. Each line is the text field, which holds the speaker, and then the
        // sender-name field, which holds the line.
        ChatManager chats = ChatManager.getInstance();
        int was = chats.getChannel();
        chats.setChannel(channel);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < chats.getCount(); i++) {
            s.append(chats.getMessage(i).getText()).append(": ").append(chats.getMessage(i).getSenderName()).append('\n');
        }
        chats.setChannel(was);
        return s.toString();
    }

    /** In the chat window, the tab of this channel. */
    private static void tab(GameDriver game, PlayingModule world, int channel) throws InterruptedException {
        // Steps the tabs one at a time toward the channel, at most 10 presses, and then asserts
        // the tab was reached.
        for (int i = 0; i < 10 && ChatManager.getInstance().getChannel() != channel; i++) {
            game.key(ChatManager.getInstance().getChannel() < channel ? "DPAD_RIGHT" : "DPAD_LEFT");
        }
        assertEquals(channel, ChatManager.getInstance().getChannel());
    }

    /** In the chat window: the star key's compose form, the message, Send. */
    private static void say(GameDriver game, String text) throws InterruptedException {
        // In the chat window, the star key opens the compose form for the current channel.
        game.key("STAR");
        until(game, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
        fill(game, Strings.messageLabel, text);
        press(game, Strings.sendLabel);
    }

    @Test
    public void theChatWindowOpensFromTheMainMenuTheStarKeyAndTheHotbar() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            menu(game, world);
            game.choose(world, Strings.chatLogs);
            until(game, "the chat from the menu", () -> chat(world) != null);
            closeAll(game, world);
            // Outside any window, the star key opens the chat window directly.
            game.key("STAR");
            until(game, "the chat from the star key", () -> chat(world) != null);
            closeAll(game, world);
            menu(game, world);
            game.choose(world, Strings.systemSettings);
            game.choose(world, Strings.shortcuts);
            game.key("DPAD_CENTER");
            // The first shortcut slot is set to the chat panel, so key 8 opens chat afterwards.
            game.choose(world, Strings.openChatPanel);
            closeAll(game, world);
            game.key("8");
            until(game, "the chat from the hotbar", () -> chat(world) != null);
        }
    }

    @Test
    public void aLineWrittenInTheOpenChannelsReachesBobAndTheGangAndTeamChannelsAskForOne() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                game.key("STAR");
                until(game, "the chat", () -> chat(world) != null);
                // Channels 0, 1 and 5 reach Bob, and each one also shows Alice her own line.
                tab(game, world, 0);
                say(game, "hello all");
                until(game, "Bob hears it", () -> "0 Alice: hello all".equals(bob.lastChat()));
                until(game, "Alice's own line", () -> lines(0).contains("Alice: hello all"));
                tab(game, world, 1);
                say(game, "hello world");
                until(game, "Bob hears it in the world channel", () -> "1 Alice: hello world".equals(bob.lastChat()));
                until(game, "Alice's line in the world channel", () -> lines(1).contains("Alice: hello world"));
                tab(game, world, 5);
                say(game, "hello map");
                until(game, "Bob hears it on the map", () -> "5 Alice: hello map".equals(bob.lastChat()));
                until(game, "Alice's line on the map", () -> lines(5).contains("Alice: hello map"));
                // Channels 3 and 4 need a gang and a team. Without them, the star key shows a
                // notice instead of the form, and BACK closes it.
                tab(game, world, 3);
                game.key("STAR");
                until(game, "no gang", () -> Strings.noGuildMessage.equals(notice(world)));
                game.key("BACK");
                tab(game, world, 4);
                game.key("STAR");
                until(game, "no team", () -> Strings.noZoneMessage.equals(notice(world)));
                game.key("BACK");
                // Only the three lines from the open channels reached Bob.
                assertEquals(3, bob.chats.size());
            } finally {
                bob.close();
            }
        }
    }

    /** Opens the chat on a channel's tab. */
    private static void openChat(GameDriver game, PlayingModule world, int channel) throws InterruptedException {
        game.key("STAR");
        until(game, "the chat", () -> chat(world) != null);
        tab(game, world, channel);
    }

    /** In the chat window, the menu of the selected line and one of its entries. */
    private static void onLine(GameDriver game, PlayingModule world, String option) throws InterruptedException {
        until(game, "the chat on top", () -> chat(world) != null);
        game.key("DPAD_CENTER");
        game.choose(world, option);
    }

    @Test
    public void aPrivateChatOpensFromThePlayerPopupOfALineInItsOwnChatWindow() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                // Bob speaks in channel 1, the world channel, with no target.
                bob.say(1, "", "anyone here?");
                openChat(game, world, 1);
                until(game, "Bob's line", () -> lines(1).contains("Bob: anyone here?"));
                // The first window is kept so the wait below can tell a new chat window apart from
                // it.
                ChatWindow first = chat(world);
                onLine(game, world, Strings.playerMenuOption);
                // The line's player option opens a popup window of type CurrencyMenu, from which
                // private chat is chosen.
                until(game, "the player popup", () -> top(world) instanceof CurrencyMenu);
                game.choose(world, Strings.privateChatOption);
                // Private chat opens a second chat window and its form at the same time, with the
                // recipient field already set to Bob.
                until(game, "a chat window of its own, writing to Bob", () -> chat(world) != null && chat(world) != first
                        && ScreenManager.getCurrent() instanceof ButtonMenu && field(game.root(), Strings.recipientLabel) != null
                        && "Bob".equals(field(game.root(), Strings.recipientLabel).getText().toString()));
                fill(game, Strings.messageLabel, "yes, me");
                press(game, Strings.sendLabel);
                until(game, "Bob hears it in private", () -> "2 Alice: yes, me".equals(bob.lastChat()));
                until(game, "Alice's private line", () -> lines(2).contains("Alice: yes, me"));
                // Private lines arrive in channel 2 with the recipient's name as target.
                assertEquals("Bob", bob.chats.get(bob.chats.size() - 1).getTarget());
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aWhisperIsAnsweredWithReply() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                // A whisper is channel 2, aimed at Alice by name.
                bob.say(2, "Alice", "psst");
                openChat(game, world, 2);
                until(game, "Bob's whisper", () -> lines(2).contains("Bob: psst"));
                // Reply on the whispered line opens the form addressed to its sender.
                onLine(game, world, Strings.replyOption);
                until(game, "the form to Bob", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                        && "Bob".equals(field(game.root(), Strings.recipientLabel).getText().toString()));
                fill(game, Strings.messageLabel, "what?");
                press(game, Strings.sendLabel);
                until(game, "Bob hears the answer", () -> "2 Alice: what?".equals(bob.lastChat()));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aWhisperToNobodyOnlineIsReportedInTheSystemChannel() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            openChat(game, world, 2);
            game.key("STAR");
            // The star key on the private tab opens a form with an empty recipient field.
            until(game, "the private form", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                    && field(game.root(), Strings.recipientLabel) != null);
            fill(game, Strings.recipientLabel, "Nobody");
            fill(game, Strings.messageLabel, "hello?");
            press(game, Strings.sendLabel);
            // The server's refusal appears as a message box and is also written as a System line
            // in channel 6.
            until(game, "the reason shown", () -> "Nobody is not online.".equals(notice(world)));
            assertTrue(lines(6).contains("System: Nobody is not online."));
            // BACK closes the message box and returns to the chat window.
            game.key("BACK");
            until(game, "the chat again", () -> chat(world) != null);
        }
    }

    @Test
    public void anItemFromTheBagIsAttachedToALine() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                // The id of the item in Alice's first bag cell, compared later with what Bob
                // receives.
                long potion = world.localPlayer.getFrontTrack().getFrames()[0].id;
                openChat(game, world, 1);
                game.key("STAR");
                until(game, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
                fill(game, Strings.messageLabel, "look: ");
                press(game, Strings.attachItemLabel);
                until(game, "the bag", () -> top(world) instanceof KnapsackWindow);
                game.key("DPAD_CENTER");
                // Insert puts a marker for the item into the message at the cursor, and the form
                // then shows an attached-item line.
                game.choose(world, Strings.insert);
                until(game, "the form with the item", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                        && shows(game.root(), Strings.attachedItemLabel));
                assertTrue(field(game.root(), Strings.messageLabel).getText().toString().contains("/-1"));
                press(game, Strings.sendLabel);
                // The marker goes in at the cursor.
                until(game, "Bob gets the line with the item", () -> bob.lastChat() != null && bob.lastChat().startsWith("1 Alice: ")
                        && bob.lastChat().contains("/-1") && bob.lastChat().contains("look"));
                ChatMessage line = bob.chats.get(bob.chats.size() - 1);
                // The attached item travels in the sender record: its id is the potion's, and it
                // comes with a name.
                assertEquals(potion, line.getSender().getId());
                assertFalse(line.getSender().getName().isEmpty());
                // Alice's own line offers to view the item.
                until(game, "Alice's line", () -> lines(1).contains("look"));
                // The viewing option is offered on Alice's own line that carries the item.
                onLine(game, world, Strings.viewItemOption);
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void anEmoteAndAQuickPhraseGoOutAsLines() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                openChat(game, world, 1);
                game.key("STAR");
                until(game, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
                fill(game, Strings.messageLabel, "hi ");
                press(game, Strings.emoteLabel);
                until(game, "the emotes", () -> top(world) instanceof TitledWindow
                        && Strings.emoteLabel.equals(((TitledWindow) top(world)).title));
                // The centre key takes the first emote, whose marker "/00" is added to the
                // message.
                game.key("DPAD_CENTER");
                until(game, "the form with the emote", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                        && field(game.root(), Strings.messageLabel).getText().toString().contains("/00"));
                press(game, Strings.sendLabel);
                until(game, "Bob gets the emote", () -> bob.lastChat() != null && bob.lastChat().startsWith("1 Alice: ")
                        && bob.lastChat().contains("/00"));
                until(game, "Alice's line with the emote", () -> lines(1).contains("/00"));

                game.key("STAR");
                until(game, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
                // The preset phrases are listed by their letterNames entry. Choosing one sends the
                // matching keyNames text as the whole line.
                press(game, Strings.presetMessageLabel);
                until(game, "the phrases", () -> list(world) != null && indexOf(list(world), Strings2.letterNames[1]) >= 0);
                game.choose(world, Strings2.letterNames[1]);
                until(game, "Bob gets the phrase", () -> ("1 Alice: " + Strings2.keyNames[1]).equals(bob.lastChat()));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aChannelTurnedOffHearsNothingUntilItIsTurnedOn() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            long alice = world.localPlayer.getId();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                bob.say(1, "", "hello");
                openChat(game, world, 1);
                until(game, "Bob's line", () -> lines(1).contains("Bob: hello"));
                onLine(game, world, Strings.disableChannelOption);
                // Turning a channel off is stored on the server hero as a flag per channel. Index
                // 1 is the world channel here.
                until(game, "the channel off on the server", () -> {
                    synchronized (game.world()) {
                        return ((boolean[]) GameDriver.field(game.serverHero(alice), "channelOff"))[1];
                    }
                });
                until(game, "the channel off here", () -> !ChatManager.getInstance().isCurrentEnabled());
                // The change is also reported as a System line in channel 6.
                assertTrue(lines(6).contains(Strings.channelDisabledPrefix));
                bob.say(1, "", "first");
                // Bob's own copy of his line shows that the server has handled it. The half-second
                // idle then gives it time to reach Alice if it were going to.
                until(game, "Bob's own echo", () -> "1 Bob: first".equals(bob.lastChat()));
                game.idle(500);
                assertFalse(lines(1).contains("first"));
                game.key("STAR");
                // On a channel that is off, the star key shows a notice instead of the form.
                until(game, "the channel is off", () -> notice(world) != null && notice(world).startsWith(Strings.channelOffPrefix));
                game.key("BACK");

                onLine(game, world, Strings.enableChannelOption);
                until(game, "the channel on here", () -> ChatManager.getInstance().isCurrentEnabled());
                bob.say(1, "", "second");
                // Once the channel is on again, Bob's next line is heard.
                until(game, "Bob's line heard", () -> lines(1).contains("Bob: second"));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aChannelTurnedOffStaysOffWhenThePlayerComesBack() throws Exception {
        try (GameDriver first = new GameDriver()) {
            PlayingModule before = first.enterWorld();
            openChat(first, before, 1);
            first.key("STAR");
            until(first, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
            fill(first, Strings.messageLabel, "bye");
            press(first, Strings.sendLabel);
            until(first, "the line", () -> lines(1).contains("Alice: bye"));
            onLine(first, before, Strings.disableChannelOption);
            until(first, "the channel off", () -> !ChatManager.getInstance().isCurrentEnabled());
            // A new start of the program remembers no chat.
            ChatManager.instance = null;
            GameDriver game = first.restart();
            // The check selects channel 1 each time it runs and passes once that channel reads
            // off, which happens after the server's states have arrived.
            game.waitFor("the channel states", 5000, () -> {
                ChatManager chats = ChatManager.getInstance();
                chats.setChannel(1);
                return !chats.isCurrentEnabled();
            });
            // Only channel 1 was turned off. Channel 0 is still on.
            ChatManager.getInstance().setChannel(0);
            assertTrue(ChatManager.getInstance().isCurrentEnabled());
        }
    }

    @Test
    public void quickSpeechAndAnExpressionGoOutFromTheQuickMenu() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                game.key("BACK");
                // The quick menu's speak entry lists phrases by their keyNames text and sends that
                // same text on channel 0.
                game.choose(world, Strings.speak);
                game.choose(world, Strings2.keyNames[2]);
                until(game, "Bob hears the quick speech", () -> ("0 Alice: " + Strings2.keyNames[2]).equals(bob.lastChat()));
                until(game, "Alice's line", () -> lines(0).contains("Alice: " + Strings2.keyNames[2]));
                closeAll(game, world);
                game.key("BACK");
                game.choose(world, Strings.expression);
                // Toward the target, when there is one, the expression names it.
                Entity target = world.camera.getTarget();
                // With a target other than Alice herself, the line is keyLabels[3], then the
                // target's name in brackets, then symbolNames[3]. Otherwise it is keyNames[3]. In
                // both cases the menu entry is letterNames[3].
                String expression = target != null && target != world.localPlayer
                        ? Strings2.keyLabels[3] + "[" + ((Target) target).getName3() + "]" + Strings2.symbolNames[3]
                        : Strings2.keyNames[3];
                game.choose(world, Strings2.letterNames[3]);
                until(game, "Bob sees the expression", () -> ("0 Alice: " + expression).equals(bob.lastChat()));
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aTakenTaskIsAttachedToALine() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Peer bob = new Peer(game, "bob01", "Bob");
            try {
                // The Elder's task, taken as the fire key's talk with him as the target.
                game.talk(world);
                until(game, "the offered task", () -> top(world) instanceof TaskContentWindow);
                game.key("MENU");
                until(game, "the task taken", () -> world.localPlayer.findItemById(1) != null);
                closeAll(game, world);
                openChat(game, world, 1);
                game.key("STAR");
                until(game, "the chat form", () -> ScreenManager.getCurrent() instanceof ButtonMenu);
                fill(game, Strings.messageLabel, "join me: ");
                press(game, Strings.attachTaskLabel);
                until(game, "the task list", () -> top(world) instanceof TaskListWindow);
                // DPAD_DOWN moves to the task's row before the centre key opens its options.
                game.key("DPAD_DOWN");
                game.key("DPAD_CENTER");
                game.choose(world, Strings.insertTask);
                until(game, "the form with the task", () -> ScreenManager.getCurrent() instanceof ButtonMenu
                        && shows(game.root(), Strings.attachedTaskLabel));
                press(game, Strings.sendLabel);
                // A task goes into the message as the "/-2" marker.
                until(game, "Bob gets the line with the task", () -> bob.lastChat() != null && bob.lastChat().contains("/-2"));
                ChatMessage line = bob.chats.get(bob.chats.size() - 1);
                // The task travels in the receiver record: its id is 1 and its name is "Wolf
                // Hunt".
                assertEquals(1, line.getReceiver().getId());
                assertEquals("Wolf Hunt", line.getReceiver().getName());
                until(game, "Alice's line", () -> lines(1).contains("join me"));
                // The viewing option on Alice's own line opens the task's details.
                onLine(game, world, Strings.viewTaskOption);
                until(game, "the task's details", () -> top(world) instanceof TaskContentWindow);
            } finally {
                bob.close();
            }
        }
    }
}
