package dorverex;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main menu.
 */
public final class MainMenu extends List implements CommandListener
{
        // Current user interface mode
        private int mode;
        
        
        // UI Commands
        private Command backCommand;

        /**
         * Create a new interface object.
         */
        public MainMenu()
        {
                // Construct and show the main menu.
                super("", IMPLICIT);
                setCommandListener(this);
                buildMainMenu();
        }

        /**
         * Create the main menu.
         */
        private void buildMainMenu()
        {
                // Either this result or a running game adds the continue option.
                boolean savedGame = GameScreen.hasSavedGame();
                
                String[] options;
                Vector menuOptions = new Vector();
                
                // These labels are matched by exact string in commandAction. Any change here must
                // be made there too.
                menuOptions.addElement("Yeni Oyun");
                if (Dorverex.getApp().hasRunningGame()  || savedGame)
                        menuOptions.addElement("Devam Et");
                
                menuOptions.addElement("Daha Fazlasi");
                menuOptions.addElement("Hakkinda");
                menuOptions.addElement("Cikis");
                
                // Create the option string vector.
                options = new String[menuOptions.size()];
                for (int i=0;i<menuOptions.size();i++)
                        options[i] = (String)menuOptions.elementAt(i);
                
                // Mode 100 is the main menu, 110 confirms a new game and 120 confirms quitting.
                // commandAction reads the selected label according to this mode.
                setOptions("Ana Menu", options, "Cikis");
                
                // Set mode
                mode = 100;
        }

        /**
         * Show a confirmation screen.
         * @param message
         * @param newMode
         */
        private void confirm(String message, int newMode, boolean preYes)
        {
                // Set options
                setOptions(message, new String[] { "Evet", "Hayir" }, null);
                
                // Put focus on the specified option
                setSelectedIndex(1, true);
                
                // Set mode
                mode = newMode;
        }

        /**
         * Check if the string means an affirmative answer.
         * @param s
         * @return true if the option is an affirmative one
         */
        private static boolean isAffirmative(String s)
        {
        	// Only exact, case-sensitive matches count. Of these, confirm only ever offers "Evet".
        	if (s.equals("Acik"))
            	return true;
        	if (s.equals("Aktif"))
        		return true;
            if (s.equals("Evet"))
                return true;
            if (s.equals("Dogru"))
                return true;
            return false;
        }        
        
        /**
         * Set the list command options and title.
         * @param title The title
         * @param options The options for the list
         * @param backLabel The label for the back command. Set to null for no such command.
         */
        private void setOptions(String title, String[] options, String backLabel)
        {
                // Set title
                setTitle(title);
                
                // Remove existing elements
                for (int i = size(); i>0; --i)
                        delete(0);
                
                // Remove back command
                if (backCommand != null) removeCommand(backCommand);
                
                // Add new options
                for (int i = 0; i < options.length; ++i)
                        append(options[i], null);
                
                // Set back command if specified
                if (backLabel != null)
                {
                        // A new Command each time. setOptions removes the previous one by
                        // reference before adding this one.
                        backCommand = new Command(backLabel, Command.BACK, 1);
                        addCommand(backCommand);
                }
        }

        /* (non-Javadoc)
         * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
         */
        public final void commandAction(Command c, Displayable d)
        {
                // The main menu's back command "Cikis" asks like its item.
                if (c == backCommand)
                        confirm("Emin misiniz?", 120, false);
                // Handle any select commands.
                if (c == List.SELECT_COMMAND)
                {
                        // Selection is read as the label text, not the index, because the main
                        // menu's indices shift when the continue option is absent.
                        String option = getString(getSelectedIndex());
                        
                        switch (mode)
                        {
                                // Main menu
                                case 100:
                                        if (option.equals("Yeni Oyun"))
                                        {
                                                // A running game is only replaced after confirmation
                                                // in mode 110. confirm focuses "Hayir", so the
                                                // default answer is no.
                                                if (Dorverex.getApp().hasRunningGame() )
                                                {
                                                        confirm("Emin misiniz?", 110, false);
                                                }
                                                else
                                                Dorverex.getApp().createNewGame();
                                        }
                                        else if (option.equals("Devam Et"))
                                        {
                                                			// The continue option can appear without a running
                                                			// game, and in that case it goes to loadGame
                                                			// instead.
                                                			if (Dorverex.getApp().hasRunningGame()) {
                                                				Dorverex.getApp().activateGameScreen();
                                                			}
                                                			else
                                                Dorverex.getApp().loadGame();
                                        }
                                        else if (option.equals("Daha Fazlasi"))
                                            try {
                                                    // platformRequest throws ConnectionNotFoundException
                                                    // when the platform cannot handle the request. The
                                                    // exception is only printed, and the menu stays
                                                    // shown.
                                                    Dorverex.getApp().platformRequest("http://games.example");
                                                 } 
                                                catch (ConnectionNotFoundException e) {
                                                	e.printStackTrace();
                                                }
                                        else if (option.equals("Hakkinda"))
                                            Dorverex.activateDisplayable(new InfoForm(this, "Dorverex v.1.0 , Copyright (c) 2010 Example Studio. Tum haklari saklidir.\n\nwww.studio.example\n"));
                                        else if (option.equals("Cikis"))
                                            confirm("Emin misiniz?", 120, false);
                                        break;
                                
                                // Confirmation to start new game
                                case 110:
                                        // Any non-affirmative choice, i.e. "Hayir", rebuilds a
                                        // fresh main menu rather than restoring this one.
                                        if (isAffirmative(option))
                                                Dorverex.getApp().createNewGame();
                                        else
                                                Dorverex.getApp().activateMenu();
                                        break;
                                        // Confirmation to quit the game
                                case 120:
                                        // Only an affirmative answer exits. Otherwise the main
                                        // menu is rebuilt.
                                        if (isAffirmative(option))
                                                    Dorverex.getApp().close();
                                            else
                                                    Dorverex.getApp().activateMenu();
                                        
                                    break;
                        }
                        
                }
        }
}
