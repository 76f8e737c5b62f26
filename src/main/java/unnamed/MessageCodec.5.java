package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Encodes outgoing messages and decodes incoming ones. Every encoded message starts with a 12-byte
 * header: total length, message id, then sequence number, each a big-endian int as written by
 * DataOutputStream, followed by the body.
 */
public class MessageCodec {

    /**
     * Shared counter stamped into every outgoing message regardless of id. It increments once per
     * encode call and wraps to negative after Integer.MAX_VALUE.
     */
    private static int sequence = 0;
    /**
     * One buffer reused by all encoders. That reuse is why each encoder is static synchronized:
     * two threads writing at once would mix their bytes and sequence numbers.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

    /**
     * Reads a 4-byte element count and rejects negative values, so grow and the read loops only
     * ever see counts of zero or more. A count of zero yields empty arrays and skipped loops.
     */
    private static int readCount(DataInputStream in) throws IOException {
        final int count = in.readInt();
        if (count < 0) {
            throw new IOException("Negative array length: " + count);
        }
        return count;
    }

    /**
     * Next array length: twice the current length but at least 1024, and never more than count.
     * The doubling is done in long so a current length near Integer.MAX_VALUE cannot wrap
     * negative, and the cap at count keeps the result within int. Examples with count 3000:
     * grow(0) = 1024, grow(1024) = 2048, grow(2048) = 3000; with count 5, grow(0) = 5.
     */
    private static int grow(int current, int count) {
        return (int) Math.min(count, Math.max(1024L, current * 2L));
    }

    /**
     * Reads a count followed by that many shorts. Storage grows with the data, as in readBytes,
     * and the result has exactly count elements.
     */
    private static short[] readShorts(DataInputStream in) throws IOException {
        final int count = readCount(in);
        short[] values = new short[grow(0, count)];
        for (int i = 0; i < count; i++) {
            // Expand only when the next index would fall off the end; copyOf keeps the values
            // already read.
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = in.readShort();
        }
        return values;
    }

    /**
     * Reads a length-prefixed byte array; the returned array's length always equals the declared
     * count. The array grows only as bytes actually arrive, so a huge declared count ends in
     * EOFException once the stream runs dry, instead of allocating the whole size up front.
     */
    private static byte[] readBytes(DataInputStream in) throws IOException {
        final int count = readCount(in);
        byte[] data = new byte[grow(0, count)];
        int filled = 0;
        while (filled < count) {
            if (filled == data.length) {
                data = Arrays.copyOf(data, grow(data.length, count));
            }
            // Fills the whole current array, not just up to count. This is exact only because grow
            // never returns more than count, so the last chunk ends at count. Example: count 3000
            // gives reads of 1024, 1024 and 952 bytes.
            in.readFully(data, filled, data.length - filled);
            // After readFully returns, every slot up to data.length holds data; a short stream
            // throws EOFException before this line.
            filled = data.length;
        }
        return data;
    }

