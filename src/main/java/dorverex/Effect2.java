/*
 * Effect2 is a short-lived sprite effect: place shows it and resets its timers, and update
 * advances it by elapsed time until it hides itself. Kinds 0 and 1 rise 2 pixels per 90 ms step
 * and hide once 850 ms have passed. Kinds 2 and 3 step one frame per 90 ms and hide on their last
 * frame.
 */
package dorverex;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Effect2 extends Sprite
{

	private int frameTimer;
	private int lifeTimer;
	private int kind;

	public Effect2(Image i, int width, int height, int kind)
	{
		super(i, width, height);

		// use center of sprite as reference point-
		defineReferencePixel(getWidth() / 2, getHeight() / 2);

		// effects are hidden unless activated-
		setVisible(false);
		this.kind = kind;

		// set frame to display
		switch (kind)
		{
		case 0:
			// points sprite
			setFrame(1);
			break;
		case 1:
			setFrame(0);
			break;
		}
	}

	public final void place(int x, int y)
	{
		setPosition(x, y);
		frameTimer = 0;
		lifeTimer = 0;
		setVisible(true);
		// Explosion kinds rewind to frame 0 so that a reused sprite plays again, while kinds 0 and
		// 1 keep the frame set in the constructor.
		if (kind == 2 || kind == 3)
		{
			setFrame(0);
		}
	}

	public final void update(long elapsedTime)
	{
		System.out.println("**** " + elapsedTime);
		switch (kind)
		{
		case 0:
		case 1:
			// rising points
			if (lifeTimer >= 850)
			{
				setVisible(false);
			}
			else
			{
				if (frameTimer >= 90)
				{
					setPosition(getX(), getY() - 2);
					frameTimer = 0;
				}
				else
				{
					frameTimer += elapsedTime;
				}

				lifeTimer += elapsedTime;
			}
			break;
		case 2:
		case 3:
			// explosions play their frames once
			if (getFrame() >= getFrameSequenceLength() - 1)
			{
				setVisible(false);
			}
			else
			{
				if (frameTimer >= 90)
				{
					nextFrame();
					frameTimer = 0;
				}
				else
				{
					frameTimer += elapsedTime;
				}
			}
			break;
		}
	}

	/**
	 * Retrieve effect kind
	 */
	public final int getKind()
	{
		return kind;
	}

}
