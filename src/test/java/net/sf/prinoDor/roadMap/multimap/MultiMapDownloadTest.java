/*
 * Drags two download areas with DownloadMMAdapter on a MapBean, and MapManager fetches them from a
 * local HTTP server that answers every request with a solid blue PNG of the asked width and
 * height. A second MapManager and an ExtMultiMapLayer then work over the same map folder, and the
 * map is painted into an image. Pixels just inside each dragged rectangle must be blue and pixels
 * three pixels outside must not, so the stored maps are drawn where they were dragged.
 */
package net.sf.prinoDor.roadMap.multimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.dinopolis.gpstool.map.MapManager;
import org.dinopolis.util.Resources;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.LayerEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** J31: areas dragged in the download mode come from the map server and are painted on the map where they were. */
public class MultiMapDownloadTest {
	@Rule
	public TemporaryFolder maps = new TemporaryFolder();

	@Test
	public void downloadedAreaIsPaintedInPlace() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/map", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The size comes from the query, e.g. width=100&height=60 gives a 100 by 60 image;
				// find must match before group can be read.
				Matcher m = Pattern.compile("width=(\\d+)&height=(\\d+)").matcher(ex.getRequestURI().getQuery());
				m.find();
				BufferedImage img = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
						BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.blue);
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				ImageIO.write(img, "png", out);
				out.close();
			}
		});
		server.start();
		try {
			Properties p = new Properties();
			// The temporary folder gets the stored maps and is where the next MapManager reads
			// them from.
			p.setProperty("map.dir", maps.getRoot().getPath());
			p.setProperty("map.visible_map_scale_factor", "2.0");
			p.setProperty("map.download.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/map");
			Resources res = new Resources(p);
			MapBean map = new MapBean();
			// A 400 by 300 flat projection, matching the bounds and image size used for painting.
			map.setProjection(new MyFlatProjection(new LatLonPoint(46.5f, 11.3f), 50000f, 400, 300));
			MyHookManager hooks = new MyHookManager();
			hooks.setMapNavigationHook(new MyMapNavigation(map));
			MapManager manager = new MapManager();
			manager.initialize(res, null);
			hooks.setMapManagerHook(manager);
			hooks.setMapComponent(map);
			hooks.setResources(res);

			DownloadMMAdapter mode = new DownloadMMAdapter();
			mode.initializePlugin(hooks);
			// Each area is a press at its first corner and a drag and release at its second:
			// (100,100)-(200,160) and (250,180)-(350,260).
			for (int[] area : new int[][] {{100, 100, 200, 160}, {250, 180, 350, 260}}) {
				mode.mousePressed(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, area[0], area[1], 1, false));
				mode.mouseDragged(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, 0, area[2], area[3], 1, false));
				mode.mouseReleased(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, area[2], area[3], 1, false));
			}
			// Downloads finish in the background, so the test polls up to 100 times 100 ms until
			// two images are visible.
			for (int i = 0; i < 100 && manager.getAllVisibleImages(map.getProjection(), 0).size() < 2; i++) {
				Thread.sleep(100);
			}

			// the next run reads the stored map from the map folder
			MapManager next = new MapManager();
			next.initialize(res, null);
			hooks.setMapManagerHook(next);
			ExtMultiMapLayer layer = new ExtMultiMapLayer();
			layer.initializePlugin(hooks);
			map.setBounds(0, 0, 400, 300);
			map.setLayers(new LayerEvent(this, LayerEvent.REPLACE, new Layer[] {layer}));
			BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			map.paint(shown.getGraphics());
			int blue = Color.blue.getRGB();
			for (int[] in : new int[][] {{101, 101}, {150, 130}, {198, 158}, {252, 182}, {348, 258}}) {
				assertEquals(blue, shown.getRGB(in[0], in[1]));
			}
			// Each point lies three pixels outside an edge: 97 and 203 beside x 100..200, 97 and
			// 163 beside y 100..160, 247 left of the second area's 250, 263 below its 260.
			for (int[] out : new int[][] {{97, 130}, {203, 130}, {150, 97}, {150, 163}, {247, 220}, {300, 263}}) {
				assertTrue(shown.getRGB(out[0], out[1]) != blue);
			}
		} finally {
			server.stop(0);
		}
	}
}
