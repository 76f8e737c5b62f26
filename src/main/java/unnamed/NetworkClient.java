/*
 * Runs one socket connection to a server on two threads made by start(): run sends the thread
 * stored in readThread to readLoop and the other to writeLoop. readLoop connects, then reads
 * length-prefixed frames and passes each to handleReceived, which drops matching pending requests
 * and calls the listener. writeLoop takes messages from sendQueue, asks the listener for a message
 * after 30 idle seconds, and expires the oldest pending request after waitTimeout. closeConnection
 * clears the shared connection, input and output fields, which ends readLoop and makes writeLoop
 * stop writing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 网络客户端<br>
 * 提供网络连接和监听的管理
 * 提供2个线程，发送和接收
 */
public class NetworkClient implements Runnable 
{
    /**
     * Static, so every client shares one value; setServerTime and getServerTime only store and
     * return it.
     */
    private static long serverTime ;

    // maximum message length in bytes
    protected static int maxMessageLength = 65536;

	// wait 60 seconds
    protected static int waitTimeout = 60000; 

    private static long timeOffset = 0;
    
    protected SocketNetConnection connection;
    protected DataInputStream input;
    protected DataOutputStream output;
    
    /**
     * Both loops keep going while this is true; start sets it and stop clears it.
     */
    boolean running = false;
    
    /**
     * Holds PendingRequest entries in the order send recorded them; writeLoop checks only element
     * 0 for timeout.
     */
    protected Vector pendingRequests = new Vector(Defaults.defaultCapacity);

    /**
     * Also the monitor that writeLoop waits on for up to a second; send and stop notify it to wake
     * the writer early.
     */
    protected NodeList sendQueue = new NodeList();

    private Thread readThread = null;
    private Thread writeThread = null;

    /**
     * -1 means no activity recorded yet; readLoop sets it on each read and isActiveWithin seeds
     * it.
     */
    protected long lastActivity = -1;
    

    protected byte clientId;
    protected byte serverId;
    protected String serverAddress;
	protected ConnectionListener listener;
 

    /**
     * Only stores the settings; nothing connects until start() runs readLoop.
     */
    public NetworkClient(byte clientId, String serverAddress,byte serverId, ConnectionListener listener) 
    {
		this.clientId = clientId;
		this.serverId = serverId;
		this.serverAddress = serverAddress;
		this.listener = listener;
    } 
    

    public static long getTimeOffset()
    {
    	return timeOffset;
    }

    public static void setTimeOffset(long timeOffset)
    {
    	NetworkClient.timeOffset = timeOffset;
    }

	public static void setServerTime(long time)
	{
		serverTime =time;
	}
    
    private void writeMessage(Blob message) throws IOException
    { 
		SocketNetConnection conn = connection;
		try
		{
			if(conn != null)
			{
				// Bytes 4..7 follow the 4-byte length prefix and hold the type; readLoop decodes
				// incoming value from the same offsets. For type 0xc0 the current server time is
				// stamped into bytes 12..19, for 0xc1 into bytes 17..24.
				long type = MessageCodec.readBigEndian(message.bytes,4,4);
				if(type==0xc0)
				{
					System.arraycopy(MessageCodec.longToBytes(StreamUtil.getServerTimeMillis(),8),0,
						message.bytes,4+4+4,8);
				}
				else if(type==0xc1)
				{
					System.arraycopy(MessageCodec.longToBytes(StreamUtil.getServerTimeMillis(),8),0,
						message.bytes,17,8);
				}
				// The whole array goes out as one frame. When conn is null nothing is written, and
				// the blob, already taken from the queue, is not sent.
				this.output.write(message.bytes);
				this.output.flush();
				StreamUtil.logMessage("发送消息给服务器["+serverAddress+"],type="+Integer.toHexString(message.value));
			}
			return;
		}
		catch(Exception e)
		{
	    	// Closes without reporting, then rethrows so writeLoop sees the failure.
	    	closeConnection("write error:" + e.getMessage(),false);
	    	throw(e);
		}
    }

    
  	public static long getServerTime()
  	{
  		return serverTime;
  	}

