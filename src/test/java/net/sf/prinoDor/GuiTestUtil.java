package net.sf.prinoDor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.rules.TemporaryFolder;

/**
 * What the tests share: a temporary user.home, finding components as a user sees them, answering
 * dialogs and waiting for the program.
 */
public class GuiTestUtil {

	/** A temporary folder made user.home before its tests run (each test class has its own JVM). */
	public static class Home extends TemporaryFolder {
		protected void before() throws Throwable {
			super.before();
			System.setProperty("user.home", getRoot().getPath());
		}
	}

	/** Presses the button with the text once it shows, after before (if any) has filled its window. */
	public static void answer(String text, Consumer<Window> before) {
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			AbstractButton b = button(text);
			if (b != null) {
				timer.stop();
				if (before != null) {
					before.accept(SwingUtilities.getWindowAncestor(b));
				}
				b.doClick();
			}
		});
		timer.start();
	}

	/** @return the showing button with the text in any window, or null. */
	public static AbstractButton button(String text) {
		for (Window w : Window.getWindows()) {
			for (AbstractButton b : find(w, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					return b;
				}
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
		for (int i = 0; i < bar.getMenuCount() && item == null; i++) {
			if (path[0].equals(bar.getMenu(i).getText())) {
				item = bar.getMenu(i);
			}
		}
		for (int p = 1; p < path.length && item != null; p++) {
			JMenu menu = (JMenu) item;
			item = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && path[p].equals(menu.getItem(i).getText())) {
					item = menu.getItem(i);
				}
			}
		}
		return item;
	}

	/** Waits up to ms milliseconds for the condition, checked on the event thread. */
	public static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		boolean[] ok = new boolean[1];
		do {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ok[0] = condition.call();
				} catch (Exception e) {
					ok[0] = false;
				}
			});
			if (ok[0]) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
