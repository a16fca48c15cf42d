/*
 * Checks single rules behind the jobs on whichever MIDlet Phone has running, starting one if none
 * is running. Test order is not fixed here, so each test sets up what it needs: a name through the
 * game's form, a new game through the menu, or sprites built directly. A name entered in one test
 * stays the current name for later ones, which changes the leaderboard row findPlayerIndex
 * matches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * The rules the jobs rest on: leaderboard, names, collisions, the meter, game over and the last
 * level.
 */
public class BalloonRulesTest {

	/** Enters a name in the game's name form and presses OK. */
	private static NameForm enterName(final String name) {
		// Uses the game's own form, so the name set here is the one a Leaderboard built on this
		// form matches.
		final NameForm form = (NameForm) Phone.get(Phone.game(), "nameForm");
		((TextField) form.get(0)).setString(name);
		Phone.ok(form);
		return form;
	}

	@Test
	public void emptyNameKeepsTheDefault() {
		// An empty entry leaves getName returning the default name.
		assertEquals("玩家", enterName("").getName());
	}

	@Test
	public void leaderboardKeepsSixHighestFirstAndReplacesOnlyByMore() {
		final NameForm form = enterName("Bob");
		// The size and font only affect drawing; addScore acts on the entries vector read just
		// after.
		final Leaderboard board = new Leaderboard(form, 176, 220, Font.getDefaultFont());
		final Vector<?> entries = (Vector<?>) Phone.get(board, "entries");
		// Bob's 30 enters. A later 20 leaves his row at 30, since only a higher score replaces it.
		board.addScore(30);
		assertEquals(30, ((ScoreEntry) entries.elementAt(board.findPlayerIndex())).score);
		board.addScore(20);
		assertEquals(30, ((ScoreEntry) entries.elementAt(board.findPlayerIndex())).score);
		// One more than the top score moves Bob to index 0, with six rows kept in descending
		// order.
		board.addScore(((ScoreEntry) entries.firstElement()).score + 1);
		assertEquals(0, board.findPlayerIndex());
		assertEquals(6, entries.size());
		for (int i = 1; i < entries.size(); i++) {
			assertTrue(((ScoreEntry) entries.elementAt(i - 1)).score >= ((ScoreEntry) entries.elementAt(i)).score);
		}
		// Names are matched ignoring case.
		enterName("BOB");
		assertEquals(0, board.findPlayerIndex());
		// A newcomer who only ties last place stays off.
		enterName("Carl");
		// A score equal to the last row's earns no row, so the index is -1.
		board.addScore(((ScoreEntry) entries.lastElement()).score);
		assertEquals(-1, board.findPlayerIndex());
		assertEquals(6, entries.size());
	}

	@Test
	public void spritesCollideOnlyWhenActiveFramesOverlap() {
		final BalloonGameCanvas game = Phone.game();
		// Both sprites use the traps image, so their frames share one size. With frame width w, b
		// at 100+w-1 overlaps a by one pixel, while b at exactly 100+w only touches, and 100 <
		// 100+w fails.
		final TimedSprite a = new CyclingSprite(game, game.trapsImage);
		final TimedSprite b = new CyclingSprite(game, game.trapsImage);
		a.setPosition(100, 100);
		b.setPosition(100 + a.getFrameWidth() - 1, 100 + a.getFrameHeight() - 1);
		assertTrue(a.collidesWith(b));
		assertTrue(b.collidesWith(a));
		b.setPosition(100 + a.getFrameWidth(), 100);
		assertFalse(a.collidesWith(b));
		b.setPosition(100, 100 - b.getFrameHeight());
		assertFalse(a.collidesWith(b));
		b.setPosition(100, 100);
		// collidesWith checks both active flags before any geometry, so a collected sprite never
		// collides.
		b.setCollected(false);
		assertFalse(a.collidesWith(b));
		b.setCollected(true);
		assertTrue(a.collidesWith(b));
	}

