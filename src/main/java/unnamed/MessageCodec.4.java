package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Builds outgoing frames and reads incoming message bodies. Every frame is a 4-byte total length
 * that counts itself, then a 4-byte type, a 4-byte sequence number and the fields in the exact
 * order written. The receiver must read them back in that same order.
 */
public class MessageCodec {

    /**
     * Shared by every encoder and incremented only inside static synchronized methods, so each
     * frame gets a distinct number until the int wraps from Integer.MAX_VALUE to
     * Integer.MIN_VALUE.
     */
    private static int sequence = 0;

    /**
     * One buffer reused by all encoders. The static synchronized methods lock the class, so two
     * threads never write into it at the same time.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

    /**
     * Frame is 12 header bytes + 2 + UTF length of text + 4. For "ab" and 7 that is 20 bytes, so
     * the length field holds 20.
     */
    public static synchronized Packet encodeStringInt(String text, int value) {

        Packet packet = new Packet();

        try {

            // Drops the bytes of the previous frame. Without it, the new frame would be appended
            // after the old one.
            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            // Written as zero and patched after the body is known, because writeUTF output length
            // depends on the string's encoded size.
            dos.writeInt(0); //place for message length

            dos.writeInt(60934); //type

            // packet.size receives the sequence number, not a byte count. The number is consumed
            // even if a later write fails.
            packet.size = sequence++;
            dos.writeInt(packet.size);

            // writeUTF writes a 2-byte byte count, then modified UTF-8. "é" takes 2 + 2 = 4 bytes.
            // A string encoding to more than 65535 bytes, or a null, throws and lands in the catch
            // below.
            dos.writeUTF(text);
            dos.writeInt(value);

            // toByteArray returns a new array, so patching b and the next reset leave frames
            // already handed out unchanged.
            byte[] b = buffer.toByteArray();
            // Counts the whole frame including these 4 length bytes.
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 60934;
            packet.bytes = b;
        } catch (Exception e) {
            // On failure the trace is printed and the packet is still returned, without value or
            // bytes set by this call.
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * 12 + 2 + UTF length + 8. For "ab" that is 24 bytes.
     */
    public static synchronized Packet encodeStringTwoInts(String text, int value, int value1) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(60939); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeUTF(text);
            dos.writeInt(value);
            dos.writeInt(value1);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 60939;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * 12 + (2 + n1) + (2 + n2). For "a" and "bc" that is 19 bytes.
     */
    public static synchronized Packet encodeTwoStrings(String text, String text1) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(60931); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeUTF(text);
            dos.writeUTF(text1);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 60931;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * Each string adds 2 + its UTF length. Three empty strings give 18 bytes.
     */
    public static synchronized Packet encodeThreeStrings(String text, String text1, String text2) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(61456); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeUTF(text);
            dos.writeUTF(text1);
            dos.writeUTF(text2);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61456;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * Four empty strings give 20 bytes. Same body shape as encodeStringQuad, and only the type
     * tells them apart.
     */
    public static synchronized Packet encodeFourStrings(String text, String text1, String text2, String text3) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(61459); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeUTF(text);
            dos.writeUTF(text1);
            dos.writeUTF(text2);
            dos.writeUTF(text3);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61459;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * writeBoolean adds one byte. For "ab" and true that is 17 bytes.
     */
    public static synchronized Packet encodeStringBoolean(String text, boolean value) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(65313); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeUTF(text);
            dos.writeBoolean(value);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 65313;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * Body is 2 + 2 + 1 + 8 + 2 = 15 bytes, so the frame is 27 bytes.
     */
    public static synchronized Packet encodeShortsByteLong(short reserv, short reserv1, byte status, long time, short segmentCount) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(65301); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeShort(reserv);
            dos.writeShort(reserv1);
            dos.writeByte(status);
            dos.writeLong(time);
            dos.writeShort(segmentCount);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 65301;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    /**
     * Three shorts give a 6-byte body and an 18-byte frame.
     */
    public static synchronized Packet encodeThreeShorts2(short status, short operatorResetCount, short lifetimeTasks) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(65300); //type

            packet.size = sequence++;
            dos.writeInt(packet.size);

            dos.writeShort(status);
            dos.writeShort(operatorResetCount);
            dos.writeShort(lifetimeTasks);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 65300;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }

    // Reads the body of an incoming message by its type and passes it to the handler;
    // returns false for types this method does not know.
    private static boolean decode(DataInputStream dis, Packet packet, MessageHandler h) throws IOException {

        int size = packet.size;

        // Switches on the type taken from the header. Each case reads fields in the sender's
        // order. Reading one field too many or too few shifts every later field.
        switch (packet.value) {
            case -2147483628:
                // Java evaluates arguments left to right, so the byte is read before the string.
                // Reordering the arguments changes the expected wire order.
                h.onTextMessage(dis.readByte(), dis.readUTF());
                break;

            case -2147483626: {

                byte kind = dis.readByte();
                String text = dis.readUTF();
                // Counts are checked non-negative. The array starts at no more than 1024 slots and
                // grows only as elements arrive, so a huge count from the stream allocates nothing
                // until data backs it. A short stream ends in EOFException first.
                int entryCount = readCount(dis);
                ListEntry[] entries = new ListEntry[initialCapacity(entryCount)];
                for (int i = 0; i < entryCount; i++) {
                    // Grows only when i reaches the current length. The final length is exactly
                    // entryCount, so the handler sees no trailing nulls.
                    entries = ensureCapacity(entries, i, entryCount);
                    entries[i] = new ListEntry();
                    entries[i].setId(dis.readInt());
                    entries[i].setGroupId(dis.readInt());
                    entries[i].setCount(dis.readInt());
                    entries[i].setLimit(dis.readInt());
                    entries[i].setStatus(dis.readInt());
                    entries[i].setStartTime(dis.readLong());
                    entries[i].setEndTime(dis.readLong());
                    entries[i].setTitle(dis.readUTF());
                    entries[i].setName(dis.readUTF());
                    entries[i].setActive(dis.readBoolean());
                    entries[i].setVisible(dis.readBoolean());
                }
                // These fields follow all the entries, so they must be read after the loop.
                int first = dis.readInt();
                int second = dis.readInt();
                short[] values = readShorts(dis);
                h.onEntryList(kind, text, entries, first, second, values);
                break;
            }

            case -2147483625:
                h.onStatistics(dis.readUTF(), dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt());
                break;

            case -2147483623: {

                int metadataCount = readCount(dis);
                // Same bounded growth as the entry list.
                Metadata metadata[] = new Metadata[initialCapacity(metadataCount)];
                for (int i = 0; i < metadataCount; i++) {
                    metadata = ensureCapacity(metadata, i, metadataCount);
                    metadata[i] = new Metadata();
                    metadata[i].setId(dis.readInt());
                    metadata[i].setType(dis.readInt());
                    // Nested arrays carry their own count prefix, read inside each record.
                    int nn[] = readInts(dis);
                    metadata[i].setValues(nn);
                    byte b[] = readBytes(dis);
                    metadata[i].setData(b);
                    metadata[i].setTimestamp(dis.readLong());
                    metadata[i].setName(dis.readUTF());
                    metadata[i].setDescription(dis.readUTF());
                    metadata[i].setFlag(dis.readByte());

                    int ii[] = readInts(dis);
                    metadata[i].setExtraValues(ii);

                }

                h.onMetadata(metadata);
                break;
            }

            case -2147483622: {

                int recordCount = readCount(dis);
                // Same bounded growth as the entry list.
                DataRecord dp[] = new DataRecord[initialCapacity(recordCount)];

                for (int i = 0; i < recordCount; i++) {

                    dp = ensureCapacity(dp, i, recordCount);
                    dp[i] = new DataRecord();

                    dp[i].setId(dis.readInt());

                    short nk[] = readShorts(dis);
                    dp[i].setValues(nk);
                    dp[i].setTitle(dis.readUTF());

                    dp[i].setStart(dis.readInt());
                    dp[i].setEnd(dis.readInt());
                    dp[i].setCount(dis.readInt());
                    dp[i].setKind(dis.readByte());
                    dp[i].setName(dis.readUTF());
                }
                h.onDataRecords(dp);
                break;
            }

            case -2147483612:
                h.onStatusMessage(dis.readByte(), dis.readUTF());
                break;

            case -2147483504:
                h.onSummary(dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt(), dis.readShort(),
                        dis.readShort());
                break;

            case 24: {

                String TMPid = dis.readUTF();
                int val = dis.readInt();
                int index = dis.readInt();

                // Length-prefixed bytes, read in chunks by readBytes.
                byte data[] = readBytes(dis);
                h.onDataChunk(TMPid, val, index, data);
                break;
            }

            case 34:
                h.onScheduledEvent(dis.readByte(), dis.readLong(), dis.readShort(), dis.readShort(), dis.readInt(),
                        dis.readByte());
                break;

            case 35:
                h.onLinkedEvent(dis.readByte(), dis.readLong(), dis.readByte(), dis.readLong(), dis.readInt(),
                        dis.readByte());
                break;

            // An unknown type reads nothing from dis, so the body is still unread when false is
            // returned.
            default: {
                return false;
            }

        }

        return true;
    }

    /**
     * Zero is allowed and yields empty arrays. A negative count becomes an IOException, which
     * decode passes on.
     */
    private static int readCount(DataInputStream dis) throws IOException {
        int count = dis.readInt();
        if (count < 0) {
            throw new IOException("Negative element count: " + count);
        }
        return count;
    }

    /**
     * Limits the first allocation to 1024 elements whatever count the stream claims.
     */
    private static int initialCapacity(int count) {
        return Math.min(count, 1024);
    }

    /**
     * Doubles toward count and never past it. For a count of 3000 the lengths go 1024, 2048, 3000.
     * Long math keeps length * 2 from overflowing. The max with 1 lets a zero-length array grow.
     */
    private static int grownLength(int length, int count) {
        return (int) Math.min((long) count, Math.max(1L, length * 2L));
    }

    /**
     * Returns the same array while index still fits. Otherwise it returns a larger copy, so
     * callers must use the returned array.
     */
    private static <T> T[] ensureCapacity(T[] array, int index, int count) {
        return index < array.length ? array : Arrays.copyOf(array, grownLength(array.length, count));
    }

    /**
     * Count-prefixed shorts. The result length equals the count. For a count of 1500 the array
     * grows from 1024 to 1500.
     */
    private static short[] readShorts(DataInputStream dis) throws IOException {
        int count = readCount(dis);
        short[] values = new short[initialCapacity(count)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[i] = dis.readShort();
        }
        return values;
    }

    /**
     * Count-prefixed ints, with the same growth and result length as readShorts.
     */
    private static int[] readInts(DataInputStream dis) throws IOException {
        int count = readCount(dis);
        int[] values = new int[initialCapacity(count)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grownLength(values.length, count));
            }
            values[i] = dis.readInt();
        }
        return values;
    }

    /**
     * Count-prefixed raw bytes. Memory grows only as bytes actually arrive.
     */
    private static byte[] readBytes(DataInputStream dis) throws IOException {
        int remaining = readCount(dis);
        // Starts no larger than one chunk, so a large claimed count does not preallocate.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(remaining, 8192));
        byte[] chunk = new byte[8192];
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until remaining is
            // zero. For 20000 bytes that is at least three calls.
            int read = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            // End of stream before the count is met is reported as EOFException rather than
            // returning short data.
            if (read < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
    
    /**
     * Header only. The frame is 12 bytes and the length field holds 12.
     */
    public static synchronized Packet encodeEmpty() {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length

            dos.writeInt(145); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 145;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 13-byte frame.
     */
    public static synchronized Packet encodeByte(byte a) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(60417); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeByte(a);
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 60417;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 14-byte frame.
     */
    public static synchronized Packet encodeTwoBytes2(byte a, byte b0) {

        Packet packet = new Packet();

        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(3851); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeByte(a);
            dos.writeByte(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 3851;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 17-byte frame.
     */
    public static synchronized Packet encodeByteInt(byte a, int b0) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(61188); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeByte(a);
            dos.writeInt(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61188;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 21-byte frame.
     */
    public static synchronized Packet encodeByteTwoInts(byte a, int b0, int c) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(61191); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeByte(a);
            dos.writeInt(b0);
            dos.writeInt(c);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61191;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 12 + 1 + 8 = 21-byte frame.
     */
    public static synchronized Packet encodeByteLong(byte a, long b0) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(15789811); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeByte(a);
            dos.writeLong(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 15789811;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 16-byte frame.
     */
    public static synchronized Packet encodeInt2(int a) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(3840); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeInt(a);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 3840;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 20-byte frame.
     */
    public static synchronized Packet encodeTwoInts2(int a, int b0) {
            Packet packet = new Packet();
            try {

                buffer.reset();

                DataOutputStream dos = new DataOutputStream(buffer);

                dos.writeInt(0); //place for message length
                dos.writeInt(61185); 

                packet.size = sequence++;
                dos.writeInt(packet.size);
                dos.writeInt(a);
                dos.writeInt(b0);

                byte[] b = buffer.toByteArray();
                byte[] length = intToBytes(b.length, 4);

                System.arraycopy(length, 0, b, 0, 4);
                packet.value = 61185;
                packet.bytes = b;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return packet;
        }
    
    /**
     * 20-byte frame.
     */
    public static synchronized Packet encodeLong2(long a) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(221); 

            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeLong(a);

            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 221;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * 12 + 8 + 4 = 24-byte frame.
     */
    public static synchronized Packet encodeLongInt(long a, int b0) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(65304); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeLong(a);
            dos.writeInt(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 65304;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * For "abc" that is 12 + 2 + 3 = 17 bytes.
     */
    public static synchronized Packet encodeString2(String a) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(60929); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeUTF(a);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 60929;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * Same body shape as encodeStringInt. Only the type differs, and the receiver relies on it to
     * pick the layout.
     */
    public static synchronized Packet encodeStringWithInt(String a, int b0) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(44833); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeUTF(a);
            dos.writeInt(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 44833;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * Same body shape as encodeTwoStrings, distinguished only by type.
     */
    public static synchronized Packet encodeStringPair(String a, String b0) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(61201); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeUTF(a);
            dos.writeUTF(b0);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61201;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * For "x", "y", "z" that is 12 + 3 * 3 = 21 bytes.
     */
    public static synchronized Packet encodeStringTriple(String a, String b0, String c) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(17); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeUTF(a);
            dos.writeUTF(b0);
            dos.writeUTF(c);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 17;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
    
    /**
     * Same body shape as encodeFourStrings, distinguished only by type.
     */
    public static synchronized Packet encodeStringQuad(String a, String b0, String c, String d) {

        Packet packet = new Packet();
        try {

            buffer.reset();

            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0); //place for message length
            dos.writeInt(61446); 
                    
            packet.size = sequence++;
            dos.writeInt(packet.size);
            dos.writeUTF(a);
            dos.writeUTF(b0);
            dos.writeUTF(c);
            dos.writeUTF(d);
            
            byte[] b = buffer.toByteArray();
            byte[] length = intToBytes(b.length, 4);

            System.arraycopy(length, 0, b, 0, 4);
            packet.value = 61446;
            packet.bytes = b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packet;
    }
}
