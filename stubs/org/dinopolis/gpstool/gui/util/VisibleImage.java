/* Replacement written for this program's calls: stands in for GPSylon's VisibleImage; not GPSylon's code. */
package org.dinopolis.gpstool.gui.util;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Finds which parts of placed map images fall on the screen.
 */
public class VisibleImage {

	/**
	 * Sets the visible rectangle of each placed ImageInfo in images to its part inside
	 * xmin..xmax, ymin..ymax, in order.
	 * @param visible cleared, then receives the images with a visible part.
	 * @param emptyRects not used: the parts no image covers are not sought.
	 * @return visible.
	 */
	public static Vector findVisibleImages(int xmin, int xmax, int ymin, int ymax,
			Collection images, Vector visible, Vector emptyRects) {
		visible.clear();
		Rectangle screen = new Rectangle(xmin, ymin, xmax - xmin, ymax - ymin);
		for (Iterator it = images.iterator(); it.hasNext();) {
			ImageInfo info = (ImageInfo) it.next();
			Rectangle r = screen.intersection(new Rectangle(info.getX(), info.getY(), info.getWidth(), info.getHeight()));
			if (!r.isEmpty()) {
				info.visible.setBounds(r);
				visible.add(info);
			}
		}
		return visible;
	}
}
