/*
 * Lets the user pick a Gem item from the front track's list, then fill a row of slots with items
 * whose name equals itemType, and reports each choice by passing packets to host.setSelection.
 * pickItem is the entry point that records the picked Gem, shows its name, adds one view per
 * itemIds entry and recounts capacity. applyTo handles list actions: the clear action resets
 * everything and flags a new pending entry, and the select action fills the next free slot.
 * onFocus routes button ids 0, 1, 2, 53 and 55. Narrow layouts keep children inside mainPanel and
 * wide layouts put them on the window itself, and every add or remove follows the same choice
 * through isWide().
 */
package unnamed;

import java.util.Vector;

public class ItemPickWindow extends TitledWindow implements ProgressHandler {
   Panel mainPanel;
   SingleArticleView nameField;
   /**
    * One view per slot, length maxSlots, recreated by rebuildSlots; an objectId of -1 marks an
    * empty slot.
    */
   SingleArticleView[] slots;
   TextItem countLabel;
   TextItem hintLabel;
   ListBox listBox;
   /**
    * Y position shared by every slot view; it must be set before rebuildSlots runs.
    */
   private int slotTop;
   public String[] tags;
   /**
    * Extra views added by pickItem, one per itemIds entry; they are removed on clear or when
    * itemIds is empty.
    */
   Vector rows;
   public int count;
   public String itemType;
   public int maxSlots;
   /**
    * Count of filled slots, which is also the index of the next slot to fill; updateCapacity keeps
    * it at or below capacity.
    */
   public int filled;
   /**
    * Number of front-track entries named itemType, recounted by updateCapacity.
    */
   public int capacity;
   public int reserved;
   /**
    * Front-track index whose loaded flag the clear action set, or -1 when none; clearPicked resets
    * that flag.
    */
   public int pendingIndex;
   public int chosenIndex;
   private long pickedItemId;
   private int pickedCount;
   public int pickMode;
   public long[] itemIds;
   /**
    * Starts at stateZero and becomes stateOne in pickItem; isValid switches its rule on this
    * value.
    */
   public int pickedState;
   private final int stateZero = 0;
   private final int stateOne = 1;
   private final int stateTwo = 2;
   private Ship context;
   private GameView host;

