import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside ad/portal view that Main builds with the screen size and the soft-key
 * codes. It shows nothing: play(int) never runs an ad and answers false, so everything the game
 * gates on it stays hidden.
 */
public final class GameView {
	public GameView(MIDlet midlet, Display display, int width, int height, int leftSoftKey, int rightSoftKey, int mode) {
	}

	public boolean play(int slot) {
		return false;
	}
}
