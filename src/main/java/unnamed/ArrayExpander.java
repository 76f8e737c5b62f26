/*
 * Contract for turning one object into an array of objects.
 */
package unnamed;

public interface ArrayExpander {
    Object[] expand(final Object p0);
}
