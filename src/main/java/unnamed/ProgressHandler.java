package unnamed;

/**
 * Callbacks that apply a label to a Selection and read label, value, validity and icon for a
 * LinkRef.
 */
public interface ProgressHandler
{
    public void applyTo(Selection mask, int item, String label, int align);

    public String getLabel(LinkRef state);

    public Object getValue(LinkRef state);

    public boolean isValid(LinkRef state);

    public Image getIcon(LinkRef state);
}
