package net.sf.prinoDor.roadMap;

import com.bbn.openmap.proj.GreatCircle;
import com.bbn.openmap.proj.Length;

public class DistanceUtils {
	
	/**
	 * Returns the great circle distance in km between two points.
	 */
	public static float computeDistance(float lat0, float lon0, float lat1, float lon1) {
		// The arc length comes back in radians and is converted to kilometres.
		return Length.KM.fromRadians(GreatCircle.spherical_distance(
				lat0, lon0, lat1, lon1)); 		
	}

	
	/**
	 * Returns the great circle distance in km between the two points stored
	 * at data[startIndex..startIndex+3].
	 */
	public static float computeDistance(float[] data, int startIndex) {
		// Reads lat0, lon0, lat1, lon1 in that order, so data needs at least startIndex + 4
		// entries.
		return computeDistance(data[startIndex], data[startIndex + 1],
				data[startIndex + 2], data[startIndex + 3]);
	}

}
