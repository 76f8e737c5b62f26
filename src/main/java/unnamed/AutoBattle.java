/*
 * Drives automatic combat for one ship. prepare checks the ship's state, stores the skill to use
 * and starts running. update, called each tick, then casts that skill or a normal attack on the
 * TargetLock's target. castSkill and normalAttack act on the value from Skill.calcDamage: 0 leads
 * to the attack, 2 to a walk toward the target, and any other value is logged and refused.
 * nextActionTime holds update back for a second after each movement order. stuck reports a blocked
 * line or a move that started no path, and reset stops the run.
 */
package unnamed;

/*
 * 自动战斗功能
 */

public class AutoBattle {

    private boolean running = false;
    private boolean allowMove;

    private int attackDelay = 500;


    /**
     * Target armor seen when the run started or last dropped, and -1 when no run is active;
     * normalAttack treats a lower armor reading as progress.
     */
    private int lastHp = -1;


    /**
     * Normal attacks in a row with no armor drop; at 5 normalAttack stops attacking and
     * repositions instead, counted by moveCount.
     */
    private int attackCount = 0;
    private int moveCount = 0;
    private TargetLock targetSelector;
    private Target forcedTarget;
    /**
     * update does nothing until the wall clock passes this; the initial -1 lets the first update
     * through.
     */
    private long nextActionTime = -1;
    private Ship owner;
    private Skill pendingSkill;
    private int pendingLevel;
    /**
     * Set only when prepare accepts a non-null skill and cleared at the start of every prepare
     * call; reset leaves it unchanged.
     */
    private boolean hasPendingSkill;

    private boolean stuck;

    public AutoBattle( Ship owner, TargetLock targetSelector) {

        this.owner = owner;
        this.targetSelector = targetSelector;
    }

    /**
     * Returns 1 when a cast was handed to the steering, -1 when the skill was refused or the line
     * to the target is blocked, and 0 when the ship only moved or nothing happened. update uses
     * this to end the run or drop the pending skill.
     */
    private int castSkill(Engine battle, Ship ship, Target target, Skill toCast,int level) {
        Target target2=target;
        if(toCast instanceof TargetedSkill){
            // A TargetedSkill with target mode 0 is aimed at the ship itself when there is no
            // target or the distance value is 0.
            if(((TargetedSkill)toCast).getTargetMode()==0&&(target==null||ship.getDistanceTo((Entity) target)==0)){
                target2=ship;
            }
        }
        int errCode = 0;
        int style = toCast.calcDamage(ship, target2, level);
        switch (style) {
            case 0:
                // With no target, the skill is cast at the ship's own position as an area skill.
                if (target2 == null) {
                    StreamUtil.logMessage("自动战斗：使用范围技能【name:" + toCast.getSkillId() + ",style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】");
                    ship.steering.useSkill(toCast.skillId,level, null,  ship.getPosX(),ship.getPosY(), true, allowMove);
                    errCode = 1;
                }else if(target2!=ship&&toCast.isUsable()&& !battle.getMap().graph.isLineClear((short)ship.getPosX(),(short)ship.getPosY(),(short)target2.getPosX(),(short)target2.getPosY())){
                    stuck=true;
                    Buff buff=new Buff(Strings.pathBlocked,0xFF0000);
                    ship.getBuffList().add(buff);
                    errCode=-1;
                }else {
                    StreamUtil.logMessage("自动战斗：使用目标技能【name:" + toCast.getSkillId() + ",style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】");

                    ship.steering.useSkill(toCast.skillId, level,target2,target2.getPosX(), target2.getPosY(), true, allowMove);
                    errCode = 1;
                }
                break;
            case 2:
                // A new move starts only when no path is in progress. A path still null after
                // moveTowards means no move began, so stuck is set. The result stays 0, so the
                // skill is kept and tried again after nextActionTime.
                if (ship.getPath() == null) {
                    moveTowards(battle, target2.getPosX(), target2.getPosY());
                    nextActionTime = System.currentTimeMillis() + 1000;
                    StreamUtil.logMessage("自动战斗：使用技能【name:" + toCast.getSkillId() + ",range:未知,style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】距离太远，自动寻路到目标附近！");
                    if(ship.getPath()==null) {
                        stuck = true;
                    }
                }

                break;
            default:

                StreamUtil.logMessage("自动战斗：您不能使用此技能，原因：" +
                        Skill.describeStyles(style) );
                // Any other style value ends the run, because update resets on -1.
                errCode = -1;
        }
        return errCode;
    }

