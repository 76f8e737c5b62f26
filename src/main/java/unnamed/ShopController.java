/*
 * Public face of the virtual item shop: it owns the item count list and the command handler that
 * fills it, and it answers queries under its own lock. The handler and the refresh listener use
 * that same lock, so item updates and reads do not interleave. Closing detaches the handler and
 * sets items to null, which is how isOpen tells the state. open builds a fresh handler on the same
 * session.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopController
{
  ShopCommandHandler handler;
  /**
   * Holds the user id the item list was loaded for; the handler clears the items when the session
   * reports a different one.
   */
  long stateVersion;
  ArrayList items;
  private long transactionCounter;
  private ShopRefreshListener refreshListener;
  private final Notification session;
  static final private String[] PROVIDER_NAMES = {"GameVocabulary",
    "MNVItemsProvider",
    "VItems"
  };

  public ShopController(Notification notification)
  {
    session = notification;
    handler = new ShopCommandHandler(this, notification);
    stateVersion = 0;
    items = new ArrayList();
    // Ids start from the construction time in milliseconds, so a counter seeded at 1000 hands out
    // 1001 first.
    transactionCounter = currentTime();
    refreshListener = new ShopRefreshListener(this);
    notification.getDataLoader().addObserver(refreshListener);
  }

  final synchronized void notifyRefresh()
  {
    handler.listenerList.beginIteration();
    try
    {
      int i = handler.listenerList.size();
      for (int j = 0; j < i; j++)
        ((ShopListener) handler.listenerList.get(j)).onRefresh();
    }
    finally
    {
      handler.listenerList.endIteration();
    }
  }

  private long currentTime()
  {
    return System.currentTimeMillis();
  }

  public synchronized long getItemAmount(int i)
  {
    // An unknown item reads as 0, the same as an item whose count is zero.
    ItemCount itemcount = handler.findItem(i);
    if (itemcount != null)
      return itemcount.count;
    else
      return 0;
  }

  TransactionResult handleAddItems(HashMap hashmap, String s, String s1)
  {
    TransactionResult transactionresult = handler.processAddItems(hashmap, s, s1);
    return transactionresult;
  }

  /**
   * Detaches from the session and drops the listeners and item counts; does nothing when already
   * closed.
   */
  public synchronized void close()
  {
    if (!isOpen())
      return;
    handler.client.getDataLoader().removeObserver(refreshListener);
    handler.close();
    items.clear();
    items = null;
  }

  /**
   * True from construction until close, and again after open.
   */
  public synchronized boolean isOpen()
  {
    return items != null;
  }

  /**
   * Attaches again to the session given to the constructor, with no listeners and no item counts;
   * does nothing when already open.
   */
  public synchronized void open()
  {
    if (isOpen())
      return;
    handler = new ShopCommandHandler(this, session);
    items = new ArrayList();
    session.getDataLoader().addObserver(refreshListener);
  }

  public synchronized void logTransaction(int i, long l, long l1)
  {
    Notification notification = handler.client;
    if (!notification.isOnline() || !notification.isLoggedIn())
      return;
    // The message is "A", then l1, a newline, the item id, a tab and l: logTransaction(3, 10, 42)
    // sends "A42", newline, "3", tab, "10". When offline or logged out, nothing is sent.
    notification.sendPluginMessage("com.playphone.mn.vi", "A" + Long.toString(l1) + "\n" + Integer.toString(i) + "\t" + Long.toString(l));
  }

  public synchronized void addListener(ShopListener shoplistener)
  {
    handler.listenerList.add(shoplistener);
  }

  public synchronized String getItemImageUrl(int i)
  {
    String s = null;
    Notification notification = handler.client;
    s = notification.getWebServerUrl();
    if (s == null)
      return null;
    else
      return (new StringBuilder(s)).append("/data_game_item_image.php?game_id=").append(Integer.toString(notification.getGameId())).append("&game_item_id=").append(Integer.toString(i)).toString();
  }

  public boolean isConnected()
  {
    return handler.client.getDataLoader().getState() > 0;
  }

  public synchronized void refreshItems()
  {
    // Loading starts unless the loader reports state -200.
    if (handler.client.getDataLoader().getState() != -200)
      handler.client.getDataLoader().startLoading();
  }

  public synchronized ItemCount[] getItems()
  {
    // Returns a snapshot array, but the ItemCount objects inside are the live ones the handler
    // keeps updating.
    return (ItemCount[]) items.toArray(new ItemCount[items.size()]);
  }

  public synchronized long nextTransactionId()
  {
    return ++transactionCounter;
  }

}
