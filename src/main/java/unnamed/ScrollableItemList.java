package unnamed;

import java.util.Vector;

/**
 * A subclass of ItemList. Keeps track of the current list-selection and specifies the range of available list-indices.
 */
public class ScrollableItemList extends ComponentBase {
  /**
   * Set to the low 32 bits of the timer argument just before a fire is passed to the listener.
   */
  public int pressArg;

  /**
   * The currently selected row/index. Lists can be scrolled.
   */
  private int selectedIndex;

  private long lastTickTime;

  /**
   * The height of a single row.
   */
  protected int rowHeight = Theme.minWidth;

  /**
   * A variable used to scroll text inside a row when given too much text within the limits of the pane or row.
   */
  protected int textScroll = 0;

  /**
   * Text shown when the list has no entries.
   */
  public String emptyText = null;

  /**
   * Animation offset of the scroll arrows, cycling from 0 to 3.
   */
  private int p4Move = 0;

  /*
   * Row layout:
   * 1 = icon and text-row<BR>
   * 2 = card and text-row<BR>
   * 3 = queue entry, the list is reloaded every second<BR>
   * 4 = role entry<BR>
   * other values draw the plain icon and text
   */
  public int displayMode = 1;

  public boolean showRightArrow = false;

  public boolean showLeftArrow = false;

  private String[] columnTitles = null;

  /**
   * Notified when the selected row is fired.
   */
  private FocusListener fireListener;

  /**
   * The width of a row.
   */
  protected int width;

  protected Object[] entries;

  protected int x;

  /**
   * Calls {@code ScrollableItemList(x, y, width, height, null)}.
   *
   * @param x
   * @param y
   * @param width
   * @param height
   * @see #ScrollableItemList(int, int, int, int, Owner)
   */
  public ScrollableItemList(int x, int y, int width, int height) {
    this(x, y, width, height, null);
  }

  /**
   * Sets the low-lvl rectangular definition to the given values and clears the item vector.
   *
   * @param x
   * @param y
   * @param width
   * @param height
   * @param listener
   */
  public ScrollableItemList(int x, int y, int width, int height, FocusListener listener) {
    super(x, y, width, height);
    fireListener = listener;
    items = new Vector<Object>(Defaults.defaultCapacity);
    this.width = width;
  }

  /**
   * Removes all items and adds item as only element. Then passes the item vector to the model, which may be null.
   *
   * @param item
   */
  private void publishItem(Object item) {
    // The model always receives a vector that holds only the newly selected item.
    items.removeAllElements();

    items.addElement(item);

    if (model != null) {
      model.collect(this, items);
    }
  }

  /**
   * A tap on a shown page arrow acts as the left (-3) or right (-4) key on the window, which turns
   * the page.
   */
  private boolean handleArrowClick(int x, int y) {
    int arrowWidth = ImageLib.teamLrImage.getWidth() + 4;
    int key = showLeftArrow && x < arrowWidth ? -3 : showRightArrow && x >= getWidth() - arrowWidth ? -4 : 0;
    if (key == 0) {
      return false;
    }
    getRootFrame().dispatchKey(key);
    return true;
  }

  public void setX2(int x) {
    this.x = x;
  }

