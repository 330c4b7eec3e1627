package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A game left for the menu is saved; "Devam Et" loads it when no game runs. */
public class SaveTest extends GameTestSupport
{
	@Test
	public void aGameLeftForTheMenuIsSavedAndContinuedLater() throws Exception
	{
		// No save yet: no "Devam Et", and loading the empty store changes nothing.
		MainMenu menu = mainMenu();
		assertFalse(Arrays.asList(items(menu)).contains("Devam Et"));
		GameScreen game = GameScreen.reverseSpeed();
		int state = game.getState();
		Dorverex.getApp().loadGame();
		Thread.sleep(200);
		assertSame(menu, current());
		assertEquals(state, game.getState());
		assertFalse(GameScreen.hasSavedGame());

		Player player = startGame();
		player.setLives(5);
		nextLevel();
		player.setPosition(sprite(8).getX() - 10, 128);
		waitUntil(() -> score() == 25, 1000);
		player.damage(2);
		leaveGame();
		int health = player.health;
		RecordStore store = RecordStore.openRecordStore("gamesave", false);
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		assertEquals(2, record.readInt());
		assertEquals(25, record.readInt());
		assertEquals(5, record.readInt());
		assertEquals(health, record.readInt());
		assertTrue(health < 6);

		// A new game played to its end leaves no game running, as after a restart.
		startGame();
		for (int level = 1; level <= 3; level++)
			nextLevel();
		waitUntil(() -> current() instanceof MainMenu, 6000);
		choose("Devam Et");
		waitUntil(() -> current() == game, 1000);
		LevelView world = LevelView.getInstance();
		assertEquals(2, world.getWorldNumber());
		assertEquals(25, score());
		assertEquals(5, world.getPlayer().getLives());
		assertEquals(health, world.getPlayer().health);
		waitUntil(() -> game.getState() == PLAYING, 4000);
	}
}
