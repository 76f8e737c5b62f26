package unnamed;

import java.util.Hashtable;

/**
 * A scrollable panel that displays a list of RowList items with expandable sub-items.
 * Each top-level item can be expanded to show its sub-items inline. Supports navigation
 * with arrow keys and selection via the center button or tap.
 */
public class ItemListPanel extends ScrollPane {
    private Ship model = null;           // The data source containing all slot groups
    private FocusListener listener;         // Called when an item is selected
    public Image arrowIcon = null;    // The expand/collapse arrow icon
    /**
     * The sub-item width budget in truncateText subtracts the width of this label only, so that
     * the status text at the right edge has room.
     */
    private static final String equippedTag = Strings.completeStatus;// Label shown when item meets requirements
    private static final String unequippedTag = Strings.ongoingStatus;        // Label shown when item doesn't meet requirements
    private static final String lockedTag = Strings.failedStatus;            // Label shown for locked slots
    private static int textIndent = 20;                // Left margin for sub-item text
    /**
     * All layout is in whole multiples of this value. It is read once, when the panel is created.
     */
    int rowHeight = Theme.minWidth;             // Height of each row in pixels
    /**
     * Keys are the RowList and SlotEntry objects themselves. A label is truncated once on first
     * draw and then reused, so a later change to an item's text or to the panel width is not shown
     * until its entry is removed.
     */
    Hashtable textCache;                 // Cache for truncated text to avoid recalculation

    /**
     * Creates a new ItemListPanel for displaying a scrollable list of items.
     *
     * @param model    The data source containing the slot groups to display
     * @param x        X position of the panel
     * @param y        Y position of the panel
     * @param width    Width of the panel in pixels
     * @param height   Height of the panel in pixels
     * @param listener Listener that will be notified when an item is selected
     */
    public ItemListPanel(Ship model, int x, int y, int width, int height, FocusListener listener) {
        super(x, y, width, height);        this.model = model;
        this.listener = listener;
        arrowIcon = ImageManager.loadImageOrEmpty("/ui/updown.png");
        // updateLayout also creates textCache. drawItem reads the cache, so updateLayout must run
        // before the first paint.
        updateLayout();
    }

    /**
     * Truncate text to fit within the available width.
     * @param text the text to truncate
     * @param mainItem whether this is for a main item (true) or sub-item (false)
     * @return truncated text with "..." appended if needed
     */
    private String truncateText(String text, boolean mainItem) {
        // Calculate available width: sub-items leave room for the indent and the status label
        int maxWidth;

        // Main rows keep 15 px spare. Sub-rows also give up the indent, a 20 px gap and the status
        // label. For example, at width 240 with a 40 px label, 240 - 20 - 20 - 40 = 160 px, before
        // the "..." width is taken off.
        if (mainItem) {
            maxWidth = getWidth() - 15;
        } else {
            maxWidth = getWidth() - textIndent - 20 -Theme.font.measureWidth( equippedTag );

        }

        maxWidth -= Theme.font.measureWidth("...");

        String t = null;
        // If text fits within available width, return as-is
        if (maxWidth > Theme.font.measureWidth( text )) {
            t = text;
        } else {
            // Estimate max characters: CJK chars are ~2x width of ASCII
            maxWidth = maxWidth * 2 / Theme.charWidth;
            // maxWidth is now a budget in half-width units rather than pixels. For example, 150 px
            // with charWidth 12 gives 150 * 2 / 12 = 25 units, which is 25 narrow characters or
            // about 12 wide ones.
            StringBuffer ts = new StringBuffer( "" );
            int pos = 0;
            int charCount = 0;
            // Loop to copy up to charCount characters to the resulting string
            while (pos < text.length() && charCount < maxWidth) {
                char ch = text.charAt(pos++);
                ts.append(ch);
                // Only characters 1..255 count as one unit. Character 0 and anything at 256 or
                // above count as two.
                if (ch > 0 && ch < 256) {
                    charCount += 1;  // ASCII char counts as 1 char
                } else {
                    charCount += 2;  // CJK char counts as 2 chars
                }
            }
            // "..." is added whenever the pixel check failed, even if the loop copied the whole
            // text.
            t = ts.toString() + "...";
        }

        return t;
    }

