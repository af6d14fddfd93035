package net.sf.prinoDor.roadMap;

import static net.sf.prinoDor.GuiTestUtil.chooseFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.gui.menu.SaveAsMenu;
import com.bbn.openmap.proj.Mercator;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.rides.RideTrack;

/**
 * J36: a ride's track, shown before the map is laid out, fits the map (east of 90 degrees east
 * too) and is drawn where its points project, split where a new track starts;
 * J34: the map saved as an image through the Save-as menu.
 */
public class TrackLayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final MapHandler handler = new MapHandler();
	private final MapBean map = new BufferedMapBean();
	/**
	 * The ride zigzags north and south. Point 3 will start a new track.
	 */
	private final float[][] ride = { {45.00f, 7.00f}, {45.10f, 7.20f}, {45.00f, 7.40f}, {45.10f, 7.60f}, {45.00f, 7.80f} };

	@Before
	public void showRide() {
		// as in the ride viewer, a projection without a size on a map not laid out yet
		map.setProjection(new Mercator(new LatLonPoint(), 1e7f, 0, 0, 2));
		handler.add(map);
		handler.add(new LayerHandler());
		TrackLayer layer = new TrackLayer();
		handler.add(layer);
		final ArrayList<RideTrackPoint> points = new ArrayList<RideTrackPoint>();
		for (float[] p : ride) {
			points.add(new RideTrackPoint(p[0], p[1]));
		}
		// Point 3 starts a new track, so no line is drawn from point 2 to it.
		points.get(3).setNewTrack(true);
		layer.setRoute(new RideTrack() {
			public ArrayList<RideTrackPoint> getPoints() {
				return points;
			}
			public void save(Element root) {
			}
			public ProfileData getProfile() {
				return null;
			}
			public void setMapData(MapData mapData) {
			}
		});
		// The size is given only after setRoute, as when the ride is shown before layout.
		map.setBounds(0, 0, 640, 480);
	}

	/** Asserts the track (yellow) covers the pixel at lat/lon, or the white background does. */
	private void assertTrackAt(BufferedImage image, float lat, float lon, boolean track) {
		Point p = map.getProjection().forward(lat, lon);
		int rgb = image.getRGB(p.x, p.y);
		String where = lat + "/" + lon + " at " + p + ": " + Integer.toHexString(rgb);
		// Red and green are high on both yellow track and white background. Only blue tells them
		// apart.
		assertTrue(where, (rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200);
		assertEquals(where, track, (rgb & 0xff) < 128);
	}

	private void assertRide(BufferedImage image) {
		for (float[] p : ride) {
			assertTrackAt(image, p[0], p[1], true);
		}
		// Midpoints of the segments 0-1, 1-2 and 3-4.
		assertTrackAt(image, 45.05f, 7.10f, true);
		assertTrackAt(image, 45.05f, 7.30f, true);
		assertTrackAt(image, 45.05f, 7.70f, true);
		// no line into the point that starts a new track
		assertTrackAt(image, 45.05f, 7.50f, false);
	}

	@Test
	public void trackDrawnWherePointsProject() {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		map.paint(image.getGraphics());
		// the whole ride is in view
		for (float[] p : ride) {
			Point pt = map.getProjection().forward(p[0], p[1]);
			// Each point lies strictly inside the 640 x 480 view.
			assertTrue(pt.x > 0 && pt.y > 0 && pt.x < 640 && pt.y < 480);
		}
		assertRide(image);
	}

	@Test
	public void trackEastOf90DegreesIsFramed() {
		TrackLayer layer = (TrackLayer) handler.get(TrackLayer.class);
		for (RideTrackPoint p : layer.getRoute().getPoints()) {
			p.setLongitude(p.getLongitude() + 100);
		}
		// Setting the route again frames the moved points.
		layer.setRoute(layer.getRoute());
		// The points span 107.0 to 107.8 degrees east, so the centre is 107.4.
		assertEquals(107.4f, map.getCenter().getLongitude(), 0.01f);
	}

	@Test
	public void mapSavedAsImage() throws Exception {
		final SaveAsMenu menu = new SaveAsMenu("save image as");
		handler.add(menu);
		File file = new File(tmp.getRoot(), "map.gif");
		// Set up before the menu item brings up the file dialog.
		chooseFile(file, true);
		SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
		BufferedImage saved = ImageIO.read(file);
		// The saved image has the map's own size.
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		assertRide(saved);
	}
}
