package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class SocketNetConnection implements NetConnection {
    public static final String NO_VALUE = null;
    String host;
    int port;
    Socket socket;

    public SocketNetConnection(String url) throws IOException {
        String[] parts = url.split("//")[1].split(":");
        this.host = parts[0];
        this.port = Integer.parseInt(parts[1]);
        this.socket = new Socket(host, port);
    }

    public DataInputStream openDataInput() throws IOException {
        return new DataInputStream(socket.getInputStream());
    }

    /**
     * The key argument is ignored. Only the size reaches the socket.
     */
    public void setReceiveBufferSize(String key, int size)
            throws SocketException {
        socket.setReceiveBufferSize(size);
    }

    public DataOutputStream openDataOutput() throws IOException {
        return new DataOutputStream(socket.getOutputStream());
    }

    public void close() throws IOException {
        socket.close();
    }
}
