package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Monsters walk, FIRE kills them and projectiles, contact hurts, lives run out. */
public class MonsterTest extends GameTestSupport
{
	@Test
	public void monstersHurtAndDieAndTheLastLifeEndsTheGame() throws Exception
	{
		Player player = startGame();
		GameScreen game = GameScreen.reverseSpeed();
		waitUntil(() -> player.getY() == 128, 2000);
		Monster head = (Monster) sprite(26);
		int headX = head.getX();
		waitUntil(() -> head.getX() < headX, 1000);

		// Contact costs the head's attack power and the player flickers while hurt.
		player.setPosition(head.getX() - 20, 128);
		waitUntil(() -> player.getState() == 4, 1000);
		assertEquals(5, player.health);
		waitUntil(() -> !player.isVisible(), 1000);
		waitUntil(() -> player.getState() == 0 && player.isVisible(), 1000);

		// An attack from the front kills it for 100, a projectile for 10.
		head.setHealth(1);
		int code = game.getKeyCode(Canvas.FIRE);
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		waitUntil(() -> player.getState() == 3, 1000);
		player.setPosition(head.getX() - 20, 128);
		waitUntil(() -> score() == 100, 1000);
		assertFalse(head.isAlive());
		waitUntil(() -> player.getState() == 3, 1000);
		LevelView.getInstance().fireProjectile(0, player.getX() + 20, player.getY());
		waitUntil(() -> score() == 110, 1000);
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);

		// Left once for the menu, the game is saved; "Devam Et" brings it back.
		leaveGame();
		int health = player.health;
		mainMenu();
		choose("Devam Et");
		waitUntil(() -> game.getState() == PLAYING, 4000);

		// At no health he dies, loses a life and comes back.
		player.setLives(1);
		waitUntil(() -> player.getState() == 0, 1000);
		player.damage(10);
		assertEquals(5, player.getState());
		waitUntil(() -> player.getState() == 0 && player.isVisible(), 3000);
		assertEquals(0, player.getLives());
		assertTrue(player.isAlive());

		// After the last life: "Oyun Bitti" for 3 s, then the menu; "Devam Et" loads the save.
		player.damage(10);
		waitUntil(() -> game.getState() == GameScreen.STATE_GAME_OVER, 3000);
		Thread.sleep(2000);
		assertTrue(current() instanceof GameScreen);
		waitUntil(() -> current() instanceof MainMenu, 1500);
		choose("Devam Et");
		waitUntil(() -> game.getState() == PLAYING, 4000);
		// Only one game loop runs: the ended one, or the one the save started.
		assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays
				.stream(stack).anyMatch(f -> f.getClassName().equals("dorverex.GameScreen")
				&& f.getMethodName().equals("run"))).count());
		assertEquals(110, score());
		assertEquals(3, player.getLives());
		assertEquals(health, player.health);

		// His next death costs a life and brings him back alive with full health.
		player.damage(10);
		waitUntil(() -> player.getState() == 0 && player.isVisible(), 3000);
		assertEquals(2, player.getLives());
		assertTrue(player.getMaxHealth() > 0);
		assertEquals(player.getMaxHealth(), player.health);

		// After another game over "Yeni Oyun" starts afresh without asking.
		player.setLives(0);
		player.damage(10);
		waitUntil(() -> current() instanceof MainMenu, 6000);
		choose("Yeni Oyun");
		waitUntil(() -> game.getState() == PLAYING, 4000);
		Player fresh = LevelView.getInstance().getPlayer();
		assertEquals(3, fresh.getLives());
		assertEquals(6, fresh.health);
		assertEquals(0, score());
	}
}
