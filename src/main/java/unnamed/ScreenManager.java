package unnamed;

import javax.microedition.midlet.MIDlet;

public class ScreenManager {
	private static Screen current;

	static public ScreenManager forMidlet(MIDlet midlet) {
		return midlet.b();
	}

	public static Screen getCurrent() {
		return current;
	}

	/**
	 * current is set before MIDlet.a().f() runs, so getCurrent already returns the new screen
	 * during that call.
	 */
	public static void setCurrent(Screen screen) {
		current = screen;
		MIDlet.a().f();
	}
	
	public static void clear() {
		current = null;
	}

}
