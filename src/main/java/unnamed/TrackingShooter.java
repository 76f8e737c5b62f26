/*
 * Runs a close-in skill that moves the actor up to its target. calcDamage builds a bit mask from
 * the target's death, adjacency and range and a Ship's resource check. onBeginWithState then moves
 * the actor, and perform marks the hero as hit and switches the actor's move state and mode. A
 * Ship navigates to a point 20 units beside the target, on the side facing it. Any other Entity
 * follows a straight path that stops minDistance short of the target, and only when the line
 * between them is clear.
 */
package unnamed;

public class TrackingShooter extends Skill {
    private int range;
    protected int delay = 0;
    protected int minDistance = 20;
    /**
     * Starts as an empty array, so getLevelValues returns null only if null is later set.
     */
    private short[] values = new short[0];

    
    @Override
    public int calcDamage(Target source, Target tgt, int power) {
        int retour = 0x00;
        // A missing or dead target yields 0x04 alone, and modifyByStatus is not applied.
        if (tgt != null && tgt.isDead()!= true) {
            // Runs before any bit is added, so modifyByStatus receives 0 here.
            retour = this.modifyByStatus(source, retour);

            if (source.getDistanceTo((Entity) tgt) != 0) {
                retour |= 0x10;
            }
            final int dx = source.getPosX() - tgt.getPosX();
            final int dy = source.getPosY() - tgt.getPosY();
            if (dx * dx + dy * dy > this.range * this.range) {
                retour |= 0x02;
            }
            
            if (source instanceof Ship) {
                Ship undine = (Ship) source;
                int reserv = calcLevelDamage(undine, power);
                if (undine.getTop2() < reserv ) {
                    retour |= 0x01;
                }
            }
            
            
        } else {
            retour |= 0x04;
        }
        return retour;
    }

    @Override
    public void onBeginWithState(SkillCastTask ctx, Engine sprite) {
            int startX = ctx.actor.getPosX();
            int startY = ctx.actor.getPosY();
            int targetX = ctx.target.getPosX();
            int targetY = ctx.target.getPosY();
            // Movement start time is now plus the first power value minus 100 ms.
            long begin = System.currentTimeMillis() + this.getPowerAt(0) - 100L;
            Target sr = ctx.getActor();
            if(sr instanceof Entity)
            {
                if(sr instanceof Ship){
                    Ship uSource = (Ship) sr;                
                                                  
                    // Picks the dominant axis of the actor-to-target vector and stops 20 units
                    // short on the actor's side, with ties going to the horizontal branches. For
                    // example, start (0,0) and target (100,30) give 100 >= 30, so the Ship heads
                    // for (80,30).
                    if (startX <= targetX && (targetX - startX) >= Math.abs(targetY-startY) ) {    
                            
                        uSource.beginNavigation(ctx.target.getPosX() - 20, ctx.target.getPosY(), sprite.getMap(), true, 500);
                    }
                    else if (startX > targetX  && (startX - targetX) >= Math.abs(targetY-startY)) {
                        uSource.beginNavigation(ctx.target.getPosX() + 20, ctx.target.getPosY(), sprite.getMap(), true, 500);
                    }
                    else if (startY < targetY) {
                        uSource.beginNavigation(ctx.target.getPosX() , ctx.target.getPosY() - 20, sprite.getMap(), true, 500);                    
                    }else {
                        uSource.beginNavigation(ctx.target.getPosX() , ctx.target.getPosY() + 20, sprite.getMap(), true, 500);                            
                    }
                    
                }
                else {  
                    // Non-Ship entities move only when farther than minDistance and with a clear
                    // line; otherwise they stay where they are.
                    int resultDistance = Geometry.distance(startX, startY, targetX, targetY);                
                                        
                   
                    if (resultDistance > minDistance) {                    
                        // Coordinates are cast to short for the line test, as they are for the
                        // path arrays.
                        boolean hasLineOfSight = sprite.getMap().graph.isLineClear((short)startX, (short)startY, (short) targetX, (short) targetY);

                        if (hasLineOfSight) { 

                            short[] posXArray = new short[2];
                            short[] posYArray = new short[2];
                            short[] durationArray = new short[1];     
                            posXArray[0] = (short) startX;
                            posYArray[0] = (short) startY;

                            int x1 = 0;
                            int y2 = 0;
                            // result is the length to travel and result2 the gap left before the
                            // target, and the end point weights start and target by them. Start
                            // (0,0), target (100,0) and minDistance 20 give x1 = (0*20 +
                            // 100*80)/100 = 80, and 80 is also the single segment's duration.
                            int result = resultDistance - minDistance;

                            int result2 = minDistance;   

                            // Guards the division by the full distance.
                            if(resultDistance != 0) {
                               x1 = (posXArray[0] * result2 + targetX * result) / resultDistance;
                               y2 = (posYArray[0]  * result2 + targetY * result) / resultDistance;

                               posXArray[1] = (short) x1;
                               posYArray[1] = (short) y2;

                               durationArray[0] = (short) result;                      

                                // The path starts at begin and has one segment from the start to
                                // the interpolated point.
                                PathEvent path = new PathEvent(begin, (short) -1, durationArray, posXArray, posYArray);
                                ((Entity)ctx.actor).startPath(path);

                            }else {
                                StreamUtil.logMessage("[Error]");
                                StreamUtil.logException(new Exception("Arithmetic div 0"),"duration2Start");                                                    
                            }                
                        }
                    }
                }
            }
        
    }

    @Override()
    public void perform(final SkillCastTask extraData, final Target target, final Engine sprite, final int param5, final int param6, final int posX, final int posY) {
        if (target == sprite.getHero()){
            sprite.getHero().markHit(extraData.actor);
        }        
        if(extraData.actor instanceof Entity)
        {
                // Move state 3 is set for every Entity actor; a Ship or Avatar also takes
                // getHitCount() as its mode, truncated to a byte.
                extraData.actor.setMoveState((byte) 3);

                if(extraData.actor instanceof Ship){
                    ((Ship)extraData.actor).setMode((byte) getHitCount());
                }else if(extraData.actor instanceof Avatar){
                    ((Avatar)extraData.actor).setMode((byte) getHitCount());
                }
        }
    }

    public void setValues(final short[] values) {
        this.values = values;
    }

    @Override
    public short[] getLevelValues() {
        return this.values;
    }

    @Override
    public boolean isUsable() {
        // Always reports usable, whatever the configuration.
        return true;
    }

    public void setDelay(final int delay) {
        this.delay = delay;
    }

    public void setMinDistance(final int minDistance) {
        this.minDistance = minDistance;
    }

    public void setRange(final int range) {
        this.range = range;
    }

    /**
     * Wire name of setRange.
     */
    public void setHpCost(final int range) {
        this.range = range;
    }

    /**
     * Wire name of setDelay.
     */
    public void setSpeed(final int delay) {
        this.delay = delay;
    }

    /**
     * Wire name of setMinDistance.
     */
    public void setRequiredTargets(final int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * Wire name of setValues.
     */
    public void setSpinDelta(final short[] values) {
        this.values = values;
    }
}
