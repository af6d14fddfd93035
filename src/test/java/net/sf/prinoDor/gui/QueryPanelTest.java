package net.sf.prinoDor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideArchive;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J20: the query grid is sorted by a click on a column header, a row gives its own ride, and a
 * chart that fails shows its error.
 */
public class QueryPanelTest {

	@ClassRule
	public static TemporaryFolder home = new Home();

	private static void click(JTable table, int column, int modifiers) {
		JTableHeader header = table.getTableHeader();
		Rectangle r = header.getHeaderRect(column);
		// Clicks 2 pixels inside the column's header cell; modifiers carry shift for the second
		// click.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 2, r.y + 2, 1, false));
	}

	@Test
	public void gridSortsByClickedColumn() throws Exception {
		// An archive without a file; rides are added as Bolzano, Trento, Arco, so only a sort puts
		// Arco first.
		RideArchive archive = new RideArchive((String) null);
		Ride trento = null;
		for (String name : new String[] {"Bolzano", "Trento", "Arco"}) {
			Ride ride = new Ride();
			ride.setName(name);
			archive.addRide(ride);
			if (name.equals("Trento")) {
				trento = ride;
			}
		}
		QueryPanel panel = new QueryPanel();
		panel.setDBProxy(archive.getDAO());
		panel.displayInFrame();
		// the grid's new columns are laid out before the header is clicked
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).validate());
		try {
			JTable table = panel.gResultTable;
			int name = table.getColumnModel().getColumnIndex("NAME");
			click(table, name, 0);
			for (int i = 0; i < 3; i++) {
				assertEquals(new String[] {"Arco", "Bolzano", "Trento"}[i], table.getValueAt(i, name));
			}
			// With shift the same column sorts the other way, putting Trento first.
			click(table, name, InputEvent.SHIFT_DOWN_MASK);
			assertEquals("Trento", table.getValueAt(0, name));

			final String[] shown = new String[1];
			panel.addObserver(new Observer() {
				public void update(Observable o, Object id) {
					shown[0] = (String) id;
				}
			});
			// Row 0 is now Trento, so the observer must get Trento's ID, not that of the first
			// ride added.
			table.setRowSelectionInterval(0, 0);
			assertEquals(trento.getID(), shown[0]);

			// a chart that cannot be built, here for a null label, leaves its error showing
			panel.showQuery("select cast(null as varchar(9)) L, 1 N from RIDES");
			panel.displayChart();
			assertTrue(panel.errorAreaScroll.isVisible());
		} finally {
			// Disposed even when an assertion fails, so no frame is left for the next test.
			panel.frame.dispose();
		}
	}
}
