/*
 * Runs string downloads side by side, one downloader per request, and reports each result once to
 * a ResponseListener with the caller's request id. A request stays in pending until its result is
 * delivered.
 */
package unnamed;

import java.util.ArrayList;

public class RequestQueue {
	private ResponseListener listener;
	private ArrayList pending;
	
	public RequestQueue(ResponseListener listener) {
		this.listener = listener;
		pending = new ArrayList();
	}
	
	/**
	 * Compares by identity, not equals, so two requests with equal fields stay distinct.
	 */
	private int indexOf(QueuedRequest request) {
		int length = pending.size();
		for (int i = 0; i < length; i++) {
			if (pending.get(i) == request) {
				return i;
			}
		}
		return -1;
	}
	
	synchronized void deliverError(QueuedRequest request, DownloadError error) {
		int i = indexOf(request);
		
		// A request that is unknown or already delivered is ignored, so each request reports at
		// most once.
		if (i < 0) {
			return;
		}
		
		String str1 = JsonUtils.escape(error.getMessage());
		String str2 = JsonUtils.escape(Integer.toString(error.getCode()));
		// requestName acts as the error template: its RESPONSE_ERROR_CODE and RESPONSE_ERROR_TEXT
		// placeholders get the escaped code and message, for example "-1" for an I/O failure.
		String json = JsonUtils.replaceParam(request.requestName, "RESPONSE_ERROR_CODE", str2);
		json = JsonUtils.replaceParam(json, "RESPONSE_ERROR_TEXT", str1);
		listener.onError(json, request.requestId);
		pending.remove(i);
	}
	
	synchronized void deliverResponse(QueuedRequest request, String str) {
		int i = indexOf(request);
		
		if (i < 0) {
			return;
		}
		
		String response = JsonUtils.escape(str);
		// requestType acts as the success template; RESPONSE_TEXT is replaced by the escaped body.
		response = JsonUtils.replaceParam(request.requestType, "RESPONSE_TEXT", response);
		listener.onResponse(response, request.requestId);
		pending.remove(i);
	}
	
	public synchronized void enqueue(String url, String post, String requestType, String requestName, int requestId) {
		QueuedRequest request = new QueuedRequest(this, requestType, requestName, requestId);
		// The request is added before fetch because start2 can report a bad URL at once, on this
		// thread; that callback must find the request in pending.
		pending.add(request);
		request.fetch(url, post);
	}
}
