/* Replacement written for this program's calls: stands in for OpenMap's LatLonPoint; not OpenMap's code. */
package com.bbn.openmap;

/**
 * A position on the earth in float degrees; the public radian fields are kept in step.
 */
public class LatLonPoint {

	private float lat, lon;
	/** Latitude and longitude in radians, always matching the degree values. */
	public float radlat_, radlon_;

	/** A point at 0/0. */
	public LatLonPoint() {
	}

	/** A point at the given latitude and longitude in degrees. */
	public LatLonPoint(float lat, float lon) {
		setLatitude(lat);
		setLongitude(lon);
	}

	/** A copy of another point. */
	public LatLonPoint(LatLonPoint llp) {
		this(llp.lat, llp.lon);
	}

	/** @return the latitude in degrees. */
	public float getLatitude() {
		return lat;
	}

	/** @return the longitude in degrees. */
	public float getLongitude() {
		return lon;
	}

	/** Sets the latitude in degrees, clamped to +-90. */
	public void setLatitude(float lat) {
		this.lat = Math.max(-90f, Math.min(90f, lat));
		radlat_ = (float) Math.toRadians(this.lat);
	}

	/** Sets the longitude in degrees, wrapped into -180..180. */
	public void setLongitude(float lon) {
		if (lon < -180f || lon > 180f) {
			lon = ((lon + 180f) % 360f + 360f) % 360f - 180f;
		}
		this.lon = lon;
		radlon_ = (float) Math.toRadians(lon);
	}

	/** Copies the position of another point. */
	public void setLatLon(LatLonPoint llp) {
		setLatitude(llp.lat);
		setLongitude(llp.lon);
	}

	public String toString() {
		return "LatLonPoint[lat=" + lat + ",lon=" + lon + "]";
	}
}
