package dorverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The host starts the MIDlet and FIRE on the splash opens the main menu. */
public class StartTest extends GameTestSupport
{
	@Test
	public void fireOnTheSplashOpensTheMainMenu() throws Exception
	{
		assertTrue(current() instanceof SplashScreen);
		MainMenu menu = mainMenu();
		assertArrayEquals(new String[] {"Yeni Oyun", "Daha Fazlasi", "Hakkinda", "Cikis"}, items(menu));
	}
}
