/*
 * Checked exception whose toString returns just its class name, with no message.
 */
package unnamed;

public class MIDletStateChangeException extends Exception{
	@Override
	public String toString() {
		return "MIDletStateChangeException";
	}
}
