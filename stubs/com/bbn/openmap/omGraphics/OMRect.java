/* Replacement written for this program's calls: stands in for OpenMap's OMRect; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * A rectangle between two corners given in degrees, its sides following the line type.
 */
public class OMRect extends OMPoly {

	/** The corners in degrees; lineType is one of the LINETYPE constants. */
	public OMRect(float lat1, float lon1, float lat2, float lon2, int lineType) {
		super(new float[] {lat1, lon1, lat1, lon2, lat2, lon2, lat2, lon1, lat1, lon1},
				DECIMAL_DEGREES, lineType);
		isPolygon = true;
	}
}
