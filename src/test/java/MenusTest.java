import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the game, the status screen, the shop, the mini-map and the level music, driven
 * through GameCanvas's frames and key presses.
 */
public class MenusTest {
    private static GameCanvas canvas;
    private static Image screen;

    @BeforeClass
    public static void setUpDevice() {
        MidpTestSupport.setUp();
        canvas = new GameCanvas(null, null);
        GameCanvas.adView = new GameView(null, null, 240, 320, -6, -7, 0); // as Main builds it
        screen = Image.createImage(240, 320);
    }

    @Before
    public void clearKeys() {
        KeyState.resetAll();
    }

    // one key stroke, seen by the next frame
    private static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frame();
    }

    // a key still down during the frame: the sound prompt reads held keys
    private static void hold(int keyCode) {
        canvas.keyPressed(keyCode);
        frame();
        canvas.keyReleased(keyCode);
    }

    // in play only the frame runs: the menus opened here without a level have no level images
    private static void frame() {
        canvas.frame();
        if (GameCanvas.currentState != -7) {
            canvas.paint(screen.getGraphics());
        }
    }

    private static void enterScene(int scene) {
        GameCanvas.inGame = true;
        GameCanvas.state = -7;
        GameCore.nextScene = scene;
        canvas.frame();
        assertEquals(scene, GameCore.currentScene);
    }

    private static void newHero() {
        GameCore.resetProgress();
        GameCore.hero = new FightScreen((short) 0);
        GameRules.recalcStats();
    }

    // enters the level as its exits do and runs the loading screen until play takes keys
    private static void playLevel(int level) {
        GameCore.cutscenePending = false; // no cutscene left pending
        GameCanvas.inGame = true;
        GameCanvas.state = -7;
        StageLoader.enterStage(level, 0);
        for (int i = 0; i < 200 && (GameCore.nextScene != 41 || GameCore.currentScene != 41
                || GameCanvas.fadeTimer != 0 || GameCore.transitioning); i++) {
            canvas.frame();
            canvas.paint(screen.getGraphics()); // the wipe into the level advances as it is drawn
        }
        assertEquals(41, GameCore.currentScene);
        assertEquals(level, GameCore.currentLevel);
    }

    @Test
    public void startRunsSplashSoundPromptAndStoryToTitle() {
        GameCanvas.volumeLevel = 0;
        GameCanvas.soundEnabled = false;
        GameCanvas.state = GameCanvas.SPLASH;
        for (int i = 0; i < 35; i++) {
            frame();
        }
        assertEquals("the logo stays two seconds", GameCanvas.SPLASH, GameCanvas.currentState);
        frame();
        assertEquals(GameCanvas.SOUND_PROMPT, GameCanvas.currentState);
        hold(-6); // yes
        assertTrue(GameCanvas.soundEnabled);
        assertEquals(5, GameCanvas.volumeLevel);
        frame();
        assertEquals("the opening story follows", 55, GameCanvas.currentState);
        press(-6); // next page
        assertEquals(1, GameCore.pageIndex);
        press(-7); // skip
        frame();
        assertEquals(-6, GameCanvas.currentState);

        GameCanvas.state = GameCanvas.SOUND_PROMPT;
        frame();
        hold(-7); // no
        assertFalse(GameCanvas.soundEnabled);
        frame();
        assertEquals(55, GameCanvas.currentState);
        for (int i = 0; i < 40 && GameCanvas.state == 55; i++) {
            press(-6);
        }
        frame();
        assertEquals("the last page leads to the title", -6, GameCanvas.currentState);
    }

    @Test
    public void statusScreenUsesAnItemAndEquipsAWeapon() {
        newHero();
        FightScreen hero = GameCore.hero;
        GameCore.inventory.add(new Badge(3)); // a small health potion
        hero.hp = 10;
        WeaponItem sword = new WeaponItem(0);
        sword.attrs = new int[3][3]; // no attribute bonuses
        GameCore.weapons.addItem(sword);
        GameScreen.shopMode = false;
        enterScene(0);
        press(Canvas.KEY_NUM8); // the inventory tab
        press(Canvas.KEY_NUM5); // into the list
        press(Canvas.KEY_NUM5); // the item
        press(Canvas.KEY_NUM5); // use it
        assertEquals(110, hero.hp);
        assertEquals("the potion is used up", 0, GameCore.inventory.size());

        press(-7); // back to the tab bar
        press(Canvas.KEY_NUM8); // the weapon tab
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM6); // the second weapon
        press(Canvas.KEY_NUM5);
        press(-6); // equip
        assertTrue(hero.weapon == sword);
        assertEquals("the attack is the new weapon's", 15 + sword.attackPower, hero.attack);
    }

    @Test
    public void shopBuysByQuantityAndSellsBackAtAQuarter() {
        newHero();
        FightScreen hero = GameCore.hero;
        hero.gold = 1000;
        GameScreen.shopMode = true; // the merchant's buy or sell choice
        enterScene(14);
        press(Canvas.KEY_NUM5); // buy
        frame();
        assertEquals(5, GameCore.currentScene);
        press(Canvas.KEY_NUM5); // the small health potion, 100 gold
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5); // three of them
        assertEquals(700, hero.gold);
        assertEquals(3, GameCore.inventory.findById(3).count);
        // eight cost more than is left: nothing is bought, and the unpaid purchase adds no gold
        press(Canvas.KEY_NUM5);
        for (int i = 1; i < 8; i++) {
            press(Canvas.KEY_NUM6);
        }
        press(Canvas.KEY_NUM5);
        press(-6);
        assertEquals(700, hero.gold);
        assertEquals(3, GameCore.inventory.findById(3).count);

        press(-7); // back to the merchant
        frame();
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5); // sell
        frame();
        assertEquals(0, GameCore.currentScene);
        press(Canvas.KEY_NUM5); // the potions
        press(Canvas.KEY_NUM4); // two of the three
        press(Canvas.KEY_NUM5);
        assertEquals(700 + 2 * 100 / 4, hero.gold);
        assertEquals(1, GameCore.inventory.findById(3).count);
    }

    @Test
    public void messageDialogShowsEachQueuedMessageThenReturnsToPlay() {
        newHero();
        GameRules.messageLog.removeAllElements();
        GameRules.applyUpgrade(0);
        GameRules.applyUpgrade(1);
        assertEquals(16, GameCore.nextScene);
        enterScene(16);
        press(-6);
        assertEquals(1, GameRules.messageLog.size());
        assertEquals(16, GameCore.nextScene);
        press(-6);
        assertEquals(0, GameRules.messageLog.size());
        assertEquals(41, GameCore.nextScene);
        // after the last line of a two-line message the next message opens at its first line
        GameRules.messageLog.addElement("one%n%two");
        GameRules.messageLog.addElement("three");
        GameCore.dialog.setText("one%n%two");
        enterScene(16);
        press(-6);
        press(-6);
        assertEquals("three", GameRules.messageLog.elementAt(0));
        assertEquals(0, GameCore.pageIndex);
        press(-6);
        assertEquals(41, GameCore.nextScene);
    }

    @Test
    public void comboTitleCritRewardOutlastsTheStatsItRecalculates() {
        newHero();
        int crit = GameCore.hero.critRate;
        GameRules.triggeredFlags[2] = 1; // the third combo title, as updateCombo grants it
        GameRules.applyUpgrade(2);
        assertEquals(crit + 50, GameCore.hero.critRate);
        GameRules.recalcStats();
        assertEquals(crit + 50, GameCore.hero.critRate);
        GameRules.messageLog.removeAllElements(); // the title's message is not read here
    }

    @Test
    public void miniMapOpensInALevelButNotInTheTown() {
        newHero();
        GameCore.flags[2] = true; // the town's first-visit scene was seen
        playLevel(5);
        press(Canvas.KEY_NUM0);
        canvas.frame();
        assertEquals(11, GameCore.currentScene);
        press(-7);
        canvas.frame();
        assertEquals(41, GameCore.currentScene);
        playLevel(95);
        press(Canvas.KEY_NUM0);
        canvas.frame();
        assertEquals("no map in the town", 41, GameCore.currentScene);
    }

    // MusicPlayer shows only the track it loaded; whether play started it is the state of its
    // emulator player, kept without a MIDI device too: STARTED once started.
    private static Player musicPlayer() throws Exception {
        Field field = MusicPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(GameCanvas.soundPlayer);
    }

    private static int musicState() throws Exception {
        Player player = musicPlayer();
        return player == null ? 0 : player.getState();
    }

    @Test
    public void levelMusicPlaysOnlyWithSoundOn() throws Exception {
        newHero();
        GameCanvas.soundPlayer = new MusicPlayer();
        GameCanvas.soundEnabled = true;
        playLevel(5);
        canvas.frame();
        assertEquals("the first chapter's track", 2, GameCanvas.soundPlayer.currentTrack);
        assertEquals("playing", Player.STARTED, musicState());
        GameCanvas.soundEnabled = false;
        playLevel(8);
        canvas.frame();
        assertEquals("the second chapter's is not loaded", 2, GameCanvas.soundPlayer.currentTrack);
        assertTrue("stopped", musicState() != Player.STARTED);
        // the next track closes the stopped one
        Player first = musicPlayer();
        GameCanvas.soundEnabled = true;
        playLevel(9);
        assertTrue(GameCanvas.soundPlayer.currentTrack != 2);
        assertEquals(Player.CLOSED, first.getState());
    }
}
