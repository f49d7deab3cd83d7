/*
 * Runs one player-controlled fighter each game tick. handleKeys reads KeyState and asks setAction
 * for a new action, setAction filters the request and resets the fields that action relies on, and
 * update runs the current action's animation, movement, attacks and follow-up transitions. advance
 * records frame history before handing off to the superclass, and draw skips the fighter on even
 * invulnerability ticks. takeDamage lowers hp and starts the 25-tick invulnerability and knockback
 * action 6, which update and draw then use. The methods share actionCounter, swingEndTicks,
 * invincibleTicks and doubleJumped, along with static GameCore and GameRules fields such as
 * currentLevel, gemCount and hudHidden.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Action state machine for this fighter: handleKeys picks the next action from key state,
 * setAction resets per-action fields, and update runs one tick of the current action. Throughout,
 * direction 1 goes with leftward (negative) x and direction 0 with rightward.
 */
public final class FightScreen extends Player2 {
	/**
	 * Offset added to the swing's base frame id. Each chained swing adds 2, so it cycles 0, 2, 4,
	 * 6, then back to 0 because 8 is over 6. Step 4 slides the fighter 2 px per tick, and step 6
	 * shakes the camera and ignores falling and knockback.
	 */
	public int comboStep;
	/**
	 * Set by update when a swing animation ends and cleared by setAction(4), so holding key 512
	 * chains the next swing only after the current one has finished.
	 */
	private boolean comboArmed;
	private boolean doubleJumped;
	int level = 3;
	int hp;
	int maxHp;
	int mana;
	int maxMana;
	int exp;
	int maxExp;
	int gold;
	/**
	 * Its tier and proficiency index GameRules.priceTable and rowTable, which give the skill's
	 * mana cost, damage percent and projectile count.
	 */
	WeaponItem weapon = new WeaponItem(11);
	int airTime;
	int stunTimer;
	int counter;
	int startBaseHp;
	int baseHp;
	int startBaseMana;
	int baseMana;
	int baseAttack;
	int attackStep;
	int hitCount2;
	boolean knockbackImmune;
	/**
	 * Five-deep shift registers with slot 1 newest. advance fills the frame and anim histories,
	 * and update fills the x and y histories each tick while the action is not 0.
	 */
	private int frameHist1;
	private int frameHist2;
	private int frameHist3;
	private int frameHist4;
	private int frameHist5;
	private int xHist1;
	private int xHist2;
	private int xHist3;
	private int xHist4;
	private int xHist5;
	private int yHist1;
	private int yHist2;
	private int yHist3;
	private int yHist4;
	private int yHist5;
	private int animHist1;
	private int animHist2;
	private int animHist3;
	private int animHist4;
	private int animHist5;
	/**
	 * Gem bonus displays. update refreshes them from the socketed gem, and draw shows them only in
	 * action 2.
	 */
	GameSprite leftEffect = new GameSprite();
	GameSprite rightEffect = new GameSprite();
	/**
	 * Counts calls to advance and stops at 10.
	 */
	private int historyCount;

	/**
	 * Sets the starting stats: level 1, exp threshold 400, base hp 120 and base mana 50 (also
	 * saved as the start values), and attack 15 with step 5. It then registers the weapon with
	 * GameCore.weapons and sockets gem 13 at proficiency 2.
	 */
	public FightScreen(short kind) {
		super((short) 0);
		this.level = 1;
		this.weapon.ready = true;
		this.maxExp = 400;
		this.baseHp = 120;
		this.baseMana = 50;
		this.startBaseHp = this.baseHp;
		this.startBaseMana = this.baseMana;
		this.baseAttack = 15;
		this.attackStep = 5;
		GameCore.weapons.addItem(this.weapon);
		this.weapon.setSocketedGem(new Badge(13));
		this.weapon.proficiency = 2;
	}

