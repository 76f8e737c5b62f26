/*
 * A hotbar slot that rotates through five skill slots, with drawing, id and usability taken from
 * the active one. Activating an item slot locks its index. Each update then checks the hero's
 * current and pending skill casts and keeps the lock while one matches the locked slot. Once the
 * lock drops, the active index moves to the next item slot that is not cooling down.
 */
package unnamed;

public class HotbarPanel extends Slot {

    /**
     * Set by update whenever the locked slot has no matching cast, cleared when activate takes a
     * new lock, and read through hasPending.
     */
    private boolean pendingSwitch;

    public Slot[] slots = new Slot[5];
    private int activeIndex = 0;
    /**
     * First cast task matched to the locked slot since the last activation; it is used to time out
     * the lock.
     */
    private SkillCastTask currentTarget = null;
    /**
     * -1 means unlocked; activate does nothing while this is 0 or more.
     */
    int lockedIndex = -1;
    /**
     * Stays true after lockedIndex is released, until update finds a slot to move to.
     */
    boolean locked = false;
    long lockTime = 0L;

    private boolean isActiveEmpty() {
        return slots[activeIndex] == null || slots[activeIndex] == Slot.EMPTY;
    }

    private boolean isTargetExpired() {
        if (currentTarget != null) {
            // States 3 and 4 end the lock at once; otherwise it lapses 60000 ms after lockTime, so
            // a lock taken at 10000 lapses after 70000.
            if (currentTarget.getState() == 3 || currentTarget.getState() == 4) {
                return true;
            }
            if (lockTime + 60000L < System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    public int nextIndex(int i) {
        // Wraps past the last of the five slots, so 4 gives 0 and 2 gives 3.
        int ret = i + 1;
        if (ret >= 5) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public void draw(Graphics g, int x, int y) {
        slots[activeIndex].draw(g, x, y);
    }

    @Override
    public void activate(GameView screen, int slot, PlayingModule controller, boolean isPending) {
        if (lockedIndex < 0) {
            currentTarget = null;
            // Any kind of slot is activated, but only an item slot takes the lock and stamps the
            // time.
            slots[activeIndex].activate(screen, slot, controller, isPending);
            if (slots[activeIndex] != null && slots[activeIndex] instanceof ItemSlot) {
                this.lockedIndex = activeIndex;
                this.locked = true;
                this.lockTime = System.currentTimeMillis();
                this.pendingSwitch = false;
            }
        }
    }

    public Slot[] getSlots() {
        return slots;
    }

    public void clearSlots() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = Slot.EMPTY;
        }
    }

    @Override
    public void update() {
        if (lockedIndex >= 0) {
            Steering steering = Engine.getInstance().getHero().steering;
            SkillCastTask task = steering.getCurrentSkill();
            // Stays 1 unless the current or pending skill's id equals the locked slot's category.
            int temp = 1;
            if (task != null && slots[lockedIndex] != null && slots[lockedIndex] instanceof ItemSlot && ((ItemSlot) slots[lockedIndex]).item.getCategory() == task.skill.getSkillId()) {
                if (currentTarget == null) {
                    currentTarget = task;
                }
                temp = 0;
            }
            task = steering.getPendingSkill();
            if (task != null && slots[lockedIndex] != null && slots[lockedIndex] instanceof ItemSlot && ((ItemSlot) slots[lockedIndex]).item.getCategory() == task.skill.getSkillId()) {
                if (currentTarget == null) {
                    currentTarget = task;
                }
                temp = 0;
            }
            // With no match, a tracked task keeps the lock until it expires, while a lock that
            // never saw a matching task drops at once.
            if (temp != 0) {
                if (currentTarget != null) {
                    if (isTargetExpired()) {
                        lockedIndex = -1;
                    }
                } else {
                    lockedIndex = -1;
                }
                pendingSwitch = true;
            }
        }
        if (lockedIndex < 0 && locked) {
            // Searches from the slot after the active one, wrapping, for an item slot whose
            // isCoolingDown is false. If none is found, locked stays set and the search repeats on
            // the next update.
            int nextActiveIndex = nextIndex(activeIndex);
            // Five steps starting after the active index visit every slot, with the active one
            // last.
            for (int i = 0; i < 5; i++) {
                if (slots[nextActiveIndex] != null && slots[nextActiveIndex] instanceof ItemSlot) {
                    if (!((ItemSlot) slots[nextActiveIndex]).isCoolingDown()) {
                        this.locked = false;
                        this.activeIndex = nextActiveIndex;
                        break;
                    }
                    nextActiveIndex = nextIndex(nextActiveIndex);
                    continue;
                }
                nextActiveIndex = nextIndex(nextActiveIndex);
            }
        } else if (isActiveEmpty() && !isEmpty()) {
            int nextActiveIndex = nextIndex(activeIndex);
            for (int i = 0; i < 5; i++) {
                if (slots[nextActiveIndex] != null && slots[nextActiveIndex] instanceof ItemSlot) {
                    if (!((ItemSlot) slots[nextActiveIndex]).isCoolingDown()) {
                        activeIndex = nextActiveIndex;
                        return;
                    }
                    nextActiveIndex = nextIndex(nextActiveIndex);
                    continue;
                }
                nextActiveIndex = nextIndex(nextActiveIndex);
            }

            // Fallback when every item slot is cooling down: take the next item slot anyway; with
            // no item slot at all the index stays put.
            nextActiveIndex = nextIndex(activeIndex);
            for (int i = 0; i < 5; i++) {
                if (slots[nextActiveIndex] != null && slots[nextActiveIndex] instanceof ItemSlot) {
                    activeIndex = nextActiveIndex;
                    return;
                }
                nextActiveIndex = nextIndex(nextActiveIndex);
            }
        }
    }

    public boolean isEmpty() {
        boolean isEmpty = true;
        for (int i = 0; i < 5; i++) {
            if (slots[i] != null && slots[i] != Slot.EMPTY) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * Only item slots matter. Returns true when each of them is cooling down.
     */
    public boolean isAllIdle() {
        // Also true when the panel holds no item slot at all.
        boolean isIdle = true;
        for (int i = 0; i < 5; i++) {
            if (slots[i] != null && slots[i] != Slot.EMPTY) {
                if (slots[i] instanceof ItemSlot && !((ItemSlot) slots[i]).isCoolingDown()) {
                    isIdle = false;
                    break;
                }
            }
        }
        return isIdle;
    }

    public boolean hasPending() {
        return this.pendingSwitch;
    }

    @Override
    public int getSlotId() {
        return slots[activeIndex].getSlotId();
    }

    @Override
    public boolean isUsable() {
        return slots[activeIndex].isUsable();
    }

    public TokenStream buildTooltip() {
        // Puts each item slot's name on its own line, or notSet when there is none, then parses
        // the text as rich text.
        StringBuffer sb = new StringBuffer(100);
        boolean notEmpty = false;
        for (int i = 0; i < 5; i++) {
            if (slots[i] != null && slots[i] instanceof ItemSlot) {
                sb.append(((ItemSlot) slots[i]).toString());
                sb.append("\n");
                notEmpty = true;
            }
        }
        if (!notEmpty) {
            sb.append(Strings.notSet);
        }
        return RichTextParser.parse(sb.toString());
    }
}
