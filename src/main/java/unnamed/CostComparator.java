/*
 * Orders nodes by ascending cost for PathFinder's heap; the same object or equal costs compare as
 * 0.
 */
package unnamed;

final class CostComparator implements ObjectComparator {
  @Override
  public int compare(Object first, Object second) {
    Node left = (Node) first;
    Node right = (Node) second;

    if (left == right) {
      return 0; 
    } else if (left.cost < right.cost) {
      return -1; 
    } else if (left.cost > right.cost) {
      return 1;
    } else {
      return 0;
    }
  }
}
