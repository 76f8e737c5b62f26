/*
 * A two-tab window. Tab 0 shows a scrolling text panel for one book, and tab 1 shows a paged list
 * of EntryHeader rows. buildLayout rebuilds the content area for the chosen tab and passes a cover
 * or page request to the navigator through setSelection. setBook and setPages store the data that
 * each tab shows. Translated keys 2 and 5 move between tabs while the tab list has focus, and
 * between list pages on tab 1. AlertButton ids from bound keys open item menus, detach dialogs or
 * dismiss the window. The window is also the list's listener, renderer, data and model, and
 * supplies its rows and row text.
 */
package unnamed;

import java.util.Vector;

public class PageViewWindow extends TitledWindow {

   public ScrollableItemList pageList;
   public EntryHeader[] pages;
   /**
    * Parallel to the list rows: pageFlags[i] selects the page-specific primary action in row i's
    * menu.
    */
   public boolean[] pageFlags;
   /**
    * Index of the tab that is currently built, kept in step with pageSlider by onFocus and
    * dispatchKey.
    */
   private int stepIndex;
   private boolean hasAlt;
   private long bookId;
   private String bookTitle;
   private boolean hasExtra;
   /**
    * Per-row text that openPage parses and hands to the dragger. An empty string resets the
    * dragger instead.
    */
   private String[] pageTitles;
   private TextItem pageLabel;
   /**
    * currentPage is zero-based, and onVisible keeps it within 0..pageCount-1.
    */
   private int currentPage;
   private int pageCount;
   /**
    * Set only in buildLayout(1), and sent as the first value of every page request.
    */
   private int chapterIndex;
   public byte mode = 0;
   Ship host;
   public GameView navigator;
   public SelectionList pageSlider;
   private CursorList titleLabel;

   public PageViewWindow(GameView view, Ship ship) {
      super(Strings.prenticeTitle);
      this.host = ship;
      this.navigator = view;
      this.name = Strings.prenticeTitle;
      this.typeName = "PrenticeWindow";
      int y = bottomBarHeight;
      String[] tabs = new String[]{Strings.prenticeIntroTab, Strings.prenticeListTab};
      this.pageSlider = new SelectionList(1, 0, tabs);
      this.pageSlider.setListener(this);
      this.pageSlider.setInteractive(true);
      this.pageSlider.setX(8);
      this.pageSlider.setY(y);
      this.pageSlider.setSelected(0);
      this.pageSlider.setWidth(this.getPreferredWidth());
      this.addChild(this.pageSlider);
      this.addChild(new Separator(this.pageSlider.getY() + this.pageSlider.getHeight(), this.getWidth()));
      int contentTop = y + this.pageSlider.getHeight() + 8;
      int buttonTop = this.getHeight() - 8 - buttonHeight;
      y = buttonTop - 8 - bottomBarHeight;
      // titleLabel is created once and reattached to a fresh Panel each time tab 0 is built, so
      // the text that setBook gives it survives tab switches.
      this.titleLabel = new CursorList(this.getPreferredWidth(), y, "", 14272695);
      this.bindKey(-7, new AlertButton("", this, 55));
      this.rightIcon = 1;
      y = this.getHeight() - 8 - buttonHeight;
      this.addChild(new Separator(y - 8, this.getWidth()));
      this.dispatchDefault();
      // Building tab 0 here also requests the cover through showCoverOrPage(true).
      this.buildLayout(0);
   }

   /**
    * Uses the selected list index to pick a title. It needs pageTitles to have at least as many
    * entries as the list has rows. Parsed tokens are cached in EntryCache.infoCache under the
    * title string itself.
    */
   public void openPage() {
      if(this.pages != null) {
         String title = this.pageTitles[this.pageList.getSelectedIndex()];
         if(title.length() > 0) {
            this.dragger.setState(1);
            this.getDragger().setTarget(title);
            TokenStream tokens = RichTextParser.parse(title);
            this.getDragger();
            EntryCache.infoCache.put(title, tokens);
         } else {
            this.dragger.reset();
         }

      }
   }

