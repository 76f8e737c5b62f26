/*
 * Schedules the skill casts of one owner using a current task, at most one pending task, and
 * activeSkills, a map of tasks by skill id that stay until update finds them in state 4. useSkill
 * checks a request and makes it current or pending. update runs each tick with the engine: it
 * advances the kept tasks, promotes the pending task, starts a current task still in state 0, and
 * clears one that reaches 3 or 4. State 1 is the phase that isCasting and getCastProgress report,
 * a kept state-3 task makes new casts of its skill wait, and state 4 marks a task finished. A
 * cancel requested while busy is queued and later becomes a move.
 */
package unnamed;

public class Steering implements HitSchedule
{
	
	/**
	 * The owner is compared with the engine's hero to decide which messages and notifications are
	 * sent.
	 */
	public Steering(Target target)
	{
		activeSkills = new LongHashMap();
		hasQueued = false;
		queuedValue = 0;
		owner = target;
	}
	
	/**
	 * Percent of the current cast time that l milliseconds make up, so 750 of 3000 gives 25; it
	 * gives 0 when the cast time is 0. currentSkill must be set.
	 */
	public int calcPercent(long l)
	{
		return currentSkill.getCastTime() == 0L ? 0 : (int)(100L * l / currentSkill.getCastTime());
	}
	
	/**
	 * Measured from the task's start time on the local clock, so 1500 ms into a 3000 ms cast gives
	 * 50; the value is not capped at 100.
	 */
	public int getCastProgress() {
		/**如果定义了技能,则获取技能状态*/
        if (currentSkill != null && currentSkill.getState() == 1) {
        	/**施法时间为0, 不会施法延时*/
            if (currentSkill.getCastTime() == 0L) {
                return 0;
            } 
            /**施法时间得到百分比*/
            else {
                return(int)((System.currentTimeMillis() - currentSkill.getStartTime()) * 100L / currentSkill.getCastTime());
            }
        } else {
            return 0;
        }
    }
	
	public boolean isCasting() {
		/**如果定义了技能,则获取技能状态*/
        if (currentSkill != null && currentSkill.getState() == 1) 
            return true;
        else 
            return false;
        
    }
	
	public SkillCastTask getCurrentSkill()
	{
		/**当前技能*/
		return currentSkill;
	}
	
	/**
	 * When idle, meaning no cast or a cast still in state 1, the cast is cancelled at once.
	 * Otherwise i is stored and hasQueued is set, and update later turns that into moveTo(i) for a
	 * Ship owner in place of the cast.
	 */
	public void requestCancel(int i)
	{
		/**是否空闲*/
		if(isIdle())
			cancelSkill();
		else
		{
			hasQueued = true;
			queuedValue = i;
		}
	}

	/**
	 * Applies a reported state for skillId, clamping anything above 4 to 4. A kept task just takes
	 * the new start time and state. With no kept task, only state 3 creates one, at level 1 with
	 * no target, backdated by elapsed: a start of 10000 with elapsed 400 gives 9600. Unknown
	 * skills and other states are ignored.
	 */
	public void updateSkillState(int skillId, int state, long startTime, long elapsed)
	{
		if(state > 4)
			state = 4;
		SkillCastTask skilltask = (SkillCastTask)activeSkills.get(skillId);
		if(skilltask != null)
		{
			skilltask.setStartTime(startTime);
			skilltask.state = state;
			return;
		}
		if(state == 3)
		{
			Skill skill = SkillRegistry.getSkill(skillId);
			if(skill != null)
			{
				skilltask = new SkillCastTask(owner, skill, null, 1, 0, 0, false);
				skilltask.setStartTime(startTime - elapsed);
				skilltask.state = state;
				activeSkills.put(skillId, skilltask);
			}
		}
	}

