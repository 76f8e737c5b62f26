package unnamed;

/**
 * Skill that spawns nothing. perform only records a hit on the hero.
 */
public class RangeShooter extends Skill {
    private int range;

    @Override
    public int calcDamage(Target source, Target tgt, int power) {
        int retour = 0x00;
        // Distance and status checks run only when a target exists and isDead() is not true.
        // Otherwise the result is 0x04 alone.
        if (tgt != null && tgt.isDead()!=true) {
            if (source.getDistanceTo((Entity) tgt) != 0) {
                retour |= 0x10;
            }
            // 0x02 is added after modifyByStatus, so it is never altered there. With range left at
            // 0, any displacement sets it.
            retour = modifyByStatus(source,retour);
            final int dx = source.getPosX() - tgt.getPosX();
            final int dy = source.getPosY() - tgt.getPosY();
            if (dx * dx + dy * dy > this.range * this.range) {
                retour |= 0x02;
            }
        } else {
            retour |= 0x04;
        }
        return retour;
    }

    @Override
    public void perform(SkillCastTask extraData, Target target, Engine sprite, int param5, int param6, int posX, int posY) {
      if (target == sprite.getHero()){
            sprite.getHero().markHit(extraData.actor);
      }      
    }

    public void setRange(final int range) {
        this.range = range;
    }

    /**
     * Wire name of setRange.
     */
    public void setHpCost(final int range) {
        this.range = range;
    }
}
