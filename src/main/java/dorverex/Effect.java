package dorverex;

import javax.microedition.lcdui.Image;

public final class Effect extends Actor {
	// Effect types
	public static int defaultType = 0;
	/**
	 * spawn treats 1 as moving left mirrored, 2 as moving right, and any other value as idle.
	 */
	private static int TYPE_MIRRORED = 1;
	private static int TYPE_FORWARD = 2;

	// The effect type.
	private int kind;
	
	private int dx;
	private int dy;

	// Frame configurations
	private int[] idleFrames = { 0, 1 };
	private int[] moveFrames = { 2, 3 };
	
	private int flightSpeed = 2;
	

	// Timing in ms.
	private int elapsed;
	private int lifetime;

	/**
	 * Create an effect actor. The frame size is always 11x11.
	 * 
	 * @param image
	 *            - The image of the effect.
	 */
	public Effect(Image image, int width, int height) {
		// The width and height arguments are ignored. Sprite requires the image size to be a
		// multiple of 11 in both directions.
		super(image, 11, 11);
		// A centred reference pixel makes TRANS_MIRROR flip the effect in place.
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
		setVisible(false);
	}

	public final void spawn(int x, int y, int kind) {
		// Determine type from given parameters.
		this.kind = kind;
		if (this.kind == TYPE_MIRRORED) {
			this.setTransform(TRANS_MIRROR);
			dx = -flightSpeed;
			dy = 0;
			setFrameSequence(moveFrames);
			lifetime = 5000;
			elapsed = 0;			
		} else if (this.kind == TYPE_FORWARD) {
			this.setTransform(TRANS_NONE);
			dx = flightSpeed;
			dy = 0;
			setFrameSequence(moveFrames);
			lifetime = 5000;
			elapsed = 0;
		} else {
			dx = 0;
			dy = 0;
			setFrameSequence(idleFrames);
			lifetime = 20000;
			elapsed = 0;
		}
		setPosition(x, y);
		setVisible(true);
	}
		
	/**
	 * Hide the effect.
	 */
	public final void reverseSpeed() {
		  setVisible(false);
	}

	/**
	 * Hide the effect.
	 */
	public final void stopVertical() {
		setVisible(false);
	}

	/**
	 * Is this effect flying?
	 * 
	 * @return true unless this effect has the default type.
	 */
	public final boolean isAirborne() {
		// Only kind 0 counts as grounded. Other unknown kinds spawn idle but still report
		// airborne.
		if (kind == defaultType)
			return false;
		else
			return true;
	}

	public final void update(long deltaTime) {
		// Lifetime is counted in ms from the last spawn. A moving effect hides after 5000 ms, an
		// idle one after 20000 ms.
		elapsed = (int) (elapsed + deltaTime);
		if (elapsed >= lifetime) {
			// The effect needs to disappear
			setVisible(false);
			return;
		}
		// One frame per update call, independent of deltaTime.
		nextFrame();
	}

	public final int getSpeed() {
		return dx;
	}

	public final int getVerticalSpeed() {
		return dy;
	}

	public final int getAttackPower() {
		return 0;
	}

	public final boolean isAlive()
	{
		return isVisible();
	}

	public final void setSpeed(int speed)
	{
		dx=speed;
	}

	public final void setVerticalSpeed(int speed)
	{
		dy=speed;
	}
}
