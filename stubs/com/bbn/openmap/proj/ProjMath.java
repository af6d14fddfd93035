/* Replacement written for this program's calls: stands in for OpenMap's ProjMath; not OpenMap's code. */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Angle conversions and the scale that fits two points.
 */
public class ProjMath {

	/** @return degrees in radians. */
	public static float degToRad(float deg) {
		return (float) Math.toRadians(deg);
	}

	/** @return radians in degrees. */
	public static float radToDeg(float rad) {
		return (float) Math.toDegrees(rad);
	}

	/** Turns every value from degrees to radians, in place. @return the same array. */
	public static float[] arrayDegToRad(float[] a) {
		for (int i = 0; i < a.length; i++) {
			a[i] = degToRad(a[i]);
		}
		return a;
	}

	/** Turns every value from radians to degrees, in place. @return the same array. */
	public static float[] arrayRadToDeg(float[] a) {
		for (int i = 0; i < a.length; i++) {
			a[i] = radToDeg(a[i]);
		}
		return a;
	}

	/**
	 * @return the scale at which the two points, seen from the projection's centre, span its
	 *         width or its height, whichever they fill first.
	 */
	public static float getScale(LatLonPoint ll1, LatLonPoint ll2, Projection projection) {
		Proj p = (Proj) projection;
		double[] a = new double[2];
		double[] b = new double[2];
		p.project(ll1.radlat_, ll1.radlon_, a);
		p.project(ll2.radlat_, ll2.radlon_, b);
		double span = Math.max(Math.abs(a[0] - b[0]) / p.getWidth(), Math.abs(a[1] - b[1]) / p.getHeight());
		return (float) (span * p.planetPixelRadius);
	}
}
