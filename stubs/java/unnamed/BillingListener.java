// Stand-in for the social SDK's in-app billing result listener (PlayPhone MultiNet, not on Maven
// Central).
package unnamed;

/**
 * Told how an in-app purchase ended.
 */
public interface BillingListener {
    void onResult(long clientTransactionId, long serverTransactionId, String text, boolean succeeded);
}
