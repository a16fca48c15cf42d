import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps a single MIDI Player. One track is open at a time, and opening another closes the previous
 * one.
 */
public final class MusicPlayer {

	/** Player object for playing music. */
	private Player player = null;

	/** Name of the current track. */
	private String currentTrack = "xxx";

	/** True if music is being played. */
	private boolean playing;

	/**
	 * Constuctor for the music player.
	 */
	public MusicPlayer() {
		player = null;
		// Placeholder name, so that a first play() with a real track name does not match it.
		currentTrack = "xxx";
		playing = false;
	}

	/**
	 * Opens the specified track for buffered playback.
	 * 
	 * @param trackName
	 *            name of the track to open.
	 * 
	 * @return true if and only if the track was successfully opened, false
	 *         otherwise.
	 */
	public final boolean play(final String trackName) {
		// If the track is already open, do nothing.
		if (player != null && currentTrack.compareTo(trackName) == 0) {
			// Requesting the open track again leaves playback as it is; it does not restart.
			return true;
		}

		// Set the new track.
		currentTrack = trackName;

		try {
			// Close the current track.
			stop();
			close();

			// Create the new player object.
			player = Manager.createPlayer(getClass()
					.getResourceAsStream(trackName), "audio/midi");

			// Get the player ready for playback.
			if (player != null) {
				// Controls become available only after the player is realized.
				player.realize();
				final VolumeControl control = (VolumeControl) player
						.getControl("VolumeControl");
				if (control != null) {
					// VolumeControl levels run from 0 to 100.
					control.setLevel(60);
					player.prefetch();
				}
			}
		} // End try.
		catch (Exception e) {
			// Don't leave opened.
			if (player != null) {
				// On any failure the player is closed and dropped, so startLoop does nothing until
				// a track opens.
				player.close();
			}
			player = null;
			return false;
		} // End catch.
		// Operation successful.
		return true;
	}

	/**
	 * Closes the currently open track.
	 */
	public final void close() {
		// Only close if it is open.
		if (player != null) {
			// Clearing playing lets the next startLoop start the new player.
			playing = false;
			player.close();
			player = null;
		}
	}

	/**
	 * Stops the currently playing track.
	 */
	public final void stop() {
		try {
			if (player != null) {
				player.stop();
				playing = false;
			}
		} // End try.
		catch (MediaException e) {
			// Do nothing.
		} // End catch.
	} // End stop().

	/**
	 * Starts playback from the currently open track. If playback was previously
	 * started then no action occurs.
	 * 
	 * @param loop
	 *            true if and only if the music track should loop continuously.
	 */
	public final void startLoop(final boolean loop) {
		// If already playing, do nothing.
		if (playing) {
			// playing stays true until stop() or close(), so repeated calls neither restart nor
			// change looping.
			return;
		}

		try {
			// A loop count of -1 repeats indefinitely; 1 plays once.
			if (player != null) {
				// Set looping.
				player.setLoopCount(loop ? -1 : 1);

				// Playback at normal speed.
				player.start();

				// Flag that the track is being played.
				playing = true;
			}
		} // End try.
		catch (MediaException e) {
			// Do nothing.
		} // End catch.
	}
}
