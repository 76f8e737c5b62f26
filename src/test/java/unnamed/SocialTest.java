/*
 * Plays social features end to end. GameDriver runs the game as Alice on a GameServer, and each
 * Peer is another character logged in on that server over a raw socket, whose frames the test
 * writes and reads by type. Alice acts through key strokes, menu choices and clicks on the phone's
 * forms, and each step is confirmed by waitFor on the client's state, the top window's message or
 * the server's own fields read with GameDriver.field. Peer.send writes a frame, await takes the
 * oldest queued frame of a type, and call does both for a request and its reply. Server
 * collections changed by a test are touched under the world's lock, since the server thread uses
 * them too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.top;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs between characters against the stand-in game server: friends and the player popup,
 * the team, the gang and its warehouse, recommending and mentoring. Bob, the other character, is
 * a second login on the same server that answers from the test.
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class SocialTest {

    /** Writes one payload in the wire format. */
    private interface Payload {
        void write(DataOutputStream d) throws IOException;
    }

    /** A second client on the stand-in server: registers, creates and enters as the given character. */
    private static final class Peer implements AutoCloseable {
        final Socket socket;
        final DataOutputStream out;
        /**
         * Raw frames from the reader thread, in arrival order; every access holds the list's own
         * lock.
         */
        final List<Object[]> frames = new ArrayList<>();
        /**
         * The character's id on the server, read after creation.
         */
        final long id;
        /**
         * Sequence number of the next frame sent, starting at 1.
         */
        private int seq = 1;

        Peer(GameDriver game, String name) throws Exception {
            // Connects straight to the game server's port, beside Alice's own client.
            socket = new Socket("127.0.0.1", game.server.getPort());
            out = new DataOutputStream(socket.getOutputStream());
            // Every connection opens with two id bytes; the peer sends zeros.
            out.write(new byte[2]);
            // The reader starts before any request, so replies are already queued when call looks
            // for them.
            Thread reader = new Thread(this::read);
            reader.setDaemon(true);
            reader.start();
            // Account names follow the character's name: Bob becomes bob01.
            String account = name.toLowerCase() + "01";
            // Registration, login, creation and entry follow in order, each awaiting its reply
            // before the next, since login needs the account and entry needs the id.
            call(0xE001, d -> { d.writeUTF(account); d.writeUTF("secret1"); d.writeBoolean(false); });
            call(0x11, d -> { d.writeUTF(""); d.writeUTF(account); d.writeUTF("secret1"); });
            // Alice's camp, so that she does not take him for an enemy.
            int camp = (Integer) GameDriver.field(game.serverHero("Alice"), "faction");
            call(0x12, d -> { d.writeUTF(name); d.writeByte(0); d.writeByte(1); d.writeByte(camp); });
            // The id is taken from the server's record rather than from the creation reply.
            id = serverId(game, name);
            call(0x16, d -> d.writeLong(id));
        }

        private void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // The length word counts itself, so length minus 4 bytes follow.
                    byte[] frame = new byte[in.readInt() - 4];
                    in.readFully(frame);
                    synchronized (frames) {
                        // Kept whole, type first; await parses each frame while searching.
                        frames.add(new Object[]{frame});
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }

        void send(int type, Payload p) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            p.write(new DataOutputStream(b));
            // The length counts its own word, the type and the sequence, 12 bytes, plus the
            // payload; one long makes 20.
            out.writeInt(12 + b.size());
            out.writeInt(type);
            // Each frame takes the next number; replies are matched by type in await, not by
            // sequence.
            out.writeInt(seq++);
            b.writeTo(out);
            out.flush();
        }

        void call(int type, Payload p) throws Exception {
            send(type, p);
            // A reply's type is the request's type with the top bit set, e.g. 0x11 answered by
            // 0x80000011.
            await(type | 0x80000000);
        }

        /** Waits for a frame of this type and returns its payload. */
        DataInputStream await(int type) throws InterruptedException {
            // Checks up to 100 times with 50 ms sleeps, about 5 s, before failing.
            for (int t = 0; t < 100; t++) {
                synchronized (frames) {
                    // Scans oldest first, so the earliest frame of the type is returned; frames of
                    // other types stay queued for later awaits.
                    for (Object[] f : frames) {
                        byte[] frame = (byte[]) f[0];
                        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(frame));
                        try {
                            if (in.readInt() == type) {
                                // Removed inside the loop but returned from at once, so the loop
                                // never moves on over the changed list.
                                frames.remove(f);
                                // Skips the sequence, leaving the stream at the payload.
                                in.readInt();
                                return in;
                            }
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                Thread.sleep(50);
            }
            throw new AssertionError("no frame 0x" + Integer.toHexString(type));
        }

        @Override
        public void close() throws IOException {
            // Closing the socket ends the reader thread through its IOException.
            socket.close();
        }
    }

    private static long serverId(GameDriver game, String name) {
        // The id field of the server's hero record, read through GameDriver.field.
        return (Long) GameDriver.field(game.serverHero(name), "id");
    }

    /** Main menu, Social Relations, then the entry at this index. */
    private static void social(GameDriver game, int entry) throws InterruptedException {
        // Social Relations is seven rows down the main menu; entry counts rows inside it: 0
        // friends, 1 team, 2 gang, 4 mentoring and 6 recommend, as the tests use them.
        game.key("MENU");
        for (int i = 0; i < 7; i++) {
            game.key("DPAD_DOWN");
        }
        game.key("DPAD_CENTER");
        for (int i = 0; i < entry; i++) {
            game.key("DPAD_DOWN");
        }
        game.key("DPAD_CENTER");
    }

    /** Clicks the native button with this label. */
    private static void click(android.view.View view, String label) {
        // Clicks every matching button found depth-first, not only the first one.
        if (view instanceof android.widget.Button && label.contentEquals(((android.widget.Button) view).getText())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                click(((android.view.ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    private static List<?> serverList(GameDriver game, String hero, String list) {
        // The live list in the server's hero record; the test that changes one locks the world
        // first.
        return (List<?>) GameDriver.field(game.serverHero(hero), list);
    }

    @Test
    public void aFriendAddedByNameIsListedAndThePopupOfEachTabEditsItsList() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            try (Peer bob = new Peer(game, "Bob")) {
                social(game, 0);
                FriendWindow friends = (FriendWindow) top(world);
                // The three lists arrive from the server after the window opens; each later wait
                // reads one of them.
                game.waitFor("the three lists", 5000, () -> friends.friendList != null && friends.pendingList != null
                        && friends.blockedList != null);
                // Add friend: the phone's form with the name, then Send.
                game.key("MENU");
                game.choose(world, Strings.addFriend2);
                game.editor();
                game.text("Bob");
                // Send is a native button of the phone's form, found by its label.
                click(game.root(), Strings.sendLabel);
                game.waitFor("Bob listed", 5000, () -> friends.friendList.length == 1);
                assertEquals("Bob", friends.friendList[0].name);
                assertTrue(friends.friendList[0].enabled);
                // The server now lists Bob's id among Alice's friends.
                assertEquals(List.of(bob.id), serverList(game, "Alice", "friends"));

                // The popup of an online friend: the id request instead of trade, and remove friend.
                game.key("DPAD_DOWN");
                game.key("DPAD_CENTER");
                game.choose(world, Strings.idRequestOption);
                // Bob is online, so the popup offers the id request; its answer names his server
                // id.
                game.waitFor("Bob's id", 5000, () -> ("Bob has the id " + bob.id + ".").equals(message(world)));
                // The message closes by itself; waiting for that keeps the next key from landing
                // on it.
                game.waitFor("the message gone", 5000, () -> top(world) == friends);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.secondRelationOption);
                game.waitFor("Bob no friend", 5000, () -> friends.friendList.length == 0);
                assertEquals(List.of(), serverList(game, "Alice", "friends"));

                // Added again, then blacklisted from the popup; the blacklist tab's popup deletes it.
                game.key("MENU");
                game.choose(world, Strings.addFriend2);
                game.editor();
                game.text("Bob");
                click(game.root(), Strings.sendLabel);
                game.waitFor("Bob listed again", 5000, () -> friends.friendList.length == 1);
                game.key("DPAD_CENTER");
                // Blacklisting moves Bob off the friends tab into pendingList, the list the
                // blacklist tab shows.
                game.choose(world, Strings.removeRelationOption);
                game.waitFor("Bob blacklisted", 5000, () -> friends.pendingList.length == 1);
                game.waitFor("Bob off the friends tab", 5000, () -> friends.friendList.length == 0);
                assertEquals(List.of(bob.id), serverList(game, "Alice", "blacklist"));
                // The second tab, the blacklist, then Bob's popup there.
                game.key("DPAD_RIGHT");
                game.key("DPAD_CENTER");
                game.choose(world, Strings.secondRemoveRelationOption);
                game.waitFor("Bob off the blacklist", 5000, () -> friends.pendingList.length == 0);

                // Bob killed Alice: the enemy tab's refresh asks for the enemies, its popup removes him.
                synchronized (game.world()) {
                    ((List<Long>) serverList(game, "Alice", "enemies")).add(bob.id);
                }
                // The third tab, enemies, whose refresh asks the server again.
                game.key("DPAD_RIGHT");
                game.key("MENU");
                game.choose(world, Strings.refreshList);
                game.waitFor("Bob an enemy", 5000, () -> friends.blockedList.length == 1);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.thirdRemoveRelationOption);
                game.waitFor("Bob no enemy", 5000, () -> friends.blockedList.length == 0);
                assertEquals(List.of(), serverList(game, "Alice", "enemies"));
            }
        }
    }

    /** Bob as Alice's client knows him, once he is seen. */
    private static Ship seen(GameDriver game, Peer bob) throws InterruptedException {
        // Waits until Alice's client knows Bob, which follows his entry into the world.
        game.waitFor("Bob seen", 5000, () -> Engine.getInstance().getPlayerBuckets().findById(bob.id) != null);
        return (Ship) Engine.getInstance().getPlayerBuckets().findById(bob.id);
    }

    /** Alice targets Bob and opens his popup with the fire key. */
    private static void popup(GameDriver game, PlayingModule world, Peer bob) throws InterruptedException {
        Ship target = seen(game, bob);
        // Locks the camera on Bob so the fire key acts on him.
        world.camera.lockTarget(target);
        game.waitFor("the popup", 5000, () -> {
            try {
                // Presses again on every check of the condition, until the popup menu shows.
                game.key("DPAD_CENTER");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return world.currentWindow instanceof CurrencyMenu;
        });
    }

    private static Object serverTeam(GameDriver game) {
        synchronized (game.world()) {
            // The first team of the server's teams map, or null once none remains; these tests
            // have one team at most.
            return ((Map<?, ?>) GameDriver.field(game.world(), "teams")).values().stream().findFirst().orElse(null);
        }
    }

    @Test
    public void aTeamMadeFromThePopupGetsItsLootRulesAndLeaderInTheTeamWindowAndEndsWithAKick() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            try (Peer bob = new Peer(game, "Bob")) {
                popup(game, world, bob);
                // The challenge option sends Bob a team invitation carrying Alice's id.
                game.choose(world, Strings.challengeOption);
                assertEquals(alice.getId(), bob.await(0xF02).readLong());
                // Bob answers 0 and Alice's id, after which the team of two forms.
                bob.send(0xF03, d -> { d.writeByte(0); d.writeLong(alice.getId()); });
                game.waitFor("the team of two", 5000, () -> alice.getHooks() != null && alice.getHooks().getTargets().length == 2);
                // Role 2 marks Alice as the leader; it becomes 1 when Bob leads.
                assertEquals(2, alice.getTeamRole());

                // Team window: dice distribution, blue at least, then Alter.
                world.closeCurrentWindow();
                social(game, 1);
                TeamWindow team = (TeamWindow) top(world);
                // Keys down to the loot rows with one right on each, then down and fire; the
                // result is mode 1, priority 2 and rule 1 on the server.
                game.key("DPAD_DOWN");
                game.key("DPAD_DOWN");
                game.key("DPAD_RIGHT");
                game.key("DPAD_DOWN");
                game.key("DPAD_RIGHT");
                game.key("DPAD_DOWN");
                game.key("DPAD_CENTER");
                game.waitFor("the rules", 5000, () -> alice.getHooks().getMode() == 1);
                assertEquals(2, alice.getHooks().getPriority());
                assertEquals((byte) 1, GameDriver.field(serverTeam(game), "rule"));

                // Bob's row: Alice makes him the leader, he hands it back, and she kicks him out.
                for (int i = 0; i < 3; i++) {
                    game.key("DPAD_UP");
                }
                game.key("DPAD_CENTER");
                game.choose(world, Strings.appointLeader);
                game.waitFor("Bob the leader", 5000, () -> alice.getTeamRole() == 1);
                assertEquals(bob.id, alice.getHooks().getPrimaryId());
                // Bob names Alice with her id, giving her role 2 again.
                bob.send(0xF09, d -> d.writeLong(alice.getId()));
                game.waitFor("Alice the leader again", 5000, () -> alice.getTeamRole() == 2);
                // Lets the client settle after the role change before the next key.
                game.idle(200);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.removeMember);
                game.waitFor("the team gone", 5000, () -> alice.getHooks() == null);
                // The kick empties the team, and the server drops it.
                assertEquals(null, serverTeam(game));
            }
        }
    }

    /** The text of the last HINT the peer was sent. */
    private static String hint(Peer peer) throws Exception {
        // Takes the oldest queued hint; one byte precedes the text.
        DataInputStream in = peer.await(0xF0EF00);
        in.readByte();
        return in.readUTF();
    }

    @Test
    public void anInvitationNotAnsweredInTimeIsRefusedAnAcceptedOneIsLeftAndADisbandEndsTheTeam() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            try (Peer bob = new Peer(game, "Bob")) {
                seen(game, bob);
                // Bob invites Alice; the server confirms to him with a hint.
                bob.send(0xF01, d -> d.writeLong(alice.getId()));
                assertEquals("Invitation sent to Alice.", hint(bob));
                game.waitFor("the invitation", 5000, () -> world.currentWindow instanceof AlertWindow);
                // Its time runs out.
                GameDriver.set(world, "inviteDeadline", System.currentTimeMillis());
                game.waitFor("the invitation gone", 5000, () -> world.currentWindow == null);
                // The expiry counts as a refusal, and Bob is told so.
                assertEquals("Alice declined the invitation.", hint(bob));

                // Agreed: Bob leads; Alice leaves from her own row in the team window.
                bob.send(0xF01, d -> d.writeLong(alice.getId()));
                game.waitFor("the invitation", 5000, () -> world.currentWindow instanceof AlertWindow);
                // The fire key accepts the invitation.
                game.key("DPAD_CENTER");
                game.waitFor("the team of two", 5000, () -> alice.getHooks() != null && alice.getHooks().getTargets().length == 2);
                assertEquals(bob.id, alice.getHooks().getPrimaryId());
                // Role 1: Bob leads.
                assertEquals(1, alice.getTeamRole());
                social(game, 1);
                // Alice's own row is the second; its menu offers leaving.
                game.key("DPAD_DOWN");
                game.key("DPAD_CENTER");
                game.choose(world, Strings.leaveTeam);
                game.waitFor("no team", 5000, () -> alice.getHooks() == null);
                assertEquals(null, serverTeam(game));

                // Again, Bob hands the lead to Alice, and she disbands the team.
                bob.send(0xF01, d -> d.writeLong(alice.getId()));
                game.waitFor("the invitation", 5000, () -> top(world) instanceof AlertWindow);
                game.key("DPAD_CENTER");
                game.waitFor("the team of two", 5000, () -> alice.getHooks() != null && alice.getHooks().getTargets().length == 2);
                // Bob hands the lead to Alice, so she may disband.
                bob.send(0xF09, d -> d.writeLong(alice.getId()));
                game.waitFor("Alice the leader", 5000, () -> alice.getTeamRole() == 2);
                world.closeCurrentWindow();
                social(game, 1);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.disbandTeam);
                game.waitFor("no team", 5000, () -> alice.getHooks() == null);
                assertEquals(null, serverTeam(game));
            }
        }
    }

    /** The text of the message window on top. */
    private static String message(PlayingModule world) {
        // Message windows carry their text as the window's name; any other top window gives null.
        return top(world) instanceof AlertWindow ? top(world).name : null;
    }

    @Test
    public void thePlayerPopupShowsInfoTakesAnApprenticeFollowsAndInvitesToADuel() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            try (Peer bob = new Peer(game, "Bob")) {
                popup(game, world, bob);
                game.choose(world, Strings.playerInfoOption);
                assertTrue(top(world) instanceof PlayerInfoWindow);
                Ship seen = seen(game, bob);
                // Replaced by the sheet from the server, a different object from the one the world
                // holds.
                game.waitFor("Bob's sheet from the server", 5000, () -> GameDriver.field(top(world), "player") != seen);
                assertEquals("Bob", ((Ship) GameDriver.field(top(world), "player")).getName());

                world.closeCurrentWindow();
                popup(game, world, bob);
                game.choose(world, Strings.markOption);
                // Marking takes Bob as apprentice; the server records Alice as his master.
                game.waitFor("the answer", 5000, () -> "Bob is now your apprentice.".equals(message(world)));
                assertEquals(alice.getId(), GameDriver.field(game.serverHero("Bob"), "master"));

                world.closeCurrentWindow();
                popup(game, world, bob);
                game.choose(world, Strings.targetOption);
                // The target option sets the engine's target to Bob's id.
                assertEquals(bob.id, GameDriver.field(Engine.getInstance(), "targetId"));

                // A duel Bob refuses, then one he asks for and Alice takes.
                popup(game, world, bob);
                game.choose(world, Strings.bucketInviteOption);
                game.waitFor("sent", 5000, () -> "Duel invitation sent.".equals(message(world)));
                assertEquals(alice.getId(), bob.await(0xF0EEFA).readLong());
                // Bob answers 1 with Alice's id, which the game shows as a refusal.
                bob.send(0xF0EEFB, d -> { d.writeByte(1); d.writeLong(alice.getId()); });
                game.waitFor("refused", 5000, () -> ("Bob " + Strings.refusedLearnInvitation).equals(message(world)));
                world.closeCurrentWindow();
                duel(game, world, bob);
            }
        }
    }

    /** Bob asks Alice to a duel and she takes it: a countdown over her, after which Bob is her enemy. */
    private static Ship duel(GameDriver game, PlayingModule world, Peer bob) throws Exception {
        Ship alice = world.localPlayer;
        // Bob's duel invitation carries Alice's id and name.
        bob.send(0xF0EEF9, d -> { d.writeLong(alice.getId()); d.writeUTF("Alice"); });
        game.waitFor("the invitation", 5000, () -> top(world) instanceof AlertWindow);
        game.key("DPAD_CENTER");
        // Alice's acceptance reaches Bob as 0 and her id.
        DataInputStream answer = bob.await(0xF0EEFC);
        assertEquals(0, answer.readByte());
        assertEquals(alice.getId(), answer.readLong());
        Ship opponent = seen(game, bob);
        game.waitFor("the countdown", 5000,
                () -> alice.getBuffList().buffs.stream().anyMatch(b -> Strings.learnCountdownThree.equals(((Buff) b).getName())));
        // During the countdown getDistanceTo(opponent) is not 0; it turns 0 once the duel starts,
        // which the test reads as Bob being her enemy.
        assertTrue(alice.getDistanceTo(opponent) != 0);
        game.waitFor("Bob an enemy", 5000, () -> alice.getDistanceTo(opponent) == 0);
        return opponent;
    }

    @Test
    public void theDuelEndsWhenBobsBlowsWouldFellAliceAndHeIsNoLongerHerEnemy() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            try (Peer bob = new Peer(game, "Bob")) {
                Ship opponent = duel(game, world, bob);
                Ship alice = world.localPlayer;
                game.waitFor("the duel's end", 20000, () -> {
                    try {
                        // Every check sends another attack frame aimed at Alice, until a blow that
                        // would fell her ends the duel with the defeat message; up to 20 s are
                        // allowed.
                        bob.send(0x21, d -> { d.writeShort(0); d.writeShort(0); d.writeByte(0); d.writeLong(alice.getId()); d.writeShort(0); });
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    return (Strings.learnFromDefeat + " Bob").equals(message(world));
                });
                // After the duel the value is non-zero again: Bob is no longer her enemy.
                assertTrue(alice.getDistanceTo(opponent) != 0);
            }
        }
    }

    /** Alice founds the gang Wolves, confirming the price, and Bob takes her invitation from his popup. */
    private static void foundWithBob(GameDriver game, PlayingModule world, Peer bob) throws Exception {
        found(game, world);
        popup(game, world, bob);
        // The collect option sends Bob a gang invitation: the inviter's name, then a second
        // string.
        game.choose(world, Strings.collectOption);
        DataInputStream invitation = bob.await(0xEE03);
        assertEquals("Alice", invitation.readUTF());
        // Bob accepts and returns the invitation's second string as read from it.
        bob.send(0xEE09, d -> { d.writeBoolean(true); d.writeUTF(invitation.readUTF()); });
        // Confirmed on the server first, then in Alice's message.
        game.waitFor("Bob in the gang", 5000, () -> "Wolves".equals(GameDriver.field(game.serverHero("Bob"), "gang")));
        game.waitFor("Bob's answer", 5000, () -> ("Bob " + Strings.joinedGang).equals(message(world)));
        world.closeCurrentWindow();
    }

    /** Alice founds the gang Wolves from the social menu, confirming the price. */
    private static void found(GameDriver game, PlayingModule world) throws Exception {
        social(game, 2);
        // Types the gang name; the menu key submits it and the price confirmation appears.
        game.enter("Wolves");
        game.key("MENU");
        game.waitFor("the price to confirm", 5000, () -> top(world) instanceof AlertWindow);
        game.key("DPAD_CENTER");
        game.waitFor("founded", 5000, () -> Strings.createGangSuccess.equals(message(world)));
        // The founder's label becomes the gang name.
        assertEquals("Wolves", world.localPlayer.getLabel());
        world.closeCurrentWindow();
    }

    /** A fresh gang window with Bob's row picked: its menu. */
    private static GroupWindow bobsMenu(GameDriver game, PlayingModule world, Peer bob) throws InterruptedException {
        world.closeCurrentWindow();
        social(game, 2);
        // The gang window is the dialog two levels down from the current window.
        GroupWindow window = (GroupWindow) world.currentWindow.getDialog().getDialog();
        // Waits for both members and for the gang window itself on top, so the keys below reach
        // it.
        game.waitFor("the members", 5000, () -> window.memberIds != null && window.memberIds.length == 2 && top(world) == window);
        // Bob's row is second, after Alice's.
        game.key("DPAD_DOWN");
        assertEquals(bob.id, window.getSelectedId());
        game.key("DPAD_CENTER");
        return window;
    }

    @Test
    public void inTheGangWindowALeaderTitlesForbidsKicksSetsTheNoticeSeesTheDetailsAndLeaves() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            try (Peer bob = new Peer(game, "Bob")) {
                foundWithBob(game, world, bob);
                // The server's gang record, read for roles, muted members and the notice.
                Object gang = ((Map<?, ?>) GameDriver.field(game.world(), "gangs")).get("Wolves");
                // Bob's row of the member list, then an entry of its menu.
                GroupWindow window = bobsMenu(game, world, bob);
                game.choose(world, Strings.appointed);
                // The title given is the third tab's name.
                game.choose(world, GroupWindow.tabNames[2]);
                game.waitFor("the title", 5000, () -> "Title given.".equals(message(world)));
                // The server stores role 2 for Bob.
                assertEquals(2, ((Map<?, ?>) GameDriver.field(gang, "roles")).get(bob.id));

                bobsMenu(game, world, bob);
                // Muting lies under this option, with the gang channel as its choice.
                game.choose(world, Strings.switchGang);
                game.choose(world, Strings.gang);
                game.waitFor("forbidden", 5000, () -> "Bob may not speak in the gang channel.".equals(message(world)));
                assertEquals(List.of(bob.id), GameDriver.field(gang, "muted"));

                bobsMenu(game, world, bob);
                game.choose(world, Strings.gangDetails);
                // Waits for a titled window other than the gang window.
                game.waitFor("the details", 5000, () -> top(world) instanceof TitledWindow && top(world) != window);
                assertEquals(GroupWindow.nameCaption + ":Wolves", ((TextItem) top(world).getChild(0)).getText());
                // Two members, rated 1, first in the ranking, no experience yet.
                assertEquals(List.of(GroupWindow.levelCaption + ":2", GroupWindow.rankCaption + ":1",
                        GroupWindow.membersCaption + ": 0/100", GroupWindow.messageCaption + ":1"),
                        List.of(((TextItem) top(world).getChild(2)).getText(), ((TextItem) top(world).getChild(3)).getText(),
                                ((TextItem) top(world).getChild(4)).getText(), ((TextItem) top(world).getChild(5)).getText()));

                bobsMenu(game, world, bob);
                game.choose(world, Strings.updateNotice);
                game.editor();
                game.text("Hunt at dawn");
                // The notice form's OK is a native button.
                click(game.root(), Strings2.labelOk);
                game.waitFor("the notice", 5000, () -> "Hunt at dawn".equals(GameDriver.field(gang, "notice")));
                game.waitFor("the answer", 5000, () -> "Notice saved.".equals(message(world)));

                bobsMenu(game, world, bob);
                game.choose(world, Strings.kicking);
                // Right moves to the confirmation's other button, and fire takes it.
                game.key("DPAD_RIGHT");
                game.key("DPAD_CENTER");
                game.waitFor("Bob expelled", 5000, () -> "".equals(GameDriver.field(game.serverHero("Bob"), "gang")));
                game.waitFor("the answer", 5000, () -> "Member expelled.".equals(message(world)));

                // Alice leaves last, from a fresh gang window.
                world.closeCurrentWindow();
                social(game, 2);
                game.waitFor("the members", 5000, () -> top(world) instanceof GroupWindow);
                // Alice's own row is the first.
                game.key("DPAD_CENTER");
                game.choose(world, Strings.fromGang);
                game.key("DPAD_CENTER");
                game.waitFor("the gang gone", 5000, () -> "".equals(world.localPlayer.getLabel()));
                // With its founder gone and no member left, the server deletes the gang.
                assertEquals(Map.of(), GameDriver.field(game.world(), "gangs"));
            }
        }
    }

    @Test
    public void bobsGangInvitationTakenMakesAliceAMemberWhoLeavesFromTheGangWindow() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            try (Peer bob = new Peer(game, "Bob")) {
                // Bob founds Hawks himself: the request, the server's price query 0xEE0D, his
                // confirming answer, then the founding reply.
                bob.send(0xEE01, d -> d.writeUTF("Hawks"));
                bob.await(0xEE0D);
                bob.send(0xEE0D, d -> { d.writeUTF(""); d.writeUTF("Hawks"); d.writeBoolean(true); });
                bob.await(0x8000EE01);
                // Bob invites Alice; the second string is empty.
                bob.send(0xEE03, d -> { d.writeUTF("Alice"); d.writeUTF(""); });
                game.waitFor("the invitation", 5000, () -> top(world) instanceof AlertWindow);
                game.key("DPAD_CENTER");
                game.waitFor("Alice in the gang", 5000, () -> "Hawks".equals(world.localPlayer.getLabel()));
                // Alice's acceptance reaches Bob as true.
                assertTrue(bob.await(0xEE09).readBoolean());

                social(game, 2);
                game.waitFor("the members", 5000, () -> top(world) instanceof GroupWindow);
                game.key("DPAD_CENTER");
                game.choose(world, Strings.fromGang);
                game.key("DPAD_CENTER");
                game.waitFor("out of the gang", 5000, () -> "".equals(world.localPlayer.getLabel()));
                // The server also clears Alice's gang.
                assertEquals("", GameDriver.field(game.serverHero("Alice"), "gang"));
            }
        }
    }

    @Test
    public void theGangWarehouseTakesPutsSortsTakesDonationsAndKeepsALog() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            found(game, world);
            Object gang = ((Map<?, ?>) GameDriver.field(game.world(), "gangs")).get("Wolves");
            // The server's live array, which changes as the warehouse changes.
            long[] store = (long[]) GameDriver.field(gang, "store");
            game.key("MENU");
            // The sync key entry opens the warehouse.
            game.choose(world, PlayingModule.syncKey);
            game.waitFor("the warehouse", 5000, () -> top(world) instanceof DepotWindow);
            DepotWindow depot = (DepotWindow) top(world);

            // The bag's first two items put in, the first taken back, then sorted.
            long potion = alice.getFrontTrack().getFrames()[0].id;
            long second = alice.getFrontTrack().getFrames()[1].id;
            // Puts bag slot 0 into the warehouse.
            depot.applyTo(alice.getFrontTrack(), 0, Strings.into, 0);
            game.waitFor("put", 5000, () -> alice.getSpareBuffers()[0].getFrames()[0].id == potion);
            depot.applyTo(alice.getFrontTrack(), 1, Strings.into, 0);
            game.waitFor("put", 5000, () -> alice.getSpareBuffers()[0].getFrames()[1].id == second);
            depot.applyTo(alice.getSpareBuffers()[0], 0, Strings.remove, 0);
            // An id of -1 marks an empty slot: taking the item back left slot 0 empty.
            game.waitFor("taken", 5000, () -> alice.getSpareBuffers()[0].getFrames()[0].id == -1);
            assertEquals(potion, alice.getFrontTrack().getFrames()[0].id);
            depot.setActive(depot.leftList);
            depot.applyTo(alice.getSpareBuffers()[0], 1, Strings.finishing, 0);
            // Sorting moves the remaining item from slot 1 to slot 0, on the server too.
            game.waitFor("sorted", 5000, () -> alice.getSpareBuffers()[0].getFrames()[0].id == second);
            assertEquals(second, store[0]);

            // Donate 30 from the menu, then the log.
            game.key("MENU");
            game.choose(world, DepotWindow.DONATE);
            // Enters the amount; the menu key confirms it.
            game.enter("30");
            game.key("MENU");
            // depotId holds the funds shown: 30 after the donation.
            game.waitFor("the funds", 5000, () -> depot.depotId == 30);
            game.key("MENU");
            game.choose(world, DepotWindow.WITHDRAW);
            game.waitFor("the log", 5000, () -> depot.entries != null);
            // The donation is the first entry of the log.
            assertEquals("Alice donated 30 gold.", depot.entries[0]);
            assertEquals(Strings.accessLog, ((TitledWindow) top(world)).title);
        }
    }

    @Test
    public void theMentoringWindowShowsTheMasterAndTheApprenticesAndEndsEitherBond() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            try (Peer bob = new Peer(game, "Bob")) {
                // Bob takes Alice as his apprentice; the first tab shows him, and she leaves him.
                bob.send(0xAF0F, d -> { d.writeByte(0); d.writeLong(alice.getId()); });
                game.waitFor("Bob's word", 5000, () -> "Bob is now your master.".equals(message(world)));
                world.closeCurrentWindow();
                social(game, 4);
                PageViewWindow mentoring = (PageViewWindow) top(world);
                // The first tab shows the master; its bookId becomes Bob's id.
                game.waitFor("the master", 5000, () -> bob.id == (Long) GameDriver.field(mentoring, "bookId"));
                game.key("MENU");
                game.choose(world, Strings.secondaryActionOption);
                // Leaving clears Alice's master on the server.
                game.waitFor("no master", 5000, () -> (Long) GameDriver.field(game.serverHero("Alice"), "master") == 0);
                game.waitFor("the word", 5000, () -> "You left your master.".equals(message(world)));

                // Alice takes Bob; the second tab lists him online, and she lets him go.
                world.closeCurrentWindow();
                popup(game, world, bob);
                game.choose(world, Strings.markOption);
                game.waitFor("Bob the apprentice", 5000, () -> (Long) GameDriver.field(game.serverHero("Bob"), "master") == alice.getId());
                game.waitFor("the word", 5000, () -> "Bob is now your apprentice.".equals(message(world)));
                world.closeCurrentWindow();
                social(game, 4);
                PageViewWindow again = (PageViewWindow) top(world);
                // The second tab, the apprentices.
                game.key("DPAD_RIGHT");
                game.waitFor("the apprentices", 5000, () -> again.pages != null && again.pages.length == 1);
                assertEquals("Bob", again.pages[0].name);
                // enabled marks Bob as online.
                assertTrue(again.pages[0].enabled);
                game.key("MENU");
                game.choose(world, Strings.secondaryActionOption);
                game.waitFor("Bob let go", 5000, () -> (Long) GameDriver.field(game.serverHero("Bob"), "master") == 0);
            }
        }
    }

    /** The phone's edit fields on screen, in order. */
    private static void fields(android.view.View view, List<android.widget.EditText> found) {
        // Collects edit texts depth-first, so they come in the form's order.
        if (view instanceof android.widget.EditText) {
            found.add((android.widget.EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                fields(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aFriendRecommendedByPhoneReachesTheServerOnlyWithAValidNumber() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            social(game, 6);
            game.editor();
            List<android.widget.EditText> form = new ArrayList<>();
            fields(game.root(), form);
            // Field 0 takes the number, field 1 the name.
            form.get(0).setText("12345");
            form.get(1).setText("Carol");
            click(game.root(), Strings.recommend);
            // An invalid number brings the invalid-number alert, and nothing is stored.
            alert(game, Strings.recommendInvalidNumber);
            // The server's list of recommendations, empty so far.
            List<?> kept = (List<?>) GameDriver.field(game.world(), "recommendations");
            assertEquals(0, kept.size());
            world.closeCurrentWindow();
            // The form is opened anew, so its fields are collected again.
            social(game, 6);
            game.editor();
            form.clear();
            fields(game.root(), form);
            // A 14-character number starting with 086 is accepted and stored as the 11 digits
            // after that prefix.
            form.get(0).setText("08613812345678");
            form.get(1).setText("Carol");
            click(game.root(), Strings.recommend);
            game.waitFor("the recommendation kept", 5000, () -> kept.size() == 1);
            // Each kept entry is recommender, number and name.
            assertEquals(List.of("Alice", "13812345678", "Carol"), List.of((String[]) kept.get(0)));
            alert(game, "Carol (13812345678) was recommended.");
        }
    }

    /** The platform's alert with this message, closed with its button: the game's screen again. */
    private static void alert(GameDriver game, String message) throws InterruptedException {
        // Waits for the platform's text view with this message.
        game.waitFor("the alert " + message, 5000, () -> GameDriver.find(game.root(), android.widget.TextView.class, message) != null);
        GameDriver.find(game.root(), android.widget.Button.class, "OK").performClick();
        // Back on the game: GameControl is current again, and the root is the MIDlet window's
        // decor view rather than the alert.
        game.waitFor("the game's screen", 5000, () -> ScreenManager.getCurrent() == GameControl.instance
                && game.root() == game.midlet.getWindow().getDecorView());
    }

    @Test
    public void anApplicationFromThePopupOfAPlayerInATeamIsTakenByItsLeader() throws Exception {
        try (GameDriver game = new GameDriver()) {
            PlayingModule world = game.enterWorld();
            Ship alice = world.localPlayer;
            try (Peer bob = new Peer(game, "Bob"); Peer carol = new Peer(game, "Carol")) {
                // Carol invites Bob, he accepts, and the team notice 0xF0C reaches him, with Carol
                // leading.
                carol.send(0xF01, d -> d.writeLong(bob.id));
                bob.await(0xF02);
                bob.send(0xF03, d -> { d.writeByte(0); d.writeLong(carol.id); });
                bob.await(0xF0C);
                // Alice's client sees Bob in mode 1 once he is in a team.
                game.waitFor("Bob in a team", 5000, () -> seenMode(bob) == 1);
                popup(game, world, bob);
                // Challenging a player already in a team sends an application to that team's
                // leader, Carol, carrying Alice's id.
                game.choose(world, Strings.challengeOption);
                DataInputStream application = carol.await(0xF06);
                assertEquals(alice.getId(), application.readLong());
                // Carol accepts: 0 and Alice's id.
                carol.send(0xF07, d -> { d.writeByte(0); d.writeLong(alice.getId()); });
                game.waitFor("the team of three", 5000, () -> alice.getHooks() != null && alice.getHooks().getTargets().length == 3);
                // The team's primary id stays Carol's.
                assertEquals(carol.id, alice.getHooks().getPrimaryId());
            }
        }
    }

    private static int seenMode(Peer peer) {
        Entity seen = Engine.getInstance().getPlayerBuckets().findById(peer.id);
        // -1 while Alice's client does not know the peer yet.
        return seen == null ? -1 : ((Ship) seen).getMode();
    }
}
