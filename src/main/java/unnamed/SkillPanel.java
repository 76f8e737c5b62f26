/*
 * Shows the skills of both sections of a Split as a scrollable grid, with one page per side and
 * five columns per row. Each skill sits at its tier and column. Each side's grid has as many rows
 * as the larger of the two sections' computeMaxIndex. The selected cell (row, column on pageSide)
 * moves by pointer presses in handleKey and by timer tasks in handleTimer, and empty cells are
 * skipped. Every change of selection calls updateSelection, which gives the shared EntryCache
 * either tooltip text (state 0) or a detail target plus a details request. Paint draws the slots,
 * lock overlays for unmet favor, cooldown numbers and the cursor.
 */
package unnamed;

import java.lang.reflect.Array;

public class SkillPanel extends ScrollPane {

    /**
     * Indexed [side][tier][column]; side is 0 for split.first and 1 for split.second.
     */
    private SkillInfo[][][] slots;
    private Ship player;
    private byte pageSide;
    private String[] sideNames;
    /**
     * Shared tooltip/detail holder; its state picks text or target in updateSelection.
     */
    private EntryCache panel;
    private int row;
    private int column;
    /**
     * Row count of both grids and the limit for row moves; the constructor replaces the initial
     * 15.
     */
    private int maxRows = 15;
    /**
     * Vertical pitch of rows; row r is centred at (r + 1) * cellSize.
     */
    private static final int cellSize = ListBox.cellHeight + 2;
    private FocusListener owner;

    public SkillPanel(Split split, Ship p, ToolManager timer, EntryCache info, FocusListener owner) {
        player = p;
        panel = info;
        this.owner = owner;
        sideNames = new String[]{split.first.getName(), split.second.getName()};
        int i = split.first.computeMaxIndex();
        int j = split.second.computeMaxIndex();
        // maxRows must be set before buildSlots, since it sizes both grids.
        maxRows = i >= j ? i : j;
        slots = new SkillInfo[][][]{buildSlots(split.first), buildSlots(split.second)};
        // Starts on side 0 at its first filled cell.
        selectFirstFilled();
    }

    private SkillInfo[][] buildSlots(Section section) {
        int[] dims = new int[]{this.maxRows, 5};
        // Builds a maxRows x 5 grid; an entry whose tier or column is outside it throws, and a
        // later entry at the same cell replaces an earlier one.
        SkillInfo[][] sideGrid = (SkillInfo[][]) Array.newInstance(SkillInfo.class, dims);
        SkillInfo[] entries = section.getEntries();
        for (int i = 0; i < entries.length; i++) {
            SkillInfo entry = entries[i];
            sideGrid[entry.getTier()][entry.getColumn()] = entry;
        }
        return sideGrid;
    }

    /**
     * Scans row by row and leaves row and column on the first filled cell; on an empty side, row
     * ends equal to the grid length.
     */
    private void selectFirstFilled() {
        for (row = 0; row < slots[pageSide].length; row++) {
            for (column = 0; column < slots[pageSide][row].length; column++) {
                if (slots[pageSide][row][column] != null) {
                    return;
                }
            }
        }
    }

    private Bounds getSlotRect() {
        // Columns are centred at (column + 1) sixths of the width, e.g. width 120 and column 1
        // give x 40; the 18x18 box is absolute, including position and scroll offset.
        int cellX = getWidth() / 6 * (column + 1);
        int cellY = (row + 1) * cellSize;
        return new Bounds(cellX - 9 + getX() + offsetX, cellY - 9 + getY() + offsetY, 18, 18);
    }

    /**
     * Local-coordinate rect spanning one row pitch above and below the cell centre, used to scroll
     * the selection into view.
     */
    private Bounds getCursorRect() {
        int cellX = getWidth() / 6 * (column + 1);
        int cellY = (row + 1) * cellSize;
        return new Bounds(cellX - 9, cellY - cellSize, 18, cellSize * 2);
    }

