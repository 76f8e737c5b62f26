/*
 * Checks the integer geometry helpers on small cases worked by hand: truncated square roots and
 * distances, segment intersection with a snapping tolerance, the orientation sign of a point
 * against a line, and point-in-polygon and rectangle tests with their edge rules.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    @Test(timeout = 5000)
    public void distancesRoundDown() {
        assertEquals(5, Geometry.distance(0, 0, 3, 4));
        // 3² + 5² = 34, whose root 5.83 is truncated to 5 and not rounded to 6.
        assertEquals(5, Geometry.distance(0, 0, 3, 5));
        assertEquals(34, Geometry.distanceSquared(0, 0, 3, 5));
        // 46340² = 2147395600 fits in an int while 46341² = 2147488281 does not, so 46340 is the
        // largest possible root.
        assertEquals(46340, Geometry.sqrt(Integer.MAX_VALUE));
        assertEquals(0, Geometry.sqrt(0));
        // Points too far apart overflow the squared distance; the root of a negative is 0.
        assertEquals(0, Geometry.sqrt(-1));
    }

    @Test
    public void segmentsCrossWithinTheTolerance() {
        // The two diagonals of the 10 by 10 square cross at their shared midpoint.
        assertArrayEquals(new short[] {5, 5}, Geometry.intersect((short) 0, (short) 0, (short) 10, (short) 10,
                (short) 0, (short) 10, (short) 10, (short) 0, (short) 0));
        // Stops two short of the other segment: a miss without tolerance, a hit with it.
        assertNull(Geometry.intersect((short) 0, (short) 5, (short) 8, (short) 5,
                (short) 10, (short) 0, (short) 10, (short) 10, (short) 0));
        // With tolerance 2 the point lies on the vertical segment at x = 10, not at the first
        // segment's end at x = 8.
        assertArrayEquals(new short[] {10, 5}, Geometry.intersect((short) 0, (short) 5, (short) 8, (short) 5,
                (short) 10, (short) 0, (short) 10, (short) 10, (short) 2));
        // Two identical collinear segments give null, even with a tolerance of 4.
        assertNull(Geometry.intersect((short) 0, (short) 0, (short) 10, (short) 0,
                (short) 0, (short) 0, (short) 10, (short) 0, (short) 4));
        // (5, −3) lies below the line: the cross product 10·(−3) − 0·5 = −30 gives −1.
        assertEquals(-1, Geometry.crossSign((short) 0, (short) 0, (short) 10, (short) 0, (short) 5, (short) -3));
        // A collinear point gives 0 even when it lies beyond the segment's end.
        assertEquals(0, Geometry.crossSign((short) 0, (short) 0, (short) 10, (short) 0, (short) 20, (short) 0));
    }

    @Test
    public void pointsInPolygonsAndRectangles() {
        short[] xs = {0, 10, 10, 0};
        short[] ys = {0, 0, 10, 10};
        assertTrue(Geometry.isInside(xs, ys, 5, 5, false));
        assertFalse(Geometry.isInside(xs, ys, 11, 5, true));
        // With the flag true, a point on the edge x = 10 counts as inside; with it false, the
        // corner (0, 0) below does not.
        assertTrue(Geometry.isInside(xs, ys, 10, 5, true));
        assertFalse(Geometry.isInside(xs, ys, 0, 0, false));
        // A concave outline: the notch is outside.
        short[] cx = {0, 10, 10, 5, 0};
        short[] cy = {0, 0, 10, 5, 10};
        // (5, 8) lies above the notch vertex (5, 5), between the two inward edges.
        assertFalse(Geometry.isInside(cx, cy, 5, 8, false));
        assertTrue(Geometry.isInside(cx, cy, 2, 5, false));

        assertTrue(Geometry.intersects(0, 0, 10, 10, 9, 9, 20, 20));
        // Rectangles that only share the edge x = 10 don't count as intersecting.
        assertFalse(Geometry.intersects(0, 0, 10, 10, 10, 0, 20, 10));
        assertTrue(Geometry.isInRect(0, 0, 0, 0, 10, 10));
        // The near corner (0, 0) is included but the far edge x = 10 is not, a half-open range.
        assertFalse(Geometry.isInRect(10, 5, 0, 0, 10, 10));
    }
}
