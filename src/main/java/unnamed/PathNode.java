/*
 * Grid search node identified by its short X/Y position: equals compares only posX and posY, while
 * neighbors, depth, estimate, parent and the open/closed flags hold per-search state.
 */
package unnamed;

import java.util.Vector;

public class PathNode {

	//邻居节点
	public Vector neighbors;

	//X，Y坐标
	public short posX;
	public short posY;

	public short weight;
	int depth;
	
	int estimate;
	
	/**
	 * 判断节点是否在open或者close列表
	 */
	boolean closed;
	boolean open;
	
	PathNode parent;

	public PathNode(short posX,short posY) {
		neighbors = new Vector(Defaults.defaultCapacity);
		this.posX = posX;
		this.posY = posY;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof PathNode) {
			PathNode tpn = (PathNode) o;
			if(tpn.posX == posX && tpn.posY == posY) {
				return true;
			}
		}
		return false;
	}
}
