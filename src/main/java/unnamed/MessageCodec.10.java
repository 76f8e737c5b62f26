package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes outgoing frames and decodes incoming frame bodies. An outgoing frame is a 4-byte total
 * length, a 4-byte message id, a 4-byte sequence number and, in the WithLong variants, one 8-byte
 * value. DataOutputStream writes all of these big-endian.
 */
public class MessageCodec {
    /**
     * This counter is shared by every builder. Each build takes the current value and then
     * increments it, so the first frame carries 0. It wraps to negative after Integer.MAX_VALUE.
     * It is only changed inside the static synchronized builders.
     */
    private static int sequence = 0;
    /**
     * Every builder reuses this buffer and resets it at the start. Touch it only while holding the
     * class lock, or two builds would interleave their bytes.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);
    /**
     * Caps the up-front allocation for a count read off the wire. Larger counts grow only as
     * elements actually arrive, so a bogus count ends in EOFException rather than one huge
     * allocation.
     */
    private static final int INITIAL_CAPACITY = 1024;

    /**
     * Reads a 32-bit element count and rejects a negative one with IOException. Zero is allowed
     * and yields an empty result.
     */
    private static int readCount(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }

    /**
     * Doubles the capacity but never goes past count, so the final array is exactly count long.
     * The long multiply keeps length * 2 from overflowing int. The result is at most count, so the
     * cast back is exact. Example: count 3000 gives capacities 1024, 2048, 3000.
     */
    private static int grow(int length, int count) {
        return (int) Math.min((long) length * 2, count);
    }

    /**
     * Reads a count and then that many ints. The returned array length always equals the count.
     */
    private static int[] readInts(DataInputStream in) throws IOException {
        int count = readCount(in);
        int[] values = new int[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; i++) {
            // Grows only when the array is full. Filling before growing keeps memory in step with
            // the bytes actually received.
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = in.readInt();
        }
        return values;
    }

    /**
     * Same growth scheme as readInts, for 8-byte values.
     */
    private static long[] readLongs(DataInputStream in) throws IOException {
        int count = readCount(in);
        long[] values = new long[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = in.readLong();
        }
        return values;
    }

    /**
     * Same growth scheme as readInts, for 2-byte values.
     */
    private static short[] readShorts(DataInputStream in) throws IOException {
        int count = readCount(in);
        short[] values = new short[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = in.readShort();
        }
        return values;
    }

    /**
     * Same growth scheme as readInts. Each element comes from readUTF, which is a 2-byte length
     * followed by modified UTF-8.
     */
    private static String[] readStrings(DataInputStream in) throws IOException {
        int count = readCount(in);
        String[] values = new String[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = in.readUTF();
        }
        return values;
    }

