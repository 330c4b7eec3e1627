/*
 * Walks both ways of leaving the game from the main menu: the "Cikis" item and the menu's back
 * command each retitle the list to a confirmation. "Hayir" returns to a new main menu, and "Evet"
 * ends the MIDlet.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "Cikis", the item or the back command, asks first; Evet ends the MIDlet. */
public class ExitTest extends GameTestSupport
{
	@Test
	public void exitAsksAndEvetEndsTheMidlet() throws Exception
	{
		MainMenu first = mainMenu();
		choose("Cikis");
		assertEquals("Emin misiniz?", first.getTitle());
		choose("Hayir");
		// "Hayir" builds a new main menu, so the wait looks for a different screen titled "Ana
		// Menu".
		waitUntil(() -> current() != first && "Ana Menu".equals(current().getTitle()), 1000);
		MainMenu menu = (MainMenu) current();
		command(menu, "backCommand");
		// The back command retitles this same list to the confirmation without replacing it.
		assertEquals("Emin misiniz?", menu.getTitle());
		Dorverex app = Dorverex.getApp();
		assertSame(app, MIDletBridge.getCurrentMIDlet());
		choose("Evet");
		// Once the MIDlet ends, the bridge reports a different current MIDlet.
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != app, 2000);
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
