package dorverex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;

/**
 * Form which shows a text and returns to the screen it was spawned from.
 */

public final class InfoForm extends Form implements CommandListener
{

	// commands for info form
	private Command backCommand;

	// reference to screen from which it was spawned-
	private Screen returnScreen;

	/**
	 * Creates a new InfoForm object showing the given text.
	 * 
	 * @param caller
	 *            the screen from which the form was spawned.
	 * @param data
	 *            the text to display.
	 */
	public InfoForm(Screen caller, String data)
	{
		// Empty title; the given text is the only content.
		super("");
		returnScreen = caller;

		this.append(data);

		// The BACK type lets the device place the command on its usual back key.
		backCommand = new Command("Geri", Command.BACK, 1);
		addCommand(backCommand);

		setCommandListener(this);
	}

	/**
	 * Handles the user pressing the back command and returns to the calling
	 * screen.
	 * 
	 * @param cmd
	 *            the command clicked
	 * @param item
	 *            the displayable object upon which the command was executed
	 *            (usually this)
	 */
	public final void commandAction(Command cmd, Displayable item)
	{
		// Only the back command is registered, so nothing else reaches this branch.
		if (cmd == backCommand)
		{
			// Returns to the screen given at construction.
			Dorverex.activateDisplayable(returnScreen);
		}
	}

}
