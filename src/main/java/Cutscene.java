/*
 * Plays scripted, letterboxed cutscenes. Each scene in scripts is a list of steps, and each step
 * is a command row followed by a per-sprite state row. paint draws the world, bars and dialogue,
 * and while GameCore.nextScene is 45 it runs one frame of the current command. When a command
 * finishes, paint raises stepIndex and calls applyStepStates, which maps the new state row to
 * sprite actions. Dialogue steps (command 21) rely on advanceText to move textIndex forward on key
 * presses. Sprites must be registered with addSprite, because their slot number is the column that
 * state rows and command arguments refer to.
 */
import javax.microedition.lcdui.Graphics;

public final class Cutscene {
	/**
	 * Index into GameStrings.dialogueLines and dialogueSpeakers for the line a command-21 step is
	 * showing; it is static, so all instances share it, and it goes back to 0 when the step ends.
	 */
	private static int textIndex;
	/**
	 * Slot i lines up with column i of every state row and with sprite numbers in command
	 * arguments, so the order of addSprite calls decides which sprite a script moves.
	 */
	private AnimatedSprite[] sprites = new AnimatedSprite[10];

	/**
	 * Current step; its command row is scripts[sceneIndex][stepIndex * 2] and its state row is the
	 * row after it.
	 */
	public int stepIndex;
	/**
	 * Frame counter for timed commands 20, 35, 41 and 42; each of them sets it back to 0 when it
	 * advances.
	 */
	private int stepCounter;
	private static int barHeight = 50;
	/**
	 * Slide position of both letterbox bars: -barHeight hides them and 0 shows them fully.
	 */
	private static int barOffset = -50;
	/**
	 * True from the frame command 21 loads its first line until the step ends; it also gates the
	 * text box drawing and advanceText.
	 */
	private static boolean textActive;
	/**
	 * Set by commands 16 and 17; command 17 uses it to raise GameUtil.active only on its first
	 * frame.
	 */
	private static boolean holdFlag;
	public int sceneIndex;
	// Per scene: rows in pairs, a command row followed by a per-sprite state row.
	public static final int[][][] scripts;

	public Cutscene() {
	}

	/**
	 * Puts the sprite in the first empty slot. If the sprite is found before that slot, the loop
	 * stops and nothing is added, and a full array drops it without notice.
	 */
	public final void addSprite(AnimatedSprite sprite) {
		for (int i = 0; i < sprites.length && sprites[i] != sprite; ++i) {
			if (sprites[i] == null) {
				sprites[i] = sprite;
				break;
			}
		}

	}

	/**
	 * Empties every slot, so the next addSprite fills slot 0 again.
	 */
	public final void clearSprites() {
		for (int i = 0; i < sprites.length; ++i) {
			sprites[i] = null;
		}

	}

	/**
	 * Applies the current step's state row without advancing. At step 0 of scene 0 the row is {2,
	 * -11}, which gives sprite 0 action 54 and sprite 1 action 19.
	 */
	public final void runStep() {
		applyStepStates(stepIndex);
	}

	/**
	 * Updates each world list and the hero once. It runs no script commands: steps advance only in
	 * paint.
	 */
	public static void tickScene() {
		GameCore.tickSprites(GameCore.sprites);
		GameCore.tickSprites(GameCore.enemies);
		GameCore.tickSprites(GameCore.bullets);
		GameCore.hero.update();
		GameCore.tickSprites(GameCore.stageScenes);
		GameCore.tickSprites(GameCore.monsters);
		GameCore.tickSprites(GameCore.effectSprites);
		GameCore.tickSprites(GameCore.drops);
		GameCore.updateEffects();
		GameCore.updateCombo();
	}

