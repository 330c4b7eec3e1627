/*
 * Shows a splash screen on its own thread: for the first five seconds each pass paints one image
 * centred on white, then a second image centred on black, until the fire key is pressed. The
 * constructor loads both images and starts the thread, so the loop begins as soon as the screen is
 * built. The running flag is shared by the loop and checkKeys, which clears it. When the loop
 * ends, run hands control to the main menu through the MIDlet's activateMenu.
 */
package dorverex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The title screen. 
 */
public final class SplashScreen extends GameCanvas implements Runnable
{
        /**
         * Cleared only by checkKeys on the loop thread; once it is false the loop ends and the
         * menu is shown.
         */
        private boolean running = true;
        private Image digitImage;
        private Image titleImage;
        private Dorverex app;
        
        /**
         * Create a new title screen with the given MIDlet.
         * @param app
         */
        public SplashScreen(Dorverex app)
        {
                // Passing true suppresses key events, so input is read only by polling
                // getKeyStates in checkKeys.
                super (true);
                this.app = app;
                try 
                {
                		digitImage = Image.createImage("/dorverex/res/digitrix.png");
                		titleImage = Image.createImage("/dorverex/res/knightstale_title.png");
                } 
                catch (Exception e) { }

                // Started after the image loads so the first paint can use them.
                Thread t = new Thread(this);
                t.start();
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public final void run()
        {
                try
                {
                        long frameTime = 0;
                        long timeStamp = 0;
                        // The drawn image switches 5000 ms after startTime, and the second image
                        // stays up until fire is pressed.
                        long showTime = 5000; //miliseconds
                        long sleepTime = 10;
                        long startTime = System.currentTimeMillis();
                        
                        while (running)
                        {
                                timeStamp = System.currentTimeMillis();
                                if ((timeStamp - startTime) >= showTime)
                        		{
                                	paintTitle();
                        		}
                                else
                                {
                                	paintDigit();
                                }
                                checkKeys();
                                frameTime = System.currentTimeMillis() - timeStamp;
                                // Pads each pass to at least 10 ms: a 4 ms pass sleeps 6 ms, while
                                // a 12 ms pass does not sleep.
                                if (frameTime < sleepTime)
                                {
                                        try { Thread.sleep(sleepTime - frameTime); }
                                        catch (InterruptedException e) { }
                                }
                        }
                        
                        // Runs on the splash thread, only after fire has ended the loop.
                        app.activateMenu();
                }
                catch (Exception e) { }
        }


        /**
         * Paint attract screen
         */
        private void paintDigit()
        {
                Graphics g = getGraphics();
                int x = 0;
                int y = 0;

				x = getWidth() - digitImage.getWidth();
                y = getHeight() - digitImage.getHeight();
                // The image is centred. On a 240 px wide screen a 200 px image gets x = 20, and a
                // 280 px image gets x = -20.
                x = x / 2;
                y = y / 2;		

                g.setColor(0xffffff);
                g.fillRect(0,0,getWidth(),getHeight());
                g.drawImage(digitImage, x, y, Graphics.TOP | Graphics.LEFT);
                flushGraphics();
        }        

        private void paintTitle()
        {
                Graphics g = getGraphics();
                int x = 0;
                int y = 0;

				x = getWidth() - titleImage.getWidth();
                y = getHeight() - titleImage.getHeight();
                x = x / 2;
                y = y / 2;		

                g.setColor(0x000000);
                g.fillRect(0,0,getWidth(),getHeight());
                g.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
                flushGraphics();
        }
        /**
         * Check and react to key presses.
         */
        private void checkKeys()
        {
                int state = getKeyStates();
                
                // Fire is polled from the first pass, so it can skip to the menu before the second
                // image appears.
                if ((state & FIRE_PRESSED) != 0)
                        running = false;
        }
}
