/*
 * Drives road editing on a map with synthetic mouse events and checks the resulting map data.
 * Before each test, the Swing thread wires a buffered map bean, mouse delegator, select mode, road
 * and track layers, status bar, drawing tool and road loader into one MapHandler, then sets a
 * Mercator projection, an empty BaseMapDataImpl and edit mode. Tests either draw through the
 * new-road action or build roads straight from pixels with road and node, which inverse-project
 * each pixel. Dialogs are answered beforehand through answer. assertAt projects a point back to
 * pixels and allows 1.5 px of float round-off.
 */
package net.sf.prinoDor.roadMap;

import static java.awt.event.InputEvent.BUTTON1_MASK;
import static java.awt.event.InputEvent.BUTTON3_MASK;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static net.sf.prinoDor.GuiTestUtil.answer;
import static net.sf.prinoDor.GuiTestUtil.button;
import static net.sf.prinoDor.GuiTestUtil.clickAt;
import static net.sf.prinoDor.GuiTestUtil.count;
import static net.sf.prinoDor.GuiTestUtil.drag;
import static net.sf.prinoDor.GuiTestUtil.find;
import static net.sf.prinoDor.GuiTestUtil.mouse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.tools.drawing.OMDrawingTool;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.rides.BikerSpeedsManager;
import net.sf.prinoDor.rides.GPXRoute;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapDataImpl;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapNodeImpl;
import net.sf.prinoDor.roadMap.baseImpl.BaseRoadImpl;
import net.sf.prinoDor.roadMap.editable.EditableOMRoad;
import net.sf.prinoDor.roadMap.editable.OMRoadLoader;
import net.sf.prinoDor.roadMap.editable.operations.MergeNodesOp;
import net.sf.prinoDor.util.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J40-J45: roads drawn and edited with the mouse on the map of a RoadMapLayer wired as MapPanel
 * wires it, in edit mode. Popups and dialogs are answered as a user would.
 */
public class RoadMapLayerTest {

	/**
	 * home.newFile also holds the GPX track written by the track-fitting test.
	 */
	@ClassRule
	public static TemporaryFolder home = new Home();

	/**
	 * One frame serves every test; wireMap replaces its content pane with a fresh map each time.
	 */
	private static JFrame frame;

	private MapBean map;

	private RoadMapLayer layer;

	private OMDrawingTool tool;

	private MouseDelegator delegator;

	private MapData data;

	/**
	 * Lies inside the 640 x 480 projection but away from every test road, so a left click there
	 * ends editing.
	 */
	private static final Point FAR = new Point(600, 450);

	@BeforeClass
	public static void openFrame() throws Exception {
		// invokeAndWait makes the frame exist before the first wireMap runs.
		SwingUtilities.invokeAndWait(() -> frame = new JFrame());
	}

	@AfterClass
	public static void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Before
	public void wireMap() throws Exception {
		// All wiring runs on the Swing thread and the test waits for it to finish before sending
		// events.
		SwingUtilities.invokeAndWait(() -> {
			MapHandler handler = new MapHandler();
			map = new BufferedMapBean();
			handler.add(map);
			handler.add(delegator = new MouseDelegator());
			handler.add(new SelectMouseMode());
			layer = new RoadMapLayer();
			TrackLayer track = new TrackLayer();
			handler.add(layer);
			handler.add(track);
			// The road layer is registered as a projection listener on the map bean as well as
			// being added to the handler.
			map.addProjectionListener(layer);
			LayerHandler layers = new LayerHandler();
			handler.add(layers);
			// Places the track layer at index 0 and the road layer at index 1 in the layer
			// handler's list.
			layers.moveLayer(track, 0);
			layers.moveLayer(layer, 1);
			handler.add(new StatusBar());
			handler.add(tool = new OMDrawingTool());
			handler.add(new OMRoadLoader());
			layer.getToggleEditAction();
			layer.getNewRoadAction();
			frame.setContentPane(map);
			frame.pack();
			frame.setVisible(true);
			// Centred on 45N 9E at scale 20000 and sized 640 x 480, so every pixel used by the
			// tests maps to a point on this projection.
			map.setProjection(new Mercator(new LatLonPoint(45f, 9f), 20000f, 640, 480, 2));
			data = new BaseMapDataImpl();
			layer.setMapData(data);
			layer.resetLayer();
			// Edit mode must be on so that a left click on a road starts editing it in the drawing
			// tool.
			layer.setEditMode(true);
		});
		// Gives events queued by the wiring time to run before the test sends mouse events.
		Thread.sleep(200);
	}

