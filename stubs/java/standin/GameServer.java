// Stand-in for the game server: listens on 127.0.0.1, reads the client's frames and dispatches them by type code.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server. One shared World serves every connection: the gateway connection and the
 * game-server connection of the client both reach this same server. Each connection gets its
 * own thread; every request is handled while holding the World lock.
 */
public final class GameServer {
    /** Handles one request type. */
    interface Handler {
        /** Answers r from what it carries and from the world. */
        void handle(Session s, Req r);
    }

    private final ServerSocket server;
    private final World world;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private volatile boolean running = true;
    private Thread acceptThread;

    private GameServer(ServerSocket server) {
        this.server = server;
        this.world = new World(server.getLocalPort());
        new LoginHandlers(world).register(handlers);
        new WorldHandlers(world).register(handlers);
        new SocialHandlers(world).register(handlers);
        new ItemHandlers(world).register(handlers);
        new TradeHandlers(world).register(handlers);
        new MarketHandlers(world).register(handlers);
        new MiscHandlers(world).register(handlers);
    }

    /**
     * Binds 127.0.0.1:port (0 picks a free port) and starts accepting on a daemon thread.
     * A port that cannot be bound throws UncheckedIOException.
     */
    public static GameServer start(int port) {
        ServerSocket ss;
        try {
            ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GameServer gs = new GameServer(ss);
        gs.acceptThread = new Thread(gs::acceptLoop, "standin-accept");
        gs.acceptThread.setDaemon(true);
        gs.acceptThread.start();
        return gs;
    }

    /** The bound port. */
    public int getPort() {
        return server.getLocalPort();
    }

    /** Stops accepting (the port is free when this returns) and closes every open connection. */
    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (world) {
            for (Session s : world.sessions.toArray(new Session[0])) {
                s.close();
            }
        }
    }

    /** Runs the server in the foreground; the port comes from args[0], default 10001. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10001;
        GameServer gs = start(port);
        System.out.println("[standin] game server on 127.0.0.1:" + gs.getPort());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket sock = server.accept();
                sock.setTcpNoDelay(true);
                Thread t = new Thread(() -> serve(sock), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket sock) {
        Session s = null;
        try {
            s = new Session(sock);
            synchronized (world) {
                world.sessions.add(s);
            }
            DataInputStream in = new DataInputStream(sock.getInputStream());
            // The client writes {clientId, serverId} right after connecting, with no header.
            in.readFully(new byte[2]);
            while (running) {
                int len = in.readInt();
                if (len < 12 || len > 65536) {
                    break;
                }
                int type = in.readInt();
                int seq = in.readInt();
                byte[] payload = new byte[len - 12];
                in.readFully(payload);
                dispatch(s, new Req(type, seq, payload));
            }
        } catch (EOFException e) {
            // client went away
        } catch (IOException e) {
            // connection reset or closed
        } finally {
            if (s != null) {
                synchronized (world) {
                    world.disconnect(s);
                }
                s.close();
            }
        }
    }

    private void dispatch(Session s, Req r) {
        Handler h = handlers.get(r.type);
        if (h == null) {
            System.out.println("[standin] no handler for type 0x" + Integer.toHexString(r.type));
            return;
        }
        try {
            synchronized (world) {
                h.handle(s, r);
                world.pushGold();
            }
        } catch (RuntimeException e) {
            System.out.println("[standin] type 0x" + Integer.toHexString(r.type) + " failed: " + e);
        }
    }
}
