/*
 * Describes one tool type: its name, type, cast duration and cooldown, plus a cooldown window in
 * startTime and endTime that ToolManager fills.
 */
package unnamed;

public class ToolInfo {
	protected byte type;
	protected long duration;
	protected String name;
	public String getName() {
		return name;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public void setCooldown(long cooldown) {
		this.cooldown = cooldown;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCooldown() {
		return cooldown;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public byte getType() {
		return type;
	}
	public long getDuration() {
		return duration;
	}
	@Override
	public boolean equals(Object o){
		// Two infos are equal when their names match; the other object's name must be non-null.
		return o == this ? true : o instanceof ToolInfo ? ((ToolInfo)o).name.equals(this.name) : false;
	}
	long startTime = 0, endTime = 0;
	protected long cooldown = 0;
}
