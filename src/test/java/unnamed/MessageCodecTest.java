/*
 * Checks MessageCodec both ways. Built request packets carry a 12-byte header of length, type and
 * a sequence number that grows by one per packet. Reply frames from frame go through
 * readAndDispatch to the matching ProtocolHandler callback, and a type it doesn't know calls
 * nothing and throws nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageCodecTest {

    /** A reply frame as the server sends it: length, type, sequence, payload. */
    static Blob frame(int type, int seq, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The length counts the whole frame, the three 4-byte ints included, so a 3-byte payload
        // gives 15.
        out.writeInt(12 + payload.length);
        out.writeInt(type);
        out.writeInt(seq);
        out.write(payload);
        Blob blob = new Blob();
        // value and size carry the type and sequence, the same slots that a built packet fills, as
        // the first test shows for type 0x11.
        blob.value = type;
        blob.size = seq;
        blob.bytes = bytes.toByteArray();
        return blob;
    }

    @Test
    public void builtPacketsCarryTheirLengthTypeAndNextSequence() throws IOException {
        Blob first = MessageCodec.encodeStringTriple("sid", "alice", "secret");
        Blob second = MessageCodec.encodeStringTriple("sid", "bob", "pw");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(first.bytes));
        assertEquals(first.bytes.length, in.readInt());
        assertEquals(0x11, in.readInt());
        assertEquals(first.size, in.readInt());
        // Each readUTF reads a string back with its two-byte length prefix.
        assertEquals("sid", in.readUTF());
        assertEquals("alice", in.readUTF());
        assertEquals("secret", in.readUTF());
        assertEquals(0x11, first.value);
        // The sequence counter carries over between encodes, so the next packet gets the next
        // number.
        assertEquals(first.size + 1, second.size);
    }

    @Test
    public void repliesReachTheHandlerWithTheirFields() throws IOException {
        List<String> seen = new ArrayList<>();
        ProtocolHandler handler = new ProtocolHandler() {
            @Override
            public void handleUserLoginRes(byte result, String message, String token, String params) {
                seen.add(result + "/" + message + "/" + token + "/" + params);
            }

            @Override
            public void handleGetServerRes(String[] titles, int[] online, byte[] status, String[] addresses, byte[] clientIds, byte[] serverIds) {
                seen.add(titles[0] + "/" + online[0] + "/" + addresses[0] + "/" + clientIds[0] + "/" + serverIds[0]);
            }
        };
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeByte(1);
        out.writeUTF("wrong password");
        out.writeUTF("");
        out.writeUTF("");
        // Result byte 1, then the message, then an empty token and empty params, which show as the
        // two trailing slashes.
        MessageCodec.readAndDispatch(frame(0x80000011, 7, payload.toByteArray()), handler);

        // reset empties the buffer, and out keeps writing into it.
        payload.reset();
        // Each array is an int count followed by its elements: one title, one online count of 42,
        // one status byte, one address, one client id byte and one server id byte, and the last
        // two, 0x10 and 0x31, print as 16 and 49.
        out.writeInt(1);
        out.writeUTF("Local");
        out.writeInt(1);
        out.writeInt(42);
        out.writeInt(1);
        out.writeByte(0);
        out.writeInt(1);
        out.writeUTF("socket://127.0.0.1:10001");
        out.writeInt(1);
        out.writeByte(0x10);
        out.writeInt(1);
        out.writeByte(0x31);
        MessageCodec.readAndDispatch(frame(0x8000F003, 8, payload.toByteArray()), handler);

        assertEquals(List.of("1/wrong password//", "Local/42/socket://127.0.0.1:10001/16/49"), seen);
    }

    @Test
    public void unknownTypesAreDroppedUnread() throws IOException {
        ProtocolHandler handler = new ProtocolHandler() {
            @Override
            public void handleUserLoginRes(byte result, String message, String token, String params) {
                throw new AssertionError("not a login reply");
            }
        };
        // Passes when readAndDispatch returns without throwing and without calling the login
        // callback.
        MessageCodec.readAndDispatch(frame(0x7ABCDEF, 1, new byte[] {1, 2, 3}), handler);
    }
}
