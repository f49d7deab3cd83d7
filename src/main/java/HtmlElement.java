/*
 * Base type for laid-out page elements. Each instance keeps a type byte, a size, an optional focus
 * id, a position and bounds, and subclasses supply paint. Subclasses also read the static screen
 * metrics and colours, which all elements share.
 */
import javax.microedition.lcdui.Graphics;

public abstract class HtmlElement {

    /**
     * Twelve tag names; HtmlTextElement passes element type 8, which is the position of "partline"
     * in this array.
     */
    public static final String[] tagNames = {"a", "input", "button", "cache", "br", "img", "tab", "return", "partline", "blank", "redirect", "struct"};

    public byte elementType;

    public int width;

    public int height;

    /**
     * HtmlTextElement passes its width argument into this field.
     */
    public int size;

    public boolean hasFocusId;

    public int focusId;

    public int posX;

    public int posY;

    public static int screenWidth;

    /**
     * Static, so one value serves every element; HtmlTextElement adds it to posY when painting.
     */
    public static int baselineOffset;

    public int drawX;

    public int drawY;

    public static int defaultColor = 12574712;
    public static int highlightColor = 16631433;
    public static int linkColor = 8829414;
    public static int shadowColor = 865624;
    public static int tabColor = 16213002;
    public static int buttonColor = 11719149;
    public static int inputColor = 7918079;
    public static int borderColor = 1397123;
    public static int focusColor = 1397123;
    public static int selectColor = 9295103;
    public static int whiteColor = 0xFFFFFF;
    public static int blueColor = 0xFF;

    public HtmlElement(byte elementType, int size, boolean hasFocusId, int focusId) {
        this.elementType = elementType;
        this.size = size;
        this.hasFocusId = hasFocusId;
        // Without hasFocusId the focus id is stored as -1 and the focusId argument is ignored.
        if (this.hasFocusId) {
            this.focusId = focusId;
        } else {
            this.focusId = -1;
        }
    }

    public final void setBounds(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
    }

    /**
     * Unlike setBounds, leaves width and height as they were.
     */
    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public abstract void paint(Graphics g);
}
