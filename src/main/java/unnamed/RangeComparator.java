/*
 * Orders entities by layer, ascending, through the collector's integer comparison; collectInRange
 * uses it.
 */
package unnamed;

class RangeComparator implements ObjectComparator {
    final TargetCollector owner;
    RangeComparator(TargetCollector collector) {
        owner = collector;
    }

    @Override
    public int compare(Object left, Object right) {
        return owner.compareInt(((Entity) left).layer, ((Entity) right).layer );
    }
}
