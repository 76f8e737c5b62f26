/*
 * Parses the header line of a plugin message: three tab-separated integers for the client
 * transaction id, server transaction id and corresponding user id, ended by a newline. It also
 * records where the payload begins. A missing newline, a wrong field count or a non-numeric field
 * yields null instead of an exception.
 */
package unnamed;

class MessageHeader
{
    public long clientTransactionId;
    public long serverTransactionId;
    public long corrUserId;
    public int payloadOffset;

    public MessageHeader(long l, long l1, long l2, int i)
    {
        clientTransactionId = l;
        serverTransactionId = l1;
        corrUserId = l2;
        payloadOffset = i;
    }

    public static MessageHeader parseHeader(String s)
    {
        MessageHeader messageheader = null;
        int i = s.indexOf('\n');
        if(i < 0)
        {
            messageheader = null;
        } else
        {
            String as[] = s.substring(0, i).split("\t");
            if(as.length != 3)
            {
                messageheader = null;
            } else
            {
                try
                {
                    long l = Long.parseLong(as[0]);
                    long l1 = Long.parseLong(as[1]);
                    long l2 = Long.parseLong(as[2]);
                    // The offset points just past the newline: in "5\t7\t9\nX" the newline sits at
                    // index 5, so the payload starts at 6.
                    ++i;
                    messageheader = new MessageHeader(l, l1, l2, i);
                }
                catch(NumberFormatException _ex)
                {
                    messageheader = null;
                }
            }
        }
        return messageheader;
    }
}
