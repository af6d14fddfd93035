/* Replacement written for this program's calls: stands in for OpenMap's OMAbstractLine; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.geom.GeneralPath;

/**
 * A line of several projected pieces, kept either as the shape or as xpoints/ypoints.
 */
public abstract class OMAbstractLine extends OMGraphic {

	/** Pieces per great circle leg; below 1 chooses them by length. */
	protected int nsegs = -1;
	/** The projected pieces, one x and one y array each. */
	protected int[][] xpoints, ypoints;
	/** Whether generate builds the shape itself instead of the point arrays. */
	protected boolean doShapes;
	/** Whether the line is closed. */
	protected boolean isPolygon;

	/** Sets the pieces per great circle leg (a subclass may give it another meaning). */
	public void setNumSegs(int nsegs) {
		this.nsegs = nsegs;
		needToRegenerate = true;
	}

	/** Whether generate builds the shape directly. */
	public void setDoShapes(boolean b) {
		doShapes = b;
	}

	/** @return the shape, built from xpoints/ypoints when generate left only those. */
	public GeneralPath getShape() {
		if (shape == null && xpoints != null) {
			shape = new GeneralPath();
			for (int i = 0; i < xpoints.length; i++) {
				shape.append(createShape(xpoints[i], ypoints[i], isPolygon), false);
			}
		}
		return shape;
	}
}
