/*
 * Top-level window that keeps per-key press counts, routes pointer and key input, tracks the
 * focused widget and stacks child windows. attachDialog disables this window and starts the child
 * with this window's key-state array. While a child exists, the pointer methods, handleKeyState
 * and findKeySlot forward to it, so input reaches the deepest window in the chain. handleKeyState
 * updates a key's count, then hands the key to a bound AlertButton, to the focused widget, or to
 * directional navigation and onKeyHeld, throttling repeats. The display canvas is one static
 * shared by every window and must be set with setDisplay before key translation, centring layouts
 * or closing use it.
 */
package unnamed;

import java.util.Vector;

/**
 * 窗口组件。
 * 负责按键状态、指针事件、焦点切换以及子对话框的处理。
 */
public class Window extends Panel implements ArrayExpander, ItemSource, FocusListener, ItemCollector {
    /**
     * These margins are overwritten by applyMargins from the graphics origin and clip size each
     * time it runs.
     */
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    /**
     * Child window that receives input, or null when none is attached; each child may hold its
     * own, forming a chain.
     */
    protected Window dialog;
    /**
     * Window this one is attached to; it is null for the bottom window, which dismissTop closes
     * through the canvas instead.
     */
    protected Window parentWindow;
    /**
     * Selects the skin in paint.
     */
    protected int depth = 0;
    /**
     * Only setActive changes this field, and it runs the hide and show hooks as it does.
     */
    protected Widget focused;
    /**
     * Widget hit by the last press; drag and release events go to it, corrected by hitOffset.
     */
    protected Widget pressedWidget;
    /**
     * Number of used entries at the front of keyStates; slots past it are spare capacity.
     */
    private int keyCount;
    // 按键码升序排列；每项低 32 位为键码，高 32 位为按下计数
    private long[] keyStates = new long[20];
    public String name = "";
    public String typeName = "Window";
    public boolean fixedSize = false;
    protected EntryCache dragger = new EntryCache( this );
    /**
     * Maps key codes to AlertButtons; a bound key presses its button on release instead of being
     * dispatched.
     */
    private LongHashMap keyBindings = new LongHashMap();
    /**
     * True from a press until the next handleKey, which uses it to pair the release with that
     * press.
     */
    private boolean pressed = false;
    /**
     * Offset filled in by hitTest for pressedWidget, used to turn window coordinates into
     * widget-local ones.
     */
    int[] hitOffset;
    /**
     * These two times are shared by all windows: the first press and the last repeat, used to
     * throttle repeated dispatch.
     */
    private static long keyDownTime;
    private static long lastRepeatTime;
    protected static WindowCanvas canvas;

    protected Window() {
    }

    public Window(final int x, final int y, final int width, final int height) {
        super(x, y, width, height);
    }

    public EntryCache getDragger() {
        return dragger;
    }

    public static WindowCanvas getDisplay() {
        return Window.canvas;
    }

    /**
     * Returns the index of keyCode's entry, inserting one with a zero count if it is absent. The
     * binary search compares the low 32 bits and ends with index at the first entry whose code is
     * not below keyCode; codes [-7, 4, 50] with keyCode 4 give index 1. On a miss, the array grows
     * by 20 when full, and a linear scan inserts the new entry before the first larger code,
     * shifting later entries right so codes stay sorted.
     */
    private final int findKeySlot(final int keyCode) {
        if (this.dialog != null) {
            return this.dialog.findKeySlot(keyCode);
        }
        synchronized (this.keyStates) {
            int index = this.keyCount;
            int low = -1;
            while (index - low > 1) {
                final int mid = (index + low) / 2;
                if ((int) this.keyStates[mid] < keyCode) {
                    low = mid;
                }
                else {
                    index = mid;
                }
            }
            if (index == this.keyCount || (int) this.keyStates[index] != keyCode) {
                if (this.keyStates.length == this.keyCount) {
                    final long[] old = this.keyStates;
                    System.arraycopy(old, 0, this.keyStates = new long[this.keyStates.length + 20], 0, old.length);
                }
                for (index = 0; index < this.keyCount; ++index) {
                    if (keyCode < (int) this.keyStates[index]) {
                        System.arraycopy(this.keyStates, index, this.keyStates, index + 1, this.keyCount - index);
                        // Masking stops a negative code from sign-extending into the count bits,
                        // so the new entry's count starts at zero.
                        this.keyStates[index] = keyCode & 0xFFFFFFFFL;
                        ++this.keyCount;
                        return index;
                    }
                }
                this.keyStates[this.keyCount] = keyCode & 0xFFFFFFFFL;
                return this.keyCount++;
            }
            return index;
        }
    }

