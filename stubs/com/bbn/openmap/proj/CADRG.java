/* Replacement written for this program's calls: stands in for OpenMap's CADRG; not OpenMap's code. */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * The projection of the elevation display (type 42), drawn with LLXY's equal steps.
 */
public class CADRG extends LLXY {

	/** See Proj's constructor. */
	public CADRG(LatLonPoint center, float scale, int width, int height, int type) {
		// This stub draws with LLXY's math; OpenMap's CADRG uses its own zoned equal-arc
		// projection.
		super(center, scale, width, height, type);
	}
}
