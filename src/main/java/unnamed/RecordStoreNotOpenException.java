/*
 * FileRecordStore throws this for record ids above the current record count.
 */
package unnamed;

public class RecordStoreNotOpenException extends RecordStoreException {
	@Override
	public String toString() {
		return "RecordStoreNotOpenException";
	}
}
