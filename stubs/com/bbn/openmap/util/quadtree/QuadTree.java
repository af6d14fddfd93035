/* Replacement written for this program's calls: stands in for OpenMap's QuadTree; not OpenMap's code. */
package com.bbn.openmap.util.quadtree;

import java.util.ArrayList;

/**
 * Objects stored at lat/lon positions, found again by the nearest position.
 */
public class QuadTree {

	private final ArrayList<float[]> positions = new ArrayList<float[]>();
	private final ArrayList<Object> objects = new ArrayList<Object>();

	/**
	 * Stores an object at a position in degrees.
	 * @return true.
	 */
	public boolean put(float lat, float lon, Object obj) {
		positions.add(new float[] {lat, lon});
		objects.add(obj);
		return true;
	}

	/**
	 * Removes an object stored at a position in degrees.
	 * @return the object, or null if it is not stored there.
	 */
	public Object remove(float lat, float lon, Object obj) {
		for (int i = 0; i < objects.size(); i++) {
			float[] p = positions.get(i);
			if (objects.get(i) == obj && p[0] == lat && p[1] == lon) {
				positions.remove(i);
				return objects.remove(i);
			}
		}
		return null;
	}

	/**
	 * @return the object nearest to the position, if it lies within the given distance in
	 *         degrees (lat and lon taken as plane coordinates), or null.
	 */
	public Object get(float lat, float lon, double withinDistance) {
		Object best = null;
		double bestDist = withinDistance * withinDistance;
		// Scans every stored object, unlike OpenMap's tree; each get costs the whole list.
		for (int i = 0; i < positions.size(); i++) {
			float[] p = positions.get(i);
			double d = (p[0] - lat) * (p[0] - lat) + (p[1] - lon) * (p[1] - lon);
			if (d <= bestDist) {
				bestDist = d;
				best = objects.get(i);
			}
		}
		return best;
	}
}
