/*
 * Shows a pick-up window listing a gold row and the items on the ground, and sends the player's
 * choices through GameControl selection messages. Picking one item or all items fills the items
 * queue and runs processItems, which handles each entry by its stance and stops whenever it
 * attaches a dialog. onFocus receives the button, list and menu callbacks and resumes the queue at
 * itemIndex. Picked items are removed from groundItems and the list is reset. The window closes
 * once both gold and ground items are gone.
 */
package unnamed;

import java.util.Vector;

public class PickUpWindow extends TitledWindow {
  /**
   * Working queue for processItems; a null entry means handled or dismissed, and non-null entries
   * left after the walk are sent together as one batch.
   */
  private Account[] items;
  private int itemIndex;
  /**
   * Set by the all button so that processItems closes the window once the queue is drained.
   */
  private boolean finished;
  /**
   * 0 while browsing the list, 1 in view mode where the dragger follows the first selected item;
   * the exit binding leaves view mode before it closes the window.
   */
  private int stage = 0;
  private Ship player;
  private int goldAmount;
  private Account[] groundItems;
  private long windowId;
  private ComponentBase itemList;
  
  public PickUpWindow(Ship player, int goldAmount, Account[] items, long windowId) {
    super(Strings.pickUp, -1, -1);
    typeName = "PickUpWindow";
    this.player = player;
    this.goldAmount = goldAmount;
    this.groundItems = items;
    this.windowId = windowId;
    
    setDepth(3);
    // Centres the fixed 176x208 window, since subtraction binds tighter than the shift: on a
    // 240x320 display x = 64>>1 = 32 and y = 112>>1 = 56.
    setBounds(Window.getDisplay().getWidth() - 176 >> 1, Window.getDisplay().getHeight() - 208 >> 1, 176, 208);
    
    AlertButton allBtn = new AlertButton(Strings.allPickUp, this, 0);
    
    // centre horizontally
    allBtn.setX(176 - allBtn.getWidth() >> 1);
    allBtn.setY(bottomBarHeight);
    
    AlertButton verboseBtn = new AlertButton(Strings.verboseMode, this, 3);
    
    // Starts just under the all button and gives up the button's height so the list fits the
    // window.
    itemList = new ScrollableItemList(8, allBtn.getY() + allBtn.getHeight(),
        getPreferredWidth(), getPreferredHeight() - allBtn.getHeight(), this);
    
    itemList.setListener(this);
    itemList.setRenderer(this);
    itemList.setData(this);
    itemList.setModel(this);
    itemList.reset();
    
    addChild(allBtn);
    addChild(itemList);
    bindKey(-7, new AlertButton("", this, 55));
    
    // key binding for verbose mode
    bindKey(42, verboseBtn);
    
    refresh();
    dragger.setState(1);
  }
  
  /**
   * Walks items from itemIndex. It returns while a dialog is pending so that a callback can
   * advance itemIndex and call it again.
   */
  private void processItems() {
    while (itemIndex < items.length) {
      Account item = items[itemIndex];    
      if (item == null) {
        itemIndex++;
        continue;
      }
      
      // Stance 0 items of kind 2 need confirmation; other stance 0 items stay non-null and go out
      // in the final batch. Stance 1 items are sent one by one at once, and stance 2 items need a
      // target ship.
      switch (item.getStance()) {
      case 0:
        if (item.getKind() == 2) {
          AlertWindow dia = new AlertWindow(describeItem(item), 2);
          dia.addButton(new AlertButton(Strings.bs, this, 1));
          dia.addButton(new AlertButton(Strings.forgetIt, this, 2));
          attachDialog(dia);
        } else {
          itemIndex++;
          continue;
        }
        break;
      case 1:
        GameControl.instance.setSelection(Packets.encodeTwoLongs(windowId, item.getId()), false);
        removeItem(item.getId());

        // mark as handled
        items[itemIndex] = null;
        itemIndex++;
        continue;
      case 2:
        // Only team role 2 with existing hooks gets a list of ships; choosing one lands in
        // onFocus's Ship branch.
        if (player.getTeamRole() == 2) {
          if (player.getHooks() != null) {
            TitledWindow dialog = new TitledWindow(getX(), getY(), getWidth(), getHeight());
            
            dialog.setTitle(Strings.selectTeamMembers);
            dialog.setDepth(3);
            
            dialog.setLeftIcon(-1);
            dialog.setRightIcon(-1);
            
            ComponentBase list = new ScrollableItemList(8, TitledWindow.bottomBarHeight,
                dialog.getPreferredWidth(), dialog.getPreferredHeight(), this);
            
            list.setData(player.getHooks());
            list.setListener(this);
            list.setRenderer(this);
            list.reset();
            
            dialog.addChild(list);
            dialog.setActive(list);
            dialog.bindKey(-7, new AlertButton("", this, 53));
            attachDialog(dialog);
          } else {
            Engine.getInstance().chatHistory.push(Strings.teamDoesNotExist);
          }
        } else {
          // These branches return with itemIndex unchanged and open no dialog, so the queue
          // resumes only on the next pick.
          Engine.getInstance().chatHistory.push(item.getDisplayName() + Strings.onlyCaptainAssigns);
        }        
        break;
      default:
        attachDialog(new AlertWindow(Strings.cannotPickUpItem, true));
      }
      
      // Reached after any case that breaks, leaving itemIndex on the pending item.
      return;
    }
    
    // send remaining items
    Account[] ags = compactItems(items, -1);
    
    // compactItems with -1 counts the survivors, so [a, null, b] becomes [a, b] and both ids go
    // out in one message.
    if (ags.length > 0) {
      long[] ids = new long[ags.length];
      
      for (int i = 0; i < ids.length; i++) {
        ids[i] = ags[i].getId();
      }
      
      GameControl.instance.setSelection(Packets.encodeLongLongArray(windowId, ids), false);
      removeItems(ids);
    }
    
    // picking up all closes the window
    if (finished) {
      dismissTop();
    }
  }
  
