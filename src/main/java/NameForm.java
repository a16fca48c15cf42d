import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form that asks for the leaderboard name. OK stores the name and returns to the game menu.
 */
public final class NameForm extends Form implements CommandListener {

	/**
	 * Name of the player.
	 */
	private String name;
	
	/**
	 * Confirms name.
	 */
	private Command okCommand;

	/**
	 * The application's display instance.
	 */
	private Display display;

	/**
	 * The parent game instance.
	 */
	private BalloonGameCanvas game;

	/**
	 * Textfield for filling in players highscore name.
	 */
	private TextField nameField;


	public NameForm(final Display display,
			final BalloonGameCanvas game) {
		super(Strings.get(Strings.LEADERBOARD));
		this.display = display;
		this.game = game;

		// Set command listener
		this.setCommandListener(this);
		
		// Set the default name of the user:
		name = "玩家";

		// Create the text field for the highscore name
		nameField = new TextField(Strings.get(25) + ":", "", 11, TextField.ANY);
		// Add to form 
		this.append(nameField);
		clearField();

		// Okay
		okCommand = new Command(Strings.get(26), Command.OK, 1);
		this.addCommand(okCommand);
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		if (command == okCommand) {
			// The name is read before the menu is shown, so the leaderboard uses it straight away.
			readName();
			game.showMenu();
			display.setCurrent(game);
		}
	}

	private void clearField() {
		nameField.setString("");
	}
	
	private void readName() {
		name = nameField.getString();
		// An empty field falls back to the default name, so an empty string is never stored from
		// the form.
		if (name.length() == 0) {
			name = "玩家";
		}
	}
	
	/**
	 * Returns the default name until OK has been pressed.
	 */
	public final String getName() {
		return name;
	}
}
