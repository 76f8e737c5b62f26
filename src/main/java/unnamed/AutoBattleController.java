/*
 * Runs an automatic fight loop: update(), called once per tick, advances a state machine that
 * finds a target through the target finder, fires backup hotbar slot 2 and the scene's prepare
 * step to attack, and walks in a chosen direction when no target turns up. The anchor point
 * targetX/targetY, captured in setActive, bounds both the search box and isInRange when limitRange
 * is set. After each step the same tick may fire backup slot 0 or 1 when HP or MP falls to its
 * threshold percentage, each throttled by its own cooldown. saveState packs the settings, the
 * backup slot data and the active flag into one message for the host.
 */
package unnamed;

/**
 * Auto battle driven by update() each tick. state selects the step: -1 restart, 0 scan, 1 to 3
 * attack cycle, 4 and 5 wander, 8 failure recovery. Ship.isDead() is true while the player is
 * dead, so nothing runs then.
 */
public class AutoBattleController {

   private Ship player;
   private TargetLock targetFinder;
   private PlayingModule commandSink;
   private Engine session;
   private int hpThreshold;
   private int mpThreshold;
   private boolean limitRange;
   private boolean guarding;
   /**
    * Current step of update(); it starts at -1 so the first active tick resets retries before any
    * scan.
    */
   private int state;
   private boolean active;
   /**
    * Failed scans left in state 0 before the controller turns to wandering; set to 10 on restart
    * and after each attack.
    */
   private int retries;
   /**
    * Last direction passed to startWalking, kept so stopWalking can be sent with the same value.
    */
   private int direction;
   /**
    * Ticks to keep walking in state 5 before scanning again; chooseDirection sets it to 20.
    */
   private int cooldown;
   /**
    * Ticks until the HP slot may fire again; set to 50 on use and counted down on each active
    * tick, like the MP cooldown below.
    */
   private int hpSaveCooldown;
   private int mpSaveCooldown;
   /**
    * Anchor point, set to the player's position whenever auto battle is toggled; it is the centre
    * of the 120 by 120 search box and of the range check.
    */
   private int targetX;
   private int targetY;
   /**
    * Set once prepare has been requested in state 2, so it is not requested again on every tick
    * until the slot reports ready.
    */
   private boolean blocked;
   private final int actionNone = -1;
   private final int actionStay = 0;
   private final int actionOne = 1;
   private final int actionTwo = 2;
   private final int actionThree = 3;
   private final int actionFour = 4;
   private final int actionFive = 5;
   private final int actionSix = 6;
   private final int actionSeven = 7;
   private final int actionEight = 8;
   private GameControl host;


   public AutoBattleController(Ship player, TargetLock targetFinder, Engine session, GameControl client, PlayingModule commandSink) {
      this.player = player;
      this.targetFinder = targetFinder;
      this.host = client;
      this.commandSink = commandSink;
      this.session = session;
      this.state = -1;
      this.active = false;
   }

   /**
    * Moves to state 5 and starts walking. With limitRange set and the player outside the box, it
    * heads back toward the anchor; otherwise it maps random(4) values 0 to 3 onto directions 1, 6,
    * 2 and 5. Example: player at (300,100) and anchor at (100,120) give dx2 40000 > dy2 400 with x
    * past the anchor, so direction 2.
    */
   private void chooseDirection() {
      this.state = 5;
      boolean randomMove;
      if(this.limitRange && !this.isInRange(this.player)) {
         randomMove = false;
      } else {
         randomMove = true;
      }

      int dir;
      if(randomMove) {
         dir = DialogFactory.random(4);
         if(dir == 0) {
            dir = 1;
         } else if(dir == 1) {
            dir = 6;
         } else if(dir == 2) {
            dir = 2;
         } else {
            dir = 5;
         }
      } else {
         // head back towards the anchor point along the longer axis
         int x = this.player.getPosX();
         int y = this.player.getPosY();
         int dx2 = (this.targetX - x) * (this.targetX - x);
         int dy2 = (this.targetY - y) * (this.targetY - y);
         if(x - this.targetX > 0) {
            if(dx2 > dy2) {
               dir = 2;
            } else if(y - this.targetY > 0) {
               dir = 1;
            } else {
               dir = 6;
            }
         } else if(dx2 > dy2) {
            dir = 5;
         } else if(y - this.targetY > 0) {
            dir = 1;
         } else {
            dir = 6;
         }
      }

      this.direction = dir;
      this.commandSink.startWalking(dir);
      // Gives the walk 20 ticks before state 5 scans again.
      this.cooldown = 20;
   }

