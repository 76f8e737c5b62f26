/*
 * A hotbar slot tied to a registry item by id, with a level that picks its icon and a name that
 * keys its cooldown. Drawing shows a frame, the icon, a count badge for items with a count above
 * one and a cooldown overlay. While the item is missing from the registry, each draw sends a
 * packet carrying its id. Activation uses the item through the game timer, and on success for an
 * item without a timed effect it notifies the hero's front track.
 */
package unnamed;

public class CityMarker extends Slot {

    public final long targetId;
    public final int level;
    public final String name;
    /**
     * Assigned by HotbarStore.setIcon to every marker whose targetId matches.
     */
    public TokenStream icon;

    public CityMarker(long targetId, int level, String name) {
        this.targetId = targetId;
        this.level = level;
        this.name = name;
    }

    public CityMarker(ToolItem ti) {
        // The level comes from the tool's cost and the name from getName2.
        this(ti.getId(), ti.getCost(), ti.getName2());
    }

    @Override
    public void draw(Graphics g, int x, int y) {
        DialogFactory.drawFrame(g, x, y);
        Image icon = ImageManager.instance.getIndexedImage(this.level);
        int cellWidth = Theme.slotWidthSmall;
        int cellHeight = Theme.rowHeight;
        if (icon != null) {
            g.drawImageAligned(icon, x, y, 3);
            cellWidth = icon.getWidth();
            cellHeight = icon.getHeight();
        }

        Account obj = ItemRegistry.instance.getById(this.targetId);
        // Sent on every draw while the item is absent, and only for positive ids.
        if (obj == null && this.targetId > 0L) {
            GameControl.instance.sendPacket(MessageCodec.encodeLongArray(new long[]{this.targetId}), false);
        }
        if (obj != null && obj.getCount() > 1) {
            Ship target = Engine.getInstance().getHero();
            // The badge shows how many entries with the item's name the hero's front track holds,
            // not getCount itself.
            int index = target.getFrontTrack().countByName(obj.getName());
            Theme.getInstance().getColor(3).drawAligned(g, Integer.toString(index), x - 9, y, 18, 9, 40);
        }

        ToolManager td = Engine.getInstance().gameTimer;
        if (td.isCoolingDown(this.name)) {
            long[] cooldownTimes = td.getCooldownRange(this.name);
            if (cooldownTimes != null) {
                DialogFactory.drawCellIcon(g, x - (Theme.slotWidthSmall / 2), y - (Theme.rowHeight / 2), cellWidth, cellHeight, cooldownTimes[0], cooldownTimes[1]);
            }
        }
    }

    @Override
    public void activate(GameView screen, int slot, PlayingModule controller, boolean isPending) {
        Ship hero = Engine.getInstance().getHero();
        Account obj = ItemRegistry.instance.getById(this.targetId);
        if (hero != null && obj != null && obj instanceof ToolItem) {
            ToolItem item = (ToolItem) obj;
            String errorMsg = Engine.getInstance().gameTimer.useTool(hero, item);
            if (errorMsg != null) {
                hero.getBuffList().add(new Buff(errorMsg, 0xffffff));
            } else {
                ToolInfo info = Engine.getInstance().gameTimer.findInfo(item.getName2());
                // A null error means the use went through; the event fires only when there is no
                // timer info or its type or duration is not positive.
                if (info == null || info.getType() <= 0 || info.getDuration() <= 0L) {
                    hero.notifyEvent((byte) 0, (short) hero.getFrontTrack().findSlot(item.getId(), item.getName()), hero.getPhase());
                }
            }
        }
    }

    @Override
    public int getSlotId() {
        return this.level;
    }
}