   /**
    * Lays out children top to bottom, adding each row's height to a running offset (itemRowHeight,
    * then listTop), with different placements for narrow and wide screens.
    */
   public ItemPickWindow(Ship doc, String title, GameView gameCanvas) {
      super(title);
      this.listBox = null;
      this.rows = new Vector(Defaults.defaultCapacity);
      this.slotTop = 0;
      this.count = 0;
      this.itemType = Strings.emptyItemType;
      this.maxSlots = 1;
      this.filled = 0;
      this.capacity = 0;
      this.reserved = 0;
      this.pendingIndex = -1;
      this.chosenIndex = -1;
      this.pickedItemId = 0L;
      this.pickedCount = 0;
      this.pickedState = stateZero;
      this.context = doc;
      this.host = gameCanvas;
      this.setTitle(title);
      this.name = title;
      this.typeName = "StilettoWindow";
      boolean wide = this.isWide();
      Selector selector = new Selector(doc, true, false, false);
      selector.setX(8);
      this.setLeftIcon(0);
      // Pins the selector to the bottom edge, above the button bar and an 8-pixel margin.
      selector.setY(gameCanvas.getHeight() - 8 - buttonHeight - selector.getHeight());
      int topOffset = TitledWindow.bottomBarHeight;
      this.nameField = new SingleArticleView((long)-1, 0, this, 0, gameCanvas);
      int itemRowHeight;
      if (!wide) {
         this.mainPanel = new Panel(8, topOffset, this.getPreferredWidth(), this.getPreferredHeight() - selector.getHeight() - 2);
         this.nameField.setY(0);
         this.nameField.setX(0);
         this.nameField.setText2(Strings.emptySlotText);
         this.nameField.focusable = false;
         this.mainPanel.addChild(this.nameField);
         itemRowHeight = this.nameField.getHeight();
         this.mainPanel.addChild(new Separator(itemRowHeight, this.getWidth()));
         itemRowHeight += 10;
         this.countLabel = new TextItem(Strings.countCaption);
         this.countLabel.setY(itemRowHeight);
         this.countLabel.setX(40);
         this.mainPanel.addChild(this.countLabel);
         itemRowHeight += this.nameField.getHeight();
         // slotTop must be set before rebuildSlots, which places every slot at this height;
         // slots[0] is read next, so maxSlots must be at least 1 here.
         this.slotTop = itemRowHeight;
         this.rebuildSlots();
         itemRowHeight += this.slots[0].getHeight();
         this.hintLabel = new TextItem(Strings.hintText);
         this.hintLabel.setY(itemRowHeight);
         this.hintLabel.setX(8);
         this.mainPanel.addChild(this.hintLabel);
      } else {
         this.nameField.setY(topOffset);
         this.nameField.setX(10);
         this.nameField.setText2(Strings.emptySlotText);
         this.nameField.focusable = false;
         this.addChild(this.nameField);
         itemRowHeight = topOffset + this.nameField.getHeight();
         this.addChild(new Separator(itemRowHeight, this.getWidth()));
         itemRowHeight += 10;
         this.countLabel = new TextItem(Strings.countCaption);
         this.countLabel.setY(itemRowHeight);
         this.countLabel.setX(30);
         this.addChild(this.countLabel);
         itemRowHeight += this.nameField.getHeight();
         this.slotTop = itemRowHeight;
         this.rebuildSlots();
         itemRowHeight += this.slots[0].getHeight();
         this.hintLabel = new TextItem(Strings.hintText);
         this.hintLabel.setY(itemRowHeight);
         this.hintLabel.setX(8);
         this.addChild(this.hintLabel);
      }

      AlertButton clearButton = new AlertButton(Strings.clearText, this, 1);
      AlertButton confirmButton = new AlertButton(Strings.confirmText, this, 0);
      int halfWidth = this.getWidth() / 2;
      int listTop;
      if (!wide) {
         // listTop briefly holds an x position here: the right edge of the hint label, where the
         // button panel starts.
         listTop = this.hintLabel.getX() + this.hintLabel.getWidth();
         Panel buttonPanel = new Panel(listTop + 10, itemRowHeight, this.getPreferredWidth() - listTop - 20, confirmButton.getHeight());
         confirmButton.setY(0);
         confirmButton.setX(10);
         clearButton.setY(0);
         clearButton.setX(confirmButton.getX() + confirmButton.getWidth() + 20);
         buttonPanel.addChild(confirmButton);
         buttonPanel.addChild(clearButton);
         this.mainPanel.addChild(buttonPanel);
         listTop = itemRowHeight + buttonPanel.getHeight();
         this.mainPanel.addChild(new Separator(listTop, this.getWidth()));
         listTop += 8;
      } else {
         listTop = itemRowHeight + this.hintLabel.getHeight();
         // In wide mode the buttons sit in a panel covering the left half, below the hint label.
         Panel buttonPanel = new Panel(0, listTop, this.getPreferredWidth() / 2, gameCanvas.getHeight() - listTop - buttonHeight - 8 - 8);
         clearButton.setY(10);
         clearButton.setX((this.getWidth() / 4 - clearButton.getWidth()) / 2);
         confirmButton.setY(10);
         confirmButton.setX((this.getWidth() * 3 / 4 - confirmButton.getWidth()) / 2);
         buttonPanel.addChild(confirmButton);
         buttonPanel.addChild(clearButton);
         this.addChild(buttonPanel);
      }

      String[] confirmActions = new String[]{Strings.closeAction};
      String[] clearActions = new String[]{Strings.clearAction, Strings.closeAction};
      String[] closeActions = new String[]{Strings.closeAction};
      this.listBox = new ListBox(doc.getFrontTrack(), confirmActions, clearActions, closeActions, this, null);
      if (!wide) {
         this.listBox.setX(0);
         this.listBox.setY(listTop);
         this.listBox.setWidth(this.getPreferredWidth());
         this.listBox.setHeight(this.mainPanel.getPreferredHeight() - listTop - 2);
         // Keeps the list at least three cells high even when the space left is smaller.
         if (this.listBox.getRows() < 3) {
            this.listBox.setHeightInCells(3);
         }

         this.mainPanel.addChild(this.listBox);
         this.mainPanel.setContentHeight(this.listBox.getY() + this.listBox.getHeight(), true);
         this.addChild(this.mainPanel);
      } else {
         this.listBox.setX(halfWidth + 8);
         this.listBox.setY(this.nameField.getY() + this.nameField.getHeight() + 8);
         this.listBox.setWidth(this.getPreferredWidth() / 2 - 15);
         this.listBox.setHeight(this.getHeight() - this.nameField.getY() - this.nameField.getHeight() - 8);
         this.addChild(this.listBox);
      }

      this.addChild(selector);
      // Key code -7 is routed to onFocus as a button with id 55.
      this.bindKey(-7, new AlertButton("", this, 55));
      this.dispatchDefault();
   }

