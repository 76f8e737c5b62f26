/*
 * Receives shop service callbacks for a billing session. Errors are only logged, results go
 * straight to the session's listener, and a message carrying an order id finishes that order by
 * confirming its billing notification. A transaction counts as pending only when the value passed
 * equals the session's current user id.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

class ShopServiceCallback
        implements ShopCallback
{
    final BillingSession owner;

    ShopServiceCallback(BillingSession billingsession)
    {
        owner = billingsession;
    }

    @Override
    public void onError(long l, int i, String s)
    {
        Log.w("MNVShopInAppBilling", (new StringBuilder()).append("ws request failed (").append(s).append(") with error code ").append(Integer.toString(i)).append(", client transaction id: ").append(Long.toString(l)).toString());
    }

    @Override
    public void onResult(long l, long l1, String s, boolean flag)
    {
        owner.listener.onResult(l, l1, s, flag);
    }

    @Override
    public void onMessage(String s)
    {
        // The notification id comes from the session's own records; when none is found the order
        // cannot be confirmed, and that is only logged.
        String s1 = owner.findNotificationId(s);
        if(s1 == null)
        {
            Log.w("MNVShopInAppBilling", (new StringBuilder()).append("cannot finish transaction for order ").append(s).append(" - correspondent notification id is not found").toString());
        } else
        {
            String s2 = null;
            try
            {
                BillingResponse billingresponse = PlayBilling.confirmNotifications(new String[] {
                        s1
                });
                // A non-OK response and a RemoteException both end in the same warning, with s2
                // holding the reason; s2 stays null on success, so nothing is logged.
                if(!billingresponse.isOk())
                    s2 = (new StringBuilder()).append("response code: ").append(Integer.toString(billingresponse.getResponseCode())).toString();
            }
            catch(RemoteException remoteexception)
            {
                s2 = (new StringBuilder()).append("RemoteException thrown (").append(remoteexception.toString()).append(")").toString();
            }
            if(s2 != null)
                Log.w("MNVShopInAppBilling", (new StringBuilder()).append("cannot finish transaction for order ").append(s).append(" (notification id - ").append(s1).append("), ").append(s2).toString());
        }
    }

    @Override
    public boolean isPending(long l)
    {
        return l == owner.session.getUserId();
    }

}
