/*
 * Failure callback shared by all downloads; the sub-interfaces add the success callback.
 */
package unnamed;

public interface DownloadListener {
	void onFailure(DownloadTask task, DownloadError error);
}
