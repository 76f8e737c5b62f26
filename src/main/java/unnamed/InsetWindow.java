/*
 * Shows one page of rich text for an item in a titled window and asks the user to confirm an
 * action on it. The constructor stacks a header, a separator, a scrolling TextBox, a description
 * label and a Selector above the button row, then binds keys to AlertButton ids. onFocus
 * dispatches on those ids: 0 scrolls the text, 2 opens a confirm dialog whose buttons report ids 1
 * and 53, and 55 closes the window. updateBook swaps in a new id, page and text, and the id and
 * page it stores are the ones that id 1 passes to the navigator.
 */
package unnamed;

public class InsetWindow extends TitledWindow {

   /**
    * bookId and pageNo are kept so that confirming (button id 1) uses the values from the latest
    * constructor or updateBook call.
    */
   long bookId = 0L;
   int pageNo = 0;
   String title2 = "";
   private GameView navigator;
   SingleArticleView titleBar;
   TextItem descLabel;
   TextBox pageGauge;

   public InsetWindow(Ship ship, String caption, GameView view, long id, int page, String alertTitle, String content) {
      super(caption);
      this.navigator = view;
      this.bookId = id;
      this.pageNo = page;
      this.title2 = alertTitle;
      this.name = Strings.insetName;
      this.typeName = "InsetWindow";
      int y = bottomBarHeight;
      this.titleBar = new SingleArticleView(-1L, 0, this, 0, view);
      this.titleBar.setY(y);
      this.titleBar.setX(10);
      this.titleBar.setText2(Strings.insetHeader);
      this.titleBar.focusable = false;
      this.addChild(this.titleBar);
      y += this.titleBar.getHeight();
      Selector counters = new Selector(ship, false, true, false);
      // bottom is the top of the Selector: view height less the Selector's height, an 8-pixel gap
      // and the button row. Every other widget is placed above it.
      int bottom = view.getHeight() - counters.getHeight() - 8 - buttonHeight;
      counters.setX(15);
      counters.setY(bottom);
      this.addChild(counters);
      this.descLabel = new TextItem(alertTitle);
      this.descLabel.setWidth(this.getWidth() - 20);
      this.descLabel.setY(bottom - this.descLabel.getHeight());
      this.descLabel.setX(10);
      this.addChild(this.descLabel);
      this.addChild(new Separator(y, this.getWidth()));
      y += 8;
      TokenStream text = RichTextParser.parse(content);
      // The text box fills the gap between the header separator (y) and the description label with
      // 8-pixel margins. Its width is the window width minus 16, and its height is bottom minus
      // the label height minus 8 minus y.
      this.pageGauge = new TextBox(this.getWidth() - 8 - 8, bottom - this.descLabel.getHeight() - 8 - y, "", 14337974);
      this.pageGauge.setRichText(text);
      this.pageGauge.setY(y);
      this.pageGauge.setX(8);
      // The page count is read only after the text has been set, so the extra paging key and
      // prompt appear only for content that spans more than one page.
      if(this.pageGauge.getPageCount() > 1) {
         this.addChild(this.addPromptField(Strings2.labelEmpty));
         this.bindKey(35, new AlertButton("", this, 0));
      }

      this.addChild(this.pageGauge);
      this.addChild(new Separator(bottom - this.descLabel.getHeight() - 8, this.getWidth()));
      this.setLeftIcon(0);
      // Both of these keys open the same confirm dialog, through id 2.
      this.bindKey(-6, new AlertButton("", this, 2));
      this.bindKey(-5, new AlertButton("", this, 2));
      this.bindKey(-7, new AlertButton("", this, 55));
      this.dispatchDefault();
   }

   public void updateBook(long id, int page, String content) {
      Account item = ItemRegistry.instance.getById(id);
      this.bookId = id;
      this.pageNo = page;
      this.titleBar.objectId = id;
      // If the registry has no item for the id, the header keeps its earlier text while its
      // objectId still changes.
      if(item != null) {
         this.titleBar.setText2(item.getDisplayName());
      }

      TokenStream text = RichTextParser.parse(content);
      this.pageGauge.clear();
      this.pageGauge.setRichText(text);
   }

   public void onFocus(Widget widget) {
      if(widget instanceof AlertButton) {
         switch(((AlertButton)widget).getId()) {
         case 0:
            this.pageGauge.scrollPage(true);
            break;
         case 1:
            this.navigator.setSelection(MessageCodec.buildIntByteLongPacket(this.pageNo, (byte)1, this.bookId), false);
            this.detachDialog();
            break;
         case 2:
            AlertWindow alert = new AlertWindow(this.title2, 2);
            alert.addButton(new AlertButton(Strings.confirmLabel, this, 1));
            alert.addButton(new AlertButton(Strings.cancelLabel, this, 53));
            this.attachDialog(alert);
            break;
         case 53:
            this.detachDialog();
            break;
         case 55:
            this.dismissTop();
         }
      }

   }
}