   /**
    * Only translated keys 1, 2, 5 and 6 reach the superclass or a handler. Every other value is
    * ignored.
    */
   protected void dispatchKey(long key) {
      switch(this.translateKey((int)key)) {
      case 1:
         if(this.getFocus() == this.pageList) {
            this.getDragger().reset();
         }
         super.dispatchKey(key);
         break;
      case 2:
         if(this.getFocus() == this.pageSlider && this.stepIndex > 0) {
            this.pageSlider.setSelected(--this.stepIndex);
            this.buildLayout(this.stepIndex);
         } else if(this.stepIndex == 1) {
            this.onVisible(false);
         } else {
            super.dispatchKey(key);
         }
         break;
      case 5:
         if(this.getFocus() == this.pageSlider && this.stepIndex + 1 < this.pageSlider.getItemCount()) {
            this.pageSlider.setSelected(++this.stepIndex);
            this.buildLayout(this.stepIndex);
         } else if(this.stepIndex == 1) {
            this.onVisible(true);
         } else {
            super.dispatchKey(key);
         }
         break;
      case 6:
         super.dispatchKey(key);
         break;
      default:
         break;
      }

   }

   public void setBook(long id, String title, boolean extra, String text, boolean alt) {
      this.titleLabel.setText(text);
      this.bookId = id;
      this.bookTitle = title;
      this.hasExtra = extra;
      this.hasAlt = alt;
      // The left icon shows only when there is a book, which matches onFocus id 0 doing nothing
      // when bookId <= 0.
      if(this.bookId > 0L) {
         this.leftIcon = 2;
      } else {
         this.leftIcon = -1;
      }

   }

   public void onFocus(Widget widget) {
      if(widget == this.pageSlider) {
         this.stepIndex = this.pageSlider.getSelected();
         this.buildLayout(this.stepIndex);
      } else if(widget instanceof AlertButton) {
         switch(((AlertButton)widget).getId()) {
         case 0:
            if(this.bookId > 0L) {
               // bookId is narrowed to int for the menu.
               CurrencyMenu bookMenu = new CurrencyMenu(this.navigator, (int)this.bookId, this.bookTitle, this.host.getLevel(), this.host);
               // With hasAlt, the primary action is replaced by its alternative. Otherwise the
               // primary action is added as a new choice.
               if(this.hasAlt) {
                  bookMenu.getChoices().replaceItem(Strings.primaryAction, Strings.primaryActionOption);
               } else {
                  bookMenu.getChoices().addItem(Strings.primaryAction);
               }

               if(this.hasExtra) {
                  bookMenu.getChoices().replaceItem(Strings.secondaryAction, Strings.secondaryActionOption);
               }

               this.attachDialog(bookMenu);
            }
            break;
         case 1:
            Vector selection = this.pageList.getItems();
            if(!selection.isEmpty()) {
               // The menu is built from the first item the list reports, while the page flag is
               // read at the selected index.
               Object first = selection.firstElement();
               if(first instanceof EntryHeader) {
                  EntryHeader header = (EntryHeader)first;
                  CurrencyMenu pageMenu = new CurrencyMenu(this.navigator, (int)header.size, header.name, this.host.getLevel(), this.host);
                  if(this.pageFlags[this.pageList.getSelectedIndex()]) {
                     pageMenu.getChoices().replaceItem(Strings.primaryAction, Strings.primaryActionPageOption);
                  }

                  if(header.enabled) {
                     pageMenu.getChoices().replaceItem(Strings.secondaryAction, Strings.secondaryActionOption);
                  }

                  this.attachDialog(pageMenu);
               }
            }
            break;
         case 53:
            this.detachDialog();
            break;
         case 55:
            // The back key first closes an open dragger (state 1 and visible). Only a later press,
            // when the dragger is not in that state, dismisses the window.
            if(this.getDragger().getState() == 1 && this.getDragger().isVisible()) {
               this.getDragger().setState(0);
            } else {
               this.dismissTop();
            }
         }
      } else if(widget instanceof ComponentBase) {
         this.openPage();
      }

   }

   /**
    * Called with the list's current items. While the dragger is in state 1 and the list has focus,
    * it reopens the selected row's text so the dragger follows the selection.
    */
   public void collect(ComponentBase source, Vector items) {
      if(!items.isEmpty() && this.getFocus() == this.pageList && items.firstElement() instanceof EntryHeader && this.dragger.getState() == 1) {
         this.openPage();
      }

   }

   /**
    * Must run only after buildLayout(1), because it writes to pageList and pageLabel, which only
    * that tab creates. Example: page 0 of 3 hides the left arrow, shows the right arrow and labels
    * the page "1/3".
    */
   public void setPages(EntryHeader[] headers, boolean[] flags, String[] titles, int page, int count) {
      this.pages = headers;
      this.pageFlags = flags;
      this.pageTitles = titles;
      this.currentPage = page;
      this.pageCount = count;
      this.pageList.showLeftArrow = this.currentPage > 0;
      this.pageList.showRightArrow = this.currentPage < this.pageCount - 1;
      this.pageList.reset();
      this.pageLabel.setText(this.formatPageLabel(this.currentPage, this.pageCount));
      // An empty headers array hides the left icon, since there is no row for the id-1 menu.
      if(this.pages.length > 0) {
         this.leftIcon = 2;
      } else {
         this.leftIcon = -1;
      }

   }

