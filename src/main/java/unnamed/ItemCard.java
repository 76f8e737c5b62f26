/*
 * Card widget that paints the entity it holds as an animation frame, placed at half its width and
 * 32 pixels below half its height.
 */
package unnamed;

public class ItemCard extends Widget {
  protected Entity item;

  public ItemCard() {

  }

  public ItemCard(int x, int y) {
    super(x, y, 45, 70);
  }

  public ItemCard(Entity item, int x, int y, int width, int height) {
    super(x, y, width, height);
    this.item = item;
  }

  public Entity getItem() {
    return item;
  }

  public void setItem(Entity item) {
    this.item = item;
  }

  @Override
  protected void paint(Graphics g, Window q) {
    // Nothing is painted until an entity is set, for example after the no-argument constructor.
    if (item != null) {

      OverlayRenderer.drawSpriteFrame(item.getAnimation(), item.nextFrame(), getWidth() >> 1, getHeight() / 2 + 32 , g);
    }
  }
}
