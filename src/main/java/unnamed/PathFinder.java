/*
 * Finds a fewest-hop path between named nodes of a fixed graph built from a flat adjacency list.
 * resolvePath resets every node, runs a best-first search ordered by cost through a static
 * PriorityHeap, then walks parent links back from the goal. The queue and settled list are static,
 * so all instances share them, and a search empties both before returning.
 */
package unnamed;

import java.util.Vector;

public class PathFinder {
  public static PriorityHeap queue = new PriorityHeap(new CostComparator());
  
  public static Vector settled = new Vector(Defaults.defaultCapacity);

  Node[] nodes;
  
  public PathFinder(String[] nodeNames, byte[] counts, short[] adjacency) {
    nodes = new Node[nodeNames.length];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = new Node();
      nodes[i].name = nodeNames[i];
      nodes[i].index = i;
    }

    // adjacency holds the neighbour indices of all nodes back to back, counts[slot] per node
    int offset = 0;
    // For example, counts {2,1,0} and adjacency {1,2,0} give node 0 the neighbours 1 and 2, node 1
    // the neighbour 0, and node 2 none.
    for (int slot = 0; slot < nodes.length; slot++) {
      nodes[slot].neighbors = new Node[counts[slot]];
      for (int edge = 0; edge < counts[slot]; edge++) {
        nodes[slot].neighbors[edge] = nodes[adjacency[offset]];
        offset++;
      }
    }
  }
  
  /**
   * Adds 1 for every node except the goal, so the goal sorts ahead of other nodes with the same
   * hop count.
   */
  private int edgeCost(Node origin, Node goal) {
    if (origin == goal) {
      return 0; 
    } else {
      return 1; 
    }
  } 
  
  /**
   * Linear search by exact name: the first match wins, and null comes back when none matches; a
   * node with a null name throws.
   */
  public Node findNode(String nodeName) {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].name.equals(nodeName)) {
        return nodes[i];
      }
    }
    
    return null;
  }
  
  public String[] resolvePath(String fromNode, String goalNode) {
    Node startNode = findNode(fromNode);
    Node goal = findNode(goalNode);
    
    if (startNode == null || goal == null) {
      return new String[0];
    }
    
    // An unknown name, or a start equal to the goal, gives an empty path, just as an unreachable
    // goal does.
    if (startNode == goal) {
      return new String[0];
    }
    
    // Every node's search state is reset so that the previous search leaves no marks.
    for (int j = 0; j < nodes.length; j++) {
      nodes[j].cost = 0;
      nodes[j].hops = 0;
      nodes[j].parent = null;
      nodes[j].settled = false;
      nodes[j].queued = false;
    }
    
    queue.offer(startNode);
    startNode.queued = true; 
    while (queue.size() > 0) {
      Node current = (Node) queue.poll();
      current.queued = false;
      // The search stops as soon as the goal leaves the queue, since its parent is already set by
      // then.
      if (current == goal) {
        break;
      }

      settled.addElement(current);
      current.settled = true;
      for (int i = 0; i < current.neighbors.length; i++) {
        Node next = current.neighbors[i];
        int candCost = current.hops + 1;
        
        // A shorter route to a queued or settled node pulls that node out, so the block below can
        // re-queue it with the lower hop count.
        if (next.queued && candCost < next.hops) {
          queue.remove(next);
          next.queued = false; 
        }
        
        if (next.settled && candCost < next.hops) {
          settled.removeElement(next);
          next.settled = false;
        }
        
        if (!next.queued && !next.settled) {
          next.hops = candCost; 
          next.cost = next.hops + edgeCost(next, goal);
          next.parent = current;
          queue.offer(next);
          next.queued = true; 
        }
      }
    }
    
    // The goal gets a parent only when it is reached, because start never equals goal at this
    // point.
    if (goal.parent == null) {
      settled.removeAllElements();
      return new String[0];
    }
    
    // walk back from the goal, then reverse into start-to-goal order
    Vector backtrack = new Vector(Defaults.defaultCapacity);
    // The path excludes the start and ends at the goal, so A-B-C searched from A gives {B, C}.
    while (goal != startNode && goal != null) {
      backtrack.addElement(goal); 
      goal = goal.parent;
    }
    
    String[] result = new String[backtrack.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Node) backtrack.elementAt(result.length - 1 - i)).name;
    }
    
    queue.clear();
    settled.removeAllElements();
    
    return result;
  }
}
