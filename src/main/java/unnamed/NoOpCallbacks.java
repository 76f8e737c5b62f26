/*
 * Empty show, hide and reset handlers, plus two static fields fixed at null.
 */
package unnamed;

public class NoOpCallbacks {
	
	public void onShow() { }
	public void onHide() { }
	public void onReset() { }
	
    public final static Object slotA = null;
    public final static Object slotB = null;
}
