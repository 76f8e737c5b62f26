/*
 * Registers at most one FollowAction per cast, aimed at a single target at startX and startY + 1.
 * calcDamage sets flag bits from the attacker's getTop2, modifyByStatus, getDistanceTo, isDead and
 * range. perform applies the same getDistanceTo and isDead test before registering the action.
 * When the target is the engine's hero, perform also calls markHit with the caster.
 */
package unnamed;

/**
 * Skill for a single target
 */
public class SingleEffect extends Skill {
    /**
     * style, timeout and duration go to the FollowAction; the defaults sum to 200, above the 50
     * that perform requires.
     */
    byte style = 0;
    int timeout = 100;
    int duration = 100;
    /**
     * Read only by calcDamage's squared-distance check.
     */
    private int range;
    private short levelValues[] = new short[0];

    public void setExtraData(short value[]) {
        levelValues = value;
    }

    @Override
    public short[] getLevelValues() {
        return levelValues;
    }

    public void setStyle(byte value) {
        style = value;
    }

    @Override
    public boolean isUsable() {
        // Returns true for every configuration, unlike AreaEffect, which allows only its targeted
        // shapes.
        return true;
    }

    public void setRange(int value) {
        range = value;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Wire name of setStyle.
     */
    public void setTargetSelf(byte value) {
        style = value;
    }

    /**
     * Wire name of setTimeout.
     */
    public void setSpeed(int value) {
        timeout = value;
    }

    /**
     * Wire name of setDuration.
     */
    public void setRequiredTargets(int value) {
        duration = value;
    }

    /**
     * Wire name of setExtraData.
     */
    public void setSpinDelta(short value[]) {
        levelValues = value;
    }

    /**
     * Wire name of setRange.
     */
    public void setHpCost(int value) {
        range = value;
    }

    /**
     * Returns the check flags for using this skill from the attacker against the target.
     */
    @Override
    public int calcDamage(Target attacker, Target initialTarget, int level) {
        int flags = 0;
        if(attacker instanceof Ship) {
            Ship attackingShip = (Ship)attacker;
            int damage = calcLevelDamage(attackingShip, level);
            if(attackingShip.getTop2() < damage)
                flags |= 0x1;
        }
        flags = modifyByStatus(attacker, flags);
        // A null target adds no target bits here, whereas AreaEffect's targeted shapes set 0x4 for
        // it.
        if(initialTarget != null) {
            // A reachable target needs getDistanceTo to return 0; any other value sets 0x10, the
            // same bit a dead target sets below.
            if(attacker.getDistanceTo((Entity)initialTarget) != 0)
                flags |= 0x10;
            if((attacker.getPosX() - initialTarget.getPosX()) * (attacker.getPosX() - initialTarget.getPosX()) + (attacker.getPosY() - initialTarget.getPosY()) * (attacker.getPosY() - initialTarget.getPosY()) > range * range)
                flags |= 0x2;
        }
        // The compound assignment inside the conditional both updates and returns flags; a live
        // target in range with no other bits gives 0.
        return initialTarget != null && initialTarget.isDead() ? flags |= 0x10 : flags;
    }

    @Override
    public void perform(SkillCastTask currentTask, Target initialTarget, Engine battleMap, int level, int delay, int startX, int startY) {
        // && binds tighter than ||, so a null target always passes, while a given target needs
        // getDistanceTo 0 and isDead false.
        if(initialTarget == null || currentTask.getActor().getDistanceTo((Entity)initialTarget) == 0 && !initialTarget.isDead())
            if(timeout + duration > 50) {
                FollowAction followAction = new FollowAction(currentTask, initialTarget, startX, startY + 1, style, timeout, duration);
                followAction.setId(StreamUtil.allocateId());

                battleMap.getItemBuckets().register(followAction);
                // Compared by reference with the engine's hero.
                if(initialTarget == battleMap.getHero())
                    battleMap.getHero().markHit(currentTask.getActor());
            }
    }
}