   /**
    * Recounts matching items; if the count fell below filled, filled is cut down to it and the
    * slots from there on are emptied. Example: filled 3 and capacity 1 gives filled 1, with slots
    * 1 and 2 set to -1.
    */
   public void updateCapacity() {
      this.capacity = this.context.getFrontTrack().countByName(this.itemType);
      if (this.capacity < this.filled) {
         this.filled = this.capacity;

         for(int i = this.filled; i < this.slots.length; ++i) {
            this.slots[i].objectId = -1L;
         }

         if (this.slots.length > 0) {
            this.slots[this.slots.length - 1].setText2("");
         }
      }

   }

   @Override
   public String getLabel(LinkRef linkRef) {
      return null;
   }

   @Override
   public void onFocus(Widget w) {
      if (w instanceof AlertButton) {
         switch (((AlertButton)w).getId()) {
            case 0:
               // Confirm needs at least one filled slot and a nonzero pickMode; it then sends code
               // 1 with the filled count and pickedCount.
               if (this.filled == 0) {
                  this.replaceDialog(new AlertWindow(Strings.selectPrefix + this.itemType, true));
               } else if (this.pickMode == 0) {
                  this.replaceDialog(new AlertWindow(Strings.noPickCount, true));
               } else {
                  this.host.setSelection(Packets.buildLongByteIntsPacket(this.pickedItemId, (byte)1, this.filled, this.pickedCount), false);
               }
               break;
            case 1:
               this.host.setSelection(Packets.buildLongByteIntsPacket(this.pickedItemId, (byte)2, 0, this.pickedCount), false);
               break;
            // Id 2 is the OK button of showConfirm: it sends code 3 and closes that dialog.
            case 2:
               this.host.setSelection(Packets.buildLongByteIntsPacket(this.pickedItemId, (byte)3, 0, this.pickedCount), false);
               this.detachDialog();
               break;
            case 53:
               this.detachDialog();
               break;
            // The key-bound id 55 first cancels an active drag; otherwise it resets the picked
            // state and closes the window.
            case 55:
               if (this.dragger.getState() == 1) {
                  this.dragger.setState(0);
                  this.listBox.refreshTooltip();
               } else {
                  this.rows.removeAllElements();
                  this.clearPicked();
                  this.dismissTop();
               }
         }
      }

   }

