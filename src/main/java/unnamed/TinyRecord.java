package unnamed;

public abstract class TinyRecord extends Entity
{
	protected byte animationId;
	protected byte stage;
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
		// Indexes 0 to 2 map to animationId, stage and thirdValue; any other index throws.
		byte result;
		switch (field)
		{
			case 0: result = animationId; break;
			case 1: result = stage; break;
			case 2: result = thirdValue; break;
			default: throw new IllegalArgumentException("Illegal mapping field:" + field);
		}
		return result;
	}

	@Override
	public void setSecondValue(byte secondValue) {
		this.stage = secondValue;
	}

	@Override
	public void setThirdValue(byte thirdValue) {
		this.thirdValue = thirdValue;
	}

	@Override
	public byte getSecondValue() {
		return stage;
	}

	@Override
	public byte getThirdValue() {
		return thirdValue;
	}
}
