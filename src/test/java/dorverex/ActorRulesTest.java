/*
 * Checks Player, Monster and Knight rules on sprites of a freshly loaded level, driving them by
 * calling update(millis), damage and setState directly instead of running the game loop. Actors
 * are found by frame width through sprite(), so each method loads the level whose kinds it needs
 * before looking one up. Timings are probed one millisecond before and at their limit, so each
 * boundary is exact.
 */
package dorverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules of Player, Actor, Monster and Knight that play rests on, on actors a level spawns. */
public class ActorRulesTest extends GameTestSupport
{
	@Test
	public void aHurtPlayerFlickersAndIgnoresHitsUntilTheHurtTimeEnds()
	{
		Player player = level(1).getPlayer();
		player.damage(1);
		// This second hit lands during the hurt state 4 and is ignored, so health goes from 6 to
		// 5, not 4.
		player.damage(1);
		assertEquals(5, player.health);
		assertEquals(4, player.getState());
		assertFalse(player.canAct());
		// The hurt time is 300 ms: hidden after 100, shown after 200, and back to state 0 with
		// control after 300.
		player.update(100);
		assertFalse(player.isVisible());
		player.update(100);
		assertTrue(player.isVisible());
		player.update(100);
		assertEquals(0, player.getState());
		assertTrue(player.isVisible());
		assertTrue(player.canAct());
		// Upward speed is capped at 16.
		player.setVerticalSpeed(-25);
		assertEquals(-16, player.getVerticalSpeed());
	}

	@Test
	public void aDeadPlayerComesBackWhileHeHasLivesAndTheLastDeathEndsTheGame()
	{
		LevelView view = level(1);
		Player player = view.getPlayer();
		// 10 exceeds the full health of 6, so he goes straight to dying state 5 and is hidden.
		player.damage(10);
		assertEquals(5, player.getState());
		assertFalse(player.isVisible());
		// Dying lasts exactly 2000 ms: still 5 at 1999, back to 0 one millisecond later, with a
		// life gone and health refilled to 6.
		player.update(1999);
		assertEquals(5, player.getState());
		player.update(1);
		assertEquals(0, player.getState());
		assertEquals(2, player.getLives());
		assertEquals(6, player.health);
		// The respawn x is the start x of 40 plus 32.
		assertEquals(40 + 32, player.getX());

		// A level change keeps his health, and refills it only from 0.
		player.damage(2);
		view.loadLevel(2);
		// 6 minus the 2 damage leaves 4, which the level change keeps and getMaxHealth() reports.
		assertEquals(4, player.getMaxHealth());

		player.setLives(0);
		// With no lives left, going from 5 to 7 puts the shared GameScreen into game over.
		player.setState((byte) 5);
		player.setState((byte) 7);
		assertEquals(GameScreen.STATE_GAME_OVER, GameScreen.reverseSpeed().getState());
		assertFalse(player.isVisible());
	}

	@Test
	public void aDyingActorMayOnlyDieAndADeadOneNeverChanges() throws Exception
	{
		level(1);
		Monster head = (Monster) sprite(26);
		head.setSpeed(-1);
		// Entering state 5 zeroes the speed and hides the monster.
		head.setState((byte) 5);
		assertEquals(0, head.getSpeed());
		assertFalse(head.isVisible());
		// From 5 only 7 is accepted, and from 7 no state change is accepted.
		head.setState((byte) 0);
		assertEquals(5, head.getState());
		head.setState((byte) 7);
		head.setState((byte) 0);
		assertEquals(7, head.getState());
	}