   /**
    * Ignores its argument and returns the whole pages array, which is null before the first
    * setPages call.
    */
   public Object[] expand(Object item) {
      return this.pages;
   }

   public Image getIcon(Object item) {
      return null;
   }

   protected void onKeyHeld(long key) {

   }

   /**
    * Turns the page only when no dialog is attached. The new page is requested from the navigator
    * and row 0 is selected. The label and arrows change only when setPages is called again.
    */
   public void onVisible(boolean next) {
      System.out.println("prenticeWindow next");
      if(this.getRootDialog() == null) {
         if(!next) {
            if(this.currentPage > 0) {
               --this.currentPage;
               this.navigator.setSelection(MessageCodec.encodeIntPair(this.chapterIndex, this.currentPage), false);
               this.pageList.selectIndex(0);
            }
         } else if(this.currentPage + 1 < this.pageCount) {
            ++this.currentPage;
            this.navigator.setSelection(MessageCodec.encodeIntPair(this.chapterIndex, this.currentPage), false);
            this.pageList.selectIndex(0);
         }
      }

   }

   public String getText(Object item) {
      // Non-EntryHeader items yield null. Headers get their name followed by a suffix that depends
      // on enabled.
      return item instanceof EntryHeader?((EntryHeader)item).name + (((EntryHeader)item).enabled?Strings.enabledSuffix:Strings.disabledSuffix):null;
   }

   public void showCoverOrPage(boolean cover) {
      if(cover) {
         this.navigator.setSelection(MessageCodec.buildFrameZ(), false);
      } else {
         this.navigator.setSelection(MessageCodec.encodeIntPair(this.chapterIndex, this.currentPage), false);
      }

   }

   public int getHeight(Object item) {
      return ((EntryHeader)item).enabled?65280:12303291;
   }

   /**
    * Produces a one-based label. Examples: count 0 gives "1/1", page 0 of 3 gives "1/3", and page
    * 3 of 3 overshoots, so the page is shown unchanged as "3/3".
    */
   public String formatPageLabel(int page, int count) {
      return count == 0?"1/1":page + 1 <= count?page + 1 + "/" + count:page + "/" + count;
   }

   // tab 0 shows the text panel, tab 1 the page list
   public void buildLayout(int tab) {
      // Children from index 3 onward are removed, so the previous tab's panel, list and label go
      // before the new ones are added.
      this.getDragger().reset();

      for(int i = this.getChildCount() - 1; i > 2; --i) {
         this.removeChildAt(i);
      }

      int top = bottomBarHeight;
      top += this.pageSlider.getHeight() + 8;
      int listHeight = this.getPreferredHeight() - this.pageSlider.getHeight() - 8 - bottomBarHeight;
      int bottom = this.getHeight() - 8 - buttonHeight;
      this.pressKey(-6);
      switch(tab) {
      case 0:
         this.bindKey(-6, new AlertButton("", this, 0));
         Panel panel = new Panel(8, top, this.getPreferredWidth(), bottom - top - 10);
         this.titleLabel.setX(0);
         this.titleLabel.setY(0);
         panel.addChild(this.titleLabel);
         panel.setContentHeight(bottom - panel.getY() - 10, true);
         this.addChild(panel);
         this.showCoverOrPage(true);
         break;
      case 1:
         this.bindKey(-6, new AlertButton("", this, 1));
         this.pageList = new ScrollableItemList(8, top, this.navigator.getWidth() - 8 - 8, bottom - top - 10, this);
         this.pageList.setListener((ArrayExpander)this);
         this.pageList.setRenderer((ItemSource)this);
         this.pageList.setData((Object)this);
         this.pageList.setModel((ItemCollector)this);
         this.pageList.emptyText = Strings.emptyListText;
         this.pageList.reset();
         this.addChild(this.pageList);
         this.currentPage = 0;
         // Integer ceiling of listHeight / Theme.minWidth. Example: 200 and 40 give 199/40 + 1 =
         // 5, and 201 gives 200/40 + 1 = 6.
         this.chapterIndex = (listHeight - 1) / Theme.minWidth + 1;
         // A new page list always starts at page 0 with the label "1/1" until setPages supplies
         // real counts.
         this.pageLabel = this.addPromptField("1/1");
         this.addChild(this.pageLabel);
         this.showCoverOrPage(false);
      }

   }

}
