package unnamed;

import java.io.IOException;

public class ConnectionFactory {
    public static int count = 0;

    public static NetConnection openConnection(String url) throws IOException {
        return url.startsWith("socket://")
                ? new SocketNetConnection(url)
                : (url.startsWith("sms://")
                ? new SmsSender(url)
                : new HttpNetConnection(url));
    }

    /**
     * timeout and secure are ignored.
     */
    public static NetConnection openConnectionOptions(String url, int timeout, boolean
            secure) throws IOException {
        return openConnection(url);
    }
}
