/*
 * Fixes the record type reported by getRecordType at 3 and otherwise behaves like TinyRecord.
 */
package unnamed;

public abstract class TripleRecord extends TinyRecord
{
    @Override
    public byte getRecordType()
    {
        return 3;
    }
}
