package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Every builder emits the same frame: a 4-byte total length, a 4-byte type code, a 4-byte sequence
 * number, then the body. DataOutputStream writes all of these big-endian. Blob.value receives the
 * type code and Blob.size the sequence number, not a byte count.
 */
public class MessageCodec {

	/**
	 * Every builder except buildIntLongPacket advances this counter, once per call, even when the
	 * build later fails. After Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
	 */
	private static int sequence = 0;
	/**
	 * One scratch buffer is shared by all builders. It may only be touched while holding the class
	 * lock, which every static synchronized builder takes. An unsynchronized method using it could
	 * mix two packets together.
	 */
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

	/**
	 * The result has no body and is 12 bytes long, so its length field becomes 12.
	 */
	public static synchronized Blob buildHeaderPacket() {
		Blob blob = new Blob();
		try {
			// Without the reset, the previous packet's bytes would still sit in front of this one.
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			// This is a placeholder for the total length. The length is only known once the body
			// is written, and it is patched in afterwards.
			dos.writeInt(0);
			dos.writeInt(44832);
			// The number is taken before it is written, so the bytes and blob.size always carry
			// the same value.
			blob.size = sequence++;
			dos.writeInt(blob.size);
			// toByteArray returns a fresh array. Patching it leaves the buffer alone, and the next
			// call cannot overwrite a returned packet.
			byte[] payload = buffer.toByteArray();
			// The length counts the whole packet, including these 4 bytes. It is 12 here and 20 in
			// buildLongPacket.
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			// This must stay equal to the code written at offset 4, since callers can read the
			// type from either place.
			blob.value = 44832;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Layout is 12 header bytes plus an 8-byte long, 20 bytes in total.
	 */
	public static synchronized Blob buildLongPacket(long value) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(65321);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeLong(value);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 65321;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildPingPacket() {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(44834);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 44834;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildPongPacket() {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(65305);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 65305;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildStatusPacket() {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(130821);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 130821;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildResetPacket() {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(130823);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 130823;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Builds an unsigned big-endian value from length bytes starting at offset. Bytes 0x01 0x02
	 * with length 2 give 258, and length 0 gives 0. Only lengths up to 8 fit in a long; above
	 * that, the shift distance is taken modulo 64 and bytes overlap. offset + length past the
	 * array end throws ArrayIndexOutOfBoundsException. It holds no lock because it touches no
	 * shared state.
	 */
	public static long readBigEndian(byte[] data, int offset, int length) {
		long result = 0;
		for (int i = 0; i < length; i++) {
			// The mask stops sign extension. Without it, a byte 0xFF would become -1 and set every
			// higher bit of the result.
			result |= ((long)(data[offset + i] & 0xFF)) << ((length - 1 - i) * 8);
		}
		return result;
	}

	public static synchronized Blob buildBarePacket() {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(25);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 25;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildBytePacket(byte b) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(230);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			// writeByte keeps only the low 8 bits of its argument.
			dos.writeByte(b);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 230;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildTwoBytePacket(byte b1, byte b2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(229);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b1);
			dos.writeByte(b2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 229;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * With text "ab" the packet is 12 + 1 + 1 + 8 + 4 = 26 bytes. The string takes a 2-byte length
	 * plus 2 bytes of modified UTF-8.
	 */
	public static synchronized Blob buildBytesLongStringPacket(byte b1, byte b2, long value, String text) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(60418);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b1);
			dos.writeByte(b2);
			dos.writeLong(value);
			// A null string throws NullPointerException, and a string over 65535 encoded bytes
			// throws UTFDataFormatException. Both land in the catch below, leaving bytes null.
			dos.writeUTF(text);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 60418;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildBytesLongShortsPacket(byte b1, byte b2, long value, short s1, short s2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(194);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b1);
			dos.writeByte(b2);
			dos.writeLong(value);
			dos.writeShort(s1);
			dos.writeShort(s2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 194;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteIntPacket(byte b, int value) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15789842);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			dos.writeInt(value);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15789842;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteIntBytePacket(byte b1, int value, byte b2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(4003);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b1);
			dos.writeInt(value);
			dos.writeByte(b2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 4003;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteTwoIntsPacket(byte b, int value1, int value2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15789841);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			dos.writeInt(value1);
			dos.writeInt(value2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15789841;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteLongPacket(byte b, long value) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(3843);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			dos.writeLong(value);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 3843;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteLongIntPacket(byte b, long value1, int value2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(61190);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			dos.writeLong(value1);
			dos.writeInt(value2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 61190;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteTwoStringsPacket(byte b, String str1, String str2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(44848);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			dos.writeUTF(str1);
			dos.writeUTF(str2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 44848;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteShortBytePacket(byte b1, short value, byte b2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(246);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b1);
			dos.writeShort(value);
			dos.writeByte(b2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 246;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildByteFlagPacket(byte b, boolean flag) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(3588);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			// The boolean takes one byte, 1 for true and 0 for false.
			dos.writeBoolean(flag);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 3588;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Body is the byte, a 4-byte element count, then 2 bytes per element. {1, 2} gives 12 + 1 + 4
	 * + 4 = 21 bytes. An empty array still writes a count of 0. A null array fails inside the try,
	 * so bytes comes back null.
	 */
	public static synchronized Blob buildByteShortArrayPacket(byte b, short[] shorts) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(3872);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeByte(b);
			// The count is a full int. A reader must take 4 bytes here before the elements.
			dos.writeInt(shorts.length);
			for (int i = 0; i < shorts.length; i++) {
				dos.writeShort(shorts[i]);
			}
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 3872;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildIntPacket(int value) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(38);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 38;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildIntByteLongPacket(int value1, byte b, long value2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(254);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeByte(b);
			dos.writeLong(value2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 254;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildThreeIntsPacket(int value1, int value2, int value3) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			// The negative code is written as a plain two's-complement int, and blob.value holds
			// the same negative int.
			dos.writeInt(-2131755008);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeInt(value2);
			dos.writeInt(value3);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = -2131755008;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Fixed fields total 12 + 5*4 + 2*8 + 3*4 = 60 bytes. text1 adds 2 bytes plus its encoded
	 * length.
	 */
	public static synchronized Blob buildComplexPacket(int value1, int value2, int value3, int value4, int value5, long value6, long value7, String text1, int value8, int value9, int value10) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(53249);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeInt(value2);
			dos.writeInt(value3);
			dos.writeInt(value4);
			dos.writeInt(value5);
			dos.writeLong(value6);
			dos.writeLong(value7);
			dos.writeUTF(text1);
			dos.writeInt(value8);
			dos.writeInt(value9);
			dos.writeInt(value10);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 53249;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Each of the three strings carries its own 2-byte length prefix. A null in any of them leaves
	 * bytes null.
	 */
	public static synchronized Blob buildIntsStringsPacket(int value1, int value2, String text1, String text2, String text3, int value3) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(61205);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeInt(value2);
			dos.writeUTF(text1);
			dos.writeUTF(text2);
			dos.writeUTF(text3);
			dos.writeInt(value3);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 61205;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	// Uses the given value instead of the next sequence number
	public static synchronized Blob buildIntLongPacket(int value1, long value2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(-2130706687);
			// The counter is left unchanged, so the next ordinary packet does not skip a number.
			// Nothing stops this value from matching one the counter has already given out or will
			// give out.
			blob.size = value1;
			dos.writeInt(blob.size);
			dos.writeLong(value2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = -2130706687;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildIntLongIntPacket(int value1, long value2, int value3) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(40963);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeLong(value2);
			dos.writeInt(value3);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 40963;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * Layout is 12 + 4 + 8 + 5*4, 44 bytes in total.
	 */
	public static synchronized Blob buildIntLongIntsPacket(int value1, long value2, int value3, int value4, int value5, int value6, int value7) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(53250);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value1);
			dos.writeLong(value2);
			dos.writeInt(value3);
			dos.writeInt(value4);
			dos.writeInt(value5);
			dos.writeInt(value6);
			dos.writeInt(value7);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 53250;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildIntStringPacket(int value, String text) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15789808);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value);
			dos.writeUTF(text);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15789808;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildIntLongArrayPacket(int value, long[] longs) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(3854);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeInt(value);
			// The count is an int followed by 8 bytes per element. {5} gives 12 + 4 + 4 + 8 = 28
			// bytes.
			dos.writeInt(longs.length);
			for (int i = 0; i < longs.length; i++) {
				dos.writeLong(longs[i]);
			}
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 3854;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	/**
	 * The bytes match buildLongPacket's layout. Only the type code differs.
	 */
	public static synchronized Blob buildLongOnlyPacket(long value) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(61696);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeLong(value);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 61696;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildLongByteIntsPacket(long value1, byte b, int value2, int value3) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15855346);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeLong(value1);
			dos.writeByte(b);
			dos.writeInt(value2);
			dos.writeInt(value3);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15855346;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildLongByteShortPacket(long value, byte b, short value2) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15789812);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeLong(value);
			dos.writeByte(b);
			dos.writeShort(value2);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15789812;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

	public static synchronized Blob buildLongIntsPacket(long value1, int value2, int value3) {
		Blob blob = new Blob();
		try {
			buffer.reset();
			DataOutputStream dos = new DataOutputStream(buffer);
			dos.writeInt(0);
			dos.writeInt(15789804);
			blob.size = sequence++;
			dos.writeInt(blob.size);
			dos.writeLong(value1);
			dos.writeInt(value2);
			dos.writeInt(value3);
			byte[] payload = buffer.toByteArray();
			System.arraycopy(intToBytes(payload.length, 4), 0, payload, 0, 4);
			blob.value = 15789804;
			blob.bytes = payload;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blob;
	}

}
