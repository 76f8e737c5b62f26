package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes outgoing packets into a shared buffer and decodes incoming bodies by id. Outgoing layout
 * is a 4-byte total length, a 4-byte id, a 4-byte sequence, then the fields in call order.
 */
public class MessageCodec {
	/**
	 * Sequence shared by all encoders and only touched inside the synchronized methods. Each call
	 * takes the current value and then increments it, so the first packet gets 0. After
	 * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
	 */
	private static int sequence = 0;
	/**
	 * One buffer is reused by every encoder, which is why they are all static synchronized. A
	 * second thread resetting it mid-write would mix two packets into one array. 4096 is only the
	 * starting capacity, and longer packets grow it.
	 */
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

	private static int readLength(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Rejects negative counts, which new[] would turn into NegativeArraySizeException, and
		// counts above the bytes still unread. The bound is on element count, not count times
		// element size. With 16 bytes left, a count of 10 passes here, and a list of 10 longs then
		// stops with EOFException after two elements.
		if (length < 0 || length > in.available()) {
			throw new IOException("Invalid array length: " + length);
		}
		return length;
	}
	
    /**
     * Decodes the body for packet.value and passes it to the matching handler method. Returns
     * false, having read nothing, when the id has no case. Fields carry no tags, so every case
     * must read in exactly the sender's order, and moving or dropping one read shifts every later
     * field. A short stream ends in EOFException from the reads or IOException from readLength,
     * both before the handler is called.
     */
    private static boolean readPayload(DataInputStream in, Blob packet, ProtocolHandler handler) throws IOException {
      	 int packetLen = packet.size;
      	 boolean parsed = true;
      	switch (packet.value) {
                        // Ids with bit 31 set are negative as ints: 0x800000D6 is -2147483434. Any
                        // range check on ids must not assume they are positive.
                        case 0x800000D6: {
                         long clazz = in.readLong();
                         int PlayerId = in.readInt();
                         // The count comes first, then that many entries of fixed layout, each
                         // ending with a state byte.
                         FlopInfo flops[] = new FlopInfo[readLength(in)];
                         for(int i = 0; i < flops.length; i++) {
                          flops[i] = new FlopInfo();
                          flops[i].setId(in.readInt());
                          flops[i].setName(in.readUTF());
                          flops[i].setLevel(in.readByte());
                          flops[i].setClassType(in.readByte());
                          flops[i].setBaseId(in.readLong());
                          flops[i].setState(in.readByte());
                        }
                        handler.handleQueryFlopavailableRes(clazz, PlayerId, flops);
                        }
                        break;
                        case 0x800000D7: {
                         long clazz = in.readLong();
                         int PlayerId = in.readInt();
                         int count = readLength(in);
                         long baseid[] = new long[count];
                         for(int i = 0; i < count; i++){
                          baseid[i] = in.readLong();
                         }
                         handler.handleQueryFlopSimpleRes(clazz, PlayerId, baseid);
                        }
                        break;
                        case 0x800000E1: {
                          short skillindex = in.readShort();
                          byte state = in.readByte();
                          String msg = in.readUTF();
                          handler.handleQuerySkillinfoRes(skillindex,state,msg);
                         }
                         break;
                         case 0x000000D1: {
                         byte sclass = in.readByte();
                         long curTime = in.readLong();
                         byte cardIndex = in.readByte();
                         int uid =in.readInt();
                         handler.handleNotifyEventReq(sclass,curTime,cardIndex,uid);
                         }
                         break;
                        case 0x000000D2: {
                         byte sclass = in.readByte();
                         long curTime = in.readLong();
                         OpCode buff = new OpCode();
                         buff.setBuffId(in.readInt());
                         buff.setLevel(in.readInt());
                         buff.setEndTime(in.readLong());
                         buff.setStartTime(in.readLong());
                         buff.setValue(in.readInt());
                         buff.setInterval(in.readInt());
                         buff.setType(in.readInt());
                         buff.setDescription(in.readUTF());
                         buff.setName(in.readUTF());
                         buff.setVisible(in.readBoolean());
                         buff.setStackable(in.readBoolean());
                         handler.handleNotifyBuffReq(sclass, curTime, buff);
                        }
                        break;
                        case 0x000000D3: {
                        // Two levels of length: one count for the entries, then each entry carries
                        // its own byte count before its data. A count of 0 gives an empty array
                        // and no reads.
                        TypedValue values[] = new TypedValue[readLength(in)];
                            for(int i=0; i < values.length; i++) {
                                values[i] = new TypedValue();
                                values[i].setType(in.readByte());
                                values[i].setSubType(in.readByte());
                                byte bytes[] = new byte[readLength(in)];
                                in.read(bytes);
                                values[i].setData(bytes);
                        }
                        handler.handleNotifySelfchangeReq(values);
                        }
                        break;
                        case 0x000000D4: {
                          // The three reads happen in argument order because Java evaluates
                          // arguments left to right, so the wire order is byte, long, int. Pulling
                          // them into locals must keep that order.
                          handler.handleNotifyBuffRemovedReq(in.readByte(),in.readLong(),
                          in.readInt());
                        }
                        break;
                        case 0x000000D5: {
                          long ItemID[] = new long[readLength(in)];
                          for(int i = 0; i < ItemID.length; i++){
                           ItemID[i] = in.readLong();
                           }
                          // The boolean list has its own count. Nothing here requires it to match
                          // the length of the id list, and the handler gets both as sent.
                          boolean ItemBoolean[] = new boolean[readLength(in)];
                          for (int i = 0; i < ItemBoolean.length; i++){
                           ItemBoolean[i] = in.readBoolean();
                           }
                          handler.handleNotifyFlopavailableReq(ItemID, ItemBoolean);
                        }
                        break;
                        case 0x000000E0: {
                          String id = in.readUTF();
                          String clz = in.readUTF();
                          String name = in.readUTF();
                          handler.handleOtherUserReq(id,clz,name);
                        }
                        break;
                        // 227 is 0xE3, written in decimal unlike the other ids. The nine arrays
                        // are read back to back and handed over in one call only after all of them
                        // succeed, so a failure anywhere drops the whole message. Each kind reads
                        // the shared fields (unit, damage range, crit rate and so on) in its own
                        // order, so the loops cannot be merged without changing the wire format.
                        case 227: {	//levels followed by one list per skill kind
                            int levels[] = new int[readLength(in)];
                            for(int i=0; i<levels.length; i++) {
                                levels[i] = in.readInt();
                            }
                        NormalAttack shootersa[] = new NormalAttack[readLength(in)];
                            for(int i=0; i<shootersa.length; i++) {
                                shootersa[i] = new NormalAttack();
                                shootersa[i].setGroupId(in.readInt());
                                shootersa[i].setBaseSkillId(in.readInt());
                                shootersa[i].setCost(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                                }
                                shootersa[i].setDamageRange(dr);
                                shootersa[i].setCritRate(in.readByte());
                                shootersa[i].setEffect(in.readByte());
                                shootersa[i].setType(in.readByte());
                                shootersa[i].setIgnoreRate(in.readBoolean());
                                shootersa[i].setId(in.readInt());
                                shootersa[i].setLoopCount(in.readInt());
                                shootersa[i].setUnit(in.readInt());
                                shootersa[i].setRequiredTargets(in.readInt());
                                shootersa[i].setHpCost(in.readInt());
                                shootersa[i].setTargetSelf(in.readByte());
                                shootersa[i].setSpeed(in.readInt());
                            }
                            RangeShooter shootersb[] = new RangeShooter[readLength(in)];
                            for(int i=0; i<shootersb.length; i++) {
                                shootersb[i] = new RangeShooter();
                                // Unlike the first list, this kind starts with loop count and
                                // unit, and it has no target-self or speed field.
                                shootersb[i].setLoopCount(in.readInt());
                                shootersb[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                                }
                                shootersb[i].setDamageRange(dr);
                                shootersb[i].setCritRate(in.readByte());
                                shootersb[i].setEffect(in.readByte());
                                shootersb[i].setType(in.readByte());
                                shootersb[i].setIgnoreRate(in.readBoolean());
                                shootersb[i].setId(in.readInt());
                                shootersb[i].setGroupId(in.readInt());
                                shootersb[i].setBaseSkillId(in.readInt());
                                shootersb[i].setCost(in.readInt());
                                shootersb[i].setHpCost(in.readInt());
                            }
                            TrackingShooter shootersc[] = new TrackingShooter[readLength(in)];
                            for(int i=0; i<shootersc.length; i++) {
                                shootersc[i] = new TrackingShooter();
                                shootersc[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                               }
                                shootersc[i].setDamageRange(dr);
                                shootersc[i].setCritRate(in.readByte());
                                shootersc[i].setEffect(in.readByte());
                                shootersc[i].setType(in.readByte());
                                shootersc[i].setIgnoreRate(in.readBoolean());
                                shootersc[i].setId(in.readInt());
                                shootersc[i].setGroupId(in.readInt());
                                shootersc[i].setBaseSkillId(in.readInt());
                                shootersc[i].setCost(in.readInt());
                                shootersc[i].setLoopCount(in.readInt());
                                shootersc[i].setHpCost(in.readInt());
                                shootersc[i].setSpeed(in.readInt());
                                // Spin deltas are shorts of 2 bytes each. readLength still bounds
                                // their count only by the unread byte count.
                                short spin[] = new short[readLength(in)];
                                for(int z=0; z<spin.length; z++) {
                                 spin[z] = in.readShort();
                                }
                                shootersc[i].setSpinDelta(spin);
                                shootersc[i].setRequiredTargets(in.readInt());
                            }
                            TargetEffect targeta[] = new TargetEffect[readLength(in)];
                            for(int i=0; i<targeta.length; i++) {
                                targeta[i] = new TargetEffect();
                                targeta[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                                }
                                targeta[i].setDamageRange(dr);
                                targeta[i].setCritRate(in.readByte());
                                targeta[i].setEffect(in.readByte());
                                targeta[i].setType(in.readByte());
                                targeta[i].setId(in.readInt());
                                targeta[i].setGroupId(in.readInt());
                                targeta[i].setBaseSkillId(in.readInt());
                                targeta[i].setCost(in.readInt());
                                targeta[i].setLoopCount(in.readInt());
                                targeta[i].setIgnoreRate(in.readBoolean());
                                targeta[i].setTargetSelf(in.readByte());
                                targeta[i].setHpCost(in.readInt());
                                targeta[i].setSpeed(in.readInt());
                                targeta[i].setRequiredTargets(in.readInt());
                                targeta[i].setIgnoreArmor(in.readByte());
                                targeta[i].setRequiredAttacks(in.readInt());
                                targeta[i].setAttackTimes(in.readInt());
                                short spin[] = new short[readLength(in)];
                                for(int z=0; z<spin.length; z++) {
                                 spin[z] = in.readShort();
                                }
                                targeta[i].setSpinDelta(spin);
                            }
                            SingleEffect targetb[] = new SingleEffect[readLength(in)];
                            for(int i=0; i<targetb.length; i++) {
                                targetb[i] = new SingleEffect();
                                targetb[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int ia=0; ia<dr.length; ia++) {
                                 dr[ia] = in.readInt();
                               }
                                targetb[i].setDamageRange(dr);
                                targetb[i].setCritRate(in.readByte());
                                targetb[i].setEffect(in.readByte());
                                targetb[i].setType(in.readByte());
                                targetb[i].setId(in.readInt());
                                targetb[i].setGroupId(in.readInt());
                                targetb[i].setBaseSkillId(in.readInt());
                                targetb[i].setCost(in.readInt());
                                targetb[i].setLoopCount(in.readInt());
                                targetb[i].setIgnoreRate(in.readBoolean());
                                targetb[i].setTargetSelf(in.readByte());
                                targetb[i].setSpeed(in.readInt());
                                targetb[i].setRequiredTargets(in.readInt());
                                short spin[] = new short[readLength(in)];
                                for(int z=0; z<spin.length; z++) {
                                 spin[z] = in.readShort();
                                }
                                targetb[i].setSpinDelta(spin);
                                targetb[i].setHpCost(in.readInt());
                            }
                            Shooter shootersd[] = new Shooter[readLength(in)];
                            for(int i=0; i<shootersd.length; i++) {
                                shootersd[i] = new Shooter();
                                shootersd[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                                }
                                shootersd[i].setDamageRange(dr);
                                shootersd[i].setCritRate(in.readByte());
                                shootersd[i].setEffect(in.readByte());
                                shootersd[i].setId(in.readInt());
                                shootersd[i].setGroupId(in.readInt());
                                shootersd[i].setBaseSkillId(in.readInt());
                                shootersd[i].setCost(in.readInt());
                                shootersd[i].setLoopCount(in.readInt());
                                shootersd[i].setType(in.readByte());
                                shootersd[i].setIgnoreRate(in.readBoolean());
                                shootersd[i].setTargetSelf(in.readByte());
                                shootersd[i].setIgnoreArmor(in.readByte());
                                shootersd[i].setBounce(in.readByte());
                                shootersd[i].setSpeed(in.readInt());
                                shootersd[i].setRequiredTargets(in.readInt());
                                shootersd[i].setSecondSpeed(in.readInt());
                                shootersd[i].setRequiredAttacks(in.readInt());
                                shootersd[i].setAttackTimes(in.readInt());
                                // r is reused for the secondary targets. The first array was
                                // already passed to setPrimaryTargets, and reassigning the local
                                // does not change what was passed.
                                int r[] = new int[readLength(in)];
                                for(int z=0; z<r.length; z++) {
                                 r[z] = in.readInt();
                                }
                                shootersd[i].setPrimaryTargets(r);
                                r = new int[readLength(in)];
                                for(int z=0; z<r.length; z++) {
                                 r[z] = in.readInt();
                                }
                                shootersd[i].setSecondaryTargets(r);
                                // Flags come as a byte count followed by raw bytes, read in one
                                // call rather than element by element.
                                byte flags[] = new byte[readLength(in)];
                                in.read(flags);
                                shootersd[i].setFlags(flags);
                                shootersd[i].setHpCost(in.readInt());
                                short spin2[] = new short[readLength(in)];
                                for(int z=0; z<spin2.length; z++) {
                                 spin2[z] = in.readShort();
                                }
                                shootersd[i].setSpinDelta(spin2);
                            }
                            AreaEffect targetsa[] = new AreaEffect[readLength(in)];
                            for(int i=0; i<targetsa.length; i++) {
                                targetsa[i] = new AreaEffect();
                                targetsa[i].setId(in.readInt());
                                targetsa[i].setGroupId(in.readInt());
                                targetsa[i].setBaseSkillId(in.readInt());
                                targetsa[i].setCost(in.readInt());
                                targetsa[i].setLoopCount(in.readInt());
                                targetsa[i].setUnit(in.readInt());
                                int dr[] = new int[readLength(in)];
                                for(int z=0; z<dr.length; z++) {
                                 dr[z] = in.readInt();
                                }
                                targetsa[i].setDamageRange(dr);
                                targetsa[i].setCritRate(in.readByte());
                                targetsa[i].setEffect(in.readByte());
                                targetsa[i].setType(in.readByte());
                                targetsa[i].setIgnoreRate(in.readBoolean());
                                targetsa[i].setTargetSelf(in.readByte());
                                targetsa[i].setSpeed(in.readInt());
                                targetsa[i].setRequiredTargets(in.readInt());
                                targetsa[i].setRequiredAttacks(in.readInt());
                                targetsa[i].setIgnoreArmor(in.readByte());
                                targetsa[i].setAttackTimes(in.readInt());
                                targetsa[i].setSecondSpeed(in.readInt());
                                short spin[] = new short[readLength(in)];
                                for(int z=0; z<spin.length; z++) {
                                 spin[z] = in.readShort();
                                }
                                targetsa[i].setSpinDelta(spin);
                                targetsa[i].setHpCost(in.readInt());
                            }
                            TargetedSkill targetsb[] = new TargetedSkill[readLength(in)];
                            for(int i=0; i<targetsb.length; i++) {
                                targetsb[i] = new TargetedSkill();
                                targetsb[i].setCritRate(in.readByte());
                                targetsb[i].setEffect(in.readByte());
                                targetsb[i].setType(in.readByte());
                                targetsb[i].setIgnoreRate(in.readBoolean());
                                targetsb[i].setId(in.readInt());
                                targetsb[i].setGroupId(in.readInt());
                                targetsb[i].setBaseSkillId(in.readInt());
                                targetsb[i].setCost(in.readInt());
                                targetsb[i].setLoopCount(in.readInt());
                                targetsb[i].setUnit(in.readInt());
                                int r[] = new int[readLength(in)];
                                for(int z=0; z<r.length; z++) {
                                 r[z] = in.readInt();
                                }
                                targetsb[i].setDamageRange(r);
                                targetsb[i].setTargetSelf(in.readByte());
                                targetsb[i].setRequiredTargets(in.readInt());
                                targetsb[i].setRequiredAttacks(in.readInt());
                                targetsb[i].setIgnoreArmor(in.readByte());
                                targetsb[i].setHpCost(in.readInt());
                                targetsb[i].setSpeed(in.readInt());
                                short spin[] = new short[readLength(in)];
                                for(int z=0; z<spin.length; z++) {
                                 spin[z] = in.readShort();
                                }
                                targetsb[i].setSpinDelta(spin);
                            }
                            handler.handleSendActiveskillReq(levels, shootersa, shootersb, shootersc, targeta, targetb, shootersd, targetsa, targetsb);
			}
			break;
                        // Unknown ids leave the stream where it was, so the caller still holds the
                        // unread body.
                        default:
                         parsed = false;
      	 }
      	 return parsed;
      	 }

