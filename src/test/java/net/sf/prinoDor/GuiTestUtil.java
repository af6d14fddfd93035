package net.sf.prinoDor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.rules.TemporaryFolder;

/**
 * What the tests share: a temporary user.home, finding components as a user sees them, mouse
 * input, answering dialogs and waiting for the program.
 */
public class GuiTestUtil {

	/** A temporary folder made user.home before its tests run (each test class has its own JVM). */
	public static class Home extends TemporaryFolder {
		/**
		 * Folders of the rule are made first, then user.home points at them before any test of the
		 * class.
		 */
		protected void before() throws Throwable {
			super.before();
			// ResManager reads user.home once, so this must happen before anything in the test's
			// JVM calls getInstance.
			System.setProperty("user.home", getRoot().getPath());
		}
	}

	/** Presses the button with the text once it shows, after before (if any) has filled its window. */
	public static void answer(String text, Consumer<Window> before) {
		// Polls every 50 ms on the event thread; it keeps running while a modal dialog blocks the
		// caller of show, and never stops if no such button appears.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			AbstractButton b = button(text);
			if (b != null) {
				// Stopped before the click, so the button is pressed only once.
				timer.stop();
				if (before != null) {
					before.accept(SwingUtilities.getWindowAncestor(b));
				}
				b.doClick();
			}
		});
		timer.start();
	}

	/** Answers the next file chooser with the file, through its Save or Open button. */
	public static void chooseFile(File file, boolean save) {
		// Button texts come from the look and feel, so the same call works in any locale.
		answer(UIManager.getString(save ? "FileChooser.saveButtonText" : "FileChooser.openButtonText"),
				w -> find(w, JFileChooser.class).get(0).setSelectedFile(file));
	}

	/** @return the showing button with the text in any window, or null. */
	public static AbstractButton button(String text) {
		// Windows are searched in getWindows order; the first match wins.
		for (Window w : Window.getWindows()) {
			AbstractButton b = button(w, text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** @return the showing button with the text inside c, or null. */
	public static AbstractButton button(Container c, String text) {
		// Only showing buttons count; the first in depth-first order wins.
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** @return the showing window of the type, or null. */
	public static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** @return the showing components of the type inside c, in order. */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			// Components that are not showing are skipped, but their children are still searched.
			if (type.isInstance(k) && k.isShowing()) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(find((Container) k, type));
			}
		}
		return found;
	}

	/** @return the item reached through the menus with these texts, e.g. "File", "Open". */
	public static JMenuItem menuItem(JMenuBar bar, String... path) {
		JMenuItem item = null;
		// Only the first path element is matched against the menu bar; the rest against menu
		// items.
		for (int i = 0; i < bar.getMenuCount() && item == null; i++) {
			if (path[0].equals(bar.getMenu(i).getText())) {
				item = bar.getMenu(i);
			}
		}
		for (int p = 1; p < path.length && item != null; p++) {
			// Every path element but the last must name a JMenu, or the cast throws.
			JMenu menu = (JMenu) item;
			item = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				// Separators give null items; when two items share a text, the last one wins.
				if (menu.getItem(i) != null && path[p].equals(menu.getItem(i).getText())) {
					item = menu.getItem(i);
				}
			}
		}
		return item;
	}

	/** Sends c a mouse event on the event thread; the modifiers' button is pressed (0: none). */
	public static void mouse(Component c, int id, Point p, int modifiers) throws Exception {
		// Any modifiers other than 0 or BUTTON3_MASK count as the left button.
		int button = modifiers == 0 ? MouseEvent.NOBUTTON
				: modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		// Dispatched directly and waited for, so the listeners have run when this returns.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				modifiers, p.x, p.y, 1, false, button)));
	}

	/** Presses, releases and clicks the modifiers' button at p. */
	public static void clickAt(Component c, Point p, int modifiers) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, p, modifiers);
		mouse(c, MouseEvent.MOUSE_RELEASED, p, modifiers);
		mouse(c, MouseEvent.MOUSE_CLICKED, p, modifiers);
	}

	/** Drags with the left button from one point to another. */
	public static void drag(Component c, Point from, Point to) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK);
		mouse(c, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK);
		mouse(c, MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK);
	}

	/** @return how many items the iterator has left. */
	public static int count(Iterator it) {
		int n = 0;
		// Uses up the iterator.
		for (; it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

	/** Waits up to ms milliseconds for the condition, checked on the event thread. */
	public static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
		// The condition is checked at least once, even with ms at 0.
		long end = System.currentTimeMillis() + ms;
		boolean[] ok = new boolean[1];
		do {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ok[0] = condition.call();
				} catch (Exception e) {
					// A condition that throws counts as not yet true, so the wait goes on.
					ok[0] = false;
				}
			});
			if (ok[0]) {
				return true;
			}
			// Sleeps off the event thread, so the program can go on between checks.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
