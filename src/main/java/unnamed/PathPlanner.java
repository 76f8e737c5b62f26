/*
 * Traces a path from a start point straight toward one map edge, sliding along polygon obstacles
 * stored as parallel xCoords/yCoords arrays. tracePath repeatedly aims at the map edge chosen by
 * direction and calls traceBoundary for one leg. traceBoundary gathers the leg's crossings with
 * every polygon from findSegments into a heap ordered by compare. It then walks those hits to
 * decide whether to stop or to turn toward a neighbouring corner. The next leg starts from the
 * path's last point. direction is stored on each traceBoundary call because compare reads it, so
 * the heap order depends on the most recent call.
 */
package unnamed;

import java.util.Vector;

/**
 * 为脚色沿上下左右某一方向计算到地图边界的移动路径，遇到多边形障碍时沿其边滑过。
 */
public class PathPlanner implements ObjectComparator {
	short startX;
	short startY;
	short direction;
	private boolean firstStep = true;
	/**
	 * First polygon index searched when traceBoundary matches a heap record to a polygon vertex.
	 */
	int startIndex;
	/**
	 * Polygon outlines: xCoords[i][j], yCoords[i][j] is vertex j of polygon i, and each outline
	 * closes from its last vertex back to vertex 0.
	 */
	short[][] xCoords;
	short[][] yCoords;

	public PathPlanner(int startIndex, short[][] xCoords, short[][] yCoords) {
		this.startIndex = startIndex;
		this.xCoords = xCoords;
		this.yCoords = yCoords;
	}
	
