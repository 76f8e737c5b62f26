/*
 * Downloads a body as one UTF-8 string, read in 256-character chunks, and passes it to a
 * StringListener unless the task was cancelled.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StringDownloader extends DownloadTask {
    private static int bufferSize;

    static {
	StringDownloader.bufferSize = 256;
    }

    @Override
    protected void handleStream(InputStream stream) throws IOException {
	StringBuilder builder = new StringBuilder();
	BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
	char[] buffer = new char[StringDownloader.bufferSize];
	while(true) {
	    int length = reader.read(buffer, 0, StringDownloader.bufferSize);
	    if(length == -1) {
		break;
	    }

	    // Only length characters are appended, because a read may fill just part of the buffer.
	    builder.append(buffer, 0, length);
	}

	if(!this.isCancelled()) {
	    ((StringListener)this.listener).onResponse(this, builder.toString());
	}
    }

    /**
     * str is the optional POST body; null sends no body.
     */
    public void download(String url, String str, StringListener listener) {
	super.start2(url, str, listener);
    }
}