    /**
     * Decodes the body of one incoming message by id and passes the fields to the handler. Returns
     * false without reading anything for ids handled elsewhere, true after a full decode. Each
     * field is read in wire order, so reordering, adding or removing a read desynchronises every
     * later field of the message.
     */
    private static boolean dispatch(DataInputStream in, Packet packet, MessageHandler handler) throws IOException {
        int length = packet.size;
        switch (packet.value) {
            // This literal has its top bit set, so as an int it is negative and must match
            // packet.value with that same bit pattern.
            case 0x800000A0: {
                final byte ackType = in.readByte();
                final String ackInfo = in.readUTF();
                handler.handlePlayerReconnRes(ackType, ackInfo);
                break;
            }
            case 0x00000092: {
                final String type = in.readUTF();
                final int size = in.readInt();
                final short[] segs = readShorts(in);
                handler.handleChangeGameReq(type, size, segs);
                break;
            }
            case 0x000000c2: {
                final byte scroll = in.readByte();
                final byte island = in.readByte();
                final long year = in.readLong();
                final short x = in.readShort();
                final short y = in.readShort();
                handler.handleSetPositionReq(scroll, island, year, x, y);
                break;
            }
            case 0x000000d0: {
                // Sections follow one after another, each with its own count. Every array handed
                // to the handler has exactly its count's length, with no trailing nulls.
                final int documentCount = readCount(in);
                Document[] documents = new Document[grow(0, documentCount)];
                for (int i = 0; i < documentCount; i++) {
                    if (i == documents.length) {
                        documents = Arrays.copyOf(documents, grow(documents.length, documentCount));
                    }
                    documents[i] = new Document();
                    documents[i].setHidden(in.readBoolean());
                    documents[i].setLocked(in.readBoolean());
                    documents[i].setEnabled(in.readBoolean());
                    documents[i].setSelected(in.readBoolean());
                    documents[i].setFocused(in.readBoolean());
                    documents[i].setExpanded(in.readBoolean());
                    documents[i].setChecked(in.readBoolean());
                    documents[i].setKind(in.readByte());
                    documents[i].setActive(in.readBoolean());
                    documents[i].setDirty(in.readBoolean());
                    documents[i].setLeft(in.readInt());
                    documents[i].setBottom(in.readInt());
                    documents[i].setTop(in.readInt());
                    documents[i].setDepth(in.readInt());
                    documents[i].setStart(in.readLong());
                    documents[i].setTitle(in.readUTF());
                    documents[i].setPrimary(in.readByte());
                    documents[i].setSecondary(in.readByte());
                    documents[i].setTertiary(in.readByte());
                    documents[i].setQuota(in.readShort());
                    documents[i].setCode(in.readByte());
                    documents[i].setRow(in.readByte());
                    documents[i].setSlotIndex(in.readByte());
                    documents[i].setStage(in.readByte());
                    final byte[] raw = readBytes(in);
                    documents[i].setBuffer(raw);
                    documents[i].setMarker(in.readByte());
                    documents[i].setToken(in.readByte());
                    documents[i].setMode(in.readByte());
                    documents[i].setWidth(in.readShort());
                    documents[i].setHeight(in.readShort());
                    documents[i].setSpacing(in.readShort());
                    documents[i].setChannel(in.readByte());
                    documents[i].setLabel(in.readUTF());
                    documents[i].setLevel(in.readByte());
                    documents[i].setSpan(in.readInt());
                    documents[i].setExtent(in.readInt());
                    documents[i].setReady(in.readBoolean());
                    documents[i].setPhase(in.readByte());
                    documents[i].setIndex(in.readByte());
                    documents[i].setCapacity(in.readInt());
                    documents[i].setName(in.readUTF());
                    documents[i].setSequence(in.readInt());
                    documents[i].setPath(in.readUTF());
                    documents[i].setEnd(in.readLong());
                    documents[i].setDeadline(in.readLong());
                    documents[i].setWeight(in.readInt());
                    documents[i].setSealed(in.readBoolean());
                    documents[i].setTimestamp(in.readLong());
                    documents[i].setVersion(in.readInt());
                    documents[i].setRevision(in.readInt());
                }
                final int cruiserCount = readCount(in);
                Cruiser[] cruisers = new Cruiser[grow(0, cruiserCount)];
                for (int i = 0; i < cruiserCount; i++) {
                    if (i == cruisers.length) {
                        cruisers = Arrays.copyOf(cruisers, grow(cruisers.length, cruiserCount));
                    }
                    cruisers[i] = new Cruiser();
                    cruisers[i].setId(in.readLong());
                    cruisers[i].setNickname(in.readUTF());
                    cruisers[i].setAlias(in.readUTF());
                    cruisers[i].setGrade(in.readShort());
                    cruisers[i].setSlot(in.readByte());
                    cruisers[i].setStatus(in.readByte());
                    cruisers[i].setSide(in.readByte());
                    cruisers[i].setPower(in.readInt());
                    cruisers[i].setDefense(in.readInt());
                    cruisers[i].setAttack(in.readInt());
                    cruisers[i].setSpeed(in.readInt());
                    cruisers[i].setVisible(in.readBoolean());
                    cruisers[i].setTier(in.readByte());
                    cruisers[i].setInvincible(in.readBoolean());
                    cruisers[i].setMoving(in.readBoolean());
                    cruisers[i].setFlying(in.readBoolean());
                    cruisers[i].setFrozen(in.readBoolean());
                    cruisers[i].setSilenced(in.readBoolean());
                    cruisers[i].setBlinking(in.readBoolean());
                    cruisers[i].setKind(in.readByte());
                    cruisers[i].setGroup(in.readByte());
                    final byte[] payload = readBytes(in);
                    cruisers[i].setPayload(payload);
                    cruisers[i].setWidth(in.readShort());
                    cruisers[i].setMarker(in.readByte());
                    cruisers[i].setDirection(in.readByte());
                    cruisers[i].setLayer(in.readByte());
                    cruisers[i].setStage(in.readByte());
                    cruisers[i].setFacing(in.readByte());
                    cruisers[i].setDirty(in.readBoolean());
                    cruisers[i].setCategory(in.readByte());
                }
                final int specialActionCount = readCount(in);
                SpecialAction[] specialActions = new SpecialAction[grow(0, specialActionCount)];
                for (int i = 0; i < specialActionCount; i++) {
                    if (i == specialActions.length) {
                        specialActions = Arrays.copyOf(specialActions, grow(specialActions.length, specialActionCount));
                    }
                    specialActions[i] = new SpecialAction();
                    specialActions[i].setTargetId(in.readLong());
                    specialActions[i].setMinLevel(in.readInt());
                    specialActions[i].setMaxLevel(in.readInt());
                }
                // These records carry only a start value; all other Document fields stay at
                // whatever the Document constructor gives them.
                final int newDocumentCount = readCount(in);
                Document[] newDocuments = new Document[grow(0, newDocumentCount)];
                for (int i = 0; i < newDocumentCount; i++) {
                    if (i == newDocuments.length) {
                        newDocuments = Arrays.copyOf(newDocuments, grow(newDocuments.length, newDocumentCount));
                    }
                    newDocuments[i] = new Document();
                    newDocuments[i].setStart(in.readLong());
                }
                final int newCruiserCount = readCount(in);
                Cruiser[] newCruisers = new Cruiser[grow(0, newCruiserCount)];
                for (int i = 0; i < newCruiserCount; i++) {
                    if (i == newCruisers.length) {
                        newCruisers = Arrays.copyOf(newCruisers, grow(newCruisers.length, newCruiserCount));
                    }
                    // Only the id is read for these entries; the rest keep their constructed
                    // defaults.
                    newCruisers[i] = new Cruiser();
                    newCruisers[i].setId(in.readLong());
                }
                final int newSpecialActionCount = readCount(in);
                SpecialAction[] newSpecialActions = new SpecialAction[grow(0, newSpecialActionCount)];
                for (int i = 0; i < newSpecialActionCount; i++) {
                    if (i == newSpecialActions.length) {
                        newSpecialActions = Arrays.copyOf(newSpecialActions, grow(newSpecialActions.length, newSpecialActionCount));
                    }
                    newSpecialActions[i] = new SpecialAction();
                    newSpecialActions[i].setTargetId(in.readLong());
                }
                final int pathEventCount = readCount(in);
                PathEvent[] pathEvents = new PathEvent[grow(0, pathEventCount)];
                for (int i = 0; i < pathEventCount; i++) {
                    if (i == pathEvents.length) {
                        pathEvents = Arrays.copyOf(pathEvents, grow(pathEvents.length, pathEventCount));
                    }
                    pathEvents[i] = new PathEvent();
                    pathEvents[i].setStartTime(in.readLong());
                    pathEvents[i].setEndTime(in.readLong());
                    final short[] segmentLengths = readShorts(in);
                    pathEvents[i].setSegmentLengths(segmentLengths);
                    // xPoints and yPoints are two independent short arrays.
                    final short[] xPoints = readShorts(in);
                    pathEvents[i].setXPoints(xPoints);
                    // The curve type byte sits on the wire between the x and y arrays, so it must
                    // be read at exactly this point.
                    pathEvents[i].setCurveType(in.readByte());
                    final short[] yPoints = readShorts(in);
                    pathEvents[i].setYPoints(yPoints);
                }
                final int meteorCount = readCount(in);
                BlobRecord[] meteors = new BlobRecord[grow(0, meteorCount)];
                for (int i = 0; i < meteorCount; i++) {
                    if (i == meteors.length) {
                        meteors = Arrays.copyOf(meteors, grow(meteors.length, meteorCount));
                    }
                    meteors[i] = new BlobRecord();
                    meteors[i].setValue(in.readLong());
                    meteors[i].setFlags(in.readByte());
                    meteors[i].setValueType(in.readByte());
                    final byte[] rawBytes = readBytes(in);
                    meteors[i].setRawBytes(rawBytes);
                    meteors[i].setType(in.readByte());
                }
                handler.handleAroundChangeReq(documents, cruisers, specialActions, newDocuments, newCruisers, newSpecialActions, pathEvents, meteors);
                break;
            }
            default:
                // Message id not handled here.
                return false;
        }
        return true;
    }

