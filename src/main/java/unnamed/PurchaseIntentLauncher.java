/*
 * Captures an activity and a pending intent so that starting the purchase intent can run later as
 * a Runnable; run makes that one call to the billing helper.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;

class PurchaseIntentLauncher
        implements Runnable
{

    final BillingSession owner;
    final Activity activity;
    final PendingIntent pendingIntent;

    PurchaseIntentLauncher(BillingSession billingsession, Activity activity1, PendingIntent pendingintent)
    {
        owner = billingsession;
        activity = activity1;
        pendingIntent = pendingintent;
    }

    @Override
    public void run()
    {
        PlayBilling.startPurchaseIntent(activity, pendingIntent);
    }
}
