/*
 * Declares per-category lookups of a time array and a hit flag.
 */
package unnamed;

public interface HitSchedule {
    long[] getTimes( int category);
    boolean isHit(int category);
}
