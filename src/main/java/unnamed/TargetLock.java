/*
 * Keeps the hero's current attack target and a lock flag, taking candidates from a TargetCollector
 * as a PriorityHeap. The four search methods share one cycling rule. When several candidates
 * exist, the current target goes onto ignoredTargets and the first candidate not yet ignored is
 * taken, so repeated searches step through the candidates in heap order. updateTarget drops the
 * lock when the target is gone, dead or the hero, and re-picks while unlocked.
 */
package unnamed;

import java.util.Vector;

public class TargetLock {
	/**
	 * Caches isDead() so updateTarget unlocks and logs only on the change from alive to dead.
	 */
	private boolean targetDead;
	private boolean locked;
	/**
	 * Candidates already visited by cycling searches. It is cleared once a search runs past the
	 * last candidate, and when updateTarget re-picks.
	 */
	private Vector ignoredTargets;
	private TargetCollector searcher;
	private Entity target;
	
	public TargetLock(TargetCollector searcher, Entity target) {
		ignoredTargets = new Vector(Defaults.defaultCapacity);
		this.searcher = searcher;
		this.target = target;
	}
	
	/**
	 * Takes the first sorted target and stores isDead() as targetDead. With no candidates, target
	 * and targetDead keep their values.
	 */
	private void refreshTarget(Engine bm) {
		PriorityHeap heap = searcher.collectSortedTargets(bm, false);
		if(heap.size() > 0) {
			target = (Entity)heap.poll();
			if(target instanceof Target) {
				targetDead = ((Target)target).isDead();
			} else {
				targetDead = false;
			}
		}
	}
	
	public Entity getTarget() {
		return target;
	}
	
	public Entity updateTarget(Engine bm) {
		// A false return from bm.addEntity(target) is handled as the target being gone: a new
		// sorted candidate is taken and the lock dropped.
		if(target != null && !bm.addEntity(target)) {
			refreshTarget(bm);
			locked = false;
			StreamUtil.logMessage("目标消失，解锁并且锁定周围新的敌人");
		}
		// The !targetDead test makes the death handling run once per target; targetDead is set
		// again whenever a new target is chosen.
		if(target != null && !targetDead && target instanceof Target) {
			if(((Target)target).isDead()) {
				targetDead = true;
				locked = false;
				StreamUtil.logMessage("目标死亡，解锁并且锁定周围新的敌人");
			}
		}
		// The lock is reviewed only in hero state 1. A lock on the hero itself is undone, and
		// while unlocked the ignored list is cleared and the first sorted candidate taken.
		if(bm.getHero().getState() == 1) {
			//如果锁定自己，则解锁
			if(locked && bm.getHero() == target) {
				this.locked = false;
				StreamUtil.logMessage("锁定的目标是自己，解锁");
			}
			if(!locked) {
				if(!ignoredTargets.isEmpty()) ignoredTargets.removeAllElements();
				refreshTarget(bm);
			}
		}
		return target;
	}
		
	/**
	 * targetType 0 searches the player list with collectVisible; any other value searches the
	 * monster list with collectAdjacent.
	 */
	public void searchTarget(Engine bm, int targetType, boolean lock) {
		PriorityHeap heap;
		if (targetType == 0) {
			NodeList nl = bm.getPlayerBuckets().getTrackList();
			heap = searcher.collectVisible(bm.getHero(), nl);
		} else {
			NodeList nl = bm.getMonsterBuckets().getTrackList();
			heap = searcher.collectAdjacent(bm.getHero(), nl);
		}
		if(heap.size() == 0) {
			target = null;
			locked = false;
			StreamUtil.logMessage("玩家主动要求搜寻目标，没有找到目标，解锁");
		} else {
			Object ob = heap.peek();
			if(heap.size() > 1) {
				// Example: with candidates A, B, C in heap order and target A, A is ignored and B
				// taken. The next search ignores A and B, takes C and empties the heap, which
				// clears the list, so the search after that returns to A.
				ignoredTargets.addElement(target);
				while(heap.size() > 0) {
					Object candidate = heap.poll();
					if(!ignoredTargets.contains(candidate)) {
						ob = candidate;
						break;
					}
				}
				// If every candidate was ignored, ob is still the heap's first element, so the
				// search wraps to it.
				if(heap.size() == 0) ignoredTargets.removeAllElements();
			}
			target = (Entity)ob;
			// locked is set when the hero is in battle or lock is true.
			locked = bm.getHero().isInBattle() | lock;
			StreamUtil.logMessage("玩家主动要求搜寻目标，找到目标，是否锁定看玩家在战斗状态,lock=" + this.locked);
			if(target instanceof Target) {
				targetDead = ((Target)target).isDead();
			} else {
				targetDead = false;
			}
		}
	}
		
