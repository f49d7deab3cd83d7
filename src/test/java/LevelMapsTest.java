import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every level map a player reaches unpaid, "0".."18" and the town "95", goes through the
 * loading sequence of GameCore scene 40 (map.load, then one onLevelEvent per step up to setupEvent)
 * and must spawn its objects with their animation data.
 */
public class LevelMapsTest {

    @BeforeClass
    public static void setUp() {
        MidpTestSupport.setUp();
        new GameCore(null);
        GameCore.resetProgress();
        GameCore.hero = null; // loading makes a new game's hero
        GameRules.loadResources();
    }

    // {level, boss id or 0, enemies needed, monsters needed}: what GameCore's loading switch and
    // the cutscene line-ups (GameCore scene 45) index on that level.
    private static final int[][] NEEDS = { {0, 0, 0, 1}, {7, 21, 1, 1}, {18, 19, 1, 1}, {95, 0, 0, 4} };

    private static int count(Object[] array) {
        int n = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                n++;
            }
        }
        return n;
    }

    private static StageScene scene(int id) {
        for (int i = 0; i < GameCore.stageScenes.length; i++) {
            if (GameCore.stageScenes[i] != null && GameCore.stageScenes[i].animId == id) {
                return GameCore.stageScenes[i];
            }
        }
        return null;
    }

    private static boolean hasMonster(int id) {
        for (int i = 0; i < GameCore.monsters.length; i++) {
            if (GameCore.monsters[i] != null && GameCore.monsters[i].animId == id) {
                return true;
            }
        }
        return false;
    }

    private static void assertAnimated(String at, AnimatedSprite[] actors) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null) {
                assertTrue(at + " data of " + actors[i].animId, actors[i].animIndex >= 0
                        && Background.getData(actors[i].animIndex) != null && actors[i].frameCount > 0);
            }
        }
    }

    @Test
    public void everyLevelLoadsAndSpawnsItsObjects() {
        for (int level = 0; level < 96; level = level == 18 ? 95 : level + 1) {
            String at = "level " + level;
            GameCore.currentLevel = (short) level;
            GameRules.updateChapter();
            StageLoader loader = GameCore.map;
            loader.load(Integer.toString(level));
            for (int step = 0; step <= loader.setupEvent; step++) {
                loader.onLevelEvent(step);
            }
            assertTrue(at, StageLoader.pixelWidth >= 240 && StageLoader.pixelHeight >= 320);

            // The spawned objects are those the map file lists, each in its own array.
            TileMap file = new TileMap(240, 320);
            file.load(Integer.toString(level));
            int[] expected = new int[4];
            for (int i = 0; i < file.objectCount; i++) {
                int type = file.objectTypes[i];
                if (type < 600 || type >= 1000) { // 600-799 are layer images, not actors
                    expected[type < 100 ? 0 : type < 400 ? 1 : type < 1100 ? 2 : 3]++;
                }
            }
            assertEquals(at, expected[0], count(GameCore.enemies));
            assertEquals(at, expected[1], count(GameCore.stageScenes));
            assertEquals(at, expected[2], count(GameCore.sprites));
            assertEquals(at, expected[3], count(GameCore.monsters));
            assertAnimated(at, GameCore.enemies);
            assertAnimated(at, GameCore.stageScenes);
            assertAnimated(at, GameCore.sprites);
            assertAnimated(at, GameCore.monsters);
            assertTrue(at, GameCore.hero.animIndex >= 0 && GameCore.hero.frameCount > 0);

            // The hero stands (does not fall) on every entry and exit point of the level's row.
            short[] row = GameConstants.levelExits[level];
            boolean exit = false;
            for (int k = 0; k + 4 < row.length; k += 5) {
                GameCore.hero.drawX = row[k + 1];
                GameCore.hero.drawY = row[k + 2];
                assertFalse(at + " point " + k / 5, GameCore.hero.isFalling());
                exit |= row[k + 3] != -1;
            }
            assertEquals(at + " exit arrow", exit, scene(203) != null);
            if (level == 95) {
                assertTrue(at + " save point", scene(202) != null);
            }
            if (level == 1 || level == 2) {
                // the map's start action picks the hint text and survives initScene
                assertEquals(at + " hint", level == 1 ? 7 : 9, scene(200).action);
            }
            if (level >= 1 && level <= 18) {
                assertTrue(at + " enemies", count(GameCore.enemies) > 0);
            }
            for (int n = 0; n < NEEDS.length; n++) {
                if (NEEDS[n][0] == level) {
                    if (NEEDS[n][1] != 0) {
                        assertEquals(at + " boss", NEEDS[n][1], GameCore.enemies[0].animId);
                    }
                    assertTrue(at + " enemies", count(GameCore.enemies) >= NEEDS[n][2]);
                    assertTrue(at + " monsters", count(GameCore.monsters) >= NEEDS[n][3]);
                }
            }
            if (level == 95) {
                // the town NPCs 1102-1104 that open the shop, the forge and the quest dialogue
                for (int id = 1102; id <= 1104; id++) {
                    assertTrue(at + " npc " + id, hasMonster(id));
                }
            }
        }
    }
}
