/*
 * Gives a coordinate for each dimension index, which RunLengthTable combines into one index.
 */
package unnamed;

public interface CoordinateSource {
  
  public int getCoordinate(int argCoord); 
}
