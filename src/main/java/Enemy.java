import javax.microedition.lcdui.Graphics;

/**
 * An enemy driven by animId: bosses 10, 17, 19, 20 and 21, minions 11 to 16, and 18, each with its
 * own action machine. actionCounter and tickCounter serve as counters whose meaning depends on
 * the action.
 */
public final class Enemy extends Player2 {
    int hp;
    /**
     * 1 for an enemy spawned from the map (types 10 to 99).
     */
    byte category;
    /**
     * Drain per step is drainRate / 10.
     */
    int drainRate;
    /**
     * Passed to GameRules.addExp on the kill (the EXP it gives).
     */
    int bonus;
    int cooldown; // invincibility cooldown
    int pauseLimit;
    private int fightTicks;
    private int stepCount2;
    /**
     * Edge contacts during animId 17's charge; three end it.
     */
    private int bounceCount;
    private int detectCount;
    GameSprite statusEffect;

    /**
     * Every enemy owns a statusEffect sprite that shows and times its status effect.
     */
    public Enemy(short spriteId) {
        super(spriteId);
        this.statusEffect = new GameSprite();
    }

    public final void update() {
        // Action 0 is the removed state: no cooldown tick, no behaviour and no clampToMap.
        if (this.action == 0) return;
        if (this.cooldown > 0) this.cooldown--;
        switch (this.animId) {
            case 10: // boss A
            case 17: // boss B
            case 19: // boss C
            case 20: // boss D
            case 21: // boss E
                if (this.action != 57 && this.action != 57 && this.action != 54 && this.action != 55) {
                    // fightTicks counts the fight, except actions 54, 55 and 57. A death reached
                    // before it hits 600 requests an achievement through pendingFlagSlot.
                    this.fightTicks++;
                }
                switch (this.action) {
                    case 2: { // idle
                        // direction is the facing, 1 when the hero is to the left. Every advance call
                        // adds it to the base index from baseAnim, so facing picks between base
                        // and base + 1.
                        this.direction = (byte) (GameCore.hero.drawX < this.drawX ? 1 : 0);
                        this.advance(this.baseAnim(2) + this.direction, true);
                        // actionCounter serves as a tick counter: the boss idles for pauseLimit + 1
                        // ticks before patrolling, e.g. 51 ticks with pauseLimit 50.
                        this.actionCounter++;
                        if (this.actionCounter > this.pauseLimit) {
                            this.actionCounter = 0;
                            this.setAction(3);
                        }
                        // attackQueued is only set by the random roll in stagger. It is checked after
                        // the pause test, so a leftover true switches to action 4 even on a tick
                        // that just chose 3.
                        if (this.attackQueued) {
                            this.attackQueued = false;
                            this.setAction(4);
                        }
                        this.direction = 1;
                        break;
                    }
                    case 3: { // patrol
                        this.advance(this.baseAnim(3) + this.direction, true);
                        this.direction = (byte) (GameCore.hero.drawX < this.drawX ? 1 : 0);
                        // direction 1 moves toward smaller x. walkStep is the step in pixels and is
                        // added straight to drawX, not through move().
                        this.drawX += (this.direction == 1) ? -this.walkStep : this.walkStep;
                        int range = 0;
                        switch (this.animId) {
                            case 10:
                                range = 80;
                                break;
                            case 17:
                                range = 50;
                                break;
                            case 19:
                                range = 100;
                                break;
                            case 20:
                                range = 40;
                                break;
                            case 21:
                                range = 90;
                                break;
                        }
                        if (this.isPlayerNear(range, 70)) {
                            // Counts detections. The first three lead to action 4; the fourth
                            // resets the count and starts a charge (42), or action 46 for animId
                            // 17.
                            this.detectCount++;
                            if (this.detectCount < 4) {
                                this.setAction(4);
                            } else {
                                this.detectCount = 0;
                                if (this.animId != 17) {
                                    this.setAction(42);
                                } else {
                                    this.setAction(46);
                                }
                            }
                        }
                        // For animId 17 these tests run after the near check, and when they pass
                        // they override whatever it chose this tick. A roll of 5 picks 42, except
                        // on level 56, where both outcomes are 45.
                        if (this.animId == 17 && GameUtil.isWithinDistance(this.drawX, GameCore.hero.drawX, 100, 1) && GameUtil.isWithinDistance(this.drawX, GameCore.hero.drawX, 120, 0)) {
                            if (GameUtil.randomInt(1, 10) == 5) {
                                if (GameCore.currentLevel == 56) {
                                    this.setAction(45);
                                } else {
                                    this.setAction(42);
                                }
                            } else {
                                this.setAction(45);
                            }
                        }
                        break;
                    }
                    case 4: { // chase / melee
                        // actionCounter counts the cycles advance reports as complete; after the third
                        // the boss returns to idle.
                        if (this.advance(this.baseAnim(4) + this.direction, false)) {
                            this.actionCounter++;
                            if (this.actionCounter > 2) {
                                this.actionCounter = 0;
                                this.setAction(2);
                            }
                        }
                        GameCore.collideWithHero(this, GameCore.hero);
                        break;
                    }
                    case 6: { // stagger
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.attackQueued = (GameUtil.randomInt(0, 5) == 1);
                        this.actionCounter++;
                        if (this.actionCounter > 2) {
                            this.actionCounter = 0;
                            this.setAction(2);
                        }
                        int heroHitFrame = 0;
                        // Knockback applies only on the one hero frame matching the hero's
                        // collision box (frame 4 for box 4, frame 7 for box 6), so each hero swing
                        // pushes once. Other boxes push nothing.
                        switch (GameCore.hero.comboStep) {
                            case 4: heroHitFrame = 4; break;
                            case 6: heroHitFrame = 7; break;
                        }
                        if (heroHitFrame != 0 && GameCore.hero.frameTick == heroHitFrame) {
                            if (this.animId != 16) {
                                for (int i = 0; i < 6; i++) {
                                    // Six 3 px steps through move() give 18 px. onHit pointed
                                    // direction at the attacker, so +3 for direction 1 pushes
                                    // away from it.
                                    this.move((this.direction == 1) ? 3 : -3, 0);
                                }
                            } else {
                                this.drawX += (this.direction == 1) ? 5 : -5;
                            }
                        }
                        if (this.animId != 16 && this.isFalling() && !this.hasCollision()) {
                            this.setAction(14);
                        }
                        break;
                    }
                    case 7: { // death
                        switch (this.animId) {
                            // Every boss except animId 21 raises pendingEffect on each death tick.
                            case 10: GameCore.pendingEffect = 1; break;
                            case 17: GameCore.pendingEffect = 1; break;
                            case 19: GameCore.pendingEffect = 1; break;
                            case 20: GameCore.pendingEffect = 1; break;
                        }
                        // Zeroing fightTicks keeps this branch taken on later death ticks, so
                        // pendingFlagSlot is written each tick. animId 17 requests an achievement
                        // only on level 93 (-1 elsewhere); 19 and 21 write nothing.
                        if (this.fightTicks < 600) {
                            this.fightTicks = 0;
                            switch (this.animId) {
                                case 10: GameCore.pendingFlagSlot = GameRules.slotSeventh + 2; break;
                                case 17: GameCore.pendingFlagSlot = (GameCore.currentLevel == 93) ? (GameRules.slotSeventh + 3) : -1; break;
                                case 20: GameCore.pendingFlagSlot = GameRules.slotSeventh; break;
                            }
                        }
                        this.direction = (byte) ((this.drawX < GameCore.hero.drawX) ? 0 : 1);
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.actionCounter++;
                        // The handoff happens once actionCounter passes 8, on the ninth death tick.
                        // The next level is picked from animId, and for 17 and 19 also from the
                        // current level.
                        if (this.actionCounter > 8) {
                            this.actionCounter = 0;
                            this.tickCounter = 0;
                            GameRules.baseTimer = 52;
                            switch (this.animId) {
                                case 10: GameCore.cutscene.sceneIndex = 16; break;
                                case 17:
                                    switch (GameCore.currentLevel) {
                                        case 93: GameCore.cutscene.sceneIndex = 20; break;
                                        default: GameCore.cutscene.sceneIndex = 13; break;
                                    }
                                    break;
                                case 18: GameCore.cutscene.sceneIndex = 18; break;
                                // animId 19 on a level other than 18 or 42 leaves
                                // cutscene.sceneIndex as it was.
                                case 19:
                                    switch (GameCore.currentLevel) {
                                        case 18: GameCore.cutscene.sceneIndex = 4; break;
                                        case 42: GameCore.cutscene.sceneIndex = 10; break;
                                    }
                                    break;
                                case 20: GameCore.cutscene.sceneIndex = 6; break;
                                case 21: GameCore.cutscene.sceneIndex = 1; break;
                            }
                            // The boss is removed and drops spawned only when claimFlag returns
                            // false and hp is at or below 0. Otherwise action 7 keeps running
                            // and the handoff repeats every nine ticks.
                            GameCore.cutscenePending = GameCore.claimFlag(GameCore.cutscene.sceneIndex);
                            if (!GameCore.cutscenePending && this.hp <= 0) {
                                this.setAction(0);
                                GameRules.spawnDrops(this);
                            }
                        }
                        break;
                    }
                    case 13: {
                        this.setAction(2);
                        break;
                    }
                    case 42: { // charge attack start
                        if (this.advance(this.baseAnim(42) + this.direction, true)) {
                            this.setAction(43);
                        }
                        GameCore.collideWithHero(this, GameCore.hero);
                        break;
                    }
                    case 43: { // charge attack
                        // Charge movement per animId: 10 creeps 4 px a tick for 16 ticks, 17
                        // bounces between the view edges, and 21 dashes 15 px a tick for 11 ticks.
                        // The rest lunge 12 px on frames 1 and 2 until advance reports the cycle
                        // done.
                        if (this.animId != 10) {
                            if (this.animId != 17) {
                                if (this.animId != 21) {
                                    if (this.advance(this.baseAnim(43) + this.direction, true)) {
                                        this.setAction(44);
                                    }
                                    if (this.frameTick == 1 || this.frameTick == 2 || this.frameTick == 2) {
                                        this.drawX += (this.direction == 1) ? -12 : 12;
                                    }
                                } else {
                                    this.advance(this.baseAnim(43) + this.direction, true);
                                    this.drawX += (this.direction == 1) ? -15 : 15;
                                    this.actionCounter++;
                                    if (this.actionCounter > 10) {
                                        this.actionCounter = 0;
                                        this.setAction(44);
                                    }
                                }
                            } else {
                                this.advance(this.baseAnim(43) + this.direction, true);
                                this.drawX += (this.direction == 1) ? -15 : 15;
                                // The edge at Camera.cameraX turns it toward larger x (direction 0),
                                // and the edge at +240 turns it back. The third contact ends the
                                // charge.
                                if (this.drawX <= Camera.cameraX) {
                                    this.bounceCount++;
                                    this.direction = 0;
                                    if (this.bounceCount >= 3) {
                                        this.bounceCount = 0;
                                        this.setAction(44);
                                    }
                                }
                                if (this.drawX >= Camera.cameraX + 240) {
                                    this.bounceCount++;
                                    this.direction = 1;
                                    if (this.bounceCount >= 3) {
                                        this.bounceCount = 0;
                                        this.setAction(44);
                                    }
                                }
                            }
                        } else {
                            this.advance(this.baseAnim(43) + this.direction, true);
                            this.actionCounter++;
                            if (this.actionCounter > 15) {
                                this.actionCounter = 0;
                                this.setAction(44);
                            }
                            this.drawX += (this.direction == 1) ? -4 : 4;
                        }
                        GameCore.collideWithHero(this, GameCore.hero);
                        break;
                    }
                    case 44: { // charge end
                        if (this.advance(this.baseAnim(44) + this.direction, true)) {
                            this.setAction(2);
                        }
                        if (this.frameTick == 1 || this.frameTick == 2 || this.frameTick == 2) {
                            this.drawX += (this.direction == 1) ? -10 : 10;
                        }
                        GameCore.collideWithHero(this, GameCore.hero);
                        break;
                    }
                    case 45:
                        // Uses a fixed base 31 instead of baseAnim. On completing the cycle it
                        // spawns one 504 at its own position with its facing, then idles.
                        if (this.advance(31 + this.direction, true)) {
                            GameCore.fireBullet(504, 1, this.drawX, this.drawY, this.direction, 10, this.shotDamage);
                            this.setAction(2);
                        }
                        break;
                    case 46: {
                        if (this.animId == 17) {
                            this.drawX += (this.direction == 1) ? -5 : 5;
                        }
                        if (this.advance(33 + this.direction, true)) {
                            this.setAction(2);
                        }
                        break;
                    }
                    // Actions 54 to 57 only animate, and 55 also walks; nothing here moves them on
                    // to another action.
                    case 54: {
                        this.advance(this.baseAnim(2) + this.direction, true);
                        break;
                    }
                    case 55: {
                        this.advance(this.baseAnim(3) + this.direction, true);
                        this.drawX += (this.direction == 1) ? -this.walkStep : this.walkStep;
                        break;
                    }
                    case 56:
                        this.advance(27 + this.direction, true);
                        break;
                    case 57:
                        this.advance(13 + this.direction, true);
                        break;
                }
                break; // end of specialized boss types

            case 11: // minion A
            case 12: // minion B
            case 13: // minion C
            case 14: // minion D
            case 15: // minion E
            case 16: // minion F
                this.statusEffect.update();
                this.statusEffect.actionCounter++;
                // A status lasts 301 ticks. On expiry the walk step goes back to 2 and
                // pauseLimit to 0, undoing statuses 3 and 2.
                if (this.statusEffect.actionCounter > 300) {
                    this.statusEffect.actionCounter = 0;
                    this.statusEffect.setAction(0);
                    this.walkStep = 2;
                    this.pauseLimit = 0;
                }
                this.statusEffect.drawX = this.drawX;
                this.statusEffect.drawY = this.drawY;
                switch (this.statusEffect.action) {
                    case 1: { // damage over time
                        this.stepCount2++;
                        if (this.stepCount2 > 20) {
                            this.stepCount2 = 0;
                            // Drain is applied in whole points every 21 ticks, since stepCount2
                            // must exceed 20. A drainRate of 35 takes 3 per step, and a drainRate
                            // under 10 takes nothing because of integer division.
                            this.hp -= this.drainRate / 10;
                            GameCore.addEffect(this.drawX - this.spriteWidth - 12, this.drawY - this.spriteHeight - 2, this.drainRate / 10, 0);
                        }
                        // Only a negative hp starts the death action here; exactly 0 does
                        // not. A death already under way is not started again.
                        if (this.hp < 0 && this.action != 7) {
                            this.setAction(7);
                        }
                        break;
                    }
                    case 2:
                        // Status 2 holds pauseLimit at 50 while it lasts.
                        this.pauseLimit = 50;
                        break;
                    case 3: // immobilize
                        // Status 3 zeroes the walk step, so patrol stands still until the status
                        // expires.
                        this.walkStep = 0;
                        break;
                }
                switch (this.action) {
                    case 2: { // idle
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.actionCounter = 0;
                        // In scene 45 minions freeze: idle returns before clampToMap, and patrol
                        // drops back to idle.
                        if (GameCore.currentScene == 45) {
                            return;
                        }
                        if (this.animId == 16) {
                            this.setAction(3);
                            break;
                        }
                        if (this.isFalling() && !this.hasCollision()) {
                            this.setAction(14);
                            break;
                        }
                        this.setAction(3);
                        break;
                    }
                    case 3: { // patrol
                        if (GameCore.currentScene == 45) {
                            this.setAction(2);
                            return;
                        }
                        // Minions act only within one sprite width of the 240-wide span starting
                        // at Camera.cameraX. Outside it, update returns early, which also skips
                        // clampToMap.
                        if (this.drawX - Camera.cameraX >= -this.spriteWidth && this.drawX - Camera.cameraX < 240 + this.spriteWidth) {
                            // Saved before moving so the height check after move() can undo a
                            // vertical change.
                            this.prevDrawY = this.drawY;
                            this.advance(this.baseAnim(3) + this.direction, true);
                            if (this.animId == 16) {
                                // tickPastLimit counts patrol ticks in tickCounter against a limit of
                                // 40 for animId 16 and 80 for the others. Reaching it, or a
                                // blocked path, reverses direction and restarts the counter.
                                if (this.tickPastLimit(40)) {
                                    this.tickCounter = 0;
                                    this.direction = (byte) (1 - this.direction);
                                } else if (this.isBlockedAhead()) {
                                    this.tickCounter = 0;
                                    this.direction = (byte) (1 - this.direction);
                                }
                            } else {
                                if (this.tickPastLimit(80)) {
                                    this.tickCounter = 0;
                                    this.direction = (byte) (1 - this.direction);
                                }
                                if (this.isBlockedAhead()) {
                                    this.tickCounter = 0;
                                    this.direction = (byte) (1 - this.direction);
                                }
                            }
                            // The hero test runs only on the tick tickCounter reaches
                            // 15, and the counter restarts afterwards. Detection is therefore
                            // sampled at most once every 15 on-screen patrol ticks.
                            if (this.tickCounter == 15) {
                                // animId 14 notices the hero from 120 px, the others from 50; the
                                // vertical window is 30 px.
                                int xRange = this.animId == 14 ? 120 : 50;
                                if (GameUtil.isWithinDistance(GameCore.hero.drawX, this.drawX, xRange, 0) && GameUtil.isWithinDistance(GameCore.hero.drawY, this.drawY, 30, 0)) {
                                    // player ahead: chase
                                    this.direction = (byte) ((this.drawX < GameCore.hero.drawX) ? 0 : 1);
                                    this.setAction(4);
                                }
                                this.tickCounter = 0;
                            }
                            this.speedX = (this.direction == 1) ? -this.walkStep : this.walkStep;
                            if (this.animId == 16) {
                                // animId 16 moves straight through drawX and skips the height check
                                // used for the others.
                                this.drawX += this.speedX;
                            } else {
                                this.move(this.speedX, 0);
                            }
                            // A change in drawY means move() carried the minion up or down. It
                            // turns around, steps back one speedX and restores the saved height,
                            // so it stays at the height it started the step on.
                            if (this.animId != 16 && this.prevDrawY != this.drawY) {
                                this.tickCounter = 0;
                                this.direction = (byte) (1 - this.direction);
                                this.speedX = (this.direction == 1) ? -this.walkStep : this.walkStep;
                                this.drawX += this.speedX;
                                this.drawY = this.prevDrawY;
                            }
                            break;
                        }
                        // off screen: skip the rest of the update
                        return;
                    }
                    case 4: { // shoot / attack
                        // When the attack cycle completes the minion goes to recover. animId 14
                        // also fires a 502 one sprite width ahead of it, 5 px below its top.
                        if (this.advance(this.baseAnim(4) + this.direction, false)) {
                            this.setAction(21);
                            if (this.animId == 14) {
                                GameCore.fireBullet(502, 3, this.drawX + ((this.direction == 1) ? -this.spriteWidth : this.spriteWidth), this.drawY - this.spriteHeight + 5, this.direction, 25, GameUtil.randomInt(this.minAttack, this.maxAttack));
                            }
                        }
                        GameCore.collideWithHero(this, GameCore.hero);
                        break;
                    }
                    case 6: { // stagger
                        if (this.advance(this.baseAnim(6) + this.direction, true)) {
                            this.setAction(2);
                        }
                        int heroHitFrame = 0;
                        switch (GameCore.hero.comboStep) {
                            case 4: heroHitFrame = 4; break;
                            case 6: heroHitFrame = 7; break;
                        }
                        if (heroHitFrame != 0 && GameCore.hero.frameTick == heroHitFrame) {
                            if (this.animId != 16) {
                                for (int i = 0; i < 6; i++) {
                                    this.move((this.direction == 1) ? 2 : -2, 0);
                                    // Knockback keeps the same height guard as patrol: a step that
                                    // changes drawY is undone and the minion turns.
                                    if (this.prevDrawY != this.drawY) {
                                        this.tickCounter = 0;
                                        this.direction = (byte) (1 - this.direction);
                                        this.speedX = (this.direction == 1) ? -this.walkStep : this.walkStep;
                                        this.drawX += this.speedX;
                                        this.drawY = this.prevDrawY;
                                    }
                                }
                            } else {
                                this.drawX += (this.direction == 1) ? 8 : -8;
                            }
                        }
                        if (this.animId != 16 && this.isFalling() && !this.hasCollision()) {
                            this.setAction(14);
                        }
                        break;
                    }
                    case 7: { // death
                        // Death pushes 5 px a tick away from the hero, because direction faces the
                        // hero and the push runs opposite.
                        this.direction = (byte) ((this.drawX < GameCore.hero.drawX) ? 0 : 1);
                        this.advance(this.baseAnim(6) + this.direction, true);
                        this.drawX += (this.direction == 1) ? 5 : -5;
                        // Vertical hop: actionCounter is read before its post-increment and is
                        // bumped again on the next line, so it rises by 2 a tick. The offsets run
                        // -15, -9, -3, +3, +9 over five ticks, a net 15 px rise, before
                        // actionCounter passes 8.
                        this.drawY += -15 + this.actionCounter++ * 3;
                        this.actionCounter++;
                        if (this.actionCounter > 8) {
                            this.actionCounter = 0;
                            // Removal and the 405 effect need hp at or below 0. For minions,
                            // drops were already spawned by setAction(7).
                            if (this.hp <= 0) {
                                GameCore.spawnSprite(GameCore.sprites, 405, 1, 0, this.drawX, this.drawY);
                                this.setAction(0);
                            }
                        }
                        break;
                    }
                    case 13: {
                        this.setAction(2);
                        break;
                    }
                    case 14: { // falling
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.speedY = (short)(this.actionCounter++ << 3 >> 1);
                        if (this.speedY >= 12) {
                            this.speedY = 12;
                        }
                        this.move(this.speedX, this.speedY);
                        break;
                    }
                    case 21: { // recover
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.pauseLimit++;
                        if (this.pauseLimit > 0) {
                            this.pauseLimit = 0;
                            this.setAction(2);
                        }
                        break;
                    }
                    case 54: {
                        this.advance(this.baseAnim(2) + this.direction, true);
                        break;
                    }
                    case 55: {
                        this.advance(this.baseAnim(3) + this.direction, true);
                        this.drawX += (this.direction == 1) ? -this.walkStep : this.walkStep;
                        break;
                    }
                }
                break; // end of minion types

            case 18:
                if (this.action != 57 && this.action != 57 && this.action != 54 && this.action != 55) {
                    this.fightTicks++;
                }
                switch (this.action) {
                    case 2: { // idle
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.setAction(3);
                        break;
                    }
                    case 3: { // patrol
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.direction = (byte) (GameCore.hero.drawX < this.drawX ? 1 : 0);
                        this.drawX += (this.direction == 1) ? -this.walkStep : this.walkStep;
                        // animId 18 never walks into an attack. Coming within 50 px starts the
                        // teleport sequence 21, 22, 23.
                        if (this.isPlayerNear(50, 70)) {
                            this.setAction(21);
                        }
                        break;
                    }
                    case 4: {
                        // Fires two 503 projectiles, 40 and 60 px above drawY, when the cycle
                        // completes.
                        if (this.advance(5 + this.direction, true)) {
                            GameCore.fireBullet(503, 2, this.drawX, this.drawY - 40, this.direction, 15, GameUtil.randomInt(this.minAttack, this.maxAttack));
                            GameCore.fireBullet(503, 2, this.drawX, this.drawY - 60, this.direction, 15, GameUtil.randomInt(this.minAttack, this.maxAttack));
                            this.setAction(2);
                        }
                        break;
                    }
                    case 6: { // stagger
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.attackQueued = (GameUtil.randomInt(0, 5) == 1);
                        this.actionCounter++;
                        if (this.actionCounter > 2) {
                            this.actionCounter = 0;
                            this.setAction(2);
                        }
                        int heroHitFrame = 0;
                        switch (GameCore.hero.comboStep) {
                            case 4: heroHitFrame = 4; break;
                            case 6: heroHitFrame = 7; break;
                        }
                        if (heroHitFrame != 0 && GameCore.hero.frameTick == heroHitFrame) {
                            if (this.animId != 16) {
                                for (int i = 0; i < 6; i++) {
                                    this.move((this.direction == 1) ? 3 : -3, 0);
                                }
                            } else {
                                this.drawX += (this.direction == 1) ? 5 : -5;
                            }
                        }
                        if (this.animId != 16 && this.isFalling() && !this.hasCollision()) {
                            // Falling while above y 240 teleports it back beside the hero.
                            // prevAction is written after setAction so case 24 sees 43 whatever
                            // setAction left.
                            if (this.drawY < 240) {
                                this.setAction(24);
                                this.prevAction = 43;
                            } else {
                                this.setAction(2);
                            }
                        }
                        break;
                    }
                    case 7: { // death
                        this.direction = (byte) ((this.drawX < GameCore.hero.drawX) ? 0 : 1);
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.actionCounter++;
                        if (this.actionCounter > 8) {
                            // Unlike the bosses, the 600-tick reward is checked only once, at
                            // handoff.
                            if (this.fightTicks < 600) {
                                GameCore.pendingFlagSlot = GameRules.slotSeventh + 1;
                            }
                            this.actionCounter = 0;
                            this.tickCounter = 0;
                            GameRules.baseTimer = 52;
                            switch (this.animId) {
                                case 10: GameCore.cutscene.sceneIndex = 16; break;
                                case 17:
                                    switch (GameCore.currentLevel) {
                                        case 93: GameCore.cutscene.sceneIndex = 20; break;
                                        default: GameCore.cutscene.sceneIndex = 13; break;
                                    }
                                    break;
                                case 18: GameCore.cutscene.sceneIndex = 18; GameCore.pendingEffect = 1; break;
                                case 19:
                                    switch (GameCore.currentLevel) {
                                        case 18: GameCore.cutscene.sceneIndex = 4; break;
                                        case 42: GameCore.cutscene.sceneIndex = 10; break;
                                    }
                                    break;
                                case 20: GameCore.cutscene.sceneIndex = 6; break;
                                case 21: GameCore.cutscene.sceneIndex = 1; break;
                            }
                            GameCore.cutscenePending = GameCore.claimFlag(GameCore.cutscene.sceneIndex);
                            if (!GameCore.cutscenePending && this.hp <= 0) {
                                this.setAction(0);
                                GameRules.spawnDrops(this);
                            }
                        }
                        break;
                    }
                    case 21: { // teleport next to player
                        this.direction = (byte) ((GameCore.hero.drawX < this.drawX) ? 1 : 0);
                        if (this.advance(3, true)) {
                            if (GameCore.hero.direction == 0) {
                                // Reappears 80 px from the hero: on the smaller-x side when
                                // hero.direction is 0, the larger-x side otherwise.
                                this.drawX = GameCore.hero.drawX - 80;
                            } else {
                                this.drawX = GameCore.hero.drawX + 80;
                            }
                            this.setAction(22);
                        }
                        break;
                    }
                    case 22: {
                        this.direction = (byte) ((GameCore.hero.drawX < this.drawX) ? 1 : 0);
                        if (this.advance(3, true)) {
                            this.setAction(23);
                        }
                        break;
                    }
                    case 23: { // face player before attacking
                        this.direction = (byte) ((GameCore.hero.drawX < this.drawX) ? 1 : 0);
                        this.advance(this.baseAnim(2) + this.direction, true);
                        this.actionCounter++;
                        // Waits pauseLimit + 1 ticks, then attacks. stepCount2 lets two attacks
                        // through and sends the third wait to teleport (24).
                        if (this.actionCounter > this.pauseLimit) {
                            this.actionCounter = 0;
                            if (this.stepCount2 > 1) {
                                this.stepCount2 = 0;
                                this.setAction(24);
                            } else {
                                this.stepCount2++;
                                this.setAction(4);
                            }
                        }
                        break;
                    }
                    case 24: { // teleport
                        if (this.advance(3, true)) {
                            // Acts only on prevAction 23 (centre of the view, then rain) or 43
                            // (back beside the hero at y 240). Any other value leaves it repeating
                            // the teleport animation.
                            if (this.prevAction == 23) {
                                this.drawX = Camera.cameraX + 120;
                                this.drawY = Camera.cameraY + 160;
                                this.setAction(42);
                            }
                            if (this.prevAction == 43) {
                                if (GameCore.hero.direction == 0) {
                                    this.drawX = GameCore.hero.drawX - 80;
                                } else {
                                    this.drawX = GameCore.hero.drawX + 80;
                                }
                                this.drawY = 240;
                                this.setAction(2);
                            }
                        }
                        break;
                    }
                    case 42: { // rain attack start
                        if (this.advance(35 + this.direction, true)) {
                            this.setAction(43);
                        }
                        break;
                    }
                    case 43: { // rain of projectiles
                        this.advance(35 + this.direction, true);
                        this.actionCounter++;
                        if (this.actionCounter > 20) {
                            this.actionCounter = 0;
                            // pointTable must have at least one row. Each column of the chosen row
                            // spawns one 503, 50 px above the view.
                            int row = GameUtil.randomInt(0, GameRules.pointTable.length - 1);
                            for (int col = 0; col < GameRules.pointTable[row].length; col++) {
                                GameCore.fireBullet(503, 3, GameRules.pointTable[row][col], Camera.cameraY - 50, this.direction, GameUtil.randomInt(10, 15), GameUtil.randomInt(this.minAttack, this.maxAttack));
                            }
                        }
                        // The rain lasts until tickCounter passes 100, then teleports via case 24.
                        this.tickCounter++;
                        if (this.tickCounter > 100) {
                            this.tickCounter = 0;
                            this.setAction(24);
                        }
                        break;
                    }
                    case 54: {
                        this.advance(1 + this.direction, true);
                        break;
                    }
                    case 55: {
                        this.advance(this.baseAnim(3) + this.direction, true);
                        this.drawX += (this.direction == 1) ? -this.walkStep : this.walkStep;
                        break;
                    }
                }
                break;
        }
        this.clampToMap();
    }