    /**
     * Starts a straight one-segment path to a point 25 units short of (x, y). It does nothing when
     * the point is 25 or fewer units away, when the line is blocked or when spacing is 0, and
     * callers detect this by a still-null path.
     */
    private void moveTowards(Engine battle, int x, int y) {
        int distance = Geometry.distance(owner.getPosX(), owner.getPosY(), x, y);
        // stop 25 units short of the target point
        if (distance > 25 && battle.getMap().graph.isLineClear((short) owner.getPosX(), (short) owner.getPosY(), (short) x, (short) y)) {
            short[] xs = new short[2];
            short[] ys = new short[2];
            short[] len = new short[1];
            xs[0] = (short) owner.getPosX();
            ys[0] = (short) owner.getPosY();

            int remaining = distance - 25;
            // The stop point lies remaining/distance of the way along the line; from (0,0) to
            // (100,0), remaining is 75 and xs[1] = (75*100 + 0*25)/100 = 75.
            xs[1] = (short) ((remaining * x + xs[0] * 25) / distance);
            ys[1] = (short) ((25 * ys[0] + remaining * y) / distance);
            len[0] = (short) (remaining);

            // Spacing is the speed and the divisor, so a zero spacing starts no path. Arrival is
            // remaining*1000/spacing added to server time; 75 units at spacing 150 gives 500.
            if (owner.getSpacing() != 0) {
                long sT = StreamUtil.getServerTime();
                long arrival = remaining * 1000 / owner.getSpacing() + sT;
                short speed = owner.getSpacing();
                PathEvent path = new PathEvent(arrival, speed, len, xs, ys);
                owner.startPath(path);
                owner.notifyUpdated();
            }
         }
    }

