package unnamed;

/**
 * One chat entry. Strings start empty and sender and receiver start as fresh objects, so getters
 * return null only if null was set.
 */
public class ChatMessage {
    public Object payload;
    private int type = 0;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    private int sequence = 0;
    private String senderName = "";
    private SenderInfo sender = new SenderInfo();
    private TargetInfo receiver = new TargetInfo();
    private long deadline = 0;
    private String text = "";
    private long duration = 0;
    private int flags = 0;
    private String target = "";
    private long id = 0;
    public void setDuration(long duration) {
        this.duration = duration;  
    }
    public void setSenderName(String string) {
        this.senderName = string; 
    }
    public void setSender(SenderInfo sender) {
        this.sender = sender; 
    }
    public void setReceiver(TargetInfo receiver) {
        this.receiver = receiver; 
    }
    public String getSenderName() { 
        return senderName;
    }
    public void setFlags(int flags) {
        this.flags = flags; 
    }
    public void setId(long id2) {
        this.id = id2; 
    }
    /**
     * Clears payload, so any payload must be set after the text.
     */
    public void setText(String text) {
        this.text = text;
        payload = null;
    }
    public long getDuration() { 
        return duration;
    }
    public void setSequence(int seq) {
        this.sequence = seq; 
    }
    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
    public void setTarget(String target2) {
        this.target = target2;   
    }
    public int getFlags() {
        return flags;
    }
    public String getText() {
        return text;
    }
    public SenderInfo getSender() { 
        return sender;
    }
    public TargetInfo getReceiver() { 
        return receiver; 
    }
    public long getId() { 
        return id; 
    }
    public String getTarget() {
        return target; 
    }
    /**
     * ChatManager sends sequence 1 on channel 6 to its history.
     */
    public long getSequence() {
        return sequence; 
    }
    public long getDeadline() { 
        return deadline;
    }
    /**
     * clearMessages resets slot and payload.
     */
    public int slot = 0;

    // The setters below are named after the decoder's reading of the chat record. The record has
    // the layout encodeRecords writes, so each one stores into the field written at its position.

    /**
     * Position 1: the deadline (send time).
     */
    public void setMessageId(long value) {
        this.deadline = value;
    }
    /**
     * Position 3: the id.
     */
    public void setSenderId(long value) {
        this.id = value;
    }
    /**
     * Position 4: the duration, which holds the sender id.
     */
    public void setTime(long value) {
        this.duration = value;
    }
    /**
     * Position 5: the flags, which hold the sender level.
     */
    public void setChannel(int value) {
        this.flags = value;
    }
    /**
     * Position 6: the target, the receiver name.
     */
    public void setContent(String value) {
        this.target = value;
    }
    /**
     * Position 8: senderName, which holds the typed text.
     */
    public void setReceiverName(String value) {
        this.senderName = value;
    }
    /**
     * Position 9: the sequence.
     */
    public void setColor(int value) {
        this.sequence = value;
    }
}
