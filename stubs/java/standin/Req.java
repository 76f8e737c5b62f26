// Stand-in for the game server: one received request frame and readers for its payload.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A request frame as the client sent it: type, seq and the payload after the 12-byte header.
 * Reads follow the client's builders; a short payload throws UncheckedIOException.
 */
final class Req {
    final int type;
    final int seq;
    private final DataInputStream in;

    Req(int type, int seq, byte[] payload) {
        this.type = type;
        this.seq = seq;
        this.in = new DataInputStream(new ByteArrayInputStream(payload));
    }

    /** Byte. */
    byte b() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Short. */
    short s() {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Int. */
    int i() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Long. */
    long j() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Boolean. */
    boolean z() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readUTF string. */
    String u() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Counted raw bytes. */
    byte[] raw() {
        int n = count();
        byte[] v = new byte[n];
        try {
            in.readFully(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return v;
    }

    /** Counted ints. */
    int[] ints() {
        int[] v = new int[count()];
        for (int k = 0; k < v.length; k++) {
            v[k] = i();
        }
        return v;
    }

    /** Counted longs. */
    long[] longs() {
        long[] v = new long[count()];
        for (int k = 0; k < v.length; k++) {
            v[k] = j();
        }
        return v;
    }

    /** Counted shorts. */
    short[] shorts() {
        short[] v = new short[count()];
        for (int k = 0; k < v.length; k++) {
            v[k] = s();
        }
        return v;
    }

    /** True while payload bytes are left. */
    boolean more() {
        try {
            return in.available() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private int count() {
        int n = i();
        try {
            if (n < 0 || n > in.available()) {
                throw new IOException("bad count " + n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return n;
    }
}
