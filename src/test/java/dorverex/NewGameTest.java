/*
 * Starts a game from the main menu and times the ready image before play on level 1. It then
 * leaves for the menu and picks "Yeni Oyun" again to reach the confirmation. "Hayir" keeps the
 * running world, and "Evet" replaces it.
 */
package dorverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Yeni Oyun shows the ready image, then level 1; over a running game it asks first. */
public class NewGameTest extends GameTestSupport
{
	@Test
	public void newGameShowsTheReadyImageThenLevelOneAndAsksOverARunningGame() throws Exception
	{
		mainMenu();
		choose("Yeni Oyun");
		GameScreen game = GameScreen.reverseSpeed();
		waitUntil(() -> current() == game, 1000);
		// The ready image lasts longer than 2 s, and play begins within 2 s after that.
		Thread.sleep(2000);
		assertEquals(STARTING, game.getState());
		waitUntil(() -> game.getState() == PLAYING, 2000);
		LevelView world = LevelView.getInstance();
		assertEquals(1, world.getWorldNumber());
		assertEquals(3, world.getPlayer().getLives());
		assertEquals(0, score());

		leaveGame();
		mainMenu();
		choose("Yeni Oyun");
		// With a game running, "Yeni Oyun" retitles the list to a confirmation with just "Evet"
		// and "Hayir".
		assertEquals("Emin misiniz?", current().getTitle());
		assertArrayEquals(new String[] {"Evet", "Hayir"}, items((MainMenu) current()));
		choose("Hayir");
		waitUntil(() -> "Ana Menu".equals(current().getTitle()), 1000);
		assertArrayEquals(new String[] {"Yeni Oyun", "Devam Et", "Daha Fazlasi", "Hakkinda", "Cikis"},
				items((MainMenu) current()));
		assertSame(world, LevelView.getInstance());

		choose("Yeni Oyun");
		choose("Evet");
		// "Evet" replaces the LevelView at once, before the game screen is shown again.
		assertNotSame(world, LevelView.getInstance());
		waitUntil(() -> current() == game, 1000);
		assertEquals(STARTING, game.getState());
	}
}