   /**
    * Returns 0 when the locked target is an Avatar at distance 0, not dead, targetable and in
    * range. Otherwise returns 1.
    */
   private int scanForTarget() {
      int result;
      if(this.player.isDead()) {
         result = 1;
      } else {
         // Any route in progress is finished before the target is checked.
         if(this.player.getPath() != null) {
            this.player.finishRoute();
         }

         Entity target = this.targetFinder.getTarget();
         int distance = this.player.getDistanceTo(target);
         if(target instanceof Avatar) {
            Avatar avatar = (Avatar)target;
            if(distance != 0 || avatar.isDead() || avatar.isUntargetable() || !this.isInRange(avatar)) {
               if(avatar.getKind() == 1 && avatar.getClassId() == 9) {
                  ;
               }

               // An unsuitable or missing target triggers a search in the 120 by 120 box around
               // the anchor, and a found target is checked again by re-entering this method. The
               // recursion ends only when a target passes or a search fails.
               if(this.targetFinder.searchTargetInRange(this.session, this.targetX, this.targetY, 120, 120, this.limitRange)) {
                  result = this.scanForTarget();
               } else {
                  result = 1;
               }
            } else {
               result = 0;
            }
         } else if(this.targetFinder.searchTargetInRange(this.session, this.targetX, this.targetY, 120, 120, this.limitRange)) {
            result = this.scanForTarget();
         } else {
            result = 1;
         }
      }

      return result;
   }

   public void setHpThreshold(int hpThreshold) {
      this.hpThreshold = hpThreshold;
   }

