/*
 * Callback for a finished or failed fetch. HttpFetcher and TimeoutWatcher call it with the request
 * id as code, the body, the error text and the header log.
 */
package unnamed;

public interface FetchListener {	
    void onResult(int code, byte[] content, String message, String headers);
}
