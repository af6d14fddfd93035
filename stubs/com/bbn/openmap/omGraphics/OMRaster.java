/* Replacement written for this program's calls: stands in for OpenMap's OMRaster; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import com.bbn.openmap.proj.Projection;

/**
 * An image whose upper left corner is at a position in degrees (LATLON), at a pixel offset from
 * it (OFFSET) or at a pixel (XY). Its shape is the rectangle the image fills.
 */
public class OMRaster extends OMGraphic {

	protected float lat, lon;
	protected int x, y;
	protected Image image;

	/** An empty raster placed by latitude and longitude. */
	public OMRaster() {
		renderType = RENDERTYPE_LATLON;
	}

	public void setImage(Image image) {
		this.image = image;
		needToRegenerate = true;
	}

	/** Sets the pixel x (XY) or the x offset (OFFSET). */
	public void setX(int x) {
		this.x = x;
		needToRegenerate = true;
	}

	/** Sets the pixel y (XY) or the y offset (OFFSET). */
	public void setY(int y) {
		this.y = y;
		needToRegenerate = true;
	}

	public void setLat(float lat) {
		this.lat = lat;
		needToRegenerate = true;
	}

	public void setLon(float lon) {
		this.lon = lon;
		needToRegenerate = true;
	}

	/** @return the image's width in pixels. */
	public int getWidth() {
		return image.getWidth(null);
	}

	/** @return the image's height in pixels. */
	public int getHeight() {
		return image.getHeight(null);
	}

	/** A raster is generated whenever asked, changed or not. */
	public boolean regenerate(Projection proj) {
		return proj != null && generate(proj);
	}

	public boolean generate(Projection proj) {
		shape = null;
		Point p = new Point(x, y);
		if (renderType != RENDERTYPE_XY) {
			if (proj == null) {
				return false;
			}
			proj.forward(lat, lon, p, false);
			if (renderType == RENDERTYPE_OFFSET) {
				p.translate(x, y);
			}
		}
		if (image != null) {
			shape = new GeneralPath(new Rectangle(p.x, p.y, getWidth(), getHeight()));
		}
		needToRegenerate = false;
		return true;
	}

	/** Draws the image stretched over the generated rectangle. */
	public void render(Graphics g) {
		if (isRenderable()) {
			Rectangle r = getShape().getBounds();
			g.drawImage(image, r.x, r.y, r.width, r.height, null);
		}
	}
}
