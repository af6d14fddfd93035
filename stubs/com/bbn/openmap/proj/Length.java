/* Replacement written for this program's calls: stands in for OpenMap's Length; not OpenMap's code. */
package com.bbn.openmap.proj;

/**
 * A unit of length on the earth's surface.
 */
public class Length {

	/** Kilometres. */
	public static final Length KM = new Length(6378.137f);

	private final float earthRadius;

	private Length(float earthRadius) {
		this.earthRadius = earthRadius;
	}

	/** @return the length, in this unit, of an arc of the equator of that many radians. */
	public float fromRadians(float rad) {
		return rad * earthRadius;
	}
}
