package unnamed;

/**
 * A window with a title bar and button bar, featuring:
 * - An optional title in the top bar
 * - Left and right buttons in the bottom bar
 * - A center content area for child components
 * - Drag-to-scroll gesture support
 * - Left/right swipe gestures for navigation
 */
public class TitledWindow extends Window {
    /**
     * This height is also the title strip height in paint and the day tab height in
     * WeekScheduleWindow. Call reloadResources after a theme change.
     */
    public static int bottomBarHeight = TileFrame.defaultSize + 10;
    /**
     * A button type is an index into this array; an index out of range draws nothing.
     */
    public static final String[] iconKeys = {Strings.confirmButtonLabel, Strings.backButtonLabel, Strings.menuButtonLabel, Strings.createButtonLabel, Strings.acceptButtonLabel, Strings.bs, Strings.nextButtonLabel, Strings.goButtonLabel, Strings.yesButtonLabel, Strings.noButtonLabel, Strings.sendButtonLabel, Strings.clearButtonLabel, Strings.saveButtonLabel, Strings.exitButtonLabel, Strings.detailsButtonLabel, Strings.registerButtonLabel, Strings.changeButtonLabel, Strings.doneButtonLabel, Strings.skipButtonLabel};
    /**
     * Every button gets the width of the first label plus 10 px, so longer labels share that
     * width.
     */
    public static int iconWidth = Theme.font.measureWidth( iconKeys[ 0 ] ) + 10;    // Width of each button icon in pixels
    public static int buttonHeight = Theme.minWidth;    // Height of button bar in pixels
    protected int pressX;       // X position where drag started
    protected int pressY;       // Y position where drag started
    private boolean dragStarted;                // Whether drag gesture has begun
    protected int leftIcon =0;                // Left button type
    /**
     * A negative value hides the button and disables its tap zone.
     */
    protected int rightIcon =1;
    protected TextItem promptField;
    protected boolean draggingContent = false;     // Whether we're scrolling content

    int titleScroll;
    public String title = null;                   // Window title displayed in top bar

    /**
     * Creates a new TitledWindow with the specified bounds.
     *
     * @param x      X position
     * @param y      Y position
     * @param width  Window width
     * @param height Window height
     */
    public TitledWindow(int x, int y, int width, int height) {
        super(x, y, width, height);
        depth = 2;
    }

    /**
     * Creates a new TitledWindow that fills the screen.
     *
     * @param title The window title
     */
    public TitledWindow(String title) {
        this(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());
        this.title = title;
    }

    public TitledWindow(String title, int st1, int st2) {
        this( title );
        this.leftIcon = st1;
        this.rightIcon = st2;
    }

    /**
     * Creates a new TitledWindow centered on screen.
     * When limited, the window is at most 360x424.
     *
     * @param title The window title
     * @param large If true, limit the size to 360x424; if false, fill the screen
     */
    public TitledWindow(String title,  boolean large) {
        // h holds the screen width and w the height. For example, a limited 480x800 screen gives
        // 360x424 placed at (60, 188).
        int h = Window.getDisplay().getWidth();
        int w = Window.getDisplay().getHeight();
        if (large) {
            if (h > 360) {
                h = 360;            }
            if (w > 424) {
                w = 424;
            }
        }
        setBounds(   (Window.getDisplay().getWidth() - h) >> 1,   (Window.getDisplay().getHeight() - w) >> 1,   h,   w);
        // This constructor does not chain to the bounds constructor, so depth is set again here.
        depth = 2;
        this.title = title;
    }

    /**
     * Checks if the device supports full-screen mode.
     *
     * @return true if full-screen is supported
     */
    public static boolean supportsFullScreen() {        return true;
    }

    public static void reloadResources() {
        TitledWindow.iconWidth = Theme.font.measureWidth( iconKeys[ 0 ] ) + 10;
        TitledWindow.buttonHeight = Theme.minWidth;
        TitledWindow.bottomBarHeight = TileFrame.defaultSize + 10;
    }

