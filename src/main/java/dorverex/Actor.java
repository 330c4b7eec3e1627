package dorverex;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for animated characters in a level. Extends the Sprite class of
 * the microedition.lcdui.game package.
 */

public class Actor extends Sprite
{

	// actor state-
	protected byte state;

	// duration of state-
	protected long stateTime;

	// secondary timer-
	protected long frameTime;

	// animation values-
	protected int[] frameSequence;

	protected boolean facingLeft;

	// actor's horizontal speed-
	protected int speed;

	// actor vertical speed-
	protected int verticalSpeed;

	// maximum and current health for the actor
	protected int maxHealth, health;

	// actor's attack power-
	protected int attackPower;

	protected int moveSpeed;

	// actor's position-
	protected int posX, posY;

	// idle and walking animation frames-
	private final int[] idleFrames = {0};
	/**
	 * The image must hold at least three frames, because setFrameSequence rejects indices past the
	 * last frame.
	 */
	private final int[] walkFrames = {0, 1, 2, 1, /* and cycle back to first frame */0};

	public Actor(Image i, int width, int height)
	{
		super(i, width, height);

		// The reference pixel is the centre, so the mirror transform flips the sprite about its
		// middle.
		this.defineReferencePixel(this.getWidth() / 2, this.getHeight() / 2);

		// Stays hidden until init makes it visible.
		this.setVisible(false);
	}

	/**
	 * Set the actors position.
	 * 
	 * @param x
	 *            actors x in pixel coordinates.
	 * @param y
	 *            actors y in pixel coordinates.
	 */
	public void place(int x, int y)
	{
		// Reuses the current health cap, attack power and move speed; on a fresh Actor all three
		// are still 0.
		init(x, y, maxHealth, attackPower, moveSpeed);
	}

	public final void init(int x, int y, int maxHealth, int attackPower, int moveSpeed)
	{
		// idle state
		state = 0;

		// The sequence is reset before setFrame(0), because setFrame indexes into the current
		// sequence.
		frameSequence = idleFrames;
		stateTime = 0L;
		frameTime = 0L;
		facingLeft = false;
		setFrameSequence(frameSequence);

		setFrame(0);

		this.maxHealth = maxHealth;
		this.health = this.maxHealth;
		this.attackPower = attackPower;
		this.moveSpeed = moveSpeed;

		this.posX = x;
		this.posY = y;

		setPosition(this.posX, this.posY);

		setVisible(true);
	}

	/**
	 * Update the transformation variable so the actor faces the direction it
	 * is moving in.
	 */
	public final void updateTransform()
	{
		// At speed 0 the last transform is kept, so a stopped actor keeps facing the same way.
		if (speed > 0)
			setTransform(Sprite.TRANS_NONE);
		else if (speed < 0) setTransform(Sprite.TRANS_MIRROR);
	}

	/**
	 * Update the actors animation.
	 * 
	 * @param elapsedTime
	 *            time since last update is called.
	 */
	public void update(long elapsedTime)
	{
		// update actor's display-
		stateTime += elapsedTime;

		// update based on state of actor-
		updateTransform();
		switch (getState())
		{
		case 0: // idle
			int[] newSeq = walkFrames;
			if (speed == 0) newSeq = idleFrames;

			if (frameSequence == newSeq)
			{
				// The frame advances once at least 90 ms have built up; the update that advances
				// adds no time.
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
				// Switching sequences restarts at frame 0 with the timer cleared.
				frameSequence = newSeq;
				setFrameSequence(frameSequence);

				setFrame(0);

				frameTime = 0L;
			}

			break;
		}
	}

	/**
	 * Set the actors state.
	 * 
	 * @param state
	 *            actor state to set
	 */
	public void setState(byte state)
	{
		if (this.state != state)
		{
			// a dying actor (5) may only change to died (7)
			if (this.state == 5 && state != 7) return;

			// if actor is fully dead, it's state may no longer be changed.
			if (this.state == 7) return;

			this.state = state;
			stateTime = 0L;

			// Handle other changes to the actor brought about by a state change
			if (this.state == 5 || this.state == 7)
			{
				// if actor is dying or died, unset some values-
				setSpeed(0);
				setVerticalSpeed(0);
				setVisible(false);
			}
		}
	}

	/** Start moving at the move speed if the actor is standing still. */
	public void startMoving()
	{
		if (getSpeed() == 0)
		{
			// Only starts a stopped actor, and always to the left; a moving actor is left alone.
			setSpeed(-moveSpeed);
		}
	}

	/**
	 * Damage the Actor and check if it is now dead.
	 * <P>
	 * Hurt actors (state 4) take no damage. If the health drops to zero or
	 * below the state will be set to dying (5).
	 */
	public void damage(int damagePoints)
	{
		if (this.state == 4) return;

		health -= damagePoints;

		// actor may be dead-
		if (health <= 0) setState((byte) 5);
	}

	/**
	 * Am I falling through the air?
	 * 
	 * @return true if in the air, otherwise false
	 */
	public boolean isAirborne()
	{
		return false;
	}

	/**
	 * Reverse the actors horizontal velocity direction.
	 */
	public void reverseSpeed()
	{
		setSpeed(-getSpeed());
	}

	/**
	 * Set the actors vertical speed to zero.
	 */
	public void stopVertical()
	{
		setVerticalSpeed(0);
	}

	/** Returns the move speed. */
	public final int getMoveSpeed()
	{
		return moveSpeed;
	}

	/** Returns the current attack power. */
	public int getAttackPower()
	{
		return attackPower;
	}

	/** Returns the current state of the actor. */
	public final byte getState()
	{
		return state;
	}

	/** Sets the actor's health. */
	public final void setHealth(int h)
	{
		health = h;
	}

	public final int getMaxHealth()
	{
		return maxHealth;
	}

	public boolean isAlive()
	{
		if (health > 0) return true;
		return false;
	}

	/** Returns the horizontal speed of the actor. */
	public int getSpeed()
	{
		return speed;
	}

	/** Returns the vertical speed of the actor. */
	public int getVerticalSpeed()
	{
		return verticalSpeed;
	}

	/** Sets the actor speed. */
	public void setSpeed(int speed)
	{
		if (speed > 0)
		{
			if (facingLeft) facingLeft = false;
		}
		else if (speed < 0)
		{
			if (!facingLeft) facingLeft = true;
		}

		this.speed = speed;
	}

	/** Sets the actor vertical speed. */
	public void setVerticalSpeed(int verticalSpeed)
	{
		this.verticalSpeed = verticalSpeed;
	}

}