  protected void drawItem(Object item, Graphics g, int x, int y, boolean isFocused, Window q) {
    // A renderer that returns true has drawn the whole row itself, so the default drawing is
    // skipped.
    if (renderer != null && renderer.draw(g, item, x, y, width, rowHeight, isFocused)) {
      return;
    }

    Image itemImage;

    // Captured before x is shifted, so the queue's time text stays right-aligned to the row's
    // original right edge.
    int steerX = x + width;

    /** Draw border around list-row item */
    if (isFocused && displayMode != 4) {
      Theme.getInstance().getSkinPart(q.getDepth(), 1, 0).drawTileAt(x, y, width, rowHeight, g);
    }

    if (displayMode == 4) {
      int frameInset = 4;
      int rowX = x;
      int frameY;
      int frameHeight;
      x += frameInset;

      frameY = y;
      // Role frames are 6 px shorter than the row, which leaves a gap between entries.
      frameHeight = rowHeight - 6;

      if (isFocused) {
        g.setColor(0x4F4F33);
        g.fillRect(rowX, frameY, width, frameHeight);

        g.setColor(0xE43F1F);
        g.drawRect(rowX, frameY, width, frameHeight);

        Theme.getInstance().getSkinPart(getRootFrame().getDepth(), 0, 1).drawTileAt(rowX, y, width, frameHeight, g);

      } else {
        g.setColor(0x504333);
        g.fillRect(rowX, frameY + 1, width, frameHeight);

        g.setColor(0xAD9D8D);
        g.drawRect(rowX, frameY + 1, width, frameHeight);
      }

      final int NEW_ROLE_SYMBOL_WIDTH = 40;

      Ship entry = (Ship) item;
      //        图标标题
      g.setColor(0xFFFEFF);
      // A null entry stands for the "create new role" slot and is drawn at half the list width.
      if (entry == null) {
        g.drawString(Strings.createNewRole, getWidth() / 2, (frameHeight - Theme.fontHeight) / 2 + frameY, 17);
      } else {
        if (entry.getAnimation() != null) {
          OverlayRenderer.drawSpriteFrame(entry.getAnimation(), entry.nextFrame(), NEW_ROLE_SYMBOL_WIDTH / 2 + rowX, frameY + frameHeight, g);
        }
        /** Name-label position X */
        x += NEW_ROLE_SYMBOL_WIDTH;

        /** Name-label position Y */
        y += (frameHeight - Theme.fontHeight * 2) / 2;

        // 绘制等级
        int k = 0;

        String n = entry.getName();
        // The level symbol is drawn at the right edge, and its width k is taken from the space
        // left for the name.
        if (entry.getClassIndex() > 0) {
          k = Theme.font.measureWidth(Strings2.symbolSetA[entry.getClassIndex()]);
          g.drawString(Strings2.symbolSetA[entry.getClassIndex()], width + rowX - 4, y, 24);
        }
        // A name that fits is drawn as is. A longer one is clipped, and on the focused row it
        // scrolls, with TextLayout returning the next textScroll.
        if (Theme.font.measureWidth(n) < width - x - 4 - k) {
          g.drawString(n, x, y, 20);
        } else {
          int ox2 = g.getClipX();
          int oy2 = g.getClipY();
          int ow2 = g.getClipWidth();
          int oh2 = g.getClipHeight();
          ImageManager.intersectClip(g, ox2, oy2, ow2, oh2, x, y, width - x - 4 - k, frameHeight);

          if (isFocused) {
            textScroll = new TextLayout(0xffffff, Theme.font).drawString(g, n, x, y, width - x - 4 - k, frameHeight, 0, textScroll);
          } else {
            g.drawString(n, x, y, 20);
          }

          g.setClip(ox2, oy2, ow2, oh2);
        }

//			绘制 属性 和 种族
        y += Theme.fontHeight;
        g.drawString(Strings2.symbolSetB[entry.getRaceIndex()], x, y, 20);
        // getGender must return 0 or 1 to index this array.
        String[] races = {Strings.male, Strings.female};
        g.drawString((int) entry.getLevel() + Strings.levelLabel, (width - NEW_ROLE_SYMBOL_WIDTH) / 2 + x, y, 20);
        g.drawString(races[entry.getGender()], width + rowX - 4, y, 24);
      }
    } else {
      /** Show current queue */
      if (displayMode == 3 && item != null) {
        Timing r = (Timing) item;
        // The queue icon is chosen by the record's retry count.
        itemImage = ImageManager.instance.getIndexedImage(r.getRetryCount());

        if (itemImage != null) {
          g.setColor(0xffffff);

          // The icon is centred on x + 11, and its bottom sits 4 px below the row's middle.
          int itemIconX = x + 2 + 9 - itemImage.getWidth() / 2;
          int itemIconY = y + 4 + rowHeight / 2 - itemImage.getHeight();

          g.drawRect(itemIconX - 1, itemIconY - 1, itemImage.getWidth() + 1, itemImage.getHeight() + 1);
          g.drawImageAligned(itemImage, itemIconX, itemIconY, 20);
          x = itemIconX + itemImage.getWidth() + 2;
        }
        g.setColor(r.isPaused() ? 0xffff00 : 0xff0000);
        // The score is shown plus one.
        g.drawString(r.getDescription() + '(' + (r.getScore() + 1) + Strings.levelLabel2, x, y, 20);
        g.setColor(0xffffff);
        g.drawString(r.getTimeLeftText(), steerX, y, 24);
      } else if (renderer != null && item != null) {
        x += 4;

        /** Card row */
        if (displayMode == 2) {
          DialogFactory.drawRoleIcon(g, x, y + 1, (Ship) item);

          x += ImageLib.puding0Image.getWidth() + 4;

          /** Text in black on the focused row, else in white */
          g.setColor((isFocused) ? 0x000000 : 0xffffff);
        } else {
          itemImage = renderer.getIcon(item);

          if (itemImage != null) {
            // The value from renderer.getWidth is used as the image anchor, not as a width.
            int anchor = renderer.getWidth(item);

            switch (displayMode) {
              case 1:
                // 指定的列表项图标
                final int LIST_ROW_ICONSIZE = Theme.buttonHeight;

                /** Column X&Y*/
                int c2 = LIST_ROW_ICONSIZE / 2 + x;
                int row2 = rowHeight / 2 + y;

                /**
                 * Draw the icon background
                 */
                DialogFactory.drawIconBackground(g, c2, row2);

                ImageManager.drawImage(itemImage, g, c2 - itemImage.getWidth() / 2, row2 - itemImage.getHeight() / 2, anchor);

                x += LIST_ROW_ICONSIZE + 4;
                break;
              default:
                // With an anchor of 4 or more, the image width is used for vertical centring. For
                // example, rowHeight 30 and a 20 px image give an offset of 5.
                ImageManager.drawImage(itemImage, g, x, y + (rowHeight - (anchor >= 4 ? itemImage.getWidth() : itemImage.getHeight())) / 2, anchor);
                x += itemImage.getWidth() + 4;
                break;
            }
          }
          // renderer.getHeight supplies the text colour here.
          g.setColor(renderer.getHeight(item));
        }
        String text = renderer.getText(item);
        if (text != null) {
          if (!isFocused) {
            // Subtraction binds before the shift. For example, rowHeight 30 and fontHeight 14 give
            // (30 - 14) >> 1 = 8.
            g.drawString(text, x, y + (rowHeight - Theme.fontHeight >> 1), 20);
          } else {
            int textWidth = Theme.font.measureWidth(text);
            // Marquee: each focused paint moves over-long text 4 px left. Once it has fully left
            // the area, it restarts at the area's right edge. Text that fits is reset to 0.
            if (textWidth > getWidth() - x) {
              textScroll -= 4;
              if (textWidth + textScroll < 0) {
                textScroll = getWidth() - x;
              }
            } else {
              textScroll = 0;
            }

            int ox = g.getClipX();
            int oy = g.getClipY();
            int ow = g.getClipWidth();
            int oh = g.getClipHeight();
            if (ImageManager.intersectClip(g, x, y, getWidth() - x, rowHeight, ox, oy, ow, oh)) {
              g.drawString(text, x + textScroll, y + (rowHeight - Theme.fontHeight >> 1), 20);

              g.setClip(ox, oy, ow, oh);
            }
          }
        }
      }
    }
  }

