/* Replacement written for this program's calls: stands in for GPSylon's MapNavigationHook; not GPSylon's code. */
package org.dinopolis.gpstool.hook;

import com.bbn.openmap.proj.Projection;

/**
 * Moves and scales the map.
 */
public interface MapNavigationHook {

	/** Centres the map on a position in degrees. */
	void setMapCenter(double latitude, double longitude);

	/** Multiplies the scale by scaleFactor. */
	void reScale(float scaleFactor);

	/** Sets the scale. */
	void setScale(float scale);

	/** Moves the centre by fractions of the map's width and height. */
	void translateMapCenterRelative(float factorX, float factorY);

	/** @return the map's projection. */
	Projection getMapProjection();

	/** Sets the map's projection. */
	void setMapProjection(Projection projection);
}
