package unnamed;

/**
 * 记录发送请求，用于在还没收到回复的状态下保持对数据的缓存
 *
 */
public class PendingRequest {
	final NetworkClient owner;
	/**
     * The message itself
     */
    protected final Blob message;
    
    
    /**
     * The timestamp of sending
     */
    protected final long timestamp;


    /**
     * Constructor
     *
     * @param message	The message sent for which we are waiting a reply
     */
    public PendingRequest(NetworkClient owner, Blob message) {
    	this.owner = owner;
    	this.message = message;
    	// Taken at construction, when send() is called; writeLoop times the request out
    	// waitTimeout ms later.
    	this.timestamp = System.currentTimeMillis();
    }
}
