/*
 * Flies a skill item along a fixed direction for travelDistance and hits targets inside a
 * rectangle ahead of it. The first update builds the straight path; each later update checks the
 * deadline, tests the hit area while stage is 0 and steps the path. With no fixed target it scans
 * the monsters, and the players for which the caster's actor getDistanceTo returns 0. tryHit
 * counts hits; past maxAttempts it parks the item on the victim and holds it for cooldownMs before
 * the deadline ends it.
 */
package unnamed;

import java.util.Vector;

public class PursuitAction extends TripleRecord {
  protected int maxAttempts;
  protected long nextTime;
  protected boolean alive;
  protected int speed2;
  SkillCastTask world;
  protected int dx;
  protected int dy;
  protected int moveSpeed;
  protected Target target;
  protected int travelDistance;
  protected boolean firstUpdate;
  protected int leadDistance;
  protected int halfWidth;
  protected int cooldownMs;
  protected int attempts;

  public PursuitAction(SkillCastTask world, int startX, int startY, byte animation, int directionX, int directionY, int speed, int travelDistance, int leadDistance, int halfWidth, int cooldownMs, int maxAttempts, Target target) {
    this.maxAttempts = 0;
    this.nextTime = 0;
    this.alive = true;
    this.speed2 = 0;
    this.firstUpdate = true;
    this.attempts = 0;
    this.world = world;
    this.posX = startX;
    this.posY = startY;
    this.animationId = animation;
    this.dx = directionX;
    this.dy = directionY;
    this.moveSpeed = speed;
    this.travelDistance = travelDistance;
    this.leadDistance = leadDistance;
    this.halfWidth = halfWidth;
    this.cooldownMs = cooldownMs;
    this.target = target;
    this.maxAttempts = maxAttempts;
    this.nextTime = StreamUtil.getServerTime() + (travelDistance * 1000) / speed;
    // speed2 is the length of the direction vector and is used to normalise it: (3,4) gives 5. A
    // zero vector is forced to 1 to avoid dividing by zero.
    this.speed2 = (int) Geometry.sqrt(directionX * directionX + directionY * directionY);
    if (this.speed2 == 0)
      this.speed2 = 1;
  }

  @Override
  public void update(Engine battleManager) {
    // The path is built on the first update rather than in the constructor, and its end time
    // replaces the estimated deadline.
    if (this.firstUpdate) {
      this.firstUpdate = false;
      PathEvent trajectory = buildPath(battleManager);
      if (trajectory != null) {
        startPath(trajectory);
        this.nextTime = trajectory.getEndTime();
        stage = 0;
      }
    }

    if (StreamUtil.getServerTime() > this.nextTime) {
      this.alive = false;
      ObjectRegistry objectGroup = battleManager.getItemBuckets();
      // When no registry is available the item is not removed and the update carries on.
      if (objectGroup != null) {
        objectGroup.unregister(this);
        return;
      }
    }

    if (stage == 0) {
      short[] xs = new short[4];
      short[] ys = new short[4];
      // This is the same rectangle as ApproachAction's hit area but along the fixed direction.
      // From (0,0) with direction (1,0), leadDistance 50 and halfWidth 20, the corners are (0,10),
      // (0,-10), (50,-10) and (50,10).
      xs[0] = (short) (this.posX - (this.halfWidth * this.dy) / (this.speed2 * 2));
      ys[0] = (short) (this.posY + (this.halfWidth * this.dx) / (this.speed2 * 2));
      xs[1] = (short) (this.posX + (this.halfWidth * this.dy) / (this.speed2 * 2));
      ys[1] = (short) (this.posY - (this.halfWidth * this.dx) / (this.speed2 * 2));
      xs[2] = (short) (this.posX + (this.leadDistance * this.dx) / this.speed2 + (this.halfWidth * this.dy) / (this.speed2 * 2));
      ys[2] = (short) (this.posY + (this.leadDistance * this.dy) / this.speed2 - (this.halfWidth * this.dx) / (this.speed2 * 2));
      xs[3] = (short) (this.posX + (this.leadDistance * this.dx) / this.speed2 - (this.halfWidth * this.dy) / (this.speed2 * 2));
      ys[3] = (short) (this.posY + (this.leadDistance * this.dy) / this.speed2 + (this.halfWidth * this.dx) / (this.speed2 * 2));
      if (this.target == null) {
        // Players that pass the actor's distance check are appended to the monster list so that
        // one loop tests both.
        Vector monsters = battleManager.getMonsterBuckets().toVector();
        Vector players = battleManager.getPlayerBuckets().toVector();
        for (int i = 0; i < players.size(); i++) {
          Entity player = (Entity) players.elementAt(i);
          if (this.world.getActor().getDistanceTo(player) == 0)
            monsters.addElement(player);
        }

        for (int i = 0; i < monsters.size(); i++) {
          Target obj = (Target) monsters.elementAt(i);
          // stage is rechecked for each candidate because a hit past maxAttempts can set it to 1;
          // a false result from tryHit also stops the loop.
          if (stage == 0
                  && this.world.getActor().getDistanceTo((Entity) obj) == 0
                  && !obj.isDead()
                  && Geometry.isInside(xs, ys, obj.getPosX(), obj.getPosY(), true))
            if (!tryHit(battleManager, obj)) break;
        }
      } else {
        int flag;
        // Ships and avatars in state 5 are skipped; any other kind of target stays eligible.
        if (this.target instanceof Ship)
          flag = ((Ship) this.target).getState() == 5 ? 0 : 1;
        else
          flag = this.target instanceof Avatar && ((Avatar) this.target).getState() == 5 ? 0 : 1;
        if (flag != 0 && Geometry.isInside(xs, ys, this.target.getPosX(), this.target.getPosY(), true))
          tryHit(battleManager, this.target);
      }
    }

    if (getPath() != null)
      super.stepPath();
  }

  public boolean tryHit(Engine battleManager, Target obj) {
    if (obj == battleManager.getHero()) {
      battleManager.getHero().markHit(this.world.getActor());
    }
    this.attempts++;
    boolean keep = true;
    // Hits up to maxAttempts keep the item flying. With maxAttempts 2 the first two hits return
    // true and the third stops it; with 0 the first hit stops it.
    if (this.attempts > this.maxAttempts) {
      stopPath();
      this.posX = obj.getPosX();
      this.posY = obj.getPosY();
      if (this.cooldownMs > 0)
        stage = 1;
      this.nextTime = StreamUtil.getServerTime() + this.cooldownMs;
      keep = false;
    }
    return keep;
  }

  public PathEvent buildPath(Engine battleManager) {
    // The end point is travelDistance units along the normalised direction: (3,4) with
    // travelDistance 100 moves by (60,80). Coordinates are cut to short.
    short finalX = (short) (this.posX + (this.dx * this.travelDistance) / this.speed2);
    short finalY = (short) (this.posY + (this.dy * this.travelDistance) / this.speed2);
    short[] xs = new short[2];
    short[] ys = new short[2];
    short[] distances = new short[1];
    xs[0] = (short) this.posX;
    ys[0] = (short) this.posY;
    xs[1] = finalX;
    ys[1] = finalY;
    distances[0] = (short) Geometry.distance((short) this.posX, (short) this.posY, finalX, finalY);
    return new PathEvent(StreamUtil.getServerTime()
            + (distances[0] * 1000) / this.moveSpeed, (short) this.moveSpeed, distances, xs, ys);
  }

  /**
   * The kind is the record type, 3, which keeps these items apart from SpecialAction's kind 2.
   */
  @Override
  public byte getKind() {
    return getRecordType();
  }
}
