/*
 * Places an image picked from the shared sprites array at a position inside the shared area. It
 * draws the image only when it overlaps the clip rectangle and slides it horizontally with
 * wraparound.
 */
package unnamed;

import java.util.Random;

public class WorldSprite {
   public static int areaWidth;
   public static int areaHeight;
   public static Image[] sprites;
   private static Random random = new Random();
   private final byte spriteIndex;
   private short x;
   private short y;

   public WorldSprite(byte spriteIndex, short x, short y) {
      this.spriteIndex = spriteIndex;
      this.x = x;
      this.y = y;
   }

   private static int randomInt(int bound) {
      // The unsigned shift clears the sign bit so the remainder is non-negative; a bound of zero
      // throws.
      return (random.nextInt() >>> 1) % bound;
   }

   public static WorldSprite createRandom() {
      byte spriteIndex = (byte)randomInt(sprites.length);
      short x = (short)randomInt(areaWidth);
      // Y stays at least 20 short of the area height, so areaHeight must exceed 20.
      short y = (short)randomInt(areaHeight - 20);
      return new WorldSprite(spriteIndex, x, y);
   }

   public void draw(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight, int offsetX, int offsetY) {
      if(sprites[this.spriteIndex] != null) {
         int screenX = this.x + offsetX;
         int screenY = this.y + offsetY;
         if(Geometry.rectsOverlap(screenX, screenY, sprites[this.spriteIndex].getWidth() + screenX, sprites[this.spriteIndex].getHeight() + screenY, clipX, clipY, clipWidth, clipHeight)) {
            g.drawImageAligned(sprites[this.spriteIndex], screenX, screenY, 20);
         }
      }

   }

   public void moveX(short dx) {
      this.x += dx;
      // Wraps to 0 only past the right edge; moving left can go negative.
      if(this.x >= areaWidth) {
         this.x = 0;
      }
   }
}
