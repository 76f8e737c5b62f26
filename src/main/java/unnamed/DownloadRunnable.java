/*
 * Runs one download on a worker thread: it opens the connection, sends an optional POST body,
 * follows redirects itself and then reports through the task. While holding the task's lock it
 * stores the response stream in task.stream. After the lock is released, cancel() can close that
 * stream to stop a read in progress. A status below 300 passes the stream to handleStream and then
 * complete(); other statuses and I/O exceptions go to fail().
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

class DownloadRunnable implements Runnable {
	final DownloadTask task;
	/**
	 * url and postBody are replaced when a redirect is followed.
	 */
	private URL url;
	private String postBody;
	
	public DownloadRunnable(DownloadTask downloadTask, URL url, String postBody) {
		this.task = downloadTask;
		this.url = url;
		this.postBody = postBody;
	}
	
	@Override
	public void run() {
		try {
			URLConnection connection = null;
			// Stays -1 when no status is read, for example after a cancel or on a non-HTTP
			// connection.
			int responseCode = -1;
			boolean success = true;
			
			// Holding the task lock while connecting means cancel(), start2() and isRunning()
			// block until the response headers arrive.
			synchronized (task) {
				int redirects = 0;
				
				// follows up to 5 redirects by hand, dropping the POST body
				while (true) {
					connection = url.openConnection();
					
					// When the task is already cancelled, no request is made; the break below ends
					// the loop and the run finishes through abort().
					if (!task.isCancelled()) {
						connection.setConnectTimeout(30000);
						connection.setReadTimeout(30000);
						connection.setUseCaches(false);
						
						// Automatic redirects are turned off so that the loop can count them and
						// drop the POST body.
						if (connection instanceof HttpURLConnection) {
							((HttpURLConnection) connection).setInstanceFollowRedirects(false);
						}
						
						if ((task.hostnameVerifier != null) && connection instanceof HttpsURLConnection) {
							((HttpsURLConnection) connection).setHostnameVerifier(task.hostnameVerifier);
						}
						
						if (postBody != null) {
							if (connection instanceof HttpURLConnection) {
								((HttpURLConnection) connection).setRequestMethod("POST");
							}
							
							connection.setDoOutput(true);
							OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
							writer.write(postBody);
							writer.close();
						}
						
						task.stream = connection.getInputStream();
					}
					
					if (task.isCancelled() || !(connection instanceof HttpURLConnection)) {
						break;
					}
					
					HttpURLConnection httpConn = (HttpURLConnection) connection;
					boolean redirect = false;
					
					// Example: a 302 with a Location raises redirects to 1, clears the body and
					// reopens at the new URL. A sixth redirect in a row is not followed, so its
					// 3xx status ends the loop and is reported as a failure below.
					if (DownloadTask.isRedirectStatus(httpConn.getResponseCode())) {
						redirects++;
						
						if (redirects <= 5) {
							redirect = true;
							postBody = null;
							// A relative Location makes new URL throw MalformedURLException, an
							// IOException, which the catch reports with code -1.
							String path = httpConn.getHeaderField("Location");
							url = new URL(path);
							
							try {
								// Closes the previous response before the next request; errors
								// from the close are ignored.
								task.stream.close();
							} catch (Exception e) {}
						}
					}
					
					if (!redirect) {
						break;
					}
				}
			}
			
			// A cancelled or non-HTTP connection counts as success here, but a cancelled task then
			// goes to abort() instead of handleStream.
			if (task.isCancelled() || !(connection instanceof HttpURLConnection)) {
				success = true;
			}
			else {
				responseCode = ((HttpURLConnection) connection).getResponseCode();
				
				// Only statuses below 300 succeed; a 3xx reaches here only once the redirect limit
				// is passed.
				if (!DownloadTask.isErrorStatus(responseCode) && !DownloadTask.isRedirectStatus(responseCode)) {
					success = true;
				}
				else {
					success = false;
				}
			}				
			
			if (success) {
				if (!task.isCancelled()) {
					task.handleStream(task.stream);
					task.complete();
				}
				else {
					task.abort();
				}
				return;
			}
			
			task.fail(new DownloadError(responseCode, "Download failed with http status " + Integer.toString(responseCode)));
			return;
		}
		catch (IOException exception) {
			task.fail(new DownloadError(exception.toString()));
		}
	}
}
