import javax.microedition.lcdui.Graphics;

public final class TextButton extends HtmlElement {

    private String text;


    public TextButton(int i, int j, int k) {
        super((byte) 2, i, true, k);
    }

    public final void setText(String t) {
        text = t;
    }

    public final void paint(Graphics g) {
        drawX = posX;
        drawY = posY + HtmlElement.baselineOffset;
        if (color != Focus.current) {
            g.setColor(80737);
            g.drawRoundRect(drawX, drawY, width, height, 3, 3);
            g.setColor(HtmlElement.selectColor);
        } else {
            g.setColor(80737);
            g.drawRoundRect(drawX, drawY, width, height, 3, 3);
            g.setColor(HtmlElement.whiteColor);
        }

        if (text != null) {
            g.drawString(text, drawX + (width >> 1), drawY + 1, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