   @Override
   public void applyTo(Selection s, int index, String label, int data) {
      boolean wideLayout = this.isWide();
      LinkRef[] refs = s.getFrames();
      Account acc = ItemRegistry.instance.getById(refs[index].id);
      if (acc != null) {
         int j;
         if (label.equals(Strings.clearAction)) {
            // Removes each extra view from the container it was added to, which depends on the
            // layout.
            for(j = 0; j < this.rows.size(); ++j) {
               if (wideLayout) {
                  this.removeChildAt(this.indexOfChild((SingleArticleView)this.rows.elementAt(j)));
               } else {
                  this.mainPanel.removeChildAt(this.mainPanel.indexOfChild((SingleArticleView)this.rows.elementAt(j)));
               }
            }

            this.rows.removeAllElements();
            this.clearPicked();
            this.filled = 0;
            this.hintLabel.setText(Strings.hintText);
            // Set after clearPicked so that the previous pending entry is released before the new
            // one is flagged.
            this.pendingIndex = index;
            refs[index].loaded = true;
            // Sends code 0 with the account id and the list index.
            this.host.setSelection(Packets.buildLongByteIntsPacket(acc.getId(), (byte)0, 0, index), false);
         } else if (label.equals(Strings.closeAction)) {
            this.listBox.toggleTooltip();
         } else if (label.equals(Strings.selectAction)) {
            // Only items named itemType are accepted; capacity is checked before maxSlots, and
            // filled picks the slot to write. Example: filled 1, capacity 3, maxSlots 2 writes
            // slots[1] and makes filled 2.
            if (acc.getName().equals(this.itemType)) {
               if (this.filled >= this.capacity) {
                  this.replaceDialog(new AlertWindow(Strings.capacityFull, true));
               } else if (this.filled < this.maxSlots) {
                  this.chosenIndex = index;
                  this.slots[this.filled].objectId = acc.getId();
                  ++this.filled;
                  // The last slot is relabelled with slotHint only when tags is set.
                  if (this.tags != null && this.filled - 1 >= 0 && this.filled - 1 < this.maxSlots) {
                     this.slots[this.slots.length - 1].setText2(Strings.slotHint);
                  }
               } else {
                  this.replaceDialog(new AlertWindow(Strings.overflowText, true));
               }
            } else {
               this.replaceDialog(new AlertWindow(Strings.wrongType, true));
            }
         }
      }

   }

   /**
    * Does nothing unless a pending entry exists. The index is bounds-checked because the front
    * track's frames may differ from when it was flagged.
    */
   public void clearPicked() {
      if (this.pendingIndex != -1) {
         LinkRef[] frames = this.context.getFrontTrack().getFrames();
         if (this.pendingIndex >= 0 && this.pendingIndex < frames.length && frames[this.pendingIndex] != null) {
            frames[this.pendingIndex].loaded = false;
         }

         this.pendingIndex = -1;
         this.nameField.objectId = -1L;

         for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i].objectId = -1L;
         }

         if (this.slots.length > 0) {
            this.slots[this.slots.length - 1].setText2(Strings.slotHint);
         }

