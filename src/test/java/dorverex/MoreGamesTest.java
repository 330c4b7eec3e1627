package dorverex;

import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** "Daha Fazlasi" hands the games page to the host and the menu stays. */
public class MoreGamesTest extends GameTestSupport
{
	@Test
	public void moreGamesRequestsThePageFromTheHost() throws Exception
	{
		Vector messages = new Vector();
		Message.addListener((level, title, text, thrown) -> messages.add(text));
		MainMenu menu = mainMenu();
		choose("Daha Fazlasi");
		waitUntil(() -> messages.toString().contains("http://games.example"), 2000);
		assertSame(menu, current());
	}
}
