/*
 * Holds the initial capacity used when RowList and TokenStream create their Vectors.
 */
package unnamed;

public class Defaults {
    public static int defaultCapacity = 10;
}
