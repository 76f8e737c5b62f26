/*
 * Base for hotbar entries; update does nothing and isUsable is true unless overridden, and EMPTY
 * is one shared empty entry.
 */
package unnamed;

public abstract class Slot {

    public static final Slot EMPTY = new EmptySlot();

    public abstract void draw(Graphics g, int x, int y);

    public abstract void activate(GameView screen, int slot, PlayingModule controller, boolean isPending);

    public void update() {
    }

    public abstract int getSlotId();

    public boolean isUsable() {
        return true;
    }
}
