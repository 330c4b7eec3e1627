package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 5: monsters walk, FIRE kills them and projectiles, contact hurts, lives run out. */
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

		// At no health he dies, loses a life and comes back.
		player.setLives(1);
		waitUntil(() -> player.getState() == 0, 1000);
		player.damage(10);
		assertEquals(5, player.getState());
		waitUntil(() -> player.getState() == 0 && player.isVisible(), 3000);
		assertEquals(0, player.getLives());
		assertTrue(player.isAlive());

		// After the last life: "Oyun Bitti" for 3 s, then the menu; a new game starts afresh.
		player.damage(10);
		waitUntil(() -> game.getState() == GameScreen.STATE_GAME_OVER, 3000);
		Thread.sleep(2000);
		assertTrue(current() instanceof GameScreen);
		waitUntil(() -> current() instanceof MainMenu, 1500);
		Player fresh = startGame();
		assertEquals(3, fresh.getLives());
		assertEquals(6, fresh.health);
	}
}
