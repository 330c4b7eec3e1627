package dorverex;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An item in a level: a coin, heart, checkpoint or spring, told apart by its state.
 */
public final class Knight extends Sprite {
		// Knight idle animation
        private int[] idleFrames = { 0 };
        
        // Knight walking animation
        private int[] walkFrames = { 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 1, 1, 0, 0 };
        
        // Timing in ms.
        private int frameTimer;
        
        // The knight state.
        private int state;

        // Last horizontal move direction
        private boolean movingLeft;
        /**
         * Never both true. move sets exactly one of them whenever it moves.
         */
        private boolean movingRight;
        
        /**
         * Retrieve a knight actor.
         * 
         * @param image - The Knight image
         * @param width - The Knight frame width
         * @param height - The Knight frame height
         */
        public Knight(Image image, int width, int height) {
        	super (image, width, height);
            movingLeft = false;
            movingRight = false;
			// A centred reference pixel keeps transforms and reference positioning about the
			// middle of the frame.
			defineReferencePixel(getWidth() / 2, getHeight() / 2);
            setVisible(false);
		}

        /**
         * Place a new Knight into the game.
         * 
         * @param x - X Position
         * @param y - Y Position
         * @param type - State; 3 starts with the idle animation.
         */
        public final void place(int x, int y, int type)
        {
        	// Only state 3 replaces the frame sequence. Other states keep whatever sequence was
        	// set before.
        	state = type;
            setPosition(x, y);
            frameTimer = 0;
            setVisible(true);
            // State 3 starts with the idle sequence.
            if (state == 3) {
            	setFrameSequence(idleFrames);
            }
        }

        /**
         * Animate frames.
         * @param deltaTime - Miliseconds since last frame update.
         */
        public final void update(long deltaTime)
        {                
                if (getFrameSequenceLength() > 0)
                {
                        // The update that advances a frame adds nothing, and the timer restarts at
                        // 0. With 30 ms updates the timer goes 0, 30, 60, 90, so a frame advances
                        // every fourth call, i.e. every 120 ms.
                        if (frameTimer >= 90)
                        {
                                nextFrame();                                
                                frameTimer = 0;
                        }
                        else
                                frameTimer = (int)(frameTimer + deltaTime);
                }
                // Restores the idle sequence once the last frame of the sequence is reached.
                if (state == 3 && getFrame() == getFrameSequenceLength()-1)
                {	
                    	// With walkFrames this fires when index 17 is reached. While idle, the
                    	// one-frame sequence meets the condition on every call and is simply set
                    	// again.
                    	setFrameSequence(idleFrames);
                    	setFrame(0);
                }                
        }

        /**
         * Get the knight state.
         * @return the state given on placement
         */
        public final int getState()
        {
                return state;
        }

        public final void startWalking()
        {
                // Walking animation is only started in state 3.
                if (state == 3) {
                	setFrameSequence(walkFrames);
                	setFrame(0);
                }
        }
        
        /**
         * Move with locked direction.
         */
        public final void move(int nx, int ny)
        {
        	// A move is applied only when the direction changes. Repeated steps the same way are
        	// dropped, and nx == 0 drops the move, including its vertical part.
        	if (nx < 0) {
        		if (!movingLeft) {
        			movingLeft = true;
        			movingRight = false;
        			super.move(nx, ny);
        		}
        	} else if (nx > 0) {            		
        		if (!movingRight) {
        			movingLeft = false;
        			movingRight = true;
        			super.move(nx, ny);
        		}
        	}
        }
}
