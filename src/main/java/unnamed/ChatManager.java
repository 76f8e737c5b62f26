/*
 * Keeps the chat history of seven channels, each a ring buffer of the last 20 messages, plus a
 * queue of recent messages that tick shrinks over time. addMessage stores a message in its
 * channel, copies it into channel 0 unless it came from 0 or 6, and moves the channel's view
 * position (delays) so it stays on the newest message. The getCurrent accessors read the message
 * at that position in the channel chosen by setChannel. All state is reached through the single
 * instance that getInstance creates.
 */
package unnamed;

public class ChatManager {
    public static final String[] channelNames = {Strings.all, Strings.world, Strings.privateChannel, Strings.group, Strings.help, Strings.front, Strings.dept};
    static ChatManager instance = null;
    /**
     * Static pacing state for tick; limit and penaltyStep start at 0 and this class only reads
     * them.
     */
    public static int timeLimit = 0, limit = 0, maxRate = 2, spamCount = 0;
    public static int penalty = 0, penaltyStep = 0, cooldownTicks = 8, muteTicks = 0;
    public String[] texts;
    public int ids[];
    public boolean muted;
    /**
     * Seven channels of 20 slots each; writeIndex is the slot the next message takes, and count is
     * how many slots are filled, at most 20.
     */
    private ChatMessage[][] messages = new ChatMessage[7][20];
    private int[] writeIndex = new int[7];
    private final int[] count = new int[7];
    public boolean[] sentFlags = new boolean[7];
    private NodeList pending = new NodeList();
    public ObjectStack history = new ObjectStack();
    private int channel = 0;
    /**
     * delays holds each channel's view position, a display index from 0 to count-1 that
     * getCurrentMessage reads.
     */
    public int[] delays = new int[7];
    public int[] penalties = new int[7];
    private boolean[] enabled = new boolean[7];
    private ChatMessage lastMessage = new ChatMessage();
    private boolean changed = false;
    public String lastSender = ""; 
    private ChatManager(){
    }
    public static ChatManager getInstance(){
        if(instance == null){
            instance = new ChatManager();
            for(int i=0;i<instance.enabled.length;i++)
                instance.enabled[i] = true;
        }
        return instance;
    }
    // maps a display position to its slot in the current channel's ring buffer
    private int index(int index){
        // Until the buffer is full, slot equals position. Once it is full, position 0 is the
        // oldest message at writeIndex, so with writeIndex 5 position 0 maps to slot 5 and
        // position 16 maps to 21-20=1.
        return count[channel] < 20 ? index : (writeIndex[channel] + index) < 20 ? writeIndex[channel] + index :
            writeIndex[channel] + index - 20;
    }        
    public ChatMessage getMessage(int index){
        return messages[channel][index(index)];
    }
    public void setEnabled(int i, boolean flag){
        enabled[i] = flag;
    }
    /**
     * Posts to channel 6 with Strings.system as the text field and the given string as the sender
     * name; the sequence stays 0, so it is never pushed to history.
     */
    public void send(String text){
        ChatMessage msg = new ChatMessage();
        msg.setText(Strings.system);
        msg.setSenderName(text);
        msg.setType(6);
        getInstance().addMessage(msg, 6);
    }
    public void addMessage(ChatMessage msg, int channel){
        // On a full buffer the oldest slot is about to be overwritten, so the view position steps
        // back one to stay on the same message.
        if(count[channel] < 20)
            count[channel] ++;
        else
            decrementDelay(channel);
        // Keeps the view on the newest message if it was there before. With count 5 and view 3,
        // the previous newest, the view moves to 4; on a full buffer the step back above and this
        // step cancel out, 19 to 18 to 19.
        if(count[channel] > 1 && count[channel] - delays[channel] == 2)
            incrementDelay(channel);
        if(channel == 6){
            // System messages with sequence 1 go to history; the others are queued only while
            // showPet is set.
            if(msg.getSequence() == 1){
                history.push(msg);
            }
            else{
                if(Engine.getInstance().showPet){
                    // The queue holds at most 10 entries, counted by spamCount; further messages
                    // are not queued.
                    if(spamCount < 10){
                        // addFirst links the node just before the sentinel, so the message joins
                        // the end of the queue and tick removes the oldest first.
                        pending.addFirst(msg);
                        spamCount++;                                
                    }
                }
            }
        }
        else if(channel == 0){
            if(spamCount < 10){
                pending.addFirst(msg);
                spamCount++;                                
            }
        }
        else if(channel == 2){
            // Remembers the other party of a private message, ignoring messages whose target is
            // the hero's own name.
            if(!Engine.getInstance().getHero().getName3().equals(msg.getTarget()))
                lastSender = msg.getTarget();
        }
        messages[channel][writeIndex[channel]] = msg;
        // A full buffer whose view sits at position 0 jumps to the newest message, position 19,
        // and clears the channel penalty.
        if(count[channel] == 20 && delays[channel] == 0){
            delays[channel] = 19;
            penalties[channel] = 0;
        }
        if(writeIndex[channel] < 19)
            writeIndex[channel] ++;
        else
            writeIndex[channel] = 0;
        // Copies the same object into channel 0, which collects every channel except 6. The
        // recursion ends because channel 0 is excluded here.
        if(channel != 0 && channel != 6)
            addMessage(msg, 0);
        // Flags the channel unless the message text equals the hero's name; reset clears these
        // flags.
        if(!Engine.getInstance().getHero().getName3().equals(msg.getText()))
            sentFlags[channel] = true;
        changed = true;
    }
    // paces how fast pending messages are dropped from the queue
    public void tick(Engine m, long now, int rate){
        // The queue length sets the pace. Under 3, maxRate is 2 and pauses last 8 ticks; under 5,
        // maxRate is 2 with no pause; otherwise maxRate is (spamCount-10)/5+5 capped at rate. For
        // example 20 gives 7, and 7 gives 5 because Java division truncates toward zero.
        if(spamCount < 3){
            ChatManager.maxRate = 2;
            ChatManager.cooldownTicks = 8;
        }
        else if(spamCount < 5){
            ChatManager.maxRate = 2;
            ChatManager.cooldownTicks = 0;                                
        }
        else{
            ChatManager.maxRate = (spamCount - 10) / 5 + 5;
            if(ChatManager.maxRate > rate)
                ChatManager.maxRate = rate;
            ChatManager.cooldownTicks = 0;
        }
        if(!getInstance().getPendingQueue().isEmpty()){
            if(muteTicks > 0)
                muteTicks--;
            else{
                // May start a pause of cooldownTicks ticks; rate must be nonzero because it is the
                // % divisor.
                if(penalty + rate < ChatManager.limit 
                    && cooldownTicks != 0
                    && (5 * rate - penalty + 3) % rate < 2
                    && (penalty > 0 || spamCount > 1))
                    muteTicks = cooldownTicks;
                // penalty falls by maxRate each tick, and the oldest queued message is removed
                // once penalty drops below -penaltyStep. With limit and penaltyStep both 0 and
                // maxRate 2, one message goes each tick.
                penalty -= ChatManager.maxRate;
                if(penalty < -penaltyStep){
                    getInstance().getPendingQueue().remove(getInstance().getPendingQueue().getFirst());
                    spamCount--;
                    if(getInstance().getPendingQueue().isEmpty())
                        penalty = ChatManager.limit;
                    else
                        penalty += penaltyStep;
                }
            }
        }
        else{
            // An empty queue resets the count so that later messages can be queued again.
            spamCount = 0;
        }
    }
    public void clearMessages() {
        // Acts on the current channel only, walking display positions 0 to count-1.
        for(int i = 0; i < getCount(); i++){
            ChatMessage msg = getMessage(i);
            msg.slot = 0;
            msg.payload = null;
        }
    }
    public void setTimeout(int sec) {
        delays[channel] = sec;
    }
    public int getCount() { 
        return count[channel];
    }
    public void setChannel(int index) {
        channel = index;
    }
    public ChatMessage getCurrentMessage(){
        // Reads the message at the current channel's view position; an empty channel yields null.
        return messages[channel][index(getDelay())];
    }
    public boolean decrementDelay(int channel) {
        if(delays[channel] > 0){
            delays[channel] --;
            return true;
        }
        return false;
    }
    public int getDelay() {
        return delays[channel];
    }
    public boolean incrementDelay(int channel) {
        // Keeps the view position within 0..count-1; on an empty channel it cannot rise.
        if(delays[channel]<count[channel]-1){
            delays[channel] ++;
            return true;
        }
        return false;
    }
    public SenderInfo getCurrentSender() {
        return getCurrentMessage().getSender();
    }
    public void setPenalty(int msPenalty) {
        penalties[channel] = msPenalty;
    }
    public TargetInfo getCurrentReceiver() {
        return getCurrentMessage().getReceiver();
    }
    public long getCurrentTime() {
        return getCurrentMessage().getDuration();
    }
    public String getCurrentText() {
        return getCurrentMessage().getText();
    }
    public ChatMessage getLastMessage() {
        return lastMessage;
    }
    public int getChannel() {
        return channel;
    }        
    public boolean previousChannel() {
        if(channel > 0){
            channel--;
            return true;
        }
        return false;
    }
    public boolean nextChannel() {
        // Channels run 0 to 6; both step methods return false at the ends instead of wrapping.
        if(channel < 6){
            channel++;
            return true;
        }
        return false;
    }
    public boolean decrementCurrentDelay() {
        return decrementDelay(channel);
    }
    public boolean incrementCurrentDelay() {
        return incrementDelay(channel);
    }
    public int getCurrentPenalty() {
        return penalties[channel];
    }
    public NodeList getPendingQueue() {
        return pending;
    }
    public boolean isCurrentEnabled() {
        return enabled[channel];
    }
    public void clearPending() {
        pending.clear(); 
    }
    /**
     * Empties every channel and re-enables all of them; penalties, lastSender and the static
     * pacing fields keep their values.
     */
    public void reset() {
        pending.clear();
        history.clear();
        for(int i=0;i<messages.length;i++)
            for(int j=0;j<messages[i].length;j++)
                messages[i][j] = null;
        channel = 0; 
        for(int i=0;i<count.length;i++){
            writeIndex[i] = 0;
            count[i] = 0;
            delays[i] = 0; 
            sentFlags[i] = false;
            enabled[i] = true;
        }
        texts = null;
        ids = null;
    }
}
