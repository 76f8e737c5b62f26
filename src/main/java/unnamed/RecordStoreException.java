/*
 * Base of the record store exceptions; toString returns only the class name.
 */
package unnamed;

public class RecordStoreException extends Exception {
	@Override
	public String toString() {
		return "RecordStoreException";
	}
}
