/*
 * Central game state and frame dispatcher. Most fields are static and are read and written
 * directly by the screen, sprite and rules classes. changeScene does one-time setup whenever
 * nextScene differs from currentScene, and tick, render and handleInput then switch on
 * currentScene, so any method can request a new scene just by assigning nextScene. Scene 40 loads
 * a level one step per frame and hands over to scene 41, which runs the world, uses potions
 * automatically, and switches to cutscene scene 45 when an unseen cutscene was claimed. The
 * persist methods write five records in mode 0 and read them in other modes, and each reader must
 * consume fields in exactly the order its writer emits them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Only resetTimer, refillTimer and backdrop belong to the instance. Everything else is static, so
 * a second GameCore would share the same world.
 */
public final class GameCore {

	/**
	 * Tile grid taken from the StageLoader built in the constructor. getTile reads it, and the
	 * level-start step sets its level flag 0.
	 */
	private static TileMap tileData;

	/**
	 * The constructor replaces this initial loader with a new one and takes tileData from that
	 * one.
	 */
	public static StageLoader map = new StageLoader();

	/**
	 * Scene id that tick, render and handleInput switch on. resetGame sets it to -1 so that
	 * entering scene 40 always counts as a change.
	 */
	protected static int currentScene;

	/**
	 * Requested scene. changeScene runs the setup for it and then copies it into currentScene.
	 */
	protected static int nextScene;

	/**
	 * Set by changeScene to the scene being left.
	 */
	protected static int previousScene;

	/**
	 * Scene that the fade counters in scenes 40, 41 and 46 switch to when they run out. The last
	 * loading step sets it to 41.
	 */
	private static int startScene;

	/**
	 * Level number. Scene 40 loads the map named by its decimal string and indexes
	 * GameConstants.levelExits with it, so it must be a valid row there. It is saved in record 5.
	 */
	public static short currentLevel = 0;

	/**
	 * Chooses the music track at level start and the damage of damageVisibleEnemies. It is saved
	 * in record 2.
	 */
	public static short chapter;

	/**
	 * updateCombo copies energy minus one, floored at 0, into the four slotFourth progress counts.
	 */
	public static short energy = 0;

	/**
	 * Compared with currentLevel when entering level 19 to decide whether cutscene 7 plays.
	 */
	public static short previousLevel;

	/**
	 * Saved position read from record 5. A value of 0 tells the loading step to use the level's
	 * start point instead.
	 */
	public static int savedX;

	public static int savedY;

	/**
	 * Saved direction. Values 2 and 3 are folded to 0 and 1 when the hero is placed.
	 */
	public static byte savedFacing;

	private int resetTimer;

	public static int startTimer;

	/**
	 * Set on level entry from claimFlag. While it is true, scene 41 requests scene 45 once the
	 * wipe ends, and updateCombo skips its level 95 and 97 checks.
	 */
	public static boolean cutscenePending;

	/**
	 * Step counter of the scene 40 loading sequence, reset to 0 by changeScene, resetGame and the
	 * final loading step.
	 */
	private static int sequenceStep;

	/**
	 * Counted down to 0 in scene 46, and cleared on every loading frame.
	 */
	private static int delayTimer;

	/**
	 * Set to 1 on every loading frame. The last step compares it with 2 to choose between a
	 * fade-out and an immediate switch.
	 */
	private static byte endingType;

	/**
	 * Moved one step toward 0 on each tick, whichever sign it has.
	 */
	private static int transitionTicks;

	public static Cutscene cutscene;

	private int refillTimer;

	/**
	 * While true, renderWorld skips the HUD panels and scene 41 does not update the enemies.
	 */
	public static boolean hudHidden;

	// each row: active, x, y, value, age, unused, critical flag, origin x, origin y
	private static short[][] effects = new short[5][9];

	/**
	 * Each row holds active, x, y, age and colour. The text for a row sits at the same index in
	 * toastTexts.
	 */
	private static int[][] toastSlots = new int[10][5];

	/**
	 * Kept at size 10 so that each toast slot has an index for setElementAt and elementAt.
	 */
	private static Vector toastTexts = new Vector();

	public static StageScene[] stageScenes;

	public static int stageSceneCount = 30;

	/**
	 * Pool reused by spawnSprite. An entry whose action is 0 counts as free.
	 */
	public static GameSprite[] effectSprites = new GameSprite[10];

	/**
	 * Pool reused by fireBullet. checkPlatform also treats its active entries as surfaces the
	 * player can land on.
	 */
	public static BulletActor[] bullets = new BulletActor[10];

	/**
	 * HUD icon for the health potions. Scene 41 sets its displayValue and action each frame.
	 */
	public static GameSprite healthDisplay = new GameSprite();

	public static GameSprite manaDisplay = new GameSprite();

	public static GameSprite coinDisplay = new GameSprite();

	/**
	 * Pool reused by spawnDrop.
	 */
	public static StageScene[] drops = new StageScene[20];

	public static FightScreen hero;

	/**
	 * Two popup records of five ints each: index 0 is active, 1 is width, 2 is height and 4 is
	 * age. The slot count is popups.length / 5.
	 */
	private static int[] popups = new int[10];

	/**
	 * Animation shown during loading, placed at (120, 290) by changeScene.
	 */
	private static GameSprite loadingSprite = new GameSprite();

	/**
	 * Random game tip shown on the loading screen.
	 */
	public static TextPanel tipText = new TextPanel();

	// The message dialog of scenes 12, 16 and the story screens, read one page at a time.
	public static TextPanel dialog = new TextPanel();

	public static int pageIndex;

	// Height of the cutscene text box at the bottom of the screen: three lines of the plain font.
	public static int textBoxHeight = GameConstants.plainFont.getHeight() * 3;

	public static Enemy[] enemies;

	public static int enemyTotal = 20;

	public static AnimatedSprite[] sprites;

	public static int spriteCount = 20;

	public static Monster[] monsters;

	public static int monsterCount = 10;

	public static int monsterTotal;

	/**
	 * Hits counted in the current combo. updateCombo clears it after 16 frames without a new hit.
	 */
	private static int comboHits;

	/**
	 * Frames since the last combo hit.
	 */
	private static int comboTimer;

	public static int extraA;

	public static int extraB;

	public static boolean debugMode;

	/**
	 * Persisted in record 2. Levels 95 and 97 reset gemCount only while it is false.
	 */
	private static boolean firstRun;

	/**
	 * On levels 95 and 97, updateCombo copies it into the three slotSixth progress counts.
	 */
	public static int highScoreCount;

	/**
	 * Holds records 1 to 5, which the persist methods write and read.
	 */
	public static RecordStorage recordStore = new RecordStorage("socogame");

	/**
	 * One entry per cutscene script. A true entry means that cutscene was already claimed. Saved
	 * in record 3.
	 */
	public static boolean[] flags = new boolean[Cutscene.scripts.length];

	/**
	 * Weapon list. persistInventory rebuilds it from record 4 and makes a locked weapon the
	 * hero's.
	 */
	public static CursorList weapons = new CursorList();

	public static ItemList inventory = new ItemList();

	/**
	 * Receives items with icon index 10, 23 or 36, inserted at positions 0, 1 and 2 when record 4
	 * is read.
	 */
	public static ItemList specialItems = new ItemList();

	/**
	 * When true, the next pendingEffect request triggers every slotFourth slot regardless of its
	 * progress.
	 */
	public static boolean endingSeen;

	/**
	 * One-shot request. The next level start clears it and puts the hero at x 0, y 415 instead of
	 * the saved or default spot.
	 */
	public static boolean pendingEntry;

	public static boolean[] hintsShown = new boolean[5];

	public static GameCanvas gameCanvas;

	public static WeaponItem currentWeapon;

	/**
	 * Saved in record 2 and reset to five zeros by resetProgress.
	 */
	public static int[] weaponCounts = new int[5];

	// Image ids of tx_shougongji and tx_shougongji1, set when LevelData loads them.
	public static int shougongjiImageId = -1;

	public static int shougongji1ImageId = -1;

	/**
	 * Created on the first entry to scene 40 and reused for later loads.
	 */
	private Background backdrop;

	/**
	 * Top edge of the upper wipe panel. Together with wipeBottom it starts as two 160-pixel panels
	 * that cover the whole 320-pixel screen.
	 */
	private static short wipeTop = 0;

	private static short wipeBottom = 160;

	/**
	 * True while the wipe runs. It blocks world input and the switch to a cutscene, and
	 * renderWorld clears it when the panels leave the screen.
	 */
	public static boolean transitioning;

	private static int tileWidth = 32;

	private static int tileHeight = 32;

	public static boolean shopOpen = false;

	/**
	 * Cleared by resetProgress.
	 */
	public static boolean savePointUsed = false;

	/**
	 * Slot to force-trigger on the next updateCombo pass on level 95 or 97. A value of -1 means
	 * none.
	 */
	static int pendingFlagSlot = -1;

	/**
	 * A value of 1 asks updateCombo for one re-evaluation of the slotFourth slots. It is cleared
	 * when that runs.
	 */
	static int pendingEffect = 0;

	static int pendingCounter = 0;

	/**
	 * One panel serves both popup slots, so it holds the text of the most recent showMessage call.
	 */
	private static TextPanel popupText = new TextPanel();

	public GameCore(GameCanvas canvas) {
		new Camera(map);
		tileData = (map = new StageLoader()).map;
		// showToast stores text with setElementAt, which needs an existing index, so the Vector is
		// sized before any toast is shown.
		toastTexts.setSize(10);
		cutscene = new Cutscene();
		gameCanvas = canvas;
		// Drops any images cached before this point.
		ImageBank.releaseAll();
	}

	/**
	 * Prepares a fresh start. Scene -1 with nextScene 40 makes the next changeScene run the
	 * loading setup, and boss state on the map is reset. The fadeTimer of -4 is replaced by 7 when
	 * scene 40 is entered.
	 */
	public final void resetGame() {
		previousScene = -1;
		currentScene = -1;
		nextScene = 40;
		delayTimer = 0;
		resetTimer = 10;
		startTimer = 50;
		sequenceStep = 0;
		map.resetBosses();
		GameCanvas.fadeTimer = -4;
		startScene = 40;
	}

	/**
	 * Frees the map, the rules' resources and all cached images, then asks the VM to collect
	 * garbage.
	 */
	public static void releaseResources() {
		map.release();
		GameRules.releaseResources();
		ImageBank.releaseAll();
		System.gc();
	}

