/*
 * Orders entities for target selection relative to a reference ship, which always compares as
 * larger than anything else. Other entities are split by layer against 484: those below it compare
 * smaller and are ordered by layer; the rest are ordered by whether they lie ahead of the
 * reference along its facing, then by depth, then by layer.
 */
package unnamed;

class DirectionComparator implements ObjectComparator {
    final TargetCollector owner;
    final Ship pivot;
    DirectionComparator(TargetCollector collector, Ship reference) {
        owner = collector;
        pivot = reference;
    }
    /**
     * Facing 0 counts smaller Y as before, 1 larger Y, 2 smaller X and any other value larger X;
     * equal coordinates are never before.
     */
    private boolean isBefore(Entity point) {
        boolean isBefore;
        switch( pivot.getFacing()) {
            case 0: isBefore = point.getPosY() < pivot.getPosY(); break;
            case 1: isBefore = point.getPosY() > pivot.getPosY(); break;
            case 2: isBefore = point.getPosX() < pivot.getPosX(); break;
            default: isBefore = point.getPosX() > pivot.getPosX(); break;
        }
        return isBefore;
    }

    @Override
    public int compare(Object left, Object right) {
        int result;
        if (left == pivot) {
            result = 1;
        } else if (right == pivot ) {
            result = -1;
        } else {
            Entity a = (Entity) left;
            Entity b = (Entity) right;

            int xPos = a.layer;
            int repositionLimit = b.layer;
            if( xPos < 484 && repositionLimit >= 484 ) {
                result = -1;
            } else if( xPos >= 484 && repositionLimit < 484 ) {
                result = 1;
            } else if( xPos < 484 && repositionLimit < 484 ) {
                result = owner.compareInt( xPos, repositionLimit );
            } else {
                // With both layers at 500, one entity before and one not, the one before compares
                // smaller whatever the depths.
                boolean isBeforeA = isBefore(a );
                boolean isBeforeB = isBefore(b );
                if( isBeforeA && !isBeforeB ) {
                    result = -1;
                } else if (isBeforeB && !isBeforeA) {
                    result = 1;
                } else if( a.depth < b.depth ) {
                    result = -1;
                } else if( a.depth > b.depth ) {
                    result = 1;
                } else {
                    result = owner.compareInt(xPos, repositionLimit );
                }
            }
        }
        return result;
    }
}
