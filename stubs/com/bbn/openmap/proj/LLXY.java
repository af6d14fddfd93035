/* Replacement written for this program's calls: stands in for OpenMap's LLXY; not OpenMap's code. */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Latitude and longitude drawn as equal steps of y and x (type 6304).
 */
public class LLXY extends Proj {

	/** See Proj's constructor. */
	public LLXY(LatLonPoint center, float scale, int width, int height, int type) {
		super(center, scale, width, height, type);
	}

	protected void project(double phi, double lambda, double[] xy) {
		xy[0] = wrap(lambda - center.radlon_);
		xy[1] = phi - center.radlat_;
	}

	protected LatLonPoint unproject(double x, double y) {
		return toLatLon(center.radlat_ + y, center.radlon_ + x);
	}
}
