/*
 * Moves a skill item in a straight line toward a target, re-aiming whenever the target moves, and
 * checks on each update whether the target sits in a rectangle ahead of the item. update drives it
 * all: it rebuilds the path with buildPath when the target's position changes, tests the hit area
 * while stage is 0, and calls retarget on a hit, which snaps the item onto the target and holds it
 * there for cooldownMs. range is the remaining travel budget and nextTime the deadline; once
 * either runs out the item unregisters itself from the engine's item registry.
 */
package unnamed;

public class ApproachAction extends TripleRecord {
  protected long nextTime;
  SkillCastTask world;
  protected int speed3;
  protected Target target;
  protected int lead;
  protected int range;
  protected boolean active;
  protected int halfWidth;
  protected int cooldownMs;
  protected int count;

  protected boolean pending;
  private int lastX;
  private int lastY;

  public ApproachAction(SkillCastTask world, int startX, int startY, byte animation, int speed,
                        int range, int lead, int halfWidth, int cooldownMs, Target target) {
    this.nextTime = 0;
    this.active = true;
    this.count = 0;
    this.pending = true;
    this.lastX = -1;
    this.lastY = -1;
    this.world = world;
    this.posX = startX;
    this.posY = startY;
    this.animationId = animation;
    this.speed3 = speed;
    this.range = range;
    this.lead = lead;
    this.halfWidth = halfWidth;
    this.cooldownMs = cooldownMs;
    this.target = target;
    // The first deadline is the time to cover range at speed, in ms: range 300 at speed 150 gives
    // now + 2000. speed is the divisor, so it must be nonzero.
    this.nextTime = StreamUtil.getServerTime() + (range * 1000) / speed;
  }

  @Override
  public void update(Engine battleManager) {
    if (this.range <= 0 || StreamUtil.getServerTime() > this.nextTime)
      this.active = false;

    // Re-aim only while stage is not 1 (the post-hit hold) and the target has left the recorded
    // spot; lastX and lastY start at -1, so the first update always re-aims.
    if (this.active &&
            stage != 1 &&
            (this.target.getPosX() != this.lastX ||
                    this.target.getPosY() != this.lastY)) {
      if (getPath() != null) {
        super.stepPath();
        if (getPath() != null)
          this.range -= getPath().timeToSegment(StreamUtil.getServerTime());
      }
      this.lastX = this.target.getPosX();
      this.lastY = this.target.getPosY();
      PathEvent trajectory = buildPath(battleManager);
      if (trajectory != null) {
        startPath(trajectory);
        this.nextTime = trajectory.getEndTime();
        stage = 0;
      }
    }

    if (this.range > 0 && StreamUtil.getServerTime() <= this.nextTime) {
      if (this.active &&
              stage == 0) {
        int flag;
        // The flag is 1 when isDead returns false.
        if (!this.target.isDead())
          flag = 1;
        else
          flag = 0;
        int deltaX = this.lastX - getPosX();
        int deltaY = this.lastY - getPosY();
        int distance = (int) Geometry.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (distance != 0) {
          short[] xs = new short[4];
          short[] ys = new short[4];
          // These are the corners of a rectangle from the item toward the recorded target spot,
          // lead long and halfWidth wide. From (0,0) toward (100,0), with lead 50 and halfWidth
          // 20, the corners are (0,10), (0,-10), (50,-10) and (50,10).
          xs[0] = (short) (this.posX - (this.halfWidth * deltaY) / (distance * 2));
          ys[0] = (short) (this.posY + (this.halfWidth * deltaX) / (distance * 2));
          xs[1] = (short) (this.posX + (this.halfWidth * deltaY) / (distance * 2));
          ys[1] = (short) (this.posY - (this.halfWidth * deltaX) / (distance * 2));
          xs[2] = (short) (this.posX + (this.lead * deltaX) / distance + (this.halfWidth * deltaY) / (distance * 2));
          ys[2] = (short) (this.posY + (this.lead * deltaY) / distance - (this.halfWidth * deltaX) / (distance * 2));
          xs[3] = (short) (this.posX + (this.lead * deltaX) / distance - (this.halfWidth * deltaY) / (distance * 2));
          int baseY = this.posY + (deltaY * this.lead) / distance;
          int offset = (deltaX * this.halfWidth) / (distance * 2);
          ys[3] = (short) (baseY + offset);
          if (flag != 0 && Geometry.isInside(xs, ys, this.target.getPosX(), this.target.getPosY(), true))
            retarget(this.target);
        } else if (flag != 0) {
          retarget(this.target);
        } else {
          this.active = false;
        }
      }
    } else
      this.active = false;

    if (!this.active) {
      ObjectRegistry objectGroup = battleManager.getItemBuckets();
      if (objectGroup != null)
        objectGroup.unregister(this);
    } else if (getPath() != null)
      super.stepPath();
  }

  public boolean retarget(Target target2) {
    stopPath();
    this.posX = target2.getPosX();
    this.posY = target2.getPosY();
    if (this.cooldownMs > 0)
      stage = 1;
    // With cooldownMs 0 the stage stays unchanged and the deadline becomes now, so the next update
    // after it ends the action.
    this.nextTime = StreamUtil.getServerTime() + this.cooldownMs;
    return false;
  }

  public PathEvent buildPath(Engine battleManager) {
    short dv = (short) (this.lastX - getPosX());
    short dw = (short) (this.lastY - getPosY());
    int dl = (int) Geometry.sqrt(dv * dv + dw * dw);
    // There is no direction when the target stands on the item, so the caller keeps its old path.
    if (dl == 0)
      return null;
    int originX = this.posX;
    // The end point lies range units along the unit direction: from (0,0) toward (30,40), dl is
    // 50, so range 100 ends at (60,80), reached after 100*1000/speed3 ms.
    short vx = (short) (originX + (dv * this.range) / dl);
    int originY = this.posY;
    short vy = (short) (originY + (dw * this.range) / dl);
    short[] xs = new short[2];
    short[] ys = new short[2];
    short[] dists = new short[1];
    xs[0] = (short) this.posX;
    ys[0] = (short) this.posY;
    xs[1] = vx;
    ys[1] = vy;
    dists[0] = (short) Geometry.distance((short) this.posX, (short) this.posY, vx, vy);
    return new PathEvent(StreamUtil.getServerTime() + (dists[0] * 1000) / this.speed3, (short) this.speed3, dists, xs, ys);
  }

  /**
   * The kind is the record type, 3, which keeps these items apart from SpecialAction's kind 2.
   */
  @Override
  public byte getKind() {
    return getRecordType();
  }
}