	@Test
	public void monsterStatsFollowTheirKindAndTheWorld() throws Exception
	{
		level(1);
		Monster head = (Monster) sprite(26);
		assertEquals(10, head.getMaxHealth());
		assertEquals(1, head.getAttackPower());
		level(2);
		Monster bat = (Monster) sprite(20);
		Monster hedgehog = (Monster) sprite(21);
		// Built while level 2 is loaded, the same head kind hits for 2 instead of 1, so attack
		// power depends on the current world as well as the kind.
		Monster laterHead = new Monster(Image.createImage("/dorverex/res/head.png"), 26, 27, 0);
		assertEquals(2, laterHead.getAttackPower());
		assertEquals(3, bat.getMaxHealth());
		assertEquals(2, bat.getAttackPower());
		assertTrue(bat.isAirborne());
		assertEquals(2, hedgehog.getMoveSpeed());
		assertEquals(3, hedgehog.getAttackPower());
		level(3);
		Monster knight = (Monster) sprite(36);
		assertEquals(30, knight.getMaxHealth());
		assertEquals(4, knight.getAttackPower());
	}

	@Test
	public void monstersTurnOnTheirTimeAreKnockedBackAndFleeWhenWeak() throws Exception
	{
		level(1);
		Monster head = (Monster) sprite(26);
		head.setSpeed(-1);
		// Monsters turn every 8000 ms: at 7999 the speed is still -1, and one millisecond more
		// flips it to 1.
		head.update(7999);
		assertEquals(-1, head.getSpeed());
		head.update(1);
		assertEquals(1, head.getSpeed());

		// A hit knocks it 6 back and 2 up; more hits wait for the hit frames to end.
		int x = head.getX(), y = head.getY();
		head.damage(2);
		head.damage(2);
		assertEquals(8, head.health);
		assertEquals(x - 6, head.getX());
		assertEquals(y - 2, head.getY());
		// Five 100 ms updates end the hit frames and return it to state 0.
		for (int i = 0; i < 5; i++)
			head.update(100);
		assertEquals(0, head.getState());

		// Under a third of its health it runs away from the player at speed 2.
		head.setHealth(2);
		// Placed 100 right of the player with 2 of 10 health, it flees away from him, so its speed
		// turns positive at 2.
		head.setPosition(LevelView.getInstance().getPlayer().getX() + 100, y);
		head.update(1);
		assertEquals(2, head.getSpeed());
	}

	@Test
	public void theBatFiresOnlyAtAPlayerWithinRangeOffBothAxes() throws Exception
	{
		LevelView view = level(2);
		Monster bat = (Monster) sprite(20);
		Player player = view.getPlayer();
		bat.setPosition(100, 40);
		player.setPosition(100, 100);
		// The long first update lets any firing delay pass, so the next two misses come from
		// position alone: directly below (dx 0) and 100 away sideways.
		bat.update(7000);
		assertFalse(view.getProjectiles().hasMoreElements());
		player.setPosition(200, 100);
		bat.update(1);
		assertFalse(view.getProjectiles().hasMoreElements());
		// At dx 30 and dy 40 the player is off both axes and close enough, so a projectile
		// appears.
		player.setPosition(130, 80);
		bat.update(1);
		assertTrue(view.getProjectiles().hasMoreElements());
	}

	@Test
	public void onlySpringsWalkAndEachMovesOncePerDirection() throws Exception
	{
		level(1);
		Knight coin = (Knight) sprite(8);
		// The 8 wide coin shares the Knight class but gets a single frame, so it never walks.
		coin.startWalking();
		assertEquals(1, coin.getFrameSequenceLength());
		Knight spring = (Knight) sprite(28);
		spring.startWalking();
		// A spring gets an 18 frame walk sequence, and 4000 ms of updates return it to one frame.
		assertEquals(18, spring.getFrameSequenceLength());
		for (int i = 0; i < 40; i++)
			spring.update(100);
		assertEquals(1, spring.getFrameSequenceLength());

		int x = spring.getX();
		spring.move(3, 0);
		// A second push in the same direction does nothing, so x rises by 3 only once.
		spring.move(3, 0);
		assertEquals(x + 3, spring.getX());
		spring.move(-3, 0);
		// After moving back by 3, a vertical move is ignored: x is back where it started and y
		// ends at 140.
		spring.move(0, 5);
		assertEquals(x, spring.getX());
		assertEquals(140, spring.getY());
	}
}
