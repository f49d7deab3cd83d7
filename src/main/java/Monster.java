import javax.microedition.lcdui.Graphics;

public final class Monster extends AnimatedSprite {
	public Monster(short sId) {
		super(sId);
	}

	public final void update() {
		if (action == 0) {
			return;
		}
		switch (action) {
		case 54:
		case 2:
			switch (animId) {
			case 1103:
			case 1102:
			case 1104:
				spriteWidth = spriteHeight = 60;
				// These three monsters only react to the hero on levels 95 and 97. Elsewhere they
				// just animate.
				if (GameCore.currentLevel == 97 || GameCore.currentLevel == 95) {
					advance(direction + (animId != 1103 ? 13 : 1), true);
					if (GameCore.intersects(this, GameCore.hero) && KeyState.isPressed(512)) {
						if (GameCore.hero.action == 4 || GameCore.hero.action == 3 || GameCore.hero.action == 2) {
							switch (animId) {
							case 1102:
								GameCore.cutscene.sceneIndex = 22;
								break;
							case 1103:
								if ((GameCore.flags[2]) && (!GameCore.cutscenePending)) {
									// The monster faces the hero: direction becomes 1 when the hero
									// is to its left.
									direction = (byte) (GameCore.hero.drawX < drawX ? 1 : 0);
									GameCore.cutscene.stepIndex = 0;
									GameCore.cutscene.sceneIndex = 24;
									GameCore.cutscenePending = true;
								}
								break;
							case 1104:
								GameCore.cutscene.sceneIndex = 23;
								break;
							}
							if (animId != 1103) {
								// The first qualifying press only sets and saves the flag. A later
								// press, once the flag is already set, starts the battle.
								if (GameCore.flags[GameCore.cutscene.sceneIndex] == false) {
									GameCore.cutscenePending = true;
									GameCore.flags[GameCore.cutscene.sceneIndex] = true;
									GameCore.persistFlags(0);
								} else if (!GameCore.cutscenePending && GameCore.flags[GameCore.cutscene.sceneIndex] == true) {
									switch (animId) {
									case 1102:
										GameCore.nextScene = 14;
										break;
									case 1104:
										GameCore.nextScene = 0;
										break;
									}
									GameScreen.shopMode = true;
								}
							}
							// Clearing the keys consumes the press, so a held key does not fire
							// again next update.
							KeyState.resetAll();
						}
					}
				} else {
					advance(direction + 1, true);
				}
				return;
			}
			advance(direction + 1, true);
			return;
		case 21:
			advance(direction + 1, true);
			break;
		case 3:
		case 55:
			advance(direction + 3, true);
			// direction 1 moves the monster left by 3 each update; any other value moves it right.
			drawX += (direction == 1 ? -3 : 3);
			return;
		case 56:
			// actionCounter serves as a tick counter here. On the first tick the sprite is lifted
			// 20 pixels, and after 7 ticks the animation switches.
			actionCounter++;
			if (actionCounter == 1) {
				drawY -= 20;
			}
			if (actionCounter < 8) {
				advance(18 + direction, false);
			} else {
				advance(17 + direction, false);
			}
			return;
		}
	}

	public final void draw(Graphics g) {
		super.draw(g);
	}
}
