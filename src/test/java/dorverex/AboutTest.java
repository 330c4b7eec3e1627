/*
 * Opens the about screen from the live main menu, checks the text it shows, then sends the form's
 * back command.
 */
package dorverex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** "Hakkinda" shows the about form; "Geri" returns to the menu. */
public class AboutTest extends GameTestSupport
{
	@Test
	public void aboutShowsTheTextAndGeriReturns() throws Exception
	{
		MainMenu menu = mainMenu();
		choose("Hakkinda");
		waitUntil(() -> current() instanceof InfoForm, 1000);
		InfoForm form = (InfoForm) current();
		assertTrue(((StringItem) form.get(0)).getText().startsWith("Dorverex v.1.0"));
		command(form, "backCommand");
		// The menu is compared by identity, so the back command must show the existing MainMenu
		// again rather than build a new one.
		waitUntil(() -> current() == menu, 1000);
		assertSame(menu, current());
	}
}
