/*
 * Fires projectiles and spawns effects on a loaded level, then ages them by calling update(millis)
 * to pin down their speed, lifetime and hiding. It also shows LevelView reusing a hidden
 * projectile of any kind, but a hidden effect only of the same kind, instead of adding a new
 * sprite.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;

/** Effect and Effect2 lifetimes, and how LevelView recycles them. */
public class EffectRulesTest extends GameTestSupport
{
	/**
	 * Consumes the enumeration it is given, advancing with nextElement in the loop header, so
	 * every count needs a fresh getProjectiles() or getEffects().
	 */
	private static int count(Enumeration e)
	{
		int n = 0;
		for (; e.hasMoreElements(); e.nextElement())
			n++;
		return n;
	}

	@Test
	public void projectilesFlyOrFallByKindAndVanishAtTheEndOfTheirLifetime()
	{
		LevelView view = level(1);
		view.fireProjectile(1, 100, 50);
		Effect left = (Effect) view.getProjectiles().nextElement();
		// Kind 1 flies left at speed -2 and ignores gravity.
		assertEquals(-2, left.getSpeed());
		assertTrue(left.isAirborne());
		// Its lifetime is 5000 ms: still shown at 4999 and hidden at 5000.
		left.update(4999);
		assertTrue(left.isVisible());
		left.update(1);
		assertFalse(left.isVisible());

		// A hidden projectile is reused whatever its kind; a dropped one lives 20 s.
		view.fireProjectile(0, 100, 50);
		assertEquals(1, count(view.getProjectiles()));
		assertSame(left, view.getProjectiles().nextElement());
		assertEquals(0, left.getSpeed());
		assertFalse(left.isAirborne());
		left.update(19999);
		assertTrue(left.isVisible());
		// The first projectile is still visible, so kind 2 adds a second sprite instead of reusing
		// it.
		view.fireProjectile(2, 100, 50);
		assertEquals(2, count(view.getProjectiles()));
	}

	@Test
	public void pointsRiseAndExplosionsPlayOnceAndHiddenOnesOfTheSameKindAreReused()
	{
		LevelView view = level(1);
		view.spawnEffect(0, 100, 100);
		Effect2 points = (Effect2) view.getEffects().nextElement();
		// Four 50 ms updates lift the points effect from y 100 to 98.
		for (int i = 0; i < 4; i++)
			points.update(50);
		assertEquals(98, points.getY());
		// 850 ms of life; hidden on the update after that.
		points.update(649);
		points.update(1);
		assertTrue(points.isVisible());
		points.update(1);
		assertFalse(points.isVisible());

		// An explosion is a different kind, so it is added beside the hidden points effect.
		view.spawnEffect(2, 10, 10);
		assertEquals(2, count(view.getEffects()));
		// A second points effect reuses the hidden one, so the count stays at 2 and the old sprite
		// is shown again.
		view.spawnEffect(0, 10, 10);
		assertEquals(2, count(view.getEffects()));
		assertTrue(points.isVisible());

		Enumeration e = view.getEffects();
		e.nextElement();
		// Enumeration order follows insertion, so the second element is the explosion.
		Effect2 boom = (Effect2) e.nextElement();
		// The loop stops once the explosion hides, which happens on its last frame after a single
		// pass.
		for (int i = 0; i < 20 && boom.isVisible(); i++)
			boom.update(100);
		assertFalse(boom.isVisible());
		assertEquals(boom.getFrameSequenceLength() - 1, boom.getFrame());
		view.spawnEffect(2, 10, 10);
		// Respawning the explosion reuses the hidden sprite and rewinds it to frame 0.
		assertEquals(0, boom.getFrame());
		assertEquals(2, count(view.getEffects()));
	}
}
