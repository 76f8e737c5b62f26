/*
 * A map point with an optional animation, which steps through the animation's frame sequence and
 * reports bounding edges. nextFrame returns 0 when there is no animation or only one frame.
 */
package unnamed;

public class Sprite implements Positioned
{
    protected int posX;
    protected int posY;
    public int offsetLeft;
    public int offsetRight;
    public int offsetTop;
    public int offsetBottom;
    public int lastDirection;
    public int speed;
    private int frameIndex;
    protected Animation animation;
    
    public Sprite()
    {
        offsetLeft = -1;
        offsetRight = 0;
        offsetTop = 1;
        offsetBottom = 0;
        lastDirection = 0;
        speed = 1;
        // -1 makes the first nextFrame call step to index 0.
        frameIndex = -1;
        animation = null;
    }
    
    public Sprite(final int posX, final int posY)
    {
        offsetLeft = -1;
        offsetRight = 0;
        offsetTop = 1;
        offsetBottom = 0;
        lastDirection = 0;
        speed = 1;
        frameIndex = -1;
        animation = null;
        this.posX = posX;
        this.posY = posY;
    }
    
    public Animation getAnimation() {
        return this.animation;
    }
    

    /**
     * Only a different animation restarts the sequence; setting the same one keeps the current
     * frame.
     */
    protected void setAnimation(final Animation animation) {
        if (this.animation != animation) {
            this.animation = animation;
            this.frameIndex = -1;
        }
    }
    

    public int getPosX() {
        return this.posX;
    }
    
    public void setPosX(final int posX) {
        this.posX = posX;
    }
    
    public int getPosY() {
        return this.posY;
    }
    
    public void setPosY(final int posY) {
        this.posY = posY;
    }
    
    /**
     * Advances one step per call and wraps to 0 at the sequence length, so with length 4 the steps
     * run 0, 1, 2, 3, 0; the return value is the frame the sequence maps that step to. A
     * single-frame animation returns 0 without advancing.
     */
    public int nextFrame() {
        int sequenceFrame;
        if (this.animation == null) {
            sequenceFrame = 0;
        }
        else if (this.animation.getFrameCount() == 1) {
            sequenceFrame = 0;
        }
        else {
            ++this.frameIndex;
            if (this.frameIndex == this.animation.getSequenceLength()) {
                this.frameIndex = 0;
            }
            sequenceFrame = this.animation.getSequenceFrame(this.frameIndex);
        }
        return sequenceFrame;
    }
    
    /**
     * With an animation, the edges are the position plus its min and max offsets, so posX 100 and
     * minX -8 give 92; without one, the edges lie one unit either side of the position.
     */
    public int getLeft() {
        if (this.animation != null) {
            return this.posX + this.animation.minX;
        }
        return this.posX - 1;
    }
    
    public int getRight() {
        if (this.animation != null) {
            return this.posX + this.animation.maxX;
        }
        return this.posX + 1;
    }
    
    public int getTop() {
        if (this.animation != null) {
            return this.posY + this.animation.minY;
        }
        return this.posY - 1;
    }
    
    public int getBottom() {
        if (this.animation != null) {
            return this.posY + this.animation.maxY;
        }
        return this.posY + 1;
    }
    
    public short getDefaultIndex() {
        return 0;
    }
}
