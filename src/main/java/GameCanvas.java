import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the game thread. Each frame runs the current outer state's update
 * and then paints it. Setting state asks for another state: at the start of the next frame the
 * old one is released, prevState takes the old id, the new one is loaded and becomes
 * currentState. The press-to-continue screen shown after an interruption keeps prevState and
 * goes back to the interrupted screen without loading it again.
 */
public final class GameCanvas extends Canvas implements Runnable {
	// outer states whose ids the screens never set
	static final int SPLASH = 0;
	static final int SOUND_PROMPT = 1;
	static final int KEY_CONTINUE = 2;

	// about 17 frames a second: GameCore counts a second of play every 17 frames
	private static final int FRAME_MILLIS = 1000 / 17;

	public static int state = SPLASH;
	public static int prevState = SPLASH;
	public static int currentState = -1;
	private static int interruptedPrevState;

	public static int fadeTimer;
	public static int tick;
	public static int secondTicks;
	// seconds of play since the new game (GameCore counts them); stageTime counts the same seconds
	// since the chapter began
	public static long playTime;
	public static long stageTime;

	public static byte volumeLevel = 5;
	public static boolean soundEnabled;
	public static int soundState;
	public static MusicPlayer soundPlayer = new MusicPlayer();
	public static GameView adView;
	public static BitmapFont fontMap;
	public static ResourceList resourceManager = new ResourceList();
	public static Main midlet;
	private static Display display;
	private static GameCanvas canvas;
	public static boolean inGame;
	public static int pendingAction;
	public static int payIndex;
	public static SmsSender sms = new SmsSender();

	private GameCore core;

