/*
 * Orders ships so those with needsRedraw set compare smaller than those without; ships with the
 * same flag are ordered by layer, ascending.
 */
package unnamed;

class HeadingComparator implements ObjectComparator {
    final TargetCollector owner;
    HeadingComparator(TargetCollector collector) {
        owner = collector;
    }
    @Override
    public int compare(Object left, Object right) {
        int result;
        Ship a = (Ship) left;
        Ship b = (Ship) right;
        if( a.needsRedraw && !b.needsRedraw ) {
            result = -1;
        } else if (b.needsRedraw && !a.needsRedraw ) {
            result = 1;
        } else {
            result = owner.compareInt(a .layer, b.layer );
        }
        return result;
    }
}