    /**
     * Runs one normal-attack step, only when a skill exists and steering.isHit is false for its
     * id. A missing target, or a distance value other than 0, ends the run.
     */
    private void normalAttack(Engine battle, Ship ship, Target target, NormalAttack toCast) {
        if (toCast != null && (!ship.steering.isHit(toCast.getSkillId()))) {
            if (target != null && (ship.getDistanceTo((Entity) target) == 0)) {
                int style = toCast.calcDamage(ship, target, 1);
                switch (style) {
                    case 0:
                        // Escalates in three stages: up to 5 attacks with no armor drop, then up
                        // to 3 moves to random spots near the target, then the run stops.
                        if (attackCount < 5) {
                            if(!battle.getMap().graph.isLineClear((short)ship.getPosX(),(short)ship.getPosY(),(short)target.getPosX(),(short)target.getPosY())){
                                Buff buff=new Buff(Strings.pathBlocked,0xff0000);
                                ship.getBuffList().add(buff);
                                reset();
                                if(ship.getPath()==null) {
                                    stuck = true;
                                }
                            }else {
                                ship.steering.useSkill(toCast.skillId, 1, target, target.getPosX(), target.getPosY(), true, allowMove);
                                StreamUtil.logMessage("自动战斗：使用普通攻击【name:" + toCast.getSkillId() + ",range:" + toCast.getRange() + ",style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】");

                                // Example: lastHp 100 and armor 90 reset both counters and store
                                // 90; armor still 100 raises attackCount to 1.
                                if (lastHp > target.getArmor()) {
                                    attackCount = 0;
                                    moveCount = 0;
                                    lastHp = target.getArmor();

                                } else {
                                    attackCount++;

                                }
                            }
                        } else if (moveCount < 3) {
                            moveCount++;
                            attackCount = 0;
                            if (ship.getPath() == null) {
                                // nextInt() % 100 keeps the sign of the int, so each offset lies
                                // between -99 and 99.
                                moveTowards(battle, target.getPosX() + (StreamUtil.random.nextInt() % 100), target.getPosY() + (StreamUtil.random.nextInt() % 100));
                                nextActionTime = System.currentTimeMillis() + 1000;
                            }
                        }else{
                            forcedTarget = target;
                            lastHp = -1;
                            attackCount = 0;
                            moveCount = 0;
                            reset();
                        }
                        break;

                    case 2:
                        if (ship.getPath() == null) {
                            moveTowards(battle, target.getPosX(), target.getPosY());
                            nextActionTime = System.currentTimeMillis() + 1000;
                            StreamUtil.logMessage("自动战斗：普通攻击【name:" + toCast.getSkillId() + ",range:" + toCast.getRange() + ",style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】距离太远，自动寻路到目标附近！");
                            if(ship.getPath()==null) {
                                stuck = true;
                            }
                        }

                        break;
                    default:
                        StreamUtil.logMessage("自动战斗：无法使用普通攻击【name:" + toCast.getSkillId() + ",range:" +
                                toCast.getRange() + ",style1:" + toCast.getBaseDamage() + ",style2:" + toCast.getHitCount() + ",施法：" + toCast.getCastRange() + "，攻击: " + toCast.getCooldown() + "】，原因："
                                + Skill.describeStyles(style) +"]");
                        reset();

                }
            } else {
                if (target == null) {
                    StreamUtil.logMessage("自动战斗：普通攻击的目标不存在，停止攻击");
                } else {
                    StreamUtil.logMessage("自动战斗：普通攻击的目标" + "[" + target.getName3() + "]" + "不可攻击[" + ship.getDistanceTo((Entity) target) + "]，停止攻击");
                }

                reset();
            }


        }

    }

