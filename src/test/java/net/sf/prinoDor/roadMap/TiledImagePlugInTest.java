/*
 * Builds a tiled-images plug-in layer from properties and adds two one-colour JPEGs to it, each
 * with a six-line world file: one in degrees and one in UTM metres for zone 32 north. The map is
 * painted into a 400 x 300 image, and colours are checked just inside and just outside each
 * image's projected corners. The layer's saved properties are then turned into a new layer to
 * check that both tiles and the UTM tile's top latitude come back.
 */
package net.sf.prinoDor.roadMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.plugin.PlugInLayer;
import com.bbn.openmap.proj.ProjectionFactory;

/**
 * J33: images with world files, one in degrees and one in UTM metres, added to a tiled-images
 * layer made from properties, drawn between their projected corners; the saved layer reloads.
 */
public class TiledImagePlugInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final MapBean map = new BufferedMapBean();

	/** Writes a one-colour 100 x 100 JPEG and its world file. */
	private File image(String name, Color color, String... world) throws Exception {
		BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 100, 100);
		File f = new File(tmp.getRoot(), name + ".jpg");
		ImageIO.write(bi, "jpg", f);
		// The world file takes the image's name with the .jgw extension, one value per line.
		FileWriter w = new FileWriter(new File(tmp.getRoot(), name + ".jgw"));
		for (String line : world) {
			w.write(line + "\n");
		}
		w.close();
		return f;
	}

	/** Asserts the colour 3 pixels inside (or outside) the corners of an image's place. */
	private void assertDrawn(BufferedImage shot, float lat0, float lon0, float lat1, float lon1, Color c) {
		Point ul = map.getProjection().forward(lat0, lon0);
		Point lr = map.getProjection().forward(lat1, lon1);
		// d = 3 steps inside both corners, where the image colour is expected; d = -3 steps
		// outside, where the white background is.
		for (int d : new int[] {3, -3}) {
			Color expected = d > 0 ? c : Color.white;
			assertNear(expected, shot.getRGB(ul.x + d, ul.y + d));
			assertNear(expected, shot.getRGB(lr.x - d, lr.y - d));
		}
	}

	private static void assertNear(Color expected, int rgb) {
		Color got = new Color(rgb);
		// A margin of 40 per channel allows for the colour shift that JPEG compression brings.
		assertTrue(expected + " expected, got " + got, Math.abs(got.getRed() - expected.getRed()) < 40
				&& Math.abs(got.getGreen() - expected.getGreen()) < 40 && Math.abs(got.getBlue() - expected.getBlue()) < 40);
	}

	@Test
	public void imagesShownBetweenTheirCorners() throws Exception {
		MapHandler handler = new MapHandler();
		map.setBounds(0, 0, 400, 300);
		handler.add(map);
		LayerHandler layers = new LayerHandler();
		handler.add(layers);
		Properties props = new Properties();
		props.setProperty("tiles.class", "net.sf.prinoDor.roadMap.TiledImagePlugIn");
		Vector<String> markers = new Vector<String>();
		markers.add("tiles");
		// The "tiles" marker and the key "tiles.class" make getLayers build a layer around the
		// named plug-in.
		Layer layer = LayerHandler.getLayers(markers, markers, props)[0];
		layers.addLayer(layer);
		TiledImagePlugIn plugin = (TiledImagePlugIn) ((PlugInLayer) layer).getPlugIn();
		// Centred on 45.14/9.04 and sized 400 x 300 to match the map bean's bounds.
		map.setProjection(ProjectionFactory.makeProjection(6304, 45.14f, 9.04f, 91000f, 400, 300));

		// 0.0005 degrees a pixel from 45.16N 9.03E
		plugin.addFile(image("geo", Color.red, "0.0005", "0", "0", "-0.0005", "9.03", "45.16"), true, 32, 'N');
		// 10 m a pixel from 500000 E 5000000 N in zone 32 north, that is from 45.15348N 9E
		plugin.addFile(image("utm", Color.blue, "10", "0", "0", "-10", "500000", "5000000"), true, 32, 'N');
		// The plug-in is prepared before the map paints.
		plugin.doPrepare();

		BufferedImage shot = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		map.paint(shot.getGraphics());
		// The red image spans 100 px x 0.0005 = 0.05 degrees, from 45.16/9.03 to 45.11/9.08.
		assertDrawn(shot, 45.16f, 9.03f, 45.11f, 9.08f, Color.red);
		// The blue image spans 100 px x 10 m = 1000 m, from 45.15348/9.0 to 45.14448/9.01271.
		assertDrawn(shot, 45.15348f, 9.0f, 45.14448f, 9.01271f, Color.blue);

		Properties saved = layer.getProperties(new Properties());
		Layer again = LayerHandler.getLayers(markers, markers, saved)[0];
		TiledImagePlugIn reloaded = (TiledImagePlugIn) ((PlugInLayer) again).getPlugIn();
		assertEquals(2, reloaded.getTiles().size());
		// The second tile is the UTM image, and its lat0 is that image's top latitude.
		assertEquals(45.15348f, ((TiledImageInfo) reloaded.getTiles().get(1)).getLat0(), 1e-4f);
	}
}
