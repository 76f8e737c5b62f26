package unnamed;

/**
 * Thrown by a ConnectionListener from onMessage when the connection cannot go on. It is
 * unchecked; NetworkClient rethrows it from handleReceived, and the read loop then closes the
 * connection. Any other exception from onMessage is only printed.
 */
public class ConnectionException extends RuntimeException {
}
