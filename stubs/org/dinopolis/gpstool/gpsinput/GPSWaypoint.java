/* Replacement written for this program's calls: stands in for GPSylon's GPSWaypoint; not GPSylon's code. */
package org.dinopolis.gpstool.gpsinput;

/**
 * A point of a track, in degrees.
 */
public class GPSWaypoint {
	private final double latitude, longitude;

	/** A point at latitude, longitude (degrees). */
	public GPSWaypoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