	/**
	 * Every matching check in a case runs in order, so when several keys match, the last setAction
	 * call wins. For example, in action 15 with keys 4096 and 2 both pressed, the fighter ends in
	 * action 10 facing 1 with speedX -9.
	 */
	public final void handleKeys() {
		switch (this.action) {
		case 15:
			if (KeyState.isPressed(1024)) {
				this.setAction(2);
			}

			if (KeyState.isPressed(8192)) {
				// When the tile 20 px below is 8, the fighter drops 15 px and starts falling with
				// action 14. Otherwise GameCore.findIndex is called with this fighter.
				if (GameCore.getTile(this.drawX, this.drawY + 20,
						this.spriteWidth, this.spriteHeight, this.direction) != 8) {
					GameCore.findIndex(this);
				} else {
					this.drawY += 15;
					this.setAction(14);
				}
			}

			if (KeyState.isPressed(4096)) {
				this.setAction(3);
				this.direction = 0;
			}

			if (KeyState.isPressed(2048)) {
				this.setAction(3);
				this.direction = 1;
			}

			if (KeyState.isPressed(512)) {
				this.setAction(2);
			}

			// Side jumps from action 15 use speed 9, one more than the 8 used from standing or
			// walking.
			if (KeyState.isPressed(2)) {
				this.direction = 1;
				this.speedX = -9;
				this.setAction(10);
			}

			if (KeyState.isPressed(4)) {
				this.direction = 0;
				this.speedX = 9;
				this.setAction(10);
			}
			break;
		case 2:
		case 13:
		case 52:
			if (KeyState.isHeld(4096)) {
				this.setAction(3);
				this.direction = 0;
			}

			if (KeyState.isHeld(2048)) {
				this.setAction(3);
				this.direction = 1;
			}

			if (KeyState.isHeld(512)) {
				this.setAction(4);
			}

			// Clearing speedX makes this a straight-up jump. speedX carries into action 11's
			// horizontal movement.
			if (KeyState.isPressed(1024)) {
				this.speedX = 0;
				this.setAction(10);
			}

			if (KeyState.isHeld(8192)) {
				this.setAction(15);
			}

			if (KeyState.isPressed(2)) {
				this.direction = 1;
				this.speedX = -8;
				this.setAction(10);
			}

			if (KeyState.isPressed(4)) {
				this.direction = 0;
				this.speedX = 8;
				this.setAction(10);
			}

			// skill costs mana; outside levels 95 and 97 only
			if (KeyState.isPressed(8) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97) {
				// priceTable has two columns per proficiency: (proficiency << 1) + 1 is the mana
				// cost and proficiency << 1 is the damage percent used by actions 42 and 43. With
				// proficiency 2 they are columns 5 and 4.
				if (this.mana >= GameRules.priceTable[GameRules
						.getTier(this.weapon.tier)][(this.weapon.proficiency << 1) + 1]) {
					// Mana is only deducted above level 7. At level 7 or lower the skill is free,
					// but the fighter still needs at least the cost in mana.
					if (GameCore.currentLevel > 7) {
						this.mana -= GameRules.priceTable[GameRules
								.getTier(this.weapon.tier)][(this.weapon.proficiency << 1)
								+ 1];
					}

					// The skill action depends only on the weapon tier's row.
					this.setAction(GameRules.getSkillAction(GameRules
							.getTier(this.weapon.tier)));
				} else {
					GameCore.showMessage(120, 45, "内力不足!!!");
				}
			}

			// Action 47 also needs gemCount above zero, because action 48 uses up one gem.
			if (KeyState.isPressed(16) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97 && GameRules.gemCount > 0) {
				this.setAction(47);
				return;
			}
			break;
		case 3:
			// Walking ends through action 52, which update turns back into 2 once its frameTick
			// reaches 1.
			if (KeyState.isReleased(4096) || KeyState.isReleased(2048)) {
				this.setAction(52);
				this.speedX = 0;
			}

			if (KeyState.isPressed(4096)) {
				this.setAction(3);
				this.direction = 0;
			}

			if (KeyState.isPressed(2048)) {
				this.setAction(3);
				this.direction = 1;
			}

			if (KeyState.isHeld(1024)) {
				this.speedX = 0;
				this.setAction(10);
			}

			if (KeyState.isHeld(8192)) {
				this.setAction(15);
			}

			if (KeyState.isHeld(512)) {
				this.setAction(4);
			}

			if (KeyState.isPressed(2)) {
				this.direction = 1;
				this.speedX = -8;
				this.setAction(10);
			}

			if (KeyState.isPressed(4)) {
				this.direction = 0;
				this.speedX = 8;
				this.setAction(10);
			}

			if (KeyState.isPressed(8) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97) {
				if (this.mana >= GameRules.priceTable[GameRules
						.getTier(this.weapon.tier)][(this.weapon.proficiency << 1) + 1]) {
					if (GameCore.currentLevel > 7) {
						this.mana -= GameRules.priceTable[GameRules
								.getTier(this.weapon.tier)][(this.weapon.proficiency << 1)
								+ 1];
					}

					this.setAction(GameRules.getSkillAction(GameRules
							.getTier(this.weapon.tier)));
				} else {
					GameCore.showMessage(120, 45, "内力不足!!!");
				}
			}

			if (KeyState.isPressed(16) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97 && GameRules.gemCount > 0) {
				this.setAction(47);
			}

			// Checked last, so when no key is held this overrides any action chosen above,
			// including 47.
			if (KeyState.noneHeld()) {
				this.setAction(52);
				this.speedX = 0;
				return;
			}
			break;
		case 4:
			// setAction(4) clears comboArmed and swingEndTicks, so each chained swing must finish
			// before the next one can be armed.
			if (KeyState.isHeld(512)) {
				if (this.comboArmed) {
					this.comboStep += 2;
					if (this.comboStep > 6) {
						this.comboStep = 0;
					}

					this.setAction(4);
				}
			}

			// swingEndTicks counts ticks on which the swing animation reported its end, up to 5.
			// After three with no follow-up, the swing returns to 2.
			if (this.swingEndTicks > 2) {
				this.setAction(2);
			}

			if (KeyState.isPressed(8) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97) {
				if (this.mana >= GameRules.priceTable[GameRules
						.getTier(this.weapon.tier)][(this.weapon.proficiency << 1) + 1]) {
					if (GameCore.currentLevel > 7) {
						this.mana -= GameRules.priceTable[GameRules
								.getTier(this.weapon.tier)][(this.weapon.proficiency << 1)
								+ 1];
					}

					this.setAction(GameRules.getSkillAction(GameRules
							.getTier(this.weapon.tier)));
				} else {
					GameCore.showMessage(120, 45, "内力不足!!!");
				}
			}

			if (KeyState.isPressed(16) && GameCore.currentLevel != 95
					&& GameCore.currentLevel != 97 && GameRules.gemCount > 0) {
				this.setAction(47);
				return;
			}
			break;
		case 5:
		case 10:
		case 11:
		case 12:
		case 14:
		case 53:
			// A held direction moves the fighter 8 px directly. It also zeroes speedX, so the
			// update move for actions 5, 11 and 14 stops adding its own drift.
			if (KeyState.isHeld(2048)) {
				this.direction = 1;
				this.speedX = 0;
				this.move(-8, 0);
			}

			if (KeyState.isHeld(4096)) {
				this.direction = 0;
				this.speedX = 0;
				this.move(8, 0);
			}

			// doubleJumped allows one extra jump per airtime. Only setAction(2) or setAction(13)
			// clears it.
			if (this.action != 5) {
				// Key 512 in the air switches to action 5, a falling attack that calls
				// checkHeroAttack every tick. This check is skipped while already in action 5.
				if (KeyState.isPressed(512)) {
					this.setAction(5);
				}

				if (KeyState.isPressed(1024) && !this.doubleJumped) {
					this.doubleJumped = true;
					this.setAction(53);
				}

				if (KeyState.isPressed(2) && !this.doubleJumped) {
					this.doubleJumped = true;
					this.direction = 1;
					this.speedX = -8;
					this.setAction(53);
				}

				if (KeyState.isPressed(4) && !this.doubleJumped) {
					this.doubleJumped = true;
					this.direction = 0;
					this.speedX = 8;
					this.setAction(53);
				}
			}
			break;
		case 45:
			if (KeyState.isHeld(2048)) {
				this.direction = 1;
				this.speedX = 0;
				this.move(-8, 0);
			}

			if (KeyState.isHeld(4096)) {
				this.direction = 0;
				this.speedX = 0;
				this.move(8, 0);
			}

			// Key 8 is the only early exit from action 45. Otherwise 45 lasts until its mana drain
			// reaches 0.
			if (KeyState.isPressed(8)) {
				this.setAction(13);
				return;
			}
			break;
		case 16:
			if (KeyState.isHeld(4096)) {
				this.setAction(17);
				this.direction = 0;
			}

			if (KeyState.isHeld(2048)) {
				this.setAction(17);
				this.direction = 1;
			}

			// Each exit from action 16 first nudges drawY: down 5 for actions 5 and 14, and up 10
			// for jump action 11.
			if (KeyState.isHeld(512)) {
				this.drawY += 5;
				this.setAction(5);
			}

			if (KeyState.isPressed(1024)) {
				this.drawY -= 10;
				this.setAction(11);
			}

			if (KeyState.isHeld(8192)) {
				this.drawY += 5;
				this.setAction(14);
			}

			if (KeyState.isPressed(2)) {
				this.drawY -= 10;
				this.direction = 1;
				this.speedX = -5;
				this.setAction(11);
			}

			if (KeyState.isPressed(4)) {
				this.drawY -= 10;
				this.direction = 0;
				this.speedX = 5;
				this.setAction(11);
				return;
			}
			break;
		case 17:
			if (KeyState.isReleased(4096) || KeyState.isReleased(2048)) {
				this.setAction(16);
			}

			if (KeyState.isPressed(2048)) {
				this.setAction(17);
				this.direction = 1;
			}

			if (KeyState.isPressed(4096)) {
				this.setAction(17);
				this.direction = 0;
			}

			if (KeyState.isHeld(512)) {
				this.drawY += 5;
				this.setAction(5);
			}

			if (KeyState.isHeld(1024)) {
				this.drawY -= 10;
				// Jumps in the facing direction: direction 1 gives -5 and direction 0 gives 5.
				this.speedX = this.direction == 1 ? -5 : 5;
				this.setAction(11);
			}

			if (KeyState.isHeld(8192)) {
				this.drawY += 2;
				this.setAction(14);
			}

			if (KeyState.noneHeld()) {
				this.setAction(16);
				this.speedX = 0;
			}

			if (KeyState.isPressed(2)) {
				this.drawY -= 10;
				this.direction = 1;
				this.speedX = -5;
				this.setAction(11);
			}

			if (KeyState.isPressed(4)) {
				this.drawY -= 10;
				this.direction = 0;
				this.speedX = 5;
				this.setAction(11);
				return;
			}
			break;
		case 20:
			if (KeyState.isPressed(2)) {
				this.direction = 1;
				// Sets spriteWidth to 0 before a fast 20 px jump. Only setAction 2, 3 or 15
				// restores a size.
				this.spriteWidth = 0;
				this.speedX = -20;
				this.setAction(11);
			}

			if (KeyState.isPressed(4)) {
				this.spriteWidth = 0;
				this.direction = 0;
				this.speedX = 20;
				this.setAction(11);
			}
		}

	}

