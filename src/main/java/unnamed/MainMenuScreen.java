/*
 * Draws and runs the title menu. A list of item ids is shown either as a scrolling vertical list
 * or as the selected item with neighbours fanned out to both sides; each label is cut from a
 * two-column sheet or drawn as text. Keys, drags and taps move the static selectedItem or activate
 * it. Activation opens an account or patch screen, a settings or help overlay, or a confirmation
 * alert whose buttons report back through onFocus by id. While an overlay is set, it receives all
 * input and is drawn on top. onShow must run before painting, since loadAssets sets the cover
 * image, the sizes and the row spacing that painting depends on.
 */
package unnamed;

import module.RPGMIDlet;

public class MainMenuScreen extends ProtocolHandler implements FocusListener, ItemHost, ActionListener, CodeListener {

   // label per item id; 10 replaces item 3 while no user name is stored
   private static final String[] labels = new String[]{Texts.menuPlay, Texts.menuNewGame, Texts.menuReserved, Texts.menuContinue, Texts.menuReset, Texts.menuMore, Texts.menuHelp, Texts.menuSettings, Texts.menuAbout, Texts.menuQuit, Texts.menuContinueNoUser, Texts.menuSpareFirst, Texts.menuSpareSecond};
   /**
    * Menu items in display order; positions in this array, not ids, drive scrolling and neighbour
    * lookup.
    */
   private int[] itemIds;
   private int itemCount;
   private Window overlay;
   private Image normalImage;
   private Image selectedImage;
   private Image decorImage;
   private CompositeImage background;
   private Image coverImage;
   /**
    * Item id, not index, of the selection; it is static, so it survives screen rebuilds, and it
    * stays -1 until onShow picks a default.
    */
   public static int selectedItem = -1;
   /**
    * When set, entering the game opens the patch screen instead of the account screen; setTime
    * sets it after a reset.
    */
   private boolean returning;
   private boolean continueMode;
   public static boolean assetsReady;
   private int frameCount;
   /**
    * Ticks left before a pending reset clears the stored records; 0 when no reset is pending.
    */
   private int countdown;
   private boolean useAltLayout;
   /**
    * Extra horizontal shifts for the neighbour columns in the fanned layout, one per drawn row.
    */
   int[] itemOffsets;
   int rowSpacing;
   int menuX;
   int menuY;
   int menuWidth;
   /**
    * Index of the first item shown in the list layout; in the fanned layout it equals the selected
    * index.
    */
   int scrollOffset;
   int visibleCount;
   int itemWidth;
   int itemHeight;
   /**
    * Set by a press when no overlay is shown. Drags then move the selection in steps of
    * rowSpacing, and the next handleKey call with this flag set is treated as a tap.
    */
   private boolean touchActive;
   int touchY;
   int touchX;
   private GameControl client;


   public MainMenuScreen(GameControl client, boolean returning) {
      // Default items; restricted mode replaces them with a list that leaves out ids 1 and 3.
      this.itemIds = new int[]{1, 0, 3, 4, 7, 6, 9};
      this.itemCount = this.itemIds.length;
      this.normalImage = null;
      this.selectedImage = null;
      this.decorImage = null;
      this.background = null;
      this.coverImage = null;
      this.continueMode = false;
      this.frameCount = 0;
      this.countdown = 0;
      // Starts at the theme width; loadAssets raises it to at least the item height and the
      // decoration height.
      this.rowSpacing = Theme.minWidth;
      this.touchActive = false;
      this.touchY = 0;
      this.touchX = 0;
      this.client = client;
      this.returning = returning;
      if(client.restrictedMode) {
         this.itemIds = new int[]{0, 4, 7, 6, 8, 9};
         this.itemCount = this.itemIds.length;
      }

   }

