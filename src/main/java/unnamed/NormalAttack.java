/*
 * A normal attack skill. calcDamage builds a bit set of reasons it can't be used now, with 0
 * meaning usable. perform marks the hero as hit when the hero is the target. When the target is at
 * distance value 0 and maxDistance is positive, perform also registers a FollowAction. setHpCost,
 * setTargetSelf, setSpeed and setRequiredTargets write the same fields as the plain setters.
 */
package unnamed;

public class NormalAttack extends Skill {

    int range;
    byte style1=0;
    int style2=0;
    int maxDistance =100;
    @Override
    public int calcDamage(Target actor, Target target, int level) {
        int style=0;
        if(target!=null){
            int dx = actor.getPosX() - target.getPosX();
            int dy = actor.getPosY() - target.getPosY();
            // Squared distances avoid a square root: dx 3, dy 4 and range 5 give 25 > 25, false,
            // so in range; range 4 gives 25 > 16, so bit 2 is set.
            if (dx * dx + dy * dy > range * range) {
                style|=2;             }
        }else{
            style|=4;
        }
        // Cast style 1 requires a Ship actor's stance code to match the attack style, else bit 8
        // is set.
        if(getCastStyle()==1){
            if(actor instanceof Ship&&(((Ship)actor).getStanceCode()!=
                    getAttackStyle())){
                style|=8;
            }
        }
        // Both this condition and isDead() set the same bit 0x10.
        if(target!=null&&actor.getDistanceTo((Entity) target) !=0) {
            style |= 0x10;
        }
        if(target!=null&&target.isDead()){
            style|=0x10;
        }
        return style;
    }


    @Override
    public void perform(SkillCastTask context, Target target, Engine battle,int level,  int phase, int x, int y){
        if(target==battle.getHero()){
            battle.getHero().markHit(context.actor);
        }

        // y + 1 is passed to FollowAction rather than the hit point's y.
        if(target!=null&& maxDistance >0&&context.getActor().getDistanceTo((Entity) target) ==0){

            FollowAction followAction=new FollowAction(context,target,x,y+1,style1,style2, maxDistance);
            followAction.setId(StreamUtil.allocateId());
            battle.getItemBuckets().register(followAction);
        }
    }



    @Override
    public short[] getLevelValues() {
        // Normal attacks have no per-level values, so an empty array is returned.
        return new short [0];
    }

    public void setStyle1(byte style1) {
        this.style1 = style1;
    }



    @Override
    public boolean isUsable() {
        return true ;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setStyle2(int style2) {
        this.style2 = style2;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getRange() {
        return  range;
    }

    /**
     * Wire name of setRange.
     */
    public void setHpCost(int range) {
        this.range = range;
    }

    /**
     * Wire name of setStyle1.
     */
    public void setTargetSelf(byte style1) {
        this.style1 = style1;
    }

    /**
     * Wire name of setStyle2.
     */
    public void setSpeed(int style2) {
        this.style2 = style2;
    }

    /**
     * Wire name of setMaxDistance.
     */
    public void setRequiredTargets(int maxDistance) {
        this.maxDistance = maxDistance;
    }
}