    /**
     * Draw a single item (main item or sub-item) at the specified position.
     * @param g the graphics context
     * @param xPos x position
     * @param yPos y position
     * @param width available width
     * @param c the RowList
     * @param selected whether this item is currently selected
     * @param context the window context
     */
    private void drawItem(Graphics g, int xPos, int yPos, int width, RowList c, boolean selected, Window context) {
        try {
            // Draw selection highlight box behind the item
            if (selected) {
                g.setColor( 0x606060 );
                // The highlight sits on the selected row within the group: row 0 is the group
                // header and row n is sub-item n.
                g.fillRect(xPos, yPos + (c.getPosition() * rowHeight), width - 2, rowHeight);
            }

            // Get or compute truncated text for this component
            String label = (String) textCache.get(c);
            if (label == null) {
                label = truncateText(c.getFirstName(), true);
                textCache.put(c, label);
            }

            // Calculate centered y position for text
            int textY = yPos + ((rowHeight - Theme.fontHeight) / 2);
            // Draw the main item text
            g.setColor(0xffd800);
            // The header label is cut to the main-item width and cached under the group object.
            g.drawString(label, xPos + 10, textY, Graphics.LEFT | Graphics.TOP);

            // Expanded and collapsed groups draw the same image, with draw modes 1 and 7 and a 2
            // px x shift.
            if (c.isSpaced()) {
                // Draw arrow for an expanded item
                ImageManager.drawImage(arrowIcon, g, xPos, yPos + ((rowHeight - arrowIcon.getHeight()) / 2), 1);

                // Draw each sub-item
                for (int i = 0; i < c.getCount(); ++i) {
                    SlotEntry row = c.getRow(i);
                    // A skipped row still takes its slot. Row i is drawn at (i + 1) * rowHeight,
                    // so a null row or item leaves a gap and later rows do not move up.
                    if (row == null) {
                        continue;
                    }
                    ItemDef item = row.getItem();
                    if (item == null) {
                        continue;
                    }

                    // Get or compute truncated text for this sub-item
                    String text = (String) textCache.get(row);
                    if ( text == null) {
                        // The label is built as "(level)title". For example, level 12 and title
                        // Sword give "(12)Sword". A kind above 0 adds the kind between
                        // Strings.roundOpen and Strings.roundClose.
                        StringBuilder itemLabel = new StringBuilder().append("(").append(item.getLevel()).append(")").append(item.getTitle());
                        if (row.getKind() > 0) {itemLabel.append(Strings.roundOpen).append(row.getKind()).append(Strings.roundClose);}
                        text = truncateText(itemLabel.toString(), false);
                        textCache.put(row, text);
                    }
                    // Calculate y position for this sub-item
                    int ds = (rowHeight * (i + 1)) + yPos;

                    // Set color based on item tier/rank
                    g.setColor(item.getRankColor(model.getLevel()));
                    // Draw the sub-item text
                    g.drawString(text, textIndent + xPos, ds + ((rowHeight - Theme.fontHeight) / 2), Graphics.LEFT | Graphics.TOP);

                    // Draw status label (locked/equipped/unequipped)
                    g.drawString(row.getIndex() == 4 ? lockedTag : row.meetsAllRequirements( item ) ? equippedTag : unequippedTag, xPos + width - 10, ds + ((rowHeight - Theme.fontHeight) / 2), Graphics.RIGHT | Graphics.TOP);
                }
            } else {
                // Draw arrow for a collapsed item
                ImageManager.drawImage(arrowIcon, g, xPos + 2, yPos + ((rowHeight - arrowIcon.getHeight()) / 2), 7);
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Content height is the sum of each group's scaleIndex(rowHeight). For example, with rowHeight
     * 30 and three groups, one expanded with 4 rows, the total is 30 + 150 + 30 = 210. Call this
     * after any expand or collapse so the scroll range matches.
     */
    private void updateLayout() {
        int size = 0;
        RowList p;
        // Calculate total height by summing all item heights
        for (int i = 0; i < model.slotGroups.size(); ++i) {
            p = (RowList) model.slotGroups.elementAt(i);
            // Get height: rowHeight for collapsed, (count+1)*rowHeight for expanded
            size += p.scaleIndex(rowHeight);
        }
        setContentHeight(size, true);

        // The cache is created once. Later layout passes keep the labels already cached.
        if (textCache == null) {
            textCache = new Hashtable(Defaults.defaultCapacity);
        }
    }

    protected void onBack() {}

    /**
     * Scroll to bring the specified item into view.
     * @param target the item to scroll to
     */
    public void scrollToItem(RowList target) {
        // getSelected() holds the group's content y as stored by the last paint, not a selection.
        // For example, a top of 90, row 2 and rowHeight 30 give y = 150.
        Bounds area = new Bounds(0, target.getSelected() + (target.getPosition() * rowHeight),
              getWidth(), rowHeight);
        keepInBounds(area);
    }

    /**
     * Draw the list of items with proper scrolling and selection highlighting.
     * @param g the graphics context
     * @param context the window context
     */
    @Override
    protected void paint(Graphics g, Window context) {
        try {
            // Return early if there are no items to draw
            if (model.slotGroups.size() == 0) {
                return;
            }

            // p is the running content y. Every group, visible or not, gets its top stored before
            // the visibility test, because handleKey and scrollToItem read these positions.
            int p = 0;
            RowList c;
            // Loop to draw each item
            for (int i = 0; i < model.slotGroups.size(); ++i) {
                c = (RowList) model.slotGroups.elementAt(i);
                // Null groups are skipped and take no height.
                if (c == null) {
                    continue;
                }
                // Store this item's y position for position tracking
                c.setSelected(p);
                // Check if item is visible within the scroll area
                if ((p + c.scaleIndex(rowHeight) + offsetY >= 0)
                        && (offsetY + p <= getHeight())) {
                    // A group is drawn when its bottom is at or below the top edge and its top is
                    // at or above the bottom edge. The selected group is the one whose index
                    // equals the static RowList.instanceCount.
                    drawItem(g, offsetX, offsetY + p, getWidth(), c, i == RowList.instanceCount, context);
                }

                // Advance to next item position
                p += c.scaleIndex(rowHeight);
            }

            drawScrollbar(g);
        } catch (Throwable ex) {
        }
    }

    /**
     * Handle mouse/touch input for item selection and expansion.
     * @param x x position of the press
     * @param y y position of the press
     * @param isPointerEvent passed on to the default handling
     * @return true if the event was handled
     */
    @Override
    public boolean handleKey(int x, int y, boolean isPointerEvent) {
        // Return early if there are no items
        if (model.slotGroups.size() == 0) {
            return false;
        }
        if (snapIfNearEnd(x, y)) {
            return true;
        }
        RowList c;
        // Adjust y for scroll offset
        y -= offsetY;
        // Find which item was tapped
        for (int i = 0; i < model.slotGroups.size(); ++i) {
            // Groups are tested in order, and the first whose stored bottom lies below y takes the
            // tap. This relies on the positions recorded by the last paint.
            c = (RowList) model.slotGroups.elementAt(i);

            // Check if y position falls within this item's bounds
            if (y < c.getSelected()
                    + c.scaleIndex(rowHeight)) {
                // Calculate which row within the item was tapped (0 = main item)
                int tp = (y - c.getSelected()) / rowHeight;
                // A tap outside the group's rows is consumed without changing anything.
                if ((tp < 0) || (tp >= c.getCount() + 1)) {
                    return true;
                }

                // A second tap on the already selected row acts on it: on the header it toggles
                // expansion and relayouts, and on a sub-row it activates. Any other tap only
                // selects the row.
                if ((RowList.instanceCount == i) && (c.getPosition() == tp)) {
                    // Double-tap on currently selected row
                    if (tp == 0) {
                        // Toggle expand/collapse of the main item
                        c.setSpaced(!c.isSpaced());
                        updateLayout();
                    } else {
                        activateSelected();
                    }
                } else {
                    // First tap - select this row
                    RowList.instanceCount = i;
                    c.setPosition(tp);
                    scrollToItem(c);
                }
                return true;
            }
        }
        // Fall through to default handling if no item was hit
        return super.handleKey(x, y, isPointerEvent);
    }

    /**
     * Handle keyboard navigation for the item list.
     * @param keyCode the key code, with the key state in the upper 32 bits
     * @param timer the key action
     * @return true if the key was handled
     */
    @Override
    protected boolean handleTimer(long keyCode, int timer) {
        // Return early if there are no items
        if (model.slotGroups.size() == 0) {
            return true;
        }
        boolean processed = true;
        // Key state from the upper 32 bits
        int keyEvent = (int) (keyCode >>> 32);
        RowList c = model.currentSlot();
        if (c == null) {
            return true;
        }

        RowList nc = null;

        // Left/right moves between groups
        if (keyEvent == 0) {
            // Left and right change groups only on the initial press, when the upper 32 bits are
            // 0.
            if (timer == 2) {
                if (RowList.instanceCount > 0) {
                    RowList.instanceCount--;
                    nc = model.currentSlot();
                }
            } else if (timer == 5) {
                if (RowList.instanceCount < (model.slotGroups.size() - 1)) {
                    RowList.instanceCount++;
                    nc = model.currentSlot();
                }
            }
        }

        // Without a group change, handleKeyOnItem gets the key first. Only when it returns false
        // do up and down move to the neighbouring group. At either end the key is reported as
        // unhandled.
        if (nc == null) {
            // No left/right movement occurred - check updown movement
            if (handleKeyOnItem(keyCode,timer,c)) {
                // Some event has occurred during key on item which means we are done
                // with the key event
                return true;
            }
            if (timer == 1) {
                if (keyEvent > 0) {
                    // Move to the previous group
                    if (RowList.instanceCount > 0) {
                        RowList.instanceCount--;
                        nc = model.currentSlot();
                    } else {
                        processed = false;
                    }
                }
            } else if (timer == 6) {
                if (keyEvent > 0) {
                    // Move to the next group
                    if (RowList.instanceCount < (model.slotGroups.size() - 1)) {
                        RowList.instanceCount++;
                        nc = model.currentSlot();
                    } else {
                        processed = false;
                    }
                }
            } else if ((timer == 8) && (keyEvent == 0)) {
                // Select/activate the current item
                activateSelected();
            }
        }
        // Scroll the view to show the newly selected item
        if (nc != null) {
            scrollToItem(nc);
        }
        return processed;
    }

    /**
     * Returns false for up or down at the edge of a group or in a collapsed group, and for center
     * on a sub-row; handleTimer then moves between groups or activates. Other keys return true.
     */
    protected boolean handleKeyOnItem(long key, int timer, RowList c) {

        boolean processed = true;
        int keyEvent = (int) (key >>> 32);
        if (timer == 1) {
            if (keyEvent > 0) {
                // Move up within expanded items
                if (c.isSpaced() && c.getPosition() > 0) {
                    c.setPosition(c.getPosition() - 1);
                } else {
                    processed = false;
                }
                scrollToItem(c);
            }
        } else if (timer == 6) {
            if (keyEvent > 0) {
                // Move down within expanded items
                if (c.isSpaced()
                        && (c.getPosition() < c.getCount())) {
                    c.setPosition(c.getPosition() + 1);
                } else {
                    processed = false;
                }
                scrollToItem(c);
            }
        } else if ((timer == 8) && (keyEvent == 0)) {
            // Select/activate the current item
            if (c.getPosition() == 0) {
                c.setSpaced(!c.isSpaced());
                updateLayout();
            } else {
                processed = false;
            }
        } else {
            processed = true;
        }
        return processed;
    }

    /**
     * Layout is recomputed after the listener runs, so the content height follows any change it
     * made to the groups.
     */
    public final void activateSelected() {
        if (listener != null) {
            listener.onFocus(this);
            updateLayout();
        } else {
            onBack();
        }
    }

    /**
     * The index is static, so every panel shares it.
     */
    public int getSelectedIndex() {
        return RowList.instanceCount;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * Returns the 0-based sub-item index: the header gives -1, sub-item 1 gives 0, and no current
     * group gives 0.
     */
    public int getCursorOffset() {
        RowList current = model.currentSlot();
        return current != null ? current.getPosition() - 1 : 0;
    }
}