  /**
   * Draws the column titles, the visible rows (or the empty text), the overlay and the scroll arrows.
   *
   * @param g
   * @param q
   */
  @Override
  public void paint(Graphics g, Window q) {
    // In queue mode the list is reloaded from the listener at most once a second, driven by
    // painting.
    if (displayMode == 3) {
      long ms = System.currentTimeMillis();

      if (ms - lastTickTime > 1000) {
        reset();

        lastTickTime = ms;
      }
    }
    int topOffset = 0;
    if (columnTitles != null) {
      g.setColor(0xfffffd);
      for (int i = 0; i < columnTitles.length; i++) {
        // Titles are spaced evenly at width / (n + 1) * (i + 1). For example, width 240 with 2
        // titles gives 80 and 160. They are drawn before the translate, so they do not scroll.
        g.drawString(columnTitles[i], getWidth() / (columnTitles.length + 1) * (i + 1), (rowHeight - Theme.fontHeight) / 2 - 2, 17);
      }
      topOffset += rowHeight + 5;
    }

    g.translate(offsetX, offsetY);

    int ox = g.getClipX();
    int oy = g.getClipY();
    int ow = g.getClipWidth();
    int oh = g.getClipHeight();
    try {
      Object[] items = entries;
      if (items != null && items.length > 0) {
        int y = topOffset;
        for (int i = 0; i < items.length; i++, y += rowHeight) {
          // Only rows that intersect the clip below the title band are drawn.
          if (ImageManager.intersectClip(g, ox, oy + topOffset, ow, oh - topOffset, 0, y, width, rowHeight)) {
            // The selection is highlighted only while this list holds input focus.
            drawItem(items[i], g, 0, y, (q.getFocus() == this && (i == selectedIndex)), q);
          }
        }
      } else if (emptyText != null) {
        TextLayout layout = Theme.getInstance().getBorderColor(getRootFrame().getDepth(), 0, 0);

        layout.drawAligned(g, emptyText, 0, 4, getWidth(), layout.getLineHeight(), 17);
      }
      // The clip and translation are restored first, because the overlay and arrows use unscrolled
      // coordinates.
      g.setClip(ox, oy, ow, oh);
      g.translate(-offsetX, -offsetY);
      drawScrollbar(g);
      if (showRightArrow) {
        int x = getWidth() - ImageLib.teamLrImage.getWidth() - p4Move;
        // Arrows are vertically centred, as (height - imageHeight) >> 1. The right arrow moves
        // left by p4Move.
        ImageManager.drawImage(ImageLib.teamLrImage, g, x, getHeight() - ImageLib.teamLrImage.getHeight() >> 1, 2);
      }
      if (showLeftArrow) {
        int x = p4Move;
        ImageManager.drawImage(ImageLib.teamLrImage, g, x, getHeight() - ImageLib.teamLrImage.getHeight() >> 1, 0);
      }
      // p4Move steps through 0, 1, 2, 3 on each paint.
      if (p4Move > 2) {
        p4Move = 0;
      } else {
        p4Move++;
      }
    } catch (Throwable t) {

    }
  }