	/**
	 * Same selection as searchTarget over the monster list, with candidates from collectSingles.
	 */
	public void searchTargetOnMove(Engine bm, boolean lock) {
		NodeList nl = bm.getMonsterBuckets().getTrackList();
		PriorityHeap heap = searcher.collectSingles(bm.getHero(), nl);
		if(heap.size() == 0) {
			target = null;
			locked = false;
			StreamUtil.logMessage("玩家主动要求搜寻目标，没有找到目标，解锁");
		} else {
			Object ob = heap.peek();
			if(heap.size() > 1) {
				ignoredTargets.addElement(target);
				while(heap.size() > 0) {
					Object candidate = heap.poll();
					if(!ignoredTargets.contains(candidate)) {
						ob = candidate;
						break;
					}
				}
				if(heap.size() == 0) ignoredTargets.removeAllElements();
			}
			target = (Entity)ob;
			locked = bm.getHero().isInBattle() | lock;
			StreamUtil.logMessage("玩家主动要求搜寻目标，找到目标，是否锁定看玩家在战斗状态,lock=" + this.locked);
			if(target instanceof Target) {
				targetDead = ((Target)target).isDead();
			} else {
				targetDead = false;
			}
		}
	}
	
	/**
	 * With no candidate in the rectangle, target and lock stay as they were and false is returned.
	 * lock only reaches collectInRange, and locked follows isInBattle() alone.
	 */
	public boolean searchTargetInRange(Engine bm, int xStart, int yStart, int xEnd, int yEnd, boolean lock) {
		NodeList nl = bm.getMonsterBuckets().getTrackList();
		PriorityHeap heap = searcher.collectInRange(bm.getHero(), nl, xStart, yStart, xEnd, yEnd, lock);
		if(heap.size() > 0) {
			Object ob = heap.peek();
			if(heap.size() > 1) {
				ignoredTargets.addElement(target);
				while(heap.size() > 0) {
					Object candidate = heap.poll();
					if(!ignoredTargets.contains(candidate)) {
						ob = candidate;
						break;
					}
				}
				if(heap.size() == 0) ignoredTargets.removeAllElements();
			}
			target = (Entity)ob;
			locked = bm.getHero().isInBattle();
			StreamUtil.logMessage("玩家主动要求搜寻目标，找到目标，是否锁定看玩家在战斗状态,lock=" + this.locked);
			if(target instanceof Target) {
				targetDead = ((Target)target).isDead();
			} else {
				targetDead = false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Locks only a Combatant target whose isDead() returns false.
	 */
	public void startAttack() {
		if (target != null && target instanceof Target && !((Target)target).isDead()) {
			this.locked = true;
			StreamUtil.logMessage("开始攻击目标,加锁");
		}
	}
	
	/**
	 * Locks the first candidate of collectSortedTargets(bm, true) and marks it alive without
	 * calling isDead().
	 */
	public boolean lockNearbyEnemy(Engine bm) {
		PriorityHeap heap = searcher.collectSortedTargets(bm, true);
		if(heap.size() > 0) {
			this.target = (Entity)heap.poll();
			locked = true;
			targetDead = false;
			StreamUtil.logMessage("锁定周围的敌对者为新目标（如果存在的话）");
			return true;
		}
		return false;
	}
	
	/**
	 * Like searchTarget, but over collectSortedTargets(bm, false). Returns the chosen target, or
	 * null after clearing the target and lock when there is none.
	 */
	public Entity findTarget(Engine bm) {
		PriorityHeap heap = searcher.collectSortedTargets(bm, false);
		if(heap.size() == 0) {
			target = null;
			locked = false;
			StreamUtil.logMessage("玩家主动要求搜寻目标，没有找到目标，解锁");
		} else {
			Object ob = heap.peek();
			if(heap.size() > 1) {
				ignoredTargets.addElement(target);
				while(heap.size() > 0) {
					Object candidate = heap.poll();
					if(!ignoredTargets.contains(candidate)) {
						ob = candidate;
						break;
					}
				}
				if(heap.size() == 0) ignoredTargets.removeAllElements();
			}
			target = (Entity)ob;
			locked = bm.getHero().isInBattle();
			StreamUtil.logMessage("玩家主动要求搜寻目标，找到目标，是否锁定看玩家在战斗状态,lock=" + this.locked);
			if(target instanceof Target) {
				targetDead = ((Target)target).isDead();
			} else {
				targetDead = false;
			}
		}
		return target;
	}
	
	public void unlock() {
		locked = false;
		StreamUtil.logMessage("脱离战斗状态，目标解锁");
	}
	
	/**
	 * A held lock is never replaced: a new target is taken only while unlocked.
	 */
	public void lockTarget(Entity target) {
		if (!locked) {
			this.target = target;
			locked = true;
			this.targetDead = false;
			StreamUtil.logMessage("自己或者队友受到攻击，加锁");
		}
	}
	
	/**
	 * Sets the target regardless of any lock, and locks when force is true or the singleton
	 * engine's hero is in battle.
	 */
	public void setTargetLocked(Entity ob, boolean force) {
		target = ob;
		targetDead = false;
		locked = Engine.getInstance().getHero().isInBattle() | force;
	}
}
