/*
 * Chooses targets from the engine's player and monster buckets around the caster and registers a
 * FollowAction on each. perform first keeps entities that the caster's getDistanceTo reports as 0
 * and that are alive. It then filters them by mode, using either a box or the half of it the
 * caster faces; modes 0 and 1 leave out the caster, while 2 and 3 allow it. When maxTargets is
 * non-zero and exceeded, only the nearest ones by squared distance are kept. calcDamage looks only
 * at the caster's resources and status.
 */
package unnamed;

import java.util.Vector;

/**
 * Skill that selects its targets around the caster
 */
public class TargetEffect extends Skill {
    /**
     * Selects the area test in perform: 0 box without the caster, 1 facing half-box without the
     * caster, 2 box, 3 facing half-box; other values select nobody.
     */
    byte mode = 0;
    /**
     * Full widths of the area; the tests use half of each, so the defaults 240 and 320 accept
     * offsets under 120 horizontally and under 160 vertically.
     */
    int rangeX = 240;
    int rangeY = 320;
    /**
     * 0 means no limit; otherwise perform keeps only this many nearest candidates.
     */
    int maxTargets = 0;
    byte style = 0;
    /**
     * Only timeout, not its sum with duration, is checked against 50 before each action is
     * registered.
     */
    int timeout = 100;
    int duration = 100;
    private short levelValues[] = new short[0];

    public void setExtraData(short value[]) {
        levelValues = value;
    }

    @Override
    public short[] getLevelValues() {
        return levelValues;
    }

    public void setMode(byte value) {
        mode = value;
    }

    public void setStyle(byte value) {
        style = value;
    }

    @Override
    public boolean isUsable() {
        // Returns false for every mode.
        return false;
    }

    public void setRangeX(int value) {
        rangeX = value;
    }

    public void setRangeY(int value) {
        rangeY = value;
    }

