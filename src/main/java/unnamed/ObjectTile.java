/*
 * Static map sprite keyed by tile id and flags; resolve binds its animation and fills six offsets
 * from library poses.
 */
package unnamed;

public class ObjectTile extends Sprite {
  public final short tileId;
  public final byte flags;
  
  public ObjectTile(short tileId, byte flags, int cachedCol, int cachedRow) {
    super(cachedCol, cachedRow);

    this.tileId = tileId;
    this.flags = flags;
  }
  
  public void resolve(AvatarLibrary library, boolean transitioning) {
    setAnimation(library.getAnimation(library.getPointValue(tileId, flags, transitioning)));
    // Even pose slots add posX and odd slots add posY, so pose 5 at posX 10 gives offsetLeft 15.
    offsetLeft = library.getPose(tileId, 0) + posX;
    offsetRight = library.getPose(tileId, 1) + posY;
    offsetTop = library.getPose(tileId, 2) + posX;
    offsetBottom = library.getPose(tileId, 3) + posY;
    lastDirection = library.getPose(tileId, 4) + posX;
    speed = library.getPose(tileId, 5) + posY;
  }
}