    public static void setDisplay(final WindowCanvas canvas) {
        Window.canvas = canvas;
    }

    public static int translateKey(final int keyCode) {
        return Window.canvas.getOffset(keyCode);
    }

    public Window getDialog() {
        return this.dialog;
    }

    public Window getRootDialog() {
        // Returns the deepest window in the dialog chain, or null when no dialog is attached.
        return (this.dialog == null) ? this.dialog : ((this.dialog.dialog != null) ? this.dialog.getRootDialog() : this.dialog);
    }

    /**
     * Detaches the deepest child first and then works upward. The parent takes over the child's
     * array only when the child holds more entries, which keeps keys first recorded while the
     * child was open. Locks are taken parent first, then child.
     */
    public final void detachDialog() {
        if (this.dialog != null) {
            if (this.dialog.dialog != null) {
                this.dialog.detachDialog();
            }
            synchronized (this.keyStates) {
                synchronized (this.dialog.keyStates) {
                    if (this.keyCount < this.dialog.keyCount) {
                        this.keyStates = this.dialog.keyStates;
                        this.keyCount = this.dialog.keyCount;
                    }
                }
            }
            this.setEnabled(true);
            this.dialog = null;
        }
    }

    /**
     * A bottom window calls the canvas's closeWindow; any other window is detached by its parent.
     */
    public final void dismissTop() {
        if (this.parentWindow == null) {
            Window.canvas.closeWindow();
            return;
        }
        this.parentWindow.detachDialog();
    }

    public Window getSibling() {
        return this.parentWindow;
    }

    public final Widget getFocus() {
        return this.focused;
    }

    /**
     * Focuses whatever navigation in direction 5 from no widget returns; a null result clears the
     * focus.
     */
    public final void dispatchDefault() {
        this.setActive(this.navigate(null, 5));
    }

    /**
     * Layout runs first so that the navigation in dispatchDefault works on current positions.
     */
    public void refresh() {
        this.layout();
        this.dispatchDefault();
    }

    public void clearAll() {
        if (this.children != null) {
            this.children.removeAllElements();
        }
        if (this.keyBindings != null) {
            this.keyBindings.clear();
        }
    }

    public int getDepth() {
        return this.depth;
    }

    public void onShow2() {
    }

