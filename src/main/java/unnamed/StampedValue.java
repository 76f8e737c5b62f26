/*
 * Holds a string value together with a long timestamp, both in public mutable fields.
 */
package unnamed;

public class StampedValue 
{
    public long timestamp;
    public String value;

    public StampedValue(long timestamp, String value)
    {
        this.timestamp = timestamp;
        this.value = value;
    }
}
