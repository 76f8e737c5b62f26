/*
 * Shows a week of activities as seven day tabs above a scrolling list, with this window set as the
 * list's listener, renderer, model and data. Rows for the selected tab come from events through
 * expand, and getText and getHeight describe each row. Tapping an entry stores it in selection and
 * opens a choice dialog. The option picked comes back to onFocus as a SelectionList event, which
 * either toggles the detail tooltip or closes the window and routes the hero. Left and right keys
 * change the day and reset the list.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class WeekScheduleWindow extends TitledWindow {
    public GameView terminal;
    public SelectionList dayTabs;
    public DisplayConfig[][] events;
    public ScrollableItemList itemList;
    public TimeZone timeZone;
    public Calendar calendar;
    DisplayConfig selection;

    public WeekScheduleWindow(GameView gameView) {
        super( Strings.activitiesTitle, 2, 1);
        this.timeZone = TimeZone.getDefault();
        this.calendar = Calendar.getInstance( this.timeZone );
        terminal = gameView;
        name = Strings.activitiesTitle;
        typeName = "ActivityWindow";

        dayTabs = new SelectionList( 1, 0, new String[]{ Strings.mondayTab, Strings.tuesdayTab, Strings.wednesdayTab, Strings.thursdayTab, Strings.fridayTab, Strings.saturdayTab, Strings.sundayTab} );
        dayTabs.setListener( this );
        dayTabs.cellWidth = 8;
        dayTabs.cellHeight = TitledWindow.bottomBarHeight;
        dayTabs.setWidth( getPreferredWidth() );

        // One slot per tab, left empty here; expand returns whatever array sits at the selected
        // tab's index.
        events = new DisplayConfig[7][];
        calendar.setTime(new Date( System.currentTimeMillis() ));
        // DAY_OF_WEEK counts SUNDAY as 1 through SATURDAY as 7, while tabs start with Monday at 0,
        // so Monday (2) gives 0 and Saturday (7) gives 5; Sunday (1) would give -1 and is set to 6
        // instead.
        if (calendar.get( Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayTabs.setSelected( 6 );
        } else  {
            dayTabs.setSelected(  calendar.get( Calendar.DAY_OF_WEEK) - 2 );
        }

        // Fills the space under the tabs: view height minus the tab bottom plus an 8-pixel gap,
        // minus the button bar height and two 8-pixel margins.
        itemList = new ScrollableItemList( 8, dayTabs.getY() + dayTabs.getHeight() + 8, getPreferredWidth(), gameView.getHeight() - (dayTabs.getY() + dayTabs.getHeight() + 8) - (TitledWindow.buttonHeight + 8 + 8), this);
        itemList.setListener( this );
        itemList.setRenderer( this );
        itemList.setModel( this );
        itemList.setData(this);
        itemList.emptyText = Strings.noActivitiesText;

        itemList.reset();

        addChild( new Separator(  dayTabs.getY() +  dayTabs.getHeight() , getWidth() ) );
        addChild( new Separator(  itemList.getY() +  itemList.getHeight() , getWidth() ) );
        addChild( dayTabs );
        addChild( itemList );
        dispatchDefault();
        // Soft key -7 sends id 55 to onFocus, so the back key closes an open detail tooltip before
        // it dismisses the top window.
        bindKey(   -7,   new AlertButton( "", this , 55)   );
    }

    @Override
    public void onFocus(Widget item) {
        if (item instanceof AlertButton) {
            switch (((AlertButton) item).getId()) {
                case 53:
                    detachDialog( );
                    break;
                case 55:
                    // State 1 means the detail tooltip is shown, as set in the details branch
                    // below.
                    if (dragger.getState() == 1) {
                        dragger.setState( 0 );
                    } else {
                        dismissTop();
                    }
                    break;
            }

        } else if (item instanceof ComponentBase) {
            ComponentBase event = (ComponentBase) item;
            Vector children = event.getItems();
            // Only the first child of the tapped row counts; rows with no children do nothing.
            if (children.isEmpty()) {
                return;
            }

            Object o = children.firstElement();
            if ( o instanceof DisplayConfig) {
                selection = (DisplayConfig) o;

                // The go option is offered only for visible entries, so the go branch below runs
                // only for those.
                if (selection.isVisible()) {
                    attachDialog(   DialogFactory.createChoiceDialog(   new String[]{               Strings.detailsOption, Strings.goButtonLabel           },   0,   this,   true   )   );
                } else {
                    attachDialog(   DialogFactory.createChoiceDialog(   new String[]{  Strings.detailsOption           },   0,   this,   true   )   );
                }
            }

        } else if (item instanceof SelectionList) {
            SelectionList source = (SelectionList) item;
            String t = source.getItem( source.getSelected() );

            // The choice dialog reports here, and the picked option is told apart by its label
            // text.
            if (t.equals( Strings.detailsOption )) {
                if (getDragger().getState() == 0) {
                    dragger.setState( 1 );
                    dragger.setTarget(selection);

                    // Info is requested by the entry's deadline only when infoCache has no record
                    // for that entry.
                    if (!EntryCache.infoCache.containsKey( selection )) {
                        terminal.setSelection(   MessageCodec.buildFrameVWithLong( selection.getDeadline() ),   false   );
                    }
                } else {
                    dragger.setState( 0 );
                }
                detachDialog( );
            } else if (t.equals( Strings.goButtonLabel )) {
                Window.getDisplay().closeWindow();

                // The hero is routed to the entry's left, top and name; when a path results, it is
                // set to segment 1.
                Engine.getInstance().getHero().routeToNamed(  selection.getLeft(),  selection.getTop(),  selection.getName());
                if ( Engine.getInstance().getHero().getPath() != null) {
                    Engine.getInstance().getHero().getPath().setSegmentIndex(1);
                }
                Engine.getInstance().interrupt( Strings.followStoppedMessage );
            }
        }

    }

    @Override
    public void collect(ComponentBase itemWrapper, Vector results) {
        // While the detail tooltip is shown, it follows the entry given here, and the target
        // becomes null when the row holds no DisplayConfig first.
        if (getDragger().getState() == 1) {
            Object o;
            DisplayConfig dossier = null;
            Vector items = itemWrapper.getItems();

            if (!(items.isEmpty() || !((o = items.firstElement()) instanceof DisplayConfig))) {
                dossier = (DisplayConfig) o;
            }

            dragger.setTarget(dossier);
            if (dossier != null && !EntryCache.infoCache.containsKey( dossier )) {
                terminal.setSelection(MessageCodec.buildFrameVWithLong( dossier.getDeadline()),   false   );
            }
        }
    }

    @Override
    public Object[] expand(Object base) {
        return events[dayTabs.getSelected()];
    }

    @Override
    public Image getIcon(Object texture) {
        return null;
    }

    @Override
    protected void onKeyHeld(long keyCode) {
        // Acts only when the upper 32 bits are zero. The tab index stays within 0 and the last
        // tab, and offsetY is reset so the new day starts at the top.
        boolean repeatFlag = (keyCode >> 32) == 0;
        if (repeatFlag) {
            int from = dayTabs.getSelected();

            // 2 = left, 5 = right
            if (translateKey((int) keyCode) == 2) {
                int to = (from > 0 ? from - 1 : from);
                dayTabs.setSelected( to );
                itemList.offsetY = 0;
                itemList.reset();
            } else if (translateKey((int) keyCode) == 5) {
                 int to = (from < dayTabs.getItems().length - 1) ? from + 1 : from;
                dayTabs.setSelected( to );
                itemList.offsetY = 0;
                itemList.reset();
            }

        }
    }

    @Override
    public String getText(Object item) {
        DisplayConfig event = (DisplayConfig) item;
        // A row reads as caption, two spaces, then tooltip.
        StringBuilder label = new StringBuilder().append(   event.getCaption()                             ).append( "  " ).append(                 event.getTooltip()         );
        return label.toString();
    }

    @Override
    public int getHeight(Object item) {
        DisplayConfig event = (DisplayConfig) item;
        // The row height is the entry's duration value.
        return event.getDuration();
    }
}
