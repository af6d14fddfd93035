/* Replacement written for this program's calls: stands in for GPSylon's UnitHelper; not GPSylon's code. */
package org.dinopolis.gpstool.util;

/**
 * The unit system of the map's plugins; the plugins here show metric units only.
 */
public class UnitHelper {

	/** Takes the unit system (1: metric), which changes nothing here. */
	public void setUnitSystem(int system) {
	}
}
