/*
 * Lets the user choose a Gem as the source and then a target item whose name is in allowedTypes,
 * and sends both choices to host.setSelection. The selectSourceAction list action flags the entry
 * and sends its id. pickSource then fills the source, name and cost fields and switches the list's
 * default actions to select and close. Button 0 sends the source id, the target id and the target
 * slot once currentCount reaches maxCount and a source is set. releaseSource and releaseTarget
 * undo choices by clearing the loaded flag on the front-track frame and resetting the fields.
 */
package unnamed;

public class StrengthenWindow extends TitledWindow implements ProgressHandler {
   SingleArticleView sourceField;
   SingleArticleView itemNameField;
   SingleArticleView targetField;
   TextItem costLabel;
   ListBox listBox;
   public int count;
   public String itemName;
   public int maxCount;
   public int currentCount;
   public String[] allowedTypes;
   public int rewardCount;
   /**
    * Front-track indexes flagged loaded for the source and target, or -1 when none.
    */
   public int sourceIndex;
   public int targetIndex;
   /**
    * Item ids sent by button 0; -1 means nothing is chosen.
    */
   private long sourceItemId;
   private long targetItemId;
   /**
    * Front-track index of the target, checked by validateTarget; -1 when there is no target.
    */
   private int targetSlot;
   /**
    * 0 until pickSource accepts a Gem, then 1; isValid switches its rule on this value.
    */
   public int pickState;
   private final int baseSlot;
   private Ship context;
   private GameView host;

   /**
    * Stacks the source, name and target fields and the cost label down the left side, advancing
    * bottomOffset by each row. In wide mode the list fills the right half; otherwise it sits below
    * the button, down to the selector.
    */
   public StrengthenWindow(Ship doc, String title, GameView gameCanvas) {
      super(title);
      this.listBox = null;
      this.count = 0;
      this.maxCount = 0;
      this.currentCount = 0;
      this.sourceIndex = -1;
      this.targetIndex = -1;
      this.sourceItemId = -1L;
      this.targetItemId = -1L;
      this.targetSlot = -1;
      this.pickState = 0;
      this.baseSlot = 0;
      this.context = doc;
      this.host = gameCanvas;
      this.setTitle(title);
      this.name = title;
      this.typeName = "StrengthenWindow";
      boolean wide = this.isWide();
      int bottomOffset = TitledWindow.bottomBarHeight;
      this.sourceField = new SingleArticleView((long)-1, 0, this, 0, gameCanvas);
      this.sourceField.setY(bottomOffset);
      this.sourceField.setX(10);
      this.sourceField.setText2(Strings.sourcePlaceholder);
      this.sourceField.focusable = false;
      this.addChild(this.sourceField);
      bottomOffset += this.sourceField.getHeight();
      this.addChild(new Separator(bottomOffset, this.getWidth()));
      bottomOffset += 10;
      this.itemNameField = new SingleArticleView((long)-1, 0, this, 0, gameCanvas);
      this.itemNameField.setY(bottomOffset);
      this.itemNameField.setX(10);
      this.itemNameField.setText2(Strings.namePlaceholder);
      this.itemNameField.focusable = false;
      this.addChild(this.itemNameField);
      bottomOffset += this.itemNameField.getHeight();
      this.targetField = new SingleArticleView((long)-1, 0, this, 0, gameCanvas);
      this.targetField.setY(bottomOffset);
      this.targetField.setX(10);
      this.targetField.setText2(Strings.targetPlaceholder);
      this.targetField.focusable = false;
      this.addChild(this.targetField);
      // The cost label sits one row below the target field, using the name field's height as the
      // row height.
      bottomOffset += this.itemNameField.getHeight();
      this.costLabel = new TextItem(Strings.hintText);
      this.costLabel.setY(bottomOffset);
      this.costLabel.setX(8);
      this.costLabel.setWidth(this.getPreferredWidth() / 2);
      this.addChild(this.costLabel);
      int midX = this.getWidth() / 2;
      AlertButton strengthenButton = new AlertButton(Strings.strengthenText, this, 0);
      if (!wide) {
         strengthenButton.setY(bottomOffset);
         strengthenButton.setX(this.getWidth() / 2 + 5);
         this.addChild(strengthenButton);
         bottomOffset += strengthenButton.getHeight();
         this.addChild(new Separator(bottomOffset, this.getWidth()));
         bottomOffset += 8;
      } else {
         strengthenButton.setY(this.costLabel.getY() + this.costLabel.getHeight() + 10);
         strengthenButton.setX(this.getWidth() / 4 - strengthenButton.getWidth() / 2);
         this.addChild(strengthenButton);
      }

      String[] closeOnly = new String[]{Strings.closeAction};
      String[] selectActions = new String[]{Strings.selectSourceAction, Strings.closeAction};
      String[] closeOnly2 = new String[]{Strings.closeAction};
      Selector selector = new Selector(doc, true, false, false);
      selector.setX(8);
      this.setLeftIcon(2);
      selector.setY(gameCanvas.getHeight() - 8 - buttonHeight - selector.getHeight());
      this.listBox = new ListBox(doc.getFrontTrack(), closeOnly, selectActions, closeOnly2, this, null);
      if (!wide) {
         this.listBox.setX(15);
         this.listBox.setY(bottomOffset);
         this.listBox.setWidth(this.getWidth() - 30);
         this.listBox.setHeight(selector.getY() - bottomOffset);
      } else {
         this.listBox.setX(midX + 8);
         this.listBox.setY(this.sourceField.getY() + this.sourceField.getHeight() + 8);
         this.listBox.setWidth(this.getPreferredWidth() / 2 - 15);
         this.listBox.setHeight(this.getPreferredHeight() - this.sourceField.getY() - this.sourceField.getHeight() - 8);
      }

      this.addChild(this.listBox);
      this.addChild(selector);
      this.bindKey(-7, new AlertButton("", this, 55));
      this.dispatchDefault();
   }

