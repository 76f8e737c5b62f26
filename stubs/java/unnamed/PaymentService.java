// Stand-in for the social SDK's payment service (PlayPhone MultiNet, not on Maven Central). Its
// billing answers unpaid unless a test calls PlayBilling.setPaid(true).
package unnamed;

import android.util.Log;

/**
 * Keeps a billing session open on the core, so that pages asking about in-app billing get an
 * answer, and logs how each purchase ended.
 */
public class PaymentService implements BillingListener {
    private BillingSession billing;

    public PaymentService(Notification session) {
        billing = new BillingSession(session, this);
    }

    @Override
    public void onResult(long clientTransactionId, long serverTransactionId, String text, boolean succeeded) {
        Log.i("PaymentService", "purchase " + clientTransactionId + (succeeded ? " done: " : " failed: ") + text);
    }

    /** Closes the billing session. */
    public void close() {
        if (billing != null) {
            billing.close();
            billing = null;
        }
    }
}
