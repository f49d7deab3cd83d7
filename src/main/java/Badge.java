/*
 * Holds one shop item, filled from row `index` of GameRules.itemEffectTable and
 * GameStrings.shopItems, and draws its icon, title, count, description and price. The constructor
 * fixes count at 1 and clears the selected, locked and visible flags. draw paints a 16x16 rounded
 * frame first and then blits the icon cell from a shared sprite sheet over it.
 */
import javax.microedition.lcdui.Graphics;

public class Badge
{
  int id;
  String description;
  int count;
  int usable;
  boolean selected;
  boolean visible;
  boolean locked;
  String title;
  int iconIndex;
  int price;
  int sellable;

  /**
   * itemEffectTable row layout is [0] icon, [1] price, [2] usable, [3] sellable. updatePrice runs
   * after these fields are set.
   */
  public Badge(int index)
  {
    this.count = 1;
    this.id = index;
    this.iconIndex = GameRules.itemEffectTable[index][0];
    this.usable = GameRules.itemEffectTable[index][2];
    this.sellable = GameRules.itemEffectTable[index][3];
    this.title = GameStrings.shopItems[index][0];
    this.description = GameStrings.shopItems[index][1];
    this.price = GameRules.itemEffectTable[index][1];
    GameRules.updatePrice(this);
    this.selected = false;
    this.locked = false;
    this.visible = false;
  }

  public void draw(Graphics g, int x, int y)
  {
    drawFrame(g, x, y);
    // The sheet is 13 cells of 16 pixels per row, so iconIndex 27 reads column 27 % 13 = 1 and row
    // 27 / 13 = 2, giving source (16, 32).
    GameUtil.drawImageClipped(g, ImageBank.images[GameRules.itemImageId], x, y, (iconIndex % 13) << 4,
                              (iconIndex / 13) << 4, 16, 16);
  }

  public static void drawFrame(Graphics g, int x, int y)
  {
    // The 16x16 clip set here is still in force when the method returns.
    g.setClip(x, y, 16, 16);
    g.setColor(6382434);
    g.fillRoundRect(x, y, 16, 16, 4, 4);
  }

  public void drawTitle(Graphics g, int color, int x, int y)
  {
    GameCanvas.fontMap.drawTextWrapped(g, title, color, x, y, 240, 30, false, 0);
  }

  public final void drawCount(Graphics g, int x, int y)
  {
    // The count uses the same digit image as drawPrice.
    GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], count, 1, x, y, 7,
                        11);
  }

  public void drawDescription(Graphics g, int x, int cnt, int c)
  {
    // x, cnt and c are not read; the text always goes into the fixed 200x90 box at (15, 230).
    GameCanvas.fontMap.drawTextWrapped(g, description, -29725, 15, 230, 200, 90, false, 0);
  }

  // Draws the value at horizontal position x on row 170; y is not read (callers pass 170 too)
  public static void drawPrice(Graphics g, int value, int x, int y)
  {
    GameUtil.drawDigits(g, ImageBank.images[GameRules.digitImage3Id], value, 1, x, 170, 7,
                        11);
  }
}
