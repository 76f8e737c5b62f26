/*
 * One RequestQueue entry. It owns its own StringDownloader and forwards that downloader's success
 * or failure to the queue with itself as the key. It carries the template strings and id that the
 * queue needs to build the reply.
 */
package unnamed;

class QueuedRequest implements StringListener {
	final RequestQueue queue;
	public StringDownloader downloader;
	public String requestType;
	public String requestName;
	public int requestId;
	
	public QueuedRequest(RequestQueue queue, String requestType, String requestName, int requestId) {
		this.queue = queue;
		this.downloader = new StringDownloader();
		this.requestType = requestType;
		this.requestName = requestName;
		this.requestId = requestId;
	}
	
	@Override
	public synchronized void onFailure(DownloadTask task, DownloadError error) {
		queue.deliverError(this, error);
	}
	
	@Override
	public synchronized void onResponse(DownloadTask task, String str) {
		queue.deliverResponse(this, str);
	}
	
	/**
	 * A null post sends no body; otherwise the text is sent as a POST.
	 */
	public void fetch(String url, String post) {
		downloader.download(url, post, this);
	}
}
