/*
 * Places several FollowAction objects at computed points so one cast covers an area, registering
 * each in the engine's item buckets under an id from StreamUtil.allocateId. The shape byte drives
 * both halves of the class. isUsable and calcDamage treat shapes 2, 3, 6 and 8 as aimed at a
 * target that must exist and lie within range. perform uses shape to pick the layout: a pattern of
 * up to nine points, a line from the caster's facing, a cross or a ring. spacingX and spacingY
 * scale every layout, and style, timeout and duration go unchanged to each FollowAction; the
 * paired setters write the same fields, so the last call wins.
 */
package unnamed;

/**
 * Skill for multiple targets
 */
public class AreaEffect extends Skill {
    /**
     * Layout selector read by isUsable, calcDamage and perform: 0 to 3 use point patterns, 4 a
     * line, 5 and 6 a cross, 7 and 8 a ring; values above 8 place nothing.
     */
    byte shape = 0;
    /**
     * Horizontal step between points; shapes 1 and 3 use half of it, the line of shape 4 uses it
     * along both axes, and the ring averages it with spacingY.
     */
    int spacingX = 24;
    int spacingY = 32;
    /**
     * Number of points for shapes 0 to 4, capped at nine by the loops, so 0 places none; the cross
     * and ring shapes do not read it.
     */
    int count = 32;
    byte style = 1;
    /**
     * timeout and duration are handed to every FollowAction; when their sum is 50 or less, perform
     * registers nothing for any shape.
     */
    int timeout = 300;
    int duration = 500;
    /**
     * Maximum distance to the target, read only by calcDamage's squared-distance check for the
     * targeted shapes.
     */
    private int range;
    /**
     * Returned by getLevelValues; it starts as an empty array rather than null.
     */
    private short levelValues[] = new short[0];
    /**
     * Point patterns of up to nine points for shapes 0 to 3, in units of the spacing;
     * the first point is the center. Shapes without an own pattern use the first one.
     */
    public static final byte SHAPE_OFFSETS[][][] = new byte[][][] {
        new byte[][] {{0, 0}, {-1, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, 0}, {1, 0}, {0, 1}, {0, -1}},
        new byte[][] {{0, 0}, {-2, 0}, {2, 0}, {0, -2}, {0, 2}, {-1, -1}, {1, 1}, {1, -1}, {-1, 1}}
    };

    public void setExtraData(short value[]) {
        levelValues = value;
    }

    @Override
    public short[] getLevelValues() {
        return levelValues;
    }

    public void setShape(byte value) {
        shape = value;
    }

    public void setStyle(byte value) {
        style = value;
    }

    @Override
    public boolean isUsable() {
        // Same four shapes for which calcDamage demands a target within range; the other shapes
        // that place anything are laid out from the caster.
        return shape == 2 || shape == 3 || shape == 6 || shape == 8;
    }

    public void setRange(int value) {
        range = value;
    }

    public void setSpacingX(int value) {
        spacingX = value;
    }

    public void setSpacingY(int value) {
        spacingY = value;
    }

