/*
 * A plain holder for a title, an origin point, a priority, a category and a description.
 */
package unnamed;

public class SpriteInfo
{
    public String title;
    public int originX;
    public int originY;
    public byte priority;
    public byte category;
    public String description;

}
