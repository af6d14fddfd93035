/* Replacement written for this program's calls: stands in for OpenMap's GreatCircle; not OpenMap's code. */
package com.bbn.openmap.proj;

/**
 * Distances along the sphere.
 */
public class GreatCircle {

	/**
	 * @return the angle in radians between two points given in radians (haversine).
	 */
	public static float spherical_distance(float phi1, float lambda0, float phi, float lambda) {
		double sdp = Math.sin((phi - phi1) / 2.0);
		double sdl = Math.sin((lambda - lambda0) / 2.0);
		double h = sdp * sdp + Math.cos(phi1) * Math.cos(phi) * sdl * sdl;
		return (float) (2 * Math.asin(Math.sqrt(Math.min(1, h))));
	}
}
