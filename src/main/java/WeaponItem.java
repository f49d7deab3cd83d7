import javax.microedition.lcdui.Graphics;

/**
 * A weapon: a Badge whose id is the weapon's tier (0 to 11, a row of GameStrings.bladeNames). Its
 * attack is rolled in the tier's attackPowerRanges pair, its base critical rate is the tier's
 * baseCritRates entry and its three attributes come from rollAttribute. proficiency (0 to 2) is
 * raised by kills; socketedGem is the gem socketed into it.
 */
public class WeaponItem extends Badge {
    int tier;
    int proficiency;
    int attackBonus;
    int critRate;
    int baseCritRate;
    int minAttack;
    int maxAttack;
    int killCount;
    int attackPower;
    int[][] attrs = new int[3][3];
    Badge socketedGem;
    boolean ready;
    int skillType;

    public WeaponItem(int tier) {
        super(tier);
        this.tier = tier;
        this.title = GameStrings.bladeNames[tier];
        this.minAttack = GameRules.attackPowerRanges[tier][0];
        this.maxAttack = GameRules.attackPowerRanges[tier][1];
        this.attackPower = GameUtil.randomInt(minAttack, maxAttack);
        this.baseCritRate = GameRules.baseCritRates[tier];
        this.critRate = baseCritRate;
        this.skillType = tier;
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = GameRules.rollAttribute(tier, i);
        }
        // Both flags mark a badge as a weapon for the inventory code.
        this.selected = true;
        this.visible = true;
    }

    public final void setSocketedGem(Badge gem) {
        socketedGem = gem;
    }

    /**
     * Counts a kill. Reaching the tier's thresholds entry (the last entry for the top tier) raises
     * the proficiency by one, up to 2, and starts the count again.
     */
    public final void recordKill() {
        killCount++;
        if (proficiency < 2 && killCount >= GameRules.thresholds[Math.min(tier, GameRules.thresholds.length - 1)]) {
            proficiency++;
            killCount = 0;
        }
    }

    /**
     * The weapon's name beside its icon.
     */
    public final void drawName(Graphics g, int x, int y) {
        GameCanvas.fontMap.drawTextWrapped(g, title, -1, x, y, 240, 30, false, 0);
    }

    /**
     * The icon of the attribute in row, from the item sheet's first row; nothing for an empty row.
     */
    public final void drawAttribute(Graphics g, int row, int x, int y) {
        if (attrs[row][0] >= 0) {
            GameUtil.drawImageClipped(g, ImageBank.images[GameRules.itemImageId], x, y, attrs[row][0] << 4, 0, 16, 16);
        }
    }
}
