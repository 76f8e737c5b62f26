/*
 * Drives a two-level choice. A pick in the group list either opens a second list of that group's
 * entries, handled by this same object, or sends the group name with its only entry. A pick in
 * that second list sends the remembered group name with the chosen entry.
 */
package unnamed;

/**
 * 选择处理器 - 处理分组选择操作
 */
class ChoiceHandler implements FocusListener {

    final PlayingModule owner;

    ChoiceHandler(PlayingModule owner) {
        this.owner = owner;
    }

    @Override
    public void onFocus(Widget widget) {
        final SelectionList list = (SelectionList) widget;
        if (list.getTitle().equals(Strings.groupListTitle)) {
            // 有子项的分组打开二级列表
            if (owner.choiceGroups[list.getSelected()].length > 1) {
                owner.selectedGroup = list.getSelected();
                owner.selectedGroupName = list.getItem(list.getSelected());
                owner.addWindow(owner.createChoiceWindow(
                        owner.selectedGroupName,
                        owner.choiceGroups[list.getSelected()], this));
            } else {
                owner.selectedGroupName = list.getItem(list.getSelected());
                owner.selectedValue = owner.groupValues[list.getSelected()];
                owner.screen.setSelection(MessageCodec.encodeStringPair(
                        list.getItem(list.getSelected()),
                        owner.choiceGroups[list.getSelected()][0]), false);
            }
        } else {
            // Relies on selectedGroup and selectedGroupName having been set when the group was
            // opened, so the second list only works after a group pick.
            owner.selectedValue = owner.groupValues[owner.selectedGroup];
            owner.screen.setSelection(MessageCodec.encodeStringPair(owner.selectedGroupName,
                    owner.choiceGroups[owner.selectedGroup][list.getSelected()]), false);
        }
    }
}