   /**
    * index is an item id used as a label number. With the sheet, id 5 lies in row 2, column 1, so
    * its cell is cut from (itemWidth, 2 * itemHeight).
    */
   private void drawItem(Graphics g, int x, int y, int index, boolean selected) {
      // Without the label sheets the labels are drawn as text.
      if(this.normalImage != null && this.selectedImage != null) {
         // the label sheet holds two columns of labels
         int row = index / 2;
         int srcX = this.itemWidth * (index - 2 * row);
         int srcY = row * this.itemHeight;
         Image image = selected?this.selectedImage:this.normalImage;
         if(selected && this.useAltLayout) {
            // The decoration drops 7 pixels for items shorter than 50.
            int offsetY = this.itemHeight < 50?7:0;
            ImageManager.drawImage(this.decorImage, g, x + (this.itemWidth - this.decorImage.getWidth()) / 2 - 10, y + offsetY, 0);
         }

         ImageManager.drawImageClipped(image, g, srcX, srcY, this.itemWidth, this.itemHeight, x, y);
      } else {
         String label = labels[index];
         // The text fallback draws the label four times in black, shifted one pixel each way as an
         // outline, then draws it on top in red when selected or white otherwise; anchor 20 is
         // top-left.
         g.setColor(0);
         g.drawString(label, x - 1, y, 20);
         g.drawString(label, x + 1, y, 20);
         g.drawString(label, x, y - 1, 20);
         g.drawString(label, x, y + 1, 20);
         if(selected) {
            g.setColor(16711680);
         } else {
            g.setColor(16777215);
         }

         g.drawString(labels[index], x, y, 20);
      }

   }

   /**
    * Linear search returning the position of itemId in itemIds, or -1 when it is absent.
    */
   private int findIndex(int itemId) {
      int index = 0;

      while(true) {
         if(index >= this.itemIds.length) {
            index = -1;
            break;
         }

         if(this.itemIds[index] == itemId) {
            break;
         }

         ++index;
      }

      return index;
   }

   /**
    * Action 8 activates; 1 or 2 steps back and 6 or 5 steps forward, wrapping at both ends.
    * Example with 7 items: stepping back from index 0 gives index 6.
    */
   private void moveSelection(int action) {
      if(action == 8) {
         this.activateSelected();
      } else if(action == 1 || action == 2) {
         int index = this.currentIndex();
         if(index > 0) {
            --index;
         } else {
            index = this.itemCount - 1;
         }

         selectedItem = this.itemIds[index];
      } else if(action == 6 || action == 5) {
         int index = this.currentIndex();
         if(index + 1 < this.itemCount) {
            ++index;
         } else {
            index = 0;
         }

         selectedItem = this.itemIds[index];
      }

   }

   /**
    * An id missing from the list falls back to the first position.
    */
   private int currentIndex() {
      int index = this.findIndex(selectedItem);
      if(index < 0) {
         index = 0;
      }

      return index;
   }

   private boolean canDraw() {
      return true;
   }

   private void activateSelected() {
      // Nothing happens while GameConfig.menuEnabled is false.
      if(GameConfig.menuEnabled) {

         int mode = 0;

         switch(selectedItem) {
         case 0:
         case 1:
         case 3:
            // Items 0, 1 and 3 all enter the game: 3 turns on continue mode, and 1 passes mode 2
            // to the account screen.
            this.continueMode = selectedItem == 3;
            // When returning, the patch screen takes over and the menu images are released.
            if(this.returning) {
               this.client.setHost((ItemHost)(new PatchManager(this.client, this)));
               this.releaseImages();
            } else {
               if(selectedItem == 1) {
                  mode = 2;
               } else {
                  mode = 0;
               }

               this.client.setHost((ItemHost)(new AccountScreen(this.client, this.continueMode, (byte)mode)));
            }
            break;
         case 2:
         default:
            break;
         case 4:
            // Reset asks for confirmation first; OK comes back through onFocus as id 58 and Cancel
            // as 55.
            AlertWindow confirm = new AlertWindow(Texts.confirmResetText, 2);
            confirm.addButton(new AlertButton(Strings2.labelOk, this, 58));
            confirm.addButton(new AlertButton(Strings2.labelCancel, this, 55));
            this.addItem(confirm);
            break;
         case 5:
            if(0 != 0) {
               ((AlertWindow)null).addButton(new AlertButton(Strings2.labelCancel, this, 55));
               ((AlertWindow)null).addButton(new AlertButton(Strings2.labelOk, this, 63));
               this.addItem((Window)null);
            }
            break;
         case 6:
            this.overlay = new HelpWindow(false, Texts.menuHelp);
            break;
         case 7:
            SettingWindow settings = new SettingWindow(this.client);
            settings.setTitle(Texts.menuSettings);
            this.overlay = settings;
            break;
         case 8:
            this.overlay = new HelpWindow(true, Texts.menuAbout);
            break;
         case 9:
            this.openHelpMenu();
         }
      }

   }

