package unnamed;

/**
 * The screen GameControl reports network trouble to (GameControl.setCallback). Only one is set at
 * a time, and nothing is reported while none is set.
 */
public interface ActionListener {
    /**
     * A connection could not be made (code 0 bad address, 1 not found, 2 security, 3 any other
     * error), or the version check (0xF19) got no reply in time (code 3).
     */
    void onMessage(int code, String message);

    /**
     * A request sent with an acknowledgement got no reply within the wait time; blob is that
     * request.
     */
    void onAction(NetworkClient source, Blob blob);

    /**
     * The connection closed on its own, after a read error or an oversized frame. blobs holds the
     * requests still waiting for a reply, flag the flag the close was made with.
     */
    void onItems(Blob[] blobs, boolean flag);
}
