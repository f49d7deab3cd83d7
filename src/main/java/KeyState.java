/**
 * Key bits as the game reads them. GameCanvas turns each key code into one bit (1 key 0, 2 key 1,
 * 4 key 3, 8 key 7, 16 key 9, 128 left soft key, 256 right soft key, 512 fire or key 5, 1024 up
 * or key 2, 2048 left or key 4, 4096 right or key 6, 8192 down or key 8). Presses and releases
 * that arrive between two frames are seen as edges for exactly the next frame.
 */
public final class KeyState {
	private static int held;
	private static int pressed;
	private static int released;
	private static int pendingPressed;
	private static int pendingReleased;

	static synchronized void keyDown(int bit) {
		held |= bit;
		pendingPressed |= bit;
	}

	static synchronized void keyUp(int bit) {
		held &= ~bit;
		pendingReleased |= bit;
	}

	// Called once at the start of every frame: the edges gathered since the last frame become
	// this frame's presses and releases.
	static synchronized void nextFrame() {
		pressed = pendingPressed;
		released = pendingReleased;
		pendingPressed = 0;
		pendingReleased = 0;
	}

	public static boolean isPressed(int bits) {
		return (pressed & bits) != 0;
	}

	public static boolean isHeld(int bits) {
		return (held & bits) != 0;
	}

	public static boolean isReleased(int bits) {
		return (released & bits) != 0;
	}

	public static boolean hasPressed() {
		return pressed != 0;
	}

	public static boolean noneHeld() {
		return held == 0;
	}

	// A key handled by one screen is not seen again by the next; keys still down count again only
	// once pressed anew.
	public static synchronized void resetAll() {
		held = 0;
		pressed = 0;
		released = 0;
		pendingPressed = 0;
		pendingReleased = 0;
	}
}
