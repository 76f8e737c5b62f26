/*
 * Gathers static helpers used across the program: stream reading, big-endian conversion between
 * longs and byte arrays, resource opening through an optional ResourceHandler, id allocation, a
 * stored server time and an error log. Logged exceptions go into a deduplicated buffer, which
 * drainLog hands out and resets. errorHandler is notified at most once per three seconds and must
 * be assigned before logException runs.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class StreamUtil {
    public static int retries = 0;
    public static UiListener errorHandler;
    public static ResourceHandler resourceHandler;
    public static ScreenManager appContext;
    static long lastErrorReport = 0L;
    private static long serverTime = 0L;
    public static final int[] levelColors = new int[]{16777215, 65280, 1810943, 13054463, 16745472};
    private static long nextId = 10000000L;
    public static Random random = new Random();
    private static StringBuffer logBuffer = new StringBuffer();

    /**
     * Levels 0 to 4 index levelColors; any other level, including a negative one, returns the same
     * value as level 0.
     */
    public static int getLevelColor(int level) {
        return level >= 0 && level < levelColors.length ? levelColors[level] : 16777215;
    }

    /**
     * Reads until the buffer is full or the stream ends and returns the count, which is below the
     * buffer length only at end of stream.
     */
    public static int readInto(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        do {
            int read;
            if ((read = in.read(buffer, n, buffer.length - n)) == -1) {
                break;
            }
            n += read;
        } while (n != buffer.length);
        return n;
    }

    public static int readResourceInto(Object context, String name, byte[] buffer) throws IOException {
        InputStream res = StreamUtil.openResource(context, name);
        int read = StreamUtil.readInto(res, buffer);
        res.close();
        return read;
    }

    /**
     * Ids start at 10000000 and rise by one per call.
     */
    public static long allocateId() {
        return nextId++;
    }

    /**
     * Big-endian, with the first byte most significant; for example, bytes 0x01 0x02 with length 2
     * give 258. The & 255 keeps negative bytes from sign-extending.
     */
    public static long bytesToLong(byte[] data, int offset, int length) {
        long result = 0L;
        for (int i = 0; i < length; ++i) {
            result |= (long)(data[offset + i] & 255) << 8 * (length - 1 - i);
        }
        return result;
    }

    public static void setServerTime(long time) {
        serverTime = time;
    }

    /**
     * Unlike readInto, a read that returns 0 or end of stream before length bytes arrive throws
     * IOException with the counts so far.
     */
    public static void readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = in.read(buf, offset + total, length - total);
            if (read <= 0) {
                throw new IOException("socket closed by peer! count=" + read + ",offset=" + offset + ",length=" + length + ",n=" + total);
            }
            total += read;
        }
    }

    public static void logMessage(String message) {
        if (resourceHandler != null) {
            resourceHandler.logMessage(message);
        }
    }

    public static void logException(Throwable e, String message) {
        e.printStackTrace();
        // Joins the class name, message and context with "@@", so an identical entry already in
        // the buffer is not appended again.
        String entry = e.getClass().getName() + "@@" + e.getMessage() + "@@" + message + "\n";
        String current = null;
        synchronized (logBuffer) {
            current = logBuffer.toString();
        }
        if (current != null && current.indexOf(entry) < 0) {
            synchronized (logBuffer) {
                logBuffer.append(entry);
            }
        }
        // Limits errorHandler to one call per 3000 ms; the first call notifies because
        // lastErrorReport starts at 0.
        if (System.currentTimeMillis() - lastErrorReport > 3000L) {
            errorHandler.onError();
            lastErrorReport = System.currentTimeMillis();
        }
    }

    /**
     * Inverse of bytesToLong: writes the low length bytes most significant first; for example, 258
     * with length 2 gives 0x01 0x02.
     */
    public static byte[] longToBytes(long value, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; ++i) {
            result[i] = (byte)(value >> 8 * (length - 1 - i) & 255L);
        }
        return result;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        int n = 0;
        int remaining = in.available();
        // Starts at the available byte count, or at that count plus 64 when it is below 1, so 0
        // gives 64. The buffer doubles each time it fills.
        byte[] buffer = new byte[remaining < 1 ? remaining + 64 : remaining];
        do {
            if ((remaining = in.read(buffer, n, buffer.length - n)) == -1) break;
            if ((n += remaining) != buffer.length) continue;
            byte[] temp = new byte[buffer.length << 1];
            System.arraycopy(buffer, 0, temp, 0, n);
            buffer = temp;
        } while (true);
        // The result is trimmed to exactly the number of bytes read.
        if (n != buffer.length) {
            byte[] temp = new byte[n];
            System.arraycopy(buffer, 0, temp, 0, n);
            buffer = temp;
        }
        return buffer;
    }

    public static byte[] readResource(Object context, String name) throws IOException {
        InputStream res = StreamUtil.openResource(context, name);
        byte[] buffer = StreamUtil.readAll(res);
        res.close();
        return buffer;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static InputStream openResource(Object context, String name) throws IOException {
        // Without a handler, the resource comes from the context object's class via
        // getResourceAsStream, which returns null when the resource is not found.
        return resourceHandler == null ? context.getClass().getResourceAsStream(name) : resourceHandler.openStream(context, name);
    }

    /**
     * Returns the same stored value as getServerTime.
     */
    public static long getServerTimeMillis() {
        return serverTime;
    }

    /**
     * Returns everything logged since the last drain and starts a fresh buffer, or returns null
     * when nothing is pending.
     */
    public static String drainLog() {
        synchronized (logBuffer) {
            String result;
            if (logBuffer.length() > 0) {
                result = logBuffer.toString();
                logBuffer = null;
                logBuffer = new StringBuffer();
            } else {
                result = null;
            }
            return result;
        }
    }
}