	@Test
	public void profileDistancesStretchedFromRefsOfOneValue() {
		// With map distances {0, 5} and one partial distance 0, the inputs 2 and 3 come out as 7
		// and 8, each shifted by 5.
		DistanceAdapter adapter = new DistanceAdapter();
		adapter.setMapDistances(new float[] { 0, 5 });
		adapter.setPartialDistances(new float[] { 0 });
		float[] d = adapter.adapt(new float[] { 2, 2, 3 });
		assertEquals(7, d[1], 1e-6);
		assertEquals(8, d[2], 1e-6);
	}

	@Test
	public void j40DrawRoadFromNewNodeToNewNodeThroughTwoPoints() throws Exception {
		Road road = drawRoad(new Point(100, 100), new Point(200, 150), new Point(300, 150), new Point(400, 100));
		// Only the first and last pixels become nodes; the two middle pixels stay plain track
		// points.
		assertEquals(2, count(data.getMapNodes()));
		assertTrue(road.getStartNode() != road.getEndNode());
		assertNull(tool.getCurrentEditable());
		// After the click away, the tool holds nothing and the delegator is back in select mode.
		assertEquals(SelectMouseMode.modeID, delegator.getActiveMouseModeID());
		// the finished road is on the road layer: the mouse over it selects it
		mouse(map, MOUSE_MOVED, new Point(250, 150), 0);
		assertSame(road, layer.getRoadLayer().getSelectedOMRoad().getRoad());
	}

	@Test
	public void j41MovePointThenMergeEndWithNode() throws Exception {
		Road road = road(new Point(100, 200), new Point(250, 150), new Point(400, 200));
		// A node that is not part of the road, 130 px below the road's end.
		MapNode other = node(new Point(400, 330));
		// Called again because node added the other node to the data after road last called
		// setMapData.
		layer.setMapData(data);
		edit(new Point(250, 150));
		drag(map, new Point(250, 150), new Point(260, 100));
		assertAt(new Point(260, 100), road.getTrackPoints()[1]);

		// Queues the Yes answer for the confirmation that appears when the end point is dropped on
		// the other node.
		answer(UIManager.getString("OptionPane.yesButtonText"), null);
		drag(map, new Point(400, 200), new Point(400, 330));
		assertSame(other, road.getEndNode());
		assertEquals(other.getCoords().getLatitude(), road.getTrackPoints()[2].getLatitude(), 0);
		// Three nodes existed before the merge, the road's two and other; merging the end into
		// other leaves two.
		assertEquals(2, count(data.getMapNodes()));
	}

	@Test
	public void j41MovingPointPastTheRoadsEndMovesItsLastPoint() throws Exception {
		road(new Point(100, 200), new Point(400, 200));
		edit(new Point(250, 200));
		EditableOMRoad eom = (EditableOMRoad) tool.getCurrentEditable();
		SwingUtilities.invokeAndWait(() -> {
			// The moving point is set at (400, 300), past the road's end, before the grab points
			// are rebuilt from it.
			eom.setMovingPoint(new GrabPoint(400, 300));
			eom.setGrabPoints();
		});
		float[] ll = ((OMPoly) eom.getGraphic()).getLatLonArray();
		// The lat/lon array holds radians as pairs, so entries 2 and 3 are the second and last
		// point.
		assertAt(new Point(400, 300), new LatLonPoint((float) Math.toDegrees(ll[2]), (float) Math.toDegrees(ll[3])));
	}

	@Test
	public void j41NodeNotMergedIntoANodeItHasARoadTo() throws Exception {
		Road road = road(new Point(100, 200), new Point(400, 200));
		MapNode next = node(new Point(400, 330));
		Road link = new BaseRoadImpl(data);
		link.setStartNode(road.getEndNode());
		link.setEndNode(next);
		link.setTrackPoints(new TrackPoint[] { new TrackPoint(road.getEndNode().getCoords()), new TrackPoint(next.getCoords()) });
		// The link joins road's end node to next, so merging those two nodes would make the link
		// start and end at next.
		data.addRoad(link);
		// the link would start and end at next
		assertThrows(RuntimeException.class, () -> new MergeNodesOp(layer, road.getEndNode(), next));
	}

