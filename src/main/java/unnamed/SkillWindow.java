/*
 * Builds the window from top to bottom in the constructor, then sends every event through onFocus,
 * which branches on the widget that fired: the side tabs, the skill panel, the two soft-key
 * buttons, the close button of a dialog, or a choice list. The dragger's state, 0 or 1, is the one
 * flag these branches share, and HotbarStore.INSTANCE is the shared store that the Shortcuts
 * branch writes. A choice list opened by the left soft key reports back here too, so one handler
 * serves both the verb list and the slot list that replaces it.
 */
package unnamed;

/**
 * The hero's skills: a tab per side of the career (its two skill sections) over a SkillPanel grid
 * of that side's skills. Acting on a skill, by fire or a second tap, switches the tooltip between
 * the short text and the full skill info. Button id 59, which the back key and a hotbar key send,
 * first returns from the full info and otherwise closes the window. The left soft key offers the
 * selected skill's verbs: a point added to it (the learn request with its side and level-table
 * index), or Shortcuts, which puts it on a hotbar slot as the bag's Shortcuts verb does an item.
 */
public class SkillWindow extends TitledWindow {
    private SelectionList sideTabs;
    private SkillPanel panel;

    /**
     * @param side the side shown first, 0 or 1
     * @param player the hero whose skill levels are shown
     * @param career the hero's career, whose first and second sections are the two sides
     */
    public SkillWindow(int side, Ship player, Split career) {
        super(Strings.roleSkills, -1, 1);
        this.typeName = "SkillWindow";

        this.sideTabs = new SelectionList(1, 0, new String[]{career.first.getName(), career.second.getName()});
        this.sideTabs.setListener(this);
        this.sideTabs.setX(8);
        this.sideTabs.setY(bottomBarHeight);
        this.sideTabs.setWidth(this.getPreferredWidth());
        this.sideTabs.setInteractive(true);
        this.sideTabs.setSelected(side);
        this.addChild(this.sideTabs);

        // The layout stacks downward. The separator sits on the bottom edge of the tabs, and the
        // panel starts 8 below it.
        int top = this.sideTabs.getY() + this.sideTabs.getHeight();
        this.addChild(new Separator(top, this.getWidth()));
        top += 8;

        this.panel = new SkillPanel(career, player, Engine.getInstance().gameTimer, this.dragger, this);
        // The height leaves 8 plus a button bar below the panel. For example, a window height of
        // 200 and a top of 40 give 152 minus buttonHeight.
        this.panel.setViewport(8, top, this.getPreferredWidth(), this.getHeight() - top - 8 - buttonHeight);
        this.addChild(this.panel);

        // The first side is loaded only after the panel is a child of the window. This window is
        // passed just as it is on later tab changes.
        this.panel.setSide((byte) side, this);

        // Key -7 maps to id 59 and key -6 to id 60. onFocus tells the two apart by id, not by key.
        this.bindKey(-7, new AlertButton("", this, 59));
        this.bindKey(-6, new AlertButton("", this, 60));
        this.setActive(this.panel);
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget == this.sideTabs) {
            this.panel.setSide((byte) this.sideTabs.getSelected(), this);
        } else if (widget == this.panel) {
            // Acting on the selected skill flips the dragger between 0 and 1. The panel's
            // selection is then redrawn for the new mode.
            this.dragger.setState(this.dragger.getState() == 0 ? 1 : 0);
            this.panel.updateSelection();
        } else if (widget instanceof AlertButton && ((AlertButton) widget).getId() == 59) {
            // While the full info is open (state 1), a press only drops back to state 0. Only a
            // press in state 0 closes the window.
            if (this.dragger.getState() == 1) {
                this.dragger.setState(0);
                this.panel.updateSelection();
            } else {
                this.dismissTop();
            }
        } else if (widget instanceof AlertButton && ((AlertButton) widget).getId() == 60) {
            this.attachDialog(DialogFactory.createChoice(new String[]{Strings.addALittle, Strings.shortcuts}, 0, this, true));
        } else if (widget instanceof AlertButton && ((AlertButton) widget).getId() == 53) {
            this.detachDialog();
        } else if (widget instanceof SelectionList) {
            // The list can be the verb list or the slot list, and the picked label decides which.
            // So no slot label may equal a verb label.
            String choice = ((SelectionList) widget).getItem(((SelectionList) widget).getSelected());
            SkillInfo skill = this.panel.getSelected();
            String[] slots = {Strings.fast1, Strings.fast2, Strings.fast3, Strings.fast4, Strings.quick5, Strings.quick6, Strings.fast7, Strings.fast8};
            // indexOf gives -1 for the verbs, so only a slot label reaches the hotbar branch. The
            // index counts among all eight labels even when only four were offered; for example,
            // fast3 is 2.
            int slot = java.util.Arrays.asList(slots).indexOf(choice);
            if (choice.equals(Strings.addALittle)) {
                // The request carries the current side and the skill's level-table index. The
                // dialog closes right away, without waiting for a reply.
                GameControl.instance.sendPacket(MessageCodec.buildTwoBytePacket(this.panel.getSide(), skill.getLevel()), false);
                this.detachDialog();
            } else if (choice.equals(Strings.shortcuts)) {
                // As in the bag: with the hotbar store enabled only slots 1, 3, 5 and 7 are offered.
                if (HotbarStore.INSTANCE.enabled) {
                    slots = new String[]{Strings.fast1, Strings.fast3, Strings.quick5, Strings.fast7};
                }
                this.replaceDialog(DialogFactory.createChoice(slots, 0, this, true));
            } else if (slot >= 0) {
                // The slot is placed on the current hotbar page. For example, page 1 with fast3
                // writes index 1 * 8 + 2 = 10, and the store is saved after the write.
                HotbarStore.INSTANCE.getSlotArray()[HotbarStore.INSTANCE.getPage() * 8 + slot] = new ItemSlot(skill);
                HotbarStore.INSTANCE.save(false);
                this.detachDialog();
            }
        }
    }
}
