import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of GameCore and GameRules: the ultimate's kill path grants the
 * enemy's EXP and levels the hero up, levels map to chapters, the chapter-1 mini-map has a cell
 * for each of its levels, and the weapon and item lists and fill helpers the save code uses.
 */
public class GameRulesTest {

    @BeforeClass
    public static void setUpDevice() {
        MidpTestSupport.setUp();
    }

    @Test
    public void ultimateKillGrantsExpAndLevelsUp() {
        FightScreen hero = GameCore.hero = new FightScreen((short) 0);
        GameRules.recalcStats();
        GameCore.chapter = 1;
        hero.level = 1;
        hero.exp = 0;
        hero.maxExp = 400;
        Camera.cameraX = 0;
        Camera.cameraY = 0;
        Enemy enemy = new Enemy((short) 11);
        enemy.action = 2;
        enemy.drawX = 120;
        enemy.drawY = 200;
        enemy.hp = 150;
        enemy.bonus = 450;
        GameCore.enemies = new Enemy[] {enemy};
        int kills = GameRules.killCount;

        GameCore.damageVisibleEnemies();

        assertEquals(7, enemy.action);
        assertEquals(kills + 1, GameRules.killCount);
        // 450 EXP against 400 needed: one level, 50 carried over, full heal at the new maximum.
        assertEquals(2, hero.level);
        assertEquals(50, hero.exp);
        assertEquals(hero.maxHp, hero.hp);
    }

    @Test
    public void levelsMapToChapters() {
        // each bound from both sides; a town (95) keeps the chapter it was entered from
        int[][] bounds = {{0, 0}, {7, 0}, {8, 1}, {18, 1}, {19, 2}, {29, 2}, {30, 3}, {43, 3}, {44, 4}, {56, 4},
                {57, 5}, {68, 5}, {69, 6}, {80, 6}, {81, 7}, {93, 7}, {18, 1}, {95, 1}};
        for (int i = 0; i < bounds.length; i++) {
            GameCore.currentLevel = (short) bounds[i][0];
            GameRules.updateChapter();
            assertEquals("level " + bounds[i][0], bounds[i][1], GameCore.chapter);
        }
    }

    @Test
    public void chapterOneMapHoldsEachOfItsLevels() {
        // The mini-map highlights the cell equal to the current level, so each level needs a cell.
        for (int level = 8; level <= 18; level++) {
            GameCore.currentLevel = (short) level;
            GameRules.updateChapter();
            int[][] grid = GameRules.chapterMaps[GameCore.chapter];
            boolean found = false;
            for (int row = 0; row < grid.length; row++) {
                for (int col = 0; col < grid[row].length; col++) {
                    found |= grid[row][col] == level;
                }
            }
            assertTrue("level " + level + " missing from chapter " + GameCore.chapter + " map", found);
        }
    }

    @Test
    public void listsRemoveTheAskedEntryAndPassEmptySlots() {
        CursorList weapons = new CursorList();
        WeaponItem first = new WeaponItem(0);
        WeaponItem second = new WeaponItem(1);
        WeaponItem third = new WeaponItem(2);
        weapons.addItem(first);
        weapons.addItem(second);
        weapons.addItem(third);
        weapons.removeAt(1);
        assertEquals(2, weapons.getCount());
        assertSame(first, weapons.getItem(0));
        assertSame(third, weapons.getItem(1));

        // a gem slot filled before the ones in front of it, as the gem slots 0 to 2 are
        ItemList gems = new ItemList();
        gems.insertAt(new Badge(15), 2);
        assertNull(gems.findById(13));
        gems.removeItem(new Badge(13), 1);
        assertEquals(15, gems.findById(15).id);
        gems.removeItem(new Badge(15), 1);
        assertNull(gems.findById(15));
    }

    @Test
    public void fillHelpersWriteTheGivenValue() {
        assertArrayEquals(new int[] {7, 7, 7}, GameUtil.fillIntArray(new int[3], 7));
        assertArrayEquals(new byte[] {5, 5}, GameUtil.fillByteArray(new byte[2], (byte) 5));
    }
}
