/* Replacement written for this program's calls: stands in for GPSylon's FlatProjection; not GPSylon's code. */
package org.dinopolis.gpstool.projection;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Orthographic;

/**
 * The flat projection of the downloaded maps, at 2834.65 pixels per metre (72 dpi). East of the
 * centre is k*cos(lat)*dlon, north is k*(dlat + (1-cos(dlon))/2), in earth radii, where k is the
 * earth's radius at the centre's latitude against the equatorial one.
 */
public class FlatProjection extends Orthographic {

	private static final double FLATTENING = (6378137 - 6356752.3) / 6378137;

	/** See Proj's constructor. */
	public FlatProjection(LatLonPoint center, float scale, int width, int height, int type) {
		super(center, scale, width, height, type);
		planetPixelRadius = 6378137 * 2834.65;
		setScale(scale);
	}

	/** @return the earth's radius at the centre's latitude, in equatorial radii. */
	private double k() {
		double s = Math.sin(center.radlat_);
		return 1 - FLATTENING * s * s;
	}

	protected void project(double phi, double lambda, double[] xy) {
		double dl = wrap(lambda - center.radlon_);
		xy[0] = k() * Math.cos(phi) * dl;
		xy[1] = k() * (phi - center.radlat_ + (1 - Math.cos(dl)) / 2);
	}

	/** Solves project's equations by a few passes, each from the last pass's latitude. */
	protected LatLonPoint unproject(double x, double y) {
		double phi = center.radlat_ + y / k();
		double dl = 0;
		for (int i = 0; i < 4; i++) {
			dl = x / (k() * Math.cos(phi));
			phi = center.radlat_ + y / k() - (1 - Math.cos(dl)) / 2;
		}
		return toLatLon(phi, center.radlon_ + dl);
	}
}
