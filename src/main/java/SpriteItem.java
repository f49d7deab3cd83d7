import javax.microedition.lcdui.Image;

/**
 * One image of a SpriteManager layer at a fixed place in the level. A parallax divisor above 0
 * moves it by the layer's scroll divided by that number, on the axes whose flag is set.
 */
public final class SpriteItem {
    Image image;
    int x;
    int y;
    int divisor;
    int scrollsX;
    int scrollsY;

    SpriteItem(Image image, String name, int x, int y, int divisor, int scrollsX, int scrollsY) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.divisor = divisor;
        this.scrollsX = scrollsX;
        this.scrollsY = scrollsY;
    }
}