         this.nameField.setText2(Strings.emptySlotText);
         // Recreates the slot views, so every slot starts empty with only the last one labelled.
         this.rebuildSlots();
      }

   }

   /**
    * Removes the old slot views from the container for the current layout, then adds maxSlots
    * fresh views in one row at slotTop. They are spaced by the first slot's width plus 3, with a
    * 10-pixel offset in wide mode. Example: width 40 gives x = 0, 43, 86 in narrow mode.
    */
   public void rebuildSlots() {
      boolean isWide = this.isWide();
      int i;
      if (this.slots != null) {
         for(i = 0; i < this.slots.length; ++i) {
            if (isWide) {
               this.removeChild(this.slots[i]);
            } else {
               this.mainPanel.removeChild(this.slots[i]);
            }

            this.slots[i] = null;
         }
      }

      this.slots = new SingleArticleView[this.maxSlots];

      for(i = 0; i < this.slots.length; ++i) {
         this.slots[i] = new SingleArticleView((long)-1, 0, this, 0, this.host);
         this.slots[i].setY(this.slotTop);
         this.slots[i].focusable = false;
         if (i == this.slots.length - 1) {
            this.slots[i].setText2(Strings.slotHint);
         }

         if (isWide) {
            this.slots[i].setX((this.slots[0].getWidth() + 3) * i + 10);
            this.addChild(this.slots[i]);
         } else {
            this.slots[i].setX((this.slots[0].getWidth() + 3) * i);
            this.mainPanel.addChild(this.slots[i]);
         }
      }

   }

   @Override
   public Object getValue(LinkRef context) {
      Account item = ItemRegistry.instance.getById(context.id);
      if (item == null || context.id == -1L) {
         item = null;
      }

      if (item != null && EntryCache.infoCache.get(item) == null) {
         this.host.setSelection(Packets.createLongMessage(item.getId()), false);
      }

      return item;
   }

   /**
    * Acts only for Gem accounts. The state argument is stored as pickedCount, and the name field
    * shows the display name with pickMode between the quantity strings.
    */
   public void pickItem(long itemId, int state) {
      Account acc = ItemRegistry.instance.getById(itemId);
      if (acc != null && acc instanceof Gem) {
         this.pickedState = stateOne;
         this.pickedItemId = itemId;
         this.pickedCount = state;
         this.nameField.objectId = itemId;
         this.nameField.setText2(acc.getDisplayName() + Strings.quantityOpen + this.pickMode + Strings.quantityClose);
         if (this.slots.length > 0 && this.slots[0].objectId == -1L) {
            this.slots[this.slots.length - 1].setText2(Strings.slotHint);
         }

         this.hintLabel.setText(Strings.slotCountPrefix + this.count + Strings.slotCountSuffix);
         boolean isWide = this.isWide();
         // With ids present, the count label is hidden and views are added only for ids beyond
         // rows.size(). Example: 1 existing row and 3 ids adds views for i = 1 and 2 at x =
         // (Theme.buttonHeight + 3) * i.
         if (this.itemIds != null && this.itemIds.length > 0) {
            this.countLabel.setVisible(false);
            if (this.itemIds.length > this.rows.size()) {
               // add a view for each item id that has none yet
               for(int i = this.rows.size(); i < this.rows.size() + this.itemIds.length - this.rows.size(); ++i) {
                  SingleArticleView newItem = new SingleArticleView(this.itemIds[i], 0, this, 0, this.host);
                  newItem.setY(this.countLabel.getY());
                  if (isWide) {
                     newItem.setX((Theme.buttonHeight + 3) * i + 10);
                     this.addChild(newItem);
                  } else {
                     newItem.setX((Theme.buttonHeight + 3) * i);
                     this.mainPanel.addChild(newItem);
                  }

                  newItem.focusable = false;
                  this.rows.addElement(newItem);
               }
            }
         } else {
            this.countLabel.setVisible(true);

            for(int i = 0; i < this.rows.size(); ++i) {
               if (isWide) {
                  this.removeChild((Widget)this.rows.elementAt(i));
               } else {
                  this.mainPanel.removeChild((Widget)this.rows.elementAt(i));
               }
            }

            this.rows.removeAllElements();
         }

         // After the recount, the list's default actions switch to select and close, so list picks
         // now fill slots.
         this.updateCapacity();
         this.listBox.defaultActions = new String[]{Strings.selectAction, Strings.closeAction};
      }

   }

   @Override
   public boolean isValid(LinkRef context) {
      Account item = ItemRegistry.instance.getById(context.id);
      return this.pickedState == stateZero ? !(item instanceof Gem) : (item instanceof Gem ? false : !item.getName().equals(this.itemType));
   }

   @Override
   public Image getIcon(LinkRef context) {
      return null;
   }

   /**
    * Shows a two-button dialog whose OK (id 2) and cancel (id 53) buttons are handled in onFocus.
    */
   public void showConfirm(String text) {
      AlertWindow dialog = new AlertWindow(text, 2);
      dialog.addButton(new AlertButton(Strings.okText, this, 2));
      dialog.addButton(new AlertButton(Strings.cancelText, this, 53));
      this.attachDialog(dialog);
   }
}
