// Stand-in for the game server: one client connection, with who is logged in on it and how to answer it.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/**
 * One TCP connection. Replies carry type | 0x80000000 (or a given type) and the request's seq;
 * pushes carry this connection's own running seq. Writes are serialised per connection.
 */
final class Session {
    final Socket socket;
    private final OutputStream out;
    private int pushSeq = 1;
    /** Account logged in on this connection (login, role query or the game-server triple). */
    World.Account account;
    /** Character that entered the world on this connection, or null. */
    World.Hero hero;
    /** Item ids whose definitions (0x800000F3) this client has been sent. */
    final Set<Long> known = new HashSet<>();
    /** The gold this client was last told (World.pushGold), -1 before the first time. */
    int toldGold = -1;

    Session(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** Answers a request with type | 0x80000000. */
    void reply(Req r, Out o) {
        send(r.type | 0x80000000, r.seq, o);
    }

    /** Answers a request with an explicit type and the request's seq. */
    void reply(Req r, int type, Out o) {
        send(type, r.seq, o);
    }

    /** Sends a server-initiated message. */
    void push(int type, Out o) {
        int seq;
        synchronized (this) {
            seq = pushSeq++;
        }
        send(type, seq, o);
    }

    /** Writes one frame; a failed write closes the connection. */
    void send(int type, int seq, Out o) {
        byte[] frame = Out.frame(type, seq, o.bytes());
        if (frame.length >= 65536) {
            System.out.println("[standin] frame too large, dropped: type=0x" + Integer.toHexString(type));
            return;
        }
        synchronized (out) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    /** Closes the socket; the reader thread then ends. */
    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
