package unnamed;

/**
 * Paints overlays for one scene object at a time; each method gets the target graphics and
 * position or clip values.
 */
public interface OverlayPainter {

    public Waypoint getSprite(int id);

    public void drawHead(Sprite sprite, Message2 graph, int clipX, int clipY, int clipW, int clipH);

    public void drawEntity(Positioned sprite, Message2 graph, int clipX, int clipY, int clipW, int clipH);

    public void drawCursor(Message2 graph, int posX, int posY);

    public void drawEntityOverlay(Positioned frame, Message2 tile, int inc, int id, int x, int y);

    public void drawEffects(Positioned frame, Message2 tile, int inc, int id, int x, int y);
}
