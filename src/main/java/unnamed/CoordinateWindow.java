/*
 * Builds one scrolling column in the constructor. addRow and addThresholdRows each return the next
 * free y, so rows stack top-down in the order they are built. Initial states come from the
 * AutoBattleController, and only apply writes them back. Every button, including the empty-label
 * ones bound to the soft keys, reports to onFocus, which switches on its id. The slot buttons open
 * a SlotWindow on top and leave this window open.
 */
package unnamed;

/**
 * The auto-fight settings: auto fighting on or off, fixed-point fighting (only targets near the
 * point where auto fighting was turned on), auto resurrection, and for life and internal force the
 * percentage below which a backup-slot item is used, with a button that opens a SlotWindow to set
 * that item. The left soft key checks and applies the settings, which the controller then sends to
 * the server; the right soft key closes without applying.
 */
public class CoordinateWindow extends TitledWindow {
    private GameView view;
    private Ship player;
    private AutoBattleController setting;
    private CheckBox activeBox;
    private CheckBox fixedBox;
    private CheckBox resurrectionBox;
    private TextInputField hpField;
    private TextInputField mpField;

    public CoordinateWindow(GameView view, Ship player, AutoBattleController setting) {
        super(Strings.autoFightingConfig, 0, 1);
        this.typeName = "CoordinateWindow";
        this.view = view;
        this.player = player;
        this.setting = setting;

        // The column starts at x 8, below the bar height, and is as large as the window's
        // preferred size. Its content height is set once all rows exist.
        final Panel column = new Panel(8, bottomBarHeight, this.getPreferredWidth(), this.getPreferredHeight());
        // Rows start 2 px into the column, matching the 2 px added to the content height at the
        // end.
        int rowY = 2;

        this.activeBox = new CheckBox(Strings.autoFighting2);
        this.activeBox.setChecked(setting.isActive());
        rowY = this.addRow(column, this.activeBox, rowY);
        this.fixedBox = new CheckBox(Strings.fixedFighting);
        this.fixedBox.setChecked(setting.isLimitRange());
        rowY = this.addRow(column, this.fixedBox, rowY);
        this.resurrectionBox = new CheckBox(Strings.autoResurrection);
        this.resurrectionBox.setChecked(setting.isGuarding());
        rowY = this.addRow(column, this.resurrectionBox, rowY);
        // The separator sits at the current y, and the next row starts 8 px lower.
        column.addChild(new Separator(rowY, column.getWidth()));
        rowY += 8;

        this.hpField = this.createPercentField(setting.getHpThreshold());
        rowY = this.addThresholdRows(column, Strings.lifeValueBelow, this.hpField, Strings.lifeValuePercentAdded, rowY);
        // Ids 1 and 2 pick the life slot and the internal-force slot in onFocus.
        rowY = this.addRow(column, new AlertButton(Strings.setPropsAddLife, this, 1), rowY);
        this.mpField = this.createPercentField(setting.getMpThreshold());
        rowY = this.addThresholdRows(column, Strings.internalForcesValueBelow, this.mpField, Strings.internalForcesPercentAdded, rowY);
        rowY = this.addRow(column, new AlertButton(Strings.setPropsAddInternalForces, this, 2), rowY);

        column.setContentHeight(rowY + 2, true);
        this.addChild(column);

        // Id 0 applies and id 55 closes; neither button is added as a child, so neither is drawn.
        this.bindKey(-6, new AlertButton("", this, 0));
        this.bindKey(-7, new AlertButton("", this, 55));
        // Called after every child exists, so the default focus can land on the first focusable
        // row.
        this.dispatchDefault();
    }

    /**
     * A numeric field of up to three digits holding value.
     */
    private TextInputField createPercentField(int value) {
        // The field is wide enough for "100" plus 10 px.
        final TextInputField field = new TextInputField(Integer.toString(value), 3, Theme.font.measureWidth("100") + 10, this.view);
        field.applyFlags(new int[]{2});
        return field;
    }

    /**
     * Places widget at the left of the column at y and returns the y under it.
     */
    private int addRow(Panel column, Widget widget, int y) {
        widget.setX(2);
        widget.setY(y);
        column.addChild(widget);
        return y + widget.getHeight();
    }

    /**
     * One row of the text before the field and the field, then a row of the text after it. Returns
     * the y under them.
     */
    private int addThresholdRows(Panel column, String before, TextInputField field, String after, int y) {
        final TextItem beforeText = new TextItem(before);
        beforeText.setX(2);
        beforeText.setY(y);
        column.addChild(beforeText);
        // The field follows its label with a 2 px gap on the same row.
        field.setX(beforeText.getX() + beforeText.getWidth() + 2);
        field.setY(y);
        column.addChild(field);
        // The trailing text starts under the taller of the label and the field.
        return this.addRow(column, new TextItem(after), y + Math.max(beforeText.getHeight(), field.getHeight()));
    }

    /**
     * Both percentages must be filled in and lie from 0 to 100; otherwise an alert says so and
     * nothing is applied. Turning auto fighting on or off sends the settings by itself; otherwise
     * they are sent here.
     */
    private void apply() {
        final String hpText = this.hpField.getText();
        final String mpText = this.mpField.getText();
        // Empty text is checked before parsing so that it gets its own message.
        if (hpText.length() == 0 || mpText.length() == 0) {
            this.attachDialog(new AlertWindow(Strings.fillMinimumLifeForce, true));
            return;
        }

        int hp;
        int mp;
        try {
            hp = Integer.parseInt(hpText);
            mp = Integer.parseInt(mpText);
        } catch (NumberFormatException e) {
            // A non-number such as "12a" sets both to -1, so the range check below shows
            // lifeValueIncorrect.
            hp = -1;
            mp = -1;
        }
        // Both ends are allowed: 0 and 100 pass, 101 fails.
        if (hp < 0 || hp > 100 || mp < 0 || mp > 100) {
            this.attachDialog(new AlertWindow(Strings.lifeValueIncorrect, true));
            return;
        }

        // Thresholds and flags are stored before activation changes, because setActive sends the
        // settings and must see the new values.
        this.setting.setHpThreshold(hp);
        this.setting.setMpThreshold(mp);
        this.setting.setLimitRange(this.fixedBox.isChecked());
        this.setting.setGuarding(this.resurrectionBox.isChecked());
        if (this.activeBox.isChecked() != this.setting.isActive()) {
            this.setting.setActive(this.activeBox.isChecked());
        } else {
            this.setting.saveState();
        }
        // The window closes only when the settings were applied; after an error alert it stays
        // open.
        this.dismissTop();
    }

    @Override
    public void onFocus(Widget widget) {
        if (widget instanceof AlertButton) {
            switch (((AlertButton) widget).getId()) {
                case 0:
                    this.apply();
                    break;
                case 1:
                    // The last argument, 0 or 1, selects the slot, in step with button ids 1 and
                    // 2.
                    this.attachDialog(new SlotWindow(Strings.setPropsAddLife, this.player, this.view, 0));
                    break;
                case 2:
                    this.attachDialog(new SlotWindow(Strings.setPropsAddInternalForces, this.player, this.view, 1));
                    break;
                case 55:
                    this.dismissTop();
                    break;
            }
        }
    }
}
