package dorverex;

import javax.microedition.lcdui.Image;

/**
 * The player controlled actor.
 */
public final class Player extends Actor
{

	// some basic player stuff-
	private boolean running;

	private int lives;

	// player running animation frames-
	private final int[] standFrames = { 0 };
	private final int[] runFrames = { 1, 2, 3, 4, /* and cycle back to first frame */
	3, 2 };

	// player attack animation frames-
	private final int[] attackFrames = { 7, 8, 9, 10, 11, 12 };
	private final int[] restFrames = { 5 };
	private final int[] slideFrames = { 6 };

	/**
	 * Initialize a new player; the sprite always uses 32x32 frames.
	 */
	public Player(Image i, int width, int height)
	{
		super(i, 32, 32);

		// marks that the player was never placed
		lives = 999;

		// Starts with health 6, attack 2, move speed 3, and running.
		initPlayer(0, 0, 6, 2, 3, true);
	}

	public final void placeAt(int x, int y, boolean running)
	{
		// A player with no health left (0 or below, as isAlive counts it) is refilled to maxHealth.
		if (health > 0)
		{
			// Passing health as the cap makes maxHealth equal current health: a player at 4 of 6
			// becomes 4 of 4.
			initPlayer(x, y, health, attackPower, moveSpeed, running);
		}
		else
		{
			initPlayer(x, y, maxHealth, attackPower, moveSpeed, running);
		}
	}

	private void initPlayer(int x, int y, int maxHealth, int attackPower, int moveSpeed, boolean running)
	{
		super.init(x, y, maxHealth, attackPower, moveSpeed);

		this.running = running;

		// the player will only have 999 lives the very first time he is placed
		if (lives == 999)
			// start with three lives
			lives = 3;
	}

	/** Override update to handle the player's animations. */
	public final void update(long elapsedTime)
	{
		// update actor's display-
		stateTime += elapsedTime;

		updateTransform();

		switch (getState())
		{
		case 0:
		case 4:
			// idle or hurt
			if (!running)
			{
				// A fall faster than 7 shows the slide frame, and canAct refuses actions while it
				// is shown.
				if (getVerticalSpeed() > 7)
				{
					frameSequence = slideFrames;
				}
				else
				{
					frameSequence = restFrames;
				}

				setFrameSequence(frameSequence);

				setFrame(0);
			}
			else
			{
				int[] newSeq = runFrames;
				if (getSpeed() == 0) newSeq = standFrames;

				if (newSeq == frameSequence)
				{
					if (frameTime >= 90)
					{
						nextFrame();
						frameTime = 0;
					}
					else
						frameTime += elapsedTime;
				}
				else
				{
					frameSequence = newSeq;
					setFrameSequence(frameSequence);

					setFrame(0);

					frameTime = 0;
					updateTransform();
				}
			}

			// Visibility toggles on every update while hurt; after 270 ms the player is made
			// visible and returns to idle.
			if (getState() == 4)
			{
				// flicker the player while he's in a hurt state
				if (isVisible())
					setVisible(false);
				else
					setVisible(true);

				// set his state to idle once the hurt time is over
				if (stateTime >= 270)
				{
					setVisible(true);
					setState((byte) 0);
					return;
				}
			}

			break;

		case 3:
			// attacking, 40ms per frame
			if (frameSequence == attackFrames)
			{
				if (frameTime >= 40)
				{
					nextFrame();
					frameTime = 0;
				}
				else
					frameTime += elapsedTime;
			}
			else
			{
				frameSequence = attackFrames;
				setFrameSequence(frameSequence);

				setFrame(0);

				frameTime = 0L;
			}

			// The attack ends once the last attack frame (index 5) is reached.
			if (getFrame() >= attackFrames.length - 1)
			{
				setState((byte) 0);
				return;
			}
			break;

		case 5:
			// dying
			if (stateTime >= 2000)
			{
				setState((byte) 7);
				return;
			}

			frameTime += elapsedTime;
			break;

		default:
			break;
		}
	}

