/*
 * An IOException whose toString returns only its fixed class name and no message.
 */
package unnamed;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {
    @Override
    public String toString() {
        return "ConnectionNotFoundException";
    }
}
