import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame sprite with an interval and elapsed time that subclasses use to time frame changes. draw
 * renders one frame through a clip.
 */
class TimedSprite extends FrameSprite {

	/**
	 * Constructor for an empty sprite. This constructor does nothing but is
	 * made available to subclasses to prevent a class instance with a blank
	 * <code>Image</code> from being created.
	 */
	public TimedSprite() {
		// Initialise the members.
		rowCount = 1;
		// Frame size stays 1x1 until an image is set.
		columnCount = 1;
		row = 0;
		column = 0;
		frameHeight = 1;
		frameWidth = 1;
	}

	/**
	 * Constructor for a new timed sprite.
	 * 
	 * @param parent
	 *            parent <code>BalloonGameCanvas</code>.
	 * @param image
	 *            image to use for the sprite.
	 */
	public TimedSprite(final BalloonGameCanvas parent, final Image image) {
		// Initialise the parent game.
		this.parent = parent;

		// Set the origin and position.
		setPosition(0, 0);
		setOrigin(0, 0);

		// Set the image.
		setImage(image);

		// Set the rotation.
		setRotation(0);

		// Reset the elapsed time.
		setElapsed(0L);

		setInterval(60L);
		setActive(false);
		setRowCount(1);
		// Four columns in one row, set after setImage: a 64x16 image gives 16x16 frames.
		setColumnCount(4);
		setRow(0);
		setColumn(0);
		setActive(true);
	}

	/**
	 * Resets this sprite so that it is ready to be used again. Subclasses
	 * should call super.reset() and then add on their own init code.
	 */
	public void reset() {
		// Reset the elapsed time.
		elapsed = 0;

		// Only the timer and active flag are reset. The current row and column are kept.
		setActive(true);
	}

	/**
	 * Updates the timed sprite by advancing the elapsed time. Subclasses
	 * should extend this method with whatever update functionality is
	 * necessary.
	 * 
	 * @param elapsedTime
	 *            time in milliseconds since the last update() call.
	 */
	public void update(final long elapsedTime) {
		// Call the super class method.
		super.update(elapsedTime);
	}

	/**
	 * Draws the current frame of the sprite to the specified graphics object at
	 * the specified drawing position on screen. Subclasses should override this
	 * method with their own draw methods.
	 * 
	 * @param graphics
	 *            object used for drawing the sprite.
	 * @param destX
	 *            destination x-axis anchor position of the sprite.
	 * @param destY
	 *            destination y-axis anchor position of the sprite.
	 */
	public void draw(final Graphics graphics, final int destX, final int destY) {
		// If the sprite is not active, exit immediately.
		if (isActive() == false) {
			return;
		}

		// Set the graphics clipping region.
		final int regionWidth = getFrameWidth();
		final int regionHeight = getFrameHeight();
		graphics.setClip(destX, destY, regionWidth, regionHeight);

		// The source coordinates.
		final int frX = getFrameWidth() * column;
		final int frY = getFrameHeight() * row;

		// The destination coordinates.
		final int drX = destX - frX;
		final int drY = destY - frY;

		// After drawing, the clip is set to the whole canvas, not back to the clip the caller had.
		graphics.drawImage(image, drX, drY,
				Graphics.TOP | Graphics.LEFT);

		// Restore the graphics object.
		graphics.setClip(0, 0, parent.getWidth(), parent.getHeight());
	}
}
