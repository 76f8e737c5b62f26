/*
 * Each method is a pure function of its arguments: no state is shared, and calls may come in any
 * order. distance builds on distanceSquared and the bit-by-bit sqrt, crossSign narrows
 * sideOfLine's result, and the rectangle aliases all defer to intersects. Cross products are taken
 * in long; distanceSquared alone stays in int.
 */
package unnamed;

/**
 * Integer geometry for map coordinates: distances, orientation signs, segment crossings and
 * rectangle tests. Rectangles are given as left, top, right, bottom with the right and bottom
 * edges outside the rectangle. Nothing here uses floating point.
 */
public class Geometry {
    /**
     * Returns the integer square root of n, rounded down. For example, 10 gives 3. A negative n
     * gives 0.
     */
    public static int sqrt(int n) {
        int root = 0;
        int bit = 1 << 30;
        // Starts at the largest power of four not above n: for 10, bit steps from 1 << 30 down to
        // 4. A negative n drives bit to 0, so the main loop is skipped and 0 is returned.
        while (bit > n && bit != 0) {
            bit >>= 2;
        }
        // Trace for 10: bit 4 fits, so n becomes 6 and root 4. Bit 1 fits since 6 >= 5, so n
        // becomes 1 and root 2 + 1 = 3. Bit 0 ends the loop with 3.
        while (bit != 0) {
            if (n >= root + bit) {
                n -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }

    /**
     * Returns the squared distance between (x1, y1) and (x2, y2). The sum overflows when the
     * points are more than about 46340 apart.
     */
    public static int distanceSquared(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /**
     * Returns the distance between (x1, y1) and (x2, y2), rounded down. For example, (0,0) to
     * (3,5) gives 5.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        return sqrt(distanceSquared(x1, y1, x2, y2));
    }

    /**
     * Returns the sign (-1, 0 or 1) of the cross product (b - a) x (p - a), where a is (ax, ay),
     * b is (bx, by) and p is (px, py). With y growing downwards, a point above a line running left
     * to right gives -1, a point below it gives 1 and a point on it gives 0.
     */
    public static int sideOfLine(int ax, int ay, int bx, int by, int px, int py) {
        // The multiplications are done in long, so differences of map coordinates cannot overflow
        // the product.
        long cross = (long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax);
        return cross > 0 ? 1 : cross < 0 ? -1 : 0;
    }

    /**
     * Returns the sign (-1, 0 or 1) of the cross product (b - a) x (c - a), as sideOfLine does.
     * Going a, b, c, a positive sign is a clockwise turn on the screen, where y grows downwards.
     */
    public static short crossSign(short ax, short ay, short bx, short by, short cx, short cy) {
        return (short) sideOfLine(ax, ay, bx, by, cx, cy);
    }

    /**
     * Returns where segment (x1, y1)-(x2, y2) crosses segment (x3, y3)-(x4, y4) as {x, y}, or
     * null when they miss. The crossing of the two lines counts when it lies within tolerance of
     * both segments' bounding boxes, so a segment that stops just short of the other still hits.
     * Parallel segments, including overlapping ones on one line, give null. Coordinates are
     * rounded toward the first point.
     */
    public static short[] intersect(short x1, short y1, short x2, short y2,
            short x3, short y3, short x4, short y4, short tolerance) {
        long dx1 = x2 - x1;
        long dy1 = y2 - y1;
        long dx2 = x4 - x3;
        long dy2 = y4 - y3;
        // den is the cross product of the two directions. Zero means parallel or collinear, which
        // returns null.
        long den = dx1 * dy2 - dy1 * dx2;
        if (den == 0) {
            return null;
        }
        // num / den is how far along the first segment the lines meet, and long division truncates
        // toward zero, which rounds toward (x1, y1). For example, (0,0)-(10,0) against
        // (3,-5)-(3,5) gives den 100 and num 30, so px = 10 * 30 / 100 = 3, py = 0, and the result
        // is {3, 0}.
        long num = (long) (x3 - x1) * dy2 - (long) (y3 - y1) * dx2;
        int px = (int) (x1 + dx1 * num / den);
        int py = (int) (y1 + dy1 * num / den);
        // Each bounding box grows by tolerance on all four sides; with a tolerance of 0 the point
        // must lie within both boxes.
        if (px < Math.min(x1, x2) - tolerance || px > Math.max(x1, x2) + tolerance
                || py < Math.min(y1, y2) - tolerance || py > Math.max(y1, y2) + tolerance
                || px < Math.min(x3, x4) - tolerance || px > Math.max(x3, x4) + tolerance
                || py < Math.min(y3, y4) - tolerance || py > Math.max(y3, y4) + tolerance) {
            return null;
        }
        return new short[] {(short) px, (short) py};
    }

    /**
     * Returns whether (x, y) lies inside the polygon whose corners are (xs[i], ys[i]), in either
     * winding order; the last corner joins the first. A point on an edge or corner gives onEdge.
     */
    public static boolean isInside(short[] xs, short[] ys, int x, int y, boolean onEdge) {
        boolean inside = false;
        // j trails i, so the first edge joins the last corner to the first. Empty arrays give
        // false, and ys needs at least xs.length entries.
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            int xi = xs[i];
            int yi = ys[i];
            int xj = xs[j];
            int yj = ys[j];
            long lhs = (long) (x - xi) * (yj - yi);
            long rhs = (long) (xj - xi) * (y - yi);
            // Equal cross terms put the point on the edge's line; the box test keeps it to the
            // segment itself.
            if (lhs == rhs && x >= Math.min(xi, xj) && x <= Math.max(xi, xj)
                    && y >= Math.min(yi, yj) && y <= Math.max(yi, yj)) {
                return onEdge;
            }
            // Counts the edges that a ray from (x, y) towards +x crosses.
            if ((yi > y) != (yj > y) && (yj > yi ? lhs < rhs : lhs > rhs)) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Returns whether rectangle (left1, top1, right1, bottom1) and rectangle (left2, top2,
     * right2, bottom2) share any area. Rectangles that only touch along an edge do not.
     */
    public static boolean intersects(int left1, int top1, int right1, int bottom1,
            int left2, int top2, int right2, int bottom2) {
        // The tests are strict: (0,0,10,10) and (10,0,20,10) have right1 equal to left2 and do not
        // intersect.
        return left1 < right2 && left2 < right1 && top1 < bottom2 && top2 < bottom1;
    }

    /**
     * Same test as intersects.
     */
    public static boolean rectsOverlap(int left1, int top1, int right1, int bottom1,
            int left2, int top2, int right2, int bottom2) {
        return intersects(left1, top1, right1, bottom1, left2, top2, right2, bottom2);
    }

    /**
     * Same test as intersects.
     */
    public static boolean overlaps(int left1, int top1, int right1, int bottom1,
            int left2, int top2, int right2, int bottom2) {
        return intersects(left1, top1, right1, bottom1, left2, top2, right2, bottom2);
    }

    /**
     * Returns whether (x, y) lies in rectangle (left, top, right, bottom): left and top count as
     * inside, right and bottom do not.
     */
    public static boolean isInRect(int x, int y, int left, int top, int right, int bottom) {
        // (10, 5) lies outside (0, 0, 10, 10), while (0, 5) lies inside.
        return x >= left && x < right && y >= top && y < bottom;
    }
}
