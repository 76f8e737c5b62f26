/*
 * Downloads a URL on its own thread and hands the request id, body, error text and collected
 * headers to a FetchListener. run opens a connection, either directly or through a gateway when
 * proxyMode is 1, follows 301/302 Location headers and forward links found in the body by
 * extractRedirect, then readResponse fills data and headerLog. A TimeoutWatcher started by run
 * shares running, elapsed, timeout, data and listener with this object and may report and close
 * the connection first; whichever side reports sets listener to null. proxyMode is static and
 * shared by every fetcher; an error-free run saves it, and later constructors restore it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class HttpFetcher implements Runnable {
    /**
     * Cleared in run's finally block; TimeoutWatcher keeps polling only while this is true.
     */
    boolean running = true;
    byte[] data = null;
    int requestId;
    /**
     * Budget in milliseconds that the watcher compares with elapsed; zero or less starts no
     * watcher, and each redirect hop adds 10000.
     */
    int timeout = 0;
    int elapsed = 0;
    String url;
    String error = null;
    HttpNetConnection connection;
    InputStream input;
    /**
     * One "key = value" line per header of a 200 response, emptied at the start of every
     * readResponse.
     */
    StringBuffer headerLog = new StringBuffer(100);
    FetchListener listener;
    
    /**
     * A value of 1 routes requests through the gateway in openConnection; any other value connects
     * directly.
     */
    public static int proxyMode = 0;
    
    // Proxy mode of the last request that finished without error
    private static int savedProxyMode = -1;

    public HttpFetcher(int id, String url, FetchListener listener, int timeout) {
        this.requestId = id;
        this.url = url;
        this.listener = listener;
        this.timeout = timeout;
        
        // Restores the mode of the last error-free run, so a mode that was toggled and then failed
        // does not carry over: with saved 0, toggleProxy sets 1, the request fails, and the next
        // constructor sets 0 again. The initial -1 means nothing is restored until one run
        // succeeds.
        if (savedProxyMode >= 0)
            proxyMode = savedProxyMode;
    }

    // Finds the forward URL of a WAP page redirect and strips "amp;" from it
    public static String extractRedirect(String xml) {
        int end, ampLen, ret;
        // "onenterforward" is searched first; "ontimer" is tried only when it is absent.
        ret = xml.indexOf("onenterforward");
        if (ret < 0) {
            ret = xml.indexOf("ontimer");
        }
        if (ret > 0) {
            ret = xml.indexOf("http://", ret);
            if (ret > 0) {
                end = xml.indexOf("\"", ret);
                if (end > 0) {
                    xml = xml.substring(ret, end);
                    ampLen = "amp;".length();
                    StringBuffer buf = new StringBuffer(xml.length());

                    while ((ret = xml.indexOf("amp;")) >= 0) {
                        if (ret > 0) {
                            buf.append(xml.substring(0, ret));
                        }
                        xml = xml.substring(ret + ampLen);
                    }
                    return buf.append(xml).toString();
                }
            }
        }
        return null;
    }

    /**
     * Flips between 0 and 1; any value other than 0 becomes 0.
     */
    public static void toggleProxy() {
        if (proxyMode == 0) {
            proxyMode = 1;
        } else {
            proxyMode = 0;
        }
    }
    
    /**
     * Only status 200 reads a body; any other status leaves data null and sets error, which run
     * treats as the end of the request.
     */
    private void readResponse(int status) throws IOException {
        error = null;

        this.headerLog.setLength(0);
        int offset;

        // Handle response code
        if (status == 200) {
            this.input = this.connection.openInputStream();

            // don't blow up if headers cause issues
            try {
                // Headers are read by index until getHeaderValueAt returns null; a failure here is
                // printed and ignored so the body is still read.
                offset = 0;
                while (true) {
                    String line = connection.getHeaderValueAt(offset);
                    if (line == null) {
                        break;
                    }
                    String key = this.connection.getHeaderKeyAt(offset);
                    this.headerLog.append(key).append(" = ").append(line).append("\n");
                    offset++;
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }

            int contentLength = this.connection.getContentLength();
            // With an unknown length the body goes into a 100-byte buffer that doubles whenever it
            // fills, then is trimmed: 250 bytes grow the buffer 100 to 200 to 400 and end as a
            // 250-byte array. Doubling as soon as it fills keeps every read's length above zero.
            if (contentLength <= 0) {
                this.data = new byte[100];
                offset = 0;
                while (true) {
                    int size = this.input.read(this.data, offset, this.data.length - offset);
                    if (size == -1) {
                        break;
                    }
                    offset += size;
                    if (offset == this.data.length) {
                        byte[] buffer = new byte[offset << 1];
                        System.arraycopy(this.data, 0, buffer, 0, offset);
                        this.data = buffer;
                    }
                }
                byte[] buffer = new byte[offset];
                System.arraycopy(this.data, 0, buffer, 0, offset);
                this.data = buffer;
            } else {
                this.data = new byte[contentLength];
                offset = 0;
                int size = 0;
                // Reads until contentLength bytes have arrived or read returns -1.
                while ((offset != contentLength) && (size != -1)) {
                    size = this.input.read(this.data, offset, contentLength - offset);
                    offset += size;
                }
            }
        } else {
            // data is reset here, so nothing an earlier pass stored is kept.
            this.data = null;
            this.error = "HTTP response code: " + status;
        }
    }

    private int openConnection()
            throws IOException {
        if (proxyMode == 1)
        {
            // Route through the WAP gateway, passing the real host in X-Online-Host
            String noHttpUrl = url.substring("http://".length());
            String host = noHttpUrl.substring(0, noHttpUrl.indexOf("/"));
            String proxyUrl = "http://10.0.0.172:80/";
            String afterHost = noHttpUrl.substring(noHttpUrl.indexOf("/") + 1);
            connection =  (HttpNetConnection)ConnectionFactory.openConnectionOptions(proxyUrl + afterHost,ConnectionFactory.count,true);
            this.connection.setRequestHeader("X-Online-Host", host);
        } else
        {
            connection = (HttpNetConnection)ConnectionFactory.openConnection(url);
        }
        this.connection.setRequestHeader("Accept", "*/*");
        this.connection.setRequestHeader("User-Agent", "Openwave");
        this.connection.setRequestMethod("GET");
        return this.connection.getResponseCode();
    }

    /**
     * Synchronized because both run and TimeoutWatcher call it; the fields are set to null, so a
     * second call does nothing. A failure closing the stream is printed and the connection is
     * still closed.
     */
    final synchronized void closeQuietly() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            this.input = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.connection != null) {
            this.connection.close();
        }
        this.connection = null;
    }

    public void run() {
        // The watcher runs on its own thread and shares this object's fields.
        if (this.timeout > 0)
            new Thread(new TimeoutWatcher(this)).start();
        try {
            while (true) {
                int status = this.openConnection();
                // For each 301 or 302 with a non-empty Location the old connection is closed and
                // the new URL opened, adding 10 seconds to the timeout per hop; a missing Location
                // stops following, and readResponse then turns the 30x status into an error.
                while ((status == 302) ||
                        (status == 302) ||
                        (status == 301)) {
                    String location = this.connection.getHeaderValue("location");
                    if ((location == null) ||
                            (location.length() < 1)) {
                        break;
                    }
                    this.url = location;
                    this.closeQuietly();
                    status = this.openConnection();
                    this.timeout += 10000;
                }
                this.readResponse(status);
                if (this.data == null) {
                    break;
                }
                // The body is decoded with the platform's default charset and scanned for a
                // forward link; if one is found, the whole fetch repeats on that URL with 10 more
                // seconds.
                String redirect = HttpFetcher.extractRedirect(new String(this.data));
                if (redirect == null) {
                    break;
                }
                this.url = redirect;
                this.timeout += 10000;
            }
        } catch (ClassCastException e) {
            // The cast in openConnection throws this when the URL does not yield an
            // HttpNetConnection.
            this.error = "Not an HTTP URL";
        } catch (Throwable e) {
            this.error = e.toString();
        } finally {            
            // Stops the watcher. If the watcher already reported a timeout, listener is null and
            // no second report is made, though the error dialog below still appears.
            this.running = false;
            if (this.listener != null) {
                this.listener.onResult(this.requestId, this.data, this.error, this.headerLog.toString());
                this.listener = null;
            }

            this.closeQuietly();


            // The dialog shows the URL directly followed by the error text; only an error-free run
            // records proxyMode for later fetchers.
            if (this.error != null) {
                DialogFactory.showError(url + error, GameControl.instance,
                        GameControl.platform,
                        "android",
                        "2.12");
            }
            else
            {
                savedProxyMode = proxyMode;
            }
        }
    }
}