	public GameCanvas(Main main, Display display) {
		setFullScreenMode(true);
		midlet = main;
		GameCanvas.display = display;
		canvas = this;
		fontMap = new BitmapFont("/font.bin");
		this.core = new GameCore(this);
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			frame();
			repaint();
			serviceRepaints();
			long spent = System.currentTimeMillis() - start;
			if (spent < FRAME_MILLIS) {
				try {
					Thread.sleep(FRAME_MILLIS - spent);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	// one frame of the current state
	synchronized void frame() {
		KeyState.nextFrame();
		if (state != currentState) {
			changeState();
		}
		tick++;
		switch (currentState) {
			case SPLASH:
				GameScreen.updateSplash();
				// Without a key the logo stays two seconds, then the sound question follows.
				if (state == SPLASH && tick > 34) {
					state = SOUND_PROMPT;
				}
				break;
			case SOUND_PROMPT:
				GameScreen.updateSoundPrompt();
				break;
			case 55:
			case 54:
				GameScreen.updateStory();
				GameScreen.updateStoryEnd();
				break;
			case -6:
				GameScreen.updateTitle();
				break;
			case -7:
				this.core.changeScene();
				this.core.handleInput();
				this.core.tick();
				break;
			case -9:
				GameScreen.updateExit();
				break;
			case -16:
				GameScreen.updateVolume();
				break;
			case 5:
				GameScreen.updateHelp();
				break;
			case 4:
				GameScreen.updateAbout();
				break;
			case KEY_CONTINUE:
				GameScreen.updateKeyContinue();
				break;
			default:
				break;
		}
	}

	private void changeState() {
		tick = 0;
		if (state == KEY_CONTINUE) {
			interruptedPrevState = prevState;
			prevState = currentState;
			currentState = state;
			return;
		}
		if (currentState == KEY_CONTINUE) {
			prevState = interruptedPrevState;
			currentState = state;
			return;
		}
		switch (currentState) {
			case -6:
				GameScreen.releaseTitle();
				break;
			case -7:
				// Leaving play for the title or the ending ends the session and frees the level;
				// the volume and help screens opened from the pause menu keep it.
				if (!inGame) {
					GameCore.releaseResources();
					// The release drops the level's map and sprites; a new core builds them again,
					// as at the start.
					this.core = new GameCore(this);
				}
				break;
			case 55:
			case 54:
				GameScreen.releaseStory();
				break;
			case 5:
				GameScreen.releaseHelp();
				break;
			case 4:
				GameScreen.releaseAbout();
				break;
			default:
				break;
		}
		switch (state) {
			case -6:
				GameScreen.loadTitle();
				break;
			case -7:
				if (!inGame) {
					inGame = true;
					stageTime = 0L;
					this.core.resetGame();
				}
				break;
			case 55:
			case 54:
				GameScreen.loadStory();
				break;
			case -16:
				GameScreen.loadDialogBackground();
				break;
			case 5:
				GameScreen.initHelp();
				break;
			case 4:
				GameScreen.initAbout();
				break;
			default:
				break;
		}
		prevState = currentState;
		currentState = state;
	}

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		switch (currentState) {
			case SPLASH:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				break;
			case SOUND_PROMPT:
				GameScreen.paintSoundPrompt(g);
				break;
			case 55:
			case 54:
				GameScreen.paintStory(g);
				break;
			case -6:
				GameScreen.paintTitle(g);
				break;
			case -7:
				this.core.render(g);
				break;
			case -9:
				GameScreen.paintExit(g);
				break;
			case -16:
				GameScreen.paintVolume(g);
				break;
			case 5:
				GameScreen.paintHelp(g);
				break;
			case 4:
				GameScreen.paintAbout(g);
				break;
			case KEY_CONTINUE:
				GameScreen.paintKeyContinue(g);
				break;
			default:
				break;
		}
	}

	/**
	 * 0 stops the music and winds it back, 1 keeps it playing while sound is on (and stops it when
	 * off), 2 stops it while a level loads.
	 */
	public static void playSound(byte mode) {
		if (soundPlayer == null) {
			return;
		}
		switch (mode) {
			case 0:
				soundPlayer.stop();
				soundPlayer.rewind(0L);
				break;
			case 1:
				if (soundEnabled) {
					soundPlayer.play(-1);
				} else {
					soundPlayer.stop();
				}
				break;
			case 2:
				soundPlayer.stop();
				break;
			default:
				break;
		}
	}

	// Gives the screen and the keys back to the game after a purchase.
	public static void resume() {
		KeyState.resetAll();
		if (display != null) {
			display.setCurrent(canvas);
		}
	}

	protected void keyPressed(int keyCode) {
		KeyState.keyDown(keyBit(keyCode));
	}

	protected void keyRepeated(int keyCode) {
		KeyState.keyDown(keyBit(keyCode));
	}

	protected void keyReleased(int keyCode) {
		KeyState.keyUp(keyBit(keyCode));
	}

	private int keyBit(int keyCode) {
		switch (keyCode) {
			case KEY_NUM0:
				return 1;
			case KEY_NUM1:
				return 2;
			case KEY_NUM3:
				return 4;
			case KEY_NUM7:
				return 8;
			case KEY_NUM9:
				return 16;
			case KEY_NUM5:
				return 512;
			case KEY_NUM2:
				return 1024;
			case KEY_NUM4:
				return 2048;
			case KEY_NUM6:
				return 4096;
			case KEY_NUM8:
				return 8192;
			case -6:
				return 128;
			case -7:
				return 256;
			default:
				break;
		}
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
			case FIRE:
				return 512;
			case UP:
				return 1024;
			case LEFT:
				return 2048;
			case RIGHT:
				return 4096;
			case DOWN:
				return 8192;
			default:
				return 0;
		}
	}

	// An interruption (a call, another screen) stops the music and waits for a key on return.
	protected void hideNotify() {
		playSound((byte) 2);
		if (state == currentState && currentState != KEY_CONTINUE) {
			state = KEY_CONTINUE;
		}
	}

	protected void showNotify() {
		KeyState.resetAll();
	}
}
