package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes outgoing frames into one shared buffer and decodes incoming payloads by type code,
 * handing the decoded values to a ProtocolHandler. An outgoing frame is a 4-byte total length, a
 * 4-byte type, a 4-byte sequence number and then the payload. DataOutputStream writes the type and
 * sequence big-endian.
 */
public class MessageCodec {

    /**
     * Every create method draws from this one counter, so sequence numbers are unique across all
     * message types. All writers are static synchronized, which serializes the increment. Past
     * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    private static int sequence = 0;

    /**
     * Reused by every create method under the class lock. reset() keeps the grown capacity, and
     * toByteArray() hands out a copy, so a returned frame does not change when the next message
     * resets the buffer.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

    /**
     * Rejects a negative count, or one larger than reader.available() reports, with IOException
     * before any array of that size is allocated. The limit counts bytes, not elements, so for int
     * or long arrays it only bounds the allocation. Running out of data mid-array still ends in
     * EOFException.
     */
    private static int readCount(DataInputStream reader) throws IOException {
        int count = reader.readInt();
        if (count < 0 || count > reader.available()) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }

    /**
     * Returns false for a type code this method does not handle, without reading from the stream.
     * Returns true once the payload has been read and passed to the handler. In every case, the
     * reads must follow the wire order exactly, because one misplaced read shifts every later
     * field.
     */
    private static boolean readListMessage(DataInputStream reader, Blob msg, ProtocolHandler handler) throws IOException {
        int requestId = msg.size;

        switch (msg.value) {
            case -2147483420:
                // start and end are separated by description on the wire, so the setter order here
                // is the field order and cannot be grouped.
                NamedRange[] ranges = new NamedRange[readCount(reader)];
                for (int i = 0; i < ranges.length; i++) {
                    ranges[i] = new NamedRange();
                    ranges[i].setName(reader.readUTF());
                    ranges[i].setStart(reader.readInt());
                    ranges[i].setDescription(reader.readUTF());
                    ranges[i].setEnd(reader.readInt());
                }
                handler.handleQueryTableEntriesRes(ranges);
                break;

            case -2147483419:
                handler.handleAcknowledgeRes();
                break;

            case -2147483418:
                // Layout: id count and ids, name, value count and values, sections, skills, then
                // one trailing level byte.
                Split career = new Split();
                int[] careerIds = new int[readCount(reader)];
                for (int i = 0; i < careerIds.length; i++) {
                    careerIds[i] = reader.readInt();
                }
                career.setIds(careerIds);
                career.setName(reader.readUTF());
                int[] careerValues = new int[readCount(reader)];
                for (int i = 0; i < careerValues.length; i++) {
                    careerValues[i] = reader.readInt();
                }
                career.setValues(careerValues);
                Section[] sections = new Section[readCount(reader)];
                for (int i = 0; i < sections.length; i++) {
                    sections[i] = new Section();
                    sections[i].setName(reader.readUTF());
                    sections[i].setDescription(reader.readUTF());
                    // Each section carries its own count prefix, read after that section's two
                    // strings.
                    int[] sectionSkills = new int[readCount(reader)];
                    for (int i2 = 0; i2 < sectionSkills.length; i2++) {
                        sectionSkills[i2] = reader.readInt();
                    }
                    sections[i].setSkillIds(sectionSkills);
                }
                SkillInfo[] skills = new SkillInfo[readCount(reader)];
                for (int i = 0; i < skills.length; i++) {
                    skills[i] = new SkillInfo();
                    skills[i].setId(reader.readInt());
                    skills[i].setIcon(reader.readInt());
                    skills[i].setName(reader.readUTF());
                    skills[i].setLevel(reader.readInt());
                    skills[i].setMaxLevel(reader.readInt());
                    skills[i].setType(reader.readByte());
                    skills[i].setCost(reader.readInt());
                    skills[i].setDescription(reader.readUTF());
                    skills[i].setState(reader.readByte());
                }
                // The level byte follows every array, so it can only be read after all the loops
                // finish.
                byte careerLevel = reader.readByte();
                handler.handleQueryCareerInfoRes(career, sections, skills, careerLevel);
                break;

            case -2147483417:
                // targetId and the role list precede the Ship fields in the payload.
                long targetId = reader.readLong();
                long[] roleList = new long[readCount(reader)];
                for (int i = 0; i < roleList.length; i++) {
                    roleList[i] = reader.readLong();
                }
                Ship playerData = new Ship();
                playerData.setRace(reader.readByte());
                playerData.setGender(reader.readByte());
                playerData.setModelId(reader.readShort());
                playerData.setIconId(reader.readShort());
                playerData.setNickname(reader.readUTF());
                playerData.setCamp(reader.readByte());
                playerData.setHairStyle(reader.readByte());
                // Raw bytes with an int length prefix. The prefix is bounded by readCount like the
                // element counts.
                byte[] appearance = new byte[readCount(reader)];
                reader.read(appearance);
                playerData.setAppearance(appearance);
                playerData.setFaceStyle(reader.readByte());
                playerData.setSkinColor(reader.readByte());
                playerData.setHairColor(reader.readByte());
                playerData.setMapId(reader.readShort());
                playerData.setRoleId(reader.readLong());
                playerData.setName(reader.readUTF());
                playerData.setProfession(reader.readByte());
                playerData.setVipLevel(reader.readByte());
                playerData.setOnlineState(reader.readByte());
                playerData.setLevel(reader.readShort());
                playerData.setTitleType(reader.readByte());
                playerData.setStrength(reader.readShort());
                playerData.setAgility(reader.readShort());
                playerData.setIntellect(reader.readShort());
                playerData.setStamina(reader.readShort());
                playerData.setHp(reader.readInt());
                playerData.setMaxHp(reader.readInt());
                playerData.setMp(reader.readInt());
                playerData.setMaxMp(reader.readInt());
                playerData.setAttackMin(reader.readShort());
                playerData.setAttackMax(reader.readShort());
                playerData.setExp(reader.readInt());
                playerData.setMaxExp(reader.readInt());
                playerData.setDefense(reader.readShort());
                playerData.setMagicDefense(reader.readShort());
                playerData.setHitRate(reader.readShort());
                playerData.setDodgeRate(reader.readShort());
                byte[] equipmentData = new byte[readCount(reader)];
                reader.read(equipmentData);
                playerData.setEquipmentData(equipmentData);
                byte[] buffData = new byte[readCount(reader)];
                reader.read(buffData);
                playerData.setBuffData(buffData);
                playerData.setFreePoints(reader.readShort());
                playerData.setPkMode(reader.readByte());
                playerData.setCountry(reader.readByte());
                playerData.setGuildName(reader.readUTF());
                playerData.setSpouseName(reader.readUTF());
                // Nickname and camp appear twice in this payload. The second values overwrite the
                // first, but both reads are needed to stay aligned with the stream.
                playerData.setNickname(reader.readUTF());
                playerData.setCamp(reader.readByte());
                playerData.setTeamName(reader.readUTF());
                playerData.setOnline(reader.readBoolean());
                playerData.setVip(reader.readBoolean());
                playerData.setMarried(reader.readBoolean());
                playerData.setInTeam(reader.readBoolean());
                playerData.setInGuild(reader.readBoolean());
                playerData.setTradable(reader.readBoolean());
                playerData.setPkEnabled(reader.readBoolean());
                playerData.setMarriageState(reader.readByte());
                playerData.setNewbie(reader.readBoolean());

                playerData.setGold(reader.readInt());
                playerData.setDiamonds(reader.readInt());
                playerData.setTeamId(reader.readInt());
                playerData.setGuildId(reader.readInt());
                playerData.setHonor(reader.readInt());

                playerData.setCriticalRate(reader.readShort());
                playerData.setSpeed(reader.readShort());
                playerData.setResistFire(reader.readShort());
                playerData.setResistIce(reader.readShort());
                playerData.setResistPoison(reader.readShort());
                playerData.setTitleId(reader.readShort());
                playerData.setPkValue(reader.readInt());
                playerData.setTitle(reader.readUTF());
                playerData.setCharm(reader.readInt());
                playerData.setAccount(reader.readUTF());

                playerData.setLoginTime(reader.readLong());
                playerData.setLogoutTime(reader.readLong());
                playerData.setFightPower(reader.readInt());
                playerData.setGuildRank(reader.readShort());

                playerData.setCreateTime(reader.readLong());

                handler.handleQueryOtherPlayerRes(targetId, roleList, playerData);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only frame of type 228. The length field becomes 12 (4 + 4 + 4). Exceptions are
     * printed and swallowed, so the returned Blob keeps only the fields set before the failure.
     */
    public static synchronized Blob createMessage() {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            // Frame: length placeholder, message type, sequence number, payload.
            dos.writeInt(0);
            dos.writeInt(228);

            // The sequence is taken before it is written, so result.size always equals the number
            // inside the frame.
            result.size = sequence++;
            dos.writeInt(result.size);

            // The length is measured after all writes, so it counts the 4-byte length field
            // itself.
            byte[] buf = buffer.toByteArray();
            // Patch the total frame length into the first four bytes.
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 228;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 40965 with one int payload: 12 + 4 = 16 bytes.
     */
    public static synchronized Blob createIntMessage(int value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(40965);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeInt(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 40965;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 253 with one long payload: 12 + 8 = 20 bytes.
     */
    public static synchronized Blob createLongMessage(long value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(253);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeLong(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 253;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 60935 with writeUTF's 2-byte length and modified UTF-8 bytes. For "abc" that
     * is 12 + 2 + 3 = 17.
     */
    public static synchronized Blob createStringMessage(String value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(60935);

            result.size = sequence++;
            dos.writeInt(result.size);

            // A null value throws NullPointerException, and over 65535 encoded bytes throws
            // UTFDataFormatException. Both are caught below after the sequence number was already
            // consumed, leaving result.value and result.bytes unset.
            dos.writeUTF(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 60935;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as readListMessage: false for an unknown type code, true once the payload is
     * consumed and handed on.
     */
    private static boolean readDataMessage(DataInputStream reader, Blob msg, ProtocolHandler handler) throws IOException {
        int requestId = msg.size;

        switch (msg.value) {
            case -2147483405:
                // GameObject, ToolItem and Unit share setter names, but each type has its own
                // field order on the wire. Each loop must keep its own order.
                GameObject[] notifyPacket = new GameObject[readCount(reader)];
                for (int i = 0; i < notifyPacket.length; i++) {
                    notifyPacket[i] = new GameObject();
                    notifyPacket[i].setItemId(reader.readInt());
                    notifyPacket[i].setQuality(reader.readByte());
                    notifyPacket[i].setCategory(reader.readByte());
                    notifyPacket[i].setSlot(reader.readByte());
                    notifyPacket[i].setExpireTime(reader.readLong());
                    notifyPacket[i].setBound(reader.readBoolean());
                    notifyPacket[i].setTemplateId(reader.readInt());
                    notifyPacket[i].setInstanceId(reader.readLong());
                    notifyPacket[i].setName(reader.readUTF());
                    notifyPacket[i].setCount(reader.readInt());
                    notifyPacket[i].setLocked(reader.readBoolean());
                    notifyPacket[i].setKind(reader.readByte());
                }
                ToolItem[] articles = new ToolItem[readCount(reader)];
                for (int i = 0; i < articles.length; i++) {
                    articles[i] = new ToolItem();
                    articles[i].setInstanceId(reader.readLong());
                    articles[i].setCount(reader.readInt());
                    articles[i].setLocked(reader.readBoolean());
                    articles[i].setKind(reader.readByte());
                    articles[i].setItemId(reader.readInt());
                    articles[i].setName(reader.readUTF());
                    articles[i].setLevel(reader.readShort());
                    articles[i].setColor(reader.readByte());
                    articles[i].setDescription(reader.readUTF());
                    articles[i].setUsable(reader.readBoolean());
                    articles[i].setQuality(reader.readByte());
                    articles[i].setCategory(reader.readByte());
                    articles[i].setSlot(reader.readByte());
                    articles[i].setExpireTime(reader.readLong());
                    articles[i].setBound(reader.readBoolean());
                    articles[i].setTemplateId(reader.readInt());
                }
                Unit[] objects = new Unit[readCount(reader)];
                for (int i = 0; i < objects.length; i++) {
                    objects[i] = new Unit();
                    objects[i].setLocked(reader.readBoolean());
                    objects[i].setKind(reader.readByte());
                    objects[i].setItemId(reader.readInt());
                    objects[i].setLevel(reader.readShort());
                    objects[i].setInstanceId(reader.readLong());
                    objects[i].setName(reader.readUTF());
                    objects[i].setCount(reader.readInt());
                    objects[i].setStrengthenLevel(reader.readByte());
                    objects[i].setDurability(reader.readByte());
                    objects[i].setQuality(reader.readByte());
                    objects[i].setMaxDurability(reader.readByte());
                    objects[i].setHoleCount(reader.readByte());
                    objects[i].setGemCount(reader.readByte());
                    objects[i].setStarLevel(reader.readByte());
                    objects[i].setCategory(reader.readByte());
                    objects[i].setSlot(reader.readByte());
                    objects[i].setExpireTime(reader.readLong());
                    objects[i].setBound(reader.readBoolean());
                    objects[i].setTemplateId(reader.readInt());
                }
                handler.handleQueryArticleRes(notifyPacket, articles, objects);
                break;

            case -2147483404:
                // The table type byte comes before both long arrays.
                byte equipmentTableType = reader.readByte();
                long[] data = new long[readCount(reader)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = reader.readLong();
                }
                long[] data1 = new long[readCount(reader)];
                for (int i = 0; i < data1.length; i++) {
                    data1[i] = reader.readLong();
                }
                handler.handleQueryEquipmentTableRes(equipmentTableType, data, data1);
                break;

            case -2147483403:
                long[] data2 = new long[readCount(reader)];
                for (int i = 0; i < data2.length; i++) {
                    data2[i] = reader.readLong();
                }
                short[] data3 = new short[readCount(reader)];
                for (int i = 0; i < data3.length; i++) {
                    data3[i] = reader.readShort();
                }
                ToolInfo[] toolInfos = new ToolInfo[readCount(reader)];
                for (int i = 0; i < toolInfos.length; i++) {
                    toolInfos[i] = new ToolInfo();
                    toolInfos[i].setInstanceId(reader.readLong());
                    toolInfos[i].setKind(reader.readByte());
                    toolInfos[i].setName(reader.readUTF());
                    toolInfos[i].setExpireTime(reader.readLong());
                }
                handler.handleQueryKnapsackRes(data2, data3, toolInfos);
                break;

            case 251:
                long[] data4 = new long[readCount(reader)];
                for (int i = 0; i < data4.length; i++) {
                    data4[i] = reader.readLong();
                }
                // The byte array has its own count, and nothing requires it to match data4's
                // length.
                byte[] data5 = new byte[readCount(reader)];
                reader.read(data5);
                handler.handleNotifyDurabilityChangeReq(data4, data5);
                break;

            case 252:
                // Only instance id, durability and max durability are sent here. Every other Unit
                // field stays at its constructor value.
                Unit[] changedUnits = new Unit[readCount(reader)];
                for (int i = 0; i < changedUnits.length; i++) {
                    changedUnits[i] = new Unit();
                    changedUnits[i].setInstanceId(reader.readLong());
                    changedUnits[i].setDurability(reader.readByte());
                    changedUnits[i].setMaxDurability(reader.readByte());
                }
                handler.handleNotifyEquipmentChangeReq(changedUnits);
                break;

            case 250:
                // Type byte, then a short slot, then a long id: 11 payload bytes.
                byte equipType = reader.readByte();
                short equipSlot = reader.readShort();
                long equipItemId = reader.readLong();
                handler.handleNotifyEquipmentTablechangeReq(equipType, equipSlot, equipItemId);
                break;

            case 249:
                // Two shorts and a long: 12 payload bytes.
                short fromSlot = reader.readShort();
                short toSlot = reader.readShort();
                long knapsackItemId = reader.readLong();
                handler.handleNotifyKnapsackchangeReq(fromSlot, toSlot, knapsackItemId);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only frame of type 244, 12 bytes long.
     */
    public static synchronized Blob createAltMessage() {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(244);

            result.size = sequence++;
            dos.writeInt(result.size);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 244;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 45058 with one int payload, 16 bytes long.
     */
    public static synchronized Blob createAltIntMessage(int value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(45058);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeInt(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 45058;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 3841 with one long payload, 20 bytes long.
     */
    public static synchronized Blob createAltLongMessage(long value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(3841);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeLong(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 3841;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 65312 with a writeUTF payload. The null and over-length cases behave as in
     * createStringMessage.
     */
    public static synchronized Blob createAltStringMessage(String value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(65312);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeUTF(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 65312;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as the other read methods: false for an unknown type code, true once handled.
     */
    private static boolean readEventMessage(DataInputStream reader, Blob msg, ProtocolHandler handler) throws IOException {
        int requestId = msg.size;

        switch (msg.value) {
            case -2147483395:
                // Java evaluates arguments left to right, so the long is read before the string,
                // matching the wire order.
                handler.handleQueryArticleInfoRes(reader.readLong(),
                        reader.readUTF());
                break;

            case -2147483394:
                // Reads int, long, string, string, in that order, through left-to-right argument
                // evaluation.
                handler.handleEquipmentResetRes(reader.readInt(),
                        reader.readLong(), reader.readUTF(), reader.readUTF());
                break;

            case 3844:
                handler.handleTeamDismissNotify();
                break;

            case 3850:
                long leaverId = reader.readLong();
                handler.handleTeamLeaveNotify(leaverId);
                break;

            // Chat fields come first, then the sender's id, level and name, then the target's name
            // and id. Sender and target are read in different orders.
            case 3586:
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setMessageId(reader.readLong());
                chatMsg.setSenderName(reader.readUTF());
                chatMsg.setSenderId(reader.readLong());
                chatMsg.setTime(reader.readLong());
                chatMsg.setChannel(reader.readInt());
                chatMsg.setContent(reader.readUTF());
                chatMsg.setType(reader.readInt());
                chatMsg.setReceiverName(reader.readUTF());
                chatMsg.setColor(reader.readInt());
                SenderInfo senderInfo = new SenderInfo();
                senderInfo.setId(reader.readLong());
                senderInfo.setLevel(reader.readInt());
                senderInfo.setName(reader.readUTF());
                TargetInfo targetInfo = new TargetInfo();
                targetInfo.setName(reader.readUTF());
                targetInfo.setId(reader.readLong());
                handler.handleChatMessageNotify(chatMsg, senderInfo, targetInfo);
                break;

            case 3587:
                byte resultCode = reader.readByte();
                boolean resultFlag = reader.readBoolean();
                String resultText = reader.readUTF();
                handler.handleChatResultNotify(resultCode, resultFlag, resultText);
                break;

            case 3590:
                // The int is read before the string by left-to-right evaluation.
                handler.handleChatSystemNotify(reader.readInt(), reader.readUTF());
                break;

            case 3842:
                long inviterId = reader.readLong();
                String inviterName = reader.readUTF();
                handler.handleTeamInviteNotify(inviterId, inviterName);
                break;

            case 3851:
                byte settingType = reader.readByte();
                byte settingValue = reader.readByte();
                handler.handleTeamSettingNotify(settingType, settingValue);
                break;

            case 3852:
                int messageType = reader.readInt();
                long messageSenderId = reader.readLong();
                String messageText = reader.readUTF();
                handler.handleTeamMessageNotify(messageType, messageSenderId, messageText);
                break;

            case 3846:
                long joinerId = reader.readLong();
                String joinerName = reader.readUTF();
                handler.handleTeamJoinNotify(joinerId, joinerName);
                break;

            case 3873:
                byte dataType = reader.readByte();
                short dataKey = reader.readShort();
                // Raw bytes follow the type byte and the short key, with an int length prefix.
                byte[] teamData = new byte[readCount(reader)];
                reader.read(teamData);
                handler.handleTeamDataNotify(dataType, dataKey, teamData);
                break;

            case 3853:
                long memberId = reader.readLong();
                // memberId must be read before the state byte. Both the local and argument
                // evaluation order keep that.
                handler.handleTeamMemberStateNotify(memberId, reader.readByte());
                break;

            case -2147479808:
                int teamId = reader.readInt();
                long leaderId = reader.readLong();
                // The member count prefix sits between the leader id and the two trailing mode and
                // state bytes.
                long[] members = new long[readCount(reader)];
                for (int i = 0; i < members.length; i++) {
                    members[i] = reader.readLong();
                }
                byte teamMode = reader.readByte();
                byte teamState = reader.readByte();
                handler.handleTeamQueryRes(teamId, leaderId, members, teamMode, teamState);
                break;

            case -2147479794:
                // A member entry carries a subset of Ship fields in its own order, which differs
                // from the full player payload above. Fields not read stay at their constructor
                // values.
                Ship[] ships = new Ship[readCount(reader)];
                for (int i = 0; i < ships.length; i++) {
                    ships[i] = new Ship();
                    ships[i].setTeamId(reader.readInt());
                    ships[i].setGuildId(reader.readInt());
                    ships[i].setCountry(reader.readByte());
                    ships[i].setTeamName(reader.readUTF());
                    ships[i].setSceneId(reader.readInt());
                    ships[i].setLineId(reader.readInt());
                    ships[i].setPositionX(reader.readShort());
                    ships[i].setPositionY(reader.readShort());
                    ships[i].setRoleId(reader.readLong());
                    ships[i].setName(reader.readUTF());
                    ships[i].setLevel(reader.readShort());
                    ships[i].setProfession(reader.readByte());
                    ships[i].setOnlineState(reader.readByte());
                    ships[i].setGold(reader.readInt());
                    ships[i].setDiamonds(reader.readInt());
                    ships[i].setTeamLeader(reader.readBoolean());
                    ships[i].setTeamRole(reader.readByte());
                    ships[i].setVipLevel(reader.readByte());
                }
                handler.handleTeamMemberListRes(ships);
                break;

            case -2147480062:
                // does not contain any data
                handler.handleChatSendRes();
                break;

            case -2147480057:
                // Raw bytes with an int length prefix, passed to the handler as read.
                byte[] arrayChar = new byte[readCount(reader)];
                reader.read(arrayChar);
                handler.handleChatDataRes(arrayChar);
                break;

            case -2147479759:
                byte[] teamPayload = new byte[readCount(reader)];
                reader.read(teamPayload);
                handler.handleTeamDataRes(teamPayload);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only frame of type 3844, 12 bytes long.
     */
    public static synchronized Blob createExtMessage() {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(3844);

            result.size = sequence++;
            dos.writeInt(result.size);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 3844;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 45059 with one int payload, 16 bytes long.
     */
    public static synchronized Blob createExtIntMessage(int value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(45059);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeInt(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 45059;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Frame of type 3845 with one long payload, 20 bytes long.
     */
    public static synchronized Blob createExtLongMessage(long value) {
        Blob result = new Blob();
        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);

            dos.writeInt(0);
            dos.writeInt(3845);

            result.size = sequence++;
            dos.writeInt(result.size);

            dos.writeLong(value);

            byte[] buf = buffer.toByteArray();
            System.arraycopy(intToBytes(buf.length, 4), 0, buf, 0, 4);

            result.value = 3845;
            result.bytes = buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
