import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Shows the game description in an alert titled with the help text. The alert stays until the user
 * dismisses it.
 */
public final class AlertDialog {

	/**
	 * The message text displayed to the user in the alert.
	 */
	private static String message = Strings.get(Strings.ABOUT_TEXT);
	
	/**
	 * Prevent creation of instances of the {@link AlertDialog} class.
	 */
	private AlertDialog() {
		// Do nothing.
	}
		
	/**
	 * Displays an alert dialogue using the specified displays. 
	 * @param midletDisplay   the display to show the alert on.
	 */
	public static void show (final Display midletDisplay) {
		// Create the alert instance.
		final Alert alert = new Alert(Strings.get(Strings.HELP));
		
		// Set to infinite timeout
		alert.setTimeout(Alert.FOREVER);
		
		// Set the alert message text.
		alert.setString(message);
	
		// Display the alert.
		midletDisplay.setCurrent(alert);
	}
}
