// Stand-in for the game server: builds message payloads and whole frames in the client's wire format.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Payload builder, big-endian like DataOutputStream. Strings use writeUTF; arrays are an int32
 * count followed by the elements. Every method returns this, so fields chain in wire order.
 */
final class Out {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
    private final DataOutputStream d = new DataOutputStream(buf);

    /** Byte. */
    Out b(int v) {
        try {
            d.writeByte(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Short. */
    Out s(int v) {
        try {
            d.writeShort(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Int. */
    Out i(int v) {
        try {
            d.writeInt(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Long. */
    Out j(long v) {
        try {
            d.writeLong(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Boolean. */
    Out z(boolean v) {
        try {
            d.writeBoolean(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** writeUTF string; null is sent as "". */
    Out u(String v) {
        try {
            d.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Counted raw bytes: int32 count, then the bytes. */
    Out raw(byte[] v) {
        i(v.length);
        buf.write(v, 0, v.length);
        return this;
    }

    /** Bytes with no count in front. */
    Out plain(byte[] v) {
        buf.write(v, 0, v.length);
        return this;
    }

    /** Counted ints. */
    Out ints(int... v) {
        i(v.length);
        for (int x : v) {
            i(x);
        }
        return this;
    }

    /** Counted longs. */
    Out longs(long... v) {
        i(v.length);
        for (long x : v) {
            j(x);
        }
        return this;
    }

    /** Counted shorts. */
    Out shorts(short... v) {
        i(v.length);
        for (short x : v) {
            s(x);
        }
        return this;
    }

    /** Counted booleans. */
    Out bools(boolean... v) {
        i(v.length);
        for (boolean x : v) {
            z(x);
        }
        return this;
    }

    /** Counted strings. */
    Out strs(String... v) {
        i(v.length);
        for (String x : v) {
            u(x);
        }
        return this;
    }

    /** Counted strings from a list. */
    Out strs(List<String> v) {
        return strs(v.toArray(new String[0]));
    }

    /** Counted longs from a list. */
    Out longs(List<Long> v) {
        i(v.size());
        for (long x : v) {
            j(x);
        }
        return this;
    }

    /** Counted ints from a list. */
    Out ints(List<Integer> v) {
        i(v.size());
        for (int x : v) {
            i(x);
        }
        return this;
    }

    /** The payload written so far. */
    byte[] bytes() {
        return buf.toByteArray();
    }

    /** A whole frame: int32 total length (counting itself), int32 type, int32 seq, payload. */
    static byte[] frame(int type, int seq, byte[] payload) {
        byte[] f = new byte[12 + payload.length];
        putInt(f, 0, f.length);
        putInt(f, 4, type);
        putInt(f, 8, seq);
        System.arraycopy(payload, 0, f, 12, payload.length);
        return f;
    }

    private static void putInt(byte[] f, int at, int v) {
        f[at] = (byte) (v >>> 24);
        f[at + 1] = (byte) (v >>> 16);
        f[at + 2] = (byte) (v >>> 8);
        f[at + 3] = (byte) v;
    }
}
