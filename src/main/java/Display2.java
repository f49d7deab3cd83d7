import javax.microedition.lcdui.Font;

/**
 * Font and screen metrics shared by the page elements.
 */
public final class Display2 {

    public static Font font = Font.getDefaultFont();

    public static int fontHeight = font.getHeight();

    public static int screenWidth = 240;

    public static int screenHeight = 320;
}
