/*
 * Holds a frame id together with the x and y offsets it is placed at.
 */
package unnamed;

public class FrameRef {
	int offsetX;
	int offsetY;
	short frameId;

	public FrameRef(int offsetX, int offsetY, short frameId) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frameId = frameId;
	}


}
