/*
 * Queues requests that each put the owner ship into a mode for a set time. enqueue starts a
 * request at once when idle, or stores a {value, delay} pair while one is active or cooling down.
 * update runs each tick. It waits until the steering has no current skill, then applies the mode
 * and holds it for the interval. When the interval passes it clears the mode if the stance is
 * still 4, then takes the next stored pair.
 */
package unnamed;

/**
 * Skill queuing system
 */
public class ActionQueue {
    protected long interval= 2000L;
    private boolean inCooldown=false;
    private long cooldownEnd=0;
    private boolean active=false;
    private byte pendingState =0;
    private ObjectStack queue = new ObjectStack();

    Ship owner;
    public ActionQueue(Ship ship) {
        owner=ship;
    }
    public void enqueue(byte value,long delay){
        if(active||inCooldown){
            // Value and delay are stored together in one long array, and update narrows the value
            // back to a byte.
            queue.push(new long[]{value,delay});
        }else{
            pendingState =value;
            this.interval=delay;
            active=true;
        }
    }
    /**
     * While active, this clears the steering's pending cast every tick until no cast remains. Then it
     * applies the stored mode with move state 4 and starts the cooldown.
     */
    public void update(Engine battle ){
        if(active){
            owner.steering.pendingSkill=null;
            owner.steering.hasQueued=false;
            if(owner.steering.currentSkill==null){
                active=false;
                inCooldown=true;
                cooldownEnd=System.currentTimeMillis()+interval;
                owner.setMoveState((byte) 4);
                owner.setMode(pendingState);
            }
        }
        // The mode is cleared only if the stance is still 4, so a stance changed by other code
        // during the cooldown is left alone.
        if(inCooldown&&System.currentTimeMillis()>cooldownEnd){
            inCooldown=false;
            if(owner.getStance()== 4){
                owner.setMoveState( (byte)0);
                owner.setMode( (byte)0);
            }
        }
        if(!active&&!inCooldown&&!queue.isEmpty()){
            long[] pair=(long[])(  queue.pop());
            pendingState =(byte)pair[0];
            this.interval=pair[1];
            active=true;
        }
    }

    public boolean isBusy(){
        return active||inCooldown||!queue.isEmpty();
    }
    /**
     * inCooldown stays set, but cooldownEnd is moved to now, so a later update ends the cooldown
     * through the normal path.
     */
    public void reset() {
        active=false;
        cooldownEnd=System.currentTimeMillis();
        queue.clear();
    }
}
