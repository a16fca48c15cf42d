/**
 * This class contains all text for the game.
 */
public final class Strings {

	/** Index of the leaderboard title text. */
	public static final int LEADERBOARD = 2;

	/** Index of the help title text. */
	public static final int HELP = 4;

	/** Index of the game description text. */
	public static final int ABOUT_TEXT = 34;

	/** Text. */
	private static final String[][] table = {
		// Chinese text
		{ 
		"继续",
		"新游戏", 
		"排行榜",
		"游戏控制",
		"帮助",
		"关于", 
		"退出",
		"载入游戏，请稍等", 
		"欢迎进入游戏", 
		"关卡",
		"游戏结束", 
		"恭喜你，你赢了", 
		"关卡完成", 
		"按下 5 开始游戏", 
		"控制", 
		"键位", 
		"作用", 
		"向上移动", 
		"向下移动", 
		"向左移动", 
		"向右移动", 
		"选择或点火", 
		"菜单", 
		"暂停", 
		"暂停", 
		"输入姓名", 
		"确认",
		"作用", 
		"分数", 
		"音效 开", 
		"音效 关", 
		"音乐 开", 
		"音乐 关", 
		"排行榜", 
		"驾驶热气球通过致命陷阱到达目的地。" + 
		" 路上搜集物品可以获得积分！\n" }
};

	/**
	 * Returns a String resource with the given <code>id</code>.
	 * 
	 * @param id
	 *            the ID of the string.
	 * 
	 * @return the String resource requested.
	 */
	public static String get(final int id) {
		// Get the string.
		return table[0][id];
	}

	/**
	 * Private constructor to prevent any instances being created.
	 */
	private Strings() {
		// Do nothing.
	}
}
