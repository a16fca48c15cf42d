import javax.microedition.lcdui.Image;

/**
 * Base of the game's sprites: position, velocity, timing and the active flag. A level object also
 * has a type, its kind, and shows the frame column of that kind. Subclasses give the frames.
 */
abstract class Sprite {

	/** Parent game canvas. */
	protected BalloonGameCanvas parent = null;

	/** Image holding the sprite's frames. */
	protected Image image = null;

	/** Position on the x-axis, in level pixels. */
	protected int x = 0;

	/** Position on the y-axis, in level pixels. */
	protected int y = 0;

	/** Origin on the x-axis, relative to the position. */
	protected int originX = 0;

	/** Origin on the y-axis, relative to the position. */
	protected int originY = 0;

	/** Rotation, in degrees. */
	protected int rotation = 0;

	/** Pixels moved on the x-axis by each update of a moving sprite. */
	protected int velocityX = 0;

	/** Pixels moved on the y-axis by each update of a moving sprite. */
	protected int velocityY = 0;

	/** Time built up towards the next frame change, in milliseconds. */
	protected long elapsed = 0;

	/** Time between frame changes, in milliseconds. */
	protected long interval = 0;

	/** True if the sprite is drawn and collides. */
	private boolean active = false;

	/** Kind of level object; also the frame column shown. */
	private int type = 0;

	/**
	 * Gets the width of one frame.
	 * 
	 * @return frame width in pixels.
	 */
	public abstract int getFrameWidth();

	/**
	 * Gets the height of one frame.
	 * 
	 * @return frame height in pixels.
	 */
	public abstract int getFrameHeight();

	/**
	 * Sets the frame column to show.
	 * 
	 * @param columnNumber
	 *            frame column to show.
	 * 
	 * @return false if the column is unchanged.
	 */
	public abstract boolean setColumn(int columnNumber);

	/**
	 * Sets the position of the sprite.
	 * 
	 * @param newX
	 *            x-axis position.
	 * @param newY
	 *            y-axis position.
	 */
	public final void setPosition(final int newX, final int newY) {
		x = newX;
		y = newY;
	}

	/**
	 * Gets the x-axis position of the sprite.
	 * 
	 * @return x-axis position.
	 */
	public final int getX() {
		return x;
	}

	/**
	 * Gets the y-axis position of the sprite.
	 * 
	 * @return y-axis position.
	 */
	public final int getY() {
		return y;
	}

	/**
	 * Sets the origin of the sprite, relative to its position.
	 * 
	 * @param newOriginX
	 *            x-axis origin.
	 * @param newOriginY
	 *            y-axis origin.
	 */
	public final void setOrigin(final int newOriginX, final int newOriginY) {
		originX = newOriginX;
		originY = newOriginY;
	}

	/**
	 * Sets the rotation of the sprite.
	 * 
	 * @param newRotation
	 *            rotation in degrees.
	 */
	public final void setRotation(final int newRotation) {
		rotation = newRotation;
	}

	/**
	 * Sets the elapsed time.
	 * 
	 * @param newElapsed
	 *            elapsed time in milliseconds.
	 */
	public final void setElapsed(final long newElapsed) {
		elapsed = newElapsed;
	}

	/**
	 * Sets the time between frame changes.
	 * 
	 * @param newInterval
	 *            interval in milliseconds.
	 */
	public final void setInterval(final long newInterval) {
		interval = newInterval;
	}

	/**
	 * Sets whether the sprite is drawn and collides.
	 * 
	 * @param newActive
	 *            true to make the sprite active.
	 */
	public final void setActive(final boolean newActive) {
		active = newActive;
	}

	/**
	 * Returns true if the sprite is drawn and collides.
	 * 
	 * @return boolean
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Sets the pixels moved on the x-axis by each update.
	 * 
	 * @param newVelocityX
	 *            x-axis velocity.
	 */
	public final void setVelocityX(final int newVelocityX) {
		velocityX = newVelocityX;
	}

	/**
	 * Sets the pixels moved on the y-axis by each update.
	 * 
	 * @param newVelocityY
	 *            y-axis velocity.
	 */
	public final void setVelocityY(final int newVelocityY) {
		velocityY = newVelocityY;
	}

	/**
	 * Sets the kind of a level object, and shows that kind's frame column.
	 * 
	 * @param newType
	 *            kind of the object.
	 */
	public final void setType(final int newType) {
		type = newType;
		setColumn(newType);
	}

	/**
	 * Gets the kind of a level object, which is also its value.
	 * 
	 * @return kind of the object.
	 */
	public final int getValue() {
		return type;
	}

	/**
	 * Takes a picked-up object out of play, or puts it back.
	 * 
	 * @param present
	 *            false once the object is picked up, true to put it back.
	 */
	public final void setCollected(final boolean present) {
		setActive(present);
	}

	/**
	 * Returns true if both sprites are active and their current frames overlap.
	 * 
	 * @param other
	 *            sprite to test against.
	 * 
	 * @return boolean
	 */
	public final boolean collidesWith(final Sprite other) {
		if (!active || !other.active) {
			return false;
		}
		return x < other.x + other.getFrameWidth()
				&& other.x < x + getFrameWidth()
				&& y < other.y + other.getFrameHeight()
				&& other.y < y + getFrameHeight();
	}

	/**
	 * Updates the sprite. Subclasses add the elapsed time and move.
	 * 
	 * @param elapsedTime
	 *            time in milliseconds since the last update() call.
	 */
	public void update(final long elapsedTime) {
		// Nothing to do here.
	}
}
