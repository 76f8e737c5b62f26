/*
 * The entry behind Slot.EMPTY: it draws only a frame, ignores activation, reports id -1, is never
 * usable and prints as notSet.
 */
package unnamed;

final class EmptySlot extends Slot {

    @Override
    public void draw(Graphics g, int x, int y) {
        DialogFactory.drawFrame(g, x, y);
    }

    @Override
    public void activate(GameView screen, int slot, PlayingModule controller, boolean isPending) {
    }

    @Override
    public int getSlotId() {
        return -1;
    }

    @Override
    public boolean isUsable() {
        return false;
    }

    @Override
    public String toString() {
        return Strings.notSet;
    }
}
