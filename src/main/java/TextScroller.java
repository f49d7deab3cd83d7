import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Editor behind a TextField. A tap on the field opens the phone's own text editor (a TextBox with
 * the field's input type and maximum length) on the current Display; OK hands the text back
 * (changed is 1 for one frame), OK or Back ends the editing (finished) and shows the page again.
 * While the field is selected a blinking caret is drawn after the text.
 */
public final class TextScroller implements CommandListener {

    /**
     * The current Display, set by the MIDlet that shows the page.
     */
    public static Display display;

    public String text;

    public int changed;

    public boolean finished;

    private int pending;

    private int frame;

    private int caretX;

    private int caretY;

    TextBox box;

    Command ok;

    private Command back;

    private Displayable previous;

    public TextScroller(int type, int maxLen, Context c) {
        this.text = "";
        this.box = new TextBox(null, "", maxLen, type);
        this.ok = new Command("OK", Command.OK, 1);
        this.back = new Command("Back", Command.BACK, 2);
        this.box.addCommand(this.ok);
        this.box.addCommand(this.back);
        this.box.setCommandListener(this);
    }

    /**
     * Called once a frame: publishes a text entered since the last frame and moves the caret blink.
     */
    public final void update() {
        this.changed = this.pending;
        this.pending = 0;
        this.frame++;
    }

    public final void placeCaret(Graphics g, int x, int y, int width) {
        this.caretX = x;
        this.caretY = y;
    }

    public final void paint(Graphics g) {
        if ((this.frame & 4) == 0) {
            g.setColor(HtmlElement.focusColor);
            g.drawLine(this.caretX, this.caretY, this.caretX, this.caretY + Display2.fontHeight - 1);
        }
    }

    /**
     * A tap on the selected field opens the editor with the text entered so far.
     */
    public final void handlePointer(int x, int y) {
        this.finished = false;
        this.box.setString(this.text);
        this.previous = display.getCurrent();
        display.setCurrent(this.box);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == this.ok) {
            this.text = this.box.getString();
            this.pending = 1;
        }
        this.finished = true;
        display.setCurrent(this.previous);
    }
}
