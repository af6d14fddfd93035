/* Replacement written for this program's calls: stands in for OpenMap's OMPoly; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.util.ArrayList;

import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;

/**
 * A polyline through latitude/longitude points, kept in radians.
 */
public class OMPoly extends OMAbstractLine {

	/** Alternating latitudes and longitudes in radians. */
	protected float[] rawllpts;

	/** An empty polyline; setLocation gives it its points. */
	public OMPoly() {
		renderType = RENDERTYPE_LATLON;
	}

	/**
	 * @param ll alternating latitudes and longitudes.
	 * @param units DECIMAL_DEGREES or RADIANS.
	 * @param lType one of the LINETYPE constants.
	 */
	public OMPoly(float[] ll, int units, int lType) {
		lineType = lType;
		setLocation(ll, units);
	}

	/**
	 * Takes the array itself (not a copy) as the points; degrees are turned into radians in place.
	 * @param units DECIMAL_DEGREES or RADIANS.
	 */
	public void setLocation(float[] ll, int units) {
		if (units == DECIMAL_DEGREES) {
			ProjMath.arrayDegToRad(ll);
		}
		rawllpts = ll;
		renderType = RENDERTYPE_LATLON;
		needToRegenerate = true;
	}

	/** @return the points' own array, in radians. */
	public float[] getLatLonArray() {
		return rawllpts;
	}

	public boolean generate(Projection proj) {
		shape = null;
		if (proj == null) {
			return false;
		}
		ArrayList v = proj.forwardPoly(rawllpts, lineType, nsegs, isPolygon);
		xpoints = new int[v.size() / 2][];
		ypoints = new int[xpoints.length][];
		for (int i = 0; i < xpoints.length; i++) {
			xpoints[i] = (int[]) v.get(2 * i);
			ypoints[i] = (int[]) v.get(2 * i + 1);
		}
		needToRegenerate = false;
		return true;
	}
}
