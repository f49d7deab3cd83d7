/*
 * Plays whole levels through GameCanvas as a device would: each frame runs canvas.frame and then
 * paints onto a 240 by 320 image, and keys arrive through keyPressed and keyReleased. Levels are
 * entered with StageLoader.enterStage and pass through loading scene 40 until scene 41 is current
 * again, which is the state walkTo and waitForPlay treat as play. Each test starts a new game with
 * no save record 5 and a fresh hero. It then checks what enemies, level objects and exits do to
 * the hero, the inventory, the save and GameCore's scene numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new game's hero on a level that the loading screen (scene 40) loaded, played through
 * GameCanvas frames and key presses: the enemies, the level's objects and its exits.
 */
public class LevelJobsTest {
    private static GameCanvas canvas;
    private static Graphics screen;
    private static FightScreen hero;

    @BeforeClass
    public static void setUpDevice() {
        MidpTestSupport.setUp();
        canvas = new GameCanvas(null, null);
        screen = Image.createImage(240, 320).getGraphics();
        GameCanvas.adView = new GameView(null, null, 240, 320, -6, -7, 0);
    }

    @Before
    public void newGame() {
        KeyState.resetAll();
        // A fresh game: progress is reset, and save record 5 is removed so savedLevel reads -1
        // until something saves. The new hero has id 0, and recalcStats computes its stats.
        GameCore.resetProgress();
        GameCore.recordStore.deleteRecord(5);
        hero = GameCore.hero = new FightScreen((short) 0);
        hero.action = 2;
        GameRules.recalcStats();
        GameCanvas.inGame = true;
        // currentScene -1 is none of the scenes the waits look for, so waitForPlay cannot stop
        // before the loading scene has run.
        GameCanvas.state = -7;
        GameCore.currentScene = -1;
        GameCore.cutscenePending = false;
    }

    // the frame runs, then paints: the screen wipe and the cutscenes advance as they are drawn
    private static void frame() {
        canvas.frame();
        canvas.paint(screen);
    }

