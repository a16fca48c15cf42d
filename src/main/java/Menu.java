import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu: a column of labels centred in its area, the selected one drawn in yellow. The labels
 * are read from the array given, so changes to it show at once. The first label (continue) is
 * offered only while a level is pending.
 */
public final class Menu {

	/** True while a level is in progress, so the first label is offered. */
	public boolean levelPending = false;

	/** Labels of the menu. */
	private String[] items;

	/** Number of labels shown. */
	private int count;

	/** Area the menu is centred in. */
	private Rect area;

	/** Font used to draw the labels. */
	private Font font;

	/** Index of the selected label. */
	private int selected;

	/**
	 * Constructor for a new menu.
	 * 
	 * @param items
	 *            labels of the menu.
	 * @param count
	 *            number of labels shown.
	 * @param area
	 *            area the menu is centred in.
	 * @param font
	 *            font used to draw the labels.
	 */
	public Menu(final String[] items, final int count, final Rect area,
			final Font font) {
		this.items = items;
		this.count = count;
		this.area = area;
		this.font = font;
		reset();
	}

	/**
	 * Gets the index of the first label offered.
	 * 
	 * @return 0 while a level is pending, otherwise 1.
	 */
	private int firstItem() {
		return levelPending ? 0 : 1;
	}

	/**
	 * Puts the selection on the first label offered.
	 */
	public final void reset() {
		selected = firstItem();
	}

	/**
	 * Moves the selection on UP and DOWN and picks it on FIRE, clearing each key release it acts
	 * on.
	 * 
	 * @param game
	 *            the game canvas whose keys are read and which is told of the pick.
	 */
	public final void update(final BalloonGameCanvas game) {
		if (game.keysUp[4]) {
			game.keysUp[4] = false;
			if (selected > firstItem()) {
				selected--;
			}
		}
		if (game.keysUp[5]) {
			game.keysUp[5] = false;
			if (selected < count - 1) {
				selected++;
			}
		}
		if (game.keysUp[6]) {
			game.keysUp[6] = false;
			game.onMenuSelect(selected);
		}
	}

	/**
	 * Draws the labels offered, centred in the area.
	 * 
	 * @param g
	 *            graphics object used for drawing.
	 */
	public final void draw(final Graphics g) {
		final int lineHeight = font.getHeight() + 3;
		int y = area.top + (area.getHeight() - lineHeight * (count - firstItem())) / 2;
		g.setFont(font);
		for (int i = firstItem(); i < count; i++) {
			final int x = area.left + (area.getWidth() - font.stringWidth(items[i])) / 2;
			g.setColor(32, 32, 32);
			g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);
			if (i == selected) {
				g.setColor(255, 255, 0);
			} else {
				g.setColor(200, 200, 200);
			}
			g.drawString(items[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			y += lineHeight;
		}
	}
}
