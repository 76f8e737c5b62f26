/*
 * Titled window that shows only the fixed simple-window title.
 */
package unnamed;

public class SimpleWindow extends TitledWindow
{
    public SimpleWindow(GameView display, Ship ship, int id, String npcName)
    {
        super(Strings.simpleWindowTitle);
    }
}
