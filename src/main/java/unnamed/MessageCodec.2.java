package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Builds framed binary messages: a 4-byte total length, a 4-byte type code, a 4-byte sequence
 * number, then the payload in call order. DataOutputStream writes every multi-byte value
 * big-endian. A reader must take the fields back in exactly this order.
 */
public class MessageCodec {

    /**
     * All encoders share this counter. It is guarded by the class lock, because every method that
     * touches it is static synchronized. Each call takes the next value even if the payload later
     * fails, and past Integer.MAX_VALUE it wraps to a negative number.
     */
    private static int sequence = 0;

    /**
     * One buffer is reused by every call. This only works because each encoder holds the class
     * lock while it resets and fills it. It grows past 4096 bytes when a frame needs more.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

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

}
