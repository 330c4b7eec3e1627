/*
 * Plays through one new game from the emulator: picks up a coin and a life, bounces on and pushes
 * a spring, then uses nextLevel() to reach each checkpoint through the three levels. After the win
 * screen gives way to the menu, "Yeni Oyun" starts afresh without asking.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Coins, hearts, springs and the checkpoints that lead through the three levels. */
public class PickupTest extends GameTestSupport
{
	@Test
	public void pickUpsScoreAndCheckpointsLeadThroughTheLevelsToTheWin() throws Exception
	{
		Player player = startGame();
		LevelView world = LevelView.getInstance();
		waitUntil(() -> player.getY() == 128, 2000);

		Sprite coin = sprite(8);
		player.setPosition(coin.getX() - 10, 128);
		// A coin is worth 25, hides when picked up, and leaves a visible points effect of kind 0.
		waitUntil(() -> score() == 25 && !coin.isVisible(), 1000);
		boolean points = false;
		for (Enumeration e = world.getEffects(); e.hasMoreElements();)
		{
			Effect2 effect = (Effect2) e.nextElement();
			points |= effect.getKind() == 0 && effect.isVisible();
		}
		assertTrue(points);

		// The 14 wide pickup adds a life, from 3 to 4.
		player.setPosition(sprite(14).getX(), 128);
		waitUntil(() -> player.getLives() == 4, 1000);

		// Falling onto the spring bounces him up; walking into it pushes it once.
		Knight spring = (Knight) sprite(28);
		player.setPosition(spring.getX(), 60);
		// Landing on the spring turns his fall into a rise, seen as negative vertical speed while
		// he is still below y 60.
		waitUntil(() -> player.getVerticalSpeed() < 0 && player.getY() > 60, 1000);
		int springX = spring.getX();
		player.setPosition(springX - 40, 128);
		// He must stand on the ground before walking, so the push comes from the side and not from
		// a fall.
		waitUntil(() -> player.getY() == 128 && player.getVerticalSpeed() == 0, 2000);
		holdUntil(Canvas.RIGHT, () -> spring.getX() != springX);
		// Holding RIGHT pushes the spring by 3 only once, though the key stays down until it
		// moves.
		assertEquals(springX + 3, spring.getX());

		nextLevel();
		assertEquals(2, world.getWorldNumber());
		nextLevel();
		assertEquals(3, world.getWorldNumber());
		nextLevel();
		GameScreen game = GameScreen.reverseSpeed();
		// The checkpoint of level 3 wins the game instead of loading another level.
		assertEquals(GameScreen.STATE_WON, game.getState());
		// The win screen stays for more than 2 s, then the menu follows within another 1.5 s.
		Thread.sleep(2000);
		assertTrue(current() instanceof GameScreen);
		waitUntil(() -> current() instanceof MainMenu, 1500);

		// After the win Yeni Oyun starts a fresh game at once.
		choose("Yeni Oyun");
		waitUntil(() -> game.getState() == PLAYING, 4000);
		// A new LevelView is made, starting again at level 1 with a score of 0.
		assertNotSame(world, LevelView.getInstance());
		assertEquals(1, LevelView.getInstance().getWorldNumber());
		assertEquals(0, score());
	}
}
