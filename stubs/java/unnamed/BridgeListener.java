// Stand-in for the social SDK's session-event listener interface (PlayPhone MultiNet, not on
// Maven Central).
package unnamed;

/**
 * Session events of the SDK core and its profile view.
 */
public interface BridgeListener {

    /** The SDK opened. */
    void onOpen();

    /** Progress of a step. */
    void onProgress(int current, int total);

    /** An update arrived. */
    void onMessage(Update update);

    /** A session action arrived. */
    void onSession(Action action);

    /** A named result arrived. */
    void onResult(String id, Parameters parameters);

    /** The SDK closed. */
    void onClose();

    /** The SDK was reset. */
    void onReset();
}
