/*
 * Drives the widget toolkit directly through key states and checks the results: focus moves
 * between alert buttons, a held key does not press, a menu picks an item, a long list scrolls, and
 * a text box wraps. Every test shares the pressed list, which the FocusListener fills with each
 * widget it is handed. setUp must run first. It creates the host activity, a GameControl and the
 * image library, plus a Graphics object that draws into a 320x480 bitmap for the layout calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitTest {

    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time; one
     * entry means one press reached the listener.
     */
    private final List<Widget> pressed = new ArrayList<>();
    private final FocusListener listener = pressed::add;
    private Graphics graphics;

    @Before
    public void setUp() {
        // The activity is only created, not resumed, which is enough for the MIDlet instance used
        // on the next line.
        Robolectric.buildActivity(FileRecordStoreTest.Host.class).create();
        new GameControl(javax.microedition.midlet.MIDlet.getInstance());
        ImageLib.load();
        graphics = new Graphics();
        graphics.setCanvas(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sends state 1 and then state 0 for the code, which the tests treat as one press and release.
     */
    private static void key(Window window, int code) {
        window.handleKeyState(code, 1, true);
        window.handleKeyState(code, 0, true);
    }

    @Test
    public void keysMoveTheFocusAndPressTheFocusedButton() {
        TitledWindow window = new TitledWindow("Title");
        AlertWindow alert = new AlertWindow("Delete this character?", 2);
        AlertButton no = new AlertButton("No", listener, 17);
        AlertButton yes = new AlertButton("Yes", listener, 16);
        alert.addButton(no);
        alert.addButton(yes);
        window.attachDialog(alert);
        // The first button added has the focus once this layout pass has run.
        window.applyMargins(graphics);
        assertSame(no, alert.getFocus());

        key(window, -4);
        assertSame(yes, alert.getFocus());
        key(window, -5);
        // The press is checked only after another layout pass, and the listener must get exactly
        // the Yes button with id 16.
        window.applyMargins(graphics);
        assertEquals(1, pressed.size());
        assertEquals(16, ((AlertButton) pressed.get(0)).getId());
    }

    @Test
    public void aKeyHeldPastTheRepeatDelayMovesTheFocusOnlyOnPress() throws ReflectiveOperationException {
        TitledWindow window = new TitledWindow("Title");
        AlertWindow alert = new AlertWindow("Which one?", 3);
        AlertButton first = new AlertButton("First", listener, 1);
        AlertButton second = new AlertButton("Second", listener, 2);
        alert.addButton(first);
        alert.addButton(second);
        alert.addButton(new AlertButton("Third", listener, 3));
        window.attachDialog(alert);
        window.applyMargins(graphics);

        window.handleKeyState(-4, 1, true);
        assertSame(second, alert.getFocus());
        // The key stays down a second, past the 750 ms after which a held key repeats, and is let go.
        Field downTime = Window.class.getDeclaredField("keyDownTime");
        downTime.setAccessible(true);
        // Passing null works because keyDownTime is static. Moving it back 1000 ms makes the key
        // look held for a second without the test sleeping.
        downTime.setLong(null, downTime.getLong(null) - 1000);
        window.handleKeyState(-4, 0, true);
        // The press alone moved the focus, and the release after the long hold neither moves it
        // again nor presses the button.
        assertSame(second, alert.getFocus());
        assertTrue(pressed.isEmpty());
    }

    @Test
    public void aMenuPicksTheItemTheKeysSelect() {
        Window menu = DialogFactory.create(new String[] {"Enter", "Create", "Delete"}, 13, listener, true);
        menu.applyMargins(graphics);
        // From the first item, one step moves the selection to "Create", and the press hands the
        // SelectionList itself to the listener.
        key(menu, -2);
        key(menu, -5);
        assertEquals(1, pressed.size());
        SelectionList list = (SelectionList) pressed.get(0);
        assertEquals("Create", list.getItem(list.getSelected()));
    }

    @Test
    public void aLongListScrollsToKeepTheSelectionInView() {
        // The list is 100 pixels tall and holds 30 rows, more than fit, so selecting row 10 must
        // scroll it.
        ScrollableItemList list = new ScrollableItemList(0, 0, 200, 100, listener);
        String[] rows = new String[30];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        // The listener returns the same rows whatever item it is given.
        list.setListener(item -> rows);
        list.setData(rows);
        list.reset();
        TitledWindow window = new TitledWindow("List");
        window.addChild(list);
        window.setActive(list);
        for (int i = 0; i < 10; i++) {
            key(window, -2);
        }
        assertEquals(10, list.getSelectedIndex());
        // A negative offsetY means the content has moved up to keep row 10 visible.
        assertTrue(list.offsetY < 0);
        key(window, -5);
        assertSame(list, pressed.get(0));
        assertEquals("row 10", list.getSelectedItem());
    }

    @Test
    public void aTextBoxWrapsALongLineAtItsWidth() {
        TextBox box = new TextBox(1000, 200, "", 0xFFFFFF);
        box.setText("one two three four five six seven eight nine ten");
        box.layoutText();
        // At 1000 pixels wide the whole sentence fits on one line, so this height is one line.
        int oneLine = box.getTotalHeight();
        box.setWidth(100);
        box.layoutText();
        // At 100 pixels wide the sentence must wrap into at least three lines.
        assertTrue(box.getTotalHeight() >= 3 * oneLine);
        box.setText("one\ntwo");
        box.layoutText();
        // An explicit newline forces exactly two lines, because each of these short words fits the
        // width.
        assertEquals(2 * oneLine, box.getTotalHeight());
    }
}
