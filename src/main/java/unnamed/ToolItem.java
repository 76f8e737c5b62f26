package unnamed;

/**
 * An item with a required player level. name2 is the category name looked up in ToolManager, and
 * instant items are cancelled if the player becomes busy.
 */
public class ToolItem extends Account {
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public void setInstant(boolean instant) {
		this.instant = instant;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setKind2(byte kind2) {
		this.kind2 = kind2;
	}
	public byte getKind2() {
		return kind2;
	}
	public String getName2() {
		return name2;
	}
	public boolean isInstant() {
		return instant;
	}
	public int getLevel() {
		return level;
	}
	/**
	 * Sets the colour, kept as kind2.
	 */
	public void setColor(byte color) {
		this.kind2 = color;
	}
	/**
	 * Sets the description, kept as name2, the name ToolManager looks the tool up by.
	 */
	public void setDescription(String description) {
		this.name2 = description;
	}
	/**
	 * Sets the usable flag, the flag isEnabled reports.
	 */
	public void setUsable(boolean usable) {
		this.enabled = usable;
	}
	private byte kind2;
	private boolean instant;
	private int level;
	private String name2;
}
