/*
 * Draws one row inside a box of height boxHeight. The row is either a string repeated across the
 * screen between equal margins or, when the text is null, a separator made of two coloured lines.
 * setText fills the row and must run before paint, which works out drawX and drawY from the stored
 * values.
 */
import javax.microedition.lcdui.Graphics;

public final class HtmlTextElement extends HtmlElement {

    private String text;

    private int boxHeight;

    private int textHeight;

    private int textColor; // -16777216 selects the default colour

    public HtmlTextElement(int width, int height, boolean hasFocusId, int focusId) {
        super((byte) 8, width, hasFocusId, focusId);
    }

    public final void setText(String text, int posX, int boxHeight, int color) {
        if (text == null) {
            this.textHeight = 2;
        } else {
            this.text = "";
            this.textHeight = Display2.fontHeight;
            // Only whole copies fit: with screenWidth 240, posX 10 and a string 20 pixels wide,
            // (240 - 20) / 20 gives 11 copies.
            int copyCount = (Display2.screenWidth - (posX << 1)) / Display2.font.stringWidth(text);

            for (int index = 0; index < copyCount; index++) {
                this.text = new StringBuffer(String.valueOf(this.text)).append(text).toString();
            }
        }
        this.posX = posX;
        this.boxHeight = boxHeight;
        this.textColor = color;
    }

    public final void paint(Graphics g) {
        this.drawX = this.posX;
        this.drawY = this.posY + baselineOffset;
        // Subtraction binds tighter than >>, so this centres the row in the box: boxHeight 20 and
        // textHeight 14 add 3.
        this.drawY += this.boxHeight - this.textHeight >> 1;
        if (this.text != null) {
            if (this.textColor == -0x1000000) {
                g.setColor(HtmlElement.defaultColor);
            } else {
                g.setColor(this.textColor);
            }
            g.drawString(this.text, this.drawX, this.drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);
            // Both lines end at screenWidth - drawX, leaving the same margin on each side.
            g.drawLine(this.drawX, this.drawY, Display2.screenWidth - this.drawX, this.drawY);
            g.setColor(3568808);
            g.drawLine(this.drawX, this.drawY + 1, Display2.screenWidth - this.drawX, this.drawY + 1);
        }
    }
}
