package unnamed;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /*
     * Builds framed binary messages: a 4-byte total length, a 4-byte type code, a 4-byte sequence
     * number, then the payload in call order. DataOutputStream writes every multi-byte value
     * big-endian. A reader must take the fields back in exactly this order.
     */

    /**
     * Payload: a long, two ints, then text via writeUTF (a 2-byte length plus modified UTF-8). Any
     * exception is printed and the blob is still returned, with bytes and value not assigned by
     * this call. Examples are a null text or a text that encodes to more than 65535 bytes.
     */
    public static synchronized Blob encodeLongIntIntText(long id, int first, int second, String text) {
        Blob blob = new Blob();
        try {
            // Clears the bytes the previous call left; without it, frames would be appended to
            // each other.
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            // Placeholder for the length, overwritten once the full size is known.
            dout.writeInt(0);

            dout.writeInt(172050);
            // The same sequence number is kept in blob.size and written into the frame.
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeInt(first);
            dout.writeInt(second);
            dout.writeUTF(text);

            // toByteArray returns a copy, so the next reset of the shared buffer leaves the blob's
            // array untouched.
            byte[] array = buffer.toByteArray();
            // The length counts the whole frame, including these 4 bytes. For encodeTwoLongs it is
            // 4 + 4 + 4 + 8 + 8 = 28.
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            // Must equal the type code written into the frame above.
            blob.value = 172050;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Payload: a long, an int, a long, four shorts, then a count and that many shorts. With two
     * values the frame is 12 + 8 + 4 + 8 + 8 + 4 + 4 = 48 bytes. A null array throws before the
     * count is written.
     */
    public static synchronized Blob encodeLongIntLongShorts(long id, int number, long otherId, short first, short second, short third, short fourth, short[] values) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(192);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeInt(number);
            dout.writeLong(otherId);
            dout.writeShort(first);
            dout.writeShort(second);
            dout.writeShort(third);
            dout.writeShort(fourth);
            dout.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                dout.writeShort(values[i]);
            }

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 192;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fixed size of 28 bytes: the 12-byte header plus two longs.
     */
    public static synchronized Blob encodeTwoLongs(long first, long second) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(217);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(first);
            dout.writeLong(second);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 217;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fixed size of 32 bytes: the header, two longs and one int.
     */
    public static synchronized Blob encodeTwoLongsInt(long first, long second, int number) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(15789814);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(first);
            dout.writeLong(second);
            dout.writeInt(number);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 15789814;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fixed size of 36 bytes: the header, two longs and two ints.
     */
    public static synchronized Blob encodeTwoLongsTwoInts(long first, long second, int firstNumber, int secondNumber) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(65314);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(first);
            dout.writeLong(second);
            dout.writeInt(firstNumber);
            dout.writeInt(secondNumber);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 65314;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fixed size of 36 bytes: the header plus three longs. Only the type code tells it apart from
     * encodeTwoLongsTwoInts.
     */
    public static synchronized Blob encodeThreeLongs(long first, long second, long third) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(220);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(first);
            dout.writeLong(second);
            dout.writeLong(third);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 220;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * With text "abc" the frame is 12 + 8 + 2 + 3 = 25 bytes. Characters outside ASCII take two or
     * three bytes each in writeUTF.
     */
    public static synchronized Blob encodeLongText(long id, String text) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(22);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeUTF(text);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 22;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Each text carries its own length prefix, so a reader can split them; swapping the arguments
     * swaps them on the wire.
     */
    public static synchronized Blob encodeLongTwoTexts(long id, String first, String second) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(144);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeUTF(first);
            dout.writeUTF(second);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 144;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fixed size of 22 bytes: 12 + 8 + 2.
     */
    public static synchronized Blob encodeLongShort(long id, short value) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(21);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeShort(value);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 21;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * A count, then the elements. An empty array yields only the 4-byte zero count, 24 bytes in
     * all; three values give 12 + 8 + 4 + 24 = 48.
     */
    public static synchronized Blob encodeLongLongArray(long id, long[] values) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(216);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeLong(id);
            dout.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                dout.writeLong(values[i]);
            }

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 216;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * An empty string gives the shortest text frame, 12 + 2 = 14 bytes.
     */
    public static synchronized Blob encodeText(String text) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(23);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 23;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Three single bytes and a one-byte boolean follow the text, so the long starts 4 bytes after
     * the text ends.
     */
    public static synchronized Blob encodeTextBytesBoolLong(String text, byte first, byte second, byte third, boolean flag, long number) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(18);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);
            dout.writeByte(first);
            dout.writeByte(second);
            dout.writeByte(third);
            dout.writeBoolean(flag);
            dout.writeLong(number);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 18;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The int comes after the text, so a reader must consume the text's length prefix before it
     * can reach the int.
     */
    public static synchronized Blob encodeTextInt(String text, int number) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(59907);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);
            dout.writeInt(number);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 59907;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Same layout as encodeTextInt plus a second int, under a different type code.
     */
    public static synchronized Blob encodeTextTwoInts(String text, int first, int second) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(59906);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);
            dout.writeInt(first);
            dout.writeInt(second);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 59906;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Two length-prefixed texts; two empty strings give 16 bytes.
     */
    public static synchronized Blob encodeTwoTexts(String first, String second) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(19);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 19;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The int sits between the second and third texts. encodeThreeTextsIntTwoTexts differs only in
     * placing it after the third, so the type code must match the layout.
     */
    public static synchronized Blob encodeTwoTextsIntThreeTexts(String first, String second, int number, String third, String fourth, String fifth) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(61449);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeInt(number);
            dout.writeUTF(third);
            dout.writeUTF(fourth);
            dout.writeUTF(fifth);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 61449;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The int follows the third text; compare encodeTwoTextsIntThreeTexts.
     */
    public static synchronized Blob encodeThreeTextsIntTwoTexts(String first, String second, String third, int number, String fourth, String fifth) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(61457);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);
            dout.writeInt(number);
            dout.writeUTF(fourth);
            dout.writeUTF(fifth);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 61457;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The long sits between the second and third texts.
     */
    public static synchronized Blob encodeTwoTextsLongText(String first, String second, long number, String third) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(160);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeLong(number);
            dout.writeUTF(third);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 160;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Three length-prefixed texts; all empty gives 12 + 6 = 18 bytes.
     */
    public static synchronized Blob encodeThreeTexts(String first, String second, String third) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(61458);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 61458;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The three texts come first, then three ints, so the ints start only after all three text
     * lengths are read.
     */
    public static synchronized Blob encodeThreeTextsThreeInts(String first, String second, String third, int firstNumber, int secondNumber, int thirdNumber) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(61184);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);
            dout.writeInt(firstNumber);
            dout.writeInt(secondNumber);
            dout.writeInt(thirdNumber);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 61184;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Four length-prefixed texts; all empty gives 20 bytes.
     */
    public static synchronized Blob encodeFourTexts(String first, String second, String third, String fourth) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(44804);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);
            dout.writeUTF(fourth);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 44804;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Five texts, a long, then a sixth text. A null in any text stops the frame at that point.
     */
    public static synchronized Blob encodeFiveTextsLongText(String first, String second, String third, String fourth, String fifth, long number, String sixth) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(3865);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);
            dout.writeUTF(fourth);
            dout.writeUTF(fifth);
            dout.writeLong(number);
            dout.writeUTF(sixth);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 3865;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Each int array carries its own count, followed by two plain ints. With empty texts and empty
     * arrays: 12 + 6 + 4 + 4 + 8 = 34 bytes. A null array throws and is printed.
     */
    public static synchronized Blob encodeTextsIntArrays(String first, String second, String third, int[] firstValues, int[] secondValues, int firstNumber, int secondNumber) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(49157);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeUTF(third);
            dout.writeInt(firstValues.length);
            for (int i = 0; i < firstValues.length; i++) {
                dout.writeInt(firstValues[i]);
            }
            dout.writeInt(secondValues.length);
            for (int i = 0; i < secondValues.length; i++) {
                dout.writeInt(secondValues[i]);
            }
            dout.writeInt(firstNumber);
            dout.writeInt(secondNumber);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 49157;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The one-byte boolean follows both texts; two empty texts give 12 + 4 + 1 = 17 bytes.
     */
    public static synchronized Blob encodeTwoTextsBool(String first, String second, boolean flag) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(60941);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeBoolean(flag);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 60941;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The boolean sits after the second text and the long after the seventh. Empty texts give 12 +
     * 14 + 1 + 8 = 35 bytes.
     */
    public static synchronized Blob encodeTextsBoolTextsLong(String first, String second, boolean flag, String third, String fourth, String fifth, String sixth, String seventh, long number) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(57345);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeBoolean(flag);
            dout.writeUTF(third);
            dout.writeUTF(fourth);
            dout.writeUTF(fifth);
            dout.writeUTF(sixth);
            dout.writeUTF(seventh);
            dout.writeLong(number);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 57345;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * The raw bytes get an int length prefix, not writeUTF's 2-byte one, so arrays longer than
     * 65535 bytes fit. Empty texts with 5 data bytes: 12 + 2 + 2 + 4 + 5 + 2 = 27.
     */
    public static synchronized Blob encodeTwoTextsBytesText(String first, String second, byte[] data, String third) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(20);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(first);
            dout.writeUTF(second);
            dout.writeInt(data.length);
            // Copies the array as is, with no per-byte encoding.
            dout.write(data);
            dout.writeUTF(third);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 20;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Text then a one-byte boolean: 12 + 2 + text bytes + 1.
     */
    public static synchronized Blob encodeTextBool(String text, boolean flag) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(60936);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);
            dout.writeBoolean(flag);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 60936;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Text, a length-prefixed byte array, then a single byte. An empty text and empty array give
     * 12 + 2 + 4 + 1 = 19 bytes.
     */
    public static synchronized Blob encodeTextBytesByte(String text, byte[] data, byte value) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(130822);
            blob.size = sequence++;
            dout.writeInt(blob.size);
            dout.writeUTF(text);
            dout.writeInt(data.length);
            dout.write(data);
            dout.writeByte(value);

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 130822;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /**
     * Fields from three objects in a fixed order: nine from the message, three from the sender,
     * two from the target. A null argument or a null text getter result throws and is printed.
     */
    public static synchronized Blob encodeRecords(ChatMessage message, SenderInfo sender, TargetInfo target) {
        Blob blob = new Blob();
        try {
            buffer.reset();
            DataOutputStream dout = new DataOutputStream(buffer);
            dout.writeInt(0);

            dout.writeInt(3586);
            blob.size = sequence++;
            dout.writeInt(blob.size);

            // The message fields go in getter order as listed here, not grouped by type; a reader
            // must follow the same sequence.
            dout.writeLong(message.getDeadline());
            dout.writeUTF(message.getText());
            dout.writeLong(message.getId());
            dout.writeLong(message.getDuration());
            dout.writeInt(message.getFlags());
            dout.writeUTF(message.getTarget());
            dout.writeInt(message.getType());
            dout.writeUTF(message.getSenderName());
            // Written as a 4-byte int; a wider value is narrowed, keeping its low 32 bits.
            dout.writeInt((int) message.getSequence());

            // Sender fields follow immediately, with no separator or count.
            dout.writeLong(sender.getId());
            dout.writeInt(sender.getLevel());
            dout.writeUTF(sender.getName());

            // The target's name comes before its id, the reverse of the sender's order.
            dout.writeUTF(target.getName());
            dout.writeLong(target.getId());

            byte[] array = buffer.toByteArray();
            System.arraycopy(intToBytes(array.length, 4), 0, array, 0, 4);
            blob.value = 3586;
            blob.bytes = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blob;
    }

    /*
     * 网络消息编解码器
     *
     * 消息格式: [总长度(4)] [类型码(4)] [序号(4)] [payload(N)]
     *   - 总长度: 整条消息的字节数（包含这 4 字节本身）
     *   - 类型码: 协议类型码，对应 Blob.value
     *   - 序号:   递增序列号（发送方全局计数器），对应 Blob.size
     *
     * 所有编码方法均为 synchronized，共享同一个 ByteArrayOutputStream (buffer)。
     */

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
    public static synchronized Blob encodeWorldState(PathEvent trajectory) {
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
        } else if (decode(dis, b, handler)) {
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
        } else if (decodeRecordMessages(dis, b, handler)) {
            // 已处理
        } else if (decodeArrayMessages(dis, b, handler)) {
            // 已处理
        } else if (decodeTableMessages(dis, b, handler)) {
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
                    handler.handleUserRegisterRes(predict8, code_type, predict9);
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

    /*
     * Builds outgoing frames and reads incoming message bodies. Every frame is a 4-byte total length
     * that counts itself, then a 4-byte type, a 4-byte sequence number and the fields in the exact
     * order written. The receiver must read them back in that same order.
     */

    /**
     * Frame is 12 header bytes + 2 + UTF length of text + 4. For "ab" and 7 that is 20 bytes, so
     * the length field holds 20.
     */
    public static synchronized Blob encodeStringInt(String text, int value) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeStringTwoInts(String text, int value, int value1) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeTwoStrings(String text, String text1) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeThreeStrings(String text, String text1, String text2) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeFourStrings(String text, String text1, String text2, String text3) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeStringBoolean(String text, boolean value) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeShortsByteLong(short reserv, short reserv1, byte status, long time, short segmentCount) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeThreeShorts2(short status, short operatorResetCount, short lifetimeTasks) {

        Blob packet = new Blob();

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
    private static boolean decode(DataInputStream dis, Blob packet, ProtocolHandler h) throws IOException {

        int size = packet.size;

        // Switches on the type taken from the header. Each case reads fields in the sender's
        // order. Reading one field too many or too few shifts every later field.
        switch (packet.value) {
            case -2147483628:
                // Java evaluates arguments left to right, so the byte is read before the string.
                // Reordering the arguments changes the expected wire order.
                h.handleRemovePlayerRes(dis.readByte(), dis.readUTF());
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
                h.handlePlayerEnterRes(kind, text, entries, first, second, values);
                break;
            }

            case -2147483625:
                h.handleGetGamedataRes(dis.readUTF(), dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt());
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

                h.handleFunctionNpcRes(metadata);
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
                h.handleQueryAvailableTasksRes(dp);
                break;
            }

            case -2147483612:
                h.handlePlayerUpdateRes(dis.readByte(), dis.readUTF());
                break;

            case -2147483504:
                h.handleEnterGameRes(dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt(), dis.readShort(),
                        dis.readShort());
                break;

            case 24: {

                String TMPid = dis.readUTF();
                int val = dis.readInt();
                int index = dis.readInt();

                // Length-prefixed bytes, read in chunks by readBytes.
                byte data[] = readBytes(dis);
                h.handleGameDataReq(TMPid, val, index, data);
                break;
            }

            case 34:
                h.handleNontargetSkillBroadcastReq(dis.readByte(), dis.readLong(), dis.readShort(), dis.readShort(), dis.readInt(),
                        dis.readByte());
                break;

            case 35:
                h.handleTargetSkillBroadcastReq(dis.readByte(), dis.readLong(), dis.readByte(), dis.readLong(), dis.readInt(),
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
     * Header only. The frame is 12 bytes and the length field holds 12.
     */
    public static synchronized Blob encodeEmpty() {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeByte(byte a) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeTwoBytes2(byte a, byte b0) {

        Blob packet = new Blob();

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
    public static synchronized Blob encodeByteInt(byte a, int b0) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeByteTwoInts(byte a, int b0, int c) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeByteLong(byte a, long b0) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeInt2(int a) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeTwoInts2(int a, int b0) {
            Blob packet = new Blob();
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
    public static synchronized Blob encodeLong2(long a) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeLongInt(long a, int b0) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeString2(String a) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeStringWithInt(String a, int b0) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeStringPair(String a, String b0) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeStringTriple(String a, String b0, String c) {

        Blob packet = new Blob();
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
    public static synchronized Blob encodeStringQuad(String a, String b0, String c, String d) {

        Blob packet = new Blob();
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

    /*
     * Encodes outgoing messages and decodes incoming ones. Every encoded message starts with a 12-byte
     * header: total length, message id, then sequence number, each a big-endian int as written by
     * DataOutputStream, followed by the body.
     */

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
     * Decodes the body of one incoming message by id and passes the fields to the handler. Returns
     * false without reading anything for ids handled elsewhere, true after a full decode. Each
     * field is read in wire order, so reordering, adding or removing a read desynchronises every
     * later field of the message.
     */
    private static boolean dispatch(DataInputStream in, Blob packet, ProtocolHandler handler) throws IOException {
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
                Ship[] documents = new Ship[grow(0, documentCount)];
                for (int i = 0; i < documentCount; i++) {
                    if (i == documents.length) {
                        documents = Arrays.copyOf(documents, grow(documents.length, documentCount));
                    }
                    documents[i] = new Ship();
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
                Avatar[] cruisers = new Avatar[grow(0, cruiserCount)];
                for (int i = 0; i < cruiserCount; i++) {
                    if (i == cruisers.length) {
                        cruisers = Arrays.copyOf(cruisers, grow(cruisers.length, cruiserCount));
                    }
                    cruisers[i] = new Avatar();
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
                Ship[] newDocuments = new Ship[grow(0, newDocumentCount)];
                for (int i = 0; i < newDocumentCount; i++) {
                    if (i == newDocuments.length) {
                        newDocuments = Arrays.copyOf(newDocuments, grow(newDocuments.length, newDocumentCount));
                    }
                    newDocuments[i] = new Ship();
                    newDocuments[i].setStart(in.readLong());
                }
                final int newCruiserCount = readCount(in);
                Avatar[] newCruisers = new Avatar[grow(0, newCruiserCount)];
                for (int i = 0; i < newCruiserCount; i++) {
                    if (i == newCruisers.length) {
                        newCruisers = Arrays.copyOf(newCruisers, grow(newCruisers.length, newCruiserCount));
                    }
                    // Only the id is read for these entries; the rest keep their constructed
                    // defaults.
                    newCruisers[i] = new Avatar();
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
    public synchronized static Blob encodeEmpty2() {
        Blob packet = new Blob();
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
    public synchronized static Blob encodeByte2(byte value) {
        Blob packet = new Blob();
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

    public synchronized static Blob encodeBytePair(byte first, byte second) {
        Blob packet = new Blob();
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
    public synchronized static Blob encodeByteInt2(byte first, int second) {
        Blob packet = new Blob();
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
    public synchronized static Blob encodeByteLong2(byte first, long second) {
        Blob packet = new Blob();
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

    public synchronized static Blob encodeInt3(int value) {
        Blob packet = new Blob();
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

    public synchronized static Blob encodeIntPair(int first, int second) {
        Blob packet = new Blob();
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

    public synchronized static Blob encodeLong3(long value) {
        Blob packet = new Blob();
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

    public synchronized static Blob encodeString3(String value) {
        Blob packet = new Blob();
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
    public synchronized static Blob encodeStringPair2(String first, String second) {
        Blob packet = new Blob();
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
    public synchronized static Blob encodeStringQuad2(String first, String second, String third, String fourth) {
        Blob packet = new Blob();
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

    /*
     * Encodes outgoing packets into a shared buffer and decodes incoming bodies by id. Outgoing layout
     * is a 4-byte total length, a 4-byte id, a 4-byte sequence, then the fields in call order.
     */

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
                        BlobRecord values[] = new BlobRecord[readLength(in)];
                            for(int i=0; i < values.length; i++) {
                                values[i] = new BlobRecord();
                                values[i].setType(in.readByte());
                                values[i].setValueType(in.readByte());
                                byte bytes[] = new byte[readLength(in)];
                                in.read(bytes);
                                values[i].setRawBytes(bytes);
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

    /*
     * Encodes outgoing frames into one shared buffer and decodes incoming payloads by type code,
     * handing the decoded values to a ProtocolHandler. An outgoing frame is a 4-byte total length, a
     * 4-byte type, a 4-byte sequence number and then the payload. DataOutputStream writes the type and
     * sequence big-endian.
     */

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
                    ranges[i].setMinValue(reader.readInt());
                    ranges[i].setDescription(reader.readUTF());
                    ranges[i].setMaxValue(reader.readInt());
                }
                handler.handleQueryReputeRes(ranges);
                break;

            case -2147483419:
                handler.handleAllocateSkillRes();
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
                Account[] notifyPacket = new Account[readCount(reader)];
                for (int i = 0; i < notifyPacket.length; i++) {
                    notifyPacket[i] = new Account();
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
                Gem[] objects = new Gem[readCount(reader)];
                for (int i = 0; i < objects.length; i++) {
                    objects[i] = new Gem();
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
                    toolInfos[i].setCooldown(reader.readLong());
                    toolInfos[i].setType(reader.readByte());
                    toolInfos[i].setName(reader.readUTF());
                    toolInfos[i].setDuration(reader.readLong());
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
                Gem[] changedUnits = new Gem[readCount(reader)];
                for (int i = 0; i < changedUnits.length; i++) {
                    changedUnits[i] = new Gem();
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
                handler.handleTeamDissolveReq();
                break;

            case 3850:
                long leaverId = reader.readLong();
                handler.handleTeamChangeCaptainReq(leaverId);
                break;

            // Chat fields come first, then the sender's id, level and name, then the target's name
            // and id. Sender and target are read in different orders.
            case 3586:
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setMessageId(reader.readLong());
                // Position 2 is the sender's name, which encodeRecords writes from the text.
                chatMsg.setText(reader.readUTF());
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
                handler.handleChatMessageReq(chatMsg, senderInfo, targetInfo);
                break;

            case 3587:
                byte resultCode = reader.readByte();
                boolean resultFlag = reader.readBoolean();
                String resultText = reader.readUTF();
                handler.handleFeeChatAllowReq(resultCode, resultFlag, resultText);
                break;

            case 3590:
                // The int is read before the string by left-to-right evaluation.
                handler.handleChatFailedReq(reader.readInt(), reader.readUTF());
                break;

            case 3842:
                long inviterId = reader.readLong();
                String inviterName = reader.readUTF();
                handler.handleTeamInviteNotifyReq(inviterId, inviterName);
                break;

            case 3851:
                byte settingType = reader.readByte();
                byte settingValue = reader.readByte();
                handler.handleTeamSetAssignRuleReq(settingType, settingValue);
                break;

            case 3852:
                int messageType = reader.readInt();
                long messageSenderId = reader.readLong();
                String messageText = reader.readUTF();
                handler.handleTeamMemberJoinReq(messageType, messageSenderId, messageText);
                break;

            case 3846:
                long joinerId = reader.readLong();
                String joinerName = reader.readUTF();
                handler.handleTeamApplyNotifyReq(joinerId, joinerName);
                break;

            case 3873:
                byte dataType = reader.readByte();
                short dataKey = reader.readShort();
                // Raw bytes follow the type byte and the short key, with an int length prefix.
                byte[] teamData = new byte[readCount(reader)];
                reader.read(teamData);
                handler.handleImageServerReq(dataType, dataKey, teamData);
                break;

            case 3853:
                long memberId = reader.readLong();
                // memberId must be read before the state byte. Both the local and argument
                // evaluation order keep that.
                handler.handleTeamMemberLeaveReq(memberId, reader.readByte());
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
                handler.handleTeamQueryPlayerRes(ships);
                break;

            case -2147480062:
                // does not contain any data
                handler.handleChatMessageRes();
                break;

            case -2147480057:
                // Raw bytes with an int length prefix, passed to the handler as read.
                byte[] arrayChar = new byte[readCount(reader)];
                reader.read(arrayChar);
                handler.handleChatChannelStatusRes(arrayChar);
                break;

            case -2147479759:
                byte[] teamPayload = new byte[readCount(reader)];
                reader.read(teamPayload);
                handler.handleQueryShortcutRes(teamPayload);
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

    /*
     * Encodes outgoing messages into length-prefixed byte arrays. Decodes incoming message bodies by
     * type code and hands each result to a ProtocolHandler. All builders share one static buffer and
     * one sequence counter.
     */

    /**
     * Decodes the body for type out.value and returns true if this method knows the type. False
     * means nothing was read, so another decoder can be tried. Fields are read strictly in wire
     * order. Moving any read, even between setter calls, shifts every later field.
     */
    private static boolean decodeRecordMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;

        switch (out.value) {
            case -2147480056: {
                // The length prefix is checked against the remaining bytes before the array is
                // allocated.
                byte[] data = new byte[readCount(in)];
                in.read(data);
                handler.handleChatChannelSetRes(data);
                break;
            }
            case -2147479648: {
                // The setter order below is the wire layout of an item definition. The slot,
                // linked-id, tag, stat and attribute arrays each have their own count immediately
                // before their elements.
                ItemDef itemdef = new ItemDef();
                itemdef.setName(in.readUTF());
                itemdef.setDescription(in.readUTF());
                itemdef.setLevel(in.readInt());
                itemdef.setPrice(in.readInt());
                itemdef.setIconName(in.readUTF());
                itemdef.setModelName(in.readUTF());
                itemdef.setWeight(in.readInt());
                itemdef.setStackLimit(in.readInt());
                itemdef.setCategory(in.readInt());
                // Grade and quality are single bytes and readByte is signed, so a wire byte 0xC8
                // arrives as -56.
                itemdef.setGrade(in.readByte());
                itemdef.setOwnerName(in.readUTF());
                itemdef.setDurability(in.readInt());
                itemdef.setMaxDurability(in.readInt());
                short[] slotIds = new short[readCount(in)];
                int i;
                for (i = 0; i < slotIds.length; i++) slotIds[i] = in.readShort();
                itemdef.setSlotIds(slotIds);
                itemdef.setTitle(in.readUTF());
                itemdef.setSubtitle(in.readUTF());
                itemdef.setUsageText(in.readUTF());
                itemdef.setEffectText(in.readUTF());
                itemdef.setFlavorText(in.readUTF());
                itemdef.setSourceText(in.readUTF());
                itemdef.setNoteText(in.readUTF());
                itemdef.setTradable(in.readBoolean());
                itemdef.setAttack(in.readInt());
                itemdef.setDefense(in.readInt());
                itemdef.setSpeed(in.readInt());
                itemdef.setRange(in.readInt());
                itemdef.setCode(in.readUTF());
                itemdef.setId(in.readInt());
                itemdef.setTypeId(in.readInt());
                itemdef.setCooldown(in.readInt());
                itemdef.setDuration(in.readInt());
                long[] linkedIds = new long[readCount(in)];
                for (i = 0; i < linkedIds.length; i++) linkedIds[i] = in.readLong();
                itemdef.setLinkedIds(linkedIds);
                byte[] iconData = new byte[readCount(in)];
                in.read(iconData);
                itemdef.setIconData(iconData);
                String[] tags = new String[readCount(in)];
                for (i = 0; i < tags.length; i++) tags[i] = in.readUTF();
                itemdef.setTags(tags);
                int[] statValues = new int[readCount(in)];
                for (i = 0; i < statValues.length; i++) statValues[i] = in.readInt();
                itemdef.setStatValues(statValues);
                byte[] extraData = new byte[readCount(in)];
                in.read(extraData);
                itemdef.setExtraData(extraData);
                itemdef.setSetName(in.readUTF());
                itemdef.setSetId(in.readInt());
                itemdef.setQuality(in.readByte());
                itemdef.setExpiryTime(in.readLong());
                AttributeDef[] attributes = new AttributeDef[readCount(in)];
                for (i = 0; i < attributes.length; i++) {
                    attributes[i] = new AttributeDef();
                    attributes[i].setName(in.readUTF());
                    // The byte is sign-extended, not masked: 0xFF becomes (short) -1, not 255.
                    attributes[i].setValue((short) in.readByte());
                    attributes[i].setDescription(in.readUTF());
                    attributes[i].setMinValue(in.readInt());
                    attributes[i].setType(in.readByte());
                    attributes[i].setMaxValue(in.readInt());
                    attributes[i].setKey(in.readUTF());
                    // Each attribute carries its own option count after its code, so these counts
                    // nest inside the attribute loop.
                    String[] options = new String[readCount(in)];
                    for (int j = 0; j < options.length; j++) options[j] = in.readUTF();
                    attributes[i].setOptions(options);
                }
                handler.handleTaskQueryTaskRes(itemdef, attributes);
                break;
            }
            case -2147479647: {
                // The array form of SlotEntry puts itemIds first, then uid, slot, count and state.
                // The single-entry form in type 4002 uses another order, so the two cannot share
                // one reader.
                SlotEntry[] entries = new SlotEntry[readCount(in)];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new SlotEntry();
                    short[] itemIds = new short[readCount(in)];
                    for (int j = 0; j < itemIds.length; j++) itemIds[j] = in.readShort();
                    entries[i].setItemIds(itemIds);
                    entries[i].setUid(in.readLong());
                    entries[i].setSlot(in.readInt());
                    entries[i].setCount(in.readInt());
                    entries[i].setState(in.readInt());
                }
                String[] names = new String[readCount(in)];
                for (int i = 0; i < names.length; i++) names[i] = in.readUTF();
                int[] values = new int[readCount(in)];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                handler.handleTaskQueryEntitiesRes(entries, names, values);
                break;
            }
            case -2147479645:
                // Java evaluates arguments left to right, so the argument order is also the wire
                // order: byte, byte, int, UTF string, boolean.
                handler.handleTaskSendActionRes(in.readByte(), in.readByte(), in.readInt(), in.readUTF(), in.readBoolean());
                break;
            case 4002: {
                // kind comes before the entry. The entry layout here is slot, count, itemIds, uid,
                // state.
                byte kind = in.readByte();
                SlotEntry entry = new SlotEntry();
                entry.setSlot(in.readInt());
                entry.setCount(in.readInt());
                short[] itemIds = new short[readCount(in)];
                for (int i = 0; i < itemIds.length; i++) itemIds[i] = in.readShort();
                entry.setItemIds(itemIds);
                entry.setUid(in.readLong());
                entry.setState(in.readInt());
                handler.handleTaskSendEntityReq(kind, entry);
                break;
            }
            // Unknown types read nothing and leave the stream where it was.
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds a header-only message of type 3889. DataOutputStream writes a length placeholder, the
     * type code and the sequence number as big-endian ints. The total is 12 bytes, and that 12
     * then replaces the placeholder in the first four bytes.
     */
    public static synchronized Blob newMessage() {
        Blob stream = new Blob();
        try {
            // Drops the bytes of the previous build. Without this, the new message would follow
            // the old one in the buffer.
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            // Placeholder for the length, which is known only after every field is written.
            message.writeInt(0);
            message.writeInt(3889);
            // Blob.size carries the sequence number, not a length. The same value goes into the
            // header.
            stream.size = sequence++;
            message.writeInt(stream.size);
            // toByteArray returns a new copy, so the Blob keeps its bytes after the next build
            // resets the shared buffer.
            byte[] bytes = buffer.toByteArray();
            // The length counts the whole message, including the length field itself.
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 3889;
            stream.bytes = bytes;
        } catch (Exception e) {
            // On an exception the Blob is still returned, holding only the fields set before the
            // failure.
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Same header as newMessage with type 44813, followed by one int: 16 bytes in all.
     */
    public static synchronized Blob newIntMessage(int value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(44813);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 44813;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Same header with type 3848, followed by one long: 20 bytes in all.
     */
    public static synchronized Blob newLongMessage(long value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(3848);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 3848;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Decodes the text, id-list and inventory types. Same contract as decodeRecordMessages: an
     * unknown type returns false with nothing read.
     */
    private static boolean decodeArrayMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;
        switch (out.value) {
            case -2147442685:
                handler.handleDealAddArticleRes(in.readUTF());
                break;
            case -2147438591: {
                long[] ids = new long[readCount(in)];
                int i;
                for (i = 0; i < ids.length; i++) ids[i] = in.readLong();
                int[] counts = new int[readCount(in)];
                for (i = 0; i < counts.length; i++) counts[i] = in.readInt();
                handler.handleWarehouseGetRes(ids, counts);
                break;
            }
            case -2147438590:
                handler.handleWarehousePutArticleRes(in.readUTF());
                break;
            case -2147438589:
                handler.handleWarehouseGetoutArticleRes(in.readUTF());
                break;
            case -2147434495: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                // Each byte array has its own count, checked against what remains at that point
                // rather than against the whole message.
                byte[] firstData = new byte[readCount(in)];
                in.read(firstData);
                byte[] secondData = new byte[readCount(in)];
                in.read(secondData);
                String[] firstTexts = new String[readCount(in)];

                int i;
                for (i = 0; i < firstTexts.length; i++) {
                    firstTexts[i] = in.readUTF();
                }
                String[] secondTexts = new String[readCount(in)];

                for (i = 0; i < secondTexts.length; i++) {
                    secondTexts[i] = in.readUTF();
                }
                long[] times = new long[readCount(in)];

                for (int j = 0; j < times.length; j++) {
                    times[j] = in.readLong();
                }

                int firstValue = in.readInt();
                int secondValue = in.readInt();
                int[] values = new int[readCount(in)];

                for (int j = 0; j < values.length; j++) {
                    values[j] = in.readInt();
                }

                handler.handleMailListRes(ids, firstData, secondData, firstTexts, secondTexts, times,
                        firstValue, secondValue, values);
                break;
            }
            case -2147434494: {
                byte kind = in.readByte();
                String name = in.readUTF();
                String title = in.readUTF();
                long id = in.readLong();
                String text = in.readUTF();
                long[] ids = new long[readCount(in)];

                int i;
                for (i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] values = new int[readCount(in)];

                for (i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }

                // The six trailing fields come after the values array. They are read as call
                // arguments, left to right: int, int, int, long, long, int.
                handler.handleMailGetRes(kind, name, title, id, text, ids, values, in.readInt(), in.readInt(),
                        in.readInt(), in.readLong(), in.readLong(), in.readInt());
                break;
            }
            case -2147426304:
                // By left-to-right argument evaluation, the long id is read first, then the two
                // strings.
                handler.handlePassportRandomRes(in.readLong(), in.readUTF(), in.readUTF());
                break;
            case 4004:
                handler.handleOpenAcceptTaskWindowReq(in.readInt());
                break;
            case 40961:
                handler.handleCreateDealReq(in.readLong());
                break;
            case 40962:
                handler.handleDealCreatedReq(in.readLong());
                break;
            case 40966: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] counts = new int[readCount(in)];

                for (int i = 0; i < counts.length; i++) {
                    counts[i] = in.readInt();
                }

                // capacity is a plain int between the counts array and the slots count. It is not
                // a count, so it gets no readCount check.
                int capacity = in.readInt();
                int[] slots = new int[readCount(in)];

                for (int i = 0; i < slots.length; i++) {
                    slots[i] = in.readInt();
                }

                boolean flag = in.readBoolean();
                long[] extraIds = new long[readCount(in)];

                for (int i = 0; i < extraIds.length; i++) {
                    extraIds[i] = in.readLong();
                }
                int[] extraCounts = new int[readCount(in)];

                for (int i = 0; i < extraCounts.length; i++) {
                    extraCounts[i] = in.readInt();
                }

                // The final int and boolean follow extraCounts on the wire.
                handler.handleDealUpdateReq(ids, counts, capacity, slots, flag, extraIds,
                        extraCounts, in.readInt(), in.readBoolean());
                break;
            }
            case 40969:
                handler.handleDealCancelReq(in.readUTF());
                break;
            case 40970:
                // This type has no body, so nothing is read.
                handler.handleDealMakedReq();
                break;
            case 45060: {
                long[] ids = new long[readCount(in)];

                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readLong();
                }
                int[] counts = new int[readCount(in)];

                for (int i = 0; i < counts.length; i++) {
                    counts[i] = in.readInt();
                }

                handler.handleWarehouseChangeReq(ids, counts);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only message of type 3591, 12 bytes.
     */
    public static synchronized Blob newRequestMessage() {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(3591);
            stream.size = sequence++;
            message.writeInt(stream.size);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 3591;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one int, type 65317, 16 bytes.
     */
    public static synchronized Blob newRequestIntMessage(int value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(65317);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 65317;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one long, type 3849, 20 bytes.
     */
    public static synchronized Blob newRequestLongMessage(long value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(3849);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 3849;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Decodes the text, full-state, label-table and equipment-list types. An unknown type returns
     * false without reading.
     */
    private static boolean decodeTableMessages(DataInputStream in, Blob out, ProtocolHandler handler) throws IOException {
        int seq = out.size;
        switch (out.value) {
            case -2147434493:
                handler.handleMailGetoutArticleRes(in.readUTF());
                break;
            case -2147434492:
                handler.handleMailDeleteRes(in.readUTF());
                break;
            case -2147430399: {
                long[] firstIds = new long[readCount(in)];
                int i;
                for (i = 0; i < firstIds.length; i++) firstIds[i] = in.readLong();
                long[] secondIds = new long[readCount(in)];
                for (i = 0; i < secondIds.length; i++) secondIds[i] = in.readLong();
                int[] firstValues = new int[readCount(in)];
                for (i = 0; i < firstValues.length; i++) firstValues[i] = in.readInt();
                int[] secondValues = new int[readCount(in)];
                for (i = 0; i < secondValues.length; i++) secondValues[i] = in.readInt();
                int[] thirdValues = new int[readCount(in)];
                for (i = 0; i < thirdValues.length; i++) thirdValues[i] = in.readInt();
                int[] fourthValues = new int[readCount(in)];
                for (i = 0; i < fourthValues.length; i++) fourthValues[i] = in.readInt();
                int[] fifthValues = new int[readCount(in)];
                for (i = 0; i < fifthValues.length; i++) fifthValues[i] = in.readInt();
                String[] names = new String[readCount(in)];
                for (i = 0; i < names.length; i++) names[i] = in.readUTF();
                int[] sixthValues = new int[readCount(in)];
                for (i = 0; i < sixthValues.length; i++) sixthValues[i] = in.readInt();
                int[] seventhValues = new int[readCount(in)];
                for (i = 0; i < seventhValues.length; i++) seventhValues[i] = in.readInt();
                int[] eighthValues = new int[readCount(in)];
                for (i = 0; i < eighthValues.length; i++) eighthValues[i] = in.readInt();
                long[] thirdIds = new long[readCount(in)];
                for (i = 0; i < thirdIds.length; i++) thirdIds[i] = in.readLong();
                String[] texts = new String[readCount(in)];
                for (i = 0; i < texts.length; i++) texts[i] = in.readUTF();
                // The three trailing ints after texts are read as arguments, left to right.
                handler.handleAuctionListRes(firstIds, secondIds, firstValues, secondValues, thirdValues, fourthValues,
                        fifthValues, names, sixthValues, seventhValues, eighthValues, thirdIds, texts,
                        in.readInt(), in.readInt(), in.readInt());
                break;
            }
            case -2147430395: {
                // Ten arrays follow, each with its own count. Key and label arrays are read
                // independently, so nothing here requires their lengths to match.
                int[] firstKeys = new int[readCount(in)];
                int l;
                for (l = 0; l < firstKeys.length; l++) firstKeys[l] = in.readInt();
                String[] firstLabels = new String[readCount(in)];
                for (l = 0; l < firstLabels.length; l++) firstLabels[l] = in.readUTF();
                String[] secondLabels = new String[readCount(in)];
                for (l = 0; l < secondLabels.length; l++) secondLabels[l] = in.readUTF();
                String[] thirdLabels = new String[readCount(in)];
                for (l = 0; l < thirdLabels.length; l++) thirdLabels[l] = in.readUTF();
                int[] secondKeys = new int[readCount(in)];
                for (l = 0; l < secondKeys.length; l++) secondKeys[l] = in.readInt();
                String[] fourthLabels = new String[readCount(in)];
                for (l = 0; l < fourthLabels.length; l++) fourthLabels[l] = in.readUTF();
                int[] thirdKeys = new int[readCount(in)];
                for (l = 0; l < thirdKeys.length; l++) thirdKeys[l] = in.readInt();
                String[] fifthLabels = new String[readCount(in)];
                for (l = 0; l < fifthLabels.length; l++) fifthLabels[l] = in.readUTF();
                int[] fourthKeys = new int[readCount(in)];
                for (l = 0; l < fourthKeys.length; l++) fourthKeys[l] = in.readInt();
                String[] sixthLabels = new String[readCount(in)];
                for (l = 0; l < sixthLabels.length; l++) sixthLabels[l] = in.readUTF();
                handler.handleAuctionTypeGetRes(firstKeys, firstLabels, secondLabels, thirdLabels, secondKeys, fourthLabels,
                        thirdKeys, fifthLabels, fourthKeys, sixthLabels);
                break;
            }
            case -2147423743: {
                String owner = in.readUTF();
                // Each equipment record is 13 fields in a fixed order with no count of its own.
                // Only the record count is checked.
                Equipment[] equipment = new Equipment[readCount(in)];
                for (int l = 0; l < equipment.length; l++) {
                    equipment[l] = new Equipment();
                    equipment[l].setName(in.readUTF());
                    equipment[l].setId(in.readInt());
                    equipment[l].setCode(in.readUTF());
                    equipment[l].setLevel(in.readInt());
                    equipment[l].setAttack(in.readInt());
                    equipment[l].setDefense(in.readInt());
                    equipment[l].setDescription(in.readUTF());
                    equipment[l].setEquipped(in.readBoolean());
                    equipment[l].setUid(in.readLong());
                    equipment[l].setSlot(in.readInt());
                    equipment[l].setLocked(in.readBoolean());
                    equipment[l].setDurability(in.readInt());
                    equipment[l].setIconName(in.readUTF());
                }
                handler.handleShopGetRes(owner, equipment);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Header-only message of type 4001, 12 bytes.
     */
    public static synchronized Blob newAckMessage() {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(4001);
            stream.size = sequence++;
            message.writeInt(stream.size);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 4001;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one int, type 65320, 16 bytes.
     */
    public static synchronized Blob newAckIntMessage(int value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(65320);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeInt(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 65320;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one long, type 40961, 20 bytes.
     */
    public static synchronized Blob newAckLongMessage(long value) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            // 40961 is also the incoming code that decodeArrayMessages passes to handleCreateDealReq,
            // which likewise reads a single long.
            message.writeInt(40961);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeLong(value);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 40961;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Header plus one long, type 40962, 20 bytes: accepts the trade that the player with this id
     * asked for (push 40961, handleCreateDealReq).
     */
    public static synchronized Blob acceptPlayer(long playerId) {
        Blob stream = new Blob();
        try {
            buffer.reset();
            DataOutputStream message = new DataOutputStream(buffer);
            message.writeInt(0);
            message.writeInt(40962);
            stream.size = sequence++;
            message.writeInt(stream.size);
            message.writeLong(playerId);
            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);
            stream.value = 40962;
            stream.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /*
     * Frames are a 4-byte total length, a 4-byte message code, a 4-byte sequence number, then the
     * payload. All builders share one buffer and one counter, so they are static synchronized and hold
     * the class lock while building.
     */

    // Decodes the payload of a message and passes it to the handler method for its code;
    // returns false for codes decoded elsewhere.
    private static boolean readFirstGroup(DataInputStream dis, Blob blob, ProtocolHandler handler) throws IOException {
        int timestamp = blob.size;

        // Each case constant is the signed int form of the hex in its handler's name. For example,
        // 0x8000EA02 read as a signed int is -2147423742.
        switch (blob.value) {
        case -2147423742:
            // Java evaluates arguments left to right, so inline reads consume fields in the order
            // listed, which is the wire order; reordering the arguments changes the format.
            handler.handleShopBuyRes(dis.readUTF(), dis.readInt(), dis.readUTF());
            break;
        case -2147423503:
            handler.handlePlayerRevivedRes(dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt());
            break;
        case -2147423231:
            // The kind byte comes first, then six arrays, each preceded by its own count read
            // through readLength.
            byte kind = dis.readByte();

            long[] longArray = new long[readLength(dis)];
            for (int i = 0; i < longArray.length; i++) {
                longArray[i] = dis.readLong();
            }
            String[] stringArray = new String[readLength(dis)];
            for (int i = 0; i < stringArray.length; i++) {
                stringArray[i] = dis.readUTF();
            }
            boolean[] booleanArray = new boolean[readLength(dis)];
            for (int i = 0; i < booleanArray.length; i++) {
                booleanArray[i] = dis.readBoolean();
            }
            int[] intArray = new int[readLength(dis)];
            for (int i = 0; i < intArray.length; i++) {
                intArray[i] = dis.readInt();
            }
            byte[] byteArray = new byte[readLength(dis)];
            dis.read(byteArray);

            long[] longArray1 = new long[readLength(dis)];
            for (int i = 0; i < longArray1.length; i++) {
                longArray1[i] = dis.readLong();
            }

            handler.handleGetTypeplayerRes(kind, longArray, stringArray, booleanArray, intArray, byteArray, longArray1);
            break;
        case -2134839564:
            long longValue = dis.readLong();
            byte byteValue = dis.readByte();

            long[] longArray2 = new long[readLength(dis)];
            for (int i = 0; i < longArray2.length; i++) {
                longArray2[i] = dis.readLong();
            }
            String[] stringArray2 = new String[readLength(dis)];
            for (int i = 0; i < stringArray2.length; i++) {
                stringArray2[i] = dis.readUTF();
            }

            handler.handleQueryEquipmentInlayRes(longValue, byteValue, longArray2, stringArray2);
            break;
        case -2131693838:
            long[] longArray3 = new long[readLength(dis)];
            for (int i = 0; i < longArray3.length; i++) {
                longArray3[i] = dis.readLong();
            }

            int[] intArray2 = new int[readLength(dis)];
            for (int i = 0; i < intArray2.length; i++) {
                intArray2[i] = dis.readInt();
            }

            // The two ints follow both arrays on the wire.
            handler.handleNpcRepairQueryRes(longArray3, intArray2, dis.readInt(), dis.readInt());
            break;
        case -2131693837:
            handler.handleNpcRepairRepairRes(dis.readByte(), dis.readByte(), dis.readLong(), dis.readInt());
            break;
        case -2131693835:
            byte byteValue2 = dis.readByte();
            String text = dis.readUTF();
            long longValue2 = dis.readLong();
            int intValue = dis.readInt();
            int intValue1 = dis.readInt();
            String text1 = dis.readUTF();
            int intValue2 = dis.readInt();
            int intValue3 = dis.readInt();

            String[] stringArray3 = new String[readLength(dis)];
            for (int i = 0; i < stringArray3.length; i++) {
                stringArray3[i] = dis.readUTF();
            }

            handler.handleQueryEquipmentUpgradeRes(byteValue2, text, longValue2, intValue, intValue1, text1, intValue2, intValue3, stringArray3);
            break;
        case -252645651:
            // Record fields are read in this fixed order: id, owner, name, text, enabled, visible,
            // count, limit, then the counted data bytes.
            Record record = new Record();
            record.setId(dis.readInt());
            record.setOwner(dis.readLong());
            record.setName(dis.readUTF());
            record.setText(dis.readUTF());
            record.setEnabled(dis.readBoolean());
            record.setVisible(dis.readBoolean());
            record.setCount(dis.readInt());
            record.setLimit(dis.readInt());
            byte[] bytesA = new byte[readLength(dis)];
            dis.read(bytesA);
            record.setData(bytesA);

            Item[] itemA = new Item[readLength(dis)];
            // A new Item fills each slot, since a new array holds only nulls. Each item is id,
            // name, value, type, count, repeated count times.
            for (int i = 0; i < itemA.length; i++) {
                itemA[i] = new Item();
                itemA[i].setId(dis.readInt());
                itemA[i].setName(dis.readUTF());
                itemA[i].setAmount(dis.readInt());
                itemA[i].setType(dis.readByte());
                itemA[i].setCount(dis.readInt());
            }

            handler.handleQueryWindowRes(record, itemA);
            break;
        case 60144:
            handler.handlePlayerDeadReq(dis.readLong(), dis.readInt());
            break;
        case 15789806:
            int intValue4 = dis.readInt();
            String text2 = dis.readUTF();

            String[] stringArray4 = new String[readLength(dis)];
            for (int i = 0; i < stringArray4.length; i++) {
                stringArray4[i] = dis.readUTF();
            }

            handler.handleConfirmWindowReq(intValue4, text2, stringArray4);
            break;
        case 15789807:
            int intValue5 = dis.readInt();
            String text3 = dis.readUTF();
            String text4 = dis.readUTF();
            byte byteValue3 = dis.readByte();
            byte byteValue4 = dis.readByte();
            String text5 = dis.readUTF();
            String text6 = dis.readUTF();

            byte[] bytesB = new byte[readLength(dis)];
            dis.read(bytesB);

            handler.handleInputWindowReq(intValue5, text3, text4, byteValue3, byteValue4, text5, text6, bytesB);
            break;
        default:
            // Bytes are read only inside a matching case, so an unknown code returns false with
            // the stream untouched, and another group can still decode it.
            return false;
        }

        return true;
    }


    /**
     * Builds a header-only packet for code 40967 and takes the next sequence number.
     */
    public static synchronized Blob createSimplePacket() {
        Blob blob = new Blob();

        try {
            // Without the reset, the previous packet's bytes would precede this one in the shared
            // buffer.
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            // The length is written as 0 because the total size is only known after the payload is
            // written.
            dos.writeInt(0);
            dos.writeInt(40967);
            // The sequence number is kept in blob.size and also written into the header.
            blob.size = sequence++;
            dos.writeInt(blob.size);

            // toByteArray returns a new array, so a later reset of the shared buffer leaves this
            // blob's bytes unchanged. A header-only packet is 12 bytes, so the length field
            // becomes 12.
            byte[] bytes = buffer.toByteArray();
            // the leading placeholder int is replaced by the total packet length
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 40967;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Packet for code 130819 with a single int payload.
     */
    public static synchronized Blob createIntPacket(int value) {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(130819);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            dos.writeInt(value);

            byte[] bytes = buffer.toByteArray();
            // Header plus one int is 16 bytes, so the length field becomes 16.
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 130819;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Packet for code 49154 with a single long payload.
     */
    public static synchronized Blob createLongPacket(long value) {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(49154);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = buffer.toByteArray();
            // Header plus one long is 20 bytes, so the length field becomes 20.
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 49154;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Same contract as readFirstGroup: it returns true when the code matched and its payload was
     * consumed.
     */
    private static boolean readSecondGroup(DataInputStream dis, Blob blob, ProtocolHandler handler) throws IOException {
        int timestamp = blob.size;

        switch (blob.value) {
        case -2131693834:
            handler.handleEquipmentUpgradeRes(dis.readByte(), dis.readUTF(), dis.readLong(), dis.readInt());
            break;
        case -2131693831:
            handler.handleQiecuoInviteRes(dis.readByte(), dis.readUTF(), dis.readLong(), dis.readUTF());
            break;
        case -2131628303:
            handler.handleEquipmentCompoundRes(dis.readByte(), dis.readUTF());
            break;
        case -2131628302:
            byte byteValue = dis.readByte();
            byte byteValue1 = dis.readByte();
            String text = dis.readUTF();
            long longValue = dis.readLong();

            long[] longArray = new long[readLength(dis)];
            for (int i = 0; i < longArray.length; i++) {
                longArray[i] = dis.readLong();
            }

            int intValue = dis.readInt();
            int intValue1 = dis.readInt();
            String text1 = dis.readUTF();
            int intValue2 = dis.readInt();

            String[] stringArray = new String[readLength(dis)];
            for (int i = 0; i < stringArray.length; i++) {
                stringArray[i] = dis.readUTF();
            }

            // The two trailing ints are read after the string array, because the arguments before
            // them are evaluated first.
            handler.handleEquipmentDrillRes(byteValue, byteValue1, text, longValue, longArray, intValue, intValue1, text1,
                    intValue2, stringArray, dis.readInt(), dis.readInt());
            break;
        case -252645616:
            long value1 = dis.readLong();
            long value2 = dis.readLong();
            long value3 = dis.readLong();
            long value4 = dis.readLong();
            int count = dis.readInt();

            long[] longArray1 = new long[readLength(dis)];
            for (int i = 0; i < longArray1.length; i++) {
                longArray1[i] = dis.readLong();
            }
            long[] longArray2 = new long[readLength(dis)];
            for (int i = 0; i < longArray2.length; i++) {
                longArray2[i] = dis.readLong();
            }

            handler.handleExchangeQueryMarketRes(value1, value2, value3, value4, count, longArray1, longArray2);
            break;
        case -252645615:
            // Reads the same four longs as the next case; only the handler called differs.
            handler.handleExchangePlaceOrderRes(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
            break;
        case -252645614:
            handler.handleExchangeTakeMoneyRes(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
            break;
        case 15789818:
            handler.handleQiecuoBeInvitedReq(dis.readLong(), dis.readUTF());
            break;
        case 15789820:
            handler.handleQiecuoInviteResponseReq(dis.readByte(), dis.readLong(), dis.readUTF());
            break;
        case 15789821:
            handler.handleQiecuoStartReq(dis.readLong(), dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt());
            break;
        case 15789822:
            handler.handleQiecuoEndReq(dis.readBoolean(), dis.readLong(), dis.readUTF());
            break;
        case 15789823:
            handler.handleTransientEnemyChangeReq(dis.readByte(), dis.readByte(), dis.readLong());
            break;
        case 15789824:
            handler.handleHintReq(dis.readByte(), dis.readUTF());
            break;
        case 15855344:
            long longValue1 = dis.readLong();
            String text2 = dis.readUTF();
            long[] longArray3 = new long[readLength(dis)];
            for (int i = 0; i < longArray3.length; i++) {
                longArray3[i] = dis.readLong();
            }
            int[] intArray1 = new int[readLength(dis)];
            for (int i = 0; i < intArray1.length; i++) {
                intArray1[i] = dis.readInt();
            }
            int[] intArray2 = new int[readLength(dis)];
            for (int i = 0; i < intArray2.length; i++) {
                intArray2[i] = dis.readInt();
            }
            int intValue3 = dis.readInt();
            boolean flag = dis.readBoolean();
            handler.handleEquipmentCompoundPrepareReq(longValue1, text2, longArray3, intArray1, intArray2, intValue3, flag);
            break;
        default:
            return false;
        }

        return true;
    }


    /**
     * Header-only packet for code 40968.
     */
    public static synchronized Blob createFlagPacket() {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(40968);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 40968;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    // Uses the given sequence number instead of taking the next one.
    public static synchronized Blob createRawIntPacket(int size) {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            // 0x80000010 read as a signed int is -2147483632.
            dos.writeInt(-2147483632);
            // The caller's number is written verbatim and the shared counter is left as it was for
            // the next packet.
            blob.size = size;
            dos.writeInt(blob.size);

            byte[] bytes = buffer.toByteArray();
            // Header only, so the length field becomes 12.
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = -2147483632;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Packet for code 49155 with a single long payload.
     */
    public static synchronized Blob createTimedPacket(long value) {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(49155);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 49155;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Same contract as readFirstGroup for another set of codes. These methods touch no shared
     * static state, so they are not synchronized.
     */
    private static boolean readThirdGroup(DataInputStream dis, Blob blob, ProtocolHandler handler) throws IOException {
        int timestamp = blob.size;

        switch (blob.value) {
        case -2147422719:
            handler.handleGangCreateRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422718:
            String[] strA1 = new String[readLength(dis)];
            for (int i = 0; i < strA1.length; i++) {
                strA1[i] = dis.readUTF();
            }

            int[] intA1 = new int[readLength(dis)];
            for (int i = 0; i < intA1.length; i++) {
                intA1[i] = dis.readInt();
            }

            int[] intA2 = new int[readLength(dis)];
            for (int i = 0; i < intA2.length; i++) {
                intA2[i] = dis.readInt();
            }

            handler.handleGangListRes(strA1, intA1, intA2);
            break;
        case -2147422716:
            handler.handleGangDetailRes(dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt(), dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt());
            break;
        case -2147422715:
            handler.handleGangNoticeSetRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422714:
            handler.handleGangTitleSetRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422713:
            handler.handleGangKickoutRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422712:
            handler.handleGangForbidRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422710:
            handler.handleGangLeaveRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422709:
            String[] strA2 = new String[readLength(dis)];
            for (int i = 0; i < strA2.length; i++) {
                strA2[i] = dis.readUTF();
            }

            long[] longA = new long[readLength(dis)];
            for (int i = 0; i < longA.length; i++) {
                longA[i] = dis.readLong();
            }

            int[] intA3 = new int[readLength(dis)];
            for (int i = 0; i < intA3.length; i++) {
                intA3[i] = dis.readInt();
            }

            int[] intA4 = new int[readLength(dis)];
            for (int i = 0; i < intA4.length; i++) {
                intA4[i] = dis.readInt();
            }

            boolean[] booleanA = new boolean[readLength(dis)];
            for (int i = 0; i < booleanA.length; i++) {
                booleanA[i] = dis.readBoolean();
            }

            int[] intA5 = new int[readLength(dis)];
            for (int i = 0; i < intA5.length; i++) {
                intA5[i] = dis.readInt();
            }

            int[] intA6 = new int[readLength(dis)];
            for (int i = 0; i < intA6.length; i++) {
                intA6[i] = dis.readInt();
            }

            long[] longA1 = new long[readLength(dis)];
            for (int i = 0; i < longA1.length; i++) {
                longA1[i] = dis.readLong();
            }

            // The two trailing ints follow the last long array on the wire.
            handler.handleGangListMemberRes(strA2, longA, intA3, intA4, booleanA, intA5, intA6, longA1, dis.readInt(), dis.readInt());
            break;
        case -252645613:
            int intValue = dis.readInt();
            int intValue1 = dis.readInt();
            int intValue2 = dis.readInt();

            long[] longA2 = new long[readLength(dis)];
            for (int i = 0; i < longA2.length; i++) {
                longA2[i] = dis.readLong();
            }

            int[] intA7 = new int[readLength(dis)];
            for (int i = 0; i < intA7.length; i++) {
                intA7[i] = dis.readInt();
            }

            int[] intA8 = new int[readLength(dis)];
            for (int i = 0; i < intA8.length; i++) {
                intA8[i] = dis.readInt();
            }

            int[] intA9 = new int[readLength(dis)];
            for (int i = 0; i < intA9.length; i++) {
                intA9[i] = dis.readInt();
            }

            byte[] bytesB = new byte[readLength(dis)];
            dis.read(bytesB);

            byte[] bytesC = new byte[readLength(dis)];
            dis.read(bytesC);

            String[] strA4 = new String[readLength(dis)];
            for (int i = 0; i < strA4.length; i++) {
                strA4[i] = dis.readUTF();
            }

            handler.handleExchangeQueryOrderRes(intValue, intValue1, intValue2, longA2, intA7, intA8, intA9, bytesB, bytesC, strA4);
            break;
        case -252645612:
            handler.handleExchangeCancelOrderRes(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
            break;
        case -252580114:
            String[] strA3 = new String[readLength(dis)];
            for (int i = 0; i < strA3.length; i++) {
                strA3[i] = dis.readUTF();
            }

            byte[] bytesA = new byte[readLength(dis)];
            dis.read(bytesA);

            short[] shortA = new short[readLength(dis)];
            for (int i = 0; i < shortA.length; i++) {
                shortA[i] = dis.readShort();
            }

            handler.handleQueryTopoDiagramRes(strA3, bytesA, shortA);
            break;
        case 60164:
            // This message has no payload, so nothing is read before returning true.
            handler.handleConnectFailedReq();
            break;
        case 60931:
            handler.handleGangInviteReq(dis.readUTF(), dis.readUTF());
            break;
        case 60937:
            handler.handleGangInviteAgreeReq(dis.readBoolean(), dis.readUTF());
            break;
        default:
            return false;
        }

        return true;
    }


    /**
     * Header-only packet for code 45061.
     */
    public static synchronized Blob createMarkerPacket() {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(45061);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 45061;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Packet for code 49156 with a single long payload.
     */
    public static synchronized Blob createStampedPacket(long value) {
        Blob blob = new Blob();

        try {
            buffer.reset();
            DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0);
            dos.writeInt(49156);
            blob.size = sequence++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = buffer.toByteArray();
            System.arraycopy(intToBytes(bytes.length, 4), 0, bytes, 0, 4);

            blob.value = 49156;
            blob.bytes = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blob;
    }


    /**
     * Same contract as readFirstGroup for another set of codes.
     */
    private static boolean readFourthGroup(DataInputStream dis, Blob blob, ProtocolHandler handler) throws IOException {
        int timestamp = blob.size;

        switch (blob.value) {
        case -2147422464:
            handler.handleCardSavingRes(dis.readByte(), dis.readUTF());
            break;
        case -2147422463:
            String[] strA1 = new String[readLength(dis)];
            for (int i = 0; i < strA1.length; i++) {
                strA1[i] = dis.readUTF();
            }

            // The two ints come after all the strings.
            handler.handleSavingHistoryRes(strA1, dis.readInt(), dis.readInt());
            break;
        case -2147422462:
            long[] longA1 = new long[readLength(dis)];
            for (int i = 0; i < longA1.length; i++) {
                longA1[i] = dis.readLong();
            }

            long[] longA2 = new long[readLength(dis)];
            for (int i = 0; i < longA2.length; i++) {
                longA2[i] = dis.readLong();
            }

            long[] longA3 = new long[readLength(dis)];
            for (int i = 0; i < longA3.length; i++) {
                longA3[i] = dis.readLong();
            }

            int[] intA1 = new int[readLength(dis)];
            for (int i = 0; i < intA1.length; i++) {
                intA1[i] = dis.readInt();
            }

            int[] intA2 = new int[readLength(dis)];
            for (int i = 0; i < intA2.length; i++) {
                intA2[i] = dis.readInt();
            }

            int[] intA3 = new int[readLength(dis)];
            for (int i = 0; i < intA3.length; i++) {
                intA3[i] = dis.readInt();
            }

            // A long and two ints follow the sixth array, in that order.
            handler.handleGangwarehouseGetRes(longA1, longA2, longA3, intA1, intA2, intA3, dis.readLong(), dis.readInt(), dis.readInt());
            break;
        case -2147422457:
            int count = dis.readInt();
            String[] strA2 = new String[readLength(dis)];
            for (int i = 0; i < strA2.length; i++) {
                strA2[i] = dis.readUTF();
            }

            handler.handleGangWareHouseJournalRes(count, strA2);
            break;
        case -2147422448:
            String[] strA3 = new String[readLength(dis)];
            for (int i = 0; i < strA3.length; i++) {
                strA3[i] = dis.readUTF();
            }

            String[] strA4 = new String[readLength(dis)];
            for (int i = 0; i < strA4.length; i++) {
                strA4[i] = dis.readUTF();
            }

            byte[] bytesA = new byte[readLength(dis)];
            dis.read(bytesA);

            // One int follows the byte array.
            handler.handleGetBillboardMenuRes(strA3, strA4, bytesA, dis.readInt());
            break;
        case -2147422447:
            String[] strA5 = new String[readLength(dis)];
            for (int i = 0; i < strA5.length; i++) {
                strA5[i] = dis.readUTF();
            }

            String[] strA6 = new String[readLength(dis)];
            for (int i = 0; i < strA6.length; i++) {
                strA6[i] = dis.readUTF();
            }

            long[] longA4 = new long[readLength(dis)];
            for (int i = 0; i < longA4.length; i++) {
                longA4[i] = dis.readLong();
            }

            String[] strA7 = new String[readLength(dis)];
            for (int i = 0; i < strA7.length; i++) {
                strA7[i] = dis.readUTF();
            }

            long[] longA5 = new long[readLength(dis)];
            for (int i = 0; i < longA5.length; i++) {
                longA5[i] = dis.readLong();
            }

            int[] intA4 = new int[readLength(dis)];
            for (int i = 0; i < intA4.length; i++) {
                intA4[i] = dis.readInt();
            }

            // One int follows the last int array.
            handler.handleGetBillboardRes(strA5, strA6, longA4, strA7, longA5, intA4, dis.readInt());
            break;
        case 60940:
            handler.handleGangDismissReq(dis.readBoolean());
            break;
        case 60941:
            handler.handleGangConfirmCreateReq(dis.readUTF(), dis.readUTF(), dis.readBoolean());
            break;
        case 61192:
            byte kind = dis.readByte();

            short[] shortA1 = new short[readLength(dis)];
            for (int i = 0; i < shortA1.length; i++) {
                shortA1[i] = dis.readShort();
            }

            short[] shortA2 = new short[readLength(dis)];
            for (int i = 0; i < shortA2.length; i++) {
                shortA2[i] = dis.readShort();
            }

            handler.handleMapPolygonModifyReq(kind, shortA1, shortA2);
            break;
        case 61193:
            handler.handleSkillCdModifyReq(dis.readLong(), dis.readShort(), dis.readByte(), dis.readLong());
            break;
        // Shares its low 16 bits with 61193 but is a separate code. Here the second field is a
        // string and the byte comes last.
        case 33615625:
            handler.handlePropsCdModifyReq(dis.readLong(), dis.readUTF(), dis.readLong(), dis.readByte());
            break;
        // Same field layout as 61193: long, short, byte, long.
        case 50392841:
            handler.handleMagicWeaponSkillCdModifyReq(dis.readLong(), dis.readShort(), dis.readByte(), dis.readLong());
            break;
        default:
            return false;
        }

        return true;
    }

    /*
     * Encodes outgoing frames and decodes incoming frame bodies. An outgoing frame is a 4-byte total
     * length, a 4-byte message id, a 4-byte sequence number and, in the WithLong variants, one 8-byte
     * value. DataOutputStream writes all of these big-endian.
     */

    /**
     * Caps the up-front allocation for a count read off the wire. Larger counts grow only as
     * elements actually arrive, so a bogus count ends in EOFException rather than one huge
     * allocation.
     */
    private static final int INITIAL_CAPACITY = 1024;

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
    private static boolean readFrameDispatchA(DataInputStream in, Blob answer, ProtocolHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147483627:
                // Java evaluates call arguments left to right, so reads written inside a handler
                // call happen in wire order. Reordering the arguments changes the decoded layout.
                handler.handleHeartbeatCheckRes(in.readLong(), in.readShort());
                break;
            case -2147479773:
                handler.handlePatchClientRes(in.readByte(), in.readUTF(), in.readInt(), in.readInt(), in.readByte());
                break;
            case -2147438799:
                handler.handleGetBindPhoneRes(in.readUTF());
                break;
            case -2147426303:
                handler.handlePassportRegisterRes(in.readLong(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readByte());
                break;
            case -2147422199:
                String eventText = in.readUTF();
                String eventDate = in.readUTF();
                handler.handleUserGetbackPasswordRes(eventText, eventDate);
                break;
            case -2147418327:
                handler.handleReleaseMagicWeaponRes(in.readInt());
                break;
            case -2147352831:
                int[] itemFx = readInts(in);
                String[] itemFxDesc = readStrings(in);
                int[] playerFx = readInts(in);
                // The two trailing ints follow all three arrays on the wire.
                handler.handleQueryAllAchievementSeriesRes(itemFx, itemFxDesc, playerFx, in.readInt(), in.readInt());
                break;
            case -2147352830:
                // This int comes before the arrays and is only passed through. It is never used as
                // an array count.
                int containerItemLength = in.readInt();
                int[] items = readInts(in);
                String[] descriptions = readStrings(in);
                int[] quantities = readInts(in);
                handler.handleQueryAchievementSeriesRes(containerItemLength, items, descriptions, quantities, in.readInt(), in.readInt());
                break;
            case -2147352829:
                int containerPlayerId = in.readInt();
                String containerPlayerName = in.readUTF();
                long[] playerBank = readLongs(in);
                handler.handleQueryAchievementRes(containerPlayerId, containerPlayerName, playerBank, in.readUTF(), in.readInt());
                break;
            case -2147352827:
                byte[] data = readBytes(in);
                handler.handleQueryAutoFightingInfoRes(data, in.readUTF());
                break;
            case -2147352826:
                handler.handleUpdateAutoFightingInfoRes(in.readUTF());
                break;
            case -2147352825:
                String friendName = in.readUTF();
                int friendCount = readCount(in);
                // The list capacity is capped the same way as the array readers, so a large count
                // is not allocated up front.
                List<Equipment> friendEntries = new ArrayList<Equipment>(Math.min(friendCount, INITIAL_CAPACITY));
                for (int i = 0; i < friendCount; i++) {
                    // Each entry has thirteen fields, and the order of these setters is the wire
                    // order.
                    Equipment entry = new Equipment();
                    entry.setName((in.readUTF()));
                    entry.setId((in.readInt()));
                    entry.setCode((in.readUTF()));
                    entry.setLevel((in.readInt()));
                    entry.setAttack((in.readInt()));
                    entry.setDefense((in.readInt()));
                    entry.setDescription((in.readUTF()));
                    entry.setEquipped((in.readBoolean()));
                    entry.setUid((in.readLong()));
                    entry.setSlot((in.readInt()));
                    entry.setLocked((in.readBoolean()));
                    entry.setDurability((in.readInt()));
                    entry.setIconName((in.readUTF()));
                    friendEntries.add(entry);
                }
                // Passing a zero-length array yields an array sized exactly to the list.
                Equipment[] friendList = friendEntries.toArray(new Equipment[0]);
                handler.handleQueryPlayerBuybackRes(friendName, friendList);
                break;
            case 3876:
                int width = in.readInt();
                int height = in.readInt();
                byte[] chunkData = readBytes(in);
                handler.handlePatchServerReq(width, height, chunkData);
                break;
            case 130820:
                handler.handleMasterAndPrenticeRelationshipChangedReq(in.readByte());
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
    public static synchronized Blob buildFrameS() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameSWithLong(long num) {
        Blob packet = new Blob();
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
    private static boolean readFrameDispatchB(DataInputStream in, Blob answer, ProtocolHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147483631:
                handler.handleUserLoginRes(in.readByte(), in.readUTF(), in.readUTF(), in.readUTF());
                break;
            case -2147479774:
                byte notificationType = in.readByte();
                String notificationSource = in.readUTF();
                // The short array and the string array carry separate counts, and the two counts
                // are not checked against each other.
                short[] itemQuantities = readShorts(in);
                String[] itemNames = readStrings(in);
                handler.handleVersionCheckRes(notificationType, notificationSource, itemQuantities, itemNames, in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
                break;
            case -2147422206:
                byte questionResult = in.readByte();
                String questionName = in.readUTF();
                handler.handleUserUpdateRes(questionResult, questionName);
                break;
            case -2147423487:
                byte accepted = in.readByte();
                handler.handleChangeServerRes(accepted);
                break;
            case -2147422205:
                String[] names = readStrings(in);
                int[] numbers = readInts(in);
                // Five sections, each with its own count prefix, read in exactly this order.
                byte[] flags = readBytes(in);
                String[] labels = readStrings(in);
                byte[] extraData = readBytes(in);
                byte[] moreData = readBytes(in);
                handler.handleGetServerRes(names, numbers, flags, labels, extraData, moreData);
                break;
            case -2147438839:
                String textMessage = in.readUTF();
                int textLength = in.readInt();
                String[] textData = readStrings(in);
                handler.handleQueryCmccChargeUpRecordRes(textMessage, textLength, textData);
                break;
            case -2147438842:
                String name1 = in.readUTF();
                String item = in.readUTF();
                String amount = in.readUTF();
                handler.handleQueryCmccAuthorizedRes(name1, item, amount);
                break;
            case -2147438838:
                String recipient = in.readUTF();
                handler.handleQueryCmccKeeploginRes(recipient);
                break;
            case -2147438837:
                handler.handleQueryCmccUserLoginRes(in.readUTF());
                break;
            case -2147438841:
                String optionsText = in.readUTF();
                int optionsWidth = in.readInt();
                handler.handleQueryCmccChargeUpRes(optionsText, optionsWidth);
                break;
            case -2147438840:
                handler.handleQueryCmccBalanceRes(in.readUTF(), in.readInt());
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
                handler.handleGetServerNewRes(rowNames, rowNumbers, rowFlags, rowLabels, rowValues, rowExtraData, rowMoreData);
                break;
            case -2147422202:
                byte friendStatus = in.readByte();
                String friendName = in.readUTF();
                handler.handleUserUpdatePasswordRes(friendStatus, friendName);
                break;
            case -2147422192:
                handler.handleUserGetPasswordProtectInfoRes(in.readUTF(), in.readInt(), in.readUTF(), in.readUTF());
                break;
            case -2147422191:
                String chatText = in.readUTF();
                handler.handleUserSetPasswordProtectInfoRes(chatText);
                break;
            // This id has no body. The handler receives the sequence number taken from
            // answer.size.
            case 16:
                handler.handleActiveTestReq(clientSeq);
                break;
            case -2147311615:
                long questionId = in.readLong();
                String questionText = in.readUTF();
                handler.handleTaiwanPassportRegisterRes(questionId, questionText);
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * 12-byte frame with id 61200, built the same way as buildFrameS.
     */
    public static synchronized Blob buildFrameT() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameTWithLong(long num) {
        Blob packet = new Blob();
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
    private static boolean readFrameDispatchC(DataInputStream in, Blob answer, ProtocolHandler handler) throws IOException {
        int clientSeq = answer.size;
        switch (answer.value) {
            case -2147311600:
                byte fiveTextType = in.readByte();
                String first = in.readUTF();
                String second = in.readUTF();
                String third = in.readUTF();
                String fourth = in.readUTF();
                String fifth = in.readUTF();
                handler.handleRenrenUserLoginRes(fiveTextType, first, second, third, fourth, fifth);
                break;
            case -2147311607:
                byte detailType = in.readByte();
                String detail1 = in.readUTF();
                String detail2 = in.readUTF();
                String detail3 = in.readUTF();
                handler.handleChannelUserLoginRes(detailType, detail1, detail2, detail3);
                break;
            case -2147311612:
                String listTitle = in.readUTF();
                String listEntries[] = readStrings(in);
                
                handler.handleTaiwanHistoryRes(listTitle, listEntries);
                break;
            case -2147311611:
                String amount = in.readUTF();
                String string = in.readUTF();
                handler.handleTaiwanGetQkuUseridRes(amount, string);
                break;
            case -2147311610:
                // Two int arrays, each with its own count prefix, followed by one long.
                int[] itemsToSend = readInts(in);
                
                int[] itemsToReceive = readInts(in);
                
                long accTime = in.readLong();
                handler.handleTaiwanQueryExchangeItemListRes(itemsToSend, itemsToReceive, accTime);
                break;
            case -2147311609:
                String playerName1 = in.readUTF();
                byte type = in.readByte();
                handler.handleTaiwanQbiExpendRes(playerName1, type);
                break;
            case -2147311599:
                byte sixTextType = in.readByte();
                String line1 = in.readUTF();
                String line2 = in.readUTF();
                String line3 = in.readUTF();
                String line4 = in.readUTF();
                String line5 = in.readUTF();
                String line6 = in.readUTF();
                handler.handlePlayphoneUserLoginRes(sixTextType, line1, line2, line3, line4, line5, line6);
                break;
            case -2147311598:
                handler.handlePlayphoneUserSavingRes(in.readUTF());
                break;
            case -2147311614:
                byte commentType = in.readByte();
                String playerName = in.readUTF();
                String comment = in.readUTF();
                String date = in.readUTF();
                handler.handleTaiwanUserLoginRes(commentType, playerName, comment, date);
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * 12-byte frame with id 61203.
     */
    public static synchronized Blob buildFrameU() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameUWithLong(long num) {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameV() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameVWithLong(long num) {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameW() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameWWithLong(long num) {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameX() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameXWithLong(long num) {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameY() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameYWithLong(long num) {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameZ() {
        Blob packet = new Blob();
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
    public static synchronized Blob buildFrameZWithLong(long num) {
        Blob packet = new Blob();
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

    /*
     * Utilities dedicated to working with packets.
     */

    /**
     * Encodes a packet that holds only its header.
     * 
     * @return The encoded packet.
     */
    public static synchronized Blob encodeFrame() {
        final Blob packet = new Blob();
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
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            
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
            packet.value = 0x0000D005;
            packet.bytes = data;
        }
        catch(Exception e) {
            // The exception is printed and swallowed, so callers always receive a Blob and never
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
    public static synchronized Blob encodeLongFrame(final long data) {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            // DataOutputStream writes the long big-endian after the 12-byte header, so the
            // finished frame is 20 bytes.
            dos.writeInt(0); // Temporary space for length
            dos.writeInt(0x00F0EEED);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            // The length written here is 20: 12 header bytes plus the 8-byte long.
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.value = 0x00F0EEED;
            packet.bytes = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

    /**
     * Reads the payload fields in exactly the order the sender wrote them. Moving, adding or
     * dropping one read shifts every later field. The return value is false for a code this method
     * does not handle, with nothing read from the stream. It is true once the callback has run.
     */
    private static boolean decodeFrameO(final DataInputStream in, final Blob packet, final ProtocolHandler callback) throws IOException {
        final int seq = packet.size;

        switch(packet.value) {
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
    public static synchronized Blob encodeEmptyFrame() {
        final Blob packet = new Blob();
        try {
            // Same layout as encodeFrame with a different code; the frame is 12 bytes.
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // The same constant must also be assigned to packet.value below, or the stored code
            // would not match the bytes sent.
            dos.writeInt(0x00F0EF10);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.value = 0x00F0EF10;
            packet.bytes = data0;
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
    public static synchronized Blob encodeLongPayloadFrame(final long data) {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Same layout as encodeLongFrame with its own code; the frame is 20 bytes.
            dos.writeInt(0x00C0EEF4);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.value = 0x00C0EEF4;
            packet.bytes = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    private static boolean decodeFrameP(final DataInputStream in, final Blob packet, final ProtocolHandler callback) throws IOException {
        final int seq = packet.size;

        // Same contract as decodeFrameO: false without reading for an unhandled code, true after
        // the callback has run.
        switch(packet.value) {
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
                final ServerInfo[] data3 = new ServerInfo[readCount(in)];
                for(int i = 0; i < data3.length; i++) {
                    data3[i] = new ServerInfo();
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
    public static synchronized Blob encodeStatusFrame() {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Header-only like encodeFrame; only this code differs, and the frame is 12 bytes.
            dos.writeInt(0x00F1EEEE);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            
            // Write length
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            
            packet.value = 0x00F1EEEE;
            packet.bytes = data;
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
    public static synchronized Blob encodeStatusLongFrame(final long data) {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Long-carrying like encodeLongFrame; only this code differs, and the frame is 20
            // bytes.
            dos.writeInt(0x00F0EEF5);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.value = 0x00F0EEF5;
            packet.bytes = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
    
    
    private static boolean decodeFrameQ(final DataInputStream in, final Blob packet, final ProtocolHandler callback) throws IOException {
        final int seq = packet.size;

        // Same contract as the other decoders: false without reading for an unhandled code, true
        // after the callback has run.
        switch(packet.value) {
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
                final SkillInfo[] data2 = new SkillInfo[readCount(in)];
                for(int i = 0; i < data2.length; i++) {
                    data2[i] = new SkillInfo();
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
    public static synchronized Blob encodePingFrame() {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Header-only frame of 12 bytes under this code.
            dos.writeInt(0x0000EE0A);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            
            // Write length
            final byte[] data = buffer.toByteArray();
            System.arraycopy(intToBytes(data.length, 4), 0, data, 0, 4);
            
            packet.value = 0x0000EE0A;
            packet.bytes = data;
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
    public static synchronized Blob encodePingLongFrame(final long data) {
        final Blob packet = new Blob();
        try {
            buffer.reset();
            final DataOutputStream dos = new DataOutputStream(buffer);
            dos.writeInt(0); // Temporary space for length
            // Long-carrying frame of 20 bytes under this code.
            dos.writeInt(0x00F1EEF1);
            packet.size = sequence++;
            dos.writeInt(packet.size); // Sequence
            dos.writeLong(data);
            
            // Write length
            final byte[] data0 = buffer.toByteArray();
            System.arraycopy(intToBytes(data0.length, 4), 0, data0, 0, 4);
            
            packet.value = 0x00F1EEF1;
            packet.bytes = data0;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return packet;
    }

}
