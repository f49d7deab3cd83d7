import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text in the plain font. setText breaks the text at "%n%" and wraps it to the box
 * width; drawText shows the lines that fit the box height, starting from a line (a page) or, for
 * page -1, from the first.
 */
public final class TextPanel {
    private String text = "";
    private Vector lines = new Vector();
    private int color;
    private int width = 240;
    private int height = 320;

    public TextPanel() {
    }

    public final void setText(String newText) {
        text = newText == null ? "" : newText;
        wrap();
    }

    public final void setColor(int newColor) {
        color = newColor;
    }

    public final void setSize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        wrap();
    }

    public final int getLineCount() {
        return lines.size();
    }

    private void wrap() {
        Font font = GameConstants.plainFont;
        lines.removeAllElements();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf("%n%", start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end);
            // Each part is cut where the next character would pass the box width.
            while (font.stringWidth(part) > width && part.length() > 1) {
                int cut = 1;
                while (cut < part.length() && font.substringWidth(part, 0, cut + 1) <= width) {
                    cut++;
                }
                lines.addElement(part.substring(0, cut));
                part = part.substring(cut);
            }
            lines.addElement(part);
            start = end + 3;
        }
    }

    /**
     * Draws in the box whose top left is (x, y). The horizontal part of anchor places each line
     * (left, centred or right in the box). With scroll the lines from page on are shown; without
     * it the lines up to page, the last of them at the bottom when they do not all fit. Page -1
     * shows the text from its first line.
     */
    public final void drawText(Graphics g, int x, int y, int anchor, int page, boolean scroll) {
        Font font = GameConstants.plainFont;
        int lineHeight = font.getHeight();
        int visible = Math.max(1, height / lineHeight);
        int first;
        int last;
        if (page < 0) {
            first = 0;
            last = Math.min(lines.size(), visible) - 1;
        } else if (scroll) {
            first = page;
            last = Math.min(lines.size(), page + visible) - 1;
        } else {
            last = Math.min(page, lines.size() - 1);
            first = Math.max(0, last - visible + 1);
        }
        int lineX = x;
        int lineAnchor = Graphics.LEFT | Graphics.TOP;
        if ((anchor & Graphics.HCENTER) != 0) {
            lineX = x + (width >> 1);
            lineAnchor = Graphics.HCENTER | Graphics.TOP;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX = x + width;
            lineAnchor = Graphics.RIGHT | Graphics.TOP;
        }
        g.setFont(font);
        g.setColor(color);
        for (int i = first; i <= last; i++) {
            g.drawString((String) lines.elementAt(i), lineX, y + (i - first) * lineHeight, lineAnchor);
        }
    }
}
