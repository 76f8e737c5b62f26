/*
 * Decides, by targetMode, who receives a FollowAction effect and whether a box centred on the
 * caster covers them. calcDamage is a precheck that returns a bit mask of failure reasons rather
 * than an amount, and isUsable returns true only for modes 0 and 1. perform picks one or more
 * receivers, builds a FollowAction for each at the receiver's position with effectType,
 * effectParamA and effectParamB, registers it with the engine's item buckets and logs every
 * outcome. When the actor is a CatalogItem, its room Ship (or the player whose id equals its
 * object id) stands in as caster for every range and relation test. The setters, including the
 * wire-named ones, fill the configuration fields before use.
 */
package unnamed;

import java.util.Vector;

/**
 * Overrides calcDamage, perform, getLevelValues and isUsable; all configuration lives in the
 * package-private fields below, so same-package code can also write them directly.
 */
public class TargetedSkill extends Skill {
   /**
    * Selects the targeting rule: 0 and 1 aim at the passed target, 2 at the caster itself, 3 to 7
    * at every live player or monster in range whose relation code matches; any other value falls
    * into the area branch and matches no one.
    */
   byte targetMode = 0;
   /**
    * Full width of the box centred on the caster; tests compare the absolute x offset against half
    * of it with integer division, so the default 320 allows up to 160 either way and an odd 321
    * also allows 160.
    */
   int rangeWidth = 320;
   /**
    * Full height of the box; the default 240 allows a y offset of up to 120 in either direction.
    */
   int rangeHeight = 240;
   /**
    * Passed unchanged into every FollowAction this skill creates, together with the two parameters
    * below.
    */
   byte effectType = 0;
   int effectParamA = 100;
   int effectParamB = 100;
   /**
    * Returned by getLevelValues; starts as an empty array and is replaced by reference, not
    * copied, by setWeights or setSpinDelta.
    */
   private short[] weights = new short[0];

   /**
    * Returns a bit mask: 1 when a Ship attacker's getTop2() is below calcLevelDamage for this
    * level, 2 when the target lies outside the box, 4 when the target is missing (mode 1) or dead
    * (mode 0), 16 when mode 1's target is dead or has a non-zero relation. Modes other than 0 and
    * 1 add no target bits.
    */
   @Override
   public int calcDamage(Target attacker, Target target, int level) {
      int flags = 0;
      if (attacker instanceof Ship) {
         Ship ship = (Ship) attacker;
         int levelDamage = this.calcLevelDamage(ship, level);
         // Example: calcLevelDamage 50 and getTop2() 30 sets bit 1; equal values leave it clear.
         if (ship.getTop2() < levelDamage) {
            flags |= 1;
         }
      }

      // Runs before the switch, so modifyByStatus sees at most bit 1 and cannot alter the bits the
      // mode checks add afterwards.
      flags = modifyByStatus(attacker, flags);
      switch (targetMode) {
         case 0:
            // Mode 0 accepts no target, the attacker itself or a target with relation 0 without
            // further tests, leaving the mask as it is; the null check comes first, so
            // getDistanceTo is never given null here.
            if (target == null || target == attacker || attacker.getDistanceTo((Entity) target) == 0) {
               break;
            }

            int dx = attacker.getPosX() - target.getPosX();
            int dy = attacker.getPosY() - target.getPosY();
            // Worked example with the default box: dx = -170 gives 170 > 160, so bit 2 is set and
            // the dead test is skipped; dx = 150 with dy = 100 passes.
            if (Math.abs(dx) > this.rangeWidth / 2 || Math.abs(dy) > this.rangeHeight / 2) {
               flags |= 2;
               break;
            }

            // Checked only once the target is inside the box, so an out-of-range dead target
            // reports bit 2 alone.
            if (target.isDead()) {
               flags |= 4;
            }
            break;
         case 1:
            // Unlike mode 0, a missing target is itself a failure here.
            if (target == null) {
               flags |= 4;
               break;
            }

            // Mode 1 goes on to the range test only when getDistanceTo gives 0 and isDead() is
            // false. Anything else sets bit 16 and skips the box check.
            if (target.isDead() || attacker.getDistanceTo((Entity) target) != 0) {
               flags |= 16;
               break;
            }

            // A box overflow adds bit 2 on top of whatever bits 1 and status already set.
            int offsetX = attacker.getPosX() - target.getPosX();
            int offsetY = attacker.getPosY() - target.getPosY();
            if (Math.abs(offsetX) > this.rangeWidth / 2 || Math.abs(offsetY) > this.rangeHeight / 2) {
               flags |= 2;
            }
      }

      return flags;
   }

