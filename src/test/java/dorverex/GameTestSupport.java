package dorverex;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, as a phone would, and
 * drives it through the host's keys and the menu's own command handling.
 */
public abstract class GameTestSupport
{
	/** GameScreen's private state numbers: play, and the ready image before it. */
	static final int PLAYING = 0, STARTING = 4;

	@BeforeClass
	public static void startHost() throws Exception
	{
		if (Dorverex.getApp() == null)
			org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "dorverex.Dorverex"});
		waitUntil(() -> current() != null, 5000);
	}

	/** The screen the host shows now. */
	static Displayable current()
	{
		return Dorverex.getApp() == null ? null : Display.getDisplay(Dorverex.getApp()).getCurrent();
	}

	/** Holds a game key of the canvas shown now down for the given time. */
	static void hold(int gameAction, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		holdUntil(gameAction, () -> System.currentTimeMillis() >= end);
	}

	/** Holds a game key of the canvas shown now down until the condition holds. */
	static void holdUntil(int gameAction, BooleanSupplier condition) throws InterruptedException
	{
		int code = ((Canvas) current()).getKeyCode(gameAction);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		try { waitUntil(condition, 4000); }
		finally { MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code); }
	}

	static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Leaves the splash screen with FIRE, or rebuilds the menu, and returns the main menu. */
	static MainMenu mainMenu() throws InterruptedException
	{
		if (current() instanceof SplashScreen)
			hold(Canvas.FIRE, 100);
		else if (!(current() instanceof MainMenu) || !"Ana Menu".equals(current().getTitle()))
			Dorverex.getApp().activateMenu();
		waitUntil(() -> current() instanceof MainMenu && "Ana Menu".equals(current().getTitle()), 3000);
		return (MainMenu) current();
	}

	/** Picks the item with the given label on the list shown now. */
	static void choose(String label)
	{
		MainMenu menu = (MainMenu) current();
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getString(i).equals(label))
			{
				menu.setSelectedIndex(i, true);
				menu.commandAction(List.SELECT_COMMAND, menu);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	static String[] items(List list)
	{
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = list.getString(i);
		return labels;
	}

	/** A new level view, as large as the game canvas, with the given level loaded. */
	static LevelView level(int number)
	{
		LevelView view = new LevelView(176, 176);
		view.loadLevel(number);
		return view;
	}

	/** Starts a new game from the main menu, confirming over a running one, and waits for play. */
	static Player startGame() throws InterruptedException
	{
		mainMenu();
		choose("Yeni Oyun");
		if ("Emin misiniz?".equals(current().getTitle()))
			choose("Evet");
		waitUntil(() -> GameScreen.reverseSpeed().getState() == PLAYING, 5000);
		return LevelView.getInstance().getPlayer();
	}

	/** Reads a private field, such as the game screen's score or a screen's back command. */
	static Object field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int score()
	{
		try { return ((Integer) field(GameScreen.reverseSpeed(), "score")).intValue(); }
		catch (Exception e) { throw new AssertionError(e); }
	}

	/** Gives a screen the command held in its private field, as the soft key does. */
	static void command(Displayable screen, String name) throws Exception
	{
		((CommandListener) screen).commandAction((Command) field(screen, name), screen);
	}

	/** The game screen's "Menu" command. */
	static void leaveGame() throws Exception
	{
		command(GameScreen.reverseSpeed(), "menuCommand");
		// The host shows the menu later, on its own thread; wait for it as a player does.
		waitUntil(() -> current() instanceof MainMenu, 1000);
	}

	/**
	 * The first actor of the current level with the given frame width (each kind has its own),
	 * waiting for a level that is still loading.
	 */
	static Sprite sprite(int width) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			for (Enumeration e = LevelView.getInstance().getActors(); e.hasMoreElements();)
			{
				Sprite s = (Sprite) e.nextElement();
				if (s.getWidth() == width)
					return s;
			}
		}
		throw new AssertionError("no actor " + width + " wide");
	}

	/** Puts the player at the level's checkpoint and waits for the next level or the win. */
	static void nextLevel() throws InterruptedException
	{
		LevelView world = LevelView.getInstance();
		int level = world.getWorldNumber();
		world.getPlayer().setPosition(sprite(15).getX() - 20, 128);
		waitUntil(() -> world.getWorldNumber() != level
				|| GameScreen.reverseSpeed().getState() == GameScreen.STATE_WON, 1000);
	}
}
