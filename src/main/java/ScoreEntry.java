/**
 * One leaderboard row: a player's name and score.
 */
public final class ScoreEntry {

	/** Name of the player. */
	public String name;

	/** Score of the player. */
	public int score;

	/**
	 * Constructor for a new score entry.
	 * 
	 * @param name
	 *            name of the player.
	 * @param score
	 *            score of the player.
	 */
	public ScoreEntry(final String name, final int score) {
		this.name = name;
		this.score = score;
	}
}