   /**
    * Each branch resolves a caster, chooses receivers and registers one FollowAction per receiver
    * in range; nothing is returned, so outcomes show only as registered actions, hero hit marks
    * and log lines. The posX, posY and extra arguments are not read.
    */
   @Override
   public void perform(SkillCastTask task, Target target, Engine battle, int level, int posX, int posY, int extra) {
      if (this.targetMode == 0) {
         // A CatalogItem actor does not act from its own position: its room Ship, or failing that
         // the player whose id equals the item's object id, becomes the owner for every distance
         // and relation test.
         if (task.getActor() instanceof CatalogItem) {
            CatalogItem monster = (CatalogItem) task.getActor();
            Ship owner = monster.room;
            if (owner == null) {
               owner = (Ship) battle.getPlayerBuckets().findById(monster.getObjectId());
            }

            // With no owner found the cast is abandoned after one log line and no action is
            // registered.
            if (owner == null) {
               StreamUtil.logMessage("[执行技能攻击失败] [玩家不存在：" + monster.getObjectId() + "] [" + "SkillWithoutTraceAndOnTeamMember" + "] ["
                     + this.getSkillId() + "] [" + "Lv:" + level + "] [" + task.getActor().getName3() + "] [" + "释放位置后效，作用于范围内的某个目标" + "]");
               return;
            }

            Target victim;
            // A target with relation 0 to the owner is replaced by the owner itself; otherwise the
            // given target receives the effect.
            if (owner.getDistanceTo((Entity) target) == 0) {
               victim = owner;
            } else {
               victim = target;
            }

            // With no target at all, the owner receives the effect.
            if (victim == null) {
               victim = owner;
            }

            boolean inRange = true;
            // When the owner is the receiver the box test is skipped, so that case always
            // registers an action.
            if (owner != victim) {
               int dx = owner.getPosX() - victim.getPosX();
               int dy = owner.getPosY() - victim.getPosY();

               inRange = Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2;
            }

            if (inRange) {
               // The action is placed at the victim's position as it is at this moment.
               FollowAction action = new FollowAction(task, victim, victim.getPosX(), victim.getPosY(), this.effectType,
                     this.effectParamA, this.effectParamB);
               battle.getItemBuckets().register(action);
               StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + victim.getName3() + "] [" + "释放位置后效" + "]");
            } else {
               StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + victim.getName3() + "] [" + "目标不在规定的范围内" + "]");
            }
         } else {
            // Same selection as above, with the actor as its own reference point, for actors that
            // are not CatalogItems.
            Target victim;
            if (task.getActor().getDistanceTo((Entity) target) == 0) {
               victim = task.getActor();
            } else {
               victim = target;
            }

            if (victim == null) {
               victim = task.getActor();
            }

            boolean inRange = true;
            if (task.getActor() != victim) {
               int dx = task.getActor().getPosX() - victim.getPosX();
               int dy = task.getActor().getPosY() - victim.getPosY();

               inRange = Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2;
            }

            if (inRange) {
               FollowAction action = new FollowAction(task, victim, victim.getPosX(), victim.getPosY(), this.effectType,
                     this.effectParamA, this.effectParamB);
               battle.getItemBuckets().register(action);
               StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + victim.getName3() + "] [" + "释放位置后效" + "]");
            } else {
               StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + victim.getName3() + "] [" + "目标不在规定的范围内" + "]");
            }
         }
      } else if (this.targetMode == 1) {
         // Mode 1 requires relation 0 between caster and target and never substitutes the caster;
         // any other relation ends the cast after a log line.
         int dx;
         int dy;
         boolean withinX;
         int inRange;
         FollowAction action;
         if (task.getActor() instanceof CatalogItem) {
            CatalogItem monster = (CatalogItem) task.getActor();
            Ship owner = monster.room;
            if (owner == null) {
               owner = (Ship) battle.getPlayerBuckets().findById(monster.getObjectId());
            }

            if (owner == null) {
               StreamUtil.logMessage("[执行技能攻击失败] [玩家不存在：" + monster.getObjectId() + "] [" + "SkillWithoutTraceAndOnTeamMember" + "] ["
                     + this.getSkillId() + "] [" + "Lv:" + level + "] [" + task.getActor().getName3() + "] [" + "释放位置后效，作用于范围内的某个目标" + "]");
               return;
            }

            if (owner.getDistanceTo((Entity) target) != 0) {
               StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "目标不是敌方" + "]");
               return;
            }

            dx = owner.getPosX() - target.getPosX();
            dy = owner.getPosY() - target.getPosY();

            // Both axis tests are combined into this one flag.
            withinX = Math.abs(dx) <= this.rangeWidth / 2 && Math.abs(dy) <= this.rangeHeight / 2;
            if (withinX) {
               action = new FollowAction(task, target, target.getPosX(), target.getPosY(), this.effectType, this.effectParamA,
                     this.effectParamB);
               battle.getItemBuckets().register(action);
               // A hit on the engine's hero records the owner through markHit, not the CatalogItem
               // actor.
               if (target == battle.getHero()) {
                  battle.getHero().markHit((Target) owner);
               }

               StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "释放位置后效" + "]");
            } else {
               StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "目标不在规定的范围内" + "]");
            }
         } else if (task.getActor().getDistanceTo((Entity) target) != 0) {
            StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                  + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "目标不是敌方" + "]");
         } else {
            // Non-CatalogItem actor: the box is centred on the actor, and inRange is an int used
            // as a 0 or 1 flag.
            dx = task.getActor().getPosX() - target.getPosX();
            dy = task.getActor().getPosY() - target.getPosY();
            withinX = Math.abs(dx) <= this.rangeWidth / 2;
            boolean withinY = Math.abs(dy) <= this.rangeHeight / 2;
            if (withinX && withinY) {
               inRange = 1;
            } else {
               inRange = 0;
            }

            if (inRange != 0) {
               action = new FollowAction(task, target, target.getPosX(), target.getPosY(), this.effectType, this.effectParamA,
                     this.effectParamB);
               battle.getItemBuckets().register(action);
               // Here the actor itself is recorded as the hero's attacker.
               if (target == battle.getHero()) {
                  battle.getHero().markHit(task.getActor());
               }

               StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "释放位置后效" + "]");
            } else {
               StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                     + task.getActor().getName3() + "] [" + target.getName3() + "] [" + "目标不在规定的范围内" + "]");
            }
         }
      } else if (this.targetMode == 2) {
         // Mode 2 applies the effect to the caster alone with no range or relation test; a
         // CatalogItem actor targets its owner, or stops after a log line if none is found.
         FollowAction action;
         if (task.getActor() instanceof CatalogItem) {
            CatalogItem monster = (CatalogItem) task.getActor();
            Ship owner = monster.room;
            if (owner == null) {
               owner = (Ship) battle.getPlayerBuckets().findById(monster.getObjectId());
            }

            if (owner == null) {
               StreamUtil.logMessage("[执行技能攻击失败] [玩家不存在：" + monster.getObjectId() + "] [" + "SkillWithoutTraceAndOnTeamMember" + "] ["
                     + this.getSkillId() + "] [" + "Lv:" + level + "] [" + task.getActor().getName3() + "] [" + "释放位置后效，作用于自己" + "]");
               return;
            }

            action = new FollowAction(task, owner, owner.getPosX(), owner.getPosY(), this.effectType, this.effectParamA, this.effectParamB);
            battle.getItemBuckets().register(action);
            StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                  + task.getActor().getName3() + "] [" + "----" + "] [" + "释放位置后效，作用于自己" + "]");
         } else {
            action = new FollowAction(task, task.getActor(), task.getActor().getPosX(), task.getActor().getPosY(), this.effectType, this.effectParamA,
                  this.effectParamB);
            battle.getItemBuckets().register(action);
            StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                  + task.getActor().getName3() + "] [" + "----" + "] [" + "释放位置后效，作用于自己" + "]");
         }
      } else if (task.getActor() instanceof CatalogItem) {
         CatalogItem monster = (CatalogItem) task.getActor();
         Ship owner = monster.room;
         if (owner == null) {
            owner = (Ship) battle.getPlayerBuckets().findById(monster.getObjectId());
         }

         if (owner == null) {
            StreamUtil.logMessage("[执行技能攻击失败] [玩家不存在：" + monster.getObjectId() + "] [" + "SkillWithoutTraceAndOnTeamMember" + "] ["
                  + this.getSkillId() + "] [" + "Lv:" + level + "] [" + task.getActor().getName3() + "] [" + "释放位置后效，作用于范围内的某个目标" + "]");
            return;
         }

         // Players come first in the candidate list, then monsters, so effects are registered in
         // that order.
         Vector candidates = battle.getPlayerBuckets().toVector();
         Vector monsters = battle.getMonsterBuckets().toVector();

         for (int index = 0; index < monsters.size(); ++index) {
            candidates.addElement(monsters.elementAt(index));
         }

         // Counts registered effects only to decide whether the single failure line below is
         // logged.
         int hits = 0;

         for (int index = 0; index < candidates.size(); ++index) {
            Target candidate = (Target) candidates.elementAt(index);
            int dx = owner.getPosX() - candidate.getPosX();
            int dy = owner.getPosY() - candidate.getPosY();
            boolean withinX = Math.abs(dx) <= this.rangeWidth / 2;
            boolean withinY = Math.abs(dy) <= this.rangeHeight / 2;
            // A candidate is tested against the target mode only if isDead() returns false and it
            // lies inside the box centred on the owner. Any other candidate is passed over without
            // counting as a hit.
            if (!candidate.isDead() && withinX && withinY) {
               boolean matches = false;
               // The value getDistanceTo returns serves as a relation code. Example: in mode 4 a
               // candidate with relation 1 matches and one with relation 0 is skipped, while a
               // mode above 7 leaves matches false for every candidate.
               int relation = owner.getDistanceTo((Entity) candidate);
               if (this.targetMode == 3) {
                  if (relation == 2) {
                     matches = true;
                  }
               } else if (this.targetMode == 4) {
                  if (relation == 2 || relation == 1) {
                     matches = true;
                  }
               } else if (this.targetMode == 5) {
                  if (relation == 1) {
                     matches = true;
                  }
               } else if (this.targetMode == 6) {
                  if (relation == 0) {
                     matches = true;
                  }
               } else if (this.targetMode == 7 && (relation == 0 || relation == 1)) {
                  matches = true;
               }

               if (matches) {
                  // Each matching candidate gets its own action, so one cast can register several.
                  FollowAction action = new FollowAction(task, candidate, candidate.getPosX(), candidate.getPosY(), this.effectType, this.effectParamA, this.effectParamB);
                  battle.getItemBuckets().register(action);
                  if (target == battle.getHero() && (this.targetMode == 6 || this.targetMode == 7)) {
                     battle.getHero().markHit((Target) owner);
                  }

                  ++hits;
                  StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                        + task.getActor().getName3() + "] [" + candidate.getName3() + "] [" + "释放位置后效，作用于范围内的某个目标" + "]");
               }
            }
         }

         // Logged once after the loop, not for each rejected candidate.
         if (hits == 0) {
            StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                  + task.getActor().getName3() + "] [" + "---" + "] [" + "范围内没有任何可以用于施法后效的目标" + "]");
         }
      } else {
         // Same area search for an actor that is not a CatalogItem, with every offset and relation
         // measured from the actor.
         Vector candidates = battle.getPlayerBuckets().toVector();
         Vector monsters = battle.getMonsterBuckets().toVector();

         for (int index = 0; index < monsters.size(); ++index) {
            candidates.addElement(monsters.elementAt(index));
         }

         int hits = 0;

         for (int index = 0; index < candidates.size(); ++index) {
            Target candidate = (Target) candidates.elementAt(index);
            int dx = task.getActor().getPosX() - candidate.getPosX();
            int dy = task.getActor().getPosY() - candidate.getPosY();
            boolean withinX = Math.abs(dx) <= this.rangeWidth / 2;
            boolean withinY = Math.abs(dy) <= this.rangeHeight / 2;
            // This is the same filter as the monster branch, but the box is centred on the actor
            // itself. isDead() must be false and both offsets must be within half the range.
            if (!candidate.isDead() && withinX && withinY) {
               boolean matches = false;
               int relation = task.getActor().getDistanceTo((Entity) candidate);
               if (this.targetMode == 3) {
                  if (relation == 2) {
                     matches = true;
                  }
               } else if (this.targetMode == 4) {
                  if (relation == 2 || relation == 1) {
                     matches = true;
                  }
               } else if (this.targetMode == 5) {
                  if (relation == 1) {
                     matches = true;
                  }
               } else if (this.targetMode == 6) {
                  if (relation == 0) {
                     matches = true;
                  }
               } else if (this.targetMode == 7 && (relation == 0 || relation == 1)) {
                  matches = true;
               }

               if (matches) {
                  FollowAction action = new FollowAction(task, candidate, candidate.getPosX(), candidate.getPosY(), this.effectType, this.effectParamA, this.effectParamB);
                  battle.getItemBuckets().register(action);
                  if (target == battle.getHero() && (this.targetMode == 6 || this.targetMode == 7)) {
                     battle.getHero().markHit(task.getActor());
                  }

                  ++hits;
                  StreamUtil.logMessage("[执行技能攻击] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                        + task.getActor().getName3() + "] [" + candidate.getName3() + "] [" + "释放位置后效，作用于范围内的某个目标" + "]");
               }
            }
         }

         if (hits == 0) {
            StreamUtil.logMessage("[执行技能失败] [" + "SkillWithoutTraceAndOnTeamMember" + "] [" + this.getSkillId() + "] [" + "Lv:" + level + "] ["
                  + task.getActor().getName3() + "] [" + "---" + "] [" + "范围内没有任何可以用于施法后效的目标" + "]");
         }
      }

   }

   /**
    * Stores the array reference, so later changes to the caller's array show through
    * getLevelValues; null is stored as given.
    */
   public void setWeights(short[] weights) {
      this.weights = weights;
   }

   /**
    * Hands Skill callers the weights array itself, without a copy.
    */
   @Override
   public short[] getLevelValues() {
      return this.weights;
   }

   /**
    * Changes which branch perform and calcDamage take and what isUsable reports.
    */
   public void setTargetMode(byte targetMode) {
      this.targetMode = targetMode;
   }

   public void setEffectType(byte effectType) {
      this.effectType = effectType;
   }

   /**
    * Only the single-target modes 0 and 1 report usable; modes 2 to 7 and any other value return
    * false.
    */
   @Override
   public boolean isUsable() {
      switch (targetMode) {
         case 0:
            return true;
         case 1:
            return true;
         default:
            return false;
      }
   }

   public void setEffectParamA(int effectParamA) {
      this.effectParamA = effectParamA;
   }

   public void setEffectParamB(int effectParamB) {
      this.effectParamB = effectParamB;
   }

   /**
    * Not validated: a negative width makes half of it negative, so every box test fails and only
    * the self-targeted paths can still register an action.
    */
   public void setRangeWidth(int rangeWidth) {
      this.rangeWidth = rangeWidth;
   }

   /**
    * The same rule as for width applies on the y axis.
    */
   public void setRangeHeight(int rangeHeight) {
      this.rangeHeight = rangeHeight;
   }

   public byte getTargetMode() {
      return this.targetMode;
   }

   /**
    * Wire name of setTargetMode.
    */
   public void setTargetSelf(byte targetMode) {
      // Writes the same field as setTargetMode, so whichever of the two is called last wins.
      this.targetMode = targetMode;
   }

   /**
    * Wire name of setRangeWidth.
    */
   public void setRequiredTargets(int rangeWidth) {
      this.rangeWidth = rangeWidth;
   }

   /**
    * Wire name of setRangeHeight.
    */
   public void setRequiredAttacks(int rangeHeight) {
      this.rangeHeight = rangeHeight;
   }

   /**
    * Wire name of setEffectType.
    */
   public void setIgnoreArmor(byte effectType) {
      this.effectType = effectType;
   }

   /**
    * Wire name of setEffectParamA.
    */
   public void setHpCost(int effectParamA) {
      this.effectParamA = effectParamA;
   }

   /**
    * Wire name of setEffectParamB.
    */
   public void setSpeed(int effectParamB) {
      this.effectParamB = effectParamB;
   }

   /**
    * Wire name of setWeights.
    */
   public void setSpinDelta(short[] weights) {
      // Like setWeights, keeps the caller's array reference rather than a copy.
      this.weights = weights;
   }
}