	/**
	 * Checks in order that the skill exists, that the calcDamage mask is 0 when allowCheck is set,
	 * and that the owner is not blocked unless the skill is passive. A failure is logged, and for
	 * the hero a Buff message is also added, before returning. On success a Ship owner's move
	 * state is reset, the owner is sent moveTo toward the target's position, and the task is
	 * placed.
	 */
	public void useSkill(int skillId, int level, Target target, int x, int y,
			boolean allowCheck, boolean showMessage)
	{
		// Both flags reset on every call, so any request, even a rejected one, drops a queued
		// cancel.
		waitingForTarget = false;
		hasQueued = false;
		Skill skill = SkillRegistry.getSkill(skillId);
		if(skill == null)
		{
			StreamUtil.logMessage((new StringBuilder()).append("\u7F16\u53F7\u4E3A").append(skillId).append("\u7684\u4E3B\u52A8\u6280\u80FD\u4E0D\u5B58\u5728").toString());
			if(owner == Engine.getInstance().getHero())
			{
				/**玩家*/
				Buff message = new Buff(Strings.SKILL_MISSING, 0xff0000);
				owner.getBuffList().add(message);
			}
			return;
		}
		
		if(allowCheck)
		{
			int valid = skill.calcDamage(owner, target, level);
			if(valid != 0)
			{
				StreamUtil.logMessage("主动技能["+skill.getSkillId()+"]不能使用，原因为"+ valid + "["+Skill.describeStyles(valid)+"]");
				if(owner == Engine.getInstance().getHero())
				{
					boolean flag = true;
					/**4秒内只提示一次*/
					if(showMessage)
					{
						long l = System.currentTimeMillis();
						// With showMessage set, a warning is shown at most once per 4000 ms: one
						// at 10000 shows, one at 12000 is only logged, and one at 14000 shows
						// again. lastWarnTime starts at 0, so the first warning always shows.
						if(l - lastWarnTime >= 4000L)
							lastWarnTime = l;
						else
							flag = false;
					}
					if(flag)
					{
						Buff message = new Buff(Skill.describeStyles(valid), 0xff0000);
						owner.getBuffList().add(message);
					}
				}
				return;
			}
		}
		if(owner instanceof Ship){
			if(((Ship)owner).isBlocked() && !skill.isPassive())
			{
				StreamUtil.logMessage("主动技能["+skill.getSkillId()+"]不能使用，原因为用户处于眩晕状态");
				/**玩家*/
				if(owner == Engine.getInstance().getHero())
				{
					Buff message = new Buff(Strings.SKILL_STUNNED, 0xff0000);
					owner.getBuffList().add(message);
				}
				return;
			}
		}
		else if(owner instanceof CatalogItem){
			// A blocked CatalogItem owner is rejected silently, with no log and no message.
			if(((CatalogItem)owner).isBlocked() && !skill.isPassive())
				return;
		}
		
		if(owner instanceof Ship)
			((Ship)owner).setMoveState((byte)0);
		// CatalogItem owners, and owners targeting themselves, are not moved toward the target.
		if(target != null && target != owner && !(owner instanceof CatalogItem))
		{
			((Entity)owner).moveTo(target.getPosX(), target.getPosY());
		}

		/**从之前的记忆技能中获取*/
		SkillCastTask oldSkillTask = (SkillCastTask)activeSkills.get(skillId);
		// If this skill is kept in state 3, the request waits as pending. A current cast in state
		// 2 is replaced only when it is a NormalAttack; otherwise the request waits. In other
		// states the current cast is replaced without being cancelled.
		if(oldSkillTask != null && oldSkillTask.state == 3)
			pendingSkill = new SkillCastTask(owner, skill, target, level, x, y, allowCheck);
		else if(currentSkill != null)
		{
			if(currentSkill.state == 2)
			{
				if(currentSkill.skill instanceof NormalAttack)
				{
					// The cast is ended with state 4 and not stored in activeSkills, unlike
					// cancelSkill on a state-2 cast, so no kept task of this skill delays later
					// requests.
					currentSkill.state = 4;
					currentSkill.cancel();
					currentSkill = new SkillCastTask(owner, skill, target, level, x, y, allowCheck);
				} else
				{
					pendingSkill = new SkillCastTask(owner, skill, target, level, x, y, allowCheck);
				}
			} else
			{
				// waitingForTarget is raised only on this path and the one below, where the
				// request becomes current directly.
				waitingForTarget = true;
				currentSkill = new SkillCastTask(owner, skill, target, level, x, y, allowCheck);
			}
		} else
		{
			waitingForTarget = true;
			currentSkill = new SkillCastTask(owner, skill, target, level, x, y, allowCheck);
		}
		
		/**打印信息*/
		if (owner instanceof Avatar) {
            // The three log lines carry the same fields and differ only in the owner label: Avatar
            // owners, then the hero, then any other owner.
            StreamUtil.logMessage("【怪或者NPC使用技能】 【" + owner.getName3() 
            + "】【技能：class:" + skill.getClass().getName().substring(skill.getClass().getName().lastIndexOf('.') + 1) 
            + ",name:" + skill.getSkillId() 
            + ",level:" + level 
            + ",style1:" + skill.getBaseDamage() 
            + ",style2:" + skill.getHitCount() 
            + ",施法：" + skill.getCastRange()
            + "，攻击: " + skill.getCooldown() 
            + ",目标：" + (target != null ? target.getName3():"无") 
            + "】");
        }
		
		else if (owner == Engine.getInstance().getHero()) {
			StreamUtil.logMessage(("【玩家自己】 【" + owner.getName3() 
            + "】【技能：class:" + skill.getClass().getName().substring(skill.getClass().getName().lastIndexOf('.') + 1) 
            + ",name:" + skill.getSkillId() 
            + ",level:" + level 
            + ",style1:" + skill.getBaseDamage() 
            + ",style2:" + skill.getHitCount()  
            + ",施法：" + skill.getCastRange()
            + "，攻击: " + skill.getCooldown() 
            + ",目标：" + (target != null ? target.getName3():"无")
            + "】"));
        }
		
		else {
	        StreamUtil.logMessage(("【其他玩家】 【" + owner.getName3() 
	        + "】【技能：class:" + skill.getClass().getName().substring(skill.getClass().getName().lastIndexOf('.') + 1) 
	        + ",name:" + skill.getSkillId() 
	        + ",level:" + level 
	        + ",style1:" + skill.getBaseDamage() 
	        + ",style2:" + skill.getHitCount() 
	        + ",施法：" + skill.getCastRange()
            + "，攻击: " + skill.getCooldown() 
	        + ",目标：" + (target != null ? target.getName3():"无") 
	        + "】"));
	    }
	}
	