	/**
	 * Each call advances at most one step, because every branch that raises stepIndex returns
	 * straight away. Stepping therefore happens only as often as this method is called.
	 */
	public final void paint(Graphics g) {
		GameCore.map.render(g);
		GameCore.renderSprites(g, GameCore.sprites);
		GameCore.renderSprites(g, GameCore.enemies);
		GameCore.renderSprites(g, GameCore.bullets);
		GameCore.renderSprites(g, GameCore.effectSprites);
		GameCore.renderSprites(g, GameCore.stageScenes);
		GameCore.renderSprites(g, GameCore.monsters);
		GameCore.hero.draw(g);
		// Each bar is clipped to its 50-pixel band and shifted by barOffset. At -50 the top fill
		// lies above its clip and the bottom fill starts at y 320, so neither shows; at 0 both
		// bands are solid black.
		g.setColor(0);
		g.setClip(0, 0, 240, barHeight);
		g.fillRect(0, barOffset, 240, barHeight);
		g.setClip(0, 320 - barHeight, 240, barHeight);
		g.fillRect(0, 320 - barHeight - barOffset, 240, barHeight);
		// The box draws only during a command-21 step, after its first line is loaded and while
		// textIndex is below the end bound. Commands run after drawing, so the box first appears
		// on the frame after the step begins.
		if (scripts[sceneIndex][stepIndex << 1][0] == 21 && textActive
				&& textIndex < (sceneIndex == 2 ? GameRules.getDialogueRange()[1] : scripts[sceneIndex][stepIndex << 1][2])) {
			GameUtil.drawTiledFrame(g, ImageBank.images[GameRules.dialogImageId], 12, 12, 0, 320 - GameCore.textBoxHeight - 8,
					240, GameCore.textBoxHeight + 8);
			g.setClip(0, 0, 240, 320);
			GameCore.dialog.drawText(g, 8, 320 - GameCore.textBoxHeight, Graphics.TOP | Graphics.LEFT, GameCore.pageIndex, true);
			// animFrame cycles 0 to 3, so the button arrow bobs between y 305 and 302.
			GameScreen.animFrame = ++GameScreen.animFrame % 4;
			GameUtil.drawImageClipped(g, ImageBank.images[GameRules.button1ImageId], 222,
					305 - GameScreen.animFrame, 0, 0, 7, 6);
			// Speaker ids of 11 and up, and speakers whose image is not loaded, get no portrait.
			// Speaker 0 is drawn at the left edge and any other speaker against the right edge,
			// with its bottom resting on the top of the text frame.
			if (GameStrings.dialogueSpeakers[textIndex] < 11
					&& ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]] != null) {
				GameUtil.drawImageClipped(
						g,
						ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]],
						GameStrings.dialogueSpeakers[textIndex] == 0 ? 0
								: 240 - ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]]
										.getWidth(),
						320
								- GameCore.textBoxHeight
								- ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]]
										.getHeight() - 8,
						0,
						0,
						ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]].getWidth(),
						ImageBank.images[GameRules.heroImageIds[GameStrings.dialogueSpeakers[textIndex]]].getHeight());
			}
		}

		// Every command that ends a cutscene (14, 18, 44, 45) resets stepIndex and clears
		// GameCore.cutscenePending. A command code with no case here leaves the step where it is.
		if (GameCore.nextScene == 45) {
			switch (scripts[sceneIndex][stepIndex << 1][0]) {
			case 13:
				// Command 13 slides the bars in 5 pixels per frame, but only while
				// GameCore.transitioning is false. From -50 they reach 0 after 10 frames.
				if (!GameCore.transitioning && (barOffset += 5) >= 0) {
					barOffset = 0;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 14:
				// Command 14 slides the bars out. The offset overshoots to -55 before the clamp,
				// so from 0 it takes 11 frames; from -50 it ends on its first frame. It then sets
				// nextScene to 41 and rewinds the script to step 0.
				if ((barOffset -= 5) < -barHeight) {
					barOffset = -barHeight;
					stepCounter = 0;
					stepIndex = 0;
					GameCore.nextScene = 41;
					GameCore.cutscenePending = false;
					// Only scene 1 swaps the prologue weapon in the weapons list for a locked
					// WeaponItem(0) as the HUD weapon and recalculates stats.
					if (sceneIndex == 1) {
						System.out.println("删除霸王抓");
						GameCore.weapons.removeAt(0);
						WeaponItem weapon = new WeaponItem(0);
						weapon.locked = true;
						GameCore.hero.weapon = weapon;
						GameCore.hero.weapon.locked = true;
						GameCore.weapons.addItem(GameCore.hero.weapon);
						GameRules.recalcStats();
					}

					// When the cutscene ends, sprites whose action is not 0 switch to action 2.
					// Sprites left at action 0 (state code -10) keep it.
					for (int i = 0; i < sprites.length; ++i) {
						if (sprites[i] != null && sprites[i].action != 0) {
							sprites[i].setAction(2);
						}
					}
				}
				break;
			case 16:
				// Command 16 only sets holdFlag and returns, so this method never moves past it.
				holdFlag = true;
				return;
			case 17:
				// Command 17 raises GameUtil.active on its first frame only, while holdFlag is
				// still false. It then advances once GameUtil.active reads false.
				if (!holdFlag) {
					GameUtil.active = true;
				}

				holdFlag = true;
				if (!GameUtil.active) {
					holdFlag = false;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 18:
				// Command 18 blacks the frame, enters stage row[1] (scene 0 uses {18, 1}) and ends
				// with the bars hidden. Unlike 14, it leaves nextScene unchanged.
				GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
				StageLoader.enterStage(scripts[sceneIndex][stepIndex << 1][1], 0);
				stepCounter = 0;
				stepIndex = 0;
				barOffset = -barHeight;
				GameCore.cutscenePending = false;
				return;
			// Commands 19 and 25 do nothing except move to the next step in the same frame.
			case 19:
				++stepIndex;
				applyStepStates(stepIndex);
				return;
			case 20:
				// Waits row[1] + 1 frames: {20, 10} advances on the frame stepCounter reaches 11.
				++stepCounter;
				if (stepCounter > scripts[sceneIndex][stepIndex << 1][1]) {
					stepCounter = 0;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			// Shows dialogue lines row[1] up to, but not including, row[2]; {21, 3, 6} shows lines
			// 3, 4 and 5. Scene 2 takes both bounds from GameRules.getDialogueRange() instead.
			case 21:
				GameRules.baseTimer = 52;
				// Loads the first line only once per step; textActive keeps this block from
				// resetting textIndex while advanceText moves it forward.
				if (!textActive) {
					textIndex = sceneIndex == 2 ? GameRules.getDialogueRange()[0]
							: scripts[sceneIndex][stepIndex << 1][1];
					GameCore.pageIndex = 0;
					GameCore.dialog.setColor(16777215);
					GameCore.dialog.setText(GameStrings.dialogueLines[textIndex]);
					GameCore.dialog.setSize(220, GameCore.textBoxHeight);
					textActive = true;
				}

				// Once advanceText pushes textIndex to the end bound, the step clears the dialogue
				// state and advances. textIndex returns to 0, and the next command-21 step loads
				// its own start.
				if (textIndex >= (sceneIndex == 2 ? GameRules.getDialogueRange()[1] : scripts[sceneIndex][stepIndex << 1][2])) {
					textIndex = 0;
					textActive = false;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 22:
				// Command 22 moves sprite row[1] right 5 pixels per frame until its drawX passes
				// the right edge of the 240-pixel camera view.
				sprites[scripts[sceneIndex][stepIndex << 1][1]].drawX += 5;
				if (sprites[scripts[sceneIndex][stepIndex << 1][1]].drawX > Camera.cameraX + 240) {
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 25:
				++stepIndex;
				applyStepStates(stepIndex);
				return;
			case 33:
			case 37:
				// Command 37 with a non-negative row[1] also blacks the frame; command 33 never
				// does.
				if (scripts[sceneIndex][stepIndex << 1][0] == 37
						&& scripts[sceneIndex][stepIndex << 1][1] >= 0) {
					GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
				}

				// The state row holds an x, y pair per slot, and a negative value keeps that
				// coordinate. Scene 1's {220, 255, -1, 255, 0, -1} puts slot 0 at (220, 255),
				// changes only slot 1's y (to 255) and only slot 2's x (to 0).
				for (int i = 0; i < scripts[sceneIndex][(stepIndex << 1) + 1].length >> 1; ++i) {
					if (scripts[sceneIndex][(stepIndex << 1) + 1][i << 1] >= 0) {
						sprites[i].drawX = scripts[sceneIndex][(stepIndex << 1) + 1][i << 1];
					}

					if (scripts[sceneIndex][(stepIndex << 1) + 1][(i << 1) + 1] >= 0) {
						sprites[i].drawY = scripts[sceneIndex][(stepIndex << 1) + 1][(i << 1)
								+ 1];
					}
				}

				if (scripts[sceneIndex][stepIndex << 1][1] >= 0) {
					Camera.update(sprites[scripts[sceneIndex][stepIndex << 1][1]]);
				}

				++stepIndex;
				applyStepStates(stepIndex);
				return;
			case 34:
				// Command 34 waits until GameUtil.isWithinDistance accepts the drawX of sprites
				// |row[2]| and |row[3]|, with |row[1]| and |row[4]| as its last arguments. A
				// negative row[2] skips the camera update but still picks a sprite: scene 4's {34,
				// 150, -2, 0, 1} compares sprites 2 and 0 without moving the camera.
				if (scripts[sceneIndex][stepIndex << 1][2] >= 0) {
					Camera.update(sprites[scripts[sceneIndex][stepIndex << 1][2]]);
				}

				if (GameUtil.isWithinDistance(
						sprites[Math.abs(scripts[sceneIndex][stepIndex << 1][2])].drawX,
						sprites[Math.abs(scripts[sceneIndex][stepIndex << 1][3])].drawX,
						Math.abs(scripts[sceneIndex][stepIndex << 1][1]),
						Math.abs(scripts[sceneIndex][stepIndex << 1][4]))) {
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 35:
				// Command 35 holds a black screen for 11 frames and advances when stepCounter
				// passes 10.
				GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
				++stepCounter;
				if (stepCounter > 10) {
					stepCounter = 0;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 36:
				// Command 36 draws two 160-pixel bands and moves them 12 pixels apart each frame,
				// opening from the middle of the screen. After 14 frames fadeBottom reaches 328,
				// and both fields are reset for the next use.
				g.setClip(0, fadeTop, 240, 160);
				g.setColor(2825229);
				g.fillRect(0, fadeTop, 240, 160);
				g.setClip(0, fadeBottom, 240, 160);
				g.setColor(2825229);
				g.fillRect(0, fadeBottom, 240, 160);
				fadeTop -= 12;
				if ((fadeBottom += 12) >= 320) {
					fadeTop = 0;
					fadeBottom = 160;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 38:
				GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
				// Command 38 blacks the frame and always passes the sprite in slot 1 to
				// GameRules.spawnDrops.
				GameRules.spawnDrops(sprites[1]);
				++stepIndex;
				applyStepStates(stepIndex);
				return;
			// The state row here holds per-sprite directions, not action codes, which is why
			// applyStepStates skips action changes for 39 and 40. Command 39 also blacks out the
			// frame.
			case 39:
			case 40:
				if (scripts[sceneIndex][stepIndex << 1][0] == 39) {
					GameUtil.fillScreen(g, 0, 0, 0, 240, 320);
				}

				// Each value is cast to byte and stored as the direction of sprite i, so every
				// slot the row covers needs a registered sprite.
				for (int i = 0; i < scripts[sceneIndex][(stepIndex << 1) + 1].length; ++i) {
					sprites[i].direction = (byte) scripts[sceneIndex][(stepIndex << 1) + 1][i];
				}

				if (scripts[sceneIndex][stepIndex << 1][1] >= 0) {
					Camera.update(sprites[scripts[sceneIndex][stepIndex << 1][1]]);
				}

				++stepIndex;
				applyStepStates(stepIndex);
				return;
			case 41:
				// Command 41 pans the camera 8 pixels per frame: row[1] = 0 pans left, 1 right, 2
				// up and 3 down. Any other value only counts frames.
				switch (scripts[sceneIndex][stepIndex << 1][1]) {
				case 0:
					Camera.cameraX -= 8;
					break;
				case 1:
					Camera.cameraX += 8;
					break;
				case 2:
					Camera.cameraY -= 8;
					break;
				case 3:
					Camera.cameraY += 8;
					break;
				default:
				}

				// The post-increment compares the old count, so the pan lasts row[2] + 2 frames.
				// {41, 2, 25} pans up for 27 frames, 216 pixels in all.
				if (stepCounter++ > scripts[sceneIndex][stepIndex << 1][2]) {
					stepCounter = 0;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 42:
				GameRules.baseTimer = 300;
				// Command 42 moves sprites 1 and 2 along an arc: 11 pixels right each frame, with
				// a vertical step that starts at -13 and grows by 5 per frame. {42, 8} runs 9
				// frames with vertical steps -13, -8, ... 27, a net 63 pixels down and 99 right.
				sprites[1].drawX += 11;
				sprites[2].drawX += 11;
				sprites[1].drawY += -13 + stepCounter * 5;
				sprites[2].drawY += -13 + stepCounter * 5;
				++stepCounter;
				if (stepCounter > scripts[sceneIndex][stepIndex << 1][1]) {
					stepCounter = 0;
					++stepIndex;
					applyStepStates(stepIndex);
					return;
				}
				break;
			case 44:
				// Command 44 clears GameCanvas.inGame, sets GameCanvas.state to row[1] (scene 21
				// uses 54) and rewinds the script.
				GameCanvas.inGame = false;
				GameCanvas.state = scripts[sceneIndex][stepIndex << 1][1];
				stepCounter = 0;
				stepIndex = 0;
				barOffset = -barHeight;
				GameCore.cutscenePending = false;
				return;
			case 45:
				// Command 45 sets nextScene to row[1], as in scene 11's {45, 13}. Any value other
				// than 45 also stops further stepping.
				GameCore.nextScene = scripts[sceneIndex][stepIndex << 1][1];
				stepCounter = 0;
				stepIndex = 0;
				barOffset = -barHeight;
				GameCore.cutscenePending = false;
				return;
			}
		}

	}

	/**
	 * Maps each registered sprite's state code to an action: -11 gives 19, -10 gives 0, 2 and 4
	 * give 54, 3 gives 55, 9 gives 57 and 43 gives 56. Any other code leaves the action as it is.
	 * The coordinate rows of commands 33 and 37 also pass through here, and none of their values
	 * are among these codes.
	 */
	private void applyStepStates(int step) {
		try {
			if (sprites != null) {
				for (int i = 0; i < sprites.length; ++i) {
					if (sprites[i] != null) {
						AnimatedSprite sprite = sprites[i];
						int code = scripts[sceneIndex][(step << 1) + 1][i];
						// This test reads the command at stepIndex instead of step. Every caller
						// passes stepIndex, so both name the same row.
						if (scripts[sceneIndex][stepIndex << 1][0] != 40
								&& scripts[sceneIndex][stepIndex << 1][0] != 39) {
							switch (code) {
							case -11:
								sprite.setAction(19);
								break;
							case -10:
								sprite.setAction(0);
								break;
							case 2:
								sprite.setAction(54);
								break;
							case 3:
								sprite.setAction(55);
								break;
							case 4:
								sprite.setAction(54);
								break;
							case 9:
								sprite.setAction(57);
								break;
							case 43:
								sprite.setAction(56);
							}
						}
					}
				}

			}
			return;
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Key 512 or 256 either scrolls the text box on by one line or, once its last line is shown,
	 * moves to the next dialogue line. No new text is set past the end bound, and the command-21 step then finishes.
	 */
	public final void advanceText() {
		if (textActive && (KeyState.isPressed(512) || KeyState.isPressed(256))) {
			// pageIndex counts the scrolled lines of the text box. When the last line is already
			// showing, the press moves to the next dialogue line and starts it from the top.
			if (GameCore.pageIndex >= GameCore.dialog.getLineCount() - 1) {
				++textIndex;
				GameCore.pageIndex = 0;
				if (textIndex < (sceneIndex == 2 ? GameRules.getDialogueRange()[1]
						: scripts[sceneIndex][stepIndex << 1][2])) {
					GameCore.dialog.setText(GameStrings.dialogueLines[textIndex]);
				}
			} else {
				++GameCore.pageIndex;
			}

			KeyState.resetAll();
		}

	}

	/**
	 * Band positions for command 36; they persist between frames and are reset to 0 and 160 when
	 * the effect ends.
	 */
	private static short fadeTop = 0;
	private static short fadeBottom = 160;
	static {
		// Holds 25 scene scripts, selected by sceneIndex.
		int[][][] sceneTable = new int[25][][];
		int[][] scene0 = new int[][] { { 13 }, { 2, -11 }, { 33, 0 }, { 177, 255, 0, 255 }, { 21, 0, 3 },
				{ 4, -11 }, { 34, 80, 0, 1, 0 }, { 2, 3 }, { 21, 3, 6 }, { 4, 4 }, { 18, 1 }, { 2, 2 }, { 14 },
				{ 15, 15 } };
		sceneTable[0] = scene0;
		int[][] scene1 = new int[][] { { 13 }, { 2, -10, -11 }, { 35 }, { 2, -10, -11 }, { 37, 0 },
				{ 220, 255, -1, 255, 0, -1 }, { 39, 0 }, { 1, 1, 0 }, { 36 }, { 2, -10, -11 }, { 21, 6, 9 },
				{ 4, -10, -11 }, { 34, 40, 0, 2, 0 }, { 2, -10, 3 }, { 21, 9, 15 }, { 4, -10, 4 }, { 35 },
				{ 2, -10, -11 }, { 38 }, { 2, -10, -10 }, { 36 }, { 2, -10, -10 }, { 14 }, { 15, -10, 15 } };
		sceneTable[1] = scene1;
		int[][] scene2 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 50, 0, 1, 0 }, { 3, 2 },
				{ 21, 0, 1 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[2] = scene2;
		int[][] scene3 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 35, 42 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[3] = scene3;
		int[][] scene4 = new int[][] { { 13 }, { 2, -11, -11 }, { 35 }, { 2, -11, -11 }, { 37, 0 },
				{ 186, 255, 294, 255, 320, 255 }, { 39, 0 }, { 0, 1, 1 }, { 36 }, { 2, 2, -11 }, { 21, 42, 45 },
				{ 4, 4, -11 }, { 34, 40, 0, 2, 0 }, { 2, 2, 3 }, { 21, 45, 49 }, { 4, 4, 4 },
				{ 34, 150, -2, 0, 1 }, { 3, 2, 2 }, { 40, 2 }, { 0, 1, 0 }, { 21, 49, 51 }, { 4, 4, 4 }, { 35 },
				{ 2, -11, -11 }, { 37, 0 }, { 186, 255, 294, 255, 1000, 255 }, { 38 }, { 2, -10, -10 }, { 36 },
				{ 2, -10, -10 }, { 14 }, { 15, 15, 15 } };
		sceneTable[4] = scene4;
		int[][] scene5 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 64, 69 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[5] = scene5;
		int[][] scene6 = new int[][] { { 13 }, { 2, -11 }, { 40, 0 }, { 0, 1 }, { 35 }, { 2, -11 }, { 37, 0 },
				{ 186, 255, 294, 255 }, { 36 }, { 2, 2 }, { 21, 69, 70 }, { 4, 4 }, { 40, 0 }, { 0, 0 },
				{ 34, 150, 0, 1, 1 }, { 2, 3 }, { 21, 70, 71 }, { 4, -10 }, { 35 }, { 2, -10 }, { 38 }, { 2, -10 },
				{ 36 }, { 2, -10 }, { 14 }, { 15, 15 } };
		sceneTable[6] = scene6;
		int[][] scene7 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 21, 61, 62 }, { 4, 4 },
				{ 41, 2, 25 }, { 2, 2 }, { 20, 10 }, { 2, 3 }, { 20, 8 }, { 2, -10 }, { 41, 3, 25 }, { 2, -10 },
				{ 20, 10 }, { 2, -10 }, { 21, 62, 64 }, { 4, -10 }, { 14 }, { 15, 15 } };
		sceneTable[7] = scene7;
		// {40, -1} sets directions without moving the camera. {41, 1, 28} then pans right 240
		// pixels over 30 frames, and {41, 0, 28} later pans back left by the same amount.
		int[][] scene8 = new int[][] { { 13 }, { 2, 2 }, { 21, 79, 84 }, { 4, 4 }, { 40, -1 }, { 0, 0 },
				{ 41, 1, 28 }, { 2, 2 }, { 20, 8 }, { 2, 2 }, { 20, 5 }, { 2, 3 }, { 20, 8 }, { 2, -10 },
				{ 41, 0, 28 }, { 2, -10 }, { 20, 10 }, { 2, -10 }, { 21, 84, 86 }, { 4, -10 }, { 20, 5 },
				{ 3, -10 }, { 18, 31 }, { 3, -10 }, { 14 }, { 15, 15 } };
		sceneTable[8] = scene8;
		int[][] scene9 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 86, 90 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[9] = scene9;
		int[][] scene10 = new int[][] { { 13 }, { 2, -10 }, { 39, 0 }, { 0, 1 }, { 35 }, { 2, -10 }, { 37, 0 },
				{ 186, 255, 294, 255 }, { 36 }, { 2, -10 }, { 21, 90, 91 }, { 4, -10 }, { 35 }, { 2, -10 },
				{ 38 }, { 2, -10 }, { 36 }, { 2, -10 }, { 14 }, { 15, 15 } };
		sceneTable[10] = scene10;
		int[][] scene11 = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 91, 102 }, { 4, 4 }, { 40, -1 }, { 0, 0 }, { 20, 8 }, { 2, 2 }, { 21, 102, 104 }, { 4, 4 },
				{ 34, 180, 0, 1, 1 }, { 2, 3 }, { 21, 104, 105 }, { 4, 4 }, { 45, 13 }, { 2, 2 }, { 14 },
				{ 15, 15 } };
		sceneTable[11] = scene11;
		sceneTable[12] = new int[][] { { 13 }, { 2, 2, -10 }, { 40, 0 }, { 0, 1, 1 }, { 34, 180, 0, 1, 0 },
				{ 3, 2, -10 }, { 21, 111, 114 }, { 4, 4, -10 }, { 34, 80, 0, 1, 0 }, { 2, 3, -10 },
				{ 21, 114, 120 }, { 4, 4, -10 }, { 37, 0 }, { 186, 255, 294, 255, 250, 255 }, { 35 },
				{ 2, -10, 2 }, { 21, 121, 123 }, { 4, -10, 4 }, { 14 }, { 15, 15, 15 } };
		sceneTable[13] = new int[][] { { 13 }, { 2, -11 }, { 40, 0 }, { 0, 1 }, { 35 }, { 2, -11 }, { 37, 0 },
				{ 186, 255, 294, 255 }, { 36 }, { 2, 2 }, { 21, 123, 125 }, { 4, 4 }, { 40, 0 }, { 0, 0 },
				{ 34, 150, 0, 1, 1 }, { 2, 3 }, { 21, 125, 126 }, { 4, -10 }, { 35 }, { 2, -10 }, { 38 },
				{ 2, -10 }, { 36 }, { 2, -10 }, { 14 }, { 15, 15 } };
		sceneTable[14] = new int[][] { { 13 }, { 2, 2, 2, 2 }, { 40, 0 }, { 0, 1, 1, 1 }, { 37, -1 },
				{ 80, 415, 286, 415, 286, 415, 325, 415 }, { 34, 100, 0, 1, 0 }, { 2, 3, 2, 2 }, { 21, 126, 131 },
				{ 4, 4, 4, 4 }, { 20, 55 }, { 2, 2, 3, 3 }, { 21, 131, 132 }, { 4, 4, 4, 4 }, { 18, 97 },
				{ 2, 3, 2, 2 }, { 14 }, { 15, 15, 15, 15 } };
		sceneTable[15] = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 143, 148 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[16] = new int[][] { { 13 }, { 2, -11 }, { 40, 0 }, { 0, 1 }, { 35 }, { 2, -11 }, { 37, 0 },
				{ 186, 255, 294, 255 }, { 36 }, { 2, 2 }, { 21, 148, 149 }, { 4, 4 }, { 20, 25 }, { 3, 2 },
				{ 21, 149, 150 }, { 4, 4 }, { 35 }, { 2, -10 }, { 37, 0 }, { 186, 255, 294, 255 }, { 38 },
				{ 2, -10 }, { 36 }, { 2, -10 }, { 14 }, { 15, 15 } };
		sceneTable[17] = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 157, 166 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[18] = new int[][] { { 13 }, { 2, 2, 2 }, { 40, 0 }, { 0, 1, 0 }, { 35 }, { 2, 2, 2 },
				{ 37, 0 }, { 222, 255, 348, 255, 96, 255 }, { 36 }, { 2, 2, 2 }, { 21, 166, 168 }, { 4, 4, 4 },
				{ 20, 60 }, { 2, 2, 3 }, { 21, 168, 175 }, { 4, 4, 4 }, { 40, 0 }, { 0, 1, 1 }, { 21, 175, 180 },
				{ 4, 4, 4 }, { 40, 0 }, { 0, 1, 0 }, { 21, 180, 185 }, { 4, 4, 4 }, { 35 }, { 2, -10, 2 }, { 36 },
				{ 2, -10, 2 }, { 21, 186, 187 }, { 4, -10, 4 }, { 20, 2 }, { 3, -10, 2 }, { 40, 0 }, { 0, 1, 1 },
				{ 21, 187, 191 }, { 4, -10, 4 }, { 20, 5 }, { 2, -10, 2 }, { 20, 25 }, { 3, -10, 2 }, { 20, 5 },
				{ 2, -10, 2 }, { 40, 0 }, { 0, 1, 0 }, { 21, 191, 193 }, { 4, -10, 4 }, { 20, 5 }, { 2, -10, 2 },
				{ 35 }, { 2, -10, -10 }, { 37, 0 }, { 222, 255, 348, 255, 96, 255 }, { 38 }, { 2, -10, -10 },
				{ 36 }, { 2, -10, -10 }, { 14 }, { 15, 15 } };
		sceneTable[19] = new int[][] { { 13 }, { 2, 2 }, { 40, 0 }, { 0, 1 }, { 34, 80, 0, 1, 0 }, { 3, 2 },
				{ 21, 199, 201 }, { 4, 4 }, { 14 }, { 15, 15 } };
		sceneTable[20] = new int[][] { { 13 }, { 2, -11 }, { 40, 0 }, { 0, 1 }, { 35 }, { 2, -11 }, { 37, 0 },
				{ 186, 255, 294, 255 }, { 36 }, { 2, 2 }, { 21, 201, 203 }, { 4, 4 }, { 40, 0 }, { 0, 0 },
				{ 34, 150, 0, 1, 1 }, { 2, 3 }, { 21, 203, 204 }, { 4, -10 }, { 20, 25 }, { 3, -10 }, { 18, 94 },
				{ 2, -10 }, { 14 }, { 15, 15 } };
		// Scene 21 uses sprite codes 9 and 43, and its script ends through command 44, which
		// changes GameCanvas.state.
		sceneTable[21] = new int[][] { { 13 }, { 2, 9, -11 }, { 21, 204, 209 }, { 4, 9, -11 }, { 20, 20 },
				{ 2, 9, 3 }, { 21, 209, 212 }, { 4, 9, 4 }, { 40, 0 }, { 0, 1, 1 }, { 21, 212, 217 }, { 4, 9, 4 },
				{ 40, 0 }, { 0, 1, 0 }, { 20, 10 }, { 2, 9, 3 }, { 42, 8 }, { 3, 43, 43 }, { 20, 5 },
				{ 3, -10, -10 }, { 21, 218, 219 }, { 4, -10, -10 }, { 44, 54 }, { 2, -10, -10 }, { 14 },
				{ 15, 15, 15 } };
		// Scenes 22 to 24 have no slide-in: they start straight at a one-sprite dialogue step.
		// With the bars already hidden at -50, the following 14 finishes on its first frame.
		sceneTable[22] = new int[][] { { 21, 23, 28 }, { 4 }, { 14 }, { 15 } };
		sceneTable[23] = new int[][] { { 21, 28, 35 }, { 4 }, { 14 }, { 15 } };
		sceneTable[24] = new int[][] { { 21, 222, 223 }, { 4 }, { 14 }, { 15 } };

		scripts = sceneTable;
	}
}