    private void connect() 
    {
	try {		
            StreamUtil.logMessage("准备连接服务器:" + serverAddress+ " clientID = "+((int)clientId) +" serverID = "+((int)serverId)+",Thread=" +Thread.currentThread().toString() );
	    // connection is set only once the handshake is out, because the write thread sends as
	    // soon as it sees a connection.
	    SocketNetConnection opened = (SocketNetConnection)ConnectionFactory.openConnection(serverAddress);
	    // Sets a 20480-byte receive buffer before any stream is opened.
	    opened.setReceiveBufferSize(SocketNetConnection.NO_VALUE, 20480);

	    this.input =  opened.openDataInput();
	    this.output = opened.openDataOutput();

	    // sent the first 2 bytes, the client id and the server id
	    this.output.write(new byte[]{clientId,serverId});
	    this.output.flush();
	    connection = opened;
            StreamUtil.logMessage("连接成功:" + serverAddress+ " clientID = "+((int)clientId) +" serverID = "+((int)serverId) +",Thread=" +Thread.currentThread().toString());
	} catch (IllegalArgumentException ex) {
            StreamUtil.logMessage("连接失败:" + serverAddress);
            ex.printStackTrace();
	    // Each failure type maps to its own code: IllegalArgumentException 0,
	    // ConnectionNotFoundException 1, SecurityException 2, anything else 3. On failure
	    // connection stays null, so readLoop's loop never runs.
	    if(listener != null) listener.onError(0,ex.getMessage()); 

	} catch(ConnectionNotFoundException ex) {	
            StreamUtil.logMessage("连接失败:" + serverAddress);
            ex.printStackTrace();
	    if(listener != null) listener.onError(1,ex.getMessage()); 

	} catch(SecurityException ex) {	
            StreamUtil.logMessage("连接失败:" + serverAddress);
            ex.printStackTrace();
	    if(listener != null) listener.onError(2,ex.getMessage()); 

	} catch(Exception ex) {	
            StreamUtil.logMessage("连接失败:" + serverAddress);
            ex.printStackTrace();
	    if(listener != null) listener.onError(3,ex.getMessage()); 

	}finally
	{
            StreamUtil.logMessage("连接结束:" + serverAddress+ " clientID = "+((int)clientId) +" serverID = "+((int)serverId) +",Thread=" +Thread.currentThread().toString());
	}
    }


    // this method can be called from outside or from a separate reading thread
    // in case we need to close the connection and let the listener know about it (for instance in case of reading error)
    protected void closeConnection(final String comment,boolean report)
    {
		// Only the first caller gets past this, so onClosed fires at most once per connection.
		if(this.connection == null) return;

		SocketNetConnection currConn = this.connection;
		DataInputStream tempInput = this.input;
		DataOutputStream tempOutput = this.output;
		// Fields are cleared before closing, so both loops see a null connection at once.
		this.connection = null;
		this.input = null;
		this.output = null;
		
		// Each close has its own catch, so one failure does not skip the rest.
		if(tempInput != null)
		{
			try {		tempInput.close();} catch(IOException e){e.printStackTrace();}
		}
		if(tempOutput != null)
		{
			try {		tempOutput.close();} catch(IOException e){e.printStackTrace();}
		}
		if(currConn != null)			
		{
			try { currConn.close(); } catch(IOException e){e.printStackTrace();}
		}	
		// Messages still queued are dropped here and not passed to onClosed; only pendingRequests
		// are reported.
		sendQueue.clear();

		StreamUtil.logMessage("连接｛"+serverAddress+"｝被关闭：" + comment);


		// Stays null if building the array fails, so onClosed may receive null.
		Blob[] pending = null;
		try
		{
			// make a list of all still pending messages at the time of the call
			pending = new Blob[this.pendingRequests.size()];
			for(int i=0;i<pending.length;i++)
			{
				pending[i] = ((PendingRequest)pendingRequests.elementAt(i)).message;
			}
			// clear the pending
			pendingRequests.removeAllElements();
		}catch(Exception e1)
		{
			e1.printStackTrace();
		}
		if(listener != null)
			listener.onClosed(pending,report);
		
    }
    
    
    public void setListener(ConnectionListener listener)
    {
		this.listener = listener;
    }
	