  private static String describeItem(Account item) {
    return Strings.pickUpPrefix + item.getDisplayName() + Strings.pickUpBindSuffix;
  }
  
  private void removeItems(long[] ids) {
    for (int i = 0; i < ids.length; i++) {
      long id = ids[i];
      
      for (int j = 0; j < groundItems.length; j++) {
        if (groundItems[j] == null) {
          continue;
        }
        
        if (groundItems[j].getId() == id) {
          groundItems[j] = null;
          break;
        }
      }
    }

    // The new size assumes that each id cleared exactly one ground entry.
    groundItems = compactItems(groundItems, groundItems.length - ids.length);
    itemList.reset();
  }
  
  /**
   * A negative newSize makes it count the non-null entries; otherwise the caller's size is used.
   * Order is kept.
   */
  private static Account[] compactItems(Account[] array, int newSize) {
    if (newSize < 0) { // count required size
      newSize = 0;
      
      for (int i = 0; i < array.length; i++) {
        if (array[i] == null) {
          continue;
        }
        
        newSize++;
      }
    }
    
    Account[] result = new Account[newSize];
    
    for (int i = 0, k = 0; i < array.length; i++) {
      if (array[i] == null) {
        continue;
      }
      
      result[k] = array[i];
      k++;
    }
    
    return result;
  }
  
  private void removeItem(long id) {
    int i;
    
    for (i = 0; i < groundItems.length; i++) {
      if (groundItems[i].getId() == id) {
        groundItems[i] = null;
        break;
      }
    }
    
    // Shrinks the array by exactly one, so it relies on the id having been found.
    groundItems = compactItems(groundItems, groundItems.length - 1);
    itemList.reset();
  }
  