	/**
	 * Ignores requests for 4 or 5 on levels 95 and 97, and ignores any switch from 4 to 13.
	 * Otherwise it calls the superclass and then resets the fields the new action needs.
	 * Re-requesting the current action also runs these resets, which is how swings chain.
	 */
	public final void setAction(int newAction) {
		if ((newAction != 4 && newAction != 5 || GameCore.currentLevel != 95 && GameCore.currentLevel != 97)
				&& (this.action != 4 || newAction != 13)) {
			super.setAction(newAction);
			switch (this.action) {
			case 2:
				this.comboStep = 0;
				this.swingEndTicks = 0;
				// Only actions 2, 3 and 15 set a body size in this method. Other actions keep the
				// last size.
				this.setSize(15, 58);
				this.doubleJumped = false;
				return;
			case 3:
				this.setSize(18, 54);
				// Entering action 3 straight from action 14 spawns effect 403 at the fighter's
				// position.
				if (this.prevAction == 14) {
					GameCore.spawnSprite(GameCore.effectSprites, 403, 1,
							this.direction, this.drawX, this.drawY);
					return;
				}
				break;
			case 4:
				// Zeroing invincibleTicks ends any remaining hit invulnerability, so the fighter
				// stops blinking and takes damage again right away. The other attack actions below
				// do the same.
				this.invincibleTicks = 0;
				this.comboArmed = false;
				this.swingEndTicks = 0;
				return;
			case 5:
				this.invincibleTicks = 0;
				this.speedY = 0;
				// Starts the action 5 fall at speed 0.
				this.actionCounter = 0;
				return;
			case 6:
				return;
			case 7:
				this.invincibleTicks = 0;
				return;
			case 10:
				// Action 11 inherits actionCounter from action 10 and treats it as its tick count.
				// Resetting it here makes the jump start at 24.
				this.actionCounter = 0;
				return;
			case 11:
				// Only the first jump spawns the effect. The double jump plays without it.
				if (!this.doubleJumped) {
					GameCore.spawnSprite(GameCore.effectSprites, 403, 1,
							this.direction, this.drawX, this.drawY);
					return;
				}
				break;
			case 13:
				// Clears doubleJumped and speedY, so the next airtime can double-jump again.
				this.doubleJumped = false;
				this.speedY = 0;
				GameCore.spawnSprite(GameCore.effectSprites, 403, 1, this.direction,
						this.drawX, this.drawY);
				return;
			case 14:
				// With actionCounter 1, action 14 starts falling at 8 px per tick instead of 0.
				this.actionCounter = 1;
				return;
			case 15:
				this.setSize(15, 40);
				return;
			case 21:
			case 22:
			case 23:
			default:
				return;
			case 42:
				this.invincibleTicks = 0;
				return;
			case 43:
				this.invincibleTicks = 0;
				return;
			case 44:
				this.invincibleTicks = 0;
				return;
			case 45:
				this.invincibleTicks = 0;
				return;
			case 46:
				this.invincibleTicks = 0;
				return;
			case 47:
				this.invincibleTicks = 0;
				// hudHidden stays true until action 48's animation finishes.
				GameCore.hudHidden = true;
				return;
			case 48:
				this.invincibleTicks = 0;
				return;
			case 49:
				this.invincibleTicks = 0;
				return;
			case 50:
				this.invincibleTicks = 0;
			}

		}
	}

