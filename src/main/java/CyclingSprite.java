import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite that loops through its 10 frame columns in one row, stepping once each time more than the
 * interval has built up.
 */
final class CyclingSprite extends TimedSprite {

	/**
	 * Constructor for a new sprite that cycles through its frame columns.
	 * 
	 * @param parent
	 *            parent <code>BalloonGameCanvas</code>.
	 * @param image
	 *            image to use for the sprite.
	 */
	public CyclingSprite(final BalloonGameCanvas parent, final Image image) {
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

		// The check is elapsed > interval. At 16 ms, updates of 20 ms step one frame each, while
		// updates of 8 ms step every third update.
		setInterval(16L);
		setRowCount(1);
		// Ten columns after setImage: a 200-pixel-wide image gives 20-pixel frames.
		setColumnCount(10);
		setRow(0);
		setColumn(0);
		setActive(true);
		// reset() applies the same frame layout and also clears the elapsed time.
		reset();
	}

	// Methods
	/**
	 * Resets the sprite.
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
	 * Updates the sprite, advancing the animation frame as necessary.
	 * 
	 * @param elapsedTime
	 *            time, in milliseconds, since the last update.
	 */
	public final void update(final long elapsedTime) {
		// Update the sprite.
		super.update(elapsedTime);

		// Keep track of elapsed time.
		elapsed += elapsedTime;
		// When enough time has elapsed, show the next frame.
		if (elapsed > interval) {
			// Advance the column, wrapping around if necessary.
			column = (column + 1) % columnCount;

			// Reset the elapsed time.
			elapsed = 0;
		}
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
		// Only one frame shows through the clip. Column 3 with 20-pixel frames draws the sheet at
		// destX - 60.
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
