package unnamed;

/**
 * Adds the success callback for LinesDownloader, which receives the body split into lines.
 */
public interface LinesListener extends DownloadListener {
	void onLines(DownloadTask task, String[] lines);
}
