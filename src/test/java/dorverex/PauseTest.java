/*
 * Leaves a running game by the "Menu" command and by the host's pauseApp, and checks that each
 * pauses it. Each way back, "Devam Et" or startApp, shows the game screen again in the ready state
 * before play resumes.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The "Menu" command and the host's pauseApp pause the game; "Devam Et" and startApp resume it. */
public class PauseTest extends GameTestSupport
{
	@Test
	public void menuAndHostPauseResumeThroughTheReadyImage() throws Exception
	{
		startGame();
		GameScreen game = GameScreen.reverseSpeed();
		leaveGame();
		// Leaving by the command sets STATE_MENU and adds "Devam Et" to the menu.
		assertEquals(GameScreen.STATE_MENU, game.getState());
		assertTrue(Arrays.asList(items((MainMenu) current())).contains("Devam Et"));
		choose("Devam Et");
		waitUntil(() -> current() == game, 1000);
		assertEquals(STARTING, game.getState());
		waitUntil(() -> game.getState() == PLAYING, 4000);

		MIDletBridge.getMIDletAccess().pauseApp();
		// pauseApp and startApp change the state before they return, so no wait is needed before
		// these checks.
		assertEquals(GameScreen.STATE_MENU, game.getState());
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(STARTING, game.getState());
		assertEquals(game, current());
		waitUntil(() -> game.getState() == PLAYING, 4000);
	}
}
