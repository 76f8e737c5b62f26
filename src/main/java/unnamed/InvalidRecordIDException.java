/*
 * getRecord throws this for ids of zero or below; toString gives the class name.
 */
package unnamed;

public class InvalidRecordIDException extends RecordStoreException {
	@Override
	public String toString() {
		return "InvalidRecordIDException";
	}
}
