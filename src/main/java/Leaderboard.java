import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * High-score table sorted highest first and stored in record store "balloon.hsc". Each record
 * holds a name written with writeUTF followed by an int score.
 */
public final class Leaderboard {

	/** List of high scores. */
	private Vector entries;

	/** Font to use for drawing this leaderboard. */
	private Font font;

	/** Width of the leaderboards area on screen. */
	private int width;
	
	/** Height of the leaderboards area on screen. */
	private int height;
	
	/** Name form for the player. */
	private NameForm nameForm;

	
	/**
	 * Constructor for a new leaderboard.
	 * 
	 * @param font
	 *            font used to draw the leaderboard text.
	 */
	public Leaderboard(final NameForm nameForm, final int width,
			final int height, final Font font) {
		// Initialise members.
		this.nameForm = nameForm;
		this.font = font;
		this.width = width;
		this.height = height;
		entries = new Vector();

		// Try to load the records from the record store.
		boolean resetEntries = false;

		// If no records were loaded, reset all the values
		if (loadRecords()) {
			// An empty store loads without error but yields no entries, so defaults are used
			// instead.
			if (getEntryCount() <= 0) {
				resetEntries = true;
			}
		} else {
			resetEntries = true;
		}
		
		if (resetEntries) {
			// Defaults give six entries scored 0, so the table is not empty when addScore reads
			// its last entry.
			resetEntries();
		}
	}

	/** Resets the leaderboard to its default entries. */
	private void resetEntries() {
		entries.removeAllElements();
		entries.addElement(new ScoreEntry("无", 0));
		entries.addElement(new ScoreEntry("无", 0));
		entries.addElement(new ScoreEntry("无", 0));
		entries.addElement(new ScoreEntry("无", 0));
		entries.addElement(new ScoreEntry("无", 0));
		entries.addElement(new ScoreEntry("无", 0));
	}

