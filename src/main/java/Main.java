/*
 * Entry point: the constructor sets up the game view, shows the GameCanvas and runs it on its own
 * thread, so startApp and pauseApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
  private Display display = Display.getDisplay(this);
  private GameCanvas gameCanvas = new GameCanvas(this, display);
  private Thread gameThread;

  public Main() {
    GameCanvas.adView = new GameView(this, display, 240, 320, -6, -7, 0);
    this.display.setCurrent(this.gameCanvas);
    this.gameThread = new Thread(this.gameCanvas);
    this.gameThread.start();
  }

  protected void startApp() {}

  protected void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

  protected void pauseApp() {}
}
