/*
 * Routes two web commands to the billing session: a support query, answered with a three-state
 * code, and a purchase start, whose parameters are checked before the session either begins the
 * purchase or reports an error. It also watches status transitions and asks the owner to handle a
 * change when the status moves into 0 or 1 from any other value.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class BillingWebCommands extends WebCommandHandler
{

  final BillingSession owner;

  BillingWebCommands(BillingSession billingsession)
  {
    owner = billingsession;
  }

  private void handleCheckSupport(String s)
  {
    String s1;
    // "-1" means the support check has not finished yet; "1" and "0" report its result once it
    // has.
    if (owner.isSupportChecked())
    {
      if (owner.isBillingSupported())
        s1 = "1";
      else
        s1 = "0";
    }
    else
    {
      s1 = "-1";
    }
    owner.session.sendWebCommandResponse("sys.checkInAppBillingSupport.Response", s1, s);
  }

  private void handlePurchaseStart(String s)
  {
    String s1;
    String s2;
    HashMap hashmap;
    long l;
    try
    {
        hashmap = JsonUtils.parseParams(s);
    }
    catch(UnsupportedEncodingException _ex)
    {
        BillingSession.reportError(owner, -994, "invalid parameters in web command received", 0L);
        return;
    }
    s1 = (String)hashmap.get("transactionPurchaseItemId");
    l = JsonUtils.parseLong((String)hashmap.get("transactionPurchaseItemCount"), -1L);
    s2 = (String)hashmap.get("clientTransactionId");
    // Count must be exactly 1: a missing or unparsable count becomes -1 and is refused, and "2" is
    // refused too. A missing client transaction id becomes 0.
    if(s1 != null && l == 1L)
    {
        BillingSession.startPurchase(owner, s1, JsonUtils.parseLong(s2, 0L));
        return;
    }
      BillingSession.reportError(owner, -994, "invalid or absent product identifier or product count in web command", 0L);
  }

  private boolean isUnknownCode(int i)
  {
    boolean flag;
    if(i != 0 && i != 1)
        flag = true;
    else
        flag = false;
      return flag;
  }

  @Override
  public void onStatusChanged(int i, int j)
  {
    // Fires only when the first code is outside 0 and 1 and the second is inside, so (2, 1)
    // triggers while (0, 1) and (1, 5) do not.
    if (isUnknownCode(i) && !isUnknownCode(j))
      owner.handleStatusChange();
  }

  @Override
  public void onWebCommandReceived(String s, String s1, String s2)
  {
    if (s.equals("web.checkInAppBillingSupport")) {
        handleCheckSupport(s2);
    } else if (s.equals("web.doAppPurchaseStartTransaction")) {
        handlePurchaseStart(s1);
    }
  }
}