    public final void setAction(int newAction) {
        super.setAction(newAction);
        switch (this.animId) {
            case 11: // minion A
            case 12: // minion B
            case 13: // minion C
            case 14: // minion D
            case 15: // minion E
            case 16: // minion F
                // For minions only action 7 does more than super.setAction: it spawns drops as
                // death starts. Bosses and animId 18 spawn drops on removal instead.
                switch (newAction) {
                    case 6: // stagger
                        return;
                    case 2: // idle
                        return;
                    case 55:
                        return;
                    case 7: // death
                        GameRules.spawnDrops(this);
                        return;
                    case 3: // patrol
                        return;
                }
                break;
        }
    }

    /**
     * Base animation index for an action, to which callers add direction (0 or 1). Unlisted actions or
     * animIds give 0. animId 18 idles on 52, the others on 1.
     */
    private int baseAnim(int action) {
        switch (this.animId) {
            case 10: // boss A
            case 11: // minion A
            case 12: // minion B
            case 13: // minion C
            case 14: // minion D
            case 15: // minion E
            case 16: // minion F
            case 17: // boss B
            case 18:
            case 19: // boss C
            case 20: // boss D
            case 21: // boss E
                switch (action) {
                    case 2:
                        return (this.animId != 18) ? 1 : 52;
                    case 3:
                        return 3;
                    case 4:
                        return 5;
                    case 42: // charge start
                        switch (this.animId) {
                            case 10: return 31;
                            case 17:
                            case 18:
                            case 20:
                            case 21: return 35;
                            case 19: return 31;
                        }
                        break;
                    case 43: // charge
                        switch (this.animId) {
                            case 10: return 7;
                            case 17:
                            case 18:
                            case 20:
                            case 21: return 37;
                            case 19: return 33;
                        }
                        break;
                    case 44: // charge end
                        switch (this.animId) {
                            case 10: return 10;
                            case 17:
                            case 18:
                            case 20:
                            case 21: return 39;
                            case 19: return 35;
                        }
                        break;
                    case 6: // stagger
                        return 27;
                }
                return 0;
        }
        return 0;
    }

