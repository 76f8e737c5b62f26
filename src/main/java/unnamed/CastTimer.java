/*
 * Runs one timed cast of an item or a skill for a ship and fires its effect once, near the end.
 * start records the ship, kind, duration and mode and, for items, queues the navigator. update
 * must then be called each frame: it cancels the cast when the ship moves or fights, fires the
 * effect once the time left drops below t1000, and clears active after the full duration. stop and
 * cancelIfMode1 end the cast early.
 */
package unnamed;

public class CastTimer {
    private static CastTimer instance = null;
    public static int TYPE_ITEM = 0;
    public static int TYPE_SKILL = 1;
    public static CastTimer getInstance(){
        if(instance == null)
            instance = new CastTimer();
        return instance;
    }
    public boolean active;
    /**
     * Returns 100*now/duration, so now 1500 with duration 3000 gives 50; a duration of 0 or less
     * returns 0 instead of dividing.
     */
    public int percentOf(long now){
        if(duration <= 0)
            return 0;
        return (int)(100 * now / duration);
    }    
	public void update(Engine m, long now, long t1000) {
		if(active){
			if(player.getPath()!=null){
				stop();
			}
			else if(player.isBusy() && quick){
				stop();
				ChatManager.getInstance().send(Strings.cannotDoBattle);
			}
			else if(System.currentTimeMillis() - startTime > duration - t1000){
				// triggered limits the effect to one firing across all the frames between the
				// trigger point and the end.
				if(!triggered){
					if(kind == TYPE_ITEM){
					    // The item fires, and starts its cooldown, only while it is still found in
					    // the ship's front track.
					    int index = player.getFrontTrack().indexOfId(item.id);
					    if(index >= 0){
                            player.notifyEvent((byte) 0, (short)index, player.getPhase());
                            m.gameTimer.startCooldown(item);
					    }
					}
					else
						player.notifyTimer(skill.getId());
					triggered = true;
				}
				if(System.currentTimeMillis() - startTime > duration){
					active = false;
				}
			}
		}
	}
	public void start(Ship player, Object obj, int kind, short duration2, int mode) {
		this.player = player;
		this.kind = kind;
		quick = false;
		if(kind == TYPE_ITEM){
			item = (ToolItem) obj;
			quick = item.isInstant();
		}
		else
			skill = (Avatar) obj;
		this.duration = duration2;
		this.mode = mode;
		startTime = System.currentTimeMillis();
		if(player.getPath() != null){
			player.finishRoute();
		}
		if(kind == TYPE_ITEM)
			player.navigator.enqueue((byte) 0, duration);
		active = true;
		triggered = false;
	}
	/**
	 * Does nothing when inactive. For items it also resets the navigator that start() set.
	 */
	public void stop() {
		if(active){
			if(kind == TYPE_ITEM)
				player.navigator.reset();
			active = false;
		}
	}
	public void cancelIfMode1(){
		if(mode == 1 && active){
			if(kind == TYPE_ITEM)
				player.navigator.reset();
			active = false;
		}
	}
	private long startTime = 0;
	private short duration = 0;
	private boolean triggered = false;
	private boolean quick = false;
	private int kind = 0;
	private int mode;
	private Ship player;
	private ToolItem item;
	private Avatar skill;
	public int getProgress() {
		return duration == 0 ? 0 : (int)(System.currentTimeMillis() - startTime) * 100 / duration;
	}
}
