package unnamed;

/**
 * Adds the success callback for StringDownloader, which receives the whole body as one string.
 */
public interface StringListener extends DownloadListener {
	void onResponse(DownloadTask task, String str);
}
