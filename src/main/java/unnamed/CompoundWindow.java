/*
 * Shows a rich-text description, a list of articles each with a count out of a total, a value line
 * and a confirm action bound to a key. Confirming sends a ping frame with recordId through
 * display3 only when closeOnConfirm is set; otherwise it shows an alert.
 */
package unnamed;

public class CompoundWindow extends TitledWindow
{
    private boolean closeOnConfirm = false;
    private long recordId;
    private GameView display3;
    private CursorList amountBox;

    public CompoundWindow(long recordId, String description, long[] articleIds, int[] totals, int[] counts, int value, boolean closeOnConfirm, GameView canvas)
    {
        super(Strings.compoundTitle);
        this.recordId = recordId;
        display3 = canvas;
        this.closeOnConfirm = closeOnConfirm;
        name = Strings.compoundTitle;
        typeName = "CompoundWindow:hczb";
        int y = bottomBarHeight;
        // The description box sits in a panel half the preferred height tall, whose scroll height
        // is the text's full height plus 4.
        Panel underlay = new Panel(8, y, getPreferredWidth(), getPreferredHeight() / 2);
        amountBox = new CursorList(getPreferredWidth() - 20, 130, "", 14337974);
        amountBox.setRichText(RichTextParser.parse(description));
        amountBox.setX(0);
        amountBox.setY(0);
        underlay.addChild(amountBox);
        underlay.setContentHeight(amountBox.getTotalHeight() + 4, true);
        addChild(underlay);
        y += underlay.getHeight();
        addChild(new Separator(y, getWidth()));
        Panel cont = new Panel(8, y + 8, getPreferredWidth(), getPreferredHeight() - underlay.getHeight() - 8);
        int offset = 0;

        // articleIds, counts and totals are read by the same index, so counts and totals must be
        // at least as long; count 2 of total 5 shows countPrefix followed by "2/5". Articles stack
        // downward by their heights.
        for(int i = 0; i < articleIds.length; ++i)
        {
            SingleArticleView article = new SingleArticleView(articleIds[i], -1, this, i, canvas);
            article.setText2(Strings.countPrefix + counts[i] + "/" + totals[i]);
            article.flagged = true;
            article.setY(offset);
            article.setWidth(getPreferredWidth() - 16);
            article.autoRefresh = false;
            cont.addChild(article);
            offset = article.getHeight() + offset;
        }

        TextItem valueItem = new TextItem(Strings.valuePrefix + value);
        valueItem.setY(offset);
        cont.addChild(valueItem);
        y = valueItem.getHeight() + offset;
        // The confirm button is placed under the value line and reached through its key binding;
        // its id 101 routes to the confirm case in onFocus.
        AlertButton confirmButton = new AlertButton(Strings.confirmLabel, this, 101);
        confirmButton.setX((getPreferredWidth() - confirmButton.getWidth()) / 2);
        confirmButton.setY(y);
        cont.setContentHeight(y, true);
        addChild(cont);

        // the description spans more than one page: offer a key to scroll it
        if(amountBox.getPageCount() > 1)
        {
            addChild(addPromptField(Strings2.labelEmpty));
            bindKey(35, new AlertButton("", this, 100));
        }

        setLeftIcon(17);
        bindKey(-6, confirmButton);
        bindKey(-7, new AlertButton("", this, 55));
        layout();
    }

    @Override
    public void onFocus(Widget source)
    {
        if(source instanceof AlertButton)
        {
            switch(((AlertButton)source).getId())
            {
            case 0:
                detachDialog();
                break;

            // Id 1 sends the same ping frame as a confirm, without the closeOnConfirm check.
            case 1:
                display3.setSelection(MessageCodec.encodePingLongFrame(recordId), false);
                break;

            case 53:
                detachDialog();
                break;

            case 55:
                dismissTop();
                break;

            case 100:
                amountBox.scrollPage(true);
                break;

            case 101:
                if(closeOnConfirm)
                {
                    display3.setSelection(MessageCodec.encodePingLongFrame(recordId), false);
                }
                else
                {
                    attachDialog(new AlertWindow(Strings.cannotConfirmMessage, true));
                }
            }
        }
    }
}