	/**
	 * For a Ship owner, blocked comes from isBlocked and restricted from isVisible2. A CatalogItem
	 * owner can only be blocked, and other owners are neither.
	 */
	public void update(Engine engine)
	{
		boolean restricted;
		boolean blocked;
		if(owner instanceof Ship)
		{
			Ship ship = (Ship)owner;
			blocked = ship.isBlocked();
			restricted = ship.isVisible2();
		} else
		if(owner instanceof CatalogItem)
		{
			blocked = ((CatalogItem)owner).isBlocked();
			restricted = false;
		} else
		{
			restricted = false;
			blocked = false;
		}
		
		
		// Visits every entry in each chain of activeSkills' table; label0 moves on to the next
		// bucket at the end of a chain.
		HashEntry[] table = activeSkills.getTable();
        label0:
        for (int i = 0; i < table.length; i++) {
            HashEntry entry = table[i];
            HashEntry current = null;
            do {
                if (entry == null) {
                    continue label0;
                }
                current = entry;
                SkillCastTask task = (SkillCastTask)entry.getValue();
                if (task != null) {
                    task.update(engine);
                    if (task.state == 4) {
                        activeSkills.remove(current.getKey());
                        // A pending task of the same skill takes over as soon as its kept task
                        // finishes, provided nothing is current.
                        if (pendingSkill != null && pendingSkill.skill.getSkillId() == task.skill.getSkillId() && currentSkill == null) {
                            currentSkill = pendingSkill;
                            pendingSkill = null;
                        }
                    }
                }
                entry = current.getNext();
            } while (true);
        }

        SkillCastTask pendingTask;
        if (currentSkill == null && pendingSkill != null) {
            pendingTask = (SkillCastTask)activeSkills.get(pendingSkill.skill.getSkillId());
            // The pending task runs once its skill has no kept task, or the kept task has
            // finished; a kept task in any other state keeps it waiting.
            if (pendingTask == null || pendingTask.state == 4) {
                currentSkill = pendingSkill;
                pendingSkill = null;
            }
        } 

        if (currentSkill != null) {
            // A new cast is dropped, together with pending, when the owner is blocked (unless
            // passive) or restricted (unless passive or a NormalAttack). A queued cancel becomes a
            // move instead.
            if (currentSkill.state == 0) {
                if (blocked && !currentSkill.skill.isPassive()) {
                    hasQueued = false;
                    currentSkill = null;
                    pendingSkill = null;
                } else
                if (restricted && !currentSkill.skill.isPassive() && !(currentSkill.skill instanceof NormalAttack)) {
                    hasQueued = false;
                    currentSkill = null;
                    pendingSkill = null;
                } else
                if (hasQueued) {
                    hasQueued = false;
                    if (owner instanceof Ship)
                        ((Ship)owner).moveTo(queuedValue, engine.getMap(), false);
                    currentSkill = null;
                    pendingSkill = null;
                } else {
                    currentSkill.start();
                    // When the hero starts a cast, any route is finished and CastTimer stopped before
                    // notifying with the target or the ground point.
                    if (owner == engine.getHero()) {
                        if (engine.getHero().getPath() != null)
                            engine.getHero().finishRoute();
                        CastTimer.getInstance().stop();
                        if (currentSkill.target != null)
                            engine.getHero().notifyOrderTarget(currentSkill.skill, currentSkill.target);
                        else
                            engine.getHero().notifyOrder(currentSkill.skill, currentSkill.x, currentSkill.y);
                    } else
                    if (owner instanceof CatalogItem) {
                        // The ship for a CatalogItem owner is its room, or failing that the player
                        // whose id equals the item's object id. A notification is sent only when
                        // that ship is the hero, carrying the target's position, faction and id,
                        // or the owner's position when there is no target. Values are cast to
                        // short, so they must fit in -32768..32767.
                        CatalogItem catalogitem = (CatalogItem)owner;
                        Ship ship1 = catalogitem.room;
                        if (ship1 == null)
                            ship1 = (Ship)engine.getPlayerBuckets().findById(catalogitem.getObjectId());
                        if (ship1 != null) {
                            if (ship1 == engine.getHero())
                                if (currentSkill.target != null)
                                    engine.getHero().notifyTimed((short)currentSkill.skill.getSkillId(), (short)currentSkill.target.getPosX(), (short)currentSkill.target.getPosY(), currentSkill.target.getFaction(), currentSkill.target.getId());
                                else
                                    engine.getHero().notifyShort((short)currentSkill.skill.getSkillId(), (short)owner.getPosX(), (short)owner.getPosY());
                        }
                    }
                }
            }
            // A task in state 3 or 4 at this point is cancelled and cleared; only the hero's task
            // is kept by skill id first, so getTimes and isHit report only on the hero's casts.
            if (currentSkill != null && (currentSkill.state == 3 || currentSkill.state == 4)) {
                if (owner == Engine.getInstance().getHero())
                    activeSkills.put(currentSkill.skill.getSkillId(), currentSkill);
                currentSkill.cancel();
                currentSkill = null;
            }
        } else
        if (blocked) {
            hasQueued = false;
            currentSkill = null;
            pendingSkill = null;
        } else
        if (hasQueued) {
            hasQueued = false;
            if (owner instanceof Ship)
                ((Ship)owner).moveTo(queuedValue, engine.getMap(), false);
            currentSkill = null;
            pendingSkill = null;
        }
        // A second update step for the current task. Reaching 3 clears it here, while reaching 4
        // is cleared by the next tick's check above, and a kept hero task is then removed by the
        // table pass.
        if (currentSkill != null) {
            currentSkill.update(engine);
            if (currentSkill.state == 3) {
                if (owner == Engine.getInstance().getHero())
                    activeSkills.put(currentSkill.skill.getSkillId(), currentSkill);
                currentSkill.cancel();
                currentSkill = null;
            }
        }
	}

