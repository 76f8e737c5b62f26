/*
 * Draws a skill with its cooldown overlay. On activation it either casts an active skill through
 * the scene after several checks or sends a toggle for a halo skill.
 */
package unnamed;

/**
 * Skill slot. Active skills (type 0) are cast on the current target, and halo skills (type 2)
 * toggle the hero's current skill.
 */
public class ItemSlot extends Slot {

    public final SkillInfo item;
    /**
     * Set true once activation starts and false when calcDamage reports a blocking flag; isUsable
     * returns it, and it is false before the first activation.
     */
    private boolean ready;
    /**
     * Time of the last prompt shown for a pending cast that failed.
     */
    private long lastUseTime;

    public ItemSlot(SkillInfo item) {
        this.item = item;
    }

    @Override
    public void draw(Graphics g, int x, int y) {
        // The skill's power value picks the icon and is also the slot id.
        Image icon = ImageManager.instance.getIndexedImage(this.item.getPower());
        DialogFactory.drawFrame(g, x, y);
        int cellWidth = Theme.slotWidthSmall;
        int cellHeight = Theme.rowHeight;
        if (icon != null) {
            g.drawImageAligned(icon, x, y, 3);
            cellWidth = icon.getWidth();
            cellHeight = icon.getHeight();
        }
        // The cooldown overlay is drawn only while isCoolingDown holds, using the board's two times.
        if (this.isCoolingDown()) {
            long[] times = HotbarStore.INSTANCE.board.getTimes(this.item.getCategory());
            DialogFactory.drawCellIcon(g, x - (Theme.slotWidthSmall / 2), y - (Theme.rowHeight / 2), cellWidth, cellHeight, times[0], times[1]);
        }
    }

    @Override
    public void activate(GameView screen, int slot, PlayingModule controller, boolean isPending) {
        Engine bctr = Engine.getInstance();
        // Without both a map and a renderer, activation does nothing.
        if (bctr.getMap() != null && bctr.getRenderer() != null) {
            Ship sh = bctr.getHero();
            int category = this.item.getCategory();
            this.ready = true;
            if (this.item.getType() == 0) {
                Skill skill = SkillRegistry.getSkill(category);
                // On an animated map, a usable skill aimed at a ship with other hooks is refused
                // with a red notice.
                if (bctr.getMap().isAnimated() && skill.isUsable() && bctr.getRenderer().getTarget() instanceof Ship && ((Ship) bctr.getRenderer().getTarget()).getHooks() != sh.getHooks()) {
                    sh.getBuffList().add(new Buff(Strings.mapAgainstPvp, 0xff0000));
                } else {
                    // A level of 0 or below means the hero has not learned the skill.
                    byte skillLv = sh.tableValue(this.item);
                    if (skillLv > 0) {
                        int flag = skill.calcDamage(sh, (Target) bctr.getRenderer().getTarget(), skillLv);
                        // Flags 0 and 2 let the cast proceed; other flags mark the slot not ready
                        // and show their description.
                        if (flag == 0 || flag == 2) {
                            bctr.getScene().prepare(skill, skillLv, isPending);
                        } else {
                            this.ready = false;
                            boolean canUse = true;
                            if (isPending) {
                                // Pending casts show that prompt at most once per 4000 ms: after
                                // one shows at time t, another before t + 4000 stays silent.
                                long nowTime = System.currentTimeMillis();
                                if (nowTime - this.lastUseTime >= 4000L) {
                                    this.lastUseTime = nowTime;
                                } else {
                                    canUse = false;
                                }
                            }
                            if (canUse) {
                                Buff prompt = new Buff(Skill.describeStyles(flag), 0xff0000);
                                sh.getBuffList().add(prompt);
                            }
                        }
                    } else {
                        sh.getBuffList().add(new Buff(Strings.skillsNotLearned, 0xff0000));
                    }
                }
            } else if (this.item.getType() == 2) {
                // Activating the halo that is already current sends -1; any other halo sends its
                // category.
                if (sh.getCurrentSkillId() == category) {
                    screen.setSelection(MessageCodec.buildIntPacket(-1), false);
                } else {
                    screen.setSelection(MessageCodec.buildIntPacket(category), false);
                }
            }
        }
    }

    public boolean isCoolingDown() {
        // Needs HotbarStore's board to be set; true only while the board marks the category as hit
        // and has its times.
        return this.item != null && HotbarStore.INSTANCE.board.isHit(this.item.getCategory()) && HotbarStore.INSTANCE.board.getTimes(this.item.getCategory()) != null;
    }

    @Override
    public int getSlotId() {
        return this.item.getPower();
    }

    @Override
    public boolean isUsable() {
        return this.ready;
    }

    @Override
    public String toString() {
        return this.item.getName();
    }
}