  /**
   * Titles for the columns, drawn above the rows.
   *
   * @param titles
   */
  public void setColumnTitles(String[] titles) {
    columnTitles = titles;
  }

  /**
   * Selects the row under the pointer. If that row is already selected, it is fired.
   *
   * @param r
   * @param c
   * @param isPress
   * @return true if the event was handled
   */
  @Override
  public boolean handleKey(int r, int c, boolean isPress) {
    Object[] items;

    // An empty or unloaded list does not consume the event.
    if ((items = entries) == null || items.length <= 0) {
      return false;
    } else if (handleArrowClick(r, c)) {
      return true;
    }

    // c is the pointer's y. The scroll offset is removed when inverted, then the 4 px padding and
    // the title band. For example, c = 100, titles shown and rowHeight 30 give (100 - 4 - 35) / 30
    // = 2.
    int requestedIndex = (c = ((canScrollVertically()) ? c - offsetY : c) - 4
      - ((columnTitles == null) ? 0 : (rowHeight + 5))) / rowHeight;

    if (requestedIndex >= 0 && requestedIndex < items.length) {
      // Tapping the already selected row fires it through handleTimer with argument 0, so
      // relativeX and pressArg are both 0.
      if (requestedIndex == selectedIndex) {
        handleTimer(0L, 8);
      } else {
        textScroll = 0;

        selectedIndex = requestedIndex;

        keepInBounds(getItemBounds(selectedIndex));

        publishItem(items[selectedIndex]);
      }

      return true;
    }
    return false;
  }

  /**
   * Moves the selection up or down, or fires the selected row to the listener.
   *
   * @return true if the event was handled
   */
  @Override
  protected boolean handleTimer(long len, int handlerId) {
    Object[] items;

    if (entries == null || (items = entries).length == 0) {
      return false;
    }

    // The high 32 bits carry relativeX. The low 32 bits become pressArg on fire.
    int relativeX = (int) (len >> 32);

    boolean eventHandled = true;

    int selected0 = selectedIndex;

    switch (handlerId) {
      case 1: // up
        if (selectedIndex > 0) {
          // The selection moves only for relativeX > 0. At the first row, relativeX == 1 leaves
          // the event unhandled so it can go elsewhere.
          if (relativeX > 0) {
            selectedIndex--;
          }
        } else if (relativeX == 1) {
          eventHandled = false;
        }
        break;
      case 6: // down
        if (selectedIndex < items.length - 1) {
          if (relativeX > 0) {
            selectedIndex++;
          }
        } else if (relativeX == 1) {
          eventHandled = false;
        }
        break;
      case 8: // fire
        // Fire happens only when relativeX is 0, and only if a listener was given.
        if (relativeX == 0) {
          if (fireListener != null) {
            pressArg = (int) len;
            fireListener.onFocus(this);
          }
        }
        break;
      default:
        eventHandled = false;
    }

    // Any move restarts the marquee, scrolls the row into view and publishes its item.
    if (selectedIndex != selected0) {
      textScroll = 0;

      keepInBounds(getItemBounds(selectedIndex));

      publishItem(items[selectedIndex]);

      int itemTop = selectedIndex * rowHeight;
      // If the row's top has scrolled above the view, offsetY snaps to it. This ignores the
      // padding and title band.
      if (offsetY + itemTop < 0) {
        offsetY = -itemTop;
      }
    }
    return eventHandled;
  }

