import javax.microedition.lcdui.Image;

/**
 * <code>FrameSprite</code> is an <code>Sprite</code> that supports frames. A
 * single frame of animation is rendered at a time.
 */
class FrameSprite extends Sprite {

	/** Number of frame rows in the image. */
	protected int rowCount = 1;

	/** Number of frame columns in the image. */
	protected int columnCount = 1;

	/** Index of the row to render. */
	protected int row = 0;

	/** Index of the column to render. */
	protected int column = 0;

	/** Height of a single frame, in pixels. */
	protected int frameHeight = 1;

	/** Width of a single frame, in pixels. */
	protected int frameWidth = 1;

	/**
	 * Constructor for an empty sprite. This constructor does nothing but is
	 * made available to subclasses to prevent a class instance with a blank
	 * <code>Image</code> from being created.
	 */
	public FrameSprite() {
		super();
	}

	/**
	 * Sets the image held by this <code>FrameSprite</code>. The frame size is
	 * reset to the full size of the image.
	 * 
	 * @param newImage
	 *            <code>Image</code> held by this sprite.
	 */
	public final void setImage(final Image newImage) {
		// The image must not be null, since its size is read at once. Frame size becomes the whole
		// image, so call setRowCount and setColumnCount after this.
		image = newImage;

		// Recalculate the frame dimensions.
		frameHeight = image.getHeight();
		frameWidth = image.getWidth();
	}

	/**
	 * Gets the number of rows in the sprite image.
	 * 
	 * @return number of rows in the sprite image.
	 */
	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * Gets the number of columns in the sprite image.
	 * 
	 * @return number of columns in the sprite image.
	 */
	public final int getColumnCount() {
		return columnCount;
	}

	/**
	 * Gets the index of the sprite frame column currently displayed.
	 * 
	 * @return sprite frame column index.
	 */
	public final int getColumn() {
		return column;
	}

	/**
	 * Gets the height of the sprite frames, in pixels.
	 * 
	 * @return height of the sprite frames in pixels.
	 */
	public final int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * Gets the width of the sprite frames, in pixels.
	 * 
	 * @return width of the sprite frames in pixels.
	 */
	public final int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * Sets the number of rows in the sprite image. The number of frame rows in
	 * the image cannot be set to a value less than 1. The frame height is
	 * recalculated from the image height and the row index is reset to 0.
	 * 
	 * @param setRowCount
	 *            number of rows in the sprite image.
	 * 
	 * @return true if and only if the new row count was set successfully,
	 *         otherwise false .
	 */
	public final boolean setRowCount(final int setRowCount) {
		// Make sure that the row count is not less than 1.
		if (setRowCount < 1) {
			return false;
		}

		// Calculate the new frame height.
		final int newFrameHeight = image.getHeight() / setRowCount;

		// Make sure the row count fits within the image.
		if (newFrameHeight < 1) {
			// Reached when the image has fewer pixels than rows: 3 rows on a 2-pixel image gives 2
			// / 3 = 0. On failure the count and frame height are left unchanged.
			return false;
		}

		// Set the new row count and reset the row index.
		rowCount = setRowCount;
		// The row resets to 0 so it stays below the new count. Integer division drops any
		// remainder: 30 pixels in 4 rows gives 7-pixel frames, and 2 pixels go unused.
		row = 0;

		// Update the frame height.
		frameHeight = newFrameHeight;

		// Set operation successful.
		return true;
	}

	/**
	 * Sets the number of columns in the sprite image. The number of frame
	 * columns in the image cannot be set to a value less than 1. The frame
	 * width is recalculated from the image width and the column index is reset
	 * to 0.
	 * 
	 * @param setColumnCount
	 *            number of column in the image.
	 * 
	 * @return true if and only if the new column count was set successfully,
	 *         otherwise false .
	 */
	public final boolean setColumnCount(final int setColumnCount) {
		// Make sure that the column count is not less than 1.
		if (setColumnCount < 1) {
			return false;
		}

		// Calculate the new frame width.
		final int newFrameWidth = image.getWidth() / setColumnCount;

		// Make sure the column count fits within the image.
		if (newFrameWidth < 1) {
			return false;
		}

		// Set the new column count and reset the index.
		columnCount = setColumnCount;
		// The column resets to 0 so it stays below the new count. A 100-pixel-wide image with 10
		// columns gives 10-pixel frames.
		column = 0;

		// Update the frame width.
		frameWidth = newFrameWidth;

		// Set operation successful.
		return true;
	}

	/**
	 * Sets the sprite frame row index to be displayed.
	 * 
	 * @param setRow
	 *            row of the sprite to display.
	 * 
	 * @return true if the row was set successfully, otherwise false.
	 */
	public final boolean setRow(final int setRow) {
		// Make sure the row is within the legal range.
		if (setRow >= rowCount || setRow < 0) {
			return false;
		}

		// Don't execute if there is no change.
		if (setRow == row) {
			// Setting the current row again returns false even though the row is valid, so false
			// does not always mean an error.
			return false;
		}

		// Set the new row.
		row = setRow;
		return true;
	}

	/**
	 * Sets the sprite frame column index to be displayed.
	 * 
	 * @param columnNumber
	 *            sprite frame column to display.
	 * 
	 * @return true if the column was set successfully, otherwise false.
	 */
	public final boolean setColumn(final int columnNumber) {
		// Make sure the column is within the legal range.
		if (columnNumber >= columnCount || columnNumber < 0) {
			return false;
		}

		// Don't execute if there is no change.
		if (columnNumber == column) {
			return false;
		}

		// Set the new column.
		column = columnNumber;
		return true;
	}

	/**
	 * Updates the frame sprite by advancing the elapsed time. Subclasses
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

}