    public void setCount(int value) {
        count = value;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Wire name of setShape.
     */
    public void setTargetSelf(byte value) {
        shape = value;
    }

    /**
     * Wire name of setSpacingX.
     */
    public void setSpeed(int value) {
        spacingX = value;
    }

    /**
     * Wire name of setSpacingY.
     */
    public void setRequiredTargets(int value) {
        spacingY = value;
    }

    /**
     * Wire name of setCount.
     */
    public void setRequiredAttacks(int value) {
        count = value;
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
    public void setAttackTimes(int value) {
        timeout = value;
    }

    /**
     * Wire name of setDuration.
     */
    public void setSecondSpeed(int value) {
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
        // Bits: 0x1 when a Ship attacker's getTop2 is below calcLevelDamage for the level, then
        // whatever modifyByStatus adds, then for targeted shapes 0x4 for a missing target or 0x2
        // for one out of range.
        int flags = 0;
        if(attacker instanceof Ship) {
            Ship attackingShip = (Ship)attacker;
            int damage = calcLevelDamage(attackingShip, level);
            if(attackingShip.getTop2() < damage)
                flags |= 0x1;
        }
        flags = modifyByStatus(attacker, flags);
        // Squared distances avoid a square root; for example, an attacker at (0,0) and a target at
        // (30,40) give 2500, which with range 50 is not greater than 2500, so no bit is set.
        if(shape == 2 || shape == 3 || shape == 6 || shape == 8) {
            if(initialTarget == null)
                flags |= 0x4;
            else
            if((attacker.getPosX() - initialTarget.getPosX()) * (attacker.getPosX() - initialTarget.getPosX()) + (attacker.getPosY() - initialTarget.getPosY()) * (attacker.getPosY() - initialTarget.getPosY()) > range * range)
                flags |= 0x2;
        }
        return flags;
    }

    @Override
    public void perform(SkillCastTask actionSelectTask, Target initialTarget, Engine map, int level, int delay, int startX, int startY) {
        // shape is a byte, so negative values also enter this branch; they take pattern row 0 and
        // then the final else below, which centers on the target with half spacing like shape 3.
        if(shape <= 3) {
            // At most nine passes, one per entry of a pattern row; the row lookup and the timeout
            // test do not depend on i but are repeated each pass.
            for(int i = 0; i < count && i < 9; i++) {
                byte offsets[][] = (byte[][])null;
                // SHAPE_OFFSETS has two rows, so only shapes 0 and 1 get their own; shape 1 uses
                // the wider row 1 at half spacing, and shapes 2 and 3 reuse row 0.
                if(shape >= 0 && shape < SHAPE_OFFSETS.length)
                    offsets = SHAPE_OFFSETS[shape];
                else
                    offsets = SHAPE_OFFSETS[0];
                int posX = 0;
                int posY = 0;
                // Shapes 0 and 1 always center on the actor; 2 and 3 center on the target when one
                // is given, else on the actor.
                if(shape == 0 || shape == 1) {
                    if(shape == 0) {
                        posX = actionSelectTask.getActor().getPosX() + offsets[i][0] * spacingX;
                        posY = actionSelectTask.getActor().getPosY() + offsets[i][1] * spacingY;
                    } else {
                        // Multiplication happens before division, so offset -2 with spacingX 24
                        // gives -48 / 2 = -24 and offset -1 gives -12; odd products truncate
                        // toward zero, so -1 with 25 gives -12.
                        posX = actionSelectTask.getActor().getPosX() + offsets[i][0] * spacingX / 2;
                        posY = actionSelectTask.getActor().getPosY() + offsets[i][1] * spacingY / 2;
                    }
                } else
                if(shape == 2) {
                    if(initialTarget != null) {
                        posX = initialTarget.getPosX() + offsets[i][0] * spacingX;
                        posY = initialTarget.getPosY() + offsets[i][1] * spacingY;
                    } else {
                        posX = actionSelectTask.getActor().getPosX() + offsets[i][0] * spacingX;
                        posY = actionSelectTask.getActor().getPosY() + offsets[i][1] * spacingY;
                    }
                } else {
                    if(initialTarget != null) {
                        posX = initialTarget.getPosX() + offsets[i][0] * spacingX / 2;
                        posY = initialTarget.getPosY() + offsets[i][1] * spacingY / 2;
                    } else {
                        posX = actionSelectTask.getActor().getPosX() + offsets[i][0] * spacingX / 2;
                        posY = actionSelectTask.getActor().getPosY() + offsets[i][1] * spacingY / 2;
                    }
                }
                if(timeout + duration <= 50)
                    continue;
                // Passes null as the target together with the computed point and the shared style,
                // timeout and duration.
                FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX, posY, style, timeout, duration);
                followAction.setId(StreamUtil.allocateId());

                map.getItemBuckets().register(followAction);
            }

        } else
        if(shape == 4) {
            // CatalogItem actors take position and facing from their room entity, or, when room is
            // null, from the player-bucket entry found by the actor's object id; if neither exists
            // nothing is placed.
            if(actionSelectTask.getActor() instanceof CatalogItem) {
                CatalogItem monster = (CatalogItem)actionSelectTask.getActor();
                Entity session = monster.room;
                if(session == null)
                    session = map.getPlayerBuckets().findById(monster.getObjectId());
                if(session != null) {
                    byte dir = (byte)session.getFacing();
                    int vecX = 0;
                    int vecY = 0;
                    // Facing 0, 1 and 2 give vectors (-1,0), (1,0) and (0,-1); any other value
                    // gives (0,1).
                    if(dir == 0) {
                        vecX = -1;
                        vecY = 0;
                    } else
                    if(dir == 1) {
                        vecX = 1;
                        vecY = 0;
                    } else
                    if(dir == 2) {
                        vecX = 0;
                        vecY = -1;
                    } else
                    {
                        vecX = 0;
                        vecY = 1;
                    }
                    for(int i = 0; i < count && i < 9; i++) {
                        // The vector's X part moves the point along Y and its Y part along X, both
                        // scaled by spacingX: facing 0 with spacingX 24 puts points at y-24, y-48
                        // and so on with x unchanged, and FollowAction then gets posY + 1.
                        int posX = session.getPosX() + spacingX * vecY * (i + 1);
                        int posY = session.getPosY() + spacingX * vecX * (i + 1);
                        if(timeout + duration <= 50)
                            continue;
                        FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX, posY + 1, style, timeout, duration);
                        followAction.setId(StreamUtil.allocateId());

                        map.getItemBuckets().register(followAction);
                    }
                }
            } else {
                // Actors here must be Entity instances or the cast throws ClassCastException; the
                // steps repeat the branch above using the actor itself.
                byte dir = (byte)((Entity)actionSelectTask.getActor()).getFacing();
                int vecX = 0;
                int vecY = 0;
                if(dir == 0) {
                    vecX = -1;
                    vecY = 0;
                } else
                if(dir == 1) {
                    vecX = 1;
                    vecY = 0;
                } else
                if(dir == 2) {
                    vecX = 0;
                    vecY = -1;
                } else
                {
                    vecX = 0;
                    vecY = 1;
                }
                for(int i = 0; i < count && i < 9; i++) {
                    int posX = actionSelectTask.getActor().getPosX() + spacingX * vecY * (i + 1);
                    int posY = actionSelectTask.getActor().getPosY() + spacingX * vecX * (i + 1);
                    if(timeout + duration <= 50)
                        continue;
                    FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX, posY + 1, style, timeout, duration);
                    followAction.setId(StreamUtil.allocateId());

                    map.getItemBuckets().register(followAction);
                }
            }
        } else
        if(shape == 5 || shape == 6) {
            int posX = 0;
            int posY = 0;
            // Shape 5 always centers on the actor; shape 6 centers on the target, falling back to
            // the actor when it is null.
            if(shape == 5 || initialTarget == null) {
                posX = actionSelectTask.getActor().getPosX();
                posY = actionSelectTask.getActor().getPosY();
            } else {
                posX = initialTarget.getPosX();
                posY = initialTarget.getPosY();
            }
            // Vertical arm: five points from -2 to +2 steps of spacingY, center included.
            for(int n = -2; n <= 2; n++) {
                if(timeout + duration <= 50)
                    continue;
                FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX, posY + spacingY * n, style, timeout, duration);
                followAction.setId(StreamUtil.allocateId());

                map.getItemBuckets().register(followAction);
            }

