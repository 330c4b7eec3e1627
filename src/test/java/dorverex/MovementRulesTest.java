/*
 * Puts a fresh level 1 view into the shared GameScreen's private world field, then calls its
 * private moveSprite through reflection one step at a time. Each step can then be checked alone,
 * without the game thread. The @Before method gives every test method its own view. The tiles are
 * 20 pixels square, as the column and row edges in the comments show.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.Test;

/** Tile blocking, gravity and landing in GameScreen.moveSprite, on level 1 of the game's own view. */
public class MovementRulesTest extends GameTestSupport
{
	private LevelView world;

	@Before
	public void loadLevelOne() throws Exception
	{
		world = new LevelView(176, 176);
		Field field = GameScreen.class.getDeclaredField("world");
		field.setAccessible(true);
		// moveSprite reads this field, so the steps below act on this view and not on any running
		// game.
		field.set(GameScreen.reverseSpeed(), world);
		world.loadLevel(1);
	}

	/** One step of the game loop's movement for the actor. */
	private static void move(Actor actor) throws Exception
	{
		Method m = GameScreen.class.getDeclaredMethod("moveSprite", Actor.class);
		m.setAccessible(true);
		m.invoke(GameScreen.reverseSpeed(), actor);
	}

	@Test
	public void gravityPullsWalkersDownUntilTheyLandButNotBats() throws Exception
	{
		Monster head = (Monster) sprite(26);
		head.setPosition(100, 60);
		// From rest, one step applies gravity once and moves the head down 1 pixel.
		move(head);
		assertEquals(61, head.getY());
		for (int i = 0; i < 20; i++)
			move(head);
		// The ground row 8 starts at y 160; the head is 27 high.
		assertEquals(133, head.getY());
		// Landing clears the vertical speed.
		assertEquals(0, head.getVerticalSpeed());

		// A bat kind built directly; it is airborne, so the step below leaves its y at 60.
		Monster bat = new Monster(Image.createImage("/dorverex/res/bat.png"), 20, 17, 1);
		bat.place(100, 60);
		move(bat);
		assertEquals(60, bat.getY());
	}

	@Test
	public void barrierTilesStopMoversBeforeThemAndTurnThemOrStopThePlayer() throws Exception
	{
		Monster head = (Monster) sprite(26);
		head.setPosition(552, 133);
		head.setSpeed(3);
		move(head);
		// The wall column 29 starts at x 580: the right edge stops one pixel short.
		assertEquals(553, head.getX());
		// A monster that hits a wall reverses its speed.
		assertEquals(-3, head.getSpeed());
		head.setPosition(22, 133);
		move(head);
		// The left wall column 0 ends at x 20, so a move of -3 from 22 stops at 21 and the speed
		// flips to 3.
		assertEquals(21, head.getX());
		assertEquals(3, head.getSpeed());

		Player player = world.getPlayer();
		player.setPosition(22, 128);
		player.setSpeed(-3);
		move(player);
		assertEquals(21, player.getX());
		// The player stops instead of turning: his speed becomes 0.
		assertEquals(0, player.getSpeed());

		// Rising into a tile stops below it.
		((TiledLayer) world.getLayerAt(world.getSize() - 2)).setCell(10, 3, 1);
		Monster bat = new Monster(Image.createImage("/dorverex/res/bat.png"), 20, 17, 1);
		bat.place(200, 82);
		bat.setVerticalSpeed(-5);
		move(bat);
		// Rising by 5 from 82 would reach 77 inside that cell, so the bat stops at 80, just below
		// it.
		assertEquals(80, bat.getY());
		assertEquals(0, bat.getVerticalSpeed());
	}

	@Test
	public void onlyALandingFasterThan20HurtsThePlayer() throws Exception
	{
		Player player = world.getPlayer();
		// Gravity adds 1 before the landing: 19 lands at 20, 20 at 21.
		player.setPosition(40, 120);
		player.setVerticalSpeed(19);
		move(player);
		// 120 plus 20 would pass the ground, so he lands at 128 (ground at 160 less his height of
		// 32) unhurt.
		assertEquals(128, player.getY());
		assertEquals(6, player.health);
		assertFalse(player.isStopped());

		player.setPosition(40, 120);
		player.setVerticalSpeed(20);
		move(player);
		// A landing speed of 21 costs 2 health, from 6 to 4, and puts him in hurt state 4.
		assertEquals(4, player.health);
		assertEquals(4, player.getState());
	}

	@Test
	public void aLandingProjectileVanishesInAnExplosion() throws Exception
	{
		// Kind 0 falls; dropped from 130 it reaches the ground within 10 steps, long before its 20
		// s lifetime ends.
		world.fireProjectile(0, 100, 130);
		Effect projectile = (Effect) world.getProjectiles().nextElement();
		for (int i = 0; i < 10 && projectile.isVisible(); i++)
			move(projectile);
		assertFalse(projectile.isVisible());
		Effect2 boom = (Effect2) world.getEffects().nextElement();
		// Landing hides the projectile and spawns an explosion, kind 2.
		assertEquals(2, boom.getKind());
		assertTrue(boom.isVisible());
	}

	@Test
	public void anAttackHitsOnlyAMonsterInFrontOfThePlayer() throws Exception
	{
		Player player = world.getPlayer();
		Monster head = (Monster) sprite(26);
		player.setPosition(200, 128);
		player.setState((byte) 3);
		head.setPosition(190, 133);
		move(player);
		// Behind him: the player takes the head's attack power, the head 1.
		assertEquals(5, player.health);
		assertEquals(9, head.health);

		// Resetting the head ends its hit frames, which would otherwise block the next hit.
		head.setState((byte) 0);
		// The first contact hurt the player, so the attack state 3 is set again.
		player.setState((byte) 3);
		head.setPosition(220, 133);
		move(player);
		assertEquals(5, player.health);
		// In front of him the head loses 2, from 9 to 7, and the player loses nothing.
		assertEquals(7, head.health);
	}
}
