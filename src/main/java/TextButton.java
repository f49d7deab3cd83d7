/*
 * Draws a focusable button: a rounded outline in a fixed colour with its text centred on top.
 * Focus changes only the text colour, white when focused and selectColor otherwise.
 */
import javax.microedition.lcdui.Graphics;

public final class TextButton extends HtmlElement {

    private String text;


    public TextButton(int size, int j, int focusId) {
        super((byte) 2, size, true, focusId);
    }

    public final void setText(String t) {
        text = t;
    }

    public final void paint(Graphics g) {
        drawX = posX;
        drawY = posY + HtmlElement.baselineOffset;
        if (focusId != Focus.current) {
            g.setColor(80737);
            g.drawRoundRect(drawX, drawY, width, height, 3, 3);
            g.setColor(HtmlElement.selectColor);
        } else {
            g.setColor(80737);
            g.drawRoundRect(drawX, drawY, width, height, 3, 3);
            g.setColor(HtmlElement.whiteColor);
        }

        if (text != null) {
            // The text is centred on the middle of the width, 1 pixel below the top; with null
            // text only the outline is drawn.
            g.drawString(text, drawX + (width >> 1), drawY + 1, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
