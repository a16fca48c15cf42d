import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Balloon sprite laid out as one row of 10 frame columns. Its update adds nothing to the inherited
 * update.
 */
final class BalloonSprite extends TimedSprite {

	/**
	 * Constructor for a new balloon sprite.
	 * 
	 * @param parent
	 *            parent <code>BalloonGameCanvas</code>.
	 * @param image
	 *            image to use for the sprite.
	 */
	public BalloonSprite(final BalloonGameCanvas parent, final Image image) {
		super();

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

		setInterval(16L);
		// The counts divide the image size, so setImage must run first. A 100-pixel-wide image
		// gives 10 frames of 10 pixels.
		setRowCount(1);
		setColumnCount(10);
		setRow(0);
		setColumn(0);
		setActive(true);
		// reset() sets the same layout again and clears the elapsed time.
		reset();
	}

	// Methods
	/**
	 * Resets the balloon 
	 */
	public final void reset() {
		setRow(0);
		setColumn(0);
		// Reset the elapsed time.
		elapsed = 0;
		setRowCount(1);
		setColumnCount(10);
		setActive(true);
	}

	/**
	 * Updates the sprite.
	 * 
	 * @param elapsedTime
	 *            time, in milliseconds, since the last update.
	 */
	public final void update(final long elapsedTime) {
		// Update the sprite.
		super.update(elapsedTime);
	}

	/**
	 * Draws the current frame of the sprite to the specified graphics object
	 * at the specified destX/destY position.
	 * 
	 * @param graphics
	 *            object used for drawing the sprite.
	 * @param destX
	 *            x-axis anchor position of the sprite.
	 * @param destY
	 *            y-axis anchor position of the sprite.
	 */
	public final void draw(final Graphics graphics, final int destX,
			final int destY) {
		// If the sprite is not active, exit now.
		if (isActive() == false) {
			return;
		}
		// Set the graphics clipping region.
		final int regionWidth = getFrameWidth();
		final int regionHeight = getFrameHeight();
		// The clip shows exactly one frame. The whole sheet is drawn shifted left by column *
		// frameWidth, so that frame lands at destX.
		graphics.setClip(destX, destY, regionWidth, regionHeight);
		// The source coordinates.
		final int frX = getFrameWidth() * column;
		final int frY = getFrameHeight() * row;

		graphics.drawImage(image, destX - frX, destY - frY,
				Graphics.TOP | Graphics.LEFT);

		// Restore the graphics object.
		graphics.setClip(0, 0, parent.getWidth(), parent.getHeight());
	}

}
