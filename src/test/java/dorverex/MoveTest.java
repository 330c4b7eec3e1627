package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: the player runs, stops at barrier tiles, falls, jumps, and the view follows him. */
public class MoveTest extends GameTestSupport
{
        @Test
        public void playerRunsStopsAtWallsFallsAndJumps() throws Exception
        {
                Player player = startGame();
                // Placed at (40, 100), he falls onto the ground row at y 160.
                waitUntil(() -> player.getY() == 128, 2000);
                hold(Canvas.RIGHT, 1000);
                assertTrue(player.getX() > 80);
                assertTrue(LevelView.getInstance().getViewX() > 0);

                hold(Canvas.LEFT, 1500);
                // The wall column 0 ends at x 20; he stops one pixel past it.
                assertEquals(21, player.getX());
                assertEquals(0, LevelView.getInstance().getViewX());

                hold(Canvas.UP, 100);
                waitUntil(() -> player.getY() < 100, 1000);
                waitUntil(() -> player.getY() == 128, 2000);
                assertEquals(21, player.getX());
        }
}
