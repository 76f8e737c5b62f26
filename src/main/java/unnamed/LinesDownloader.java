/*
 * Downloads a body as UTF-8 text and gives it to a LinesListener as an array with one entry per
 * readLine result, without line endings.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class LinesDownloader extends DownloadTask {
	@Override
	protected void handleStream(InputStream stream) throws IOException {
		ArrayList list = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
		String line = reader.readLine();
		
		while (line != null) {
			list.add(line);
			line = reader.readLine();
		}
		
		// An empty body yields an empty array; a cancelled task gets no callback.
		if (!isCancelled()) {
			((LinesListener) listener).onLines(this, (String[]) list.toArray(new String[list.size()]));
		}
	}
	
	public void download(String url, LinesListener listener) {
		download(url, null, listener);
	}
	
	/**
	 * str is the optional POST body, passed on as it is.
	 */
	public void download(String url, String str, LinesListener listener) {
		super.start2(url, str, listener);
	}
}
