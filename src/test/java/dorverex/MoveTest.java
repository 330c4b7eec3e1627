package dorverex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The player runs, stops at barrier tiles, falls, jumps, and the view follows him. */
public class MoveTest extends GameTestSupport
{
	@Test
	public void playerRunsStopsAtWallsFallsAndJumps() throws Exception
	{
		Player player = startGame();
		// Placed at (40, 100), he falls onto the ground row at y 160.
		waitUntil(() -> player.getY() == 128, 2000);
		LevelView world = LevelView.getInstance();
		holdUntil(Canvas.RIGHT, () -> player.getX() > 100 && world.getViewX() > 0);

		// The wall column 0 ends at x 20; he stops one pixel past it.
		holdUntil(Canvas.LEFT, () -> player.getX() == 21);
		hold(Canvas.LEFT, 300);
		assertEquals(21, player.getX());
		assertEquals(0, world.getViewX());

		hold(Canvas.UP, 100);
		waitUntil(() -> player.getY() < 100, 1000);
		waitUntil(() -> player.getY() == 128, 2000);
		assertEquals(21, player.getX());
	}
}