	public SkillCastTask getPendingSkill()
	{
		return pendingSkill;
	}

	/**
	 * Returns {start + castRange + cooldown, that + mpCost}. For example, 1000, 500, 2000 and 300
	 * give {3500, 3800}. Returns null if there is neither a kept state-3 task nor a state-2 cast
	 * that is not a NormalAttack.
	 */
	public long[] getTimes(int i)
	{
		SkillCastTask task = (SkillCastTask)activeSkills.get(i);
        if (task != null && task.state == 3)
            return new long[] {
                task.startTime + (long)task.skill.getCastRange() + (long)task.skill.getCooldown(), 
                task.startTime + (long)task.skill.getCastRange() + (long)task.skill.getCooldown() + (long)task.skill.getMpCost()
            };
        if (currentSkill != null && currentSkill.state == 2 && !(currentSkill.skill instanceof NormalAttack))
            return new long[] {
                currentSkill.startTime + (long)currentSkill.skill.getCastRange() + (long)currentSkill.skill.getCooldown(), 
                currentSkill.startTime + (long)currentSkill.skill.getCastRange() + (long)currentSkill.skill.getCooldown() + (long)currentSkill.skill.getMpCost()
            };
        return null;
	}

	/**
	 * Idle also covers a cast still in state 1, which requestCancel therefore cancels at once.
	 */
	public boolean isIdle()
	{
        return currentSkill == null || currentSkill.state == 1;
    }

