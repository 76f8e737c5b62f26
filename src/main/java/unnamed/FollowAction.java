/*
 * Keeps a skill item pinned one unit below an anchor target, or at a fixed start point when there
 * is none, for delay plus duration ms. stage switches from 0 to 1 once the delay has passed. After
 * the expiry time, update unregisters the item from the engine's item registry.
 */
package unnamed;

public class FollowAction extends TripleRecord {
  protected long expiryTime;
  SkillCastTask world;
  protected int delay;
  protected int duration;
  protected Target anchor;
  protected long startTime;
  protected boolean active;

  public FollowAction(SkillCastTask world, Target combatant, int startX, int startY,
                      byte animation, int delay, int durationMs) {
    this.expiryTime = 0;
    this.startTime = 0;
    this.active = true;
    this.world = world;
    if (combatant != null) {
      this.posX = combatant.getPosX();
      this.posY = combatant.getPosY() + 1;
    } else {
      this.posX = startX;
      this.posY = startY;
    }

    this.animationId = animation;
    this.delay = delay;
    this.duration = durationMs;
    this.anchor = combatant;
    stage = 0;
    // With no delay the item starts in stage 1 at once, even when the duration is 0.
    if (delay == 0)
      stage = 1;
    this.startTime = StreamUtil.getServerTime();
    this.expiryTime = this.startTime + delay + durationMs;
  }

  @Override
  public void update(Engine battleManager) {
    if (StreamUtil.getServerTime() > this.startTime + this.delay &&
        this.duration > 0)
      stage = 1;
    if (StreamUtil.getServerTime() > this.expiryTime) {
      this.active = false;
      ObjectRegistry objectGroup = battleManager.getItemBuckets();
      // Following continues only when no registry is available to remove the item from.
      if (objectGroup != null) {
        objectGroup.unregister(this);
        return;
      }
    }

    if (this.anchor != null) {
      this.posX = this.anchor.getPosX();
      this.posY = this.anchor.getPosY() + 1;
    }
  }

  /**
   * The kind is the record type, 3, which keeps these items apart from SpecialAction's kind 2.
   */
  @Override
  public byte getKind() {
    return getRecordType();
  }
}
