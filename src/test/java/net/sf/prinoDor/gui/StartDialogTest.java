package net.sf.prinoDor.gui;

import static net.sf.prinoDor.GuiTestUtil.button;
import static net.sf.prinoDor.GuiTestUtil.waitFor;
import static net.sf.prinoDor.GuiTestUtil.window;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.roadMap.editable.RoadMapEditor;
import net.sf.prinoDor.util.Utils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J1: the program's start, whose buttons open the road map editor and the ride viewer.
 */
public class StartDialogTest {

	@ClassRule
	public static TemporaryFolder home = new Home();

	@Test
	public void buttonsOpenTheEditorAndTheViewer() throws Exception {
		press(Utils.getRS("mapEditor"), RoadMapEditor.class);
		press(Utils.getRS("ridesArchive"), RidesViewer.class);
	}

	/** Starts the program as its command does, presses the button and waits for the window it opens. */
	private static void press(String text, Class<? extends Window> opened) throws Exception {
		// Each press starts the program afresh, so each button is looked up on a newly opened
		// start dialog.
		StartDialog.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> button(text).doClick());
		// Polls for up to 60000 ms, one minute; the test fails if the window has not appeared by
		// then.
		assertTrue(waitFor(() -> window(opened) != null, 60000));
		// Disposed on the event dispatch thread, where Swing expects component changes.
		SwingUtilities.invokeAndWait(() -> window(opened).dispose());
	}
}