    /**
     * Acts only when running, past nextActionTime, with the owner alive, its navigator not busy
     * and its steering empty. The owner's state picks the branch: locked does nothing, and blocked
     * allows only a passive pending skill. isVisible2 allows a normal attack or a passive pending
     * skill, and otherwise any pending skill is cast.
     */
    public void update(Engine battle ) {
        if (running && System.currentTimeMillis() > nextActionTime && owner != null&&!owner.isDead()&&!owner.navigator.isBusy()&&owner.steering.isEmpty()) {
            int result = 0;
            Entity combatant = targetSelector.getTarget();
            // A selected entity that is not a Target stops the run; a null target goes on and is
            // handled by normalAttack or castSkill.
            if (combatant != null && !(combatant instanceof Target)) {
                reset();
                return;
            }
            Target actualTarget= (Target) combatant;
            // Looked up by stance code on every tick and may be null, in which case normalAttack
            // does nothing.
            NormalAttack toCast= SkillRegistry.getNormalAttack(owner.getStanceCode());
            if (owner.isLocked()) {
            } else if (owner.isBlocked()) {
                if (pendingSkill!=null && pendingSkill.isPassive()&&(!owner.steering.isHit(pendingSkill.getSkillId()))) {
                    result = castSkill(battle, owner, actualTarget, pendingSkill, pendingLevel);
                }
            } else if (owner.isVisible2()) {
                if (pendingSkill == null) {
                    normalAttack(battle, owner,actualTarget, toCast);
                } else {
                    if (pendingSkill.isPassive()&&(!owner.steering.isHit(pendingSkill.getSkillId()))) {
                        result = castSkill(battle, owner,  actualTarget, pendingSkill, pendingLevel);
                    }
                }
            } else {
                 if (pendingSkill == null) {
                     normalAttack(battle, owner,actualTarget,  toCast);
                 } else {
                     if(!(owner.steering.isHit(pendingSkill.getSkillId()))) {
                         result = castSkill(battle, owner, actualTarget, pendingSkill, pendingLevel);
                     }

                 }
            }
            // After a cast, target type 0 ends the run. Type 1 drops only the skill, so later
            // ticks fall back to normal attacks on the same target. Other types keep the skill to
            // cast again.
            if (result == 1) {
                if(pendingSkill.getTargetType()==0) {
                    reset();
                }else if(pendingSkill.getTargetType()==1){
                    pendingSkill=null;
                }

            } else if (result == -1) {

                reset();
            }

        }


    }
    /**
     * Starts or redirects auto combat. It refuses with a red buff message when the owner is
     * locked, when isVisible2 is set and the skill is not passive, or when blocked with no skill
     * or a non-passive one. It also refuses when the target is not a Target. allowMove is stored
     * even when the request is refused.
     */
    public void prepare(Skill pendingSkill,int pendingLevel,boolean allowMove){
        hasPendingSkill=false;
        this.allowMove=allowMove;
        if(owner==null||owner.isDead()){
            return;
        }
        if(owner.isLocked()){
            Buff buff=new Buff(Strings.disabledMessage,0xFF0000);
            owner.getBuffList().add(buff);
        }else if( owner.isVisible2()&&pendingSkill!=null&&(!pendingSkill.isPassive())){
            Buff buff=new Buff(Strings.brightShadowMessage,0xFF0000);
            owner.getBuffList().add(buff);
        }else if(owner.isBlocked()&&(pendingSkill==null||(!pendingSkill.isPassive()))){
            Buff buff=new Buff(Strings.selectedTargetMessage,0xFF0000);
            owner.getBuffList().add(buff);
        }else {
            Entity combatant= targetSelector.getTarget();
            if (combatant instanceof Target) {
                Target actualTarget=(Target) combatant;
                // Only the first accepted call records the armor baseline and calls startAttack,
                // skipped for a dead target or a distance value of 2.
                if (!this.running) {
                    lastHp = actualTarget.getArmor();
                    if(!actualTarget.isDead()&&owner.getDistanceTo(combatant)!=2){
                        targetSelector.startAttack();
                    }
                    this.running = true;
                    StreamUtil.logMessage("开始准备战斗。。。");
                }
                stuck=false;
                // A null skill is stored too, which switches update to normal attacks; clearing
                // stuck lets a new request retry after a failed move.
                this.pendingSkill = pendingSkill;
                if (pendingSkill != null) {
                    hasPendingSkill=true;
                    this.pendingLevel = pendingLevel;
                    // Clears the steering when there is no current cast, or when the current cast
                    // holds a different skill and can be interrupted.
                    if(owner.steering.currentSkill!=null&&owner.steering.currentSkill.getSkill()!=pendingSkill&&owner.steering.isIdle()) {
                        owner.steering.cancelSkill();
                    }else if(owner.steering.currentSkill==null){
                        owner.steering.cancelSkill();
                    }
                }
                } else {
                Buff buff=new Buff(Strings.notCombatantMessage,0xFF0000);
                owner.getBuffList().add(buff);
                }
            }
    }
    /**
     * True only when the last prepare call accepted a non-null skill.
     */
    public boolean isPending(){
        return hasPendingSkill;
    }
    public void reset() {
        running = false;
        forcedTarget = null;
        lastHp = -1;
        attackCount = 0;
        moveCount = 0;
        this.pendingSkill = null;

    }
    public boolean isIdle(){
        return !running;
    }
    public boolean isStuck(){
        return stuck;
    }
    /**
     * Reports the steering's waiting state, unlike owner.isBlocked, which update checks.
     */
    public boolean isBlocked(){
        return owner.steering.isWaiting();
    }
}
