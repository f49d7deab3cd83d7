import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private Player player;
	private VolumeControl volumeControl;
	public int currentTrack = -1;
	private InputStream stream;

	public final boolean playTrack(int volume, int trackId) {
		// Asking for the track already loaded neither reloads it nor restarts it.
		if (trackId == this.currentTrack) {
			return false;
		}
		try {
			// A running player is stopped, and any old player is closed so its resources are freed
			// before the new track replaces it.
			if (this.player != null && this.player.getState() == Player.STARTED) {
				this.player.stop();
				this.player.deallocate();
			}
			if (this.player != null) {
				this.player.close();
			}
			this.stream = getClass().getResourceAsStream("/" + trackId + ".mid");
			this.player = Manager.createPlayer(this.stream, "audio/midi");
			// Realizing and then prefetching now keeps that work out of the later start call.
			if (this.player.getState() == Player.UNREALIZED) {
				this.player.realize();
			}
			if (this.player.getState() == Player.REALIZED) {
				this.player.prefetch();
			}
			this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
			// currentTrack changes only once loading succeeds. Any failure returns false with no
			// track loaded, so a later request for any track loads it again.
			this.currentTrack = trackId;
			this.stream = null;
			System.gc();
			return true;
		} catch (Exception e) {
			this.currentTrack = -1;
			return false;
		}
	}

	public final void play(int loopCount) {
		if (this.player == null || this.player.getState() == Player.STARTED) {
			return;
		}
		try {
			if (this.player.getState() == Player.UNREALIZED) {
				this.player.realize();
			}
			if (this.player.getState() == Player.REALIZED) {
				this.player.prefetch();
			}
			// setLoopCount(0) is illegal for a Player, so 0 keeps the current count. -1 loops
			// forever.
			if (loopCount != 0) {
				this.player.setLoopCount(loopCount);
			}
			// Volume is reapplied from the volume screen's setting on every start.
			this.setVolume(GameCanvas.volumeLevel);
			this.player.start();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void stop() {
		try {
			if (this.player == null) {
				return;
			}
			if (this.player.getState() != Player.STARTED) {
				return;
			}
			this.player.stop();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void setVolume(int volumeLevel) {
		try {
			if (this.volumeControl == null) {
				return;
			}
			// Each level step is 9 units on the 0-100 VolumeControl scale.
			this.volumeControl.setLevel(volumeLevel * 9);
			return;
		} catch (Exception e) {
			return;
		}
	}

	public final void release() {
		if (this.player == null) {
			return;
		}
		// Deallocating a prefetched player brings it back to REALIZED before close.
		if (this.player.getState() == Player.PREFETCHED) {
			this.player.deallocate();
		}
		if (this.player.getState() == Player.UNREALIZED) {
			this.player.deallocate();
		}
		this.player.close();
		// Dropping the player makes play, stop and release do nothing until playTrack loads a new
		// one.
		this.player = null;
		this.stream = null;
		System.gc();
	}

	public final void rewind(long time) {
		try {
			this.player.setMediaTime(0L);
			return;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}
	}
}
