/*
 * Record store exception whose toString returns just its class name.
 */
package unnamed;

public class RecordStoreFullException extends RecordStoreException {
	@Override
	public String toString() {
		return "RecordStoreFullException";
	}
}
