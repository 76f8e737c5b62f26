/*
 * Pairs a name with an Equipment array, empty at first, and getFrames returns that same array
 * typed as LinkRef[].
 */
package unnamed;

public class EquipmentSet implements Selection
{

    public EquipmentSet()
    {
        items = new Equipment[0];
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setItems(Equipment items[])
    {
        this.items = items;
    }

    public LinkRef[] getFrames()
    {
        return items;
    }

    public Equipment[] getItems()
    {
        return items;
    }

    public String getName()
    {
        return name;
    }

    protected String name;
    protected Equipment items[];
}