	@Test
	public void keysSixAndTwoSteerTheBalloonRightAndUp() {
		Phone.newGame();
		final int x = Phone.player().getX();
		// Holding RIGHT must move the balloon right.
		Phone.hold(Phone.RIGHT, 300);
		assertTrue(Phone.player().getX() > x);
		// The pause lets the rightward motion settle, so x is sampled once it stays put and
		// holding UP can be shown to change y only.
		Phone.pause(500);
		final int y = Phone.player().getY();
		final int x2 = Phone.player().getX();
		Phone.hold(Phone.UP, 300);
		assertTrue(Phone.player().getY() < y);
		assertEquals(x2, Phone.player().getX());
	}

	@Test
	public void sceneryIsOnlyDrawn() {
		Phone.newGame();
		TimedSprite item = null;
		// The loop stops at the first kind find returns. For kinds below 5, find requires no
		// goodie or trap within one column.
		for (int kind = 1; item == null; kind++) {
			item = Phone.find(kind);
		}
		final TimedSprite scenery = item;
		// Touching scenery must leave coins at 0, the object active and the balloon unpopped.
		Phone.player().setPosition(scenery.getX(), scenery.getY());
		Phone.pause(200);
		assertEquals(0, Phone.game().coins);
		assertTrue(scenery.isActive());
		assertFalse(Phone.player().isPopped());
	}

	@Test
	public void poppingRestartsTheLevelWithItsGoodiesBack() {
		Phone.newGame();
		final BalloonGameCanvas game = Phone.game();
		final TimedSprite goodie = Phone.find(5);
		Phone.player().setPosition(goodie.getX(), goodie.getY());
		assertTrue(Phone.waitFor(1000, () -> !goodie.isActive()));
		final TimedSprite trap = Phone.find(6);
		Phone.player().setPosition(trap.getX(), trap.getY());
		// The balloon pops on the trap and recovers within six seconds. The meter then reads 2,
		// one below its starting 3, in state 6.
		assertTrue(Phone.waitFor(1000, () -> Phone.player().isPopped()));
		assertTrue(Phone.waitFor(6000, () -> !Phone.player().isPopped()));
		// restartLevel puts the goodies back just after the balloon.
		assertTrue(Phone.waitFor(1000, goodie::isActive));
		assertEquals(2, game.meter.getValue());
		assertEquals(6, Phone.state());
	}

	@Test
	public void gameOverOffTheLeaderboardGoesToTheMenu() {
		// The test expects a new game's zero coins to earn no row, so game over goes from state 7
		// straight to the menu.
		enterName("Nobody");
		Phone.newGame();
		final BalloonGameCanvas game = Phone.game();
		game.meter.setValue(1);
		final TimedSprite trap = Phone.find(6);
		Phone.player().setPosition(trap.getX(), trap.getY());
		assertTrue(Phone.waitForState(6000, 7));
		assertTrue(Phone.waitForState(4000, 4));
		// The level is over, so the menu offers no continue.
		assertEquals(1, Phone.get(Phone.get(game, "menu"), "selected"));
	}

	@Test
	public void clearingTheLastLevelWinsAndShowsCreditsThenTheLeaderboard() throws Exception {
		enterName("Winner");
		Phone.toMenu();
		final BalloonGameCanvas game = Phone.game();
		// loadLevel is private, so reflection loads level 10. Clearing it at x 7680 gives state 8,
		// then state 10 instead of a next level, with levelPending false; FIRE then shows the
		// leaderboard in state 11.
		final Method loadLevel = BalloonGameCanvas.class.getDeclaredMethod("loadLevel", int.class);
		loadLevel.setAccessible(true);
		loadLevel.invoke(game, Integer.valueOf(10));
		assertTrue(Phone.waitForState(4000, 6));
		game.coins = 5000;
		Phone.player().setPosition(7680, 100);
		assertTrue(Phone.waitForState(1000, 8));
		assertTrue(Phone.waitForState(4000, 10));
		assertEquals(Boolean.FALSE, Phone.get(game, "levelPending"));
		Phone.press(Phone.FIRE);
		assertEquals(11, Phone.state());
	}
}
