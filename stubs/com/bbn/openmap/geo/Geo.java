/* Replacement written for this program's calls: stands in for OpenMap's Geo; not OpenMap's code. */
package com.bbn.openmap.geo;

/**
 * Distances on the earth, taken as a sphere of its equatorial radius.
 */
public class Geo {

	private static final double EARTH_RADIUS_KM = 6378.137;

	/**
	 * @return the great circle distance in km between two points given in degrees.
	 */
	public static double distanceKM(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dl = Math.toRadians(lon2 - lon1);
		// the angle between the two points' unit vectors: atan2(|a x b|, a . b)
		double cross = Math.hypot(Math.cos(p2) * Math.sin(dl),
				Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl));
		double dot = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
		return Math.atan2(cross, dot) * EARTH_RADIUS_KM;
	}
}