	/**
	 * True only for a kept state-3 task whose mpCost is above 0; an mpCost of 0 gives false even
	 * while the task is kept.
	 */
	public boolean isHit(int i)
	{
		SkillCastTask task = (SkillCastTask)activeSkills.get(i);
        return task != null && task.state == 3 && task.skill.getMpCost() > 0;
    }

	/**
	 * A state-1 cast ends as 4. A state-2 cast becomes 3 and is kept by skill id, so isHit,
	 * getTimes and new requests for that skill still see it until a later update finds it in 4.
	 * Any other state ends as 4. The pending task and any queued cancel are always dropped.
	 */
	public void cancelSkill()
	{
        if (currentSkill != null && currentSkill.state == 1) {
            currentSkill.state = 4;
            currentSkill.cancel();
        } else
        if (currentSkill != null && currentSkill.state == 2) {
            currentSkill.state = 3;
            activeSkills.put(currentSkill.skill.getSkillId(), currentSkill);
            currentSkill.cancel();
        } else
        if (currentSkill != null) {
            currentSkill.state = 4;
            currentSkill.cancel();
        }
        hasQueued = false;
        currentSkill = null;
        pendingSkill = null;
    }

	public boolean isWaiting()
	{
		return waitingForTarget;
	}

	public boolean isEmpty()
	{
		return currentSkill == null && pendingSkill == null;
	}

	SkillCastTask currentSkill;
	SkillCastTask pendingSkill;
	boolean hasQueued;
	/**
	 * The argument later passed to Ship.moveTo when a queued cancel is turned into a move.
	 */
	int queuedValue;
	Target owner;
	private boolean waitingForTarget;
	private long lastWarnTime;
	private LongHashMap activeSkills;
    
}
