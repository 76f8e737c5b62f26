package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 网络消息编解码器
 *
 * 消息格式: [总长度(4)] [类型码(4)] [序号(4)] [payload(N)]
 *   - 总长度: 整条消息的字节数（包含这 4 字节本身）
 *   - 类型码: 协议类型码，对应 Blob.value
 *   - 序号:   递增序列号（发送方全局计数器），对应 Blob.size
 *
 * 所有编码方法均为 synchronized，共享同一个 ByteArrayOutputStream (buffer)。
 */
public class MessageCodec {

    /** 递增消息序号，每编码一条消息加一 */
    private static int sequence = 0;

    /** 共享写缓冲区（synchronized 保护） */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

    // ============================================================
    // 编码：Blob 构造
    // ============================================================
    // 以下所有 encodeXxx 方法的输出格式一致：
    //   [总长度(4)] [blob.value(4)] [blob.size(4)] [payload...]
    // 写入 buffer 后，通过 intToBytes 按大端序将总长度
    // 覆写到前 4 字节（即占位 0 的位置）
    // 最终返回的 Blob.bytes 即为完整消息
    // ============================================================

    /**
     * 编码轨迹数据（类型码 193）：起止时间、速度倍率、曲线类型
     * 以及 x 坐标、段长度和 y 坐标三个 short 数组。
     */
    public static synchronized Blob encodeWorldState(Trajectory trajectory) {
        // Total length is 53 + 2 × (x count + segment count + y count) bytes. With 3 x points, 2
        // segment lengths and 3 y points it is 53 + 16 = 69. Nothing in the stream names a field,
        // so the byte layout is defined only by the order of these writes. Speed scale and end
        // time must stay between the x points and the segment lengths.
        Blob blob = new Blob();
        try {
            // The buffer is shared by every encoder and still holds the previous message, so it is
            // reset first. These static synchronized methods all lock the class, so no other
            // encoder can run between this reset and toByteArray.
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);

            out.writeInt(0);           // 占位：临时 length，稍后覆写
            out.writeInt(0xC1);        // blob.value = 193

            // The counter advances before any payload is written, so a call that fails later still
            // uses up a number. After Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
            blob.size = sequence++;    // blob 序号

            out.writeInt(blob.size);   // 序号

            out.writeLong(trajectory.getStartTime());
            out.writeLong(trajectory.getSegmentStart());

            // xPoints
            out.writeInt(trajectory.getXPoints().length);
            // The count above comes from a separate getter call. Both calls must return arrays of
            // the same length, or the count will not match the elements that follow.
            short[] xv = trajectory.getXPoints();
            for (int i = 0; i < xv.length; i++) out.writeShort(xv[i]);

            out.writeInt(trajectory.getSpeedScale());
            out.writeLong(trajectory.getEndTime());

            // segmentLengths
            out.writeInt(trajectory.getSegmentLengths().length);
            short[] sf = trajectory.getSegmentLengths();
            for (int i = 0; i < sf.length; i++) out.writeShort(sf[i]);

            // writeByte keeps only the low 8 bits of its argument.
            out.writeByte(trajectory.getCurveType());

            // yPoints
            out.writeInt(trajectory.getYPoints().length);
            short[] bv = trajectory.getYPoints();
            for (int i = 0; i < bv.length; i++) out.writeShort(bv[i]);

            // toByteArray returns a copy, so these bytes are not changed by the next reset of the
            // shared buffer.
            byte[] tmp = buffer.toByteArray();
            System.arraycopy(MessageCodec.intToBytes(tmp.length, 4), 0, tmp, 0, 4);

            blob.value = 0xC1;  // Blob.value = 193
            blob.bytes = tmp;
        } catch (Exception e) {
            // Any failure, including a null trajectory or array, is only printed. A Blob is still
            // returned, and value and bytes stay as Blob's constructor left them if the throw came
            // before they were assigned.
            e.printStackTrace();
        }
        return blob;
    }

    // ============================================================
    // 编码：各类简单 Blob 构造
    // ============================================================
    // 以下每个 encodeXxx 方法的结构模式：
    //   调用 buffer.reset() → 创建 DataOutputStream
    //   out.writeInt(0) → 占位 length
    //   out.writeInt(TYPE_CODE) → blob.value
    //   blob.size = sequence++ → blob 序号
    //   out.writeInt(blob.size) → 序号
    //   写入该类型的 payload 数据
    //   tmp = buffer.toByteArray(); 覆写 tmp[0..3] = intToBytes(tmp.length, 4)
    //   blob.value / blob.bytes
    // ============================================================

    public static synchronized Blob encodeShortPairByte(short a, short b, byte c) {
        // The message is 12 + 2 + 2 + 1 = 17 bytes, so the length prefix is 00 00 00 11.
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xE1);                       // blob.value = 225
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeShort(a);
            out.writeShort(b);
            out.writeByte(c);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xE1;  // Blob.value = 225
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 2 + 2 + 1 + 8 + 2 = 27 bytes. Parameter e is a short here, so the catch variable
     * is named ex to avoid a clash.
     */
    public static synchronized Blob encodeShortPairByteLongShort(short a, short b, byte c, long d, short e) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0x21);                       // blob.value = 33
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeShort(a);
            out.writeShort(b);
            out.writeByte(c);
            out.writeLong(d);
            out.writeShort(e);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0x21;  // Blob.value = 33
            blob.bytes = bb;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 3 × 2 = 18 bytes.
     */
    public static synchronized Blob encodeThreeShorts(short a, short b, short c) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(32);                         // blob.value = 32
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeShort(a);
            out.writeShort(b);
            out.writeShort(c);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 32;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * writeUTF writes a 2-byte length and then modified UTF-8. A string over 65535 encoded bytes
     * throws UTFDataFormatException, and a null string throws NullPointerException; both are
     * caught below after the sequence number is taken. For true and "ab" the total is 12 + 1 + 2 +
     * 2 = 17 bytes.
     */
    public static synchronized Blob encodeBoolString(boolean flag, String str) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);    // 占位长度，稍后覆写
            out.writeInt(0xEE09);   // blob.value = 60937
            blob.size = sequence++;
            out.writeInt(blob.size);
            // inner body
            out.writeBoolean(flag);
            out.writeUTF(str);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0xEE09;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 16 + data.length, so 100 data bytes give 116. A null array fails at data.length, after
     * the sequence number has already been used.
     */
    public static synchronized Blob encodeByteArray(byte[] data) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);       // 占位长度，稍后覆写
            out.writeInt(0xF30);   // blob.value = 3888
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeInt(data.length);
            out.write(data);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0xF30;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Both arrays carry their own count, and the two lengths need not match. Total 20 + 4 × ids +
     * 8 × timestamps; 2 ids and 3 timestamps give 20 + 8 + 24 = 52.
     */
    public static synchronized Blob encodeIntAndLongArrays(int[] ids, long[] timestamps) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);    // 占位长度，稍后覆写
            out.writeInt(0xFF); // blob.value = 255
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeInt(ids.length);
            for (int i = 0; i < ids.length; i++) out.writeInt(ids[i]);
            out.writeInt(timestamps.length);
            for (int i = 0; i < timestamps.length; i++) out.writeLong(timestamps[i]);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0xFF;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 16 + 8 × count. An empty array still sends a count of 0, for 16 bytes.
     */
    public static synchronized Blob encodeLongArray(long[] data) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);       // 占位长度，稍后覆写
            out.writeInt(0xF3);    // blob.value = 243
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) out.writeLong(data[i]);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0xF3;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    // ============================================================
    // 解码：根据 Blob.value 分发到对应的 Handler 回调
    // ============================================================

    /**
     * 跳过 12 字节消息头，根据 Blob.value（协议类型码）读取 payload，
     * 并依次交给各分发方法，由匹配的方法调度到 ProtocolHandler 的回调。
     *
     * value 不匹配所有已知类型时打印错误。
     */
    public static void readAndDispatch(Blob b, ProtocolHandler handler) throws IOException {
        // Reading starts past the 12-byte header, and the header fields are not read again.
        // Dispatch relies on b.value and b.size instead, so b.bytes must hold at least those 12
        // bytes.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b.bytes, 12, b.bytes.length - 12));
        // The same stream goes to each method in turn. A method that does not own b.value must
        // return false without reading, and tryDispatchMessage does this through its default
        // branch. The first method that returns true ends the chain.
        if (tryDispatchMessage(dis, b, handler)) {
            // 已处理
        } else if (dispatchMessage(dis, b, handler)) {
            // 已处理
        } else if (dispatch(dis, b, handler)) {
            // 已处理
        } else if (readPayload(dis, b, handler)) {
            // 已处理
        } else if (readListMessage(dis, b, handler)) {
            // 已处理
        } else if (readDataMessage(dis, b, handler)) {
            // 已处理
        } else if (readEventMessage(dis, b, handler)) {
            // 已处理
        } else if (readPayloadA(dis, b, handler)) {
            // 已处理
        } else if (readPayloadB(dis, b, handler)) {
            // 已处理
        } else if (readPayloadC(dis, b, handler)) {
            // 已处理
        } else if (readFirstGroup(dis, b, handler)) {
            // 已处理
        } else if (readSecondGroup(dis, b, handler)) {
            // 已处理
        } else if (readThirdGroup(dis, b, handler)) {
            // 已处理
        } else if (readFourthGroup(dis, b, handler)) {
            // 已处理
        } else if (decodeFrameO(dis, b, handler)) {
            // 已处理
        } else if (decodeFrameP(dis, b, handler)) {
            // 已处理
        } else if (decodeFrameQ(dis, b, handler)) {
            // 已处理
        } else if (readFrameDispatchA(dis, b, handler)) {
            // 已处理
        } else if (readFrameDispatchB(dis, b, handler)) {
            // 已处理
        } else if (readFrameDispatchC(dis, b, handler)) {
            // 已处理
        } else {
            // Unknown types are printed and dropped rather than thrown, so the caller gets a
            // normal return.
            System.out.println("协议错误：不能识别的消息类型：" + b.value);
        }
    }

    /**
     * Rejects a negative length, or one larger than the bytes still unread. This bounds array
     * allocation by the size of the message. The bound allows one byte per element, so for a
     * record list it limits the count but not the full space the records need. Running short later
     * throws EOFException from the fixed-width reads.
     */
    private static int readLength(DataInputStream dis) throws IOException {
        int size = dis.readInt();
        if (size < 0 || size > dis.available()) {
            throw new IOException("invalid length: " + size);
        }
        return size;
    }

    /**
     * Returns true only when b.value matches one of these cases. Any other value returns false
     * before a single byte is read.
     */
    private static boolean tryDispatchMessage(DataInputStream dis, Blob b, ProtocolHandler handler) throws IOException {
        // Local copy of the header sequence, shadowing the static counter. Only the time-sync
        // request passes it on.
        int sequence = b.size;
        switch (b.value) {
            case -2147483630:
                {
                    byte session_id = dis.readByte();

                    // readUTF reads a 2-byte length followed by modified UTF-8.
                    String server = dis.readUTF();

                    boolean predict2 = dis.readBoolean();
                    handler.handleCreatePlayerRes(session_id, server, predict2);
                    break;
                }
            case -2147483629:
                {
                    // The count is a 4-byte int checked by readLength. Each ship record varies in
                    // length because of its byte arrays and strings, so records can only be read
                    // in sequence, and the field order below is the wire format.
                    int players_size = readLength(dis);
                    Ship[] players = new Ship[players_size];
                    for (int i = 0; i < players.length; i++) {
                        Ship tmp_players = new Ship();

                        short predict1 = dis.readShort();
                        tmp_players.setField1(predict1);

                        short id = dis.readShort();
                        tmp_players.setField2(id);

                        short predict5 = dis.readShort();
                        tmp_players.setField3(predict5);

                        short predict6 = dis.readShort();
                        tmp_players.setField4(predict6);

                        int dwLeft = dis.readInt();
                        tmp_players.setField5(dwLeft);

                        int dwLeft1 = dis.readInt();
                        tmp_players.setField6(dwLeft1);

                        int dwLeft2 = dis.readInt();
                        tmp_players.setField7(dwLeft2);

                        int dwLeft3 = dis.readInt();
                        tmp_players.setField8(dwLeft3);

                        short dwLeft4 = dis.readShort();
                        tmp_players.setField9(dwLeft4);

                        short dwLeft5 = dis.readShort();
                        tmp_players.setField10(dwLeft5);

                        int dwLeft6 = dis.readInt();
                        tmp_players.setField11(dwLeft6);

                        int dwLeft7 = dis.readInt();
                        tmp_players.setField12(dwLeft7);

                        short dwLeft8 = dis.readShort();
                        tmp_players.setField13(dwLeft8);

                        short dwLeft9 = dis.readShort();
                        tmp_players.setField14(dwLeft9);

                        short dwLeft10 = dis.readShort();
                        tmp_players.setField15(dwLeft10);

                        short dwLeft11 = dis.readShort();
                        tmp_players.setField16(dwLeft11);

                        short dwLeft12 = dis.readShort();
                        tmp_players.setField17(dwLeft12);

                        // Each byte array is a 4-byte length followed by that many bytes, with the
                        // length checked against the remaining input.
                        int player_data_size = readLength(dis);
                        byte[] player_data = new byte[player_data_size];
                        dis.read(player_data);
                        tmp_players.setPayload(player_data);

                        int player_info_size = readLength(dis);
                        byte[] player_info = new byte[player_info_size];
                        dis.read(player_info);
                        tmp_players.setSignature(player_info);

                        short dwLeft13 = dis.readShort();
                        tmp_players.setField20(dwLeft13);

                        byte dwLeft14 = dis.readByte();
                        tmp_players.setField21(dwLeft14);

                        byte dwLeft15 = dis.readByte();
                        tmp_players.setField22(dwLeft15);

                        String dwLeft16 = dis.readUTF();
                        tmp_players.setField23(dwLeft16);

                        String dwLeft17 = dis.readUTF();
                        tmp_players.setField24(dwLeft17);

                        String dwLeft18 = dis.readUTF();
                        tmp_players.setField25(dwLeft18);

                        byte dwLeft19 = dis.readByte();
                        tmp_players.setField26(dwLeft19);

                        boolean dwLeft20 = dis.readBoolean();
                        tmp_players.setField27(dwLeft20);

                        byte dwLeft21 = dis.readByte();
                        tmp_players.setField28(dwLeft21);

                        boolean dwLeft22 = dis.readBoolean();
                        tmp_players.setField29(dwLeft22);

                        boolean dwLeft23 = dis.readBoolean();
                        tmp_players.setField30(dwLeft23);

                        boolean dwLeft24 = dis.readBoolean();
                        tmp_players.setField31(dwLeft24);

                        boolean dwLeft25 = dis.readBoolean();
                        tmp_players.setField32(dwLeft25);

                        boolean dwLeft26 = dis.readBoolean();
                        tmp_players.setField33(dwLeft26);

                        boolean dwLeft27 = dis.readBoolean();
                        tmp_players.setField34(dwLeft27);

                        boolean dwLeft28 = dis.readBoolean();
                        tmp_players.setField35(dwLeft28);

                        byte dwLeft30 = dis.readByte();
                        tmp_players.setField36(dwLeft30);

                        boolean predict7 = dis.readBoolean();
                        tmp_players.setActive(predict7);

                        boolean dirty = dis.readBoolean();
                        tmp_players.setDirty(dirty);

                        int x = dis.readInt();
                        tmp_players.setField39(x);

                        int y = dis.readInt();
                        tmp_players.setField40(y);

                        int angle = dis.readInt();
                        tmp_players.setField41(angle);

                        int hull_durability = dis.readInt();
                        tmp_players.setField42(hull_durability);

                        int shield_durability = dis.readInt();
                        tmp_players.setField43(shield_durability);

                        short id1 = dis.readShort();
                        tmp_players.setField44(id1);

                        long reward_item_count = dis.readLong();
                        tmp_players.setField45(reward_item_count);

                        String dwLeft31 = dis.readUTF();
                        tmp_players.setField46(dwLeft31);

                        byte dwLeft32 = dis.readByte();
                        tmp_players.setField47(dwLeft32);

                        byte dwLeft33 = dis.readByte();
                        tmp_players.setField48(dwLeft33);

                        byte dwLeft34 = dis.readByte();
                        tmp_players.setField49(dwLeft34);

                        short dwLeft35 = dis.readShort();
                        tmp_players.setField50(dwLeft35);

                        long dwLeft36 = dis.readLong();
                        tmp_players.setField51(dwLeft36);

                        long dwLeft37 = dis.readLong();
                        tmp_players.setField52(dwLeft37);

                        long dwLeft38 = dis.readLong();
                        tmp_players.setField53(dwLeft38);

                        int dwLeft39 = dis.readInt();
                        tmp_players.setField54(dwLeft39);

                        int dwLeft40 = dis.readInt();
                        tmp_players.setField55(dwLeft40);

                        byte dwLeft41 = dis.readByte();
                        tmp_players.setField56(dwLeft41);

                        byte dwLeft42 = dis.readByte();
                        tmp_players.setField57(dwLeft42);

                        byte dwLeft43 = dis.readByte();
                        tmp_players.setField58(dwLeft43);

                        byte dwLeft44 = dis.readByte();
                        tmp_players.setField59(dwLeft44);

                        int dwLeft45_size = readLength(dis);
                        byte[] dwLeft45 = new byte[dwLeft45_size];
                        dis.read(dwLeft45);
                        tmp_players.setBuffer(dwLeft45);

                        byte dwLeft46 = dis.readByte();
                        tmp_players.setField61(dwLeft46);

                        byte dwLeft47 = dis.readByte();
                        tmp_players.setField62(dwLeft47);

                        byte dwLeft48 = dis.readByte();
                        tmp_players.setField63(dwLeft48);

                        short dwLeft49 = dis.readShort();
                        tmp_players.setField64(dwLeft49);

                        short dwLeft50 = dis.readShort();
                        tmp_players.setField65(dwLeft50);

                        short flags = dis.readShort();
                        tmp_players.setSpacing(flags);

                        String dwLeft51 = dis.readUTF();
                        tmp_players.setField25(dwLeft51);

                        byte dwLeft52 = dis.readByte();
                        tmp_players.setField26(dwLeft52);

                        String name = dis.readUTF();
                        tmp_players.setName3(name);

                        short dwLeft53 = dis.readShort();
                        tmp_players.setField70(dwLeft53);

                        short dwLeft54 = dis.readShort();
                        tmp_players.setField71(dwLeft54);

                        short dwLeft55 = dis.readShort();
                        tmp_players.setField72(dwLeft55);

                        short dwLeft56 = dis.readShort();
                        tmp_players.setField73(dwLeft56);

                        short dwLeft57 = dis.readShort();
                        tmp_players.setField74(dwLeft57);

                        byte dwLeft58 = dis.readByte();
                        tmp_players.setField75(dwLeft58);

                        int team_id = dis.readInt();
                        tmp_players.setField76(team_id);

                        String dwLeft59 = dis.readUTF();
                        tmp_players.setField77(dwLeft59);

                        int dwLeft60 = dis.readInt();
                        tmp_players.setField78(dwLeft60);

                        String dwLeft61 = dis.readUTF();
                        tmp_players.setField79(dwLeft61);

                        // Only 4 bytes are read here and widened to long, unlike the 8-byte longs
                        // nearby. Reading 8 bytes here would shift every later field of this and
                        // all following records.
                        long ts = dis.readInt();
                        tmp_players.setField80(ts);

                        long dwLeft62 = dis.readLong();
                        tmp_players.setField81(dwLeft62);

                        int dwLeft63 = dis.readInt();
                        tmp_players.setField82(dwLeft63);

                        boolean dwLeft64 = dis.readBoolean();
                        tmp_players.setField83(dwLeft64);

                        long dwLeft65 = dis.readLong();
                        tmp_players.setTimestamp(dwLeft65);

                        int dwLeft66 = dis.readInt();
                        tmp_players.setField85(dwLeft66);

                        int dwLeft67 = dis.readInt();
                        tmp_players.setRevision(dwLeft67);

                        // The whole array is built before the handler runs. An exception partway
                        // through any record abandons the list, and the handler receives nothing.
                        players[i] = tmp_players;
                    }
                    handler.handleQueryPlayerRes(players);
                    break;
                }
            case -2147422207:
                {
                    long predict8 = dis.readLong();

                    byte code_type = dis.readByte();

                    String predict9 = dis.readUTF();
                    handler.handleLongByteStringReq(predict8, code_type, predict9);
                    break;
                }
            case -2147422204:
                {
                    int A = dis.readInt();

                    int B = dis.readInt();
                    handler.handleGetUserPlayerRes(A, B);
                    break;
                }
            case -2147422201:
                {
                    long sync_time = dis.readLong();

                    long room_id = dis.readLong();
                    handler.handleGetPlayerYuanbaoRes(sync_time, room_id);
                    break;
                }
            // No payload is read. Trailing bytes are not checked in this case or any other.
            case -2147421952:
                {
                    handler.handleGetPlayerByIdRes();
                    break;
                }
            // Same two-long layout as -2147422201 and 16776962; only the handler differs.
            case 61448:
                {
                    long sync_time = dis.readLong();

                    long room_id = dis.readLong();
                    handler.handlePlayerYuanbaoChangedReq(sync_time, room_id);
                    break;
                }
            case 16776961:
                {
                    // This is the only case that passes the header sequence along with the
                    // payload.
                    long client_time = dis.readLong();

                    handler.handleTimeSyncReq(sequence, client_time);
                    break;
                }
            case 16776962:
                {
                    long sync_time = dis.readLong();

                    long room_id = dis.readLong();
                    handler.handleTimeSettingReq(sync_time, room_id);
                    break;
                }
            default:
                return false;
        }
        return true;
    }

    // ============================================================
    // 工具方法：整数 / 长整型转字节数组（大端序）
    // ============================================================

    /**
     * 将 int 按大端序写入 byte 数组
     * 例如 intToBytes(0x12345678, 4) → [0x12, 0x34, 0x56, 0x78]
     *
     * 在 encodeXxx 方法中用于写入总长度字段：
     *   tmp = buffer.toByteArray();  // 当前长度 = 整条消息（含占位的 4 字节）
     *   byte[] len = intToBytes(tmp.length, 4);
     *   System.arraycopy(len, 0, tmp, 0, 4);  // 覆写占位 0
     */
    public static byte[] intToBytes(int value, int lenght) {
        // Meaningful for lenght 1 to 4. Java masks int shift distances to 5 bits, so with lenght 5
        // the first byte uses a shift of 32, taken as 0, and repeats the lowest byte. Shorter
        // lengths keep the low bytes: intToBytes(300, 2) gives [0x01, 0x2C]. Zero gives an empty
        // array, and a negative lenght throws NegativeArraySizeException.
        byte[] bytes = new byte[lenght];
        for (int i = 0; i < lenght; i++)
            bytes[i] = (byte) ((value >> 8 * (lenght - 1 - i)) & 0xff);
        return bytes;
    }

    /**
     * 将 long 按大端序写入 byte 数组
     * 机制同 intToBytes
     */
    public static byte[] longToBytes(long value, int lenght) {
        // Meaningful for lenght 1 to 8. Long shift distances are masked to 6 bits, so larger
        // lengths wrap the same way. longToBytes(1L << 40, 8) gives 00 00 01 00 00 00 00 00.
        byte[] bytes = new byte[lenght];
        for (int i = 0; i < lenght; i++)
            bytes[i] = (byte) ((value >> 8 * (lenght - 1 - i)) & 0xff);
        return bytes;
    }

    // ============================================================
    // 以下为各种简单 Blob 编码方法
    // 所有方法结构一致，仅 TYPE_CODE 和 payload 字段不同
    // ============================================================

    public static synchronized Blob encodePing() {
        // Header only: 12 bytes, with length prefix 00 00 00 0C. It still takes a sequence number.
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);            // 占位长度，稍后覆写
            out.writeInt(0x1A);         // blob.value = 26
            blob.size = sequence++;
            out.writeInt(blob.size);    // 序号

            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0x1A;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 1 = 13 bytes.
     */
    public static synchronized Blob encodeByteValue(byte value) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);       // 占位长度，稍后覆写
            out.writeInt(0xF5);    // blob.value = 245
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeByte(value);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xF5;
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 1 + 1 = 14 bytes.
     */
    public static synchronized Blob encodeTwoBytes(byte a, byte b) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xF7);
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeByte(a);
            out.writeByte(b);

            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xF7;  // Blob.value = 247
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 1 + 4 = 17 bytes.
     */
    public static synchronized Blob encodeByteAndInt(byte arena_id, int ship_id) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xEF03);                       // blob.value = 61187
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeByte(arena_id);
            out.writeInt(ship_id);

            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xEF03;  // Blob.value = 61187
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 1 + 4 + 4 = 21 bytes.
     */
    public static synchronized Blob encodeByteAndTwoInts(byte a, int b, int c) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(15789843);                   // blob.value = 15789843
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeByte(a);
            out.writeInt(b);
            out.writeInt(c);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 15789843;  // Blob.value = 15789843
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 1 + 8 = 21 bytes.
     */
    public static synchronized Blob encodeByteAndLong(byte playerId, long a) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xf07);                       // blob.value = 3847
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeByte(playerId);
            out.writeLong(a);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xf07;  // Blob.value = 3847
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 4 = 16 bytes.
     */
    public static synchronized Blob encodeInt(int battle_id) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xc3);                       // blob.value = 195
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeInt(battle_id);

            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xc3;  // Blob.value = 195
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 4 + 4 = 20 bytes.
     */
    public static synchronized Blob encodeTwoInts(int a, int b) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xc001);                       // blob.value = 49153
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeInt(a);
            out.writeInt(b);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xc001;  // Blob.value = 49153
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 3 × 4 = 24 bytes.
     */
    public static synchronized Blob encodeThreeInts(int a, int b, int c) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);          // 占位长度，稍后覆写
            out.writeInt(130818);     // blob.value = 130818
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeInt(a);
            out.writeInt(b);
            out.writeInt(c);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 130818;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 4 + 8 = 24 bytes.
     */
    public static synchronized Blob encodeIntAndLong(int area_id, long sync_time) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0x2ff);                       // blob.value = 767
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeInt(area_id);
            out.writeLong(sync_time);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0x2ff;  // Blob.value = 767
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 8 = 20 bytes.
     */
    public static synchronized Blob encodeLong(long client_time) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xd6);                       // blob.value = 214
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeLong(client_time);

            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xd6;  // Blob.value = 214
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 8 + 1 + 2 = 23 bytes.
     */
    public static synchronized Blob encodeLongByteShort(long a, byte b, short c) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                            // 占位长度，稍后覆写
            out.writeInt(15790065);                     // blob.value = 15790065
            blob.size = sequence++;
            out.writeInt(blob.size);                    // 序号
            out.writeLong(a);
            out.writeByte(b);
            out.writeShort(c);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 15790065;  // Blob.value = 15790065
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 8 + 4 = 24 bytes.
     */
    public static synchronized Blob encodeLongAndInt(long player_id, int delta_km) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                          // 占位长度，稍后覆写
            out.writeInt(0xd004);                       // blob.value = 53252
            blob.size = sequence++;
            out.writeInt(blob.size);                  // 序号
            out.writeLong(player_id);
            out.writeInt(delta_km);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 0xd004;  // Blob.value = 53252
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 12 + 8 + 2 + encoded string bytes, so "abc" gives 25. A null string throws inside
     * writeUTF and is caught after the sequence number is taken.
     */
    public static synchronized Blob encodeLongAndString(long sync_time, String ship_id_str) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);                            // 占位长度，稍后覆写
            out.writeInt(15789817);                     // blob.value = 15789817
            blob.size = sequence++;
            out.writeInt(blob.size);                    // 序号
            out.writeLong(sync_time);
            out.writeUTF(ship_id_str);
            byte[] bb = buffer.toByteArray();
            byte[] length_content = MessageCodec.intToBytes(bb.length, 4);
            System.arraycopy(length_content, 0, bb, 0, 4);
            blob.value = 15789817;  // Blob.value = 15789817
            blob.bytes = bb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Total 14 + encoded string bytes, so "hello" gives 19. Strings over 65535 encoded bytes fail
     * in writeUTF and are caught.
     */
    public static synchronized Blob encodeString(String title) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(0);     // 占位长度，稍后覆写
            out.writeInt(0xA009); // blob.value = 40969
            blob.size = sequence++;
            out.writeInt(blob.size);
            out.writeUTF(title);
            byte[] bytes = buffer.toByteArray();
            byte[] length_content = intToBytes(bytes.length, 4);
            System.arraycopy(length_content, 0, bytes, 0, 4);
            blob.value = 0xA009;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

}