   /**
    * Shows the quit confirmation; OK returns as id 62, which sets the client flag to true, and
    * Cancel as 55, which dismisses it.
    */
   private void openHelpMenu() {
      AlertWindow confirm = new AlertWindow(Texts.confirmExitText, 2);
      confirm.addButton(new AlertButton(Strings2.labelCancel, this, 55));
      confirm.addButton(new AlertButton(Strings2.labelOk, this, 62));
      this.addItem(confirm);
   }

   /**
    * Keeps the selection visible by jumping a whole page when it leaves the window. Example: 7
    * items, 5 visible and index 5 give offset 5, which is then clamped to 7 - 5 = 2.
    */
   private void clampScroll() {
      int index;
      if(this.visibleCount < this.itemCount) {
         index = this.currentIndex();
         if(this.scrollOffset + this.visibleCount <= index || index < this.scrollOffset) {
            this.scrollOffset = index / this.visibleCount * this.visibleCount;
         }

         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         } else if(this.scrollOffset + this.visibleCount > this.itemCount) {
            this.scrollOffset = this.itemCount - this.visibleCount;
         }
      } else {
         this.scrollOffset = 0;
      }

   }

   @Override
   public void handleHeartbeatCheckRes(long value, short code) {
   }

   @Override
   public void onFocus(Widget widget) {
      // Button ids: 55 closes the top dialog, 58 shows the resetting notice and starts a
      // three-tick countdown, and 56, 62, 63 and 100 set the client flag, with 100 also storing a
      // pending address.
      if(widget instanceof AlertButton)
         switch(((AlertButton)widget).getId()) {
         case 55:
            widget.getRootFrame().dismissTop();
            break;
         case 56:
            this.client.setFlag(false);
            break;
         case 58:
            AlertWindow notice = new AlertWindow(Texts.resettingText);
            notice.findKeySlot(-2);
            this.overlay = notice;
            this.countdown = 3;
            break;
         case 62:
            this.client.setFlag(true);
            break;
         case 63:
            this.client.setFlag(false);
            break;
         case 100:
            GameControl.instance.pendingUrl = "http://www.facebook.com/examplegame";
            this.client.setFlag(false);
         }

   }

   @Override
   public void addItem(Window item) {
      this.overlay = item;
   }

   @Override
   public void onAction(NetworkClient network, Blob blob) {
   }

   @Override
   public void addGraphic(Graphics g) {
      // The first paint after a launch request clears the request, marks assets ready and runs the
      // launch task; from then on the console updates on each paint.
      if(RPGMIDlet.launchPending) {
         RPGMIDlet.launchPending = false;
         assetsReady = true;
         LaunchTask.run(this.client.getMidlet());
      }

      if(assetsReady) {
         Console.update();
      }

      int width = this.client.getWidth();
      int height = this.client.getHeight();
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      boolean bgDrawn;
      int bgX;
      int bgY;
      int centerX;
      int top;
      int bottom;
      if(this.background != null) {
         int bgWidth = this.background.getWidth();
         int bgHeight = this.background.getHeight();
         // Centres the background on screen; >> 1 halves the free space, which is negative when
         // the image is larger than the screen.
         bgX = width - bgWidth >> 1;
         bgY = height - bgHeight >> 1;
         if(this.background.draw(g, bgX, bgY)) {
            bgDrawn = true;
            centerX = bgWidth / 2;
            // menu area per known background size
            if(bgWidth == 176 && (bgHeight == 220 || bgHeight == 208)) {
               bottom = 175;
               top = 83;
            } else if(bgWidth == 320 && bgHeight == 240) {
               bottom = 185;
               top = 122;
            } else if(bgWidth == 240 && bgHeight == 320) {
               bottom = 263;
               top = 115;
            } else if(bgWidth == 320 && bgHeight == 480) {
               bottom = 395;
               top = 180;
            } else if(bgWidth == 360 && bgHeight == 640) {
               bottom = 540;
               top = 220;
            } else if(bgWidth == 480 && bgHeight == 854) {
               bottom = 715;
               top = 300;
            } else if(bgWidth == 480 && bgHeight == 320) {
               // For these landscape sizes the menu sits in a right-hand column with a fixed
               // centreX and spans the full height less a bottom margin.
               bottom = bgHeight - 20;
               centerX = 377;
               top = 0;
            } else if(bgWidth == 640 && bgHeight == 360) {
               bottom = bgHeight - 20;
               centerX = 515;
               top = 0;
            } else if(bgWidth == 854 && bgHeight == 480) {
               bottom = bgHeight - 20;
               centerX = 652;
               top = 0;
            } else if(bgWidth == 1280 && bgHeight == 800) {
               bottom = bgHeight - 20 - 60;
               centerX = 1050;
               top = 60;
            } else {
               bottom = height;
               top = 0;
            }
         } else {
            bgDrawn = false;
            bottom = height;
            top = 0;
            centerX = 0;
         }
      } else {
         bgX = 0;
         bgDrawn = false;
         bgY = 0;
         bottom = height;
         centerX = 0;
         top = 0;
      }

      // A 1024-wide screen forces the column centre to 950.
      if(this.client.getWidth() == 1024) {
         centerX = 950;
      }

      // Without a drawn background, a tiled one is painted and the menu is centred with 20-pixel
      // top and bottom margins.
      if(!bgDrawn) {
         ResourceLoader.drawTiledBackground(g, width, height);
         centerX = width / 2;
         bgX = 0;
         top = 20;
         bottom = height - 20;
         bgY = 0;
      }

      // coverImage is set by loadAssets, so onShow must have run before this paint.
      int coverHeight = this.coverImage.getHeight();
      int coverWidth = this.coverImage.getWidth();
      if(this.useAltLayout) {
         top += coverHeight;
      }

      int guestIndex = -1;
      // With no stored user name, the slot holding item 3 is drawn with label 10 instead.
      if(AccountScreen.userName.equals("") && !this.client.restrictedMode) {
         guestIndex = this.findIndex(3);
      }

      // The menu is centred on the column, pushed left to stay 10 pixels clear of the right edge,
      // and kept at least 20 pixels from the top.
      this.menuX = centerX + bgX - this.menuWidth / 2;
      if(this.menuX + this.menuWidth > width - 10) {
         this.menuX = width - 10 - this.menuWidth;
      }

      this.menuY = top + bgY;
      if(this.menuY < 20) {
         this.menuY = 20;
      }

      int menuBottom = bottom + bgY;
      if(menuBottom > height - 20) {
         menuBottom = height - 20;
      }

      int x = this.menuX;
      int current = this.currentIndex();
      if(!this.useAltLayout) {
         this.itemOffsets = new int[]{24, 48};
         // Fanned layout: menuY moves down to centre a block two rows high, and the two rows below
         // the selection show the next items to the right and the previous items to the left,
         // moved out by 24 and then 48 pixels.
         this.menuY += (menuBottom - this.menuY - (this.rowSpacing + 5) * 2) / 2;
         ImageManager.drawImage(this.coverImage, g, x - coverWidth - 5, this.menuY + (this.rowSpacing - coverHeight) / 2, 0);
         ImageManager.drawImage(this.coverImage, g, this.menuWidth + x + 5, this.menuY + (this.rowSpacing - coverHeight) / 2, 2);
         int next = current + 1 < this.itemCount?current + 1:0;
         int previous = current > 0?current - 1:this.itemCount - 1;
         int rowY = this.menuY + this.rowSpacing + 5 + (this.rowSpacing - this.itemHeight) / 2;

         for(int i = 0; i < this.itemOffsets.length; ++i) {
            this.drawItem(g, this.menuWidth / 2 + x + this.itemOffsets[i], rowY, next == guestIndex?10:this.itemIds[next], false);
            this.drawItem(g, x - this.menuWidth / 2 - this.itemOffsets[i], rowY, previous == guestIndex?10:this.itemIds[previous], false);
            next = next + 1 < this.itemCount?next + 1:0;
            previous = previous > 0?previous - 1:this.itemCount - 1;
            rowY += this.rowSpacing + 5 + (this.rowSpacing - this.itemHeight) / 2;
         }

         // With one visible row and scrollOffset equal to current, the selected item is drawn at
         // menuY.
         this.visibleCount = 1;
         this.scrollOffset = current;
      } else {
         ImageManager.drawImage(this.coverImage, g, (this.menuWidth - coverWidth) / 2 + x, this.menuY - coverHeight, 0);
         ImageManager.drawImage(this.coverImage, g, (this.menuWidth - coverWidth) / 2 + x, menuBottom, 3);
         int span = menuBottom - this.menuY;
         // Counts whole rows that fit in the band, at least 1 and at most itemCount. Example: span 220,
         // rowSpacing 40 and 7 items give 5 rows, and menuY moves down 10 to centre them.
         this.visibleCount = span / this.rowSpacing;
         if(this.visibleCount > this.itemCount) {
            this.visibleCount = this.itemCount;
         } else if(this.visibleCount < 1) {
            this.visibleCount = 1;
         }

         this.menuY += (span - this.rowSpacing * this.visibleCount) / 2;
         this.clampScroll();

         for(int i = 0; i < this.visibleCount; ++i) {
            // The selected row is skipped here and drawn last with the highlight.
            if(this.scrollOffset + i != current) {
               this.drawItem(g, x, this.menuY + this.rowSpacing * i + (this.rowSpacing - this.itemHeight) / 2, this.scrollOffset + i == guestIndex?10:this.itemIds[this.scrollOffset + i], false);
            }
         }
      }

      // (current - scrollOffset) is the row within the visible window; it is 0 in the fanned
      // layout.
      this.drawItem(g, x, this.menuY + (current - this.scrollOffset) * this.rowSpacing + (this.rowSpacing - this.itemHeight) / 2, current == guestIndex?10:this.itemIds[current], true);
      g.setColor(6706775);
      // Screens narrower than 240 show only the number; anchor 24 means top-right, placed at the
      // screen width.
      String version = (width >= 240?Texts.versionPrefix:"") + "2.12";
      g.drawString(version, this.client.getWidth(), 2, 24);
      // The overlay is drawn last, so it covers the menu.
      if(this.overlay != null) {
         this.overlay.applyMargins(g);
      }

   }

   @Override
   public void onItems(Blob[] blobs, boolean complete) {
   }

   @Override
   public boolean handlePress(int x, int y) {
      // Presses go to the overlay when one is shown; otherwise the point is stored as the drag
      // origin.
      if(this.overlay != null) {
         this.overlay.handlePress(x, y);
      } else {
         this.touchActive = true;
         this.touchY = y;
         this.touchX = x;
      }

      return true;
   }

   @Override
   public boolean handleDrag(int x, int y, int startX, int startY) {
      if(this.overlay != null) {
         this.overlay.handleDrag(x, y, startX, startY);
      } else if(this.touchActive && this.rowSpacing > 0) {
         int dx = x - this.touchX;
         int dy = y - this.touchY;
         // The larger axis decides, so a horizontal drag moves the selection just like a vertical
         // one. Each full rowSpacing of movement gives one step, and the origin then moves to the
         // current point.
         if(Math.abs(dx) > Math.abs(dy)) {
            dy = dx;
         }

         if(dy >= this.rowSpacing) {
            this.moveSelection(6);
            this.touchY = y;
            this.touchX = x;
         } else if(dy <= -this.rowSpacing) {
            this.moveSelection(1);
            this.touchY = y;
            this.touchX = x;
         }
      }

      return true;
   }

   @Override
   public boolean handleKey(int x, int y, boolean consumed) {
      // A consumed event is refused before anything else happens.
      if(consumed) {
         return false;
      } else {
         if(this.overlay != null) {
            this.overlay.handleKey(x, y, consumed);
         } else if(this.touchActive && this.rowSpacing > 0 && this.visibleCount > 0) {
            this.touchActive = false;
            int row;
            if(this.useAltLayout) {
               if(x >= this.menuX && x <= this.menuX + this.menuWidth) {
                  if(y >= this.menuY) {
                     // In the list, a tap on a visible row selects and activates it, the row just
                     // below the list steps forward, and the row just above steps back. Example:
                     // menuY 100, rowSpacing 40 and y 185 give row 2.
                     row = (y - this.menuY) / this.rowSpacing;
                     if(row < this.visibleCount) {
                        selectedItem = this.itemIds[row + this.scrollOffset];
                        this.activateSelected();
                     } else if(row == this.visibleCount) {
                        this.moveSelection(6);
                     }
                  } else if(y >= this.menuY - this.rowSpacing) {
                     this.moveSelection(1);
                  }
               }
            } else if(y < this.menuY || y > this.menuY + this.rowSpacing) {
               row = this.currentIndex();
               int next = row + 1 < this.itemCount?row + 1:0;
               int previous = row > 0?row - 1:this.itemCount - 1;
               int rowY = this.menuY + this.rowSpacing + 5;
               int centerX = this.menuX + this.menuWidth / 2;

               for(int i = 0; i < this.itemOffsets.length; ++i) {
                  if(y >= rowY && y <= rowY + this.rowSpacing) {
                     int halfWidth = this.menuWidth / 2;
                     int offset = halfWidth + this.itemOffsets[i];
                     if(x >= centerX + offset && x <= centerX + offset + this.menuWidth) {
                        this.activateSelected();
                     } else if(x >= centerX - offset && x <= centerX - offset + this.menuWidth) {
                        this.activateSelected();
                     }
                     break;
                  }

                  if(next + 1 < this.itemCount) {
                     ++next;
                  } else {
                     next = 0;
                  }

                  if(previous > 0) {
                     --previous;
                  } else {
                     previous = this.itemCount - 1;
                  }

                  rowY += this.rowSpacing + 5;
               }
            } else if(x >= this.menuX && x <= this.menuX + this.menuWidth) {
               this.activateSelected();
            }
         }

         return true;
      }
   }

   @Override
   public void setSpeed(int keyCode) {
      // Key events are forwarded to the overlay with state 1, and only when an overlay is shown.
      if(this.overlay != null) {
         this.overlay.handleKeyState(keyCode, 1, true);
      }

   }

   @Override
   public void setTime(long time) {
      // Counts down the reset started by button 58: at 0 the record store is cleared, returning is
      // set, and a done notice with button 56 is shown. frameCount counts every call.
      if(this.countdown > 0) {
         --this.countdown;
         if(this.countdown == 0) {
            this.returning = true;
            RmsStore.instance.clearRecords();
            AlertWindow notice = new AlertWindow(Texts.resetDoneText, 1);
            notice.addButton(new AlertButton(Texts.resetDoneButton, this, 56));
            this.overlay = notice;
         }
      }

      ++this.frameCount;
   }

   @Override
   public void clearItems() {
      this.overlay = null;
   }

   @Override
   public void setMargin(int keyCode) {
      // Key -7 opens the quit confirmation; other keys are mapped by the client to an action for
      // moveSelection.
      if(this.overlay != null) {
         this.overlay.handleKeyState(keyCode, 0, true);
      } else if(keyCode == -7) {
         this.openHelpMenu();
      } else {
         this.moveSelection(this.client.getOffset(keyCode));
      }

   }

   @Override
   public void onMessage(int code, String text) {
   }

   @Override
   public void onCode(int code) {
      this.onCode(code, (String)null);
   }

   @Override
   public void onCode(int code, String detail) {
      // Takes the screen back as host and drops the panel and callback before showing the error.
      this.client.setHost((ItemHost)this);
      this.client.addPanel((ProtocolHandler)null);
      this.client.setCallback((ActionListener)null);
      AlertWindow alert;
      String message;
      // Codes from 10 up show the prefix plus code minus 10, so 13 gives the prefix then 3. Code 9
      // shows nothing, and other codes below 10 with no text of their own use the default message.
      if(code < 10) {
         if(code == -1) {
        	 message = Texts.errorMinusOne;
         } else if(code == -3) {
        	 message = Texts.errorMinusThree;
         } else if(code == -6) {
        	 message = Texts.errorMinusSix;
         } else if(code == -5) {
        	 message = Texts.errorMinusFive;
         } else if(code == -7) {
        	 message = Texts.errorMinusSeven;
         } else if(code == -4) {
        	 message = Texts.errorMinusFour;
         } else if(code == -8) {
        	 message = Texts.errorMinusEight;
         } else {
        	 if(code == 9) {
        		 return;
        	 }
        	 message = Texts.errorDefault;
         }
      } else {
    	  message = Texts.errorCodePrefix + (code - 10);
      }

      // Any detail is appended after a comma.
      if(detail != null) {
    	  message = message + "," + detail;
      }

      alert = new AlertWindow(message, false);
      alert.setStyle(0);
      this.overlay = alert;
   }

   @Override
   public void onShow() {
      // Registers this screen as panel and callback, loads assets, and picks the default
      // selection: item 3 when a user name is stored outside restricted mode, otherwise the first
      // item.
      this.client.addPanel((ProtocolHandler)this);
      this.client.setCallback((ActionListener)this);
      this.loadAssets();
      if(selectedItem < 0) {
         if(!AccountScreen.userName.equals("") && !this.client.restrictedMode) {
            selectedItem = 3;
         } else {
            selectedItem = this.itemIds[0];
         }
      }

      this.client.setScreenName("MAIN_MENU");
   }

   @Override
   public void loadAssets() {
      // The label sheets are loaded only once, while the background is released and rebuilt on
      // every call.
      if(this.canDraw()) {
         if(this.decorImage == null) {
            this.decorImage = ImageManager.loadImage("/s/yun.png");
         }

         if(this.normalImage == null) {
            this.normalImage = ImageManager.loadImage("/s/zi1.png");
         }

         if(this.selectedImage == null) {
            this.selectedImage = ImageManager.loadImage("/s/zi2.png");
         }
      }

      int width = this.client.getWidth();
      int height = this.client.getHeight();
      this.useAltLayout = true;
      if(this.background != null) {
         this.background.release();
      }

      // portrait screens use the "1" variants, sized by the longer side
      String suffix = "";
      if(width < height) {
         width = height;
         suffix = "1";
      }

      // Sizes go by the longer side: up to 480 and up to 640 each use one image, up to 854 uses
      // two halves set side by side in landscape or stacked in portrait, and anything larger uses
      // four quarters.
      if(width <= 480) {
         this.background = new CompositeImage(ImageManager.loadImage("/ld/mbg" + suffix + "_480x320.png"));
      } else if(width <= 640) {
         this.background = new CompositeImage(ImageManager.loadImage("/ld/mbg" + suffix + "_640x360.png"));
      } else if(width <= 854) {
         Image[] parts = new Image[]{ImageManager.loadImage("/ld/mbg" + suffix + "0_854x480.png"), ImageManager.loadImage("/ld/mbg" + suffix + "1_854x480.png")};
         int[] xs;
         int[] ys;
         if(suffix.equals("")) {
            if(parts[0] != null && parts[1] != null) {
               xs = new int[]{0, parts[0].getWidth()};
               ys = new int[]{0, 0};
               this.background = new CompositeImage(parts, xs, ys, parts[0].getWidth() + parts[1].getWidth(), parts[0].getHeight());
            }
         } else if(parts[0] != null && parts[1] != null) {
            xs = new int[]{0, 0};
            ys = new int[]{0, parts[0].getHeight()};
            this.background = new CompositeImage(parts, xs, ys, parts[0].getWidth(), parts[0].getHeight() + parts[1].getHeight());
         }
      } else {
         Image[] parts = new Image[]{ImageManager.loadImage("/ld/1280x800_lt.png"), ImageManager.loadImage("/ld/1280x800_rt.png"), ImageManager.loadImage("/ld/1280x800_lb.png"), ImageManager.loadImage("/ld/1280x800_rb.png")};
         int[] xs;
         int[] ys;
         if(parts[0] != null && parts[1] != null && parts[2] != null && parts[3] != null) {
            xs = new int[]{0, parts[0].getWidth(), 0, parts[0].getWidth()};
            ys = new int[]{0, 0, parts[0].getHeight(), parts[0].getHeight()};
            this.background = new CompositeImage(parts, xs, ys, parts[0].getWidth() + parts[1].getWidth(), parts[0].getHeight() + parts[2].getHeight());
         }
      }

      if(this.useAltLayout) {
         this.coverImage = ImageManager.loadImageOrEmpty("/ld/cov_0.png");
      } else {
         this.coverImage = ImageManager.loadImageOrEmpty("/ld/cov_1.png");
      }

      // The label sheet is two columns by six rows; without it, the text width of the first label
      // and the font height set the cell size.
      if(this.normalImage != null) {
         this.itemWidth = this.normalImage.getWidth() / 2;
         this.itemHeight = this.normalImage.getHeight() / 6;
      } else {
         this.itemWidth = Theme.font.measureWidth(labels[0]);
         this.itemHeight = Theme.fontHeight;
      }

      // rowSpacing only grows, so repeated calls never shrink it.
      if(this.rowSpacing < this.itemHeight) {
         this.rowSpacing = this.itemHeight;
      }

      if(this.useAltLayout && this.decorImage != null) {
         int decorHeight = this.decorImage.getHeight();
         if(this.rowSpacing < decorHeight) {
            this.rowSpacing = decorHeight;
         }
      }

      this.menuWidth = this.itemWidth + 2;
   }

   @Override
   public void onClose() {
      this.returning = false;
      // Clears returning and opens the account screen, passing mode 2 when item 1 is selected.
      this.client.setHost((ItemHost)(new AccountScreen(this.client, this.continueMode, (byte)(selectedItem == 1?2:0))));
   }

   /**
    * The display size changed: the background is chosen again for the new size.
    */
   @Override
   public void onHide() {
      this.loadAssets();
   }

   public void releaseImages() {
      // Releases the background and drops the image references; loadAssets must run again before
      // the next paint, since addGraphic reads coverImage.
      if(this.background != null) {
         this.background.release();
      }

      this.normalImage = null;
      this.selectedImage = null;
      this.coverImage = null;
      this.decorImage = null;
   }

}
