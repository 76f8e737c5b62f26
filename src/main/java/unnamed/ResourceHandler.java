/*
 * Supplies resource streams and log output; when one is set, StreamUtil uses it instead of class
 * resources and for logMessage.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceHandler {
    public InputStream openStream(Object context, String name) throws IOException;

    public void logMessage(String message);
}
