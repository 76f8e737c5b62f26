package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utilities dedicated to working with packets.
 */
public class Packets {
    
    
    /**
     * The sequence used in encoding packets.
     */
    private static int sequence = 0;
    
    /**
     * The output stream used in encoding packets.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(0x1000);
    
    
    /**
     * Encodes a packet that holds only its header.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeFrame() {
        final Packet packet = new Packet();
        try {
            // The buffer is shared by every encoder, so it must be emptied first or the previous
            // frame's bytes would come before this one. All encoders are static synchronized on
            // the same class, which keeps two threads from writing into it at once.
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            dos.writeInt(0x0000D005);
            // The increment runs under the class lock, so concurrent encoders never get the same
            // number. After Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE. The value stored
            // here is the one written into the header.
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            
            // Write length
            final byte[] data = buffer.toByteArray();
            // The four zero bytes written first are overwritten here with the total frame size.
            // The size counts the length field itself, so a header-only frame is 4 length + 4 code
            // + 4 sequence = 12. toByteArray returned a copy, so this patch leaves the shared
            // buffer alone. The packet also keeps its bytes after the next call resets that
            // buffer.
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            
            // code and data are assigned only after every write has succeeded. If an exception is
            // caught, the packet comes back without them, and its sequence number has still been
            // used up.
            packet.code = 0x0000D005;
            packet.data = data;
        }
        catch(Exception e) {
            // The exception is printed and swallowed, so callers always receive a Packet and never
            // an exception.
            e.printStackTrace();
        }
        return packet;
    }
    
    
    /**
     * Encodes a packet that carries a single {@code long}.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeLongFrame(final long data) {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            // DataOutputStream writes the long big-endian after the 12-byte header, so the
            // finished frame is 20 bytes.
            dos.writeInt(0); // Temporary space for length
            dos.writeInt(0x00F0EEED);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            // The length written here is 20: 12 header bytes plus the 8-byte long.
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.code = 0x00F0EEED;
            packet.data = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    
    /**
     * Reads an element count and checks it against the bytes left in the packet.
     */
    private static int readCount(final DataInputStream in) throws IOException {
        final int count = in.readInt();
        // Every element read after a count takes at least one byte: a byte or boolean 1, a short
        // 2, a readUTF string at least 2 for its length prefix, an int 4, a long 8. A count above
        // the bytes still available cannot be valid, and rejecting it stops a corrupt value from
        // allocating a huge array. Zero is accepted and gives an empty array. A count can pass and
        // still run past the data for wider elements. With 10 bytes left, a count of 10 ints
        // passes, but the third readInt finds only 2 bytes and throws EOFException.
        if(count < 0 || count > in.available())
            throw new IOException("Invalid element count: " + count);
        return count;
    }
    
    
    /**
     * Reads the payload fields in exactly the order the sender wrote them. Moving, adding or
     * dropping one read shifts every later field. The return value is false for a code this method
     * does not handle, with nothing read from the stream. It is true once the callback has run.
     */
    private static boolean decodeFrameO(final DataInputStream in, final Packet packet, final MessageHandler callback) throws IOException {
        final int seq = packet.seq;

        switch(packet.code) {
            // A hex literal with the top bit set is already a negative int. This uncast case
            // compares exactly like the (int)-cast ones below; the casts change nothing.
            case 0x8000AF01: {
                String masterName = in.readUTF();
                String prenticeName = in.readUTF();
                String serverName = in.readUTF();
                String worldName = in.readUTF();
                String acceptInfo = in.readUTF();
                String cancelInfo = in.readUTF();
                byte autoAccept = in.readByte();
                callback.handleNewRecommendRes(masterName, prenticeName, serverName, worldName, acceptInfo, cancelInfo, autoAccept);
                break;
            }
            case (int)0x8000AF02: {
                // Seven lists follow, each a count and then that many entries of the same layout:
                // name, description and icon name as strings, then id, type, active, state and
                // time.
                final ItemEntry[] data0 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data0.length; i++) {
                    data0[i] = new ItemEntry();
                    data0[i].setName(in.readUTF());
                    data0[i].setDescription(in.readUTF());
                    data0[i].setIconName(in.readUTF());
                    data0[i].setId(in.readInt());
                    data0[i].setType(in.readInt());
                    data0[i].setActive(in.readBoolean());
                    data0[i].setState(in.readInt());
                    data0[i].setTime(in.readLong());
                }
                final ItemEntry[] data1 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data1.length; i++) {
                    data1[i] = new ItemEntry();
                    data1[i].setName(in.readUTF());
                    data1[i].setDescription(in.readUTF());
                    data1[i].setIconName(in.readUTF());
                    data1[i].setId(in.readInt());
                    data1[i].setType(in.readInt());
                    data1[i].setActive(in.readBoolean());
                    data1[i].setState(in.readInt());
                    data1[i].setTime(in.readLong());
                }
                final ItemEntry[] data2 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data2.length; i++) {
                    data2[i] = new ItemEntry();
                    data2[i].setName(in.readUTF());
                    data2[i].setDescription(in.readUTF());
                    data2[i].setIconName(in.readUTF());
                    data2[i].setId(in.readInt());
                    data2[i].setType(in.readInt());
                    data2[i].setActive(in.readBoolean());
                    data2[i].setState(in.readInt());
                    data2[i].setTime(in.readLong());
                }
                final ItemEntry[] data3 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data3.length; i++) {
                    data3[i] = new ItemEntry();
                    data3[i].setName(in.readUTF());
                    data3[i].setDescription(in.readUTF());
                    data3[i].setIconName(in.readUTF());
                    data3[i].setId(in.readInt());
                    data3[i].setType(in.readInt());
                    data3[i].setActive(in.readBoolean());
                    data3[i].setState(in.readInt());
                    data3[i].setTime(in.readLong());
                }
                final ItemEntry[] data4 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data4.length; i++) {
                    data4[i] = new ItemEntry();
                    data4[i].setName(in.readUTF());
                    data4[i].setDescription(in.readUTF());
                    data4[i].setIconName(in.readUTF());
                    data4[i].setId(in.readInt());
                    data4[i].setType(in.readInt());
                    data4[i].setActive(in.readBoolean());
                    data4[i].setState(in.readInt());
                    data4[i].setTime(in.readLong());
                }
                final ItemEntry[] data5 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data5.length; i++) {
                    data5[i] = new ItemEntry();
                    data5[i].setName(in.readUTF());
                    data5[i].setDescription(in.readUTF());
                    data5[i].setIconName(in.readUTF());
                    data5[i].setId(in.readInt());
                    data5[i].setType(in.readInt());
                    data5[i].setActive(in.readBoolean());
                    data5[i].setState(in.readInt());
                    data5[i].setTime(in.readLong());
                }
                final ItemEntry[] data6 = new ItemEntry[readCount(in)];
                for(int i = 0; i < data6.length; i++) {
                    data6[i] = new ItemEntry();
                    data6[i].setName(in.readUTF());
                    data6[i].setDescription(in.readUTF());
                    data6[i].setIconName(in.readUTF());
                    data6[i].setId(in.readInt());
                    data6[i].setType(in.readInt());
                    data6[i].setActive(in.readBoolean());
                    data6[i].setState(in.readInt());
                    data6[i].setTime(in.readLong());
                }
                callback.handleQueryActivitiesInfoRes(data0, data1, data2, data3, data4, data5, data6);
                break;
            }
            case (int)0x8000EF13: {
                final String[] data0 = new String[readCount(in)];
                for(int i = 0; i < data0.length; i++)
                    data0[i] = in.readUTF();
                // Here the count is a number of bytes, so the readCount check against the
                // available bytes is exact.
                final byte[] data1 = new byte[readCount(in)];
                in.read(data1);
                final String[] data2 = new String[readCount(in)];
                for(int i = 0; i < data2.length; i++)
                    data2[i] = in.readUTF();
                final String[] data3 = new String[readCount(in)];
                for(int i = 0; i < data3.length; i++)
                    data3[i] = in.readUTF();
                final String[] data4 = new String[readCount(in)];
                for(int i = 0; i < data4.length; i++)
                    data4[i] = in.readUTF();
                callback.handleGetCardChargeInfoRes(data0, data1, data2, data3, data4);
                break;
            }
            case (int)0x8000EF14: {
                final String[] data0 = new String[readCount(in)];
                for(int i = 0; i < data0.length; i++)
                    data0[i] = in.readUTF();
                final String[] data1 = new String[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readUTF();
                final int[] data2 = new int[readCount(in)];
                for(int i = 0; i < data2.length; i++)
                    data2[i] = in.readInt();
                final String[] data3 = new String[readCount(in)];
                for(int i = 0; i < data3.length; i++)
                    data3[i] = in.readUTF();
                final String[] data4 = new String[readCount(in)];
                for(int i = 0; i < data4.length; i++)
                    data4[i] = in.readUTF();
                final String[] data5 = new String[readCount(in)];
                for(int i = 0; i < data5.length; i++)
                    data5[i] = in.readUTF();
                final int[] data6 = new int[readCount(in)];
                for(int i = 0; i < data6.length; i++)
                    data6[i] = in.readInt();
                final int data7 = in.readInt();
                final int data8 = in.readInt();
                final int data9 = in.readInt();
                final String[] data10 = new String[readCount(in)];
                for(int i = 0; i < data10.length; i++)
                    data10[i] = in.readUTF();
                final String[] data11 = new String[readCount(in)];
                for(int i = 0; i < data11.length; i++)
                    data11[i] = in.readUTF();
                callback.handleGetSmsChargeInfoRes(data0, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11);
                break;
            }
            case (int)0x8000EF16: {
                final byte bindType = in.readByte();
                final String bindInfo = in.readUTF();
                callback.handleAuctionHintRes(bindType, bindInfo);
                break;
            }
            case (int)0x8000EF17: {
                final String data0 = in.readUTF();
                final byte data1 = in.readByte();
                callback.handleSmsBindRes(data0, data1);
                break;
            }
            // This code differs from 0x8000EF17 only in the top bit, and its layout is different
            // too: a byte then two strings, not a string then a byte. In these decoders the cases
            // with the top bit clear go to the ...Req callbacks, and those with it set go to the
            // ...Res callbacks.
            case (int)0x0000EF17: {
                final byte data0 = in.readByte();
                final String data1 = in.readUTF();
                final String data2 = in.readUTF();
                callback.handleSmsBindReq(data0, data1, data2);
                break;
            }
            default:
                return false;
        }
        
        return true;
    }
    
    
    /**
     * Encodes a packet that holds only its header.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeEmptyFrame() {
        final Packet packet = new Packet();
        try {
            // Same layout as encodeFrame with a different code; the frame is 12 bytes.
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // The same constant must also be assigned to packet.code below, or the stored code
            // would not match the bytes sent.
            dos.writeInt(0x00F0EF10);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.code = 0x00F0EF10;
            packet.data = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    /**
     * Encodes a packet that carries a single {@code long}.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeLongPayloadFrame(final long data) {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Same layout as encodeLongFrame with its own code; the frame is 20 bytes.
            dos.writeInt(0x00C0EEF4);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.code = 0x00C0EEF4;
            packet.data = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    private static boolean decodeFrameP(final DataInputStream in, final Packet packet, final MessageHandler callback) throws IOException {
        final int seq = packet.seq;

        // Same contract as decodeFrameO: false without reading for an unhandled code, true after
        // the callback has run.
        switch(packet.code) {
            // This response has no payload; the handler runs without anything being read.
            case (int)0x800000FF: {
                callback.handleArticleComposeRes();
                break;
            }
            case (int)0x800001FF: {
                // The count is a byte count, so it can never exceed what is left.
                final byte[] data0 = new byte[readCount(in)];
                in.read(data0);
                callback.handleOpenArticleComposeRes(data0);
                break;
            }
            case (int)0x800002FF: {
                final long data0 = in.readLong();
                final int data1 = in.readInt();
                final int data2 = in.readInt();
                final String[] data3 = new String[readCount(in)];
                for(int i = 0; i < data3.length; i++)
                    data3[i] = in.readUTF();
                callback.handleInsertArticleComposeRes(data0, data1, data2, data3);
                break;
            }
            case (int)0x8000AF03: {
                final long data0 = in.readLong();
                final String data1 = in.readUTF();
                callback.handleQueryActivitiesDetailRes(data0, data1);
                break;
            }
            case (int)0x8000AF0C: {
                final SlotInfo[] data0 = new SlotInfo[readCount(in)];
                for(int i = 0; i < data0.length; i++) {
                    data0[i] = new SlotInfo();
                    data0[i].setName(in.readUTF());
                    data0[i].setDescription(in.readUTF());
                    data0[i].setId(in.readInt());
                    data0[i].setLevel(in.readInt());
                    data0[i].setValue(in.readInt());
                }
                callback.handleQueryHonorRes(data0);
                break;
            }
            case (int)0x8000AF0D: {
                final int data0 = in.readInt();
                final String data1 = in.readUTF();
                callback.handleQueryHonorInfoRes(data0, data1);
                break;
            }
            case (int)0x8000AF10: {
                final byte data0 = in.readByte();
                final String[] data1 = new String[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readUTF();
                final int[] data2 = new int[readCount(in)];
                for(int i = 0; i < data2.length; i++)
                    data2[i] = in.readInt();
                final byte[] data3 = new byte[readCount(in)];
                in.read(data3);
                final String[] data4 = new String[readCount(in)];
                for(int i = 0; i < data4.length; i++)
                    data4[i] = in.readUTF();
                callback.handleQueryMastersAndPrenticesRes(data0, data1, data2, data3, data4);
                break;
            }
            case (int)0x8000AF11: {
                final long data0 = in.readLong();
                final String data1 = in.readUTF();
                final byte data2 = in.readByte();
                final String data3 = in.readUTF();
                final byte data4 = in.readByte();
                callback.handleQueryMastersInfoRes(data0, data1, data2, data3, data4);
                break;
            }
            case (int)0x8000AF12: {
                // Five separately counted arrays follow, then two ints. Nothing here requires the
                // arrays to be the same length.
                final String[] data0 = new String[readCount(in)];
                for(int i = 0; i < data0.length; i++)
                    data0[i] = in.readUTF();
                final long[] data1 = new long[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readLong();
                final byte[] data2 = new byte[readCount(in)];
                in.read(data2);
                final String[] data3 = new String[readCount(in)];
                for(int i = 0; i < data3.length; i++)
                    data3[i] = in.readUTF();
                final boolean[] data4 = new boolean[readCount(in)];
                for(int i = 0; i < data4.length; i++)
                    data4[i] = in.readBoolean();
                final int data5 = in.readInt();
                final int data6 = in.readInt();
                callback.handleQueryPrenticesInfoRes(data0, data1, data2, data3, data4, data5, data6);
                break;
            }
            case (int)0x8000AF1D: {
                final String data0 = in.readUTF();
                callback.handleQueryHonorInfoByNameRes(data0);
                break;
            }
            case (int)0x8000AF20: {
                final ChatEntry[] data0 = new ChatEntry[readCount(in)];
                for(int i = 0; i < data0.length; i++) {
                    data0[i] = new ChatEntry();
                    data0[i].setName(in.readUTF());
                    data0[i].setTitle(in.readUTF());
                    data0[i].setDescription(in.readUTF());
                    data0[i].setId(in.readInt());
                    data0[i].setStatusText(in.readUTF());
                }
                callback.handleQueryBattlefieldlistRes(data0);
                break;
            }
            case (int)0x8000AF22: {
                final String data0 = in.readUTF();
                final boolean data1 = in.readBoolean();
                final String data2 = in.readUTF();
                // Each record is read as a long id, two strings, eight ints and a closing string
                // description. The order must match the sender's exactly.
                final PlayerRecord[] data3 = new PlayerRecord[readCount(in)];
                for(int i = 0; i < data3.length; i++) {
                    data3[i] = new PlayerRecord();
                    data3[i].setId(in.readLong());
                    data3[i].setName(in.readUTF());
                    data3[i].setServerName(in.readUTF());
                    data3[i].setLevel(in.readInt());
                    data3[i].setRank(in.readInt());
                    data3[i].setScore(in.readInt());
                    data3[i].setKills(in.readInt());
                    data3[i].setDeaths(in.readInt());
                    data3[i].setWins(in.readInt());
                    data3[i].setLosses(in.readInt());
                    data3[i].setPoints(in.readInt());
                    data3[i].setDescription(in.readUTF());
                }
                callback.handleQueryBattlefieldInfoRes(data0, data1, data2, data3);
                break;
            }
            case 0x0000AF23: {
                final String[] data0 = new String[readCount(in)];
                for(int i = 0; i < data0.length; i++)
                    data0[i] = in.readUTF();
                final int[] data1 = new int[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readInt();
                final boolean data2 = in.readBoolean();
                callback.handleDisplayInfoOnScreen(data0, data1, data2);
                break;
            }
            default:
                return false;
        }
        
        return true;
    }
    
    
    /**
     * Encodes a packet that holds only its header.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeStatusFrame() {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Header-only like encodeFrame; only this code differs, and the frame is 12 bytes.
            dos.writeInt(0x00F1EEEE);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            
            // Write length
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            
            packet.code = 0x00F1EEEE;
            packet.data = data;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    /**
     * Encodes a packet that carries a single {@code long}.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodeStatusLongFrame(final long data) {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Long-carrying like encodeLongFrame; only this code differs, and the frame is 20
            // bytes.
            dos.writeInt(0x00F0EEF5);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.code = 0x00F0EEF5;
            packet.data = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    private static boolean decodeFrameQ(final DataInputStream in, final Packet packet, final MessageHandler callback) throws IOException {
        final int seq = packet.seq;

        // Same contract as the other decoders: false without reading for an unhandled code, true
        // after the callback has run.
        switch(packet.code) {
            case (int)0x8000FF10: {
                byte data0 = in.readByte();
                String err = in.readUTF();
                callback.handlePlayerEnterCrossserverRes(data0, err);
                break;
            }
            case (int)0x8000FF12: {
                callback.handlePlayerEnterDuelbattleMoniRes();
                break;
            }
            case (int)0x8000FF16: {
                // The item's scalar fields are split by two counted int arrays, property ids and
                // then property values. Each has its own count, and their lengths are not checked
                // against each other. The readShort fields that follow are sign-extended 16-bit
                // values, from -32768 to 32767.
                final CatalogItem data1 = new CatalogItem();
                data1.setId(in.readLong());
                data1.setName(in.readUTF());
                data1.setPrice(in.readLong());
                data1.setCategory(in.readInt());
                data1.setType(in.readInt());
                data1.setStarCount(in.readInt());
                data1.setAmountSold(in.readInt());
                final int[] data8 = new int[readCount(in)];
                for(int i = 0; i < data8.length; i++) {
                    data8[i] = in.readInt();
                }
                data1.setPropertyIds(data8);
                final int[] data9 = new int[readCount(in)];
                for(int i = 0; i < data9.length; i++) {
                    data9[i] = in.readInt();
                }
                data1.setPropertyValues(data9);
                data1.setExperience(in.readLong());
                data1.setLevel(in.readShort());
                data1.setAttack(in.readShort());
                data1.setSpeed(in.readShort());
                data1.setDefense(in.readShort());
                data1.setHitRate(in.readShort());
                data1.setDodgeRate(in.readShort());
                
                data1.setUpgradeLevel(in.readShort());
                data1.setMaxUpgradeLevel(in.readShort());
                data1.setAiType(in.readByte());
                data1.setSkillId(in.readInt());
                
                // Each entry mixes ints, bytes and strings. With two strings of at least 2 bytes
                // each, one entry needs at least 26 bytes, far more than the one byte per element
                // that readCount assumes.
                final IndexInfo[] data2 = new IndexInfo[readCount(in)];
                for(int i = 0; i < data2.length; i++) {
                    data2[i] = new IndexInfo();
                    data2[i].setIndex(in.readInt());
                    data2[i].setKind(in.readByte());
                    data2[i].setMinValue(in.readInt());
                    data2[i].setMaxValue(in.readInt());
                    data2[i].setValue(in.readInt());
                    data2[i].setName(in.readUTF());
                    data2[i].setColor(in.readInt());
                    data2[i].setDescription(in.readUTF());
                    data2[i].setFlag(in.readByte());
                }
                
                // Strings
                final String[] data11 = new String[readCount(in)];
                for(int i = 0; i < data11.length; i++)
                    data11[i] = in.readUTF();
                callback.handleQueryMagicWeaponRes(data1, data2, data11);
                break;
            }
            case (int)0x8000FF17: {
                final long data0 = in.readLong();
                final String data1 = in.readUTF();
                final int data2 = in.readInt();
                final String[] data3 = new String[readCount(in)];
                for(int i = 0; i < data3.length; i++)
                    data3[i] = in.readUTF();
                final int[] data5 = new int[readCount(in)];
                for(int i = 0; i < data5.length; i++)
                    data5[i] = in.readInt();
                final int[] data6 = new int[readCount(in)];
                for(int i = 0; i < data6.length; i++)
                    data6[i] = in.readInt();
                callback.handleQueryMagicWeaponUpgradeRes(data0, data1, data2, data3, data5, data6);
                break;
            }
            case (int)0x8000FF19: {
                final String[] data0 = new String[readCount(in)];
                for(int i = 0; i < data0.length; i++)
                    data0[i] = in.readUTF();
                final int[] data1 = new int[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readInt();
                callback.handleQueryMagicTalismanCompoundRes(data0, data1);
                break;
            }
            case (int)0x8000FF20: {
                final long data0 = in.readLong();
                final int data1 = in.readInt();
                final int data2 = in.readInt();
                final String data3 = in.readUTF();
                callback.handleMagicTalismanInsertRes(data0, data1, data2, data3);
                break;
            }
            case (int)0x8000FF22: {
                final byte data0 = in.readByte();
                callback.handleMagicWeaponMixRes(data0);
                break;
            }
            case (int)0x8000FF23: {
                final String data0 = in.readUTF();
                final String data1 = in.readUTF();
                callback.handleQueryMagicWeaponRecastRes(data0, data1);
                break;
            }
            case (int)0x8000FF28: {
                final long data0 = in.readLong();
                final String data1 = in.readUTF();
                callback.handleAncillaryMagicWeaponInsertRes(data0, data1);
                break;
            }
            // This code has the top bit clear, so it fits an int literal without a cast. It goes
            // to a ...Req handler.
            case 0x0000FF13: {
                final long data0 = in.readLong();
                
                // Each element is 2 bytes, so a count up to the available bytes can still end in
                // EOFException halfway through.
                final short[] data1 = new short[readCount(in)];
                for(int i = 0; i < data1.length; i++)
                    data1[i] = in.readShort();
                callback.handleMagicWeaponSkillCastReq(data0, data1);
                break;
            }
            case 0x0000FF26: {
                final long data0 = in.readLong();
                final short data1 = in.readShort();
                final short data2 = in.readShort();
                final int data3 = in.readInt();
                final byte data4 = in.readByte();
                callback.handleNontargetMagicWeaponSkillBroadcastReq(data0, data1, data2, data3, data4);
                break;
            }
            case 0x0000FF27: {
                final long data0 = in.readLong();
                final byte data1 = in.readByte();
                final long data2 = in.readLong();
                final int data3 = in.readInt();
                final byte data4 = in.readByte();
                callback.handleTargetMagicWeaponSkillBroadcastReq(data0, data1, data2, data3, data4);
                break;
            }
            default:
                return false;
        }
        
        return true;
    }
    
    
    /**
     * Encodes a packet that holds only its header.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodePingFrame() {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Header-only frame of 12 bytes under this code.
            dos.writeInt(0x0000EE0A);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            
            // Write length
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            
            packet.code = 0x0000EE0A;
            packet.data = data;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    /**
     * Encodes a packet that carries a single {@code long}.
     * 
     * @return The encoded packet.
     */
    public static synchronized Packet encodePingLongFrame(final long data) {
        final Packet packet = new Packet();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Long-carrying frame of 20 bytes under this code.
            dos.writeInt(0x00F1EEF1);
            packet.seq = sequence++;
            dos.writeInt(packet.seq); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.code = 0x00F1EEF1;
            packet.data = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
}
