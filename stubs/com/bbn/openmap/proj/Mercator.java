/* Replacement written for this program's calls: stands in for OpenMap's Mercator; not OpenMap's code. */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Mercator's cylinder (type 2); latitudes are cut at 85 degrees.
 */
public class Mercator extends Proj {

	private static final double MAX_LAT = Math.toRadians(85);

	/** See Proj's constructor. */
	public Mercator(LatLonPoint center, float scale, int width, int height, int type) {
		super(center, scale, width, height, type);
	}

	private static double y(double phi) {
		phi = Math.max(-MAX_LAT, Math.min(MAX_LAT, phi));
		return Math.log(Math.tan(Math.PI / 4 + phi / 2));
	}

	protected void project(double phi, double lambda, double[] xy) {
		xy[0] = wrap(lambda - center.radlon_);
		xy[1] = y(phi) - y(center.radlat_);
	}

	protected LatLonPoint unproject(double x, double y) {
		return toLatLon(2 * Math.atan(Math.exp(y + y(center.radlat_))) - Math.PI / 2, center.radlon_ + x);
	}
}
