package unnamed;

public abstract class TinyRecord extends Entity
{
	protected byte firstValue;
	protected byte secondValue;
	protected byte thirdValue;
	
	@Override
	public int getWidth()
	{
		return 1;
	}
	
	/**
	 * Ignores every index and value, so nothing is assigned.
	 */
	@Override
	public void setValue(int index, Object value)
	{
	}

	// Returns the byte field stored under the given mapping index
	@Override
	public int getCoordinate(int field)
	{
		// Indexes 0 to 2 map to firstValue, secondValue and thirdValue; any other index throws.
		byte result;
		switch (field)
		{
			case 0: result = firstValue; break;
			case 1: result = secondValue; break;
			case 2: result = thirdValue; break;
			default: throw new IllegalArgumentException("Illegal mapping field:" + field);
		}
		return result;
	}

	@Override
	public void setSecondValue(byte secondValue) {
		this.secondValue = secondValue;
	}

	@Override
	public void setThirdValue(byte thirdValue) {
		this.thirdValue = thirdValue;
	}

	@Override
	public byte getSecondValue() {
		return secondValue;
	}

	@Override
	public byte getThirdValue() {
		return thirdValue;
	}
}
