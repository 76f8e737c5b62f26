package unnamed;

public class Split
{
	protected int[] keys;
	protected int[] values;
	public Section first;
	public Section second;
	
	private String label;
	
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Keeps the caller's array itself; no length match with values is checked.
	 */
	public void setKeys(int[] keys)
	{
		this.keys = keys;
	}

	public int[] getKeys()
	{
		return keys;
	}

	public void setValues(int[] values)
	{
		this.values = values;
	}

	public int[] getValues()
	{
		return values;
	}

	/**
	 * Sets the ids, kept as the keys.
	 */
	public void setIds(int[] ids)
	{
		this.keys = ids;
	}

	/**
	 * Sets the name, kept as the label.
	 */
	public void setName(String name)
	{
		this.label = name;
	}
}
