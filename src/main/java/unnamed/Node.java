/*
 * Per-node search state for PathFinder, plus its name, index and neighbours.
 */
package unnamed;

public class Node {
  public int cost;
  public int hops;
  public boolean queued;
  public boolean settled;
  public Node parent;
  public int index;
  public String name;
  public Node[] neighbors;
}