	@Test
	public void j42RoadFittedToTheShownTrackTakesItsPointsBetweenTheNodes() throws Exception {
		Road road = road(new Point(100, 200), new Point(400, 200));
		String gpx = "<gpx><trk><trkseg>";
		// The first and fifth pixels match the road's nodes; the sixth, at (500, 200), lies past
		// the road's end.
		for (Point p : new Point[] { new Point(100, 200), new Point(175, 170), new Point(250, 200), new Point(325, 230),
				new Point(400, 200), new Point(500, 200) }) {
			LatLonPoint ll = map.getProjection().inverse(p);
			gpx += "<trkpt lat='" + ll.getLatitude() + "' lon='" + ll.getLongitude() + "'/>";
		}
		File track = home.newFile("track.gpx");
		Files.write(track.toPath(), (gpx + "</trkseg></trk></gpx>").getBytes());
		BikerSpeedsManager.getInstance().load();
		// The route is given to the road layer's own track layer on the Swing thread.
		SwingUtilities.invokeAndWait(() -> layer.trackLayer.setRoute(new GPXRoute(track.getPath()), false));
		edit(new Point(250, 200));
		answer(Utils.getRS("useTrack"), null);
		// The right click opens the popup menu whose useTrack item was queued to be chosen.
		clickAt(map, new Point(250, 200), BUTTON3_MASK);
		// Five points: the track's points from the start node through the end node; the one at 500
		// is left out.
		assertEquals(5, road.getTrackPoints().length);
		assertAt(new Point(325, 230), road.getTrackPoints()[3]);
	}

	@Test
	public void j42RoadPropertiesChangedThenRoadDeleted() throws Exception {
		Road road = road(new Point(100, 200), new Point(250, 200), new Point(400, 200));
		edit(new Point(250, 200));
		// The dialog's first combo is set to index 4 and its second to index 2; the asserts show
		// these become the type and the display value.
		answer(Utils.getRS("OK"), dialog -> {
			List<JComboBox> combos = find(dialog, JComboBox.class);
			combos.get(0).setSelectedIndex(4);
			combos.get(1).setSelectedIndex(2);
		});
		clickAt(map, new Point(175, 200), BUTTON3_MASK);
		assertEquals(4, road.getType());
		assertEquals(2, road.getDisplayAs());

		answer(Utils.getRS("delete"), null);
		clickAt(map, new Point(175, 200), BUTTON3_MASK);
		assertEquals(0, count(data.getRoads()));
		// Deleting the road leaves both of its nodes in the data.
		assertEquals(2, count(data.getMapNodes()));
		assertNull(tool.getCurrentEditable());
	}

	@Test
	public void j43MiddlePointMadeNodeSplitsRoad() throws Exception {
		Road road = road(new Point(100, 200), new Point(250, 150), new Point(400, 200));
		for (int i = 0; i < 3; i++) {
			// Gives the points distances 0, 1.5 and 3.
			road.getTrackPoints()[i].setDistance(1.5f * i);
		}
		MapNode end = road.getEndNode();
		edit(new Point(250, 150));
		// The node dialog's first text field takes the new node's label.
		answer(Utils.getRS("OK"), dialog -> find(dialog, JTextField.class).get(0).setText("Bridge"));
		clickAt(map, new Point(250, 150), BUTTON3_MASK);
		MapNode node = road.getEndNode();
		assertEquals("Bridge", node.getLabel());
		assertAt(new Point(250, 150), node.getCoords());
		assertEquals(2, road.getTrackPoints().length);
		// The first half keeps its own distances 0 and 1.5, ending at the break point.
		assertEquals(1.5f, road.getTrackPoints()[1].getDistance(), 0);
		assertEquals(2, count(data.getRoads()));
		assertEquals(3, count(data.getMapNodes()));
		for (Iterator it = data.getRoads(); it.hasNext();) {
			Road r = (Road) it.next();
			if (r != road) {
				assertSame(node, r.getStartNode());
				assertSame(end, r.getEndNode());
				assertEquals(2, r.getTrackPoints().length);
				// the new road's distances start at the break point
				assertEquals(0, r.getTrackPoints()[0].getDistance(), 0);
				// The second half's last point had distance 3, so it becomes 3 - 1.5 = 1.5
				// measured from the break point.
				assertEquals(1.5f, r.getTrackPoints()[1].getDistance(), 0);
			}
		}
	}