    public String getPath() {
        final StringBuffer sb = new StringBuffer(300);
        Window window = this;
        // The walk stops after 10 levels. The result is typeName plus name for each window,
        // joined by ":".
        for (int count = 0; window != null && count < 10; ++count) {
            sb.append(window.typeName);
            sb.append(window.name);
            window = window.getDialog();
            if (window != null) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the union of this window's rectangle and every dialog's rectangle down the chain.
     * Window 0,0,100,100 with a dialog at 50,50,100,20 gives 0,0,150,100.
     */
    public Bounds getBounds() {
        int left = this.getX();
        int top = this.getY();
        int right = this.getWidth() + left;
        int bottom = this.getHeight() + top;
        for (Window next = this; next != null; next = next.getDialog()) {
            final int nextLeft = next.getX();
            final int nextTop = next.getY();
            final int nextRight = nextLeft + next.getWidth();
            final int nextBottom = nextTop + next.getHeight();
            if (left > nextLeft) {
                left = nextLeft;
            }
            if (right < nextRight) {
                right = nextRight;
            }
            if (top > nextTop) {
                top = nextTop;
            }
            if (bottom < nextBottom) {
                bottom = nextBottom;
            }
        }
        return new Bounds(left, top, right - left, bottom - top);
    }

    /**
     * A button without an owner is claimed by this window; a button that already has an owner
     * keeps it.
     */
    public void bindKey(final int keyCode, final AlertButton button) {
        this.keyBindings.put(keyCode, button);
        if (button.owner == null) {
            button.owner = this;
        }
    }

    /**
     * Turns the key into an action through the canvas. For actions 1, 2, 5 and 6, it asks the
     * focused widget's parent panel, or this window when nothing has focus, to navigate, and moves
     * focus if a different widget comes back. Any other action, or navigation that finds nothing
     * new, goes to onKeyHeld.
     */
    protected void dispatchKey(final long key) {
        final int action = translateKey((int) key);
        if (action == 1 || action == 6 || action == 2 || action == 5) {
            Panel panel = (this.focused == null) ? this : this.focused.parent;
            final Widget target = panel.navigate(this.focused, action);
            if (target != null && target != this.focused) {
                this.setActive(target);
            }
            else {
                this.onKeyHeld(key);
            }
        }
        else {
            this.onKeyHeld(key);
        }
    }

    @Override
    public void onFocus(final Widget widget) {
    }

    @Override
    public void collect(final ComponentBase componentBase, final Vector vector) {
    }

    /**
     * If a dialog is already open, the new one is added at the end of the chain. Otherwise the new
     * dialog gets this window's array and count, so keys already held stay tracked, and this
     * window is disabled. Locks are taken this window first, then the dialog.
     */
    public final void attachDialog(final Window dialog) {
        if (dialog == this) {
            StreamUtil.logException(new Exception("dialogOpen 设置自己为自己的子窗口--》错误"), this.name);
            return;
        }
        if (this.dialog != null) {
            this.dialog.attachDialog(dialog);
            return;
        }
        synchronized (this.keyStates) {
            synchronized (dialog.keyStates) {
                dialog.keyStates = this.keyStates;
                dialog.keyCount = this.keyCount;
            }
        }
        this.setEnabled(false);
        (this.dialog = dialog).parentWindow = this;
    }

    /**
     * The skin is chosen by depth, using variant 0 when enabled in the tree and 1 otherwise; the
     * superclass then paints the children.
     */
    @Override
    protected void paint(final Graphics graphics, final Window window) {
        final Theme instance = Theme.getInstance();
        if (instance != null) {
            (this.isEnabledInTree() ? instance.getSkin(this.depth, 0) : instance.getSkin(this.depth, 1)).drawView(this, graphics);
        }
        super.paint(graphics, window);
    }

    /**
     * Records the press and hit-tests it. A hit widget that was not focused is focused first, and
     * if that succeeds the press is consumed without reaching it. Coordinates passed on are made
     * local by subtracting hitTest's offset and the widget's x and y.
     */
    @Override
    public boolean handlePress(final int x, final int y) {
        if (this.dialog != null) {
            return this.dialog.handlePress(x, y);
        }
        this.pressed = true;
        final int[] hitOffset = { 0, 0 };
        final Widget hit = this.hitTest(x, y, hitOffset);
        if (hit != null && hit != this) {
            this.pressedWidget = hit;
            this.hitOffset = hitOffset;
            if (hit != this.focused) {
                this.setActive(hit);
                if (hit == this.focused) {
                    return true;
                }
            }
            return hit.handlePress(x - hitOffset[0] - hit.getX(), y - hitOffset[1] - hit.getY());
        }
        // A press on empty space or on the window itself clears pressedWidget, so the drag and
        // release that follow are not forwarded.
        this.pressedWidget = null;
        return false;
    }

    @Override
    public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
        // While a press is active, forwards the drag to pressedWidget in its local coordinates;
        // without a dialog, every branch returns true.
        return (this.dialog != null) ? this.dialog.handleDrag(x, y, dx, dy) : ((this.pressed && this.pressedWidget != null) ? (this.pressedWidget.handleDrag(x - this.hitOffset[0] - this.pressedWidget.getX(), y - this.hitOffset[1] - this.pressedWidget.getY(), dx, dy) || true) : (this.dialog != null || true));
    }

    /**
     * Acts as the pointer release: it ends the press and forwards it to pressedWidget in local
     * coordinates.
     */
    @Override
    public boolean handleKey(final int x, final int y, final boolean press) {
        if (this.dialog != null) {
            return this.dialog.handleKey(x, y, press);
        }
        if (this.pressed) {
            this.pressed = false;
            if (this.pressedWidget != null) {
                return this.pressedWidget.handleKey(x - this.hitOffset[0] - this.pressedWidget.getX(), y - this.hitOffset[1] - this.pressedWidget.getY(), press);
            }
            // 点在窗口之外时模拟一次 -7 键的按下与抬起
            if (true && !this.contains(x, y)) {
                // State 1 followed by state 0 runs this code as a full press and release, so a
                // button bound to it is pressed.
                this.handleKeyState(-7, 1, true);
                this.handleKeyState(-7, 0, true);
                return true;
            }
        }
        else {
            this.pressed = false;
        }
        return false;
    }

    @Override
    public boolean draw(final Graphics graphics, final Object item, final int x, final int y, final int width, final int height, final boolean selected) {
        return false;
    }

    @Override
    public Object[] expand(final Object item) {
        return null;
    }

    @Override
    public int getKind() {
        return 8;
    }

    @Override
    public Image getIcon(final Object item) {
        return null;
    }

    /**
     * State 1 sets the count to 1, -1 adds one only while the key is down, and 0 clears it; any
     * other state throws. Dispatch is then skipped when handleTimer is false, on an increment of a
     * released key, on a release of an unpressed key, or when isRepeatable accepts the entry.
     */
    public final void handleKeyState(final int keyCode, final int state, boolean handleTimer) {
        if (this.dialog != null) {
            this.dialog.handleKeyState(keyCode, state, handleTimer);
            return;
        }
        synchronized (this.keyStates) {
            final int keySlot = this.findKeySlot(keyCode);
            switch (state) {
                case -1: {
                    if (this.keyStates[keySlot] >> 32 > 0L) {
                        // Adds one to the upper 32 bits and keeps the code in the lower 32, so a
                        // count of 2 becomes 3.
                        this.keyStates[keySlot] = ((this.keyStates[keySlot] >> 32) + 1L << 32 | (this.keyStates[keySlot] & 0xFFFFFFFFL));
                        break;
                    }
                    handleTimer = false;
                    break;
                }
                case 0: {
                    if (this.keyStates[keySlot] >> 32 <= 0L) {
                        handleTimer = false;
                    }
                    this.keyStates[keySlot] &= 4294967295L;
                    break;
                }
                case 1: {
                    this.keyStates[keySlot] = (0x100000000L | (this.keyStates[keySlot] & 0xFFFFFFFFL));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Invalid key state");
                }
            }
            if (handleTimer && this.isRepeatable(this.keyStates[keySlot])) {
                handleTimer = false;
            }
            if (handleTimer) {
                boolean handled = false;
                // The lookup uses the low 32 bits, which hold the key code. A bound button is
                // pressed only on release, but presses and repeats of that key are consumed as
                // well.
                final AlertButton alertButton = (AlertButton) this.keyBindings.get((int) this.keyStates[keySlot]);
                if (alertButton != null) {
                    if (state == 0) {
                        alertButton.press();
                    }
                    handled = true;
                }
                else if (this.focused != null) {
                    // The focused widget gets the whole entry plus the translated action and
                    // reports whether it consumed them.
                    handled = this.focused.handleTimer(this.keyStates[keySlot], translateKey((int) this.keyStates[keySlot]));
                }
                if (!handled) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    // A count of 1 means a first press: the repeat clock restarts and the key is
                    // dispatched at once.
                    if (this.keyStates[keySlot] >> 32 == 1L) {
                        Window.keyDownTime = currentTimeMillis;
                        Window.lastRepeatTime = 0L;
                    }
                    else {
                        // 按下后 750 毫秒内或距上次重复不足 200 毫秒时不派发重复按键
                        if (state == 0 || currentTimeMillis - Window.keyDownTime < 750L || currentTimeMillis - Window.lastRepeatTime < 200L) {
                            // Releases also reach this point, because their count is now zero, and
                            // they go only to onKeyHeld.
                            this.onKeyHeld(this.keyStates[keySlot]);
                            return;
                        }
                        // A repeat that passes both checks records its time and is dispatched like
                        // a press. For example, a key held 800 ms whose last repeat was 250 ms ago
                        // is dispatched.
                        Window.lastRepeatTime = System.currentTimeMillis();
                    }
                    this.dispatchKey(this.keyStates[keySlot]);
                }
            }
        }
    }

