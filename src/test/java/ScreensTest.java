import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The outer screens and the in-game result and purchase screens, driven through GameCanvas's key
 * handling one frame at a time.
 */
public class ScreensTest {
    private static GameCanvas canvas;
    private static Image screen;

    @BeforeClass
    public static void setUpDevice() {
        MidpTestSupport.setUp();
        canvas = new GameCanvas(null, null);
        screen = Image.createImage(240, 320);
    }

    @Before
    public void clearKeys() {
        KeyState.resetAll();
        GameCanvas.inGame = true;
    }

    // one key stroke, seen by the next frame
    private static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frame();
    }

    // in play only the frame runs: these tests load no level images
    private static void frame() {
        canvas.frame();
        if (GameCanvas.currentState != -7) {
            canvas.paint(screen.getGraphics());
        }
    }

    private static void enter(int state) {
        GameCanvas.state = state;
        frame();
        assertEquals(state, GameCanvas.currentState);
    }

    // the in-game scene, without loading a level
    private static void enterScene(int scene) {
        GameCanvas.state = -7;
        GameCore.nextScene = scene;
        canvas.frame();
        assertEquals(-7, GameCanvas.currentState);
    }

    private static void newHero() {
        GameCore.hero = new FightScreen((short) 0);
        GameRules.recalcStats();
    }

    // the title without a save; key 0 shows the menu and does nothing once it shows
    private static void openTitleMenu() {
        GameCore.resetProgress();
        GameCore.recordStore.deleteRecord(5);
        enter(-9);
        enter(-6);
        press(Canvas.KEY_NUM0);
    }

    @Test
    public void titleMenuMovesAndSelects() {
        openTitleMenu();
        // Without a save the rows are new game, volume, help, about, more games, downloads, exit.
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        frame();
        assertEquals("the third row opens help", 5, GameCanvas.currentState);
        // back turns the help pages, then returns
        for (int i = 0; i < 20 && GameCanvas.currentState == 5; i++) {
            press(-7);
        }
        frame();
        assertEquals(-6, GameCanvas.currentState);
    }

    @Test
    public void volumeStepsAndIsApplied() throws Exception {
        GameCanvas.volumeLevel = 5;
        GameCanvas.soundEnabled = false;
        GameCanvas.state = -6;
        frame();
        // The emulator's own volume control keeps no level, so the title's player gets one that
        // records the level it is given.
        final int[] level = {-1};
        Field control = MusicPlayer.class.getDeclaredField("volumeControl");
        control.setAccessible(true);
        control.set(GameCanvas.soundPlayer, new VolumeControl() {
            public int setLevel(int value) {
                return level[0] = value;
            }

            public int getLevel() {
                return level[0];
            }

            public void setMute(boolean mute) {
            }

            public boolean isMuted() {
                return false;
            }
        });
        enter(-16);
        press(Canvas.KEY_NUM6);
        assertEquals(6, GameCanvas.volumeLevel);
        assertTrue(GameCanvas.soundEnabled);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM4);
        assertEquals(4, GameCanvas.volumeLevel);
        assertEquals("each step reaches the started player, 9 units a step", 36, level[0]);
        press(-7);
        frame();
        assertEquals("back returns to the screen that opened it", -6, GameCanvas.currentState);
        assertEquals(4, GameCanvas.volumeLevel);
    }

    @Test
    public void exitAsksFirst() {
        openTitleMenu();
        press(Canvas.KEY_NUM4); // left from new game wraps to exit, the last row
        press(Canvas.KEY_NUM5);
        frame();
        assertEquals("exit opens its confirmation", -9, GameCanvas.currentState);
        press(-7);
        frame();
        assertEquals(-6, GameCanvas.currentState);
    }

    @Test
    public void newGameOverASaveAsksFirst() {
        newHero();
        GameCore.currentLevel = 12;
        GameCore.hero.gold = 777;
        GameCore.persistCore(0);
        GameCore.persistHero(0);
        GameCanvas.inGame = false;
        enter(-9);
        enter(-6); // loaded again, so it lists the save
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM4); // with a save, new game is the last row
        press(Canvas.KEY_NUM5);
        assertEquals("new game asks first", -6, GameCanvas.state);
        press(-7);
        press(Canvas.KEY_NUM5); // back closed the question, so this asks again
        assertEquals(-6, GameCanvas.state);
        assertNotNull("the save is kept", GameCore.recordStore.loadRecord(1));
        press(Canvas.KEY_NUM5);
        assertEquals(-7, GameCanvas.state);
        assertEquals(0, GameCore.currentLevel);
        assertEquals(40, GameCore.nextScene);
        assertEquals("a new hero", 0, GameCore.hero.gold);
        assertNull("the saved progress is gone", GameCore.recordStore.loadRecord(1));
    }

    @Test
    public void saveAndContinueRestoreLevelAndPosition() {
        newHero();
        GameCore.currentLevel = 9;
        GameCore.hero.drawX = 672;
        GameCore.hero.drawY = 175; // on the ledge by the exit, away from the start point
        GameCore.hero.gold = 777;
        // what the save point stores
        GameCore.persistCore(0);
        GameCore.persistProgress(0);
        GameCore.persistFlags(0);
        GameCore.persistInventory(0);
        GameCore.persistHero(0);
        GameCore.currentLevel = 3;
        GameCore.savedX = 0;
        GameCore.savedY = 0;
        GameCore.hero.gold = 0;
        GameCanvas.inGame = false;
        enter(-9);
        enter(-6); // loaded again, so it lists the save
        press(Canvas.KEY_NUM0); // shows the menu
        press(Canvas.KEY_NUM5); // continue is the first row when a save exists
        assertEquals(-7, GameCanvas.state);
        assertEquals(9, GameCore.currentLevel);
        assertEquals(672, GameCore.savedX);
        assertEquals(175, GameCore.savedY);
        assertEquals(777, GameCore.hero.gold);
        assertEquals(40, GameCore.nextScene);
        playUntilScene41();
        assertEquals("the hero stands where he was saved", 672, GameCore.hero.drawX);
        assertEquals(175, GameCore.hero.drawY);
    }

    @Test
    public void unpaidChapterStaysLockedAndBuysNoGold() {
        newHero();
        GameCore.energy = 2;
        GameCore.currentLevel = 18;
        GameCore.hero.gold = 100;
        enterScene(8);
        // The cursor starts on the newest chapter, chapter 2, which needs the purchase.
        press(Canvas.KEY_NUM5);
        assertEquals(8, GameCore.nextScene);
        press(Canvas.KEY_NUM5);
        assertEquals("still no way in after a second try", 8, GameCore.nextScene);
        assertEquals(18, GameCore.currentLevel);
        press(-7);
        assertEquals(41, GameCore.nextScene);
        // the pause menu's gold purchase on a later stage: rows resume, buy gold, ...
        enterScene(4);
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertEquals(100, GameCore.hero.gold);
    }

    @Test
    public void firstChapterEntersLevel8AndHardModeStaysClosed() {
        newHero();
        GameCore.energy = 1;
        GameCore.endingSeen = false; // the ending not seen
        GameRules.hardMode = 1;
        enterScene(8);
        press(Canvas.KEY_NUM5); // chapter 1, the only row
        press(Canvas.KEY_NUM8); // hard mode is greyed: the choice stays on normal
        press(Canvas.KEY_NUM5);
        assertEquals(0, GameRules.hardMode);
        assertEquals(8, GameCore.currentLevel);
        playUntilScene41();
    }

    @Test
    public void pauseMenuResumesAndAsksBeforeTheTitle() {
        newHero();
        GameCore.cutscenePending = false; // no cutscene left pending
        StageLoader.enterStage(5, 0); // as a level exit enters it
        enterScene(40);
        playUntilScene41();
        press(-6);
        assertEquals(4, GameCore.nextScene);
        press(Canvas.KEY_NUM5); // resume, the first row
        assertEquals(41, GameCore.nextScene);
        press(-6);
        press(Canvas.KEY_NUM2); // up wraps to the last row, back to the title
        press(Canvas.KEY_NUM5);
        assertEquals("asks first", -7, GameCanvas.state);
        press(-7); // closes only the question
        assertEquals(4, GameCore.nextScene);
        press(Canvas.KEY_NUM5);
        assertEquals("asks again", -7, GameCanvas.state);
        press(Canvas.KEY_NUM5);
        frame();
        assertEquals(-6, GameCanvas.currentState);
    }

    // the score line of the chapter result for a stage of the given minutes; 200 kills score 40000
    private static int scoreAfter(int minutes) {
        newHero();
        GameRules.killCount = 200;
        GameRules.hitsTaken = 0;
        GameCanvas.stageTime = minutes * 60L;
        GameCore.currentScene = -1;
        enterScene(13);
        for (int i = 0; i < 15; i++) {
            canvas.frame();
        }
        return GameRules.resultScore;
    }

    @Test
    public void resultTimePenaltyTiersDoNotOverlap() {
        assertEquals(40000 - 5000, scoreAfter(7));
        assertEquals(40000 - 10000, scoreAfter(12));
        assertEquals(40000 - 20000, scoreAfter(20));
        assertEquals("a tenth of the score is paid as gold", 2000, GameCore.hero.gold);
    }

    @Test
    public void resultConfirmWaitsForTheLinesAndCountsAHighScoreOnce() {
        newHero();
        GameRules.resultScore = 0; // no chapter cleared before
        GameRules.killCount = 200;
        GameRules.hitsTaken = 0;
        GameCanvas.stageTime = 12 * 60L;
        GameCore.currentScene = -1;
        enterScene(13);
        int highScores = GameCore.highScoreCount;
        for (int i = 0; i < 3 && GameScreen.animFrame != 0; i++) {
            canvas.frame(); // up to the first line, when the line timer restarts
        }
        press(Canvas.KEY_NUM5); // while the lines appear
        assertEquals(13, GameCore.nextScene);
        for (int i = 0; i < 15; i++) {
            canvas.frame();
        }
        assertEquals("the gold is paid", 3000, GameCore.hero.gold);
        press(Canvas.KEY_NUM5); // finishes the count
        press(Canvas.KEY_NUM5); // leaves
        assertEquals(40, GameCore.nextScene);
        assertEquals(highScores + 1, GameCore.highScoreCount);
    }

    // frames, painted, until the loading screen has handed over to play and the wipe is done
    private static void playUntilScene41() {
        for (int i = 0; i < 400 && (GameCanvas.currentState != -7 || GameCore.currentScene != 41
                || GameCore.transitioning); i++) {
            canvas.frame();
            canvas.paint(screen.getGraphics());
        }
        assertEquals(41, GameCore.currentScene);
        assertNotNull("the level's map is loaded", GameCore.map.map);
        assertEquals(GameCore.map.map.width, StageLoader.mapWidth);
    }

    @Test
    public void aSecondGameInOneSessionLoadsItsLevel() {
        GameCanvas.inGame = false;
        openTitleMenu();
        press(Canvas.KEY_NUM5); // new game
        playUntilScene41();
        // what the pause menu's confirmed main-menu row does (level 0 opens on its story, which
        // takes the keys)
        GameCanvas.inGame = false;
        GameCanvas.state = -6;
        frame();
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM5); // new game: level 0 saves nothing, so it is the first row
        playUntilScene41();
    }

    @Test
    public void firstBossCutsceneWeaponIsSavedAndContinued() {
        GameCanvas.inGame = false;
        openTitleMenu();
        press(Canvas.KEY_NUM5); // new game
        playUntilScene41();
        // the end of level 7's boss cutscene, scene 1: at its command 14 the bars slide out and
        // the weapon is swapped
        GameCore.cutscene.sceneIndex = 1;
        GameCore.nextScene = 45;
        canvas.frame();
        GameCore.cutscene.stepIndex = 11;
        for (int i = 0; i < 40 && GameCore.nextScene == 45; i++) {
            canvas.frame();
            canvas.paint(screen.getGraphics());
        }
        WeaponItem weapon = GameCore.hero.weapon;
        assertEquals(0, weapon.tier);
        assertEquals("the prologue weapon is gone", 1, GameCore.weapons.getCount());
        assertSame(weapon, GameCore.weapons.getItem(0));
        // what arriving in a town saves, then back to the title and Continue
        GameCore.persistCore(0);
        GameCore.persistProgress(0);
        GameCore.persistInventory(0);
        GameCore.persistHero(0);
        GameCore.persistFlags(0);
        GameCanvas.inGame = false;
        GameCanvas.state = -6;
        frame();
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM5);
        assertEquals(1, GameCore.weapons.getCount());
        assertEquals(0, GameCore.weapons.getItem(0).tier);
        assertSame("the new weapon is equipped", GameCore.weapons.getItem(0), GameCore.hero.weapon);
        for (int i = 0; i < GameCore.inventory.size(); i++) {
            assertFalse("no weapon entry in the item list", GameCore.inventory.get(i).selected);
        }
    }
}