    // a key held for one frame
    private static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frame();
        // Released only after the frame, so the key was down for exactly that one frame.
        canvas.keyReleased(keyCode);
    }

    // walks right up to x; a scene that opens on the way stops the walk
    private static void walkTo(int x) {
        canvas.keyPressed(Canvas.KEY_NUM6);
        // At most 80 frames; nextScene leaving 41 means a hint, prompt or exit opened, and the
        // walk stops there.
        for (int i = 0; i < 80 && hero.drawX < x && GameCore.nextScene == 41; i++) {
            frame();
        }
        canvas.keyReleased(Canvas.KEY_NUM6);
        // One frame after the release, so the key-up is seen before the test's next step.
        frame();
    }

    private static void waitForPlay() {
        // Up to 300 frames, until scene 41 is current, the fade timer is 0 and no transition is
        // running.
        for (int i = 0; i < 300 && (GameCore.currentScene != 41 || GameCanvas.fadeTimer != 0 || GameCore.transitioning); i++) {
            frame();
        }
        assertEquals(41, GameCore.currentScene);
    }

    // the level through the loading screen, entered at its first spawn point; the first frame
    // leaves the level that was playing
    private static void play(int level) {
        StageLoader.enterStage(level, 0);
        frame();
        waitForPlay();
        assertEquals(level, GameCore.currentLevel);
    }

    // the level record 5 of the save holds, -1 without one
    private static int savedLevel() throws Exception {
        byte[] data = GameCore.recordStore.loadRecord(5);
        // The saved level is the first short of the record.
        return data == null ? -1 : new DataInputStream(new ByteArrayInputStream(data)).readShort();
    }

    @Test
    public void minionThatSeesTheHeroHitsIt() {
        play(1);
        GameCore.hintsShown[0] = true; // the level's hint was read
        Enemy minion = GameCore.enemies[0];
        // Thirty pixels left of the minion; attacked notes whether the minion ever shows action 4
        // before the hero loses health.
        hero.drawX = minion.drawX - 30;
        int hp = hero.hp;
        boolean attacked = false;
        for (int i = 0; i < 60 && hero.hp == hp; i++) {
            frame();
            attacked |= minion.action == 4;
        }
        assertTrue(attacked);
        assertTrue(hero.hp < hp);
    }

    @Test
    public void minionKilledByAttacksDiesAndIsCounted() {
        play(1);
        GameCore.hintsShown[0] = true;
        Enemy minion = GameCore.enemies[0];
        hero.drawX = minion.drawX - 30;
        // One attack press per frame, up to 100, until the minion's action reaches 0.
        for (int i = 0; i < 100 && minion.action != 0; i++) {
            press(Canvas.KEY_NUM5);
        }
        assertEquals(0, minion.action);
        assertEquals("the kill counts", 1, GameRules.killCount);
    }

    // the drops on the level with animId 215 in play
    private static int drops() {
        int n = 0;
        for (int i = 0; i < GameCore.drops.length; i++) {
            // Only slots in use count: non-null, with an action other than 0.
            if (GameCore.drops[i] != null && GameCore.drops[i].action != 0 && GameCore.drops[i].animId == 215) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void poisonedMinionDiesOnceWithOneDrop() throws Exception {
        play(1);
        // With 5 health and a drain rate of 100, the minion is left to the poison alone while the
        // hero stands away at x 20.
        hero.drawX = 20;
        Enemy minion = GameCore.enemies[1];
        minion.statusEffect.setAction(1); // poisoned
        minion.hp = 5;
        minion.drainRate = 100;
        // every roll is the one that drops
        Field random = GameUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random() {
            public int nextInt() {
                return 2;
            }
        });
        try {
            for (int i = 0; i < 60 && minion.action != 0; i++) {
                frame();
            }
        } finally {
            random.set(null, new Random());
        }
        assertEquals(0, minion.action);
        // Action 0 with exactly one drop shows the death was handled once.
        assertEquals(1, drops());
    }

    @Test
    public void bossDeathStartsItsCutscene() {
        play(7);
        Enemy boss = GameCore.enemies[0];
        boss.hp = 1; // on its last hit point
        // Forty pixels left of the boss; attacks go on until nextScene leaves 41, at most 40
        // presses.
        hero.drawX = boss.drawX - 40;
        for (int i = 0; i < 40 && GameCore.nextScene == 41; i++) {
            press(Canvas.KEY_NUM5);
        }
        assertEquals(45, GameCore.nextScene);
        // The boss's death opens cutscene scene 45 at scene index 1.
        assertEquals(1, GameCore.cutscene.sceneIndex);
    }

    @Test
    public void hintOpensOnceAndPickupsAddTheirItems() {
        play(1);
        walkTo(300);
        assertEquals("the hint at x 150 opens the message scene", 16, GameCore.currentScene);
        // Key -6 closes the message; the second walk passes the hint without reopening it and
        // picks up both potions on the way.
        press(-6);
        walkTo(300);
        assertEquals("the hint opens once", 41, GameCore.currentScene);
        // 217 at x 260 and 216 at x 270 give a health and a mana potion
        assertEquals(1, GameCore.inventory.findById(3).count);
        assertEquals(1, GameCore.inventory.findById(5).count);
    }

    @Test
    public void townSavePointSavesAndMerchantTalksThenTrades() throws Exception {
        GameCore.flags[2] = true; // the town's greeting was seen
        play(95);
        // a new game in the same session: its first town visit takes the four gems again
        GameCore.resetProgress();
        GameCore.flags[2] = true;
        play(95);
        assertEquals(0, GameRules.gemCount);
        // The record is removed after arriving, so the 95 read below can only come from the save
        // point the walk to x 110 crosses.
        GameCore.recordStore.deleteRecord(5);
        walkTo(110);
        assertEquals(95, savedLevel());
        walkTo(360);
        press(Canvas.KEY_NUM5);
        assertEquals("the first talk plays the merchant's dialogue", 45, GameCore.nextScene);
        assertEquals(22, GameCore.cutscene.sceneIndex);
        // Each press moves the dialogue on; the loop ends when it closes and nextScene leaves 45.
        for (int i = 0; i < 100 && GameCore.nextScene == 45; i++) {
            press(Canvas.KEY_NUM5);
        }
        press(Canvas.KEY_NUM5);
        assertEquals("a later talk opens the buy or sell choice", 14, GameCore.nextScene);
    }

    @Test
    public void exitPointEntersTheNextLevelThroughTheLoadingScreen() {
        play(1);
        GameCore.hintsShown[0] = true;
        // From 690, the walk to 720 reaches the exit, which switches to loading scene 40 rather
        // than staying in play.
        hero.drawX = 690;
        walkTo(720);
        assertEquals(40, GameCore.currentScene);
        waitForPlay();
        assertEquals(2, GameCore.currentLevel);
        // On level 2 the hero arrives at (18, 207).
        assertEquals(18, hero.drawX);
        assertEquals(207, hero.drawY);
    }

    @Test
    public void chapterLastExitAsksFirstAndTheTownSaves() throws Exception {
        play(7);
        hero.drawX = 450;
        walkTo(480);
        // The hero got past x 466, yet while the boss lived no prompt opened.
        assertTrue(hero.drawX > 466);
        assertEquals("no way on while the boss lives", 41, GameCore.currentScene);
        // With the boss's action set to 0, the same walk opens prompt scene 12.
        GameCore.enemies[0].setAction(0); // the boss is gone
        hero.drawX = 450;
        walkTo(480);
        assertEquals(12, GameCore.currentScene);
        assertEquals(1, GameScreen.promptType); // enter the town?
        press(Canvas.KEY_NUM5);
        assertEquals(13, GameCore.nextScene);
        // Saying yes opens scene 13 without saving yet, so record 5 is still absent.
        assertEquals(-1, savedLevel());
        for (int i = 0; i < 20; i++) {
            frame(); // the five result lines, one every third frame
        }
        press(Canvas.KEY_NUM5); // the gold line counts up at once
        press(Canvas.KEY_NUM5);
        // Record 5 holds 95 only after the town has loaded.
        waitForPlay();
        assertEquals(95, GameCore.currentLevel);
        assertEquals(95, savedLevel());
    }

    @Test
    public void forgeTalksThenEnchantsForItsGoldOnly() {
        GameCore.flags[2] = true;
        GameCore.energy = 1; // chapter 1 opens bonuses 0, 6 and 9
        play(95);
        hero.drawX = 530;
        walkTo(560);
        press(Canvas.KEY_NUM5);
        assertEquals("the first talk plays the forge's dialogue", 45, GameCore.nextScene);
        assertEquals(23, GameCore.cutscene.sceneIndex);
        for (int i = 0; i < 100 && GameCore.nextScene == 45; i++) {
            press(Canvas.KEY_NUM5);
        }
        press(Canvas.KEY_NUM5);
        assertEquals("a later talk opens the forge", 0, GameCore.nextScene);
        // This is the row itself, not a copy, so the checks below see what the forge writes into
        // it: element 0 is read as the kind and element 1 as the value.
        int[] attribute = hero.weapon.attrs[1];
        int kind = attribute[0];
        int value = attribute[1];
        int cost = GameRules.costTable[6];
        // Gold starts one short of costTable[6] and later one over it; the buy then leaves exactly
        // 1, so the chosen bonus costs that entry.
        hero.gold = cost - 1;
        press(Canvas.KEY_NUM8); // the second attribute
        press(Canvas.KEY_NUM5); // its bonus list
        for (int i = 0; i < 6; i++) {
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM5); // the cost question
        press(Canvas.KEY_NUM5);
        assertEquals("too little gold buys nothing", cost - 1, hero.gold);
        assertEquals(kind, attribute[0]);
        assertEquals(value, attribute[1]);
        press(-7); // no to buying gold
        hero.gold = cost + 1;
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        assertEquals(1, hero.gold);
        assertEquals(2, attribute[0]);
        // The enchant set the attribute to kind 2 with the first value of valueRanges[3].
        assertEquals(GameRules.valueRanges[3][0], attribute[1]);
    }

    @Test
    public void bossLevelExitAsksFirstThenEntersOrStepsBack() {
        play(17);
        hero.drawX = 920;
        walkTo(960);
        assertEquals(12, GameCore.currentScene);
        assertEquals(2, GameScreen.promptType); // on to the boss?
        int x = hero.drawX;
        press(-7);
        // Key -7 declines and steps the hero 30 pixels back off the exit; after ten frames, play
        // resumes on level 17.
        assertEquals(x - 30, hero.drawX);
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertEquals(41, GameCore.currentScene);
        assertEquals(17, GameCore.currentLevel);
        walkTo(960);
        assertEquals(12, GameCore.currentScene);
        press(Canvas.KEY_NUM5);
        assertEquals(40, GameCore.nextScene);
        waitForPlay();
        assertEquals(18, GameCore.currentLevel);
        assertTrue("level 17's objects are kept under 17", GameRules.saveBuffer[17][0] != -2);
    }

    @Test
    public void unpaidWeaponOfferOpensNothing() {
        GameCore.flags[2] = true;
        play(95);
        // At x 269 the hero stands on the offer object with animId 220, which the overlap check
        // confirms.
        walkTo(269);
        StageScene offer = null;
        for (int i = 0; i < GameCore.stageScenes.length; i++) {
            if (GameCore.stageScenes[i] != null && GameCore.stageScenes[i].animId == 220) {
                offer = GameCore.stageScenes[i];
            }
        }
        assertTrue(GameCore.intersects(offer, hero));
        // Unpaid, the offer opens nothing: a press and one more frame keep both scene numbers at
        // 41.
        press(Canvas.KEY_NUM5);
        frame();
        assertEquals(41, GameCore.currentScene);
        assertEquals(41, GameCore.nextScene);
    }

    @Test
    public void skillKeySpendsManaAndItsShotsHit() {
        play(8); // the skill costs nothing on levels 0 to 7
        Enemy minion = GameCore.enemies[0];
        int mana = hero.mana;
        int health = minion.hp;
        // KEY_NUM7 takes the 50 mana at once; its shots then get up to 20 frames to reach the
        // minion.
        press(Canvas.KEY_NUM7);
        assertEquals("the prologue weapon's skill costs 50", mana - 50, hero.mana);
        for (int i = 0; i < 20 && minion.hp == health; i++) {
            frame();
        }
        assertTrue(minion.hp < health);
    }

    @Test
    public void ultimateKeySpendsAGemAndHitsTheEnemiesInView() {
        play(8);
        Enemy minion = GameCore.enemies[0];
        int health = minion.hp;
        press(Canvas.KEY_NUM9);
        // The ultimate runs until the hero is back in action 2, at most 100 frames.
        for (int i = 0; i < 100 && hero.action != 2; i++) {
            frame();
        }
        assertEquals("one of the four gems is used", 3, GameRules.gemCount);
        assertEquals("level 1 hits for 200", health - 200, minion.hp);
    }

    @Test
    public void deathUsesUpARevivePotion() {
        play(1);
        GameCore.inventory.add(new Badge(8)); // bought in the shop
        // Setting health to 0 is enough to start the death; the loop ends once hp rises above 0.
        hero.hp = 0;
        for (int i = 0; i < 60 && hero.hp <= 0; i++) {
            frame();
        }
        assertEquals(hero.maxHp, hero.hp);
        assertNull(GameCore.inventory.findById(8));
        assertEquals("no revive prompt", 41, GameCore.nextScene);
    }

    @Test
    public void deathPromptRevivesForGoldAndBackLeavesForTheTitle() {
        play(1);
        hero.gold = 4000; // under 5000, whose title would open a message first
        hero.hp = 0;
        // The death opens scene 17 with subState 1, where the key 5 pays for the revive.
        for (int i = 0; i < 60 && GameCore.currentScene != 17; i++) {
            frame();
        }
        assertEquals(17, GameCore.currentScene);
        assertEquals(1, GameScreen.subState);
        press(Canvas.KEY_NUM5);
        assertEquals("the revive costs 3000 gold", 1000, hero.gold);
        assertEquals(hero.maxHp, hero.hp);
        assertEquals(41, GameCore.nextScene);
        frame();
        // With 1000 gold left, the second prompt cannot cover the 3000, and key -7 leaves it for
        // state -6, the title.
        hero.hp = 0; // a second death, short of the price
        for (int i = 0; i < 60 && GameCore.currentScene != 17; i++) {
            frame();
        }
        assertEquals(17, GameCore.currentScene);
        press(-7);
        frame();
        assertEquals(-6, GameCanvas.currentState);
    }
}
