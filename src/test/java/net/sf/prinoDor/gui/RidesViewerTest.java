/*
 * Drives a single RidesViewer window, opened once for the whole class and shared by every test, so
 * each test calls load first to replace the archive the window shows. Clicks are queued on the
 * event thread and followed by an empty invokeAndWait, so a modal dialog opened by a click blocks
 * only the queued task, not the test thread. Dialogs are then found by polling, up to five
 * seconds, or answered in advance through GuiTestUtil.answer and chooseFile. Expected values are
 * worked out from the SOUTH points and the slowness load gives each ride.
 */
package net.sf.prinoDor.gui;

import static net.sf.prinoDor.GuiTestUtil.answer;
import static net.sf.prinoDor.GuiTestUtil.button;
import static net.sf.prinoDor.GuiTestUtil.chooseFile;
import static net.sf.prinoDor.GuiTestUtil.clickAt;
import static net.sf.prinoDor.GuiTestUtil.find;
import static net.sf.prinoDor.GuiTestUtil.menuItem;
import static net.sf.prinoDor.GuiTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bsh.util.JConsole;

import com.bbn.openmap.MapBean;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.prinoDor.GuiTestUtil;
import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ChartProfile;
import net.sf.prinoDor.rides.LookupData;
import net.sf.prinoDor.rides.ReadGarminTrainingCenterXML;
import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideArchive;
import net.sf.prinoDor.rides.custom.GuiEditor;
import net.sf.prinoDor.rides.custom.LookupCustomField;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.TrackLayer;
import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.Utils;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ride viewer's jobs through its window, opened by RidesViewer.main: each test starts from an
 * archive made from the shipped template and the small test map, holding the TCX rides it needs,
 * then works menus, toolbar, panes and dialogs as a user would.
 */
public class RidesViewerTest {

	/**
	 * As a class rule, Home sets user.home before openViewer runs, so the settings and folders
	 * placed under user.home from then on land in the temporary folder.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/**
	 * The viewer window all tests share, found among the frames after main returns.
	 */
	private static RidesViewer viewer;

	/**
	 * Road map folder named in the settings; j15 deletes small.xml here and puts a folder in its
	 * place.
	 */
	private static File maps;

	/** Track points: lat, lon, altitude, metres, minute, heart rate; along the map's southern roads. */
	private static final double[][] SOUTH = {{45, 9, 100, 0, 0, 120}, {44.995, 9, 110, 556, 3, 125},
			{44.99, 9, 120, 1112, 6, 130}, {44.99, 9.02, 400, 2685, 12, 150}, {44.99, 9.04, 900, 4257, 18, 160}};