    /**
     * Always false while hasCollision() is true. Otherwise it probes one sprite width ahead in the
     * direction of speedX: blocked on tile 1 there, or, except for animId 16, on 0 in the
     * one-pixel strip below.
     */
    private boolean isBlockedAhead() {
        if (this.hasCollision()) return false;
        byte tileHit = GameCore.getTile(this.speedX < 0 ? this.drawX - this.spriteWidth : this.drawX + this.spriteWidth + this.speedX, this.drawY, this.spriteWidth / 2, this.spriteHeight, this.direction);
        byte tileBelow = GameCore.getTile(this.speedX < 0 ? this.drawX - this.spriteWidth : this.drawX + this.spriteWidth + this.speedX, this.drawY + 1, this.spriteWidth / 2, 1, this.direction);
        if (tileBelow == 0 && this.animId != 16 || tileHit == 1) return true;
        return false;
    }

    /**
     * Post-increment: true once tickCounter was already above limit before the call. With limit 40
     * and a start of 0, the 42nd call is the first true one, and it stays true until the caller
     * resets tickCounter.
     */
    private boolean tickPastLimit(int limit) {
        if (this.tickCounter++ > limit) return true;
        return false;
    }

    private boolean isPlayerNear(int range, int height) {
        if (GameUtil.isWithinDistance(GameCore.hero.drawX, this.drawX, range, 0) && GameUtil.isWithinDistance(GameCore.hero.drawY, this.drawY, 70, 0)) {
            return true;
        }
        return false;
    }