    /**
     * Reads in bulk up to the current capacity rather than byte by byte. readFully throws
     * EOFException if the stream ends first. Example: count 3000 reads 1024, then 1024, then 952
     * bytes.
     */
    private static byte[] readBytes(DataInputStream in) throws IOException {
        int count = readCount(in);
        byte[] values = new byte[Math.min(count, INITIAL_CAPACITY)];
        int filled = 0;
        while (filled < count) {
            if (filled == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            in.readFully(values, filled, values.length - filled);
            // readFully filled the whole array, so the filled count jumps to its length.
            filled = values.length;
        }
        return values;
    }
    /**
     * Decodes the body for the message ids it knows, using answer.value as the id, and calls the
     * matching handler method. For any other id it reads nothing and returns false, leaving the
     * stream where it was.
     */
    private static boolean readFrameDispatchA(DataInputStream in, Packet answer, MessageHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147483627:
                // Java evaluates call arguments left to right, so reads written inside a handler
                // call happen in wire order. Reordering the arguments changes the decoded layout.
                handler.onIdAndCode(in.readLong(), in.readShort());
                break;
            case -2147479773:
                handler.onTypedEntry(in.readByte(), in.readUTF(), in.readInt(), in.readInt(), in.readByte());
                break;
            case -2147438799:
                handler.onNotice(in.readUTF());
                break;
            case -2147426303:
                handler.onRecord(in.readLong(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readByte());
                break;
            case -2147422199:
                String eventText = in.readUTF();
                String eventDate = in.readUTF();
                handler.onEvent(eventText, eventDate);
                break;
            case -2147418327:
                handler.onCount(in.readInt());
                break;
            case -2147352831:
                int[] itemFx = readInts(in);
                String[] itemFxDesc = readStrings(in);
                int[] playerFx = readInts(in);
                // The two trailing ints follow all three arrays on the wire.
                handler.onItemList(itemFx, itemFxDesc, playerFx, in.readInt(), in.readInt());
                break;
            case -2147352830:
                // This int comes before the arrays and is only passed through. It is never used as
                // an array count.
                int containerItemLength = in.readInt();
                int[] items = readInts(in);
                String[] descriptions = readStrings(in);
                int[] quantities = readInts(in);
                handler.onContainerItems(containerItemLength, items, descriptions, quantities, in.readInt(), in.readInt());
                break;
            case -2147352829:
                int containerPlayerId = in.readInt();
                String containerPlayerName = in.readUTF();
                long[] playerBank = readLongs(in);
                handler.onContainerValues(containerPlayerId, containerPlayerName, playerBank, in.readUTF(), in.readInt());
                break;
            case -2147352827:
                byte[] data = readBytes(in);
                handler.onData(data, in.readUTF());
                break;
            case -2147352826:
                handler.onStatusText(in.readUTF());
                break;
            case -2147352825:
                String friendName = in.readUTF();
                int friendCount = readCount(in);
                // The list capacity is capped the same way as the array readers, so a large count
                // is not allocated up front.
                List<ListEntry> friendEntries = new ArrayList<ListEntry>(Math.min(friendCount, INITIAL_CAPACITY));
                for (int i = 0; i < friendCount; i++) {
                    // Each entry has thirteen fields, and the order of these setters is the wire
                    // order.
                    ListEntry entry = new ListEntry();
                    entry.setName((in.readUTF()));
                    entry.setId((in.readInt()));
                    entry.setTitle((in.readUTF()));
                    entry.setLevel((in.readInt()));
                    entry.setRank((in.readInt()));
                    entry.setPoints((in.readInt()));
                    entry.setStatusText((in.readUTF()));
                    entry.setOnline((in.readBoolean()));
                    entry.setTimestamp((in.readLong()));
                    entry.setGroup((in.readInt()));
                    entry.setVisible((in.readBoolean()));
                    entry.setIcon((in.readInt()));
                    entry.setNote((in.readUTF()));
                    friendEntries.add(entry);
                }
                // Passing a zero-length array yields an array sized exactly to the list.
                ListEntry[] friendList = friendEntries.toArray(new ListEntry[0]);
                handler.onEntryList(friendName, friendList);
                break;
            case 3876:
                int width = in.readInt();
                int height = in.readInt();
                byte[] chunkData = readBytes(in);
                handler.onChunk(width, height, chunkData);
                break;
            case 130820:
                handler.onFlag(in.readByte());
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * Builds a 12-byte frame with id 61186. The returned packet carries the sequence number used
     * (size), the id (value) and the frame (bytes).
     */
    public static synchronized Packet buildFrameS() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            // Placeholder for the length, overwritten once the frame is complete.
            out.writeInt(0);
            out.writeInt(61186);
            // Post-increment: the frame takes the current value and the next build gets one more.
            packet.size = (sequence++);
            out.writeInt(packet.size);
            // toByteArray returns a copy, so patching it and the next reset of the shared buffer
            // leave packet.bytes alone.
            byte[] outBuff = buffer.toByteArray();
            // The length counts the whole frame including these four bytes: 12 for a frame without
            // a payload, 20 with a long.
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61186;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * Same layout as buildFrameS plus an 8-byte value after the sequence number, giving a 20-byte
     * frame. The id is 15789844, not 61186.
     */
    public static synchronized Packet buildFrameSWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(15789844);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 15789844;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * Same contract as readFrameDispatchA: unknown ids return false and read nothing.
     */
    private static boolean readFrameDispatchB(DataInputStream in, Packet answer, MessageHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147483631:
                handler.onTypedMessage(in.readByte(), in.readUTF(), in.readUTF(), in.readUTF());
                break;
            case -2147479774:
                byte notificationType = in.readByte();
                String notificationSource = in.readUTF();
                // The short array and the string array carry separate counts, and the two counts
                // are not checked against each other.
                short[] itemQuantities = readShorts(in);
                String[] itemNames = readStrings(in);
                handler.onNotification(notificationType, notificationSource, itemQuantities, itemNames, in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
                break;
            case -2147422206:
                byte questionResult = in.readByte();
                String questionName = in.readUTF();
                handler.onQuestionResult(questionResult, questionName);
                break;
            case -2147423487:
                byte accepted = in.readByte();
                handler.onAccepted(accepted);
                break;
            case -2147422205:
                String[] names = readStrings(in);
                int[] numbers = readInts(in);
                // Five sections, each with its own count prefix, read in exactly this order.
                byte[] flags = readBytes(in);
                String[] labels = readStrings(in);
                byte[] extraData = readBytes(in);
                byte[] moreData = readBytes(in);
                handler.onTable(names, numbers, flags, labels, extraData, moreData);
                break;
            case -2147438839:
                String textMessage = in.readUTF();
                int textLength = in.readInt();
                String[] textData = readStrings(in);
                handler.onTextMessage(textMessage, textLength, textData);
                break;
            case -2147438842:
                String name1 = in.readUTF();
                String item = in.readUTF();
                String amount = in.readUTF();
                handler.onTransfer(name1, item, amount);
                break;
            case -2147438838:
                String recipient = in.readUTF();
                handler.onRecipient(recipient);
                break;
            case -2147438837:
                handler.onInfoText(in.readUTF());
                break;
            case -2147438841:
                String optionsText = in.readUTF();
                int optionsWidth = in.readInt();
                handler.onOptions(optionsText, optionsWidth);
                break;
            case -2147438840:
                handler.onTextValue(in.readUTF(), in.readInt());
                break;
            case -2147422186:
                String[] rowNames = readStrings(in);
                int[] rowNumbers = readInts(in);
                byte[] rowFlags = readBytes(in);
                String[] rowLabels = readStrings(in);
                int[] rowValues = readInts(in);
                byte[] rowExtraData = readBytes(in);
                // Like the -2147422205 table, with an extra int array between the labels and the
                // first byte section.
                byte[] rowMoreData = readBytes(in);
                handler.onExtendedTable(rowNames, rowNumbers, rowFlags, rowLabels, rowValues, rowExtraData, rowMoreData);
                break;
            case -2147422202:
                byte friendStatus = in.readByte();
                String friendName = in.readUTF();
                handler.onFriendStatus(friendStatus, friendName);
                break;
            case -2147422192:
                handler.onTextDetails(in.readUTF(), in.readInt(), in.readUTF(), in.readUTF());
                break;
            case -2147422191:
                String chatText = in.readUTF();
                handler.onChat(chatText);
                break;
            // This id has no body. The handler receives the sequence number taken from
            // answer.size.
            case 16:
                handler.onSequence(clientSeq);
                break;
            case -2147311615:
                long questionId = in.readLong();
                String questionText = in.readUTF();
                handler.onQuestion(questionId, questionText);
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * 12-byte frame with id 61200, built the same way as buildFrameS.
     */
    public static synchronized Packet buildFrameT() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61200);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61200;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 61202 and a trailing long.
     */
    public static synchronized Packet buildFrameTWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61202);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61202;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * Same contract as readFrameDispatchA: unknown ids return false and read nothing.
     */
    private static boolean readFrameDispatchC(DataInputStream in, Packet answer, MessageHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147311600:
                byte fiveTextType = in.readByte();
                String first = in.readUTF();
                String second = in.readUTF();
                String third = in.readUTF();
                String fourth = in.readUTF();
                String fifth = in.readUTF();
                handler.onFiveTexts(fiveTextType, first, second, third, fourth, fifth);
                break;
            case -2147311607:
                byte detailType = in.readByte();
                String detail1 = in.readUTF();
                String detail2 = in.readUTF();
                String detail3 = in.readUTF();
                handler.onTypedTexts(detailType, detail1, detail2, detail3);
                break;
            case -2147311612:
                String listTitle = in.readUTF();
                String listEntries[] = readStrings(in);
                
                handler.onTextList(listTitle, listEntries);
                break;
            case -2147311611:
                String amount = in.readUTF();
                String string = in.readUTF();
                handler.onTextPair(amount, string);
                break;
            case -2147311610:
                // Two int arrays, each with its own count prefix, followed by one long.
                int[] itemsToSend = readInts(in);
                
                int[] itemsToReceive = readInts(in);
                
                long accTime = in.readLong();
                handler.onItemExchange(itemsToSend, itemsToReceive, accTime);
                break;
            case -2147311609:
                String playerName1 = in.readUTF();
                byte type = in.readByte();
                handler.onNamedType(playerName1, type);
                break;
            case -2147311599:
                byte sixTextType = in.readByte();
                String line1 = in.readUTF();
                String line2 = in.readUTF();
                String line3 = in.readUTF();
                String line4 = in.readUTF();
                String line5 = in.readUTF();
                String line6 = in.readUTF();
                handler.onSixTexts(sixTextType, line1, line2, line3, line4, line5, line6);
                break;
            case -2147311598:
                handler.onMessageText(in.readUTF());
                break;
            case -2147311614:
                byte commentType = in.readByte();
                String playerName = in.readUTF();
                String comment = in.readUTF();
                String date = in.readUTF();
                handler.onComment(commentType, playerName, comment, date);
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * 12-byte frame with id 61203.
     */
    public static synchronized Packet buildFrameU() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61203);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61203;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 61206 and a trailing long.
     */
    public static synchronized Packet buildFrameUWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61206);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61206;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 12-byte frame with id 61204.
     */
    public static synchronized Packet buildFrameV() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(61204);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 61204;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 44803 and a trailing long.
     */
    public static synchronized Packet buildFrameVWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44803);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 44803;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 12-byte frame with id 44802.
     */
    public static synchronized Packet buildFrameW() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44802);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 44802;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 65302 and a trailing long.
     */
    public static synchronized Packet buildFrameWWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(65302);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 65302;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 12-byte frame with id 44805.
     */
    public static synchronized Packet buildFrameX() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44805);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 44805;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 65303 and a trailing long.
     */
    public static synchronized Packet buildFrameXWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(65303);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 65303;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 12-byte frame with id 44812.
     */
    public static synchronized Packet buildFrameY() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44812);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 44812;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 65315 and a trailing long.
     */
    public static synchronized Packet buildFrameYWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(65315);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 65315;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 12-byte frame with id 44817.
     */
    public static synchronized Packet buildFrameZ() {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(44817);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 44817;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    /**
     * 20-byte frame with id 65316 and a trailing long.
     */
    public static synchronized Packet buildFrameZWithLong(long num) {
        Packet packet = new Packet();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);
            out.writeInt(65316);
            packet.size = (sequence++);
            out.writeInt(packet.size);
            out.writeLong(num);
            byte[] outBuff = buffer.toByteArray();
            byte[] size = intToBytes(outBuff.length, 4);
            System.arraycopy(size, 0, outBuff, 0, 4);
            packet.value = 65316;
            packet.bytes = outBuff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
}
