/* Replacement written for this program's calls: stands in for GPSylon's ImageInfo; not GPSylon's code. */
package org.dinopolis.gpstool.gui.util;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

/**
 * A map image of the map folder (its file, centre, scale and size in pixels) and where place()
 * last put it on the screen: the image's rectangle there, and the part of it that is visible.
 */
public class ImageInfo {
	private final File file;
	private final LatLonPoint center;
	private final float scale;
	private final int imageWidth, imageHeight;
	private Image image;
	private final Rectangle bounds = new Rectangle();
	private float scaleFactor;
	final Rectangle visible = new Rectangle();

	/** An image file, its centre's position, its scale (1:scale, flat projection's pixels) and size. */
	public ImageInfo(File file, LatLonPoint center, float scale, int width, int height) {
		this.file = file;
		this.center = center;
		this.scale = scale;
		imageWidth = width;
		imageHeight = height;
	}

	/**
	 * Places the image on the screen of proj, a flat projection or one of the same pixel size.
	 * @return the rectangle it takes there.
	 */
	public Rectangle place(Projection proj) {
		scaleFactor = scale / proj.getScale();
		Point c = proj.forward(center, new Point());
		bounds.setSize(Math.round(imageWidth * scaleFactor), Math.round(imageHeight * scaleFactor));
		bounds.setLocation(c.x - bounds.width / 2, c.y - bounds.height / 2);
		return bounds;
	}

	/** @return screen pixels per image pixel where last placed. */
	public float getScaleFactor() {
		return scaleFactor;
	}

	/** @return the image, read from its file on first use (null if unreadable). */
	public synchronized Image getImage() {
		if (image == null) {
			try {
				image = ImageIO.read(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public int getX() {
		return bounds.x;
	}

	public int getY() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public int getVisibleRectangleX() {
		return visible.x;
	}

	public int getVisibleRectangleY() {
		return visible.y;
	}

	public int getVisibleRectangleWidth() {
		return visible.width;
	}

	public int getVisibleRectangleHeight() {
		return visible.height;
	}
}
