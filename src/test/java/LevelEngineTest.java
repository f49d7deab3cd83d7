/*
 * Builds a small level file, runs the same loading steps the loading screen runs, and then drives
 * the hero, the enemy, a bullet slot and a bare sprite directly through their key, update, move
 * and animation calls. The class setup loads the level once, so all tests share GameCore's map,
 * hero and enemy. Each test's setup clears the keys and puts both actors back to action 2 with
 * known health. The one object the map lists is read back as GameCore.enemies[0].
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level engine as the loading screen runs it: a map written here (30 x 20 tiles, floor on
 * row 16 with a gap at columns 20-21) is loaded through StageLoader with the shipped animation
 * data, then the hero, the enemy and the bullets act on it.
 */
public class LevelEngineTest {

    @BeforeClass
    public static void loadLevel() throws Exception {
        MidpTestSupport.setUp();
        // Writes the map into the directory the test classes are loaded from, under the name
        // map.load is later given.
        File dir = new File(LevelEngineTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "enginetest.map")));
        out.writeShort(30);
        out.writeShort(20);
        out.writeByte(10);
        // Tile bytes go row by row, 20 rows of 30: tile 1 on row 16 except at columns 20 and 21,
        // and 0 everywhere else.
        for (int row = 0; row < 20; row++) {
            for (int col = 0; col < 30; col++) {
                out.writeByte(row == 16 && col != 20 && col != 21 ? 1 : 0);
            }
        }
        out.writeShort(1); // one object: enemy 11 at (200, 255), no properties
        out.writeShort(11);
        out.writeShort(200);
        out.writeShort(255);
        out.writeByte(0);
        out.close();

        new GameCore(null);
        GameCore.currentLevel = 10;
        // Cleared so that the level setup builds the hero the tests then read from GameCore.hero.
        GameCore.hero = null;
        GameCore.map.load("enginetest");
        // The loading screen's steps: each registered actor's data, then the level setup.
        for (int step = 0; step <= ResourceList.lastIndex; step++) {
            GameCore.map.onLevelEvent(step);
        }
        GameCore.map.onLevelEvent(GameCore.map.setupEvent);
    }

    private FightScreen hero;
    private Enemy enemy;

    @Before
    public void placeActors() {
        KeyState.resetAll();
        hero = GameCore.hero;
        // Full health, no invincibility and no critical hits make damage exact, so an enemy hit by
        // the hero loses exactly hero.attack.
        hero.hp = hero.maxHp;
        hero.invincibleTicks = 0;
        hero.critRate = 0; // no critical hits
        hero.direction = 0;
        hero.setAction(2);
        enemy = GameCore.enemies[0];
        enemy.setAction(2);
        // Health large enough that no hit here kills the enemy, so damage is read as 100000 minus
        // what is left.
        enemy.hp = 100000;
        enemy.cooldown = 0;
    }

    /**
     * The key bit is set and the frame advanced, so it counts for the next handleKeys call.
     */
    private static void press(int bit) {
        KeyState.keyDown(bit);
        KeyState.nextFrame();
    }

    @Test
    public void heroWalksJumpsLandsAndFallsThroughAGap() {
        hero.drawX = 48;
        hero.drawY = 255;
        press(4096);
        hero.handleKeys();
        assertEquals(3, hero.action);
        hero.update();
        hero.update();
        // Two updates take x from 48 to 66, 9 pixels each, while y stays on the floor at 255.
        assertEquals(66, hero.drawX);
        assertEquals(255, hero.drawY);
        KeyState.resetAll();

        hero.setAction(2);
        press(1024);
        hero.handleKeys();
        KeyState.resetAll();
        int top = hero.drawY;
        // At most 40 ticks; the first three always run, and after them the loop ends as soon as
        // the action is back to 13 or 2, with top keeping the smallest y seen.
        for (int tick = 0; tick < 40 && (tick < 3 || hero.action != 13 && hero.action != 2); tick++) {
            hero.update();
            top = Math.min(top, hero.drawY);
        }
        // A smaller y is higher, so the peak must be more than 30 pixels above the floor y of 255.
        assertTrue("rose " + (255 - top), top < 255 - 30);
        assertEquals(255, hero.drawY); // landed on the floor row
        assertTrue(hero.action == 13 || hero.action == 2);

        hero.drawX = 336; // over the gap
        hero.setAction(2);
        hero.update();
        // One update with no floor under x 336 switches to action 14; ten more must carry the hero
        // below y 271.
        assertEquals(14, hero.action);
        for (int tick = 0; tick < 10; tick++) {
            hero.update();
        }
        assertTrue(hero.drawY > 271);

        // a fall along a slope's own line lands on it
        StageLoader.slopeLines[0] = 200;
        // The four values 200, 100, 240, 140 and the move of 4 right and 4 down from (196, 96) to
        // (200, 100) share a slope of 1, so the fall runs along the line and ends on its first
        // point.
        StageLoader.slopeLines[1] = 100;
        StageLoader.slopeLines[2] = 240;
        StageLoader.slopeLines[3] = 140;
        hero.setAction(14);
        hero.drawX = 196;
        hero.drawY = 96;
        try {
            hero.move(4, 4);
        } finally {
            // Put back to -1 in finally, so even a failed move leaves no slope for the other
            // tests.
            GameUtil.fillIntArray(StageLoader.slopeLines, -1);
        }
        assertEquals(13, hero.action);
    }

    @Test
    public void attackFrameHitsAnEnemy() {
        hero.drawX = 100;
        hero.drawY = 255;
        enemy.drawX = 125;
        enemy.drawY = 255;
        press(512);
        hero.handleKeys();
        KeyState.resetAll();
        assertEquals(4, hero.action);
        boolean boxSeen = false;
        // Stops as soon as the enemy loses health, within 10 ticks; boxSeen records whether any of
        // those frames gave frame rect 51 a nonzero third value.
        for (int tick = 0; tick < 10 && enemy.hp == 100000; tick++) {
            hero.update();
            boxSeen |= hero.getFrameRect(51)[2] != 0;
        }
        assertTrue(boxSeen);
        assertEquals(100000 - hero.attack, enemy.hp);
        assertEquals(6, enemy.action);
    }

    @Test
    public void bulletsMoveAndHit() {
        enemy.drawX = 210;
        enemy.drawY = 255;
        // After one update the shot is at 170, up from 150, so it moves 20 per update; 77 is the
        // damage the enemy loses when it is hit.
        GameCore.fireBullet(501, 3, 150, 240, 0, 20, 77);
        BulletActor shot = GameCore.bullets[0];
        shot.update();
        assertEquals(170, shot.drawX);
        for (int tick = 0; tick < 5 && shot.action != 0; tick++) {
            shot.update();
        }
        assertEquals(0, shot.action);
        assertEquals(100000 - 77, enemy.hp);

        hero.drawX = 100;
        hero.drawY = 255;
        int hp = hero.hp;
        // The first shot's slot is free once its action is 0, and this shot is expected in that
        // same slot 0; it hits the hero standing at 100 for 40.
        GameCore.fireBullet(502, 3, 160, 240, 1, 25, 40);
        for (int tick = 0; tick < 5 && shot.action != 0; tick++) {
            shot.update();
        }
        assertEquals(0, shot.action);
        assertEquals(hp - 40, hero.hp);
    }

    @Test
    public void animationAdvancesAndReportsEachCompletion() throws Exception {
        Background data = new Background();
        // Entry 407 is registered and resource 0 loaded before a sprite with animId 407 takes its
        // frames from this data.
        data.loadEntries(1, new short[] {407});
        data.loadResource(0);
        GameSprite loading = new GameSprite();
        loading.animId = 407;
        loading.setAnimation(data);
        loading.setAction(1);
        int frames = loading.frameCount;
        assertTrue(frames > 1);
        // With looping on, advance returns true only on the step that wraps to frame 0: with 3
        // frames the steps give 1 false, 2 false, then 0 true, and this holds for both cycles.
        for (int cycle = 0; cycle < 2; cycle++) {
            for (int step = 1; step < frames; step++) {
                assertFalse(loading.advance(1, true));
                assertEquals(step, loading.frame);
            }
            assertTrue(loading.advance(1, true));
            assertEquals(0, loading.frame);
        }
        // With looping off, the step past the last frame returns true and leaves the frame at
        // frames - 1.
        for (int step = 1; step < frames; step++) {
            loading.advance(1, false);
        }
        assertTrue(loading.advance(1, false));
        assertEquals(frames - 1, loading.frame); // held on the last frame
    }
}
