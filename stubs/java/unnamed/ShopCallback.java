// Stand-in for the social SDK's purchase web-service callback interface (PlayPhone MultiNet, not
// on Maven Central).
package unnamed;

/**
 * Answers of the purchase web service.
 */
public interface ShopCallback {

    /** A request failed with the code and text. */
    void onError(long clientTransactionId, int code, String message);

    /** A purchase finished. */
    void onResult(long clientTransactionId, long serverTransactionId, String text, boolean succeeded);

    /** The order is done and its store notification may be confirmed. */
    void onMessage(String orderId);

    /** True when answers for this user are still awaited. */
    boolean isPending(long userId);
}
