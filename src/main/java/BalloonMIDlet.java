import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet entry point. It creates the one game canvas and starts and stops it from the lifecycle
 * callbacks.
 */
public class BalloonMIDlet extends MIDlet {

	/** Main game canvas for this midlet. */
	private BalloonGameCanvas game = null;

	/** Set right after calling startApp. */
	private boolean started = false;

	/** Set to end the game loop, which then quits the MIDlet; cleared whenever the MIDlet starts. */
	public boolean quitRequested = false;

	/** Default constructor called when the MIDlet first starts. */
	public BalloonMIDlet() {
		// Initialise the MIDlet state.
		started = false;
		quitRequested = false;
		game = new BalloonGameCanvas(this, Display.getDisplay(this));
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() throws MIDletStateChangeException {
		// startApp is called again when the MIDlet resumes from paused. This guard means the
		// canvas is shown and started only once per instance.
		if (started) {
			return;
		}
		// Set the started flag.
		started = true;

		// Set the display canvas.
		quitRequested = false;
		Display.getDisplay(this).setCurrent(game);
		game.start();
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		if (game != null) {
			game.stop();
		}
	}

	/**
	 * Quits the MIDlet ASAP.
	 */
	final void quit() {
		// The game canvas is stopped before the platform is told the MIDlet has ended.
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Reads "/" + name + ".png" from the JAR root; for example, name "x" loads "/x.png". Returns
	 * null if the image cannot be read, so callers must handle null.
	 */
	protected static Image loadImage(final String name) {
		Image i = null;
		final String imgPath = "/" + name + ".png";
		try {
			i = Image.createImage(imgPath);
		} catch (IOException e) {
			System.out.println("Image " + name + " could not be loaded.");
		}
		return i;
	}

}
