/**
 * Rectangle given by its four edges, in pixels.
 */
public final class Rect {

	/** Left edge. */
	public int left;

	/** Top edge. */
	public int top;

	/** Right edge. */
	public int right;

	/** Bottom edge. */
	public int bottom;

	/**
	 * Constructor for a new rectangle.
	 * 
	 * @param left
	 *            left edge.
	 * @param top
	 *            top edge.
	 * @param right
	 *            right edge.
	 * @param bottom
	 *            bottom edge.
	 */
	public Rect(final int left, final int top, final int right,
			final int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Gets the width of the rectangle.
	 * 
	 * @return width in pixels.
	 */
	public final int getWidth() {
		return right - left;
	}

	/**
	 * Gets the height of the rectangle.
	 * 
	 * @return height in pixels.
	 */
	public final int getHeight() {
		return bottom - top;
	}
}
