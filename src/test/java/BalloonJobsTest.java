/*
 * Drives one MIDlet in the headless phone through each game job in name order, each test starting
 * from wherever the one before left the game. job02 enters the name Alice and job06 gives her a
 * score of 40, which the leaderboard checks in job12 depend on. Tests act only through Phone's key
 * presses, menu picks and reflective field reads, and they poll for state numbers wherever timing
 * varies. Renaming or reordering tests changes the starting state each one relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test for each job of the game, run in order on one MIDlet in the headless phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BalloonJobsTest {

	/**
	 * Runs once before the tests: restart ends any MIDlet left running and starts one with empty
	 * record stores, so the leaderboard and settings begin fresh.
	 */
	@BeforeClass
	public static void startAfresh() {
		Phone.restart();
	}

	@Test
	public void job01Start() {
		// The game must pass through states 1, 2 and 3 in turn, each within three seconds of the
		// wait before it; job02 presses FIRE in state 3 to open the name form.
		assertTrue(Phone.waitForState(3000, 1));
		assertTrue(Phone.waitForState(3000, 2));
		assertTrue(Phone.waitForState(3000, 3));
		assertSame(Phone.game(), Phone.current());
		// Samples the blink flag so the next check can see the game loop toggle it within a second
		// while state 3 is shown.
		final boolean blink = ((Boolean) Phone.get(Phone.game(), "blinkState")).booleanValue();
		assertTrue(Phone.waitFor(1000, () -> ((Boolean) Phone.get(Phone.game(), "blinkState")) != blink));
	}

	@Test
	public void job02Name() {
		// Waits up to five seconds for state 3 without asserting it, since job01 already did.
		Phone.waitForState(5000, 3);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(1000, () -> Phone.current() instanceof NameForm));
		final NameForm form = (NameForm) Phone.current();
		final TextField field = (TextField) form.get(0);
		// The text field is the form's first item, and its label must match this exact string.
		assertEquals("输入姓名:", field.getLabel());
		field.setString("Alice");
		// Calls the OK command directly. getName must then return the entered text, and the canvas
		// must come back in state 4, the state toMenu ends in.
		Phone.ok(form);
		assertEquals("Alice", form.getName());
		assertTrue(Phone.waitFor(1000, () -> Phone.current() == Phone.game()));
		assertEquals(4, Phone.state());
	}

	@Test
	public void job03Menu() {
		Phone.toMenu();
		final Object menu = Phone.get(Phone.game(), "menu");
		// With no level pending, the selection starts at index 1, the first label offered.
		assertEquals(1, Phone.get(menu, "selected"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// Each press waits for the game loop to act on it, so two DOWN presses from 1 land exactly
		// on 3.
		assertEquals(3, Phone.get(menu, "selected"));
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		// Continue is not offered before a level has started.
		assertEquals(1, Phone.get(menu, "selected"));
		// Index 5 leads to state 9, which job13 leaves with FIRE.
		Phone.select(5);
		assertTrue(Phone.waitForState(1000, 9));
	}

	@Test
	public void job04NewGame() {
		Phone.toMenu();
		// Index 1 starts a new game on level 1 in state 5.
		Phone.select(1);
		assertTrue(Phone.waitForState(2000, 5));
		assertEquals(1, Phone.get(Phone.game(), "level"));
		// State 5 must still hold after 2.5 seconds and give way to state 6 within 1.5 more. In
		// state 6 the background track plays and the scrolling layer's offsetX keeps changing.
		Phone.pause(2500);
		assertEquals(5, Phone.state());
		assertTrue(Phone.waitForState(1500, 6));
		assertEquals("bkgm.mid", Phone.get(Phone.game().music, "currentTrack"));
		final ScrollingLayer bkgd = Phone.game().bkgd;
		final Object offset = Phone.get(bkgd, "offsetX");
		assertTrue(Phone.waitFor(1000, () -> !offset.equals(Phone.get(bkgd, "offsetX"))));
		// A new game starts with the meter at 3.
		assertEquals(3, Phone.game().meter.getValue());
	}

	@Test
	public void job05Goodies() {
		Phone.newGame();
		final BalloonGameCanvas game = Phone.game();
		// find returns an active object of this kind with nothing of kind 5 or higher near it but
		// itself, so the player touches only this one.
		final TimedSprite goodie = Phone.find(5);
		final int coins = game.coins;
		Phone.player().setPosition(goodie.getX(), goodie.getY());
		assertTrue(Phone.waitFor(1000, () -> !goodie.isActive()));
		Phone.pause(100);
		// Coins grow by the goodie's value plus one, and touching a goodie must not pop the
		// balloon.
		assertEquals(coins + goodie.getValue() + 1, game.coins);
		assertFalse(Phone.player().isPopped());
	}

	@Test
	public void job06TrapsAndGameOver() {
		Phone.newGame();
		final BalloonGameCanvas game = Phone.game();
		// 40 coins earn a leaderboard row, and with the meter at 1 one pop brings it to 0 in state
		// 7. The game then moves on to state 11 instead of the menu.
		game.coins = 40;
		game.meter.setValue(1);
		final TimedSprite trap = Phone.find(6);
		Phone.player().setPosition(trap.getX(), trap.getY());
		assertTrue(Phone.waitFor(1000, () -> Phone.player().isPopped()));
		assertTrue(Phone.waitForState(6000, 7));
		assertEquals(0, game.meter.getValue());
		// Alice scored 40, so she is on the leaderboard and it is shown.
		assertTrue(Phone.waitForState(4000, 11));
	}

	@Test
	public void job07LevelClear() {
		Phone.newGame();
		final BalloonGameCanvas game = Phone.game();
		game.coins = 7;
		// Moving the balloon to x 7680 gives state 8 within a second, then level 2 in state 5 with
		// the 7 coins kept, then state 6.
		Phone.player().setPosition(7680, 100);
		assertTrue(Phone.waitForState(1000, 8));
		assertTrue(Phone.waitForState(4000, 5));
		assertEquals(2, Phone.get(game, "level"));
		assertEquals(7, game.coins);
		assertTrue(Phone.waitForState(4000, 6));
	}

	@Test
	public void job08Pause() {
		final BalloonGameCanvas game = Phone.game();
		// POUND toggles the pause. While paused the music stops and holding RIGHT leaves the
		// balloon still; a second POUND resumes both.
		Phone.press(Phone.POUND);
		assertEquals(Boolean.TRUE, Phone.get(game, "paused"));
		assertEquals(Boolean.FALSE, Phone.get(game.music, "playing"));
		final int x = Phone.player().getX();
		final int y = Phone.player().getY();
		Phone.hold(Phone.RIGHT, 200);
		assertEquals(x, Phone.player().getX());
		assertEquals(y, Phone.player().getY());
		Phone.press(Phone.POUND);
		assertEquals(Boolean.FALSE, Phone.get(game, "paused"));
		assertEquals(Boolean.TRUE, Phone.get(game.music, "playing"));
	}

	@Test
	public void job09InGameMenu() {
		final BalloonGameCanvas game = Phone.game();
		// DOWN is pressed during play, yet after STAR the menu in state 4 has index 0 selected:
		// the continue label, offered while a level is pending.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.STAR);
		assertEquals(4, Phone.state());
		assertEquals(0, Phone.get(Phone.get(game, "menu"), "selected"));
		final int x = Phone.player().getX();
		// Picking continue returns to state 6 on the same level with the balloon where it was.
		Phone.press(Phone.FIRE);
		assertEquals(6, Phone.state());
		assertEquals(2, Phone.get(game, "level"));
		assertEquals(x, Phone.player().getX());
	}

	@Test
	public void job10Music() {
		final BalloonGameCanvas game = Phone.game();
		Phone.toMenu();
		// The menu has its own track.
		assertEquals("menu.mid", Phone.get(game.music, "currentTrack"));
		// Index 2 toggles the music flag, the label at index 2 and playback. A fresh Settings read
		// from the record store agrees, so the choice was saved.
		Phone.select(2);
		assertFalse(game.settings.musicOn);
		assertEquals("音乐 关", ((String[]) Phone.get(game, "menuText"))[2]);
		assertEquals(Boolean.FALSE, Phone.get(game.music, "playing"));
		assertFalse(new Settings().musicOn);
		Phone.select(2);
		assertTrue(game.settings.musicOn);
		assertEquals(Boolean.TRUE, Phone.get(game.music, "playing"));
		assertTrue(new Settings().musicOn);
		// A track that failed to open is tried again, not reported as open.
		final MusicPlayer player = new MusicPlayer();
		assertFalse(player.play("none.mid"));
		assertFalse(player.play("none.mid"));
	}

	@Test
	public void job11Sound() {
		final BalloonGameCanvas game = Phone.game();
		Phone.toMenu();
		// Index 3 does the same for sound; the second pick turns it back on for later tests.
		Phone.select(3);
		assertFalse(game.settings.soundOn);
		assertEquals("音效 关", ((String[]) Phone.get(game, "menuText"))[3]);
		assertFalse(new Settings().soundOn);
		Phone.select(3);
		assertTrue(new Settings().soundOn);
	}

	@Test
	public void job12Leaderboard() {
		Phone.toMenu();
		Phone.select(4);
		assertEquals(11, Phone.state());
		// A leaderboard read afresh from "balloon.hsc", as at the next start, holds Alice's best.
		final Leaderboard board = new Leaderboard((NameForm) Phone.get(Phone.game(), "nameForm"), 176, 220,
				(javax.microedition.lcdui.Font) Phone.get(Phone.game(), "smallFont"));
		final Vector<?> entries = (Vector<?>) Phone.get(board, "entries");
		// The board holds six rows, and Alice's 40 from job06 is the top one, which
		// findPlayerIndex matches since Alice is the current name.
		assertEquals(6, entries.size());
		assertEquals("Alice", ((ScoreEntry) entries.elementAt(0)).name);
		assertEquals(40, ((ScoreEntry) entries.elementAt(0)).score);
		assertEquals(0, board.findPlayerIndex());
		// FIRE leaves the board for the menu.
		Phone.press(Phone.FIRE);
		assertEquals(4, Phone.state());
	}

	@Test
	public void job13Controls() {
		Phone.toMenu();
		Phone.select(5);
		assertEquals(9, Phone.state());
		Phone.press(Phone.FIRE);
		assertEquals(4, Phone.state());
	}

	@Test
	public void job14Help() throws Exception {
		Phone.toMenu();
		// Index 6 shows an alert with the about text. It must still be shown after half a second,
		// so only dismissing it brings the canvas back.
		Phone.select(6);
		assertTrue(Phone.waitFor(1000, () -> Phone.current() instanceof Alert));
		final Alert alert = (Alert) Phone.current();
		assertEquals(Strings.get(Strings.ABOUT_TEXT), alert.getString());
		Phone.pause(500);
		assertSame(alert, Phone.current());
		Phone.dismiss(alert);
		assertTrue(Phone.waitFor(1000, () -> Phone.current() == Phone.game()));
	}

	@Test
	public void job15Credits() {
		Phone.toMenu();
		Phone.select(7);
		assertEquals(10, Phone.state());
		// creditsY must change within half a second, showing the credits moving; FIRE then returns
		// to the menu.
		final Object timer = Phone.get(Phone.game(), "creditsY");
		assertTrue(Phone.waitFor(500, () -> !timer.equals(Phone.get(Phone.game(), "creditsY"))));
		Phone.press(Phone.FIRE);
		assertEquals(4, Phone.state());
	}

	@Test
	public void job16Quit() {
		final BalloonMIDlet midlet = Phone.midlet();
		final BalloonGameCanvas game = Phone.game();
		Phone.toMenu();
		// Index 8 quits: the MIDlet ends within two seconds with the music player and game thread
		// fields set to null. Phone.midlet starts a new MIDlet on its next use.
		Phone.select(8);
		assertTrue(Phone.waitFor(2000, () -> MIDletBridge.getCurrentMIDlet() != midlet));
		assertNull(Phone.get(game.music, "player"));
		assertNull(Phone.get(game, "gameThread"));
	}
}
