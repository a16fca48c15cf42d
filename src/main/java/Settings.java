import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Music and sound choices, kept in record store "balloon.cfg" as one record of two bytes (1 on,
 * 0 off), so that they are still in force when the game is started again.
 */
public final class Settings {

	/** True if the music is on. */
	public boolean musicOn = true;

	/** True if the sound effects are on. */
	public boolean soundOn = true;

	/**
	 * Constructor for the settings. Both are on until a saved record says otherwise.
	 */
	public Settings() {
		try {
			final RecordStore recordStore = RecordStore.openRecordStore(
					"balloon.cfg", true);
			// The first record added to a store has the ID 1.
			if (recordStore.getNumRecords() > 0) {
				final byte[] buf = recordStore.getRecord(1);
				musicOn = buf[0] != 0;
				soundOn = buf[1] != 0;
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.out.println(rse);
		}
	}

	/**
	 * Writes the settings to the record store.
	 */
	public final void save() {
		final byte[] buf = { (byte) (musicOn ? 1 : 0), (byte) (soundOn ? 1 : 0) };
		try {
			final RecordStore recordStore = RecordStore.openRecordStore(
					"balloon.cfg", true);
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, buf, 0, buf.length);
			} else {
				recordStore.addRecord(buf, 0, buf.length);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.out.println(rse);
		}
	}
}
