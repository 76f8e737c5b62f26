/*
 * Drives NetworkClient against a live GameServer or a hand-played ServerSocket, and checks each
 * reply and connection event through one queue. Wire is both the client's listener and the
 * ProtocolHandler: onMessage decodes each frame with MessageCodec.readAndDispatch, and every
 * handle method records a short string. A test therefore sends a request and then awaits the
 * matching string with next(). The tests cover the account flow across two connections, the
 * timeout of an unanswered request, the 64 KiB frame limit and an unreachable port. Clients,
 * servers and the static waitTimeout are stopped or restored in finally blocks, so a failed
 * assertion leaves nothing running for the next test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.GameServer;

/**
 * The protocol layer as the program joins it: NetworkClient frames go out, replies come back on
 * the read thread and MessageCodec.readAndDispatch hands them to a ProtocolHandler, as
 * GameControl.onMessage does for AccountScreen.
 */
public class NetworkTest {

    /** The listener and handler in one: every callback lands in one queue, in arrival order. */
    static class Wire extends ProtocolHandler implements ConnectionListener {
        /**
         * Filled from the client's read thread and drained by the test thread; a blocking queue
         * keeps that hand-off ordered without extra locking.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        /**
         * Copied from the login reply and sent back in the server list request and on the game
         * connection, so it must be read before those sends.
         */
        String token;
        /**
         * The first listed server's address and ids, used to open the second connection.
         */
        String address;
        byte clientId;
        byte serverId;

        Object next() throws InterruptedException {
            // Waits up to 10 s for the next callback.
            Object event = events.poll(10, TimeUnit.SECONDS);
            // Fails the test here rather than returning null, so a missing reply shows as a clear
            // assertion instead of a later NullPointerException.
            assertNotNull("no callback within 10 s", event);
            return event;
        }

        @Override
        public void onError(int code, String message) {
            // Only the code is kept, so tests compare against strings such as error 3.
            events.add("error " + code);
        }

        @Override
        public void onMessage(NetworkClient from, Blob blob) {
            try {
                // Decodes the frame's type and calls the matching handle method below on this same
                // thread.
                MessageCodec.readAndDispatch(blob, this);
            } catch (IOException e) {
                // A decoding failure is queued as the exception itself, so next() returns it and
                // the string comparison fails visibly.
                events.add(e);
            }
        }

        @Override
        public void onClosed(Blob[] pending, boolean flag) {
            // Queues the array itself, so a test can tell a close from the string events with
            // instanceof and then compare the requests that were still pending.
            events.add(pending);
        }

        @Override
        public void onTimeout(NetworkClient from, Blob msg) {
            // Queues the very Blob that was sent, which lets the timeout test use assertSame.
            events.add(msg);
        }

        @Override
        public Blob pollMessage() {
            return null;
        }

        @Override
        public void handlePassportRegisterRes(long userId, String error, String player, String group, String area, byte index) {
            // The user id varies, so only whether it is positive is recorded, with the error text
            // in quotes; a success reads registered true ''.
            events.add("registered " + (userId > 0) + " '" + error + "'");
        }

        @Override
        public void handleUserLoginRes(byte result, String message, String token, String params) {
            this.token = token;
            events.add("login " + result);
        }

        @Override
        public void handleGetServerRes(String[] titles, int[] online, byte[] status, String[] addresses, byte[] clientIds, byte[] serverIds) {
            // Only index 0 is kept; the first test expects a single listed server.
            address = addresses[0];
            clientId = clientIds[0];
            serverId = serverIds[0];
            events.add("servers " + titles.length);
        }

        @Override
        public void handleCreatePlayerRes(byte result, String message, boolean firstLogin) {
            events.add("created " + result + " " + firstLogin);
        }

        @Override
        public void handleQueryPlayerRes(Ship[] characters) {
            StringBuilder s = new StringBuilder("characters");
            for (Ship c : characters) {
                // Each character becomes name/role/gender/id-positive, e.g. Alice/0/1/true after
                // the creation in the first test.
                s.append(' ').append(c.getName3()).append('/').append(c.getRole()).append('/').append(c.getGender())
                        .append('/').append(c.getId() > 0);
            }
            events.add(s.toString());
        }
    }

    private static NetworkClient connect(String address, byte clientId, byte serverId, Wire wire) {
        // The same Wire is passed to both connections of the first test, so events from either
        // land in one queue.
        NetworkClient client = new NetworkClient(clientId, address, serverId, wire);
        client.start();
        return client;
    }