	@BeforeClass
	public static void openViewer() throws Exception {
		maps = tmp.newFolder("maps");
		Files.copy(RidesViewerTest.class.getResourceAsStream("/smallMap.xml"), new File(maps, "small.xml").toPath());
		// The map folder is set before main runs, so the viewer finds small.xml there when it
		// starts.
		ResManager.getInstance().setString("prinoDor.roadMap.dir", maps.getPath());
		// System.err is saved and restored around main, which may send it elsewhere, so test
		// output stays on the console.
		PrintStream err = System.err;
		RidesViewer.main(new String[0]);
		System.setErr(err);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof RidesViewer && f.isShowing()) {
				viewer = (RidesViewer) f;
			}
		}
		// A fixed size large enough to show all panes, on the event thread.
		SwingUtilities.invokeAndWait(() -> viewer.setBounds(0, 0, 1200, 900));
	}

	@AfterClass
	public static void closeViewer() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** A TCX file of one activity on the day through the points, its minutes times slow. */
	private static File tcx(String day, double slow) throws Exception {
		// The Id is the day at 10:00 UTC; j10 expects the parsed ride to take it as its name.
		StringBuilder s = new StringBuilder("<TrainingCenterDatabase xmlns=\"http://www.garmin.com/xmlschemas/"
				+ "TrainingCenterDatabase/v2\"><Activities><Activity Sport=\"Biking\"><Id>" + day + "T10:00:00Z</Id><Lap><Track>");
		for (double[] p : SOUTH) {
			// Minute p[4] is scaled by slow, so with slow 3 the point at minute 12 is written at
			// 10:36. Locale.ROOT keeps plain ASCII digits whatever the default locale.
			s.append(String.format(Locale.ROOT, "<Trackpoint><Time>%sT10:%02d:00Z</Time><Position><LatitudeDegrees>%s"
					+ "</LatitudeDegrees><LongitudeDegrees>%s</LongitudeDegrees></Position><AltitudeMeters>%s</AltitudeMeters>"
					+ "<DistanceMeters>%s</DistanceMeters><HeartRateBpm><Value>%d</Value></HeartRateBpm></Trackpoint>",
					day, (int) (p[4] * slow), p[0], p[1], p[2], p[3], (int) p[5]));
		}
		// Each call gives a fresh file in the temporary folder, so rides never share a file.
		File file = tmp.newFile();
		Files.write(file.toPath(), s.append("</Track></Lap></Activity></Activities></TrainingCenterDatabase>").toString().getBytes("UTF-8"));
		return file;
	}

	/** A new archive from the shipped template on the small map (J5's OK) with rides of these days. */
	private static RideArchive load(String... days) throws Exception {
		List<Ride> rides = new ArrayList<Ride>();
		// Ride i is 1 + 2i times slower: 1, 3 and 5 for three days. The Track Compare tests depend
		// on this.
		for (int i = 0; i < days.length; i++) {
			// Files are parsed on the test thread, before the event thread builds the archive.
			ReadGarminTrainingCenterXML parser = new ReadGarminTrainingCenterXML();
			parser.parseFile(tcx(days[i], 1 + 2 * i).getPath(), new ProgressMonitor(null, "", "", 0, 100));
			rides.addAll(parser.getRides());
		}
		// Archive creation and adding rides run on the event thread. A checked exception is
		// wrapped, so invokeAndWait reports it as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				viewer.createNewArchive(new File("templates", "bikeRides.xml"), "small.xml");
				for (Ride ride : rides) {
					viewer.archive.addRide(ride);
				}
				// Called after the rides are added, so the viewer takes up the archive with them
				// in it.
				viewer.setArchive(viewer.archive);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Read after invokeAndWait has returned, so the archive assigned on the event thread is
		// visible here.
		return viewer.archive;
	}

	/** Presses the button (on the event thread, which may open a modal dialog) and lets it act. */
	private static void click(AbstractButton b) throws Exception {
		// doClick on a disabled button does nothing, so the assertion turns that into a failure
		// instead of a silent skip.
		assertTrue(b.isEnabled());
		SwingUtilities.invokeLater(b::doClick);
		// Returns once the queued click has run, or once a modal dialog it opened is pumping
		// events.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void menu(String... path) throws Exception {
		// A path that names no item gives null, which fails in click.
		click(menuItem(viewer.getJMenuBar(), path));
	}

	/** @return the toolbar button of the action. */
	private static AbstractButton tool(Action action) {
		// Toolbar buttons are matched by the Action they were built from, not by text or icon.
		for (AbstractButton b : find(viewer.getContentPane(), AbstractButton.class)) {
			if (b.getAction() == action) {
				return b;
			}
		}
		return null;
	}

	/** Waits for a showing window of the type holding a component of the type inside. */
	private static <T extends Window> T window(Class<T> type, Class<?> inside) throws Exception {
		Object[] found = new Object[1];
		assertTrue(type.getSimpleName(), waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// The main window is excluded. If several windows match, the last one in
				// getWindows order is kept.
				if (type.isInstance(w) && w.isShowing() && w != viewer && (inside == null || !find(w, inside).isEmpty())) {
					found[0] = w;
				}
			}
			// found[0] is never reset, so once a window matches, the wait ends.
			return found[0] != null;
		}, 5000));
		return type.cast(found[0]);
	}

	/** Answers the open option pane: text into its field (if any), then the button. */
	private static void option(String text, String buttonKey) throws Exception {
		Window w = window(Window.class, JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			if (text != null) {
				// The first text field of the pane gets the typed text, as for an input dialog.
				find(w, JTextField.class).get(0).setText(text);
			}
		});
		// Button texts come from the look and feel's keys, so they match whatever locale it uses.
		click(button(w, UIManager.getString(buttonKey)));
	}

	private static BikeRideDisplay form() {
		return find(viewer, BikeRideDisplay.class).get(0);
	}

	private static JTable routeTable() {
		return viewer.routeTablePanel.getTable();
	}

	private static void selectRow(int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> routeTable().setRowSelectionInterval(row, row));
	}

	@Test
	public void j02OpensWithItsPanes() throws Exception {
		assertTrue(viewer.isShowing());
		List<String> titles = new ArrayList<String>();
		for (JButton b : find(viewer.dockPanel, JButton.class)) {
			titles.add(b.getText());
		}
		for (String pane : new String[] {"Map", "Profile", "Route Table", "Ride Data"}) {
			assertTrue(pane, titles.contains(Utils.getRS(pane)));
		}
		assertTrue(viewer.mapPanel.isShowing() && viewer.profileViewer.isShowing() && viewer.routeTablePanel.isShowing());
		assertNotNull(menuItem(viewer.getJMenuBar(), Utils.getRS("scripts"), "BeanShell"));
	}

	@Test
	public void j05NewArchiveFromShippedTemplate() throws Exception {
		// With no days, load gives an empty archive, which New should replace only on OK.
		RideArchive old = load();
		// closing the dialog by its title bar is a Cancel
		menu("File", Utils.getRS("New"));
		ArchiveDialog closed = window(ArchiveDialog.class, null);
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		// Lets the close handler run before the archive is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertSame(old, viewer.archive);
		// Armed before the menu because the dialog is modal. The second combo chooses the map.
		answer("OK", dialog -> find(dialog, JComboBox.class).get(1).setSelectedItem("small.xml"));
		menu("File", Utils.getRS("New"));
		assertTrue(waitFor(() -> viewer.archive != old, 5000));
		RideArchive archive = viewer.archive;
		assertEquals("small.xml", archive.getMapName());
		// The shipped template defines nine custom fields.
		assertEquals(9, archive.getCustomFieldKeys().size());
		assertTrue(archive.getCustomFieldKeys().contains("avg_speed"));
		assertEquals("Città", archive.getMapData().getMapNode(0).getLabel());
		assertEquals(0, archive.getRideCount());
		assertTrue(tool(viewer.newRideAct).isEnabled());
		assertTrue(find(viewer, JLabel.class).stream().anyMatch(l -> Utils.getRS("Empty archive").equals(l.getText())));
	}

	@Test
	public void j06j07FailedOpenOrSaveLosesNothing() throws Exception {
		load("2008-05-01");
		click(tool(viewer.editRideAction));
		click(tool(viewer.okAction));
		File good = new File(tmp.getRoot(), "good.xml");
		// The chooser is answered ahead, since Save opens it modally.
		chooseFile(good, true);
		menu("File", Utils.getRS("Save"));
		assertTrue(waitFor(() -> good.length() > 0, 5000));
		// an archive that fails to open leaves Save on the archive shown
		chooseFile(tmp.newFile(), false);
		menu("File", Utils.getRS("Open"));
		option(null, "OptionPane.okButtonText");
		assertEquals(good, viewer.archiveFile);
		// the opened archive is shown on the event thread
		RideArchive old = viewer.archive;
		int[] events = new int[2];
		// Counts item events on the event thread in slot 0 and on any other thread in slot 1.
		form().combo_ridesName.addItemListener(e -> events[SwingUtilities.isEventDispatchThread() ? 0 : 1]++);
		chooseFile(good, false);
		menu("File", Utils.getRS("Open"));
		assertTrue(waitFor(() -> events[0] + events[1] > 0, 5000));
		assertEquals(0, events[1]);
		assertNotSame(old, viewer.archive);
		// a save that fails on a full disk is told, and stops the step that asked for it
		click(tool(viewer.editRideAction));
		click(tool(viewer.okAction));
		// On Linux, writing to /dev/full fails with no space left on the device.
		chooseFile(new File("/dev/full"), true);
		menu("File", Utils.getRS("Save As"));
		// /dev/full exists, so the overwrite question comes first.
		option(null, "OptionPane.okButtonText"); // overwrite
		option(null, "OptionPane.okButtonText"); // the error
		menu("File", Utils.getRS("New"));
		option(null, "OptionPane.yesButtonText"); // save the archive
		option(null, "OptionPane.okButtonText"); // the error
		// No archive dialog opens, and the archive stays marked as changed, because the failed
		// save stopped New.
		assertNull(GuiTestUtil.window(ArchiveDialog.class));
		assertTrue(viewer.isArchiveChanged);
	}

	@Test
	public void j08BrowsingMovesSliderRideDataAndTrack() throws Exception {
		RideArchive archive = load("2008-05-01", "2008-05-08");
		// The track layer is taken from the map handler, to compare the route it draws.
		TrackLayer track = (TrackLayer) viewer.mapPanel.getMapHandler().get(TrackLayer.class);
		JSlider slider = find(viewer, JSlider.class).get(0);
		click(tool(viewer.nextAction));
		assertEquals(1, slider.getValue());
		assertSame(archive.getRide(1), form().combo_ridesName.getSelectedItem());
		assertSame(archive.getRide(1).getRoute(), track.getRoute());
		assertEquals(SOUTH.length, routeTable().getRowCount());

		SwingUtilities.invokeAndWait(() -> {
			slider.setValue(0);
			// The test sets the value, then sends the mouse release that the viewer is expected to
			// act on.
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertSame(archive.getRide(0), form().combo_ridesName.getSelectedItem());
		assertSame(archive.getRide(0).getRoute(), track.getRoute());

		// The reverse direction: choosing in the form's combo moves the slider and the track.
		SwingUtilities.invokeAndWait(() -> form().combo_ridesName.setSelectedIndex(1));
		assertEquals(1, slider.getValue());
		assertSame(archive.getRide(1).getRoute(), track.getRoute());
	}

	@Test
	public void j09RidePlannedOnThreeNodesIsConfirmedIntoArchive() throws Exception {
		// An empty archive, so the planned ride becomes ride 0.
		RideArchive archive = load();
		menu(Utils.getRS("Ride"), Utils.getRS("Insert"));
		MapBean map = find(viewer.mapPanel, MapBean.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Centre and scale place nodes 0 to 2 on screen, so their projected points can be
			// clicked.
			map.setCenter(45f, 9.02f);
			map.setScale(100000f);
		});
		for (int id : new int[] {0, 1, 2}) {
			MapNode node = archive.getMapData().getMapNode(id);
			Point p = map.getProjection().forward(node.getCoords().getLatitude(), node.getCoords().getLongitude());
			clickAt(map, p, InputEvent.BUTTON1_MASK);
		}
		SwingUtilities.invokeAndWait(() -> form().f_name.setText("Planned"));
		click(tool(viewer.okAction));

		Ride ride = archive.getRide(0);
		assertEquals("Planned", ride.getName());
		List<RideTrackPoint> points = ride.getRoute().getPoints();
		assertEquals(3, points.size());
		// Each clicked node's label becomes its point's comment.
		assertEquals("Colle", points.get(1).getComment());
		assertEquals("Borgo", points.get(2).getComment());
		// The DAO is checked as well, so the ride also reached the database.
		assertEquals("Planned", archive.getDAO().getRide(ride.getID()).getName());
		assertEquals(RidesViewer.STATUS_SHOW, viewer.status);
	}

	@Test
	public void j10EditThenCancelLeavesRideUnchanged() throws Exception {
		RideArchive archive = load("2008-05-01");
		Ride ride = archive.getRide(0);
		Object calories = ride.getField("calories");
		click(tool(viewer.editRideAction));
		SwingUtilities.invokeAndWait(() -> form().f_name.setText("Changed"));
		click(tool(viewer.cancelAction));
		// The name is back to the one parsed from the TCX Id.
		assertEquals("2008-05-01T10:00:00Z", ride.getName());
		assertEquals(calories, ride.getField("calories"));
		assertEquals(ride.getName(), archive.getDAO().getRide(ride.getID()).getName());
		assertEquals(RidesViewer.STATUS_SHOW, viewer.status);
	}

	@Test
	public void j10RideWithoutDateShownAfterOneWithDateKeepsNone() throws Exception {
		RideArchive archive = load("2008-05-01", "2008-05-08");
		Ride undated = archive.getRide(1);
		// The second ride loses its date, so OK must not carry over the first ride's date shown
		// before it.
		undated.removeField("date");
		click(tool(viewer.nextAction));
		click(tool(viewer.editRideAction));
		click(tool(viewer.okAction));
		assertNull(undated.getField("date"));
		assertEquals(RidesViewer.STATUS_SHOW, viewer.status);
	}

	@Test
	public void j11DeleteRide() throws Exception {
		RideArchive archive = load("2008-05-01", "2008-05-08");
		Ride second = archive.getRide(1);
		click(tool(viewer.nextAction));
		// The second ride is shown, so Delete removes it, after the Yes answer.
		menu(Utils.getRS("Ride"), Utils.getRS("Delete"));
		option(null, "OptionPane.yesButtonText");
		assertEquals(1, archive.getRideCount());
		assertFalse(archive.getRide(0) == second);
		assertNull(archive.getDAO().getRide(second.getID()));
		assertSame(archive.getRide(0), form().combo_ridesName.getSelectedItem());
		// the last ride gone, the route table keeps no row of it and Delete is off
		selectRow(3);
		menu(Utils.getRS("Ride"), Utils.getRS("Delete"));
		option(null, "OptionPane.yesButtonText");
		assertEquals(-1, routeTable().getSelectedRow());
		assertFalse(viewer.deleteRideAction.isEnabled());
	}

	@Test
	public void j15RouteTableRowNamedAsMapNodeAndMapSaved() throws Exception {
		RideArchive archive = load("2008-05-01");
		// the right click names its own row, not the selected one
		selectRow(3);
		Rectangle r = routeTable().getCellRect(1, 0, true);
		// Queued with invokeLater, because the right click opens a modal input pane that option
		// answers.
		SwingUtilities.invokeLater(() -> routeTable().dispatchEvent(new MouseEvent(routeTable(), MouseEvent.MOUSE_CLICKED,
				0, InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3)));
		option("Ponte", "OptionPane.okButtonText");
		// Row 1 is SOUTH[1], at 44.995, 9, so the node found within 0.01 degrees is that row's.
		MapNode node = archive.getMapData().getMapNode(44.995f, 9f, 0.01);
		assertEquals("Ponte", node.getLabel());
		// Column 6 shows the map node's label.
		assertEquals("Ponte", routeTable().getValueAt(1, 6));

		// the changed map is offered for saving before the next archive; Cancel stops New
		menu("File", Utils.getRS("New"));
		option(null, "OptionPane.cancelButtonText");
		assertNull(GuiTestUtil.window(ArchiveDialog.class));
		// a map that can't be written is told, and stops New too
		File small = new File(maps, "small.xml");
		// A folder in place of the map file makes writing the map fail.
		assertTrue(small.delete() && small.mkdir());
		menu("File", Utils.getRS("New"));
		option(null, "OptionPane.yesButtonText");
		option(null, "OptionPane.okButtonText"); // the error
		assertNull(GuiTestUtil.window(ArchiveDialog.class));
		// With the folder gone the map can be written, and the archive dialog opens and is
		// cancelled.
		assertTrue(small.delete());
		menu("File", Utils.getRS("New"));
		option(null, "OptionPane.yesButtonText");
		click(button(window(ArchiveDialog.class, null), "Cancel"));
		assertTrue(new String(Files.readAllBytes(new File(maps, "small.xml").toPath()), "ISO-8859-1").contains("Ponte"));
	}

	@Test
	public void j16RouteTableRowSelectionFocusesMap() throws Exception {
		RideArchive archive = load("2008-05-01");
		MapBean map = find(viewer.mapPanel, MapBean.class).get(0);
		// The map is moved far from the track first, so the centre check proves the selection
		// moved it.
		SwingUtilities.invokeAndWait(() -> map.setCenter(40f, 5f));
		selectRow(3);
		RideTrackPoint point = archive.getRide(0).getRoute().getPoints().get(3);
		// slope and speed are averaged back from the second row on
		assertEquals("", routeTable().getValueAt(0, 4));
		assertEquals("", routeTable().getValueAt(0, 5));
		// From row 0 to row 1 the climb is 10 m over 556 m, 1.8 %.
		assertEquals("1.8", routeTable().getValueAt(1, 4));
		assertSame(point, viewer.getSelectedTrackPoint());
		assertEquals(point.getLatitude(), map.getCenter().getLatitude(), 1e-4);
		assertEquals(point.getLongitude(), map.getCenter().getLongitude(), 1e-4);
	}

	@Test
	public void j18ChartPlotsHeartRateAndElevation() throws Exception {
		load("2008-05-01");
		menu(Utils.getRS("Ride"), "Chart");
		JFrame frame = window(JFrame.class, ChartRidePanel.class);
		ChartProfile chart = find(frame, ChartRidePanel.class).get(0).getChart();
		// The frame is closed, but the chart object is kept to read its datasets.
		SwingUtilities.invokeAndWait(frame::dispose);
		XYPlot hr = (XYPlot) ((CombinedDomainXYPlot) chart.getChart().getPlot()).getSubplots().get(0);
		XYPlot elevation = chart.getElevPlot();
		for (int i = 0; i < SOUTH.length; i++) {
			assertEquals(SOUTH[i][5], hr.getDataset().getYValue(0, i), 0);
			assertEquals(SOUTH[i][2], elevation.getDataset().getYValue(0, i), 0);
			assertTrue(elevation.getRangeAxis().getRange().contains(SOUTH[i][2]));
		}
		// the slope series: metres per km from the last point over 100 m back
		assertEquals(SOUTH.length - 1, elevation.getDataset().getItemCount(1));
		// Item 2 of the slope series is point 3: a climb of 400 - 120 = 280 m over 2685 - 1112 =
		// 1573 m, which is 280 / 1.573, about 178 m per km.
		assertEquals(280 / 1.573, elevation.getDataset().getYValue(1, 2), 0.1);
	}

	/** @return Track Compare's table of the shown ride's stretch from route row 1 to row 3. */
	private static JTable compareRows1To3() throws Exception {
		menu(Utils.getRS("Ride"), "Track Compare");
		// Track Compare's frame is recognised by its formatted text field.
		JFrame frame = window(JFrame.class, JFormattedTextField.class);
		// Start and end are taken from the route table rows selected when each button is pressed.
		selectRow(1);
		click(button(frame, "Set start point"));
		selectRow(3);
		click(button(frame, "Set end point"));
		click(button(frame, Utils.getRS("Compute")));
		JTable table = find(frame, JTable.class).get(0);
		SwingUtilities.invokeAndWait(frame::dispose);
		return table;
	}

	@Test
	public void j19TrackCompareOfTwoRidesOverOneStretch() throws Exception {
		load("2008-05-01", "2008-05-08");
		JTable table = compareRows1To3();
		// Three fixed columns, then one column for each ride, named after its day.
		assertEquals(5, table.getColumnCount());
		assertEquals("2008-05-01", table.getColumnName(3));
		assertEquals("2008-05-08", table.getColumnName(4));
		int last = table.getRowCount() - 1;
		// Rows 1 to 3 span 2685 - 556 = 2129 m, shown as 2.13 km.
		assertEquals("2.13", table.getValueAt(last, 0));
		// 9 minutes for the first ride, 18 more for the second, three times slower
		assertTrue((String) table.getValueAt(last, 3), ((String) table.getValueAt(last, 3)).startsWith("540.00"));
		// The second ride takes 27 minutes, 1620 s, from minute 9 to minute 36. The column holds
		// the 1080 s beyond the first ride's 540.
		assertTrue((String) table.getValueAt(last, 4), ((String) table.getValueAt(last, 4)).startsWith("1080.00"));
	}

	@Test
	public void j19TrackCompareKeepsEachRideInItsColumn() throws Exception {
		RideArchive archive = load("2008-05-01", "2008-05-08", "2008-05-15");
		// the second ride measured the stretch 10 % shorter, so it has fewer samples than the third
		for (RideTrackPoint p : archive.getRide(1).getRoute().getPoints()) {
			// Scaling every distance by 0.9 leaves the second ride with fewer samples than the
			// third over the stretch.
			p.setDistance(p.getDistance() * 0.9f);
		}
		JTable table = compareRows1To3();
		int last = table.getRowCount() - 1;
		assertEquals("", table.getValueAt(last, 4));
		// 45 minutes for the third ride against 9 for the first
		assertTrue((String) table.getValueAt(last, 5), ((String) table.getValueAt(last, 5)).startsWith("2160.00"));
	}

	/** Adds a field of the type (its index in the Add dialog) through the form editor. */
	private static void addField(GuiEditor editor, String name, int type, String label) throws Exception {
		click(button(editor, "Add"));
		AddCustomDialog add = window(AddCustomDialog.class, null);
		SwingUtilities.invokeAndWait(() -> {
			add.fName.setText(name);
			add.fType.setSelectedIndex(type);
			add.fLabel.setText(label);
			try {
				// setText alone does not change a formatted field's value; commitEdit makes the
				// name count before OK.
				add.fName.commitEdit();
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		});
		click(button(add, Utils.getRS("OK")));
	}

	@Test
	public void j21CustomFieldAddedIsShownInRideForm() throws Exception {
		RideArchive archive = load("2008-05-01");
		Ride ride = archive.getRide(0);
		Object time = ride.getField("time");
		Object speed = ride.getField("avg_speed");
		menu(Utils.getRS("Options"), Utils.getRS("Customize fields"));
		GuiEditor editor = window(GuiEditor.class, null);
		addField(editor, "weight", 1, "Weight");
		click(button(editor, Utils.getRS("OK")));
		// Type index 1 of the Add dialog is expected to give a Decimal field.
		assertEquals("Decimal", archive.getCustomField("weight").getClass().getSimpleName().replace("CustomField", ""));
		// The query succeeds only if the rides table now has a WEIGHT column.
		assertTrue(archive.getDAO().executeQuery("select WEIGHT from rides").next());
		assertTrue(find(form(), JLabel.class).stream().anyMatch(l -> "Weight".equals(l.getText())));
		// the form shows the ride again, so editing and confirming it keeps its values
		click(tool(viewer.editRideAction));
		click(tool(viewer.okAction));
		assertEquals(time, ride.getField("time"));
		assertEquals(speed, ride.getField("avg_speed"));
	}

	@Test
	public void j21LongLabelShownAndRemovedFieldsPropertiesClosed() throws Exception {
		load("2008-05-01");
		menu(Utils.getRS("Options"), Utils.getRS("Customize fields"));
		GuiEditor editor = window(GuiEditor.class, null);
		addField(editor, "climb", 0, "Total climbing of the ride");
		// An x of at least 0 means the long label starts inside its container.
		assertTrue(find(editor, JLabel.class).stream().anyMatch(l -> "Total climbing of the ride".equals(l.getText()) && l.getX() >= 0));
		// the removed field's properties close: their controls would act on no field
		assertTrue(editor.getDialog().isShowing());
		// Remove is asked while the properties dialog shows, and after Yes it must have closed.
		click(button(editor, "Remove"));
		option(null, "OptionPane.yesButtonText");
		assertFalse(editor.getDialog().isShowing());
		click(button(editor, Utils.getRS("Cancel")));
	}

	@Test
	public void j23LookupValueAdded() throws Exception {
		RideArchive archive = load("2008-05-01");
		click(tool(viewer.editRideAction));
		LookupField field = find(form(), LookupField.class).get(0);
		click(button(field, ".."));
		LookupDialog dialog = window(LookupDialog.class, null);
		click(button(dialog, "add"));
		option("Road bike", "OptionPane.okButtonText");
		click(button(dialog, Utils.getRS("OK")));
		// Index 0 picks the value just added for the ride.
		SwingUtilities.invokeAndWait(() -> field.getCombo().setSelectedIndex(0));
		click(tool(viewer.okAction));
		LookupData data = ((LookupCustomField) archive.getCustomField("bike")).getData();
		// The ride's bike field holds the value's key in the lookup data.
		assertEquals("Road bike", data.get(((Number) archive.getRide(0).getField("bike")).intValue()));
		// Cancel gives the field null
		Object[] shown = {data};
		// Armed before showDialog, which blocks modally inside invokeAndWait until Cancel is
		// pressed.
		answer(Utils.getRS("Cancel"), null);
		SwingUtilities.invokeAndWait(() -> shown[0] = dialog.showDialog(data));
		assertNull(shown[0]);
	}

	@Test
	public void j26BeanShellLineRunAgainstViewer() throws Exception {
		load("2008-05-01", "2008-05-08");
		String title = viewer.getTitle();
		menu(Utils.getRS("scripts"), "BeanShell");
		JFrame console = window(JFrame.class, JConsole.class);
		JTextPane text = find(console, JTextPane.class).get(0);
		// Input is typed only after the console shows its prompt.
		assertTrue(waitFor(() -> text.getText().contains("bsh %"), 5000));
		SwingUtilities.invokeAndWait(() -> {
			text.setCaretPosition(text.getDocument().getLength());
			// The line is put at the end of the console text, as if typed. It expects app to be
			// the viewer.
			text.replaceSelection("app.setTitle(\"rides: \" + app.getArchive().getRideCount());");
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertTrue(waitFor(() -> viewer.getTitle().equals("rides: 2"), 5000));
		SwingUtilities.invokeAndWait(() -> {
			// The title is restored because the viewer stays open for the later tests.
			viewer.setTitle(title);
			console.dispose();
		});
	}

	@Test
	public void j28MaximisedPaneRestored() throws Exception {
		DockPanel dock = viewer.dockPanel;
		String status = dock.getStatus();
		AbstractButton max = null;
		for (JButton b : find(dock, JButton.class)) {
			if (Utils.getRS("Map").equals(b.getText())) {
				// The ^ button beside the Map title toggles the pane between maximised and
				// restored.
				max = button(b.getParent(), "^");
			}
		}
		click(max);
		assertTrue(viewer.mapPanel.isShowing());
		assertFalse(viewer.profileViewer.isShowing() || viewer.routeTablePanel.isShowing());
		click(max);
		assertTrue(viewer.profileViewer.isShowing() && viewer.routeTablePanel.isShowing());
		// The dock's layout status after restoring equals the one before maximising.
		assertEquals(status, dock.getStatus());
	}
}
