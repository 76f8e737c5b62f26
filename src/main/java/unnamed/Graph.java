/*
 * Answers whether a straight walk is possible among the outlines and searches the shortest walk
 * over the waypoints. isLineClear is the only visibility test; findNeighbors runs it against every
 * node, and findPath uses both to choose start and goal nodes before an A* search whose heap is
 * ordered by this class's compare. Search state lives on the PathNode objects and is reset by each
 * findPath, so two searches on one graph must not overlap.
 */
package unnamed;

/**
 * Obstacles and navigation graph of a map. Outline i is the closed polygon through
 * (xCoords[i][j], yCoords[i][j]); the last corner joins the first. nodes are the waypoints, linked
 * both ways through PathNode.neighbors. A straight walk is allowed only where it crosses no
 * outline.
 */
public class Graph implements ObjectComparator {
	/**
	 * Number of outlines.
	 */
	public int nodeCount;
	public short[][] xCoords = new short[0][];
	public short[][] yCoords = new short[0][];
	public PathNode[] nodes = new PathNode[0];

	/**
	 * Returns true when the segment from (x1, y1) to (x2, y2) passes through no outline. Touching
	 * an edge or a corner is allowed, unless the segment runs through the outline's inside between
	 * two of its ends and touch points, as a line through two opposite corners does.
	 */
	public boolean isLineClear(short x1, short y1, short x2, short y2) {
		for (int i = 0; i < xCoords.length; i++) {
			short[] xs = xCoords[i];
			short[] ys = yCoords[i];
			short[][] touches = new short[xs.length + 2][];
			touches[0] = new short[] {x1, y1};
			touches[1] = new short[] {x2, y2};
			int count = 2;
			for (int j = 0; j < xs.length; j++) {
				// k wraps to 0 for the last corner, so the closing edge back to the first corner
				// is tested too.
				int k = j + 1 == xs.length ? 0 : j + 1;
				int d1 = Geometry.sideOfLine(x1, y1, x2, y2, xs[j], ys[j]);
				int d2 = Geometry.sideOfLine(x1, y1, x2, y2, xs[k], ys[k]);
				int d3 = Geometry.sideOfLine(xs[j], ys[j], xs[k], ys[k], x1, y1);
				int d4 = Geometry.sideOfLine(xs[j], ys[j], xs[k], ys[k], x2, y2);
				// A negative product needs both values non-zero and of opposite sign. An edge that
				// only touches the segment or lies along it never rejects here; those cases are
				// left to the midpoint test below.
				if (d1 * d2 < 0 && d3 * d4 < 0) {
					return false;
				}
				short[] touch = Geometry.intersect(x1, y1, x2, y2, xs[j], ys[j], xs[k], ys[k], (short) 0);
				if (touch != null) {
					touches[count++] = touch;
				}
			}
			// Runs only once some edge has touched the segment. Every pair of ends and touch
			// points is tested at its midpoint; e.g. the segment (0,0) to (10,10) on a 10 by 10
			// square has midpoint (5,5), which lies inside, so the walk is refused.
			for (int a = 0; count > 2 && a < count; a++) {
				for (int b = a + 1; b < count; b++) {
					if (Geometry.isInside(xs, ys, (touches[a][0] + touches[b][0]) / 2, (touches[a][1] + touches[b][1]) / 2, false)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the nodes seen from (x, y) over a clear line, in node order; an empty array when
	 * there are none.
	 */
	public PathNode[] findNeighbors(short x, short y) {
		int count = 0;
		PathNode[] seen = new PathNode[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			if (isLineClear(x, y, nodes[i].posX, nodes[i].posY)) {
				seen[count++] = nodes[i];
			}
		}
		PathNode[] result = new PathNode[count];
		System.arraycopy(seen, 0, result, 0, count);
		return result;
	}

	/**
	 * Returns the node closest to (x, y), seen or not, or null when the graph has no nodes.
	 */
	public PathNode nearestNode(short x, short y) {
		PathNode nearest = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < nodes.length; i++) {
			int d = Geometry.distanceSquared(x, y, nodes[i].posX, nodes[i].posY);
			if (d < best) {
				best = d;
				nearest = nodes[i];
			}
		}
		return nearest;
	}

	/**
	 * Finds the shortest walk from (x, y) to dest = {x, y} over the nodes (A*). Returns the nodes
	 * to pass in order, an empty array when dest is seen directly, or null when (x, y) sees no node
	 * or no node seen from it leads to dest. When no node sees dest, dest is first moved onto the
	 * node nearest to it, so the walk ends there.
	 */
	public PathNode[] findPath(short x, short y, short[] dest) {
		if (isLineClear(x, y, dest[0], dest[1])) {
			// An empty array, unlike null, means walk straight to dest.
			return new PathNode[0];
		}
		PathNode[] starts = findNeighbors(x, y);
		if (starts.length == 0) {
			return null;
		}
		PathNode[] goals = findNeighbors(dest[0], dest[1]);
		if (goals.length == 0) {
			// Never null here: starts was non-empty, so nodes is too. The caller's dest array is
			// changed in place.
			PathNode nearest = nearestNode(dest[0], dest[1]);
			dest[0] = nearest.posX;
			dest[1] = nearest.posY;
			goals = new PathNode[] {nearest};
		}

		for (int i = 0; i < nodes.length; i++) {
			nodes[i].open = false;
			nodes[i].closed = false;
			nodes[i].parent = null;
		}
		// Nodes that see dest, marked by their index in nodes (weight).
		boolean[] isGoal = new boolean[nodes.length];
		for (int i = 0; i < goals.length; i++) {
			isGoal[goals[i].weight] = true;
		}

		PriorityHeap open = new PriorityHeap(this);
		for (int i = 0; i < starts.length; i++) {
			PathNode s = starts[i];
			s.depth = Geometry.distance(x, y, s.posX, s.posY);
			s.estimate = s.depth + Geometry.distance(s.posX, s.posY, dest[0], dest[1]);
			s.open = true;
			open.offer(s);
		}

		// The estimate of a node that sees dest is its exact total, so the first such node polled
		// ends the shortest walk.
		PathNode current;
		while ((current = (PathNode) open.poll()) != null) {
			current.open = false;
			current.closed = true;
			// The goal test is made when a node is polled, not when it is offered, so a cheaper
			// route found meanwhile can still replace its parent.
			if (isGoal[current.weight]) {
				int length = 0;
				// Counts the parent chain, then fills it backwards, so the path runs from a start
				// node to the goal node; neither (x, y) nor dest is included.
				for (PathNode n = current; n != null; n = n.parent) {
					length++;
				}
				PathNode[] path = new PathNode[length];
				for (PathNode n = current; n != null; n = n.parent) {
					path[--length] = n;
				}
				return path;
			}
			for (int i = 0; i < current.neighbors.size(); i++) {
				PathNode next = (PathNode) current.neighbors.elementAt(i);
				if (next.closed) {
					continue;
				}
				int depth = current.depth + Geometry.distance(current.posX, current.posY, next.posX, next.posY);
				if (next.open) {
					// Only a strictly shorter depth replaces an open node, which is removed and
					// offered again so the heap sees its new estimate.
					if (depth >= next.depth) {
						continue;
					}
					open.remove(next);
				}
				next.depth = depth;
				next.estimate = depth + Geometry.distance(next.posX, next.posY, dest[0], dest[1]);
				next.parent = current;
				next.open = true;
				open.offer(next);
			}
		}
		return null;
	}

	/**
	 * Orders nodes by ascending estimate.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		int e1 = ((PathNode) o1).estimate;
		int e2 = ((PathNode) o2).estimate;
		// Compares instead of subtracting, so no difference of two estimates can overflow.
		return e1 < e2 ? -1 : e1 > e2 ? 1 : 0;
	}
}
