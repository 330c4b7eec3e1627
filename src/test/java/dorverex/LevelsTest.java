/*
 * Loads levels 1 to 3 in turn into one LevelView and checks each one's size, barrier and
 * background cells, player start and the sorted frame widths of its spawned actors. An unknown
 * level number fails with a NullPointerException after the old actors are already cleared.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Enumeration;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** levels.dat gives each level its two layers and its objects. */
public class LevelsTest extends GameTestSupport
{
	@Test
	public void eachLevelLoadsBarrierAndBackgroundLayersAndSpawnsItsObjects()
	{
		LevelView view = new LevelView(176, 176);
		// The expected frame widths of each level's actors, sorted and written as Arrays.toString
		// prints them; each kind has its own width.
		String[] widths = {"[8, 8, 8, 14, 15, 26, 28]", "[8, 8, 15, 20, 21, 28]", "[8, 8, 8, 14, 15, 36]"};
		for (int level = 1; level <= 3; level++)
		{
			view.loadLevel(level);
			assertEquals(level, view.getWorldNumber());
			assertEquals(600, view.getMapWidth());
			assertEquals(200, view.getMapHeight());
			// Walls and ground block; the spawned objects leave their cells empty.
			assertEquals(1, view.getCell(0, 5));
			assertEquals(1, view.getCell(12, 9));
			assertEquals(0, view.getCell(28, 7));
			// The background is the last layer; getCell on the view reads the blocking layer.
			TiledLayer background = (TiledLayer) view.getLayerAt(view.getSize() - 1);
			assertEquals(2, background.getCell(12, 9));
			// Every level puts the player at (40, 100).
			assertEquals(40, view.getPlayer().getX());
			assertEquals(100, view.getPlayer().getY());
			int[] found = new int[0];
			for (Enumeration e = view.getActors(); e.hasMoreElements();)
			{
				// The array grows by one per actor, because the enumeration gives no count up
				// front.
				found = Arrays.copyOf(found, found.length + 1);
				found[found.length - 1] = ((Sprite) e.nextElement()).getWidth();
			}
			Arrays.sort(found);
			assertEquals(widths[level - 1], Arrays.toString(found));
		}
		try
		{
			view.loadLevel(4);
			fail("an unknown level has no layers to show");
		}
		catch (NullPointerException expected) { }
		// Level 3's actors are gone even though level 4 failed, so loading clears them before it
		// reads the missing layers.
		assertFalse(view.getActors().hasMoreElements());
	}
}
