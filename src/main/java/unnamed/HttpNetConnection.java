/*
 * Wraps HttpURLConnection behind NetConnection. The constructor opens it for input only, with no
 * request body. Each other method forwards to the matching HttpURLConnection call, so the request
 * is made when a response or stream accessor is first used. close disconnects and clears the
 * field, so no method may be called after it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpNetConnection implements NetConnection {
    HttpURLConnection connection;

    public HttpNetConnection(String url) throws IOException {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(false);
        // The connect timeout is in milliseconds, here 100 seconds. The read timeout keeps its
        // default.
        this.connection.setConnectTimeout(100000);
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * Index-based access pairs with getHeaderKeyAt for walking all response headers in order.
     */
    public String getHeaderValueAt(int index) {
        return connection.getHeaderField(index);
    }

    public String getHeaderValue(String name) {
        return connection.getHeaderField(name);
    }

    public void setRequestHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public String getHeaderKeyAt(int index) {
        return connection.getHeaderFieldKey(index);
    }

    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    public void close() {
        connection.disconnect();
        connection = null;
    }
}