    protected void handleReceived(Blob blob) throws ConnectionException
    {
		try
		{
			// Walks backward so removeElementAt does not shift entries not yet visited. Every
			// pending request whose size equals the reply's size is removed: pending sizes [5,7,5]
			// and a reply of size 5 leave [7].
			for(int i=pendingRequests.size()-1;i>=0;i--)
			{
				PendingRequest pend = (PendingRequest)pendingRequests.elementAt(i);
				if(pend.message.size == blob.size)
				{
					pendingRequests.removeElementAt(i);
				}
			}
			StreamUtil.logMessage("收到回复["+serverAddress+"],type="+Integer.toHexString(blob.value));
		}catch(Throwable e1)
		{
			e1.printStackTrace();
		}
		
		try
		{
	    	if (listener != null) 
	    	{
	                listener.onMessage(this, blob);
	    	}
		}catch(ConnectionException ce)
		{
			ce.printStackTrace();
			// A ConnectionException is rethrown so readLoop closes the connection; other listener
			// exceptions are only printed.
			throw ce;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    public void send(Blob message, boolean requireAck) 
    { 
		if(requireAck)
		{
			// The timestamp is taken now, so time spent waiting in the queue counts toward
			// waitTimeout.
			PendingRequest pending = new PendingRequest(this,message);
			// record the message
			this.pendingRequests.addElement(pending);
		}

	sendQueue.addFirst(message);

	synchronized(sendQueue)
	{
	    	sendQueue.notify();     			
	}
    }
    

    public void stop(boolean flush) 
    {
		// Cleared first, so this close calls no onClosed, and later pollMessage and onTimeout
		// calls are skipped; flush only reaches closeConnection as its report flag.
		this.listener = null; 
		running = false;
		closeConnection("stop the network framework",flush);
		
		synchronized(sendQueue)
		{
			sendQueue.notify();
		}
		
		synchronized(this)
		{
			this.notify();
		}
		
		// With readThread null, start's guard lets start run again.
		readThread = null;
		writeThread = null;
    }

    public boolean isActiveWithin(int time, long currentTime) 
    {
		// The first call seeds lastActivity with currentTime, so it returns true. Example:
		// lastActivity 1000, time 500 gives true at currentTime 1400 (1000 >= 900) and false at
		// 1600.
		if(lastActivity < 0) 
		{
	    	lastActivity = currentTime;
		}    	
		
		return lastActivity >= currentTime - time;
    }
    
    public void start() 
    {
		// Only readThread is checked to detect a second start.
		if(this.readThread != null) throw new RuntimeException("thread alreay started!");	
        running = true;
        readThread = new Thread(this);
        readThread.start();
        
        writeThread = new Thread(this);
        writeThread.start();
    }
    

    public void clearPendingRequests()
    {
    	this.pendingRequests.removeAllElements();
    }
    
    protected void writeLoop()
    {
    	// Marks the last successful write or poll; idle time for the 30-second poll is measured
    	// from here.
    	long lastInit = System.currentTimeMillis();
    	while(running) 
    	{
    		Blob blob = null;
    		try
    		{
	    		if(connection != null && !sendQueue.isEmpty())
				{
	    			if(!sendQueue.isEmpty())
		    		{
			    		ListNode node = (ListNode) sendQueue.getFirst();
			    		if(node != null)
			    		{
			    			blob = (Blob) node.getValue();
				    		// The blob leaves the queue before writing and is not put back if the
				    		// write fails.
				    		sendQueue.remove(node);
			    		}
		    		}
				}
		    		
	    		// write the msg
	    		if(connection != null && blob != null)
	    		{
	    			try
	    			{
	    				writeMessage(blob);    
	    				lastInit = System.currentTimeMillis();
	    			}catch(Exception e1)
	    			{
	    				e1.printStackTrace();
	    			}
	    		}
	    		else if(connection != null && sendQueue.isEmpty() && running && System.currentTimeMillis() - lastInit > 30000L)
	    		{
    				// every 30 seconds, init a message
	    			lastInit = System.currentTimeMillis();
	    			if(this.listener != null)
	    			{
	    				Blob b2 = listener.pollMessage();
	    				if(b2 != null) sendQueue.addFirst(b2);
	    			}
	    		}
	    		
	    		// check the msgwindow
	    		if(connection != null && !this.pendingRequests.isEmpty())
	    		{
	    			// One expiry per pass at most. Since an idle pass waits up to a second, a
	    			// message sent at t expires about when now - t first exceeds 60000.
	    			PendingRequest mw = (PendingRequest) this.pendingRequests.elementAt(0);
    				if(mw != null)
    				{
	    				long currTime = System.currentTimeMillis();
	    				if(currTime - mw.timestamp > waitTimeout && !pendingRequests.isEmpty())
	    				{
	    					StreamUtil.logMessage("无响应WaitWindow : msgtype:"+mw.message.value+",seq:"+mw.message.size
	    						+"["+mw.timestamp+"]"
	    						+"timeout["+currTime+"]"
	    						+ this);
	    					pendingRequests.removeElementAt(0);
		    				// if the MessageWindow request timed out								
							if(this.listener != null) listener.onTimeout(this,mw.message);
	    				}
    				}
	    		}
	    		
	    		// sleep for 1 seconds
	    		if(connection != null && !sendQueue.isEmpty())
	    		{
	    			// Loops again at once while messages remain, skipping the wait.
	    			continue;
	    		}


				synchronized(sendQueue)
				{
					try
					{
						this.sendQueue.wait(1000);
					}catch(Throwable e)
					{}
				}
			
    		}catch(Throwable e)
    		{
    			e.printStackTrace();
    		}
    	}
		StreamUtil.logMessage("write thread stopped!");
    	
    }
	
    protected void readLoop()
    {
		byte[] tempBuffer = new byte[4];
		// connect runs on the read thread; the writer idles until it sets connection.
		this.connect();
		while(running && this.connection != null)
		{
			try 
			{
				StreamUtil.readFully(this.input,tempBuffer,0,4);
				this.lastActivity = System.currentTimeMillis();
				
				// The prefix is the total frame length, including its own 4 bytes. Header 00 00 00
				// 10 gives 16, so 4 bytes are copied and 12 more read.
				int length = (int) MessageCodec.readBigEndian(tempBuffer, 0, 4);
				if(length <= maxMessageLength)
				{
					byte[] bytes = new byte[length];
					System.arraycopy(tempBuffer,0,bytes,0,4);
					StreamUtil.readFully(this.input, bytes,4,length-4);
			   
					this.lastActivity = System.currentTimeMillis();
					try
					{
					    Blob blob = new Blob();
						// value comes from bytes 4..7 and size from bytes 8..11; handleReceived
						// matches replies to pending requests by size.
						blob.value = (int) MessageCodec.readBigEndian(bytes, 4, 4);
						blob.size = (int) MessageCodec.readBigEndian(bytes, 4+4, 4);
						blob.bytes = bytes;
						handleReceived(blob);	
					}catch(ConnectionException ce)
					{
						ce.printStackTrace();
						// After closing, connection is null, so continue ends the loop.
						this.closeConnection("catch ConnectionException:"+ce.getMessage(),false);
						continue;
					}catch(Throwable t)
					{
						t.printStackTrace();
						StreamUtil.logException(t,"afterReceiveMessage");
					}
				}
				else
				{
					// A frame longer than maxMessageLength (65536) closes the connection instead
					// of being read.
					this.closeConnection("invalid message length["+length+"]",false);
					continue;
				}

			}
			catch(Throwable e)
			{
				e.printStackTrace();
				// Any read failure closes the connection, which ends the loop.
				this.closeConnection(Strings.readErrorPrefix+e.toString() ,false);
			}
		}		
    }


    @Override
    public void run() 
    {
		// readThread is assigned before start() starts it, so this check tells the two threads
		// apart.
		if(Thread.currentThread() == readThread)
		{
			this.readLoop();
		}else
		{
			this.writeLoop();
		}
    }
}
