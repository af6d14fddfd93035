/* Replacement written for this program's calls: stands in for OpenMap's OMScalingRaster; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import com.bbn.openmap.proj.Projection;

/**
 * An image stretched between its upper left and lower right corners, given in degrees.
 */
public class OMScalingRaster extends OMRaster {

	private float lrLat, lrLon;

	/** The corners in degrees and the image to stretch between them. */
	public OMScalingRaster(float ulLat, float ulLon, float lrLat, float lrLon, Image image) {
		lat = ulLat;
		lon = ulLon;
		this.lrLat = lrLat;
		this.lrLon = lrLon;
		this.image = image;
	}

	public float getULLat() {
		return lat;
	}

	public float getULLon() {
		return lon;
	}

	public float getLRLat() {
		return lrLat;
	}

	public float getLRLon() {
		return lrLon;
	}

	public void setULLat(float v) {
		setLat(v);
	}

	public void setULLon(float v) {
		setLon(v);
	}

	public void setLRLat(float v) {
		lrLat = v;
		needToRegenerate = true;
	}

	public void setLRLon(float v) {
		lrLon = v;
		needToRegenerate = true;
	}

	/** The shape is the rectangle between the projected corners. */
	public boolean generate(Projection proj) {
		shape = null;
		if (proj == null) {
			return false;
		}
		Point ul = proj.forward(lat, lon);
		Point lr = proj.forward(lrLat, lrLon);
		if (image != null) {
			shape = new GeneralPath(new Rectangle(Math.min(ul.x, lr.x), Math.min(ul.y, lr.y),
					Math.abs(lr.x - ul.x), Math.abs(lr.y - ul.y)));
		}
		needToRegenerate = false;
		return true;
	}
}
