/*
 * Builds projectile skills. calcDamage folds the target's distance, adjacency and death, plus a
 * Ship's resource check, into a bit mask; perform spawns count projectiles per cast. Each
 * projectile starts at the actor's position, shifted by a per-shot offset rotated to the actor's
 * facing. It then becomes a PursuitAction aimed at the target, the cast point or a direction-table
 * entry, or an ApproachAction given the target itself, and is registered in the engine's item
 * buckets under a freshly allocated id. The setters configure it before a cast, and each setter
 * has an alias that writes the same field.
 */
package unnamed;

public class Shooter extends Skill {
    /**
     * Twelve direction vectors of length about 10, going from (0,-10) through (10,0), (0,10) and
     * (-10,0) and back. Three entries apart is a quarter turn, which lets mode 1 rotate a shot by
     * facing with a plain index shift.
     */
    public static final int[][] offsets = {
        {0, -10},
        {5, -8},
        {8, -5},
        {10, 0},
        {8, 5},
        {5, 8},
        {0, 10},
        {-5, 8},
        {-8, 5},
        {-10, 0},
        {-8, -5},
        {-5, -8}
    };
    /**
     * Per-shot start offsets indexed by shot number n. A null array, or a shot past its end,
     * leaves that axis unshifted; how the pair is applied depends on facing.
     */
    private int[] offsetX;
    private int[] offsetY;
    /**
     * Per-shot index into offsets for mode 1. A missing entry or a value outside the table means
     * that shot spawns nothing.
     */
    private byte[] offsetIndices;
    private short[] values;
    private int extra;
    /**
     * Mode 0 aims at the target or cast point and is the only mode isUsable accepts; mode 1 fires
     * along table directions, and calcDamage skips its target checks outside mode 0.
     */
    private byte mode = 0;
    private byte speed = 0;
    /**
     * Kind 0 spawns PursuitAction shots; any other kind spawns an ApproachAction, and only when
     * there is a target.
     */
    private byte kind = 1;
    /**
     * Passed to the projectile both as is and divided by 10, so 200 gives 200 and 20.
     */
    private int range = 200;
    /**
     * Both the calcDamage reach and, doubled, a projectile argument: 500 sets 0x02 beyond 500
     * units and passes 1000.
     */
    private int distance = 500;
    private int size = 32;
    private int duration = 800;
    private int count = 1;

    @Override
    public int calcDamage(Target source, Target tgt, int power) {
        int retour = 0x00;
        if (this.mode == 0) {
            if (tgt != null) {
                int dx = source.getPosX() - tgt.getPosX();
                int dy = source.getPosY() - tgt.getPosY();
                // Compares squared distances, so no square root is needed. Source (0,0) and target
                // (300,400) give 250000, equal to 500 squared, so 0x02 stays clear.
                if (dx * dx + dy * dy > this.distance * this.distance) {
                    retour |= 0x02;
                }
                if (source.getDistanceTo((Entity) tgt) != 0) {
                    retour |= 0x10;
                }
                if (tgt.isDead()== true) {
                    retour |= 0x04;
                }
            } else if (this.kind == 1) {
                // With no target, 0x04 is set only for kind 1; kind 0 still has the cast-point
                // branch in perform.
                retour |= 0x04;
            }
        }
        if (source instanceof Ship) {
            Ship undine = (Ship) source;
            // A Ship sets 0x01 when getTop2() is below the level cost that calcLevelDamage gives
            // for this power.
            int reserv = calcLevelDamage(undine, power);
            if (undine.getTop2() < reserv ) {
                retour |= 0x01;
            }
        }

        // modifyByStatus runs last, so it sees every bit set above.
        return modifyByStatus(source, retour);
    }