	/** Override setState to handle dying and lives of the player. */
	public final void setState(byte state)
	{
		// Unlike Actor.setState, any change is allowed here, including leaving dying or died.
		if (getState() != state)
		{
			this.state = state;
			stateTime = 0;

			if (getState() == 5)
			{
				// dying
				setSpeed(0);
				setVerticalSpeed(0);
				setVisible(false);
				return;
			}

			if (getState() == 7)
			{
				// died
				if (lives > 0)
				{
					// decrement lives
					lives--;

					// refill health
					setHealth(getMaxHealth());

					// place the player next to his last starting location
					setPosition(posX + getWidth(), posY);

					setState((byte) 0);
					setVisible(true);

					return;
				}

				// game over-
				setVisible(false);
				// Reached only when lives is already 0: starting from 3, the fourth death ends the
				// game.
				GameScreen.reverseSpeed().setState(GameScreen.STATE_GAME_OVER);
			}
		}
	}

	/** Returns true while the player has health left. */
	public final boolean isAlive()
	{
		if (health > 0)
		{
			return true;
		}
		return false;
	}

	public final void jump()
	{
		if (running)
		{
			running = false;

			// push the player upward
			setVerticalSpeed(-10);
		}
	}

	public final void move(int dx, int dy)
	{
		if (dy > 0)
		{
			running = false;
		}

		super.move(dx, dy);
	}

	// override setPosition for the player
	public final void setPosition(int x, int y)
	{
		// Any downward reposition stops running. Because init calls this, initPlayer must set
		// running after super.init, or a placement below the old y would clear it.
		if (y > getY())
		{
			running = false;
		}

		super.setPosition(x, y);
	}

	/** The player does not start moving on his own. */
	public final void startMoving()
	{
	}

	public final void damage(int amount)
	{
		if (getState() == 4)
		{
			return;
		}

		setState((byte) 4);

		// Entering hurt first makes further hits ignored until hurt ends; reaching 0 health then
		// switches to dying.
		health -= amount;
		if (health <= 0)
		{
			setState((byte) 5);
		}
	}

	/** Returns true when the player is not running. */
	public final boolean isStopped()
	{
		if (!running)
			return true;
		else
			return false;
	}

	/** Override player reverseSpeed to stop the player instead. */
	public final void reverseSpeed()
	{
		setSpeed(0);
	}

	/** Override player stopVertical to handle landing. */
	public final void stopVertical()
	{
		// Landing faster than 20 costs 2 health and also starts the hurt state.
		if (getVerticalSpeed() > 20)
		{
			// hit floor too hard, taking damage
			damage(2);
		}
		// Any downward landing restarts running.
		if (getVerticalSpeed() > 0)
		{
			running = true;
		}

		setVerticalSpeed(0);
	}

	/** Override setSpeed so the player cannot move while attacking. */
	public final void setSpeed(int speed)
	{
		if (getState() != 3)
		{
			this.speed = speed;
		}
		else
			this.speed = 0;

		super.setSpeed(this.speed);
	}

	/** Override setVerticalSpeed to limit the upward speed. */
	public final void setVerticalSpeed(int verticalSpeed)
	{
		int sv = verticalSpeed;

		if (verticalSpeed <= 0)
		{
			// Upward speed is capped at 16, so -25 becomes -16. Downward speed is not limited.
			if (verticalSpeed < -16) sv = -16;
		}
		super.setVerticalSpeed(sv);
	}

	public final boolean canAct()
	{
		if (frameSequence == slideFrames || getState() == 4)
			return false;
		else
			return true;
	}

	// getters/setters //---------------------------------------------

	/** Convenience method for player lives. */
	public final int getLives()
	{
		return lives;
	}

	/** Convenience method for player lives. */
	public final void setLives(int amount)
	{
		lives = amount;
	}


}