  /**
   * Retrieves the array of items and sets the pane height accordingly.<BR>
   * <BR>
   * If the currently selected list-index is larger than the number of retrieved
   * items, the last index becomes the new list-index.
   */
  @Override
  public void reset() {
    // Nothing is reloaded until both data and listener are set.
    if (data == null || listener == null) {
      return;
    }

    Object[] fetchedItems;

    // Every reload scrolls back to the top.
    offsetY = 0;

    entries = (fetchedItems = listener.expand(data));

    if (fetchedItems != null && fetchedItems.length > 0) {
      // see also: paint()
      content = new Size(width, fetchedItems.length * rowHeight + 8
        + ((columnTitles == null) ? 0 : rowHeight + 5));

      // Keeps the selection on a valid row when the list shrinks.
      if (selectedIndex >= fetchedItems.length) {
        selectedIndex = fetchedItems.length - 1;
      }

      keepInBounds(getItemBounds(selectedIndex));

      publishItem(fetchedItems[selectedIndex]);

      // While inverted, each reload that has items sets width to 5 less than getWidth().
      if (canScrollVertically()) {
        width = getWidth() - 5;
      }
    } else {
      // This local shadows the field, which has already been reset to 0. An empty list keeps only
      // the padding and the title band.
      int offsetY = 0;
      if (columnTitles != null) {
        offsetY += rowHeight + 5;
      }
      content = new Size(width, offsetY + 8);
    }
  }

  public int getX2() {
    return x;
  }

  /**
   * Sets the row height; values not above {@code Theme.minWidth} are ignored.
   *
   * @param height
   */
  public void setRowHeight(int height) {
    if (height > Theme.minWidth) {
      rowHeight = height;
    }
  }

  /**
   * Selects the given row if it exists, scrolls it into view and publishes its item.
   *
   * @param row
   */
  public void selectIndex(int row) {
    // entries must already be loaded, or this throws NullPointerException.
    if (row < 0 || row >= entries.length) {
      return;
    }

    selectedIndex = row;

    keepInBounds(getItemBounds(row));

    publishItem(entries[row]);
  }

  /**
   * Returns true as the list can take the focus.
   *
   */
  @Override
  public boolean isFocusable() {
    return true;
  }

  /**
   * Obtains the unscrolled bounds of the given row.
   *
   * @param row
   * @return the initialized bounds
   */
  public Bounds getItemBounds(int row) {
    // For example, rowHeight 30, titles shown and row 2 give y = 35 + 4 + 60 = 99.
    return new Bounds(0, ((columnTitles == null) ? 0 : (rowHeight + 5)) + 4 + rowHeight * row, width, rowHeight);
  }

  /**
   * Obtains the right half of the given row, moved by the scroll offset and the list's position.
   *
   * @param row the zero-based index of the row to calculate.
   * @return the bounds of the row
   */
  public Bounds getItemScreenBounds(int row) {
    Bounds s = getItemBounds(row);

    s.setX(s.getX() + s.getWidth() / 2);

    s.setWidth(s.getWidth() / 2);

    // Adds the scroll offset and getTopOffset() to the unscrolled y.
    s.setY(s.getY() + offsetY + getY());
    return s;
  }

  /**
   * Returns the number of listItem entries.
   */
  public int getItemCount() {
    return (entries == null) ? 0 : entries.length;
  }

  /**
   * Returns the number of rows that fit into the list's height.
   */
  public int getVisibleRowCount() {
    // For example, height 200, no titles and rowHeight 30 give (200 - 8) / 30 = 6 rows.
    return (getHeight() - 8 - ((columnTitles == null) ? 0 : (rowHeight + 5))) / rowHeight;
  }

  /**
   * Returns the index of the selected row.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Returns the selected item, or null if there is none.
   */
  public Object getSelectedItem() {
    if (entries == null || selectedIndex < 0 || selectedIndex >= entries.length) {
      return null;
    }

    return entries[selectedIndex];
  }
}
