package unnamed;

import javax.microedition.midlet.MIDlet;

public class ScreenManager {
	private static Screen current;

	static public ScreenManager forMidlet(MIDlet midlet) {
		return midlet.getScreenManager();
	}

	public static Screen getCurrent() {
		return current;
	}

	/**
	 * current is set before MIDlet.getInstance().postCurrentScreen() runs, so getCurrent already
	 * returns the new screen during that call.
	 */
	public static void setCurrent(Screen screen) {
		current = screen;
		MIDlet.getInstance().postCurrentScreen();
	}
	
	public static void clear() {
		current = null;
	}

}
