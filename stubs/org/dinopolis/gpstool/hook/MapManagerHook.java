/* Replacement written for this program's calls: stands in for GPSylon's MapManagerHook; not GPSylon's code. */
package org.dinopolis.gpstool.hook;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

/**
 * The maps of the map folder.
 */
public interface MapManagerHook {

	/**
	 * @return the ImageInfo of each map that shows on proj's screen at a scale factor (screen
	 *         pixels per map pixel) of minScaleFactor or more, placed there; coarse maps first.
	 */
	Collection getAllVisibleImages(Projection proj, double minScaleFactor);

	/** Stores a map image whose centre is at center, at 1:scale, in the map folder and adds it. */
	void addNewMap(BufferedImage image, LatLonPoint center, float scale) throws IOException;
}