	@Test
	public void j45UndoAndRedoDrawAndMove() throws Exception {
		Road road = drawRoad(new Point(100, 100), new Point(200, 150), new Point(300, 150), new Point(400, 100));
		assertTrue(layer.getUndoAction().isEnabled());
		edit(new Point(250, 150));
		drag(map, new Point(200, 150), new Point(200, 250));
		// Clicking away ends editing, after which the undo action is named for the point move.
		clickAt(map, FAR, BUTTON1_MASK);
		assertAt(new Point(200, 250), road.getTrackPoints()[1]);
		assertTrue(((String) layer.getUndoAction().getValue(javax.swing.Action.NAME)).contains(Utils.getRS("Move_point")));

		press(layer.getUndoAction());
		assertAt(new Point(200, 150), road.getTrackPoints()[1]);
		// The second undo reverses the drawing, removing the road and its two new nodes.
		press(layer.getUndoAction());
		assertEquals(0, count(data.getRoads()));
		assertEquals(0, count(data.getMapNodes()));

		press(layer.getRedoAction());
		// Redo brings back the same road object, not a copy.
		assertSame(road, data.getRoads().next());
		assertEquals(2, count(data.getMapNodes()));
		press(layer.getRedoAction());
		assertAt(new Point(200, 250), road.getTrackPoints()[1]);
	}

	/**
	 * Draws a road with "new Road": a new crossroad at the first pixel, points at the middle
	 * ones, a new crossroad at the last (right click), then a click away ends the editing.
	 */
	private Road drawRoad(Point... pts) throws Exception {
		press(layer.getNewRoadAction());
		for (int i = 0; i < pts.length; i++) {
			// The first and last pixels make crossroads; only the last uses a right click, while
			// the first is a left click that starts the road.
			boolean node = i == 0 || i == pts.length - 1;
			// A mouse move to each pixel is sent before its click.
			mouse(map, MOUSE_MOVED, pts[i], 0);
			clickAt(map, pts[i], node && i > 0 ? BUTTON3_MASK : BUTTON1_MASK);
			if (node) {
				// The crossroad button is clicked on the Swing thread; the following sleep lets
				// the resulting events run before the next click.
				SwingUtilities.invokeAndWait(() -> button(Utils.getRS("addCrossroad")).doClick());
				Thread.sleep(200);
			}
		}
		// The click away ends the drawing, so exactly one road should then be in the data.
		clickAt(map, FAR, BUTTON1_MASK);
		assertEquals(1, count(data.getRoads()));
		Road road = (Road) data.getRoads().next();
		assertEquals(pts.length, road.getTrackPoints().length);
		for (int i = 0; i < pts.length; i++) {
			assertAt(pts[i], road.getTrackPoints()[i]);
		}
		return road;
	}

	/** A road on the map data from a new node at the first pixel through the others to a new node at the last. */
	private Road road(Point... pts) throws Exception {
		Road road = new BaseRoadImpl(data);
		road.setStartNode(node(pts[0]));
		road.setEndNode(node(pts[pts.length - 1]));
		TrackPoint[] tp = new TrackPoint[pts.length];
		for (int i = 0; i < pts.length; i++) {
			// Pixels are inverse-projected with the current map projection, so assertAt maps them
			// back to the same pixels.
			tp[i] = new TrackPoint(map.getProjection().inverse(pts[i]));
		}
		road.setTrackPoints(tp);
		data.addRoad(road);
		// Makes the layer show the newly added road and nodes.
		layer.setMapData(data);
		return road;
	}

	/**
	 * Adds the node to the data only; the layer shows it after the next setMapData.
	 */
	private MapNode node(Point p) {
		LatLonPoint ll = map.getProjection().inverse(p);
		MapNode node = new BaseMapNodeImpl(ll.getLatitude(), ll.getLongitude());
		data.addMapNode(node);
		return node;
	}

	/** Clicks the road at the pixel, which starts editing it. */
	private void edit(Point p) throws Exception {
		// The mouse move comes first so the layer has the road under the mouse before the click.
		mouse(map, MOUSE_MOVED, p, 0);
		clickAt(map, p, BUTTON1_MASK);
		assertNotNull(tool.getCurrentEditable());
	}

	private void press(javax.swing.Action action) throws Exception {
		// Fails the test if the action is disabled, since a disabled undo or redo means the step
		// was not recorded.
		assertTrue(action.isEnabled());
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
	}

	private void assertAt(Point p, LatLonPoint ll) {
		Point q = map.getProjection().forward(ll.getLatitude(), ll.getLongitude());
		// A tolerance of 1.5 px absorbs float round-off in the pixel to lat/lon to pixel round
		// trip.
		assertTrue(p + " != " + q, p.distance(q) <= 1.5);
	}
}