	/**
	 * Returns at once if nextScene already equals currentScene. Otherwise it performs the setup
	 * for nextScene and records the switch. Scenes without a case here only get the frame counter
	 * reset and the bookkeeping.
	 */
	public final void changeScene() {
		if (nextScene == currentScene) {
			return;
		}
		// Each scene starts counting frames from 0.
		GameCanvas.tick = 0;
		switch (nextScene) {
			case 0:
				GameScreen.initTabs();
				break;
			case 4:
				GameScreen.initMenu();
				break;
			case 5:
				GameScreen.initShop();
				break;
			case 8:
				GameScreen.initLevelSelect();
				break;
			case 12:
				GameScreen.initLevelInfo();
				break;
			case 13:
				GameScreen.initResult();
				break;
			case 14:
				GameScreen.resetSelection();
				break;
			case 16:
				GameScreen.initMessage();
				break;
			case 17:
				GameScreen.initSubScreen();
				break;
			case 40:
			{
				// Loading starts with fadeTimer 7, which tick counts down to 0 before the first
				// loading step. It also starts the wipe, which renderWorld draws once the world is
				// showing.
				GameCanvas.fadeTimer = 7;
				sequenceStep = 0;
				transitioning = true;
				tipText.setText(GameStrings.gameTips[GameUtil.randomInt(0, GameStrings.gameTips.length - 1)]);
				// The tip text box is 220 by 320, in white.
				tipText.setSize(220, 320);
				tipText.setColor(16777215);
				if (backdrop == null) {
					backdrop = new Background();
				}
				if (loadingSprite == null) {
					loadingSprite = new GameSprite();
				}
				// Registers image 407 with the backdrop, loads pending resources, then binds the
				// loading sprite to that animation.
				short[] ids = {407};
				backdrop.loadEntries(ids.length, ids);
				GameCanvas.resourceManager.load();
				loadingSprite.animId = 407;
				loadingSprite.setAnimation(backdrop);
				loadingSprite.drawX = 120;
				loadingSprite.drawY = 290;
				loadingSprite.direction = 0;
				loadingSprite.setAction(1);
				loadingSprite.setAction(1);
				GameRules.updateChapter();
				// removeAllElements empties the Vector, so setSize(10) is needed again to give the
				// toast slots their ten indices.
				toastTexts.removeAllElements();
				toastTexts.setSize(10);
				GameCanvas.playSound((byte) 2);
				break;
			}
			case 42:
				// Any existing player is released first. soundState becomes 2 only if the new
				// player starts the track.
				if (GameCanvas.soundPlayer != null) {
					GameCanvas.soundPlayer.release();
					GameCanvas.soundPlayer = null;
				}
				if ((GameCanvas.soundPlayer = new MusicPlayer()).playTrack(1, 7)) {
					GameCanvas.soundState = 2;
				}
				break;
			// Cutscene setup rebuilds the sprite list for cutscene.sceneIndex, which the level
			// start chose, and runs the first script step. Each case expects the listed enemies
			// and monsters entries to exist. Indexes without a case get no sprites.
			case 45:
				cutscene.clearSprites();
				switch (cutscene.sceneIndex) {
					case 0:
					case 2:
					case 7:
					case 11:
						cutscene.addSprite(hero);
						cutscene.addSprite(monsters[0]);
						break;
					case 1:
					case 4:
					case 18:
					case 21:
						cutscene.addSprite(hero);
						cutscene.addSprite(enemies[0]);
						cutscene.addSprite(monsters[0]);
						break;
					case 3:
					case 5:
					case 6:
					case 9:
					case 10:
					case 13:
					case 15:
					case 16:
					case 17:
					case 19:
					case 20:
						cutscene.addSprite(hero);
						cutscene.addSprite(enemies[0]);
						break;
					case 8:
						cutscene.addSprite(hero);
						cutscene.addSprite(monsters[3]);
						break;
					case 12:
						cutscene.addSprite(hero);
						cutscene.addSprite(monsters[0]);
						cutscene.addSprite(enemies[0]);
						break;
					case 14:
						cutscene.addSprite(hero);
						cutscene.addSprite(enemies[0]);
						cutscene.addSprite(enemies[1]);
						cutscene.addSprite(enemies[2]);
						break;
					case 22:
					case 23:
					case 24:
						cutscene.addSprite(hero);
						break;
					default:
						break;
				}
				cutscene.runStep();
				break;
			default:
				break;
		}
		// previousScene is recorded before currentScene is overwritten.
		previousScene = currentScene;
		currentScene = nextScene;
	}

