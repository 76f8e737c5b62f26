/*
 * Turns text into a TokenStream of colour Integers, Strings, StyledText items and BREAK markers.
 * parse reads bracket markup recursively through parseInto. buildRichText assembles a chat line:
 * the given colour and text, a name colour, the speaker prefix, then the sender name split on
 * slash codes.
 */
package unnamed;

public class RichTextParser {
    public static TokenStream parse(String original) {
        TokenStream ts = new TokenStream();
        try {
            RichTextParser.parseInto(original, ts);
        }
        catch (Exception e) {
            // If any step throws, the tokens already added are dropped and the whole input becomes
            // one string; for example, a missing ']' makes substring throw.
            ts = new TokenStream();
            ts.addToken(original);
        }
        return ts;
    }

    public static TokenStream buildRichText(ChatMessage cm, Integer whiteColor, String textVal, long[] tarid) {
        TokenStream ts = new TokenStream();
        ts.addToken(whiteColor);
        ts.addToken(textVal);
        // The hero's id is compared with the message flags to choose one of two name colours.
        int nc = Engine.getInstance().getHero().getId() == cm.getFlags() ? 11862015 : 16711701;
        ts.addToken(new Integer(nc));
        // Type 2 uses the Strings phrases, choosing one form when the message text equals the
        // hero's name; other types show the text followed by a colon.
        if (cm.getType() == 2) {
            ts.addToken(cm.getText().equals(Engine.getInstance().getHero().getName()) ? Strings.you + cm.getTarget() + Strings.said : cm.getText() + Strings.youSaid);
        } else {
            ts.addToken(cm.getText() + ":");
        }
        char[] arr = cm.getSenderName().toCharArray();
        int ss = 0;
        for (int i = 0; i < arr.length; ++i) {
            // Only a slash with at least two characters after it starts a code, and those two
            // characters are parsed as an int; for example, "ab/05cd" gives code 5 and "/-1" gives
            // -1.
            if (arr[i] != '/' || i + 3 > arr.length) continue;
            String type = new String(arr, i + 1, 2);
            try {
                int typei = Integer.parseInt(type);
                // Text before the code is flushed in the base colour, then ss moves past the
                // three-character code and i skips its two characters. A slash whose characters
                // fail to parse throws before ss moves, so that slash stays in the plain text.
                if (i > ss) {
                    ts.addToken(whiteColor);
                    ts.addToken(new String(arr, ss, i - ss));
                }
                ss = i + 3;
                i += 2;
                // Code -1 inserts the sender's bracketed name in its level colour, but only when
                // the sender exists and its id is neither -1 nor 0.
                if (typei == -1) {
                    SenderInfo player = cm.getSender();
                    if (player != null && player.getId() != -1L && player.getId() != 0L) {
                        int color = StreamUtil.getLevelColor(player.getLevel());
                        ts.addToken(new Integer(color));
                        ts.addToken("[" + player.getName() + "]");
                    }
                    continue;
                }
                // Code -2 inserts the receiver's name after Strings.taskTag in a fixed colour,
                // using the same id check.
                if (typei == -2) {
                    TargetInfo target = cm.getReceiver();
                    if (target == null || target.getId() == -1L || target.getId() == 0L) continue;
                    ts.addToken(new Integer(16766976));
                    ts.addToken(Strings.taskTag + target.getName() + "]");
                    continue;
                }
                // Any other code must be a valid index into tarid; the token carries the two code
                // characters with style 8, not the tarid entry.
                if (typei < 0 || typei >= tarid.length) continue;
                ts.addToken(new StyledText(type, (byte)8));
            }
            catch (Throwable e) {}
        }
        // Any text after the last code is flushed in the base colour.
        if (ss < arr.length) {
            ts.addToken(whiteColor);
            ts.addToken(new String(arr, ss, arr.length - ss));
        }
        return ts;
    }

    /**
     * Consumes [tag]text[/tag] or [tag=value]text[/tag] from left to right: it adds the text
     * before the tag, handles the tag's content, then loops on the rest.
     */
    private static void parseInto(String original, TokenStream ts) {
        if (original.length() < 1) {
            return;
        }
        String nextText = original;
        do {
            String endTag;
            String tag;
            String value;
            int open;
            // 91, 93 and 61 are the char codes of '[', ']' and '='. When no '[' is left, the
            // remainder is added as plain text.
            if ((open = nextText.indexOf(91)) < 0) {
                ts.addToken(nextText);
                return;
            }
            int close = nextText.indexOf(93, open);
            int equals = nextText.indexOf(61, open);
            // An '=' counts only inside the opening bracket; for example, "[color=12]" gives tag
            // "color" and value "12".
            if (equals > open && equals < close) {
                tag = nextText.substring(open + 1, equals).trim();
                value = nextText.substring(equals + 1, close).trim();
            } else {
                tag = nextText.substring(open + 1, close).trim();
                value = null;
            }
            endTag = "[/" + tag + "]";
            int endIndex = nextText.indexOf(endTag, close);
            // Without a matching closing tag, the rest of the text, including the '[', is added
            // unparsed.
            if (endIndex < 0) {
                ts.addToken(nextText);
                return;
            }
            if (open > 0) {
                ts.addToken(nextText.substring(0, open));
            }
            String mid = nextText.substring(close + 1, endIndex);
            if (tag.equals("color")) {
                // A leading '#' means hex, otherwise decimal. A color tag without a value leaves
                // value null and throws, which parse turns into raw text.
                int color = value.charAt(0) == '#' ? Integer.parseInt(value.substring(1), 16) : Integer.parseInt(value);
                ts.addToken(new Integer(color));
                // Content inside a colour tag is parsed recursively and followed by a BREAK token.
                RichTextParser.parseInto(mid, ts);
                ts.addToken(TokenStream.BREAK);
            } else if (tag.equals("icon")) {
                // icon and imgface content becomes StyledText with style 2 or 8; article and task
                // content is added as plain text with the tags dropped.
                ts.addToken(new StyledText(mid, (byte)2));
            } else if (tag.equals("imgface")) {
                ts.addToken(new StyledText(mid, (byte)8));
            } else if (tag.equals("article")) {
                ts.addToken(mid);
            } else if (tag.equals("task")) {
                ts.addToken(mid);
            } else {
                // An unknown tag logs a fixed message and keeps only its parsed content.
                StreamUtil.logMessage("[\u9519\u8bef]\u4e0d\u80fd\u8bc6\u522b\u7684\u6807\u8bb0");
                RichTextParser.parseInto(mid, ts);
            }
            // Because the first closing tag found after ']' ends the block, nested tags with the
            // same name are not paired.
            nextText = nextText.substring(endIndex + endTag.length());
        } while (true);
    }
}