    @Override
    public void perform(SkillCastTask extraData, Target target, Engine sprite, int param5, int param6, int posX, int posY) {
        
        // One projectile per count; a count of 0 or less spawns nothing.
        for (int n = 0; n < this.count; ++n) {
            
            int bullPosX = extraData.actor.getPosX();
            int bullPosY = extraData.actor.getPosY();


            // Rotates (offX, offY) by facing. Facing 3 uses the pair as is, 1 maps it to (-offY,
            // offX), 2 negates both, and any other facing gives (offY, -offX). For example, (10,
            // 4) under facing 1 moves the start by (-4, +10), and actors that are not an Entity
            // fire from their exact position.
            if(extraData.getActor() instanceof Entity)
            {
                //Set phısıcal bullet begin point
                
                if(  ((Entity) extraData.getActor()).getFacing() == 3 ){
                    if (this.offsetX != null && n < this.offsetX.length) {
                        bullPosX += this.offsetX[n];                         
                    }
                    if (this.offsetY != null && n < this.offsetY.length) {
                        bullPosY += this.offsetY[n];
                    }
                }else if(  ((Entity) extraData.getActor()).getFacing() == 1 ){
                    if (this.offsetX != null && n < this.offsetX.length) {
                        bullPosY += this.offsetX[n];                          
                    }                    
                    if (this.offsetY != null && n < this.offsetY.length) {
                        bullPosX -= this.offsetY[n];
                    }
                }else if(  ((Entity) extraData.getActor()).getFacing() == 2 ){
                    if (this.offsetX != null && n < this.offsetX.length) {
                        bullPosX -= this.offsetX[n];                                                  
                    }
                    if (this.offsetY != null && n < this.offsetY.length) {
                        bullPosY -= this.offsetY[n];
                    }
                }else{
                    if (this.offsetX != null && n < this.offsetX.length) {
                        bullPosY -= this.offsetX[n];  
                    }                    
                    if (this.offsetY != null && n < this.offsetY.length) {
                        bullPosX += this.offsetY[n];
                    }                    
                } 
                
            }

            // Stays null when no branch builds a shot, and the final check then skips
            // registration.
            TripleRecord bullet = null;
            if (this.kind == 0) {
                if (this.mode == 0) {
                    // Aims along the vector from the start point to the target, or to the cast
                    // point (posX, posY) when there is no target.
                    if (target != null) {
                        bullet = new PursuitAction(extraData, 
                                bullPosX, 
                                bullPosY, 
                                this.speed, 
                                target.getPosX() - 
                                bullPosX, 
                                target.getPosY() 
                                - bullPosY, 
                                this.range, 
                                this.distance * 2, 
                                this.range / 10, 
                                this.size, 
                                this.duration, 
                                this.extra, 
                                target);
                    } else {
                        bullet = new PursuitAction(extraData, 
                                bullPosX, 
                                bullPosY, 
                                this.speed, 
                                posX - 
                                bullPosX, 
                                posY 
                                - bullPosY, 
                                this.range, 
                                this.distance * 2, 
                                this.range / 10, 
                                this.size, 
                                this.duration, 
                                this.extra, 
                                (Target) null);
                    }
                } else if (this.mode == 1) {
                    if (this.offsetIndices != null) {
                        if (n < this.offsetIndices.length) {
                            // Rejects indices outside 0..11 before rotation, so the modulo below
                            // only wraps the facing shift.
                            if (this.offsetIndices[n] >= 0 && this.offsetIndices[n] < Shooter.offsets.length) {
                                int ofIndex=this.offsetIndices[n];
                                
                                if(extraData.getActor() instanceof Entity)
                                {
                                    // Adds three entries per quarter turn. For example, index 10
                                    // with facing 2 gives 19, which wraps to 7, direction (-5, 8).
                                    if(((Entity) extraData.getActor()).getFacing() == 3){
                                        ofIndex += 3;
                                    }else if(((Entity) extraData.getActor()).getFacing() == 1){
                                        ofIndex += 6;
                                    }else if(((Entity) extraData.getActor()).getFacing() == 2){
                                        ofIndex += 9;
                                    }
                                     
                                }
                                
                                
                                ofIndex %= Shooter.offsets.length;
                                int x = Shooter.offsets[ofIndex][0];
                                int y = Shooter.offsets[ofIndex][1];
                                // Here the table vector is itself the direction rather than a
                                // target delta, and no target is tracked.
                                bullet = new PursuitAction(extraData, bullPosX, bullPosY, this.speed, x, y, this.range, this.distance * 2, this.range / 10, this.size, this.duration, this.extra, (Target) null);
                            }
                        }
                    }
                }
            } else if (target != null) {
                // ApproachAction takes no direction vector; it receives the target itself.
                bullet = new ApproachAction(extraData, bullPosX, bullPosY, this.speed, this.range, this.distance * 2, this.range / 10, this.size, this.duration, target);
                if (target == sprite.getHero()){
                    sprite.getHero().markHit(extraData.getActor());
                }
            }
            if (bullet != null) {
                // Every projectile gets a new id from StreamUtil before it enters the item
                // buckets.
                bullet.setId(StreamUtil.allocateId());
                sprite.getItemBuckets().register(bullet);
            }
        }
    }

    public void setOffsetIndices(final byte[] offsetIndices) {
        this.offsetIndices = offsetIndices;
    }

    public void setValues(final short[] values) {
        this.values = values;
    }

    @Override
    public short[] getLevelValues() {
        // Returns the array as stored, which is null until setValues or setSpinDelta assigns one.
        return this.values;
    }

    public void setOffsetX(final int[] offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(final int[] offsetY) {
        this.offsetY = offsetY;
    }

    public void setMode(final byte mode) {
        this.mode = mode;
    }

    public void setSpeed(final byte speed) {
        this.speed = speed;
    }

    public void setKind(final byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean isUsable() {
        return this.mode == 0;
    }

    public void setExtra(final int extra) {
        this.extra = extra;
    }

    public void setRange(final int range) {
        this.range = range;
    }

    public void setDistance(final int distance) {
        this.distance = distance;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * Wire name of setMode.
     */
    public void setTargetSelf(final byte mode) {
        this.mode = mode;
    }

    /**
     * Wire name of setSpeed(byte): the projectile animation.
     */
    public void setIgnoreArmor(final byte speed) {
        this.speed = speed;
    }

    /**
     * Wire name of setKind.
     */
    public void setBounce(final byte kind) {
        this.kind = kind;
    }

    /**
     * Wire name of setRange: the projectile's travel speed. Unlike setSpeed(byte), which sets the
     * animation.
     */
    public void setSpeed(final int range) {
        this.range = range;
    }

    /**
     * Wire name of setDistance.
     */
    public void setRequiredTargets(final int distance) {
        this.distance = distance;
    }

    /**
     * Wire name of setSize.
     */
    public void setSecondSpeed(final int size) {
        this.size = size;
    }

    /**
     * Wire name of setDuration.
     */
    public void setRequiredAttacks(final int duration) {
        this.duration = duration;
    }

    /**
     * Wire name of setCount.
     */
    public void setAttackTimes(final int count) {
        this.count = count;
    }

    /**
     * Wire name of setOffsetX.
     */
    public void setPrimaryTargets(final int[] offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Wire name of setOffsetY.
     */
    public void setSecondaryTargets(final int[] offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Wire name of setOffsetIndices.
     */
    public void setFlags(final byte[] offsetIndices) {
        this.offsetIndices = offsetIndices;
    }

    /**
     * Wire name of setExtra.
     */
    public void setHpCost(final int extra) {
        this.extra = extra;
    }

    /**
     * Wire name of setValues.
     */
    public void setSpinDelta(final short[] values) {
        this.values = values;
    }
}