	/**
	 * Advances the current scene by one frame. Menu-like scenes return at once because their work
	 * happens in handleInput, and scene 13 delegates to GameScreen.
	 */
	public final void tick() {
		// transitionTicks drifts back toward 0 by one each frame.
		if (transitionTicks > 0) {
			transitionTicks--;
		} else if (transitionTicks < 0) {
			transitionTicks++;
		}
		switch (currentScene) {
			case 0:
				return;
			case 3:
				return;
			case 4:
				return;
			case 9:
			case 10:
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:
				GameScreen.tickResult();
				break;
			case 40:
			{
				// Animates the loading sprite and keeps sound effect 2 going on every loading
				// frame.
				loadingSprite.update();
				GameCanvas.playSound((byte) 2);
				// Fade-in: the first frames after entering only count fadeTimer down.
				if (GameCanvas.fadeTimer > 0) {
					GameCanvas.fadeTimer--;
					break;
				}
				// Loading runs one step per frame once the fade-in reaches 0. Step 0 loads
				// resources and the map. Steps 1 to setupEvent+1 replay level events 0 to
				// setupEvent. Step setupEvent+2 places the hero. The next two steps are idle
				// frames, and step setupEvent+5 hands over to scene 41.
				if (GameCanvas.fadeTimer == 0) {
					// delayTimer, endingType and transitionTicks are reset on every loading frame.
					delayTimer = 0;
					endingType = 1;
					transitionTicks = 0;
					// Step 0 clears playTime only for level 0, then loads the map named after the
					// level, so level 18 loads "18".
					if (sequenceStep == 0) {
						GameRules.loadResources();
						if (currentLevel == 0) {
							GameCanvas.playTime = 0L;
						}
						map.load(Integer.toString(currentLevel));
						sequenceStep = 1;
					} else if (sequenceStep <= map.setupEvent + 1) {
						map.onLevelEvent(sequenceStep - 1);
						sequenceStep++;
					} else if (sequenceStep == map.setupEvent + 2) {
						hero.setAction(2);
						hero.drawX = savedX;
						hero.drawY = savedY;
						// A saved coordinate of 0 counts as "no saved position", and the level's
						// start point from levelExits is used instead.
						hero.drawX = hero.drawX == 0
								? GameConstants.levelExits[currentLevel][1]
								: savedX;
						hero.drawY = hero.drawY == 0
								? GameConstants.levelExits[currentLevel][2]
								: savedY;
						// Facing 3 becomes 1 and facing 2 becomes 0, while 0 and 1 stay as they
						// are.
						hero.direction = (byte) (savedFacing < 2 ? savedFacing : savedFacing - 2);
						Camera.cameraY = hero.drawY - 212;
						// The camera leads the hero by 35 pixels, or by 155 when direction is 1.
						// For example, drawX 500 with direction 1 gives 500 - 120 - 35 = 345.
						Camera.cameraX = hero.direction == 1 ? hero.drawX - 120 - 35 : hero.drawX - 35;
						System.out.println(new StringBuffer("Screen.x1 ==").append(Camera.cameraX).toString());
						// Clamps the left edge at 0 before the vertical position is chosen.
						Camera.cameraX = Camera.cameraX < 0 ? 0 : Camera.cameraX;
						System.out.println(new StringBuffer("Screen.x2 ==").append(Camera.cameraX).toString());
						// The final vertical position keeps the hero 256 pixels below the top of
						// the view. After that, x is clamped to pixelWidth - 240 and y to the
						// range 0 to pixelHeight - 320. For example, drawY 300 gives 44, and on a
						// map 320 pixels high y is held at 0.
						Camera.cameraY = hero.drawY - 256;
						Camera.cameraX = Camera.cameraX > StageLoader.pixelWidth - 240 ? StageLoader.pixelWidth - 240
								: Camera.cameraX;
						Camera.cameraY = Camera.cameraY < 0 ? 0 : Camera.cameraY;
						Camera.cameraY = Camera.cameraY >= StageLoader.pixelHeight - 320 ? StageLoader.pixelHeight - 320
								: Camera.cameraY;
						// -1 means no cutscene for this level unless a case below picks one.
						cutscene.sceneIndex = -1;
						// Level flag 0 is cleared for the listed levels and set for every other
						// level.
						switch (currentLevel) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 81:
							case 83:
							case 84:
							case 86:
							case 87:
							case 89:
							case 90:
							case 92:
							case 93:
							case 94:
							case 95:
							case 96:
								tileData.setLevelFlag(0, false);
								break;
							default:
								tileData.setLevelFlag(0, true);
								break;
						}
						// claimFlag returns true only the first time a scene index is claimed.
						// cutscenePending is therefore true only for a cutscene not yet seen in
						// this save. Scene 41 then switches to scene 45 to play it.
						switch (currentLevel) {
							case 0:
								cutscene.sceneIndex = 0;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								monsters[0].setAction(19);
								hero.setAction(54);
								break;
							case 7:
								monsters[0].setAction(19);
								break;
							case 18:
								cutscene.sceneIndex = 3;
								if (cutscenePending = claimFlag(cutscene.sceneIndex)) {
									enemies[0].setAction(54);
								}
								enemies[0].direction = 1;
								monsters[0].setAction(19);
								break;
							case 19:
								// Level 19 plays cutscene 7 only when entered from a level
								// numbered the same or lower. When entered from a higher level,
								// monster 0 is put in action 0 instead.
								if (previousLevel <= currentLevel) {
									cutscene.sceneIndex = 7;
									cutscenePending = claimFlag(cutscene.sceneIndex);
								} else {
									monsters[0].setAction(0);
								}
								// Without a pending cutscene, monster 0 goes to action 0 and the
								// cutscene's sprite list is emptied.
								if (!cutscenePending) {
									monsters[0].setAction(0);
									cutscene.clearSprites();
								}
								break;
							case 29:
								cutscene.sceneIndex = 5;
								if (cutscenePending = claimFlag(cutscene.sceneIndex)) {
									enemies[0].setAction(54);
								}
								enemies[0].direction = 1;
								break;
							case 30:
								cutscene.sceneIndex = 8;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 42:
								cutscene.sceneIndex = 9;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 43:
								cutscene.sceneIndex = 11;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 56:
								cutscene.sceneIndex = 12;
								if (cutscenePending = claimFlag(cutscene.sceneIndex)) {
									enemies[0].setAction(54);
								}
								enemies[0].direction = 1;
								if (cutscenePending) {
									monsters[0].setAction(54);
								}
								break;
							case 68:
								cutscene.sceneIndex = 15;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 80:
								cutscene.sceneIndex = 17;
								monsters[0].setAction(19);
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 93:
								cutscene.sceneIndex = 19;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								break;
							case 94:
								cutscene.sceneIndex = 21;
								if (cutscenePending = claimFlag(cutscene.sceneIndex)) {
									enemies[0].setAction(57);
								}
								enemies[0].direction = 1;
								monsters[0].setAction(19);
								monsters[0].direction = 0;
								hero.direction = 0;
								break;
							// Levels 95 and 97 reset the kill count, refill health and mana, and
							// write every save record.
							case 95:
							case 97:
								GameRules.killCount = 0;
								hero.hp = hero.maxHp;
								hero.mana = hero.maxMana;
								// firstRun is persisted in record 2, so gemCount is reset only
								// the first time these levels are entered.
								if (!firstRun) {
									firstRun = true;
									GameRules.gemCount = 0;
								}
								// When the store has no records yet, saveRecord is called for
								// records 1 to 5 with null before the real saves.
								if (recordStore.getRecordCount() <= 0) {
									recordStore.saveRecord(1, null);
									recordStore.saveRecord(2, null);
									recordStore.saveRecord(3, null);
									recordStore.saveRecord(4, null);
									recordStore.saveRecord(5, null);
								}
								if (currentLevel < 7) {
									currentLevel = 95;
								}
								// Records 1, 2, 4 and 5 are written before the cutscene claim. The
								// flags are saved after claimFlag, so record 3 already marks
								// cutscene 2 as seen.
								persistCore(0);
								persistProgress(0);
								persistInventory(0);
								persistHero(0);
								cutscene.sceneIndex = 2;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								persistFlags(0);
								break;
							case 96:
								cutscene.sceneIndex = 14;
								cutscenePending = claimFlag(cutscene.sceneIndex);
								// Every non-null enemy faces direction 1, and only a first visit
								// also puts them in action 54.
								for (int index = 0; index < enemies.length; index++) {
									if (enemies[index] != null) {
										if (cutscenePending) {
											enemies[index].setAction(54);
										}
										enemies[index].direction = 1;
									}
								}
								break;
							default:
								break;
						}
						int track = 0;
						// Chapters pair up onto music tracks 2 to 5. Levels 95 and 94 override
						// this with tracks 1 and 6.
						switch (chapter) {
							case 0:
							case 7:
								track = 2;
								break;
							case 1:
							case 4:
								track = 3;
								break;
							case 2:
							case 5:
								track = 4;
								break;
							case 3:
							case 6:
								track = 5;
								break;
							default:
								break;
						}
						if (currentLevel == 95) {
							track = 1;
						}
						if (currentLevel == 94) {
							track = 6;
						}
						// Music plays only with sound on. Chapters outside 0 to 7 leave track at
						// 0.
						if (GameCanvas.soundEnabled) {
							GameCanvas.soundPlayer.playTrack(1, track);
						}
						if (pendingEntry) {
							pendingEntry = false;
							hero.drawX = 0;
							hero.drawY = 415;
						}
						GameRules.updateWeaponSprites();
						sequenceStep++;
					} else if (sequenceStep == map.setupEvent + 3) {
						sequenceStep++;
					} else if (sequenceStep == map.setupEvent + 4) {
						sequenceStep++;
					} else {
						// Past the last step nothing happens.
						if (sequenceStep != map.setupEvent + 5) {
							break;
						}
						// After the final step, startScene is 41 and the step counter is back at 0
						// for the next load.
						startScene = 41;
						sequenceStep = 0;
						// Unless endingType is 2, fadeTimer -7 starts a fade-out and the branch
						// below performs the switch. With endingType 2 the switch is immediate.
						if (endingType != 2) {
							GameCanvas.fadeTimer = -7;
							break;
						}
						transitionTicks = 0;
						nextScene = startScene;
					}
				} else if (GameCanvas.fadeTimer < 0 && ++GameCanvas.fadeTimer == -1) {
					nextScene = startScene;
				}
				return;
			}
			case 41:
			{
				// Sound effect 1 is kept going on every world frame.
				GameCanvas.playSound((byte) 1);
				// The post-increment makes the reset happen after secondTicks reaches 16, so
				// playTime and stageTime advance once every 17 frames.
				if (GameCanvas.secondTicks++ > 15) {
					GameCanvas.secondTicks = 0;
					GameCanvas.playTime += 1L;
					GameCanvas.stageTime += 1L;
				}
				// A positive fadeTimer counts down and leaves at 1. A negative one counts up. The
				// world only updates while it is 0.
				if (GameCanvas.fadeTimer > 0) {
					if (--GameCanvas.fadeTimer == 1) {
						nextScene = startScene;
					}
					break;
				}
				if (GameCanvas.fadeTimer < 0) {
					GameCanvas.fadeTimer++;
					break;
				}
				// The hero updates first so that the camera follows its new position. Map triggers
				// and the sprite pools come after.
				hero.update();
				Camera.update(hero);
				map.checkTriggers();
				tickSprites(sprites);
				if (!hudHidden) {
					tickSprites(enemies);
				}
				tickSprites(bullets);
				tickSprites(stageScenes);
				tickSprites(effectSprites);
				tickSprites(monsters);
				tickSprites(drops);
				updateCombo();
				updateMessages();
				updateSprites();
				updateEffects();
				// Automatic potions: item 3 is used before item 4, and each only when health is
				// under 30 percent of max. With maxHp 500, hp 149 gives 14900 / 500 = 29 and a
				// potion is drunk, while hp 150 gives 30 and none is. Item 3 adds 100 and item 4
				// adds 1000, both capped at maxHp. The HUD icon shows the count and an action for
				// each case.
				Badge healthItem = inventory.findById(3);
				int healthCount = 0;
				if (healthItem != null) {
					healthCount = healthItem.count;
				}
				if (healthCount > 0) {
					healthDisplay.displayValue = healthCount;
					if (hero.hp * 100 / hero.maxHp < 30) {
						hero.hp += 100;
						if (hero.hp > hero.maxHp) {
							hero.hp = hero.maxHp;
						}
						inventory.removeItem(healthItem, 1);
						spawnSprite(effectSprites, 410, 1, 0, hero.drawX, hero.drawY);
						healthDisplay.setAction(2);
					} else {
						healthDisplay.setAction(1);
					}
				} else {
					Badge bigHealthItem = inventory.findById(4);
					int bigHealthCount = 0;
					if (bigHealthItem != null) {
						bigHealthCount = bigHealthItem.count;
					}
					if (bigHealthCount > 0) {
						healthDisplay.displayValue = bigHealthCount;
						if (hero.hp * 100 / hero.maxHp < 30) {
							hero.hp += 1000;
							if (hero.hp > hero.maxHp) {
								hero.hp = hero.maxHp;
							}
							inventory.removeItem(bigHealthItem, 1);
							spawnSprite(effectSprites, 410, 1, 0, hero.drawX, hero.drawY);
							healthDisplay.setAction(6);
						} else {
							healthDisplay.setAction(5);
						}
					} else {
						healthDisplay.setAction(0);
					}
				}
				// Mana follows the same rule with items 5 and 6, using the mana display's actions
				// 3, 4, 7 and 8.
				Badge manaItem = inventory.findById(5);
				int manaCount = 0;
				if (manaItem != null) {
					manaCount = manaItem.count;
				}
				if (manaCount > 0) {
					manaDisplay.displayValue = manaCount;
					if (hero.mana * 100 / hero.maxMana < 30) {
						hero.mana += 100;
						if (hero.mana > hero.maxMana) {
							hero.mana = hero.maxMana;
						}
						inventory.removeItem(manaItem, 1);
						spawnSprite(effectSprites, 410, 1, 0, hero.drawX, hero.drawY);
						manaDisplay.setAction(4);
					} else {
						manaDisplay.setAction(3);
					}
				} else {
					Badge bigManaItem = inventory.findById(6);
					int bigManaCount = 0;
					if (bigManaItem != null) {
						bigManaCount = bigManaItem.count;
					}
					if (bigManaCount > 0) {
						manaDisplay.displayValue = bigManaCount;
						if (hero.mana * 100 / hero.maxMana < 30) {
							hero.mana += 1000;
							if (hero.mana > hero.maxMana) {
								hero.mana = hero.maxMana;
							}
							inventory.removeItem(bigManaItem, 1);
							spawnSprite(effectSprites, 410, 1, 0, hero.drawX, hero.drawY);
							manaDisplay.setAction(8);
						} else {
							manaDisplay.setAction(7);
						}
					} else {
						manaDisplay.setAction(0);
					}
				}
				// The cutscene waits until the wipe has finished.
				if (!transitioning && cutscenePending) {
					nextScene = 45;
				}
				return;
			}
			case 42:
				// Scene 42 only runs the fade counter down.
				if (GameCanvas.fadeTimer > 0) {
					GameCanvas.fadeTimer--;
				}
				return;
			case 45:
				Cutscene.tickScene();
				return;
			case 46:
				// Scene 46 uses the same fade rules as scene 41 without any world update, then
				// counts delayTimer down.
				GameCanvas.playSound((byte) 1);
				if (GameCanvas.fadeTimer > 0) {
					if (--GameCanvas.fadeTimer == 1) {
						nextScene = startScene;
					}
					break;
				}
				if (GameCanvas.fadeTimer < 0) {
					GameCanvas.fadeTimer++;
					break;
				}
				if (delayTimer > 0) {
					delayTimer--;
				}
				return;
			case 47:
				return;
			case 48:
				return;
			default:
				break;
		}
	}

	/**
	 * Draws the current scene. World scenes 41 and 42 go through renderWorld, menu scenes through
	 * GameScreen, and scene 45 through the cutscene.
	 */
	public final void render(Graphics graphics) {
		switch (currentScene) {
			case 0:
				GameScreen.paintTabs(graphics);
				return;
			case 3:
				return;
			case 4:
				GameScreen.paintMenu(graphics);
				return;
			case 5:
				GameScreen.paintShop(graphics);
				return;
			case 8:
				GameScreen.paintLevelSelect(graphics);
				return;
			case 9:
				return;
			case 10:
				return;
			case 11:
				GameScreen.paintMap(graphics);
				return;
			case 12:
				GameScreen.paintPrompt(graphics);
				return;
			case 13:
				GameScreen.paintResult(graphics);
				return;
			case 14:
				GameScreen.paintModeSelect(graphics);
				return;
			case 16:
				GameScreen.paintMessage(graphics);
				return;
			case 17:
				GameScreen.paintSubScreen(graphics);
				break;
			case 40:
			{
				// Loading screen: black background. While fading in, drawFade is called with
				// fadeTimer as its last argument. At 0 the tip and loading animation are drawn,
				// and during the fade-out only the black background is.
				GameUtil.fillScreen(graphics, 0, 0, 0, 240, 320);
				if (GameCanvas.fadeTimer > 0) {
					GameUtil.drawFade(graphics, 0, 0, 240, 320, 0, GameCanvas.fadeTimer);
					break;
				}
				if (GameCanvas.fadeTimer == 0) {
					tipText.drawText(graphics, 10, 20, Graphics.HCENTER | Graphics.TOP, -1, true);
					loadingSprite.draw(graphics);
				}
				return;
			}
			case 41:
				renderWorld(graphics);
				return;
			case 42:
			{
				renderWorld(graphics);
				return;
			}
			case 45:
				cutscene.paint(graphics);
				return;
			case 46:
				return;
			case 47:
				return;
			case 48:
				return;
			default:
				break;
		}
	}

	/**
	 * Reads keys for the current scene. World input runs only when no scene change is pending, no
	 * fade is running and no wipe is showing.
	 */
	public final void handleInput() {
		switch (currentScene) {
			case 0:
				GameScreen.updateTabs();
				return;
			case 3:
				return;
			case 4:
				GameScreen.updateMenu();
				return;
			case 5:
				GameScreen.updateShop();
				return;
			case 8:
				GameScreen.updateLevelSelect();
				return;
			case 9:
				return;
			case 10:
				return;
			case 11:
				GameScreen.updateMap();
				return;
			case 12:
				GameScreen.updatePrompt();
				return;
			case 13:
				GameScreen.updateResult();
				return;
			case 14:
				GameScreen.updateModeSelect();
				return;
			case 16:
				GameScreen.updateMessage();
				return;
			case 17:
				GameScreen.updateSubScreen();
				break;
			case 41:
				if (nextScene == currentScene && GameCanvas.fadeTimer == 0 && !transitioning) {
					// While key 64 is held, no world key is handled, not even hero movement.
					if (!KeyState.isPressed(64)) {
						// Later checks override earlier ones, so keys 1 and 256 pressed together
						// end in scene 0. Key 1 is ignored on levels 95 and 97. hero.handleKeys
						// still runs in the frame that requested a switch.
						if (KeyState.isPressed(1) && currentLevel != 95 && currentLevel != 97) {
							nextScene = 11;
						}
						if (KeyState.isPressed(128)) {
							nextScene = 4;
						}
						if (KeyState.isPressed(256)) {
							nextScene = 0;
							GameScreen.shopMode = false;
						}
						hero.handleKeys();
					}
					return;
				}
				break;
			case 42:
				return;
			case 45:
				// In a cutscene, input only advances the text.
				cutscene.advanceText();
				return;
			case 47:
				return;
			case 48:
				return;
			default:
				break;
		}
	}

	/**
	 * Returns true only on the first claim of a non-negative index, and marks that index. A
	 * negative index gives false, and an index at or beyond flags.length throws.
	 */
	public static boolean claimFlag(int flagIndex) {
		if (flagIndex >= 0 && !flags[flagIndex]) {
			flags[flagIndex] = true;
			return true;
		}
		return false;
	}

	/**
	 * Reads a flag without marking it. Negative indexes give false.
	 */
	public static boolean isFlagSet(int flagIndex) {
		if (flagIndex >= 0) {
			return flags[flagIndex];
		}
		return false;
	}

	/**
	 * Draws the world, floating numbers, the first active toast, the HUD, the combo, popups and
	 * the wipe, in that order, each over the last. Nothing is drawn once a reload has been
	 * requested through nextScene 40.
	 */
	public static void renderWorld(Graphics graphics) {
		if (nextScene == 40) {
			return;
		}
		renderAll(graphics);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 0, 0);
		// Damage numbers are skipped while scene 45 is current.
		int effectIndex = effects.length;
		while (--effectIndex >= 0) {
			if (currentScene != 45 && effects[effectIndex][0] == 1) {
				int effectX = effects[effectIndex][1] - Camera.cameraX;
				// Numbers whose age is not a multiple of 8 are drawn 8 pixels higher.
				int effectY = effects[effectIndex][4] % 8 != 0 ? effects[effectIndex][2] - Camera.cameraY - 8
						: effects[effectIndex][2] - Camera.cameraY;
				// Critical numbers are drawn at their origin (columns 7 and 8), so they stay put.
				// Normal numbers follow columns 1 and 2, which updateEffects moves.
				if (effects[effectIndex][6] == 1) {
					// A critical hit draws a 57 by 64 image at its origin minus (10, 50), then the
					// same image 57 pixels to the right with mode 2. Its digits go 20 pixels right
					// of the origin and 30 above it.
					GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.critEffectId],
							effects[effectIndex][7] - Camera.cameraX - 10, effects[effectIndex][8] - Camera.cameraY - 50, 0, 0,
							57, 64);
					GameUtil.drawImageRegion(graphics, ImageBank.images[GameRules.critEffectId],
							effects[effectIndex][7] - Camera.cameraX - 10 + 57, effects[effectIndex][8] - Camera.cameraY - 50, 0,
							0, 57, 64, 2);
					GameUtil.drawDigits(graphics, ImageBank.images[GameRules.hookEffect1Id], effects[effectIndex][3], 0,
							effects[effectIndex][7] + 20 - Camera.cameraX, effects[effectIndex][8] - Camera.cameraY - 30, 28,
							26);
					continue;
				}
				// Plain numbers use 20 by 20 digits, drawn 12 pixels right of their moving
				// position.
				GameUtil.drawDigits(graphics, ImageBank.images[GameRules.hookEffectId], effects[effectIndex][3], 0,
						effectX + 12, effectY, 20, 20);
			}
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setFont(GameConstants.plainFont);
		int toastIndex = 0;
		// The loop stops at the first active toast, so only that one rises, ages and is drawn this
		// frame, and toasts behind it wait. Its y drops by one each frame. The post-increment
		// check clears it on the 12th frame, after 11 frames of drawing.
		while (toastIndex < toastSlots.length) {
			if (toastSlots[toastIndex][0] != 1) {
				toastIndex++;
				continue;
			}
			toastSlots[toastIndex][2]--;
			if (toastSlots[toastIndex][3]++ > 10) {
				toastSlots[toastIndex][3] = 0;
				toastSlots[toastIndex][0] = 0;
			} else if (toastTexts.elementAt(toastIndex) != null) {
				GameUtil.drawOutlinedString(graphics, (String) toastTexts.elementAt(toastIndex),
						toastSlots[toastIndex][1], toastSlots[toastIndex][2], 0, toastSlots[toastIndex][4], 0);
			}
			break;
		}
		if (!hudHidden) {
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.panelImageId], 0, 0, 0, 0, 240, 44);
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.headImageId], 3, 2, 0, 0, 40, 39);
			// The health bar is 84 pixels wide at full health. For example, hp 250 of 500 gives
			// 250 * 84 / 500 = 42 pixels.
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.barImageId1], 53, 7,
					0, 0, hero.hp * 84 / hero.maxHp, 12);
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId1],
					hero.hp, 1, 149, 7, 4, 5);
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId],
					hero.level, 1, 85, 29, 5, 7);
			// Each digit is 5 pixels wide, so with three hp digits the glyph at offset 40 of the
			// digit strip goes at 149 + 15 = 164, and max hp starts at 169.
			int hpDigitsX = 149 + GameUtil.toDigitBytes(hero.hp).length * 5;
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.digitImageId1],
					hpDigitsX, 7, 40, 0, 4, 5);
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId1],
					hero.maxHp, 1, hpDigitsX + 5, 7, 4, 5);
			// At full, the mana bar is 58 by 3 and the experience bar is 51 by 10.
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.barImageId2], 79, 16,
					0, 0, hero.mana * 58 / hero.maxMana, 3);
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId1],
					hero.mana, 1, 149, 14, 4, 5);
			int manaDigitsX = 149 + GameUtil.toDigitBytes(hero.mana).length * 5;
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.digitImageId1],
					manaDigitsX, 14, 40, 0, 4, 5);
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.digitImageId1],
					hero.maxMana, 1, manaDigitsX + 5, 14, 4, 5);
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.barImageId3], 140, 27,
					0, 0, 51 * hero.exp / hero.maxExp, 10);
			// The bottom panel at y 276 fills the last 44 pixels of the screen.
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.frameImageId],
					0, 276, 0, 0, 240, 44);
			// The kill count is centred in a 60-pixel slot at x 42 with 16-pixel digits. Two
			// digits give 42 + (60 - 32) / 2 = 56.
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.textImageId],
					GameRules.killCount, 0, 42 + (60 - (GameUtil.toDigitBytes(GameRules.killCount).length << 4) >> 1), 301, 16, 16);
			// Gems fill two rows, 19 pixels apart: the first two at y 281 starting from x 100, the
			// rest at y 299 starting from x 106. Four gems sit at x 100 and 119, then at 106 and
			// 125.
			for (int slot = 0; slot < GameRules.gemCount; slot++) {
				if (slot < 2) {
					GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.gemImageId],
							100 + slot * 19, 281, 0, 0, 16, 18);
				} else {
					GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.gemImageId],
							106 + (slot - 2) * 19, 299, 0, 0, 16, 18);
				}
			}
			// The gem button appears once at least one gem is held.
			if (GameRules.gemCount >= 1) {
				GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.button3ImageId],
						143, 281, 0, 0, 30, 38);
			}
			// The price sits in the odd column (proficiency * 2 + 1) of the tier's row.
			// Proficiency 2 reads column 5. The button uses its top frame when mana covers the
			// price and the frame 38 pixels lower otherwise.
			if (hero.mana >= GameRules.priceTable[GameRules.getTier(hero.weapon.tier)][(hero.weapon.proficiency << 1) + 1]) {
				// Each tier has its own 25-pixel column in the button image.
				GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.button4ImageId],
						174, 281, GameRules.getTier(hero.weapon.tier) * 25, 0, 25, 38);
			} else {
				GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.button4ImageId],
						174, 281, GameRules.getTier(hero.weapon.tier) * 25, 38, 25, 38);
			}
			healthDisplay.draw(graphics);
			manaDisplay.draw(graphics);
			coinDisplay.draw(graphics);
		}
		// Combo digits are 29 pixels wide and end at x 160, left of the 72-pixel combo label. For
		// example, 12 hits start at 160 - 58 = 102.
		if (comboHits > 0) {
			GameUtil.drawImageClipped(graphics, ImageBank.images[GameRules.comboImageId],
					160, 56, 0, 0, 72, 32);
			int comboX = 160 - GameUtil.toDigitBytes(comboHits).length * 29;
			GameUtil.drawDigits(graphics, ImageBank.images[GameRules.comboSpeedImageId],
					comboHits, 0, comboX, 57, 29, 29);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 0, 0);
		// Popups are scanned from the last slot down. Each frame is centred, so width 130 puts its
		// left edge at (240 - 130) >> 1 = 55, and the text starts 4 pixels below the frame's top.
		int popupIndex = popups.length / 5;
		while (--popupIndex >= 0) {
			if (popups[popupIndex * 5] == 1) {
				GameUtil.drawTiledFrame(graphics, ImageBank.images[GameRules.selectImageId], 3, 3,
						240 - popups[popupIndex * 5 + 1] >> 1,
						320 - popups[popupIndex * 5 + 2] >> 1,
						popups[popupIndex * 5 + 1], popups[popupIndex * 5 + 2]);
				graphics.setClip(0, 0, 240, 320);
				popupText.drawText(graphics, 240 - popups[popupIndex * 5 + 1] >> 1,
						(320 - popups[popupIndex * 5 + 2] >> 1) + 4, Graphics.HCENTER | Graphics.TOP, -1, true);
			}
		}
		// Wipe: the two 160-pixel panels move apart by 12 pixels a frame from the middle of the
		// screen. wipeBottom reaches 328 on the 14th frame, which ends the wipe and resets both
		// panels for the next one.
		if (transitioning) {
			graphics.setClip(0, wipeTop, 240, 160);
			graphics.setColor(2825229);
			graphics.fillRect(0, wipeTop, 240, 160);
			graphics.setClip(0, wipeBottom, 240, 160);
			graphics.setColor(2825229);
			graphics.fillRect(0, wipeBottom, 240, 160);
			wipeTop -= 12;
			if ((wipeBottom += 12) >= 320) {
				transitioning = false;
			}
			if (!transitioning) {
				wipeTop = 0;
				wipeBottom = 160;
			}
		}
	}

	/**
	 * Mana regenerates by 1 every 51 frames, capped at max. Slots slotFifth to slotFifth+2 track
	 * gold until it reaches their limit. Then they trigger once, call applyUpgrade, and stay
	 * pinned at the limit.
	 */
	private void updateSprites() {
		healthDisplay.update();
		manaDisplay.update();
		coinDisplay.update();
		refillTimer++;
		if (refillTimer > 50) {
			refillTimer = 0;
			hero.mana++;
			if (hero.mana > hero.maxMana) {
				hero.mana = hero.maxMana;
			}
		}
		for (int slot = 0; slot < 3; slot++) {
			if (GameRules.triggeredFlags[GameRules.slotFifth + slot] != 1) {
				if (hero.gold >= GameRules.achievementTargets[GameRules.slotFifth + slot]) {
					GameRules.triggeredFlags[GameRules.slotFifth + slot] = 1;
					GameRules.applyUpgrade(GameRules.slotFifth + slot);
				} else {
					GameRules.progressCounts[GameRules.slotFifth + slot] = hero.gold;
				}
			}
			if (GameRules.triggeredFlags[GameRules.slotFifth + slot] == 1) {
				GameRules.progressCounts[GameRules.slotFifth + slot] = GameRules.achievementTargets[GameRules.slotFifth + slot];
			}
		}
	}

	/**
	 * Draws non-null entries unless their action is 0 or 19.
	 */
	public static void renderSprites(Graphics graphics, AnimatedSprite[] sprites) {
		for (int index = 0; index < sprites.length; index++) {
			if (sprites[index] != null && sprites[index].action != 0 && sprites[index].action != 19) {
				sprites[index].draw(graphics);
			}
		}
	}

	/**
	 * Updates non-null entries whose action is not 0. Unlike renderSprites, entries in action 19
	 * are still updated even though they are not drawn.
	 */
	public static void tickSprites(AnimatedSprite[] sprites) {
		for (int index = 0; index < sprites.length; index++) {
			if (sprites[index] != null && sprites[index].action != 0) {
				sprites[index].update();
			}
		}
	}

	/**
	 * Later arrays draw on top. The hero is drawn after drops and before effect sprites.
	 */
	public static void renderAll(Graphics graphics) {
		// The map is drawn first, so every sprite draws over it.
		map.render(graphics);
		renderSprites(graphics, sprites);
		renderSprites(graphics, bullets);
		renderSprites(graphics, enemies);
		renderSprites(graphics, stageScenes);
		renderSprites(graphics, monsters);
		renderSprites(graphics, drops);
		hero.draw(graphics);
		renderSprites(graphics, effectSprites);
	}

	/**
	 * Tests the hero's attack rectangle, frame rect 51, against every active enemy's body box. A
	 * zero width means no attack frame is showing, and the method returns false. Each overlap with
	 * an enemy not in action 7 calls onHit and sets its cooldown to 0. Any overlap, even with an
	 * action 7 enemy, adds one combo hit per call rather than per enemy.
	 */
	public static boolean checkHeroAttack() {
		boolean struck = false;
		int hitFlag = 0;
		int[] hitBox = new int[4];
		if (enemies != null) {
			hero.getFrameRect(52);
			int[] attackBox = hero.getFrameRect(51);
			if (attackBox[2] != 0) {
				for (int index = 0; index < enemies.length; index++) {
					if (enemies[index] != null && !enemies.equals(enemies[index]) && enemies[index].action != 19
							&& enemies[index].action != 0) {
						// Body box: drawX is the horizontal centre and drawY the bottom, so drawX
						// 100, drawY 200, width 40 and height 60 give left 80 and top 140.
						hitBox[0] = enemies[index].drawX - (enemies[index].spriteWidth >> 1);
						hitBox[1] = enemies[index].drawY - enemies[index].spriteHeight;
						hitBox[2] = enemies[index].spriteWidth;
						hitBox[3] = enemies[index].spriteHeight;
						if (GameUtil.intersectsRects(attackBox, hitBox)) {
							hitFlag = 1;
							if (enemies[index].action != 7) {
								struck = true;
								enemies[index].cooldown = 0;
								enemies[index].onHit(hero);
							}
						}
					}
				}
				if (hitFlag != 0) {
					comboHits++;
					comboTimer = 0;
				}
				return struck;
			}
		}
		return struck;
	}

	/**
	 * Expires the combo and advances the combo-based slots and the level 95 and 97 slots, calling
	 * applyUpgrade once for each slot at the moment it triggers.
	 */
	public static void updateCombo() {
		// The pre-increment clears the combo on the 16th frame after the last hit.
		if (comboHits > 0 && ++comboTimer > 15) {
			comboHits = 0;
			comboTimer = 0;
		}
		// Slots slotFirst to slotFirst + 2 keep the best combo reached and trigger once the combo
		// reaches their target. Triggered slots stay pinned at the target.
		for (int slot = 0; slot < 3; slot++) {
			if (GameRules.triggeredFlags[GameRules.slotFirst + slot] != 1) {
				if (GameRules.progressCounts[GameRules.slotFirst + slot] <= comboHits) {
					GameRules.progressCounts[GameRules.slotFirst + slot] = comboHits;
				}
				if (comboHits >= GameRules.achievementTargets[GameRules.slotFirst + slot]) {
					GameRules.progressCounts[GameRules.slotFirst + slot] = GameRules.achievementTargets[GameRules.slotFirst + slot];
					GameRules.triggeredFlags[GameRules.slotFirst + slot] = 1;
					GameRules.applyUpgrade(GameRules.slotFirst + slot);
				}
			} else {
				GameRules.progressCounts[GameRules.slotFirst + slot] = GameRules.achievementTargets[GameRules.slotFirst + slot];
			}
		}
		// Only on levels 95 and 97, outside wipes and cutscenes. pendingEffect and pendingFlagSlot
		// are one-shot requests. endingSeen forces the four slotFourth slots to trigger whatever
		// their progress is.
		if ((currentLevel == 95 || currentLevel == 97) && !transitioning && !cutscenePending) {
			if (pendingEffect == 1) {
				pendingEffect = 0;
				for (int slot = 0; slot < 4; slot++) {
					// Energy 0 or 1 gives 0, and energy 5 gives 4.
					GameRules.progressCounts[GameRules.slotFourth + slot] = Math.max(0, energy - 1);
					if (GameRules.triggeredFlags[GameRules.slotFourth + slot] != 1
							&& (endingSeen || GameRules.progressCounts[GameRules.slotFourth
							+ slot] >= GameRules.achievementTargets[GameRules.slotFourth + slot])) {
						GameRules.triggeredFlags[GameRules.slotFourth + slot] = 1;
						GameRules.applyUpgrade(GameRules.slotFourth + slot);
					}
					if (GameRules.triggeredFlags[GameRules.slotFourth + slot] == 1) {
						GameRules.progressCounts[GameRules.slotFourth + slot] = GameRules.achievementTargets[GameRules.slotFourth + slot];
					}
				}
			}
			// Slots slotSixth to slotSixth + 2 follow highScoreCount and trigger once it reaches
			// their targets.
			for (int slot = 0; slot < 3; slot++) {
				GameRules.progressCounts[GameRules.slotSixth + slot] = highScoreCount;
				if (GameRules.triggeredFlags[GameRules.slotSixth + slot] != 1
						&& GameRules.progressCounts[GameRules.slotSixth + slot] >= GameRules.achievementTargets[GameRules.slotSixth + slot]) {
					GameRules.triggeredFlags[GameRules.slotSixth + slot] = 1;
					GameRules.applyUpgrade(GameRules.slotSixth + slot);
				}
			}
			if (pendingFlagSlot != -1 && GameRules.triggeredFlags[pendingFlagSlot] != 1) {
				GameRules.progressCounts[pendingFlagSlot] = GameRules.achievementTargets[pendingFlagSlot];
				GameRules.triggeredFlags[pendingFlagSlot] = 1;
				GameRules.applyUpgrade(pendingFlagSlot);
				pendingFlagSlot = -1;
			}
			return;
		}
	}

	/**
	 * Targets in action 7, 0 or 19 are skipped. A target whose swingEndTicks is 0 or less and that
	 * is not in action 3 is turned to face the attacker before takeDamage gets a roll between the
	 * attacker's minAttack and maxAttack.
	 */
	public static boolean collideWithHero(Player2 attacker, FightScreen target) {
		if (target != null && target.action != 7 && target.action != 0
				&& target.action != 19) {
			int[] hitBox = new int[4];
			int[] frameBox = attacker.getFrameRect(51);
			hitBox[0] = target.drawX - (target.spriteWidth >> 1);
			hitBox[1] = target.drawY - target.spriteHeight;
			hitBox[2] = target.spriteWidth;
			hitBox[3] = target.spriteHeight;
			if (GameUtil.intersectsRects(frameBox, hitBox)) {
				if (target.swingEndTicks <= 0 && target.action != 3) {
					// Direction is 1 when the attacker is at or left of the target, and 0
					// otherwise.
					target.direction = (byte) (attacker.drawX <= target.drawX ? 1 : 0);
				}
				target.takeDamage(GameUtil.randomInt(attacker.minAttack, attacker.maxAttack));
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Both boxes are centred on drawX, with their bottom at drawY.
	 */
	public static boolean intersects(AnimatedSprite first, AnimatedSprite second) {
		int firstWidth = first.spriteWidth;
		int firstHeight = first.spriteHeight;
		int firstLeft = first.drawX - (firstWidth >> 1);
		int firstTop = first.drawY - firstHeight;
		int secondWidth = second.spriteWidth;
		int secondHeight = second.spriteHeight;
		if (GameUtil.intersects(firstLeft, firstTop, firstWidth, firstHeight,
				second.drawX - (secondWidth >> 1), second.drawY - secondHeight, secondWidth, secondHeight)) {
			return true;
		}
		return false;
	}

	/**
	 * Tests the attacker's body box against every other active enemy. Each overlap calls onHit
	 * with the attacker and sets that enemy's cooldown to 3. One combo hit is added per call that
	 * hit anything. Box values are computed as short.
	 */
	public static boolean resolveCollision(Player2 attacker) {
		short width = (short) attacker.spriteWidth;
		short height = (short) attacker.spriteHeight;
		short left = (short) (attacker.drawX - (width >> 1));
		short top = (short) (attacker.drawY - height);
		boolean collided = false;
		int index = 0;
		while (true) {
			if (index >= enemies.length) {
				if (collided) {
					comboHits++;
					comboTimer = 0;
				}
				return collided;
			}
			if (enemies[index] != null && enemies[index].action != 0 && attacker != enemies[index]
					&& enemies[index].action != 19) {
				short otherWidth = (short) enemies[index].spriteWidth;
				short otherHeight = (short) enemies[index].spriteHeight;
				if (GameUtil.intersects(left, top, width, height,
						(short) (enemies[index].drawX - (otherWidth >> 1)),
						(short) (enemies[index].drawY - otherHeight), otherWidth, otherHeight)) {
					enemies[index].onHit(attacker);
					enemies[index].cooldown = 3;
					collided = true;
				}
			}
			index++;
		}
	}

	public static int findIndex(AnimatedSprite sprite) {
		if (stageScenes == null) {
			return -1;
		}
		for (int index = 0; index < stageScenes.length; index++) {
			if (stageScenes[index] != null && stageScenes[index].action != 0 && sprite != stageScenes[index]) {
				StageScene check = stageScenes[index];
			}
		}
		return -1;
	}

	/**
	 * Checks a one-pixel-tall strip at the player's feet against each active bullet and snaps the
	 * player onto the first one it touches. Bullet boxes count as 3 pixels tall. In action 14, if
	 * the previous y was above the bullet's top + 3, the box uses the bullet's height plus 50 so a
	 * fast descent still lands. For a bullet at drawY 200 with height 20, the top is 180 and the
	 * player is set to y 183.
	 */
	public static boolean checkPlatform(Player2 player) {
		if (bullets == null) {
			return false;
		}
		short width = (short) player.spriteWidth;
		short left = (short) (player.drawX - (width >> 1));
		short top = (short) (player.drawY - 1);
		for (int index = 0; index < bullets.length; index++) {
			if (bullets[index] != null && bullets[index].action != 0) {
				short otherWidth = (short) bullets[index].spriteWidth;
				short otherHeight = (short) bullets[index].spriteHeight;
				short otherLeft = (short) (bullets[index].drawX - (otherWidth >> 1));
				short otherTop = (short) (bullets[index].drawY - otherHeight);
				if (GameUtil.intersects(left, top, width, 1, otherLeft, otherTop, otherWidth,
						player.action == 14
								? (player.prevDrawY < otherTop + 3 ? otherHeight + 50 : 3) : 3)) {
					player.drawY = otherTop + 3;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes the first non-null entry in action 0, binds it to animId from the map's animation
	 * data, places it and starts action 1. The speed argument is stored as the direction. When the
	 * pool is full, the request is dropped.
	 */
	public static void spawnSprite(AnimatedSprite[] sprites, int animId, int spareArg, int speed, int drawX, int drawY) {
		for (int index = 0; index < sprites.length; index++) {
			if (sprites[index] != null && sprites[index].action == 0) {
				sprites[index].animId = (short) animId;
				sprites[index].setAnimation(map.animationData);
				sprites[index].drawX = drawX;
				sprites[index].drawY = drawY;
				sprites[index].direction = (byte) speed;
				sprites[index].setAction(1);
				return;
			}
		}
	}

	/**
	 * Works like spawnSprite for the drops pool, but starts action 2 with savedAction 1 and keeps
	 * slot in weaponTier.
	 */
	public static void spawnDrop(int animId, int slot, int drawX, int drawY) {
		for (int index = 0; index < drops.length; index++) {
			if (drops[index] != null && drops[index].action == 0) {
				drops[index].animId = (short) animId;
				drops[index].setAnimation(map.animationData);
				drops[index].drawX = drawX;
				drops[index].drawY = drawY;
				drops[index].setAction(2);
				drops[index].savedAction = 1;
				drops[index].weaponTier = slot;
				return;
			}
		}
	}

	/**
	 * Reuses the first bullet in action 0 with the given action. spriteId goes to moveStep, speed
	 * to direction and damage to damage. Nothing is fired when every bullet is busy.
	 */
	public static void fireBullet(int animId, int action, int drawX, int drawY, int speed, int spriteId, int damage) {
		for (int index = 0; index < bullets.length; index++) {
			if (bullets[index].action == 0) {
				bullets[index].animId = (short) animId;
				bullets[index].setAnimation(map.animationData);
				bullets[index].drawX = drawX;
				bullets[index].drawY = drawY;
				bullets[index].setAction(action);
				bullets[index].moveStep = (byte) spriteId;
				bullets[index].direction = (byte) speed;
				bullets[index].damage = damage;
				return;
			}
		}
	}

	/**
	 * Ages each active number by one frame: it rises 8 pixels and sways 3 pixels right at ages 1
	 * to 4 and left at ages 5 to 9. A plain number is freed at age 10, after 10 frames. A critical
	 * number ages twice per frame and is freed when its age passes 6, on the 4th frame. Because it
	 * is drawn from its origin, its sway does not show.
	 */
	public static void updateEffects() {
		int effectIndex = effects.length;
		while (--effectIndex >= 0) {
			if (effects[effectIndex][0] == 1) {
				effects[effectIndex][2] -= 8;
				effects[effectIndex][4]++;
				if (effects[effectIndex][4] >= 0 && effects[effectIndex][4] < 5 || effects[effectIndex][4] >= 15
						&& effects[effectIndex][4] < 20) {
					effects[effectIndex][1] += 3;
				} else if (effects[effectIndex][4] >= 5 && effects[effectIndex][4] < 10
						|| effects[effectIndex][4] >= 20 && effects[effectIndex][4] < 25) {
					effects[effectIndex][1] -= 3;
				}
				if (effects[effectIndex][6] == 1) {
					effects[effectIndex][4]++;
					if (effects[effectIndex][4] > 6) {
						effects[effectIndex][0] = 0;
						effects[effectIndex][4] = 0;
						effects[effectIndex][5] = 0;
					}
					continue;
				} else if (effects[effectIndex][4] >= 10) {
					effects[effectIndex][0] = 0;
					effects[effectIndex][4] = 0;
					effects[effectIndex][5] = 0;
				}
			}
		}
	}

	/**
	 * Claims the first free slot and centres the text, so text 100 pixels wide starts at x 70.
	 * With all 10 slots busy, the toast is dropped.
	 */
	public static void showToast(String text, int color) {
		for (int slot = 0; slot < toastSlots.length; slot++) {
			if (toastSlots[slot][0] == 0) {
				toastSlots[slot][0] = 1;
				toastSlots[slot][1] = (240 - GameConstants.plainFont.stringWidth(text)) / 2;
				toastSlots[slot][2] = (320 - GameConstants.plainFont.getHeight()) / 2;
				toastSlots[slot][4] = color;
				toastTexts.setElementAt(text, slot);
				return;
			}
		}
	}

	/**
	 * Searches from the last row down and takes the first free one. Nothing is added on level 81
	 * or when every row is busy. Inputs are cast to short.
	 */
	public static void addEffect(int x, int y, int value, int critical) {
		if (currentLevel == 81) {
			return;
		}
		int effectIndex = effects.length;
		do {
			if (--effectIndex < 0) {
				return;
			}
		} while (effects[effectIndex][0] != 0);
		effects[effectIndex][0] = 1;
		effects[effectIndex][1] = (short) x;
		effects[effectIndex][2] = (short) y;
		effects[effectIndex][7] = (short) x;
		effects[effectIndex][8] = (short) y;
		effects[effectIndex][3] = (short) value;
		effects[effectIndex][6] = (short) critical;
	}

	/**
	 * The renderer centres a frame of width by height on screen.
	 * When both slots are busy the message is dropped.
	 */
	public static void showMessage(int width, int height, String text) {
		// Searches from the last slot down. The age at index 4 is not reset here, but expiry and
		// clearMessages both leave it at 0.
		int popupIndex = popups.length / 5;
		do {
			if (--popupIndex < 0) {
				return;
			}
		} while (popups[popupIndex * 5] != 0);
		popups[popupIndex * 5] = 1;
		popups[popupIndex * 5 + 1] = width;
		popups[popupIndex * 5 + 2] = height;
		popupText.setText(text);
		popupText.setSize(popups[popupIndex * 5 + 1], popups[popupIndex * 5 + 2]);
		popupText.setColor(0);
	}

	/**
	 * Ages active popups. A popup is cleared when its age passes 10, on its 11th update.
	 */
	private static void updateMessages() {
		int popupIndex = popups.length / 5;
		while (--popupIndex >= 0) {
			if (popups[popupIndex * 5] == 1) {
				popups[popupIndex * 5 + 4]++;
				if (popups[popupIndex * 5 + 4] > 10) {
					popups[popupIndex * 5 + 4] = 0;
					popups[popupIndex * 5] = 0;
					popups[popupIndex * 5 + 2] = 0;
					popups[popupIndex * 5 + 1] = 0;
				}
			}
		}
	}

	/**
	 * Closes every popup at once and zeroes its fields.
	 */
	public static void clearMessages() {
		int popupIndex = popups.length / 5;
		while (--popupIndex >= 0) {
			if (popups[popupIndex * 5] == 1) {
				popups[popupIndex * 5 + 4] = 0;
				popups[popupIndex * 5] = 0;
				popups[popupIndex * 5 + 2] = 0;
				popups[popupIndex * 5 + 1] = 0;
			}
		}
	}

	/**
	 * Returns the first tile code other than 0, 2 and 3 among the 16-pixel tiles covered by a box
	 * centred on x with its bottom at y, or 0 if there is none. Mode 0 scans from the bottom row
	 * up, right to left. Mode 1 scans from the bottom row up, left to right, and any other mode
	 * returns 0. The range is clamped to the map, and any exception gives 0. For x 100, width 20,
	 * y 64 and height 32, the columns are 5 to 6 and the rows 2 to 4.
	 */
	public static byte getTile(int x, int y, int width, int height, int mode) {
		int leftTile = (x - (width >> 1)) / 16;
		int topTile = (y - height) / 16;
		int rightTile = (x + (width >> 1)) / 16;
		int bottomTile = y / 16;
		int minCol;
		int maxCol;
		int minRow;
		int row;
		try {
			minCol = leftTile < 0 ? 0 : leftTile;
			maxCol = rightTile >= StageLoader.mapWidth ? StageLoader.mapWidth - 1 : rightTile;
			minRow = topTile < 0 ? 0 : topTile;
			int startRow = bottomTile >= StageLoader.mapHeight ? StageLoader.mapHeight - 1 : bottomTile;
			if (mode == 0) {
				for (int r = startRow; r >= minRow; r--) {
					for (int c = maxCol; c >= minCol; c--) {
						byte tile = tileData.getTileAt(c, r);
						if (tile != 0 && tile != 3 && tile != 2) {
							return tileData.getTileAt(c, r);
						}
					}
				}
			}
			if (mode != 1) {
				return 0;
			}
			row = startRow;
		} catch (Exception caught) {
			return 0;
		}
		while (true) {
			if (row < minRow) {
				return 0;
			}
			try {
				for (int col = minCol; col <= maxCol; col++) {
					byte tile = tileData.getTileAt(col, row);
					if (tile != 0 && tile != 3 && tile != 2) {
						return tileData.getTileAt(col, row);
					}
				}
			} catch (Exception caught) {
				break;
			}
			row--;
		}
		return 0;
	}

	/**
	 * Mode 0 writes the hero's stats and equipped weapon to record 1 and shows a 130 by 40 popup.
	 * Any other mode reads record 1 back in the same order. The attrs loops use the current array
	 * sizes, so those sizes must match between saving and loading. A missing record leaves
	 * everything unchanged. An exception is printed and stops the read, keeping the fields already
	 * read.
	 */
	public static void persistCore(int mode) {
		try {
			if (mode == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeInt(hero.level);
				dataStream.writeInt(hero.hp);
				dataStream.writeInt(hero.maxHp);
				dataStream.writeInt(hero.mana);
				dataStream.writeInt(hero.maxMana);
				dataStream.writeInt(hero.exp);
				dataStream.writeInt(hero.maxExp);
				dataStream.writeInt(hero.gold);
				dataStream.writeInt(hero.airTime);
				dataStream.writeInt(hero.stunTimer);
				dataStream.writeInt(hero.counter);
				dataStream.writeInt(hero.startBaseHp);
				dataStream.writeInt(hero.baseHp);
				dataStream.writeInt(hero.startBaseMana);
				dataStream.writeInt(hero.baseMana);
				dataStream.writeInt(hero.baseAttack);
				dataStream.writeInt(hero.attackStep);
				dataStream.writeInt(hero.weapon.attackBonus);
				dataStream.writeInt(hero.weapon.critRate);
				dataStream.writeInt(hero.weapon.baseCritRate);
				for (int row = 0; row < hero.weapon.attrs.length; row++) {
					for (int col = 0; col < hero.weapon.attrs[row].length; col++) {
						dataStream.writeInt(hero.weapon.attrs[row][col]);
					}
				}
				dataStream.writeInt(hero.weapon.proficiency);
				dataStream.writeInt(hero.weapon.minAttack);
				dataStream.writeInt(hero.weapon.maxAttack);
				dataStream.writeInt(hero.weapon.killCount);
				dataStream.writeBoolean(hero.weapon.locked);
				dataStream.writeInt(hero.weapon.attackPower);
				// killCount appears twice in this layout, and the read side also reads it twice.
				// Both reads must stay so that the fields after them stay aligned.
				dataStream.writeInt(hero.weapon.killCount);
				if (hero.weapon.socketedGem != null) {
					dataStream.writeInt(hero.weapon.socketedGem.id);
				} else {
					dataStream.writeInt(-1);
				}
				dataStream.writeBoolean(hero.knockbackImmune);
				dataStream.close();
				byte[] saved = byteStream.toByteArray();
				recordStore.saveRecord(1, saved);
				showMessage(130, 40, "存储完成!!");
				return;
			}
			byte[] saved = recordStore.loadRecord(1);
			if (saved != null) {
				ByteArrayInputStream byteIn = new ByteArrayInputStream(saved);
				DataInputStream dataIn = new DataInputStream(byteIn);
				hero.level = dataIn.readInt();
				hero.hp = dataIn.readInt();
				hero.maxHp = dataIn.readInt();
				hero.mana = dataIn.readInt();
				hero.maxMana = dataIn.readInt();
				hero.exp = dataIn.readInt();
				hero.maxExp = dataIn.readInt();
				hero.gold = dataIn.readInt();
				hero.airTime = dataIn.readInt();
				hero.stunTimer = dataIn.readInt();
				hero.counter = dataIn.readInt();
				hero.startBaseHp = dataIn.readInt();
				hero.baseHp = dataIn.readInt();
				hero.startBaseMana = dataIn.readInt();
				hero.baseMana = dataIn.readInt();
				hero.baseAttack = dataIn.readInt();
				hero.attackStep = dataIn.readInt();
				hero.weapon.attackBonus = dataIn.readInt();
				hero.weapon.critRate = dataIn.readInt();
				hero.weapon.baseCritRate = dataIn.readInt();
				for (int row = 0; row < hero.weapon.attrs.length; row++) {
					for (int col = 0; col < hero.weapon.attrs[row].length; col++) {
						hero.weapon.attrs[row][col] = dataIn.readInt();
					}
				}
				hero.weapon.proficiency = dataIn.readInt();
				hero.weapon.minAttack = dataIn.readInt();
				hero.weapon.maxAttack = dataIn.readInt();
				hero.weapon.killCount = dataIn.readInt();
				hero.weapon.locked = dataIn.readBoolean();
				hero.weapon.attackPower = dataIn.readInt();
				hero.weapon.killCount = dataIn.readInt();
				// A stored -1 means the weapon had no socketed gem. On load, -1 leaves the current
				// gem as it is.
				int gemId = dataIn.readInt();
				if (gemId != -1) {
					hero.weapon.socketedGem = new Badge(gemId);
				}
				hero.knockbackImmune = dataIn.readBoolean();
				return;
			}
			return;
		} catch (Exception error) {
			error.printStackTrace();
			return;
		}
	}

	/**
	 * Record 5 holds the level as a short, x and y as ints and the facing as a byte, 11 bytes in
	 * all. Reading sets currentLevel and the saved position, and the next level load applies that
	 * position to the hero.
	 */
	public static void persistHero(int mode) {
		try {
			if (mode == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeShort(currentLevel);
				dataStream.writeInt(hero.drawX);
				dataStream.writeInt(hero.drawY);
				dataStream.writeByte(hero.direction);
				dataStream.close();
				byte[] saved = byteStream.toByteArray();
				byteStream.close();
				recordStore.saveRecord(5, saved);
				return;
			}
			byte[] saved = recordStore.loadRecord(5);
			if (saved == null) {
				return;
			}
			ByteArrayInputStream byteIn = new ByteArrayInputStream(saved);
			DataInputStream dataIn = new DataInputStream(byteIn);
			currentLevel = dataIn.readShort();
			savedX = dataIn.readInt();
			savedY = dataIn.readInt();
			savedFacing = dataIn.readByte();
			dataIn.close();
			byteIn.close();
			return;
		} catch (Exception error) {
			error.printStackTrace();
			return;
		}
	}

	/**
	 * Mode 0 writes the chapter, rule counters, slot bases, slot tables, first-run and ending
	 * flags, hints, price table and upgrade flags to record 2. Other modes read them back in the
	 * same order. Both slot-table loops run to progressCounts.length, so triggeredFlags must be at
	 * least that long. After resetProgress, saveBuffer alone adds 98 * 30 = 2940 bytes.
	 */
	public static void persistProgress(int mode) {
		try {
			if (mode == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeShort(chapter);
				dataStream.writeInt(GameRules.killCount);
				dataStream.writeInt(GameRules.gemCount);
				dataStream.writeInt(GameRules.killsSinceGem);
				dataStream.writeInt(GameRules.slotFirst);
				dataStream.writeInt(GameRules.slotSecond);
				dataStream.writeInt(GameRules.slotThird);
				dataStream.writeInt(GameRules.slotFourth);
				dataStream.writeInt(GameRules.slotSixth);
				dataStream.writeInt(GameRules.slotSeventh);
				for (int index = 0; index < GameRules.progressCounts.length; index++) {
					dataStream.writeInt(GameRules.progressCounts[index]);
				}
				for (int index = 0; index < GameRules.progressCounts.length; index++) {
					dataStream.writeInt(GameRules.triggeredFlags[index]);
				}
				for (int index = 0; index < GameRules.queuedEffects.length; index++) {
					dataStream.writeInt(GameRules.queuedEffects[index]);
				}
				dataStream.writeBoolean(firstRun);
				dataStream.writeShort(energy);
				for (int row = 0; row < GameRules.saveBuffer.length; row++) {
					for (int col = 0; col < GameRules.saveBuffer[row].length; col++) {
						dataStream.writeByte(GameRules.saveBuffer[row][col]);
					}
				}
				dataStream.writeBoolean(endingSeen);
				dataStream.writeBoolean(pendingEntry);
				for (int index = 0; index < hintsShown.length; index++) {
					dataStream.writeBoolean(hintsShown[index]);
				}
				for (int row = 0; row < GameRules.priceTable.length; row++) {
					for (int col = 0; col < GameRules.priceTable[row].length; col++) {
						dataStream.writeInt(GameRules.priceTable[row][col]);
					}
				}
				dataStream.writeBoolean(GameRules.hasManaOnHit);
				dataStream.writeBoolean(GameRules.hasHpOnHit);
				dataStream.writeBoolean(GameRules.hasRevive);
				dataStream.writeInt(highScoreCount);
				for (int index = 0; index < weaponCounts.length; index++) {
					dataStream.writeInt(weaponCounts[index]);
				}
				dataStream.close();
				byte[] saved = byteStream.toByteArray();
				byteStream.close();
				recordStore.saveRecord(2, saved);
				return;
			}
			byte[] saved = recordStore.loadRecord(2);
			if (saved != null) {
				ByteArrayInputStream byteIn = new ByteArrayInputStream(saved);
				DataInputStream dataIn = new DataInputStream(byteIn);
				chapter = dataIn.readShort();
				GameRules.killCount = dataIn.readInt();
				GameRules.gemCount = dataIn.readInt();
				GameRules.killsSinceGem = dataIn.readInt();
				GameRules.slotFirst = dataIn.readInt();
				GameRules.slotSecond = dataIn.readInt();
				GameRules.slotThird = dataIn.readInt();
				GameRules.slotFourth = dataIn.readInt();
				GameRules.slotSixth = dataIn.readInt();
				GameRules.slotSeventh = dataIn.readInt();
				for (int index = 0; index < GameRules.progressCounts.length; index++) {
					GameRules.progressCounts[index] = dataIn.readInt();
				}
				for (int index = 0; index < GameRules.progressCounts.length; index++) {
					GameRules.triggeredFlags[index] = dataIn.readInt();
				}
				for (int index = 0; index < GameRules.queuedEffects.length; index++) {
					GameRules.queuedEffects[index] = dataIn.readInt();
				}
				firstRun = dataIn.readBoolean();
				energy = dataIn.readShort();
				for (int row = 0; row < GameRules.saveBuffer.length; row++) {
					for (int col = 0; col < GameRules.saveBuffer[row].length; col++) {
						GameRules.saveBuffer[row][col] = dataIn.readByte();
					}
				}
				endingSeen = dataIn.readBoolean();
				pendingEntry = dataIn.readBoolean();
				for (int index = 0; index < hintsShown.length; index++) {
					hintsShown[index] = dataIn.readBoolean();
				}
				for (int row = 0; row < GameRules.priceTable.length; row++) {
					for (int col = 0; col < GameRules.priceTable[row].length; col++) {
						GameRules.priceTable[row][col] = dataIn.readInt();
					}
				}
				GameRules.hasManaOnHit = dataIn.readBoolean();
				GameRules.hasHpOnHit = dataIn.readBoolean();
				GameRules.hasRevive = dataIn.readBoolean();
				highScoreCount = dataIn.readInt();
				for (int index = 0; index < weaponCounts.length; index++) {
					weaponCounts[index] = dataIn.readInt();
				}
				dataIn.close();
				byteIn.close();
				return;
			}
			return;
		} catch (Exception error) {
			error.printStackTrace();
			return;
		}
	}

	/**
	 * Record 3 holds one boolean per cutscene flag. Reading a record shorter than flags throws at
	 * its end, and the exception is caught after the earlier flags have been set.
	 */
	public static void persistFlags(int mode) {
		try {
			if (mode == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				for (int index = 0; index < flags.length; index++) {
					dataStream.writeBoolean(flags[index]);
				}
				dataStream.close();
				byte[] saved = byteStream.toByteArray();
				byteStream.close();
				recordStore.saveRecord(3, saved);
				return;
			}
			byte[] saved = recordStore.loadRecord(3);
			if (saved != null) {
				ByteArrayInputStream byteIn = new ByteArrayInputStream(saved);
				DataInputStream dataIn = new DataInputStream(byteIn);
				for (int index = 0; index < flags.length; index++) {
					flags[index] = dataIn.readBoolean();
				}
				dataIn.close();
				byteIn.close();
				return;
			}
			return;
		} catch (Exception error) {
			error.printStackTrace();
			return;
		}
	}

	/**
	 * Record 4 holds pendingRefresh, the inventory count and one entry per item, then the weapon
	 * count and one block per weapon. Each item entry starts with its selected flag: true means a
	 * weapon block follows, and false means an id and a count follow. Reading clears inventory,
	 * weapons and specialItems first.
	 */
	public static void persistInventory(int mode) {
		try {
			if (mode == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeBoolean(GameRules.pendingRefresh);
				dataStream.writeInt(inventory.size());
				for (int index = 0; index < inventory.size(); index++) {
					Badge badge = inventory.get(index);
					dataStream.writeBoolean(badge.selected);
					// A selected badge is cast to WeaponItem, so every selected badge here must be
					// a weapon, or the save stops with a caught exception.
					if (badge.selected) {
						WeaponItem weapon = (WeaponItem) badge;
						dataStream.writeInt(weapon.tier);
						dataStream.writeInt(weapon.attackBonus);
						dataStream.writeInt(weapon.critRate);
						dataStream.writeInt(weapon.baseCritRate);
						for (int row = 0; row < weapon.attrs.length; row++) {
							for (int col = 0; col < weapon.attrs[row].length; col++) {
								dataStream.writeInt(weapon.attrs[row][col]);
							}
						}
						dataStream.writeInt(weapon.proficiency);
						dataStream.writeInt(weapon.minAttack);
						dataStream.writeInt(weapon.maxAttack);
						dataStream.writeInt(weapon.killCount);
						dataStream.writeBoolean(weapon.locked);
						if (weapon.socketedGem != null) {
							dataStream.writeInt(weapon.socketedGem.id);
						} else {
							dataStream.writeInt(-1);
						}
						// In the weapon blocks, attackPower comes after the socketed gem's id.
						// Record 1 uses a different order, and the read side here mirrors this one.
						dataStream.writeInt(weapon.attackPower);
					} else {
						dataStream.writeInt(badge.id);
						dataStream.writeInt(badge.count);
					}
				}
				dataStream.writeInt(weapons.getCount());
				for (int index = 0; index < weapons.getCount(); index++) {
					WeaponItem weapon = weapons.getItem(index);
					dataStream.writeInt(weapon.tier);
					dataStream.writeInt(weapon.attackBonus);
					dataStream.writeInt(weapon.critRate);
					dataStream.writeInt(weapon.baseCritRate);
					for (int row = 0; row < weapon.attrs.length; row++) {
						for (int col = 0; col < weapon.attrs[row].length; col++) {
							dataStream.writeInt(weapon.attrs[row][col]);
						}
					}
					dataStream.writeInt(weapon.proficiency);
					dataStream.writeInt(weapon.minAttack);
					dataStream.writeInt(weapon.maxAttack);
					dataStream.writeInt(weapon.killCount);
					dataStream.writeBoolean(weapon.locked);
					if (weapon.socketedGem != null) {
						dataStream.writeInt(weapon.socketedGem.id);
					} else {
						dataStream.writeInt(-1);
					}
					dataStream.writeInt(weapon.attackPower);
				}
				dataStream.close();
				byte[] saved = byteStream.toByteArray();
				byteStream.close();
				boolean written = recordStore.saveRecord(4, saved);
				System.out.println(new StringBuffer(String.valueOf(written)).append("  ").append(saved).toString());
				return;
			}
			byte[] saved = recordStore.loadRecord(4);
			if (saved != null) {
				ByteArrayInputStream byteIn = new ByteArrayInputStream(saved);
				DataInputStream dataIn = new DataInputStream(byteIn);
				inventory.clear();
				weapons.clear();
				specialItems.clear();
				GameRules.pendingRefresh = dataIn.readBoolean();
				int inventoryCount = dataIn.readInt();
				for (int index = 0; index < inventoryCount; index++) {
					if (dataIn.readBoolean()) {
						WeaponItem weapon = new WeaponItem(dataIn.readInt());
						weapon.attackBonus = dataIn.readInt();
						weapon.critRate = dataIn.readInt();
						weapon.baseCritRate = dataIn.readInt();
						for (int row = 0; row < weapon.attrs.length; row++) {
							for (int col = 0; col < weapon.attrs[row].length; col++) {
								weapon.attrs[row][col] = dataIn.readInt();
							}
						}
						weapon.proficiency = dataIn.readInt();
						weapon.minAttack = dataIn.readInt();
						weapon.maxAttack = dataIn.readInt();
						weapon.killCount = dataIn.readInt();
						weapon.locked = dataIn.readBoolean();
						int gemId = dataIn.readInt();
						if (gemId != -1) {
							weapon.setSocketedGem(new Badge(gemId));
						} else {
							weapon.socketedGem = null;
						}
						weapon.attackPower = dataIn.readInt();
						weapons.addItem(weapon);
						// A locked weapon becomes the hero's weapon and the stats are recalculated.
						// If several are locked, the last one read wins.
						if (weapon.locked) {
							hero.weapon = weapon;
							GameRules.recalcStats();
						}
					} else {
						Badge badge = new Badge(dataIn.readInt());
						badge.count = dataIn.readInt();
						// Icon indexes 10, 23 and 36 also go into specialItems at the fixed
						// positions 0, 1 and 2. Every item still goes into inventory.
						switch (badge.iconIndex) {
							case 10:
								specialItems.insertAt(badge, 0);
								break;
							case 23:
								specialItems.insertAt(badge, 1);
								break;
							case 36:
								specialItems.insertAt(badge, 2);
								break;
							default:
								break;
						}
						inventory.add(badge);
					}
				}
				int weaponCount = dataIn.readInt();
				for (int index = 0; index < weaponCount; index++) {
					WeaponItem weapon = new WeaponItem(dataIn.readInt());
					weapon.attackBonus = dataIn.readInt();
					weapon.critRate = dataIn.readInt();
					weapon.baseCritRate = dataIn.readInt();
					for (int row = 0; row < weapon.attrs.length; row++) {
						for (int col = 0; col < weapon.attrs[row].length; col++) {
							weapon.attrs[row][col] = dataIn.readInt();
						}
					}
					weapon.proficiency = dataIn.readInt();
					weapon.minAttack = dataIn.readInt();
					weapon.maxAttack = dataIn.readInt();
					weapon.killCount = dataIn.readInt();
					weapon.locked = dataIn.readBoolean();
					int gemId = dataIn.readInt();
					if (gemId != -1) {
						weapon.setSocketedGem(new Badge(gemId));
					} else {
						weapon.socketedGem = null;
					}
					weapon.attackPower = dataIn.readInt();
					weapons.addItem(weapon);
					if (weapon.locked) {
						hero.weapon = weapon;
						GameRules.recalcStats();
					}
				}
				dataIn.close();
				byteIn.close();
				return;
			}
			return;
		} catch (Exception error) {
			error.printStackTrace();
			return;
		}
	}

	/**
	 * Starts a new game. It clears level, position and ending state, deletes records 1 to 4 when
	 * the store has any records, and rebuilds the lists, slot tables, flags and saveBuffer. Record
	 * 5 is not deleted.
	 */
	public static void resetProgress() {
		weaponCounts = new int[5];
		energy = 0;
		GameScreen.gameLoaded = false;
		currentLevel = 0;
		chapter = 0;
		previousLevel = 0;
		savedFacing = 0;
		savedX = 0;
		savedY = 0;
		endingSeen = false;
		if (recordStore.getRecordCount() > 0) {
			recordStore.deleteRecord(1);
			recordStore.deleteRecord(2);
			recordStore.deleteRecord(3);
			recordStore.deleteRecord(4);
		}
		inventory = null;
		inventory = new ItemList();
		weapons = null;
		weapons = new CursorList();
		specialItems = null;
		specialItems = new ItemList();
		for (int index = 0; index < GameRules.progressCounts.length; index++) {
			GameRules.progressCounts[index] = 0;
		}
		for (int index = 0; index < GameRules.triggeredFlags.length; index++) {
			GameRules.triggeredFlags[index] = 0;
		}
		GameRules.killCount = 0;
		// A new game begins with four gems.
		GameRules.gemCount = 4;
		GameRules.killsSinceGem = 0;
		GameRules.hitsTaken = 0;
		GameRules.resultScore = 0;
		GameRules.saveBuffer = null;
		GameRules.saveBuffer = new byte[98][30];
		for (int index = 0; index < GameRules.saveBuffer.length; index++) {
			// Every saveBuffer byte starts as -2.
			GameUtil.fillByteArray(GameRules.saveBuffer[index], (byte) -2);
		}
		flags = null;
		flags = new boolean[Cutscene.scripts.length];
		GameRules.pendingRefresh = false;
		GameRules.progressCounts[GameRules.slotThird] = 1;
		for (int index = 0; index < GameRules.queuedEffects.length; index++) {
			GameRules.queuedEffects[index] = 0;
		}
		savePointUsed = false;
		firstRun = false;
		hintsShown = new boolean[5];
		// Slot groups start at 0, 3, 6, 9, 13, 16 and 19. The fourth group spans 9 to 12, which
		// matches the four-slot loop in updateCombo, and the fifth and sixth span three slots
		// each, as updateSprites and updateCombo expect.
		GameRules.slotFirst = 0;
		GameRules.slotSecond = 3;
		GameRules.slotThird = 6;
		GameRules.slotFourth = 9;
		GameRules.slotFifth = 13;
		GameRules.slotSixth = 16;
		GameRules.slotSeventh = 19;
	}

	// Passed with each payment request to the billing service (GameCanvas.sms).
	public static Object smsParam;

	/**
	 * The billing service's spend level: 0 until a payment has been made.
	 */
	public static int getSpendLevel() {
		return GameCanvas.sms.getSpendLevel();
	}

	public static int unusedValue() {
		return 0;
	}

	/**
	 * Hits every active enemy strictly inside the 240 by 320 view. Damage is 15000 for chapter
	 * 0, otherwise level * 200 (level 5 gives 1000).
	 */
	public static void damageVisibleEnemies() {
		int baseDamage;
		if (chapter == 0) {
			baseDamage = 15000;
		} else {
			baseDamage = hero.level * 200;
		}
		// The bounds are strict, so an enemy exactly on the edge of the view is not hit.
		for (int index = 0; index < enemies.length; index++) {
			if (enemies[index] != null && enemies[index].action != 0 && enemies[index].action != 19
					&& enemies[index].drawX > Camera.cameraX && enemies[index].drawX < Camera.cameraX + 240
					&& enemies[index].drawY > Camera.cameraY
					&& enemies[index].drawY < Camera.cameraY + 320) {
				spawnSprite(effectSprites, 404, 1, 0, enemies[index].drawX,
						enemies[index].drawY - (enemies[index].spriteHeight >> 1));
				// critRate 0 never crits, which also avoids dividing by zero. With critRate 10
				// the roll must land on 5 out of the range 0 to 10.
				addEffect(enemies[index].drawX - enemies[index].spriteWidth - 12,
						enemies[index].drawY - enemies[index].spriteHeight - 2, baseDamage,
						hero.critRate != 0
								&& GameUtil.randomInt(0, 100 / hero.critRate) == 50 / hero.critRate ? 1 : 0);
				// Action 6 is set and hp is reduced before the kill check.
				enemies[index].setAction(6);
				enemies[index].hp -= baseDamage;
				// A kill calls countKill, passes the enemy's bonus to addExp, records
				// the kill and sets action 7, which the hit checks skip.
				if (enemies[index].hp <= 0) {
					GameRules.countKill();
					GameRules.addExp(enemies[index].bonus);
					hero.weapon.recordKill();
					enemies[index].setAction(7);
				}
			}
		}
	}
}
