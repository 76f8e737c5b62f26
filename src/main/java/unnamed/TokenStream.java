/*
 * Holds a sequence of token objects and reads them back in order through a cursor. nextKind
 * advances by one token and reports its kind, and getInt or getString then read that current
 * token. rewind resets the cursor to the start; adding tokens never moves it.
 */
package unnamed;

import java.util.Vector;

public class TokenStream {
    public static final Object BREAK = new Object();
    private int cursor;
    private Object current;
    private Vector tokens = new Vector(Defaults.defaultCapacity);

    public void addToken(Object token) {
        this.tokens.addElement(token);
    }

    public boolean isEmpty() {
        return this.tokens.isEmpty();
    }

    public void rewind() {
        this.cursor = 0;
    }

    public byte nextKind() {
        // 7 means the end. BREAK gives 6, a String 1 and an Integer 5, while StyledText and
        // ByteHolder supply their own byte. Any other object still advances the cursor but leaves
        // the result at 7.
        byte result = 7;
        if (this.cursor < this.tokens.size()) {
            this.current = this.tokens.elementAt(this.cursor);
            ++this.cursor;
            if (this.current == BREAK) {
                result = 6;
            } else if (this.current instanceof String) {
                result = 1;
            } else if (this.current instanceof Integer) {
                result = 5;
            } else if (this.current instanceof StyledText) {
                result = ((StyledText)this.current).style;
            } else if (this.current instanceof ByteHolder) {
                result = ((ByteHolder)this.current).value;
            }
        }
        return result;
    }

    /**
     * Valid only after nextKind returned 5; any other current token throws here.
     */
    public int getInt() {
        return (Integer)this.current;
    }

    /**
     * Returns the text of a String or StyledText token, and an empty string for anything else.
     */
    public String getString() {
        return this.current instanceof String ? (String)this.current : (this.current instanceof StyledText ? ((StyledText)this.current).text : "");
    }
}
