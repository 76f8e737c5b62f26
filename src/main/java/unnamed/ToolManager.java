/*
 * Decides whether a ship may use a tool item, then starts either its cast or its cooldown. useTool
 * returns a message string on refusal and null on success. Tools with a positive type and duration
 * go through CastTimer, and the rest start their cooldown at once. Cooldowns are kept per tool
 * name as ToolInfo windows, set from the clock or from server events and tested against the
 * current time.
 */
package unnamed;

import java.util.Hashtable;

public class ToolManager {
	public String useTool(Ship player, ToolItem item){
		if(player.getLevel() < item.getLevel()){
			return Strings.gradeNotEnough;
		}
		// Checks run in the order level, cooldown, ownership, busy, so only the first failing
		// reason is returned.
		if(isItemCoolingDown(item)){
			return Strings.itemCooling;
		}
		if(isNotOwned(item)){
			return Strings.itemUsedUp;
		}
		if(CastTimer.getInstance().active || player.steering.isCasting())
			return Strings.guideCannotBeUsed;
		ToolInfo info = findInfo(item.getName2());
		if(info == null || info.getType() <= 0 || info.getDuration() <= 0){
			startCooldown(item);
			return null;
		}
		// The info's type becomes the cast mode, so a type of 1 gives a cast that cancelIfMode1
		// can end; the duration is cut to a short.
		CastTimer.getInstance().start(player, item, CastTimer.TYPE_ITEM, (short) info.duration, info.type);
		return null;
	}
	public ToolInfo findInfo(String name) {
		// setInfos must have been called first, since the array is read directly.
		for(int i=0; i<infos.length;i++){
			if(infos[i].name.equals(name))
				return infos[i];
		}
		return null;
	}
	public void clearCooldowns(){
		cooldowns.clear();
	}
	public void setCooldownState(String name, long eventTime, byte state) {
		// State 0 opens a window starting at eventTime, state 1 removes it, and other states are
		// ignored.
		if(state == 0){
			ToolInfo info = findInfo(name);
			if(info != null){
				info.startTime = eventTime;
				info.endTime = info.startTime + info.cooldown;
				cooldowns.put(info.getName(), info);
			}
		}
		else if(state == 1){
			cooldowns.remove(name);
		}
	}
	public void startCooldown(ToolItem item) {
		ToolInfo info = findInfo(item.getName2());
		if(info == null){
			StreamUtil.logMessage("[警告]道具分类不存在！("+item.getName2()+")");
		}
		else if(info.getCooldown() > 0){
			info.startTime = System.currentTimeMillis();
			info.endTime = info.startTime + info.cooldown;
			cooldowns.put(info.getName(), info);
		}
	}
	private Hashtable cooldowns = new Hashtable(Defaults.defaultCapacity);
	public void setInfos(ToolInfo[] infos) {
		this.infos = infos;
	}
	public boolean isNotOwned(ToolItem item){
		return Engine.getInstance().getHero().getFrontTrack().countByName(item.getName()) == 0;
	}
	public long[] getCooldownRange(String name){
		ToolInfo info = (ToolInfo)cooldowns.get(name);
		if(info != null){
			long nowTime = System.currentTimeMillis();
			// The window includes startTime and excludes endTime: a start of 1000 with cooldown
			// 500 ends at 1500, so 1499 is cooling and 1500 is not.
			if(info.endTime > nowTime && nowTime >= info.startTime)
				return new long[] {info.startTime, info.endTime};
		}
		return null;
	}
	public boolean isCoolingDown(String name){
		ToolInfo info = (ToolInfo)cooldowns.get(name);
		if(info != null){
			long nowTime = System.currentTimeMillis();
			if(info.endTime > nowTime && nowTime >= info.startTime)
				return true;
		}
		return false;
	}
	public boolean isItemCoolingDown(ToolItem item) {
		return isCoolingDown(item.getName2());
	}
	private ToolInfo[] infos;
}