    @Test
    public void registerLogInListServersCreateAndListACharacter() throws Exception {
        // Port 0 lets the server pick a free port, read back with getPort().
        GameServer server = GameServer.start(0);
        Wire wire = new Wire();
        NetworkClient gateway = connect("socket://127.0.0.1:" + server.getPort(), (byte) 0x10, (byte) 0x31, wire);
        NetworkClient game = null;
        try {
            // Registration; true makes the client track the request until its reply arrives, which
            // the pendingRequests check below relies on.
            gateway.send(MessageCodec.encodeTextsBoolTextsLong("alice01", "secret1", false, "sid", "",
                    "android", "platform", "channel", 7L), true);
            assertEquals("registered true ''", wire.next());
            gateway.send(MessageCodec.encodeStringTriple("sid", "alice01", "secret1"), true);
            assertEquals("login 0", wire.next());
            // The server list request carries the token from the login reply, so it can only
            // follow that reply.
            gateway.send(MessageCodec.encodeStringQuad2("sid", "alice01", "secret1", wire.token), true);
            assertEquals("servers 1", wire.next());
            assertEquals("socket://127.0.0.1:" + server.getPort(), wire.address);
            assertTrue("every acknowledged request was answered", gateway.pendingRequests.isEmpty());

            // As AccountScreen.setTime: a new connection to the listed server, then 0xF012 and 0x13.
            gateway.stop(true);
            // Address, client id and server id all come from the first server of the list reply.
            game = connect(wire.address, wire.clientId, wire.serverId, wire);
            // Sent untracked: the server gives no reply to this frame, as the second test shows,
            // so a tracked send would end in onTimeout.
            game.send(MessageCodec.encodeThreeTexts("alice01", "secret1", wire.token), false);
            game.send(MessageCodec.encodeTwoTexts("alice01", wire.token), true);
            // No characters yet, so the event is the bare word characters.
            assertEquals("characters", wire.next());
            game.send(MessageCodec.encodeTextBytesBoolLong("Alice", (byte) 1, (byte) 0, (byte) 2, false, 7L), false);
            assertEquals("created 0 true", wire.next());
            game.send(MessageCodec.encodeTwoTexts("alice01", wire.token), true);
            // The second query lists the new character: name Alice, role 0, gender 1 and a
            // positive id given by the server.
            assertEquals("characters Alice/0/1/true", wire.next());
        } finally {
            // Each client runs a thread of its own; both are stopped even after a failed
            // assertion, so no connection outlives the test.
            gateway.stop(false);
            if (game != null) {
                game.stop(false);
            }
            server.stop();
        }
    }

    @Test
    public void aRequestNeverAnsweredTimesOutAndAnAnsweredOneDoesNot() throws Exception {
        GameServer server = GameServer.start(0);
        Wire wire = new Wire();
        // waitTimeout is static and shared by every client, so it is saved here and put back in
        // finally.
        int saved = NetworkClient.waitTimeout;
        // Short enough for the timeout to fire within the 10 s that next() waits.
        NetworkClient.waitTimeout = 3000;
        NetworkClient client = connect("socket://127.0.0.1:" + server.getPort(), (byte) 0x10, (byte) 0x31, wire);
        try {
            // Answered (no such account): the reply clears it, so it never reaches onTimeout.
            client.send(MessageCodec.encodeStringTriple("sid", "nobody", "pw"), true);
            // Result 1 for an unknown account; the reply clears the tracked request before its
            // timeout can fire.
            assertEquals("login 1", wire.next());
            // 0xF012 gets no reply from the server.
            Blob unanswered = MessageCodec.encodeThreeTexts("nobody", "pw", "token");
            client.send(unanswered, true);
            // After waitTimeout, the same Blob reaches onTimeout, and the check below shows it was
            // also dropped from pendingRequests.
            assertSame(unanswered, wire.next());
            assertTrue(client.pendingRequests.isEmpty());
        } finally {
            client.stop(false);
            NetworkClient.waitTimeout = saved;
            server.stop();
        }
    }

    @Test
    public void aFrameOverTheSizeLimitClosesTheConnectionWithThePendingRequests() throws Exception {
        // Plays the server by hand, so the test controls every byte and frame length; a backlog of
        // 1 is enough for the one client.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Wire wire = new Wire();
            NetworkClient client = connect("socket://127.0.0.1:" + listener.getLocalPort(), (byte) 0x10, (byte) 0x31, wire);
            Blob request = MessageCodec.encodeStringTriple("sid", "alice01", "secret1");
            // Tracked, so it is still pending when the connection closes.
            client.send(request, true);
            try (Socket peer = listener.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // Every connection opens with the client id and the server id, one byte each.
                assertArrayEquals(new byte[] {0x10, 0x31}, in.readNBytes(2));
                // The length word counts itself, so length minus 4 bytes remain: type, sequence
                // and payload, all skipped here.
                in.readNBytes(in.readInt() - 4);
                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // A frame of exactly the limit is still delivered: a login reply padded to 64 KiB,
                // with a sequence no request has.
                out.writeInt(65536);
                // The login reply's type, 0x11 with the top bit set. The sequence -1 matches no
                // request, so the request above stays pending.
                out.writeInt(0x80000011);
                out.writeInt(-1);
                // Result byte 0, recorded as login 0.
                out.writeByte(0);
                out.write(new byte[65536 - 13]);
                out.flush();
                assertEquals("login 0", wire.next());
                // One byte more: the length word alone closes the connection.
                out.writeInt(65537);
                out.flush();
                Object closed = wire.next();
                assertTrue("onClosed, not " + closed, closed instanceof Blob[]);
                assertEquals(Arrays.asList(request), Arrays.asList((Blob[]) closed));
                // The close also empties pendingRequests, so nothing times out afterwards.
                assertTrue(client.pendingRequests.isEmpty());
            } finally {
                client.stop(false);
            }
        }
    }

    @Test
    public void aServerThatCannotBeReachedReportsAnError() throws Exception {
        int port;
        // Binds a free port and releases it at once, leaving a port on which nothing listens.
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = unused.getLocalPort();
        }
        Wire wire = new Wire();
        NetworkClient client = connect("socket://127.0.0.1:" + port, (byte) 0x10, (byte) 0x31, wire);
        try {
            // The failed connect reaches onError with code 3.
            assertEquals("error 3", wire.next());
        } finally {
            client.stop(false);
        }
    }
}
