package dorverex;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, as a phone would, and
 * drives it through the host's keys and the menu's own command handling.
 */
public abstract class GameTestSupport
{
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
                int code = ((Canvas) current()).getKeyCode(gameAction);
                MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
                Thread.sleep(millis);
                MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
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
}
