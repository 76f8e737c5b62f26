/*
 * Adds the success callback for FileDownloader, which is sent after the whole body has been
 * written to the file.
 */
package unnamed;

public interface FileDownloadListener extends DownloadListener {
	void onComplete(DownloadTask task);
}
