/*
 * Groups SkillInfo entries under a name, a label and an int array of indices. copyEntries replaces
 * the entries with a fresh array filled from a slice of a source array; findEntry scans them in
 * order for the first non-null entry whose category matches an id and returns null when none does;
 * computeMaxIndex returns the highest entry tier plus one. setDescription and setLabel write the
 * same field, as do setSkillIds and setIndices.
 */
package unnamed;

public class Section
{
	protected String name;
	protected String label;
	protected int[] indices = new int[0];
	protected SkillInfo[] entries = new SkillInfo[0];

	public SkillInfo findEntry(int id)
	{
		SkillInfo result = null;
		for (int i = 0; i < entries.length; i++)
		{
			if ((entries[i] != null) && (entries[i].getCategory()== id))
			{
				result = entries[i];
				break;
			}
		}
		return result;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setIndices(int[] indices)
	{
		this.indices = indices;
	}

	/**
	 * Throws from System.arraycopy when offset plus size runs past the source, and a negative size
	 * throws when the array is created.
	 */
	public void copyEntries(SkillInfo[] source, int offset, int size)
	{
		entries = new SkillInfo[size];
		System.arraycopy(source, offset, entries, 0, size);
	}

	public SkillInfo[] getEntries()
	{
		return entries;
	}

	/**
	 * Starts from 0, so with tiers 2 and 5 the result is 6, and with no non-null entries it is 1.
	 */
	public int computeMaxIndex()
	{
		int result = 0;
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i] != null)
			{
				int tier = entries[i].getTier();
				if (result < tier)
				{
					result = tier;
				}
			}
		}
		result++;
		return result;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Sets the description, kept as the label.
	 */
	public void setDescription(String description)
	{
		this.label = description;
	}

	/**
	 * Sets the ids of the skills on this side, kept as the indices.
	 */
	public void setSkillIds(int[] skillIds)
	{
		this.indices = skillIds;
	}
}
