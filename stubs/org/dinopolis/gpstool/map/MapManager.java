/* Replacement written for this program's calls: stands in for GPSylon's MapManager; not GPSylon's code. */
package org.dinopolis.gpstool.map;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

import org.dinopolis.gpstool.gui.util.ImageInfo;
import org.dinopolis.gpstool.hook.MapManagerHook;
import org.dinopolis.util.Resources;

/**
 * The map images of the map folder (setting "map.dir"). The folder's maps.txt describes them,
 * one line each: "file latitude longitude scale width height" (file name in the folder, the
 * image centre's position in degrees, its scale 1:scale, its size in pixels).
 */
public class MapManager implements MapManagerHook {
	private static final String DESCRIPTION = "maps.txt";
	private File dir;
	private final Vector<ImageInfo> maps = new Vector<ImageInfo>();

	/** Reads the description of the map folder; the frame is not used. */
	public void initialize(Resources resources, Frame frame) {
		dir = new File(resources.getString("map.dir"));
		File file = new File(dir, DESCRIPTION);
		try {
			for (String line : file.exists() ? Files.readAllLines(file.toPath()) : new Vector<String>()) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 6) {
					add(f[0], Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]),
							Integer.parseInt(f[4]), Integer.parseInt(f[5]));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void add(String name, float lat, float lon, float scale, int w, int h) {
		maps.add(new ImageInfo(new File(dir, name), new LatLonPoint(lat, lon), scale, w, h));
	}

	public synchronized Collection getAllVisibleImages(Projection proj, double minScaleFactor) {
		Vector<ImageInfo> found = new Vector<ImageInfo>();
		Rectangle screen = new Rectangle(0, 0, proj.getWidth(), proj.getHeight());
		for (int i = 0; i < maps.size(); i++) {
			ImageInfo info = maps.get(i);
			if (info.place(proj).intersects(screen) && info.getScaleFactor() >= minScaleFactor) {
				found.add(info);
			}
		}
		Collections.sort(found, new Comparator<ImageInfo>() {
			public int compare(ImageInfo a, ImageInfo b) {
				return Float.compare(b.getScaleFactor(), a.getScaleFactor());
			}
		});
		return found;
	}

	/** Writes the image as a PNG file and its line into maps.txt. */
	public void addNewMap(BufferedImage image, LatLonPoint center, float scale) throws IOException {
		dir.mkdirs();
		File file = File.createTempFile("map", ".png", dir);
		ImageIO.write(image, "png", file);
		Writer out = new FileWriter(new File(dir, DESCRIPTION), true);
		try {
			out.write(String.format(Locale.US, "%s %f %f %f %d %d%n", file.getName(), center.getLatitude(),
					center.getLongitude(), scale, image.getWidth(), image.getHeight()));
		} finally {
			out.close();
		}
		add(file.getName(), center.getLatitude(), center.getLongitude(), scale, image.getWidth(), image.getHeight());
	}
}
