/*
 * Callback that a screen invokes with the clicked button's entry and with itself.
 */
package unnamed;

public interface ButtonListener {

	public void onButtonClick(ButtonEntry entry, Screen screen);
	
	
}