	/**
	 * Returns a base frame id. Callers add direction (0 or 1), so the two facings use adjacent ids,
	 * e.g. action 13 gives 25 or 26. Unlisted actions give 0.
	 */
	private static int baseAnim(int action) {
		switch (action) {
		case 2:
			// Levels 95 and 97 use frame 1 for standing instead of 52.
			return GameCore.currentLevel != 95 && GameCore.currentLevel != 97 ? 52
					: 1;
		case 3:
		case 55:
			return 3;
		case 4:
			return 5;
		case 5:
			return 23;
		case 6:
			return 27;
		case 7:
			return 29;
		case 10:
			return 15;
		case 11:
			return 17;
		case 12:
		case 53:
			return 19;
		case 13:
			return 25;
		case 14:
			return 21;
		case 15:
			return 13;
		case 17:
		case 42:
			return 31;
		case 43:
			return 33;
		case 44:
			return 35;
		case 45:
			return 37;
		case 46:
			return 39;
		case 47:
			return 41;
		case 48:
			return 43;
		case 52:
			return 3;
		case 54:
			return 1;
		default:
			return 0;
		}
	}

	public final void update() {
		// Action 0 skips the whole tick, including the gem effects and clampToMap.
		if (this.action != 0) {
			// keep the last five positions
			this.xHist5 = this.xHist4;
			this.xHist4 = this.xHist3;
			this.xHist3 = this.xHist2;
			this.xHist2 = this.xHist1;
			this.xHist1 = this.drawX;
			this.yHist5 = this.yHist4;
			this.yHist4 = this.yHist3;
			this.yHist3 = this.yHist2;
			this.yHist2 = this.yHist1;
			this.yHist1 = this.drawY;
			// invincibleTicks is the invulnerability timer, set to 25 by takeDamage and counted
			// down one per tick.
			if (this.invincibleTicks > 0) {
				--this.invincibleTicks;
			}

			// hp can go below 0 in takeDamage. This check catches it on the next tick, and
			// setAction(7) is never filtered.
			if (this.action != 7 && this.hp <= 0) {
				this.setAction(7);
			}

			switch (this.action) {
			case 1:
			case 8:
			case 9:
			default:
				break;
			case 2:
				this.advance(baseAnim(this.action) + this.direction, true);
				// Standing, walking and swinging (except step 6) all switch to action 14 when
				// falling with no collision.
				if (this.isFalling() && !this.hasCollision()) {
					this.setAction(14);
				}
				break;
			case 3:
				// speedX is reset from direction every tick, so walking speed stays ±9 whatever
				// handleKeys set.
				this.speedX = this.direction == 1 ? -9 : 9;
				this.advance(baseAnim(this.action) + this.direction, true);
				this.move(this.speedX, this.speedY);
				if (this.isFalling() && !this.hasCollision()) {
					this.setAction(14);
				}
				break;
			case 4:
				if (this.advance(baseAnim(this.action) + this.direction
						+ this.comboStep, false)) {
					if (this.swingEndTicks < 5) {
						++this.swingEndTicks;
					}

					this.comboArmed = true;
					this.actionCounter = 0;
				} else {
					switch (this.comboStep) {
					case 4:
						this.move(this.direction == 1 ? -2 : 2, 0);
						break;
					case 6:
						// After frameTick 5, combo step 6 shakes the camera by 5 on every tick
						// until the swing ends.
						if (this.comboStep == 6 && this.frameTick > 5) {
							Camera.shakeAmount = 5;
						}
					}
				}

				if (this.comboStep != 6 && this.isFalling()
						&& !this.hasCollision()) {
					this.setAction(14);
				}

				// Hits are checked on every tick of the swing, including the tick on which it
				// ends.
				GameCore.checkHeroAttack();
				break;
			case 5:
				// Fall speed grows by 8 per tick from actionCounter: 0, 8, 16 and so on.
				this.speedY = (short) (this.actionCounter++ << 3);
				this.advance(baseAnim(this.action) + this.direction, false);
				GameCore.checkHeroAttack();
				this.move(this.speedX, this.speedY);
				if (this.speedY >= 12) {
					this.speedY = 12;
				}
				break;
			case 6:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					this.setAction(2);
				}

				if (!this.hasCollision()) {
					// Knockback moves 3 px against the facing: direction 1 moves +3.
					this.move(this.direction == 1 ? 3 : -3, 0);
				}

				if (this.isFalling() && !this.hasCollision()) {
					this.setAction(14);
				}
				break;
			case 7:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					Badge reviveItem;
					// Revival needs item 8 with a count above 0. It restores full hp and mana,
					// returns to action 2 and removes one item. When item 8 is absent, subState 1
					// and nextScene 17 are set at any level.
					if ((reviveItem = GameCore.inventory.findById(8)) != null) {
						if (reviveItem.count > 0 && this.hp <= 0) {
							this.hp = this.maxHp;
							this.mana = this.maxMana;
							GameCore.showToast("使用了复活药",
									16777215);
							this.setAction(2);
							GameCore.inventory.removeItem(reviveItem, 1);
						}
					} else if (GameCore.currentLevel > 7) {
						GameScreen.subState = 1;
						GameCore.nextScene = 17;
					} else {
						GameScreen.subState = 1;
						GameCore.nextScene = 17;
					}
				}
				break;
			case 10:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					// The take-off action 10 leads into jump action 11 when its animation ends.
					this.setAction(11);
				}
				break;
			case 11:
				this.advance(baseAnim(this.action) + this.direction, true);
				// Jump speed drops by 5 per tick: 24, 19, 14, 9, 4, -1, then the fighter switches
				// to 14. A double jump goes 20, 15, 10, 5, 0. Positive speedY moves up because
				// move gets -speedY.
				this.speedY = (short) ((this.doubleJumped ? 20 : 24)
						- this.actionCounter++ * 5);
				this.move(this.speedX, -this.speedY);
				if (this.speedY <= 0) {
					this.actionCounter = 1;
					this.setAction(14);
				}
				break;
			case 12:
				// Action 12 keeps whatever speedY it entered with until its animation ends.
				this.move(this.speedX, -this.speedY);
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					this.setAction(14);
				}
				break;
			case 13:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					this.setAction(2);
				}
				break;
			case 14:
				// The clamp runs after move, so the move uses the unclamped value: actionCounter 2
				// moves 16 px, then 12 is stored. Each tick recomputes speedY from actionCounter.
				this.speedY = (short) (this.actionCounter++ << 3);
				this.move(this.speedX, this.speedY);
				if (this.speedY >= 12) {
					this.speedY = 12;
				}

				this.advance(baseAnim(this.action) + this.direction, true);
				break;
			case 15:
				this.advance(baseAnim(this.action) + this.direction, true);
				break;
			case 42:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					// rowTable entry 4 adds a fourth projectile and 5 adds a fourth and a fifth.
					// Any other value keeps three. Each x offset is mirrored by direction.
					this.setAction(2);
				} else if (this.frameTick == 2) {
					// Integer math with the multiply before the divide: attack 40 and percent
					// 25 give 40 + 1000 / 100 = 50. This spawns only on frame tick 2.
					int damage = this.attack
							+ this.attack
							* GameRules.priceTable[GameRules
									.getTier(this.weapon.tier)][this.weapon.proficiency << 1]
							/ 100;
					GameCore.fireBullet(501, 3, this.drawX
							+ (this.direction == 1 ? -40 : 40), this.drawY - 30,
							this.direction, 20, damage);
					GameCore.fireBullet(501, 5, this.drawX
							+ (this.direction == 1 ? -40 : 40), this.drawY - 50,
							this.direction, 20, damage);
					GameCore.fireBullet(501, 7, this.drawX
							+ (this.direction == 1 ? -30 : 30), this.drawY - 65,
							this.direction, 20, damage);
					if (GameRules.rowTable[GameRules.getTier(this.weapon.tier)][this.weapon.proficiency] == 4) {
						GameCore.fireBullet(501, 9, this.drawX
								+ (this.direction == 1 ? -15 : 15), this.drawY - 75,
								this.direction, 20, damage);
					}

					if (GameRules.rowTable[GameRules.getTier(this.weapon.tier)][this.weapon.proficiency] == 5) {
						GameCore.fireBullet(501, 9, this.drawX
								+ (this.direction == 1 ? -15 : 15), this.drawY - 75,
								this.direction, 20, damage);
						GameCore.fireBullet(501, 11, this.drawX
								+ (this.direction == 1 ? 3 : -3), this.drawY - 80,
								this.direction, 20, damage);
					}
				}
				break;
			case 43:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					this.setAction(2);
				} else if (this.frameTick == 8) {
					// Fires once on frameTick 8. It uses GameCore.hero's attack and weapon to
					// place bullet 500 five sprite widths ahead at speed 0; spriteWidth 18 places
					// it 90 px ahead.
					Camera.shakeAmount = 6;
					GameCore.extraB = 0;
					int damage = GameCore.hero.attack
							+ GameCore.hero.attack
							* GameRules.priceTable[GameRules
									.getTier(GameCore.hero.weapon.tier)][GameCore.hero.weapon.proficiency << 1]
							/ 100;
					GameCore.fireBullet(500, 2, this.drawX
							+ (this.direction == 1 ? -spriteWidth * 5
									: spriteWidth * 5), this.drawY, this.direction,
							0, damage);
				}
				break;
			case 44:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					// Action 44 leads into the sustained action 45 when its animation ends.
					this.setAction(45);
				}
				break;
			case 45:
				this.advance(baseAnim(this.action) + this.direction, true);
				// Drains one mana per tick, so 30 mana lasts 30 ticks before the fighter switches
				// to action 46.
				--this.mana;
				if (this.mana <= 0) {
					this.setAction(46);
				}

				if (this.isFalling() && !this.hasCollision()) {
					// While falling with no collision the fighter sinks 5 px per tick. Hits are
					// still checked each tick.
					this.move(0, 5);
				}

				GameCore.checkHeroAttack();
				break;
			case 46:
				if (this.advance(baseAnim(this.action) + this.direction,
						false)) {
					this.setAction(2);
				}

				if (this.isFalling()) {
					// Drops 10 px per tick while falling, with no collision check.
					this.drawY += 10;
				}
				break;
			case 47:
				this.advance(baseAnim(this.action) + this.direction, false);
				// Effect 400 is placed at camera offset 120, 160, half of the 240 by 320 area that
				// draw fills.
				if (this.frameTick == 11) {
					GameCore.spawnSprite(GameCore.effectSprites, 400, 1, 0,
							Camera.cameraX + 120, Camera.cameraY + 160);
				}

				// The compare uses the post-increment, so starting from 0 this runs 53 ticks
				// before moving to 48 and damaging every enemy in view.
				if (this.actionTicks++ > 51) {
					this.actionTicks = 0;
					this.setAction(48);
					GameCore.damageVisibleEnemies();
				}
				break;
			case 48:
				if (this.advance(baseAnim(this.action) + this.direction,
						true)) {
					GameCore.hudHidden = false;
					// Only when gems remain and hasRevive is false does one gem pay out through
					// coinDisplay.
					if (GameRules.gemCount != 0 && !GameRules.hasRevive
							&& GameRules.gemCount > 0) {
						GameCore.spawnSprite(GameCore.effectSprites, 403, 1,
								this.direction, this.drawX, this.drawY);
						// x/y screen offsets, one pair per remaining gem
						int[] rewardOffsets = new int[] { 100, 292, 119, 292, 107, 298,
								126, 298 };
						// "- 1 << 1" parses as (gemCount - 1) << 1, so gemCount 3 reads
						// entries 4 and 5, which are (107, 298). This is valid for gemCount 1 to
						// 4, and the decrement below moves to the next lower pair.
						GameCore.coinDisplay.drawX = Camera.cameraX
								+ rewardOffsets[GameRules.gemCount - 1 << 1];
						GameCore.coinDisplay.drawY = Camera.cameraY
								+ rewardOffsets[(GameRules.gemCount - 1 << 1) + 1];
						GameCore.coinDisplay.setAction(1);
						--GameRules.gemCount;
					}

					this.setAction(2);
				}
				break;
			case 52:
				// Leaves for action 2 once frameTick reaches 1.
				this.advance(baseAnim(52) + this.direction, true);
				if (this.frameTick == 1) {
					this.setAction(2);
				}
				break;
			case 53:
				// Action 53 moves horizontally only. At its end it resets actionCounter and enters
				// action 11, where doubleJumped gives the lower 20 start speed.
				this.move(this.speedX, 0);
				if (this.advance(
						baseAnim(this.action) + this.direction, false)) {
					this.actionCounter = 0;
					this.setAction(11);
				}
				break;
			case 54:
				// The literal 1 matches baseAnim(54).
				this.advance(1 + this.direction, true);
				break;
			case 55:
				this.speedX = this.direction == 1 ? -9 : 9;
				this.advance(baseAnim(this.action) + this.direction, true);
				this.move(this.speedX, this.speedY);
			}

			// An effect is refreshed only while its action is 0. leftEffect reads bonus column 1
			// and rightEffect reads column 0.
			if (GameCore.hero.weapon.socketedGem != null) {
				if (this.leftEffect.action == 0) {
					GameCore.hero.leftEffect.setDisplayValue(GameRules
							.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 1));
				}

				if (this.rightEffect.action == 0) {
					GameCore.hero.rightEffect.setDisplayValue(GameRules
							.getTierBonus(GameCore.hero.weapon.socketedGem.iconIndex, 0));
				}
			}

			this.leftEffect.update();
			this.rightEffect.update();
			// Runs after all of this tick's moves, including the knockback and falling steps.
			this.clampToMap();
		}
	}

	/**
	 * Records the outgoing frame and frameIndex, then returns the superclass result, which the
	 * callers in update treat as "animation finished" when loop is false.
	 */
	public final boolean advance(int frameId, boolean loop) {
		// keep the last five frames
		this.frameHist5 = this.frameHist4;
		this.frameHist4 = this.frameHist3;
		this.frameHist3 = this.frameHist2;
		this.frameHist2 = this.frameHist1;
		this.frameHist1 = this.frame;
		this.animHist5 = this.animHist4;
		this.animHist4 = this.animHist3;
		this.animHist3 = this.animHist2;
		this.animHist2 = this.animHist1;
		this.animHist1 = this.frameIndex;
		if (this.historyCount < 10) {
			++this.historyCount;
		}

		return super.advance(frameId, loop);
	}

	public final void draw(Graphics graphics) {
		// blink while invulnerable
		if (this.invincibleTicks > 0 && this.invincibleTicks % 2 == 0) {
			return;
		}

		switch (this.action) {
		case 2:
			// Gem effects are drawn only while standing in action 2, and not on levels 95 and 97.
			if (GameCore.currentLevel != 95 && GameCore.currentLevel != 97) {
				if (this.weapon.socketedGem != null) {
					this.leftEffect.draw(graphics);
					this.rightEffect.draw(graphics);
				}
			}
			break;
		case 47:
			// From frameTick 6 of action 47, fillScreen covers the 240 by 320 area before
			// super.draw, so the fighter is drawn on top of it.
			if (this.frameTick >= 6) {
				GameUtil.fillScreen(graphics, 0, 0, 0, 240, 320);
			}
		}

		super.draw(graphics);
	}

	/**
	 * Damage lands only outside action 7 and once invincibleTicks has run out.
	 */
	public final void takeDamage(int damage) {
		if (this.action != 7) {
			if (this.invincibleTicks <= 0) {
				this.hp -= damage;
				++GameRules.hitsTaken;
				// Places the damage number to the left of and above the fighter, offset by its
				// sprite size.
				GameCore.addEffect(
						this.drawX - this.spriteWidth - 12,
						this.drawY
								- this.spriteHeight
								- 2,
						damage, 0);
				// During combo step 6 or action 45, a hit gives no knockback and no
				// invulnerability, so every tick can hit again. Knockback is also skipped once
				// GameCore.hero.knockbackImmune is set.
				if (this.comboStep != 6 && this.action != 45) {
					this.invincibleTicks = 25;
					if (!GameCore.hero.knockbackImmune) {
						// Action 6 slides the fighter back and returns to action 2 when its
						// animation ends.
						this.setAction(6);
					}
				}
			}
		}
	}
}
