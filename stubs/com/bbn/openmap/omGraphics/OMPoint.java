/* Replacement written for this program's calls: stands in for OpenMap's OMPoint; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import com.bbn.openmap.proj.Projection;

/**
 * A small square around a position in degrees (LATLON) or a pixel (XY).
 */
public class OMPoint extends OMGraphic {

	private float lat, lon;
	private int x, y;
	private int radius;

	/** A point of radius 2 at a position in degrees. */
	public OMPoint(float lat, float lon) {
		this(lat, lon, 2);
	}

	/** A point at a position in degrees; radius is half the square's side in pixels. */
	public OMPoint(float lat, float lon, int radius) {
		renderType = RENDERTYPE_LATLON;
		this.lat = lat;
		this.lon = lon;
		this.radius = radius;
	}

	/** A point at a pixel. */
	public OMPoint(int x, int y, int radius) {
		renderType = RENDERTYPE_XY;
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public void setLat(float lat) {
		this.lat = lat;
		needToRegenerate = true;
	}

	public void setLon(float lon) {
		this.lon = lon;
		needToRegenerate = true;
	}

	/** @return the pixel x of an XY point. */
	public int getX() {
		return x;
	}

	/** @return the pixel y of an XY point. */
	public int getY() {
		return y;
	}

	/** Moves an XY point to a pixel. */
	public void set(int x, int y) {
		this.x = x;
		this.y = y;
		needToRegenerate = true;
	}

	/** @return 0 on the square, else as OMGraphic.distance. */
	public float distance(int x, int y) {
		return contains(x, y) ? 0 : super.distance(x, y);
	}

	/** Projects the position (an XY point needs no projection). */
	public boolean generate(Projection proj) {
		Point p = new Point(x, y);
		if (renderType != RENDERTYPE_XY) {
			if (proj == null) {
				return false;
			}
			proj.forward(lat, lon, p, false);
		}
		shape = new GeneralPath(new Rectangle(p.x - radius, p.y - radius, 2 * radius, 2 * radius));
		needToRegenerate = false;
		return true;
	}
}
