import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules that the joined GameCore/GameRules names rest on: the ultimate's kill path grants the
 * enemy's EXP and levels the hero up, levels map to chapters, and the chapter-1 mini-map has a
 * cell for each of its levels.
 */
public class GameRulesTest {

    @BeforeClass
    public static void setUpDevice() {
        MidpTestSupport.setUp();
    }

    @Test
    public void ultimateKillGrantsExpAndLevelsUp() {
        FightScreen hero = GameCore.fightScreen = new FightScreen((short) 0);
        GameRules.recalcStats();
        GameCore.weaponType = 1;
        hero.phase = 1;
        hero.offsetX = 0;
        hero.maxDistance = 400;
        Camera.cameraX = 0;
        Camera.cameraY = 0;
        Enemy enemy = new Enemy((short) 11);
        enemy.action = 2;
        enemy.drawX = 120;
        enemy.drawY = 200;
        enemy.health2 = 150;
        enemy.bonus = 450;
        GameCore.enemies = new Enemy[] {enemy};
        int kills = GameRules.tickCount;

        GameCore.damageHeroes();

        assertEquals(7, enemy.action);
        assertEquals(kills + 1, GameRules.tickCount);
        // 450 EXP against 400 needed: one level, 50 carried over, full heal at the new maximum.
        assertEquals(2, hero.phase);
        assertEquals(50, hero.offsetX);
        assertEquals(hero.maxHp, hero.hp);
    }

    @Test
    public void levelsMapToChapters() {
        // each bound from both sides; a town (95) keeps the chapter it was entered from
        int[][] bounds = {{0, 0}, {7, 0}, {8, 1}, {18, 1}, {19, 2}, {29, 2}, {30, 3}, {43, 3}, {44, 4}, {56, 4},
                {57, 5}, {68, 5}, {69, 6}, {80, 6}, {81, 7}, {93, 7}, {18, 1}, {95, 1}};
        for (int i = 0; i < bounds.length; i++) {
            GameCore.currentLevel = (short) bounds[i][0];
            GameRules.updateStage();
            assertEquals("level " + bounds[i][0], bounds[i][1], GameCore.weaponType);
        }
    }

    @Test
    public void chapterOneMapHoldsEachOfItsLevels() {
        // The mini-map highlights the cell equal to the current level, so each level needs a cell.
        for (int level = 8; level <= 18; level++) {
            GameCore.currentLevel = (short) level;
            GameRules.updateStage();
            int[][] grid = GameRules.formationTable[GameCore.weaponType];
            boolean found = false;
            for (int row = 0; row < grid.length; row++) {
                for (int col = 0; col < grid[row].length; col++) {
                    found |= grid[row][col] == level;
                }
            }
            assertTrue("level " + level + " missing from chapter " + GameCore.weaponType + " map", found);
        }
    }
}
