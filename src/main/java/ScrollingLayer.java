import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background image that wraps as it scrolls. It is drawn in two pieces whose seam moves with the
 * offset.
 */
public final class ScrollingLayer {

	/** Parent game canvas. */
	private BalloonGameCanvas parent;

	/** Layer image. */
	private Image image;

	/**
	 * 0 = vertically scrolling, any other value = horizontally scrolling.
	 */
	private int direction;

	/** Vertical scrolling offset. */
	private int offsetY;

	/** Horizontal scrolling offset. */
	private int offsetX;

	/** Offset change per update interval, in pixels. */
	private int speed;

	/** Elapsed time. */
	private long elapsed;

	/** Time between offset changes, in milliseconds. */
	private long interval;

	/**
	 * Constructor for a empty scrolling layer. This constructor does nothing,
	 * initialising all fields to null or zero. The main use of this
	 * constructor is to prevent a class instance with a null image.
	 */
	public ScrollingLayer() {
		// Initialise all fields to null.
		parent = null;
		direction = 0;
		speed = 0;
		offsetX = 0;
		offsetY = 0;
		image = null;
		interval = 0;
	}

	/**
	 * Constructor for a new scrolling layer.
	 * 
	 * @param parent
	 *            parent <code>BalloonGameCanvas</code>.
	 * @param image
	 *            image to use for this layer.
	 * @param newDirection
	 *            direction of scrolling. 0 = vertically scrolling, any other
	 *            value = horizontally scrolling.
	 * @param newSpeed
	 *            offset change per update interval, in pixels.
	 * @param newInterval
	 *            how often to increment the offset of the layer.
	 */
	public ScrollingLayer(final BalloonGameCanvas parent, final Image image,
			final int newDirection, final int newSpeed, final int newInterval) {
		// Initialise the members.
		this.parent = parent;
		this.image = image;
		setDirection(newDirection);
		speed = newSpeed;
		// Interval in milliseconds. The offset moves by speed only once more than this has built
		// up.
		interval = newInterval;
		// Reset the layer.
		reset();
	}

	// Methods
	/**
	 * Resets the scrolling layer, so that it is ready to be used again.
	 */
	public final void reset() {
		// Set the offset to default values.
		offsetY = 0;
		offsetX = 0;

		// Reset the elapsed time.
		elapsed = 0;
	}

	/**
	 * Sets the direction in which this layer should scroll: 0 for vertical
	 * scrolling, any other value for horizontal scrolling.
	 * 
	 * @param newDirection
	 * 			new scrolling direction of this layer.
	 */
	private void setDirection(final int newDirection) {
		direction = newDirection;
		// Changing direction restarts scrolling from offset 0 on both axes.
		reset();
	}

	/**
	 * Gets the width of the image held by the scrolling layer. If there is no
	 * image then the method returns zero.
	 * 
	 * @return width of the scrolling layers image
	 *         held.
	 */
	private int getImageWidth() {
		// A missing image reads as size 0.
		if (image != null) {
			return image.getWidth();
		}
		return 0;
	}

	/**
	 * Gets the height of the image held by the scrolling layer. If there is no
	 * image then the method returns zero.
	 * 
	 * @return height of the scrolling layers image
	 *         held.
	 */
	private int getImageHeight() {
		if (image != null) {
			return image.getHeight();
		}
		return 0;
	}

	/**
	 * Updates the layer by incrementing the offset. If the offset is greater
	 * then the height or width of the image, the offset is adjusted so that it
	 * remains within the image's bounds.
	 * 
	 * @param elapsedTime
	 *            time since the ScrollingLayer#update() method was last called,
	 *            in milliseconds.
	 */
	public final void update(final long elapsedTime) {
		// Increment the elapsed time.
		elapsed += elapsedTime;

		// If the interval has elapsed...
		if (elapsed > interval) {
			// Reset the elapsed time.
			elapsed = 0;

			// Vertical scrolling.
			if (direction == 0) {
				// Increment the y offset.
				offsetY += speed;

				// Ensure that the y offset does not exceed the height of the
				// image.
				if (speed > 0) {
					// Forward scrolling wraps with a remainder: height 200, offsetY 195 and speed
					// 10 give offsetY 5. A non-null image is needed here, because a size of 0 would
					// throw ArithmeticException.
					offsetY %= getImageHeight();
				} else if (offsetY < 0) {
					// Going below 0 sets offsetY to the full height. draw shows that the same
					// as offsetY 0, since the first piece then has zero height.
					offsetY = getImageHeight();
				}
			}
			// Horizontal scrolling.
			else {
				// Increment the x offset.
				offsetX += speed;

				// Ensure that the x offset does not exceed the width of the
				// image.
				if (speed > 0) {
					// Same wrap on the x axis: width 176, offsetX 170 and speed 8 give offsetX 2.
					// A non-null image is needed here as well.
					offsetX %= getImageWidth();
				} else if (offsetX < 0) {
					// offsetX equal to the width is drawn the same as offsetX 0.
					offsetX = getImageWidth();
				}
			}
		}
	}

	/**
	 * Draws the layer image to the screen. This scrolling layer will always be
	 * at the position specified. The offset is used to scroll the image in
	 * memory.
	 * 
	 * @param graphics
	 *            graphics object used for drawing the scrolling layer.
	 * @param destX
	 *            x coordinate the layer will be drawn to.
	 * @param destY
	 *            y coordinate the layer will be drawn to.
	 */
	public final void draw(final Graphics graphics, final int destX,
			final int destY) {
		// Vertical scrolling.
		if (direction == 0) {
			// Draw the top part of the image.
			BalloonGameCanvas.drawImageClipped(
					graphics, destX, destY + offsetY, getImageWidth(),
					getImageHeight() - offsetY, image, 0, 0);

			// Draw the bottom part of the image.
			BalloonGameCanvas.drawImageClipped(
					graphics, destX, destY, getImageWidth(), offsetY, image,
					0, getImageHeight() - offsetY);
		} else {
			// Draw the left part of the image.
			BalloonGameCanvas.drawImageClipped(
					graphics, destX + offsetX, destY, getImageWidth() - offsetX,
					getImageHeight(), image, 0, 0);

			// Draw the right part of the image.
			BalloonGameCanvas.drawImageClipped(
					graphics, destX, destY, offsetX, getImageHeight(),
					image, getImageWidth() - offsetX, 0);

		}
	}
}
