/*
 * Reports a height for an index, the layer movers, the sprites and a count.
 */
package unnamed;

public interface Terrain
{
    short getHeightAt(int p0);
    
    Mover[] getLayers();
    
    Sprite[] getSprites();
    
    int getCount();
}
