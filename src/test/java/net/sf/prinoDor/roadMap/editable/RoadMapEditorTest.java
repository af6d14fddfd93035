/*
 * Drives the editor window that the program's start opens, checking its view, layers, file menu
 * and routing. openEditor starts the editor once and keeps the window, its MapBean and its
 * LayerHandler in static fields that every job reads, and closeEditor disposes the window after
 * the last job. Jobs run in name order on that one window, so later jobs see what earlier ones
 * left behind. For example, j35 expects the "roads" shapefile layer that j32 added, and the
 * Mercator projection and moved view carry forward. Clicks go through click, which runs doClick on
 * the Swing event thread and waits for it.
 */
package net.sf.prinoDor.roadMap.editable;

import static net.sf.prinoDor.GuiTestUtil.answer;
import static net.sf.prinoDor.GuiTestUtil.button;
import static net.sf.prinoDor.GuiTestUtil.chooseFile;
import static net.sf.prinoDor.GuiTestUtil.clickAt;
import static net.sf.prinoDor.GuiTestUtil.count;
import static net.sf.prinoDor.GuiTestUtil.drag;
import static net.sf.prinoDor.GuiTestUtil.find;
import static net.sf.prinoDor.GuiTestUtil.menuItem;
import static net.sf.prinoDor.GuiTestUtil.mouse;
import static net.sf.prinoDor.GuiTestUtil.waitFor;
import static net.sf.prinoDor.GuiTestUtil.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.layer.shape.ShapeLayer2;
import com.bbn.openmap.proj.Projection;
import com.sun.net.httpserver.HttpServer;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapPanel;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.baseImpl.BaseRoadImpl;
import net.sf.prinoDor.roadMap.baseImpl.XMLBaseMap;
import net.sf.prinoDor.util.ResManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * J3, J29, J30, J32, J35, J39 and J44 in the editor window the program's start opens, driven
 * through its menus, toolbar, dialogs and map; the jobs run in name order on the one window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoadMapEditorTest {

	/**
	 * Class-wide home folder from the GUI helpers; its newFolder and newFile give the DTED folder,
	 * the shapefile and the saved map of later jobs.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/**
	 * The window opened by the program's start, shared by every job.
	 */
	private static RoadMapEditor editor;

	/**
	 * The editor map's MapBean, taken from its map handler; projection, center and scale are read
	 * and set on it.
	 */
	private static MapBean bean;

	/**
	 * The editor map's LayerHandler, which layer searches by name.
	 */
	private static LayerHandler layers;

	@BeforeClass
	public static void openEditor() throws Exception {
		// The DTED folder is pointed at an empty temporary folder before main runs, so the setting
		// is already in place when the editor starts.
		ResManager.getInstance().setString("prinoDor.DTED.dir", tmp.newFolder("dted").getPath());
		RoadMapEditor.main(new String[0]);
		// The window is polled for, up to 30 seconds, since it may appear only after main has
		// returned.
		assertTrue(waitFor(() -> window(RoadMapEditor.class) != null, 30000));
		editor = window(RoadMapEditor.class);
		bean = (MapBean) editor.map.getMapHandler().get(MapBean.class);
		layers = (LayerHandler) editor.map.getMapHandler().get(LayerHandler.class);
	}

	@AfterClass
	public static void closeEditor() throws Exception {
		// Disposed on the event thread, waiting until that is done.
		SwingUtilities.invokeAndWait(() -> editor.dispose());
	}

	@Test
	public void j03OpensOnTheDefaultMap() {
		// The start view has projection type 12345, center 44 N 8 E and scale 2,000,000, and the
		// map holds no nodes.
		Projection p = bean.getProjection();
		assertEquals(12345, p.getProjectionType());
		assertEquals(44, p.getCenter().getLatitude(), 1e-4);
		assertEquals(8, p.getCenter().getLongitude(), 1e-4);
		assertEquals(2000000, p.getScale(), 1);
		assertTrue(layer("Shapefile").isVisible());
		assertFalse(layer("Tiled images").isVisible());
		assertTrue(layer("graticule").isVisible());
		assertFalse(editor.mapData.getMapNodes().hasNext());
	}

	@Test
	public void j29ZoomPanAndProjectionChangeTheView() throws Exception {
		// The zoomIn button is picked by component name among all buttons under the map; one click
		// halves the scale, 2,000,000 to 1,000,000.
		click(find(editor.map, AbstractButton.class).stream().filter(b -> "zoomIn".equals(b.getName())).findFirst().get());
		assertEquals(1000000, bean.getScale(), 1);

		click(menuItem(editor.getJMenuBar(), "Mouse Mode", "Pan"));
		// Dragging 50 pixels to the right brings land from the west into view, so the center
		// longitude falls below 7.9 from 8 while the latitude stays near 44.
		drag(bean, new Point(100, 100), new Point(150, 100));
		assertTrue(bean.getCenter().getLongitude() < 7.9);
		assertEquals(44, bean.getCenter().getLatitude(), 0.01);

		// Mercator reports type 2; Flat brings back the start's 12345.
		click(menuItem(editor.getJMenuBar(), "Projection", "Mercator"));
		assertEquals(2, bean.getProjectionType());
		click(menuItem(editor.getJMenuBar(), "Projection", "Flat"));
		assertEquals(12345, bean.getProjectionType());

		// a mouse-mode panel asked whether, or told, to float before a delegator has set it up
		assertFalse(new net.sf.prinoDor.roadMap.VertMouseModeButtonPanel().getFloatable());
		// A setFloatable(true) on a fresh panel must then be read back by getFloatable.
		net.sf.prinoDor.roadMap.VertMouseModeButtonPanel modes = new net.sf.prinoDor.roadMap.VertMouseModeButtonPanel();
		modes.setFloatable(true);
		assertTrue(modes.getFloatable());
	}

	@Test
	public void j30ActiveLayerGroupsSwitchTheirLayers() throws Exception {
		// A local HTTP server on port 0 (any free port) answers /wms: each request stores its
		// query, counts itself and gets an 8 by 8 PNG back.
		HttpServer wms = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A one-element array, so that the handler lambda can write the last query into it.
		String[] asked = new String[1];
		AtomicInteger requests = new AtomicInteger();
		wms.createContext("/wms", x -> {
			asked[0] = x.getRequestURI().getQuery();
			requests.incrementAndGet();
			x.sendResponseHeaders(200, 0);
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", x.getResponseBody());
			x.close();
		});
		wms.start();
		try {
			// Each activate switches the active group and checks that only its layer of the five
			// is visible; the DTED colour shading also sets projection type 42.
			activate("multimap", "MultiMap");
			activate("DTED Layer", "Elevation", "Color shading");
			assertEquals(42, bean.getProjectionType());
			activate("Tiled images", "Raster", "Tiled images");
			activate("WMS", "WMS", "example");
			// the example's server setting pointed at this test's server, as the menu item sets it
			Properties example = new Properties();
			// The example settings are read from a path relative to the working directory.
			try (FileInputStream in = new FileInputStream("resources/wms/example")) {
				example.load(in);
			}
			example.setProperty("wmsserver", "http://127.0.0.1:" + wms.getAddress().getPort() + "/wms");
			SwingUtilities.invokeAndWait(() -> {
				editor.map.getWMSPlugin().setProperties(example);
				editor.map.getWMSPlugin().doPrepare();
			});
			// Waits up to 10 seconds for the first GetMap request.
			assertTrue(waitFor(() -> asked[0] != null, 10000));
			assertTrue(asked[0], asked[0].contains("REQUEST=GetMap") && asked[0].contains("LAYERS=0"));
			// the image is shown, and the view, unchanged, is not asked for again
			assertTrue(waitFor(() -> editor.map.getWMSPlugin().getRectangle(bean.getProjection()).iterator().hasNext(), 10000));
			// The half-second pause gives a repeated request time to arrive before the count is
			// checked to be one.
			Thread.sleep(500);
			assertEquals(1, requests.get());
			activate("Shapefile", "All shapefiles");
		} finally {
			// Stopped at once, also when an assertion fails.
			wms.stop(0);
		}
	}

	@Test
	public void j32ShapefileLayerAddedFromLayerAddPanel() throws Exception {
		File shp = tmp.newFile("roads.shp");
		// A one-record polyline shapefile in the standard layout: 100-byte file header, 8-byte
		// record header, 44 bytes of shape type, bounds and counts, one 4-byte part index and two
		// 16-byte points, 188 bytes in all.
		ByteBuffer b = ByteBuffer.allocate(100 + 8 + 44 + 4 + 32);
		// ByteBuffer starts big-endian, as the format wants for file code 9994, the file length
		// (188 / 2 = 94 sixteen-bit words), record number 1 and content length 40 words (80 bytes
		// = 44 + 4 + 32).
		b.putInt(0, 9994).putInt(24, b.capacity() / 2).putInt(100, 1).putInt(104, 40);
		// The rest is little-endian: version 1000 and shape type 3 (polyline); position 108 skips
		// the file header and record header.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 3).position(108);
		// The record has type 3, bounds x 8..9 and y 44..45 (x is longitude), one part, two points
		// and its part starting at point 0.
		b.putInt(3).putDouble(8).putDouble(44).putDouble(9).putDouble(45).putInt(1).putInt(2).putInt(0);
		// The two points (8, 44) and (9, 45).
		b.putDouble(8).putDouble(44).putDouble(9).putDouble(45);
		Files.write(shp.toPath(), b.array());

		click(button("Layers"));
		// The OK text comes from the look and feel, so the answer matches the button as it is
		// labelled.
		String ok = UIManager.getString("OptionPane.okButtonText");
		// Answers are queued before the click that opens the dialogs. The first dialog gets kind
		// shapefile and name roads, and the nested answer fills the properties dialog, using the
		// text field at the same index as the "Shape file" label.
		answer(ok, kinds -> {
			find(kinds, JComboBox.class).get(0).setSelectedItem("shapefile");
			find(kinds, JTextField.class).get(0).setText("roads");
			answer(ok, props -> {
				List<JLabel> labels = find(props, JLabel.class);
				for (int i = 0; i < labels.size(); i++) {
					if ("Shape file".equals(labels.get(i).getText())) {
						find(props, JTextField.class).get(i).setText(shp.getPath());
					}
				}
			});
		});
		click(button("Add layer..."));
		Layer added = layer("roads");
		assertTrue(added instanceof ShapeLayer2 && added.isVisible());
		// The layer stores the path under its property prefix plus ".shapeFile".
		Properties p = added.getProperties(new Properties());
		assertEquals(shp.getPath(), p.getProperty(added.getPropertyPrefix() + ".shapeFile"));
		// Closes the layer window that holds the Add layer button.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(button("Add layer...")).dispose());
	}

	@Test
	public void j35ViewKeptAtExitIsRestored() throws Exception {
		click(menuItem(editor.getJMenuBar(), "Projection", "Mercator"));
		SwingUtilities.invokeAndWait(() -> {
			bean.setCenter(45.5f, 9.5f);
			bean.setScale(123456);
			layers.turnLayerOn(true, layer("Tiled images"));
			// saveStatus stores projection, center, scale and layer visibility, which a fresh
			// MapPanel reads back in initResources.
			editor.map.saveStatus();
		});
		MapPanel[] next = new MapPanel[1];
		// A second MapPanel in its own frame is built and initialised on the event thread.
		SwingUtilities.invokeAndWait(() -> (next[0] = new MapPanel(new JFrame())).initResources());
		Projection p = ((MapBean) next[0].getMapHandler().get(MapBean.class)).getProjection();
		assertEquals(2, p.getProjectionType());
		assertEquals(45.5, p.getCenter().getLatitude(), 1e-4);
		assertEquals(9.5, p.getCenter().getLongitude(), 1e-4);
		assertEquals(123456, p.getScale(), 1);
		// Counts the visible ones among Tiled images, turned on above, and roads, added in j32;
		// both must be on.
		int on = 0;
		for (Layer l : ((LayerHandler) next[0].getMapHandler().get(LayerHandler.class)).getLayers()) {
			if ("Tiled images".equals(l.getName()) || "roads".equals(l.getName())) {
				on += l.isVisible() ? 1 : 0;
			}
		}
		assertEquals(2, on);
	}

	@Test
	public void j39NewLoadAndSaveAsThroughTheFileMenu() throws Exception {
		file("load", new File(getClass().getResource("/smallMap.xml").toURI()));
		assertEquals(6, count(editor.mapData.getRoads()));
		File saved = new File(tmp.getRoot(), "saved.xml");
		// The save-as copy reads back with the same 6 roads.
		file("save as", saved);
		assertEquals(6, count(XMLBaseMap.getInstance().readXML(saved).getRoads()));
		// "new" empties the map; loading the saved file brings back 6 roads and puts the file name
		// in the title.
		click(menuItem(editor.getJMenuBar(), "File", "new"));
		assertEquals(0, count(editor.mapData.getRoads()));
		file("load", saved);
		assertEquals(6, count(editor.mapData.getRoads()));
		assertTrue(editor.getTitle().endsWith("saved.xml"));

		// a changed map is kept when its save fails (a full disk) and when the save prompt is closed
		RoadMapLayer roads = editor.map.getRoadMapManager();
		// Marks the map as changed so that the save prompt is shown.
		SwingUtilities.invokeAndWait(() -> roads.setMapChanged(true));
		// An OK answer is queued for the dialog that the failing save brings up.
		answer(UIManager.getString("OptionPane.okButtonText"), null);
		// Writing to /dev/full fails with no space left, so the map must stay marked as changed.
		file("save as", new File("/dev/full"));
		assertTrue(roads.isMapChanged());
		String no = UIManager.getString("OptionPane.noButtonText");
		answer(no, w -> { // No disabled: only the window's close answers
			button(w, no).setEnabled(false);
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
		// The prompt closed by the window event must leave the map as it was, still 6 roads.
		click(menuItem(editor.getJMenuBar(), "File", "new"));
		assertEquals(6, count(editor.mapData.getRoads()));
		// Clears the flag so the map is no longer marked as changed for the job that follows.
		SwingUtilities.invokeAndWait(() -> roads.setMapChanged(false));
	}

	@Test
	public void j44PathBetweenTwoClickedNodesIsTheShortestInKm() throws Exception {
		file("load", new File(getClass().getResource("/smallMap.xml").toURI()));
		((MouseDelegator) editor.map.getMapHandler().get(MouseDelegator.class)).setActiveMouseModeWithID("Gestures");
		// Of the small map's three roads from node 0 to node 2, the shortest in km is the short
		// one over node 1.
		assertEquals("0 1 2", path());

		// in edit mode a long road from node 0 to node 4, next to node 2, is added
		JToggleButton edit = find(editor.map, JToggleButton.class).stream()
				.filter(b -> b.getAction() == editor.map.getRoadMapManager().getToggleEditAction()).findFirst().get();
		// Edit mode is on while the road is added and off again before the route is asked for.
		click(edit);
		MapData data = editor.mapData;
		// The new road runs from node 0 to node 4 along three track points.
		BaseRoadImpl road = new BaseRoadImpl(data);
		road.setStartNode(data.getMapNode(0));
		road.setEndNode(data.getMapNode(4));
		road.setTrackPoints(new TrackPoint[] { new TrackPoint(45f, 9f), new TrackPoint(44.9f, 9.02f), new TrackPoint(44.99f, 9.04f) });
		data.addRoad(road);
		click(edit);
		// The added road does not shorten the path, which is still over node 1.
		assertEquals("0 1 2", path());
	}

	/** Clicks node 0, then node 2, and gives the nodes of the route found. */
	private static String path() throws Exception {
		// Node 0 is clicked first and node 2 second, each at its screen point.
		for (long id : new long[] { 0, 2 }) {
			LatLonPoint ll = editor.mapData.getMapNode(id).getCoords();
			// forward turns the node's latitude and longitude into a pixel on the map.
			Point at = bean.getProjection().forward(ll.getLatitude(), ll.getLongitude());
			// A move event comes before each click, as from a real pointer.
			mouse(bean, MouseEvent.MOUSE_MOVED, at, 0);
			clickAt(bean, at, InputEvent.BUTTON1_MASK);
		}
		// The route starts at node 0, and each edge adds its target node; two edges ending at 1
		// and 2 give "0 1 2".
		RoadMapTrack route = (RoadMapTrack) editor.map.getRoadMapManager().getRoute();
		String nodes = "0";
		for (int i = 0; i < route.size(); i++) {
			nodes += " " + route.getEdge(i).getTargetNode().getID();
		}
		return nodes;
	}

	/** Picks the File menu item and answers its file chooser with the file. */
	private static void file(String item, File f) throws Exception {
		// The chooser answer is set up before the click, since the click waits on the event thread
		// while the modal chooser is open; the flag is true for every item except load.
		chooseFile(f, !item.equals("load"));
		click(menuItem(editor.getJMenuBar(), "File", item));
	}

	/** Picks the Active layer item and checks that of the switched layers only the named one is on. */
	private static void activate(String on, String... item) throws Exception {
		// Builds the menu path, e.g. activate("WMS", "WMS", "example") clicks Active layer > WMS >
		// example.
		String[] path = new String[item.length + 1];
		path[0] = "Active layer";
		System.arraycopy(item, 0, path, 1, item.length);
		click(menuItem(editor.getJMenuBar(), path));
		// Each of the five switched layers must be visible exactly when it is the named one; the
		// name is the assertion message.
		for (String name : new String[] { "multimap", "DTED Layer", "Tiled images", "WMS", "Shapefile" }) {
			assertEquals(name, name.equals(on), layer(name).isVisible());
		}
	}

	/**
	 * Returns the first layer with exactly this name, or null when there is none.
	 */
	private static Layer layer(String name) {
		for (Layer l : layers.getLayers()) {
			if (name.equals(l.getName())) {
				return l;
			}
		}
		return null;
	}

	private static void click(AbstractButton b) throws Exception {
		// doClick runs on the event thread, and the call waits until its listeners return.
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}
}
