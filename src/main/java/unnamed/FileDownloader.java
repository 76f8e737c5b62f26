/*
 * Saves a downloaded body to a file, copies it in 2048-byte chunks, and calls onComplete unless
 * the task was cancelled.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader extends DownloadTask {
	private File file;
	
	public synchronized void download(File file, String url, FileDownloadListener listener) {
		download(file, url, null, listener);
	}
	
	/**
	 * str becomes the POST body when it is non-null; with null, a plain request is sent.
	 */
	public synchronized void download(File file, String url, String str, FileDownloadListener listener) {
		this.file = file;
		start2(url, str, listener);
	}
	
	@Override
	protected void handleStream(InputStream stream) throws IOException {
		FileOutputStream fileStream = null;
	    try {
			fileStream = new FileOutputStream(file);
			byte[] array = new byte[2048];
			
			while (true) {
				int length = stream.read(array, 0, 2048);
				
				if (length == -1) {
					break;
				}
				
				fileStream.write(array, 0, length);
			}
			
			// The cast relies on listener being the FileDownloadListener passed to download.
			if (!isCancelled()) {
				((FileDownloadListener) listener).onComplete(this);
			}
		}
	    finally {
			// The file is closed even when a read fails; a partly written file is left on disk.
			if (fileStream != null) {
				try { fileStream.close(); } catch (IOException exception) {}
			}
		}
	}
}
