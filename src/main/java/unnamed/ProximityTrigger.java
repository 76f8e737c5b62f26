/*
 * Fires an effect on a ship when the ship enters a box around a fixed point, at most once every
 * 3000 ms by the system clock. updateFrom loads the sprite's animation for typeId and derives its
 * extent fields from it. checkProximity is called with the ship to test for entry.
 */
package unnamed;

public class ProximityTrigger extends Sprite {
  private final int effectId;
  private final int cooldownMs = 3000;
  private long lastTriggerTime = -1;
  private int typeId;
  private boolean inside = false;
  private String label;
  private int rangeX;
  private int rangeY;

  public ProximityTrigger(int effectId, int typeId, int posX, int posY, int rangeX, int rangeY, String label, int extraValue1, int extraValue2) {
    super(posX, posY);
    this.typeId = typeId;
    this.label = label;
    this.effectId = effectId;
    this.rangeX = rangeX;
    this.rangeY = rangeY;
  }

  public void updateFrom(AvatarLibrary library) {
    Animation animation = library.getAnimation(this.typeId);
    setAnimation(animation);
    if (animation != null) {
      this.offsetLeft = this.posX + animation.minX;
      this.offsetRight = this.posY + animation.maxY;
      this.offsetTop = this.posX + animation.maxX;
      this.offsetBottom = this.posY + animation.maxY;
      this.lastDirection = this.posX;
      this.speed = this.posY + animation.maxY;
    }
  }

  public void checkProximity(Ship ship) {
    long currentTime = System.currentTimeMillis();
    // The initial -1 makes the first call pass the cooldown check. Within 3000 ms of a trigger the
    // inside flag is not updated.
    if (currentTime - lastTriggerTime >= this.cooldownMs) {
      int centerX = ship.getPosX();
      int centerY = ship.getPosY();
      if (this.posX - this.rangeX <= centerX && centerX <= this.posX + this.rangeX && this.posY - this.rangeY <= centerY && centerY <= this.posY + this.rangeY) {
        if (!this.inside) {
          // A ship already inside on the very first check is only recorded, not notified; later
          // entries notify.
          if (lastTriggerTime >= 0)
            ship.stopAndNotify(this.effectId);

          this.inside = true;
          lastTriggerTime = currentTime;
        }
      } else {
        this.inside = false;
      }

      if (lastTriggerTime < 0)
        lastTriggerTime = 0;
    }
  }

  public int getTypeId() {
    return this.typeId;
  }

  public String getLabel() {
    return this.label;
  }
}
