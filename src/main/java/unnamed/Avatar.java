package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Combatant record that keeps timed effects, animation frames and a buff list, and derives its
 * relation to other map objects from level, phase and secondary values.
 */
public class Avatar extends CompactRecord implements Target {
  private long lastPurge = 0;
  private Vector effects = new Vector(Defaults.defaultCapacity);
  private Vector frames = new Vector(Defaults.defaultCapacity);
  private boolean active2;
  private transient BuffList buffList = new BuffList();
  public transient Steering controller = new Steering(this);
  public boolean enabled3 = false;

  public int getEffectCount() {
    return effects.size();
  }

  public boolean isActive2() {
    return active2;
  }

  public Animation[] getFrames() {
    // Returns a new array, so callers cannot change the frame list through it.
    Animation[] animations = new Animation[frames.size()];
    frames.copyInto(animations);
    return animations;
  }

  @Override
  public int getDistanceTo(Entity mapObject) {
    // Defaults to 1 for any object no branch below matches, including every level other than 0 or
    // 1.
    int distance = 1;
    if (mapObject == this)
      distance = 2;
    else
    if (isBlocked(mapObject))
      distance = 2;
    else
    if (this.getLevel() == 0) {
      if (mapObject instanceof Avatar) {
        Avatar avatar = (Avatar) mapObject;
        // At level 0, another Avatar at level 0 gives 2, a non-zero level with secondary 0 gives
        // 1, and any other gives 0. A Ship always gives 0.
        distance = (avatar.getLevel() != 0) ? ((avatar.getSecondary() == 0) ? 1 : 0) : 2;
      } else if (mapObject instanceof Ship) {
        distance = 0;
      }
    } else if (this.getLevel() == 1) {
      if (mapObject instanceof Avatar) {
        Avatar avatar = (Avatar) mapObject;
        distance = (avatar.getLevel() == 0) ? 0 :
                (this.isReady() ? ((this.getPhase() == avatar.getPhase()) ? 2 :
                        ((avatar.getPhase() == 0) ? 1 :
                                ((this.getPhase() == 0) ? 1 : 0))) :
                        ((avatar.getSecondary() == 0) ? 1 :
                                (avatar.getSecondary() != this.getSecondary()) ? 0 : 2));
      } else if (mapObject instanceof Ship) {
        Ship ship = (Ship) mapObject;
        distance = (ship.getDistanceTo((Entity) this) == 0) ? 0 :
                (this.isReady() ? ((this.getPhase() == ship.getGroup()) ? 2 :
                        ((this.getPhase() == 0) ? 1 : 0)) :
                        ((ship.getSecondary() == this.getSecondary()) ? 2 :
                                ((this.getSecondary() == 1) ? 1 : 0)));
      }
    }

    return distance;
  }

  @Override
  public void update(Engine battleManager) {
    updateTracks();
    if (getPath() != null)
      stepPath();
    buffList.tickAll();
    // Status 4 and the statusTime reset happen only on the transition, when hp first drops to zero
    // or below.
    if (this.status != 4 && hp <= 0) {
      stopPath();
      this.status = 4;
      this.statusTime = 0;
    }
    // While status stays 4, every tick clears all effects and flags, so an effect added in between
    // is gone by the next update.
    if (this.status == 4) {
      this.effects.removeAllElements();
      setLocked(false);
      setDirty(false);
      setSelected(false);
      setHidden(false);
      setFocused(false);
      setEnabled(false);
      setMode((byte) -1);
    } else {
      if (isDirty() || isBlocked())
        stopPath();
      this.controller.update(battleManager);
      long s = StreamUtil.getServerTime();
      // Expired effects are purged at most once per 500 ms of server time. The loop runs backwards
      // so a removal does not skip the next element.
      if (s - lastPurge > 500) {
        lastPurge = s;
        for (int i = this.effects.size() - 1; i >= 0; i--) {
          Timing effect = (Timing) this.effects.elementAt(i);
          if (effect != null && effect.getDeadline() <= s)
            this.effects.removeElementAt(i);
        }
      }
    }
  }

  public void addEffect(Timing detailRecord) {
    this.effects.addElement(detailRecord);
  }

  public boolean isBlocked(Entity mapObject) {
    return false;
  }

  @Override
  public byte getFaction() {
    return 1;
  }

  @Override
  public int getWidth() {
    return (this.level == 0) ? 7 : 2;
  }

  public void addFrame(Animation animation) {
    this.frames.addElement(animation);
  }

  @Override
  public boolean isDead() {
    // Returns true once status is 4 or hp is zero or below.
    return this.status == 4 || hp <= 0;
  }

  @Override
  public BuffList getBuffList() {
    return this.buffList;
  }

  @Override
  public void setCursor(short index) {
    this.cursor = index;
    if (path != null)
      this.path.advanceSegment(this.cursor, this.posX, this.posY, 2000L);
  }

  public Animation findFrame(short id) {
    Enumeration i = frames.elements();
    Animation animation;
    while (i.hasMoreElements()) {
      animation = (Animation) i.nextElement();
      // The first frame with a matching id wins. Returns null when none matches.
      if (animation.id == id)
        return animation;
    }
    return null;
  }