	/**
	 * Loads all score entries from the game's record store.
	 * 
	 * @return true if operation succeeded, false if operation failed.
	 */
	private boolean loadRecords() {
		RecordStore recordStore = null;
		RecordEnumeration enumRS = null;
		// Assume every thing occurs without problem.
		boolean loadSucceeded = true;

		try {
			// Passing true creates the store on first run, so a missing store is not an error
			// here.
			recordStore = RecordStore.openRecordStore("balloon.hsc", true);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			loadSucceeded = false;
		} // End catch.

		try {
			enumRS = recordStore.enumerateRecords(null, null, false);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			loadSucceeded = false;
		} // End catch

		// Remove all current highscore entries.
		entries.removeAllElements();
		try {
			// For all records...
			while (enumRS.hasNextElement()) {
				// Declare a storage buffer.
				byte[] buf = null;
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;

				// Get the ID of the next element in the enumeration.
				final int id = enumRS.nextRecordId();

				// Get record data and set up buffer for reading.
				buf = recordStore.getRecord(id);
				// Each record is one entry. Entries are placed by insertEntry, so the order of
				// records in the store does not matter on load.
				bais = new ByteArrayInputStream(buf);
				dis = new DataInputStream(bais);

				// Read in the Name and associated statistics.
				try {
					// Read the name.
					final String name = dis.readUTF();
					
					// Read the score value.
					final int score = dis.readInt();

					// Add a new entry to the list.
					insertEntry(new ScoreEntry(name,
							score));
				} // End try.

				catch (EOFException eof) {
					System.out.println(eof);
					eof.printStackTrace();
					// A truncated record marks the load as failed. The constructor then replaces
					// everything read with the defaults.
					loadSucceeded = false;
				} // End catch.
			}
		} // End try.
		catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			loadSucceeded = false;
		} // End catch.
		catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
			loadSucceeded = false;
		} // End catch.
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			loadSucceeded = false;
		} // End catch.

		// Any failure makes the constructor discard what was read and use the defaults.
		return loadSucceeded;
	}

	/**
	 * Saves all score entries to the game's record store. All records are
	 * written to the record store file in the order specified by their order in
	 * the list.
	 */
	public final void saveRecords() {
		RecordStore recordStore = null;
		RecordEnumeration enumRS = null;

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(baos);

		int i = 0;

		try {
			recordStore = RecordStore.openRecordStore("balloon.hsc", true);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}

		try {
			enumRS = recordStore.enumerateRecords(null, null, false);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}

		try {
			// For all records...
			while (enumRS.hasNextElement()) {
				// Get the ID of the next element in the enumeration.
				final int id = enumRS.nextRecordId();
				try {
					// Every existing record is deleted first; then one record per entry is written
					// in table order.
					recordStore.deleteRecord(id);
				} // End try.
				catch (RecordStoreException rse) {
					System.out.println(rse);
					rse.printStackTrace();
				} // End catch.
			} // End while.
		} // End try.
		catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		} // End catch.

		for (i = 0; i < getEntryCount(); i++) {
			final ScoreEntry sr = (ScoreEntry) entries.elementAt(i);
			try {
				dos.writeUTF(sr.name);
				dos.writeInt(sr.score);
				dos.flush();
			} // End try.
			catch (IOException ioe) {
				System.out.println(ioe);
				ioe.printStackTrace();
			} // End catch.
			// Layout matches loadRecords: a 2-byte length, the name bytes, then a 4-byte int. A
			// 3-byte name gives 2 + 3 + 4 = 9 bytes.
			final byte[] buf = baos.toByteArray();
			try {
				recordStore.addRecord(buf, 0, buf.length);
				// Clearing the buffer after each add keeps one name and score per record.
				baos.reset();
			} // End try.
			catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
			} // End catch.
		} // End for.

		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
	}

	// Methods
	/**
	 * Gets the number of scores in the leaderboard.
	 * 
	 * @return number of entries in the leaderboard.
	 */
	private int getEntryCount() {
		return entries.size();
	}

	/**
	 * Adds a score to the leaderboard.
	 * 
	 * @param score
	 *            score to add to the leaderboard.
	 */
	public final void addScore(final int score) {
		// Create a new score entry with the players name and score value
		final ScoreEntry playerEntry = new ScoreEntry(
				nameForm.getName(), score);
		// Get the players index on the leaderboard (if they are present)
		final int playerIndex = findPlayerIndex();
		// If the player name was found
		if (playerIndex != -1) {
			// A name already on the table, matched ignoring case, is replaced only by a strictly
			// higher score, and the table size is unchanged.
			final ScoreEntry previousEntry = (ScoreEntry) entries
					.elementAt(playerIndex);
			
			// Update the old entry if the new entry has a higher score
			if (playerEntry.score > previousEntry.score) {
				// Remove the users old entry 
				entries.removeElementAt(playerIndex);
				
				// Insert the new entry
				insertEntry(playerEntry);				
				
			}
		} else {
			final ScoreEntry compareEntry = (ScoreEntry) entries
					.elementAt(getEntryCount() - 1);

			// A newcomer must beat the last entry strictly; a tie with last place is not added.
			if (playerEntry.score > compareEntry.score) {
				insertEntry(playerEntry);

				// Dropping the last entry after the insert keeps the size fixed: six entries in,
				// six out.
				entries.removeElementAt(getEntryCount() - 1);
			}
		}
	}

	/**
	 * Inserts a new score entry into the leaderboard so that it is in
	 * descending numerical order.
	 * 
	 * @param playerEntry
	 *            the score entry to insert into the leaderboard.
	 */
	private void insertEntry(final ScoreEntry playerEntry) {
		// For every entry in the leaderboard...
		for (Enumeration enums = entries.elements(); enums
				.hasMoreElements();) {
			final ScoreEntry compareEntry = (ScoreEntry) enums
					.nextElement();
			// The strict comparison puts a new entry after existing equal scores. Inserting 30
			// into 50, 30, 30 places it after both 30s.
			if (compareEntry.score < playerEntry.score) {

				// The method returns straight after inserting, so the enumeration is not used
				// after the Vector changes.
				entries.insertElementAt(playerEntry, entries
						.indexOf(compareEntry));
				return;
			}
		}

		// Add it to the end of the vector if it is not larger than any values.
		entries.addElement(playerEntry);
	}
	
	/**
	 * Returns the index of the players name on the leaderboard.
	 * If the player is not on the leaderboard, -1 is returned.
	 * @return int
	 */
	public final int findPlayerIndex() {
		// Get the players name in capitals
		final String playerName = nameForm.getName().toUpperCase();
	
		// Find the players name in the table
		for (int i = 0; i < getEntryCount(); i++) {
			final ScoreEntry checkEntry = (ScoreEntry) entries
					.elementAt(i);
			// Case is ignored, so names differing only in letter case count as the same player.
			if (playerName.compareTo(checkEntry.name.toUpperCase()) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws the leaderboard at its centered position on screen.
	 * 
	 * @param g
	 *            graphics object used for drawing.
	 */
	public final void draw(final Graphics g) {
		// Get the title of the leaderboard.
		final String title = Strings.get(Strings.LEADERBOARD);

		// Get size of leaderboard
		
		final int visibleEntries = getEntryCount() + 2;
		final int entryHeight = font.getHeight();
		final int ySpacing = 3;
		
		// Height covers the title, a blank line and every entry. With 6 entries, a 12-pixel font
		// and 3-pixel spacing: 8 * 12 + 7 * 3 = 117 pixels.
		final int heightRange = (entryHeight * visibleEntries)
				+ (ySpacing * (visibleEntries - 1));
		// Centres the block vertically: with height 208 the title starts at y = (208 - 117) / 2 =
		// 45.
		int y = (this.height - heightRange) / 2;
		
		
		// Draw the title.
		g.setFont(font);
		int x = (this.width - font.stringWidth(title)) / 2;
		// Each string is drawn twice, dark and then light one pixel down and right, for a drop
		// shadow.
		g.setColor(32, 32, 32);
		g.drawString(title, x, y, Graphics.TOP
				| Graphics.LEFT);
		g.setColor(200, 200, 200);
		g.drawString(title, x + 1, y + 1, Graphics.TOP
				| Graphics.LEFT);
		// Skips the title line plus one blank line before the first entry.
		y += font.getHeight() + font.getHeight() + ySpacing;
				
		// Draw the ranked list of names and scores.
		x = (this.width - font
				.stringWidth("Jane Sample   9999")) / 2;
		
		// The width of the fixed sample string sets the column. Names start at x, and scores are
		// right-aligned to end at x2.
		int x2 = x
				+ font.stringWidth("Jane Sample   9999");		
		final String currentName = nameForm.getName().toUpperCase();
		
		// For the whole entries list...
		for (int i = 0; i < getEntryCount(); i++) {
			// Get the entry.
			final ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
			String score = null;
			// Draw the name.
			// If the players name has been found then draw it in white characters.
			if (currentName.compareTo(entry.name.toUpperCase()) == 0) {
				g.setColor(32, 32, 32);
				g.drawString(entry.name, x, y, Graphics.TOP
						| Graphics.LEFT);
				g.setColor(255, 255, 255);
				g.drawString(entry.name, x + 1, y + 1, Graphics.TOP
						| Graphics.LEFT);

				// Draw the score.
				score = Integer.toString(entry.score);
				g.setColor(32, 32, 32);
				// Right-aligns the score: its left edge is x2 minus its width.
				g.drawString(score, x2
						- font.stringWidth(score), y, Graphics.TOP
						| Graphics.LEFT);
				g.setColor(255, 255, 255);
				g.drawString(score, x2 + 1
						- font.stringWidth(score), y + 1,
						Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(32, 32, 32);
				g.drawString(entry.name, x, y, Graphics.TOP
						| Graphics.LEFT);
				g.setColor(200, 200, 200);
				g.drawString(entry.name, x + 1, y + 1, Graphics.TOP
						| Graphics.LEFT);

				// Draw the score.
				score = Integer.toString(entry.score);
				g.setColor(32, 32, 32);
				g.drawString(score, x2
						- font.stringWidth(score), y, Graphics.TOP
						| Graphics.LEFT);
				g.setColor(200, 200, 200);
				g.drawString(score, x2 + 1
						- font.stringWidth(score), y + 1,
						Graphics.TOP | Graphics.LEFT);
			}

			// Update the y position.
			y += font.getHeight() + ySpacing;

		}
	}
}