	/**
	 * Extends path by one leg from origin toward target. Returns 1 when the leg ends at a polygon
	 * corner from which tracing goes on, or 0 when tracing should stop. Each heap record is {kind,
	 * index, x, y, polygon} from findSegments: kind 1 is a vertex, and kind 0 is an edge crossing
	 * whose index is the edge's start vertex.
	 */
	private byte traceBoundary(short originX, short originY, short targetX, short targetY, short direction, Vector path) {
		PriorityHeap heap = new PriorityHeap(this);
		startX = originX;
		startY = originY;
		this.direction = direction;
		for (short i = 0; i < xCoords.length; i++) {
			// Tolerance 8 is passed to Geometry.intersect and is also the Manhattan distance
			// within which a crossing snaps to a vertex.
			Vector v = findSegments(i, originX, originY, targetX, targetY, (short) 8);
			for (int j = 0; j < v.size(); j++) {
				heap.offer(v.elementAt(j));
			}
		}
		
		int count = 0;
		short[] ob = null;
		while((ob = (short[])heap.peek()) != null) {
			// Caps one call at 100 passes, which stops the trace with 0. A record first met away
			// from the origin is peeked twice, because the far branches below move the origin onto
			// it without polling.
			if (++count > 100) {
				StreamUtil.logMessage("可能出现了死循环，heap.size=" + heap.size() + ", p=(" + ob[2] + "," + ob[3] + ")");
				return 0;
			}
			
			// p2 ends as the last vertex, scanning polygons from startIndex onward, with the same
			// coordinates as ob. It may belong to a different polygon than ob, so a corner shared
			// by two outlines is tested against both.
			short i = (short)startIndex;
			short[] p2 = null;
			for (short i2 = (short)i; i2 < xCoords.length; i2++) {
							for (int j2 = 0; j2 < xCoords[i2].length; j2++) {
								if (xCoords[i2][j2] == ob[2] && yCoords[i2][j2] == ob[3]) {
									p2 = new short[] {1, (short)j2, xCoords[i2][j2], yCoords[i2][j2], (short)i2};
								}
							}
						}
			if (p2 != null) {	
				// A vertex record that is not the current origin ends the leg at that corner. At
				// the origin, the target's turn signs against both edges at the corner are checked
				// in p2's polygon and in ob's polygon, and a positive pair on either one stops the
				// trace.
				if (ob[0] == 1 && p2[0] == 1 && ob[2] == p2[2] && ob[3] == p2[3]) { //都是多边形的点
					if (originX != ob[2] || originY != ob[3]) {
						path.addElement(new short[] {ob[2], ob[3]});
						return 1;
					} else {
						//原地滑过拐点
						int previ = p2[1] - 1;
						if (previ < 0) previ = xCoords[p2[4]].length - 1;
						int nexti = p2[1] + 1;
						if (nexti >= xCoords[p2[4]].length) nexti = 0;
						short c1 = Geometry.crossSign(xCoords[p2[4]][previ], 
								yCoords[p2[4]][previ], 
								xCoords[p2[4]][p2[1]], 
								yCoords[p2[4]][p2[1]], 
								targetX, 
								targetY);
						short c2 = Geometry.crossSign(xCoords[p2[4]][p2[1]], 
								yCoords[p2[4]][p2[1]], 
								xCoords[p2[4]][nexti], 
								yCoords[p2[4]][nexti], 
								targetX, 
								targetY);
						previ = ob[1] - 1;
						if (previ < 0) previ = xCoords[ob[4]].length - 1;
						nexti = ob[1] + 1;
						if (nexti >= xCoords[ob[4]].length) nexti = 0;
						short c3 = Geometry.crossSign(xCoords[ob[4]][previ], 
								yCoords[ob[4]][previ], 
								xCoords[ob[4]][ob[1]], 
								yCoords[ob[4]][ob[1]], 
								targetX, 
								targetY);
						short c4 = Geometry.crossSign(xCoords[ob[4]][ob[1]], 
								yCoords[ob[4]][ob[1]], 
								xCoords[ob[4]][nexti], 
								yCoords[ob[4]][nexti], 
								targetX, 
								targetY);
						if ((c1 > 0 && c2 > 0) || 
							(c3 > 0 && c4 > 0)) {
							return 0;
						}
					}
				}
			}
			
			short x1 = ob[2];
			short y1 = ob[3];//(x1,y1)是当前移动点
			//(x3,y3)是沿移动方向前移后的点
			short x3 = 0;
			short y3 = 0;
			// The probe is 50 units from (x1,y1) on an axis and side picked by direction. It only
			// serves as the far end of the reference line used by the classifications below.
			if (direction == 2) {
				y3 = (short)(y1 + 50);
				x3 = x1;
			} else if (direction == 3) {
				y3 = (short)(y1 - 50);
				x3 = x1;
			} else if (direction == 0) {
				y3 = y1;
				x3 = (short)(x1 - 50);
			} else if (direction == 1) {
				y3 = y1;
				x3 = (short)(x1 + 50);
			}
			
			// Neighbouring vertices of ob in its polygon, wrapping at both ends: with 4 vertices,
			// index 0 gives previ 3 and nexti 1. For an edge record, nexti is the edge's end
			// vertex.
			int previ = ob[1] - 1;
			if (previ < 0) previ = xCoords[ob[4]].length - 1;
			int nexti = ob[1] + 1;
			if (nexti >= xCoords[ob[4]].length) nexti = 0;
			
			//前步传过来的点距离较近
			if (Math.abs(x1 - originX) + Math.abs(y1 - originY) <= 8) {
				// While the path holds only its start point, that point is moved onto the hit, so
				// the path begins exactly on the obstacle.
				if (path.size() == 1) {
					short[] p = (short[])path.elementAt(0);
					p[0] = x1;
					p[1] = y1;
				}
				
				if (ob[0] == 1) { //多边形的点
					// The reference line runs from the target mirrored through (x1,y1) to the
					// probe. For example, x1 = 100 and targetX = 0 give a first x of 200. Both
					// neighbouring vertices are classified against this line.
					short cmark1 = classifyLineWithRegion((short)(x1 * 2 - targetX),
														 (short)(y1 * 2 - targetY),
														 x1, 
														 y1, 
														 x3, 
														 y3,
														 xCoords[ob[4]][nexti],//下一点
														 yCoords[ob[4]][nexti]);
					short cmark2 = classifyLineWithRegion((short)(x1 * 2 - targetX),
														 (short)(y1 * 2 - targetY),
														 x1, 
														 y1, 
														 x3, 
														 y3,
														 xCoords[ob[4]][previ],//上一点
														 yCoords[ob[4]][previ]);
					// When both neighbours share a class, a positive turn sign at the corner
					// (prev, this, next) polls the hit and continues from here. Otherwise class 1
					// or 4 stops, class 3 turns to the previous vertex, and class 2 turns to the
					// next.
					if (cmark1 == cmark2) {
						short tt1 = Geometry.crossSign(xCoords[ob[4]][previ], 
												yCoords[ob[4]][previ], 
												xCoords[ob[4]][ob[1]], 
												yCoords[ob[4]][ob[1]], 
												xCoords[ob[4]][nexti], 
												yCoords[ob[4]][nexti]);
						if (tt1 > 0) {
							heap.poll();
						} else if (cmark1 == 4 || cmark1 == 1) {
							return 0;
						} else if (cmark1 == 3) {
							path.addElement(new short[] {xCoords[ob[4]][previ], yCoords[ob[4]][previ]});
							return 1;
						} else {
							path.addElement(new short[] {xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]});
							return 1;
						}					
					} else {
						// With mixed classes, 1 with 4 stops, and 1 or 4 with 3 turns to the
						// previous vertex. A next vertex of class 2 turns to it, and any other mix
						// polls the hit and continues.
						if (cmark1 == 1 && cmark2 == 4) {
							return 0;
						} else if ((cmark1 == 4 || cmark1 == 1) && cmark2 == 3) {
							path.addElement(new short[] {xCoords[ob[4]][previ], yCoords[ob[4]][previ]});
							return 1;
						} else if (cmark1 == 2) {
							path.addElement(new short[] {xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]});
							return 1;
						} else {
							heap.poll();
						}
					}
				} else { //边上的交点
					// For an edge crossing, a target sign of 0 or more against the edge makes the
					// leg turn along it. The end vertex's sign against the line (x1,y1)->(x3,y3)
					// then picks that vertex if positive or the edge start if negative, and 0
					// stops. A negative target sign polls the crossing.
					if (Geometry.crossSign(xCoords[ob[4]][ob[1]], 
							yCoords[ob[4]][ob[1]], 
							xCoords[ob[4]][nexti], 
							yCoords[ob[4]][nexti], 
							targetX, 
							targetY) >= 0) {
						short cmark = Geometry.crossSign(x1, 
								y1, 
								x3, 
								y3, 
								xCoords[ob[4]][nexti], 
								yCoords[ob[4]][nexti]);
						if (cmark > 0) {
							path.addElement(new short[] {xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]});
							return 1;
						} else if (cmark < 0) {
							path.addElement(new short[] {xCoords[ob[4]][ob[1]], yCoords[ob[4]][ob[1]]});
							return 1;
						} else {
							return 0;
						}
					} else {
						heap.poll();
					}
				}
			} else {
				// A hit away from the origin is always appended first, and the origin itself is
				// the line's first point here. When no case returns, the record stays in the heap,
				// the origin moves onto it, and the next pass treats it in the near branch.
				if (ob[0] == 1) { //多边形的点
					short cmark1 = classifyLineWithRegion(originX, originY, x1, y1, x3, y3, xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]);
					short cmark2 = classifyLineWithRegion(originX, originY, x1, y1, x3, y3, xCoords[ob[4]][previ], yCoords[ob[4]][previ]);
					if (cmark1 == 1 && cmark2 == 4) {
						// Class 1 with 4 records the hit but returns 0, ending tracing at the
						// obstacle.
						path.addElement(new short[] {x1, y1});
						return 0;
					} else if (cmark1 == 1 && cmark2 == 3) {
						path.addElement(new short[] {x1, y1});
						path.addElement(new short[] {xCoords[ob[4]][previ], yCoords[ob[4]][previ]});
						return 1;
					} else if (cmark1 == 2 && (cmark2 == 3 || cmark2 == 4)) {
						path.addElement(new short[] {x1, y1});
						path.addElement(new short[] {xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]});
						return 1;
					} else {
						path.addElement(new short[] {x1, y1});
					}
				} else { //边上的交点
					// Here the origin's side of the edge is tested instead of the target's, and
					// only a negative sign turns along the edge.
					if (Geometry.crossSign(xCoords[ob[4]][ob[1]], 
							yCoords[ob[4]][ob[1]], 
							xCoords[ob[4]][nexti], 
							yCoords[ob[4]][nexti], 
							originX, 
							originY) < 0) {
						short cmark = Geometry.crossSign(x1, 
								y1, 
								x3, 
								y3, 
								xCoords[ob[4]][nexti], 
								yCoords[ob[4]][nexti]);
						if (cmark > 0) {
							path.addElement(new short[] {x1, y1});
							path.addElement(new short[] {xCoords[ob[4]][nexti], yCoords[ob[4]][nexti]});
							return 1;
						} else if (cmark < 0) {
							path.addElement(new short[] {x1, y1});
							path.addElement(new short[] {xCoords[ob[4]][ob[1]], yCoords[ob[4]][ob[1]]});
							return 1;
						} else {
							path.addElement(new short[] {x1, y1});
							return 0;
						}
					} else {
						path.addElement(new short[] {x1, y1});
					}
				}
			}
			//以当前点为新的起点继续
			originY = y1;
			originX = x1;
		}
		// Every hit was polled, so the leg runs on to the target, and returning 0 makes tracePath
		// stop.
		path.addElement(new short[] {targetX, targetY});
		return 0;
	}
	
	/**
	 * Classifies p by its two signs against a->b and b->c: both ≤ 0 give 1, first ≤ 0 and second >
	 * 0 give 2, both > 0 give 3, and first > 0 with second ≤ 0 gives 4. For example, signs (-1, 1)
	 * give 2 and (1, 0) give 4.
	 */
	private short classifyLineWithRegion(short ax, short ay, short bx, short by, short cx, short cy, short px, short py) {
		short cmark1 = Geometry.crossSign(ax, ay, bx, by, px, py);
		short cmark2 = Geometry.crossSign(bx, by, cx, cy, px, py);
		return (short)(cmark1 <= 0 ? (cmark2 <= 0 ? 1 : 2) : (cmark2 <= 0 ? 4 : 3));
	}

	/**
	 * 以沿着direction方向做优先依据排序
	 */
	@Override
	public int compare(Object o1, Object o2) {
		short[] p1 = (short[])o1;
		short[] p2 = (short[])o2;
		// compare is negative when p1's x is larger for direction 2 and smaller for 3, and does
		// the same with y for 0 and 1. Any other direction orders by polygon index only.
		if (direction == 2) {
			if (p1[2] < p2[2]) return 1;
			if (p1[2] > p2[2]) return -1;
		} else if (direction == 3) {
			if (p1[2] < p2[2]) return -1;
			if (p1[2] > p2[2]) return 1;
		} else if (direction == 0) {
			if (p1[3] < p2[3]) return 1;
			if (p1[3] > p2[3]) return -1;
		} else if (direction == 1) {
			if (p1[3] < p2[3]) return -1;
			if (p1[3] > p2[3]) return 1;
		}
		//相同时按多边形序号排序
		if (p1[4] < p2[4]) return -1;
		else if (p1[4] > p2[4]) return 1;
		else return 0;
	}
	
	/**
	 * Returns each crossing of segment origin->target with the closed outline of polygon index. A
	 * crossing within Manhattan distance type of an edge's start or end vertex becomes a vertex
	 * record (kind 1). Other crossings keep the intersection point (kind 0, index = edge start).
	 */
	public Vector findSegments(short index, short originX, short originY, short targetX, short targetY, short type) {
		Vector v = new Vector(Defaults.defaultCapacity);
		int ylength = xCoords[index].length;
		for (int j3 = 0; j3 < ylength; j3++) {
			int nextj = j3 + 1;
			if (j3 == ylength - 1) nextj = 0;
			short[] p = Geometry.intersect(originX, originY, targetX, targetY, 
				xCoords[index][j3], yCoords[index][j3], xCoords[index][nextj], yCoords[index][nextj], type);
			if (p != null) {
				if (Math.abs(xCoords[index][j3] - p[0]) + Math.abs(yCoords[index][j3] - p[1]) < type) {
					// A vertex hit is usually seen on both edges that share it, and comparing with
					// the last record drops the second copy. For example, a crossing through
					// vertex 2 is recorded from edge 1->2 and skipped on edge 2->3.
					if (v.size() > 0) {
						short[] p4 = (short[])v.elementAt(v.size() - 1);
						if (p4[0] != 1 || p4[1] != j3) {
							v.addElement(new short[] {1, (short)j3, xCoords[index][j3], yCoords[index][j3], index});
						}
					} else {
						v.addElement(new short[] {1, (short)j3, xCoords[index][j3], yCoords[index][j3], index});
					}
				} else if (Math.abs(xCoords[index][nextj] - p[0]) + Math.abs(yCoords[index][nextj] - p[1]) < type) {
					// Vertex 0 closes the outline, so its copy from the last edge is checked
					// against the first record, where edge 0->1 would have put it.
					if (nextj == 0 && v.size() > 0) {
						short[] p4 = (short[])v.elementAt(0);
						if (p4[0] != 1 || p4[1] != nextj) {
							v.addElement(new short[] {1, (short)nextj, xCoords[index][nextj], yCoords[index][nextj], index});
						}
					} else {
						v.addElement(new short[] {1, (short)nextj, xCoords[index][nextj], yCoords[index][nextj], index});
					}
				} else {
					v.addElement(new short[] {0, (short)j3, (short)p[0], (short)p[1], index});						
				}
			}

		}
		return v;
	}
	
	/**
	 * Returns {x, y} points starting at origin, heading for mapXMin (direction 2), mapXMax (3),
	 * mapYMin (0) or mapYMax (1), one leg per pass. Tracing ends when the origin is within 8 of
	 * that target, when a leg returns 0 or leaves the map, when a leg gains less than 8, or after
	 * more than 100 legs.
	 */
	public Vector tracePath(short originX, short originY, short direction,
			short mapXMin, short mapXMax, short mapYMin, short mapYMax) {
		firstStep = true;
		Vector path = new Vector(Defaults.defaultCapacity);
		path.addElement(new short[] {originX, originY});
		int count = 0;
		short targetX = 0;
		short targetY = 0;
		while(true) {
			if (direction == 2) {
				targetY = originY;
				targetX = mapXMin;
			} else if (direction == 3) {
				targetY = originY;
				targetX = mapXMax;
			} else if (direction == 0) {
				targetY = mapYMin;
				targetX = originX;
			} else if (direction == 1) {
				targetY = mapYMax;
				targetX = originX;
			}
			if (Math.abs(targetX - originX) + Math.abs(targetY - originY) < 8) {
				break;
			}
			
			byte traced = (byte)traceBoundary(originX, originY, targetX, targetY, direction, path);
			firstStep = false;
			if (traced == 0) {
				break;
			}
			// A leg that returned 1 has appended at least one point, so the path holds at least
			// two and p2 is the point before p.
			short[] p = (short[])path.elementAt(path.size() - 1);
			short[] p2 = (short[])path.elementAt(path.size() - 2);
			
			// A last point beyond a map edge is pulled back, in place, to where segment p2->p
			// meets that edge (tolerance 4), and tracing ends.
			if (p[0] < mapXMin) {
				short[] p0 = Geometry.intersect(p[0],p[1],p2[0],p2[1],mapXMin,mapYMin,mapXMin,mapYMax, (short)4);
				if (p0 != null) {
					p[0] = mapXMin;
					p[1] = p0[1];
					break;
				}
			}
			if (p[0] > mapXMax) {
				short[] p0 = Geometry.intersect(p[0],p[1],p2[0],p2[1],mapXMax,mapYMin,mapXMax,mapYMax, (short)4);
				if (p0 != null) {
					p[0] = mapXMax;
					p[1] = p0[1];
					break;
				}
			}
			if (p[1] < mapYMin) {
				short[] p0 = Geometry.intersect(p[0],p[1],p2[0],p2[1],mapXMin,mapYMin,mapXMax,mapYMin, (short)4);
				if (p0 != null) {
					p[1] = mapYMin;
					p[0] = p0[0];
					break;
				}
			}
			if (p[1] > mapYMax) {
				short[] p0 = Geometry.intersect(p[0],p[1],p2[0],p2[1],mapXMin,mapYMax,mapXMax,mapYMax, (short)4);
				if (p0 != null) {
					p[1] = mapYMax;
					p[0] = p0[0];
					break;
				}
			}
			
			if (Math.abs(p[0] - originX) + Math.abs(p[1] - originY) < 8) {
				//已经到头了
				break;
			}
			if (count > 100) {
				StreamUtil.logMessage("可能要死循环了！p1x=" + originX + ",p1y=" + originY + 
					" p[0]=" + p[0] + ",p[1]=" + p[1] + ",count=" + count + ",path.size=" + path.size());
				break;
			}
			originX = p[0];
			originY = p[1];
			count++;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.size(); i++) {
			short[] p = (short[])path.elementAt(i);
			sb.append("(" + (int)p[0] + "," + (int)p[1] + ")->");
		}
		
		return path;
	}
}