  public Timing getEffect(int index) {
    // Locks the effects vector. An index out of range returns null instead of throwing.
    synchronized (this.effects) {
      return index >= 0 && index < effects.size() ? (Timing) effects.elementAt(index) : null;
    }
  }

  public void removeEffectsOf(int category) {
    for (int i = effects.size() - 1; i >= 0; i--) {
      Timing effect = (Timing) effects.elementAt(i);
      if (effect != null && effect.getRank() == category)
        effects.removeElementAt(i);
    }
  }

  public void setActive2(boolean active2) {
    this.active2 = active2;
  }

  private byte category;

  /**
   * Returns the action state setMoveState stored, the status (4 once dead).
   */
  @Override
  public byte getStance() {
    return this.status;
  }

  /**
   * Stores the action state in the status: 0 idle, 3 while a skill hits.
   */
  @Override
  public void setMoveState(byte state) {
    this.status = state;
  }

  /**
   * Returns the name, the label that getName3 also returns.
   */
  @Override
  public String getName() {
    return label;
  }

  /**
   * Returns the hp; update counts the avatar dead at 0 or below.
   */
  @Override
  public int getHp() {
    return hp;
  }

  /**
   * Returns the maximum hp, the capacity that getResistance also returns.
   */
  @Override
  public int getMaxHp() {
    return capacity;
  }

  /**
   * Returns the level (grade), which the name colour compares with the hero's.
   */
  public short getStrength() {
    return size;
  }

  /**
   * Returns the class id (index); class 9 is only targetable while isActive2, class 10 never.
   */
  public byte getClassId() {
    return index;
  }

  /**
   * Returns the category: 0 for monsters, 1 for NPCs.
   */
  public byte getCategory() {
    return category;
  }

  /**
   * Returns the normal-attack cycle in ms (stride).
   */
  public short getTotalTime() {
    return stride;
  }

  /**
   * True while the avatar is invincible (hidden), so auto battle drops it as a target.
   */
  public boolean isUntargetable() {
    return hidden;
  }

  /**
   * Returns the effect at this position, as getEffect.
   */
  public Timing getBuff(int index) {
    return getEffect(index);
  }

  /**
   * Returns the number of effects, as getEffectCount.
   */
  public int getBuffCount() {
    return getEffectCount();
  }

  // The setters below are those of the avatar records in handleAroundChangeReq.

  /** Sets the nickname, the label shown as the name. */
  public void setNickname(String value) {
    this.label = value;
  }

  /** Sets the alias, the title shown under the name. */
  public void setAlias(String value) {
    this.title = value;
  }

  /** Sets the level (grade), kept as the size. */
  public void setGrade(short value) {
    this.size = value;
  }

  /** Sets the slot, kept as the index that getClassId returns. */
  public void setSlot(byte value) {
    this.index = value;
  }

  public void setStatus(byte value) {
    this.status = value;
  }

  /** Sets the side, kept as the secondary value that relations compare. */
  public void setSide(byte value) {
    this.secondary = value;
  }

  /** Sets the power, the hp. */
  public void setPower(int value) {
    this.hp = value;
  }

  /** Sets the defense, the capacity that getMaxHp returns. */
  public void setDefense(int value) {
    this.capacity = value;
  }

  /** Sets the attack, kept as the count. */
  public void setAttack(int value) {
    this.count = value;
  }

  /** Sets the move speed through setCursor, which re-times a running path. */
  public void setSpeed(int value) {
    setCursor((short) value);
  }

  /** Sets the visible flag, kept as active. */
  public void setVisible(boolean value) {
    this.active = value;
  }

  /** Sets the tier, kept as the tertiary value. */
  public void setTier(byte value) {
    this.tertiary = value;
  }

  /** Sets the invincible flag, kept as hidden. */
  public void setInvincible(boolean value) {
    this.hidden = value;
  }

  /** Sets the moving flag, kept as enabled. */
  public void setMoving(boolean value) {
    this.enabled = value;
  }

  /** Sets the flying flag, kept as selected. */
  public void setFlying(boolean value) {
    this.selected = value;
  }

  /** Sets the frozen flag, kept as locked: isBlocked then stops movement and casts. */
  public void setFrozen(boolean value) {
    this.locked = value;
  }

  /** Sets the silenced flag, kept as expanded: isVisible2 then aborts casts. */
  public void setSilenced(boolean value) {
    this.expanded = value;
  }

  /** Sets the blinking flag, kept as focused. */
  public void setBlinking(boolean value) {
    this.focused = value;
  }

  /** Sets the width, kept as the offset. */
  public void setWidth(short value) {
    this.offset = value;
  }

  /** Sets the direction, kept as the primary value (mapping index 2). */
  public void setDirection(byte value) {
    this.primary = value;
  }

  /** Sets the layer. */
  public void setLayer(byte value) {
    this.layer = value;
  }

  /** Sets the stage, kept as the token (mapping index 3). */
  public void setStage(byte value) {
    this.token = value;
  }

  public void setCategory(byte value) {
    this.category = value;
  }
}
