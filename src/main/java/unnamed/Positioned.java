/*
 * Exposes a position, bounding edges, an animation and frame stepping for drawable objects.
 */
package unnamed;

public interface Positioned {
    Animation getAnimation();
    
    int getPosX();
    
    int nextFrame();
    
    int getPosY();

    int getLeft();

    int getRight();

    int getTop();

    int getBottom();
}
