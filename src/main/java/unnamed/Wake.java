package unnamed;

/**
 * Holds two rows of one cell per label, each cell an instance id resolved to a Gem through
 * ItemRegistry. A negative id means an empty cell.
 */
public class Wake
{
    public static final String[] labels =
    {
        Strings.slotLabel0, Strings.slotLabel1, Strings.slotLabel2, Strings.slotLabel3,
        Strings.slotLabel4, Strings.slotLabel5, Strings.slotLabel6, Strings.slotLabel7, Strings.slotLabel8
    };

    private long[][] cells;

    public Wake()
    {
        // New cells hold 0, which getUnit looks up like any other non-negative id.
        cells = new long[2][labels.length];
    }

    public Gem getUnit(byte row, byte column)
    {
        Gem unit = null;

        if (row >= 0 && row < cells.length && column >= 0 && column < cells[row].length)
        {
            long index = cells[row][column];

            // The registered object must be a Gem, or the cast throws.
            unit = index < 0 ? null : (Gem) ItemRegistry.instance.getById(index);
        }

        return unit;
    }

    public void clear(int row, int column)
    {
        // Neither clear nor set checks bounds; an out-of-range row or column throws.
        cells[row][column] = -1;
    }

    public void set(int row, int column, long value)
    {
        cells[row][column] = value;
    }
}
