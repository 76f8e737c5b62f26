/*
 * Wraps a single public byte that TokenStream.nextKind returns as the token's kind.
 */
package unnamed;

public class ByteHolder {
    public byte value;
}