    public void setMaxTargets(int value) {
        maxTargets = value;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Wire name of setMode.
     */
    public void setTargetSelf(byte value) {
        mode = value;
    }

    /**
     * Wire name of setRangeX.
     */
    public void setHpCost(int value) {
        rangeX = value;
    }

    /**
     * Wire name of setRangeY.
     */
    public void setSpeed(int value) {
        rangeY = value;
    }

    /**
     * Wire name of setMaxTargets.
     */
    public void setRequiredTargets(int value) {
        maxTargets = value;
    }

    /**
     * Wire name of setStyle.
     */
    public void setIgnoreArmor(byte value) {
        style = value;
    }

    /**
     * Wire name of setTimeout.
     */
    public void setRequiredAttacks(int value) {
        timeout = value;
    }

    /**
     * Wire name of setDuration.
     */
    public void setAttackTimes(int value) {
        duration = value;
    }

    /**
     * Wire name of setExtraData.
     */
    public void setSpinDelta(short value[]) {
        levelValues = value;
    }

    /**
     * Returns the check flags for using this skill from the attacker against the target.
     */
    @Override
    public int calcDamage(Target attacker, Target target, int level) {
        // The target argument is not read; the result holds only the 0x1 resource bit for a Ship
        // caster and whatever modifyByStatus adds.
        int flags = 0;
        if(attacker instanceof Ship) {
            Ship attackingShip = (Ship)attacker;
            int damage = calcLevelDamage(attackingShip, level);
            if(attackingShip.getTop2() < damage)
                flags |= 0x1;
        }
        return modifyByStatus(attacker, flags);
    }

    @Override
    public void perform(SkillCastTask currentTask, Target target, Engine battleMap, int level, int delay, int startX, int startY) {
        // Players come first, then monsters are appended onto the vector returned for players.
        Vector last = battleMap.getPlayerBuckets().toVector();
        Vector lastTwo = battleMap.getMonsterBuckets().toVector();
        for(int i = 0; i < lastTwo.size(); i++)
            last.addElement(lastTwo.elementAt(i));

        Vector list = new Vector(Defaults.defaultCapacity);
        for(int lIndex = 0; lIndex < last.size(); lIndex++) {
            Target entity = (Target)last.elementAt(lIndex);
            // Only entities for which getDistanceTo returns 0 and isDead returns false go on;
            // every mode skips the rest.
            if(currentTask.actor.getDistanceTo((Entity)entity) != 0 || entity.isDead())
                continue;
            // Modes 0 and 2 share the box test |dx| < rangeX / 2 and |dy| < rangeY / 2, and mode 0
            // also excludes the caster by reference; with the defaults, dx = 119 passes and dx =
            // 120 fails.
            if(mode == 0 && entity != currentTask.actor) {
                if(Math.abs(entity.getPosX() - currentTask.actor.getPosX()) >= rangeX / 2 || Math.abs(entity.getPosY() - currentTask.actor.getPosY()) >= rangeY / 2)
                    continue;
                list.addElement(entity);
                continue;
            }
            if(mode == 1 && entity != currentTask.actor) {
                // Facing 0 keeps dy in (-rangeY/2, 0], facing 1 dy in [0, rangeY/2), facing 2 dx
                // in (-rangeX/2, 0], facing 3 dx in [0, rangeX/2); the other axis must stay under
                // half its width, other facings match nothing, and the caster must be an Entity
                // for the cast.
                if(((Entity)currentTask.actor).getFacing() == 0 && Math.abs(entity.getPosX() - currentTask.actor.getPosX()) < rangeX / 2 && entity.getPosY() - currentTask.actor.getPosY() <= 0 && entity.getPosY() - currentTask.actor.getPosY() > -rangeY / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 1 && Math.abs(entity.getPosX() - currentTask.actor.getPosX()) < rangeX / 2 && entity.getPosY() - currentTask.actor.getPosY() >= 0 && entity.getPosY() - currentTask.actor.getPosY() < rangeY / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 2 && Math.abs(entity.getPosY() - currentTask.actor.getPosY()) < rangeY / 2 && entity.getPosX() - currentTask.actor.getPosX() <= 0 && entity.getPosX() - currentTask.actor.getPosX() > -rangeX / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 3 && Math.abs(entity.getPosY() - currentTask.actor.getPosY()) < rangeY / 2 && entity.getPosX() - currentTask.actor.getPosX() >= 0 && entity.getPosX() - currentTask.actor.getPosX() < rangeX / 2)
                    list.addElement(entity);
                continue;
            }
            if(mode == 2) {
                if(Math.abs(entity.getPosX() - currentTask.actor.getPosX()) >= rangeX / 2 || Math.abs(entity.getPosY() - currentTask.actor.getPosY()) >= rangeY / 2)
                    continue;
                list.addElement(entity);
                continue;
            }
            // Same facing tests as mode 1 without the caster exclusion; the caster sits at offset
            // (0,0), which every facing's bounds accept, so it qualifies whenever it passed the
            // filter above.
            if(mode == 3) {
                if(((Entity)currentTask.actor).getFacing() == 0 && Math.abs(entity.getPosX() - currentTask.actor.getPosX()) < rangeX / 2 && entity.getPosY() - currentTask.actor.getPosY() <= 0 && entity.getPosY() - currentTask.actor.getPosY() > -rangeY / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 1 && Math.abs(entity.getPosX() - currentTask.actor.getPosX()) < rangeX / 2 && entity.getPosY() - currentTask.actor.getPosY() >= 0 && entity.getPosY() - currentTask.actor.getPosY() < rangeY / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 2 && Math.abs(entity.getPosY() - currentTask.actor.getPosY()) < rangeY / 2 && entity.getPosX() - currentTask.actor.getPosX() <= 0 && entity.getPosX() - currentTask.actor.getPosX() > -rangeX / 2) {
                    list.addElement(entity);
                    continue;
                }
                if(((Entity)currentTask.actor).getFacing() == 3 && Math.abs(entity.getPosY() - currentTask.actor.getPosY()) < rangeY / 2 && entity.getPosX() - currentTask.actor.getPosX() >= 0 && entity.getPosX() - currentTask.actor.getPosX() < rangeX / 2)
                    list.addElement(entity);
            }
        }

        // A negative maxTargets passes this test, but the loop below then registers nothing
        // because last2 < maxTargets never holds.
        if(maxTargets != 0 && list.size() > maxTargets) {
            // Sort candidates by squared distance to the caster, nearest first
            int dist[] = new int[list.size()];
            Entity list2[] = new Entity[list.size()];
            for(int i = 0; i < list.size(); i++) {
                // Candidates must be Entity instances for this cast.
                Entity entity2 = (Entity)list.elementAt(i);
                list2[i] = entity2;
                dist[i] = (entity2.getPosX() - currentTask.actor.getPosX()) * (entity2.getPosX() - currentTask.actor.getPosX());
                dist[i] += (entity2.getPosY() - currentTask.actor.getPosY()) * (entity2.getPosY() - currentTask.actor.getPosY());
            }

            // Exchange sort: slot i swaps with any later slot holding a smaller distance, moving
            // entity and distance together; for example 400, 100, 900 become 100, 400, 900, and
            // maxTargets 2 keeps the first two.
            for(int i = 0; i < list2.length; i++) {
                for(int j = i + 1; j < list2.length; j++)
                    if(dist[j] < dist[i]) {
                        int tmp = dist[i];
                        dist[i] = dist[j];
                        dist[j] = tmp;
                        Entity entity3 = list2[i];
                        list2[i] = list2[j];
                        list2[j] = entity3;
                    }

            }

            int last2 = 0;
            // Ends after maxTargets slots, since list.size() is already greater; a candidate found
            // dead here uses up its slot without being replaced.
            while(list.size() > last2 && last2 < maxTargets) {
                Target entity4 = (Target)list2[last2];
                if(!entity4.isDead() && timeout > 50) {
                    // The action carries the entity as its target and starts at the entity's
                    // position with Y plus 1.
                    FollowAction followAction = new FollowAction(currentTask, entity4, entity4.getPosX(), entity4.getPosY() + 1, style, timeout, duration);
                    followAction.setId(StreamUtil.allocateId());
                    battleMap.getItemBuckets().register(followAction);
                    if(entity4 == battleMap.getHero())
                        battleMap.getHero().markHit(currentTask.getActor());
                }
                last2++;
            }
        } else {
            // Without a limit, every candidate gets an action in merge order, under the same dead
            // and timeout checks.
            for(int i = 0; i < list.size(); i++) {
                Target entity5 = (Target)list.elementAt(i);
                if(!entity5.isDead() && timeout > 50) {
                    FollowAction followAction = new FollowAction(currentTask, entity5, entity5.getPosX(), entity5.getPosY() + 1, style, timeout, duration);
                    followAction.setId(StreamUtil.allocateId());

                    battleMap.getItemBuckets().register(followAction);
                    if(entity5 == battleMap.getHero())
                        battleMap.getHero().markHit(currentTask.getActor());
                }
            }
        }
    }
}