    /**
     * If the current cell is empty, moves to the first filled column of the same row; returns
     * false, with column unchanged, when the row is empty.
     */
    private boolean ensureValidSelection() {
        if (slots[pageSide][row][column] == null) {
            for (int c = 0; c < 5; c++) {
                if (slots[pageSide][row][c] != null) {
                    column = c;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public byte getSide() {
        return pageSide;
    }

    public byte setSide(byte side, Window dialog) {
        // Any side above 1 falls back to 0.
        pageSide = side > 1 ? 0 : side;
        if (!ensureValidSelection()) {
            selectFirstFilled();
            // A side with no skills leaves the selection at 0,0, so getSelected returns null.
            if (row >= slots[pageSide].length) {
                row = 0;
                column = 0;
            }
        }
        // Cursor and tooltip follow the selection only while this panel has focus and a skill is
        // selected.
        if (dialog.getFocus() == this && getSelected() != null) {
            keepInBounds(getCursorRect());
            updateSelection();
        }
        return pageSide;
    }

    @Override
    protected void paint(Graphics message, Window dialog) {
        int step = 0;
        try {
            // Cells are drawn in scrolled coordinates; the translation is undone before the
            // scrollbar is drawn.
            message.translate(offsetX, offsetY);
            message.setTextStyle(Theme.font);
            step = 1;
            byte[] cooldowns;
            int favorLevel;
            // Side 1 takes cooldowns and favor from signature and atChecksum, side 0 from payload
            // and asChecksum.
            if (pageSide != 0) {
                step = 12;
                cooldowns = player.getSignature();
                favorLevel = player.atChecksum;
            } else {
                step = 11;
                cooldowns = player.getPayload();
                favorLevel = player.asChecksum;
            }
            step = 2;
            // A sixth of the width, so the five columns sit at one to five sixths.
            int w = getWidth() / 6;
            SkillInfo[][] sideGrid = slots[pageSide];
            // y of the last drawn cell, used for the content height
            int lastY = 0;
            step = 3;
            for (int r = 0; r < sideGrid.length; r++) {
                for (int c = 0; c < sideGrid[r].length; c++) {
                    SkillInfo item = sideGrid[r][c];
                    if (item != null) {
                        step = 4;
                        int cellX = (c + 1) * w;
                        int cellY = (r + 1) * cellSize;
                        DialogFactory.drawSlot(message, cellX, cellY);
                        step = 5;
                        Image icon = ImageManager.instance.getIndexedImage(item.getPower());
                        if (icon != null) {
                            message.drawImageAligned(icon, cellX, cellY, 3);
                            step = 6;
                            // Lock overlay when the side's favor is below the skill's requirement.
                            if (favorLevel < item.getRequiredFavor()) {
                                DialogFactory.drawOverlay(message, ImageLib.lockOverlay, cellX - Theme.iconWidth / 2, cellY - Theme.iconHeight / 2, icon.getWidth(), icon.getHeight());
                            }
                        }
                        step = 7;
                        int cooldown;
                        // Cooldown is looked up by skill level; a level outside the table counts
                        // as 0, and only positive values are drawn, in a 16x16 box centred on the
                        // cell.
                        if (item.getLevel() >= 0 && item.getLevel() < cooldowns.length) {
                            cooldown = cooldowns[item.getLevel()];
                        } else {
                            cooldown = 0;
                        }
                        if (cooldown > 0) {
                            step = 8;
                            String cooldownStr = Integer.toString(cooldown);
                            Theme.getInstance().getColor(3).drawAligned(message, cooldownStr, cellX - 8, cellY - 8, 16, 16, 40);
                        }
                        step = 9;
                        if (dialog.getFocus() == this && c == column && r == row) {
                            ImageLib.drawCursor(message, cellX, cellY);
                        }
                        lastY = cellY;
                    }
                }
            }
            step = 100;
            message.translate(-offsetX, -offsetY);
            // Rows are scanned downward, so lastY is the lowest filled row's centre, e.g. row 3
            // with cellSize 22 gives 88 and a content height of 114.
            setContentHeight(lastY + cellSize + 4, true);
            drawScrollbar(message);
        } catch (Throwable throwable) {
            StreamUtil.logException(throwable, "SkillPanel:" + step + (dialog != null ? dialog.getPath() : ""));
        }
    }

    @Override
    public boolean handleKey(int pressX, int pressY, boolean click) {
        if (snapIfNearEnd(pressX, pressY)) {
            return true;
        }
        pressX -= offsetX;
        pressY -= offsetY;
        int w1 = getWidth() / 6;
        SkillInfo[][] sideGrid = slots[pageSide];
        // Bands are centred on cells: (y - cellSize/2) / cellSize, so with cellSize 22 a y of 50
        // maps to row 1, centred at 44; truncation toward zero also maps points just above the
        // first band to row 0.
        int r = (pressY - cellSize / 2) / cellSize;
        if (r >= 0 && r < sideGrid.length) {
            int c = (pressX - cellSize / 2) / w1;
            if (c >= 0 && c < sideGrid[r].length && sideGrid[r][c] != null) {
                // A press on the already selected cell activates it through the owner; a press on
                // another filled cell only selects it.
                if (row == r && column == c) {
                    owner.onFocus(this);
                } else {
                    row = r;
                    column = c;
                    keepInBounds(getCursorRect());
                    updateSelection();
                }
                return true;
            }
        }
        // Empty cells and points outside the grid go to the scroll pane.
        return super.handleKey(pressX, pressY, click);
    }

    @Override
    protected boolean handleTimer(long time, int task) {
        // The task's parameter is carried in the upper 32 bits of time.
        int param = (int) (time >>> 32);
        switch (task) {
            case 1:
                // Task 1 moves one row back only when param is positive; if that row is empty the
                // move is undone.
                if (row > 0) {
                    if (param > 0) {
                        row--;
                        int savedCol = column;
                        if (!ensureValidSelection()) {
                            column = savedCol;
                            row++;
                        } else {
                            keepInBounds(getCursorRect());
                            updateSelection();
                        }
                    }
                    return true;
                }
                // At the first row, param 1 returns false so the key can pass to other handlers;
                // other values are consumed.
                if (param != 1) {
                    return true;
                }
                break;
            case 6:
                // Task 6 mirrors task 1, moving one row forward up to maxRows - 1.
                if (row < maxRows - 1) {
                    if (param > 0) {
                        row++;
                        int savedCol = column;
                        if (!ensureValidSelection()) {
                            column = savedCol;
                            row--;
                        } else {
                            keepInBounds(getCursorRect());
                            updateSelection();
                        }
                    }
                    return true;
                }
                if (param != 1) {
                    return true;
                }
                break;
            case 2:
                // Requiring a selected skill keeps the wrap-around loop finite, since it at least
                // comes back to the current cell.
                if (param > 0 && getSelected() != null) {
                    do {
                        if (column == 0) {
                            column = 4;
                        } else {
                            column--;
                        }
                    } while (slots[pageSide][row][column] == null);
                    updateSelection();
                }
                return true;
            case 5:
                if (param > 0 && getSelected() != null) {
                    do {
                        if (column == 4) {
                            column = 0;
                        } else {
                            column++;
                        }
                    } while (slots[pageSide][row][column] == null);
                    updateSelection();
                }
                return true;
            case 8:
                // Task 8 activates the selection only when param is 0, but consumes the task in
                // every case.
                if (param == 0) {
                    owner.onFocus(this);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public void updateSelection() {
        SkillInfo ability = getSelected();
        // Level as the player has it, shown as level/max and sent with the details request.
        byte level = player.tableValue(ability);
        if (panel.getState() == 0) {
            StringBuffer sb = new StringBuffer(100);
            int requiredFavor = ability.getRequiredFavor();
            sb.append(ability.getName());
            sb.append('\n');
            sb.append(SkillInfo.names[ability.getType()] + " " + (int) level + "/" + ability.getMaxLevel());
            if (requiredFavor > 0) {
                sb.append(Strings.requirementPrefix + requiredFavor + Strings.requirementSuffix);
                // The requirement names the side whose favor is checked.
                sb.append(sideNames[pageSide] + Strings.sideSuffix);
            }
            panel.setText(getSlotRect(), sb.toString(), 0xFFFFFF);
        } else if (ability != null) {
            panel.setTarget(ability);
            // Details are requested by category and level only when the cache has none for this
            // skill.
            if (!EntryCache.infoCache.containsKey(ability)) {
                GameControl.instance.sendPacket(Packets.encodeShortPairByte((short) ability.getCategory(), (short) level, (byte) 0), false);
            }
        }
    }

    public SkillInfo getSelected() {
        return slots[pageSide][row][column];
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    protected void onShow() {
        updateSelection();
    }

    @Override
    protected void onHide() {
        // Clears the shared tooltip when the panel is hidden.
        panel.reset();
    }
}
