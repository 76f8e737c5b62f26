/*
 * Keeps a viewport over a larger content area and moves that content by negative offsets. Drags,
 * page scrolls and requests to keep a rectangle visible all change offsetY, or offsetX. The clamps
 * in scrollUpBy and scrollDownBy hold offsetY between the viewport height minus the content height
 * and zero. drawScrollbar reads the same offset and content size to place the thumb. handlePress
 * must run before a drag so that the drag totals start from zero.
 */
package unnamed;

public abstract class ScrollPane extends Widget {
   /**
    * Offsets are zero or negative, so content at y is shown at y + offsetY.
    */
   public int offsetX;

   public int offsetY;

   /**
    * Drag deltas added up since the last press; handleDrag spends them one font height at a time.
    */
   protected int dragSumX;

   protected int dragSumY;

   protected int startX;

   protected int startY;

   protected int lastX;

   protected int lastY;

   /**
    * Content starts at the viewport size, so nothing scrolls until the content grows.
    */
   protected Size content = new Size();

   protected boolean snapping = false;

   public ScrollPane() {
   }

   public ScrollPane(int x, int y, int w, int h) {
      super(x, y, w, h);
      content.setWidth(w);
      content.setHeight(h);
   }

   /**
    * True only when the rectangle lies fully inside 0..width by 0..height.
    */
   private boolean isInBounds(int i, int j, int width, int height) {
      return i >= 0 && j >= 0 && getWidth() >= i + width&& getHeight() >= j + height;
   }

   public int getContentWidth() {
      return content.getWidth();
   }

   public boolean canScrollHorizontally() {
      return getContentWidth() > getWidth();
   }

   public boolean canScrollVertically() {
      return getContentHeight() > getHeight();
   }

   public void setContentHeight(int h, boolean snap) {
      content.setHeight(h);
      snapping = snap;
   }

   /**
    * The top and left checks run last, so a rectangle taller or wider than the viewport ends up
    * aligned to its top or left edge.
    */
   public void keepInBounds(Bounds bounds) {
      if (isInBounds(bounds.getX() + offsetX, bounds.getY() + offsetY, bounds.getWidth(), bounds.getHeight())) {
         return;
      }
      if (bounds.getY() + bounds.getSize().getHeight() + offsetY > getHeight()) {
         // Example: height 100, bounds y 150 and height 20 give offsetY -70, so the bottom of the
         // rectangle sits at 100.
         offsetY = (getHeight() - bounds.getY()) - bounds.getSize().getHeight();
      }
      if (bounds.getY() + offsetY < 0) {
         offsetY = -bounds.getY();
      }
      if (bounds.getX() + bounds.getSize().getWidth() + offsetX > getWidth()) {
         offsetX = (getWidth() - bounds.getX()) - bounds.getSize().getWidth();
      }
      if (bounds.getX() + offsetX < 0) {
         offsetX = -bounds.getX();
      }
   }

   protected void drawScrollbar(Graphics g) {
      // Example: viewport 100 and content 204 give height 200; offsetY -50 gives thumb y 25 and
      // thumb height 100*100/200+3 = 53.
      int height = content.getHeight() - 4;
      int y = -offsetY + 0;
      int viewHeight = getHeight();
      int viewWidth = getWidth();
      if (height > viewHeight) {
         g.setColor(0x504333);
         // The track is 3 pixels wide at the right edge; the middle thumb column is one pixel
         // longer at each end than the outer two.
         g.fillRect(viewWidth - 3, 0, 3, viewHeight);
         g.setColor(0xB3B2B0);
         y = (y * viewHeight) / height;
         int h = (viewHeight * viewHeight) / height + 3;
         g.fillRect(viewWidth - 3 + 0, y + 1, 1, h - 1);
         g.fillRect(viewWidth - 3 + 1, y, 1, h + 1);
         g.fillRect(viewWidth - 3 + 2, y + 1, 1, h - 1);
      }
   }

   @Override
   public boolean handlePress(int x, int y) {
      dragSumX = 0;
      dragSumY = 0;
      startY = y;
      startX = x;
      lastX = x;
      lastY = y;
      return false;
   }

   @Override
   public boolean handleDrag(int x, int y, int dX, int dY) {
      // Each full font height of movement in dragSumY triggers one page scroll, and the remainder
      // carries over to the next drag.
      dragSumX += dX;
      dragSumY += dY;
      if (canScrollVertically()) {
         // Integer division truncates toward zero, so scroll stays 0 until the total reaches a
         // whole font height in either direction.
         int scroll = dragSumY / Theme.fontHeight;
         if (scroll != 0) {
            if (isClickable()) {
               if (scroll < 0) {
                  // A page is the viewport height rounded down to whole lines, e.g. height 100 and
                  // font 16 give 96.
                  scrollDownBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
               } else {
                  scrollUpBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
               }
            } else {
               if (scroll > 0) {
                  scrollDownBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
               } else {
                  scrollUpBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
               }
            }
            // This moves dragSumY one font height toward zero, e.g. -20 becomes -4 with font 16,
            // so one line of drag yields one page.
            if (scroll < 0) {
               dragSumY += Theme.fontHeight;
            } else {
               dragSumY -= Theme.fontHeight;
            }
         }
      }
      else
         super.handleDrag(x, y, dX, dY);
      return false;
   }

   /**
    * This also resets the content to the viewport size, so a later content-height change is needed
    * before scrolling works again.
    */
   public void setViewport(int x, int y, int w, int h) {
      x2 = x;
      this.y = y;
      setWidth(w);
      setHeight(h);
      content.setWidth(w);
      content.setHeight(h);
   }

   /**
    * Returns true and pages when the y argument is within 10 of the width; a property under half
    * the height pages up, otherwise down.
    */
   public boolean snapIfNearEnd(int y, int property) {
      if (y >= getWidth() - 10) {
         if (property * 2 < getHeight()) {
            scrollUpBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
         } else {
            scrollDownBy((getHeight() / Theme.fontHeight) * Theme.fontHeight);
         }
         return true;
      }
      return false;
   }

   /**
    * Does nothing at the top; clamps so offsetY never goes above zero.
    */
   public void scrollUpBy(int up) {
      if (offsetY < 0) {
         offsetY += up;
         if (offsetY > 0)
            offsetY = 0;
      }
   }

   public void scrollDownBy(int down) {
      // This only moves while the content bottom lies below the viewport, then clamps so the
      // bottom lines up with it, e.g. height 100, content 250: offsetY stops at -150.
      if (content != null && getHeight() < content.getHeight() + offsetY) {
         offsetY -= down;
         if (getHeight() > content.getHeight() + offsetY)
            offsetY = getHeight() - content.getHeight();
      }
   }

   public int getContentHeight() {
      return content.getHeight();
   }

}
