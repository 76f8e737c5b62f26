package unnamed;

/**
 * Drawing contract for map objects: sprite lookup by id, head labels, entity frames, cursor,
 * overlays and effects, each clipped to a rectangle.
 */
public interface OverlayPainter {

    public Animation getSprite(int id);

    public void drawHead(Sprite sprite, Graphics graph, int clipX, int clipY, int clipW, int clipH);

    public void drawEntity(Positioned sprite, Graphics graph, int clipX, int clipY, int clipW, int clipH);

    public void drawCursor(Graphics graph, int posX, int posY);

    public void drawEntityOverlay(Positioned frame, Graphics tile, int inc, int id, int x, int y);

    public void drawEffects(Positioned frame, Graphics tile, int inc, int id, int x, int y);
}
