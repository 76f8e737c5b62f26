/*
 * Keeps the shop's per-item counts current from two sources: plugin messages on the shop channel,
 * whose first character selects a grant, a notification or a full item list, and the add-items web
 * command. Grants are parsed into item and quantity entries, added onto the controller's list and
 * then reported to every listener; a malformed grant is dropped whole. A change of user id clears
 * the counts. The shared state lives on the controller and is changed under its lock.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

class ShopCommandHandler extends WebCommandHandler
{
  final ShopController controller;
  Notification client;
  ListenerList listenerList;

  public ShopCommandHandler(ShopController shopcontroller, Notification notification)
  {
    controller = shopcontroller;
    client = notification;
    listenerList = new ListenerList();
    notification.addEventHandler(this);
  }

  private TransactionResult notifyTransaction(long l, long l1, long l2, PurchasedItem apurchaseditem[])
  {
    for (int i = 0; i < apurchaseditem.length; i++)
    {
      PurchasedItem purchaseditem = apurchaseditem[i];
      ItemCount itemcount = getOrCreateItem(purchaseditem.itemId);
      itemcount.count = purchaseditem.quantity + itemcount.count;
    }

    // The result takes the server id before the client id, the reverse of this method's parameter
    // order.
    TransactionResult transactionresult = new TransactionResult(l1, l, l2, apurchaseditem);
    // Listeners are read from the controller's current handler, and the size is read once. The
    // finally keeps endIteration paired with beginIteration even if a listener throws.
    controller.handler.listenerList.beginIteration();
    try
    {
      int j = controller.handler.listenerList.size();
      for (int k = 0; k < j; k++)
        ((ShopListener) controller.handler.listenerList.get(k)).onTransactionCompleted(transactionresult);

    }
    finally
    {
      controller.handler.listenerList.endIteration();
    }
    return transactionresult;
  }

  TransactionResult processAddItems(HashMap hashmap, String s, String s1)
  {
    TransactionResult transactionresult = null;
    long l = JsonUtils.parseLong((String) hashmap.get("client_transaction_id"), 0L);
    long l1 = JsonUtils.parseLong((String) hashmap.get("server_transaction_id"), 0L);
    long l2 = JsonUtils.parseLong((String) hashmap.get("corr_user_id"), 0L);
    String s2 = (String) hashmap.get("items_to_add");
    // Missing ids default to 0 and are accepted; only a negative client or server id, or a missing
    // items_to_add value, returns null.
    if (l < 0L || l1 < 0L || s2 == null)
    {
      transactionresult = null;
    } else
    {
      // The caller picks the separators: for "3\t10\n4\t2" with newline and tab, item 3 gains 10
      // and item 4 gains 2.
      ArrayList arraylist = parseGrants(s2, s, s1);
      if (arraylist == null)
      {
        transactionresult = null;
      } else
      {
        synchronized (controller)
        {
          PurchasedItem apurchaseditem[] = (PurchasedItem[]) arraylist.toArray(new PurchasedItem[arraylist.size()]);
          transactionresult = notifyTransaction(l, l1, l2, apurchaseditem);
        }
      }
    }
    return transactionresult;
  }

  private Object parseEntry(String s, boolean flag, String s1)
  {
    // The entry splits at the first separator, which must not be the first character: "12\t-3"
    // gives id 12 and amount -3, while "\t5", "12" and "x\t5" give null.
    int i = s.indexOf(s1);
    Object obj = null;
    try
    {
      if (i > 0)
      {
        int l = Integer.parseInt(s.substring(0, i));
        int j = i + 1;
        long l1 = Long.parseLong(s.substring(j));
        if (flag)
        {
          obj = new PurchasedItem(l, l1);
        } else
        {
          obj = new ItemCount(l, l1);
        }
      } else
      {
        obj = null;
      }
    }
    catch (NumberFormatException _ex)
    {
      obj = null;
    }
    return obj;
  }

  private ArrayList parseItemList(String s)
  {
    boolean flag = true;
    String as[] = s.split("\n");
    int i = as.length;
    ArrayList arraylist = new ArrayList();
    int j = 0;
    // Stops at the first bad line and then discards everything, so a single malformed line yields
    // an empty list, never null.
    do
    {
      if (j >= i || flag == false)
      {
        if (flag == false)
          arraylist = new ArrayList();
        return arraylist;
      }
      ItemCount itemcount = (ItemCount) parseEntry(as[j], false, "\t");
      if (itemcount != null)
        arraylist.add(itemcount);
      else
        flag = false;
      j++;
    } while (true);
  }

  private ArrayList parseGrants(String s, String s1, String s2)
  {
    boolean flag = true;
    // split treats s1 as a regular expression. One bad entry makes the whole grant null, and so
    // does an empty string, because it splits into one empty entry.
    String as[] = s.split(s1);
    int i = as.length;
    ArrayList arraylist = new ArrayList();
    int j = 0;
    do
    {
      if (j >= i || flag == false)
      {
        if (flag == false)
          arraylist = null;
        return arraylist;
      }
      PurchasedItem purchaseditem = (PurchasedItem) parseEntry(as[j], true, s2);
      if (purchaseditem != null)
        arraylist.add(purchaseditem);
      else
        flag = false;
      j++;
    } while (true);
  }

  private void handleTransactionCommand(String s)
  {
    MessageHeader messageheader = MessageHeader.parseHeader(s);
    if (messageheader != null)
    {
      String s1 = s.substring(messageheader.payloadOffset);
      ArrayList arraylist = parseGrants(s1, "\n", "\t");
      if (arraylist != null)
      {
        PurchasedItem apurchaseditem[] = (PurchasedItem[]) arraylist.toArray(new PurchasedItem[arraylist.size()]);
        notifyTransaction(messageheader.clientTransactionId, messageheader.serverTransactionId, messageheader.corrUserId, apurchaseditem);
      }
    }
  }

  private ItemCount getOrCreateItem(int i)
  {
    ItemCount itemcount = findItem(i);
    if (itemcount == null)
    {
      itemcount = new ItemCount(i, 0L);
      // A new entry starts at 0 and is appended, so the first grant for an unseen item sets its
      // count to the granted quantity.
      controller.items.add(itemcount);
    }
    return itemcount;
  }

  private void handleNotificationCommand(String s)
  {
    MessageHeader messageheader = MessageHeader.parseHeader(s);
    if (messageheader != null)
    {
      String s1 = s.substring(messageheader.payloadOffset);
      // The payload is an integer, a tab, then free text handed to the notification; if the
      // integer does not parse, the message is dropped silently.
      int i = s1.indexOf('\t');
      try
      {
        int j = Integer.parseInt(s1.substring(0, i));
        ItemNotification itemnotification = new ItemNotification(messageheader.serverTransactionId, messageheader.clientTransactionId, messageheader.corrUserId, j, s1.substring(i + 1));
        controller.handler.listenerList.beginIteration();
        try
        {
          int k = controller.handler.listenerList.size();
          for (int l = 0; l < k; l++)
            ((ShopListener) controller.handler.listenerList.get(l)).onNotification(itemnotification);

        }
        finally
        {
          controller.handler.listenerList.endIteration();
        }
      }
      catch (NumberFormatException _ex) { }
    }
  }

  @Override
  public void onUserIdChanged(long l)
  {
    synchronized (controller)
    {
      // stateVersion records which user the list belongs to: with 5 stored, id 5 keeps the counts,
      // while id 7 or 0 clears them.
      if (l == 0L || l != controller.stateVersion)
      {
        controller.stateVersion = l;
        controller.items.clear();
      }
    }
  }

  @Override
  public void onPluginMessageReceived(String s, String s1, Parameters parameters)
  {
    synchronized (controller)
    {
      // Only parameterless, non-empty messages on this channel are handled; the first character is
      // the command and the rest is its body.
      if (parameters != null || !s.equals("com.playphone.mn.vi") || s1.length() == 0)
        return;
      char c = s1.charAt(0);
      String s2 = s1.substring(1);
      switch (c)
      {
        case 97: // 'a'
          handleTransactionCommand(s2);
          break;

        case 102: // 'f'
          handleNotificationCommand(s2);
          break;

        case 112: // 'p'
          // A full list replaces the counts and ties them to the current user; an empty body means
          // no items.
          controller.stateVersion = client.getUserId();
          if (s2.length() > 0)
            controller.items = parseItemList(s2);
          else
            controller.items = new ArrayList();
          break;

        default:
          break;
      }
    }
  }

  @Override
  public void onWebCommandReceived(String s, String s1, String s2)
  {
    if (!s.equals("web.onUserDoAddItems") || s1 == null)
      return;
    try
    {
      HashMap hashmap = JsonUtils.parseParams(s1);
      processAddItems(hashmap, "\n", "\t");
    }
    catch (UnsupportedEncodingException _ex)
    {
    }
  }

  ItemCount findItem(int i)
  {
    // Scans in order and stops at the first matching id: flag1 ends the loop and leaves itemcount
    // on the match. An empty list or no match gives null.
    boolean flag = false;
    int j = 0;
    boolean flag1 = false;
    ItemCount itemcount = null;
    int k = controller.items.size();
    while (j < k && flag1 == false)
    {
      itemcount = (ItemCount) controller.items.get(j);
      if (itemcount.itemId == i)
        flag = true;
      else
        flag = flag1;
      j++;
      flag1 = flag;
    }
    if (flag1 == false)
      itemcount = null;
    return itemcount;
  }

  public void close()
  {
    // Afterwards the handler gets no events and its client and listener list are null; the
    // controller builds a new handler on open.
    client.removeEventHandler(this);
    client = null;
    listenerList = null;
  }
}
