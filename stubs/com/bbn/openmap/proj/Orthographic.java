/* Replacement written for this program's calls: stands in for OpenMap's Orthographic; not OpenMap's code. */
package com.bbn.openmap.proj;

import java.awt.Graphics;

import com.bbn.openmap.LatLonPoint;

/**
 * The earth as seen from far away above the centre (type 7).
 */
public class Orthographic extends Proj {

	/** See Proj's constructor. */
	public Orthographic(LatLonPoint center, float scale, int width, int height, int type) {
		super(center, scale, width, height, type);
	}

	protected void project(double phi, double lambda, double[] xy) {
		double phi0 = center.radlat_;
		double dl = lambda - center.radlon_;
		xy[0] = Math.cos(phi) * Math.sin(dl);
		xy[1] = Math.cos(phi0) * Math.sin(phi) - Math.sin(phi0) * Math.cos(phi) * Math.cos(dl);
	}

	/** A point off the globe gives the nearest point of its edge. */
	protected LatLonPoint unproject(double x, double y) {
		double rho = Math.hypot(x, y);
		if (rho > 1) {
			x /= rho;
			y /= rho;
			rho = 1;
		}
		double phi0 = center.radlat_;
		double cc = Math.sqrt(1 - rho * rho);
		double phi = Math.asin(cc * Math.sin(phi0) + y * Math.cos(phi0));
		double lambda = center.radlon_ + Math.atan2(x, cc * Math.cos(phi0) - y * Math.sin(phi0));
		return toLatLon(phi, lambda);
	}

	/** Paints the globe's disc when its edge is in view, the whole area otherwise. */
	public void drawBackground(Graphics g) {
		double r = planetPixelRadius / scale;
		if (4 * r * r < (double) width * width + (double) height * height) {
			g.fillOval((int) (width / 2 - r), (int) (height / 2 - r), (int) (2 * r), (int) (2 * r));
		} else {
			super.drawBackground(g);
		}
	}
}