   /**
    * Turning on while dead only posts a chat message and changes nothing. Otherwise both on and
    * off restart the state machine, move the anchor to the current position and save the state.
    */
   public void setActive(boolean active) {
      if(this.player.isDead() && active) {
         ChatManager.getInstance().send(Texts.autoBattleUnavailable);
      } else {
         this.active = active;
         this.state = -1;
         this.targetX = this.player.getPosX();
         this.targetY = this.player.getPosY();
         String message = active?Texts.autoBattleOn:Texts.autoBattleOff;
         ChatManager.getInstance().send(message);
         this.saveState();
      }

   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * Checks a square, not a circle: each axis distance from the anchor must be at most 120.
    * Example: anchor (100,100) and object (220,40) give dx 120 and dy 60, so in range; x 221 would
    * be out.
    */
   public boolean isInRange(Entity object) {
      boolean inRange;
      if(!this.limitRange) {
         inRange = true;
      } else {
         int x = object.getPosX();
         int y = object.getPosY();
         int dx = this.targetX - x;
         int dy = this.targetY - y;
         if(dx < 0) {
            dx = -dx;
         }

         if(dy < 0) {
            dy = -dy;
         }

         if(dx <= 120 && dy <= 120) {
            inRange = true;
         } else {
            inRange = false;
         }
      }

      return inRange;
   }

   public int getHpThreshold() {
      return this.hpThreshold;
   }

   public void setMpThreshold(int mpThreshold) {
      this.mpThreshold = mpThreshold;
   }

   public void setLimitRange(boolean limitRange) {
      this.limitRange = limitRange;
   }

   public int getMpThreshold() {
      return this.mpThreshold;
   }

   public void setGuarding(boolean guarding) {
      this.guarding = guarding;
   }

   public boolean isLimitRange() {
      return this.limitRange;
   }

   public boolean isGuarding() {
      return this.guarding;
   }

   public void update() {
      // Nothing runs unless active and alive, so the HP and MP cooldowns also freeze during that
      // time.
      if(this.active && !this.player.isDead()) {
         Slot slot;
         switch(this.state) {
         case -1:
            this.state = 0;
            this.retries = 10;
            break;
         case 0: {
            int found = this.scanForTarget();
            if(found == 0) {
               this.state = 1;
            } else if(found == 1 && --this.retries <= 0) {
               this.state = 4;
            }
            break;
         }
         case 1:
            // Fires backup slot 2; when that slot is not usable or the scene has nothing pending,
            // the scene's prepare step is requested directly.
            HotbarStore.INSTANCE.activateBackupSlot(2, this.host, this.commandSink);
            if(!HotbarStore.INSTANCE.getBackupSlot(2).isUsable() || !this.session.getScene().isPending()) {
               this.session.getScene().prepare(null, 1, true);
            }

            this.state = 2;
            break;
         case 2:
            slot = null;
            // State 2 waits until the scene is idle and then moves on to state 3.
            if(this.session.getScene().isIdle()) {
               this.state = 3;
            } else {
               slot = HotbarStore.INSTANCE.getBackupSlot(2);
               if(slot instanceof HotbarPanel && ((HotbarPanel)slot).hasPending()) {
                  boolean ready = false;
                  if(!((HotbarPanel)slot).isAllIdle()) {
                     HotbarStore.INSTANCE.activateBackupSlot(2, this.host, this.commandSink);
                     // Ready only when the slot is usable again and the scene is both pending and
                     // idle; readiness clears blocked.
                     if(HotbarStore.INSTANCE.getBackupSlot(2).isUsable() && this.session.getScene().isPending() && this.session.getScene().isIdle()) {
                        ready = true;
                     }

                     if(ready) {
                        this.blocked = false;
                     }
                  }

                  if(!this.blocked) {
                     if(!ready) {
                        this.session.getScene().prepare(null, 1, true);
                        this.blocked = true;
                     } else {
                        this.blocked = false;
                     }
                  }
               }
            }

            // A stuck scene sends the cycle to state 8; this check comes after the steps above, so
            // it overrides a state 3 set in the same tick.
            if(this.session.getScene().isStuck()) {
               this.state = 8;
            }
            break;
         case 3:
            this.state = 0;
            // Clears the host selection with an empty message and restores ten retries before the
            // next scan.
            this.host.setSelection(MessageCodec.encodeEmpty2(), false);
            this.retries = 10;
            break;
         case 4:
            this.chooseDirection();
            break;
         case 5:
            // The decrement happens after the test, so cooldown 20 makes the scan run on the 21st
            // tick of state 5. A found target starts the attack; otherwise the walk stops and a
            // new direction is chosen.
            if(this.cooldown-- <= 0) {
               int result = this.scanForTarget();
               if(result == 0) {
                  this.state = 1;
               } else if(result == 1) {
                  this.commandSink.stopWalking(this.direction);
                  this.chooseDirection();
               }
            }
            break;
         case 6:
            this.commandSink.stopWalking(this.direction);
            this.state = -1;
            break;
         case 7:
         default:
            break;
         case 8:
            // Searches again, ignoring the result, and returns to scanning through state 3.
            this.targetFinder.searchTargetInRange(this.session, this.targetX, this.targetY, 120, 120, this.limitRange);
            this.state = 3;
         }

         // The HP cooldown counts down to -1 and stops there.
         if(this.hpSaveCooldown >= 0) {
            --this.hpSaveCooldown;
         }

         boolean useHp = false;
         // An integer percentage check with no division: with max 500 and threshold 30, HP 150
         // gives 15000 <= 15000, so the slot fires. A threshold of 0 fires only at 0 HP.
         if(this.player.getHp() * 100 <= this.player.getMaxHp() * this.hpThreshold && this.hpSaveCooldown <= 0) {
            useHp = true;
            this.hpSaveCooldown = 50;
         }

         if(useHp) {
            HotbarStore.INSTANCE.activateBackupSlot(0, this.host, this.commandSink);
         }

         if(this.mpSaveCooldown >= 0) {
            --this.mpSaveCooldown;
         }

         boolean useMp = false;
         // Same test for MP, using its own cooldown and backup slot 1.
         if(this.player.getMp() * 100 <= this.player.getMaxMp() * this.mpThreshold && this.mpSaveCooldown <= 0) {
            useMp = true;
            this.mpSaveCooldown = 50;
         }

         if(useMp) {
            HotbarStore.INSTANCE.activateBackupSlot(1, this.host, this.commandSink);
         }
      }

   }

   public void saveState() {
      // Settings are written as hp:mp:range:guard, with the booleans as 1 or 0, for example
      // 30:20:1:0.
      String settings = new StringBuffer().append(this.hpThreshold).append(":").append(this.mpThreshold).append(":").append(this.limitRange?1:0).append(":").append(this.guarding?1:0).toString();
      byte[] slots = HotbarStore.INSTANCE.serialize(HotbarStore.INSTANCE.getBackupSlotArray());
      byte activeFlag = (byte)(this.active?1:0);
      Blob message = MessageCodec.encodeTextBytesByte(settings, slots, activeFlag);
      this.host.setSelection(message, false);
   }
}
