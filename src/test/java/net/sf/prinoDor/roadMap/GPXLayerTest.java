/*
 * Writes a GPX file with two tracks, the first made of two segments, and gives its path to a GPX
 * layer through properties. It then sends the layer a flat projection and paints it on a white
 * image of the same size. Pixels are checked at midpoints between projected points: non-white
 * where a line is expected, white where none should be.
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

import net.sf.prinoDor.roadMap.multimap.MyFlatProjection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

/** The GPX layer draws the tracks of its GPX file, each one's segments joined. */
public class GPXLayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void drawsTheTrackOfTheFile() throws Exception {
		File gpx = tmp.newFile("t.gpx");
		FileWriter w = new FileWriter(gpx);
		// The first track runs a (46.50/11.30) to b (46.50/11.32) in one segment, then c
		// (46.52/11.32) alone in a second segment; the second track is a north-south line at
		// 11.29.
		w.write("<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>t</name>"
				+ "<trkseg><trkpt lat=\"46.50\" lon=\"11.30\"><ele>250</ele></trkpt><trkpt lat=\"46.50\" lon=\"11.32\"/></trkseg>"
				+ "<trkseg><trkpt lat=\"46.52\" lon=\"11.32\"/></trkseg></trk>"
				+ "<trk><trkseg><trkpt lat=\"46.52\" lon=\"11.29\"/><trkpt lat=\"46.50\" lon=\"11.29\"/></trkseg></trk></gpx>");
		w.close();
		GPXLayer layer = new GPXLayer();
		Properties props = new Properties();
		props.setProperty("gpx.fileName", gpx.getPath());
		// The prefix "gpx" is what makes the key "gpx.fileName" belong to this layer.
		layer.setProperties("gpx", props);
		// Centred on 46.51/11.31 and sized 400 x 300 like the image, so projected points index the
		// image's pixels directly.
		Projection proj = new MyFlatProjection(new LatLonPoint(46.51f, 11.31f), 50000f, 400, 300);
		layer.projectionChanged(new ProjectionEvent(this, proj));

		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 300);
		layer.paint(g);
		Point a = proj.forward(46.50f, 11.30f), b = proj.forward(46.50f, 11.32f), c = proj.forward(46.52f, 11.32f);
		assertTrue(img.getRGB((a.x + b.x) / 2, (a.y + b.y) / 2) != Color.white.getRGB());
		// b ends the first segment and c starts the second, so a non-white midpoint shows the
		// segments are drawn as one joined line.
		assertTrue(img.getRGB((b.x + c.x) / 2, (b.y + c.y) / 2) != Color.white.getRGB());
		// the second track is drawn as well as the first
		Point d = proj.forward(46.51f, 11.29f);
		assertTrue(img.getRGB(d.x, d.y) != Color.white.getRGB());
		// The a-c midpoint is the projection centre 46.51/11.31, which stays white because no line
		// closes the track from c back to a.
		assertEquals(Color.white.getRGB(), img.getRGB((a.x + c.x) / 2, (a.y + c.y) / 2));
	}
}
