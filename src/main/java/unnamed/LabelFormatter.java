/*
 * Contract that builds a String from an object and an int.
 */
package unnamed;

public interface LabelFormatter {
    String format(final Object p0, final int p1);
}