	/**
	 * Header-only packet with id 226 and no fields: 12 bytes in all.
	 */
	public static synchronized Blob encodeEmpty3() {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                    // Placeholder so the length slot takes bytes 0-3 and the id and sequence land
                    // at their fixed offsets. It is overwritten once the full size is known.
                    out.writeInt(0);//temporary header
                    out.writeInt(226);//packet id
		// The size field of the returned Blob carries the sequence number, the same value written
		// into the header.
		packet.size = sequence++;
                    out.writeInt(packet.size);//packet seq
                    // toByteArray returns a new array, so patching it below leaves buffer alone
                    // and the returned bytes stay valid after the next reset. No flush is needed
                    // because DataOutputStream writes straight through to the byte stream.
                    byte[] payload = buffer.toByteArray();
                    // Overwrites the placeholder with the total length, counting the 4-byte length
                    // field itself: 4 + 4 + 4 = 12 here.
                    System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                    packet.value = 226;
                    packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * Id 61189 with one byte after the header: 12 + 1 = 13 bytes.
	 */
	public static synchronized Blob encodeByte3(byte value) {
		Blob packet = new Blob();
		try {
			MessageCodec.buffer.reset();
			DataOutputStream out = new DataOutputStream(MessageCodec.buffer);
                         out.writeInt(0);//temporary header
                         out.writeInt(61189);//packet id
		packet.size = MessageCodec.sequence++;
                         out.writeInt(packet.size);//packet seq
                         out.writeByte(value);
                         byte[] payload = MessageCodec.buffer.toByteArray();
                         System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                         packet.value = 61189;
                         packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * The byte is written before the long: 12 + 1 + 8 = 21 bytes.
	 */
	public static synchronized Blob encodeByteLong3(byte first, long second) {
		Blob packet = new Blob();
		try {
			MessageCodec.buffer.reset();
			DataOutputStream out = new DataOutputStream(MessageCodec.buffer);
                         out.writeInt(0);//temporary header
                         out.writeInt(44815);//packet id
		packet.size = MessageCodec.sequence++;
                         out.writeInt(packet.size);//packet seq
                         out.writeByte(first);
                         out.writeLong(second);
                         byte[] payload = MessageCodec.buffer.toByteArray();
                         System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                         packet.value = 44815;
                         packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * One int after the header: 12 + 4 = 16 bytes.
	 */
	public static synchronized Blob encodeInt4(int value) {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                    out.writeInt(0);//temporary header
                    out.writeInt(40964);//packet id
		packet.size = sequence++;
                    out.writeInt(packet.size);//packet seq
                    out.writeInt(value);
                    byte[] payload = buffer.toByteArray();
                    System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                    packet.value = 40964;
                    packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * first goes before second: 12 + 4 + 4 = 20 bytes.
	 */
	public static synchronized Blob encodeIntPair2(int first, int second) {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                    out.writeInt(0);//temporary header
                    out.writeInt(130817);//packet id
		packet.size = sequence++;
                    out.writeInt(packet.size);//packet seq
                    out.writeInt(first);
                    out.writeInt(second);
                    byte[] payload = buffer.toByteArray();
                    System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                    packet.value = 130817;
                    packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * One long after the header: 12 + 8 = 20 bytes, the same size as encodeIntPair2, so only the
	 * id tells them apart.
	 */
	public static synchronized Blob encodeLong4(long value) {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                         out.writeInt(0);//temporary header
                         out.writeInt(231);//packet id
		packet.size = sequence++;
                         out.writeInt(packet.size);//packet seq
                         out.writeLong(value);
                         byte[] payload = buffer.toByteArray();
                         System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                         packet.value = 231;
                         packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * writeUTF adds a 2-byte length, then modified UTF-8, so "abc" gives 12 + 2 + 3 = 17 bytes.
	 * More than 65535 encoded bytes throws UTFDataFormatException and null throws
	 * NullPointerException. Both land in the catch below.
	 */
	public static synchronized Blob encodeString4(String text) {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                         out.writeInt(0);//temporary header
                         out.writeInt(60933);//packet id
		packet.size = sequence++;
                         out.writeInt(packet.size);//packet seq
                         out.writeUTF(text);
                         byte[] payload = buffer.toByteArray();
                         System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                         packet.value = 60933;
                         packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

	/**
	 * Each string carries its own 2-byte prefix, and the receiver must read them in this order.
	 * Four one-letter ASCII strings give 12 + 4 × 3 = 24 bytes.
	 */
	public static synchronized Blob encodeFourStrings2(String first, String second, String third, String fourth) {
		Blob packet = new Blob();
		try {
			buffer.reset();
			DataOutputStream out = new DataOutputStream(buffer);
                         out.writeInt(0);//temporary header
                         out.writeInt(172049);//packet id
		packet.size = sequence++;
                         out.writeInt(packet.size);//packet seq
                         out.writeUTF(first);
                         out.writeUTF(second);
                         out.writeUTF(third);
                         out.writeUTF(fourth);
                         byte[] payload = buffer.toByteArray();
                         System.arraycopy(intToBytes(payload.length,4), 0, payload, 0, 4);
                         packet.value = 172049;
                         packet.bytes = payload;
		} catch(Exception ex) {ex.printStackTrace();}
             return packet;
      	 }

}
