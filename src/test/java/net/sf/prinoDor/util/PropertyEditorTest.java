/*
 * Opens PropertyEditor, edits its DTED directory, Use miles and Label color rows, and presses OK.
 * The test checks that ResManager holds the new values and that the DTED listener hears exactly
 * one change, carrying the old and the new path. A DistanceCustomField built beforehand must
 * follow the miles switch: its unit label goes from km to mi, and its 16.09344 km shows as 10 mi.
 */
package net.sf.prinoDor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.rides.custom.DistanceCustomField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J25: preferences edited in the sheet reach ResManager and its listeners on OK. */
public class PropertyEditorTest {
	@ClassRule
	public static TemporaryFolder home = new Home();

	/**
	 * Returns the row whose first column equals the name, or fails with an AssertionError that
	 * names the missing row.
	 */
	private static int row(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++)
			if (name.equals(table.getValueAt(i, 0)))
				return i;
		throw new AssertionError(name);
	}

	@Test
	public void okPutsEditedValuesIntoSettings() throws Exception {
		ResManager res = ResManager.getInstance();
		List<PropertyChangeEvent> heard = new ArrayList<PropertyChangeEvent>();
		res.addPropertyChangeListener("prinoDor.DTED.dir", heard::add);
		String oldDted = res.getString("prinoDor.DTED.dir");
		DistanceCustomField dist = new DistanceCustomField("KM");
		dist.setValue(new Float(16.09344f));
		Container shown = (Container) dist.getComponent();
		assertEquals("km", ((JLabel) shown.getComponent(1)).getText());
		File dted = home.newFolder("dted");

		PropertyEditor prefs = new PropertyEditor(null);
		JTable table = (JTable) ((JScrollPane) prefs.sheet.getComponent(0)).getViewport().getView();
		table.editCellAt(row(table, "DTED directory"), 1);
		// The DTED cell editor is a container with the text field first; postActionEvent commits
		// the typed path.
		JTextField path = (JTextField) ((Container) table.getEditorComponent()).getComponent(0);
		path.setText(dted.getPath());
		path.postActionEvent();
		table.editCellAt(row(table, "Use miles"), 1);
		((JCheckBox) table.getEditorComponent()).doClick();
		table.setValueAt(Color.RED, row(table, "Label color"), 1);
		// The root pane's default button is OK.
		prefs.getRootPane().getDefaultButton().doClick();

		assertEquals(dted.getPath(), res.getString("prinoDor.DTED.dir"));
		assertTrue(res.getBoolean("prinoDor.use_miles"));
		assertEquals(Color.RED, res.getColor("prinoDor.map.labelColor"));
		assertEquals(1, heard.size());
		assertEquals(oldDted, heard.get(0).getOldValue());
		assertEquals(dted.getPath(), heard.get(0).getNewValue());
		assertEquals("mi", ((JLabel) shown.getComponent(1)).getText());
		assertEquals(10f, ((Number) ((JFormattedTextField) shown.getComponent(0)).getValue()).floatValue(), 1e-4);
		// ResManager.getInstance is shared by the tests of the run, so the miles setting is turned
		// off again.
		res.setString("prinoDor.use_miles", "false");
	}
}
