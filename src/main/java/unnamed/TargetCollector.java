/*
 * Builds priority heaps of entities around a hero ship, each collect method filtering a bucket
 * list and pairing the heap with its own comparator. Before offering an entity, each method writes
 * its squared distance to the hero into layer, which the comparators sort by; collectSortedTargets
 * also sets depth. Range checks go through isWithinBox, centred on the hero with the collector's
 * limits unless collectInRange gets an explicit box.
 */
package unnamed;

public class TargetCollector {
    private int rangeY;
    private int rangeX;
    /**
     * vRange becomes the X half-width and hRange the Y half-width that isInRange uses.
     */
    public TargetCollector(int vRange, int hRange) {
        rangeY = hRange;
        rangeX = vRange;
    }
    int compareInt(int a, int b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }
    /**
     * Squares each axis difference in int arithmetic, so the result is exact only while the sum
     * fits in an int; points (3,4) apart give 25.
     */
    private static int distanceSquared(Entity a, Entity b) {
        int dx = a.getPosX() - b.getPosX();
        int dy = a.getPosY() - b.getPosY();
        return dx * dx + dy * dy;
    }
    /**
     * Puts qualifying monsters and players in one heap ordered by DirectionComparator around the
     * hero; with isActive true only living entities at hero distance 0 are taken.
     */
    public PriorityHeap collectSortedTargets(Engine battle, boolean isActive) {
        Ship hero  = battle.getHero();
        PriorityHeap results = new PriorityHeap(new DirectionComparator(this, hero));
        
        if( !hero.ignoresMonsters() ) {
            NodeList bucketNodes = battle.getMonsterBuckets().getTrackList();
            for( ListNode node = bucketNodes.getFirst(); node != null;
            node = bucketNodes.getNext( node )) {
                Avatar monster = (Avatar) node.getValue();
                // Kind 1 monsters are skipped for class 10, and for class 9 unless isActive2
                // holds; the rest still need the range check.
                if ((monster.getKind() != 1 || monster.getClassId() != 9 || monster.isActive2())
                    && (monster.getKind() != 1|| monster.getClassId() != 10)
                    && (!isActive || (!monster.isDead() && hero.getDistanceTo(monster ) == 0))
                    && isInRange(hero, monster)
                ) {
                    monster.layer = distanceSquared(hero, monster );
                    // Dead monsters get depth 3 and living ones 1, so living ones compare smaller
                    // among entities tied on direction.
                    monster.depth = monster.isDead() ? 3 : 1;
                    results.offer(monster);
                }
            }
        }
        {

            // Player buckets are scanned even when monsters are ignored; if the hero is offered
            // from here, DirectionComparator compares it as larger than every other entry.
            NodeList bucketNodes = battle.getPlayerBuckets().getTrackList();
            for( ListNode node = bucketNodes.getFirst(); node != null;
            node = bucketNodes.getNext( node )) {
                Ship opponent  = (Ship) node.getValue();
                if (( !isActive || (!opponent.isDead() && hero.getDistanceTo(opponent ) == 0))
                    && isInRange(hero, opponent )
                ) {
                    opponent.layer = distanceSquared(hero, opponent );
                    // Depth follows the hero's distance code: 0 keeps 0, 2 gives 2, anything else
                    // 4.
                    switch( hero .getDistanceTo((Entity        ) opponent ) ) {
                    case 2: opponent.depth = 2; break;
                    case 0: opponent.depth = 0; break;
                    default: opponent.depth = 4;
                    }
                  results.offer(opponent );
                }
            }
        }
        return results;
    }
    /**
     * Living ships other than the hero qualify when in range or flagged needsRedraw; flagged ones
     * are taken even out of range.
     */
    public PriorityHeap collectVisible(Ship hero, NodeList bucketNodes) {
        PriorityHeap results = new PriorityHeap(new HeadingComparator(this));

        for( ListNode node = bucketNodes.getFirst(); node != null;
             node = bucketNodes.getNext( node )) {
            Ship opponent  = (Ship) node.getValue();
            if (!opponent.isDead()) {
                if( opponent.getId() != hero.getId() && (opponent.needsRedraw || isInRange(hero, opponent
            ))) {
                        opponent.layer = distanceSquared((Entity  )hero, (Entity )opponent );
                        results.offer(opponent );
                }
            }
        }

        return results;
    }
    /**
     * The rangeX and rangeY parameters hide the fields. With isRange, the box is centred on them
     * with half-widths deltaX and deltaY; otherwise the collector's range around the hero is used.
     * Untargetable (invincible) avatars are left out, as auto battle refuses them.
     */
    public PriorityHeap collectInRange(Ship hero, NodeList bucketNodes, int rangeX, int rangeY, int deltaX, int deltaY, boolean isRange) {
        PriorityHeap collected = new PriorityHeap(new RangeComparator(this));
        for( ListNode node = bucketNodes.getFirst(); node != null; node = bucketNodes.getNext( node )) {
            Object value = node.getValue();
            // Non-avatar values and those at a nonzero hero distance are skipped before the state
            // checks.
            if (value instanceof Avatar && hero.getDistanceTo((Entity) value) == 0) {
                if (!((Avatar) value).isDead() && !((Avatar) value).isUntargetable()) {
                    if (isRange) {
                        // In both branches layer is the squared distance to the hero, not to the
                        // box centre.
                        if (isWithinBox(rangeX, rangeY, deltaX, deltaY, (Entity) value)) {
                            ((Entity) value).layer = distanceSquared(hero, (Entity) value);
                            collected.offer(value);
                        }
                    } else if (isInRange(hero, (Entity) value)) {
                        ((Entity) value).layer = distanceSquared(hero, (Entity) value);
                        collected.offer(value);
                    }
                }
            }
        }
        return collected;
    }

