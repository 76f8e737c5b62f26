/*
 * Pairs a text with a style byte that TokenStream.nextKind reports as the token's kind.
 */
package unnamed;

public class StyledText {
    public final String text;
    public final byte style;

    public StyledText(String t, byte s) {
        this.text = t;
        this.style = s;
    }
}
