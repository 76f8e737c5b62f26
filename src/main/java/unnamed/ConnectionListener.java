package unnamed;

/**
 * 消息回调
 */
public interface ConnectionListener {
	/**
	 * call back when an error happen
	 */
	public void onError(int code, String message);

	/**
	 * call back when receive a message
	 */
	public void onMessage(NetworkClient from, Blob blob);

	/**
	 * call back when connection closed
	 * @param unsentMessages messages still waiting for a reply
	 * @param pending the flag passed when closing the connection
	 */
	public void onClosed(Blob[] unsentMessages, boolean pending);
	
	/**
	 * call back when no reply arrived in time
	 */
	public void onTimeout(NetworkClient from, Blob msg);
	
	/**
	 * when send queue is empty , would call this method to get a new Blob
	 * @return a blob to send.
	 */
	public Blob pollMessage();
}
