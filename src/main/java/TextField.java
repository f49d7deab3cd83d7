/*
 * Draws and edits a text input box. setText stores the raw text and derives the shown text,
 * asterisks for the password type, along with its pixel width. paint draws one of three looks
 * (focused and selected, focused, unfocused) and then the text. Only display mode 0 creates a
 * TextScroller; paintScrolled and handlePointer call it without checking, so they need mode 0, and
 * they copy its text back through setText. getText gives the raw text, or for passwords its MD5
 * hex digest.
 */
import javax.microedition.lcdui.Graphics;

public final class TextField extends HtmlElement {

    public int maxLength;
    public int inputType = 0;
    public int displayMode;
    private int textWidth;
    public String hint;
    public String name;
    public boolean selected;
    private String displayText;
    private String rawText;
    private static int charWidth;
    private TextScroller scroller;


    public TextField(int size, int j, int focusId, int type, int length, int mode, Context c) {
        super((byte) 1, size, true, focusId);
        displayMode = mode;
        maxLength = length;
        selected = false;
        displayText = "";
        rawText = "";
        // Static, so each new field overwrites it; the width of one character serves as a margin
        // for the caret.
        charWidth = Display2.font.charWidth('a');
        textWidth = 0;
        inputType = type;
        if (mode == 0) {
            scroller = new TextScroller(type, length, c);
        }
    }

    public final void paint(Graphics g) {
        drawX = posX;
        // paintScrolled reuses drawX and drawY, so paint must run first in each frame.
        drawY = posY + HtmlElement.baselineOffset;
        if (focusId == Focus.current) {
            if (selected) {
                g.setColor(16777215);
                g.fillRect(drawX, drawY, width, height);
                g.setColor(HtmlElement.tabColor);
                g.drawRect(drawX, drawY, width - 1, height - 1);
                g.setColor(167930);
                g.drawRect(drawX + 1, drawY + 1, width - 3, height - 3);
                g.setColor(HtmlElement.focusColor);
            } else {
                g.setColor(HtmlElement.inputColor);
                g.fillRect(drawX, drawY, width, height);
                g.setColor(HtmlElement.tabColor);
                g.drawRect(drawX, drawY, width - 1, height - 1);
                g.setColor(167930);
                g.drawRect(drawX + 1, drawY + 1, width - 3, height - 3);
                g.setColor(HtmlElement.focusColor);
            }
        } else {
            g.setColor(HtmlElement.buttonColor);
            g.fillRect(drawX, drawY, width, height);
            g.setColor(HtmlElement.shadowColor);
            g.drawRect(drawX, drawY, width - 1, height - 1);
            g.setColor(HtmlElement.borderColor);
        }
        if (displayText.length() > 0) {
            // Password text and text that fits are drawn from the left; longer text is right-aligned.
            if (inputType == javax.microedition.lcdui.TextField.PASSWORD || Display2.font.stringWidth(displayText) < width - 6 - charWidth) {
                g.drawString(displayText, drawX + 3, drawY + 3, Graphics.LEFT | Graphics.TOP);
            } else {
                // The clip keeps the overflowing start of the text inside the border, and the next
                // line resets it to the full screen.
                g.setClip(drawX + 2, drawY, width - 4, height);
                g.drawString(displayText, (drawX + width - 6) - charWidth, drawY + 3, Graphics.RIGHT | Graphics.TOP);
                g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            }
        }
    }

    public final void paintScrolled(Graphics g) {
        scroller.update();
        // The caret goes just after the text when it fits, or at the right-aligned end otherwise,
        // matching the two cases in paint.
        if (Display2.font.stringWidth(displayText) < width - 6 - charWidth) {
            scroller.placeCaret(g, drawX + textWidth + 3, drawY + 3, width);
        } else {
            scroller.placeCaret(g, (drawX + width - 6) - charWidth, drawY + 3, width);
        }
        scroller.paint(g);
        // Text is copied back only when the scroller reports changed == 1.
        if (scroller.changed == 1) {
            setText(scroller.text);
        }
    }

    public final void handlePointer(int x, int y) {
        // Pointer input is ignored unless the field is in mode 0 and selected.
        if (displayMode == 0 && selected) {
            scroller.handlePointer(x, y);
            setText(scroller.text);
        }
    }

    public final void setText(String s) {
        rawText = s;
        if (inputType == javax.microedition.lcdui.TextField.PASSWORD) {
            // The mask stops growing once it fills the field, and shrinks again as text is deleted.
            if (textWidth < width - 6 || s.length() < displayText.length()) {
                displayText = TextUtil.asterisks(s.length());
                textWidth = Display2.font.stringWidth(displayText);
            }
        } else {
            displayText = s;
            textWidth = Display2.font.stringWidth(displayText);
        }
    }

    public final String getText() {
        if (inputType == javax.microedition.lcdui.TextField.PASSWORD) {
            // A password is returned as the MD5 hex digest of its bytes in the platform default
            // encoding, 32 characters even when empty.
            return Md5.hexDigest(rawText.getBytes());
        } else {
            return rawText;
        }
    }

    public final boolean isEditingFinished() {
        if (displayMode == 0) {
            return scroller.finished;
        } else {
            // Fields not in mode 0 never report editing as finished.
            return false;
        }
    }
}
