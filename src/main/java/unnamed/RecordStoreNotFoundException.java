/*
 * FileRecordStore throws this when a store file is absent and creation was not allowed.
 */
package unnamed;

public class RecordStoreNotFoundException extends RecordStoreException {
	@Override
	public String toString() {
		return "RecordStoreNotFoundException";
	}
}
