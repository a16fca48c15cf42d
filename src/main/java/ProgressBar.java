import javax.microedition.lcdui.Graphics;

/**
 * <code>ProgressBar</code> is a simple visual progress meter that can be used
 * to show relative values.
 */
public final class ProgressBar {

	/** Screen coordinate of the left side of this bar. */
	private int left;

	/** Screen coordinate of the top side of this bar. */
	private int top;

	/** Width of the bar, in pixels. */
	private int width;

	/** Height of the bar, in pixels. */
	private int height;

	/** Maximum value that can be displayed by the bar. */
	private int max;

	/** The bar's current value within the range [0, {@link #max}]. */
	private int value;

	/** Red component of the border colour. */
	private int borderRed;

	/** Green component of the border colour. */
	private int borderGreen;

	/** Blue component of the border colour. */
	private int borderBlue;

	/** Red component of the fill colour. */
	private int fillRed;

	/** Green component of the fill colour. */
	private int fillGreen;

	/** Blue component of the fill colour. */
	private int fillBlue;

	/** True if and only if the bar should be visible. */
	private boolean visible;

	/**
	 * Constructor for a new progress bar.
	 * 
	 * All of the coordinates and size values are necessary to exactly specify
	 * the bars location, size and colour.
	 * 
	 * @param setLeft
	 *            left coordinate of the bar in screen coordinates.
	 * @param setTop
	 *            top coordinate of the bar in screen coordinates.
	 * @param setWidth
	 *            width of the progress bar in pixels.
	 * @param setHeight
	 *            height of the progress bar in pixels.
	 * @param borderRed
	 *            border red component.
	 * @param borderGreen
	 *            border green component.
	 * @param borderBlue
	 *            border blue component.
	 * @param fillRed
	 *            fill red component.
	 * @param fillGreen
	 *            fill green component.
	 * @param fillBlue
	 *            fill blue component.
	 * @param max
	 *            maximum value shown by the progress bar.
	 */
	public ProgressBar(final int setLeft, final int setTop, final int setWidth,
			final int setHeight, final int borderRed, final int borderGreen,
			final int borderBlue, final int fillRed, final int fillGreen,
			final int fillBlue, final int max) {
		// Colour components are later passed to Graphics.setColor, so each must lie in 0..255. The
		// border halves stay in range too.
		left = setLeft;
		top = setTop;
		width = setWidth;
		height = setHeight;
		this.max = max;
		value = this.max; // bar starts full
		this.borderRed = borderRed;
		this.borderGreen = borderGreen;
		this.borderBlue = borderBlue;
		this.fillRed = fillRed;
		this.fillGreen = fillGreen;
		this.fillBlue = fillBlue;
		visible = true;
	}

	/**
	 * Gets the value currently shown by the progress bar.
	 * 
	 * @return current value shown by the bar, within the range [0 .. maximum].
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Sets the progress bar's current value.
	 * 
	 * @param setValue
	 *            the new value of the progress bar, within the range [0 .. max]
	 */
	public final void setValue(final int setValue) {
		// Values outside [0, max] are clamped, not rejected. For example, setValue(-3) stores 0
		// and setValue(max + 5) stores max.
		value = setValue;
		// Clip value to within range.
		if (value < 0) {
			value = 0;
		}
		if (value > max) {
			value = max;
		}
	}

	/**
	 * Renders the progress bar (if visible) using the specified graphics
	 * object.
	 * 
	 * @param g
	 *            graphics object used for rendering.
	 */
	public final void render(final Graphics g) {
		// If not visible, exit now.
		if (!visible) {
			return;
		}

		// Draw fill foreground.
		g.setColor(fillRed, fillGreen, fillBlue);
		// The fill width scales with value using integer division. With width 50, max 4 and value
		// 3 the fill is 3 * 50 / 4 = 37 pixels. max must not be 0 here.
		g.fillRect(left + 1, top + 1, value * width / max, height);

		// Draw border, with edge shadows to enhance 3D look.
		g.setColor(borderRed / 2, borderGreen / 2, borderBlue / 2);
		// These half-intensity lines lie one pixel outside the border rectangle on the top and
		// left, giving a shadowed edge.
		g.drawLine(left, top, left + width, top);
		g.drawLine(left, top, left, top + height);
		g.setColor(borderRed, borderGreen, borderBlue);
		g.drawRect(left + 1, top + 1, width, height);
	}

}
