import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's balloon. It cycles frames while flying. After pop() it falls and plays the pop
 * rows. Once settled it sets finished and takes one from the parent's meter.
 */
final class PlayerSprite extends FrameSprite {

	/** True when the character has finished its pop animation. */
	private boolean finished;
	
	/** True if the character has popped or started popping. */
	private boolean popped;
	
	/** Elapsed time since the pop animation reached its last row. */
	private long popTimer;

	/**
	 * Constructor for an empty <code>PlayerSprite</code>.
	 */
	public PlayerSprite() {
		super();
		rowCount = 1;
		columnCount = 3;
		row = 0;
		column = 0;
		frameHeight = 1;
		frameWidth = 1;
		popped = false;
		finished = false;
		popTimer = 0;
	}

	/**
	 * Constructor for a new player sprite.
	 * 
	 * @param parent
	 *            parent <code>BalloonGameCanvas</code>.
	 * @param image
	 *            image to use for the sprite.
	 */
	public PlayerSprite(final BalloonGameCanvas parent, final Image image) {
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

		setInterval(20L);
		setActive(false);
		// Five rows in one column, set after setImage: a 30x150 image gives 30x30 frames.
		setRowCount(5);
		setColumnCount(1);
		setRow(0);
		setColumn(0);
		setActive(true);
		popped = false;
		finished = false;
	}

	/**
	 * Returns whether the player has popped.
	 * @return boolean
	 */
	public final boolean isPopped() {
		return popped;
	}

	/**
	 * Resets this sprite so that it is ready to be used again.
	 */
	public final void reset() {
		setRowCount(5);
		setColumnCount(1);
		setRow(0);
		setColumn(0);
		// Reset the elapsed time.
		elapsed = 0;
		setColumn(0);
		// Stop any movement.
		velocityX = 0;
		// Zeroed velocities stop clampPosition from moving the sprite off the start spot. The spot
		// is centred in the viewport, 10 pixels above its bottom. For example, viewport x 0, width
		// 176 and a 30-pixel frame give x = 73.
		velocityY = 0;
		// Position character on the bottom middle of the screen.
		setPosition(parent.zone.left
				+ ((parent.zone.getWidth() - getFrameWidth()) / 2),
				(parent.zone.top
						+ parent.zone.getHeight() - getFrameHeight() - 10));
		popped = false;
		setActive(true);
		finished = false;
		setInterval(20L);
	}

	/**
	 * Pops the player.
	 */
	public final void pop() {
		// Only pop if not already popping
		if (popped) {
			// Repeated pops are ignored, so the fall, frame reset and sound start once per pop.
			return;
		}
		popped = true;
		setRowCount(5);
		setColumnCount(1);
		setRow(0);
		setColumn(0);
		// Reset the elapsed time and return to start of animation.
		elapsed = 0;
		// Let the popped balloon fall.
		setVelocityX(0);
		// The sprite falls 6 pixels per update until clampPosition stops it at the floor and
		// zeroes velocityY.
		setVelocityY(6);
		setInterval(20L);
		popTimer = 0;
		parent.playSound(parent.explodeSound);
	}

	/**
	 * Returns true if the player has finished its pop animation.
	 * 
	 * @return boolean
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Updates the the player, checking for state changes and updating the
	 * frames as appropriate.
	 * 
	 * @param elapsedTime
	 *            time, in milliseconds, since the last update.
	 */
	public final void update(final long elapsedTime) {
		// Nothing to do once the pop animation has finished.
		if (isFinished()) {
			// Once finished, there are no frame changes or movement until reset().
			return;
		}

		// Update the sprite.
		super.update(elapsedTime);

		// Keep track of elapsed time.
		elapsed += elapsedTime;

		// When enough time has elapsed, show the next frame.
		if (elapsed > interval) {
			// Reset the elapsed time.
			elapsed = 0;

			// Advance the popping animation if applicable.
			if (popped) {
				// With one column, each step moves down one row. On the last row, popTimer grows
				// by this update's time only, on updates where the interval was passed.
				advanceFrames(elapsedTime);

			} else {
				// Advance the frame column.
				nextFrame();
			}
		}

		// Keep the player within the model.
		clampPosition();
	}

	/**
	 * Advances the animation frames used during popping.
	 * @param elapsedTime milliseconds since last game step.
	 */
	private void advanceFrames (final long elapsedTime) {
		// Advance the column.
		int newColumn = column + 1;
		
		// Wrap to next row if necessary.
		if (newColumn == getColumnCount()) {
			// Set to the left hand of the next row.
			newColumn = 0;

			// Advance to the next row.
			final int newRow = row + 1;

			// If this is the last row, the animation is done.
			if (newRow >= getRowCount()) {
				// Advance timer 
				popTimer += elapsedTime;
				
				// Wait a second and until the player has stopped falling
				if ((popTimer >= 1000) && (velocityY == 0)) {
					// The meter drops only after at least 1000 ms on the last row and after the
					// fall has stopped. finished then freezes update, so this happens once per
					// pop.
					popTimer = 0;
					// Flag that the player has finished its pop animation
					finished = true;
					
					// Decrement the player meter
					parent.meter.setValue(parent.meter.getValue() - 1);
				}
			} else {
				// Update to the new row.
				row = newRow;
			}
		}
		
		// Set the new column
		column = newColumn;
	}
	
	/**
	 * Updates the next animation frame.
	 */
	private void nextFrame() {		
		// Set the next column.
		column += 1;
		// Wraps the column. With the one column set by reset and pop, it stays 0.
		if (column == columnCount) {
			column = 0;
		}
	}

	/**
	 * Moves the player by its velocity, keeping it vertically within the
	 * play area.
	 */
	private void clampPosition() {
		// Update the current position.
		x += velocityX;
		// Only y is bounded; x moves freely.
		y += velocityY;

		// Bounds checking.
		if (y < 0) {
			// Hitting either edge zeroes velocityY, which advanceFrames waits for before finishing
			// a pop.
			y = 0;
			velocityY = 0;
		} else if (y > 224 - getFrameHeight() - 32) {
			// Floor is 224 - frameHeight - 32: with a 30-pixel frame, y stops at 162.
			y = 224 - getFrameHeight() - 32;
			velocityY = 0;
		}
	}

	/**
	 * Draws the balloon to the specified graphics object at the specified
	 * destX/destY position.
	 * 
	 * @param graphics
	 *            object used for drawing the sprite.
	 * @param destX
	 *            x-axis anchor position of the balloon.
	 * @param destY
	 *            y-axis anchor position of the balloon.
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
		// The clip limits drawing to one frame; the shifted sheet puts frame (column, row) at
		// destX/destY.
		graphics.setClip(destX, destY, regionWidth, regionHeight);

		// The source coordinates.
		final int frX = getFrameWidth() * column;
		final int frY = getFrameHeight() * row;

		graphics.drawImage(image, destX
				- frX, destY
				- frY, Graphics.TOP
				| Graphics.LEFT);

		// Restore the graphics object.
		graphics.setClip(0, 0, parent.getWidth(), parent.getHeight());
	}

}