    /**
     * Bounds are strict: with limitX 10, a target 10 units away on X is outside and 9 inside.
     */
    protected boolean isWithinBox(int originX, int originY, int limitX, int limitY, Entity target) {
        int dx = originX - target.getPosX();
        if ((dx < 0 ? -dx : dx) >= limitX) {
            return false;
        }
        int dy = originY - target.getPosY();
        if ((dy < 0 ? -dy : dy) >= limitY ) {
            return false;
        }
        return true;
    }
    protected boolean isInRange(Ship hero, Entity target) {
        return isWithinBox(hero.getPosX(), hero.getPosY(), rangeX, rangeY, target );
    }

    /**
     * Takes living, targetable avatars at hero distance 0 inside the collector's range, ordered by
     * layer.
     */
    public PriorityHeap collectAdjacent(Ship hero, NodeList bucketNodes) {
        PriorityHeap collected = new PriorityHeap(new DistanceComparator(this));

        for( ListNode node = bucketNodes.getFirst(); node != null;
             node = bucketNodes.getNext( node )) {
            Object value = node.getValue();
            if( (value instanceof Avatar) &&
                hero.getDistanceTo((Entity) value ) == 0 ) {
                if (!((Avatar) value).isDead() && !((Avatar) value).isUntargetable() && isInRange(hero, (Entity)value
        ) ) {
                    ((Entity) value).layer = distanceSquared(hero, (Entity) value );
                    collected.offer(value);
                }
            }
        }


        return collected;
    }
    /**
     * Takes every living kind 1 avatar with no range or distance check, or returns an empty heap
     * when the hero ignores monsters. Each list value is cast to Avatar, so any other type throws
     * ClassCastException.
     */
    public PriorityHeap collectSingles(Ship hero, NodeList bucketNodes) {
        PriorityHeap collected = new PriorityHeap(new ScanComparator(this));

        if (hero.ignoresMonsters()) {
            return collected;
        }

        for( ListNode node = bucketNodes.getFirst(); node != null;
             node = bucketNodes.getNext( node )) {
            Avatar value = (Avatar) node.getValue();
            if (!value.isDead() && value.getKind() == 1) {
                value.layer = distanceSquared(hero, value );
                collected.offer(value);
            }
        }


        return collected;
    }
}