    /**
     * Draws a button with the specified icon.
     *  @param g    Graphics context
     * @param icon Button type index into iconKeys
     * @param x    X position
     * @param y    Y position
     * @param bg   Whether to fill the background
     */
    public static void drawIcon(Graphics g, int icon, int x, int y,boolean bg) {
        if ((icon < 0) || (icon >= iconKeys.length)) {
            return;
        }

        if (bg) {
            g.setColor( 0 );
            g.fillRect(x, y, iconWidth, buttonHeight);
        }

        Theme.getInstance().getFrameSkin().drawTileAt(   x,  y,   iconWidth,   buttonHeight,   g);

        TextLayout textLayout = Theme.getInstance().getCursorColor();
        textLayout.drawAligned(g, iconKeys[icon], x, y, iconWidth, buttonHeight, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Check if window is in landscape orientation.
     *
     * @return true if width > height
     */
    public boolean isWide() {
        return Window.getDisplay().getWidth() > Window.getDisplay().getHeight();
    }

    /**
     * Sets the left button type.
     *  @param buttonType Button type index
     */
    public void setLeftIcon(int buttonType) {
        leftIcon = buttonType;
    }

    /**
     * Sets the window title.
     *
     * @param title The title text
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Paints the window background, title, bars, and content.
     *
     * @param g      Graphics context
     * @param parent The window context
     */
    @Override
    protected void paint(Graphics g, Window parent) {
        super.paint( g, parent );

        if (title != null) {
            // The title is clipped to the top strip, 8 px in from the left. drawString returns the
            // scroll state, which is passed back each frame so long titles keep scrolling.
            g.setClip( 8, 0, getPreferredWidth(), bottomBarHeight );
            TextLayout titleText = Theme.getInstance().getBorderColor(0,0,0);
            int orgColor = titleText.getColor();
            titleText.setColor( 0xf6ff00 );

            titleScroll = titleText.drawString( g, title, 8, 0, getPreferredWidth(), bottomBarHeight, Graphics.HCENTER | Graphics.VCENTER, titleScroll);
            // The layout's color is restored so it is left as it was found.
            titleText.setColor( orgColor );
        }

        // The clip is reset to the whole window before the buttons are drawn.
        g.setClip( 0, 0, getWidth(), getHeight() );

        if (leftIcon != -1 && leftIcon != -1) {
            drawIcon( g, leftIcon, 8, getHeight() - 8 - buttonHeight, false );
        }
        if (rightIcon != -1 && rightIcon != -1) {
            drawIcon( g, rightIcon, getWidth() - 8 - iconWidth, getHeight() - 8 - buttonHeight, false );
        }

        if ( getDialog() == null ) {
            dragger.drawTooltip( g );
        }
    }

    /**
     * Track drag start position.
     *
     * @param x x position of pointer
     * @param y y position of pointer
     * @return true if event was handled
     */
    @Override
    public boolean handlePress(int x, int y) {
        if (dialog != null) {
            return dialog.handlePress( x, y );
        }

        this.pressX = x;
        this.pressY = y;
        this.dragStarted = false;

        // Dragging moves the tooltip text only when there is no dialog, the text can scroll and
        // the press is inside it. pressedWidget is cleared so children do not get the drag.
        draggingContent = !(getDialog() != null || !dragger.hasScrollableText() || !dragger.contains( x, y ));

        if (draggingContent ) {
            pressedWidget = null;
            dragger.textArea.handlePress( x, y );
            return true;

        } else {
            return super.handlePress( x, y );
        }
    }

    /**
     * Handle drag events. Supports horizontal swipe to navigate between windows.
     * Triggers onVisible() with forward=true for left-to-right swipe,
     * forward=false for right-to-left swipe.
     *
     * @param x  Current x position
     * @param y  Current y position
     * @param dx X drag delta
     * @param dy Y drag delta
     * @return true if event was handled
     */
    @Override
    public boolean handleDrag(int x, int y, int dx, int dy) {
        if (dialog != null) {
            return dialog.handleDrag( x, y, dx, dy );
        }

        int vertDelta = Math.abs( y - pressY );       // Vertical drag distance
        int horizDelta = x - pressX;                  // Horizontal drag distance

        // Check for horizontal swipe gesture (minimal vertical movement)
        if (!dragStarted) {
            // A swipe is within 30 px vertically and at least 30 px horizontally. It fires once
            // per press, since dragStarted is reset on every press; a rightward swipe passes true.
            if ( vertDelta <= 30 ) {
                if (horizDelta >= 30) {
                    onVisible(true);
                    dragStarted = true;
                } else if (horizDelta <= -30) {
                    onVisible(false);
                    dragStarted = true;
                }
            }
        }

        return draggingContent ? dragger.textArea.handleDrag( x, y, dx, dy ) : super.handleDrag( x, y, dx, dy );
    }

    /**
     * Handle a pointer release.
     * Left side of bottom bar triggers the left soft key,
     * right side triggers the right soft key.
     *
     * @param x          pointer x position
     * @param y          pointer y position
     * @param isKeyEvent passed on to the target handler
     * @return true if event was handled
     */
    @Override
    public boolean handleKey(int x, int y, boolean isKeyEvent) {
        if (dialog != null) {
            return dialog.handleKey( x, y, isKeyEvent );
        }

        int relY = y - getAbsoluteY();
        int relX = x - getAbsoluteX();

        // Taps in the bottom strip send a press and then a release of key -6 for the left zone or
        // -7 for the right zone.
        if ((relY >= (getHeight() - 8 - buttonHeight)) && (relY <= getHeight())) {
            if (leftIcon >= 0 && relX < iconWidth + 8) {
                handleKeyState(   -6,   1,   true );
                handleKeyState(   -6,   0,   true );
                return true;
            } else if (rightIcon >= 0 && relX > (getWidth() - iconWidth - 8)) {
                handleKeyState(   -7,   1,   true );
                handleKeyState(   -7,   0,   true );
                return true;
            }
        }

        if (draggingContent) {
            draggingContent = false;
            dragger.textArea.handleKey( x, y, isKeyEvent );
            return true;
        } else {
            return super.handleKey( x, y, isKeyEvent );
        }
    }

    public TextItem addPromptField(String text){
        // The prompt lies between the two button zones. For example, at width 240 with iconWidth
        // 50, fw is 59 and the field is 122 px wide.
        int fw = 1 +  iconWidth    + 8;
        promptField = new TextItem( text, fw, getHeight() - 8 - buttonHeight, getWidth() - fw * 2, buttonHeight ) ;
        promptField.setAlignment( Graphics.HCENTER | Graphics.VCENTER );
        return promptField;
    }

    @Override
    protected boolean isRepeatable(long keyCode) {
        // Key code 35 repeats only while the tooltip text has more than one page. When the upper
        // bits equal 1 it also turns to the next page.
        if ((int) keyCode == 35) {
            if (dragger.textArea != null && dragger.textArea.getPageCount() > 1) {
                if ( ( keyCode >>> 32 ) == 1L) {
                    dragger.textArea.scrollPage( true );
                }
                return true;
            }
        }
        return false;
    }

    public void setPromptText(String sysObtained) {
        // addPromptField must have run first, or promptField is null.
        promptField.setText( sysObtained );
    }

    public void setRightIcon(int win) {
        this.rightIcon = win;
    }

    @Override
    public int getPreferredWidth() {
        return getWidth() - 8 - 8;
    }

    @Override
    public int getPreferredHeight() {
        // This leaves out the title strip, the bottom button bar and its 8 px margin.
        return getHeight() - bottomBarHeight - 8 - buttonHeight;
    }
}
