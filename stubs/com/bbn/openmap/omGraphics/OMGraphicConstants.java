/* Replacement written for this program's calls: stands in for OpenMap's OMGraphicConstants; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * Line types, render types and angle units of the graphics.
 */
public interface OMGraphicConstants {

	/** Straight lines on the screen. */
	int LINETYPE_STRAIGHT = 1;
	/** Great circle arcs between the points. */
	int LINETYPE_GREATCIRCLE = 3;

	int RENDERTYPE_UNKNOWN = 0;
	/** Placed by latitude and longitude. */
	int RENDERTYPE_LATLON = 1;
	/** Placed by screen pixels. */
	int RENDERTYPE_XY = 2;
	/** Placed by pixels offset from a projected latitude and longitude. */
	int RENDERTYPE_OFFSET = 3;

	/** Angles given in degrees. */
	int DECIMAL_DEGREES = 0;
	/** Angles given in radians. */
	int RADIANS = 1;
}
