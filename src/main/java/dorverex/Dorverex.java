package dorverex;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The game MIDlet.
 */
public class Dorverex extends MIDlet
{  
        private GameScreen game = null;
        /**
         * Set once in the constructor; getApp and activateDisplayable read it, so it must be set
         * before anything calls either.
         */
        private static Dorverex app;
        private Displayable currentDisplayable;
        private boolean gameStarted = false;
        
        /**
         * Constructor that creates the splash screen and the game screen.
         */       
        public Dorverex()
        {
                // Assigned before the splash screen is built, because that screen starts a thread
                // that can reach activateMenu and activateDisplayable, both of which go through
                // getApp.
                app = this;
                currentDisplayable = new SplashScreen(this);
                game = new GameScreen();
        }

        /* (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#startApp()
         */
        public void startApp()
        {
                // Runs on first start and on every resume, re-showing whichever screen was last
                // made current.
                activateDisplayable(currentDisplayable);
                if (game != null && game.getState() == GameScreen.STATE_MENU)
                        game.resume();
        }
        
        /* (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#pauseApp()
         */
        public void pauseApp()
        {
                if (game != null)
                        game.pause();
        }
        
        /* (non-Javadoc)
         * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
         */
        public void destroyApp(boolean unconditional)
        {
        }
        
        public void close()
        {
                try { destroyApp(true); notifyDestroyed(); }
                catch (Exception e) { }
        }

        /**
         * Retrieve the application object.
         * @return the running MIDlet instance
         */
        public static Dorverex getApp() { return app; }
                
        /**
         * Activate the main menu.
         */
        public void activateMenu()
        {
                currentDisplayable = new MainMenu();
                activateDisplayable(currentDisplayable);
        }

        public void createNewGame()
        {
        	game.newGame();
        	activateGameScreen();
        }
        
        public void loadGame()
        {
            if (game.getSpeed() == true)
            	activateGameScreen();
        }
        
        /**
         * Activate the game screen.
         */
        public void activateGameScreen()
        {
                // createNewGame itself ends by calling this method, so a won game is reset and
                // shown through that inner call.
                if (game == null || game.getState() == GameScreen.STATE_WON)
                {
                		createNewGame();
                }                
                // Read by hasRunningGame; stays true once any game screen has been shown.
                gameStarted = true;
                game.resume();
                currentDisplayable = game;
        		activateDisplayable(game);
        }        
        
        /**
         * Determine if a game is already running.
         * @return true if a game was started and has not ended, won or lost
         */
        public boolean hasRunningGame()
        {
                // Until a game screen has been activated, no game counts as running, whatever the
                // game state.
                if (gameStarted == false)
                        return false;
                // A won or lost game has ended its loop, so it is continued only from its save.
                if (game.getState() == GameScreen.STATE_WON || game.getState() == GameScreen.STATE_GAME_OVER)
                        return false;
                return true;
        }
        
        /**
         * Activate the given Displayable.
         * @param d the Displayable to show
         */
        public static void activateDisplayable(Displayable d)
        {
                // Any exception from showing the screen is dropped, leaving the previous screen
                // current.
                try
                { Display.getDisplay(getApp()).setCurrent(d); }
                catch (Exception e) { }
        }
}
