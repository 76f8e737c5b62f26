/*
 * Pairs a button label with the integer id that listeners receive on clicks.
 */
package unnamed;

public class ButtonEntry {

	public ButtonEntry(String text, int value, int extra) {
		super();
		this.text = text;
		this.id = value;
		
	}
	public int id;
	public String text;
	
}
