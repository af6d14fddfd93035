/* Replacement written for this program's calls: stands in for OpenMap's UTMPoint; not OpenMap's code. */
package com.bbn.openmap.proj.coords;

import com.bbn.openmap.LatLonPoint;

/**
 * A UTM position on the WGS84 ellipsoid.
 */
public class UTMPoint {

	private static final double A = 6378137.0;
	private static final double E2 = 0.00669437999014;
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;

	private final double northing, easting;
	private final int zone;
	private final char hemisphere;

	/**
	 * @param northing metres from the equator (plus 10,000 km in the south).
	 * @param easting metres, 500 km at the zone's central meridian.
	 * @param zone the zone number, 1 to 60.
	 * @param hemisphere 'S' for the southern hemisphere, 'N' for the northern one.
	 */
	public UTMPoint(float northing, float easting, int zone, char hemisphere) {
		this.northing = northing;
		this.easting = easting;
		this.zone = zone;
		this.hemisphere = hemisphere;
	}

	/** @return the position in degrees. */
	public LatLonPoint toLatLonPoint() {
		double x = easting - 500000;
		double y = hemisphere == 'S' ? northing - 10000000 : northing;
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double mu = y / K0 / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
		// footpoint latitude
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ 151 * Math.pow(e1, 3) / 96 * Math.sin(6 * mu)
				+ 1097 * Math.pow(e1, 4) / 512 * Math.sin(8 * mu);
		double s = Math.sin(phi1);
		double c = Math.cos(phi1);
		double n1 = A / Math.sqrt(1 - E2 * s * s);
		double t1 = s * s / (c * c);
		double c1 = EP2 * c * c;
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * s * s, 1.5);
		double d = x / (n1 * K0);
		double lat = phi1 - n1 * s / c / r1 * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / c;
		return new LatLonPoint((float) Math.toDegrees(lat), (float) (Math.toDegrees(lon) + zone * 6 - 183));
	}
}