    /**
     * Hits during cooldown are ignored entirely, hit effect included.
     */
    public final void onHit(Player2 attacker) {
        if (this.cooldown > 0) return;
        GameCore.spawnSprite(GameCore.sprites, 404, 1, 0, this.drawX, this.drawY - (this.spriteHeight >> 1));
        // A critical needs a nonzero critRate, which also keeps both divisions defined. The roll
        // hits when randomInt lands on the midpoint, e.g. critRate 10 compares randomInt(0, 10)
        // with 5. A critical doubles the attacker's attack.
        boolean critical = attacker.critRate != 0 && GameUtil.randomInt(0, 100 / attacker.critRate) == 50 / attacker.critRate;
        int damage = critical ? (attacker.attack << 1) : attacker.attack;
        GameCore.addEffect(this.drawX - this.spriteWidth - 12, this.drawY - this.spriteHeight - 2, damage, critical ? 1 : 0);
        // Bosses and animId 18 are never staggered by a hit and keep their current action.
        if (this.animId != 21 && this.animId != 20 && this.animId != 18 && this.animId != 10 && this.animId != 19 && this.animId != 17) {
            this.setAction(6);
        }
        // Faces the attacker (1 when the attacker is at or left of this), so stagger knockback
        // pushes away from it.
        this.direction = (byte) ((attacker.drawX <= this.drawX) ? 1 : 0);
        this.hp -= damage;
        if (GameRules.hasManaOnHit) {
            // Integer division: a hit under 100 restores no mana.
            GameCore.hero.mana += damage / 100;
            if (GameCore.hero.mana > GameCore.hero.maxMana) GameCore.hero.mana = GameCore.hero.maxMana;
        }
        if (GameRules.hasHpOnHit) {
            // Gives the hero 5% of damage as hp, rounded down: 250 damage gives 12.
            GameCore.hero.hp += damage * 5 / 100;
            if (GameCore.hero.hp > GameCore.hero.maxHp) GameCore.hero.hp = GameCore.hero.maxHp;
        }
        if (this.hp <= 0) {
            // A kill calls countKill, passes bonus to addExp and records the kill on the hero's weapon
            // before death starts; no weapon status is applied.
            GameRules.countKill();
            GameRules.addExp(this.bonus);
            GameCore.hero.weapon.recordKill();
            this.setAction(7);
        } else if (GameCore.hero.weapon.socketedGem != null) {
            switch (GameCore.hero.weapon.socketedGem.id) {
                case 13: this.statusEffect.setAction(1); break;
                case 15: this.statusEffect.setAction(2); break;
                case 14: this.statusEffect.setAction(3); break;
            }
        }
    }

    public final void draw(Graphics g) {
        // Actions 0 and 19 are not drawn. statusEffect is drawn after the body, so it appears over
        // it.
        if (this.action == 0 || this.action == 19) return;
        super.draw(g);
        this.statusEffect.draw(g);
    }
}
