import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless phone once per test run and drives
 * it through the canvas's own key handlers, as the phone does.
 */
final class Phone {

	/** Key codes of the phone keys. */
	static final int UP = 50, DOWN = 56, RIGHT = 54, FIRE = 53, STAR = 42, POUND = 35;

	private static BalloonMIDlet midlet;

	private Phone() {
	}

	/** Starts the MIDlet on first use, and again once it has ended, and returns it. */
	static synchronized BalloonMIDlet midlet() {
		if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"BalloonMIDlet" });
			midlet = (BalloonMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** Ends the running MIDlet, as its quit item does, and starts a new one with empty record stores. */
	static synchronized void restart() {
		if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet) {
			midlet.quitRequested = true;
			waitFor(2000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
		}
		midlet();
	}

	static Displayable current() {
		return Display.getDisplay(midlet()).getCurrent();
	}

	static BalloonGameCanvas game() {
		return (BalloonGameCanvas) get(midlet(), "game");
	}

	static int state() {
		return ((Integer) get(game(), "state")).intValue();
	}

	/** Reads a field of the game's own classes, private ones too. */
	static Object get(final Object owner, final String name) {
		try {
			final Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits up to ms milliseconds for the condition; true if it came. */
	static boolean waitFor(final long ms, final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			pause(10);
		}
		return condition.getAsBoolean();
	}

	static boolean waitForState(final long ms, final int state) {
		return waitFor(ms, () -> state() == state);
	}

	static void pause(final long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Holds a key down for ms milliseconds, then lets it go. */
	static void hold(final int keyCode, final long ms) {
		game().keyPressed(keyCode);
		pause(ms);
		game().keyReleased(keyCode);
	}

	/** Presses and lets go of a key, and waits until the game loop has acted on it. */
	static void press(final int keyCode) {
		hold(keyCode, 30);
		// The third tick to start after the release starts after the one that read it has ended.
		for (int i = 0; i < 3; i++) {
			final Object tick = get(game(), "lastTickTime");
			waitFor(3000, () -> !tick.equals(get(game(), "lastTickTime")));
		}
	}

	static PlayerSprite player() {
		return (PlayerSprite) get(game(), "player1");
	}

	/** Opens the main menu the way a player gets there from the screen now shown. */
	static void toMenu() {
		midlet();
		waitFor(5000, () -> state() >= 3);
		for (int i = 0; i < 3 && state() != 4; i++) {
			if (state() == 3) {
				press(FIRE);
				waitFor(1000, () -> current() instanceof NameForm);
				ok((NameForm) current());
			} else {
				press(state() >= 9 ? FIRE : STAR);
			}
		}
		waitForState(1000, 4);
	}

	/** Presses the name form's OK command. */
	static void ok(final NameForm form) {
		form.commandAction((Command) get(form, "okCommand"), form);
	}

	/** Moves the menu selection to the label with the given index and picks it. */
	static void select(final int index) {
		final Object menu = get(game(), "menu");
		int selected = ((Integer) get(menu, "selected")).intValue();
		for (; selected < index; selected++) {
			press(DOWN);
		}
		for (; selected > index; selected--) {
			press(UP);
		}
		press(FIRE);
	}

	/** Starts a new game from the menu and waits for the level to be played. */
	static void newGame() {
		toMenu();
		select(1);
		waitForState(4000, 6);
	}

	/** Finds an object of a map kind with no other goodie or trap in its own or the next columns. */
	static TimedSprite find(final int kind) {
		final char[][] data = (char[][]) get(game(), "levelData");
		final TimedSprite[][] objects = (TimedSprite[][]) get(game(), "levelObjects");
		for (int x = 12; x < 239; x++) {
			for (int y = 0; y < 7; y++) {
				if (data[y][x] == kind && objects[y][x].isActive() && alone(data, x, kind >= 5 ? 1 : 0)) {
					return objects[y][x];
				}
			}
		}
		return null;
	}

	private static boolean alone(final char[][] data, final int x, final int own) {
		int n = 0;
		for (int y = 0; y < 7; y++) {
			for (int i = x - 1; i <= x + 1; i++) {
				if (data[y][i] >= 5) {
					n++;
				}
			}
		}
		return n == own;
	}

	/** Dismisses an alert as its Done command does. */
	static void dismiss(final Alert alert) throws Exception {
		final Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		((CommandListener) m.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
	}
}
