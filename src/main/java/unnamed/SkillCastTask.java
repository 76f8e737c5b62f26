/*
 * Runs one skill cast as a state machine: 0 created, 1 casting after start, 2 hit window, 3
 * recovery, 4 done. The constructor sets castTime, hitWindow and recovery from getCastRange,
 * getCooldown and getMpCost. update, called each tick after start, moves through the states by
 * time elapsed since startTime. In state 2 it calls perform for each power-table offset whose time
 * falls between the previous tick and now. update does nothing until start has moved the state to
 * 1.
 */
package unnamed;

public class SkillCastTask {

    public int getState() {
        return state;
    }



    long windowStart;
    int state;
    public Skill skill;
    public Target target;
    public Target actor;
    private long castTime;
    private long hitWindow;
    private long recovery;
    public void setStartTime(long startTime) {
        this.startTime=startTime;
    }
    private int level;
    private boolean interruptible;
    public SkillCastTask(Target actor, Skill skill, Target target, int level, int x, int y, boolean interruptible) {
        this.interruptible=interruptible;
        this.actor = actor;
        this.skill = skill;
        this.target = target;
        this.level=level;
        this.state = 0;
        this.x=x;
        this.y=y;
        castTime = skill.getCastRange();
        hitWindow = skill.getCooldown();
        recovery = skill.getMpCost();
        // A Ship's normal attack has no cast phase, and its total time is split with the hit
        // window capped at the cooldown. Total 800 with cooldown 500 gives hitWindow 500 and
        // recovery 300; total 400 gives hitWindow 400 and recovery 0.
        if (skill instanceof NormalAttack && actor instanceof Ship ){
            if (actor instanceof Ship) {
                short z = ((Ship) actor).getTotalTime();
                castTime=0;
                if (z > skill.getCooldown()) {
                    hitWindow = skill.getCooldown();
                    recovery = z - hitWindow;
                } else {
                    hitWindow = z;
                    recovery = 0;
                }
            } else if (actor instanceof Avatar) {
                short z = ((Avatar) actor).getTotalTime();
                castTime=0;
                if (z > skill.getCooldown()) {
                    hitWindow = skill.getCooldown();
                    recovery = z - hitWindow;
                } else {
                    hitWindow = z;
                    recovery = 0;
                }
            }
        }
        // Every cast's hit window is shortened by 50, so a 500 window becomes 450.
        hitWindow-=50;
    }

    long startTime;
    int x;
    int y;
    public void update(Engine battle) {
        long now = System.currentTimeMillis();
        if (state == 1) {
           // While casting, a blocked actor with a non-passive skill, or an isVisible2 actor,
           // aborts to state 4 with move state 0. So does a nonzero calcDamage result when the
           // cast is interruptible.
           if ((actor.isBlocked() && !skill.isPassive()) || actor.isVisible2()) {
                state = 4;
                if (!(actor instanceof CatalogItem)) {
                    actor.setMoveState((byte) 0);
                } else {
                    actor.setMoveState(  (byte) 0);
                }
            }else  if(interruptible && skill.calcDamage(actor, target, level)!=0){
                state = 4;

                if (!(actor instanceof CatalogItem)) {
                    actor.setMoveState( (byte) 0);
                } else {
                    actor.setMoveState( (byte) 0);
                }
            }  else       if (now - startTime >= castTime) {
                state = 2;
                // windowStart is set to the cast end, not now, so hit offsets from the cast end on
                // are counted even when this tick comes late.
                windowStart = startTime + castTime;
                if (hitWindow > 0) {
                    if (!(actor instanceof CatalogItem)) {
                        actor.setMoveState((byte) 3);
                    } else {
                        actor.setMoveState((byte) 1);
                    }
                    if(actor instanceof Ship){
                        ((Ship)actor).setMode((byte)skill.getHitCount());
                    }else if(actor instanceof Avatar){
                        ((Avatar)actor).setMode((byte)skill.getHitCount());
                    }

                }
                skill.onBeginWithState(this,battle);
            }
        }
        if (state == 2) {
            int[] hits = skill.getPowerTable();
            for (int i = 0; i < hits.length; ++i) {
                // Example: start 1000, castTime 200 and offsets {0, 100} give hit times 1200 and
                // 1300. Each fires on the first tick whose now is past it.
                long hitTime = startTime + castTime + hits[i];
                if (hitTime >= windowStart && hitTime < now) {
                    if (actor == Engine.getInstance().getHero()) {
                        StreamUtil.errorHandler.onMessage("SKILL");
                    }
                    skill.perform(this,  target, battle, level, i,x,y);
                }
            }
            // When the window closes, the move state is reset only if the stance is still the hit
            // state set above: 3, or 1 for a CatalogItem.
            if (now - startTime >= castTime + hitWindow) {
                if (recovery > 0) {
                    state = 3;
                } else {
                    state = 4;
                }
                if (!(actor instanceof CatalogItem)) {
                    if (actor.getStance() == 3) {
                        actor.setMoveState((byte)0 );
                    }
                } else {
                    if (actor.getStance() == 1){
                        actor.setMoveState((byte)0 );
                    }
                }
                skill.onEndWithState(this,battle);
            }
        }
        if (state == 3 && now - startTime >= castTime + hitWindow + recovery) {
            state = 4;
        }
        // Moving windowStart to now on every tick keeps a hit from firing twice.
        windowStart = now;
    }

    /**
     * Only a task in state 0 starts, so repeated calls are ignored. A cast phase longer than 0
     * sets move state 2 and the base-damage mode, and any actor that is not a CatalogItem is moved
     * to (x, y).
     */
    public void start(){
        if (state == 0) {
            state = 1;
            startTime = System.currentTimeMillis();
            windowStart = startTime;
            if (skill.getCastRange() > 0) {
               actor.setMoveState((byte)2);
                if(actor instanceof Ship){
                    ((Ship)actor).setMode((byte)skill.getBaseDamage());
                }else if(actor instanceof Avatar){
                    ((Avatar)actor).setMode((byte)skill.getBaseDamage());
                }
            }
            if(!(actor instanceof CatalogItem)){
                ((Entity)actor).moveTo(x,y);
            }

            skill.onBegin(this);
        }
    }

    /**
     * Only calls onEnd; the state is left unchanged.
     */
    public void cancel() {
        skill.onEnd(this);
    }

    public Target getActor() {
        return actor;
    }

    public Skill getSkill() {
        return skill;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCastTime() {
        return castTime;
    }



}
