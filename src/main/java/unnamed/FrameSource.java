/*
 * Maps short keys to a frame index or a frame count, and takes an Animation's state together with
 * mapInvertX.
 */
package unnamed;

/**
 * applyState also receives the mapInvertX flag, and the other methods take short keys.
 */
public interface FrameSource {
  
  public int getFrameIndex(short argFrame); 
  
  public void applyState(Animation animState, boolean mapInvertX);
  
  public int getFrameCount(short cachedCol);
}