    /**
     * Works like attachDialog but sets the dialog directly on this window, replacing any current
     * one without walking the chain or detaching it.
     */
    public final void replaceDialog(final Window dialog) {
        if (dialog == this) {
            StreamUtil.logException(new Exception("dialogReplace 设置自己为自己的子窗口--》错误"), this.name);
        }
        else {
            synchronized (this.keyStates) {
                synchronized (dialog.keyStates) {
                    dialog.keyStates = this.keyStates;
                    dialog.keyCount = this.keyCount;
                }
            }
            this.setEnabled(false);
            (this.dialog = dialog).parentWindow = this;
        }
    }

    public final void applyMargins(final Graphics graphics) {
        this.marginLeft = graphics.getOriginX();
        this.marginTop = graphics.getOriginY();
        this.marginRight = graphics.getClipWidth();
        this.marginBottom = graphics.getClipHeight() + 1;
        // 子对话框未铺满屏幕时才需要绘制自身
        if (this.dialog == null || (this.dialog.getHeight() < getDisplay().getHeight() || this.dialog.getWidth() < getDisplay().getWidth()) && !this.fixedSize) {
            this.draw(graphics, this);
        }
        if (this.dialog != null) {
            // Each window down the chain stores the same margins and makes its own drawing
            // decision.
            this.dialog.applyMargins(graphics);
        }
    }

