package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frames are a 4-byte total length, a 4-byte message code, a 4-byte sequence number, then the
 * payload. All builders share one buffer and one counter, so they are static synchronized and hold
 * the class lock while building.
 */
public class MessageCodec {

    /**
     * Only builders that post-increment this advance it, so the first such packet gets 0. After
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    private static int currentPackageIndex = 0;

    /**
     * Shared across every builder and only touched inside synchronized methods. It grows past 4096
     * if a packet needs more.
     */
    private static ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);

    // Reads an element count; each element takes at least one byte of the remaining payload.
    private static int readLength(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        // A negative count is rejected before it reaches an array allocation, where it would throw
        // NegativeArraySizeException. A count larger than the bytes left is rejected before the
        // array is allocated.
        if (length < 0 || length > dis.available()) {
            throw new IOException("Invalid array length: " + length);
        }
        return length;
    }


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
            handler.onMessage8000EA02(dis.readUTF(), dis.readInt(), dis.readUTF());
            break;
        case -2147423503:
            handler.onMessage8000EAF1(dis.readByte(), dis.readUTF(), dis.readInt(), dis.readInt());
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

            handler.onMessage8000EC01(kind, longArray, stringArray, booleanArray, intArray, byteArray, longArray1);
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

            handler.onMessage80C0EEF4(longValue, byteValue, longArray2, stringArray2);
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
            handler.onMessage80F0EEF2(longArray3, intArray2, dis.readInt(), dis.readInt());
            break;
        case -2131693837:
            handler.onMessage80F0EEF3(dis.readByte(), dis.readByte(), dis.readLong(), dis.readInt());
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

            handler.onMessage80F0EEF5(byteValue2, text, longValue2, intValue, intValue1, text1, intValue2, intValue3, stringArray3);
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
                itemA[i].setValue(dis.readInt());
                itemA[i].setType(dis.readByte());
                itemA[i].setCount(dis.readInt());
            }

            handler.onMessageF0F0EEED(record, itemA);
            break;
        case 60144:
            handler.onMessageEAF0(dis.readLong(), dis.readInt());
            break;
        case 15789806:
            int intValue4 = dis.readInt();
            String text2 = dis.readUTF();

            String[] stringArray4 = new String[readLength(dis)];
            for (int i = 0; i < stringArray4.length; i++) {
                stringArray4[i] = dis.readUTF();
            }

            handler.onMessageF0EEEE(intValue4, text2, stringArray4);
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

            handler.onMessageF0EEEF(intValue5, text3, text4, byteValue3, byteValue4, text5, text6, bytesB);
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            // The length is written as 0 because the total size is only known after the payload is
            // written.
            dos.writeInt(0);
            dos.writeInt(40967);
            // The sequence number is kept in blob.size and also written into the header.
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            // toByteArray returns a new array, so a later reset of the shared buffer leaves this
            // blob's bytes unchanged. A header-only packet is 12 bytes, so the length field
            // becomes 12.
            byte[] bytes = baos.toByteArray();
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(130819);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            dos.writeInt(value);

            byte[] bytes = baos.toByteArray();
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(49154);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = baos.toByteArray();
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
            handler.onMessage80F0EEF6(dis.readByte(), dis.readUTF(), dis.readLong(), dis.readInt());
            break;
        case -2131693831:
            handler.onMessage80F0EEF9(dis.readByte(), dis.readUTF(), dis.readLong(), dis.readUTF());
            break;
        case -2131628303:
            handler.onMessage80F1EEF1(dis.readByte(), dis.readUTF());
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
            handler.onMessage80F1EEF2(byteValue, byteValue1, text, longValue, longArray, intValue, intValue1, text1,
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

            handler.onMessageF0F0EF10(value1, value2, value3, value4, count, longArray1, longArray2);
            break;
        case -252645615:
            // Reads the same four longs as the next case; only the handler called differs.
            handler.onMessageF0F0EF11(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
            break;
        case -252645614:
            handler.onMessageF0F0EF12(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
            break;
        case 15789818:
            handler.onMessageF0EEFA(dis.readLong(), dis.readUTF());
            break;
        case 15789820:
            handler.onMessageF0EEFC(dis.readByte(), dis.readLong(), dis.readUTF());
            break;
        case 15789821:
            handler.onMessageF0EEFD(dis.readLong(), dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt());
            break;
        case 15789822:
            handler.onMessageF0EEFE(dis.readBoolean(), dis.readLong(), dis.readUTF());
            break;
        case 15789823:
            handler.onMessageF0EEFF(dis.readByte(), dis.readByte(), dis.readLong());
            break;
        case 15789824:
            handler.onMessageF0EF00(dis.readByte(), dis.readUTF());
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
            handler.onMessageF1EEF0(longValue1, text2, longArray3, intArray1, intArray2, intValue3, flag);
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(40968);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            byte[] bytes = baos.toByteArray();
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            // 0x80000010 read as a signed int is -2147483632.
            dos.writeInt(-2147483632);
            // The caller's number is written verbatim and the shared counter is left as it was for
            // the next packet.
            blob.size = size;
            dos.writeInt(blob.size);

            byte[] bytes = baos.toByteArray();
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(49155);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = baos.toByteArray();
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
            handler.onMessage8000EE01(dis.readByte(), dis.readUTF());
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

            handler.onMessage8000EE02(strA1, intA1, intA2);
            break;
        case -2147422716:
            handler.onMessage8000EE04(dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt(), dis.readUTF(), dis.readUTF(), dis.readInt(), dis.readInt());
            break;
        case -2147422715:
            handler.onMessage8000EE05(dis.readByte(), dis.readUTF());
            break;
        case -2147422714:
            handler.onMessage8000EE06(dis.readByte(), dis.readUTF());
            break;
        case -2147422713:
            handler.onMessage8000EE07(dis.readByte(), dis.readUTF());
            break;
        case -2147422712:
            handler.onMessage8000EE08(dis.readByte(), dis.readUTF());
            break;
        case -2147422710:
            handler.onMessage8000EE0A(dis.readByte(), dis.readUTF());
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
            handler.onMessage8000EE0B(strA2, longA, intA3, intA4, booleanA, intA5, intA6, longA1, dis.readInt(), dis.readInt());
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

            handler.onMessageF0F0EF13(intValue, intValue1, intValue2, longA2, intA7, intA8, intA9, bytesB, bytesC, strA4);
            break;
        case -252645612:
            handler.onMessageF0F0EF14(dis.readLong(), dis.readLong(), dis.readLong(), dis.readLong());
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

            handler.onMessageF0F1EEEE(strA3, bytesA, shortA);
            break;
        case 60164:
            // This message has no payload, so nothing is read before returning true.
            handler.onMessageEB04();
            break;
        case 60931:
            handler.onMessageEE03(dis.readUTF(), dis.readUTF());
            break;
        case 60937:
            handler.onMessageEE09(dis.readBoolean(), dis.readUTF());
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(45061);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            byte[] bytes = baos.toByteArray();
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
            baos.reset();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(49156);
            blob.size = currentPackageIndex++;
            dos.writeInt(blob.size);

            dos.writeLong(value);

            byte[] bytes = baos.toByteArray();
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
            handler.onMessage8000EF00(dis.readByte(), dis.readUTF());
            break;
        case -2147422463:
            String[] strA1 = new String[readLength(dis)];
            for (int i = 0; i < strA1.length; i++) {
                strA1[i] = dis.readUTF();
            }

            // The two ints come after all the strings.
            handler.onMessage8000EF01(strA1, dis.readInt(), dis.readInt());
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
            handler.onMessage8000EF02(longA1, longA2, longA3, intA1, intA2, intA3, dis.readLong(), dis.readInt(), dis.readInt());
            break;
        case -2147422457:
            int count = dis.readInt();
            String[] strA2 = new String[readLength(dis)];
            for (int i = 0; i < strA2.length; i++) {
                strA2[i] = dis.readUTF();
            }

            handler.onMessage8000EF07(count, strA2);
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
            handler.onMessage8000EF10(strA3, strA4, bytesA, dis.readInt());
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
            handler.onMessage8000EF11(strA5, strA6, longA4, strA7, longA5, intA4, dis.readInt());
            break;
        case 60940:
            handler.onMessageEE0C(dis.readBoolean());
            break;
        case 60941:
            handler.onMessageEE0D(dis.readUTF(), dis.readUTF(), dis.readBoolean());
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

            handler.onMessageEF08(kind, shortA1, shortA2);
            break;
        case 61193:
            handler.onMessageEF09(dis.readLong(), dis.readShort(), dis.readByte(), dis.readLong());
            break;
        // Shares its low 16 bits with 61193 but is a separate code. Here the second field is a
        // string and the byte comes last.
        case 33615625:
            handler.onMessage0200EF09(dis.readLong(), dis.readUTF(), dis.readLong(), dis.readByte());
            break;
        // Same field layout as 61193: long, short, byte, long.
        case 50392841:
            handler.onMessage0300EF09(dis.readLong(), dis.readShort(), dis.readByte(), dis.readLong());
            break;
        default:
            return false;
        }

        return true;
    }

}
