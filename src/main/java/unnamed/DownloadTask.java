/*
 * Base class for background downloads that run one at a time. start2 starts a DownloadRunnable
 * thread, and subclasses read the body in handleStream and call their own listener type. The
 * listener field doubles as the running flag: it is set when a download starts and cleared when
 * the stream is closed after completion, abort or failure. Most methods synchronize on the task,
 * and the runnable also holds that lock while it connects.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;

public abstract class DownloadTask {
	private boolean cancelled;
	HostnameVerifier hostnameVerifier;
	DownloadListener listener;
	InputStream stream;
	
	static final boolean isErrorStatus(int code) {
		return code >= 400;
	}
	
	static final boolean isRedirectStatus(int code) {
		return code >= 300 && code <= 399;
	}
	
	/**
	 * Clearing listener is what makes isRunning() false and lets start2 accept a new download.
	 */
	private void closeStream() {
		if (stream != null) {
			try { stream.close(); }
			catch (Exception e) {}
			stream = null;
		}
		listener = null;
	}
	
	synchronized void fail(DownloadError error) {
		// After cancel(), the failure is not reported, but the task is still cleaned up.
		if (!cancelled) {
			listener.onFailure(this, error);
		}

		closeStream();
	}
	
	protected abstract void handleStream(InputStream stream) throws IOException;
	
	protected synchronized void start2(String url, String str, DownloadListener listener) {		
		// A second start while busy is refused through the new listener; the running download
		// keeps its own listener.
		if (isRunning()) {
			listener.onFailure(this, new DownloadError("Download in progress"));
			return;
		}
		
		this.listener = listener;
		stream = null;
		cancelled = false;
		
		try {
			new Thread(new DownloadRunnable(this, new URL(url), str)).start();
		} catch (MalformedURLException exception) {
			listener.onFailure(this, new DownloadError(exception.toString()));
			this.listener = null;
		}
	}
	
	public synchronized void setHostnameVerifier(HostnameVerifier verifier) {
		hostnameVerifier = verifier;
	}
	
	public synchronized boolean isRunning() {
		return listener != null;
	}
	
	/**
	 * Closing the stream unblocks a read in progress. The failure that follows is not reported
	 * because cancelled is set, and the subclasses skip their success callback. listener is
	 * cleared only when the worker ends.
	 */
	public synchronized void cancel() {
		cancelled = true;
		
		if (stream != null) {
			try { stream.close(); }
			catch (Exception e) {}
		}
	}
	
	synchronized boolean isCancelled() {
		return cancelled;
	}
	
	synchronized void abort() {
		closeStream();
	}
	
	synchronized void complete() {
		closeStream();
	}
}