  @Override
  public void onFocus(Widget widget) {
    // Dispatches by sender: list selections, AlertButton ids, or the pick-up/view SelectionList
    // built by DialogFactory.
    if (widget instanceof ComponentBase) {
      Vector v = ((ComponentBase) widget).getItems();
      
      if (!v.isEmpty()) {
        Object o = v.firstElement();
        
        if (o instanceof Account) {
          // A press with pressArg -6 offers a menu to pick up or view; other presses pick the item
          // up directly.
          if (((ScrollableItemList) widget).pressArg == -6) {
            attachDialog(DialogFactory.create(new String[] {Strings.pickUp,
                Strings.view}, 0, this, true));
          } else {
            items = new Account[] { (Account) o };
            itemIndex = 0;
            processItems();
          }
        } else if (o instanceof Integer) {
          // The Integer row stands for the gold; after it is sent, goldAmount 0 drops that row
          // from expand.
          GameControl.instance.setSelection(Packets.encodeLong2(windowId), false);
          
          goldAmount = 0;
          itemList.reset();
        } else if (o instanceof Ship) {
          // A ship chosen from the team list receives the pending stance 2 item; the item is then
          // removed and the queue resumes.
          long itemId = items[itemIndex].getId();
          
          GameControl.instance.setSelection(Packets.encodeThreeLongs
              (windowId, itemId, ((Ship) o).getId()), false);
          
          removeItem(itemId);
          items[itemIndex] = null;
          itemIndex++;
          
          detachDialog();
          processItems();
        }
      }
    } else if (widget instanceof AlertButton) {
      switch (((AlertButton) widget).getId()) {
      case 0: // all
        finished = true;

        // send gold
        if (goldAmount > 0) {
          // Cleared before the message is sent, so the gold row disappears on the reset.
          goldAmount = 0;
          
          itemList.reset();
          GameControl.instance.setSelection(Packets.encodeLong2(windowId), false);
        }
        
        // copy items so that they can be checked off
        items = new Account[groundItems.length];
        System.arraycopy(groundItems, 0, items, 0, groundItems.length);
        itemIndex = 0;
        processItems();
        break;
      case 1:
        // resume processing
        itemIndex++;
        // Confirmed: the item stays non-null, so it joins the final batch.
        detachDialog();
        processItems();
        break;
      case 2: // dismiss
        // Declined: nulling keeps the item out of the batch.
        items[itemIndex] = null;
        
        // resume processing
        itemIndex++;
        detachDialog();
        processItems();
        break;
      case 3: // verbose mode
        // Enters view mode only when the item list has focus and the window is browsing.
        if (focused == itemList && stage == 0) {
          stage = 1;
          collect(itemList, itemList.getItems());
        }
        break;        
      case 53:
        detachDialog();
        break;
      case 55: // exit
        if (stage == 1) {
          dragger.reset();
          stage = 0;
        } else {
          dismissTop();
        }
      }
    } else if (widget instanceof SelectionList) {
      // The menu dialog is removed before either choice, so the view or pick-up flow starts from
      // the main window.
      detachDialog();
      
      switch (((SelectionList) widget).getSelected()) {
      case 0: // pick up
        items = new Account[] { (Account) itemList.getItems().firstElement() };
        itemIndex = 0;
        processItems();
        break;
      case 1: // view
        stage = 1;
        collect(itemList, itemList.getItems());
      }
    }
    
    // nothing left
    if (goldAmount == 0 && groundItems.length == 0) {
      // Runs after every callback, so picking up only the gold also closes an otherwise empty
      // window.
      dismissTop();
    }
  }
  
  @Override
  public void collect(ComponentBase itemList, Vector items) {
    // Active only in view mode. The dragger targets the first selected item and requests its
    // details unless EntryCache already holds them.
    if (stage != 1 || items.isEmpty()) {
      return;
    }
    
    Object o = items.firstElement();
    
    if (o instanceof Account) {
      dragger.setTarget(o);
      
      if (o != null && !EntryCache.infoCache.containsKey(o)) {
        GameControl.instance.setSelection(Packets.createLongMessage
            (((Account) o).getId()), false);
      }
    } else {
      dragger.reset();
    }
  }
  
  @Override
  public Object[] expand(Object node) {
    Object[] nodes = null;
    
    // The window itself is the root. A nonzero gold amount is listed first, e.g. gold 50 with
    // items a and b gives [50, a, b].
    if (node == this) {
      if (goldAmount == 0) {
        nodes = groundItems;
      } else if (groundItems.length == 0) {
        // A gold-only window shows a single gold row.
        nodes = new Object[] { new Integer(goldAmount) };
      } else {
        nodes = new Object[groundItems.length + 1];
        nodes[0] = new Integer(goldAmount);
        System.arraycopy(groundItems, 0, nodes, 1, groundItems.length);
      }
    } else if (node instanceof TargetGroup) {
      nodes = ((TargetGroup) node).getTargets();
    }
    
    return nodes;
  }
  
  @Override
  public Image getIcon(Object node) {
    Image icon = null;
    
    if (node instanceof Integer) {
      icon = ImageLib.moneyImage;
    } else if (node instanceof Account) {
      // The item's icon comes from the indexed image chosen by getCost.
      icon = ImageManager.instance.getIndexedImage(((Account) node).getCost());
    }
    
    return icon;
  }
  
  @Override
  public String getText(Object node) {
    String text = "";
    
    if (node instanceof Integer) {
      text = goldAmount + Strings.goldLabel;
    } else if (node instanceof Account) {
      text = ((Account) node).getDisplayName();
    } else if (node instanceof Ship) {
      text = ((Ship) node).getName3();
    }
    
    return text;
  }
  
  @Override
  public int getHeight(Object obj) {
    // Gives an Account the value getLevelColor returns for its tier and any other row 0xffffff.
    return obj instanceof Account? StreamUtil.getLevelColor(((Account) obj).getTier()) :
      0xffffff;
  }
}