    /**
     * Hook for subclasses: returning true for an entry stops handleKeyState from dispatching it.
     */
    protected boolean isRepeatable(final long key) {
        return false;
    }

    @Override
    public int getWidth(final Object item) {
        return 0;
    }

    /**
     * Hook that receives keys that were released, throttled as repeats, or not taken by
     * navigation.
     */
    protected void onKeyHeld(final long key) {
    }

    /**
     * Unlike attachDialog, this sets only the reference, with no parent link, no key sharing and
     * no disabling.
     */
    public void setDialog(final Window dialog) {
        if (dialog == this) {
            StreamUtil.logException(new Exception("setDialog 设置自己为自己的子窗口--》错误"), this.name);
        }
        else {
            this.dialog = dialog;
        }
    }

    public void onVisible(final boolean visible) {
    }

    @Override
    public String getText(final Object item) {
        return null;
    }

    @Override
    public int getHeight(final Object item) {
        return 0;
    }

    /**
     * Non-interactive widgets are ignored, and null clears the focus. On a real change, the old
     * widget's onHide runs, with any Throwable printed and swallowed so the focus change
     * continues. Then keepInBounds runs on the new widget's parent panel and on each ancestor up
     * to the root, and finally onShow runs.
     */
    public final void setActive(final Widget widget) {
        if (widget != null && !widget.isInteractive()) {
            return;
        }
        final Widget previous = this.focused;
        this.focused = widget;
        if (previous != null && previous != this.focused) {
            try {
                previous.onHide();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (this.focused != null && this.focused != previous) {
            Panel panel = this.focused.parent;
            panel.keepInBounds(this.focused.getNode());
            while (panel.parent != null) {
                panel.parent.keepInBounds(panel);
                panel = panel.parent;
            }
            this.focused.onShow();
        }
    }

    public final int getPressCount(final int keyCode) {
        synchronized (this.keyStates) {
            // The count is in the upper 32 bits. Asking about a key never seen inserts an entry
            // for it, so the result is then 0.
            return (int)(this.keyStates[this.findKeySlot(keyCode)] >> 32);
        }
    }

    public void pressKey(final int keyCode) {
        // Only removes keyCode's binding; no button is pressed.
        this.keyBindings.remove(keyCode);
    }

    public void setDepth(final int depth) {
        this.depth = depth;
    }

    @Override
    public Window getRootFrame() {
        return this;
    }

    @Override
    public int getPreferredWidth() {
        // Takes the larger of the window's width and its content width, less 16: width 240 with
        // content 200 gives 224.
        return Math.max(this.getWidth(), this.getContentWidth()) - 16;
    }

    @Override
    public int getPreferredHeight() {
        return Math.max(this.getHeight(), this.getContentHeight()) - 16;
    }
}
