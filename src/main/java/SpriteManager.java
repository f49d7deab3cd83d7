import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A layer of still images: the far parallax strips (scrolled by scrollTo) or the decoration
 * images of a level, drawn at the camera.
 */
public final class SpriteManager {
    private Vector items = new Vector();
    private int viewWidth;
    private int viewHeight;
    private int scrollX;
    private int scrollY;

    public SpriteManager(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public final SpriteItem createSprite(Image image, String name, int x, int y, int divisor, int scrollsX, int scrollsY) {
        return new SpriteItem(image, name, x, y, divisor, scrollsX, scrollsY);
    }

    public final void addSpriteObject(SpriteItem item) {
        items.addElement(item);
    }

    public final void addSprite(Image image, String name, int x, int y, int divisor, int scrollsX, int scrollsY) {
        addSpriteObject(createSprite(image, name, x, y, divisor, scrollsX, scrollsY));
    }

    public final void scrollTo(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * Items are drawn in the order added, at their place less the camera; items off the view are
     * skipped.
     */
    public final void draw(Graphics g, int cameraX, int cameraY) {
        for (int i = 0; i < items.size(); i++) {
            SpriteItem item = (SpriteItem) items.elementAt(i);
            int x = item.x - cameraX;
            int y = item.y - cameraY;
            if (item.divisor > 0) {
                x -= item.scrollsX != 0 ? scrollX / item.divisor : 0;
                y -= item.scrollsY != 0 ? scrollY / item.divisor : 0;
            }
            if (x < viewWidth && y < viewHeight && x + item.image.getWidth() > 0 && y + item.image.getHeight() > 0) {
                g.drawImage(item.image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
