/*
 * Holds one record: a type byte, a long value, flags, and an optional raw byte array with a
 * value-type code. getObject returns the cached object when one is set. Otherwise it decodes the
 * raw bytes with decodeValue, which maps codes 0 to 7 to a boxed Byte, Short, Integer, Long,
 * Character, String, Boolean, or the array itself.
 */
package unnamed;

/**
 * 数据记录
 */
public class BlobRecord
{
    protected byte type;
    protected long value;

    protected byte flags;
    /**
     * When non-null, getObject returns this and ignores rawBytes.
     */
    protected Object cachedObject;
    protected byte valueType;
    /**
     * Kept by reference and decoded again on every getObject call, so later changes to the array
     * show up in later results.
     */
    protected byte[] rawBytes;

    public BlobRecord()
    {
    }

    /**
     * 按照输入类型，转换数组数据成对象数据
     *
     * @param valueType 类型
     * @param rawBytes  数组
     * @return Object 对象
     */
    public static Object decodeValue(byte valueType, byte[] rawBytes)
    {
        Object value;

        switch (valueType)
        {

            case 0:
                // Only the first byte is read; an empty array throws
                // ArrayIndexOutOfBoundsException.
                value = new Byte(rawBytes[0]);
                break;

            case 1:
                // Reads 2 bytes from offset 0; casting through int to short keeps the low 16 bits.
                value = new Short((short) (int) StreamUtil.bytesToLong(rawBytes, 0, 2));
                break;

            case 2:
                value = new Integer((int) StreamUtil.bytesToLong(rawBytes, 0, 4));
                break;

            case 3:
                value = new Long(StreamUtil.bytesToLong(rawBytes, 0, 8));
                break;

            case 4:
                value = new Character((char) (int) StreamUtil.bytesToLong(rawBytes, 0, 2));
                break;

            case 5:
                try
                {
                    value = new String(rawBytes, "UTF-8"); //支持国际化
                }
                catch (Exception e)
                {
                    // Fallback decoding with the platform default charset.
                    value = new String(rawBytes);
                }
                break;

            case 6:
                // Only a byte equal to 1 gives true; 2 or 0 both give false.
                value = new Boolean((rawBytes[0] == 1) ? true : false);
                break;

            case 7:
                // The same array is returned, not a copy.
                value = rawBytes;
                break;

            default:
                // An unknown code, such as 8, yields null.
                value = null;
                break;

        }

        return value;
    }

    /**
     * 获取数据类型
     *
     * @return byte
     */
    public byte getType()
    {
        return type;
    }

    /**
     * 设置数据类型
     *
     * @param type byte
     */
    public void setType(byte type)
    {
        this.type = type;
    }

    /**
     * 设置数据值
     *
     * @param value long
     */
    public void setValue(long value)
    {
        this.value = value;
    }

    /**
     * 设置数组对象
     *
     * @param data byte[]
     */
    public void setRawBytes(byte[] data)
    {
        this.rawBytes = data;
    }

    /**
     * 获取数据值
     *
     * @return long
     */
    public long getValue()
    {
        return value;
    }

    /**
     * 设置数据标识
     *
     * @param flags byte
     */
    public void setFlags(byte flags)
    {
        this.flags = flags;
    }

    /**
     * 获取数据标识
     *
     * @return byte
     */
    public byte getFlags()
    {
        return flags;
    }

    /**
     * 数据表中的类型
     *
     * @param valueType byte
     */
    public void setValueType(byte valueType)
    {
        this.valueType = valueType;
    }

    /**
     * 获取数据对象
     *
     * @return Object
     */
    public Object getObject()
    {
        Object result = null;
        // If neither cachedObject nor rawBytes is set, the result stays null.
        if (cachedObject != null)
        {
            result = cachedObject;
        }
        else if (rawBytes != null)
        {
            result = decodeValue(valueType, rawBytes);
        }
        return result;
    }
}