   /**
    * Only acts when a source index is set: it clears that frame's loaded flag and resets the
    * source field and id.
    */
   public void releaseSource() {
      if (this.sourceIndex != -1) {
         LinkRef[] frames = this.context.getFrontTrack().getFrames();
         frames[this.sourceIndex].loaded = false;
         this.sourceIndex = -1;
         this.sourceField.objectId = -1L;
         this.sourceField.setText2(Strings.sourcePlaceholder);
         this.sourceItemId = -1L;
      }

   }

   /**
    * Same as releaseSource for the target, and it also clears targetSlot.
    */
   public void releaseTarget() {
      if (this.targetIndex != -1) {
         LinkRef[] frames = this.context.getFrontTrack().getFrames();
         frames[this.targetIndex].loaded = false;
         this.targetIndex = -1;
         this.targetField.objectId = -1L;
         this.targetField.setText2(Strings.targetPlaceholder);
         this.targetItemId = -1L;
         this.targetSlot = -1;
      }

   }

   /**
    * Drops the target when its front-track frame is gone or now holds id -1.
    */
   public void validateTarget() {
      if (this.targetSlot >= 0 && (this.context.getFrontTrack().getFrames()[this.targetSlot] == null || this.context.getFrontTrack().getFrames()[this.targetSlot].id == -1L)) {
         this.releaseTarget();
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
               // The material count is checked before the source. Example: currentCount 2 and
               // maxCount 3 shows the insufficient-material dialog even with a source set.
               if (this.currentCount < this.maxCount) {
                  this.replaceDialog(new AlertWindow(Strings.insufficientMaterial, true));
               } else if (this.sourceItemId == -1L) {
                  this.replaceDialog(new AlertWindow(Strings.noSourceText, true));
               } else {
                  this.host.setSelection(Packets.encodeTwoLongsInt(this.sourceItemId, this.targetItemId, this.targetSlot), false);
               }
               break;
            case 53:
               this.detachDialog();
               break;
            case 55:
               if (this.dragger.getState() == 1) {
                  this.dragger.setState(0);
                  this.listBox.refreshTooltip();
               } else {
                  this.releaseSource();
                  this.releaseTarget();
                  this.dismissTop();
               }
         }
      }

   }

   @Override
   public void applyTo(Selection s, int index, String label, int data) {
      LinkRef[] refs = s.getFrames();
      Account acc = ItemRegistry.instance.getById(refs[index].id);
      if (acc != null) {
         int i;
         // Choosing a new source first releases both picks and resets the cost label, then flags
         // the entry and sends an encodeStatusLongFrame packet with its id; the fields are filled
         // later by pickSource.
         if (label.equals(Strings.selectSourceAction)) {
            this.releaseSource();
            this.releaseTarget();
            this.costLabel.setText(Strings.hintText);
            this.sourceIndex = index;
            refs[index].loaded = true;
            this.host.setSelection(Packets.encodeStatusLongFrame(acc.getId()), false);
         } else if (label.equals(Strings.closeAction)) {
            this.listBox.toggleTooltip();
         } else if (label.equals(Strings.selectAction)) {
            // The first allowed name that matches sets the target and returns; when no name
            // matches, the wrong-type dialog is shown.
            for(i = 0; i < this.allowedTypes.length; ++i) {
               if (acc.getName().equals(this.allowedTypes[i])) {
                  this.releaseTarget();
                  this.targetIndex = index;
                  this.targetItemId = acc.getId();
                  this.targetSlot = index;
                  refs[index].loaded = true;
                  this.targetField.objectId = this.targetItemId;
                  this.targetField.setText2(acc.getName());
                  return;
               }
            }

            this.replaceDialog(new AlertWindow(Strings.wrongType, true));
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

   @Override
   public boolean isValid(LinkRef context) {
      Account acc = ItemRegistry.instance.getById(context.id);
      boolean isValid;
      // With no source chosen, it returns true for any non-Gem. After that it returns true only
      // for non-Gem items whose name is not in allowedTypes. Example: allowedTypes {"A"} gives
      // false for an item named A and true for one named B.
      if (this.pickState == 0) {
         isValid = !(acc instanceof Gem);
      } else if (acc instanceof Gem) {
         isValid = false;
      } else {
         isValid = false;

         for(int i = 0; i < this.allowedTypes.length; ++i) {
            if (acc.getName().equals(this.allowedTypes[i])) {
               isValid = true;
               break;
            }
         }

         isValid = !isValid;
      }

      return isValid;
   }

   @Override
   public Image getIcon(LinkRef context) {
      return null;
   }

   /**
    * Acts only for Gem accounts: it records the source and shows its display name.
    */
   public void pickSource(long itemId) {
      Account acc = ItemRegistry.instance.getById(itemId);
      if (acc != null && acc instanceof Gem) {
         this.pickState = 1;
         this.sourceItemId = itemId;
         this.sourceField.objectId = itemId;
         this.sourceField.setText2(acc.getDisplayName());
         // With exactly one allowed type and no target yet, the target field shows that type as a
         // requirement.
         if (this.allowedTypes != null && this.allowedTypes.length == 1 && this.targetItemId == -1L) {
            this.targetField.setText2(Strings.requiredPrefix + this.allowedTypes[0] + Strings.targetPlaceholder);
         }

         this.costLabel.setText(Strings.slotCountPrefix + this.count + Strings.slotCountSuffix);
         if (this.itemName != null) {
            // Looks up an item by the name's index on the front track and attaches its id to the
            // name field when found; the text is the same either way, e.g. "name 2/3" for
            // currentCount 2 and maxCount 3.
            short nameId = this.context.getFrontTrack().indexOfName(this.itemName);
            Account filler = this.context.getFrontTrack().getItem(nameId);
            if (filler == null) {
               this.itemNameField.setText2(this.itemName + " " + this.currentCount + "/" + this.maxCount);
            } else {
               this.itemNameField.objectId = filler.getId();
               this.itemNameField.setText2(this.itemName + " " + this.currentCount + "/" + this.maxCount);
            }
         }

         this.listBox.defaultActions = new String[]{Strings.selectAction, Strings.closeAction};
      }

   }
}
