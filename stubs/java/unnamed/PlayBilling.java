// Stand-in for Android in-app billing (the store's billing service is not available here). It
// answers unpaid: billing is unavailable and nothing is bought, unless a test calls setPaid.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.RemoteException;

/**
 * The billing service's calls, and the one switch that every billing stand-in reads.
 */
public class PlayBilling {
    /** Response code of success. */
    public static final int RESULT_OK = 0;
    /** Response code of "billing is not available on this device". */
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static volatile boolean paid;

    private PlayBilling() {
    }

    /** Test hook, called by nothing in the program: makes the stand-ins answer paid (true) or unpaid. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** False unless a test called setPaid(true). */
    public static boolean isPaid() {
        return paid;
    }

    /** Confirms the store notifications: "unavailable" while unpaid, success once a test set paid. */
    public static BillingResponse confirmNotifications(String[] notificationIds) throws RemoteException {
        // The notification ids are ignored here, whereas the store's billing service confirms
        // exactly the notifications it is given.
        return new BillingResponse(paid ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
    }

    /** Does nothing: there is no store purchase screen to start. */
    public static void startPurchaseIntent(Activity activity, PendingIntent intent) {
    }
}
