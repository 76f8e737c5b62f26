/*
 * Receives filled-in JSON templates from RequestQueue, tagged with the caller's request id.
 */
package unnamed;

public interface ResponseListener {
	void onResponse(String json, int requestId);
	void onError(String json, int requestId);
}