            for(int n = -2; n <= 2; n++) {
                // The horizontal arm skips n == 0 so the center is not placed twice, giving nine
                // points in total.
                if(timeout + duration <= 50 || n == 0)
                    continue;
                FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX + spacingX * n, posY, style, timeout, duration);
                followAction.setId(StreamUtil.allocateId());

                map.getItemBuckets().register(followAction);
            }
        } else
        if(shape == 7 || shape == 8) {
            int posX = 0;
            int posY = 0;
            if(shape == 7 || initialTarget == null) {
                posX = actionSelectTask.getActor().getPosX();
                posY = actionSelectTask.getActor().getPosY();
            } else {
                posX = initialTarget.getPosX();
                posY = initialTarget.getPosY();
            }
            // Twelve points every 30 degrees around the center; with default spacings radius = (24
            // + 32) / 2 = 28, halfRad = 14 and cos60 = 28 * 86 / 100 = 24, about 0.866 of the
            // radius.
            int radius = (spacingX + spacingY) / 2;
            int halfRad = radius / 2;
            int cos60 = radius * 86 / 100;
            // For the default radius the pairs start at (-28,0), pass (0,-28) at index 3 and
            // (28,0) at index 6, and end at (-24,14).
            int ringX[] = {
                -radius, -cos60, -halfRad, 0, halfRad, cos60, radius, cos60, halfRad, 0,
                -halfRad, -cos60
            };
            int ringY[] = {
                0, -halfRad, -cos60, -radius, -cos60, -halfRad, 0, halfRad, cos60, radius,
                cos60, halfRad
            };
            for(int n = 0; n < ringX.length; n++) {
                if(timeout + duration <= 50)
                    continue;
                FollowAction followAction = new FollowAction(actionSelectTask, (Target)null, posX + ringX[n], posY + ringY[n], style, timeout, duration);
                followAction.setId(StreamUtil.allocateId());

                map.getItemBuckets().register(followAction);
            }

        }
    }
}