    /**
     * Header-only message. The total length counts the length field itself, so this packet is 12
     * bytes long.
     */
    public synchronized static Packet encodeEmpty2() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            // Placeholder for the length, which is only known once the body is written.
            out.writeInt(0);
            out.writeInt(218);
            // packet.size carries the sequence number on outgoing packets, not the byte length.
            packet.size = sequence++;
            out.writeInt(packet.size);
            // toByteArray returns a copy, so the next reset of the shared buffer does not alter
            // bytes already handed out in a packet.
            final byte[] data = buffer.toByteArray();
            // Overwrite the leading placeholder with the total message length.
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 218;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Total length here is 12 + 1 = 13 bytes.
     */
    public synchronized static Packet encodeByte2(byte value) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(60145);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeByte(value);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 60145;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    public synchronized static Packet encodeBytePair(byte first, byte second) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(3592);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeByte(first);
            out.writeByte(second);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 3592;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Total length here is 12 + 1 + 4 = 17 bytes.
     */
    public synchronized static Packet encodeByteInt2(byte first, int second) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44814);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeByte(first);
            out.writeInt(second);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 44814;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Total length here is 12 + 1 + 8 = 21 bytes.
     */
    public synchronized static Packet encodeByteLong2(byte first, long second) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(15789819);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeByte(first);
            out.writeLong(second);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 15789819;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    public synchronized static Packet encodeInt3(int value) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(4000);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeInt(value);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 4000;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    public synchronized static Packet encodeIntPair(int first, int second) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44818);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeInt(first);
            out.writeInt(second);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 44818;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    public synchronized static Packet encodeLong3(long value) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(222);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeLong(value);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 222;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    public synchronized static Packet encodeString3(String value) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(60932);
            packet.size = sequence++;
            out.writeInt(packet.size);
            // writeUTF writes a 2-byte length and then modified UTF-8. It throws
            // UTFDataFormatException above 65535 encoded bytes and NullPointerException for null,
            // and both land in the catch below. "abc" adds 5 bytes to the 12-byte header.
            out.writeUTF(value);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 60932;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Each string adds 2 length bytes plus its encoded bytes, so two ASCII strings of 3 and 4
     * characters give 12 + 5 + 6 = 23 bytes.
     */
    public synchronized static Packet encodeStringPair2(String first, String second) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44801);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeUTF(first);
            out.writeUTF(second);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 44801;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * The four strings are written in argument order, so the receiver must read them back in that
     * same order.
     */
    public synchronized static Packet encodeStringQuad2(String first, String second, String third, String fourth) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61443);
            packet.size = sequence++;
            out.writeInt(packet.size);
            out.writeUTF(first);
            out.writeUTF(second);
            out.writeUTF(third);
            out.writeUTF(fourth);
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            packet.value = 61443;
            packet.bytes = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
}
