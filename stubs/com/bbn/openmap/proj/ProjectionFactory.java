/* Replacement written for this program's calls: stands in for OpenMap's ProjectionFactory; not OpenMap's code. */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Makes a projection from its type id.
 */
public class ProjectionFactory {

	/**
	 * @param type 2 Mercator, 7 Orthographic, 42 CADRG, 6304 LLXY; another type gives Mercator.
	 * @return the projection centred on lat/lon (degrees) at 1:scale, width x height pixels.
	 */
	public static Projection makeProjection(int type, float lat, float lon, float scale, int width, int height) {
		LatLonPoint c = new LatLonPoint(lat, lon);
		switch (type) {
		case 7:
			return new Orthographic(c, scale, width, height, type);
		case 42:
			return new CADRG(c, scale, width, height, type);
		case 6304:
			return new LLXY(c, scale, width, height, type);
		case 2:
			break;
		default:
			System.err.println("Unknown projection type " + type + ", Mercator used");
		}
		return new Mercator(c, scale, width, height, 2);
	}
}
