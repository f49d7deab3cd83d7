/**
 * Stand-in for the outside billing service (payments by text message) and its portal links
 * (more games, downloads), which cannot run here. It never takes a payment: send returns at once
 * with nothing bought and the game carries on, isSent is always false and the portal links open
 * nothing. So every purchase gate in the game stays closed.
 */
public final class SmsSender {
	public void send(int payIndex, Object param) {
		System.out.println("billing stand-in: payment " + payIndex + " not made");
	}

	public boolean isSent(int payIndex) {
		return false;
	}

	// the spend level counts payments made, so it stays 0
	public int getSpendLevel() {
		return 0;
	}

	public void openMoreGames() {
		System.out.println("portal stand-in: more games not opened");
	}

	public void openDownloads() {
		System.out.println("portal stand-in: downloads not opened");
	}
}
