/* Replacement written for this program's calls: stands in for GPSylon's GPSTrack; not GPSylon's code. */
package org.dinopolis.gpstool.gpsinput;

import java.util.Vector;

/**
 * A track: its points in order.
 */
public class GPSTrack {
	private final Vector<GPSWaypoint> waypoints = new Vector<GPSWaypoint>();

	/** Appends a point. */
	public void addWaypoint(GPSWaypoint wp) {
		waypoints.add(wp);
	}

	/** @return the number of points. */
	public int size() {
		return waypoints.size();
	}

	/** @return the point at index. */
	public GPSWaypoint getWaypoint(int index) {
		return waypoints.get(index);
	}
}
