/*
 * Screen-side contract that ToolbarItem.activate relies on: it takes the item host, sends packets
 * through setSelection and sizes one packet from the screen size. The two default methods forward
 * to the inherited getWidth and getHeight.
 */
package unnamed;

public interface GameView extends WindowCanvas{
	NetworkClient getModel();
	void sendCommand(String value ,byte a,byte b);
	void refresh();
	void addPanel(ProtocolHandler panel);
	void setSelection(Blob packet,boolean clearQueue);
	void setCallback(ActionListener listener);
	void showItem(Blob item,boolean addKey);
	void setFlag(boolean flag);
	ItemHost getItemHost();
	void finish();
	void send(Blob packet, boolean flush);

	/**
	 * Same as getWidth.
	 */
	default int getScreenWidth() {
		return getWidth();
	}

	/**
	 * Same as getHeight.
	 */
	default int getScreenHeight() {
		return getHeight();
	}
	
}
